package com.licensing.core.key.codec;

/** Stand-in for the licensing library's exception for a key that does not decode. */
public class KeyValidationException extends Exception {
    public KeyValidationException(String message) {
        super(message);
    }
}
