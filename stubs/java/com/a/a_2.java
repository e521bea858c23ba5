package com.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.a.b.b;
import com.a.b.c;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the library's HTTP helper, on java.net: POSTs the form off the main thread, shows
 * the progress view meanwhile, and calls back on the main thread with the parsed JSON and the
 * HTTP code, or null and -1 when the request fails.
 */
public class a_2 {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private View progressView;

    public a_2(Context context) {
    }

    /** The view shown while the next requests run. */
    public a_2 a(View progressView) {
        this.progressView = progressView;
        return this;
    }

    /** POSTs the params as a form to url and hands the answer to callback. */
    public <T> a_2 a(final String url, Map<String, ?> params, final Class<T> type, final b<T> callback) {
        final View progress = progressView;
        if (progress != null) {
            progress.setVisibility(View.VISIBLE);
        }
        final StringBuilder form = new StringBuilder();
        for (Map.Entry<String, ?> param : params.entrySet()) {
            Object value = param.getValue();
            form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(param.getKey(), StandardCharsets.UTF_8))
                    .append('=').append(URLEncoder.encode(value == null ? "" : value.toString(), StandardCharsets.UTF_8));
        }
        Thread request = new Thread(() -> {
            JSONObject json = null;
            int code;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.toString().getBytes(StandardCharsets.UTF_8));
                }
                code = connection.getResponseCode();
                InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
                if (in != null) {
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    try (in) {
                        in.transferTo(body);
                        json = new JSONObject(body.toString(StandardCharsets.UTF_8));
                    } catch (JSONException e) {
                        json = null;
                    }
                }
            } catch (IOException e) {
                code = -1;
            }
            final JSONObject answer = json;
            final c status = new c(code);
            mainHandler.post(() -> {
                if (progress != null) {
                    progress.setVisibility(View.GONE);
                }
                callback.a(url, type.cast(answer), status);
            });
        });
        request.setDaemon(true);
        request.start();
        return this;
    }
}
