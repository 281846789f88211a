package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadCommon;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadEntityTypeName;
import com.belvovio.viewer.internal.cad.format.support.Coalescer;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadPointSpec;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadOptionalSpec;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadCodeMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadEntityMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadAttributeMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadValueMapping;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.cad.visitor2.CadObjectVisitor2;

import java.util.List;

/**
 * A multileader entity. Most properties carry annotations that tie them to DXF group codes under
 * the AcDbMLeader subclass marker, so those annotations, not code in this class, drive reading and
 * writing. Properties without annotations (blocks, context data, leader extension, landing gap and
 * landing distance) are not reached by that mapping and must be filled by direct setter calls.
 */
public class CadMLeader extends CadEntityBase {
    /**
     * Every mapping annotation in this class names this subclass marker, so changing it moves all
     * of them at once.
     */
    private static final String MLEADER_SUBCLASS = "AcDbMLeader";

    /**
     * Gives the scale, context data and block list non-null starting values. A new entity can then
     * be read through these getters without null checks, even when a file supplies none of them.
     */
    public CadMLeader() {
        super();
        this.setBlockContentScale(new Cad3DPoint());
        this.setContextData(new CadMLeaderContextData());
        this.setBlockItems(new ItemList<CadMLeaderBlock>());
    }

    @Override
    public CadEntityTypeName getTypeName() {
        return CadEntityTypeName.MULTILEADER;
    }

    /**
     * Gets the array of leader blocks.
     */
    public final List<CadMLeaderBlock> getBlocks() {
        // Builds a Java list from the backing ItemList on each call. To work on the stored
        // collection itself, use getBlockItems, which returns the field directly.
        return ItemList.toJava(getBlockItems());
    }

    public final ItemList<CadMLeaderBlock> getBlockItems() {
        return blockItems;
    }

    private ItemList<CadMLeaderBlock> blockItems;

    /**
     * Sets the array of leader blocks.
     */
    public final void setBlocks(List<CadMLeaderBlock> value) {
        // Replaces the whole block collection with the converted list rather than merging into the
        // existing blocks.
        this.setBlockItems(ItemList.fromJava(value));
    }

    public final void setBlockItems(ItemList<CadMLeaderBlock> value) {
        // There is no null check. A null stored here is passed to ItemList.toJava on the next
        // getBlocks call.
        this.blockItems = value;
    }

    /**
     * Gets the block content scale.
     */
    @MemberName("getBlockContentScale")
    @CadPointSpec(groupCode = 10, minCount = 20, maxCount = 30, flags = 0, name = MLEADER_SUBCLASS)
    public final Cad3DPoint getBlockContentScale() {
        return blockContentScale;
    }

    /**
     * The point spec places the coordinates under the DXF point codes 10, 20 and 30. The getter
     * and setter carry the same spec, and the two must stay identical for reads and writes to
     * match.
     */
    private Cad3DPoint blockContentScale;

    /**
     * Sets the block content scale.
     */
    @MemberName("setBlockContentScale")
    @CadPointSpec(groupCode = 10, minCount = 20, maxCount = 30, flags = 0, name = MLEADER_SUBCLASS)
    public final void setBlockContentScale(Cad3DPoint value) {
        // Accepts null, which replaces the instance the constructor provides.
        blockContentScale = value;
    }

    /**
     * Gets a flag indicating if text direction should be dependent on leader connection side.
     */
    @MemberName("getTextDirectionNegative")
    @CadOptionalSpec(groupCode = 294, minCount = 0, name = MLEADER_SUBCLASS)
    public final boolean getTextDirectionNegative() {
        return textDirectionNegative;
    }

    /**
     * Group 294 is optional (minCount 0). If it is never applied, the flag keeps Java's default of
     * false. The optional boolean groups 290 to 293 below behave the same way.
     */
    private boolean textDirectionNegative;

