/*
 * Models a multileader drawing entity as a set of typed values, each bound to a numeric group code
 * under the "AcDbMLeader" subclass marker, plus a normal vector, a context object and a list of
 * leader segments. The constructor builds every value object with its code, and the accessors only
 * forward to each value's getValue and setValue. write serializes the entity in one fixed
 * sequence: the common entity fields, the subclass marker, the content version, the context block,
 * the tagged fields, one four-value group per leader segment, the trailing fields and finally the
 * application extended data. accept hands the entity to a visitor.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.blocks2.DxfEntityVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.calendars.CultureInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cad2.DxfDefaults;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.BooleanValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DataValueFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DoubleValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.IntegerValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.ShortValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.StringValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf.DwgObjectWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int32Helper;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

import java.util.Iterator;

/**
 * Represents MLEADER dxf entity.
 */
public class MultiLeader extends CadEntity
{
    /**
     * Each typed value below is created once in the constructor with its group code, this entity
     * as owner and the "AcDbMLeader" marker, so these references are final and only their contents
     * change through the setters.
     */
    private final StringValue styleName;
    private final StringValue textStyleId;
    private final IntegerValue blockColor;
    private final ShortValue contentType;
    private final StringValue blockContentId;
    private final IntegerValue textColor;
    private final StringValue defaultText;
    private final StringValue textContent;
    private final DoubleValue doglegLength;
    private final ShortValue textDirection;
    private final ShortValue textLeftAttachment;
    private final ShortValue textRightAttachment;
    private final BooleanValue hasTextContents;
    private final BooleanValue hasBlockContents;
    private final BooleanValue enableDogleg;
    private final DoubleValue arrowheadSize;
    private final BooleanValue enableLanding;
    private final ShortValue contentVersion;
    private final ShortValue textAttachment;
    private final ShortValue textAngleType;
    private final ShortValue textAlignment;
    private final IntegerValue textFrameColor;
    private final BooleanValue textFrame;
    private final StringValue blockContentName;
    private final IntegerValue blockConnectionType;
    private final ShortValue contentAlignment;
    private final IntegerValue blockRotation;
    private final StringValue textString;
    private final DoubleValue contentWidth;
    private final DoubleValue landingGap;
    private final ShortValue arrowheadType;
    private final ShortValue arrowheadStyle;
    private final ShortValue overrideFlags;
    private final ShortValue blockAlignment;
    private final IntegerValue maxLeaderSegments;
    /**
     * width and height are plain doubles with no group code; write does not emit them, so they
     * only hold values for callers that set and read them.
     */
    private double width;
    private double height;
    /**
     * Holds the three coordinates that write emits as separate doubles under codes 10, 20 and 30;
     * unlike the typed values it is not final and can be replaced.
     */
    private Point3D2 normal;
    /**
     * Segments are written in iteration order, each as four values with codes 330, 177, 44 and
     * 302; an empty list writes no segment values at all.
     */
    private ItemList<LeaderSegment> leaderSegments;
    /**
     * Written as its own block directly after the content version and before the text style id, so
     * its output sits inside the entity's tagged fields.
     */
    private MultiLeaderContextData context;

