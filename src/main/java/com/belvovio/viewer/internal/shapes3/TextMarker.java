package com.belvovio.viewer.internal.shapes3;

/**
 * Represents a hyperlink.
 */
public class TextMarker extends AbstractStyledNode implements Hyperlink {
    /**
     * Initializes a new instance of the {@link TextMarker} class.
     */
    public TextMarker() {
        // The state object is created here. getStyle() casts it back, so the state must remain an
        // EffectSettings.
        super(new EffectSettings());

    }

    final EffectSettings getStyle() {
        return ((EffectSettings) (super.getState()));
    }

    /**
     * Returns the same object as getStyle(), typed as the base state.
     */
    @Override
    PropertyEntry getState() {
        return getStyle();
    }

    /**
     * kind stays 0 and label stays null until they are set.
     */
    byte kind;

    /**
     * Gets a value indicating what will happen once the hyperlink is clicked.
     *
     * @return The kind.
     */
    @Override
    public final byte getKind() {
        return kind;
    }

    /**
     * Sets a value indicating what will happen once the hyperlink is clicked.
     *
     * @param value The value to set.
     */
    @Override
    public final void setKind(byte value) {
        kind = value;
    }

    String label;

    /**
     * Gets a label for the hyperlink.
     *
     * @return The label.
     */
    @Override
    public final String getLabel() {
        return label;
    }

    /**
     * Sets a label for the hyperlink.
     *
     * @param value The value to set.
     */
    @Override
    public final void setLabel(String value) {
        label = value;
    }

    Shape5 shape;

    /**
     * Sets a hyperlink shape.
     *
     * @param value The value to set.
     */
    @Override
    public final void setShape(ShapeElement value) {
        // Any value that is not a Shape5 fails this cast; null is stored as is.
        shape = ((Shape5) (value));
    }
}
