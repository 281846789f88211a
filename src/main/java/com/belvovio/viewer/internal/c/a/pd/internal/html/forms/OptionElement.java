package com.belvovio.viewer.internal.c.a.pd.internal.html.forms;

import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLOptionElement;

/**
 * Wraps an HTMLOptionElement. Every property reads and writes the underlying element directly, so
 * the wrapper holds no state of its own.
 */
public class OptionElement extends FormElement<HTMLOptionElement> {
    /**
     * Initializes a new instance of the OptionElement class.
     */
    public OptionElement(HTMLOptionElement option) {
        super(option, 4);
    }

    /**
     * This property specifies whether the option should be disabled.
     *
     * @property Get a value of the Disabled property.
     */
    public boolean getDisabled() {
        return this.getHtmlElement().getDisabled();
    }

    /**
     * This property specifies whether the option should be disabled.
     *
     * @property Set a value of the Disabled property.
     */
    public void setDisabled(boolean value) {
        this.getHtmlElement().setDisabled(value);
    }

    /**
     * Gets option element label for usage in an optgroup.
     */
    public String getLabel() {
        return this.getHtmlElement().getLabel();
    }

    /**
     * Sets option element label for usage in an optgroup.
     */
    public void setLabel(String value) {
        this.getHtmlElement().setLabel(value);
    }

    /**
     * Gets option element state.
     */
    public boolean getSelected() {
        return this.getHtmlElement().getSelected();
    }

    /**
     * Sets option element state.
     */
    public void setSelected(boolean value) {
        this.getHtmlElement().setSelected(value);
    }

    /**
     * Gets option element text.
     */
    public String getText() {
        // Reads the option's text, but setText writes textContent instead.
        return this.getHtmlElement().getText();
    }

    /**
     * Sets option element text.
     */
    public void setText(String value) {
        // Writing textContent replaces all child content of the option with one text value.
        this.getHtmlElement().setTextContent(value);
    }

    /**
     * Gets value of the select's current option.
     */
    @Override
    public String getValue() {
        // Delegates to the option element's value. Any fallback when no value attribute is set
        // comes from HTMLOptionElement.
        return this.getHtmlElement().getValue();
    }

    /**
     * Sets value of the select's current option.
     */
    @Override
    public void setValue(String value) {
        this.getHtmlElement().setValue(value);
    }
}
