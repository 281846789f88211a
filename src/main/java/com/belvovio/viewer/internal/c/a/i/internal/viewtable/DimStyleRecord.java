package com.belvovio.viewer.internal.c.a.i.internal.viewtable;

import com.belvovio.viewer.internal.cad.dxf.entities.DwgOwnedObject;
import com.belvovio.viewer.internal.cad.internal.properties.BooleanParameter;
import com.belvovio.viewer.internal.cad.internal.properties.DoubleParameter;
import com.belvovio.viewer.internal.cad.internal.properties.DxfParameterFactory;
import com.belvovio.viewer.internal.cad.internal.properties.IntegerParameter;
import com.belvovio.viewer.internal.cad.internal.properties.ShortParameter;
import com.belvovio.viewer.internal.cad.internal.properties.StringParameter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

/**
 * Specifies dimension style data that applies to a dimension in a drawing.
 */
public class DimStyleRecord extends DwgOwnedObject {

    private final ShortParameter fitFlags;

    private final ShortParameter textFlags;

    private final ShortParameter arrowFlags;

    private final DoubleParameter scaleFactor;

    private final DoubleParameter linearScale;

    private final ShortParameter tickSize;

    private final ShortParameter tolerancePrecision;

    private final ShortParameter roundingMode;

    private final ShortParameter toleranceFormat;

    private final StringParameter prefixText;

    private final DoubleParameter suffixScale;

    private final ShortParameter heightScale;

    private BooleanParameter dimStyleRef;

    private final ShortParameter textGap;

    private final ShortParameter textPlacement;

    private final StringParameter textSuffix;

    private final StringParameter textPrefix;

    private final StringParameter alternateSuffix;

    private final DoubleParameter arrowSize;

    private final ShortParameter textColor;

    private final ShortParameter lineColor;

    private final ShortParameter extLineColor;

    private final ShortParameter dimLineColor;

    private final DoubleParameter extOffset;

    private final DoubleParameter dimOffset;

    private final ShortParameter textHeight;

    private final DoubleParameter textOffset;

    private final DoubleParameter centerMark;

    private final ShortParameter tickWeight;

    private final ShortParameter lineWeight;

    private final DoubleParameter gapSize;

    private final ShortParameter fitScale;

    private final StringParameter altPrefix;

    private final DoubleParameter altScale;

    private final ShortParameter altDecimal;

    private final ShortParameter altRounding;

    private final ShortParameter altTolerance;

    private final ShortParameter altTextPlace;

    private final StringParameter suffixAlt;

    private final DoubleParameter tolUpper;

    private final ShortParameter tolLower;

    private final DoubleParameter tolScale;

    private final ShortParameter tolPrecision;

    private final ShortParameter tolFormat;

    private final ShortParameter textFill;

    private final ShortParameter arrowBlock;

    private final ShortParameter arrowBlock2;

    private final ShortParameter arrowBlock3;

    private final ShortParameter arrowBlock4;

    private final DoubleParameter radialSize;

    private final ShortParameter lineSpacing;

    private final ShortParameter leaderLength;

    private final DoubleParameter dimLeaderGap;

    private DoubleParameter extLineRef;

    private DoubleParameter dimLineRef;

    private ShortParameter textStyleRef;

    private final ShortParameter textAlign;

    private final ShortParameter textVertAlign;

    private final ShortParameter textMove;

    private final ShortParameter textRotation;

    private final ShortParameter dimFit;

    private final DoubleParameter measureScale;

    private final DoubleParameter altMeasureScale;

    private final DoubleParameter roundOff;

    private final StringParameter dimPrefix;

    private final DoubleParameter dimSuffix;

    private final ShortParameter dimDecimal;

    private final ShortParameter dimSeparator;

    private final ShortParameter zeroSuppress;

    private final ShortParameter angleUnit;

    private final ShortParameter angleFormat;

    private final StringParameter angleSuffix;

    private StringParameter textStyleName;

    private StringParameter arrowName;

    private StringParameter arrowBlockName;

    private IntegerParameter colorTable;

    private StringParameter dimStyleName;

    private BooleanParameter handleRef;