    public MultiLeader()
    {
        // Stores 25 through the inherited setter; getTypeCode below is overridden to return 98 and
        // does not read this stored value.
        this.setTypeCode(25);
        // The creation order of these values does not matter for output; the order in the stream
        // is fixed by the sequence of calls in write.
        this.textStyleId = (StringValue) DataValueFactory.create(340, this, "AcDbMLeader");
        this.maxLeaderSegments = (IntegerValue) DataValueFactory.create(90, this, "AcDbMLeader");
        this.contentType = (ShortValue) DataValueFactory.create(170, this, "AcDbMLeader");
        this.blockColor = (IntegerValue) DataValueFactory.create(91, this, "AcDbMLeader");
        this.textContent = (StringValue) DataValueFactory.create(341, this, "AcDbMLeader");
        this.textAttachment = (ShortValue) DataValueFactory.create(171, this, "AcDbMLeader");
        this.hasTextContents = (BooleanValue) DataValueFactory.create(290, this, "AcDbMLeader");
        this.hasBlockContents = (BooleanValue) DataValueFactory.create(291, this, "AcDbMLeader");
        this.arrowheadSize = (DoubleValue) DataValueFactory.create(41, this, "AcDbMLeader");
        this.blockContentId = (StringValue) DataValueFactory.create(342, this, "AcDbMLeader");
        this.landingGap = (DoubleValue) DataValueFactory.create(42, this, "AcDbMLeader");
        this.textLeftAttachment = (ShortValue) DataValueFactory.create(172, this, "AcDbMLeader");
        this.defaultText = (StringValue) DataValueFactory.create(343, this, "AcDbMLeader");
        this.textRightAttachment = (ShortValue) DataValueFactory.create(173, this, "AcDbMLeader");
        this.blockConnectionType = (IntegerValue) DataValueFactory.create(95, this, "AcDbMLeader");
        this.textAngleType = (ShortValue) DataValueFactory.create(174, this, "AcDbMLeader");
        this.textAlignment = (ShortValue) DataValueFactory.create(175, this, "AcDbMLeader");
        this.textFrameColor = (IntegerValue) DataValueFactory.create(92, this, "AcDbMLeader");
        this.textFrame = (BooleanValue) DataValueFactory.create(292, this, "AcDbMLeader");
        this.blockContentName = (StringValue) DataValueFactory.create(344, this, "AcDbMLeader");
        this.textColor = (IntegerValue) DataValueFactory.create(93, this, "AcDbMLeader");
        // Built with the codes 10, 20 and 30 that write uses for the X, Y and Z doubles, then
        // attached to this entity under the same subclass marker the other values receive at
        // creation.
        this.normal = Point3D2.create(10, 20, 30);
        this.normal.attach("AcDbMLeader", this);
        this.contentWidth = (DoubleValue) DataValueFactory.create(43, this, "AcDbMLeader");
        this.textDirection = (ShortValue) DataValueFactory.create(176, this, "AcDbMLeader");
        this.enableDogleg = (BooleanValue) DataValueFactory.create(293, this, "AcDbMLeader");
        this.blockRotation = (IntegerValue) DataValueFactory.create(94, this, "AcDbMLeader");
        this.textString = (StringValue) DataValueFactory.create(345, this, "AcDbMLeader");
        this.enableLanding = (BooleanValue) DataValueFactory.create(294, this, "AcDbMLeader");
        this.arrowheadType = (ShortValue) DataValueFactory.create(178, this, "AcDbMLeader");
        this.arrowheadStyle = (ShortValue) DataValueFactory.create(179, this, "AcDbMLeader");
        this.overrideFlags = (ShortValue) DataValueFactory.create(271, this, "AcDbMLeader");
        this.blockAlignment = (ShortValue) DataValueFactory.create(272, this, "AcDbMLeader");
        this.contentAlignment = (ShortValue) DataValueFactory.create(273, this, "AcDbMLeader");
        this.styleName = (StringValue) DataValueFactory.create(3, this, "AcDbMLeader");
        this.doglegLength = (DoubleValue) DataValueFactory.create(45, this, "AcDbMLeader");
        this.contentVersion = (ShortValue) DataValueFactory.create(270, this, "AcDbMLeader");
        // Both start as fresh objects so write can call getContext().write and iterate the segment
        // list on a newly built entity.
        this.context = new MultiLeaderContextData();
        this.leaderSegments = new ItemList<LeaderSegment>();
    }

    /**
     * Returns the live list, not a copy, so segments added or removed here appear in the next call
     * to write.
     */
    public final ItemList<LeaderSegment> getLeaderSegments()
    {
        return this.leaderSegments;
    }

    /**
     * Replaces the list outright; passing null makes write throw a NullPointerException when it
     * asks the list for an iterator.
     */
    public final void setLeaderSegments(ItemList<LeaderSegment> value)
    {
        this.leaderSegments = value;
    }

    /**
     * Group code 270; write emits it before the context block, ahead of every other tagged field
     * of this entity.
     */
    public final short getContentVersion()
    {
        return this.contentVersion.getValue();
    }

