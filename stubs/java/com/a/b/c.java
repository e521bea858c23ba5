package com.a.b;

/** Stand-in for the library's request status. */
public class c {
    private final int code;

    public c(int code) {
        this.code = code;
    }

    /** The HTTP code, negative when the request failed. */
    public int g() {
        return code;
    }
}
