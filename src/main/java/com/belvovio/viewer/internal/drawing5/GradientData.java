/*
 * Holds the stop, position and offset arrays of gradient brushes on top of Brush3, passing the
 * kind up unchanged.
 */
package com.belvovio.viewer.internal.drawing5;

public abstract class GradientData extends Brush3
{
    /**
     * The setters store the given arrays themselves, not copies, and each field stays null until
     * it is set.
     */
    private float[] positions;
    private GradientStop2[] stops;
    private float[] offsets;
    
    protected GradientData(final int type) {
        super(type);
    }
    
    public GradientStop2[] getStops() {
        return this.stops;
    }
    
    public void setStops(final GradientStop2[] value) {
        this.stops = value;
    }
    
    public float[] getPositions() {
        return this.positions;
    }
    
    public void setPositions(final float[] value) {
        this.positions = value;
    }
    
    public float[] getOffsets() {
        return this.offsets;
    }
    
    public void setOffsets(final float[] value) {
        this.offsets = value;
    }
}