    /**
     * Sets a flag indicating if text direction should be dependent on leader connection side.
     */
    @MemberName("setTextDirectionNegative")
    @CadOptionalSpec(groupCode = 294, minCount = 0, name = MLEADER_SUBCLASS)
    public final void setTextDirectionNegative(boolean value) {
        textDirectionNegative = value;
    }

    /**
     * Gets the text alignment in IPE.
     */
    @MemberName("getTextAlignInIpe")
    @CadAttributeMapping(code = 178, version = 0, dxfName = MLEADER_SUBCLASS)
    public final short getTextAlignInIpe() {
        return textAlignInIpe;
    }

    private short textAlignInIpe;

    /**
     * Sets the text alignment in IPE.
     */
    @MemberName("setTextAlignInIpe")
    @CadAttributeMapping(code = 178, version = 0, dxfName = MLEADER_SUBCLASS)
    public final void setTextAlignInIpe(short value) {
        textAlignInIpe = value;
    }

    /**
     * Gets the text attachment point.
     */
    @MemberName("getTextAttachmentPoint")
    @CadAttributeMapping(code = 179, version = 0, dxfName = MLEADER_SUBCLASS)
    public final short getTextAttachmentPoint() {
        return textAttachmentPoint;
    }

    private short textAttachmentPoint;

    /**
     * Sets the text attachment point.
     */
    @MemberName("setTextAttachmentPoint")
    @CadAttributeMapping(code = 179, version = 0, dxfName = MLEADER_SUBCLASS)
    public final void setTextAttachmentPoint(short value) {
        textAttachmentPoint = value;
    }

    /**
     * Gets the text attachment direction.
     */
    @MemberName("getTextAttachmentDirection")
    @CadAttributeMapping(code = 271, version = 0, dxfName = MLEADER_SUBCLASS)
    public final short getTextAttachmentDirection() {
        return textAttachmentDirection;
    }

    private short textAttachmentDirection;

    /**
     * Sets the text attachment direction.
     */
    @MemberName("setTextAttachmentDirection")
    @CadAttributeMapping(code = 271, version = 0, dxfName = MLEADER_SUBCLASS)
    public final void setTextAttachmentDirection(short value) {
        textAttachmentDirection = value;
    }

    /**
     * Gets the bottom text attachment direction.
     */
    @MemberName("getBottomTextAttachmentDirection")
    @CadAttributeMapping(code = 272, version = 0, dxfName = MLEADER_SUBCLASS)
    public final short getBottomTextAttachmentDirection() {
        return bottomTextAttachmentDirection;
    }

    private short bottomTextAttachmentDirection;

    /**
     * Sets the bottom text attachment direction.
     */
    @MemberName("setBottomTextAttachmentDirection")
    @CadAttributeMapping(code = 272, version = 0, dxfName = MLEADER_SUBCLASS)
    public final void setBottomTextAttachmentDirection(short value) {
        bottomTextAttachmentDirection = value;
    }

    /**
     * Gets the top text attachment direction.
     */
    @MemberName("getTopTextAttachmentDirection")
    @CadAttributeMapping(code = 273, version = 0, dxfName = MLEADER_SUBCLASS)
    public final short getTopTextAttachmentDirection() {
        return topTextAttachmentDirection;
    }

    private short topTextAttachmentDirection;

    /**
     * Sets the top text attachment direction.
     */
    @MemberName("setTopTextAttachmentDirection")
    @CadAttributeMapping(code = 273, version = 0, dxfName = MLEADER_SUBCLASS)
    public final void setTopTextAttachmentDirection(short value) {
        topTextAttachmentDirection = value;
    }

    /**
     * Gets the block content rotation.
     */
    @MemberName("getBlockContentRotation")
    @CadCodeMapping(code = 43, version = 0, dxfName = MLEADER_SUBCLASS)
    public final double getBlockContentRotation() {
        return blockContentRotation;
    }

    private double blockContentRotation;

    /**
     * Sets the block content rotation.
     */
    @MemberName("setBlockContentRotation")
    @CadCodeMapping(code = 43, version = 0, dxfName = MLEADER_SUBCLASS)
    public final void setBlockContentRotation(double value) {
        blockContentRotation = value;
    }

