/*
 * Holds the settings of a multileader style object as DXF parameter objects bound to the subclass
 * name AcDbMLeaderStyle. The constructor sets the type code, then asks DxfParameterFactory for one
 * parameter per group code, passing this object and the subclass name. Most results are kept in
 * final fields; several codes are created without a field and have no accessor here. Each typed
 * getter returns its parameter's value or default, and each setter stores a new value into the
 * same parameter object. The exception is overrideBlockAttributes, whose accessors expose and
 * replace the parameter object itself.
 */
package com.belvovio.viewer.internal.cad.dxf.entities;

import com.belvovio.viewer.internal.cad.internal.properties.BooleanParameter;
import com.belvovio.viewer.internal.cad.internal.properties.DoubleParameter;
import com.belvovio.viewer.internal.cad.internal.properties.DxfParameterFactory;
import com.belvovio.viewer.internal.cad.internal.properties.IntegerParameter;
import com.belvovio.viewer.internal.cad.internal.properties.ShortParameter;
import com.belvovio.viewer.internal.cad.internal.properties.StringParameter;

public class MultiLeaderStyle extends DwgCompositeObject
{
    /**
     * Bound to group 3; like the other final parameter fields it is assigned once in the
     * constructor, and its setter only changes the stored value.
     */
    private final StringParameter description;
    /**
     * Bound to group 173.
     */
    private final ShortParameter alignment;
    /**
     * Bound to group 340, the same code MLine uses for its style handle.
     */
    private final StringParameter styleHandle;

    /**
     * Bound to group 5 here, not group 2 as in MLine.
     */
    private final StringParameter styleName;

    /**
     * Bound to group 179.
     */
    private final ShortParameter contentType;

    /**
     * landingGapMode, textFrame and textAngle use groups 170, 171 and 172 respectively, all as
     * short parameters.
     */
    private final ShortParameter landingGapMode;
    private final ShortParameter textFrame;
    private final ShortParameter textAngle;

    /**
     * Group 90, held as an integer parameter rather than a short.
     */
    private final IntegerParameter segmentCount;

    /**
     * Group 41.
     */
    private final DoubleParameter blockScale;

    /**
     * Group 91.
     */
    private final IntegerParameter leaderPointCount;

    /**
     * Group 92.
     */
    private final IntegerParameter maxLeaderPoints;

    /**
     * Group 290; the boolean parameters here all use codes in the 290s.
     */
    private final BooleanParameter annotative;

    /**
     * landingDistance, hasLanding and doglegLength use groups 42, 291 and 43.
     */
    private final DoubleParameter landingDistance;
    private final BooleanParameter hasLanding;
    private final DoubleParameter doglegLength;

    /**
     * Group 341.
     */
    private final StringParameter blockContentHandle;

    /**
     * scaleFactor uses group 44 and blockTemplate uses group 342.
     */
    private final DoubleParameter scaleFactor;
    private final StringParameter blockTemplate;

    /**
     * textLeft and textRight use groups 174 and 178, and textTop and textBottom use 175 and 176,
     * so right does not take the code after left.
     */
    private final ShortParameter textLeft;
    private final ShortParameter textRight;
    private final ShortParameter textTop;

    private final ShortParameter textBottom;

    /**
     * Group 93.
     */
    private final IntegerParameter maxLeaderCount;

    /**
     * Group 292.
     */
    private final BooleanParameter blockConnectionEnabled;

    /**
     * Group 94.
     */
    private final IntegerParameter leaderLineType;

    /**
     * Groups 293 and 294 respectively.
     */
    private final BooleanParameter textDirectionLeft;
    private final BooleanParameter textDirectionRight;

    /**
     * Group 177.
     */
    private final ShortParameter textAlignmentLeft;

    /**
     * Groups 271, 272 and 273 respectively.
     */
    private final ShortParameter textAttachmentType;
    private final ShortParameter textAttachmentDirection;
    private final ShortParameter textBottomAttachment;
    /**
     * Group 298; it is the only parameter field that is not final, because its setter replaces the
     * whole parameter object.
     */
    private BooleanParameter overrideBlockAttributes;

    /**
     * Returns the parameter object, not its boolean value, so callers read or change the value
     * through it.
     */
    public final BooleanParameter getOverrideBlockAttributes()
    {
        return overrideBlockAttributes;
    }

    /**
     * Swaps in a parameter supplied by the caller; the replacement does not pass through
     * DxfParameterFactory here, and a null argument is stored as is.
     */
    public final void setOverrideBlockAttributes(final BooleanParameter value)
    {
        overrideBlockAttributes = value;
    }