    public DimStyleRecord() {
        // super() runs first so the DwgOwnedObject part is built before this is handed to the
        // factory and addEntry below.
        super();
        // Code 105 is the only parameter here created with StringHelper.DEFAULT_NAME where every
        // other call passes the AcDbDimStyleTableRecord name that addEntry also uses below, so the
        // style name is grouped apart from the rest of the record.
        this.dimStyleName = (StringParameter) DxfParameterFactory.createFromObject(105, this, StringHelper.DEFAULT_NAME);
        // These calls do not follow the field declaration order; a field is tied to its group code
        // only by the number passed here, so moving a field to another call changes which code its
        // getter and setter use.
        this.angleSuffix = (StringParameter) DxfParameterFactory.createFromObject(2, this, "AcDbDimStyleTableRecord");
        this.angleFormat = (ShortParameter) DxfParameterFactory.createFromObject(70, this, "AcDbDimStyleTableRecord");

        this.suffixAlt = (StringParameter) DxfParameterFactory.createFromObject(3, this, "AcDbDimStyleTableRecord");
        this.prefixText = (StringParameter) DxfParameterFactory.createFromObject(4, this, "AcDbDimStyleTableRecord");
        this.textStyleName = (StringParameter) DxfParameterFactory.createFromObject(5, this, "AcDbDimStyleTableRecord");
        this.arrowName = (StringParameter) DxfParameterFactory.createFromObject(6, this, "AcDbDimStyleTableRecord");
        this.arrowBlockName = (StringParameter) DxfParameterFactory.createFromObject(7, this, "AcDbDimStyleTableRecord");

        this.tolScale = (DoubleParameter) DxfParameterFactory.createFromObject(40, this, "AcDbDimStyleTableRecord");
        this.suffixScale = (DoubleParameter) DxfParameterFactory.createFromObject(41, this, "AcDbDimStyleTableRecord");
        this.centerMark = (DoubleParameter) DxfParameterFactory.createFromObject(42, this, "AcDbDimStyleTableRecord");
        this.dimOffset = (DoubleParameter) DxfParameterFactory.createFromObject(43, this, "AcDbDimStyleTableRecord");
        this.textOffset = (DoubleParameter) DxfParameterFactory.createFromObject(44, this, "AcDbDimStyleTableRecord");
        this.tolUpper = (DoubleParameter) DxfParameterFactory.createFromObject(45, this, "AcDbDimStyleTableRecord");
        this.extOffset = (DoubleParameter) DxfParameterFactory.createFromObject(46, this, "AcDbDimStyleTableRecord");
        this.measureScale = (DoubleParameter) DxfParameterFactory.createFromObject(47, this, "AcDbDimStyleTableRecord");
        this.dimLeaderGap = (DoubleParameter) DxfParameterFactory.createFromObject(48, this, "AcDbDimStyleTableRecord");
        this.extLineRef = (DoubleParameter) DxfParameterFactory.createFromObject(49, this, "AcDbDimStyleTableRecord");
        this.dimLineRef = (DoubleParameter) DxfParameterFactory.createFromObject(50, this, "AcDbDimStyleTableRecord");

        this.textStyleRef = (ShortParameter) DxfParameterFactory.createFromObject(69, this, "AcDbDimStyleTableRecord");
        this.dimSuffix = (DoubleParameter) DxfParameterFactory.createFromObject(140, this, "AcDbDimStyleTableRecord");
        this.arrowSize = (DoubleParameter) DxfParameterFactory.createFromObject(141, this, "AcDbDimStyleTableRecord");
        this.altMeasureScale = (DoubleParameter) DxfParameterFactory.createFromObject(142, this, "AcDbDimStyleTableRecord");
        this.scaleFactor = (DoubleParameter) DxfParameterFactory.createFromObject(143, this, "AcDbDimStyleTableRecord");
        this.altScale = (DoubleParameter) DxfParameterFactory.createFromObject(144, this, "AcDbDimStyleTableRecord");
        this.roundOff = (DoubleParameter) DxfParameterFactory.createFromObject(145, this, "AcDbDimStyleTableRecord");
        this.radialSize = (DoubleParameter) DxfParameterFactory.createFromObject(146, this, "AcDbDimStyleTableRecord");
        this.gapSize = (DoubleParameter) DxfParameterFactory.createFromObject(147, this, "AcDbDimStyleTableRecord");
        this.linearScale = (DoubleParameter) DxfParameterFactory.createFromObject(148, this, "AcDbDimStyleTableRecord");

        this.textRotation = (ShortParameter) DxfParameterFactory.createFromObject(71, this, "AcDbDimStyleTableRecord");
        this.altDecimal = (ShortParameter) DxfParameterFactory.createFromObject(72, this, "AcDbDimStyleTableRecord");
        // Codes 73 and 74 are built with createWithValue and an initial value of 1 instead of
        // createFromObject, so each one needs the explicit addEntry call that follows to be added
        // under AcDbDimStyleTableRecord; dropping that call leaves the parameter out of this
        // record's entries.
        this.lineSpacing = (ShortParameter) DxfParameterFactory.createWithValue(73, 1);
        this.addEntry("AcDbDimStyleTableRecord", this.lineSpacing);
        // Code 74 follows the same pattern as code 73: it starts at 1 and must be added by hand
        // with addEntry under the same subclass name.
        this.textMove = (ShortParameter) DxfParameterFactory.createWithValue(74, 1);
        this.addEntry("AcDbDimStyleTableRecord", this.textMove);
        this.textFill = (ShortParameter) DxfParameterFactory.createFromObject(75, this, "AcDbDimStyleTableRecord");
        this.arrowBlock = (ShortParameter) DxfParameterFactory.createFromObject(76, this, "AcDbDimStyleTableRecord");
        this.arrowBlock3 = (ShortParameter) DxfParameterFactory.createFromObject(77, this, "AcDbDimStyleTableRecord");
        this.angleUnit = (ShortParameter) DxfParameterFactory.createFromObject(78, this, "AcDbDimStyleTableRecord");
        this.textPlacement = (ShortParameter) DxfParameterFactory.createFromObject(79, this, "AcDbDimStyleTableRecord");
        this.colorTable = (IntegerParameter) DxfParameterFactory.createFromObject(90, this, "AcDbDimStyleTableRecord");
        this.textFlags = (ShortParameter) DxfParameterFactory.createFromObject(170, this, "AcDbDimStyleTableRecord");
        this.arrowFlags = (ShortParameter) DxfParameterFactory.createFromObject(171, this, "AcDbDimStyleTableRecord");
        this.textVertAlign = (ShortParameter) DxfParameterFactory.createFromObject(172, this, "AcDbDimStyleTableRecord");
        this.tolLower = (ShortParameter) DxfParameterFactory.createFromObject(173, this, "AcDbDimStyleTableRecord");
        this.leaderLength = (ShortParameter) DxfParameterFactory.createFromObject(174, this, "AcDbDimStyleTableRecord");
        this.arrowBlock2 = (ShortParameter) DxfParameterFactory.createFromObject(175, this, "AcDbDimStyleTableRecord");
        this.textColor = (ShortParameter) DxfParameterFactory.createFromObject(176, this, "AcDbDimStyleTableRecord");
        this.lineColor = (ShortParameter) DxfParameterFactory.createFromObject(177, this, "AcDbDimStyleTableRecord");
        this.extLineColor = (ShortParameter) DxfParameterFactory.createFromObject(178, this, "AcDbDimStyleTableRecord");
        this.fitFlags = (ShortParameter) DxfParameterFactory.createFromObject(179, this, "AcDbDimStyleTableRecord");
        this.dimSeparator = (ShortParameter) DxfParameterFactory.createFromObject(270, this, "AcDbDimStyleTableRecord");
        this.dimLineColor = (ShortParameter) DxfParameterFactory.createFromObject(271, this, "AcDbDimStyleTableRecord");
        this.arrowBlock4 = (ShortParameter) DxfParameterFactory.createFromObject(272, this, "AcDbDimStyleTableRecord");
        this.roundingMode = (ShortParameter) DxfParameterFactory.createFromObject(273, this, "AcDbDimStyleTableRecord");
        this.tickSize = (ShortParameter) DxfParameterFactory.createFromObject(274, this, "AcDbDimStyleTableRecord");
        this.textGap = (ShortParameter) DxfParameterFactory.createFromObject(275, this, "AcDbDimStyleTableRecord");
        this.lineWeight = (ShortParameter) DxfParameterFactory.createFromObject(276, this, "AcDbDimStyleTableRecord");
        this.altRounding = (ShortParameter) DxfParameterFactory.createFromObject(277, this, "AcDbDimStyleTableRecord");
        this.textHeight = (ShortParameter) DxfParameterFactory.createFromObject(278, this, "AcDbDimStyleTableRecord");
        this.textAlign = (ShortParameter) DxfParameterFactory.createFromObject(279, this, "AcDbDimStyleTableRecord");
        this.fitScale = (ShortParameter) DxfParameterFactory.createFromObject(280, this, "AcDbDimStyleTableRecord");
        this.tolPrecision = (ShortParameter) DxfParameterFactory.createFromObject(281, this, "AcDbDimStyleTableRecord");
        this.tolFormat = (ShortParameter) DxfParameterFactory.createFromObject(282, this, "AcDbDimStyleTableRecord");
        this.dimFit = (ShortParameter) DxfParameterFactory.createFromObject(283, this, "AcDbDimStyleTableRecord");
        this.dimDecimal = (ShortParameter) DxfParameterFactory.createFromObject(284, this, "AcDbDimStyleTableRecord");
        this.toleranceFormat = (ShortParameter) DxfParameterFactory.createFromObject(285, this, "AcDbDimStyleTableRecord");
        this.tolerancePrecision = (ShortParameter) DxfParameterFactory.createFromObject(286, this, "AcDbDimStyleTableRecord");
        this.tickWeight = (ShortParameter) DxfParameterFactory.createFromObject(287, this, "AcDbDimStyleTableRecord");
        this.zeroSuppress = (ShortParameter) DxfParameterFactory.createFromObject(288, this, "AcDbDimStyleTableRecord");
        this.heightScale = (ShortParameter) DxfParameterFactory.createFromObject(289, this, "AcDbDimStyleTableRecord");
        this.dimStyleRef = (BooleanParameter) DxfParameterFactory.createFromObject(290, this, "AcDbDimStyleTableRecord");
        this.handleRef = (BooleanParameter) DxfParameterFactory.createFromObject(295, this, "AcDbDimStyleTableRecord");
        this.dimPrefix = (StringParameter) DxfParameterFactory.createFromObject(340, this, "AcDbDimStyleTableRecord");
        this.altPrefix = (StringParameter) DxfParameterFactory.createFromObject(341, this, "AcDbDimStyleTableRecord");
        this.textSuffix = (StringParameter) DxfParameterFactory.createFromObject(342, this, "AcDbDimStyleTableRecord");
        this.textPrefix = (StringParameter) DxfParameterFactory.createFromObject(343, this, "AcDbDimStyleTableRecord");
        this.alternateSuffix = (StringParameter) DxfParameterFactory.createFromObject(344, this, "AcDbDimStyleTableRecord");
        // The parameters for codes 345, 346 and 347 are created but not kept in any field, so this
        // class has no accessor that reads or writes them.
        DxfParameterFactory.createFromObject(345, this, "AcDbDimStyleTableRecord");
        DxfParameterFactory.createFromObject(346, this, "AcDbDimStyleTableRecord");
        DxfParameterFactory.createFromObject(347, this, "AcDbDimStyleTableRecord");
        this.altTolerance = (ShortParameter) DxfParameterFactory.createFromObject(371, this, "AcDbDimStyleTableRecord");
        this.altTextPlace = (ShortParameter) DxfParameterFactory.createFromObject(372, this, "AcDbDimStyleTableRecord");
    }