    /**
     * Gets the block content connection type.
     */
    @MemberName("getBlockContentConnectionType")
    @CadAttributeMapping(code = 176, version = 0, dxfName = MLEADER_SUBCLASS)
    public final short getBlockContentConnectionType() {
        return blockContentConnectionType;
    }

    private short blockContentConnectionType;

    /**
     * Sets the block content connection type.
     */
    @MemberName("setBlockContentConnectionType")
    @CadAttributeMapping(code = 176, version = 0, dxfName = MLEADER_SUBCLASS)
    public final void setBlockContentConnectionType(short value) {
        blockContentConnectionType = value;
    }

    /**
     * Gets the enable annotation scale.
     */
    @MemberName("getEnableAnnotationScale")
    @CadOptionalSpec(groupCode = 293, minCount = 0, name = MLEADER_SUBCLASS)
    public final boolean getEnableAnnotationScale() {
        return enableAnnotationScale;
    }

    private boolean enableAnnotationScale;

    /**
     * Sets the enable annotation scale.
     */
    @MemberName("setEnableAnnotationScale")
    @CadOptionalSpec(groupCode = 293, minCount = 0, name = MLEADER_SUBCLASS)
    public final void setEnableAnnotationScale(boolean value) {
        enableAnnotationScale = value;
    }

    /**
     * Gets the arrowhead index.
     */
    @MemberName("getArrowheadIndex")
    @CadEntityMapping(code = 94, version = 0, dxfName = MLEADER_SUBCLASS)
    public final int getArrowheadIndex() {
        return arrowheadIndex;
    }

    private int arrowheadIndex;

    /**
     * Sets the arrowhead index.
     */
    @MemberName("setArrowheadIndex")
    @CadEntityMapping(code = 94, version = 0, dxfName = MLEADER_SUBCLASS)
    public final void setArrowheadIndex(int value) {
        arrowheadIndex = value;
    }

    /**
     * Gets the arrow head id2.
     */
    @MemberName("getArrowHeadId2")
    @CadValueMapping(code = 345, version = 1, dxfName = MLEADER_SUBCLASS)
    public final String getArrowHeadId2() {
        return arrowHeadId2;
    }

    /**
     * Mapped with version 1, like codes 342, 344, 3 and 270. The other mappings in this class use
     * version 0, so keep the version when copying an annotation.
     */
    private String arrowHeadId2;

    /**
     * Sets the arrow head id2.
     */
    @MemberName("setArrowHeadId2")
    @CadValueMapping(code = 345, version = 1, dxfName = MLEADER_SUBCLASS)
    public final void setArrowHeadId2(String value) {
        arrowHeadId2 = value;
    }

    /**
     * Gets the content type.
     */
    @MemberName("getContentType")
    @CadAttributeMapping(code = 172, version = 0, dxfName = MLEADER_SUBCLASS)
    public final short getContentType() {
        return contentType;
    }

    private short contentType;

    /**
     * Sets the content type.
     */
    @MemberName("setContentType")
    @CadAttributeMapping(code = 172, version = 0, dxfName = MLEADER_SUBCLASS)
    public final void setContentType(short value) {
        contentType = value;
    }

    /**
     * Gets the text style ID.
     */
    @MemberName("getTextStyleId")
    @CadValueMapping(code = 343, version = 0, dxfName = MLEADER_SUBCLASS)
    public final String getTextStyleId() {
        return textStyleId;
    }

    private String textStyleId;

    /**
     * Sets the text style ID.
     */
    @MemberName("setTextStyleId")
    @CadValueMapping(code = 343, version = 0, dxfName = MLEADER_SUBCLASS)
    public final void setTextStyleId(String value) {
        textStyleId = value;
    }

    /**
     * Gets the text left attachment type.
     */
    @MemberName("getTextLeftAttachmentType")
    @CadAttributeMapping(code = 173, version = 0, dxfName = MLEADER_SUBCLASS)
    public final short getTextLeftAttachmentType() {
        return textLeftAttachmentType;
    }

