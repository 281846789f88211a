/*
 * Title attribute whose value is stored either as a PlainValue or by ListAttributeBase, depending
 * on its VALUE parameter.
 */
package com.belvovio.viewer.internal.mime;

class TitleField extends ListAttributeBase {
    private PlainValue titleValue;

    public PlainValue getTitleValue() {
        return titleValue;
    }

    public TitleField() {
        super(TITLE_NAME);
    }

    public TitleField(HeaderList container, String data) {
        super(TITLE_NAME, container);
        setValue(data);
    }

    @Override
    protected void setValue(String value) {
        // The parameter is read when setValue runs, so it must be set before the value; when it is
        // in VALUE_9, the superclass value is left untouched.
        if (KeywordConstant.VALUE_9.contains(getParameter(AbstractValue.VALUE_PARAMETER_NAME))) {
            titleValue = new PlainValue(value);
        } else {
            super.setValue(value);
        }
    }

    @Override
    protected String getValue() {
        // Once titleValue is set, it takes precedence over the superclass value.
        if (getTitleValue() != null) {
            return Strings.toStringOrEmpty(getTitleValue());
        } else {
            return super.getValue();
        }
    }
}
