/*
 * Holds the typed values of one object whose subclass name is "AcDbMLeaderStyle" and writes them
 * out through a DWG object writer. The constructor sets the type code, then creates all 44 values
 * from DataValueFactory, each keyed by a number, tied to this object and tagged with the subclass
 * name, and casts each to the value type its field declares. The getters and setters hand out and
 * replace those value objects directly, with no copying, null checks or validation, so callers
 * edit the same objects that are later written. writeProperties writes the inherited base
 * properties first, then the subclass name under "100", then every style value in one fixed order,
 * and ends with the inherited trailing value.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.SecureRandom2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.BooleanValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DataValueFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DoubleValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.IntegerValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.ShortValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.StringValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf.DwgObjectWriter;

/**
 * This class represents a multi-leader style in a CAD image.
 */
public class MLeaderStyleObject extends CadEntity {

    /**
     * Each field holds a value object made in the constructor; its declared type (ShortValue,
     * IntegerValue, DoubleValue, StringValue or BooleanValue) must match what the factory returns
     * for the number it is created with, or the cast in the constructor throws ClassCastException
     * and no instance is built.
     */
    private ShortValue contentType;
    private ShortValue leaderType;
    private ShortValue leaderLineColor;
    private IntegerValue maxLeaderPoints;
    private DoubleValue arrowheadSize;
    private DoubleValue landingGap;
    private ShortValue textAttachmentType;
    private IntegerValue leaderLineCount;
    /**
     * Fields named as handles are StringValue objects like the other string fields; nothing in
     * this class looks a handle up or checks that it names an existing object, it is only stored
     * and written.
     */
    private StringValue textStyleHandle;
    private IntegerValue contentFlags;
    private BooleanValue landingEnabled;
    private DoubleValue doglegLength;
    private BooleanValue doglegEnabled;
    private DoubleValue blockScale;
    private StringValue lineTypeHandle;
    private StringValue arrowheadHandle;
    private DoubleValue textAngle;
    private StringValue blockContentHandle;
    private StringValue blockHandle;
    private ShortValue textLeftAttachment;
    private ShortValue textRightAttachment;
    private ShortValue textTopAttachment;
    private ShortValue textBottomAttachment;
    /**
     * blockConnectionType is an IntegerValue while the text attachment fields around it are
     * ShortValue, so the compiler rejects passing one kind of value to the other's setter.
     */
    private IntegerValue blockConnectionType;
    private DoubleValue landingDistance;
    private BooleanValue textFrameEnabled;
    private BooleanValue scaleEnabled;
    private DoubleValue textHeightScale;
    private StringValue textStyleLeaderHandle;
    private IntegerValue textOverrideType;
    private DoubleValue blockScaleFactor;
    private DoubleValue dimensionScale;
    private DoubleValue overallScale;
    private BooleanValue textDirectionEnabled;
    private DoubleValue breakGapSize;
    private BooleanValue textFrameDisplay;
    private ShortValue textAlignment;
    private DoubleValue scaleFactor;
    /**
     * The boolean fields are BooleanValue objects, not primitives, so their state lives in the
     * value object and is shared if the same object is passed to two setters or kept by a caller
     * after a get.
     */
    private BooleanValue annotativeEnabled;
    private BooleanValue textFillEnabled;
    private DoubleValue textFillScale;
    private ShortValue textBackgroundType;
    private ShortValue textMaskType;
    private ShortValue textOrderType;


