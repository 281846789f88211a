package com.belvovio.viewer.internal.textstyle;

import com.belvovio.viewer.internal.sync.EnumBase;

/**
 * Vertical alignment of text.
 * 
 */
public final class VerticalAlignment extends EnumBase {
    
    
    /**
     * Text is vertically aligned to bottom.
     * 
     */
    public static final int BOTTOM = 0;
    
    
    
    /**
     * Text is vertically aligned to center.
     * 
     */
    public static final int CENTER = 1;
    
    
    
    /**
     * Text is vertically aligned to top.
     * 
     */
    public static final int TOP = 2;
    
    
    
    static {
        register(new VerticalAlignmentInfo());
    }
    
    private static final class VerticalAlignmentInfo extends PlainEnumInfo {
        
        
        
        public VerticalAlignmentInfo() {
            super(VerticalAlignment.class, Integer.class);
            addConstant("Bottom", 0L);
            addConstant("Center", 1L);
            addConstant("Top", 2L);
        }
    }
    
    
    
    private VerticalAlignment() {
    }
}
