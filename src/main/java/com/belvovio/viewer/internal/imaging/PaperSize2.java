/*
 * Holds one paper size as a mutable id, name, width, height and landscape flag, and answers the
 * Bounds queries from those fields. Margins and offsets report zero, and the inner setters keep
 * nothing. scale builds a new instance rather than changing this one.
 */
package com.belvovio.viewer.internal.imaging;

public class PaperSize2 implements Bounds {
    private int id;
    private String name;
    private float width;
    private float height;
    private boolean landscape;

    public PaperSize2(int id, String name, float width, float height, boolean landscape) {
        this.id = id;
        this.name = name;
        this.width = width;
        this.height = height;
        this.landscape = landscape;
    }

    // Uses a fixed factor; the argument is not used.
    @Override
    public Bounds scale(float ppi) {
        // Every call multiplies by this factor, so a 2550 by 3300 size becomes 612 by 792; the id,
        // name and orientation carry over unchanged.
        float factor = 0.24F;
        return new PaperSize2(this.id, this.name, this.width * factor, this.height * factor, this.landscape);
    }

    public int getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    @Override
    public float getWidth() {
        return this.width;
    }

    @Override
    public void setWidth(float width) {
        this.width = width;
    }

    @Override
    public float getHeight() {
        return this.height;
    }

    @Override
    public void setHeight(float height) {
        this.height = height;
    }

    @Override
    public float getInnerWidth() {
        return 0.0F;
    }

    @Override
    public void setInnerWidth(float innerWidth) {
    }

    /**
     * The inner height follows the outer height, so setHeight changes both values.
     */
    @Override
    public float getInnerHeight() {
        return this.height;
    }

    @Override
    public void setInnerHeight(float innerHeight) {
    }

    @Override
    public float getLeftOffset() {
        return 0.0F;
    }

    @Override
    public float getTopOffset() {
        return 0.0F;
    }

    @Override
    public float getRightOffset() {
        return 0.0F;
    }

    @Override
    public float getBottomOffset() {
        return 0.0F;
    }

    @Override
    public boolean isLandscape() {
        return this.landscape;
    }
}
