/*
 * Turns computed layout metrics and style values into keyed entries on a BorderRef target, with
 * one static helper for each kind of entry. Side-based helpers read a LineMetrics2 by index (0
 * left, 1 right, 2 top, 3 bottom) and map each side to its own DestinationEvents key. Many helpers
 * put a value only when it is non-zero, non-null or non-empty. Sizes are boxed through TypeHelper,
 * borders become Annotation objects, and box appearance becomes a DestinationEvents.Entry whose
 * positions can be resolved by constraints against a NodeHandle. The class holds no fields, so all
 * state lives in the target passed to each call.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout6;

import com.belvovio.viewer.internal.c.a.pd.internal.css.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.css.Dimensions;
import com.belvovio.viewer.internal.c.a.pd.internal.css.Expression;
import com.belvovio.viewer.internal.c.a.pd.internal.css.ExpressionWrapper;
import com.belvovio.viewer.internal.c.a.pd.internal.css.Flags;
import com.belvovio.viewer.internal.c.a.pd.internal.css.LineMetrics2;
import com.belvovio.viewer.internal.c.a.pd.internal.css.RowInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.css.Token;
import com.belvovio.viewer.internal.c.a.pd.internal.css.TokenWrapper;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts3.Callback;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.ObjectRef;
import com.belvovio.viewer.internal.c.a.pd.internal.nodes.LayoutNodeInterface;
import com.belvovio.viewer.internal.c.a.pd.internal.nodes.NodeHandle;
import com.belvovio.viewer.internal.c.a.pd.internal.nodes.TextObject;
import com.belvovio.viewer.internal.c.a.pd.internal.layout11.Annotation;
import com.belvovio.viewer.internal.c.a.pd.internal.layout11.Gap;
import com.belvovio.viewer.internal.c.a.pd.internal.layout11.Location2;
import com.belvovio.viewer.internal.c.a.pd.internal.layout11.Spacing;
import com.belvovio.viewer.internal.c.a.pd.internal.layout5.BorderRef;
import com.belvovio.viewer.internal.c.a.pd.internal.layout5.DestinationEvents;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 * Static-only helper; every method receives the target to write into.
 */
public class LayoutWriter {
    /**
     * Private so the helper cannot be instantiated.
     */
    private LayoutWriter() {
    }

    /**
     * Spaces use the node-aware getSize overload and are written only when strictly positive, so
     * negative sizes are dropped here, unlike in writeDigitPlacements. flagA applies only to the
     * top side and flagB only to the bottom side; left and right always pass false. Top and bottom
     * are written before left and right, for both spaces and borders.
     */
    public static void writeMarginMetrics(BorderRef target, LineMetrics2 metrics, boolean flagA, boolean flagB, LayoutNodeInterface node) {
        int top = metrics.getSize(2, flagA, node);
        if (top > 0) {
            target.put(DestinationEvents.SPACE_TOP, TypeHelper.box(top));
        }
        int bottom = metrics.getSize(3, flagB, node);
        if (bottom > 0) {
            target.put(DestinationEvents.SPACE_BOTTOM, TypeHelper.box(bottom));
        }
        int left = metrics.getSize(0, false, node);
        if (left > 0) {
            target.put(DestinationEvents.SPACE_LEFT, TypeHelper.box(left));
        }
        int right = metrics.getSize(1, false, node);
        if (right > 0) {
            target.put(DestinationEvents.SPACE_RIGHT, TypeHelper.box(right));
        }
        writeSubObjectEntry(target, metrics, flagA, 2, Annotation.KIND_DEFAULT, DestinationEvents.BORDER_TOP);
        writeSubObjectEntry(target, metrics, flagB, 3, Annotation.KIND_DEFAULT, DestinationEvents.BORDER_BOTTOM);
        writeSubObjectEntry(target, metrics, false, 0, Annotation.KIND_DEFAULT, DestinationEvents.BORDER_LEFT);
        writeSubObjectEntry(target, metrics, false, 1, Annotation.KIND_DEFAULT, DestinationEvents.BORDER_RIGHT);
    }

