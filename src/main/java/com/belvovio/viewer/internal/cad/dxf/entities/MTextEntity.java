/*
 * Models a multiline text entity as a set of group-coded parameter objects, each created in the
 * constructor with its group code and, for most of them, registered under the "AcDbMText" subclass
 * name. Most getters read through getValueOrDefault and most setters replace the stored value,
 * while a few expose or swap the parameter objects themselves. setRawText splits long text into
 * 250-character chunks, a prefix parameter holding the same chunked text and a short remainder;
 * getFullText and getPlainText join the prefix and remainder again. writeSubclassData emits the
 * base entity data and then this subclass's groups in one fixed order, with the chunks before the
 * remainder.
 */
package com.belvovio.viewer.internal.cad.dxf.entities;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.calendars2.InvokeContext;
import com.belvovio.viewer.internal.cad.dxf2.DxfWriter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.cad.internal.properties.DoubleParameter;
import com.belvovio.viewer.internal.cad.internal.properties.DxfParameterFactory;
import com.belvovio.viewer.internal.cad.internal.properties.IntegerParameter;
import com.belvovio.viewer.internal.cad.internal.properties.ShortParameter;
import com.belvovio.viewer.internal.cad.internal.properties.StringParameter;
import com.belvovio.viewer.internal.textstyle.RtfParser;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.dwg.blocks.ContentVisitor;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

import java.util.Iterator;

/**
 * Entity of type 26 whose text is spread over the textChunks list, the textStyleHandle prefix and
 * the rawText remainder; in this class only setRawText updates all three together.
 */
public class MTextEntity extends DwgExtrudableEntity {

    /**
     * Group-3 parameter that setRawText fills with the whole chunked prefix of long text, or sets
     * to null for short text; getFullText treats a null or empty value as "no prefix".
     */
    private final StringParameter textStyleHandle;

    /**
     * Group-3 chunks of 250 characters each, written one group per entry before the group-1
     * remainder; getFullText does not read this list, so only the prefix parameter affects the
     * joined text.
     */
    private ObjectList<StringParameter> textChunks;
    private final ShortParameter attachmentPoint;
    private final IntegerParameter columnType;
    private final IntegerParameter columnCount;
    private final ShortParameter lineSpacingStyle;
    private final ShortParameter drawingDirection;
    private final ShortParameter backgroundFillSetting;
    private final DoubleParameter backgroundScaleFactor;
    private final ObjectList<DoubleParameter> columnHeights;
    private final ShortParameter fieldHeightFlag;
    private final DoubleParameter backgroundTransparency;
    /**
     * Point written as groups 11, 21 and 31 in writeSubclassData; the setter swaps the object and
     * the writer reads whichever point is current.
     */
    private Point3d normalVector;
    private final ShortParameter columnWidthFlag;
    private final DoubleParameter lineSpacingFactor;
    private ShortParameter columnFlowReversed;
    private final DoubleParameter columnGutterWidth;
    private final DoubleParameter textHeight;
    /**
     * Point built with group codes 10, 20 and 30, written right after the subclass marker.
     */
    private Point3d insertionPoint;
    private ShortParameter backgroundColorIndex;
    private final DoubleParameter referenceRectangleWidth;
    private final DoubleParameter referenceRectangleHeight;
    private DoubleParameter boundingBoxColor;
    private final StringParameter rawText;
    private final StringParameter fontName;
    private final DoubleParameter rotationAngle;
    private DoubleParameter textColor;
    private final IntegerParameter columnCountValue1;
    private final IntegerParameter columnCountValue2;
    private final IntegerParameter columnCountValue3;
    private final IntegerParameter columnCountValue4;
    private final IntegerParameter columnCountValue5;
    private final IntegerParameter columnCountValue6;
    private final IntegerParameter columnCountValue7;
    private final IntegerParameter columnCountValue8;
    private final IntegerParameter columnCountValue9;
    private final IntegerParameter columnCountValue10;
    private final StringParameter extendedText1;
    private final StringParameter extendedText2;
    private final StringParameter extendedText3;
    private final StringParameter extendedText4;
    private final StringParameter extendedText5;
    private final StringParameter extendedText6;
    private final StringParameter extendedText7;
    private final StringParameter extendedText8;
    private final StringParameter extendedText9;
    private final StringParameter extendedText10;

