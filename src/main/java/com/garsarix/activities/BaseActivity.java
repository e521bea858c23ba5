package com.garsarix.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.a.m;
import android.support.v4.a.x;
import android.support.v7.app.c;

/**
 * Shared base for the app's screens: starts activities with a single extras bundle, swaps
 * fragments and sets up the action bar.
 */
public class BaseActivity extends c {

    public BaseActivity() {
        super();
    }

    public void startActivityWithExtras(final Context context,
                                        final Class<?> clazz, final Bundle extrasBundle, final int intentAction) {

        final Intent intent = new Intent();

        // A zero action means no flags are added. Any other value is passed to addFlags unchanged.
        if (intentAction != 0) {
            intent.addFlags(intentAction);
        }

        intent.setClass(context, clazz);
        // All extras travel under the single key "bundle", so receiving activities must read that
        // key.
        intent.putExtra("bundle", extrasBundle);

        this.startActivity(intent);
    }

    public void replaceFragment(final m fragment,
                                final Bundle bundle, final int resId) {
        final x fragmentTransaction = e()
                .a();
        fragment.g(bundle);
        fragmentTransaction.b(resId, fragment);
        fragmentTransaction.a((String) null);
        fragmentTransaction.b();
    }

    protected void configureActionBar(final boolean enableBackNavigation,
                                      final boolean displayClearTitle) {
        f().a(enableBackNavigation);
        f().b(displayClearTitle);
    }

}
