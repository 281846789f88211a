package com.belvovio.viewer.internal.shapes3;

/**
 * Central shape contract that covers geometry, text, styling, naming, hyperlink and lock state in
 * one interface.
 */
public interface ShapeElement extends HyperlinkHolder, ObjectItem
{
    boolean isSelected();

    ShapeIndexInfo getFillInfo();

    void resetState();

    Theme getLineStyle();

    /**
     * Size and position exist both as Rectangle2 objects and as separate float X, Y, Width and
     * Height accessors.
     */
    Rectangle2 getSize();
    void setSize(Rectangle2 value);

    Rectangle2 getPosition();
    void setPosition(Rectangle2 value);

    ILineFormat getEffects();

    EffectFormat2 getGeometry();
    Effects getTextBody();
    ChartAxis getTextStyle();

    /// &lt;summary&gt;
    /// Gets or sets a value indicating whether the shape is hidden.
    /// &lt;/summary&gt;
    boolean isHidden();
    void setHidden(boolean value);

    /// &lt;summary&gt;
    /// Gets the Z order position of the shape.
    /// &lt;/summary&gt;
    int getZOrder();

    /// &lt;summary&gt;
    /// Gets the rotation angle of the shape.
    /// &lt;/summary&gt;
    float getRotationAngle();
    /// &lt;summary&gt;
    /// Sets the rotation angle of the shape.
    /// &lt;/summary&gt;
    void setRotationAngle(float value);

    /// &lt;summary&gt;
    /// Gets the X of the shape.
    /// &lt;/summary&gt;
    float getX();
    /// &lt;summary&gt;
    /// Sets the X of the shape.
    /// &lt;/summary&gt;
    void setX(float value);

    /// &lt;summary&gt;
    /// Gets the Y of the shape.
    /// &lt;/summary&gt;
    float getY();
    /// &lt;summary&gt;
    /// Sets the Y of the shape.
    /// &lt;/summary&gt;
    void setY(float value);

    /// &lt;summary&gt;
    /// Gets the Width of the shape.
    /// &lt;/summary&gt;
    float getWidth();
    /// &lt;summary&gt;
    /// Set the Width of the shape.
    /// &lt;/summary&gt;
    void setWidth(float value);

    /// &lt;summary&gt;
    /// Gets the Height of the shape.
    /// &lt;/summary&gt;
    float getHeight();
    /// &lt;summary&gt;
    /// Sets the Height of the shape.
    /// &lt;/summary&gt;
    void setHeight(float value);

    String getAltText();
    void setAltText(String value);

    String getHyperlink();
    void setHyperlink(String value);

    /// &lt;summary&gt;
    /// Gets the name of shape
    /// &lt;/summary&gt;
    String getName();
    void setName(String value);

    Step getConnector();

    /**
     * Creation and modification times are held as long tick counts.
     */
    long getCreatedTicks();

    long getModifiedTicks();

    /**
     * Lock state is packed into one byte; no flag constants are declared here.
     */
    byte getLockFlags();
    void setLockFlags(byte value);

    Portion getAnimation();
}
