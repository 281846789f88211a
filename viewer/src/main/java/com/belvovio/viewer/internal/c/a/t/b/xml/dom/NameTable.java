/*
 * Abstract lookup and intern operations for strings and char ranges; XmlNamespaceManager interns
 * prefixes and URIs through it.
 */
package com.belvovio.viewer.internal.c.a.t.b.xml.dom;

public abstract class NameTable {
    public abstract String lookup(String key);

    public abstract String intern(String key);

    public abstract String intern(char[] chars, int offset, int length);
}
