/*
 * Maps the keywords none, line and both to integer codes and back through one shared StringIndex;
 * parse gives 0 for any string not in the index.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class ConnectorLineType {
    
    private static final StringIndex lineTypes;
    
    public static int parse(final String value) {
        return ConnectorLineType.lineTypes.contains(value) ? ConnectorLineType.lineTypes.indexOf(value) : 0;
    }
    
    public static String format(final int index) {
        return ConnectorLineType.lineTypes.nameAt(index);
    }
    
    static {
        lineTypes = new StringIndex(1, new String[] { "none", "line", "both" });
    }
}
