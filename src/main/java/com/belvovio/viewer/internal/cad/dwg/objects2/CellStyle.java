package com.belvovio.viewer.internal.cad.dwg.objects2;

import com.belvovio.viewer.internal.cad.internal.properties.BooleanParameter;
import com.belvovio.viewer.internal.cad.internal.properties.IntegerParameter;
import com.belvovio.viewer.internal.cad.internal.properties.ShortParameter;
import com.belvovio.viewer.internal.cad.internal.properties.StringParameter;
import com.belvovio.viewer.internal.cad.dxf.entities.DwgCompositeObject;
import com.belvovio.viewer.internal.dwg.blocks.ContentVisitor;

/**
 * Represents a generic cell style which includes parameters of cell styles of any type:
 * text, image, cell style.
 */
public class CellStyle extends DwgCompositeObject
{
    /**
     * The width of the border.
     * <para>code 90</para>
     * <value>The width of the border.</value>
     */
    private IntegerParameter borderWidth;

    /**
     * Padding between content and border.
     * <para>code 1</para>
     * <value>Padding between content and border.</value>
     */
    private StringParameter padding;

    /**
     * The fill color.
     * <para>code 290</para>
     * <value>The fill color.</value>
     */
    private BooleanParameter fillColor;

    /**
     * The border color.
     * <para>code 290</para>
     * <value>The border color.</value>
     */
    private BooleanParameter strokeColor;

    /**
     * The text color.
     * <para>code 290</para>
     * <value>The text color.</value>
     */
    private BooleanParameter textColor;

    /**
     * The shadow color.
     * <para>code 290</para>
     * <value>The shadow color.</value>
     */
    private BooleanParameter shadowColor;

    /**
     * Left margin.
     * <para>code 1</para>
     * <value>Left margin.</value>
     */
    private StringParameter marginLeft;

    /**
     * Top margin.
     * <para>code 1</para>
     * <value>Top margin.</value>
     */
    private StringParameter marginTop;

    /**
     * Radius for rounded corners.
     * <para>code 90</para>
     * <value>Radius for rounded corners.</value>
     */
    private IntegerParameter borderRadius;

    /**
     * Defines a gradient color for the cell.
     * <para>code 290</para>
     * <value>Defines a gradient color for the cell.</value>
     */
    private BooleanParameter gradientColor;

    /**
     * The opacity.
     * <para>code 90</para>
     * <value>The opacity.</value>
     */
    private IntegerParameter opacity;

    /**
     * The font size.
     * <para>code 70</para>
     * <value>The font size.</value>
     */
    private ShortParameter fontSize;

    /**
     * The line spacing parameter.
     * <para>code 90</para>
     * <value>The line spacing parameter.</value>
     */
    private IntegerParameter lineSpacing;

    /**
     * The letter spacing parameter.
     * <para>code 90</para>
     * <value>The letter spacing parameter.</value>
     */
    private IntegerParameter letterSpacing;

    /**
     * Height of the header.
     * <para>code 70</para>
     * <value>Height of the header.</value>
     */
    private ShortParameter headerHeight;

    /**
     * Height of the footer.
     * <para>code 70</para>
     * <value>Height of the footer.</value>
     */
    private ShortParameter footerHeight;

    /**
     * The left inset for the cell.
     * <para>code 40</para>
     * <value>The left inset for the cell.</value>
     */
    private ShortParameter leftInset;

    /**
     * The right inset for the cell.
     * <para>code 40</para>
     * <value>The right inset for the cell.</value>
     */
    private ShortParameter rightInset;

    /**
     * Initializes a new instance of the <see cref="CellStyle" />class.
     */
    public CellStyle()
    {
        // Type code 67 is for cell styles. TextStyle uses 63 and ImageStyle uses 64, so each style
        // class carries its own value.
        this.setTypeCode(67);

        // Each parameter is built with the group code given in its field comment, so any change to
        // a code here should also be made in that comment. Every field starts non-null, and only a
        // setter can later replace one.
        this.borderWidth = new IntegerParameter(90);
        this.padding = new StringParameter(1);
        // fillColor, strokeColor, textColor, shadowColor and gradientColor all use code 290, so
        // the code alone cannot tell them apart. Only the field that holds each one separates
        // them.
        this.fillColor = new BooleanParameter(290);
        this.strokeColor = new BooleanParameter(290);
        this.textColor = new BooleanParameter(290);
        this.shadowColor = new BooleanParameter(290);
        // padding, marginLeft and marginTop likewise share code 1 as string parameters.
        // borderWidth, borderRadius, opacity, lineSpacing and letterSpacing share code 90 as
        // integer parameters.
        this.marginLeft = new StringParameter(1);
        this.marginTop = new StringParameter(1);
        this.borderRadius = new IntegerParameter(90);
        this.gradientColor = new BooleanParameter(290);
        this.opacity = new IntegerParameter(90);
        // Font size and the header and footer heights are short parameters under code 70.
        this.fontSize = new ShortParameter(70);
        this.lineSpacing = new IntegerParameter(90);
        this.letterSpacing = new IntegerParameter(90);
        this.headerHeight = new ShortParameter(70);
        this.footerHeight = new ShortParameter(70);
        // The insets are short parameters under code 40. In TextStyle, code 40 holds double border
        // styles instead, so the same code carries different value types across the style classes.
        this.leftInset = new ShortParameter(40);
        this.rightInset = new ShortParameter(40);
    }