    /**
     * Builds each parameter with its group code, then registers under the subclass name those that
     * were not already given this entity and "AcDbMText" at creation.
     */
    public MTextEntity() {
        super();

        setEntityType(26);
        // The inherited extrusion direction is tied to this entity under the same subclass name as
        // the two points created below.
        getExtrusionDirection().registerOwner("AcDbMText", this);
        insertionPoint = Point3d.create(10, 20, 30);
        insertionPoint.registerOwner("AcDbMText", this);
        textHeight = new DoubleParameter(40);
        referenceRectangleWidth = new DoubleParameter(41);
        textColor = (DoubleParameter) DxfParameterFactory.create(46, this, "AcDbMText");
        attachmentPoint = new ShortParameter(71);
        columnWidthFlag = new ShortParameter(72);
        rawText = new StringParameter(1);
        textStyleHandle = new StringParameter(3);
        textChunks = new ObjectList<StringParameter>();
        fontName = new StringParameter(7, 1, "Standard");
        normalVector = Point3d.create(11, 21, 31);
        normalVector.registerOwner("AcDbMText", this);
        columnGutterWidth = new DoubleParameter(42);
        rotationAngle = (DoubleParameter) DxfParameterFactory.create(43);
        referenceRectangleHeight = (DoubleParameter) DxfParameterFactory.create(50);
        backgroundColorIndex = (ShortParameter) DxfParameterFactory.create(73);
        boundingBoxColor = (DoubleParameter) DxfParameterFactory.create(44);
        columnType = (IntegerParameter) DxfParameterFactory.create(90, this, "AcDbMText");
        columnFlowReversed = (ShortParameter) DxfParameterFactory.create(63, this, "AcDbMText");
        lineSpacingFactor = (DoubleParameter) DxfParameterFactory.create(45, 1);
        columnCount = (IntegerParameter) DxfParameterFactory.create(441, 1);
        fieldHeightFlag = (ShortParameter) DxfParameterFactory.create(75, 1);
        drawingDirection = (ShortParameter) DxfParameterFactory.create(76, 1);
        backgroundFillSetting = (ShortParameter) DxfParameterFactory.create(78, 1);
        lineSpacingStyle = (ShortParameter) DxfParameterFactory.create(79, 1);
        backgroundTransparency = (DoubleParameter) DxfParameterFactory.create(48, 1);
        backgroundScaleFactor = (DoubleParameter) DxfParameterFactory.create(49, 1);
        columnHeights = new ObjectList<DoubleParameter>();
        // Groups 420 to 429 here and 430 to 439 below each get their own field, getter and setter,
        // and are written in ascending code order near the end of writeSubclassData.
        columnCountValue1 = (IntegerParameter) DxfParameterFactory.create(420, this, "AcDbMText");
        columnCountValue2 = (IntegerParameter) DxfParameterFactory.create(421, this, "AcDbMText");
        columnCountValue3 = (IntegerParameter) DxfParameterFactory.create(422, this, "AcDbMText");
        columnCountValue4 = (IntegerParameter) DxfParameterFactory.create(423, this, "AcDbMText");
        columnCountValue5 = (IntegerParameter) DxfParameterFactory.create(424, this, "AcDbMText");
        columnCountValue6 = (IntegerParameter) DxfParameterFactory.create(425, this, "AcDbMText");
        columnCountValue7 = (IntegerParameter) DxfParameterFactory.create(426, this, "AcDbMText");
        columnCountValue8 = (IntegerParameter) DxfParameterFactory.create(427, this, "AcDbMText");
        columnCountValue9 = (IntegerParameter) DxfParameterFactory.create(428, this, "AcDbMText");
        columnCountValue10 = (IntegerParameter) DxfParameterFactory.create(429, this, "AcDbMText");
        extendedText1 = (StringParameter) DxfParameterFactory.create(430, this, "AcDbMText");
        extendedText2 = (StringParameter) DxfParameterFactory.create(431, this, "AcDbMText");
        extendedText3 = (StringParameter) DxfParameterFactory.create(432, this, "AcDbMText");
        extendedText4 = (StringParameter) DxfParameterFactory.create(433, this, "AcDbMText");
        extendedText5 = (StringParameter) DxfParameterFactory.create(434, this, "AcDbMText");
        extendedText6 = (StringParameter) DxfParameterFactory.create(435, this, "AcDbMText");
        extendedText7 = (StringParameter) DxfParameterFactory.create(436, this, "AcDbMText");
        extendedText8 = (StringParameter) DxfParameterFactory.create(437, this, "AcDbMText");
        extendedText9 = (StringParameter) DxfParameterFactory.create(438, this, "AcDbMText");
        extendedText10 = (StringParameter) DxfParameterFactory.create(439, this, "AcDbMText");

        // Parameters whose factory call already received this entity and "AcDbMText" (textColor,
        // columnType, columnFlowReversed and groups 420 to 439) are not repeated here; the other
        // single-value parameters created above are.
        registerParameter("AcDbMText", textHeight);
        registerParameter("AcDbMText", referenceRectangleWidth);
        registerParameter("AcDbMText", columnWidthFlag);
        registerParameter("AcDbMText", rawText);
        registerParameter("AcDbMText", fontName);
        registerParameter("AcDbMText", columnGutterWidth);
        registerParameter("AcDbMText", rotationAngle);
        registerParameter("AcDbMText", referenceRectangleHeight);
        registerParameter("AcDbMText", backgroundColorIndex);
        registerParameter("AcDbMText", boundingBoxColor);
        registerParameter("AcDbMText", lineSpacingFactor);
        registerParameter("AcDbMText", columnCount);
        registerParameter("AcDbMText", fieldHeightFlag);
        registerParameter("AcDbMText", drawingDirection);
        registerParameter("AcDbMText", backgroundFillSetting);
        registerParameter("AcDbMText", lineSpacingStyle);
        registerParameter("AcDbMText", backgroundTransparency);
        registerParameter("AcDbMText", backgroundScaleFactor);
        registerParameter("AcDbMText", attachmentPoint);
    }

