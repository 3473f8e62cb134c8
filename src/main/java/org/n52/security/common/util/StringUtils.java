/*
 * Encodes a string as the Base64 text of its UTF-8 bytes; a null value throws NullPointerException
 * from getBytes.
 */
package org.n52.security.common.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class StringUtils {
    /**
     * Base64 of the string's UTF-8 bytes.
     */
    public static String encodeBase64(String value) {
        return Base64.getEncoder().encodeToString(value.getBytes(StandardCharsets.UTF_8));
    }
}
