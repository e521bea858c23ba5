package android.support.v7.app;

import android.support.v4.a.r;
import android.support.v4.app.FragmentActivity;

/** Stand-in for the library's screen base: support-v4's FragmentActivity with the framework action bar. */
public class c extends FragmentActivity {

    /** The support fragment manager. */
    public r e() {
        return new r(getSupportFragmentManager());
    }

    /** The action bar. */
    public ActionBar f() {
        return new ActionBar(getActionBar());
    }

    /** Invalidates the options menu. */
    public void c() {
        invalidateOptionsMenu();
    }

    public static class ActionBar {
        private final android.app.ActionBar bar;

        ActionBar(android.app.ActionBar bar) {
            this.bar = bar;
        }

        /** Home as up. */
        public void a(boolean enabled) {
            bar.setDisplayHomeAsUpEnabled(enabled);
        }

        /** Shows the title. */
        public void b(boolean shown) {
            bar.setDisplayShowTitleEnabled(shown);
        }
    }
}
