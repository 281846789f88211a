/*
 * A FieldBase that can also carry text; ImageField.buildTextResult shows that text, when it is
 * non-null, in place of the value.
 */
package com.belvovio.viewer.internal.layout7;

public class FieldResult extends FieldBase {
    private String text;

    FieldResult(Section document, String fieldCode, int fieldIndex, ImageField owner, String formatArgument,
                String fieldName, Object initialValue) {
        super(document, fieldCode, fieldIndex, owner, formatArgument, fieldName, initialValue);
    }

    public String getText() {
        return text;
    }
}
