package com.belvovio.viewer.internal.c.a.s.c.values;

import com.belvovio.viewer.internal.shared.graphics.imaging.core.injection.BaseInjectable;

/**
 * String value
 */
public class StringValue extends BaseInjectable {

    private String text;

    /**
     * Initializes a new instance of the class.
     * 
     * @param value The value.
     */
    public StringValue(String value) {
        // The value is stored as given; null and empty text are accepted, and inject returns
        // exactly what was stored.
        setText(value);
    }

    /**
     * Gets the value.
     * 
     * @return The value.
     */
    public final String getText() {
        return this.text;
    }

    /**
     * Sets the value.
     * 
     * @param value The value.
     */
    public final void setText(String value) {
        this.text = value;
    }

    @Override
    public String inject() {
        return getText();
    }
}