    /**
     * Like the other accessors for groups 420 to 439, this reads through getValueOrDefault, so an
     * unset group yields the parameter's default.
     */
    public final int getColumnCountValue1() {
        return columnCountValue1.getValueOrDefault();
    }

    public final void setColumnCountValue1(int value) {
        columnCountValue1.setValue(value);
    }

    public final int getColumnCountValue2() {
        return columnCountValue2.getValueOrDefault();
    }

    public final void setColumnCountValue2(int value) {
        columnCountValue2.setValue(value);
    }

    public final int getColumnCountValue3() {
        return columnCountValue3.getValueOrDefault();
    }

    public final void setColumnCountValue3(int value) {
        columnCountValue3.setValue(value);
    }

    public final int getColumnCountValue4() {
        return columnCountValue4.getValueOrDefault();
    }

    public final void setColumnCountValue4(int value) {
        columnCountValue4.setValue(value);
    }

    public final int getColumnCountValue5() {
        return columnCountValue5.getValueOrDefault();
    }

    public final void setColumnCountValue5(int value) {
        columnCountValue5.setValue(value);
    }

    public final int getColumnCountValue6() {
        return columnCountValue6.getValueOrDefault();
    }

    public final void setColumnCountValue6(int value) {
        columnCountValue6.setValue(value);
    }

    public final int getColumnCountValue7() {
        return columnCountValue7.getValueOrDefault();
    }

