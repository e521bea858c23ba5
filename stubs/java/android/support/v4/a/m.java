package android.support.v4.a;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/** Stand-in for the library's fragment: support-v4's Fragment. */
public class m extends Fragment {

    /** Sets the arguments. */
    public void g(Bundle arguments) {
        setArguments(arguments);
    }
}