    /**
     * Like each typed getter here, returns the value stored in the parameter, or that parameter's
     * default when none has been set.
     */
    public final short getTextBottomAttachment()
    {
        return this.textBottomAttachment.getValueOrDefault();
    }

    /**
     * Like each typed setter, writes into the existing parameter object instead of replacing it,
     * so the binding made in the constructor stays in place.
     */
    public final void setTextBottomAttachment(final short value)
    {
        this.textBottomAttachment.setValue(value);
    }

    public final short getTextAttachmentDirection()
    {
        return this.textAttachmentDirection.getValueOrDefault();
    }

    public final void setTextAttachmentDirection(final short value)
    {
        this.textAttachmentDirection.setValue(value);
    }

    public final short getTextAttachmentType()
    {
        return this.textAttachmentType.getValueOrDefault();
    }

    public final void setTextAttachmentType(final short value)
    {
        this.textAttachmentType.setValue(value);
    }


    public final short getTextAlignmentLeft()
    {
        return this.textAlignmentLeft.getValueOrDefault();
    }

    public final void setTextAlignmentLeft(final short value)
    {
        this.textAlignmentLeft.setValue(value);
    }


    /**
     * Reads group 44, a separate parameter from the group 41 value returned by getBlockScale.
     */
    public final double getScaleFactor()
    {
        return this.scaleFactor.getValueOrDefault();
    }

    public final void setScaleFactor(final double value)
    {
        this.scaleFactor.setValue(value);
    }


    public final String getBlockTemplate()
    {
        return this.blockTemplate.getValueOrDefault();
    }

    public final void setBlockTemplate(final String value)
    {
        this.blockTemplate.setValue(value);
    }

    /**
     * Returns the group 341 handle string as stored; no lookup of the referenced object happens
     * here.
     */
    public final String getBlockContentHandle()
    {
        return this.blockContentHandle.getValueOrDefault();
    }

    public final void setBlockContentHandle(final String value)
    {
        this.blockContentHandle.setValue(value);
    }


    /**
     * Boolean value of group 291, or its default.
     */
    public final boolean getHasLanding()
    {
        return this.hasLanding.getValueOrDefault();
    }

    public final void setHasLanding(final boolean value)
    {
        this.hasLanding.setValue(value);
    }

    public final double getDoglegLength()
    {
        return this.doglegLength.getValueOrDefault();
    }

    public final void setDoglegLength(final double value)
    {
        this.doglegLength.setValue(value);
    }

    public final double getLandingDistance()
    {
        return this.landingDistance.getValueOrDefault();
    }

    public final void setLandingDistance(final double value)
    {
        this.landingDistance.setValue(value);
    }


    public final boolean getTextDirectionLeft()
    {
        return this.textDirectionLeft.getValueOrDefault();
    }

    public final void setTextDirectionLeft(final boolean value)
    {
        this.textDirectionLeft.setValue(value);
    }


    public final boolean getTextDirectionRight()
    {
        return this.textDirectionRight.getValueOrDefault();
    }

    public final void setTextDirectionRight(final boolean value)
    {
        this.textDirectionRight.setValue(value);
    }


    /**
     * Integer value of group 94.
     */
    public final int getLeaderLineType()
    {
        return this.leaderLineType.getValueOrDefault();
    }

    public final void setLeaderLineType(final int value)
    {
        this.leaderLineType.setValue(value);
    }


    public final boolean getBlockConnectionEnabled()
    {
        return this.blockConnectionEnabled.getValueOrDefault();
    }

    public final void setBlockConnectionEnabled(final boolean value)
    {
        this.blockConnectionEnabled.setValue(value);
    }


    public final int getMaxLeaderCount()
    {
        return this.maxLeaderCount.getValueOrDefault();
    }

    public final void setMaxLeaderCount(final int value)
    {
        this.maxLeaderCount.setValue(value);
    }


    public final short getTextBottom()
    {
        return this.textBottom.getValueOrDefault();
    }

    public final void setTextBottom(final short value)
    {
        this.textBottom.setValue(value);
    }


    public final short getTextTop()
    {
        return this.textTop.getValueOrDefault();
    }

    public final void setTextTop(final short value)
    {
        this.textTop.setValue(value);
    }


    public final short getTextRight()
    {
        return this.textRight.getValueOrDefault();
    }

    public final void setTextRight(final short value)
    {
        this.textRight.setValue(value);
    }


    public final short getTextLeft()
    {
        return this.textLeft.getValueOrDefault();
    }

    public final void setTextLeft(final short value)
    {
        this.textLeft.setValue(value);
    }


