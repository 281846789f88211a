/*
 * Stores worksheet element objects as mutable fields: sheet properties, views, protection,
 * filters, page setup, hyperlinks, drawings and similar. Each field has a final getter and setter,
 * and there is also one queue of FontSpec items. No method reads one field while writing another,
 * so the slots are independent and can be filled in any order. Every getter returns whatever the
 * last setter stored, or null if that setter never ran. The only value created with the object is
 * pendingQueue, which has no setter, so callers work on the list instance they get back.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.elements.AutoFilter;
import com.belvovio.viewer.internal.c.a.s.c.elements.CalcProperties;
import com.belvovio.viewer.internal.c.a.s.c.elements.CellSmartTagsElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.CellWatches;
import com.belvovio.viewer.internal.c.a.s.c.elements.ColumnsElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.ConditionalFormatting;
import com.belvovio.viewer.internal.c.a.s.c.elements.ControlList;
import com.belvovio.viewer.internal.c.a.s.c.elements.CustomPropertiesElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.CustomSheetViews;
import com.belvovio.viewer.internal.c.a.s.c.elements.DataValidations;
import com.belvovio.viewer.internal.c.a.s.c.elements.ExtensionList2;
import com.belvovio.viewer.internal.c.a.s.c.elements.FontRef;
import com.belvovio.viewer.internal.c.a.s.c.elements.HeaderFooter3;
import com.belvovio.viewer.internal.c.a.s.c.elements.Hyperlinks;
import com.belvovio.viewer.internal.c.a.s.c.elements.IgnoredErrors;
import com.belvovio.viewer.internal.c.a.s.c.elements.LegacyDrawing;
import com.belvovio.viewer.internal.c.a.s.c.elements.MergeCells;
import com.belvovio.viewer.internal.c.a.s.c.elements.OleObjectsElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.PageBreakList;
import com.belvovio.viewer.internal.c.a.s.c.elements.PageMargins2;
import com.belvovio.viewer.internal.c.a.s.c.elements.PageSetup2;
import com.belvovio.viewer.internal.c.a.s.c.elements.PivotFieldSettings;
import com.belvovio.viewer.internal.c.a.s.c.elements.ProtectedRanges;
import com.belvovio.viewer.internal.c.a.s.c.elements.PublishCountList;
import com.belvovio.viewer.internal.c.a.s.c.elements.ReferenceElement3;
import com.belvovio.viewer.internal.c.a.s.c.elements.RelationshipIdElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.RelationshipReference3;
import com.belvovio.viewer.internal.c.a.s.c.elements.ScenarioSet;
import com.belvovio.viewer.internal.c.a.s.c.elements.SheetFormatProperties;
import com.belvovio.viewer.internal.c.a.s.c.elements.SheetPrintOptions;
import com.belvovio.viewer.internal.c.a.s.c.elements.SheetProperties;
import com.belvovio.viewer.internal.c.a.s.c.elements.SheetProtection2;
import com.belvovio.viewer.internal.c.a.s.c.elements.SheetViews;
import com.belvovio.viewer.internal.c.a.s.c.elements.SortStateElement;

/**
 * The class adds only stored state to TransitionConverterBase, and none of its own methods call
 * one another.
 */
class RenderState extends TransitionConverterBase {
    /**
     * Holds a SheetProperties element. Like every field below except pendingQueue, it stays null
     * until its setter is called.
     */
    private SheetProperties fillBrush;

    private ReferenceElement3 strokePen;

    private SheetViews fontStyle;

    private SheetFormatProperties textFormat;

    /**
     * Holds the array reference itself, not a copy. The setter keeps the caller's array and the
     * getter returns that same array, so a change to an element made by either side is seen by the
     * other.
     */
    private ColumnsElement[] glyphRuns;

    private CalcProperties clipRegion;

    private SheetProtection2 transform;

    private ProtectedRanges shadow;

    private ScenarioSet border;

    private AutoFilter margin;

    private SortStateElement padding;

    private PivotFieldSettings opacity;

    private CustomSheetViews gradient;

    private MergeCells lineSpacing;

    private FontRef alignment;

