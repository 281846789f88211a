package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.exceptions.ArgumentNullException3;

/**
 * Represents a node that holds a text value.
 */
public class NameValue extends ShapeNode {
    /**
     * The text value; never null.
     */
    private String text;

    public final String getText() {
        return text;
    }

    public final void setText(String text) {
        if (null == text) {
            throw new ArgumentNullException3("value");
        }

        this.text = text;
    }

    /**
     * Initializes a new instance of the {@link NameValue} class.
     *
     * @param text The text.
     */
    public NameValue(String text) {
        setText(text);
    }

    @Override
    public ShapeNode copy() {
        // The copy goes through the protected copy constructor, so ShapeNode state is copied by
        // the base constructor.
        return new NameValue(this);
    }

    protected NameValue(NameValue cloneSrc) {
        super(cloneSrc);

        setText(cloneSrc.text);
    }

    @Override
    public Object cloneAsObject() {
        return copy();
    }
}
