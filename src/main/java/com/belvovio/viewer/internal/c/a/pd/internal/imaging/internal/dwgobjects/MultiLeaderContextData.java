/*
 * Holds the values of a multileader context record as tagged value objects and writes them through
 * a DwgObjectWriter in one fixed sequence. The constructor creates each scalar through
 * DataValueFactory.createForTag and each point through Point3D2.create with three tag numbers. The
 * write method reuses many of those numbers as the names it emits, so the two places must stay in
 * step. Accessors either hand out the value objects themselves, which callers may replace, or
 * unwrap and update the primitive inside a final value object. Everything written sits between an
 * opening string named 300 and a closing string named 301, with the nested SubContext written just
 * before the two trailing tag values.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects;

import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.calendars.CultureInfo3;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf.DwgObjectWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int32Helper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.BooleanValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DataValueFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DoubleValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.IntegerValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.ShortValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.StringValue;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

import java.util.Iterator;

/**
 * Represents the MultiLeaderContext object.
 */
public class MultiLeaderContextData extends CadEntity {

    /**
     * Final, as are scaleFactor, landingGap, leaderLength, lineWeight, textScale, textAlign,
     * textAlignV, textAlignH and landingVisible. These ten are exposed only as primitives, and
     * their setters write into the existing object instead of replacing it.
     */
    private final BooleanValue contentLocked;
    private ShortValue textStyle;
    /**
     * Created with tag 40 by a field initializer, before the constructor body runs. The write
     * method emits it under the name 40 through getScaleFactor.
     */
    private final DoubleValue scaleFactor = (DoubleValue) DataValueFactory.createForTag(40);
    private final DoubleValue landingGap = (DoubleValue) DataValueFactory.createForTag(41);
    private final DoubleValue leaderLength;
    /**
     * Non-final value objects like this one are handed out and replaced whole through their
     * accessors. The write method passes the current object to writeObjectValue, so whatever
     * object was last set here is the one written.
     */
    private DoubleValue textHeight = (DoubleValue) DataValueFactory.createForTag(42);
    private DoubleValue textWidth = (DoubleValue) DataValueFactory.createForTag(43);
    private DoubleValue textRotation;
    private DoubleValue textColor;
    private DoubleValue textPosition;
    private final DoubleValue lineWeight;
    private DoubleValue textIndent;
    private StringValue contentBlock;
    private StringValue contentBlockEnd;
    private ShortValue contentBlockLead;
    /**
     * Written as named doubles 10, 20 and 30 read from its coordinates. leaderLineB, C and D are
     * different: their per-axis data objects are passed to the writer directly.
     */
    private Point3D2 leaderLineA;
    private IntegerValue annotationRef = (IntegerValue) DataValueFactory.createForTag(90);
    private BooleanValue annotationSource;
    private BooleanValue annotationTarget;
    private IntegerValue annotationOwner = (IntegerValue) DataValueFactory.createForTag(91);
    private ShortValue contentBorder;
    private IntegerValue contentFill = (IntegerValue) DataValueFactory.createForTag(92);
    private ShortValue contentStroke;
    private Point3D2 leaderLineB;
    private Point3D2 leaderLineC;
    private Point3D2 leaderLineD;
    /**
     * Written by its own write call from inside this object's write, between the landing flag and
     * the two trailing tag values.
     */
    private SubContext subcontext;
    private final ShortValue textScale;
    private BooleanValue arrowVisible;
    private final ShortValue textAlign;
    private DoubleValue textAnchor;
    private final ShortValue textAlignV;
    private final ShortValue textAlignH;
    private DoubleValue arrowSize;
    private BooleanValue arrowHead;
    private BooleanValue arrowTail;
    private BooleanValue arrowNote;
    private Point3D2 leaderLineE;
    private Point3D2 leaderLineF;
    private Point3D2 leaderLineG;
    private final BooleanValue landingVisible;
    private StringValue blockTable;
    /**
     * Written only when its X data reports isPadded, and then under names 14, 24 and 34;
     * leaderTextB and leaderTextC follow the same rule.
     */
    private Point3D2 leaderTextA;
    private Point3D2 leaderTextB;
    private Point3D2 leaderTextC;
    private DoubleValue contentHeader;
    private IntegerValue contentFooter;
    /**
     * Starts empty; write emits each element under name 47, so an empty list adds nothing between
     * contentFooter and leaderLineE.
     */
    private ItemList<DoubleValue> subItems;
    private ShortValue contentTagA;
    private ShortValue contentTagB;

