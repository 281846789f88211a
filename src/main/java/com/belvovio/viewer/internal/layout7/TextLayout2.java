/*
 * Measures the label strings of a chart element's context values against available widths, and
 * derives break points, line counts, offsets and a font size from those measurements.
 * chooseLabelLines picks up to three representative labels, lays each out through buildLineLayout
 * and findBreakIndex, and packs the largest width and height into one long; callers read the width
 * back from its low 32 bits. computeTextOffset drives many of the private helpers and can rewrite
 * the shape's wrap-style angle, which later angle-based methods read. Two mutable fields are
 * shared: fontSize, which computeAutoPosition can only lower, and position, which
 * computeTextOffset resets and canFitInBounds overwrites as it tries wider widths.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BoundsRect;
import com.belvovio.viewer.internal.layout7.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.FixedDecimal;
import com.belvovio.viewer.internal.crypto.internal.FloatBits;
import com.belvovio.viewer.internal.layout7.internal.MathUtil;
import com.belvovio.viewer.internal.layout7.internal.ObjectUtil;
import com.belvovio.viewer.internal.crypto.internal.Regex2;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;
import com.belvovio.viewer.internal.layout7.internal.StyleValue;

final class TextLayout2 {
    /**
     * Starts at 22 and is passed as the size to findBreakIndex, buildLineLayout and
     * formatCellText; computeAutoPosition clamps it into 1..its current value, so it never grows,
     * and countNonEmptyLines and hasSameTextLines use whatever value it holds at call time.
     */
    private int fontSize = 22;
    /**
     * Fixed margin added in computeTextOffset, computeRotatedOffset and computeAutoPosition,
     * subtracted in computeWrapWidth, and added to half the bounds height to cap position for
     * horizontal group nodes.
     */
    private float padding = 91440F * 2F;
    private TableContext page;
    private boolean vertical;
    private ChartElement shape;
    /**
     * Only its sign is read: a negative value makes shouldUseDefaultPosition return true before
     * any margin check.
     */
    private double limit;
    private MathNode2 settings;
    private BoundsRect bounds;
    /**
     * Scratch result of computeTextOffset: set to f1 on entry, possibly moved by canFitInBounds to
     * a width it tried, and returned unchanged by computeAutoPosition when the default position
     * applies.
     */
    private float position = 0f;

    TextLayout2(TableContext page, boolean vertical, ChartElement shape, double limit, MathNode2 settings, BoundsRect bounds) {
        this.page = page;
        this.vertical = vertical;
        this.shape = shape;
        this.limit = limit;
        this.settings = settings;
        this.bounds = bounds;

    }


    /**
     * Sorts every non-empty label into two groups: labels measuring below maxWidth compete for the
     * widest fit, and the rest compete both for the most whitespace-separated words and for the
     * widest single line. Strict comparisons keep the earliest value on ties. The winners go to
     * computeLayoutSize, so the returned long carries the widest and tallest of their layouts;
     * with no non-empty labels all three slots stay null and both packed values are zero.
     */
    final long chooseLabelLines(float maxWidth, boolean allowWrap, ChartElement element, float extra) throws Exception {
        ComparableValue[] values = element.getContext().getValues();
        Story story = element.getChartData();
        ComparableValue[] candidates = new ComparableValue[3];
        float bestFitWidth = 0.0F;
        float bestLineWidth = 0.0F;
        float bestWordCount = 0.0F;

        for (ComparableValue value : values) {
            if (!StringUtil.isNullOrEmpty(value.getStringValue())) {
                float width;
                Regex2 regex;
                // Labels matching Defaults.LABEL_PATTERN are measured by measureMaxWidth with that
                // regex, and all others by their padded text width.
                if ((width = (regex = new Regex2(Defaults.LABEL_PATTERN)).isMatch(value.getStringValue())
                        ? LayoutUtils.measureMaxWidth(value.getStringValue(), story, page, regex) : LayoutUtils.measurePaddedTextWidth(value.getStringValue(), story, page)) < maxWidth) {
                    if (width > bestFitWidth) {
                        candidates[0] = value;
                        bestFitWidth = width;
                    }
                } else {
                    // Only labels that do not fit reach this branch, so the second and third slots
                    // always hold labels at least maxWidth wide.
                    String text = LayoutUtils.normalizeDashes(value.getStringValue());
                    String[] parts;
                    if ((parts = LayoutUtils.WHITESPACE_PATTERN.split(text)).length > bestWordCount) {
                        candidates[1] = value;
                        bestWordCount = parts.length;
                    }

                    float lineWidth;
                    if ((lineWidth = LayoutUtils.measureMaxLineWidth(text, story, page)) > bestLineWidth) {
                        bestLineWidth = lineWidth;
                        candidates[2] = value;
                    }
                }
            }
        }

        return computeLayoutSize(candidates, maxWidth, allowWrap, element, extra);
    }

    /**
     * Builds the layout for one label. withOverlay may recolour a copy of the element's story from
     * the numeric value, the break index limits where the line is cut, and the branch below picks
     * the width handed to NodeHelper.createLayout.
     */
    final ShapeLayout buildLineLayout(ComparableValue value, float maxWidth, boolean allowWrap, float offset, float extra, int size, ChartElement element) throws Exception {
        Story story = withOverlay(value.getValue(), element.getChartData(), element.getTitle());
        String breakable;
        // pickBreakableText returns an empty string unless all its conditions hold, so usually the
        // raw label text is laid out.
        String lineText = StringUtil.isNullOrEmpty(breakable = pickBreakableText(value, element, maxWidth))
            ? value.getStringValue()
            : breakable;
        int index = findBreakIndex(lineText, size, story, maxWidth, element);
        float textWidth = LayoutUtils.measureMaxLineWidth(lineText, story, page);
        float effectiveWidth;
        // In the wrap case the width comes from computeFontScale applied to extra, not to
        // maxWidth; for example, 40 values and extra 1000 give max(space width, 170).
        if (allowWrap && needsMultiLineWrap()) {
            effectiveWidth = (computeFontScale(element, extra));
        } else if (element == shape) {
            // Applies only to this layout's own shape with layout property 8 set. At zero duration
            // with at most 10 values the width stays exactly maxWidth even when the text is wider;
            // otherwise it grows to the widest line.
            if (hasAutoSizeFlag()) {
                effectiveWidth = DoubleComparer.isZero(this.shape.getDuration()) && !this.hasManyItems()
                    ? maxWidth
                    : Math.max(maxWidth, textWidth);
            } else {
                effectiveWidth = Math.max(maxWidth, textWidth);
            }
        } else {
            effectiveWidth = Math.max(maxWidth, textWidth);
        }

        return NodeHelper.createLayout(value, effectiveWidth, offset, index, story, element.getGridLines(), page, true);
    }

    /**
     * Counts the lines that the rotated label extent needs within target. The duration is
     * converted to radians, and only the absolute sine and cosine are used, so the sign of the
     * angle only selects the branch.
     */
    private int fitFontSizeRotated(long size, float target) throws Exception {
        float leading = LayoutUtils.measureLeading(shape.getChartData(), page);
        double angle;
        float sinAbs = Math.abs((float) Math.sin(angle = DoubleComparer.toRadians(shape.getDuration())));
        float cosAbs = Math.abs((float) Math.cos(angle));
        float extent;
        // Positive angles project the packed width onto the axis but never go below one leading.
        // Zero and negative angles use leading divided by the sine, falling back to plain leading
        // when the sine is near zero, as at 0 degrees.
        if (shape.getDuration() > 0.0) {
            // The low 32 bits of a packed size hold the width as float bits.
            extent = Math.max(Float.intBitsToFloat((int) size) * cosAbs, leading);
        } else {
            extent = DoubleComparer.isNearZero(sinAbs)
                ? leading
                : leading / sinAbs;
        }

        float fitExtent = extent;
        double ratio;
        // An extent up to 10% over target still counts as one line: target 100 and extent 105 give
        // a ratio of 0.05 and return 1, while 115, or any extent at or below target, goes to
        // countLines.
        if ((ratio = (extent - target) / target) > 0.0D && ratio < 0.1D) {
            return 1;
        } else {
            return LayoutUtils.countLines(target, fitExtent);
        }
    }

    /**
     * Chooses a width from the packed size and asks countLines how it divides into target.
     */
    private int fitFontSizeHorizontal(long size, float target) throws Exception {
        float f1 = 0.095F * Float.intBitsToFloat((int) size);
        float f2;
        // Deep-inherited shapes with a label offset above 2 add 9.5% of the width on each side, so
        // 1000 becomes 1190. Otherwise, a width over target is capped by computeWrapWidth.
        if (shape.isDeepInherited() && shape.getContext().getLabelOffset() > 2.0D) {
            f2 = Float.intBitsToFloat((int) size) + f1 * 2.0F;
        } else if (Float.intBitsToFloat((int) size) > target) {
            f2 = Math.min(Float.intBitsToFloat((int) size), computeWrapWidth());
        } else {
            f2 = Float.intBitsToFloat((int) size);
        }

        float f3 = f2;
        return LayoutUtils.countLines(target, f3);
    }

    /**
     * Uses the smaller of the line spacing and limitHeight, plus a constant, as the unit that
     * countLines fits into height.
     */
    private int fitFontSizeToHeight(float limitHeight, float height) throws Exception {
        float h;
        return LayoutUtils.countLines(height, Math.min(h = LayoutUtils.measureLineSpacing(shape.getChartData(), page), limitHeight) + 2116.6667F);
    }

    /**
     * Finds the first label (start) or last label whose end index is non-zero, scanning from that
     * end, and measures it at the given size with the break index computed at the current
     * fontSize. If every label has end index 0, the scan stops at the opposite end and that label
     * is measured. It expects at least one value.
     */
    final long measureEdgeLine(boolean start, float size) throws Exception {
        int i = start ? 0 : shape.getContext().getValues().length - 1;
        ComparableValue value = shape.getContext().getValues()[i];
        if (start) {
            // The post-increment reads values[i] before advancing, so the first pass rereads the
            // starting element, and the loop ends on the last element read once i leaves the
            // range.
            while (value.getEndIndex() == 0 && i < shape.getContext().getValues().length) {
                value = shape.getContext().getValues()[i++];
            }
        } else {
            while (value.getEndIndex() == 0 && i >= 0) {
                value = shape.getContext().getValues()[i--];
            }
        }

        return NodeHelper.measureLabel(value, size, findBreakIndex(value.getStringValue(), fontSize, shape.getChartData(), size, shape), shape.getChartData(), page);
    }

    /**
     * Dispatches on layout raw property 8, read as an Angle. When it is absent, interactive shapes
     * use fitFontSizeToHeight with the unpacked width of l, and other shapes use measureLineCount
     * with f1. A zero angle uses fitFontSizeHorizontal with f as target, and any other angle uses
     * fitFontSizeRotated with f1.
     */
    final int computeFontSize(float f, float f1, long l) throws Exception {
        Angle angle;
        int i;
        if ((angle = (Angle)shape.getChartData().getLayout().getRawProperty(8)) == null) {
            int ca;
            if (shape.isInteractive()) {
                ca = fitFontSizeToHeight(Float.intBitsToFloat((int) l), f);
            } else {
                ca = LayoutUtils.measureLineCount(f1, shape.getChartData(), page);
            }
            i = ca;
        } else if (DoubleComparer.isZero(angle.getDegrees())) {
            i = fitFontSizeHorizontal(l, f);
        } else {
            i = fitFontSizeRotated(l, f1);
        }
        return i;
    }

    /**
     * True only when the first label is an empty value on an inherited-visible shape that has a
     * label skip of 1 and a mark skip other than 1, and FixedDecimal reports a digit count other
     * than 1 for that value. computeCenteredPadding then drops its extra padding.
     */
    private boolean isSplitSingleLine() throws Exception {
        ComparableValue value = shape.getContext().getValues()[0];
        if (shape.isInheritedVisible() && shape.getContext().getLabelSkip() == 1 && shape.getContext().getMarkSkip() != 1 && value.isEmptyValue()) {
            FixedDecimal fixed;
            int digits;
            if ((digits = (fixed = FixedDecimal.fromDouble(shape.getContext().getValues()[0].getValue())).getDigitCount()) != 1) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Returns an offset for the labels, choosing among f1, a fixed offset from f, a rotated offset
     * and an auto position. When the fit checks fail, it writes a -45 or -90 degree wrap style
     * into the shape's layout, which changes what computeAutoPosition, computeAnchorOffset,
     * computeStartOffset and computeHalfOffset later read.
     */
    final float computeTextOffset(float f, float f1, float f2, float f3) throws Exception {
        position = f1;
        ScaleCalculatorBase scale;
        // Format type 2 returns f1 before any measuring.
        if ((scale = shape.getContext()).format.getType() == 2) {
            return position;
        } else {
            long a = chooseLabelLines(position, false, shape, f1);
            long b;
            float edgeSize = Float.intBitsToFloat((int) (b = measureEdgeLine(true, position)));
            // A height f2 of at most two leadings returns f1 without a fit check, although a and
            // the edge size have already been measured.
            if (DoubleComparer.lessOrEqual(f2, LayoutUtils.measureLeading(shape.getChartData(), page) * 2.0F)) {
                return position;
            } else if (hasAutoSizeFlag()) {
                if (DoubleComparer.isZero(shape.getDuration())) {
                    return f + (settings.isGroupNode() ? page.getCursor().height : padding);
                } else if (LayoutUtils.isVerticalAngle(shape.getDuration())) {
                    return computeRotatedOffset(f2);
                } else {
                    return computeAutoPosition();
                }
            } else {
                boolean uk;
                // isAspectOverflow runs first, and canFitInBounds is called only when it is false.
                // canFitInBounds may move position, which is why the next branch resets it to f1.
                if (!(uk = isAspectOverflow(edgeSize)) && canFitInBounds(a, f, f1)) {
                    return position;
                } else {
                    position = f1;
                    long sideBits = a;
                    // Second chance: the packed width of a plus the extra offset must not exceed
                    // f, and the aspect check must have passed.
                    if (!DoubleComparer.greaterThan(Float.intBitsToFloat((int) a) + computeExtraOffset(f), f) && !uk) {
                        return position;
                    } else {
                        position = computeAutoPosition();
                        // needsShrink selects -45 degrees and otherwise -90; the stored Angle
                        // holds the degrees multiplied by 60000.
                        double angle = needsShrink(f, chooseLabelLines(position, false, shape, f1), f1, f3) ? -45.0F : -90.0F;
                        ShapeProperties5 props = shape.getChartData().getLayout();
                        double angleCopy = angle;
                        props.setWrapStyle(new Angle(angle * 60000.0D));
                        // Horizontal group nodes cap the auto position at half the bounds height
                        // plus padding.
                        if (!vertical && settings.isGroupNode()) {
                            position = Math.min(position, bounds.getHeight() / 2.0F + padding);
                        }

                        return position;
                    }
                }
            }
        }
    }

    /**
     * Horizontal layouts use half of f plus 9 points. Vertical layouts measure the labels against
     * half the page width plus padding, and return their packed width plus padding minus 1.5
     * points.
     */
    private float computeRotatedOffset(float f) throws Exception {
        if (!vertical) {
            return f / 2.0F + ObjectUtil.fromPoints(9);
        } else {
            long a = chooseLabelLines(FloatBits.unpackWidth(page.getLength()) / 2.0F + padding, false, shape, FloatBits.unpackWidth(page.getLength()));
            float f1 = ObjectUtil.fromPointsPrecise(1.5D);
            return FloatBits.unpackWidth(a) + padding - f1;
        }
    }

    /**
     * Unless shouldUseDefaultPosition keeps position, computes the slanted length f3 available to
     * a label from the space f1 beside or below the plot, returns it, and lowers fontSize on the
     * way.
     */
    private float computeAutoPosition() throws Exception {
        if (shouldUseDefaultPosition()) {
            return position;
        } else {
            float textWidth = LayoutUtils.measureTextWidth("...", shape.getChartData(), page);
            float textSpace = shape.getTextHeight() + (shape.needsAdjustment() ? shape.getSpacingBase() : 0.0F);
            // Vertical layouts measure from the bounds to the page width or take the right edge,
            // depending on the effective group. Horizontal layouts use half the bounds height
            // minus the text height and, when needsAdjustment holds, the spacing base.
            float f1 = vertical
                ? (shape.getEffectiveGroup() == 0 ? FloatBits.unpackWidth(page.getLength()) - bounds.getLeft() : bounds.getRight())
                : bounds.getHeight() / 2.0F - textSpace;
            float f2 = vertical ? page.getCursor().height * 0.842F : padding + ObjectUtil.fromPoints(4);
            float h = LayoutUtils.measureLineSpacing(shape.getChartData(), page);
            Angle angle;
            float f3;
            int i;
            // With a positive wrap-style angle the length is f1 divided by the sine; otherwise it
            // is f1 times the square root of 2, so f1 100 gives about 141.4. That length minus the
            // line spacing and the width of "...", plus f2, is divided by the average character
            // width, rounded and clamped into 1..fontSize.
            fontSize = Math.max(1, Math.min(i = (int) MathUtil.round(((f3 = (angle = shape.getChartData().getLayout().getWrapStyle()) != null && angle.getDegrees() > 0.0D
                ? f1 / (float) Math.sin(angle.getRoundedValue())
                : (float) Math.sqrt((double) (f1 * f1 * 2.0F))) - h + f2 - textWidth) / getSpaceWidth(), 0), fontSize));

            return f3;
        }
    }

    /**
     * True when every non-empty formatted label matches the previous non-empty one under the
     * non-strict isEquivalentText, so "ab 12" and "cd 34" count as the same shape of text; an
     * empty value list also gives true.
     */
    private boolean hasSameTextLines() throws Exception {
        String previous = "";
        ComparableValue[] values;
        int length = (values = shape.getContext().getValues()).length;

        for(int i = 0; i < length; ++i) {
            ComparableValue value;
            String text;
            if (!StringUtil.isNullOrEmpty(text = LayoutUtils.formatCellText(value = values[i], fontSize))) {
                if (StringUtils.hasText(previous) && !isEquivalentText(text, previous, false)) {
                    return false;
                }

                previous = text;
            }
        }

        return true;
    }

    /**
     * Measures an edge label, with hasNoFill swapping which end is used, then picks an offset from
     * the wrap-style angle, which is read without a null check. Disabled shapes that do not cross
     * at max and have an angle other than ±90 get centered padding at 0 degrees or a side offset
     * otherwise; every other case returns the cursor height.
     */
    final float computeAnchorOffset(boolean start, float f, float f1, float f2) throws Exception {
        long b = measureEdgeLine(start ? !shape.hasNoFill() : shape.hasNoFill(), f);
        double tsU = shape.getChartData().getLayout().getWrapStyle().getDegrees();
        float b1;
        if (!shape.isEnabled() && !shape.isCrossingAtMax() && !DoubleComparer.areEqual(Math.abs(tsU), 90.0D)) {
            if (DoubleComparer.isZero(tsU)) {
                b1 = computeCenteredPadding(b, f, f1, f2);
            } else {
                b1 = computeSideOffset(start, b, tsU, f1);
            }
        } else {
            b1 = page.getCursor().height;
        }

        return b1;
    }

    /**
     * Returns either 0 or the edge width (less half of offset for primary roots), depending on
     * whether needsAdjustment equals start. Angles strictly between 0 and 90 invert the choice
     * made for other angles. For example, width 300, offset 100, a primary root, angle 30,
     * needsAdjustment false and start true give 250.
     */
    private float computeSideOffset(boolean start, long size, double angle, float offset) {
        float f1 = Float.intBitsToFloat((int) size) - (shape.isPrimaryRoot()
            ? offset / 2.0F
            : 0.0F);
        float f2;
        if (angle > 0.0D && angle < 90.0D) {
            f2 = shape.needsAdjustment() == start
                ? 0.0F
                : f1;
        } else {
            f2 = shape.needsAdjustment() == start
                ? f1
                : 0.0F;
        }

        return f2;
    }

    /**
     * Adds half of the narrower of the edge label and the chosen labels to 1.25 cursor heights.
     * For primary roots, f1 is subtracted first and negative results clamp to 0: cursor height
     * 100, narrower width 300 and f1 100 give 125 + 100 = 225.
     */
    private float computeCenteredPadding(long l, float f, float f1, float f2) throws Exception {
        long a = chooseLabelLines(f, isWrapEligible(), shape, f2);
        float intBitsToFloat = Float.intBitsToFloat((int) l);
        float min = Math.min(intBitsToFloat, Float.intBitsToFloat((int) a));
        float f3 = page.getCursor().height * 1.25F;
        float max;
        if (shape.isPrimaryRoot()) {
            // A non-zero extra is discarded when isSplitSingleLine holds.
            if (!DoubleComparer.isNearZero(max = Math.max(0.0F, (min - f1) / 2.0F)) && isSplitSingleLine()) {
                max = 0.0F;
            }
        } else {
            max = min / 2.0F;
        }

        return f3 + max;
    }

    /**
     * Returns the widest label width minus padding. A label is measured only when it is not
     * strictly equivalent to the previous non-empty label. The first non-empty label is always
     * measured, because its length differs from the empty starting string; with no non-empty
     * labels the result is -padding.
     */
    private float computeWrapWidth() throws Exception {
        ComparableValue[] values = shape.getContext().getValues();
        String previous = "";
        float maxWidth = 0.0F;

        for (ComparableValue value : values) {
            if (!StringUtil.isNullOrEmpty(value.getStringValue())) {
                if (!isEquivalentText(value.getStringValue(), previous, true)) {
                    maxWidth = Math.max(maxWidth, NodeHelper.measureLabelWidth(value, fontSize, shape.getChartData(), page));
                }

                previous = value.getStringValue();
            }
        }

        return maxWidth - padding;
    }

    /**
     * Two texts are equivalent when they are equal, or when they have the same length and, once
     * split after each whitespace character, the same number of pieces with matching lengths. In
     * strict mode, a piece that Regex2.matches accepts for a word character must also equal its
     * counterpart after digits are removed.
     */
    private static boolean isEquivalentText(String text, String other, boolean strict) {
        if (StringUtil.areEqual(text, other)) {
            return true;
        } else if (text.length() != other.length()) {
            return false;
        } else {
            Regex2 regex;
            // The lookbehind split keeps each whitespace character at the end of its piece, so "ab
            // 12" gives "ab " and "12".
            String[] parts = (regex = new Regex2("(?<=\\s)")).split(text);
            String[] otherParts = regex.split(other);
            if (parts.length != otherParts.length) {
                return false;
            } else {
                for (int i = 0; i < parts.length; ++i) {
                    if (parts[i].length() != otherParts[i].length()) {
                        return false;
                    }

                    if (strict && Regex2.matches(parts[i], "\\w") && !StringUtil.areEqual(Regex2.replace(parts[i], "\\d", ""), Regex2.replace(otherParts[i], "\\d", ""))) {
                        return false;
                    }
                }

                return true;
            }
        }
    }

    /**
     * Decides between -45 and -90 degrees for computeTextOffset; f1 is not read. Shapes that are
     * not inherited-visible, with f below 0.87 line spacings, never shrink. Otherwise a packed
     * width below 55% of f (59% when interactive) shrinks, as does an interactive label wider than
     * the line spacing; the remaining cases fall to isOverflowingAngle with f2.
     */
    private boolean needsShrink(float f, long l, float f1, float f2) throws Exception {
        float h = LayoutUtils.measureLineSpacing(shape.getChartData(), page);
        if (!shape.isInheritedVisible() && f < h * 0.87F) {
            return false;
        } else if (FloatBits.unpackWidth(l) < (shape.isInteractive() ? 0.59F : 0.55F) * f) {
            return true;
        } else if (shape.isInteractive() && FloatBits.unpackWidth(l) > h) {
            return true;
        } else {
            return isOverflowingAngle(f2);
        }
    }

    /**
     * Only vertical layouts with a non-empty first value are checked. The bounds width per
     * non-empty line, scaled by f and divided by the line height, must reach 1.4142.
     */
    private boolean isOverflowingAngle(float f) throws Exception {
        if (vertical && !shape.getContext().getValues()[0].isEmptyValue()) {
            int count = countNonEmptyLines();
            return DoubleComparer.lessOrEqual(1.4142F, bounds.getWidth() / (count / f) / LayoutUtils.resolveMetrics(shape.getChartData(), page).getLineHeight());
        } else {
            return false;
        }
    }

    /**
     * Tries successively wider widths and returns true on the first that fits. The steps are: the
     * packed width itself; that width capped at f plus two fixed margins; all non-empty lines side
     * by side under f1; f plus the margins, with a 43500 allowance when labels differ and the
     * shape is not interactive; and finally f plus two cursor heights. The last two steps set
     * position to the width they try before testing it, so a false result leaves position at the
     * last width.
     */
    private boolean canFitInBounds(long l, float f, float f1) throws Exception {
        float uj = computeExtraOffset(f);
        if (DoubleComparer.lessOrEqual(Float.intBitsToFloat((int) l) + uj, f)) {
            return true;
        } else {
            float f2 = f + 91440.0F + 91440.0F;
            float min = Math.min(Float.intBitsToFloat((int) l), f2);
            long a = chooseLabelLines(min, false, shape, f1);
            if (DoubleComparer.lessOrEqual(Float.intBitsToFloat((int) a) + uj, f)) {
                position = min;
                return true;
            } else if (countNonEmptyLines() * (Float.intBitsToFloat((int) l) + uj) < f1) {
                return true;
            } else {
                position = f2;
                long a1 = chooseLabelLines(position, false, shape, f1);
                float f4 = f + (!hasSameTextLines() && !shape.isInteractive() ? 43500F : 0.0F);
                return DoubleComparer.lessOrEqual(Float.intBitsToFloat((int) a1) + uj, f4)
                    ? true
                    : DoubleComparer.lessOrEqual(Float.intBitsToFloat((int) chooseLabelLines(position = f + page.getCursor().height * 2.0F, false, shape, f1)) + uj, f);
            }
        }
    }

    /**
     * Counts values whose formatted text at the current fontSize has text, so the count can change
     * after computeAutoPosition lowers fontSize.
     */
    private int countNonEmptyLines() throws Exception {
        int count = 0;
        ComparableValue[] values;
        int length = (values = shape.getContext().getValues()).length;

        for(int i = 0; i < length; ++i) {
            ComparableValue value;
            String text;
            if (StringUtils.hasText(text = LayoutUtils.formatCellText(value = values[i], fontSize))) {
                ++count;
            }
        }

        return count;
    }

    /**
     * Returns the extra width added to label widths before the fit checks, as a factor of
     * shape.computeWidth(). The factor is 2.1 or 1.3 for inherited-visible group nodes, comes from
     * getRotationAdjustment for other group nodes, is 0.36 or 1.06 for other inherited-visible
     * shapes (vertical value first), and is otherwise 0.
     */
    private float computeExtraOffset(float f) throws Exception {
        float f1;
        if (settings.isGroupNode()) {
            if (shape.isInheritedVisible()) {
                f1 = vertical ? 2.1F : 1.3F;
            } else {
                f1 = getRotationAdjustment(f);
            }
        } else if (shape.isInheritedVisible()) {
            f1 = vertical ? 0.36F : 1.06F;
        } else {
            f1 = 0.0F;
        }

        return shape.computeWidth() * f1;
    }

    /**
     * Vertical deep-inherited shapes overflow when the edge label is wider than 0.8333 of the
     * per-category share of the settings width: a width of 1200 over 4 categories allows 250.
     */
    private boolean isAspectOverflow(float f) throws Exception {
        if (vertical && this.shape.isDeepInherited()) {
            boolean overflow;
            return (overflow = f / (shape.getSettings().getWidth() / shape.getContext().getCategoryCount()) > 0.8333333F);
        } else {
            return false;
        }
    }

    /**
     * Piecewise factor chosen by the width f, checked from the top. Above 1000000, and at or below
     * 150000, it stays 0. For example, 600000 falls in (530000, 630000] and gives 0.32, which
     * vertical layouts raise by 0.8 to 1.12.
     */
    private float getRotationAdjustment(float f) {
        float f1 = 0.0F;
        if (f > 1000000.0F) {
            f1 = 0.0F;
        } else if (f > 800000.0F) {
            f1 = 0.58F;
        } else if (f > 745000.0F) {
            f1 = 0.26F;
        } else if (f > 740000.0F) {
            f1 = 1.83F;
        } else if (f > 702000.0F) {
            f1 = 0.59F;
        } else if (f > 660000.0F) {
            f1 = 0.46F;
        } else if (f > 630000.0F) {
            f1 = 0.55F;
        } else if (f > 530000.0F) {
            f1 = 0.32F;
        } else if (f > 515000.0F) {
            f1 = 0.1555F;
        } else if (f > 490000.0F) {
            f1 = 0.068F;
        } else if (f > 350000.0F) {
            f1 = -0.053F;
        } else if (f > 150000.0F) {
            f1 = 0.018F;
        }

        if (vertical) {
            f1 += 0.8F;
        }

        return f1;
    }

    /**
     * Applies only to empty-value labels of inherited-visible shapes outside a secondary group. It
     * returns the dash-normalised label when property 8 is set with zero duration, property 13 is
     * set, the left margin is 0, the scale is exactly 1 and the padded width exceeds f. Any other
     * case returns an empty string, which buildLineLayout treats as no substitute.
     */
    private String pickBreakableText(ComparableValue value, ChartElement element, float f) throws Exception {
        if (!element.isSecondaryGroup() && element.isInheritedVisible() && value.isEmptyValue()) {
            int flag = hasAutoSizeFlag() && DoubleComparer.isZero(element.getDuration()) ? 1 : 0;
            boolean hasProp = element.getChartData().getLayout().hasProperty(13);
            int zeroMargin = element.getChartData().getLayout().getMarginLeft() == 0 ? 1 : 0;
            boolean equal = DoubleComparer.areEqual(1.0D, element.getContext().getScale());
            float width = LayoutUtils.measurePaddedTextWidth(value.getStringValue(), element.getChartData(), page);
            if (flag != 0 && hasProp && zeroMargin != 0 && equal && width > f) {
                return LayoutUtils.normalizeDashes(value.getStringValue());
            } else {
                return "";
            }
        } else {
            return "";
        }
    }

    /**
     * Scales f by a factor that falls as the value count rises: up to 26 values keep 1, 27 to 28
     * use 0.24, and more than 200 use 0.06. The result never drops below the average character
     * width from getSpaceWidth.
     */
    private float computeFontScale(ChartElement element, float f) throws Exception {
        float f1 = 1.0F;
        int length;
        if ((length = element.getContext().getValues().length) > 200) {
            f1 = 0.06F;
        } else if (length > 99) {
            f1 = 0.106F;
        } else if (length > 66) {
            f1 = 0.12F;
        } else if (length > 50) {
            f1 = 0.15F;
        } else if (length > 36) {
            f1 = 0.17F;
        } else if (length > 35) {
            f1 = 0.186F;
        } else if (length > 34) {
            f1 = 0.2F;
        } else if (length > 33) {
            f1 = 0.21F;
        } else if (length > 28) {
            f1 = 0.22F;
        } else if (length > 26) {
            f1 = 0.24F;
        }

        return Math.max(getSpaceWidth(), f * f1);
    }

    /**
     * Returns index unchanged when the text is empty or doesTextFit accepts it. Otherwise it
     * returns a character count, found by cutting the text back until its padded width is below
     * maxWidth less an inset, or stops at 1 or less when nothing fits.
     */
    private int findBreakIndex(String text, int index, Story story, float maxWidth, ChartElement element) throws Exception {
        if (StringUtil.isNullOrEmpty(text)) {
            return index;
        } else {
            String current = text;
            if (this.doesTextFit(current, story, maxWidth, element)) {
                return index;
            } else {
                int length = text.length();
                float totalInset;
                // The inset adds 7 points for elements that are not visible, and 1.21 cursor
                // heights for vertical layouts.
                float inset = (totalInset = element.isVisible() ? 0.0F : ObjectUtil.fromPoints(7)) + (vertical ? 1.21F * page.getCursor().height : 0.0F);

                // Cut back to the last space or dash until the rest fits.
                while(length > 1) {
                    String cut;
                    int max;
                    // Trailing dashes are trimmed first, so the break lands on an inner dash, kept
                    // on the line by the +1, or on a space, which is dropped. "alpha-beta gamma"
                    // cuts to "alpha-beta" (10), then "alpha-" (6). With no break point the line
                    // shrinks one character at a time, or straight to the dash-trimmed text when
                    // that is shorter; text made only of dashes gives length 0.
                    length = (max = Math.max((cut = StringUtil.trimEnd(current, '-')).lastIndexOf(32), cut.lastIndexOf(45) + 1)) > 0 ? max : Math.min(length - 1, cut.length());
                    float w;
                    // current is replaced by the cut prefix, so each pass looks for a break inside
                    // the previous result.
                    if ((w = LayoutUtils.measurePaddedTextWidth(current = cut.substring(0, length + 0), story, page)) < maxWidth - inset) {
                        break;
                    }
                }

                return length;
            }
        }
    }

    /**
     * Outside vertical layouts with a vertical angle, text fails only when the element has a
     * non-zero duration and a padded width of at least maxWidth, so zero-duration text always
     * fits.
     */
    private boolean doesTextFit(String text, Story story, float maxWidth, ChartElement element) throws Exception {
        float width = LayoutUtils.measurePaddedTextWidth(text, story, page);
        // For vertical angles, the first test is whether the unpadded width fits the space right
        // of the bounds less 1.5 points, or whether the bounds height exceeds half the page width
        // less two cursor heights. If either holds, text with whitespace fits, and text without
        // whitespace fits only when its width plus 2.5 points is below the bounds height.
        if (vertical && LayoutUtils.isVerticalAngle(shape.getDuration())) {
            float textSize = LayoutUtils.measureTextWidth(text, story, page);
            float margin = ObjectUtil.fromPointsPrecise(1.5D);
            float available = FloatBits.unpackWidth(page.getLength()) - bounds.getLeft() - margin;
            boolean hasBreak = LayoutUtils.WHITESPACE_PATTERN.isMatch(text);
            int i = textSize + ObjectUtil.fromPointsPrecise(2.5D) < bounds.getHeight() && !hasBreak
                ? 1
                : 0;
            float f3 = page.getCursor().height;
            int i1 = bounds.getHeight() > FloatBits.unpackWidth(page.getLength()) / 2.0F - f3 * 2.0F
                ? 1
                : 0;
            return available >= textSize || i1 != 0 ? i != 0 || hasBreak : false;
        } else {
            return !DoubleComparer.isZero(element.getDuration()) && !(width < maxWidth)
                ? false
                : true;
        }
    }

    /**
     * Computes the offset of the first label from the shape's duration, using half the box line
     * height times the sine of the wrap-style angle. Line height 200 and sine 0.5 give 50; at
     * duration 30, without needsAdjustment and with f 80, the result is -30. A duration of 0, or
     * one with magnitude of 90 or more, gives -f/2.
     */
    final float computeStartOffset(float f) throws Exception {
        double duration = shape.getDuration();
        double tsT = shape.getChartData().getLayout().getWrapStyle().getRoundedValue();
        float boxHeight;
        float f1 = (float)((boxHeight = shape.getBoxMetrics().getLineHeight()) / 2.0F * Math.sin(tsT));
        float f2;
        if (duration > 0.0D && duration < 90.0D) {
            f2 = f1 - (shape.needsAdjustment()
                ? 0.0F
                : f);
        } else if (duration < 0.0D && duration > -90.0D) {
            f2 = shape.needsAdjustment()
                ? -f - f1
                : f1;
        } else {
            f2 = -f / 2.0F;
        }

        return f2;
    }

    /**
     * Group nodes, deep-inherited vertical shapes and a negative limit keep the default, while
     * horizontal non-group shapes never do. Otherwise the default is kept unless two conditions
     * both hold: the edge label's half offset lies within the manual left margin, and three cursor
     * heights fit in the plot width left after both margins. Both margins are taken as fractions
     * of the page width held in the low bits of getLength().
     */
    private boolean shouldUseDefaultPosition() throws Exception {
        if (settings.isGroupNode()) {
            return true;
        } else if (!vertical) {
            return false;
        } else if (shape.isDeepInherited()) {
            return true;
        } else if (limit < 0.0D) {
            return true;
        } else {
            long b = measureEdgeLine(true, bounds.getWidth());
            float halfOffset = computeHalfOffset(Float.intBitsToFloat((int) b));
            float f = page.getCursor().height * 3.0F;
            float intBitsToFloat = Float.intBitsToFloat((int) page.getLength());
            double leftMargin = page.getDocument().getChart().getPlotArea().getManualLayout().getLeftMargin();
            double rightMargin = page.getDocument().getChart().getPlotArea().getManualLayout().getRightMargin();
            int i;
            if ((i = halfOffset < leftMargin * intBitsToFloat && f < (1.0D - leftMargin - rightMargin) * intBitsToFloat ? 1 : 0) == 0) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Angles strictly between 0 and 90 give 1.5 f. Angles strictly between -90 and 0, or any shape
     * that is not a primary root, give f / 2. Primary roots at other angles give 0.
     */
    final float computeHalfOffset(float f) {
        double tsU;
        float f1;
        return (f1 = (tsU = shape.getChartData().getLayout().getWrapStyle().getDegrees()) > 0.0D && tsU < 90.0D
            ? f * 1.5F
            : ((tsU < 0.0D && tsU > -90.0D) || !shape.isPrimaryRoot()
                ? f / 2.0F
                : 0.0F));
    }

    /**
     * Lays out each non-null candidate at the current fontSize with offset 0, and keeps the
     * largest width and height separately, so the two may come from different labels. With custom
     * geometry, the descent and leading points of the element's box metrics are subtracted from
     * the height after each candidate.
     */
    private long computeLayoutSize(ComparableValue[] values, float maxWidth, boolean allowWrap, ChartElement element, float offset) throws Exception {
        float width = 0.0F;
        float height = 0.0F;
        ComparableValue[] values1 = values;

        for(int i = 0; i < 3; ++i) {
            ComparableValue value;
            if ((value = values1[i]) != null) {
                ShapeLayout layout;
                width = Math.max((layout = this.buildLineLayout(value, maxWidth, allowWrap, 0.0F, offset, fontSize, element)).getBounds().getWidth(), width);
                height = Math.max(layout.getBounds().getHeight(), height);
                if (hasCustomGeometry()) {
                    height -= element.getBoxMetrics().getDescentPoints() + element.getBoxMetrics().getLeadingPoints();
                }
            }
        }

        // Packs the widest width and the tallest height into one value.
        return FloatBits.pack(width, height);
    }

    /**
     * Parses a color from the numeric value using the title's number format; with no title, or an
     * empty color, the story is returned as it was passed. Otherwise the fill effect is added to
     * the first paragraph of story.copy(), or of a new Story when story is null.
     */
    private static Story withOverlay(double d, Story story, ChartTitle source) {
        StyleValue color = source == null
            ? StyleValue.EMPTY
            : ColorParser2.parseColor(d, source.getNumberFormat());
        Story result = story;
        if (!color.isEmpty()) {
            result = result == null ? new Story() : story.copy();
            ColorTransform fill = ColorTransform.fromColor(color);
            result.getFirstParagraph().getFormat().getEffects().add(new ElementSequence(fill));
        }

        return result;
    }

    /**
     * True only for simple layouts that also need multi-line wrapping; computeCenteredPadding
     * passes the result as allowWrap.
     */
    final boolean isWrapEligible() throws Exception {
        if (isSimpleLayout() && needsMultiLineWrap()) {
            return true;
        }
        return false;
    }

    /**
     * Root-type shapes that are not inherited-visible qualify when property 8 is absent or the
     * duration is zero.
     */
    final boolean isSimpleLayout() {
        if (shape.isRootType() && !shape.isInheritedVisible() && (!hasAutoSizeFlag() || DoubleComparer.isZero(shape.getDuration()))) {
            return true;
        }
        return false;
    }

    /**
     * Requires more than 10 values and more than 2 per label step; for example, 30 values with
     * step 10 give 3.
     */
    private boolean needsMultiLineWrap() throws Exception {
        if (hasManyItems() && shape.getContext().getValues().length / shape.getContext().getLabelStep() > 2) {
            return true;
        }
        return false;
    }

    final boolean hasManyItems() throws Exception {
        if (shape.getContext().getValues().length > 10) {
            return true;
        }
        return false;
    }

    /**
     * Half the width of "iW" serves as an average character width, averaging a narrow glyph and a
     * wide one.
     */
    private float getSpaceWidth() throws Exception {
        return LayoutUtils.measureTextWidth("iW", shape.getChartData(), page) / 2.0F;
    }

    /**
     * Custom paragraph geometry counts only at zero duration, and computeLayoutSize then reduces
     * the height.
     */
    final boolean hasCustomGeometry() {
        if ((shape.getChartData().getParagraphProperties().getCustomGeometry()) != null
            && DoubleComparer.isZero(shape.getDuration())) {
            return true;
        }
        return false;
    }

    /**
     * Property id 8 is the same id that computeFontSize reads through getRawProperty as an Angle.
     */
    private boolean hasAutoSizeFlag() {
        return shape.getChartData().getLayout().hasProperty(8);
    }
}
