package com.belvovio.viewer.internal.c.a.t.b.layout3;

import com.belvovio.viewer.internal.core.engine.toolkit.system.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.t.b.arrays.IntFormatter;
import com.belvovio.viewer.internal.c.a.t.b.arrays.SingleUtils;
import com.belvovio.viewer.internal.core.engine.toolkit.rendering.arrays.StringHelper;
import com.belvovio.viewer.internal.calendar3.CultureData;
import com.belvovio.viewer.internal.drawing10.ClipRegion;
import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.drawing10.FloatRectangle;
import com.belvovio.viewer.internal.drawing10.IntRectangle;
import com.belvovio.viewer.internal.page.RenderContext2;
import com.belvovio.viewer.internal.paint4.FontRequest;
import com.belvovio.viewer.internal.paint4.OperandFlags;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.shapes4.TextRun;

import java.util.LinkedList;
import java.util.List;

/**
 * Text element class used to represent string items for layout sweep algorithm
 */
public class TextItem extends SweepItem {
    private boolean flagged = false;
    private float overflowH = 0f;

    public float getOverflowH() {
        return overflowH;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    /**
     * Initializes a new instance of the TextItem class.
     *
     * @param tr The text run corresponding to the underlying operand.
     */

    public TextItem(TextRun tr) {
        run = tr;
        // Deferred-layout items start out pending, so they are held back until the pending flag is
        // cleared.
        pending = RenderContext2.getInstance().getOptions().isDeferredLayout();
        // run must already be assigned here, because initBounds and initLevelFlags both read it.
        initBounds();
        initLevelFlags();

        // overflow_h is parsed with the default culture only when the attribute exists; otherwise
        // overflowH stays 0.
        if (tr.getAttributes().containsKey("overflow_h"))
            overflowH =
                    SingleUtils.parseSingle(
                            tr.getAttributes().get("overflow_h"), CultureData.getDefaultCulture());

        // A nominal value is taken only from a Float tag; any other tag, or none, leaves it at 0.
        if (tr.getTag() instanceof Float)
            this.nominalValue = TypeHelper.requireNonNull(tr.getTag(), float.class).floatValue();

        // A null or empty run name leaves index at 0; any other name must parse as an integer.
        if (!StringHelper.isNullOrEmpty(run.getName())) this.index = IntFormatter.parse(run.getName());
        copyOffsetTo(run.getPosition());
    }

    private int index = 0;

    public int getIndex() {
        return index;
    }

    private float scale = 1;

    public float getScale() {
        return scale;
    }

    private void initBounds() {
        // Bounds come straight from the run's position and size only for layout mode 1 or
        // positioned layout, and only with rotation 0; every other case copies the run's own
        // bounds.
        if ((RenderContext2.getInstance().getOptions().getLayoutMode() == 1
                || RenderContext2.getInstance().getOptions().isPositionedLayout())
                && RenderContext2.getInstance().getOptions().getRotation() == 0) {
            bounds =
                    new FloatRectangle(
                            run.getPosition().getX(),
                            run.getPosition().getY(),
                            run.getSize().getWidth(),
                            run.getSize().getHeight());

            // Scale is font scale over horizontal scale, e.g. 12 / 10 gives 1.2; without a
            // transform, or in the other branch, scale is left unchanged.
            if (run.getTransform() != null)
                scale = run.getTransform().getFontScale() / run.getTransform().getScaleX();
        } else run.getBounds().copyTo(bounds);
    }

    /**
     * Get the bounds of the underlying run of operands.
     *
     * @return A FloatRectangle giving the page relative bounds of the underlying run of
     *     operands.
     */

    public FloatRectangle getRunBounds() {
        return run.getBounds();
    }

    private TextRun run;

    /**
     * Get or set the underlying text run corresponding to the text element.
     *
     * @return A TextRun corresponding to the underlying text run.
     */
    public TextRun getRun() {
        return run;
    }

    public void setRun(TextRun value) {
        run = value;
        initBounds();
        initLevelFlags();
    }

    private TextLayoutBuilder.LayoutItem layoutItem = null;

    public TextLayoutBuilder.LayoutItem getLayoutItem() {
        return layoutItem;
    }

    public void setLayoutItem(TextLayoutBuilder.LayoutItem layoutItem) {
        this.layoutItem = layoutItem;
    }

    private void initLevelFlags() {
        // Plain style (0) sets 0x1; style bit 0x1 adds 0x2 and bit 0x2 adds 0x4, so style 3 gives
        // 0x6. Only style 0 overwrites; the other bits are OR-ed into the current value.
        if (run.getFont().getStyle() == 0) levelFlags = 0x1;
        if ((run.getFont().getStyle() & 0x1) == 0x1) levelFlags |= 0x2;
        if ((run.getFont().getStyle() & 0x2) == 0x2) levelFlags |= 0x4;
    }

    private boolean pending = false;

    public boolean isPending() {
        return pending;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    private List<TextLayoutBuilder.LayoutItem> pendingItems = new LinkedList<>();

    public List<TextLayoutBuilder.LayoutItem> getPendingItems() {
        return pendingItems;
    }

    private List<TextLayoutBuilder.LayoutItem> mergedItems = new LinkedList<>();

    public List<TextLayoutBuilder.LayoutItem> getMergedItems() {
        return mergedItems;
    }

    private float nominalValue = 0;

    public float getNominalValue() {
        return nominalValue;
    }

    private ClipRegion clipRegion;

    public ClipRegion getClipRegion() {
        // Created lazily as an empty region on first access; later calls return that same
        // instance.
        if (clipRegion == null) clipRegion = new ClipRegion(IntRectangle.EMPTY.copy());

        return clipRegion;
    }

    private boolean active = true;

    /**
     * Cleared by onReset; nothing here sets it back to true.
     */
    boolean isActive() {
        return active;
    }

    @Override
    public FloatPoint getOrigin() {
        return run.getPosition();
    }

    /**
     * Change the origin of the underlying run of operands.
     *
     * @param value A FloatPoint representing the current origin of the underlying run of
     *     operands.
     */
    @Override
    public void setOrigin(FloatPoint value) {
        // The run receives value.copy(), not the caller's instance.
        run.setPosition(value.copy());
    }

    private FloatRectangle bounds = new FloatRectangle();

    /**
     * Gets the bounds of the text element.
     *
     * @return The bounds of the text element.
     */
    @Override
    public FloatRectangle getBounds() {
        return bounds;
    }

    /**
     * A new rectangle each call, moved up by one height: top 100 and height 12 give top 88.
     */
    public FloatRectangle getAdjustedBounds() {
        return new FloatRectangle(
                bounds.getLeft(),
                bounds.getTop() - bounds.getHeight(),
                bounds.getWidth(),
                bounds.getHeight());
    }

    public FloatRectangle getRunBoundsRef() {
        return run.getBounds();
    }

    /**
     * Gets a string representing the encoded content of the text item.
     *
     * @return A string representing the encoded content of the text item.
     */
    @Override
    public String getLabel() {
        return run.getText();
    }

    /**
     * Appends the content of a second text element to the text item.
     *
     * @param item The text element whose literal data should be appended to the current text
     *     element.
     */

    public void copyFrom(TextItem item) {
        // Text is appended first, using the other item's width; then bounds grow to the union of
        // both. The other item is left as it was.
        run.appendText(item.getLabel(), item.getBounds().getWidth());
        FloatRectangle.union(getBounds().copy(), item.getBounds().copy()).copyTo(bounds);
    }

    /** Removes the text data from the underlying run, leaving empty bounds. */

    public void clearText() {
        run.clearText();
        // bounds is replaced, not cleared in place, so references taken earlier from getBounds
        // keep the old values.
        bounds = new FloatRectangle();
    }

    private int levelFlags = 0;

    /**
     * Gets the depth of the text item's underlying run of operands.
     *
     * @return The depth of the text item's underlying run of operands.
     */

    @Override
    public float getDepth() {
        // The depth is the run's font size.
        return run.getFont().getSize();
    }

    public FontRequest getFontRequest() {
        return run.getFont();
    }

    public FontRequest getFontRequestAlt() {
        return run.getFont();
    }

    @Override
    public FloatPoint getCenter() {
        // Middle of the bounds: x 10 and width 40 give a center x of 30.
        return new FloatPoint(
                (getBounds().getWidth() / 2f) + getBounds().getX(),
                (getBounds().getHeight() / 2f) + getBounds().getY());
    }

    @Override
    public float getAlpha() {
        return 1f;
    }

    /** Return the level flags representing the underlying run's level class. */

    @Override
    public int getLevel() {
        return levelFlags;
    }

    private OperandFlags flags;

    public OperandFlags getFlags() {
        return flags;
    }

    public void setFlags(OperandFlags value) {
        flags = value;
    }

    /** Gets the font kind flags of the underlying run. */
    public OperandFlags getFontKind() {
        return run.getFontKind();
    }

    @Override
    void onReset() {
        active = false;
    }

    /** Throw an InvalidOperationException; the text element does not support sub elements */

    @Override
    public boolean hasNext() {
        // A text item has no sub-elements, so enumeration always throws; next() reaches this
        // through nextPlane.
        throw new InvalidOperationException2(
                StringHelper.concatStrings(
                        new String[] {"Please report exception. Can not enumerate", toString()}));
    }

    /**
     * Throw an InvalidOperationException; the text element does not support sub elements
     */

    @Override
    public void resetCursor() {
        throw new InvalidOperationException2(
                StringHelper.concatStrings(
                        new String[] {"Please report exception. Can not enumerate", toString()}));
    }

    /**
     * Throw an InvalidOperationException; the text element does not support sub elements
     *
     * @return Never returns normally.
     */
    @Override
    public LineCursor nextPlane() {
        throw new InvalidOperationException2(
                StringHelper.concatStrings(
                        new String[] {"Please report exception. Can not enumerate", toString()}));
    }

    /**
     * Return the width of the text item's bounds as an approximation of the character spacing.
     *
     * @return The width of the text item's bounds as an approximation of the character spacing.
     */
    @Override
    public float getSpacing() {
        // The whole bounds width stands in for spacing, whatever the number of characters.
        return getBounds().getWidth();
    }

    /**
     * Gets a string identifying the font of the underlying run.
     *
     * @return A string identifying the font of the underlying run.
     */
    @Override
    public String getKey4() {
        return run.getFont().getName();
    }

    /**
     * Return true; the text item is always a flat element.
     *
     * @return The text item is always a flat element.
     */
    @Override
    public boolean isFlat() {
        return true;
    }

    @Override
    public Object next() {
        return nextPlane();
    }
}
