package com.belvovio.viewer.internal.mime;

/**
 * Represents base class for list attributes
 */
abstract class ListAttributeBase extends ContentLine {
    private AttributeList list;

    /**
     * Creates a new {@link ListAttributeBase} instance
     */
    protected ListAttributeBase(String name) {
        super(name);
        list = new AttributeList(KeywordConstant.VALUE_5);
    }

    /**
     * Creates a new {@link ListAttributeBase} instance
     */
    protected ListAttributeBase(String name, HeaderList headers) {
        super(name, headers);
    }

    /**
     * Creates a new {@link ListAttributeBase} instance
     */
    protected ListAttributeBase(String name, AttributeList list) {
        super(name);
        this.list = list;
    }

    /**
     * Gets list
     */
    public AttributeList getList() {
        return list;
    }

    private CalendarInfo options;

    /**
     * Sets the value by parsing it into a list
     */
    @Override
    protected void setValue(String value) {
        list = new AttributeList(value, (KeywordConstant) getParameter(TokenBase.TYPE_PARAMETER), options);
    }

    /**
     * Gets the value of the list
     */
    @Override
    protected String getValue() {
        return Strings.toStringOrEmpty(list);
    }
}