    public final void setColumnCountValue7(int value) {
        columnCountValue7.setValue(value);
    }

    public final int getColumnCountValue8() {
        return columnCountValue8.getValueOrDefault();
    }

    public final void setColumnCountValue8(int value) {
        columnCountValue8.setValue(value);
    }

    public final int getColumnCountValue9() {
        return columnCountValue9.getValueOrDefault();
    }

    public final void setColumnCountValue9(int value) {
        columnCountValue9.setValue(value);
    }

    public final int getColumnCountValue10() {
        return columnCountValue10.getValueOrDefault();
    }

    public final void setColumnCountValue10(int value) {
        columnCountValue10.setValue(value);
    }

    /**
     * Reads through getValueOrDefault, so an unset group gives the parameter's default string.
     */
    public final String getExtendedText1() {
        return extendedText1.getValueOrDefault();
    }

    public final void setExtendedText1(String value) {
        extendedText1.setValue(value);
    }

    public final String getExtendedText2() {
        return extendedText2.getValueOrDefault();
    }

    public final void setExtendedText2(String value) {
        extendedText2.setValue(value);
    }

    public final String getExtendedText3() {
        return extendedText3.getValueOrDefault();
    }

    public final void setExtendedText3(String value) {
        extendedText3.setValue(value);
    }

    public final String getExtendedText4() {
        return extendedText4.getValueOrDefault();
    }

    public final void setExtendedText4(String value) {
        extendedText4.setValue(value);
    }

    public final String getExtendedText5() {
        return extendedText5.getValueOrDefault();
    }

    public final void setExtendedText5(String value) {
        extendedText5.setValue(value);
    }

    public final String getExtendedText6() {
        return extendedText6.getValueOrDefault();
    }

    public final void setExtendedText6(String value) {
        extendedText6.setValue(value);
    }

    public final String getExtendedText7() {
        return extendedText7.getValueOrDefault();
    }

    public final void setExtendedText7(String value) {
        extendedText7.setValue(value);
    }

    public final String getExtendedText8() {
        return extendedText8.getValueOrDefault();
    }

    public final void setExtendedText8(String value) {
        extendedText8.setValue(value);
    }

    public final String getExtendedText9() {
        return extendedText9.getValueOrDefault();
    }

    public final void setExtendedText9(String value) {
        extendedText9.setValue(value);
    }

    public final String getExtendedText10() {
        return extendedText10.getValueOrDefault();
    }

    public final void setExtendedText10(String value) {
        extendedText10.setValue(value);
    }

    /**
     * Returns the group-46 parameter object itself; writeSubclassData passes this object, not a
     * plain number, to the writer.
     */
    public final DoubleParameter getTextColor() {
        return textColor;
    }

    public final void setTextColor(DoubleParameter value) {
        textColor = value;
    }

    public final String getTextStyleHandle() {
        return textStyleHandle.getValueOrDefault();
    }

    public final void setTextStyleHandle(String value) {
        textStyleHandle.setValue(value);
    }

    /**
     * Returns the live list, not a copy; a later setRawText with long text installs a new list, so
     * this reference then no longer matches the entity's chunks.
     */
    public final ObjectList<StringParameter> getTextChunks() {
        return textChunks;
    }

    /**
     * Replaces the list that writeSubclassData iterates; the prefix parameter and getFullText are
     * not updated by this call.
     */
    public final void setTextChunks(ObjectList<StringParameter> value) {
        textChunks = value;
    }

    public final int getAttachmentPoint() {
        return attachmentPoint.getValueOrDefault();
    }

    /**
     * The int is narrowed to short, keeping the low 16 bits, so 70000 is stored as 4464.
     */
    public final void setAttachmentPoint(int value) {
        attachmentPoint.setValue((short) value);
    }

    public final int getColumnType() {
        return columnType.getValueOrDefault();
    }

    /**
     * Masking with 65535 keeps only the low 16 bits as a non-negative value: -1 is stored as 65535
     * and 0x12345 as 0x2345.
     */
    public final void setColumnType(int value) {
        columnType.setValue(value & 65535);
    }