    public MultiLeaderContextData() {
        super();

        // Tags set here are the ones the value objects carry; for values that write emits by name,
        // the same number appears there, for example 140 here and 140 in write.
        leaderLength = (DoubleValue) DataValueFactory.createForTag(140);
        textIndent = (DoubleValue) DataValueFactory.createForTag(141);
        textRotation = (DoubleValue) DataValueFactory.createForTag(142);
        textColor = (DoubleValue) DataValueFactory.createForTag(143);
        textAnchor = (DoubleValue) DataValueFactory.createForTag(144);
        lineWeight = (DoubleValue) DataValueFactory.createForTag(145);
        textPosition = (DoubleValue) DataValueFactory.createForTag(45);
        contentLocked = (BooleanValue) DataValueFactory.createForTag(290);
        annotationSource = (BooleanValue) DataValueFactory.createForTag(291);
        annotationTarget = (BooleanValue) DataValueFactory.createForTag(292);
        arrowVisible = (BooleanValue) DataValueFactory.createForTag(293);
        arrowHead = (BooleanValue) DataValueFactory.createForTag(294);
        arrowTail = (BooleanValue) DataValueFactory.createForTag(295);
        arrowNote = (BooleanValue) DataValueFactory.createForTag(296);
        blockTable = (StringValue) DataValueFactory.createForTag(341);
        leaderTextA = new Point3D2();
        leaderTextA = Point3D2.create(14, 24, 34);
        leaderTextB = new Point3D2();
        leaderTextB = Point3D2.create(15, 25, 35);
        leaderTextC = new Point3D2();
        leaderTextC = Point3D2.create(16, 26, 36);
        contentHeader = (DoubleValue) DataValueFactory.createForTag(46);
        contentFooter = (IntegerValue) DataValueFactory.createForTag(93);
        subItems = new ItemList<>();
        landingVisible = (BooleanValue) DataValueFactory.createForTag(297);
        contentBlock = (StringValue) DataValueFactory.createForTag(304);
        contentBlockEnd = (StringValue) DataValueFactory.createForTag(340);
        contentBlockLead = (ShortValue) DataValueFactory.createForTag(170);
        contentStroke = (ShortValue) DataValueFactory.createForTag(171);
        textStyle = (ShortValue) DataValueFactory.createForTag(172);
        contentBorder = (ShortValue) DataValueFactory.createForTag(173);
        textScale = (ShortValue) DataValueFactory.createForTag(174);
        textAlign = (ShortValue) DataValueFactory.createForTag(175);
        textAlignV = (ShortValue) DataValueFactory.createForTag(176);
        textAlignH = (ShortValue) DataValueFactory.createForTag(177);
        arrowSize = (DoubleValue) DataValueFactory.createForTag(44);
        leaderLineC = new Point3D2();
        leaderLineC = Point3D2.create(11, 21, 31);
        // Only the seven leader line points are initialized with the record name and this owner;
        // the three leader text points above are kept as Point3D2.create returned them.
        leaderLineC.initialize("MLEADERCONTEXTDATA", this);
        leaderLineA = new Point3D2();
        leaderLineA = Point3D2.create(10, 20, 30);
        leaderLineA.initialize("MLEADERCONTEXTDATA", this);
        leaderLineB = new Point3D2();
        leaderLineB = Point3D2.create(12, 22, 32);
        leaderLineB.initialize("MLEADERCONTEXTDATA", this);
        leaderLineD = new Point3D2();
        leaderLineD = Point3D2.create(13, 23, 33);
        leaderLineD.initialize("MLEADERCONTEXTDATA", this);
        leaderLineE = new Point3D2();
        leaderLineE = Point3D2.create(110, 120, 130);
        leaderLineE.initialize("MLEADERCONTEXTDATA", this);
        leaderLineF = new Point3D2();
        leaderLineF = Point3D2.create(111, 121, 131);
        leaderLineF.initialize("MLEADERCONTEXTDATA", this);
        leaderLineG = new Point3D2();
        leaderLineG = Point3D2.create(112, 122, 132);
        leaderLineG.initialize("MLEADERCONTEXTDATA", this);
        contentTagA = (ShortValue) DataValueFactory.createForTag(272);
        contentTagB = (ShortValue) DataValueFactory.createForTag(273);
        // Created here so write has a SubContext to delegate to, unless a caller replaces it
        // through setSubcontext.
        subcontext = new SubContext();
    }