    private short textLeftAttachmentType;

    /**
     * Sets the text left attachment type.
     */
    @MemberName("setTextLeftAttachmentType")
    @CadAttributeMapping(code = 173, version = 0, dxfName = MLEADER_SUBCLASS)
    public final void setTextLeftAttachmentType(short value) {
        textLeftAttachmentType = value;
    }

    /**
     * Gets the text right attachment type.
     */
    @MemberName("getTextRightAttachmentType")
    @CadEntityMapping(code = 95, version = 0, dxfName = MLEADER_SUBCLASS)
    public final int getTextRightAttachmentType() {
        return textRightAttachmentType;
    }

    /**
     * Stored as an int, unlike its short left counterpart. Throughout this class the field type
     * follows the annotation kind: CadEntityMapping holds int, CadAttributeMapping holds short,
     * CadCodeMapping holds double and CadValueMapping holds String.
     */
    private int textRightAttachmentType;

    /**
     * Sets the text right attachment type.
     */
    @MemberName("setTextRightAttachmentType")
    @CadEntityMapping(code = 95, version = 0, dxfName = MLEADER_SUBCLASS)
    public final void setTextRightAttachmentType(int value) {
        textRightAttachmentType = value;
    }

    /**
     * Gets the text angle type.
     */
    @MemberName("getTextAngleType")
    @CadAttributeMapping(code = 174, version = 0, dxfName = MLEADER_SUBCLASS)
    public final short getTextAngleType() {
        return textAngleType;
    }

    private short textAngleType;

    /**
     * Sets the text angle type.
     */
    @MemberName("setTextAngleType")
    @CadAttributeMapping(code = 174, version = 0, dxfName = MLEADER_SUBCLASS)
    public final void setTextAngleType(short value) {
        textAngleType = value;
    }

    /**
     * Gets the text alignment type.
     */
    @MemberName("getTextAlignmentType")
    @CadAttributeMapping(code = 175, version = 0, dxfName = MLEADER_SUBCLASS)
    public final short getTextAlignmentType() {
        return textAlignmentType;
    }

    private short textAlignmentType;

    /**
     * Sets the text alignment type.
     */
    @MemberName("setTextAlignmentType")
    @CadAttributeMapping(code = 175, version = 0, dxfName = MLEADER_SUBCLASS)
    public final void setTextAlignmentType(short value) {
        textAlignmentType = value;
    }

    /**
     * Gets the color of the text.
     */
    @MemberName("getTextColor")
    @CadEntityMapping(code = 92, version = 0, dxfName = MLEADER_SUBCLASS)
    public final int getTextColor() {
        return textColor;
    }

    private int textColor;

    /**
     * Sets the color of the text.
     */
    @MemberName("setTextColor")
    @CadEntityMapping(code = 92, version = 0, dxfName = MLEADER_SUBCLASS)
    public final void setTextColor(int value) {
        textColor = value;
    }

    /**
     * Gets the enable frame text.
     */
    @MemberName("getEnableFrameText")
    @CadOptionalSpec(groupCode = 292, minCount = 0, name = MLEADER_SUBCLASS)
    public final boolean getEnableFrameText() {
        return enableFrameText;
    }

    private boolean enableFrameText;

    /**
     * Sets the enable frame text.
     */
    @MemberName("setEnableFrameText")
    @CadOptionalSpec(groupCode = 292, minCount = 0, name = MLEADER_SUBCLASS)
    public final void setEnableFrameText(boolean value) {
        enableFrameText = value;
    }

    /**
     * Gets the block content id.
     */
    @MemberName("getBlockContentId")
    @CadValueMapping(code = 344, version = 1, dxfName = MLEADER_SUBCLASS)
    public final String getBlockContentId() {
        return blockContentId;
    }

    private String blockContentId;

    /**
     * Sets the block content id.
     */
    @MemberName("setBlockContentId")
    @CadValueMapping(code = 344, version = 1, dxfName = MLEADER_SUBCLASS)
    public final void setBlockContentId(String value) {
        blockContentId = value;
    }

