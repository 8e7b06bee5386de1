package com.licensing.core.key.codec;

/** Stand-in for the licensing library's key codec: decodes a stored, encoded key. */
public interface KeyCodec {
    /** Gives the plain text back; throws when encoded does not decode under key. */
    String decode(String encoded, String key) throws KeyValidationException;
}
