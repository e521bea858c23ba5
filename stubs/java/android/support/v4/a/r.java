package android.support.v4.a;

import android.support.v4.app.FragmentManager;

/** Stand-in for the library's fragment manager, handing on to support-v4's FragmentManager. */
public class r {
    final FragmentManager manager;

    public r(FragmentManager manager) {
        this.manager = manager;
    }

    /** Begins a transaction. */
    public x a() {
        return new x(manager.beginTransaction());
    }
}
