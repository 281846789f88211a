/*
 * Holds one paragraph style: spacing, indents, borders, tab and break data, numbering and an
 * optional parent style. Nullable and ArgbColor fields are copied on every get and set, so callers
 * never share those objects with the style. toFormatData gathers the settings into a PageState2,
 * translating spacing and indent codes through two static lookup tables built once when the class
 * loads.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.layout6.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Nullable;
import com.belvovio.viewer.internal.c.a.t.b.arrays.StringComparer;
import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.drawing10.ArgbColor;

import java.util.List;

public class ParagraphStyle {
    private int lineSpacing;

    public final void setLineSpacing(int value) {
        lineSpacing = value;
    }

    private int spacingRule;

    public final int getSpacingRule() {
        return spacingRule;
    }

    public final void setSpacingRule(int value) {
        spacingRule = value;
    }

    private int spaceBefore;

    public final int getSpaceBefore() {
        return spaceBefore;
    }

    public final void setSpaceBefore(int value) {
        spaceBefore = value;
    }

    private int spaceAfter;

    public final int getSpaceAfter() {
        return spaceAfter;
    }

    public final void setSpaceAfter(int value) {
        spaceAfter = value;
    }

    private int lineHeight;

    public final int getLineHeight() {
        return lineHeight;
    }

    public final void setLineHeight(int value) {
        lineHeight = value;
    }

    private int leftIndent;

    public final int getLeftIndent() {
        return leftIndent;
    }

    public final void setLeftIndent(int value) {
        leftIndent = value;
    }

    private int pageBreakBefore;

    public final void setPageBreakBefore(int value) {
        pageBreakBefore = value;
    }

    private int firstLineIndent;

    public final void setFirstLineIndent(int value) {
        firstLineIndent = value;
    }

    /**
     * Copied on read and on write; passing null to setShortTabs throws NullPointerException,
     * because copy is called on it.
     */
    private Nullable<Short> shortTabs = new Nullable<Short>();

    final Nullable<Short> copyShortTabs() {
        return shortTabs.copy();
    }

    final void setShortTabs(Nullable<Short> value) {
        shortTabs = value.copy();
    }

    private int hangingIndent;

    public final void setHangingIndent(int value) {
        hangingIndent = value;
    }

    private ArgbColor paddingStyle = new ArgbColor();

    ArgbColor copyPaddingStyle() {
        return paddingStyle.duplicate();
    }

    void setPaddingStyle(ArgbColor value) {
        paddingStyle = value.duplicate();
    }

    private Formatter2 topBorder;

    public final Formatter2 getTopBorder() {
        return topBorder;
    }

    private Formatter2 bottomBorder;

    public final Formatter2 getBottomBorder() {
        return bottomBorder;
    }

    private Formatter2 leftBorder;

    public final Formatter2 getLeftBorder() {
        return leftBorder;
    }

    private Formatter2 rightBorder;

    public final Formatter2 getRightBorder() {
        return rightBorder;
    }

    private Formatter2 shadow;
    public final Formatter2 getShadow() {
        return shadow;
    }

    private int contextualSpacing;

    public final void setContextualSpacing(int value) {
        contextualSpacing = value;
    }

    private ArgbColor lineBreaks = new ArgbColor();

    ArgbColor copyLineBreaks() {
        return lineBreaks.duplicate();
    }

    void setLineBreaks(ArgbColor value) {
        lineBreaks = value.duplicate();
    }

    private ArgbColor tabStops = new ArgbColor();

    ArgbColor copyTabStops() {
        return tabStops.duplicate();
    }

    void setTabStops(ArgbColor value) {
        tabStops = value.duplicate();
    }

    private String styleName;

    public final String getStyleName() {
        return styleName;
    }

    public final void setStyleName(String value) {
        styleName = value;
    }

    private int level;

    public final int getLevel() {
        return level;
    }

    public final void setLevel(int value) {
        level = value;
    }

    private int headingLevel = 1;

    /**
     * Values outside 1 to 4 are replaced by 1 instead of being rejected: 3 is stored as 3, but 0
     * or 5 becomes 1.
     */
    public final void setHeadingLevel(int value) {
        if (value > 4 || value < 1) {
            value = 1;
        }
        headingLevel = value;
    }

    private List<Integer> numberingIds;

    public final List<Integer> getNumberingIds() {
        return numberingIds;
    }

    public final void setNumberingIds(List<Integer> value) {
        numberingIds = value;
    }

    private Nullable<Integer> numberingLevels = new Nullable<Integer>();

    Nullable<Integer> copyNumberingLevels() {
        return numberingLevels.copy();
    }

    void setNumberingLevels(Nullable<Integer> value) {
        numberingLevels = value.copy();
    }

    private ParagraphStyle parentStyle;

    public final ParagraphStyle getParentStyle() {
        return parentStyle;
    }

    /**
     * Built once and shared by all instances; toFormatData looks up both the spacing index and the
     * spacing rule in it.
     */
    private static final Dictionary2<Integer, Integer> spacingMap=createSpacingMap();

    private int spacingIndex;

    public final int getSpacingIndex() {
        return spacingIndex;
    }

    public final void setSpacingIndex(int value) {
        spacingIndex = value;
    }

    /**
     * Shared lookup for indentIndex, built once by createIndentMap.
     */
    private static final Dictionary2<Integer, Integer> indentMap = createIndentMap();

    private int indentIndex;

    public final int getIndentIndex() {
        return indentIndex;
    }

    public final void setIndentIndex(int value) {
        indentIndex = value;
    }

    /**
     * Each new style starts with a fixed non-zero line height; every other int setting except
     * headingLevel starts at zero.
     */
    public ParagraphStyle() {
        setLineHeight(0xb400031);
    }

    /**
     * A style counts as top level when it has no parent and its numbering levels hold no value.
     */
    private boolean isTopLevel() {
        return getParentStyle() == null && !copyNumberingLevels().hasValue();
    }

    /**
     * Only a top-level style may become a parent, so a style that has a parent or numbering levels
     * is rejected, while null is accepted and clears the parent. The check runs only when the
     * parent is assigned.
     */
    public final void setParentStyle(ParagraphStyle value) {
        if (value != null && !value.isTopLevel()) {
            throw new ArgumentException2(StringDecoder.decode(new byte[]{}));
        }
        parentStyle = value;
    }

    /**
     * Compares names with the culture-aware comparer from StringComparer.
     */
    final boolean matchesStyleName(String name) {
        return StringComparer.getCultureComparer().equalsUntyped(getStyleName(), name);
    }

    /**
     * Builds a new PageState2 from this style's settings. The three ArgbColor values are
     * duplicated twice, once by their copy getters and again here. Borders and shadow are passed
     * to the setters as the stored references.
     */
    final PageState2 toFormatData() {
        PageState2 data = new PageState2();
        data.setThumbMatrix(copyLineBreaks().duplicate());
        data.setPageMatrix(copyTabStops().duplicate());
        data.setCropMatrix(copyPaddingStyle().duplicate());
        // Quality and scale both come from spacingMap, so spacingIndex 14 gives 6 and spacingRule
        // 3 gives 9; rotation comes from indentMap, so indentIndex 7 gives 5.
        data.setQuality(spacingMap.get_Item(getSpacingIndex()));
        data.setScale(spacingMap.get_Item(getSpacingRule()));
        data.setRotation(indentMap.get_Item(getIndentIndex()));
        data.setHeight(getSpaceAfter());
        data.setZOrder(getLevel());
        data.setDpi(getLineHeight());
        data.setMarginTop(getLeftIndent());
        data.setWidth(getSpaceBefore());
        data.setAnnotations(getBottomBorder());
        data.setWatermark(getShadow());
        data.setHighlights(getLeftBorder());
        data.setClipRegion(getTopBorder());
        data.setCropRegion(getRightBorder());
        return data;
    }

    /**
     * Covers every key from 0 to 24. Most keys map to 1; only 0, 2, 3, 5, 14 and 21 to 24 map to
     * other values, for example 24 to 8.
     */
    private static Dictionary2<Integer, Integer> createSpacingMap() {
        Dictionary2 list = new Dictionary2(26);
        list.addItem(0, 0);
        list.addItem(14, 6);
        list.addItem(8, 1);
        list.addItem(9, 1);
        list.addItem(10, 1);
        list.addItem(19, 1);
        list.addItem(18, 1);
        list.addItem(17, 1);
        list.addItem(13, 1);
        list.addItem(16, 1);
        list.addItem(15, 1);
        list.addItem(3, 9);
        list.addItem(2, 2);
        list.addItem(1, 1);
        list.addItem(21, 4);
        list.addItem(23, 7);
        list.addItem(11, 1);
        list.addItem(22, 5);
        list.addItem(24, 8);
        list.addItem(12, 1);
        list.addItem(20, 1);
        list.addItem(5, 3);
        list.addItem(7, 1);
        list.addItem(6, 1);
        list.addItem(4, 1);
        return list;
    }

    /**
     * Covers keys 0 to 7. Keys 1 and 4 both map to 0 and keys 5 and 6 both map to 2, so a result
     * cannot be traced back to one key.
     */
    private static Dictionary2<Integer, Integer> createIndentMap() {
        Dictionary2 list = new Dictionary2(8);
        list.addItem(0, 3);
        list.addItem(1, 0);
        list.addItem(2, 1);
        list.addItem(3, 4);
        list.addItem(4, 0);
        list.addItem(7, 5);
        list.addItem(6, 2);
        list.addItem(5, 2);
        return list;
    }
}
