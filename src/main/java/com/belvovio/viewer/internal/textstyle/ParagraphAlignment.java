/*
 * Integer constants for paragraph alignment, kept as plain ints (RunProperties stores one in its
 * int paragraphAlignment field), plus a static registration that describes them to EnumBase.
 */
package com.belvovio.viewer.internal.textstyle;

import com.belvovio.viewer.internal.sync.EnumBase;

/**
 * Specifies how paragraph text is aligned.
 * 
 */
public final class ParagraphAlignment extends EnumBase {
    
    
    /**
     * Default alignment.
     * 
     */
    public static final int DEFAULT = 0;
    
    
    
    /**
     * Left aligned.
     * 
     */
    public static final int LEFT = 1;
    
    
    
    /**
     * Centered.
     * 
     */
    public static final int CENTER = 2;
    
    
    
    /**
     * Right aligned.
     * 
     */
    public static final int RIGHT = 3;
    
    
    
    /**
     * Justified.
     * 
     */
    public static final int JUSTIFY = 4;
    
    
    
    /**
     * Distributed.
     * 
     */
    public static final int DISTRIBUTE = 5;
    
    
    
    static {
        // Runs once when the class is initialized and registers the name-to-number table built
        // below.
        register(new ParagraphAlignmentInfo());
    }
    
    private static final class ParagraphAlignmentInfo extends PlainEnumInfo {
        
        
        
        public ParagraphAlignmentInfo() {
            super(ParagraphAlignment.class, Integer.class);
            // Each registered number matches the int constant of the same name, so DEFAULT through
            // DISTRIBUTE map to 0 to 5; changing one side alone would make the two disagree.
            addConstant("Default", 0L);
            addConstant("Left", 1L);
            addConstant("Center", 2L);
            addConstant("Right", 3L);
            addConstant("Justify", 4L);
            addConstant("Distribute", 5L);
        }
    }
    
    
    
    /**
     * No instances are created; callers only use the static constants.
     */
    private ParagraphAlignment() {
    }
}