    /**
     * The border size comes from the two-argument getSize overload, so it can differ from the
     * node-aware space size for the same side. A zero or negative size writes nothing. Style,
     * color, border and kind go into the Annotation with both offsets fixed at 0.
     */
    private static void writeSubObjectEntry(BorderRef target, LineMetrics2 metrics, boolean flag, int index, int kind, int key) {
        int size = metrics.getSize(index, flag);
        if (size > 0) {
            target.put(key, new Annotation(
                    metrics.getStyle(index),
                    size,
                    metrics.getColor(index).getValue(),
                    kind,
                    metrics.getBorder(index),
                    0,
                    0));
        }
    }

    /**
     * Writes borders for all four sides, then the spaces through writeSubObjectsDefault with every
     * side flag false. Sides for which createSubObject returns null are left unset.
     */
    public static void writeSubObjects(BorderRef target, LineMetrics2 metrics, LayoutNodeInterface node) {
        Annotation left = createSubObject(metrics, 0);
        if (left != null) {
            target.put(DestinationEvents.BORDER_LEFT, left);
        }
        Annotation right = createSubObject(metrics, 1);
        if (right != null) {
            target.put(DestinationEvents.BORDER_RIGHT, right);
        }
        Annotation top = createSubObject(metrics, 2);
        if (top != null) {
            target.put(DestinationEvents.BORDER_TOP, top);
        }
        Annotation bottom = createSubObject(metrics, 3);
        if (bottom != null) {
            target.put(DestinationEvents.BORDER_BOTTOM, bottom);
        }
        writeSubObjectsDefault(target, metrics, node);
    }

    /**
     * Each side's Annotation is still built before its skip flag is checked, and a skipped side
     * writes nothing. Unlike writeSubObjects, this method writes borders only and no spacing
     * entries.
     */
    public static void writeSubObjectsUnless(BorderRef target, LineMetrics2 metrics, boolean skipLeft, boolean skipRight, boolean skipTop, boolean skipBottom, LayoutNodeInterface node) {
        Annotation left = createSubObject(metrics, 0);
        if (left != null && !skipLeft) {
            target.put(DestinationEvents.BORDER_LEFT, left);
        }
        Annotation right = createSubObject(metrics, 1);
        if (right != null && !skipRight) {
            target.put(DestinationEvents.BORDER_RIGHT, right);
        }
        Annotation top = createSubObject(metrics, 2);
        if (top != null && !skipTop) {
            target.put(DestinationEvents.BORDER_TOP, top);
        }
        Annotation bottom = createSubObject(metrics, 3);
        if (bottom != null && !skipBottom) {
            target.put(DestinationEvents.BORDER_BOTTOM, bottom);
        }
    }

    /**
     * A null target is ignored here, whereas the other helpers dereference the target directly.
     */
    public static void writeFlag(BorderRef target, int flag) {
        if (target == null) {
            return;
        }
        target.addFlag(flag);
    }

    /**
     * A row with a count of zero or less writes no location. Otherwise the Location2 takes the
     * row, the count and the column's value, in that order.
     */
    public static void writeRecord(BorderRef target, RowInfo row, LayoutNodeInterface node) {
        if (row.getCount() > 0) {
            Location2 location = new Location2(row.getRow(), row.getCount(), row.getColumn().getValue());
            target.put(DestinationEvents.ROW_LOCATION, location);
        }
    }

