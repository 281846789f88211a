/*
 * Declares basic node information: name, namespace, kind, index, and empty, declared and attribute
 * flags.
 */
package com.belvovio.viewer.internal.c.a.t.b.xml.dom;

public interface XmlNodeInfo {
    String getName();

    String getNamespace();

    int getKind();

    int getIndex();

    boolean isEmpty();

    boolean isDeclared();

    boolean isAttribute();
}
