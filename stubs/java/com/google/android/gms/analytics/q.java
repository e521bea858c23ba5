package com.google.android.gms.analytics;

import java.util.Map;
import java.util.TreeMap;

/** Stand-in for the analytics hit base: a hit copies its set fields onto another and prints a map. */
public abstract class q {

    /** Copies the fields set here onto other. */
    public abstract void a(q other);

    /** A map as text, its set entries sorted by key; any other value as String.valueOf gives it. */
    public static String a(Object value) {
        if (!(value instanceof Map)) {
            return String.valueOf(value);
        }
        Map<String, Object> fields = new TreeMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
            if (entry.getValue() != null) {
                fields.put(String.valueOf(entry.getKey()), entry.getValue());
            }
        }
        return fields.toString();
    }
}