    public final int getColumnCount() {
        return columnCount.getValueOrDefault();
    }

    public final void setColumnCount(int value) {
        columnCount.setValue(value);
    }

    /**
     * Exposes the group-63 parameter object, which writeSubclassData writes through
     * writeParameter; replacing it here changes what is written.
     */
    public final ShortParameter getColumnFlowReversed() {
        return columnFlowReversed;
    }

    public final void setColumnFlowReversed(ShortParameter value) {
        columnFlowReversed = value;
    }

    public final short getLineSpacingStyle() {
        return lineSpacingStyle.getValueOrDefault();
    }

    public final void setLineSpacingStyle(short value) {
        lineSpacingStyle.setValue(value);
    }

    public final short getDrawingDirection() {
        return drawingDirection.getValueOrDefault();
    }

    public final void setDrawingDirection(short value) {
        drawingDirection.setValue(value);
    }

    public final short getBackgroundFillSetting() {
        return backgroundFillSetting.getValueOrDefault();
    }

    public final void setBackgroundFillSetting(short value) {
        backgroundFillSetting.setValue(value);
    }

    public final double getBackgroundScaleFactor() {
        return backgroundScaleFactor.getValueOrDefault();
    }

    public final void setBackgroundScaleFactor(double value) {
        backgroundScaleFactor.setValue(value);
    }

    public final short getFieldHeightFlag() {
        return fieldHeightFlag.getValueOrDefault();
    }

    public final void setFieldHeightFlag(short value) {
        fieldHeightFlag.setValue(value);
    }

    public final double getBackgroundTransparency() {
        return backgroundTransparency.getValueOrDefault();
    }

    public final void setBackgroundTransparency(double value) {
        backgroundTransparency.setValue(value);
    }

    /**
     * Returns the point object itself, so changing its coordinates changes what writeSubclassData
     * emits for groups 11, 21 and 31.
     */
    public final Point3d getNormalVector() {
        return normalVector;
    }

    public final void setNormalVector(Point3d value) {
        normalVector = value;
    }

    public final int getColumnWidthFlag() {
        return columnWidthFlag.getValueOrDefault();
    }

    /**
     * Narrowed to short like setAttachmentPoint; the getter widens it back to int.
     */
    public final void setColumnWidthFlag(int value) {
        columnWidthFlag.setValue((short) value);
    }

    public final double getLineSpacingFactor() {
        return lineSpacingFactor.getValueOrDefault();
    }

    public final void setLineSpacingFactor(double value) {
        lineSpacingFactor.setValue(value);
    }

    public final double getColumnGutterWidth() {
        return columnGutterWidth.getValueOrDefault();
    }

    public final void setColumnGutterWidth(double value) {
        columnGutterWidth.setValue(value);
    }

    public final double getTextHeight() {
        return textHeight.getValueOrDefault();
    }

    public final void setTextHeight(double value) {
        textHeight.setValue(value);
    }

    public final Point3d getInsertionPoint() {
        return insertionPoint;
    }

    public final void setInsertionPoint(Point3d value) {
        insertionPoint = value;
    }

    public final int getBackgroundColorIndex() {
        return backgroundColorIndex.getValueOrDefault();
    }

    public final void setBackgroundColorIndex(int value) {
        backgroundColorIndex.setValue((short) value);
    }

    /**
     * Gives direct access to the group-73 parameter object; writeSubclassData writes this object
     * with writeParameter, so a replacement set here is what gets written.
     */
    public final ShortParameter getBackgroundColorIndexParam() {
        return backgroundColorIndex;
    }

    public final void setBackgroundColorIndexParam(ShortParameter value) {
        backgroundColorIndex = value;
    }

    public final double getReferenceRectangleWidth() {
        return referenceRectangleWidth.getValueOrDefault();
    }

    public final void setReferenceRectangleWidth(double value) {
        referenceRectangleWidth.setValue(value);
    }