    /**
     * flags must hold at least four elements, read as left, right, top and bottom at indexes 0 to
     * 3. A shorter array throws ArrayIndexOutOfBoundsException. Each section is dereferenced, so
     * none of them may be null.
     */
    public static void writeOptionalSubObjects(BorderRef target, LineMetrics2.Section leftSection, LineMetrics2.Section rightSection, LineMetrics2.Section topSection, LineMetrics2.Section bottomSection, boolean[] flags) {
        Annotation left = createSubObjectFor(leftSection, flags[0]);
        if (left != null) {
            target.put(DestinationEvents.BORDER_LEFT, left);
        }
        Annotation right = createSubObjectFor(rightSection, flags[1]);
        if (right != null) {
            target.put(DestinationEvents.BORDER_RIGHT, right);
        }
        Annotation top = createSubObjectFor(topSection, flags[2]);
        if (top != null) {
            target.put(DestinationEvents.BORDER_TOP, top);
        }
        Annotation bottom = createSubObjectFor(bottomSection, flags[3]);
        if (bottom != null) {
            target.put(DestinationEvents.BORDER_BOTTOM, bottom);
        }
    }

    /**
     * Delegates with all four side flags false.
     */
    private static void writeSubObjectsDefault(BorderRef target, LineMetrics2 metrics, LayoutNodeInterface node) {
        writeDigitPlacements(target, metrics, false, false, false, false, node);
    }

    /**
     * Values are written whenever they are non-zero, so negative sizes reach the target here,
     * unlike the strictly positive check in writeMarginMetrics. Each flag is passed to getSize
     * only for its own side.
     */
    public static void writeDigitPlacements(BorderRef target, LineMetrics2 metrics, boolean leftFlag, boolean rightFlag, boolean topFlag, boolean bottomFlag, LayoutNodeInterface node) {
        int left = metrics.getSize(0, leftFlag, node);
        if (left != 0) {
            target.put(DestinationEvents.SPACE_LEFT, TypeHelper.box(left));
        }
        int right = metrics.getSize(1, rightFlag, node);
        if (right != 0) {
            target.put(DestinationEvents.SPACE_RIGHT, TypeHelper.box(right));
        }
        int top = metrics.getSize(2, topFlag, node);
        if (top != 0) {
            target.put(DestinationEvents.SPACE_TOP, TypeHelper.box(top));
        }
        int bottom = metrics.getSize(3, bottomFlag, node);
        if (bottom != 0) {
            target.put(DestinationEvents.SPACE_BOTTOM, TypeHelper.box(bottom));
        }
    }

    /**
     * The side's start and end offsets are copied from its Section into the Annotation. A negative
     * size is not filtered out and still produces an Annotation.
     */
    private static Annotation createSubObject(LineMetrics2 metrics, int index) {
        int size = metrics.getSize(index, false);
        // an empty side is still written when it carries a border
        if (size == 0) {
            if (metrics.getBorder(index) == null) {
                return null;
            }
        }

        return new Annotation(
                metrics.getStyle(index),
                size,
                metrics.getColor(index).getValue(),
                Annotation.KIND_DEFAULT,
                metrics.getBorder(index),
                metrics.getSection(index).startOffset,
                metrics.getSection(index).endOffset);
    }

    /**
     * A section with a zero count gives null. Otherwise the selected flag picks KIND_SELECTED over
     * KIND_PLAIN, the section's origin fills both the style and border slots, and both offsets are
     * 0.
     */
    private static Annotation createSubObjectFor(LineMetrics2.Section section, boolean selected) {
        int size = section.getCount();
        if (size == 0) {
            return null;
        }
        return new Annotation(
                section.getOrigin(),
                size,
                section.getColor().getValue(),
                selected ? Annotation.KIND_SELECTED : Annotation.KIND_PLAIN,
                section.origin,
                0,
                0);
    }