    /**
     * Gets the name of dimension style.
     *
     * @return The name of dimension style.
     */
    public final StringParameter getDimStyleName() {
        // Returns the field's own object, not a copy, so changes made through it show up in this
        // record.
        return this.dimStyleName;
    }

    /**
     * Sets the name of dimension style.
     *
     * @param value
     *            The name of dimension style.
     */
    public final void setDimStyleName(StringParameter value) {
        // Replaces the whole code-105 object held by this field; the object made in the
        // constructor is not changed, and a null value is stored as is, so the getter then returns
        // null.
        this.dimStyleName = value;
    }

    /**
     * Gets the handle.
     *
     * @return The handle.
     */
    public final BooleanParameter getHandleRef() {
        // Code 295, returned as the field's own object.
        return this.handleRef;
    }

    /**
     * Sets the handle.
     *
     * @param value
     *            The handle.
     */
    public final void setHandleRef(BooleanParameter value) {
        // Replaces the code-295 object; the one made in the constructor is left unchanged, and
        // null is stored as is.
        this.handleRef = value;
    }

    /**
     * Gets the dimension style reference.
     *
     * @return The dimension style reference.
     */
    public final BooleanParameter getDimStyleRef() {
        // Code 290, returned as the field's own object.
        return this.dimStyleRef;
    }

    /**
     * Sets the dimension style reference.
     *
     * @param value
     *            The dimension style reference.
     */
    public final void setDimStyleRef(BooleanParameter value) {
        // Replaces the code-290 object; the one made in the constructor is left unchanged, and
        // null is stored as is.
        this.dimStyleRef = value;
    }

    /**
     * Gets the name of dimension text style.
     *
     * @return The name of dimension text style.
     */
    public final StringParameter getTextStyleName() {
        // Code 5, returned as the field's own object.
        return this.textStyleName;
    }

    /**
     * Sets the name of dimension text style.
     *
     * @param value
     *            The name of dimension text style.
     */
    public final void setTextStyleName(StringParameter value) {
        // Replaces the code-5 object; the one made in the constructor is left unchanged, and null
        // is stored as is.
        this.textStyleName = value;
    }

    /**
     * Gets the arrow name.
     *
     * @return The arrow name.
     */
    public final StringParameter getArrowName() {
        // Code 6, returned as the field's own object.
        return this.arrowName;
    }