    /**
     * Creates every value up front, so writeProperties never meets a field the constructor left
     * unset; a field becomes null only if a setter is later called with null.
     */
    public MLeaderStyleObject() {

        // The type code is set before any value is created, so it is already in place when this
        // object is passed to the factory in each of the calls below.
        this.setTypeCode(24);

        // Content type
        contentType = (ShortValue) DataValueFactory.create(170, this, "AcDbMLeaderStyle");
        // Leader type
        leaderType = (ShortValue) DataValueFactory.create(171, this, "AcDbMLeaderStyle");
        // Leader line color
        leaderLineColor = (ShortValue) DataValueFactory.create(172, this, "AcDbMLeaderStyle");
        // Maximum leader points
        maxLeaderPoints = (IntegerValue) DataValueFactory.create(90, this, "AcDbMLeaderStyle");
        // Arrowhead size
        arrowheadSize = (DoubleValue) DataValueFactory.create(40, this, "AcDbMLeaderStyle");
        // Landing gap size
        landingGap = (DoubleValue) DataValueFactory.create(41, this, "AcDbMLeaderStyle");
        // Text attachment type
        textAttachmentType = (ShortValue) DataValueFactory.create(173, this, "AcDbMLeaderStyle");
        // Leader line count
        leaderLineCount = (IntegerValue) DataValueFactory.create(91, this, "AcDbMLeaderStyle");
        // Text style handle
        textStyleHandle = (StringValue) DataValueFactory.create(340, this, "AcDbMLeaderStyle");
        // Content flags
        contentFlags = (IntegerValue) DataValueFactory.create(92, this, "AcDbMLeaderStyle");
        // Landing enabled
        landingEnabled = (BooleanValue) DataValueFactory.create(290, this, "AcDbMLeaderStyle");
        // Dogleg length size
        doglegLength = (DoubleValue) DataValueFactory.create(42, this, "AcDbMLeaderStyle");
        // Dogleg enabled
        doglegEnabled = (BooleanValue) DataValueFactory.create(291, this, "AcDbMLeaderStyle");
        // Block scale size
        blockScale = (DoubleValue) DataValueFactory.create(43, this, "AcDbMLeaderStyle");
        // Line type handle
        lineTypeHandle = (StringValue) DataValueFactory.create(3, this, "AcDbMLeaderStyle");
        // Arrowhead handle
        arrowheadHandle = (StringValue) DataValueFactory.create(341, this, "AcDbMLeaderStyle");
        // Text angle size
        textAngle = (DoubleValue) DataValueFactory.create(44, this, "AcDbMLeaderStyle");
        // Block content handle
        blockContentHandle = (StringValue) DataValueFactory.create(300, this, "AcDbMLeaderStyle");
        // Block handle
        blockHandle = (StringValue) DataValueFactory.create(342, this, "AcDbMLeaderStyle");
        // Text left attachment type
        textLeftAttachment = (ShortValue) DataValueFactory.create(174, this, "AcDbMLeaderStyle");
        // Text right attachment type
        textRightAttachment = (ShortValue) DataValueFactory.create(175, this, "AcDbMLeaderStyle");
        // Text top attachment type
        textTopAttachment = (ShortValue) DataValueFactory.create(176, this, "AcDbMLeaderStyle");
        // Text bottom attachment type
        textBottomAttachment = (ShortValue) DataValueFactory.create(178, this, "AcDbMLeaderStyle");
        // Block connection type
        blockConnectionType = (IntegerValue) DataValueFactory.create(93, this, "AcDbMLeaderStyle");
        // Landing distance size
        landingDistance = (DoubleValue) DataValueFactory.create(45, this, "AcDbMLeaderStyle");
        // Text frame enabled
        textFrameEnabled = (BooleanValue) DataValueFactory.create(292, this, "AcDbMLeaderStyle");
        // Scale enabled
        scaleEnabled = (BooleanValue) DataValueFactory.create(297, this, "AcDbMLeaderStyle");
        // Text height scale size
        textHeightScale = (DoubleValue) DataValueFactory.create(46, this, "AcDbMLeaderStyle");
        // Text style leader handle
        textStyleLeaderHandle = (StringValue) DataValueFactory.create(343, this, "AcDbMLeaderStyle");
        // Text override type
        textOverrideType = (IntegerValue) DataValueFactory.create(94, this, "AcDbMLeaderStyle");
        // Block scale factor size
        blockScaleFactor = (DoubleValue) DataValueFactory.create(47, this, "AcDbMLeaderStyle");
        // Dimension scale size
        dimensionScale = (DoubleValue) DataValueFactory.create(49, this, "AcDbMLeaderStyle");
        // Overall scale size
        overallScale = (DoubleValue) DataValueFactory.create(140, this, "AcDbMLeaderStyle");
        // Text direction enabled
        textDirectionEnabled = (BooleanValue) DataValueFactory.create(293, this, "AcDbMLeaderStyle");
        // Break gap size
        breakGapSize = (DoubleValue) DataValueFactory.create(141, this, "AcDbMLeaderStyle");
        // Text frame display enabled
        textFrameDisplay = (BooleanValue) DataValueFactory.create(294, this, "AcDbMLeaderStyle");
        // Text alignment
        textAlignment = (ShortValue) DataValueFactory.create(177, this, "AcDbMLeaderStyle");
        // Scale factor size
        scaleFactor = (DoubleValue) DataValueFactory.create(142, this, "AcDbMLeaderStyle");
        // Annotative enabled
        annotativeEnabled = (BooleanValue) DataValueFactory.create(295, this, "AcDbMLeaderStyle");
        // Text fill enabled
        textFillEnabled = (BooleanValue) DataValueFactory.create(296, this, "AcDbMLeaderStyle");
        // Text fill scale size
        textFillScale = (DoubleValue) DataValueFactory.create(143, this, "AcDbMLeaderStyle");
        // Text background type
        textBackgroundType = (ShortValue) DataValueFactory.create(271, this, "AcDbMLeaderStyle");
        // Text mask type
        textMaskType = (ShortValue) DataValueFactory.create(272, this, "AcDbMLeaderStyle");
        // Text order type
        textOrderType = (ShortValue) DataValueFactory.create(273, this, "AcDbMLeaderStyle");
    }

