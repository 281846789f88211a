/*
 * Block of kind TEXT_VALUE_BLOCK that holds its content either as a TextValue2 or as date-time
 * options in the parent class; each setter clears the other form and records in the parameters
 * which form is active.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.mime.runtime.exceptions.FormatException2;

class TextValueBlock extends AbstractBlock {
    private TextValue2 textValue;

    public TextValue2 getTextValue() {
        return this.textValue;
    }

    public void setTextValue(TextValue2 textValue) {
        this.textValue = textValue;
        super.setOptions(null);
        // super.setOptions bypasses the override below, so clearing the options here adds no
        // DATE_TIME keyword; TEXT is added only when a value parameter is present.
        if (getParameter(TokenBase.VALUE_PARAMETER) != null) {
            getParameters().add(Keyword.TEXT);
        }
    }

    public TextValueBlock() {
        super(TEXT_VALUE_BLOCK);
    }

    public TextValueBlock(HeaderList parent, String name) {
        super(TEXT_VALUE_BLOCK, parent);
        setValue(name);
    }

    public TextValueBlock(TextValue2 textValue) {
        super(TEXT_VALUE_BLOCK);
        setTextValue(textValue);
    }

    public TextValueBlock(DateTimeProperty2 options) {
        super(TEXT_VALUE_BLOCK);
        setOptions(options);
    }

    @Override
    protected void setValue(String value) {
        try {
            super.setValue(value);
            this.textValue = null;
        } catch (FormatException2 ex) {
            // Text that the parent rejects with FormatException2 is kept as a TextValue2, and the
            // options are cleared.
            this.textValue = new TextValue2(value);
            super.setOptions(null);
        }
    }

    @Override
    protected String getValue() {
        if (this.textValue != null) {
            return this.textValue.toString();
        }
        return super.getValue();
    }

    @Override
    protected void setOptions(DateTimeProperty2 options) {
        super.setOptions(options);
        this.textValue = null;
        getParameters().add(Keyword.DATE_TIME);
    }
}