    /**
     * Sets the arrow name.
     *
     * @param value
     *            The arrow name.
     */
    public final void setArrowName(StringParameter value) {
        // Replaces the code-6 object; the one made in the constructor is left unchanged, and null
        // is stored as is.
        this.arrowName = value;
    }

    /**
     * Gets the name of the arrow block.
     *
     * @return The name of the arrow block.
     */
    public final StringParameter getArrowBlockName() {
        // Code 7, returned as the field's own object.
        return this.arrowBlockName;
    }

    /**
     * Sets the name of the arrow block.
     *
     * @param value
     *            The name of the arrow block.
     */
    public final void setArrowBlockName(StringParameter value) {
        // Replaces the code-7 object; the one made in the constructor is left unchanged, and null
        // is stored as is.
        this.arrowBlockName = value;
    }

    /**
     * Gets the color table.
     *
     * @return The color table.
     */
    public final IntegerParameter getColorTable() {
        // Code 90, returned as the field's own object.
        return this.colorTable;
    }

    /**
     * Sets the color table.
     *
     * @param value
     *            The color table.
     */
    public final void setColorTable(IntegerParameter value) {
        // Replaces the code-90 object; the one made in the constructor is left unchanged, and null
        // is stored as is.
        this.colorTable = value;
    }

    /**
     * Gets the fit flags.
     *
     * @return The fit flags.
     */
    public final short getFitFlags() {
        // Code 179.
        return this.fitFlags.getValueOrDefault();
    }

    /**
     * Sets the fit flags.
     *
     * @param value
     *            The fit flags.
     */
    public final void setFitFlags(short value) {
        // The field is final, so this setter and the others like it only change the value inside
        // the parameter made in the constructor and never swap the object.
        this.fitFlags.setValue(value);
    }

    /**
     * Gets the text flags.
     *
     * @return The text flags.
     */
    public final short getTextFlags() {
        // Code 170.
        return this.textFlags.getValueOrDefault();
    }

    /**
     * Sets the text flags.
     *
     * @param value
     *            The text flags.
     */
    public final void setTextFlags(short value) {
        this.textFlags.setValue(value);
    }

    /**
     * Gets the arrow flags.
     *
     * @return The arrow flags.
     */
    public final short getArrowFlags() {
        // Code 171.
        return this.arrowFlags.getValueOrDefault();
    }

    /**
     * Sets the arrow flags.
     *
     * @param value
     *            The arrow flags.
     */
    public final void setArrowFlags(short value) {
        this.arrowFlags.setValue(value);
    }

    /**
     * Gets the scale factor.
     *
     * @return The scale factor.
     */
    public final double getScaleFactor() {
        // Code 143.
        return this.scaleFactor.getValueOrDefault();
    }

    /**
     * Sets the scale factor.
     *
     * @param value
     *            The scale factor.
     */
    public final void setScaleFactor(double value) {
        this.scaleFactor.setValue(value);
    }

    /**
     * Gets the linear scaling factor.
     *
     * @return The linear scaling factor.
     */
    public final double getLinearScale() {
        // Code 148.
        return this.linearScale.getValueOrDefault();
    }

    /**
     * Sets the linear scaling factor.
     *
     * @param value
     *            The linear scaling factor.
     */
    public final void setLinearScale(double value) {
        this.linearScale.setValue(value);
    }

    /**
     * Gets the tick size.
     *
     * @return The tick size.
     */
    public final short getTickSize() {
        // Code 274.
        return this.tickSize.getValueOrDefault();
    }

    /**
     * Sets the tick size.
     *
     * @param value
     *            The tick size.
     */
    public final void setTickSize(short value) {
        this.tickSize.setValue(value);
    }

    /**
     * Gets the tolerance precision.
     *
     * @return The tolerance precision.
     */
    public final short getTolerancePrecision() {
        // Code 286; getTolPrecision is a separate value on code 281.
        return this.tolerancePrecision.getValueOrDefault();
    }

    /**
     * Sets the tolerance precision.
     *
     * @param value
     *            The tolerance precision.
     */
    public final void setTolerancePrecision(short value) {
        this.tolerancePrecision.setValue(value);
    }

    /**
     * Gets the rounding mode.
     *
     * @return The rounding mode.
     */
    public final short getRoundingMode() {
        // Code 273.
        return this.roundingMode.getValueOrDefault();
    }

    /**
     * Sets the rounding mode.
     *
     * @param value
     *            The rounding mode.
     */
    public final void setRoundingMode(short value) {
        this.roundingMode.setValue(value);
    }

    /**
     * Gets the tolerance format.
     *
     * @return The tolerance format.
     */
    public final short getToleranceFormat() {
        // Code 285; getTolFormat is a separate value on code 282.
        return this.toleranceFormat.getValueOrDefault();
    }

    /**
     * Sets the tolerance format.
     *
     * @param value
     *            The tolerance format.
     */
    public final void setToleranceFormat(short value) {
        this.toleranceFormat.setValue(value);
    }

    /**
     * Gets the dimension text prefix.
     *
     * @return The dimension text prefix.
     */
    public final String getPrefixText() {
        // Code 4; getTextPrefix reads a separate value on code 343, and getDimPrefix another on
        // code 340.
        return this.prefixText.getValueOrDefault();
    }

    /**
     * Sets the dimension text prefix.
     *
     * @param value
     *            The dimension text prefix.
     */
    public final void setPrefixText(String value) {
        this.prefixText.setValue(value);
    }

    /**
     * Gets the suffix scale.
     *
     * @return The suffix scale.
     */
    public final double getSuffixScale() {
        // Code 41.
        return this.suffixScale.getValueOrDefault();
    }

    /**
     * Sets the suffix scale.
     *
     * @param value
     *            The suffix scale.
     */
    public final void setSuffixScale(double value) {
        this.suffixScale.setValue(value);
    }

    /**
     * Gets the height scale.
     *
     * @return The height scale.
     */
    public final short getHeightScale() {
        // Code 289.
        return this.heightScale.getValueOrDefault();
    }

    /**
     * Sets the height scale.
     *
     * @param value
     *            The height scale.
     */
    public final void setHeightScale(short value) {
        this.heightScale.setValue(value);
    }

