/*
 * Holds three int coordinates named X, Y and Z on a TransformState subclass through plain getters
 * and setters with no range checks; each starts at zero.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.graphics4;

public final class ExtentRecord extends TransformState {
    private int coordX;
    private int coordY;
    private int coordZ;

    public int getCoordX() {
        return this.coordX;
    }

    public void setCoordX(int Template) {
        this.coordX = Template;
    }

    public int getCoordY() {
        return this.coordY;
    }

    public void setCoordY(int Template) {
        this.coordY = Template;
    }

    public int getCoordZ() {
        return this.coordZ;
    }

    public void setCoordZ(int Template) {
        this.coordZ = Template;
    }
}
