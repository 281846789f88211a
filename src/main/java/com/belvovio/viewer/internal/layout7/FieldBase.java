/*
 * Carries the context of one field value for a lookup: its section, owning ImageField, field name
 * and a mutable value. The value starts from the constructor argument and can be replaced later
 * through setValue.
 */
package com.belvovio.viewer.internal.layout7;

public abstract class FieldBase {
    private Section document;
    private String fieldCode;
    private int fieldIndex;
    private String formatArgument;
    private String fieldName;
    private Object value;
    private ImageField owner;

    FieldBase(Section document, String fieldCode, int fieldIndex, ImageField owner, String formatArgument,
              String fieldName, Object initialValue) {
        this.document = document;
        this.fieldCode = fieldCode;
        this.fieldIndex = fieldIndex;
        this.owner = owner;
        this.formatArgument = formatArgument;
        this.fieldName = fieldName;
        // Routing the initial value through setValue means a subclass override of setValue runs
        // during construction, before that subclass's own fields are initialized.
        setValue(initialValue);
    }

    public Section getDocument() {
        return document;
    }

    public String getFieldName() {
        return fieldName;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public ImageField getOwner() {
        return owner;
    }
}