    /**
     * Gets the text gap.
     *
     * @return The text gap.
     */
    public final short getTextGap() {
        // Code 275.
        return this.textGap.getValueOrDefault();
    }

    /**
     * Sets the text gap.
     *
     * @param value
     *            The text gap.
     */
    public final void setTextGap(short value) {
        this.textGap.setValue(value);
    }

    /**
     * Gets the dimension text placement.
     *
     * @return The dimension text placement.
     */
    public final short getTextPlacement() {
        // Code 79.
        return this.textPlacement.getValueOrDefault();
    }

    /**
     * Sets the dimension text placement.
     *
     * @param value
     *            The dimension text placement.
     */
    public final void setTextPlacement(short value) {
        this.textPlacement.setValue(value);
    }

    /**
     * Gets the dimension text suffix.
     *
     * @return The dimension text suffix.
     */
    public final String getTextSuffix() {
        // Code 342.
        return this.textSuffix.getValueOrDefault();
    }

    /**
     * Sets the dimension text suffix.
     *
     * @param value
     *            The dimension text suffix.
     */
    public final void setTextSuffix(String value) {
        this.textSuffix.setValue(value);
    }

    /**
     * Gets the dimension text prefix.
     *
     * @return The dimension text prefix.
     */
    public final String getTextPrefix() {
        // Code 343, distinct from the code-4 value behind getPrefixText.
        return this.textPrefix.getValueOrDefault();
    }

    /**
     * Sets the dimension text prefix.
     *
     * @param value
     *            The dimension text prefix.
     */
    public final void setTextPrefix(String value) {
        this.textPrefix.setValue(value);
    }

    /**
     * Gets the dimension alternate suffix.
     *
     * @return The dimension alternate suffix.
     */
    public final String getAlternateSuffix() {
        // Code 344; getSuffixAlt reads a separate value on code 3.
        return this.alternateSuffix.getValueOrDefault();
    }

    /**
     * Sets the dimension alternate suffix.
     *
     * @param value
     *            The dimension alternate suffix.
     */
    public final void setAlternateSuffix(String value) {
        this.alternateSuffix.setValue(value);
    }

    /**
     * Gets the arrow size.
     *
     * @return The arrow size.
     */
    public final double getArrowSize() {
        // Code 141.
        return this.arrowSize.getValueOrDefault();
    }

    /**
     * Sets the arrow size.
     *
     * @param value
     *            The arrow size.
     */
    public final void setArrowSize(double value) {
        this.arrowSize.setValue(value);
    }

    /**
     * Gets the color code for text.
     *
     * @return The color code for text.
     */
    public final short getTextColor() {
        // Code 176.
        return this.textColor.getValueOrDefault();
    }

    /**
     * Sets the color code for text.
     *
     * @param value
     *            The color code for text.
     */
    public final void setTextColor(short value) {
        this.textColor.setValue(value);
    }

    /**
     * Gets the color code for lines.
     *
     * @return The color code for lines.
     */
    public final short getLineColor() {
        // Code 177.
        return this.lineColor.getValueOrDefault();
    }

    /**
     * Sets the color code for lines.
     *
     * @param value
     *            The color code for lines.
     */
    public final void setLineColor(short value) {
        this.lineColor.setValue(value);
    }

    /**
     * Gets the color code for extension lines.
     *
     * @return The color code for extension lines.
     */
    public final short getExtLineColor() {
        // Code 178.
        return this.extLineColor.getValueOrDefault();
    }

    /**
     * Sets the color code for extension lines.
     *
     * @param value
     *            The color code for extension lines.
     */
    public final void setExtLineColor(short value) {
        this.extLineColor.setValue(value);
    }

    /**
     * Gets the color code for dimension lines.
     *
     * @return The color code for dimension lines.
     */
    public final short getDimLineColor() {
        // Code 271.
        return this.dimLineColor.getValueOrDefault();
    }

    /**
     * Sets the color code for dimension lines.
     *
     * @param value
     *            The color code for dimension lines.
     */
    public final void setDimLineColor(short value) {
        this.dimLineColor.setValue(value);
    }

    /**
     * Gets the extension line offset.
     *
     * @return The extension line offset.
     */
    public final double getExtOffset() {
        // Code 46.
        return this.extOffset.getValueOrDefault();
    }

    /**
     * Sets the extension line offset.
     *
     * @param value
     *            The extension line offset.
     */
    public final void setExtOffset(double value) {
        this.extOffset.setValue(value);
    }

    /**
     * Gets the dimension line offset.
     *
     * @return The dimension line offset.
     */
    public final double getDimOffset() {
        // Code 43.
        return this.dimOffset.getValueOrDefault();
    }

    /**
     * Sets the dimension line offset.
     *
     * @param value
     *            The dimension line offset.
     */
    public final void setDimOffset(double value) {
        this.dimOffset.setValue(value);
    }

    /**
     * Gets the text height.
     *
     * @return The text height.
     */
    public final short getTextHeight() {
        // Code 278, held as a short.
        return this.textHeight.getValueOrDefault();
    }

    /**
     * Sets the text height.
     *
     * @param value
     *            The text height.
     */
    public final void setTextHeight(short value) {
        this.textHeight.setValue(value);
    }

    /**
     * Gets the text offset.
     *
     * @return The text offset.
     */
    public final double getTextOffset() {
        // Code 44.
        return this.textOffset.getValueOrDefault();
    }

    /**
     * Sets the text offset.
     *
     * @param value
     *            The text offset.
     */
    public final void setTextOffset(double value) {
        this.textOffset.setValue(value);
    }

    /**
     * Gets the center mark.
     *
     * @return The center mark.
     */
    public final double getCenterMark() {
        // Code 42.
        return this.centerMark.getValueOrDefault();
    }

    /**
     * Sets the center mark.
     *
     * @param value
     *            The center mark.
     */
    public final void setCenterMark(double value) {
        this.centerMark.setValue(value);
    }

    /**
     * Gets the dimension tick lineweight.
     *
     * @return The dimension tick lineweight.
     */
    public final short getTickWeight() {
        // Code 287.
        return this.tickWeight.getValueOrDefault();
    }

