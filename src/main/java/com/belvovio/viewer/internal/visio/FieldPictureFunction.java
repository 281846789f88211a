/*
 * A named function, FIELDPICTURE, built by passing 1 and its name upward.
 */
package com.belvovio.viewer.internal.visio;

/**
 * Field picture function (FIELDPICTURE)
 */
class FieldPictureFunction extends NamedFunction {
    public FieldPictureFunction() {
        super(1, "FIELDPICTURE");
    }
}
