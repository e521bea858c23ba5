package com.b.a;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/** Stand-in for the library's image loader, handing on to Picasso; an empty URL shows the placeholder. */
public class e_2 {
    private final Context context;
    private String url;
    private Drawable placeholder;

    private e_2(Context context) {
        this.context = context;
    }

    public static e_2 a(Context context) {
        return new e_2(context);
    }

    public static e_2 b(Context context) {
        return new e_2(context);
    }

    /** The image URL. */
    public e_2 a(String url) {
        this.url = url;
        return this;
    }

    /** The placeholder. */
    public e_2 a(Drawable placeholder) {
        this.placeholder = placeholder;
        return this;
    }

    /** Loads the image into view. */
    public void a(ImageView view) {
        if (TextUtils.isEmpty(url)) {
            view.setImageDrawable(placeholder);
        } else {
            Picasso.with(context).load(url).placeholder(placeholder).into(view);
        }
    }
}