    /**
     * Returns the stored object itself rather than a copy, so a caller that changes it alters what
     * writeProperties emits for this object without going through the setter.
     */
    public final ShortValue getContentType() {
        return contentType;
    }

    /**
     * Replaces the whole value object with no null or type check; the object is kept by reference,
     * and whatever number it carries, it is written in the contentType slot, the first value after
     * the subclass name.
     */
    public final void setContentType(ShortValue contentType) {
        this.contentType = contentType;
    }

    public final ShortValue getLeaderType() {
        return leaderType;
    }

    public final void setLeaderType(ShortValue leaderType) {
        this.leaderType = leaderType;
    }

    public final ShortValue getLeaderLineColor() {
        return leaderLineColor;
    }

    public final void setLeaderLineColor(ShortValue leaderLineColor) {
        this.leaderLineColor = leaderLineColor;
    }

    /**
     * Returns the same IntegerValue the constructor made from number 90 unless setMaxLeaderPoints
     * has replaced it since.
     */
    public final IntegerValue getMaxLeaderPoints() {
        return maxLeaderPoints;
    }

    public final void setMaxLeaderPoints(IntegerValue maxLeaderPoints) {
        this.maxLeaderPoints = maxLeaderPoints;
    }

    public final DoubleValue getArrowheadSize() {
        return arrowheadSize;
    }

    public final void setArrowheadSize(DoubleValue arrowheadSize) {
        this.arrowheadSize = arrowheadSize;
    }

    public final DoubleValue getLandingGap() {
        return landingGap;
    }

    public final void setLandingGap(DoubleValue landingGap) {
        this.landingGap = landingGap;
    }

    public final ShortValue getTextAttachmentType() {
        return textAttachmentType;
    }

    public final void setTextAttachmentType(ShortValue textAttachmentType) {
        this.textAttachmentType = textAttachmentType;
    }

    public final IntegerValue getLeaderLineCount() {
        return leaderLineCount;
    }

    public final void setLeaderLineCount(IntegerValue leaderLineCount) {
        this.leaderLineCount = leaderLineCount;
    }

    /**
     * Like the other handle getters, this returns a StringValue; resolving it to the object it
     * names is left to callers, since this class only stores it.
     */
    public final StringValue getTextStyleHandle() {
        return textStyleHandle;
    }

    public final void setTextStyleHandle(StringValue textStyleHandle) {
        this.textStyleHandle = textStyleHandle;
    }

    public final IntegerValue getContentFlags() {
        return contentFlags;
    }

    public final void setContentFlags(IntegerValue contentFlags) {
        this.contentFlags = contentFlags;
    }

    public final BooleanValue getLandingEnabled() {
        return landingEnabled;
    }

