/*
 * Extends node information with a qualified name, tag object, ordinal and offset.
 */
package com.belvovio.viewer.internal.c.a.t.b.xml.dom;

public interface XmlNamedNodeInfo extends XmlNodeInfo {
    String getQualifiedName();

    Object getTag();

    int getOrdinal();

    int getOffset();
}
