/*
 * Translates connector line style names to integer codes and back, using one StringIndex table
 * built in the static initializer.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class ConnectorTypeEnum2
{
    private static final StringIndex connectorTypes;
    
    /**
     * Names missing from the table map to 0.
     */
    public static int indexOf(final String name) {
        return connectorTypes.contains(name) ? connectorTypes.indexOf(name) : 0;
    }
    
    public static String nameOf(final int index) {
        return connectorTypes.nameAt(index);
    }
    
    static {
        connectorTypes = new StringIndex(1, new String[] { "straight-line", "angled-line", "angled-connector-line" });
    }
}
