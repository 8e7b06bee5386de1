package com.a.a.a.a;

/** Stand-in for the licensing library's checker callback. */
public interface m {
    /** The licence server allows access. */
    void a();

    /** The check failed with an error code. */
    void a(int code);

    /** The licence server denies access. */
    void b();
}
