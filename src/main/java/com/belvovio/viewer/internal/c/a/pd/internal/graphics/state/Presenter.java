package com.belvovio.viewer.internal.c.a.pd.internal.graphics.state;

import com.belvovio.viewer.internal.c.a.pd.internal.colorspace.ColorConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.rendering.Geometry;
import com.belvovio.viewer.internal.c.a.pd.internal.rendering.ImageNode;
import com.belvovio.viewer.internal.c.a.pd.internal.rendering.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.rendering.Renderable;
import com.belvovio.viewer.internal.c.a.pd.internal.rendering.ResolvedColor;

/**
 * Base interface for graphics state presenter
 * 
 */
public interface Presenter extends Element2 {

    /**
     * Gets the descriptor.
     * 
     * @return
     *         the descriptor.
     */
    Matrix2 getDescriptor();

    /**
     * Gets the index.
     * 
     * @return
     *         the index.
     */
    int getIndex();

    /**
     * Sets the index.
     * 
     * @param value
     *            the index.
     */
    void setIndex(int value);

    /**
     * Gets the count.
     * 
     * @return
     *         the count.
     */
    int getCount();

    /**
     * Sets the count.
     * 
     * @param value
     *            the count.
     */
    void setCount(int value);

    /**
     * Gets the scale.
     * 
     * @return
     *         the scale.
     */
    double getScale();

    /**
     * Sets the scale.
     * 
     * @param value
     *            the scale.
     */
    void setScale(double value);

    /**
     * Gets the mode.
     * 
     * @return
     *         the mode.
     */
    int getMode();

    /**
     * Sets the mode.
     * 
     * @param value
     *            the mode.
     */
    void setMode(int value);

    /**
     * Gets the level.
     * 
     * @return
     *         the level.
     */
    int getLevel();

    /**
     * Sets the level.
     * 
     * @param value
     *            the level.
     */
    void setLevel(int value);

    /**
     * Gets the values.
     * 
     * @return
     *         the values.
     */
    float[] getValues();

    /**
     * Sets the values.
     * 
     * @param value
     *            the values.
     */
    void setValues(float[] value);

    /**
     * Gets the width.
     * 
     * @return
     *         the width.
     */
    float getWidth();

    /**
     * Sets the width.
     * 
     * @param value
     *            the width.
     */
    void setWidth(float value);

    /**
     * Gets the height.
     * 
     * @return
     *         the height.
     */
    float getHeight();

    /**
     * Sets the height.
     * 
     * @param value
     *            the height.
     */
    void setHeight(float value);

    /**
     * Gets the x-coordinate.
     * 
     * @return
     *         the x-coordinate.
     */
    float getX();

    /**
     * Sets the x-coordinate.
     * 
     * @param value
     *            the x-coordinate.
     */
    void setX(float value);

    /**
     * Gets the y-coordinate.
     * 
     * @return
     *         the y-coordinate.
     */
    float getY();

    /**
     * Sets the y-coordinate.
     * 
     * @param value
     *            the y-coordinate.
     */
    void setY(float value);

    /**
     * Gets the left.
     * 
     * @return
     *         the left.
     */
    float getLeft();

    /**
     * Sets the left.
     * 
     * @param left
     *            the left.
     */
    void setLeft(float left);

    /**
     * Gets the top.
     * 
     * @return
     *         the top.
     */
    float getTop();

    /**
     * Sets the top.
     * 
     * @param value
     *            the top.
     */
    void setTop(float value);

    /**
     * Gets a value indicating whether this instance is visible.
     * 
     * @return
     *         true if visible; otherwise, false.
     */
    boolean isVisible();

    /**
     * Sets a value indicating whether this instance is visible.
     * 
     * @param value
     *            <b>true</b> if visible; otherwise, false.
     */
    void setVisible(boolean value);

    /**
     * Resets this instance.
     */
    void reset();

    /**
     * Gets the style.
     * 
     * @return
     *         the style.
     */
    Renderable getStyle();

    /**
     * Gets the pen.
     * 
     * @return
     *         the pen.
     */
    Geometry getPen();

    /**
     * Sets the pen.
     * 
     * @param value
     *            the pen.
     */
    void setPen(Geometry value);

    /**
     * Gets the fill.
     * 
     * @return
     *         the fill.
     */
    ResolvedColor getFill();

    /**
     * Sets the fill.
     * 
     * @param value
     *            the fill.
     */
    void setFill(ResolvedColor value);

    /**
     * Gets the stroke.
     * 
     * @return
     *         the stroke.
     */
    ResolvedColor getStroke();

    /**
     * Sets the stroke.
     * 
     * @param value
     *            the stroke.
     */
    void setStroke(ResolvedColor value);

    /**
     * Gets the clip.
     * 
     * @return
     *         the clip.
     */
    ColorConverter2 getClip();

    /**
     * Sets the clip.
     * 
     * @param value
     *            the clip.
     */
    void setClip(ColorConverter2 value);

    /**
     * Gets the mask.
     * 
     * @return
     *         the mask.
     */
    ColorConverter2 getMask();

    /**
     * Sets the mask.
     * 
     * @param value
     *            the mask.
     */
    void setMask(ColorConverter2 value);

    /**
     * Gets the format.
     * 
     * @return
     *         the format.
     */
    ImageNode getFormat();

    /**
     * Sets the format.
     * 
     * @param value
     *            the format.
     */
    void setFormat(ImageNode value);
}
