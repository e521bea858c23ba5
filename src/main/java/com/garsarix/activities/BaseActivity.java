/*
 * Shared helpers for the app's activities: start another activity with a bundle of extras, swap a
 * fragment into a container with back-stack support, and set the action bar's up arrow and title.
 */
package com.garsarix.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {

    public BaseActivity() {
        super();
    }

    /**
     * Puts the whole bundle under the single extra key "bundle", so the started activity reads it
     * back with that key; flags are added only when intentAction is nonzero, and 0 means no flags.
     */
    public void startActivityWithExtras(final Context context,
                                        final Class<?> clazz, final Bundle extrasBundle, final int intentAction) {

        final Intent intent = new Intent();

        if (intentAction != 0) {
            intent.addFlags(intentAction);
        }

        intent.setClass(context, clazz);
        intent.putExtra("bundle", extrasBundle);

        this.startActivity(intent);
    }

    public void replaceFragment(final Fragment fragment,
                                final Bundle bundle, final int resId) {
        final FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                .beginTransaction();
        fragment.setArguments(bundle);
        fragmentTransaction.replace(resId, fragment);
        // Adding with a null name lets Back pop this replacement and restore the previous
        // fragment.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    protected void configureActionBar(final boolean enableBackNavigation,
                                      final boolean displayClearTitle) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(enableBackNavigation);
        getSupportActionBar().setDisplayShowTitleEnabled(displayClearTitle);
    }

}