    /**
     * contentTagA and then contentTagB are the last values written, after the subcontext and just
     * before the closing string.
     */
    public final ShortValue getContentTagB() {
        return contentTagB;
    }

    public final void setContentTagB(ShortValue value) {
        contentTagB = value;
    }

    public final ShortValue getContentTagA() {
        return contentTagA;
    }

    public final void setContentTagA(ShortValue value) {
        contentTagA = value;
    }

    /**
     * Written through writeObjectValue right after arrowNote and before the optional leader text
     * points.
     */
    public final StringValue getBlockTable() {
        return blockTable;
    }

    public final void setBlockTable(StringValue value) {
        blockTable = value;
    }


    /**
     * A point set here still passes through the isPadded check in write before any of its
     * coordinates are emitted.
     */
    public final Point3D2 getLeaderTextA() {
        return leaderTextA;
    }

    public final void setLeaderTextA(Point3D2 value) {
        leaderTextA = value;
    }

    public final Point3D2 getLeaderTextB() {
        return leaderTextB;
    }

    public final void setLeaderTextB(Point3D2 value) {
        leaderTextB = value;
    }

    public final Point3D2 getLeaderTextC() {
        return leaderTextC;
    }

    public final void setLeaderTextC(Point3D2 value) {
        leaderTextC = value;
    }

    public final DoubleValue getContentHeader() {
        return contentHeader;
    }

    public final void setContentHeader(DoubleValue value) {
        contentHeader = value;
    }

    public final IntegerValue getContentFooter() {
        return contentFooter;
    }

    public final void setContentFooter(IntegerValue value) {
        contentFooter = value;
    }

    /**
     * Returns the live list, so elements a caller adds here are emitted by write under name 47;
     * setSubItems swaps in a different list.
     */
    public final ItemList<DoubleValue> getSubItems() {
        return subItems;
    }

    public final void setSubItems(ItemList<DoubleValue> value) {
        subItems = value;
    }

    /**
     * Unwraps the Boolean held by the final landingVisible object; write emits it as a flag named
     * 297 after the three trailing points.
     */
    public final boolean getLandingVisible() {
        return (Boolean) landingVisible.getValue();
    }

    /**
     * Changes the value inside the existing object; the field itself never changes, so every
     * holder of that object sees the new value.
     */
    public final void setLandingVisible(boolean value) {
        landingVisible.setValue(value);
    }

    /**
     * Written from its coordinates under names 112, 122 and 132, the last of the three points that
     * write emits with no condition.
     */
    public final Point3D2 getLeaderLineG() {
        return leaderLineG;
    }

    public final void setLeaderLineG(Point3D2 value) {
        leaderLineG = value;
    }


    public final Point3D2 getLeaderLineF() {
        return leaderLineF;
    }

    public final void setLeaderLineF(Point3D2 value) {
        leaderLineF = value;
    }

    public final Point3D2 getLeaderLineE() {
        return leaderLineE;
    }

    public final void setLeaderLineE(Point3D2 value) {
        leaderLineE = value;
    }

    public final BooleanValue getArrowHead() {
        return arrowHead;
    }

    public final void setArrowHead(BooleanValue value) {
        arrowHead = value;
    }

    public final BooleanValue getArrowTail() {
        return arrowTail;
    }

    public final void setArrowTail(BooleanValue value) {
        arrowTail = value;
    }

