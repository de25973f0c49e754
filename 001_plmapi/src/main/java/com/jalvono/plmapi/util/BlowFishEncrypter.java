package com.jalvono.plmapi.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts and decrypts short texts (file-server tokens, passwords passed in a request header)
 * with Blowfish. The key is the system property <code>agile.plmapi.blowfish.key</code> (UTF-8
 * bytes, 4 to 56 of them), with a built-in default; the cipher text is Base64.
 */
public final class BlowFishEncrypter
{
    /** System property holding the key */
    private static final String KEY_PROPERTY = "agile.plmapi.blowfish.key";

    private static final String DEFAULT_KEY = "plmapi-blowfish-key";

    private BlowFishEncrypter()
    {
    }

    /** @return the Base64 cipher text of the plain text, null for null */
    public static String encrypt(String plain)
    {
        return plain == null ? null
            : Base64.getEncoder().encodeToString(run(Cipher.ENCRYPT_MODE, plain.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * @return the plain text of a Base64 cipher text made by encrypt, null for null
     * @throws IllegalArgumentException if the text was not encrypted with this key
     */
    public static String decrypt(String encrypted)
    {
        return encrypted == null ? null
            : new String(run(Cipher.DECRYPT_MODE, Base64.getDecoder().decode(encrypted.trim())), StandardCharsets.UTF_8);
    }

    private static byte[] run(int mode, byte[] data)
    {
        try
        {
            Cipher cipher = Cipher.getInstance("Blowfish/ECB/PKCS5Padding");
            byte[] key = System.getProperty(KEY_PROPERTY, DEFAULT_KEY).getBytes(StandardCharsets.UTF_8);
            cipher.init(mode, new SecretKeySpec(key, "Blowfish"));
            return cipher.doFinal(data);
        }
        catch (GeneralSecurityException e)
        {
            throw new IllegalArgumentException("Blowfish " + (mode == Cipher.ENCRYPT_MODE ? "encryption" : "decryption")
                + " failed: " + e.getMessage(), e);
        }
    }
}
