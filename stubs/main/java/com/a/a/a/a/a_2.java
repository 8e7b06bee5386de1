/*
 * Encodes text reversibly as Base64 of AES/CBC output: the key and IV come from SHA-256 digests
 * over a label, the salt, package name, device id and key. An 8-byte digest of the plain text goes
 * first, so decode throws KeyValidationException for any text whose check fails or that does not
 * decrypt.
 */
package com.a.a.a.a;

import android.util.Base64;

import com.licensing.core.key.codec.KeyCodec;
import com.licensing.core.key.codec.KeyValidationException;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the licensing library's obfuscator (our own small scheme): AES/CBC under a
 * SHA-256 of salt, package name, device id and key; the encrypted text starts with an 8-byte
 * check value of the plain text, so a text that does not decode under the key is refused.
 * Output is Base64.
 */
public class a_2 implements KeyCodec {
    private final byte[] salt;
    private final String packageName;
    private final String deviceId;

    public a_2(byte[] salt, String packageName, String deviceId) {
        this.salt = salt.clone();
        this.packageName = String.valueOf(packageName);
        this.deviceId = String.valueOf(deviceId);
    }

    /** Encodes plain reversibly under key. */
    public String a(String plain, String key) {
        try {
            byte[] body = plain.getBytes(StandardCharsets.UTF_8);
            byte[] check = check(body, key);
            byte[] data = new byte[check.length + body.length];
            System.arraycopy(check, 0, data, 0, check.length);
            System.arraycopy(body, 0, data, check.length, body.length);
            return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(data), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String decode(String encoded, String key) throws KeyValidationException {
        try {
            byte[] data = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(encoded, Base64.NO_WRAP));
            if (data.length >= 8) {
                byte[] body = Arrays.copyOfRange(data, 8, data.length);
                if (MessageDigest.isEqual(Arrays.copyOf(data, 8), check(body, key))) {
                    return new String(body, StandardCharsets.UTF_8);
                }
            }
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            // falls through to the refusal below
        }
        throw new KeyValidationException("text does not decode under this key");
    }

    private byte[] digest(String label, String key) throws GeneralSecurityException {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        md.update(label.getBytes(StandardCharsets.UTF_8));
        md.update(salt);
        for (String part : new String[] {packageName, deviceId, String.valueOf(key)}) {
            md.update(part.getBytes(StandardCharsets.UTF_8));
            md.update((byte) 0);
        }
        return md.digest();
    }

    private byte[] check(byte[] body, String key) throws GeneralSecurityException {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        md.update(digest("check", key));
        return Arrays.copyOf(md.digest(body), 8);
    }

    private Cipher cipher(int mode, String key) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(digest("key", key), 0, 16, "AES"),
                new IvParameterSpec(Arrays.copyOf(digest("iv", key), 16)));
        return cipher;
    }
}