    /**
     * Among the objects written in a run, this is the one passed to writeNamedObject with an
     * explicit name, 296, which matches the tag it was created with.
     */
    public final BooleanValue getArrowNote() {
        return arrowNote;
    }

    public final void setArrowNote(BooleanValue value) {
        arrowNote = value;
    }

    public final DoubleValue getArrowSize() {
        return arrowSize;
    }

    public final void setArrowSize(DoubleValue value) {
        arrowSize = value;
    }

    /**
     * Unwraps the value inside the final textAlignH object; write emits it as a named short 177,
     * right after textAlignV's 176.
     */
    public final short getTextAlignH() {
        return (short) textAlignH.getValue();
    }

    public final void setTextAlignH(short value) {
        textAlignH.setValue(value);
    }


    public final short getTextAlignV() {
        return (short) textAlignV.getValue();
    }

    public final void setTextAlignV(short value) {
        textAlignV.setValue(value);
    }

    /**
     * Written by writeFlag under name 290, the last named value before the run of whole value
     * objects that starts with contentBlock.
     */
    public final boolean getContentLocked() {
        return (Boolean) contentLocked.getValue();
    }

    public final void setContentLocked(boolean value) {
        contentLocked.setValue(value);
    }

    public final ShortValue getTextStyle() {
        return textStyle;
    }

    public final void setTextStyle(ShortValue value) {
        textStyle = value;
    }

    public final ShortValue getContentBorder() {
        return contentBorder;
    }

    public final void setContentBorder(ShortValue value) {
        contentBorder = value;
    }

    public final BooleanValue getAnnotationSource() {
        return annotationSource;
    }

    public final void setAnnotationSource(BooleanValue value) {
        annotationSource = value;
    }

    public final BooleanValue getAnnotationTarget() {
        return annotationTarget;
    }

    public final void setAnnotationTarget(BooleanValue value) {
        annotationTarget = value;
    }

    public final StringValue getContentBlock() {
        return contentBlock;
    }

    public final void setContentBlock(StringValue value) {
        contentBlock = value;
    }

    public final ShortValue getContentBlockLead() {
        return contentBlockLead;
    }

    public final void setContentBlockLead(ShortValue value) {
        contentBlockLead = value;
    }

    public final StringValue getContentBlockEnd() {
        return contentBlockEnd;
    }

    public final void setContentBlockEnd(StringValue value) {
        contentBlockEnd = value;
    }

    public final DoubleValue getTextWidth() {
        return textWidth;
    }

    public final void setTextWidth(DoubleValue value) {
        textWidth = value;
    }

    public final DoubleValue getTextColor() {
        return textColor;
    }

    public final void setTextColor(DoubleValue value) {
        textColor = value;
    }

    public final DoubleValue getTextAnchor() {
        return textAnchor;
    }

    public final void setTextAnchor(DoubleValue value) {
        textAnchor = value;
    }

    public final DoubleValue getTextIndent() {
        return textIndent;
    }

    public final void setTextIndent(DoubleValue value) {
        textIndent = value;
    }

    public final IntegerValue getContentFill() {
        return contentFill;
    }

    public final void setContentFill(IntegerValue value) {
        contentFill = value;
    }


    /**
     * Created with tag 145 and emitted under the name 145, after the leader length and before the
     * four text shorts.
     */
    public final double getLineWeight() {
        return (double) lineWeight.getValue();
    }

    public final void setLineWeight(double value) {
        lineWeight.setValue(value);
    }

    public final BooleanValue getArrowVisible() {
        return arrowVisible;
    }

    public final void setArrowVisible(BooleanValue value) {
        arrowVisible = value;
    }

    public final DoubleValue getTextRotation() {
        return textRotation;
    }

    public final void setTextRotation(DoubleValue value) {
        textRotation = value;
    }

    public final DoubleValue getTextPosition() {
        return textPosition;
    }

    public final void setTextPosition(DoubleValue value) {
        textPosition = value;
    }

    /**
     * The first value written after the opening marker, under name 40.
     */
    public final double getScaleFactor() {
        return (double) scaleFactor.getValue();
    }

