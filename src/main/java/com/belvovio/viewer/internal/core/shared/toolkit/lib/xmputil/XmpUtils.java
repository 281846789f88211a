/*
 * Static helpers for XMP text: escaping values through XmlElement2 and removing an xmlns: prefix
 * from names.
 */
package com.belvovio.viewer.internal.core.shared.toolkit.lib.xmputil;

import com.belvovio.viewer.internal.c.a.t.b.arrays.R;
import com.belvovio.viewer.internal.c.a.t.b.xml.XmlElement2;

/**
 * 表示XMP实用程序的类。
 */
public class XmpUtils {

    public static String encodeText(String value, boolean convertNewlineCharactersToCharReferences) {
        // 只对value进行编码，第二个参数未被使用
        return XmlElement2.escapeXml(value);
    }

    /**
     * 如果给定的字符串以“xmlns：”开头，则此方法将剥离前缀声明
     */
    public static String stripXmlnsPrefix(String value) {
        // For xmlns:dc the split gives xmlns and dc, so the result is dc. For xmlns:a:b the parts
        // after the first are joined without colons, giving ab.
        if (value != null && value.startsWith("xmlns:")) {
            final String[] splits = R.split(value, new char[]{':'});

            String result = R.EMPTY;
            for (int index = 1; index < splits.length; index++) {
                result = R.concat2(result, splits[index]);
            }

            return result;
        }

        return value;
    }
}