    public final void setContentVersion(short value)
    {
        this.contentVersion.setValue(value);
    }

    /**
     * Returns the same instance write reads, so changing its coordinates changes the emitted 10,
     * 20 and 30 values.
     */
    public final Point3D2 getNormal()
    {
        return this.normal;
    }

    /**
     * The replacement is stored as given; write reads getX, getY and getZ from it, so a null value
     * fails there with a NullPointerException.
     */
    public final void setNormal(Point3D2 value)
    {
        this.normal = value;
    }

    /**
     * Group code 294; it is emitted after the leader segments, not with the other boolean flags
     * near the top of the entity.
     */
    public final boolean getEnableLanding()
    {
        return this.enableLanding.getValue();
    }

    public final void setEnableLanding(boolean value)
    {
        this.enableLanding.setValue(value);
    }

    public final short getArrowheadType()
    {
        return this.arrowheadType.getValue();
    }

    public final void setArrowheadType(short value)
    {
        this.arrowheadType.setValue(value);
    }

    public final short getArrowheadStyle()
    {
        return this.arrowheadStyle.getValue();
    }

    public final void setArrowheadStyle(short value)
    {
        this.arrowheadStyle.setValue(value);
    }

    public final short getOverrideFlags()
    {
        return this.overrideFlags.getValue();
    }

    public final void setOverrideFlags(short value)
    {
        this.overrideFlags.setValue(value);
    }

    public final short getBlockAlignment()
    {
        return this.blockAlignment.getValue();
    }

    public final void setBlockAlignment(short value)
    {
        this.blockAlignment.setValue(value);
    }

    public final short getContentAlignment()
    {
        return this.contentAlignment.getValue();
    }

    public final void setContentAlignment(short value)
    {
        this.contentAlignment.setValue(value);
    }

    /**
     * Group code 43; write emits it right after the three normal coordinates.
     */
    public final double getContentWidth()
    {
        return this.contentWidth.getValue();
    }

    public final void setContentWidth(double value)
    {
        this.contentWidth.setValue(value);
    }

    public final short getTextDirection()
    {
        return this.textDirection.getValue();
    }

    public final void setTextDirection(short value)
    {
        this.textDirection.setValue(value);
    }

    public final boolean getEnableDogleg()
    {
        return this.enableDogleg.getValue();
    }

    public final void setEnableDogleg(boolean value)
    {
        this.enableDogleg.setValue(value);
    }

    /**
     * Kept as an int under code 94 and emitted by writeTaggedInt, not as a double angle.
     */
    public final int getBlockRotation()
    {
        return this.blockRotation.getValue();
    }

    public final void setBlockRotation(int value)
    {
        this.blockRotation.setValue(value);
    }

    public final String getTextString()
    {
        return this.textString.getValue();
    }

    /**
     * Group code 345; this is the last tagged field written before the leader segment groups
     * begin.
     */
    public final void setTextString(String value)
    {
        this.textString.setValue(value);
    }

    public final short getTextLeftAttachment()
    {
        return this.textLeftAttachment.getValue();
    }

    public final void setTextLeftAttachment(short value)
    {
        this.textLeftAttachment.setValue(value);
    }

    public final String getDefaultText()
    {
        return this.defaultText.getValue();
    }

    public final void setDefaultText(String value)
    {
        this.defaultText.setValue(value);
    }

    public final short getTextRightAttachment()
    {
        return this.textRightAttachment.getValue();
    }

    public final void setTextRightAttachment(short value)
    {
        this.textRightAttachment.setValue(value);
    }

    public final int getBlockConnectionType()
    {
        return this.blockConnectionType.getValue();
    }

    public final void setBlockConnectionType(int value)
    {
        this.blockConnectionType.setValue(value);
    }

    public final short getTextAngleType()
    {
        return this.textAngleType.getValue();
    }

    public final void setTextAngleType(short value)
    {
        this.textAngleType.setValue(value);
    }

    public final short getTextAlignment()
    {
        return this.textAlignment.getValue();
    }

    public final void setTextAlignment(short value)
    {
        this.textAlignment.setValue(value);
    }