    /**
     * Gets the bit flag representing what leader Properties have been flagged as overrides.
     */
    @MemberName("getPropertyOverrideFlag")
    @CadEntityMapping(code = 90, version = 0, dxfName = MLEADER_SUBCLASS)
    public final int getPropertyOverrideFlag() {
        return propertyOverrideFlag;
    }

    /**
     * A bit field in which each set bit marks one leader property as overridden, so several
     * overrides combine in one value.
     */
    private int propertyOverrideFlag;

    /**
     * Sets the bit flag representing what leader Properties have been flagged as overrides.
     */
    @MemberName("setPropertyOverrideFlag")
    @CadEntityMapping(code = 90, version = 0, dxfName = MLEADER_SUBCLASS)
    public final void setPropertyOverrideFlag(int value) {
        propertyOverrideFlag = value;
    }

    /**
     * Gets the leader line type id.
     */
    @MemberName("getLeaderLineTypeID")
    @CadValueMapping(code = 341, version = 0, dxfName = MLEADER_SUBCLASS)
    public final String getLeaderLineTypeID() {
        return leaderLineTypeId;
    }

    private String leaderLineTypeId;

    /**
     * Sets the leader line type id.
     */
    @MemberName("setLeaderLineTypeID")
    @CadValueMapping(code = 341, version = 0, dxfName = MLEADER_SUBCLASS)
    public final void setLeaderLineTypeID(String value) {
        leaderLineTypeId = value;
    }

    /**
     * Gets the leader line weight.
     */
    @MemberName("getLeaderLineWeight")
    @CadAttributeMapping(code = 171, version = 0, dxfName = MLEADER_SUBCLASS)
    public final short getLeaderLineWeight() {
        return leaderLineWeight;
    }

    private short leaderLineWeight;

    /**
     * Sets the leader line weight.
     */
    @MemberName("setLeaderLineWeight")
    @CadAttributeMapping(code = 171, version = 0, dxfName = MLEADER_SUBCLASS)
    public final void setLeaderLineWeight(short value) {
        leaderLineWeight = value;
    }

    /**
     * Gets the enable landing.
     */
    @MemberName("getEnableLanding")
    @CadOptionalSpec(groupCode = 290, minCount = 0, name = MLEADER_SUBCLASS)
    public final boolean getEnableLanding() {
        return enableLanding;
    }

    private boolean enableLanding;

    /**
     * Sets the enable landing.
     */
    @MemberName("setEnableLanding")
    @CadOptionalSpec(groupCode = 290, minCount = 0, name = MLEADER_SUBCLASS)
    public final void setEnableLanding(boolean value) {
        enableLanding = value;
    }

    /**
     * Gets the enable dogleg.
     */
    @MemberName("getEnableDogleg")
    @CadOptionalSpec(groupCode = 291, minCount = 0, name = MLEADER_SUBCLASS)
    public final boolean getEnableDogleg() {
        return enableDogleg;
    }

    private boolean enableDogleg;

    /**
     * Sets the enable dogleg.
     */
    @MemberName("setEnableDogleg")
    @CadOptionalSpec(groupCode = 291, minCount = 0, name = MLEADER_SUBCLASS)
    public final void setEnableDogleg(boolean value) {
        enableDogleg = value;
    }

    /**
     * Gets the dogleg length.
     */
    @MemberName("getDoglegLength")
    @CadCodeMapping(code = 41, version = 0, dxfName = MLEADER_SUBCLASS)
    public final double getDoglegLength() {
        return doglegLength;
    }

    private double doglegLength;

    /**
     * Sets the dogleg length.
     */
    @MemberName("setDoglegLength")
    @CadCodeMapping(code = 41, version = 0, dxfName = MLEADER_SUBCLASS)
    public final void setDoglegLength(double value) {
        doglegLength = value;
    }