    public final void setLandingEnabled(BooleanValue landingEnabled) {
        this.landingEnabled = landingEnabled;
    }

    public final DoubleValue getDoglegLength() {
        return doglegLength;
    }

    public final void setDoglegLength(DoubleValue doglegLength) {
        this.doglegLength = doglegLength;
    }

    public final BooleanValue getDoglegEnabled() {
        return doglegEnabled;
    }

    public final void setDoglegEnabled(BooleanValue doglegEnabled) {
        this.doglegEnabled = doglegEnabled;
    }

    public final DoubleValue getBlockScale() {
        return blockScale;
    }

    public final void setBlockScale(DoubleValue blockScale) {
        this.blockScale = blockScale;
    }

    public final StringValue getLineTypeHandle() {
        return lineTypeHandle;
    }

    public final void setLineTypeHandle(StringValue lineTypeHandle) {
        this.lineTypeHandle = lineTypeHandle;
    }

    public final StringValue getArrowheadHandle() {
        return arrowheadHandle;
    }

    public final void setArrowheadHandle(StringValue arrowheadHandle) {
        this.arrowheadHandle = arrowheadHandle;
    }

    public final DoubleValue getTextAngle() {
        return textAngle;
    }

    public final void setTextAngle(DoubleValue textAngle) {
        this.textAngle = textAngle;
    }

    public final StringValue getBlockContentHandle() {
        return blockContentHandle;
    }

    public final void setBlockContentHandle(StringValue blockContentHandle) {
        this.blockContentHandle = blockContentHandle;
    }

    public final StringValue getBlockHandle() {
        return blockHandle;
    }

    /**
     * Passing one StringValue to both this setter and setBlockContentHandle makes the two fields
     * share a single object, which writeProperties then writes twice, once in each slot.
     */
    public final void setBlockHandle(StringValue blockHandle) {
        this.blockHandle = blockHandle;
    }

    public final ShortValue getTextLeftAttachment() {
        return textLeftAttachment;
    }

    public final void setTextLeftAttachment(ShortValue textLeftAttachment) {
        this.textLeftAttachment = textLeftAttachment;
    }

    public final ShortValue getTextRightAttachment() {
        return textRightAttachment;
    }

    public final void setTextRightAttachment(ShortValue textRightAttachment) {
        this.textRightAttachment = textRightAttachment;
    }

    public final ShortValue getTextTopAttachment() {
        return textTopAttachment;
    }

    public final void setTextTopAttachment(ShortValue textTopAttachment) {
        this.textTopAttachment = textTopAttachment;
    }

    public final ShortValue getTextBottomAttachment() {
        return textBottomAttachment;
    }

    public final void setTextBottomAttachment(ShortValue textBottomAttachment) {
        this.textBottomAttachment = textBottomAttachment;
    }

    public final IntegerValue getBlockConnectionType() {
        return blockConnectionType;
    }

    /**
     * Only an IntegerValue is accepted here; the object replaces the one made from number 93 and
     * is written between textBottomAttachment and landingDistance.
     */
    public final void setBlockConnectionType(IntegerValue blockConnectionType) {
        this.blockConnectionType = blockConnectionType;
    }

    public final DoubleValue getLandingDistance() {
        return landingDistance;
    }

    public final void setLandingDistance(DoubleValue landingDistance) {
        this.landingDistance = landingDistance;
    }

    public final BooleanValue getTextFrameEnabled() {
        return textFrameEnabled;
    }

    public final void setTextFrameEnabled(BooleanValue textFrameEnabled) {
        this.textFrameEnabled = textFrameEnabled;
    }

    public final BooleanValue getScaleEnabled() {
        return scaleEnabled;
    }

    public final void setScaleEnabled(BooleanValue scaleEnabled) {
        this.scaleEnabled = scaleEnabled;
    }

    public final DoubleValue getTextHeightScale() {
        return textHeightScale;
    }

    public final void setTextHeightScale(DoubleValue textHeightScale) {
        this.textHeightScale = textHeightScale;
    }

    public final StringValue getTextStyleLeaderHandle() {
        return textStyleLeaderHandle;
    }