    /**
     * Sets the dimension tick lineweight.
     *
     * @param value
     *            The dimension tick lineweight.
     */
    public final void setTickWeight(short value) {
        this.tickWeight.setValue(value);
    }

    /**
     * Gets the lineweight for dimension lines.
     *
     * @return The lineweight for dimension lines.
     */
    public final short getLineWeight() {
        // Code 276.
        return this.lineWeight.getValueOrDefault();
    }

    /**
     * Sets the lineweight for dimension lines.
     *
     * @param value
     *            The lineweight for dimension lines.
     */
    public final void setLineWeight(short value) {
        this.lineWeight.setValue(value);
    }

    /**
     * Gets the gap size.
     *
     * @return The gap size.
     */
    public final double getGapSize() {
        // Code 147.
        return this.gapSize.getValueOrDefault();
    }

    /**
     * Sets the gap size.
     *
     * @param value
     *            The gap size.
     */
    public final void setGapSize(double value) {
        this.gapSize.setValue(value);
    }

    /**
     * Gets the dimension text fit scale.
     *
     * @return The dimension text fit scale.
     */
    public final short getFitScale() {
        // Code 280.
        return this.fitScale.getValueOrDefault();
    }

    /**
     * Sets the dimension text fit scale.
     *
     * @param value
     *            The dimension text fit scale.
     */
    public final void setFitScale(short value) {
        this.fitScale.setValue(value);
    }

    /**
     * Gets the dimension alternate text prefix.
     *
     * @return The dimension alternate text prefix.
     */
    public final String getAltPrefix() {
        // Code 341.
        return this.altPrefix.getValueOrDefault();
    }

    /**
     * Sets the dimension alternate text prefix.
     *
     * @param value
     *            The dimension alternate text prefix.
     */
    public final void setAltPrefix(String value) {
        this.altPrefix.setValue(value);
    }

    /**
     * Gets the dimension alternate scale.
     *
     * @return The dimension alternate scale.
     */
    public final double getAltScale() {
        // Code 144.
        return this.altScale.getValueOrDefault();
    }

    /**
     * Sets the dimension alternate scale.
     *
     * @param value
     *            The dimension alternate scale.
     */
    public final void setAltScale(double value) {
        this.altScale.setValue(value);
    }

    /**
     * Gets the number of decimal places for alternate units.
     *
     * @return The number of decimal places for alternate units.
     */
    public final short getAltDecimal() {
        // Code 72.
        return this.altDecimal.getValueOrDefault();
    }

    /**
     * Sets the number of decimal places for alternate units.
     *
     * @param value
     *            The number of decimal places for alternate units.
     */
    public final void setAltDecimal(short value) {
        this.altDecimal.setValue(value);
    }

    /**
     * Gets the alternate rounding value.
     *
     * @return The alternate rounding value.
     */
    public final short getAltRounding() {
        // Code 277.
        return this.altRounding.getValueOrDefault();
    }

    /**
     * Sets the alternate rounding value.
     *
     * @param value
     *            The alternate rounding value.
     */
    public final void setAltRounding(short value) {
        this.altRounding.setValue(value);
    }

    /**
     * Gets the alternate tolerance value.
     *
     * @return The alternate tolerance value.
     */
    public final short getAltTolerance() {
        // Code 371.
        return this.altTolerance.getValueOrDefault();
    }

    /**
     * Sets the alternate tolerance value.
     *
     * @param value
     *            The alternate tolerance value.
     */
    public final void setAltTolerance(short value) {
        this.altTolerance.setValue(value);
    }

    /**
     * Gets the alternate text placement value.
     *
     * @return The alternate text placement value.
     */
    public final short getAltTextPlace() {
        // Code 372.
        return this.altTextPlace.getValueOrDefault();
    }

    /**
     * Sets the alternate text placement value.
     *
     * @param value
     *            The alternate text placement value.
     */
    public final void setAltTextPlace(short value) {
        this.altTextPlace.setValue(value);
    }

    /**
     * Gets the dimension alternate suffix.
     *
     * @return The dimension alternate suffix.
     */
    public final String getSuffixAlt() {
        // Code 3, distinct from the code-344 value behind getAlternateSuffix.
        return this.suffixAlt.getValueOrDefault();
    }

    /**
     * Sets the dimension alternate suffix.
     *
     * @param value
     *            The dimension alternate suffix.
     */
    public final void setSuffixAlt(String value) {
        this.suffixAlt.setValue(value);
    }

    /**
     * Gets the upper tolerance value.
     *
     * @return The upper tolerance value.
     */
    public final double getTolUpper() {
        // Code 45, held as a double.
        return this.tolUpper.getValueOrDefault();
    }

    /**
     * Sets the upper tolerance value.
     *
     * @param value
     *            The upper tolerance value.
     */
    public final void setTolUpper(double value) {
        this.tolUpper.setValue(value);
    }

    /**
     * Gets the lower tolerance value.
     *
     * @return The lower tolerance value.
     */
    public final short getTolLower() {
        // Code 173, held as a short while the upper value on code 45 is a double.
        return this.tolLower.getValueOrDefault();
    }

    /**
     * Sets the lower tolerance value.
     *
     * @param value
     *            The lower tolerance value.
     */
    public final void setTolLower(short value) {
        this.tolLower.setValue(value);
    }

    /**
     * Gets the dimension tolerance scale.
     *
     * @return The dimension tolerance scale.
     */
    public final double getTolScale() {
        // Code 40.
        return this.tolScale.getValueOrDefault();
    }

    /**
     * Sets the dimension tolerance scale.
     *
     * @param value
     *            The dimension tolerance scale.
     */
    public final void setTolScale(double value) {
        this.tolScale.setValue(value);
    }

    /**
     * Gets the tolerance precision.
     *
     * @return The tolerance precision.
     */
    public final short getTolPrecision() {
        // Code 281, distinct from the code-286 value behind getTolerancePrecision.
        return this.tolPrecision.getValueOrDefault();
    }

    /**
     * Sets the tolerance precision.
     *
     * @param value
     *            The tolerance precision.
     */
    public final void setTolPrecision(short value) {
        this.tolPrecision.setValue(value);
    }

