/*
 * Collects codes into a growing IntBuffer, and matching Items into a list, while a DecoyBlock
 * cursor is walked; build then packs them into a ColorBlend. Codes arrive through add, through
 * advance after each step, and through apply, which runs rule actions on copies of this block.
 * visit brackets a ShadowBlock's work with begin and finish.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.l18p;

import com.belvovio.viewer.internal.c.a.pd.internal.cache.IntBuffer;
import com.belvovio.viewer.internal.c.a.pd.internal.l18u.ColorBlend;
import com.belvovio.viewer.internal.c.a.pd.internal.l18u.ColorBlend.Item;
import com.belvovio.viewer.internal.c.a.pd.internal.l18u.DefaultBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.l18u.Selection;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

class BufferedBlock extends DecoyBlock {
    private IntBuffer buffer;
    private GenericList<Item> items;

    private int[] values;
    private boolean withMarkers;

    public BufferedBlock(ColorBlend set, String s, String startColor, String endColor, DefaultBlock decl) {
        super(set, s, startColor, endColor, decl);
        buffer = IntBuffer.create(set.size());
        items = new GenericList<>(set.size());
        withMarkers = set.hasMarkers();
    }

    public BufferedBlock(BufferedBlock source) {
        super(source);
        // The copy sizes its storage from the inherited limit, starts with empty buffers and
        // leaves withMarkers false.
        buffer = IntBuffer.create(limit);
        items = new GenericList<>(limit);
    }

    public void setValues(int[] array) {
        this.values = array;
    }

    public int valueAt(int index) {
        // Returns 0 both when no array is set and when index is out of range, so a stored 0 looks
        // the same as a miss.
        if (values == null) {
            return 0;
        } else if (index >= 0 && index < values.length) {
            return values[index];
        } else {
            return 0;
        }
    }

    public void add(int code, Item item, Object color) {
        // A full buffer doubles, for example from 8 to 16 slots, and keeps its 8 codes.
        if (!buffer.hasRemaining()) {
            buffer = expand(buffer);
        }
        buffer.write(code);
        if (withMarkers && color != null) {
            item.setMarker(cursor, color);
        }
        items.addItem(item);
    }

    public void addAll(int[] codes, Item[] items, Object color) {
        for (int i = 0, n = codes.length; i < n; i++) {
            add(codes[i], items[i], color);
        }
    }

    public ColorBlend build() {
        // The write position equals the number of codes added; limiting to it and rewinding makes
        // the buffer readable from the start.
        int size = buffer.getPosition();
        if (size > 0) {
            buffer.setLimit(size);
            buffer.reset();
            return new ColorBlend(empty.getItems(), buffer, items);
        }
        // Nothing was added, so the inherited empty set is returned as is.
        return empty;
    }

    public boolean visit(ShadowBlock block) {
        begin((SystemArray) block);
        boolean res = block.visitBuffered(this);
        finish();
        return res;
    }

    public boolean apply(BlockRules.Rule[] rules, int i) {
        // For example, limit 10, depth 2 and i 1 give nextIndex 7, and a passing result of size 9
        // then sets end to 2.
        int nextIndex = limit - (depth + i);
        int end = 0;
        if (rules != null && rules.length > 0) {
            for (BlockRules.Rule rule : rules) {
                if (rule != null) {
                    BlockRules.Action action = rule.getAction();
                    if (action != null) {
                        // Each action works on a copy so this block's buffers stay untouched; a
                        // later passing rule overwrites the end set by an earlier one.
                        ColorBlend result = action.apply(new BufferedBlock(this), rule.getArgument());
                        if (test(0, -1, result)) {
                            end = result.size() - nextIndex;
                        }
                    }
                }
            }
            addAll(collectCodes(0, end, false, (Selection) null, (int[]) null, (int[]) null),
                   collectItems(0, end, false, (Selection) null, (Item[]) null, (int[]) null), null);
            skip(end);
            // Returns true for any non-empty rule array, even if no rule passed and end stayed 0.
            return true;
        }

        return false;
    }

    @Override
    public void advance() {
        super.advance();
        int code = currentCode();
        // Steps whose current code is 0xFFFF add nothing.
        if (code != 0xFFFF) {
            add(code, this.getBuffer(), null);
        }
    }

    private static IntBuffer expand(IntBuffer buf) {
        IntBuffer exp = IntBuffer.create(buf.getCapacity() * 2);
        buf.reset();
        return exp.append(buf);
    }
}