    /**
     * The new StringValue is written in the slot after textHeightScale, so swapping it with a
     * value of another kind keeps the stream's order but changes what appears there.
     */
    public final void setTextStyleLeaderHandle(StringValue textStyleLeaderHandle) {
        this.textStyleLeaderHandle = textStyleLeaderHandle;
    }

    public final IntegerValue getTextOverrideType() {
        return textOverrideType;
    }

    public final void setTextOverrideType(IntegerValue textOverrideType) {
        this.textOverrideType = textOverrideType;
    }

    public final DoubleValue getBlockScaleFactor() {
        return blockScaleFactor;
    }

    public final void setBlockScaleFactor(DoubleValue blockScaleFactor) {
        this.blockScaleFactor = blockScaleFactor;
    }

    public final DoubleValue getDimensionScale() {
        return dimensionScale;
    }

    public final void setDimensionScale(DoubleValue dimensionScale) {
        this.dimensionScale = dimensionScale;
    }

    public final DoubleValue getOverallScale() {
        return overallScale;
    }

    public final void setOverallScale(DoubleValue overallScale) {
        this.overallScale = overallScale;
    }

    public final BooleanValue getTextDirectionEnabled() {
        return textDirectionEnabled;
    }

    public final void setTextDirectionEnabled(BooleanValue textDirectionEnabled) {
        this.textDirectionEnabled = textDirectionEnabled;
    }

    public final DoubleValue getBreakGapSize() {
        return breakGapSize;
    }

    public final void setBreakGapSize(DoubleValue breakGapSize) {
        this.breakGapSize = breakGapSize;
    }

    public final BooleanValue getTextFrameDisplay() {
        return textFrameDisplay;
    }

    public final void setTextFrameDisplay(BooleanValue textFrameDisplay) {
        this.textFrameDisplay = textFrameDisplay;
    }

    public final ShortValue getTextAlignment() {
        return textAlignment;
    }

    public final void setTextAlignment(ShortValue textAlignment) {
        this.textAlignment = textAlignment;
    }

    public final DoubleValue getScaleFactor() {
        return scaleFactor;
    }

    public final void setScaleFactor(DoubleValue scaleFactor) {
        this.scaleFactor = scaleFactor;
    }

    public final BooleanValue getAnnotativeEnabled() {
        return annotativeEnabled;
    }

    public final void setAnnotativeEnabled(BooleanValue annotativeEnabled) {
        this.annotativeEnabled = annotativeEnabled;
    }

    /**
     * Also called by writeProperties for this slot, so the object it returns is exactly the one
     * emitted; both reads yield the field unchanged.
     */
    public final BooleanValue getTextFillEnabled() {
        return textFillEnabled;
    }

    public final void setTextFillEnabled(BooleanValue textFillEnabled) {
        this.textFillEnabled = textFillEnabled;
    }

    public final DoubleValue getTextFillScale() {
        return textFillScale;
    }

    public final void setTextFillScale(DoubleValue textFillScale) {
        this.textFillScale = textFillScale;
    }

    public final ShortValue getTextBackgroundType() {
        return textBackgroundType;
    }

    public final void setTextBackgroundType(ShortValue textBackgroundType) {
        this.textBackgroundType = textBackgroundType;
    }

    public final ShortValue getTextMaskType() {
        return textMaskType;
    }

    public final void setTextMaskType(ShortValue textMaskType) {
        this.textMaskType = textMaskType;
    }

    /**
     * The last style value in the write order; a replacement set here is written just before the
     * inherited trailing value.
     */
    public final ShortValue getTextOrderType() {
        return textOrderType;
    }

    /**
     * No check is made on the new object, so a null set here reaches writer.writeValue as is, and
     * what happens then depends on the writer.
     */
    public final void setTextOrderType(ShortValue textOrderType) {
        this.textOrderType = textOrderType;
    }