    /**
     * Gets the arrowhead size.
     */
    @MemberName("getArrowheadSize")
    @CadCodeMapping(code = 42, version = 0, dxfName = MLEADER_SUBCLASS)
    public final double getArrowheadSize() {
        return arrowheadSize;
    }

    private double arrowheadSize;

    /**
     * Sets the arrowhead size.
     */
    @MemberName("setArrowheadSize")
    @CadCodeMapping(code = 42, version = 0, dxfName = MLEADER_SUBCLASS)
    public final void setArrowheadSize(double value) {
        arrowheadSize = value;
    }

    /**
     * MLeaderstyle attributes
     * <p>
     * Gets the description of the mleader style.
     */
    @MemberName("getStyleDescription")
    @CadValueMapping(code = 3, version = 1, dxfName = MLEADER_SUBCLASS, optional = true)
    public final String getStyleDescription() {
        // Falls back to the standard style name when no description was set, so callers never see
        // null here. The field itself stays null, and setting null restores the fallback. Group 3
        // is optional and may be absent from the input.
        return styleDescription != null ? styleDescription : CadCommon.STANDARD_STYLE;
    }

    private String styleDescription;

    /**
     * Sets the description of the mleader style.
     */
    @MemberName("setStyleDescription")
    @CadValueMapping(code = 3, version = 1, dxfName = MLEADER_SUBCLASS, optional = true)
    public final void setStyleDescription(String value) {
        styleDescription = value;
    }

    /**
     * Gets the leader style id.
     */
    @MemberName("getLeaderStyleId")
    @CadValueMapping(code = 340, version = 0, dxfName = MLEADER_SUBCLASS)
    public final String getLeaderStyleId() {
        return leaderStyleId;
    }

    private String leaderStyleId;

    /**
     * Sets the leader style id.
     */
    @MemberName("setLeaderStyleId")
    @CadValueMapping(code = 340, version = 0, dxfName = MLEADER_SUBCLASS)
    public final void setLeaderStyleId(String value) {
        leaderStyleId = value;
    }

    /**
     * Not annotated, so the attribute mapping never fills it. The constructor supplies an empty
     * instance, and the setter accepts null without a check.
     */
    private CadMLeaderContextData contextData;

    /**
     * Gets the context data.
     */
    public final CadMLeaderContextData getContextData() {
        return contextData;
    }

    /**
     * Sets the context data.
     */
    public final void setContextData(CadMLeaderContextData value) {
        contextData = value;
    }

    /**
     * Gets the arrow head id1.
     */
    @MemberName("getArrowHeadId1")
    @CadValueMapping(code = 342, version = 1, dxfName = MLEADER_SUBCLASS)
    public final String getArrowHeadId1() {
        return arrowHeadId1;
    }

    private String arrowHeadId1;

    /**
     * Sets the arrow head id1.
     */
    @MemberName("setArrowHeadId1")
    @CadValueMapping(code = 342, version = 1, dxfName = MLEADER_SUBCLASS)
    public final void setArrowHeadId1(String value) {
        arrowHeadId1 = value;
    }

    /**
     * Gets the leader type.
     */
    @MemberName("getLeaderType")
    @CadAttributeMapping(code = 170, version = 0, dxfName = MLEADER_SUBCLASS)
    public final short getLeaderType() {
        return leaderType;
    }

    private short leaderType;

    /**
     * Sets the leader type.
     */
    @MemberName("setLeaderType")
    @CadAttributeMapping(code = 170, version = 0, dxfName = MLEADER_SUBCLASS)
    public final void setLeaderType(short value) {
        leaderType = value;
    }

    /**
     * Gets the color of the block content.
     */
    @MemberName("getBlockContentColor")
    @CadEntityMapping(code = 93, version = 0, dxfName = MLEADER_SUBCLASS)
    public final int getBlockContentColor() {
        return blockContentColor;
    }

    private int blockContentColor;

    /**
     * Sets the color of the block content.
     */
    @MemberName("setBlockContentColor")
    @CadEntityMapping(code = 93, version = 0, dxfName = MLEADER_SUBCLASS)
    public final void setBlockContentColor(int value) {
        blockContentColor = value;
    }