    /**
     * When metrics are not visible, no BOX entry is written at all. Constraints are applied only
     * when content is present and the target already has a positive left or top position. The left
     * constraint needs entry kind 96 or 114, and the top constraint needs kind 96 or 113.
     */
    public static void writeAppearance(BorderRef target, LineMetrics2 metrics, LayoutNodeInterface node, int offsetX, int offsetY, int limitX, int limitY) {
        if (!metrics.isVisible()) {
            return;
        }

        DestinationEvents.Entry entry = new DestinationEvents.Entry();
        entry.setValue(metrics.color.getValue());
        entry.alignment = metrics.alignment;
        entry.setValue(metrics.getFill());
        // The kind and bounds checks below read the entry only after its content and width have
        // been set on it.
        if (metrics.getContent() != null) {
            entry.setSpacing(metrics.style);
            entry.setValue(metrics.getContent());
            entry.setWidth(metrics.thickness);
            if (metrics.leftConstraint != null && (entry.getKind() == 96 || entry.getKind() == 114) && target.getLeftPosition() > 0) {
                // The handle receives the space left after the entry's own bounds. For example,
                // limitX 200 with bounds left 20 passes 180, and if the constraint resolves to 50
                // with offsetX 10, the value becomes 60.
                NodeHandle handle = new NodeHandle(node, 9, limitX - entry.getMetrics().getBounds().getLeft());
                entry.setValue(offsetX + metrics.leftConstraint.resolve(handle));
            }

            if (metrics.topConstraint != null && (entry.getKind() == 96 || entry.getKind() == 113) && target.getTopPosition() > 0) {
                // Mirrors the left case on the vertical axis: limitY minus the bounds bottom, with
                // the result shifted by offsetY.
                NodeHandle handle = new NodeHandle(node, 10, limitY - entry.getMetrics().getBounds().getBottom());
                entry.setSpacing(offsetY + metrics.topConstraint.resolve(handle));
            }
        }

        target.put(DestinationEvents.BOX, entry);
    }

    /**
     * Unlike writeAppearance, this also copies the four edges and the padding into the entry. It
     * applies constraints without checking the entry kind, and the resolved values are not shifted
     * by an external offset.
     */
    public static void writeAppearanceStream(BorderRef target, LineMetrics2 metrics, LayoutNodeInterface node) {
        if (!metrics.isVisible()) {
            return;
        }

        DestinationEvents.Entry entry = new DestinationEvents.Entry();

        entry.setValue(metrics.color.getValue());
        entry.alignment = metrics.alignment;
        entry.setValue(metrics.getFill());
        entry.setBox(
                metrics.getLeft(),
                metrics.getTop(),
                metrics.getRight(),
                metrics.getBottom(),
                metrics.getPadding());

        if (metrics.getContent() != null) {
            entry.setSpacing(metrics.style);

            // The extra value is set before the content.
            if (metrics.hasExtra()) {
                entry.setValue(metrics.getExtra());
            }
            entry.setValue(metrics.getContent());
            entry.setWidth(metrics.thickness);

            if (metrics.leftConstraint != null && target.getLeftPosition() > 0) {
                // Available space is the target's left position plus the right and left offsets,
                // minus the entry's left bound. For example, 100 + 5 + 5 - 10 gives 100.
                int available = target.getLeftPosition() + metrics.getRightOffset(false, node) + metrics.getLeftOffset(false)
                        - entry.getMetrics().getBounds().getLeft();
                NodeHandle handle = new NodeHandle(node, 9, available);
                entry.setValue(metrics.leftConstraint.resolve(handle));
            }

            if (metrics.topConstraint != null && target.getTopPosition() > 0) {
                // Same computation on the vertical axis, using the top and bottom insets and the
                // entry's bottom bound.
                int available = target.getTopPosition() + metrics.getTopInset(false, node) + metrics.getBottomInset(false, node)
                        - entry.getMetrics().getBounds().getBottom();
                NodeHandle handle = new NodeHandle(node, 10, available);
                entry.setSpacing(metrics.topConstraint.resolve(handle));
            }
        }

        target.put(DestinationEvents.BOX, entry);
    }

