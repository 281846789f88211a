package com.belvovio.viewer.internal.c.a.pd.internal.drawing3;

import com.belvovio.viewer.internal.shaded.vendor.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.MarkerAttribute;

/**
 * Encapsulates a custom graphic that defines a shared cap: the beginning or ending of a line.
 * This is typically an arrow, but can also be a custom cap that is defined by a path.
 */
@MarkerAttribute
public class CustomLineCap {
    /**
     * The paths are stored by reference and never checked for null. strokeJoin and widthScale are
     * not set by any constructor, so they start at 0 until their setters are called.
     */
    private GraphicsPath fillPath;
    private GraphicsPath strokePath;
    private int strokeJoin;
    private int baseCap;
    private float baseInset;
    private float widthScale;

    /**
     * Initializes a new instance of the {@link CustomLineCap} class.
     * This constructor allows you to provide a fill (a filled arrow head) and an outline of the sloped sides of the arrow.
     *
     * @param fillPath - The path outlining the fill of the arrow.
     * @param strokePath - The path outlining the stroke of the arrow.
     */
    public CustomLineCap(GraphicsPath fillPath, GraphicsPath strokePath) {
        // The base cap defaults to 0.
        this(fillPath, strokePath, 0);
    }

    /**
     * Initializes a new instance of the {@link CustomLineCap} class.
     * This constructor allows you to specify a base line cap value to use beneath the {@link CustomLineCap}.
     *
     * @param fillPath - The path outlining the fill of the arrow.
     * @param strokePath - The path outlining the stroke of the arrow.
     * @param baseCap - A line cap to use as the base of the {@link CustomLineCap}.
     */
    public CustomLineCap(GraphicsPath fillPath, GraphicsPath strokePath, int baseCap) {
        // The base inset defaults to 0, meaning no gap between the cap and the line.
        this(fillPath, strokePath, baseCap, 0f);
    }

    /**
     * Initializes a new instance of the {@link CustomLineCap} class.
     * This constructor allows you to specify a base line cap value and an inset value to use beneath the {@link CustomLineCap}.
     *
     * @param fillPath - The path outlining the fill of the arrow.
     * @param strokePath - The path outlining the stroke of the arrow.
     * @param baseCap - A line cap to use as the base of the {@link CustomLineCap}.
     * @param baseInset - The distance between the cap and the line.
     */
    public CustomLineCap(GraphicsPath fillPath, GraphicsPath strokePath, int baseCap, float baseInset) {
        // The path objects are shared with the caller, not copied. Later changes to them show
        // through in this cap.
        this.fillPath = fillPath;
        this.strokePath = strokePath;
        this.baseCap = baseCap;
        this.baseInset = baseInset;
    }

    /**
     * Gets the path that outlines the fill of the custom cap.
     */
    public GraphicsPath getFillPath() {
        return this.fillPath;
    }

    /**
     * Sets the path that outlines the fill of the custom cap.
     */
    public void setFillPath(GraphicsPath value) {
        this.fillPath = value;
    }

    /**
     * Gets the path that outlines the stroke of the custom cap.
     */
    public GraphicsPath getStrokePath() {
        return this.strokePath;
    }

    /**
     * Sets the path that outlines the stroke of the custom cap.
     */
    public void setStrokePath(GraphicsPath value) {
        this.strokePath = value;
    }

    /**
     * Gets the value that indicates the way the stroke (outline) of the cap is joined.
     */
    public int getStrokeJoin() {
        return this.strokeJoin;
    }

    /**
     * Sets the value that indicates the way the stroke (outline) of the cap is joined.
     */
    public void setStrokeJoin(int value) {
        this.strokeJoin = value;
    }

    /**
     * Gets the cap style that the custom cap uses as a base cap.
     */
    public int getBaseCap() {
        return this.baseCap;
    }

    /**
     * Sets the cap style that the custom cap uses as a base cap.
     */
    public void setBaseCap(int value) {
        this.baseCap = value;
    }

    /**
     * Gets or sets a value that specifies the distance between the cap and the line.
     */
    public float getBaseInset() {
        return this.baseInset;
    }

    public void setBaseInset(float value) {
        this.baseInset = value;
    }

    /**
     * Gets or sets the scaling value for the custom cap.
     */
    public float getWidthScale() {
        return this.widthScale;
    }

    /**
     * No range check is made; 0, negative or any other value is stored as given.
     */
    public void setWidthScale(float value) {
        this.widthScale = value;
    }

    /**
     * Sets the start and end cap styles for this custom cap.
     *
     * @param startCap - The start line cap style.
     * @param endCap - The end line cap style.
     */
    public void setStrokeCaps(int startCap, int endCap) {
        throw new NotImplementedException();
    }

    /**
     * Gets the start and end cap styles for this custom cap.
     *
     * @param startCap - The start line cap style.
     * @param endCap - The end line cap style.
     */
    public void getStrokeCaps(int[] startCap, int[] endCap) {
        throw new NotImplementedException();
    }
}
