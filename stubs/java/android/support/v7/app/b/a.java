package android.support.v7.app.b;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** Stand-in for the library's alert dialog builder, handing on to the framework's builder. */
public class a {
    private final AlertDialog.Builder builder;
    private AlertDialog dialog;

    public a(Context context, int theme) {
        builder = new AlertDialog.Builder(context, theme);
    }

    /** The message. */
    public a b(CharSequence message) {
        builder.setMessage(message);
        return this;
    }

    /** The positive button. */
    public a a(CharSequence text, DialogInterface.OnClickListener listener) {
        builder.setPositiveButton(text, listener);
        return this;
    }

    /** The negative button. */
    public a b(CharSequence text, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }

    /** Creates the dialog. */
    public AlertDialog b() {
        dialog = builder.create();
        return dialog;
    }

    /** Shows the created dialog. */
    public AlertDialog c() {
        dialog.show();
        return dialog;
    }
}
