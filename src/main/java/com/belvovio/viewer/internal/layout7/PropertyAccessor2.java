package com.belvovio.viewer.internal.layout7;

/**
 * Provides access to the position properties of a shape.
 */
public final class PropertyAccessor2 implements PositionAccessor {

    /**
     * Every position value lives in this table under a fixed id: location 2500, top 2510, right
     * 2520 and left 2530.
     */
    private PropertyTable properties;

    PropertyAccessor2(PropertyTable properties) {
        this.properties = properties;
    }

    /**
     * Gets the locator flags for the shape.
     *
     * @return The locator flags.
     */
    public final int getLocationValue() {
        // The Object is unboxed as an Integer. A value of another type throws ClassCastException,
        // and null throws NullPointerException.
        return (int) getProperty(2500);
    }

    /**
     * Sets the locator flags for the shape.
     *
     * @param value The locator flags.
     */
    public final void setLocationValue(int value) {
        // The int is autoboxed to an Integer, which matches the cast the getter performs.
        setProperty(2500, value);
    }

    /**
     * Gets the left margin for the shape.
     *
     * @return The left margin.
     */
    @Override
    public final int getMarginLeft() {
        return (int) getProperty(2530);
    }

    /**
     * Sets the left margin for the shape.
     *
     * @param value The left margin.
     */
    @Override
    public final void setMarginLeft(int value) {
        setProperty(2530, value);
    }

    /**
     * Gets the right margin for the shape.
     *
     * @return The right margin.
     */
    @Override
    public final int getMarginRight() {
        return (int) getProperty(2520);
    }

    /**
     * Sets the right margin for the shape.
     *
     * @param value The right margin.
     */
    @Override
    public final void setMarginRight(int value) {
        setProperty(2520, value);
    }

    /**
     * Gets the top margin for the shape.
     *
     * @return The top margin.
     */
    @Override
    public final int getMarginTop() {
        return (int) getProperty(2510);
    }

    /**
     * Sets the top margin for the shape.
     *
     * @param value The top margin.
     */
    @Override
    public final void setMarginTop(int value) {
        setProperty(2510, value);
    }

    /**
     * @return The locator flags.
     * @deprecated Use {@link #getLocationValue()} instead.
     */
    @Override
    @Deprecated
    public final int getLocation() {
        // This deprecated alias reads the same id 2500, so both names always agree.
        return getLocationValue();
    }

    /**
     * @param value The locator flags.
     * @deprecated Use {@link #setLocationValue(int value)} instead.
     */
    @Override
    @Deprecated
    public final void setLocation(int value) {
        setLocationValue(value);
    }

    // helpers

    private Object getProperty(int id) {
        return properties.readProperty(id);
    }

    private void setProperty(int id, Object value) {
        properties.writeProperty(id, value);
    }
}