    public final double getReferenceRectangleHeight() {
        return referenceRectangleHeight.getValueOrDefault();
    }

    public final void setReferenceRectangleHeight(double value) {
        referenceRectangleHeight.setValue(value);
    }

    public final DoubleParameter getBoundingBoxColor() {
        return boundingBoxColor;
    }

    public final void setBoundingBoxColor(DoubleParameter value) {
        boundingBoxColor = value;
    }

    public final String getRawText() {
        return rawText.getValueOrDefault();
    }

    /**
     * Keeps the chunk list, the prefix parameter and the remainder in step so that getFullText and
     * writeSubclassData see the same split of value.
     */
    public final void setRawText(String value) {
        // Text longer than 250 characters is split into full 250-character chunks (group code 3)
        // and a remainder (group code 1).
        if (value != null && value.length() > 250) {
            // One-element array used as an out parameter: DivRem returns the quotient and stores
            // the remainder in its only slot.
            int[] chunkLength = new int[1];
            // For a 600-character value the quotient is 2 full chunks and the remainder 100; for
            // exactly 500 characters it is 2 and 0.
            int chunkCount = MathHelper.DivRem(value.length(), 250, chunkLength);

            int lastTextChunkLength = chunkLength[0];

            // A new list replaces the old one rather than clearing it, so a list obtained earlier
            // through getTextChunks keeps the previous chunks.
            textChunks = new ObjectList<StringParameter>(chunkCount);

            int i = 0;
            int textOffset = 0;
            // Each pass cuts the next 250 characters at textOffset; with 600 characters the chunks
            // cover 0 to 249 and 250 to 499, and textOffset ends at 500.
            while (i < chunkCount) {
                StringParameter param = (StringParameter) DxfParameterFactory.create(3);
                param.setValue(StringHelper.substring(value, textOffset, 250));
                textChunks.addItem(param);
                i++;
                textOffset += 250;
            }

            // The prefix holds all fully chunked text as one string (500 characters in the 600
            // example), which getFullText uses in place of the chunk list.
            textStyleHandle.setValue(StringHelper.substring(value, 0, textOffset));
            // The remainder is below 250 characters; with 100 left it holds characters 500 to 599,
            // and when the length is an exact multiple of 250 it is the empty string rather than
            // null.
            rawText.setValue(lastTextChunkLength > 0 ? StringHelper.substring(value, textOffset, lastTextChunkLength) : StringHelper.EMPTY);
        } else {
            // Text of 250 characters or fewer, or null, is stored whole here with no chunks.
            rawText.setValue(value);
            // A null prefix makes getFullText return the raw text alone.
            textStyleHandle.setValue((String) null);
            // Clearing keeps the same list instance, unlike the long-text branch, which installs a
            // new one.
            textChunks.clear();
        }
    }

    /**
     * Joins the prefix and the remainder without consulting the chunk list; after setRawText with
     * 600 characters the prefix has 500 and the remainder 100, and the first concat below returns
     * the original 600 in order.
     */
    public final String getFullText() {
        // No prefix means the text was short enough to be held whole in the raw-text parameter.
        if (StringHelper.isNullOrEmpty(getTextStyleHandle()))
            return getRawText();

        // setRawText leaves a remainder below 250, so text it split always takes this prefix-first
        // path.
        if (getRawText().length() < 250) {
            return StringHelper.concat(new String[]{getTextStyleHandle(), getRawText()});
        } else {
            // A raw text of 250 characters or more alongside a prefix is placed before the prefix
            // instead.
            return StringHelper.concat(new String[]{getRawText(), getTextStyleHandle()});
        }
    }

    /**
     * RtfParser receives the joined text, so the plain text covers prefix and remainder together
     * rather than either piece alone.
     */
    public final String getPlainText() {
        return RtfParser.toPlainText((getFullText()));
    }