    /**
     * Gets the tolerance format.
     *
     * @return The tolerance format.
     */
    public final short getTolFormat() {
        // Code 282, distinct from the code-285 value behind getToleranceFormat.
        return this.tolFormat.getValueOrDefault();
    }

    /**
     * Sets the tolerance format.
     *
     * @param value
     *            The tolerance format.
     */
    public final void setTolFormat(short value) {
        this.tolFormat.setValue(value);
    }

    /**
     * Gets the text fill.
     *
     * @return The text fill.
     */
    public final short getTextFill() {
        // Code 75.
        return this.textFill.getValueOrDefault();
    }

    /**
     * Sets the text fill.
     *
     * @param value
     *            The text fill.
     */
    public final void setTextFill(short value) {
        this.textFill.setValue(value);
    }

    /**
     * Gets the first arrow block.
     *
     * @return The first arrow block.
     */
    public final short getArrowBlock() {
        // Code 76; the four arrow block codes are not consecutive: 76, 175, 77 and 272.
        return this.arrowBlock.getValueOrDefault();
    }

    /**
     * Sets the first arrow block.
     *
     * @param value
     *            The first arrow block.
     */
    public final void setArrowBlock(short value) {
        this.arrowBlock.setValue(value);
    }

    /**
     * Gets the second arrow block.
     *
     * @return The second arrow block.
     */
    public final short getArrowBlock2() {
        // Code 175.
        return this.arrowBlock2.getValueOrDefault();
    }

    /**
     * Sets the second arrow block.
     *
     * @param value
     *            The second arrow block.
     */
    public final void setArrowBlock2(short value) {
        this.arrowBlock2.setValue(value);
    }

    /**
     * Gets the third arrow block.
     *
     * @return The third arrow block.
     */
    public final short getArrowBlock3() {
        // Code 77.
        return this.arrowBlock3.getValueOrDefault();
    }

    /**
     * Sets the third arrow block.
     *
     * @param value
     *            The third arrow block.
     */
    public final void setArrowBlock3(short value) {
        this.arrowBlock3.setValue(value);
    }

    /**
     * Gets the fourth arrow block.
     *
     * @return The fourth arrow block.
     */
    public final short getArrowBlock4() {
        // Code 272.
        return this.arrowBlock4.getValueOrDefault();
    }

    /**
     * Sets the fourth arrow block.
     *
     * @param value
     *            The fourth arrow block.
     */
    public final void setArrowBlock4(short value) {
        this.arrowBlock4.setValue(value);
    }

    /**
     * Gets the radial size.
     *
     * @return The radial size.
     */
    public final double getRadialSize() {
        // Code 146.
        return this.radialSize.getValueOrDefault();
    }

    /**
     * Sets the radial size.
     *
     * @param value
     *            The radial size.
     */
    public final void setRadialSize(double value) {
        this.radialSize.setValue(value);
    }

    /**
     * Gets the line spacing.
     *
     * @return The line spacing.
     */
    public final short getLineSpacing() {
        // Code 73 starts at 1 from the constructor rather than from the factory.
        return this.lineSpacing.getValueOrDefault();
    }

    /**
     * Sets the line spacing.
     *
     * @param value
     *            The line spacing.
     */
    public final void setLineSpacing(short value) {
        this.lineSpacing.setValue(value);
    }

    /**
     * Gets the leader length.
     *
     * @return The leader length.
     */
    public final short getLeaderLength() {
        // Code 174.
        return this.leaderLength.getValueOrDefault();
    }

    /**
     * Sets the leader length.
     *
     * @param value
     *            The leader length.
     */
    public final void setLeaderLength(short value) {
        this.leaderLength.setValue(value);
    }

    /**
     * Gets the dimension leader gap.
     *
     * @return The dimension leader gap.
     */
    public final double getDimLeaderGap() {
        // Code 48.
        return this.dimLeaderGap.getValueOrDefault();
    }

    /**
     * Sets the dimension leader gap.
     *
     * @param value
     *            The dimension leader gap.
     */
    public final void setDimLeaderGap(double value) {
        this.dimLeaderGap.setValue(value);
    }

    /**
     * Gets the extension line reference.
     *
     * @return The extension line reference.
     */
    public final DoubleParameter getExtLineRef() {
        // Code 49, returned as the field's own object.
        return this.extLineRef;
    }

    /**
     * Sets the extension line reference.
     *
     * @param value
     *            The extension line reference.
     */
    public final void setExtLineRef(DoubleParameter value) {
        // Replaces the code-49 object; the one made in the constructor is left unchanged, and null
        // is stored as is.
        this.extLineRef = value;
    }

    /**
     * Gets the dimension line reference.
     *
     * @return The dimension line reference.
     */
    public final DoubleParameter getDimLineRef() {
        // Code 50, returned as the field's own object.
        return this.dimLineRef;
    }

    /**
     * Sets the dimension line reference.
     *
     * @param value
     *            The dimension line reference.
     */
    public final void setDimLineRef(DoubleParameter value) {
        // Replaces the code-50 object; the one made in the constructor is left unchanged, and null
        // is stored as is.
        this.dimLineRef = value;
    }

    /**
     * Gets the referenced text style.
     *
     * @return The referenced text style.
     */
    public final ShortParameter getTextStyleRef() {
        // Code 69, returned as the field's own object.
        return this.textStyleRef;
    }

    /**
     * Sets the referenced text style.
     *
     * @param value
     *            The referenced text style.
     */
    public final void setTextStyleRef(ShortParameter value) {
        // Replaces the code-69 object; the one made in the constructor is left unchanged, and null
        // is stored as is.
        this.textStyleRef = value;
    }

    /**
     * Gets the text align.
     *
     * @return The text align.
     */
    public final short getTextAlign() {
        // Code 279.
        return this.textAlign.getValueOrDefault();
    }

    /**
     * Sets the text align.
     *
     * @param value
     *            The text align.
     */
    public final void setTextAlign(short value) {
        this.textAlign.setValue(value);
    }

    /**
     * Gets the text vertical align.
     *
     * @return The text vertical align.
     */
    public final short getTextVertAlign() {
        // Code 172.
        return this.textVertAlign.getValueOrDefault();
    }