    public final int getMaxLeaderPoints()
    {
        return this.maxLeaderPoints.getValueOrDefault();
    }

    public final void setMaxLeaderPoints(final int value)
    {
        this.maxLeaderPoints.setValue(value);
    }


    /**
     * Reads group 290 through the same parameter that setAnnotative writes.
     */
    public final boolean getAnnotative()
    {
        return annotative.getValueOrDefault();
    }

    public final void setAnnotative(final boolean propertyValue)
    {
        annotative.setValue(propertyValue);
    }


    public final int getLeaderPointCount()
    {
        return this.leaderPointCount.getValueOrDefault();
    }

    public final void setLeaderPointCount(final int value)
    {
        this.leaderPointCount.setValue(value);
    }

    /**
     * Group 90 value; it is stored apart from the group 91 and 92 counts, and none of them is
     * derived from another.
     */
    public final int getSegmentCount()
    {
        return this.segmentCount.getValueOrDefault();
    }

    public final void setSegmentCount(final int value)
    {
        this.segmentCount.setValue(value);
    }

    public final double getBlockScale()
    {
        return blockScale.getValueOrDefault();
    }

    public final void setBlockScale(final double value)
    {
        blockScale.setValue(value);
    }


    /**
     * Short value of group 170.
     */
    public final short getLandingGapMode()
    {

        return this.landingGapMode.getValueOrDefault();
    }

    public final void setLandingGapMode(final short value)
    {

        this.landingGapMode.setValue(value);

    }

    public final short getTextFrame()
    {
        return this.textFrame.getValueOrDefault();
    }

    public final void setTextFrame(final short value)
    {

        this.textFrame.setValue(value);
    }


    public final short getTextAngle()
    {

        return this.textAngle.getValueOrDefault();
    }

    public final void setTextAngle(final short value)
    {

        this.textAngle.setValue(value);
    }

    public final String getDescription()
    {

        return this.description.getValueOrDefault();
    }

    public final void setDescription(final String value)
    {

        this.description.setValue(value);
    }

    public final short getAlignment()
    {

        return this.alignment.getValueOrDefault();
    }

    public final void setAlignment(final short value)
    {

        this.alignment.setValue(value);
    }


    /**
     * Group 340 handle string, or its default.
     */
    public final String getStyleHandle()
    {

        return styleHandle.getValueOrDefault();
    }

    public final void setStyleHandle(final String value)
    {

        styleHandle.setValue(value);
    }

    /**
     * Group 5 string, or its default.
     */
    public final String getStyleName()
    {

        return styleName.getValueOrDefault();
    }

    public final void setStyleName(final String value)
    {
        styleName.setValue(value);
    }