    public final String getFontName() {
        if (fontName.isDefaultUsed())
            return fontName.getValueOrDefault();

        return "STANDARD";
    }

    public final void setFontName(String value) {
        fontName.setValue(value);
    }

    public final double getRotationAngle() {
        return rotationAngle.getValueOrDefault();
    }

    public final void setRotationAngle(double value) {
        rotationAngle.setValue(value);
    }

    /**
     * Returns the live list held in the columnHeights field, so changes made by the caller change
     * this entity.
     */
    public final ObjectList<DoubleParameter> getBackgroundChunks() {
        return columnHeights;
    }

    @Override
    public int getTypeCode2() {
        return 44;
    }

    /**
     * Calling visit with this selects the visitor's overload for MTextEntity.
     */
    @Override
    public void acceptPrimary(ContentVisitor visitor) {
        visitor.visit(this);
    }

    /**
     * Output order is fixed: base entity data, the subclass marker, then this subclass's groups,
     * with every group-3 chunk ahead of the group-1 remainder.
     */
    @Override
    public void writeSubclassData(DxfWriter writer, OffsetStream stream) {
        // Shared entity groups must come first, ahead of the 100 "AcDbMText" marker that opens
        // this subclass's section.
        writeEntity(writer, stream);

        writer.writeGroup(stream, "100", "AcDbMText");
        // These groups pass their code as text produced by IntFormatter under the default context,
        // while the other overload below takes the numeric code and the subclass name.
        writer.writeGroup(stream, IntFormatter.format(10, InvokeContext.getDefault()), insertionPoint.getX());
        writer.writeGroup(stream, IntFormatter.format(20, InvokeContext.getDefault()), insertionPoint.getY());
        writer.writeGroup(stream, IntFormatter.format(30, InvokeContext.getDefault()), insertionPoint.getZ());

        // extrusion direction
        writer.writeGroup(writeContext, stream, 210, getExtrusionDirection().getX(), "AcDbMText");
        writer.writeGroup(writeContext, stream, 220, getExtrusionDirection().getY(), "AcDbMText");
        writer.writeGroup(writeContext, stream, 230, getExtrusionDirection().getZ(), "AcDbMText");

        writer.writeGroup(stream, IntFormatter.format(40, InvokeContext.getDefault()), getTextHeight());
        writer.writeGroup(stream, IntFormatter.format(41, InvokeContext.getDefault()), getReferenceRectangleWidth());
        writer.writeGroup(writeContext, stream, 50, getReferenceRectangleHeight(), "AcDbMText");
        // The group-46 parameter object is handed over whole, not its value.
        writer.writeGroup(writeContext, stream, 46, textColor, "AcDbMText");
        writer.writeGroup(stream, IntFormatter.format(71, InvokeContext.getDefault()), (short) getAttachmentPoint());
        writer.writeGroup(stream, IntFormatter.format(72, InvokeContext.getDefault()), (short) getColumnWidthFlag());
        // One group 3 per chunk in list order, so whatever list setTextChunks or setRawText last
        // installed is what gets written.
        Iterator iterator = textChunks.iterator();
        try {
            while (iterator.hasNext()) {
                StringParameter parameter = (StringParameter) iterator.next();
                writer.writeGroup(stream, IntFormatter.format(3, InvokeContext.getDefault()), parameter.getValueOrDefault());
            }
        } finally {
            // The finally block disposes the iterator when it is Disposable, even if a write
            // throws partway through the chunks.
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // The remainder from setRawText follows the chunks; for text of 250 characters or fewer it
        // is the whole text.
        writer.writeGroup(stream, IntFormatter.format(1, InvokeContext.getDefault()), getRawText());
        // The value for group 7 comes from getFontName, which checks isDefaultUsed on the font
        // parameter before choosing what to return.
        writer.writeGroup(writeContext, stream, 7, getFontName(), "AcDbMText");
        writer.writeGroup(writeContext, stream, 11, normalVector.getX(), "AcDbMText");
        writer.writeGroup(writeContext, stream, 21, normalVector.getY(), "AcDbMText");
        writer.writeGroup(writeContext, stream, 31, normalVector.getZ(), "AcDbMText");

        writer.writeGroup(writeContext, stream, 42, getColumnGutterWidth(), "AcDbMText");
        writer.writeGroup(writeContext, stream, 43, getRotationAngle(), "AcDbMText");
        // These parameter objects are written by writeParameter with the codes they were created
        // with (73 and 44), or by whatever objects their setters installed.
        writer.writeParameter(stream, backgroundColorIndex);
        writer.writeParameter(stream, boundingBoxColor);

        // A value stored through setColumnType has already been masked to its low 16 bits.
        writer.writeGroup(writeContext, stream, 90, getColumnType(), "AcDbMText");

        writer.writeGroup(writeContext, stream, 420, getColumnCountValue1(), "AcDbMText");
        writer.writeGroup(writeContext, stream, 421, getColumnCountValue2(), "AcDbMText");
        writer.writeGroup(writeContext, stream, 422, getColumnCountValue3(), "AcDbMText");
        writer.writeGroup(writeContext, stream, 423, getColumnCountValue4(), "AcDbMText");
        writer.writeGroup(writeContext, stream, 424, getColumnCountValue5(), "AcDbMText");
        writer.writeGroup(writeContext, stream, 425, getColumnCountValue6(), "AcDbMText");
        writer.writeGroup(writeContext, stream, 426, getColumnCountValue7(), "AcDbMText");
        writer.writeGroup(writeContext, stream, 427, getColumnCountValue8(), "AcDbMText");
        writer.writeGroup(writeContext, stream, 428, getColumnCountValue9(), "AcDbMText");
        writer.writeGroup(writeContext, stream, 429, getColumnCountValue10(), "AcDbMText");

        writer.writeGroup(writeContext, stream, 430, getExtendedText1(), "AcDbMText");
        writer.writeGroup(writeContext, stream, 431, getExtendedText2(), "AcDbMText");
        writer.writeGroup(writeContext, stream, 432, getExtendedText3(), "AcDbMText");
        writer.writeGroup(writeContext, stream, 433, getExtendedText4(), "AcDbMText");
        writer.writeGroup(writeContext, stream, 434, getExtendedText5(), "AcDbMText");
        writer.writeGroup(writeContext, stream, 435, getExtendedText6(), "AcDbMText");
        writer.writeGroup(writeContext, stream, 436, getExtendedText7(), "AcDbMText");
        writer.writeGroup(writeContext, stream, 437, getExtendedText8(), "AcDbMText");
        writer.writeGroup(writeContext, stream, 438, getExtendedText9(), "AcDbMText");
        writer.writeGroup(writeContext, stream, 439, getExtendedText10(), "AcDbMText");

        // Group-63 parameter object, replaceable through setColumnFlowReversed.
        writer.writeParameter(stream, columnFlowReversed);
        writer.writeGroup(writeContext, stream, 45, getLineSpacingFactor(), "AcDbMText");

        writer.writeGroup(writeContext, stream, 441, getColumnCount(), "AcDbMText");
        writer.writeGroup(writeContext, stream, 75, getFieldHeightFlag(), "AcDbMText");
        writer.writeGroup(writeContext, stream, 76, getDrawingDirection(), "AcDbMText");
        writer.writeGroup(writeContext, stream, 78, getBackgroundFillSetting(), "AcDbMText");
        writer.writeGroup(writeContext, stream, 79, getLineSpacingStyle(), "AcDbMText");

        writer.writeGroup(writeContext, stream, 48, getBackgroundTransparency(), "AcDbMText");
        writer.writeGroup(writeContext, stream, 49, getBackgroundScaleFactor(), "AcDbMText");
        // The inherited trailing and closing parameters end the subclass section, after every
        // group above.
        writer.writeParameter(stream, getTrailingParameter());
        writer.writeParameter(stream, getClosingParameter());
    }
}