    /**
     * Sets the text vertical align.
     *
     * @param value
     *            The text vertical align.
     */
    public final void setTextVertAlign(short value) {
        this.textVertAlign.setValue(value);
    }

    /**
     * Gets the text move.
     *
     * @return The text move.
     */
    public final short getTextMove() {
        // Code 74 starts at 1 from the constructor rather than from the factory.
        return this.textMove.getValueOrDefault();
    }

    /**
     * Sets the text move.
     *
     * @param value
     *            The text move.
     */
    public final void setTextMove(short value) {
        this.textMove.setValue(value);
    }

    /**
     * Gets the text rotation.
     *
     * @return The text rotation.
     */
    public final short getTextRotation() {
        // Code 71.
        return this.textRotation.getValueOrDefault();
    }

    /**
     * Sets the text rotation.
     *
     * @param value
     *            The text rotation.
     */
    public final void setTextRotation(short value) {
        this.textRotation.setValue(value);
    }

    /**
     * Gets the dimension fit.
     *
     * @return The dimension fit.
     */
    public final short getDimFit() {
        // Code 283.
        return this.dimFit.getValueOrDefault();
    }

    /**
     * Sets the dimension fit.
     *
     * @param value
     *            The dimension fit.
     */
    public final void setDimFit(short value) {
        this.dimFit.setValue(value);
    }

    /**
     * Gets the measure scale.
     *
     * @return The measure scale.
     */
    public final double getMeasureScale() {
        // Code 47.
        return this.measureScale.getValueOrDefault();
    }

    /**
     * Sets the measure scale.
     *
     * @param value
     *            The measure scale.
     */
    public final void setMeasureScale(double value) {
        this.measureScale.setValue(value);
    }

    /**
     * Gets the alternate measure scale.
     *
     * @return The alternate measure scale.
     */
    public final double getAltMeasureScale() {
        // Code 142.
        return this.altMeasureScale.getValueOrDefault();
    }

    /**
     * Sets the alternate measure scale.
     *
     * @param value
     *            The alternate measure scale.
     */
    public final void setAltMeasureScale(double value) {
        this.altMeasureScale.setValue(value);
    }

    /**
     * Gets the dimension roundoff.
     *
     * @return The dimension roundoff.
     */
    public final double getRoundOff() {
        // Code 145.
        return this.roundOff.getValueOrDefault();
    }

    /**
     * Sets the dimension roundoff.
     *
     * @param value
     *            The dimension roundoff.
     */
    public final void setRoundOff(double value) {
        this.roundOff.setValue(value);
    }

    /**
     * Gets the dimension prefix.
     *
     * @return The dimension prefix.
     */
    public final String getDimPrefix() {
        // Code 340, distinct from the code-4 and code-343 prefixes.
        return this.dimPrefix.getValueOrDefault();
    }

    /**
     * Sets the dimension prefix.
     *
     * @param value
     *            The dimension prefix.
     */
    public final void setDimPrefix(String value) {
        this.dimPrefix.setValue(value);
    }

    /**
     * Gets the dimension suffix.
     *
     * @return The dimension suffix.
     */
    public final double getDimSuffix() {
        // Code 140, held as a double.
        return this.dimSuffix.getValueOrDefault();
    }

    /**
     * Sets the dimension suffix.
     *
     * @param value
     *            The dimension suffix.
     */
    public final void setDimSuffix(double value) {
        this.dimSuffix.setValue(value);
    }

    /**
     * Gets the dimension decimal.
     *
     * @return The dimension decimal.
     */
    public final short getDimDecimal() {
        // Code 284.
        return this.dimDecimal.getValueOrDefault();
    }

    /**
     * Sets the dimension decimal.
     *
     * @param value
     *            The dimension decimal.
     */
    public final void setDimDecimal(short value) {
        this.dimDecimal.setValue(value);
    }

    /**
     * Gets the dimension separator.
     *
     * @return The dimension separator.
     */
    public final short getDimSeparator() {
        // Code 270.
        return this.dimSeparator.getValueOrDefault();
    }

    /**
     * Sets the dimension separator.
     *
     * @param value
     *            The dimension separator.
     */
    public final void setDimSeparator(short value) {
        this.dimSeparator.setValue(value);
    }

    /**
     * Gets the dimension zero suppression.
     *
     * @return The dimension zero suppression.
     */
    public final short getZeroSuppress() {
        // Code 288.
        return this.zeroSuppress.getValueOrDefault();
    }

    /**
     * Sets the dimension zero suppression.
     *
     * @param value
     *            The dimension zero suppression.
     */
    public final void setZeroSuppress(short value) {
        this.zeroSuppress.setValue(value);
    }

    /**
     * Gets the angle unit.
     *
     * @return The angle unit.
     */
    public final short getAngleUnit() {
        // Code 78.
        return this.angleUnit.getValueOrDefault();
    }

    /**
     * Sets the angle unit.
     *
     * @param value
     *            The angle unit.
     */
    public final void setAngleUnit(short value) {
        this.angleUnit.setValue(value);
    }

    /**
     * Gets the angle format.
     *
     * @return The angle format.
     */
    public final short getAngleFormat() {
        // Code 70.
        return this.angleFormat.getValueOrDefault();
    }

    /**
     * Sets the angle format.
     *
     * @param value
     *            The angle format.
     */
    public final void setAngleFormat(short value) {
        this.angleFormat.setValue(value);
    }

    /**
     * Gets the angle suffix.
     *
     * @return The angle suffix.
     */
    public final String getAngleSuffix() {
        // Code 2 of the AcDbDimStyleTableRecord group.
        return this.angleSuffix.getValueOrDefault();
    }

    /**
     * Sets the angle suffix.
     *
     * @param value
     *            The angle suffix.
     */
    public final void setAngleSuffix(String value) {
        this.angleSuffix.setValue(value);
    }

    /**
     *
     * The line spacing parameter.
     */
    public final ShortParameter getLineSpacingProperty() {
        // Returns the same code-73 object that getLineSpacing and setLineSpacing use, so a value
        // set through either route is seen by the other.
        return this.lineSpacing;
    }
}