    /**
     * Each outer size and its inner delta is written only when non-zero. The inner width is the
     * width minus the left and right offsets, so width 100 with offsets 10 and 15 gives 75. A zero
     * width with non-zero offsets still writes a negative delta.
     */
    public static void writeInsets(BorderRef target, LineMetrics2 metrics, int width, int height, LayoutNodeInterface node) {
        if (width != 0) {
            target.put(DestinationEvents.WIDTH_ADJUST, TypeHelper.box(width));
        }
        int innerWidth = width - metrics.getLeftOffset(false) - metrics.getRightOffset(false, node);
        if (innerWidth != 0) {
            target.put(DestinationEvents.WIDTH_DELTA, TypeHelper.box(innerWidth));
        }
        if (height != 0) {
            target.put(DestinationEvents.HEIGHT, TypeHelper.box(height));
        }
        // The height is handled like the width, using the top and bottom offsets.
        int innerHeight = height - metrics.getTopOffset(false) - metrics.getBottomOffset(false, node);
        if (innerHeight != 0) {
            target.put(DestinationEvents.HEIGHT_DELTA, TypeHelper.box(innerHeight));
        }
    }

    /**
     * Both dimensions are measured against the same node before delegating, so dims and both of
     * its measures must be non-null.
     */
    public static void writeInsetsFromBox(BorderRef target, LineMetrics2 metrics, Dimensions dims, LayoutNodeInterface node) {
        writeInsets(target, metrics, dims.width.measure(node), dims.height.measure(node), node);
    }

    /**
     * Puts the same TextObject type that writeOther uses, but under TEXT_OBJ.
     */
    public static void writeTextObject(BorderRef target, TextObject text) {
        if (text != null) {
            target.put(DestinationEvents.TEXT_OBJ, text);
        }
    }

    /**
     * Written unconditionally; the expression is wrapped as given.
     */
    public static void writeWrapped(BorderRef target, Expression expression) {
        ExpressionWrapper wrapper = new ExpressionWrapper(expression);
        target.put(DestinationEvents.WRAPPER, wrapper);
    }

    /**
     * A null token writes nothing; otherwise the token is wrapped before it is stored.
     */
    public static void writeOptionalWrapped(BorderRef target, Token token) {
        if (token == null) {
            return;
        }
        TokenWrapper wrapper = new TokenWrapper(token);
        target.put(DestinationEvents.OPTIONAL_WRAPPER, wrapper);
    }

    /**
     * A code of 95 is skipped; any other value, zero included, is boxed and written.
     */
    public static void writeCodeIfNotDefault(BorderRef target, int code) {
        if (code != 95) {
            target.put(DestinationEvents.CODE, TypeHelper.box(code));
        }
    }

    /**
     * Applies the same 95 check to the value's type code, and a null value writes nothing.
     */
    public static void writeCodeIfNotSentinel(BorderRef target, CssValue value) {
        if (value != null && value.getTypeCode() != 95) {
            target.put(DestinationEvents.CODE, TypeHelper.box(value.getTypeCode()));
        }
    }

    public static void writeOther(BorderRef target, TextObject text) {
        if (text != null) {
            target.put(DestinationEvents.OTHER, text);
        }
    }

    /**
     * Written unconditionally, including zero.
     */
    public static void writeCodeValue(BorderRef target, int code) {
        target.put(DestinationEvents.CODE_VALUE, TypeHelper.box(code));
    }

    /**
     * Same as writeCodeValue, but under CODE_VALUE_ALT.
     */
    public static void writeCodeValueAlt(BorderRef target, int code) {
        target.put(DestinationEvents.CODE_VALUE_ALT, TypeHelper.box(code));
    }

    /**
     * Only type code 149 writes anything, and the stored value is that code itself.
     */
    public static void writeMarkerIf149(BorderRef target, CssValue value) {
        if (value != null && value.getTypeCode() == 149) {
            target.put(DestinationEvents.MARKER, TypeHelper.box(149));
        }
    }

    /**
     * Same test as writeMarkerIf149, but the result goes under MARKER_ALT.
     */
    public static void writeMarkerAlt149(BorderRef target, CssValue value) {
        if (value != null && value.getTypeCode() == 149) {
            target.put(DestinationEvents.MARKER_ALT, TypeHelper.box(149));
        }
    }