    public final int getTextFrameColor()
    {
        return this.textFrameColor.getValue();
    }

    public final void setTextFrameColor(int value)
    {
        this.textFrameColor.setValue(value);
    }

    public final boolean getTextFrame()
    {
        return this.textFrame.getValue();
    }

    public final void setTextFrame(boolean value)
    {
        this.textFrame.setValue(value);
    }

    public final String getBlockContentName()
    {
        return this.blockContentName.getValue();
    }

    public final void setBlockContentName(String value)
    {
        this.blockContentName.setValue(value);
    }

    /**
     * Group code 90; write emits this stored value as is, not a count taken from the segment list,
     * so callers keep the two in step themselves.
     */
    public final int getMaxLeaderSegments()
    {
        return this.maxLeaderSegments.getValue();
    }

    public final void setMaxLeaderSegments(int value)
    {
        this.maxLeaderSegments.setValue(value);
    }

    public final String getTextContent()
    {
        return this.textContent.getValue();
    }

    public final void setTextContent(String value)
    {
        this.textContent.setValue(value);
    }

    public final short getTextAttachment()
    {
        return this.textAttachment.getValue();
    }

    public final void setTextAttachment(short value)
    {
        this.textAttachment.setValue(value);
    }

    public final boolean getHasTextContents()
    {
        return this.hasTextContents.getValue();
    }

    public final void setHasTextContents(boolean value)
    {
        this.hasTextContents.setValue(value);
    }

    public final boolean getHasBlockContents()
    {
        return this.hasBlockContents.getValue();
    }

    public final void setHasBlockContents(boolean value)
    {
        this.hasBlockContents.setValue(value);
    }

    public final double getArrowheadSize()
    {
        return this.arrowheadSize.getValue();
    }

    public final void setArrowheadSize(double value)
    {
        this.arrowheadSize.setValue(value);
    }

    public final double getLandingGap()
    {
        return this.landingGap.getValue();
    }

    public final void setLandingGap(double value)
    {
        this.landingGap.setValue(value);
    }

    /**
     * Returns the stored value only when isPadded reports true; otherwise the shared
     * DxfDefaults.DEFAULT_STYLE_NAME is returned instead of whatever the value holds.
     */
    public final String getStyleName()
    {
        if (this.styleName.isPadded())
        {
            return this.styleName.getValue();
        }

        return DxfDefaults.DEFAULT_STYLE_NAME;
    }

    /**
     * Sets the underlying value directly; what getStyleName then returns still depends on the
     * value's isPadded result.
     */
    public final void setStyleName(String value)
    {
        this.styleName.setValue(value);
    }

    public final String getTextStyleId()
    {
        return this.textStyleId.getValue();
    }

    public final void setTextStyleId(String value)
    {
        this.textStyleId.setValue(value);
    }

    /**
     * Returns the live context object that write serializes, so edits to it show up in the next
     * write.
     */
    public final MultiLeaderContextData getContext()
    {
        return this.context;
    }

    /**
     * Stored without checks; write calls getContext().write, so a null context throws a
     * NullPointerException at that step.
     */
    public final void setContext(MultiLeaderContextData value)
    {
        this.context = value;
    }

    public final String getBlockContentId()
    {
        return this.blockContentId.getValue();
    }

    public final void setBlockContentId(String value)
    {
        this.blockContentId.setValue(value);
    }

    public final short getContentType()
    {
        return this.contentType.getValue();
    }

    public final void setContentType(short value)
    {
        this.contentType.setValue(value);
    }

    public final int getTextColor()
    {
        return this.textColor.getValue();
    }

    public final void setTextColor(int value)
    {
        this.textColor.setValue(value);
    }

    public final int getBlockColor()
    {
        return this.blockColor.getValue();
    }

    public final void setBlockColor(int value)
    {
        this.blockColor.setValue(value);
    }

    /**
     * Group code 45; emitted among the trailing fields after the arrowhead style.
     */
    public final double getDoglegLength()
    {
        return this.doglegLength.getValue();
    }

    public final void setDoglegLength(double value)
    {
        this.doglegLength.setValue(value);
    }

