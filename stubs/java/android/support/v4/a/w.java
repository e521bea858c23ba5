package android.support.v4.a;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;

/** Stand-in for the library's fragment-state pager adapter: support-v4's FragmentStatePagerAdapter. */
public abstract class w extends FragmentStatePagerAdapter {

    public w(r fm) {
        super(fm.manager);
    }

    /** The number of pages. */
    public abstract int b();

    /** The page at a position. */
    public abstract m a(int position);

    @Override
    public int getCount() {
        return b();
    }

    @Override
    public Fragment getItem(int position) {
        return a(position);
    }
}
