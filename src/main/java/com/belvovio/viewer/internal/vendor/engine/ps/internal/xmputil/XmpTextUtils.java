package com.belvovio.viewer.internal.vendor.engine.ps.internal.xmputil;

import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.vendor.engine.ps.internal.xml.XmlTextEncoder;

/**
 * Static helpers only; the private constructor blocks instances.
 */
public final class XmpTextUtils {

    /**
     * Encode text for use as content in XML attribute, or text element
     *
     * @param value            a value to encode
     * @param isAttributeValue true if the content is a node attribute
     * @return an encoded text value
     */
    public static String encodeText(String value, boolean isAttributeValue) {
        return XmlTextEncoder.encode(value);
    }

    /**
     * Strip "xmlns:" prefix
     *
     * @param name a string to check
     * @return string without prefix
     */
    public static String stripXmlnsPrefix(String name) {
        // Only names starting with "xmlns:" change, and the remaining parts are joined without
        // colons. Example: "xmlns:dc" gives "dc", "xmlns:a:b" gives "ab".
        String result = name;
        if (StringFormatter.startsWith(name, "xmlns:")) {
            String[] parts = StringFormatter.split(name, new char[]{':'});
            result = StringFormatter.EMPTY;
            for (int k = 1; k < parts.length; k++) {
                result = StringFormatter.concat(result, parts[k]);
            }
        }
        return result;
    }

    /**
     * Escape string
     *
     * @param textValue a text value
     * @return an escaped string
     */
    private static String escapeXml(String textValue) {
        if (StringFormatter.isNullOrEmpty(textValue)) {
            return textValue;
        }
        String result1 = StringFormatter.replace(textValue, "&", "&amp;");
        String result2 = StringFormatter.replace(result1, "'", "&apos;");
        String result3 = StringFormatter.replace(result2, "<", "&lt;");
        String result4 = StringFormatter.replace(result3, ">", "&gt;");
        return StringFormatter.replace(result4, "\"", "&quot;");
    }

    private XmpTextUtils() {
        // Prevent instantiating as an utility class
    }
}