    /**
     * Shares the same array reference with callers, just as glyphRuns does.
     */
    private ConditionalFormatting[] tabStops;

    private DataValidations bookmark;

    private Hyperlinks hyperlink;

    private SheetPrintOptions imageData;

    private PageMargins2 pageLayout;

    private PageSetup2 zOrder;

    private HeaderFooter3 cursor;

    /**
     * startPoint and endPoint have the same PageBreakList type but are separate slots, so setting
     * one leaves the other unchanged.
     */
    private PageBreakList startPoint;

    private PageBreakList endPoint;

    private CustomPropertiesElement columnWidth;

    private CellWatches cellPadding;

    private IgnoredErrors tableBorder;

    private CellSmartTagsElement annotation;

    private RelationshipIdElement comment;

    /**
     * headerFooter and footer both hold LegacyDrawing values and are independent of each other;
     * the same instance may be stored in both.
     */
    private LegacyDrawing headerFooter;

    private LegacyDrawing footer;

    private RelationshipReference3 watermark;

    private OleObjectsElement stamp;

    private ControlList signature;

    private PublishCountList fillColor;

    private ExtensionList2 outline;

    /**
     * Created with the object and never reassigned here, because it has no setter. Every caller
     * therefore adds to and reads from this one list.
     */
    private ItemList<FontSpec> pendingQueue = new ItemList<>();

    /**
     * Getters return the field as stored, with no default or lazy creation, so callers must handle
     * null for any slot that has not been set.
     */
    public final SheetProperties getFillBrush() {
        return fillBrush;
    }

    /**
     * Setters assign without checks or copying. Passing null clears the slot, and a later call
     * simply replaces the earlier value.
     */
    public final void setFillBrush(SheetProperties value) {
        fillBrush = value;
    }

    public final ReferenceElement3 getStrokePen() {
        return strokePen;
    }

    public final void setStrokePen(ReferenceElement3 value) {
        strokePen = value;
    }

    public final SheetViews getFontStyle() {
        return fontStyle;
    }

    public final void setFontStyle(SheetViews value) {
        fontStyle = value;
    }

    public final SheetFormatProperties getTextFormat() {
        return textFormat;
    }

    public final void setTextFormat(SheetFormatProperties value) {
        textFormat = value;
    }

    /**
     * Returns the stored array itself, so writing into it changes this object's state.
     */
    public final ColumnsElement[] getGlyphRuns() {
        return glyphRuns;
    }

    /**
     * Keeps the given array as it is. Later changes the caller makes to that array show up through
     * getGlyphRuns.
     */
    public final void setGlyphRuns(ColumnsElement[] value) {
        glyphRuns = value;
    }

    public final CalcProperties getClipRegion() {
        return clipRegion;
    }

    public final void setClipRegion(CalcProperties value) {
        clipRegion = value;
    }

    public final SheetProtection2 getTransform() {
        return transform;
    }

    public final void setTransform(SheetProtection2 value) {
        transform = value;
    }

    public final ProtectedRanges getShadow() {
        return shadow;
    }

    public final void setShadow(ProtectedRanges value) {
        shadow = value;
    }

    public final ScenarioSet getBorder() {
        return border;
    }

    public final void setBorder(ScenarioSet value) {
        border = value;
    }

    public final AutoFilter getMargin() {
        return margin;
    }

    public final void setMargin(AutoFilter value) {
        margin = value;
    }

    public final SortStateElement getPadding() {
        return padding;
    }

    public final void setPadding(SortStateElement value) {
        padding = value;
    }

    public final PivotFieldSettings getOpacity() {
        return opacity;
    }

    public final void setOpacity(PivotFieldSettings value) {
        opacity = value;
    }

    public final CustomSheetViews getGradient() {
        return gradient;
    }

    public final void setGradient(CustomSheetViews value) {
        gradient = value;
    }

    public final MergeCells getLineSpacing() {
        return lineSpacing;
    }

    public final void setLineSpacing(MergeCells value) {
        lineSpacing = value;
    }

    public final FontRef getAlignment() {
        return alignment;
    }

    public final void setAlignment(FontRef value) {
        alignment = value;
    }

