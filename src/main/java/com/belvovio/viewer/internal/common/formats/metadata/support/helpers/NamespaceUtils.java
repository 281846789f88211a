package com.belvovio.viewer.internal.common.formats.metadata.support.helpers;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.xml.XmlElement2;

/// <summary>
/// Namespace helper.
/// </summary>

public final class NamespaceUtils {
    /// <summary>
    /// Decode string value.
    /// </summary>
    /// <param name="value">String value to decode.</param>
    /// <param name="isMarkup">if set to <c>true</c> [is markup].</param>
    /// <returns>Decoded value.</returns>
    public static String decodeValue(String value, boolean isMarkup) {
        return XmlElement2.escape(value);
    }

    /// <summary>
    /// Removes the namespace prefix.
    /// </summary>
    /// <param name="name">The name.</param>
    /// <returns>Return string without namespace prefix.</returns>
    public static String stripNamespacePrefix(String name) {
        // Only names that start with "xmlns:" are changed; any other name, including a bare
        // "xmlns", is returned unchanged.
        if (Strings.startsWith(name, "xmlns:")) {
            String[] parts = Strings.split(name, new char[]{':'});
            String result = Strings.Empty;
            // Every part after the first colon is joined with no separator, so "xmlns:dc" gives
            // "dc" and "xmlns:a:b" gives "ab".
            for (int i = 1; i < parts.length; i++) {
                result = Strings.concat(result, parts[i]);
            }
            return result;
        } else {
            return name;
        }
    }
}
