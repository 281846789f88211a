/*
 * Maps the seven node-type names to integer codes and back through one static table.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class NodeTypeMapper
{
    private static final StringIndex NODE_TYPES;
    
    public static int parseNodeType(final String value) {
        // Names not in the table return 0, because contains is checked before indexOf is used.
        return NodeTypeMapper.NODE_TYPES.contains(value) ? NodeTypeMapper.NODE_TYPES.indexOf(value) : 0;
    }
    
    public static String formatNodeType(final int value) {
        // The reverse lookup is left to nameAt, including for codes that parsing never produced.
        return NodeTypeMapper.NODE_TYPES.nameAt(value);
    }
    
    static {
        NODE_TYPES = new StringIndex(1, new String[] { "default", "on-click", "with-previous", "after-previous", "timing-root", "main-sequence", "interactive-sequence" });
    }
}
