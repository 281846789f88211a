/*
 * Declares appending a parameter map to a StringBuilder and encoding bytes as text.
 */
package com.belvovio.viewer.internal.c.a.s.c.css2;

import java.util.Map;

interface ContentBuilder {
    void appendParams(StringBuilder builder, Map<String, String> params);

    String encodeBytes(byte[] bytes);
}
