/*
 * Holds a content primitive and copies itself deeply. copy clones the fields shallowly, then
 * replaces the shared content with its own copy, so edits to the copy's content leave the original
 * untouched.
 */
package com.belvovio.viewer.internal.schema.types;

public class ComplexTypeContent extends TypeContent implements Cloneable {

    /**
     * Gets the content.
     */
    public final AbstractPrimitive getContent() {
        return content;
    }

    /**
     * Sets the content.
     *
     * @param value The content.
     */
    public final void setContent(AbstractPrimitive value) {
        this.content = value;
    }

    private AbstractPrimitive content;

    /**
     * Creates a copy of the current instance.
     */
    @Override
    public Attribute2 copy() {
        final ComplexTypeContent result = (ComplexTypeContent) this.cloneShallow();

        if (this.content != null) {
            result.setContent((AbstractPrimitive) this.content.copy());
        }

        return result;
    }

    @Override
    protected Object cloneShallow() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            // Turns the checked clone exception into an unchecked one, so cloneShallow needs no
            // throws clause.
            throw new IllegalStateException(e);
        }
    }

}
