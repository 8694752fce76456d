/*
 * Joins long values into text and hashes it with SHA-256, so stored numbers can be checked against
 * a saved digest.
 */
package helpers;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digest that guards values kept in preferences: any changed value gives another result.
 */
public class Checksum {

    /**
     * SHA-256 of the values, in order, as hex.
     */
    public static String compute(long... values) {
        StringBuilder joined = new StringBuilder();
        for (long value : values) {
            // The ';' after each value keeps 1,23 apart from 12,3, which would otherwise both read
            // 123.
            joined.append(value).append(';');
        }
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256")
                    .digest(joined.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
