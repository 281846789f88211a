/*
 * Collects layout output while a cursor walks a source LayoutResult. Each addItem call writes an
 * index into a growable int segment and appends the matching item to a list, so the two stay
 * paired by position. build returns a new LayoutResult over the source data with those indexes and
 * items, or the source itself when nothing was added. layoutChildren runs child handlers on fresh
 * cursors and merges what they return.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout15;

import com.belvovio.viewer.internal.html.rendering.IntArraySegment;
import com.belvovio.viewer.internal.c.a.pd.internal.layoutdata.LayoutBounds;
import com.belvovio.viewer.internal.c.a.pd.internal.layoutdata.LayoutOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.layoutdata.LayoutResult;
import com.belvovio.viewer.internal.c.a.pd.internal.layoutdata.LayoutResult.LayoutItem;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class LayoutCursor extends LayoutNode {
    private int[] values;
    private IntArraySegment bitWriter;
    private GenericList<LayoutItem> items;
    private boolean attachPayload;

    public LayoutCursor(LayoutResult result, String name, String typeName, String valueName, LayoutOptions options) {
        super(result, name, typeName, valueName, options);
        // The source length sets only the starting capacity of the segment and list; addItem grows
        // the segment when it fills.
        this.bitWriter = IntArraySegment.create(result.getLength());
        this.items = new GenericList<>(result.getLength());
        this.attachPayload = result.hasPayloads();
    }

    public LayoutCursor(LayoutCursor cursor) {
        super(cursor);
        this.bitWriter = IntArraySegment.create(size);
        this.items = new GenericList<>(size);
    }

    /**
     * Returns a segment with double the capacity (16 becomes 32) holding the old contents; addItem
     * stores it in place of the old one.
     */
    private static IntArraySegment expand(IntArraySegment old) {
        IntArraySegment grown = IntArraySegment.create(old.getCapacity() * 2);
        old.reset();
        return grown.write(old);
    }

    /**
     * Returns 0 when no values exist or the index is out of range, so a stored 0 cannot be told
     * apart from a miss.
     */
    public int getValue(int index) {
        if (values == null) return 0;
        if (index < 0 || index >= values.length) return 0;
        return values[index];
    }

    public void addItem(int index, LayoutItem element, Object payload) {
        // Grows before writing so the index always fits; indexes and items are added together, so
        // the nth index belongs to the nth item.
        if (!this.bitWriter.hasRemaining()) {
            this.bitWriter = expand(this.bitWriter);
        }
        this.bitWriter.write(index);
        // The payload is attached only when the source has payloads and a non-null payload was
        // passed.
        if (this.attachPayload && payload != null) {
            element.setAttribute(payloadKey, payload);
        }
        this.items.addItem(element);
    }

    /**
     * Every element gets the same payload; elements must be at least as long as indexes.
     */
    public void addItems(int[] indexes, LayoutItem[] elements, Object payload) {
        int len = indexes.length;
        for (int i = 0; i < len; i++) {
            this.addItem(indexes[i], elements[i], payload);
        }
    }

    public LayoutResult build() {
        // The write position equals the number of indexes added so far.
        int count = this.bitWriter.getPosition();
        if (count > 0) {
            // Limiting to the count and rewinding lets the result read exactly the written
            // indexes.
            this.bitWriter.setLimit(count);
            this.bitWriter.reset();
            return new LayoutResult(this.source.getData(), this.bitWriter, this.items);
        }
        return this.source;
    }

    public boolean accept(MatcherNode visitor) {
        this.enter((LayoutElement) visitor);
        boolean result = visitor.accept(this);
        this.exit();
        return result;
    }

    public boolean layoutChildren(LayoutRegistry.Entry[] children, int childCount) {
        // Example: size 10, offset 2 and childCount 3 give a base of 5; a merged child result of
        // length 8 then gives extra 3.
        int base = this.size - (this.offset + childCount);
        if (children != null && children.length > 0) {
            int extra = 0;
            for (LayoutRegistry.Entry child : children) {
                if (child != null) {
                    LayoutRegistry.Handler childNode = child.getHandler();
                    if (childNode != null) {
                        // Each handler gets a new cursor built from this one, with its own empty
                        // segment and item list.
                        LayoutResult childResult = childNode.layout(new LayoutCursor(this), child.getArgument());
                        if (merge(0, -1, childResult)) {
                            // Only a successful merge updates extra, so the last merged child
                            // decides how far this cursor advances.
                            extra = childResult.getLength() - base;
                        }
                    }
                }
            }
            this.addItems(
                    slice(0, extra, false, (LayoutBounds) null, (int[]) null, (int[]) null),
                    slice(0, extra, false, (LayoutBounds) null, (LayoutItem[]) null, (int[]) null),
                    null
            );
            // Advancing by extra steps past the positions just added.
            this.advance(extra);
            return true;
        }
        return false;
    }

    @Override
    public void finishLayout() {
        // The pending item is added after the superclass finishes, with no payload.
        super.finishLayout();
        int index = getPendingIndex();
        // 65535 means there is no pending item
        if (index != 65535) {
            addItem(index, getPendingItem(), null);
        }
    }
}