    /**
     * Getters return the held parameter object itself, not a copy made here, so a caller that
     * changes it changes this style.
     */
    public final IntegerParameter getBorderWidth() {
        return borderWidth;
    }

    /**
     * Setters store the given reference as is, with no null check. Passing null makes the matching
     * getter return null afterwards.
     */
    public final void setBorderWidth(IntegerParameter borderWidth) {
        this.borderWidth = borderWidth;
    }

    public final StringParameter getPadding() {
        return padding;
    }

    public final void setPadding(StringParameter padding) {
        this.padding = padding;
    }

    public final BooleanParameter getFillColor() {
        return fillColor;
    }

    public final void setFillColor(BooleanParameter fillColor) {
        this.fillColor = fillColor;
    }

    public final BooleanParameter getStrokeColor() {
        return strokeColor;
    }

    public final void setStrokeColor(BooleanParameter strokeColor) {
        this.strokeColor = strokeColor;
    }

    public final BooleanParameter getTextColor() {
        return textColor;
    }

    public final void setTextColor(BooleanParameter textColor) {
        this.textColor = textColor;
    }

    public final BooleanParameter getShadowColor() {
        return shadowColor;
    }

    public final void setShadowColor(BooleanParameter shadowColor) {
        this.shadowColor = shadowColor;
    }

    public final StringParameter getMarginLeft() {
        return marginLeft;
    }

    public final void setMarginLeft(StringParameter marginLeft) {
        this.marginLeft = marginLeft;
    }

    public final StringParameter getMarginTop() {
        return marginTop;
    }

    public final void setMarginTop(StringParameter marginTop) {
        this.marginTop = marginTop;
    }

    public final IntegerParameter getBorderRadius() {
        return borderRadius;
    }

    public final void setBorderRadius(IntegerParameter borderRadius) {
        this.borderRadius = borderRadius;
    }

    public final BooleanParameter getGradientColor() {
        return gradientColor;
    }

    public final void setGradientColor(BooleanParameter gradientColor) {
        this.gradientColor = gradientColor;
    }

    public final IntegerParameter getOpacity() {
        return opacity;
    }

    public final void setOpacity(IntegerParameter opacity) {
        this.opacity = opacity;
    }

    public final ShortParameter getFontSize() {
        return fontSize;
    }

    public final void setFontSize(ShortParameter fontSize) {
        this.fontSize = fontSize;
    }

    public final IntegerParameter getLineSpacing() {
        return lineSpacing;
    }

    public final void setLineSpacing(IntegerParameter lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    public final IntegerParameter getLetterSpacing() {
        return letterSpacing;
    }

    public final void setLetterSpacing(IntegerParameter letterSpacing) {
        this.letterSpacing = letterSpacing;
    }

    public final ShortParameter getHeaderHeight() {
        return headerHeight;
    }

    public final void setHeaderHeight(ShortParameter headerHeight) {
        this.headerHeight = headerHeight;
    }

    public final ShortParameter getFooterHeight() {
        return footerHeight;
    }

    public final void setFooterHeight(ShortParameter footerHeight) {
        this.footerHeight = footerHeight;
    }

    public final ShortParameter getLeftInset() {
        return leftInset;
    }

    public final void setLeftInset(ShortParameter leftInset) {
        this.leftInset = leftInset;
    }

    public final ShortParameter getRightInset() {
        return rightInset;
    }

    public final void setRightInset(ShortParameter rightInset) {
        this.rightInset = rightInset;
    }

    /**
     * Accepts the primary by the specified visitor.
     *
     * @param visitor The visitor.
     */
    @Override
    public void acceptPrimary(ContentVisitor visitor)
    {
        // The visitor receives this object through its cell-style method, so the handling is
        // picked by the concrete type without any type test here.
        visitor.visitCellStyle(this);
    }
}
