/*
 * Form-encodes a value over its UTF-8 bytes, so a space becomes "+" and "ä&" becomes "%C3%A4%26".
 */
package org.n52.security.common.util;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class URLUtils {
    /**
     * URL-encodes the value with UTF-8.
     */
    public static String encodeForURL(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }
}
