package com.licensing.core.key.codec;

/** Stand-in for the licensing library's device limiter: only its type is used (an Eula field). */
public interface DeviceLimiter {
}
