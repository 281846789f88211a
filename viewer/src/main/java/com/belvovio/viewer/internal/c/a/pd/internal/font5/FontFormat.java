/*
 * Maps font formats to a numeric code, a display label and a class index for the TrueType classes.
 * Four constants share code 15, so a code alone does not identify a constant. The class index is
 * -1 where no class applies.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font5;

/**
 * Font format values with their labels and class indices.
 */
public enum FontFormat {

    UNKNOWN(0, "Unknown", -1),
    BITMAP(1, "Bitmap", 0),
    BITMAP_COMPRESSED(2, "Compressed Bitmap", -1),
    CONTOUR(3, "Contour (Intellifont Scalable)", -1),
    CONTOUR_COMPOUND(4, "Compound Contour (Intellifont Scalable)", -1),
    TRUE_TYPE(15, "TrueType Scalable", 0),
    TRUE_TYPE_CLASS0(15, "TrueType Class 0", 0),
    TRUE_TYPE_CLASS1(15, "TrueType Class 1", 1),
    TRUE_TYPE_CLASS2(15, "TrueType Class 2", 2);

    int code;
    /**
     * 0-2 to identify Class0-class2 fonts
     */
    int classIndex;
    String label;

    public static FontFormat[] copyValues() {
        return values().clone();
    }

    public static FontFormat fromName(String name) {
        return valueOf(FontFormat.class, name);
    }

    /**
     * The arguments come in the order code, label, class index, which differs from the order of
     * the field declarations.
     */
    FontFormat(int code, String label, int classIndex) {
        this.code = code;
        this.label = label;
        this.classIndex = classIndex;
    }

    public int getCode() {
        return code;
    }

    /**
     * Returns the class index when flagSet is true and the code otherwise. TRUE_TYPE_CLASS1 gives
     * 1 or 15, and CONTOUR gives -1 or 3.
     */
    public int getCodeForFlag(boolean flagSet) {
        if (flagSet) {
            return classIndex;
        } else {
            return code;
        }
    }

    public String getLabel() {
        return label;
    }

    public int getClassIndex() {
        return classIndex;
    }


}
