/*
 * Maps the orientation names default, portrait and landscape to integer codes and back through one
 * static table.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class OrientationMapper
{
    private static final StringIndex ORIENTATIONS;
    
    public static int parseOrientation(final String value) {
        // A name outside the table gives 0, because contains is tested before indexOf is used.
        return OrientationMapper.ORIENTATIONS.contains(value) ? OrientationMapper.ORIENTATIONS.indexOf(value) : 0;
    }
    
    public static String formatOrientation(final int value) {
        return OrientationMapper.ORIENTATIONS.nameAt(value);
    }
    
    static {
        ORIENTATIONS = new StringIndex(1, new String[] { "default", "portrait", "landscape" });
    }
}
