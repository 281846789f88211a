/*
 * A string-list content line that keeps its value as a StringList2, parsing text into a new list
 * on setValue and serializing the list on getValue.
 */
package com.belvovio.viewer.internal.mime;

class StringListProperty extends ContentLine {

    private StringList2 list;

    public StringListProperty() {
        super(STRING_LIST_TYPE);
        list = new StringList2();
    }

    public StringListProperty(String value) {
        super(STRING_LIST_TYPE);
        setValue(value);
    }

    public StringListProperty(HeaderList context, String value) {
        super(STRING_LIST_TYPE, context);
        setValue(value);
    }

    public StringListProperty(StringList2 value) {
        super(STRING_LIST_TYPE);
        // Keeps the given list itself, so items added to it later appear in getValue.
        list = value;
    }

    @Override
    protected void setValue(String value) {
        // Replaces the whole list; a null value is rejected by the StringList2 constructor's null
        // check.
        list = new StringList2(value);
    }

    public final StringList2 getList() {
        return list;
    }

    @Override
    protected String getValue() {
        return getList().toString();
    }
}
