/*
 * Holds the decoded formatting of one paragraph element: spacing, alignment, keep and hyphenation
 * flags, tab stops, a style, a font name, frames and shape styles. ParagraphFormatReader fills it
 * through the fluent setters, each of which returns this so calls can be chained. The three
 * spacing setters validate non-null values through checkRange and accept null to mean unset. Value
 * equality covers every field through isEqual, and hashCode folds the same fields in the same
 * order.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.bundled.formats.note.internal.arrays.BooleanExt;
import com.belvovio.viewer.internal.bundled.formats.note.internal.arrays.ByteExt;
import com.belvovio.viewer.internal.bundled.formats.note.internal.arrays.DateTime;
import com.belvovio.viewer.internal.bundled.formats.note.internal.arrays.ObjectExt;
import com.belvovio.viewer.internal.bundled.formats.note.internal.arrays.StringExt;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.bundled.formats.note.system.collections.Generic.IGenericList;
import com.belvovio.viewer.internal.bundled.formats.note.system.collections.Generic.List;
import java.util.Arrays;
import lombok.Getter;

public final class ParagraphFormat2 extends PaintFill<ObjectId> {
    /**
     * Exposed as the live list, not a copy; the reader appends resolved frame elements to it
     * directly.
     */
    @Getter private final List<FrameFormat> frames = new List<FrameFormat>();
    private DateTime dateTime = new DateTime();

    private boolean keepLines;
    /**
     * Starts as an empty array from the constructor, so it is non-null until a caller passes null
     * to setTabStops.
     */
    private int[] tabStops;
    /**
     * Set by the reader only when the referenced style record is found; otherwise it stays null.
     */
    private ParagraphStyle2 style;
    /**
     * Null means no value was read; a non-null value lies in 0 to 27777.777 because the setter
     * checks it.
     */
    private Float spaceBefore;


    public ParagraphFormat2(ObjectId stamp) {
        super(20, stamp);
        setTabStops(new int[0]);

    }

    public DateTime getDateTime() {
        return dateTime.copy();
    }

    /**
     * Returns this so setters chain. The stored value is taken through copy() of the argument, so
     * a null argument throws NullPointerException at that call.
     */
    public ParagraphFormat2 setDateTime(DateTime value) {
        dateTime = value.copy();
        return this;
    }

    public boolean isKeepLines() {
        return keepLines;
    }

    public ParagraphFormat2 setKeepLines(boolean value) {
        keepLines = value;
        return this;
    }

    public int[] getTabStops() {
        return tabStops;
    }

    /**
     * Stores the caller's array reference itself, so later changes to that array show through
     * getTabStops and affect equality.
     */
    public ParagraphFormat2 setTabStops(int[] value) {
        tabStops = value;
        return this;
    }

    public ParagraphStyle2 getStyle() {
        return style;
    }

    public ParagraphFormat2 setStyle(ParagraphStyle2 value) {
        style = value;
        return this;
    }

    public Float getSpaceBefore() {
        return spaceBefore;
    }

    /**
     * Null skips the range check and clears the value. An out-of-range value throws before the
     * field changes, so a failed call keeps the old value.
     */
    public ParagraphFormat2 setSpaceBefore(Float value) {
        if (value != null) {
            checkRange(value, "ParagraphSpaceBefore");
        }
        spaceBefore = value;
        return this;
    }

    private Float spaceAfter;

    public Float getSpaceAfter() {
        return spaceAfter;
    }

    public ParagraphFormat2 setSpaceAfter(Float value) {
        if (value != null) {
            checkRange(value, "ParagraphSpaceAfter");
        }
        spaceAfter = value;
        return this;
    }

    private Float lineSpacing;

    public Float getLineSpacing() {
        return lineSpacing;
    }

    /**
     * Same contract as the spacing setters, with the error message naming
     * ParagraphLineSpacingExact.
     */
    public ParagraphFormat2 setLineSpacing(Float value) {
        if (value != null) {
            checkRange(value, "ParagraphLineSpacingExact");
        }
        lineSpacing = value;
        return this;
    }

    /**
     * A raw byte read from the stored property; its values are not interpreted here.
     */
    private byte alignment;

    public byte getAlignment() {
        return alignment;
    }

    public ParagraphFormat2 setAlignment(byte value) {
        alignment = value;
        return this;
    }

    private boolean keepNext;

    public boolean isKeepNext() {
        return keepNext;
    }

    public ParagraphFormat2 setKeepNext(boolean value) {
        keepNext = value;
        return this;
    }

    private boolean pageBreakBefore;

    public boolean isPageBreakBefore() {
        return pageBreakBefore;
    }

    public ParagraphFormat2 setPageBreakBefore(boolean value) {
        pageBreakBefore = value;
        return this;
    }

    private String styleName;

    public String getStyleName() {
        return styleName;
    }

    public ParagraphFormat2 setStyleName(String value) {
        styleName = value;
        return this;
    }

    private String fontName;

    public String getFontName() {
        return fontName;
    }

    public ParagraphFormat2 setFontName(String value) {
        fontName = value;
        return this;
    }

    private boolean widowControl;

    public boolean isWidowControl() {
        return widowControl;
    }

    public ParagraphFormat2 setWidowControl(boolean value) {
        widowControl = value;
        return this;
    }

    private boolean suppressOverlap;

    public boolean isSuppressOverlap() {
        return suppressOverlap;
    }

    public ParagraphFormat2 setSuppressOverlap(boolean value) {
        suppressOverlap = value;
        return this;
    }

    private boolean bidi;

    public boolean isBidi() {
        return bidi;
    }

    public ParagraphFormat2 setBidi(boolean value) {
        bidi = value;
        return this;
    }

    private boolean suppressAutoHyphens;

    public boolean isSuppressAutoHyphens() {
        return suppressAutoHyphens;
    }

    public ParagraphFormat2 setSuppressAutoHyphens(boolean value) {
        suppressAutoHyphens = value;
        return this;
    }

    private boolean contextualSpacing;

    public boolean isContextualSpacing() {
        return contextualSpacing;
    }

    public ParagraphFormat2 setContextualSpacing(boolean value) {
        contextualSpacing = value;
        return this;
    }

    private Alignment startAlignment;

    public Alignment getStartAlignment() {
        return startAlignment;
    }

    public ParagraphFormat2 setStartAlignment(Alignment value) {
        startAlignment = value;
        return this;
    }

    private Alignment endAlignment;

    public Alignment getEndAlignment() {
        return endAlignment;
    }

    public ParagraphFormat2 setEndAlignment(Alignment value) {
        endAlignment = value;
        return this;
    }

    private boolean keepTogether;

    public boolean isKeepTogether() {
        return keepTogether;
    }

    public ParagraphFormat2 setKeepTogether(boolean value) {
        keepTogether = value;
        return this;
    }

    private Object hint;

    public Object getHint() {
        return hint;
    }

    private Object marker;

    public Object getMarker() {
        return marker;
    }

    /**
     * Plain int with no range check; any value read is kept.
     */
    private int indentLevel;

    public int getIndentLevel() {
        return indentLevel;
    }

    public ParagraphFormat2 setIndentLevel(int value) {
        indentLevel = value;
        return this;
    }

    private boolean inTable;

    public boolean isInTable() {
        return inTable;
    }

    public ParagraphFormat2 setInTable(boolean value) {
        inTable = value;
        return this;
    }

    /**
     * Stays null until set. The reader always supplies a list, which is empty when the stored
     * array is missing.
     */
    private IGenericList<ShapeStyle> shapeStyles;

    public IGenericList<ShapeStyle> getShapeStyles() {
        return shapeStyles;
    }

    public ParagraphFormat2 setShapeStyles(IGenericList<ShapeStyle> value) {
        shapeStyles = value;
        return this;
    }

    /**
     * Compares field by field after two shortcuts: the same instance is equal, and a null argument
     * is not. The chain stops at the first difference, so later fields are checked only when
     * earlier ones match. Reference-typed fields use the helper comparers rather than ==, and only
     * indentLevel is compared directly as an int.
     */
    protected boolean isEqual(ParagraphFormat2 other) {
        if (ObjectExt.referenceEquals(this, other)) return true;
        if (ObjectExt.referenceEquals(null, other)) return false;
        return Enumerables.sequenceEquals(frames, other.frames)
                && getDateTime().equals(other.getDateTime())
                && BooleanExt.areEqual(keepLines, other.keepLines)
                && Enumerables.intArraysEqual(tabStops, other.tabStops)
                && ObjectExt.equals(style, other.style)
                && NullableFloats.areEqual(spaceBefore, other.spaceBefore)
                && NullableFloats.areEqual(spaceAfter, other.spaceAfter)
                && NullableFloats.areEqual(lineSpacing, other.lineSpacing)
                && TypeCast.unbox(Byte.valueOf(alignment), 6) == TypeCast.unbox(Byte.valueOf(other.alignment), 6)
                && BooleanExt.areEqual(keepNext, other.keepNext)
                && BooleanExt.areEqual(pageBreakBefore, other.pageBreakBefore)
                && StringExt.equals(styleName, other.styleName)
                && StringExt.equals(fontName, other.fontName)
                && BooleanExt.areEqual(widowControl, other.widowControl)
                && BooleanExt.areEqual(suppressOverlap, other.suppressOverlap)
                && BooleanExt.areEqual(bidi, other.bidi)
                && BooleanExt.areEqual(suppressAutoHyphens, other.suppressAutoHyphens)
                && BooleanExt.areEqual(contextualSpacing, other.contextualSpacing)
                && ObjectExt.equals(startAlignment, other.startAlignment)
                && ObjectExt.equals(endAlignment, other.endAlignment)
                && BooleanExt.areEqual(keepTogether, other.keepTogether)
                && ObjectExt.equals(hint, other.hint)
                && ObjectExt.equals(marker, other.marker)
                && indentLevel == other.indentLevel
                && BooleanExt.areEqual(inTable, other.inTable)
                && Enumerables.sequenceEquals(shapeStyles, other.shapeStyles);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectExt.referenceEquals(null, obj)) return false;
        // Requires the exact same runtime type, so a non-null object of another class returns
        // false before the cast in isEqual could throw.
        if (!ObjectExt.getType(obj).isSameType(ObjectExt.getType(this))) return false;
        return isEqual((ParagraphFormat2) obj);
    }

    @Override
    public int hashCode() {
        // Combines the fields in the same order as isEqual using hash = hash * 397 ^ next, where *
        // binds tighter than ^ and int overflow wraps. Null references contribute 0, and booleans
        // contribute their toInt32 value. For example, a frames hash of 1 and a date hash of 2
        // give 1 * 397 = 397, then 397 ^ 2 = 399, which is multiplied by 397 before keepLines is
        // mixed in.
        return (((((((((((((((((((((((((frames != null ? frames.hashCode() : 0) * 397 ^ getDateTime().hashCode()) * 397
                ^ BooleanExt.toInt32(keepLines)) * 397 ^ (tabStops != null ? Arrays.hashCode(tabStops) : 0))
                * 397 ^ (style != null ? style.hashCode() : 0)) * 397 ^ (spaceBefore != null ? spaceBefore.hashCode() : 0)) * 397
                ^ (spaceAfter != null ? spaceAfter.hashCode() : 0)) * 397 ^ (lineSpacing != null ? lineSpacing.hashCode() : 0)) * 397
                ^ ByteExt.getHashCode(alignment)) * 397
                ^ BooleanExt.toInt32(keepNext)) * 397
                ^ BooleanExt.toInt32(pageBreakBefore)) * 397 ^ (styleName != null ? styleName.hashCode() : 0))
                * 397 ^ (fontName != null ? fontName.hashCode() : 0)) * 397
                ^ BooleanExt.toInt32(widowControl)) * 397
                ^ BooleanExt.toInt32(suppressOverlap)) * 397
                ^ BooleanExt.toInt32(bidi)) * 397
                ^ BooleanExt.toInt32(suppressAutoHyphens)) * 397
                ^ BooleanExt.toInt32(contextualSpacing)) * 397
                ^ (startAlignment != null ? startAlignment.hashCode() : 0)) * 397 ^ (endAlignment != null ? endAlignment.hashCode() : 0)) * 397
                ^ BooleanExt.toInt32(keepTogether)) * 397 ^ (hint != null ? hint.hashCode() : 0))
                * 397 ^ (marker != null ? marker.hashCode() : 0)) * 397 ^ indentLevel) * 397
                ^ BooleanExt.toInt32(inTable)) * 397
                ^ (shapeStyles != null ? shapeStyles.hashCode() : 0);
    }

    /**
     * Accepts the closed range 0 to 27777.777. For instance, 27777.777f passes, while -0.5f throws
     * IllegalArgumentException naming the parameter and the bound 0. NaN fails neither comparison,
     * so it passes.
     */
    private static void checkRange(float value, String paramName) {
        if (0f > value) {
            throw new IllegalArgumentException(StringExt.format("{0} MUST be greater or equal to {1}",
                    new Object[]{paramName, Float.valueOf(0f)}));
        }
        // The upper bound is inclusive because only values strictly above it throw; 27778f is
        // rejected with the less-or-equal message.
        if (27777.777f < value) {
            throw new IllegalArgumentException(StringExt.format("{0} MUST be less or equal to {1}",
                    new Object[]{paramName, Float.valueOf(27777.777f)}));
        }
    }
}