    /**
     * Gets the color of the leader line.
     */
    @MemberName("getLeaderLineColor")
    @CadEntityMapping(code = 91, version = 0, dxfName = MLEADER_SUBCLASS)
    public final int getLeaderLineColor() {
        return leaderLineColor;
    }

    private int leaderLineColor;

    /**
     * Sets the color of the leader line.
     */
    @MemberName("setLeaderLineColor")
    @CadEntityMapping(code = 91, version = 0, dxfName = MLEADER_SUBCLASS)
    public final void setLeaderLineColor(int value) {
        leaderLineColor = value;
    }

    /**
     * Gets the height of the text.
     */
    @MemberName("getTextHeight")
    @CadCodeMapping(code = 45, version = 0, dxfName = MLEADER_SUBCLASS)
    public final double getTextHeight() {
        return textHeight;
    }

    private double textHeight;

    /**
     * Sets the height of the text.
     */
    @MemberName("setTextHeight")
    @CadCodeMapping(code = 45, version = 0, dxfName = MLEADER_SUBCLASS)
    public final void setTextHeight(double value) {
        textHeight = value;
    }

    /**
     * Gets a value indicating if Leader is extended to text.
     */
    public final boolean getLeaderExtendedToText() {
        return leaderExtendedToText;
    }

    /**
     * Like landingGap and landingDistance, this has no mapping annotation. It stays at false, or 0
     * for the two doubles, until a setter is called directly.
     */
    private boolean leaderExtendedToText;

    /**
     * Sets a value indicating if Leader is extended to text.
     */
    public final void setLeaderExtendedToText(boolean value) {
        leaderExtendedToText = value;
    }

    /**
     * Gets the landing gap.
     */
    public final double getLandingGap() {
        return landingGap;
    }

    private double landingGap;

    /**
     * Sets the landing gap.
     */
    public final void setLandingGap(double value) {
        landingGap = value;
    }

    /**
     * Gets the landing distance.
     */
    public final double getLandingDistance() {
        return landingDistance;
    }

    private double landingDistance;

    /**
     * Sets the landing distance.
     */
    public final void setLandingDistance(double value) {
        landingDistance = value;
    }

    /**
     * Gets the attribute 270.
     */
    @MemberName("getAttribute270")
    @CadAttributeMapping(code = 270, version = 1, dxfName = MLEADER_SUBCLASS)
    public final Short getAttribute270() {
        // Short.MIN_VALUE marks "not set", and the getter reports it as null. A real value of
        // -32768 therefore cannot be kept; it reads back as null. For example,
        // setAttribute270(null) stores -32768 and getAttribute270() returns null, while
        // setAttribute270((short) 3) reads back 3.
        if (Short.MIN_VALUE == attribute270)
            return null;
        return attribute270;
    }

    /**
     * Starts at the "not set" marker, so a new entity reports null until code 270 is applied or a
     * value is set.
     */
    private short attribute270 = Short.MIN_VALUE;

    /**
     * Sets the attribute 270.
     */
    @MemberName("setAttribute270")
    @CadAttributeMapping(code = 270, version = 1, dxfName = MLEADER_SUBCLASS)
    public final void setAttribute270(Short value) {
        // Null becomes the marker. This keeps the field a primitive short while still being able
        // to represent absence.
        this.attribute270 = Coalescer.coalesce(value, Short.valueOf(Short.MIN_VALUE)).shortValue();
    }

    /**
     * Gets the object code for this object.
     */
    @Override
    public int getObjectCode() {
        return 99;
    }

    /**
     * Calls the visitor 'Visit' method for the instance type.<param name="visitor">The visitor.</param>
     */
    @Override
    public void accept(CadObjectVisitor2 visitor) {
        // Passing this selects the visitor overload for CadMLeader at compile time. A subclass
        // that needs its own overload must override accept.
        visitor.visit(this);
    }
}
