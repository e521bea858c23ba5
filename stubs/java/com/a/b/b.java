package com.a.b;

/** Stand-in for the library's request callback: a(url, answer or null, status). */
public class b<T> {

    public void a(String url, T answer, c status) {
    }
}