    public final void setScaleFactor(double value) {
        scaleFactor.setValue(value);
    }

    public final DoubleValue getTextHeight() {
        return textHeight;
    }

    public final void setTextHeight(DoubleValue value) {
        textHeight = value;
    }

    /**
     * Emitted under name 41, right after leaderLineA's three coordinates.
     */
    public final double getLandingGap() {
        return (double) landingGap.getValue();
    }

    public final void setLandingGap(double value) {
        landingGap.setValue(value);
    }

    /**
     * Emitted under name 140, between the landing gap and the line weight.
     */
    public final double getLeaderLength() {
        return (double) leaderLength.getValue();
    }

    public final void setLeaderLength(double value) {
        leaderLength.setValue(value);
    }

    public final Point3D2 getLeaderLineA() {
        return leaderLineA;
    }

    public final void setLeaderLineA(Point3D2 value) {
        leaderLineA = value;
    }

    public final Point3D2 getLeaderLineC() {
        return leaderLineC;
    }

    public final void setLeaderLineC(Point3D2 value) {
        leaderLineC = value;
    }

    public final Point3D2 getLeaderLineB() {
        return leaderLineB;
    }

    public final void setLeaderLineB(Point3D2 value) {
        leaderLineB = value;
    }

    public final Point3D2 getLeaderLineD() {
        return leaderLineD;
    }

    public final void setLeaderLineD(Point3D2 value) {
        leaderLineD = value;
    }

    /**
     * Whatever SubContext is held when write runs has its output nested inside this record's
     * braces.
     */
    public final SubContext getSubcontext() {
        return subcontext;
    }

    public final void setSubcontext(SubContext value) {
        subcontext = value;
    }


    public final IntegerValue getAnnotationRef() {
        return annotationRef;
    }

    public final void setAnnotationRef(IntegerValue value) {
        annotationRef = value;
    }

    public final IntegerValue getAnnotationOwner() {
        return annotationOwner;
    }

    public final void setAnnotationOwner(IntegerValue value) {
        annotationOwner = value;
    }

    public final ShortValue getContentStroke() {
        return contentStroke;
    }

    public final void setContentStroke(ShortValue value) {
        contentStroke = value;
    }

    /**
     * Emitted as a named short 174, the first of four shorts written in tag order 174 to 177.
     */
    public final short getTextScale() {
        return (short) textScale.getValue();
    }

    public final void setTextScale(short value) {
        textScale.setValue(value);
    }

    public final short getTextAlign() {
        return (short) textAlign.getValue();
    }

    public final void setTextAlign(short value) {
        textAlign.setValue(value);
    }