    /**
     * A non-zero value is wrapped in a Gap rather than boxed.
     */
    public static void writeNonZeroValue(BorderRef target, int value) {
        if (value != 0) {
            target.put(DestinationEvents.DEFAULT_VALUE, new Gap(value));
        }
    }

    /**
     * Both null and empty titles are skipped.
     */
    public static void writeNonEmptyString(BorderRef target, String title) {
        if (StringHelper.isNullOrEmpty(title)) {
            return;
        }
        target.put(DestinationEvents.TITLE, title);
    }

    /**
     * Uses the same null-or-empty test inline and stores the text under TEXT.
     */
    public static void writeNameString(BorderRef target, String text) {
        if (text != null && text.length() > 0) {
            target.put(DestinationEvents.TEXT, text);
        }
    }

    /**
     * Each flag that is present writes a true marker together with its value. The fourth flag
     * writes only its marker and no value. A null Flags writes nothing.
     */
    public static void writeFlags(BorderRef target, Flags flags) {
        if (flags != null) {
            if (flags.hasFirst()) {
                target.put(DestinationEvents.FIRST, TypeHelper.box(true));
                target.put(DestinationEvents.FIRST_VALUE, TypeHelper.box(flags.firstValue()));
            }
            if (flags.hasSecond()) {
                target.put(DestinationEvents.FILLED, TypeHelper.box(true));
                target.put(DestinationEvents.FILLED_VALUE, TypeHelper.box(flags.secondValue()));
            }
            if (flags.hasThird()) {
                target.put(DestinationEvents.HIDDEN, TypeHelper.box(true));
                target.put(DestinationEvents.HIDDEN_VALUE, TypeHelper.box(flags.thirdValue()));
            }
            if (flags.hasFourth()) {
                target.put(DestinationEvents.LAST, TypeHelper.box(true));
            }
        }
    }

    public static void writeObject(BorderRef target, ObjectRef object) {
        if (object != null) {
            target.put(DestinationEvents.VALUE_OBJECT, object);
        }
    }

    // does nothing
    public static void writeReserved(BorderRef target, int first, int second) {
    }

    /**
     * The callback must be non-null. Its target is stored as returned, and its flags are boxed.
     */
    public static void writeDocumentInfo(BorderRef target, Callback callback) {
        target.put(DestinationEvents.TARGET, callback.getTarget());
        target.put(DestinationEvents.FLAGS, TypeHelper.box(callback.getFlags()));
    }

    // base value plus the factor scaled by the positive or negative part, rounded to 14 digits
    public static int computeOffset(double factor, Spacing spacing) {
        // A null spacing gives 0, which writeBoundary then leaves unwritten.
        if (spacing == null) {
            return 0;
        }
        int base = spacing.getBase();
        // A factor of exactly zero falls through to the negative branch. For example, base 10 with
        // positive part 4 and factor 0.5 gives 10 + 2 = 12, and negative part 6 with factor -0.5
        // gives 10 - 3 = 7.
        if (factor > 0.0) {
            return base + TypeHelper.roundTo(factor * spacing.getPositive(), 14);
        }
        return base + TypeHelper.roundTo(factor * spacing.getNegative(), 14);
    }

    /**
     * Both axes use the same factor, each with its own Spacing.
     */
    public static void writeBoundaryPair(BorderRef target, double factor, Spacing spacingX, Spacing spacingY) {
        writeBoundary(target, DestinationEvents.OFFSET_X, spacingX, factor);
        writeBoundary(target, DestinationEvents.OFFSET_Y, spacingY, factor);
    }

    /**
     * A zero offset, including one from a null spacing, leaves the key unset.
     */
    private static void writeBoundary(BorderRef target, int key, Spacing spacing, double factor) {
        int offset = computeOffset(factor, spacing);
        if (offset != 0) {
            target.put(key, TypeHelper.box(offset));
        }
    }
}
