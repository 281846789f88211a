/*
 * Holds one int code for an image source and, when the class is initialized, hands a one-entry
 * name table to register.
 */
package com.belvovio.viewer.internal.components.imaging.ps.internal.tagvalues;

import com.belvovio.viewer.internal.components.imaging.ps.common.EnumBase;

@SuppressWarnings("UnusedDeclaration")
public final class ImageSource extends EnumBase {
    /**
     * "Digital camera" photographed directly
     */
    public static final int DIRECTLY_PHOTOGRAPHED = 1;

    static {
        register(new ImageSourceTable());
    }
    private static final class ImageSourceTable extends ConstantEntry {
        ImageSourceTable() {
            super(ImageSource.class, Integer.class);
            // The long 1L mirrors DIRECTLY_PHOTOGRAPHED under a different name, so change both
            // together.
            addConstant("DirectlyPhotographed", 1L);
        }
    }

    // Ensures that this class can't be created from outside
    private ImageSource() {
    }
}
