/*
 * Holds the parameters for placing one block of text: the list of styled runs plus position,
 * height, rotation, reference width, extrusion, scaling, spacing and color settings.
 * CadTextBuilder creates one per call and fills it through the setters, which store values without
 * checks. The constructor keeps the run list itself rather than a copy. It gives non-zero defaults
 * only to the insertion point, both scales and the line spacing factor; every other field starts
 * at its Java default of 0, null or false.
 */
package com.belvovio.viewer.internal.c.a.cd.g.cadtextoutline;

import com.belvovio.viewer.internal.cad.geometry.Vector4;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class TextLayout3
{
    /// <summary>
    /// An array of text run styles
    /// </summary>
    private ItemList<TextStyle> runs;

    /**
     * Returns the stored list, so changes made to its runs after construction, as createText
     * makes, show up in this layout.
     */
    public final ItemList<TextStyle> getRuns()
    {
        return runs;
    }

    /**
     * Being private, this lets the run list be chosen only through the constructor.
     */
    private void setRuns(ItemList<TextStyle> value)
    {
        runs = value;
    }

    /// <summary>
    /// Rotation of the text, in degrees
    /// </summary>
    private float rotation;

    public final float getRotation()
    {
        return rotation;
    }

    public final void setRotation(float value)
    {
        rotation = value;
    }

    /// <summary>
    /// Text position
    /// </summary>
    private Vector4 position;

    /**
     * Returns the stored vector rather than a copy, so callers such as createTolerance can shift
     * the position in place.
     */
    public final Vector4 getPosition()
    {
        return position;
    }

    public final void setPosition(Vector4 value)
    {
        position = value;
    }

    /// <summary>
    /// The width of the bounding rectangle
    /// </summary>
    private double referenceWidth;

    /**
     * Holds either the MText reference rectangle width or positive infinity. The builder uses
     * infinity for leaders, tolerances, single-line text and MText whose width is below 0.0001.
     */
    public final double getReferenceWidth()
    {
        return referenceWidth;
    }

    public final void setReferenceWidth(double value)
    {
        referenceWidth = value;
    }

    /// <summary>
    /// Text run insertion point
    /// </summary>
    private Vector4 insertionPoint;

    /**
     * Starts as a fresh Vector4 from the constructor; the builder places text through the position
     * instead.
     */
    public final Vector4 getInsertionPoint()
    {
        return insertionPoint;
    }

    public final void setInsertionPoint(Vector4 value)
    {
        insertionPoint = value;
    }

    /// <summary>
    /// Gets or sets the text height, in points
    /// </summary>
    private float height;

    public final float getHeight()
    {
        return height;
    }

    public final void setHeight(float value)
    {
        height = value;
    }

    /// <summary>
    /// Gets or sets the extrusion
    /// </summary>
    private Cad3DPoint extrusion;

    public final Cad3DPoint getExtrusion()
    {
        return extrusion;
    }

    public final void setExtrusion(Cad3DPoint value)
    {
        extrusion = value;
    }

    /// <summary>
    /// Gets or sets the tilt angle.
    /// </summary>
    private double tiltAngle;

    /**
     * Starts at 0, since the constructor leaves it unset.
     */
    public final double getTiltAngle()
    {
        return tiltAngle;
    }

    public final void setTiltAngle(double value)
    {
        tiltAngle = value;
    }

    /**
     * Starts at 0 because the constructor does not set it.
     */
    private float scaleFactor;

    public final float getScaleFactor()
    {
        return scaleFactor;
    }

    public final void setScaleFactor(float value)
    {
        scaleFactor = value;
    }

    /**
     * Copied from MText only; every other layout keeps 0.
     */
    private int attachmentPoint;

    public final int getAttachmentPoint()
    {
        return attachmentPoint;
    }

    public final void setAttachmentPoint(int value)
    {
        attachmentPoint = value;
    }

    private int backgroundFill;

    public final int getBackgroundFill()
    {
        return backgroundFill;
    }

    public final void setBackgroundFill(int value)
    {
        backgroundFill = value;
    }

    private short fillColor;

    public final short getFillColor()
    {
        return fillColor;
    }

    public final void setFillColor(short value)
    {
        fillColor = value;
    }

    /**
     * Defaults to 1, and the builder overrides it only with a non-zero factor.
     */
    private float lineSpacingFactor;

    public final float getLineSpacingFactor()
    {
        return lineSpacingFactor;
    }

    public final void setLineSpacingFactor(float value)
    {
        lineSpacingFactor = value;
    }

    /**
     * True only for tolerance layouts built by CadTextBuilder.
     */
    private boolean fixedWidth;

    public final boolean isFixedWidth()
    {
        return fixedWidth;
    }

    public final void setFixedWidth(boolean value)
    {
        fixedWidth = value;
    }

    /// <summary>
    /// Text color override
    /// </summary>
    private Color2 color;

    /**
     * Null means no override, and tolerance layouts may receive null here.
     */
    public final Color2 getColor()
    {
        return color;
    }

    public final void setColor(Color2 value)
    {
        color = value;
    }

    /**
     * Either 1 from the constructor or -1 when the builder mirrors single-line text horizontally.
     */
    private int horizontalScale;

    public final int getHorizontalScale()
    {
        return horizontalScale;
    }

    public final void setHorizontalScale(int value)
    {
        horizontalScale = value;
    }

    /**
     * Either 1 from the constructor or -1 when the builder flips single-line text vertically.
     */
    private int verticalScale;

    public final int getVerticalScale()
    {
        return verticalScale;
    }

    public final void setVerticalScale(int value)
    {
        verticalScale = value;
    }

    /// <summary>
    /// Gets or sets a value indicating whether text is reversed
    /// </summary>
    private boolean reversed;

    public final boolean isReversed()
    {
        return reversed;
    }

    public final void setReversed(boolean value)
    {
        reversed = value;
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="TextLayout3"/> class.
    /// </summary>
    public TextLayout3(ItemList<TextStyle> runs)
    {
        {
            setRuns(runs);
            setInsertionPoint(new Vector4());
            setHorizontalScale(1);
            setVerticalScale(1);
            setLineSpacingFactor(1);
        }
    }
}
