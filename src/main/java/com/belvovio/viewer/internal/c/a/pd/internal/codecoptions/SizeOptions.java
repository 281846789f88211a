package com.belvovio.viewer.internal.c.a.pd.internal.codecoptions;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Color2;

/**
 * Basic size definition for a document.
 */
public class SizeOptions extends PageSettings {
    private float width;
    private float height;

    /**
     * Initializes a new instance of the {@link SizeOptions} class.
     */
    public SizeOptions() {
        // Only new instances get a white background. Width and height start at 0.
        this.setBackgroundColor(Color2.getWhite());
    }

    /**
     * Initializes a new instance of the {@link SizeOptions} class.
     *
     * @param source Source object.
     */
    protected SizeOptions(SizeOptions source) {
        // The background color is not set here. The copy takes whatever the PageSettings copy
        // constructor carries over.
        super(source);
        this.width = source.width;
        this.height = source.height;
    }

    /**
     * Gets the width of the document in the units of the document.
     *
     * @return the width of the document.
     */
    public float getWidth() {
        return width;
    }

    /**
     * Sets the width of the document in the units of the document.
     *
     * @param value The value.
     */
    public void setWidth(float value) {
        this.width = value;
    }

    /**
     * Gets the height of the document in the units of the document.
     *
     * @return the height of the document.
     */
    public float getHeight() {
        return height;
    }

    /**
     * Sets the height of the document in the units of the document.
     *
     * @param value The height of the document.
     */
    public void setHeight(float value) {
        this.height = value;
    }

    /**
     * Creates a new object that is a copy of the current instance.
     *
     * @return A new object that is a copy of this instance.
     */
    @Override
    protected Object memberwiseClone() {
        return new SizeOptions(this);
    }
}
