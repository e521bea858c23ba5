package android.support.v4.b;

import android.content.Context;
import android.os.Process;

/** Stand-in for the library's permission check, handing on to the Context. */
public class a_2 {

    /** The permission's grant state for this process. */
    public static int a(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
