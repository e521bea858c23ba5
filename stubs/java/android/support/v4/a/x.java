package android.support.v4.a;

import android.support.v4.app.FragmentTransaction;

/** Stand-in for the library's fragment transaction, handing on to support-v4's FragmentTransaction. */
public class x {
    private final FragmentTransaction transaction;

    x(FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    /** Replaces the fragment in a container. */
    public x b(int containerId, m fragment) {
        transaction.replace(containerId, fragment);
        return this;
    }

    /** Adds the transaction to the back stack. */
    public x a(String name) {
        transaction.addToBackStack(name);
        return this;
    }

    /** Commits. */
    public int b() {
        return transaction.commit();
    }
}