    /**
     * Emits every field in one fixed order. Each named write gets its name from
     * Int32Helper.toString of the tag under the invariant culture, so the text does not depend on
     * the default locale; for example, 40 becomes "40".
     */
    @Override
    public void write(DwgObjectWriter writer, OffsetStream stream) {
        // Opening marker named 300; it must come first and pairs with the closing marker named 301
        // at the end of this method.
        writer.writeNamedString(stream, Int32Helper.toString(300, CultureInfo3.getInvariantCulture()), "CONTEXT_DATA{");
        writer.writeNamedDouble(stream, Int32Helper.toString(40, CultureInfo3.getInvariantCulture()), getScaleFactor());
        // leaderLineA is written as three named doubles, 10, 20 and 30, the same tags passed to
        // Point3D2.create in the constructor.
        writer.writeNamedDouble(stream, Int32Helper.toString(10, CultureInfo3.getInvariantCulture()), leaderLineA.getX());
        writer.writeNamedDouble(stream, Int32Helper.toString(20, CultureInfo3.getInvariantCulture()), leaderLineA.getY());
        writer.writeNamedDouble(stream, Int32Helper.toString(30, CultureInfo3.getInvariantCulture()), leaderLineA.getZ());
        writer.writeNamedDouble(stream, Int32Helper.toString(41, CultureInfo3.getInvariantCulture()), getLandingGap());
        writer.writeNamedDouble(stream, Int32Helper.toString(140, CultureInfo3.getInvariantCulture()), getLeaderLength());
        writer.writeNamedDouble(stream, Int32Helper.toString(145, CultureInfo3.getInvariantCulture()), getLineWeight());
        // The four shorts come from final value objects, unwrapped by their getters.
        writer.writeNamedShort(stream, Int32Helper.toString(174, CultureInfo3.getInvariantCulture()), getTextScale());
        writer.writeNamedShort(stream, Int32Helper.toString(175, CultureInfo3.getInvariantCulture()), getTextAlign());
        writer.writeNamedShort(stream, Int32Helper.toString(176, CultureInfo3.getInvariantCulture()), getTextAlignV());
        writer.writeNamedShort(stream, Int32Helper.toString(177, CultureInfo3.getInvariantCulture()), getTextAlignH());
        writer.writeFlag(stream, Int32Helper.toString(290, CultureInfo3.getInvariantCulture()), getContentLocked());
        // From here on, value objects are passed whole rather than as a name and a primitive.
        // contentBlock comes first, then the X, Y and Z data objects of leaderLineC, then
        // contentBlockEnd.
        writer.writeObjectValue(stream, contentBlock);
        writer.writeObjectValue(stream, leaderLineC.getXData());
        writer.writeObjectValue(stream, leaderLineC.getYData());
        writer.writeObjectValue(stream, leaderLineC.getZData());
        writer.writeObjectValue(stream, contentBlockEnd);

        // leaderLineB and then leaderLineD follow, again as per-axis data objects in X, Y, Z
        // order.
        writer.writeObjectValue(stream, leaderLineB.getXData());
        writer.writeObjectValue(stream, leaderLineB.getYData());
        writer.writeObjectValue(stream, leaderLineB.getZData());
        writer.writeObjectValue(stream, leaderLineD.getXData());
        writer.writeObjectValue(stream, leaderLineD.getYData());
        writer.writeObjectValue(stream, leaderLineD.getZData());
        // Text height, width, arrow size and text position come next, followed by the run of short
        // and integer objects that ends with contentFill.
        writer.writeObjectValue(stream, textHeight);
        writer.writeObjectValue(stream, textWidth);
        writer.writeObjectValue(stream, arrowSize);
        writer.writeObjectValue(stream, textPosition);
        writer.writeObjectValue(stream, contentBlockLead);
        writer.writeObjectValue(stream, annotationRef);
        writer.writeObjectValue(stream, contentStroke);
        writer.writeObjectValue(stream, textStyle);
        writer.writeObjectValue(stream, annotationOwner);
        writer.writeObjectValue(stream, textIndent);
        writer.writeObjectValue(stream, contentFill);

        // annotationSource, annotationTarget and contentBorder form a group between contentFill
        // and arrowVisible.
        writer.writeObjectValue(stream, annotationSource);
        writer.writeObjectValue(stream, annotationTarget);
        writer.writeObjectValue(stream, contentBorder);

        // Booleans and doubles are interleaved here in this exact order, ending with arrowTail
        // just before the named arrowNote.
        writer.writeObjectValue(stream, arrowVisible);
        writer.writeObjectValue(stream, textRotation);
        writer.writeObjectValue(stream, textColor);
        writer.writeObjectValue(stream, arrowHead);
        writer.writeObjectValue(stream, textAnchor);
        writer.writeObjectValue(stream, arrowTail);
        writer.writeNamedObject(stream, Int32Helper.toString(296, CultureInfo3.getInvariantCulture()), getArrowNote());
        writer.writeObjectValue(stream, blockTable);
        // The X data object of each leader text point decides whether that point is written. If
        // leaderTextA's X data is padded, three doubles named 14, 24 and 34 appear; if not, none
        // of those names appear.
        if (leaderTextA.getXData().isPadded()) {

            writer.writeNamedDouble(stream, Int32Helper.toString(14, CultureInfo3.getInvariantCulture()), leaderTextA.getX());
            writer.writeNamedDouble(stream, Int32Helper.toString(24, CultureInfo3.getInvariantCulture()), leaderTextA.getY());
            writer.writeNamedDouble(stream, Int32Helper.toString(34, CultureInfo3.getInvariantCulture()), leaderTextA.getZ());
        }

        // Same rule for leaderTextB, with names 15, 25 and 35.
        if (leaderTextB.getXData().isPadded()) {

            writer.writeNamedDouble(stream, Int32Helper.toString(15, CultureInfo3.getInvariantCulture()), leaderTextB.getX());
            writer.writeNamedDouble(stream, Int32Helper.toString(25, CultureInfo3.getInvariantCulture()), leaderTextB.getY());
            writer.writeNamedDouble(stream, Int32Helper.toString(35, CultureInfo3.getInvariantCulture()), leaderTextB.getZ());
        }

        // Same rule for leaderTextC, with names 16, 26 and 36.
        if (leaderTextC.getXData().isPadded()) {

            writer.writeNamedDouble(stream, Int32Helper.toString(16, CultureInfo3.getInvariantCulture()), leaderTextC.getX());
            writer.writeNamedDouble(stream, Int32Helper.toString(26, CultureInfo3.getInvariantCulture()), leaderTextC.getY());
            writer.writeNamedDouble(stream, Int32Helper.toString(36, CultureInfo3.getInvariantCulture()), leaderTextC.getZ());
        }

        // contentHeader and then contentFooter come just before the sub-item entries.
        writer.writeObjectValue(stream, contentHeader);
        writer.writeObjectValue(stream, contentFooter);
        // Walks subItems and casts each element to DoubleValue before writing it under name 47.
        // With three items, three entries named 47 follow contentFooter; with none, leaderLineE
        // follows it directly.
        Iterator iterator = subItems.iterator();
        // The try block makes the disposal check below run even if a write throws partway through
        // the list.
        try {
            while (iterator.hasNext()) {
                DoubleValue arg = (DoubleValue) iterator.next();
                writer.writeNamedObject(stream, Int32Helper.toString(47, CultureInfo3.getInvariantCulture()), arg);
            }
        } finally {
            // the list iterator may hold resources that need releasing
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // The three trailing points E, F and G are written in every call, as named doubles from
        // 110 through 132, unlike the conditional leader text points.
        writer.writeNamedDouble(stream, Int32Helper.toString(110, CultureInfo3.getInvariantCulture()), leaderLineE.getX());
        writer.writeNamedDouble(stream, Int32Helper.toString(120, CultureInfo3.getInvariantCulture()), leaderLineE.getY());
        writer.writeNamedDouble(stream, Int32Helper.toString(130, CultureInfo3.getInvariantCulture()), leaderLineE.getZ());
        writer.writeNamedDouble(stream, Int32Helper.toString(111, CultureInfo3.getInvariantCulture()), leaderLineF.getX());
        writer.writeNamedDouble(stream, Int32Helper.toString(121, CultureInfo3.getInvariantCulture()), leaderLineF.getY());
        writer.writeNamedDouble(stream, Int32Helper.toString(131, CultureInfo3.getInvariantCulture()), leaderLineF.getZ());
        writer.writeNamedDouble(stream, Int32Helper.toString(112, CultureInfo3.getInvariantCulture()), leaderLineG.getX());
        writer.writeNamedDouble(stream, Int32Helper.toString(122, CultureInfo3.getInvariantCulture()), leaderLineG.getY());
        writer.writeNamedDouble(stream, Int32Helper.toString(132, CultureInfo3.getInvariantCulture()), leaderLineG.getZ());
        // Landing flag named 297, after the trailing points and before the nested subcontext.
        writer.writeFlag(stream, Int32Helper.toString(297, CultureInfo3.getInvariantCulture()), getLandingVisible());
        // The subcontext writes its own entries to the same stream, so its output sits inside this
        // record's opening and closing markers.
        subcontext.write(writer, stream);


        // These two tag objects follow the subcontext output and come just before the closing
        // marker.
        writer.writeObjectValue(stream, contentTagA);
        writer.writeObjectValue(stream, contentTagB);
        // Closing marker named 301; it must be the last entry so it pairs with the opening string
        // named 300.
        writer.writeNamedString(stream, Int32Helper.toString(301, CultureInfo3.getInvariantCulture()), "}");
    }
}