    /**
     * Every factory call passes this object and the subclass name, so each parameter is tied to
     * this style; setTypeCode runs first, before any parameter is created.
     */
    public MultiLeaderStyle() {

        setTypeCode(93);


        // Each cast assumes the factory returns the parameter type that matches the code; a
        // mismatch throws ClassCastException while the style is being built.
        this.styleName = (StringParameter) DxfParameterFactory.createFromObject(5, this, "AcDbMLeaderStyle");

        this.contentType = (ShortParameter) DxfParameterFactory.createFromObject(179, this, "AcDbMLeaderStyle");

        this.landingGapMode = (ShortParameter) DxfParameterFactory.createFromObject(170, this, "AcDbMLeaderStyle");
        this.textFrame = (ShortParameter) DxfParameterFactory.createFromObject(171, this, "AcDbMLeaderStyle");
        this.textAngle = (ShortParameter) DxfParameterFactory.createFromObject(172, this, "AcDbMLeaderStyle");

        this.segmentCount = (IntegerParameter) DxfParameterFactory.createFromObject(90, this, "AcDbMLeaderStyle");

        // The result for group 40 is not kept, so no accessor here reads or writes it; the same
        // holds for 300, 45, 297, 46, 343, 47, 49, 140, 141, 142, 295, 296 and 143 below.
        DxfParameterFactory.createFromObject(40, this, "AcDbMLeaderStyle");

        this.blockScale = (DoubleParameter) DxfParameterFactory.createFromObject(41, this, "AcDbMLeaderStyle");
        this.alignment = (ShortParameter) DxfParameterFactory.createFromObject(173, this, "AcDbMLeaderStyle");
        this.leaderPointCount = (IntegerParameter) DxfParameterFactory.createFromObject(91, this, "AcDbMLeaderStyle");
        this.styleHandle = (StringParameter) DxfParameterFactory.createFromObject(340, this, "AcDbMLeaderStyle");

        this.maxLeaderPoints = (IntegerParameter) DxfParameterFactory.createFromObject(92, this, "AcDbMLeaderStyle");
        this.annotative = (BooleanParameter) DxfParameterFactory.createFromObject(290, this, "AcDbMLeaderStyle");

        this.landingDistance = (DoubleParameter) DxfParameterFactory.createFromObject(42, this, "AcDbMLeaderStyle");

        this.hasLanding = (BooleanParameter) DxfParameterFactory.createFromObject(291, this, "AcDbMLeaderStyle");

        this.doglegLength = (DoubleParameter) DxfParameterFactory.createFromObject(43, this, "AcDbMLeaderStyle");

        this.description = (StringParameter) DxfParameterFactory.createFromObject(3, this, "AcDbMLeaderStyle");

        this.blockContentHandle = (StringParameter) DxfParameterFactory.createFromObject(341, this, "AcDbMLeaderStyle");
        this.scaleFactor = (DoubleParameter) DxfParameterFactory.createFromObject(44, this, "AcDbMLeaderStyle");
        // Group 300 is created without a field, like group 40.
        DxfParameterFactory.createFromObject(300, this, "AcDbMLeaderStyle");

        this.blockTemplate = (StringParameter) DxfParameterFactory.createFromObject(342, this, "AcDbMLeaderStyle");
        this.textLeft = (ShortParameter) DxfParameterFactory.createFromObject(174, this, "AcDbMLeaderStyle");
        this.textRight = (ShortParameter) DxfParameterFactory.createFromObject(178, this, "AcDbMLeaderStyle");
        this.textTop = (ShortParameter) DxfParameterFactory.createFromObject(175, this, "AcDbMLeaderStyle");
        this.textBottom = (ShortParameter) DxfParameterFactory.createFromObject(176, this, "AcDbMLeaderStyle");

        this.maxLeaderCount = (IntegerParameter) DxfParameterFactory.createFromObject(93, this, "AcDbMLeaderStyle");

        DxfParameterFactory.createFromObject(45, this, "AcDbMLeaderStyle");

        this.blockConnectionEnabled = (BooleanParameter) DxfParameterFactory.createFromObject(292, this, "AcDbMLeaderStyle");

        // Groups 297, 46 and 343 are likewise created without fields.
        DxfParameterFactory.createFromObject(297, this, "AcDbMLeaderStyle");
        DxfParameterFactory.createFromObject(46, this, "AcDbMLeaderStyle");
        DxfParameterFactory.createFromObject(343, this, "AcDbMLeaderStyle");
        this.leaderLineType = (IntegerParameter) DxfParameterFactory.createFromObject(94, this, "AcDbMLeaderStyle");

        // Groups 47, 49 and 140 are created without fields.
        DxfParameterFactory.createFromObject(47, this, "AcDbMLeaderStyle");
        DxfParameterFactory.createFromObject(49, this, "AcDbMLeaderStyle");
        DxfParameterFactory.createFromObject(140, this, "AcDbMLeaderStyle");
        this.textDirectionLeft = (BooleanParameter) DxfParameterFactory.createFromObject(293, this, "AcDbMLeaderStyle");

        DxfParameterFactory.createFromObject(141, this, "AcDbMLeaderStyle");
        this.textDirectionRight = (BooleanParameter) DxfParameterFactory.createFromObject(294, this, "AcDbMLeaderStyle");

        this.textAlignmentLeft = (ShortParameter) DxfParameterFactory.createFromObject(177, this, "AcDbMLeaderStyle");
        DxfParameterFactory.createFromObject(142, this, "AcDbMLeaderStyle");

        // Groups 295, 296 and 143 are created without fields.
        DxfParameterFactory.createFromObject(295, this, "AcDbMLeaderStyle");
        DxfParameterFactory.createFromObject(296, this, "AcDbMLeaderStyle");
        DxfParameterFactory.createFromObject(143, this, "AcDbMLeaderStyle");
        this.textAttachmentType = (ShortParameter) DxfParameterFactory.createFromObject(271, this, "AcDbMLeaderStyle");
        this.textAttachmentDirection = (ShortParameter) DxfParameterFactory.createFromObject(272, this, "AcDbMLeaderStyle");
        this.textBottomAttachment = (ShortParameter) DxfParameterFactory.createFromObject(273, this, "AcDbMLeaderStyle");

        // After construction, the setter can still replace this parameter, unlike every final
        // field above.
        this.overrideBlockAttributes = (BooleanParameter) DxfParameterFactory.createFromObject(298, this, "AcDbMLeaderStyle");
    }
}
