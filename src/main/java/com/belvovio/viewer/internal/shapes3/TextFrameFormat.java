/*
 * Holds the resolved text-frame settings of a shape: margins, wrap, anchor, autofit, overflow,
 * columns, rotation, insets and related flags. Each field starts at an unset marker: NaN for
 * fractional values, -1 for byte codes and 0 for the column count. Fields are filled by copying
 * another instance, by mergeFrom laying the explicitly set values of a TextFrameFormat2 over an
 * inherited base, or by the fixed values of DEFAULT. fromParent picks that inherited base.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.b.NotSupportedException2;

/**
 * Represents the TextFrame formatting properties.
 */
class TextFrameFormat extends ObjectBase<TextFrameFormat2, TextFrameFormat> implements
        IFormatDataSource {
    /**
     * Margins stay NaN until they are copied or merged; NaN means unset, not zero.
     */
    private double leftMargin;

    /**
     * Gets the left margin.
     *
     * @return The left margin.
     */
    @Override
    public final double getLeftMargin() {
        return leftMargin;
    }

    private double topMargin;

    /**
     * Gets the top margin.
     *
     * @return The top margin.
     */
    @Override
    public final double getTopMargin() {
        return topMargin;
    }

    private double rightMargin;

    /**
     * Gets the right margin.
     *
     * @return The right margin.
     */
    @Override
    public final double getRightMargin() {
        return rightMargin;
    }

    private double bottomMargin;

    /**
     * Gets the bottom margin.
     *
     * @return The bottom margin.
     */
    @Override
    public final double getBottomMargin() {
        return bottomMargin;
    }

    /**
     * Byte flags use three states: -1 unset, 0 off, 1 on. The boolean getters report true only for
     * 1, so an unset flag reads as false.
     */
    private byte wrap;

    /**
     * Gets if text will wrap in the shape.
     *
     * @return if text will wrap in the shape
     */
    public final boolean isWrap() {
        return wrap == 1;
    }

    private byte anchor;

    /**
     * Gets the position of the text inside the shape.
     *
     * @return The position of the text inside the shape.
     */
    @Override
    public final byte getAnchor() {
        return anchor;
    }

    private byte autofit;

    /**
     * Gets If the shape should be resized to fit the text.
     *
     * @return If the shape should be resized to fit the text.
     */
    @Override
    public final boolean isAutofit() {
        return autofit == 1;
    }

    private byte horizontalOverflow;

    /**
     * Gets The horizontal overflow behavior.
     *
     * @return The horizontal overflow behavior.
     */
    @Override
    public final byte getHorizontalOverflow() {
        return horizontalOverflow;
    }

    private byte verticalOverflow;

    /**
     * Gets The vertical overflow behavior.
     *
     * @return The vertical overflow behavior.
     */
    @Override
    public final byte getVerticalOverflow() {
        return verticalOverflow;
    }

    private int columnCount;

    /**
     * Gets the column count.
     *
     * @return The column count.
     */
    @Override
    public final int getColumnCount() {
        return columnCount;
    }

    private double columnSpacing;

    /**
     * Gets the column spacing parameters.
     *
     * @return The column spacing parameters.
     */
    @Override
    public final float getColumnSpacingValue() {
        // Stored as a double but returned narrowed to float, so any precision beyond float is
        // lost.
        return (float) columnSpacing;
    }

    private byte rightToLeft;

    private float rotation;

    private byte verticalText;

    /**
     * Unlike the other fields this is an object. It is created once in the constructor and then
     * filled in place by copyFrom and loadFrom; it is never reassigned.
     */
    private StyleState autoShapeType;

    final StyleState getAutoShapeType() {
        return autoShapeType;
    }

    private float topInset;

    final float getTopInset() {
        return topInset;
    }

    private float bottomInset;

    final float getBottomInset() {
        return bottomInset;
    }

    private byte wordWrapMode;

    private byte textDirection;

    final byte getTextDirection() {
        return textDirection;
    }

    private byte upright;

    /**
     * Gets Specifies whether or not 'Upright' is seted in text box
     *
     * @return Specifies whether or not 'Upright' is seted in text box
     */
    final boolean isUpright() {
        return upright == 1;
    }

    private byte noTextRotate;

    private byte noAutofitFlag;

    private byte fromWordArt;

    /**
     * Gets a value indicating whether this object is from word art.
     *
     * @value <c>true</c> if this object is from word art; otherwise, <c>false</c>.
     */
    final boolean isFromWordArt() {
        return fromWordArt == 1;
    }

    /**
     * True only for the DEFAULT instance built by createDefault.
     */
    private boolean isDefault = false;

    /**
     * Sets every field to unset so that mergeFrom can tell absent values from real ones. A null
     * owner is allowed, as createDefault shows.
     */
    TextFrameFormat(TextFrameFormat2 ownerObject) {
        super(ownerObject);
        this.leftMargin = Double.NaN;
        this.topMargin = Double.NaN;
        this.rightMargin = Double.NaN;
        this.bottomMargin = Double.NaN;
        this.wrap = -1;
        this.anchor = -1;
        this.autofit = -1;
        this.horizontalOverflow = -1;
        this.verticalOverflow = -1;
        this.columnCount = 0;
        this.columnSpacing = Double.NaN;
        this.rightToLeft = -1;
        this.rotation = Float.NaN;
        this.verticalText = -1;
        this.autoShapeType = new StyleState();
        this.topInset = Float.NaN;
        this.bottomInset = Float.NaN;
        this.wordWrapMode = -1;
        this.textDirection = -1;
        this.upright = -1;
        this.noTextRotate = -1;
        this.noAutofitFlag = -1;
        this.fromWordArt = -1;
    }

    /**
     * Shared fallback returned by fromParent. Every caller receives this single instance, so
     * changing it would change the base for all of them.
     */
    static final TextFrameFormat DEFAULT = TextFrameFormat.createDefault();

    /**
     * Chooses the inherited base format from the type of the parent's style and of that style's
     * owner. For a TextFrame owned by a PathShape, it uses the effective format of the linked
     * shape's frame (an AutoShape's text frame or a SmartArtShape2's layout frame), or DEFAULT
     * when there is none. A TableCell owner gives DEFAULT, a TextFrameOwner gives its chart data's
     * effective format, and any other owner gives null. A ChartHost or any other style type throws
     * NotSupportedException2; a null style throws InvalidStateException.
     */
    static TextFrameFormat fromParent(TextFrameFormat2 parent) {
        TextFrameFormat result;
        ColorSchemeInfo textFrameFormatParent = parent.getStyle();
        if (TypeUtil.isInstance(textFrameFormatParent, TextFrame.class)) {
            TextFrame textFrameParent = (TextFrame) textFrameFormatParent;
            if (TypeUtil.isInstance(textFrameParent.copy(), PathShape.class)) {
                PathShape autoShapeParent = (PathShape) textFrameParent.copy();
                Object shapeOfFormula = ((PathShape) autoShapeParent).getLinkedShape();
                PathShape auto = (PathShape) TypeUtil.cast(shapeOfFormula,
                        PathShape.class);
                if (auto != null) {
                    TextFrame autoShapeTextFrame = null;
                    if (TypeUtil.isInstance(auto, AutoShape.class)) {
                        autoShapeTextFrame = ((AutoShape) auto).getTextFrame();
                    } else if (TypeUtil.isInstance(auto, SmartArtShape2.class)) {
                        autoShapeTextFrame = ((SmartArtShape2) auto)
                                .getLayoutFrame();
                    }
                    // autoShapeTextFrame stays null when the linked shape is neither an AutoShape
                    // nor a SmartArtShape2, which also falls back to DEFAULT.
                    result = autoShapeTextFrame != null ? (TextFrameFormat) autoShapeTextFrame.frameFormat.getEffectiveDataImpl() :
                            TextFrameFormat.DEFAULT;
                } else {
                    result = TextFrameFormat.DEFAULT;
                }
            } else if (TypeUtil.isInstance(textFrameParent.copy(), TableCell.class)) {
                result = TextFrameFormat.DEFAULT;
            } else if (TypeUtil.isInstance(textFrameParent.copy(), TextFrameOwner.class)) {
                result = (TextFrameFormat) ((TextFrameFormat2) ((TextFrameOwner) textFrameParent.copy())
                        .getChartData().getData()).getEffectiveDataImpl();
            } else {
                result = null;
            }
        } else if (TypeUtil.isInstance(textFrameFormatParent, ChartHost.class)) {
            Chart procModeNode = ((Chart) ((ChartHost) textFrameFormatParent).getChart());
            throw new NotSupportedException2();
        } else if (textFrameFormatParent == null) {
            throw new InvalidStateException("textFrameFormatParent must not be null");
        } else {
            throw new NotSupportedException2();
        }

        return result;
    }

    /**
     * Gives every field a concrete value, so a format that mergeFrom builds on DEFAULT has no
     * margin, flag or inset left at its unset marker.
     */
    private static TextFrameFormat createDefault() {
        TextFrameFormat def = new TextFrameFormat((TextFrameFormat2) null);
        def.isDefault = true;

        def.leftMargin = 7.2;
        def.topMargin = 7.2;
        def.rightMargin = 3.6;
        def.bottomMargin = 3.6;
        def.wrap = 1;
        def.anchor = 0;
        def.autofit = 0;
        def.horizontalOverflow = 0;
        def.verticalOverflow = 0;
        def.columnCount = 1;
        def.columnSpacing = 0;
        def.rightToLeft = 0;
        def.rotation = 0.0f;
        def.verticalText = 0;
        def.autoShapeType.stateCode = 0;
        def.topInset = 1.0f;
        def.bottomInset = 0.0f;
        def.wordWrapMode = 0;
        def.textDirection = 0;
        def.upright = 0;
        def.noTextRotate = 0;
        def.noAutofitFlag = 0;
        def.fromWordArt = 0;
        return def;
    }

    final void copyFrom(BaseFormat aq) {
        // The cast requires aq to be a TextFrameFormat; any other BaseFormat throws
        // ClassCastException. Every field is copied, including unset markers.
        TextFrameFormat ys = (TextFrameFormat) aq;

        this.leftMargin = ys.leftMargin;
        this.topMargin = ys.topMargin;
        this.rightMargin = ys.rightMargin;
        this.bottomMargin = ys.bottomMargin;
        this.wrap = ys.wrap;
        this.anchor = ys.anchor;
        this.autofit = ys.autofit;
        this.horizontalOverflow = ys.horizontalOverflow;
        this.verticalOverflow = ys.verticalOverflow;
        this.columnCount = ys.columnCount;
        this.columnSpacing = ys.columnSpacing;
        this.rightToLeft = ys.rightToLeft;
        this.rotation = ys.rotation;
        this.verticalText = ys.verticalText;
        // Loads the values into the existing StyleState rather than taking the other object's
        // reference, so each format keeps its own StyleState object.
        this.autoShapeType.copyFrom(ys.autoShapeType);
        this.topInset = ys.topInset;
        this.bottomInset = ys.bottomInset;
        this.wordWrapMode = ys.wordWrapMode;
        this.textDirection = ys.textDirection;
        this.upright = ys.upright;
        this.noTextRotate = ys.noTextRotate;
        this.noAutofitFlag = ys.noAutofitFlag;
        this.fromWordArt = ys.fromWordArt;
    }

    /**
     * Builds the effective format. It first copies the inherited base aq, then overwrites each
     * field that format sets explicitly. NaN values, -1 byte codes and a 0 column count count as
     * unset and keep the base value. Example: a base leftMargin of 7.2 with a format leftMargin of
     * NaN keeps 7.2, while a format leftMargin of 5 gives 5.
     */
    @Override
    void mergeFrom(BaseFormat aq, TextFrameFormat2 format) {
        copyFrom(aq);

        // The table cell is reached through format's owner, a TextFrame, and then through that
        // frame's owner. If either step fails, tableCell is null and the cell overrides are
        // skipped.
        TextFrame textFrame = (TextFrame) TypeUtil.cast(format.copy(),
                TextFrame.class);
        TableCell tableCell = textFrame != null ? (TableCell) TypeUtil.cast(
                textFrame.copy(), TableCell.class) : null;

        if (!ObjectUtils.equalsValue(format.getLeftMargin(),
                Double.NaN))
            this.leftMargin = format.getLeftMargin();
        if (!ObjectUtils.equalsValue(format.getTopMargin(),
                Double.NaN))
            this.topMargin = format.getTopMargin();
        if (!ObjectUtils.equalsValue(format.getRightMargin(),
                Double.NaN))
            this.rightMargin = format.getRightMargin();
        if (!ObjectUtils.equalsValue(format.getBottomMargin(),
                Double.NaN))
            this.bottomMargin = format.getBottomMargin();
        // Source getters feed fields as paired here, not by matching names. getAlignment sets wrap
        // and getWrapMode sets autofit. Further down, getBulletType, getLineSpacing,
        // getBulletChar, getBulletSize, getBulletOffset, getBulletStyle, getIndentLevel,
        // getAlignmentMode, getTextDirection and getCapitalization set, in that order,
        // rightToLeft, rotation, verticalText, topInset, bottomInset, wordWrapMode, textDirection,
        // upright, noTextRotate and fromWordArt.
        if (format.getAlignment() != -1)
            this.wrap = format.getAlignment();
        if (format.getAnchor() != -1)
            this.anchor = format.getAnchor();
        // This runs after the format's own anchor, so a set table-cell anchor wins. Example: a
        // format anchor of 2 with a cell anchor type of 1 gives anchor 1.
        if (tableCell != null && tableCell.getTextAnchorType() != -1)
            this.anchor = tableCell.getTextAnchorType();
        if (format.getWrapMode() != -1)
            this.autofit = format.getWrapMode();
        if (tableCell != null) {
            // isWrap is always 0 or 1, so the check below always passes. Any table cell therefore
            // overwrites autofit with its wrap flag, after the format's wrap mode has been
            // applied.
            int isWrap = tableCell.isWrapText() ? 1 : 0;
            if (isWrap != -1)
                this.autofit = (byte) isWrap;
        }
        if (format.getHorizontalOverflow() != -1)
            this.horizontalOverflow = format.getHorizontalOverflow();
        if (format.getVerticalOverflow() != -1)
            this.verticalOverflow = format.getVerticalOverflow();
        if (format.getColumnCount() != 0)
            this.columnCount = format.getColumnCount();
        if (!ObjectUtils.equalsValue(format.getColumnSpacing(),
                Double.NaN))
            this.columnSpacing = format.getColumnSpacing();
        if (format.getBulletType() != -1)
            this.rightToLeft = format.getBulletType();
        if (!ObjectUtils.equalsValue(format.getLineSpacing(),
                Float.NaN))
            this.rotation = format.getLineSpacing();
        if (format.getBulletChar() != -1)
            this.verticalText = format.getBulletChar();
        // Applied without a check, unlike the guarded fields around it.
        this.autoShapeType.loadFrom(format.getTabStopsImpl());
        if (!ObjectUtils.equalsValue(format.getBulletSize(), Float.NaN))
            this.topInset = format.getBulletSize();
        if (!ObjectUtils.equalsValue(format.getBulletOffset(),
                Float.NaN))
            this.bottomInset = format.getBulletOffset();
        if (format.getBulletStyle() != -1)
            this.wordWrapMode = format.getBulletStyle();
        if (format.getIndentLevel() != -1)
            this.textDirection = format.getIndentLevel();
        if (format.getAlignmentMode() != -1)
            this.upright = format.getAlignmentMode();
        if (format.getTextDirection() != -1)
            this.noTextRotate = format.getTextDirection();
        // There is no unset check here: noAutofitFlag becomes 0 when kerning is on and 1
        // otherwise, replacing the copied base value.
        this.noAutofitFlag = (byte) (format.isKerning() ? 0 : 1);
        if (format.getCapitalization() != -1)
            this.fromWordArt = format.getCapitalization();

    }

    /**
     * Compares every field with primitive ==. Because NaN never equals NaN under ==, two distinct
     * formats that both leave a margin, spacing, rotation or inset unset compare unequal. Only the
     * reference check makes such a format equal to itself.
     */
    @Override
    boolean equalsFormat(TextFrameFormat ys) {
        if (ys == null)
            return false;
        if (ObjectUtils.referenceEquals(this, ys))
            return true;

        return this.leftMargin == ys.leftMargin &&
                this.topMargin == ys.topMargin &&
                this.rightMargin == ys.rightMargin &&
                this.bottomMargin == ys.bottomMargin &&
                this.wrap == ys.wrap &&
                this.anchor == ys.anchor &&
                this.autofit == ys.autofit &&
                this.horizontalOverflow == ys.horizontalOverflow &&
                this.verticalOverflow == ys.verticalOverflow &&
                this.columnCount == ys.columnCount &&
                this.columnSpacing == ys.columnSpacing &&
                this.rightToLeft == ys.rightToLeft &&
                this.rotation == ys.rotation &&
                this.verticalText == ys.verticalText &&
                this.autoShapeType.isEqualTo(ys.autoShapeType) &&
                this.topInset == ys.topInset &&
                this.bottomInset == ys.bottomInset &&
                this.wordWrapMode == ys.wordWrapMode &&
                this.textDirection == ys.textDirection &&
                this.upright == ys.upright &&
                this.noTextRotate == ys.noTextRotate &&
                this.noAutofitFlag == ys.noAutofitFlag &&
                this.fromWordArt == ys.fromWordArt;
    }

    /**
     * Returns a new format for owner, copied from aq when aq is given, or with every field unset
     * when aq is null.
     */
    static TextFrameFormat create(TextFrameFormat2 owner, TextFrameFormat aq) {
        TextFrameFormat textFrameFormat = new TextFrameFormat(owner);
        if (aq != null) {
            textFrameFormat.copyFrom(aq);
        }
        return textFrameFormat;
    }

}
