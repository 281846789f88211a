/*
 * Holds a single switch whose isEnabled check always returns false.
 */
package com.belvovio.viewer.internal.c.a.t.b.xml.dom;

public class XmlFlags {
    public static boolean isEnabled() {
        return false;
    }
}
