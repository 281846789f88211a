/*
 * String helpers for XML names: decoding is passed to XmlNameCodec, and namespace-declaration
 * names lose their xmlns prefix.
 */
package com.belvovio.viewer.internal.imaging.engine.common.base.xmlhelpers;

import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.imaging.engine.common.base.xml.XmlNameCodec;

public class XmlNamespaceHelper {

    public static String decodeName(String name, boolean removeNamespace) {
        return XmlNameCodec.decodeName(name);
    }

    /**
     * Joins every colon-separated part after the first, with no separator, so "xmlns:dc" gives
     * "dc" and "xmlns:a:b" gives "ab". Names without the prefix are returned unchanged.
     */
    public static String extractNamespaceValue(String name) {
        if (!StringUtils.startsWith(name, "xmlns:")) return name;

        String[] splittedName = StringUtils.split(name, ':');
        String namespaceValue = StringUtils.empty;
        for (int i = 1; i < splittedName.length; i++) {
            namespaceValue = StringUtils.concat(namespaceValue, splittedName[i]);
        }
        return namespaceValue;
    }
}
