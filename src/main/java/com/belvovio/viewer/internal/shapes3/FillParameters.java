/*
 * Keeps fill parameters (type, lightness and rotation) as plain fields; the TextValueHolder
 * created in the constructor is the state that getState returns.
 */
package com.belvovio.viewer.internal.shapes3;

public class FillParameters extends AbstractStyledNode implements FillParameterSource {
    int type;
    int lightness;
    /**
     * Rotation starts at -1, while type and lightness start at 0.
     */
    int rotation = -1;

    public FillParameters() {
        super(new TextValueHolder());
    }

    final TextValueHolder getInnerState() {
        return (TextValueHolder) (super.getState());
    }

    public final int getRotation() {
        return this.rotation;
    }

    public final void setRotation(int value) {
        this.rotation = value;
    }

    public final int getType() {
        return this.type;
    }

    public final void setType(int value) {
        this.type = value;
    }

    public final int getLightness() {
        return this.lightness;
    }

    public final void setLightness(int value) {
        this.lightness = value;
    }

    PropertyEntry getState() {
        return this.getInnerState();
    }
}
