/*
 * Maps data dimension names such as "val" or "colorVal" to integer codes and back; parse returns 0
 * for any name not in the table.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class DataDimensionType {
    
    private static final StringIndex dimensions = new StringIndex(1, new String[] 
        { "val", "x", "y", "size", "catVal", "colorVal" });
    
    public static int parse(String name) {
        return dimensions.contains(name) ? dimensions.indexOf(name) : 0;
    }
    
    public static String format(int value) {
        return dimensions.nameAt(value);
    }

}