    /**
     * Writes entity properties to specified DWG object writer.
     *
     * @param writer The DWG object writer.
     */
    @Override
    public void writeProperties(DwgObjectWriter writer, SecureRandom2 stream) {
        // Base properties go first, so the inherited data comes before this subclass's name and
        // values in the stream; moving this call moves all of it relative to them.
        writeBaseProperties(writer, stream);
        // Writes the subclass name under the key "100" as a marker ahead of its values; it is the
        // same name each value was tagged with in the constructor.
        writer.writeNamedString(stream, "100", "AcDbMLeaderStyle");
        // Values follow the constructor's creation order, not sorted by their numbers: 170, 171,
        // 172, then 90, 40, 41, 173 and onward; the stream order is set only by the order of these
        // calls, so inserting, dropping or swapping a line changes the written layout.
        writer.writeValue(stream, contentType);
        writer.writeValue(stream, leaderType);
        writer.writeValue(stream, leaderLineColor);
        // maxLeaderPoints, from number 90, is written fourth, after three ShortValue fields,
        // showing that the numbers jump around in the written order.
        writer.writeValue(stream, maxLeaderPoints);
        writer.writeValue(stream, arrowheadSize);
        writer.writeValue(stream, landingGap);
        writer.writeValue(stream, textAttachmentType);
        writer.writeValue(stream, leaderLineCount);
        // Handle values go through the same writeValue call as numeric ones; how a StringValue is
        // encoded depends on the value object and the writer, not on this class.
        writer.writeValue(stream, textStyleHandle);
        writer.writeValue(stream, contentFlags);
        writer.writeValue(stream, landingEnabled);
        writer.writeValue(stream, doglegLength);
        writer.writeValue(stream, doglegEnabled);
        writer.writeValue(stream, blockScale);
        // lineTypeHandle, created with number 3, sits here between blockScale (43) and
        // arrowheadHandle (341), again in creation order.
        writer.writeValue(stream, lineTypeHandle);
        writer.writeValue(stream, arrowheadHandle);
        writer.writeValue(stream, textAngle);
        writer.writeValue(stream, blockContentHandle);
        writer.writeValue(stream, blockHandle);
        writer.writeValue(stream, textLeftAttachment);
        writer.writeValue(stream, textRightAttachment);
        writer.writeValue(stream, textTopAttachment);
        // textBottomAttachment, created with number 178, is written right after the top attachment
        // (176), before 93 and 45, while 177 for textAlignment comes much later, after 294.
        writer.writeValue(stream, textBottomAttachment);
        writer.writeValue(stream, blockConnectionType);
        writer.writeValue(stream, landingDistance);
        writer.writeValue(stream, textFrameEnabled);
        // scaleEnabled, from number 297, is written right after textFrameEnabled (292), ahead of
        // 293 through 296, which appear further down.
        writer.writeValue(stream, scaleEnabled);
        writer.writeValue(stream, textHeightScale);
        writer.writeValue(stream, textStyleLeaderHandle);
        writer.writeValue(stream, textOverrideType);
        writer.writeValue(stream, blockScaleFactor);
        writer.writeValue(stream, dimensionScale);
        // overallScale (140) follows dimensionScale (49) here, so a reader of the stream cannot
        // assume the numbers rise within one value type either.
        writer.writeValue(stream, overallScale);
        writer.writeValue(stream, textDirectionEnabled);
        writer.writeValue(stream, breakGapSize);
        writer.writeValue(stream, textFrameDisplay);
        // textAlignment, created with number 177, is written in this position, well after 178,
        // because only the order of these calls decides where each value lands.
        writer.writeValue(stream, textAlignment);
        writer.writeValue(stream, scaleFactor);
        writer.writeValue(stream, annotativeEnabled);
        // Reads through the final getter rather than the field; the result is the same object,
        // since getTextFillEnabled returns the field unchanged and cannot be overridden.
        writer.writeValue(stream, getTextFillEnabled());
        // textFillScale (143) follows, then the three ShortValue fields made from 271, 272 and
        // 273, which close the style values in ascending order.
        writer.writeValue(stream, textFillScale);
        writer.writeValue(stream, textBackgroundType);
        writer.writeValue(stream, textMaskType);
        writer.writeValue(stream, textOrderType);
        // The inherited trailing value is written last, after all 44 style values, so any value
        // added to this class has to be written before this call to stay inside the style's run.
        writer.writeValue(stream, getTrailingValue());
    }
}
