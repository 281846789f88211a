package com.belvovio.viewer.internal.mime;

/**
 * An Implementation of object attribute parser
 */
class ObjectAttribute extends ContentLine {
    private StringList2 content;

    /**
     * Creates new Instance of {@link ObjectAttribute} Class
     */
    public ObjectAttribute() {
        super(OBJECT_ATTRIBUTE);
        content = new StringList2();
    }

    /**
     * Creates new Instance of {@link ObjectAttribute} Class
     */
    public ObjectAttribute(HeaderList headers, String value) {
        super(OBJECT_ATTRIBUTE, headers);
        setValue(value);
    }

    /**
     * Creates new Instance of {@link ObjectAttribute} Class
     */
    public ObjectAttribute(StringList2 list) {
        super(OBJECT_ATTRIBUTE);
        content = list;
    }

    /**
     * Sets the Content of the Value
     */
    @Override
    protected void setValue(String value) {
        content = new StringList2(value);
    }

    /**
     * Gets the Content of the Value
     */
    public final StringList2 getContent() {
        return content;
    }

    @Override
    protected String getValue() {
        return getContent().toString();
    }
}
