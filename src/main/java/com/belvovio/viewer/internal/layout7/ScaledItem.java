/*
 * Holds a layout node's size projected onto a gradient direction, together with a scale factor and
 * an extent. The raw width and height are kept. A width clamped at zero and a flag for negative
 * components are derived once in the constructor, and the scaled getters multiply by the current
 * scale.
 */
package com.belvovio.viewer.internal.layout7;

final class ScaledItem
{
    private LayoutNode6 item;
    
    private float width;
    
    private float clampedWidth;
    
    private float height;
    
    private boolean flipped;
    
    private float scale;
    
    private float extent;
    
    /**
     * The scale starts at 1 and the extent at 0 until it is set. Example: a projected width of -3
     * gives clampedWidth 0 and flipped true; a negative height alone also sets flipped.
     */
    public ScaledItem(final LayoutNode6 item, final GradientDirection direction) {
        this.item = item;
        final float height = direction.getYAt(this.item.getSize());
        final float width = direction.getXAt(this.item.getSize());
        this.scale = 1.0f;
        this.width = width;
        this.flipped = (width < 0.0f || height < 0.0f);
        this.clampedWidth = ((width >= 0.0f) ? width : 0.0f);
        this.height = height;
    }
    
    public final LayoutNode6 getItem() {
        return this.item;
    }
    
    public final float getWidth() {
        return this.width;
    }
    
    public final float getClampedWidth() {
        return this.clampedWidth;
    }
    
    public final float getHeight() {
        return this.height;
    }
    
    public final boolean isFlipped() {
        return this.flipped;
    }
    
    public final void setScale(final float value) {
        this.scale = value;
    }
    
    public final float getExtent() {
        return this.extent;
    }
    
    public final void setExtent(final float value) {
        this.extent = value;
    }
    
    /**
     * Each scaled getter reads the scale at call time, so later calls to setScale() change their
     * results.
     */
    public final float getScaledWidth() {
        return this.width * this.scale;
    }
    
    public final float getScaledClampedWidth() {
        return this.clampedWidth * this.scale;
    }
    
    public final float getScaledExtent() {
        return this.scale * this.extent;
    }
}
