/*
 * Read-only view of a drawn shape's text, font, image, rotation, opacity, stacking order and cell
 * anchor with offsets. No setters appear here, so the fields keep their Java defaults unless they
 * are assigned outside these methods.
 */
package com.belvovio.viewer.internal.shapes;

public class DrawingShape {
    private String text;
    private FontInfo4 font;
    private byte[] image;
    private float angle;
    private float opacity;
    private boolean visible;
    private int zOrder;
    private int anchorRow;
    private int anchorColumn;
    private float offsetX;
    private float offsetY;

    public float getAngle() {
        return this.angle;
    }

    /**
     * Wraps the angle into the range (-180, 180]. The int cast applies before the division, so
     * 370.5 gives turns 1 and 10.5, 200 gives -160, and -540 gives -180, which then becomes 180.
     */
    float normalizedAngle() {
        int turns = (int) this.angle / 360;
        float value = this.angle - (float) (turns * 360);
        if (value > 180.0F) {
            value -= 360.0F;
        } else if (value <= -180.0F) {
            value += 360.0F;
        }

        return value;
    }

    public int getZOrder() {
        return this.zOrder;
    }

    public float getOpacity() {
        return this.opacity;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public String getText() {
        return this.text;
    }

    public FontInfo4 getFont() {
        return this.font;
    }

    public byte[] getImage() {
        return this.image;
    }

    public int getAnchorRow() {
        return this.anchorRow;
    }

    public int getAnchorColumn() {
        return this.anchorColumn;
    }

    public float getOffsetX() {
        return this.offsetX;
    }

    public float getOffsetY() {
        return this.offsetY;
    }
}
