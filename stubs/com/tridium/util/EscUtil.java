// Plain stand-in for the host framework's EscUtil: escapes text into letters, digits, "-._*"
// and "$xx" for each other UTF-8 byte, so an escaped text holds no '|' or ';'.
package com.tridium.util;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public final class EscUtil
{
    public static final EscUtil slot = new EscUtil();

    private EscUtil() {}

    public String escape(String text)
    {
        return URLEncoder.encode(text, StandardCharsets.UTF_8).replace("+", "%20").replace('%', '$');
    }

    /**
     * Undoes escape; a '%' or '+' in the escaped text stands for itself.
     */
    public String unescape(String text)
    {
        String url = text.replace("%", "%25").replace("+", "%2B").replace('$', '%');
        return URLDecoder.decode(url, StandardCharsets.UTF_8);
    }
}
