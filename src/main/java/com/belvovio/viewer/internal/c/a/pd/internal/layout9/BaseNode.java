/*
 * Shared base for layout nodes that merge runs of layout items. Most hooks return neutral defaults
 * (zero spacing, no wrapping or merging, no anchors) for subclasses to override, and the class
 * holds a bounds reference and a target layout state. applySpacing turns a Spacing and a
 * stretch/shrink scale into an Indent on a BorderRef. The range methods read each LengthValue's
 * style owner one depth deeper and hand each run of items with the same owner to that ItemMerger,
 * so a call at depth 0 descends one level per call. getChildrenAt and collectRanges then
 * re-resolve item styles against this node through resolveStyle and a ChildContext, while describe
 * and setValue go straight to the owner of the style's root.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout9;

import com.belvovio.viewer.internal.c.a.pd.internal.cache.Cursor;
import com.belvovio.viewer.internal.c.a.pd.internal.cache.LayoutItem;
import com.belvovio.viewer.internal.c.a.pd.internal.cache.ListCursor;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.CollectionHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.css.Anchor;
import com.belvovio.viewer.internal.c.a.pd.internal.formatting.BorderStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.numerics.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.layout11.Spacing;
import com.belvovio.viewer.internal.c.a.pd.internal.layout5.BorderRef;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.ChildContext;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.ElementBase2;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.LayoutNode;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.LayoutState;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.LayoutStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.LengthValue;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.textlayout.Indent;

abstract class BaseNode extends ElementBase2 implements ItemMerger {
    /**
     * Starts at Spacing.ZERO; getDefaultSpacing below does not read this field.
     */
    protected Spacing defaultSpacing = Spacing.ZERO;

    private BorderRef bounds;

    protected BaseNode(final BorderStyle style) {
        super(style);
    }

    public void setItems(final Cursor<LayoutNode> value) {
        items = value;
    }

    /**
     * The base version ignores both flags and always answers zero spacing.
     */
    protected Spacing getDefaultSpacing(final boolean isExpandable, final boolean isBlock) {
        return Spacing.ZERO;
    }

    @Override
    public int getDepth() {
        // Answers the parent's width value, or 0 when the node has no parent.
        final LayoutNode parent = getParent();
        return parent != null ? parent.getWidth() : 0;
    }

    /**
     * Base hooks here and below answer false or null, meaning no wrapping, no merging and no
     * neighbouring anchors unless a subclass overrides them.
     */
    protected boolean canWrap(final boolean isChanged) {
        return false;
    }

    protected boolean canMerge(final boolean force) {
        return false;
    }

    protected Anchor getPrevious() {
        return null;
    }

    protected Anchor getNext() {
        return null;
    }

    protected BorderRef getBounds() {
        return bounds;
    }

    protected void setBounds(final BorderRef value) {
        bounds = value;
    }

    protected void onStateChanged(final boolean append, final boolean hasNoContext) {
    }

    protected LayoutState target;

    protected void setTarget(final LayoutState value) {
        target = value;
    }

    protected LayoutState getTarget() {
        return target;
    }

    /**
     * The amount is the spacing width plus the scaled stretch or shrink, passed through
     * TypeHelper.round with 14. For example, scale 0 leaves the amount equal to the width, and a
     * zero width then adds no indent.
     */
    protected void applySpacing(final BorderRef indent, final Spacing spacing, final double scale) {
        if (spacing != null) {
            int amount = spacing.getWidth();
            // A positive scale draws on stretch and a negative one on shrink. Exactly zero adds
            // nothing.
            if ((scale > 0)) {
                amount += TypeHelper.round((spacing.getStretch() * scale), 14);
            } else if ((scale < 0)) {
                amount += TypeHelper.round((spacing.getShrink() * scale), 14);
            }

            // A zero total leaves the BorderRef's current indent untouched.
            if ((amount != 0)) {
                final Indent indent2 = new Indent();
                indent2.setAmount(amount);
                final int index = indent.getIndex();
                // Only a non-negative index is copied onto the new Indent.
                if ((index >= 0))
                    indent2.setIndex(index);
                indent.setIndent(indent2);
            }
        }
    }

    public GenericList<LayoutItem> getChildren(final GenericList<LayoutItem> range) {
        return getChildrenAt(range, 0);
    }

    public GenericList<LayoutItem> getChildrenAt(GenericList<LayoutItem> range, final int depth) {
        // The cursor starts past the end, so previous() yields the last item, and the range is
        // expected to be non-empty.
        ListCursor<LayoutItem> cursor = new ListCursor<LayoutItem>(range, range.size());
        final LengthValue last = (LengthValue)cursor.previous();
        // Only the last item's owner one level deeper decides whether to descend. With no owner,
        // the range comes back unchanged.
        ItemMerger merger = (ItemMerger)((last.getStyle() == null) ? null : last.getStyle().getOwnerAt(depth + 1));
        if (merger == null)
            return range;

        // The deeper owner handles the range first, so styling is applied from the innermost level
        // outward.
        range = merger.getChildrenAt(range, depth + 1);
        cursor = new ListCursor<LayoutItem>(range);
        while (cursor.hasNext()) {
            final LengthValue item = (LengthValue)cursor.next();
            merger = (ItemMerger)((item.getStyle() == null) ? null : item.getStyle().getOwnerAt(depth));
            // Any item whose owner at this depth is not this node gets its style re-resolved
            // through a ChildContext built from this node and the old style.
            if (merger != this)
                item.setStyle(this.resolveStyle(new ChildContext(this, item.getStyle())));
        }

        return range;
    }

    public String describe(final LayoutStyle style) {
        // Both describe and setValue skip intermediate styles and delegate to whatever owns the
        // root style.
        final LayoutStyle root = style.getRoot();
        return ((ItemMerger)root.getOwner()).describe(root);
    }

    public void setValue(final LayoutStyle style, final BreakCursor value) {
        final LayoutStyle root = style.getRoot();
        ((ItemMerger)root.getOwner()).setValue(root, value);
    }

    public boolean hasChanges(final GenericList<LayoutItem> range) {
        return hasChangesFrom(range, 0);
    }

    // Groups consecutive items by their owner one level deeper and delegates each group to that owner.
    public boolean hasChangesFrom(final GenericList<LayoutItem> range, final int depth) {
        final Cursor<LayoutItem> cursor = new ListCursor<LayoutItem>(range);
        ItemMerger owner = null;
        boolean result = false;
        int start = 0;
        while (cursor.hasNext()) {
            final LengthValue value = (LengthValue)cursor.next();
            final ItemMerger other = (ItemMerger)((value.getStyle() == null) ? null : value.getStyle().getOwnerAt(depth + 1));
            // When owner is null it adopts the next item's owner without moving start, so leading
            // items with no owner join the following group.
            if (owner == null)
                owner = other;
            // Extends the current run while owners match and more items remain.
            if ((other == owner) && cursor.hasNext())
                continue;

            // Runs owned by this node itself are never delegated back to it. When the run switches
            // away from a different owner, only that earlier run is handed on.
            if (owner == this || other == this) {
                if (owner != null && owner != this && owner != other)
                    result |= owner.hasChangesFrom(range.getRange(start, cursor.previousIndex() - start), depth + 1);
                if (owner != other)
                    start = cursor.previousIndex();
                owner = other;
                continue;
            }

            // Owners [A, A, B] give: at the last item A receives range(0, 2) for items 0 and 1,
            // and B receives range(2, 1).
            if (cursor.hasNext()) {
                result |= owner.hasChangesFrom(range.getRange(start, cursor.previousIndex() - start), depth + 1);
                owner = other;
                start = cursor.previousIndex();
            } else if (other == owner)
                result |= (owner != null) && owner.hasChangesFrom(range.getRange(start, range.size() - start), depth + 1);
            else {
                result |= owner.hasChangesFrom(range.getRange(start, cursor.previousIndex() - start), depth + 1);
                result |= (other != null) && other.hasChangesFrom(range.getRange(cursor.previousIndex(), range.size() - cursor.previousIndex()), depth + 1);
            }
        }

        // Results are OR-ed with |=, so every group is visited even after one reports a change.
        return result;
    }

    @Override
    public GenericList<LayoutItem> filter(final GenericList<LayoutItem> range, final int priority) {
        // Entry point at depth 0.
        return collectRanges(range, priority, 0);
    }

    public GenericList<LayoutItem> collectRanges(final GenericList<LayoutItem> range, final int priority, final int depth) {
        final Cursor<LayoutItem> cursor = new ListCursor<LayoutItem>(range);
        ItemMerger owner = null;
        final GenericList<LayoutItem> prepared = new GenericList<LayoutItem>();
        final GenericList<LayoutItem> result = new GenericList<LayoutItem>();
        int start = 0;
        while (cursor.hasNext()) {
            // Items here are unwrapped through getValue() before their style is read.
            final LengthValue value = (LengthValue)cursor.next().getValue();
            final ItemMerger other = (ItemMerger)((value.getStyle() == null) ? null : value.getStyle().getOwnerAt(depth + 1));
            if (owner == null)
                owner = other;
            if ((other == owner) && cursor.hasNext())
                continue;

            if (cursor.hasNext()) {
                // Each group's count adds one, so the range passed on runs from start through the
                // item just read.
                CollectionHelper.addAll(prepared, owner.collectRanges(range.getRange(start, (cursor.previousIndex() - start + 1)), priority, depth + 1));
                owner = other;
                start = cursor.previousIndex();
            } else if (other == owner)
                CollectionHelper.addAll(prepared, owner.collectRanges(range.getRange(start, (range.size() - start + 1)), priority, depth + 1));
            else {
                CollectionHelper.addAll(prepared, owner.collectRanges(range.getRange(start, (cursor.previousIndex() - start + 1)), priority, depth + 1));
                if (other != null)
                    CollectionHelper.addAll(prepared, other.collectRanges(range.getRange(cursor.previousIndex(), (range.size() - cursor.previousIndex() + 1)), priority, depth + 1));
            }
        }

        // Second pass: every collected item has its style re-resolved against this node and is
        // copied into a new result list, leaving prepared unreturned.
        final Cursor<LayoutItem> rangeCursor = new ListCursor<LayoutItem>(prepared);
        while (rangeCursor.hasNext()) {
            final LengthValue value = (LengthValue)rangeCursor.next().getValue();
            value.setStyle(resolveStyle(new ChildContext(this, value.getStyle())));
            result.addItem(value);
        }

        return result;
    }
}