    /**
     * Returns the live array, as getGlyphRuns does; an empty array and null are kept as distinct
     * values.
     */
    public final ConditionalFormatting[] getTabStops() {
        return tabStops;
    }

    /**
     * Stores the caller's array by reference, so tabStops and the caller's variable point to the
     * same elements.
     */
    public final void setTabStops(ConditionalFormatting[] value) {
        tabStops = value;
    }

    public final DataValidations getBookmark() {
        return bookmark;
    }

    public final void setBookmark(DataValidations value) {
        bookmark = value;
    }

    public final Hyperlinks getHyperlink() {
        return hyperlink;
    }

    public final void setHyperlink(Hyperlinks value) {
        hyperlink = value;
    }

    public final SheetPrintOptions getImageData() {
        return imageData;
    }

    public final void setImageData(SheetPrintOptions value) {
        imageData = value;
    }

    public final PageMargins2 getPageLayout() {
        return pageLayout;
    }

    public final void setPageLayout(PageMargins2 value) {
        pageLayout = value;
    }

    public final PageSetup2 getZOrder() {
        return zOrder;
    }

    public final void setZOrder(PageSetup2 value) {
        zOrder = value;
    }

    public final HeaderFooter3 getCursor() {
        return cursor;
    }

    public final void setCursor(HeaderFooter3 value) {
        cursor = value;
    }

    /**
     * Returns only the start slot; endPoint has to be read separately through getEndPoint.
     */
    public final PageBreakList getStartPoint() {
        return startPoint;
    }

    public final void setStartPoint(PageBreakList value) {
        startPoint = value;
    }

    public final PageBreakList getEndPoint() {
        return endPoint;
    }

    /**
     * Writes only endPoint; startPoint keeps its value even when the two are meant to form a pair.
     */
    public final void setEndPoint(PageBreakList value) {
        endPoint = value;
    }

    public final CustomPropertiesElement getColumnWidth() {
        return columnWidth;
    }

    public final void setColumnWidth(CustomPropertiesElement value) {
        columnWidth = value;
    }

    public final CellWatches getCellPadding() {
        return cellPadding;
    }

    public final void setCellPadding(CellWatches value) {
        cellPadding = value;
    }

    public final IgnoredErrors getTableBorder() {
        return tableBorder;
    }

    public final void setTableBorder(IgnoredErrors value) {
        tableBorder = value;
    }

    public final CellSmartTagsElement getAnnotation() {
        return annotation;
    }

    public final void setAnnotation(CellSmartTagsElement value) {
        annotation = value;
    }

    public final RelationshipIdElement getComment() {
        return comment;
    }

    public final void setComment(RelationshipIdElement value) {
        comment = value;
    }

    /**
     * Returns the LegacyDrawing in the headerFooter slot, which is separate from the one getFooter
     * returns.
     */
    public final LegacyDrawing getHeaderFooter() {
        return headerFooter;
    }

    public final void setHeaderFooter(LegacyDrawing value) {
        headerFooter = value;
    }

    public final LegacyDrawing getFooter() {
        return footer;
    }

    public final void setFooter(LegacyDrawing value) {
        footer = value;
    }

    public final RelationshipReference3 getWatermark() {
        return watermark;
    }

    public final void setWatermark(RelationshipReference3 value) {
        watermark = value;
    }

    public final OleObjectsElement getStamp() {
        return stamp;
    }

    public final void setStamp(OleObjectsElement value) {
        stamp = value;
    }

    public final ControlList getSignature() {
        return signature;
    }

    public final void setSignature(ControlList value) {
        signature = value;
    }

    public final PublishCountList getFillColor() {
        return fillColor;
    }

    public final void setFillColor(PublishCountList value) {
        fillColor = value;
    }

    public final ExtensionList2 getOutline() {
        return outline;
    }

    public final void setOutline(ExtensionList2 value) {
        outline = value;
    }

    /**
     * Returns the live list, not a snapshot. Items added through this reference are what later
     * readers of the queue see, and clearing it empties the queue for every holder.
     */
    public final ItemList<FontSpec> getPendingQueue() {
        return pendingQueue;
    }
}
