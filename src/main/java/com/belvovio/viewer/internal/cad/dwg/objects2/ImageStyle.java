package com.belvovio.viewer.internal.cad.dwg.objects2;

import com.belvovio.viewer.internal.cad.internal.properties.BooleanParameter;
import com.belvovio.viewer.internal.cad.internal.properties.IntegerParameter;
import com.belvovio.viewer.internal.cad.internal.properties.StringParameter;
import com.belvovio.viewer.internal.cad.dxf.entities.DwgCompositeObject;
import com.belvovio.viewer.internal.dwg.blocks.ContentVisitor;

/// <summary>
/// Represents an image style.
/// </summary>
public class ImageStyle extends DwgCompositeObject {
    /// <summary>
    /// The top margin.
    /// <para>code 90</para>
    /// </summary>
    private IntegerParameter topMargin;

    /// <summary>
    /// The right margin.
    /// <para>code 90</para>
    /// </summary>
    private IntegerParameter rightMargin;

    /// <summary>
    /// The bottom margin.
    /// <para>code 90</para>
    /// </summary>
    private IntegerParameter bottomMargin;

    /// <summary>
    /// The fill color.
    /// <para>code 290</para>
    /// </summary>
    private BooleanParameter fillColor;

    /// <summary>
    /// The scale.
    /// <para>code 1</para>
    /// </summary>
    private StringParameter scale;

    /// <summary>
    /// Offset X.
    /// <para>code 90</para>
    /// </summary>
    private IntegerParameter offsetX;

    /// <summary>
    /// Offset Y.
    /// <para>code 90</para>
    /// </summary>
    private IntegerParameter offsetY;

    /// <summary>
    /// The stroke color.
    /// <para>code 290</para>
    /// </summary>
    private BooleanParameter strokeColor;

    /// <summary>
    /// The outline color.
    /// <para>code 290</para>
    /// </summary>
    private BooleanParameter outlineColor;

    /// <summary>
    /// Initializes a new instance of the <see cref="ImageStyle"/> class.
    /// </summary>
    public ImageStyle() {
        // Type code 64 is for image styles, distinct from 67 for CellStyle and 63 for TextStyle.
        this.setTypeCode(64);

        // The three margins and both offsets are integer parameters that all share code 90, so
        // their fields, not their codes, keep them apart.
        this.topMargin = new IntegerParameter(90);
        this.rightMargin = new IntegerParameter(90);
        this.bottomMargin = new IntegerParameter(90);
        // fillColor, strokeColor and outlineColor likewise share code 290 and differ only by
        // field.
        this.fillColor = new BooleanParameter(290);
        // The scale is held as a string parameter under code 1, not as a numeric parameter.
        this.scale = new StringParameter(1);
        this.offsetX = new IntegerParameter(90);
        this.offsetY = new IntegerParameter(90);
        this.strokeColor = new BooleanParameter(290);
        this.outlineColor = new BooleanParameter(290);
    }

    /**
     * Gets or sets the top margin.
     *
     * @return The top margin.
     */

    public final IntegerParameter getTopMargin() {
        // Returns the held object itself, so changes made through it apply to this style.
        return topMargin;
    }

    /**
     * Any reference is stored as given, including null, which the getter then returns.
     */
    public final void setTopMargin(IntegerParameter topMargin) {
        this.topMargin = topMargin;
    }

    /**
     * Gets or sets the right margin.
     *
     * @return The right margin.
     */

    public final IntegerParameter getRightMargin() {
        return rightMargin;
    }

    public final void setRightMargin(IntegerParameter rightMargin) {
        this.rightMargin = rightMargin;
    }

    /**
     * Gets or sets the bottom margin.
     *
     * @return The bottom margin.
     */

    public final IntegerParameter getBottomMargin() {
        return bottomMargin;
    }

    public final void setBottomMargin(IntegerParameter bottomMargin) {
        this.bottomMargin = bottomMargin;
    }

    /**
     * Gets or sets the fill color.
     *
     * @return The fill color.
     */

    public final BooleanParameter getFillColor() {
        return fillColor;
    }

    public final void setFillColor(BooleanParameter fillColor) {
        this.fillColor = fillColor;
    }

    /**
     * Gets or sets the scale.
     *
     * @return The scale.
     */

    public final StringParameter getScale() {
        return scale;
    }

    public final void setScale(StringParameter scale) {
        this.scale = scale;
    }

    /**
     * Gets or sets the offset X.
     *
     * @return The offset X.
     */

    public final IntegerParameter getOffsetX() {
        return offsetX;
    }

    public final void setOffsetX(IntegerParameter offsetX) {
        this.offsetX = offsetX;
    }

    /**
     * Gets or sets the offset Y.
     *
     * @return The offset Y.
     */

    public final IntegerParameter getOffsetY() {
        return offsetY;
    }

    public final void setOffsetY(IntegerParameter offsetY) {
        this.offsetY = offsetY;
    }

    /**
     * Gets or sets the stroke color.
     *
     * @return The stroke color.
     */

    public final BooleanParameter getStrokeColor() {
        return strokeColor;
    }

    public final void setStrokeColor(BooleanParameter strokeColor) {
        this.strokeColor = strokeColor;
    }

    /**
     * Gets or sets the outline color.
     *
     * @return The outline color.
     */

    public final BooleanParameter getOutlineColor() {
        return outlineColor;
    }

    public final void setOutlineColor(BooleanParameter outlineColor) {
        this.outlineColor = outlineColor;
    }

    /// <summary>
    /// Accepts the primary by the specified visitor.
    /// </summary>
    /// <param name="visitor">The visitor.</param>

    @Override
    public void acceptPrimary(ContentVisitor visitor) {
        // The visitor receives this object through its image-style method, so handling follows the
        // concrete type.
        visitor.visitImageStyle(this);
    }
}
