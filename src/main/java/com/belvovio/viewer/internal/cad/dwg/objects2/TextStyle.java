package com.belvovio.viewer.internal.cad.dwg.objects2;

import com.belvovio.viewer.internal.cad.internal.properties.BooleanParameter;
import com.belvovio.viewer.internal.cad.internal.properties.DoubleParameter;
import com.belvovio.viewer.internal.cad.internal.properties.IntegerParameter;
import com.belvovio.viewer.internal.cad.internal.properties.ShortParameter;
import com.belvovio.viewer.internal.cad.internal.properties.StringParameter;
import com.belvovio.viewer.internal.cad.dxf.entities.DwgCompositeObject;
import com.belvovio.viewer.internal.dwg.blocks.ContentVisitor;

/// <summary>
/// Represents a text style.
/// </summary>
public class TextStyle extends DwgCompositeObject {
    /// <summary>
    /// The boundaries of a text box.
    /// </summary>
    private final IntegerParameter bounds;
    /// <summary>
    /// The text color.
    /// </summary>
    private BooleanParameter textColor;
    /// <summary>
    /// The background color.
    /// </summary>
    private BooleanParameter backgroundColor;
    /// <summary>
    /// The border at the top of a text box.
    /// </summary>
    private ShortParameter topBorder;
    /// <summary>
    /// The border at the right of a text box.
    /// </summary>
    private ShortParameter rightBorder;
    /// <summary>
    /// The border at the bottom of a text box.
    /// </summary>
    private ShortParameter bottomBorder;
    /// <summary>
    /// The style of a border at the left of a text box.
    /// </summary>
    private DoubleParameter leftBorderStyle;
    /// <summary>
    /// The style of a border at the top of a text box.
    /// </summary>
    private DoubleParameter topBorderStyle;
    /// <summary>
    /// The style of a border at the right of a text box.
    /// </summary>
    private DoubleParameter rightBorderStyle;
    /// <summary>
    /// The style of a border at the bottom of a text box.
    /// </summary>
    private DoubleParameter bottomBorderStyle;
    /// <summary>
    /// The shadow color.
    /// <para>code 290</para>
    /// </summary>
    private BooleanParameter shadowColor;
    /// <summary>
    /// The indent parameter.
    /// <para>code 1</para>
    /// </summary>
    private StringParameter indent;

    /// <summary>
    /// Initializes a new instance of the <see cref="TextStyle"/> class.
    /// </summary>
    public TextStyle() {
        // Type code 63 is for text styles, distinct from 67 for CellStyle and 64 for ImageStyle.
        this.setTypeCode(63);

        // bounds is final and has no setter, so it holds this one object for the life of the
        // style. Callers change the bounds only through the object returned by getBounds.
        this.bounds = new IntegerParameter(90);
        // textColor, backgroundColor and shadowColor all use code 290, so only the field that
        // holds each one tells them apart.
        this.textColor = new BooleanParameter(290);
        this.backgroundColor = new BooleanParameter(290);
        // The three border widths are short parameters under code 280. The four border styles
        // below are double parameters that share code 40.
        this.topBorder = new ShortParameter(280);
        this.rightBorder = new ShortParameter(280);
        this.bottomBorder = new ShortParameter(280);
        this.leftBorderStyle = new DoubleParameter(40);
        this.topBorderStyle = new DoubleParameter(40);
        this.rightBorderStyle = new DoubleParameter(40);
        this.bottomBorderStyle = new DoubleParameter(40);
        this.shadowColor = new BooleanParameter(290);
        this.indent = new StringParameter(1);
    }

    /**
     * Returns the same object on every call, because the field cannot be reassigned after
     * construction.
     */
    public final IntegerParameter getBounds() {
        return bounds;
    }


    public final BooleanParameter getTextColor() {
        return textColor;
    }

    /**
     * Setters store the given reference with no null check. A null passed here is what the
     * matching getter returns afterwards.
     */
    public final void setTextColor(BooleanParameter textColor) {
        this.textColor = textColor;
    }

    public final BooleanParameter getBackgroundColor() {
        return backgroundColor;
    }

    public final void setBackgroundColor(BooleanParameter backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public final ShortParameter getTopBorder() {
        return topBorder;
    }

    public final void setTopBorder(ShortParameter topBorder) {
        this.topBorder = topBorder;
    }

    public final ShortParameter getRightBorder() {
        return rightBorder;
    }

    public final void setRightBorder(ShortParameter rightBorder) {
        this.rightBorder = rightBorder;
    }

    public final ShortParameter getBottomBorder() {
        return bottomBorder;
    }

    public final void setBottomBorder(ShortParameter bottomBorder) {
        this.bottomBorder = bottomBorder;
    }

    public final DoubleParameter getLeftBorderStyle() {
        return leftBorderStyle;
    }

    public final void setLeftBorderStyle(DoubleParameter leftBorderStyle) {
        this.leftBorderStyle = leftBorderStyle;
    }

    public final DoubleParameter getTopBorderStyle() {
        return topBorderStyle;
    }

    public final void setTopBorderStyle(DoubleParameter topBorderStyle) {
        this.topBorderStyle = topBorderStyle;
    }

    public final DoubleParameter getRightBorderStyle() {
        return rightBorderStyle;
    }

    public final void setRightBorderStyle(DoubleParameter rightBorderStyle) {
        this.rightBorderStyle = rightBorderStyle;
    }

    public final DoubleParameter getBottomBorderStyle() {
        return bottomBorderStyle;
    }

    public final void setBottomBorderStyle(DoubleParameter bottomBorderStyle) {
        this.bottomBorderStyle = bottomBorderStyle;
    }

    public final BooleanParameter getShadowColor() {
        return shadowColor;
    }

    public final void setShadowColor(BooleanParameter shadowColor) {
        this.shadowColor = shadowColor;
    }

    public final StringParameter getIndent() {
        return indent;
    }

    public final void setIndent(StringParameter indent) {
        this.indent = indent;
    }

    /**
     * Accepts the primary by the specified visitor.
     *
     * @param visitor The content visitor.
     */
    @Override
    public void acceptPrimary(ContentVisitor visitor) {
        // The visitor receives this object through its text-style method, so handling follows the
        // concrete type.
        visitor.visitTextStyle(this);
    }
}