    /**
     * Plain field read only by this getter; nothing in write or the constructor touches it, so it
     * starts at 0.0.
     */
    public final double getWidth()
    {
        return this.width;
    }

    public final void setWidth(double value)
    {
        this.width = value;
    }

    public final double getHeight()
    {
        return this.height;
    }

    public final void setHeight(double value)
    {
        this.height = value;
    }

    /**
     * Always returns the constant 98 for this entity, whatever value was stored through
     * setTypeCode in the constructor.
     */
    @Override
    public int getTypeCode()
    {
        return 98;
    }

    /**
     * Double dispatch: the call resolves to the visitor's visit overload for this entity type, so
     * visitors need no type checks.
     */
    @Override
    public void accept(DxfEntityVisitor visitor)
    {
        visitor.visit(this);
    }

    /**
     * Emits the entity in a fixed order that readers of the stream depend on; moving a line shifts
     * every later value, and the segment groups must stay between code 345 and code 294.
     */
    @Override
    public void write(DwgObjectWriter writer, OffsetStream stream)
    {
        // Inherited common entity fields go first, before the subclass marker opens this entity's
        // own section.
        this.writeCommonFields(writer, stream);
        // The marker is written by name with code "100" as a string, so the fields that follow
        // belong to the multileader subclass.
        writer.writeNamedString(stream, "100", "AcDbMLeader");
        writer.writeTaggedShort(HEADER_SIZE, stream, 270, this.getContentVersion(), "AcDbMLeader");
        // The context writes its own values into the same stream at this point, between content
        // version 270 and text style id 340.
        this.getContext().write(writer, stream);
        writer.writeTaggedString(HEADER_SIZE, stream, 340, this.getTextStyleId(), "AcDbMLeader");
        writer.writeTaggedInt(HEADER_SIZE, stream, 90, this.getMaxLeaderSegments(), "AcDbMLeader");
        writer.writeTaggedShort(HEADER_SIZE, stream, 170, this.getContentType(), "AcDbMLeader");
        writer.writeTaggedInt(HEADER_SIZE, stream, 91, this.getBlockColor(), "AcDbMLeader");
        writer.writeTaggedString(HEADER_SIZE, stream, 341, this.getTextContent(), "AcDbMLeader");
        writer.writeTaggedShort(HEADER_SIZE, stream, 171, this.getTextAttachment(), "AcDbMLeader");
        writer.writeTaggedBool(HEADER_SIZE, stream, 290, this.getHasTextContents(), "AcDbMLeader");
        writer.writeTaggedBool(HEADER_SIZE, stream, 291, this.getHasBlockContents(), "AcDbMLeader");
        writer.writeTaggedDouble(HEADER_SIZE, stream, 41, this.getArrowheadSize(), "AcDbMLeader");
        writer.writeTaggedString(HEADER_SIZE, stream, 342, this.getBlockContentId(), "AcDbMLeader");
        writer.writeTaggedDouble(HEADER_SIZE, stream, 42, this.getLandingGap(), "AcDbMLeader");
        writer.writeTaggedShort(HEADER_SIZE, stream, 172, this.getTextLeftAttachment(), "AcDbMLeader");
        writer.writeTaggedString(HEADER_SIZE, stream, 343, this.getDefaultText(), "AcDbMLeader");
        writer.writeTaggedShort(HEADER_SIZE, stream, 173, this.getTextRightAttachment(), "AcDbMLeader");
        writer.writeTaggedInt(HEADER_SIZE, stream, 95, this.getBlockConnectionType(), "AcDbMLeader");
        writer.writeTaggedShort(HEADER_SIZE, stream, 174, this.getTextAngleType(), "AcDbMLeader");
        writer.writeTaggedShort(HEADER_SIZE, stream, 175, this.getTextAlignment(), "AcDbMLeader");
        writer.writeTaggedInt(HEADER_SIZE, stream, 92, this.getTextFrameColor(), "AcDbMLeader");
        writer.writeTaggedBool(HEADER_SIZE, stream, 292, this.getTextFrame(), "AcDbMLeader");
        writer.writeTaggedString(HEADER_SIZE, stream, 344, this.getBlockContentName(), "AcDbMLeader");
        writer.writeTaggedInt(HEADER_SIZE, stream, 93, this.getTextColor(), "AcDbMLeader");
        // The normal vector is split into three doubles using the same codes it was created with,
        // X under 10, Y under 20 and Z under 30.
        writer.writeTaggedDouble(HEADER_SIZE, stream, 10, this.normal.getX(), "AcDbMLeader");
        writer.writeTaggedDouble(HEADER_SIZE, stream, 20, this.normal.getY(), "AcDbMLeader");
        writer.writeTaggedDouble(HEADER_SIZE, stream, 30, this.normal.getZ(), "AcDbMLeader");
        writer.writeTaggedDouble(HEADER_SIZE, stream, 43, this.getContentWidth(), "AcDbMLeader");
        writer.writeTaggedShort(HEADER_SIZE, stream, 176, this.getTextDirection(), "AcDbMLeader");
        writer.writeTaggedBool(HEADER_SIZE, stream, 293, this.getEnableDogleg(), "AcDbMLeader");
        writer.writeTaggedInt(HEADER_SIZE, stream, 94, this.getBlockRotation(), "AcDbMLeader");
        writer.writeTaggedString(HEADER_SIZE, stream, 345, this.getTextString(), "AcDbMLeader");

        {
            // An explicit iterator is used instead of a for-each loop so the finally block can
            // dispose it; calling iterator on a null list throws before the try is entered.
            Iterator<LeaderSegment> leaderSegmentsEnumerator = this.leaderSegments.iterator();
            try
            {
                while (leaderSegmentsEnumerator.hasNext())
                {
                    LeaderSegment segment = leaderSegmentsEnumerator.next();
                    // Segment values go through writeNamedValue with codes passed as strings, each
                    // number formatted under the invariant culture; for example 330 is turned into
                    // the code string for that group before the point is written.
                    writer.writeNamedValue(
                        stream,
                        Int32Helper.toString(330, CultureInfo.getInvariantCulture()),
                        segment.getPoint());
                    writer.writeNamedValue(
                        stream,
                        Int32Helper.toString(177, CultureInfo.getInvariantCulture()),
                        segment.getIndex());
                    writer.writeNamedValue(
                        stream,
                        Int32Helper.toString(44, CultureInfo.getInvariantCulture()),
                        segment.getValue());
                    writer.writeNamedValue(
                        stream,
                        Int32Helper.toString(302, CultureInfo.getInvariantCulture()),
                        segment.getName());
                }
            }
            finally
            {
                // Runs even when a write inside the loop throws, and disposes the iterator only if
                // it implements Disposable; other iterators are left alone.
                if (TypeHelper.isInstanceOf(leaderSegmentsEnumerator, Disposable.class))
                {
                    ((Disposable) leaderSegmentsEnumerator).dispose();
                }

            }
        }

        // Trailing fields resume after the last segment group, beginning with the landing flag
        // under 294 and ending with content alignment under 273.
        writer.writeTaggedBool(HEADER_SIZE, stream, 294, this.getEnableLanding(), "AcDbMLeader");
        writer.writeTaggedShort(HEADER_SIZE, stream, 178, this.getArrowheadType(), "AcDbMLeader");
        writer.writeTaggedShort(HEADER_SIZE, stream, 179, this.getArrowheadStyle(), "AcDbMLeader");
        writer.writeTaggedDouble(HEADER_SIZE, stream, 45, this.getDoglegLength(), "AcDbMLeader");
        writer.writeTaggedShort(HEADER_SIZE, stream, 271, this.getOverrideFlags(), "AcDbMLeader");
        writer.writeTaggedShort(HEADER_SIZE, stream, 272, this.getBlockAlignment(), "AcDbMLeader");
        writer.writeTaggedShort(HEADER_SIZE, stream, 273, this.getContentAlignment(), "AcDbMLeader");
        // Application extended data closes the entity, so any tagged field added to this method
        // must go before this call.
        writer.writeAppExtendedData(stream, this.getAppExtendedData());
    }
}
