/*
 * Holds at most one token list per mark kind, in a map keyed by MarkKind codes. The five named
 * getters and setters all route through getMark and setMark. An absent slot reads as null, storing
 * null deletes the slot, and reset empties every slot at once.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

import java.util.HashMap;
import java.util.Map;

class MarkSet extends SizedNode {
    /**
     * Only non-null lists are ever stored, so a key present in the map always has a list.
     */
    private Map<Integer, GenericList<CharToken2>> slots = new HashMap<Integer, GenericList<CharToken2>>();

    MarkSet(byte index) {
        super(7, 18, index);
    }

    GenericList<CharToken2> getTopMark() {
        return this.getMark(MarkKind.TOP_MARK);
    }

    void setTopMark(GenericList<CharToken2> value) {
        this.setMark(MarkKind.TOP_MARK, value);
    }


    GenericList<CharToken2> getFirstMark() {
        return this.getMark(MarkKind.FIRST_MARK);
    }

    void setFirstMark(GenericList<CharToken2> value) {
        this.setMark(MarkKind.FIRST_MARK, value);
    }

    GenericList<CharToken2> getBotMark() {
        return this.getMark(MarkKind.BOT_MARK);
    }

    void setBotMark(GenericList<CharToken2> value) {
        this.setMark(MarkKind.BOT_MARK, value);
    }

    GenericList<CharToken2> getSplitFirstMark() {
        return this.getMark(MarkKind.SPLIT_FIRST_MARK);
    }

    void setSplitFirstMark(GenericList<CharToken2> value) {
        this.setMark(MarkKind.SPLIT_FIRST_MARK, value);
    }

    GenericList<CharToken2> getSplitBotMark() {
        return this.getMark(MarkKind.SPLIT_BOT_MARK);
    }

    void setSplitBotMark(GenericList<CharToken2> value) {
        this.setMark(MarkKind.SPLIT_BOT_MARK, value);
    }

    GenericList<CharToken2> getMark(int kind) {
        // The int kind is boxed to Integer, matching the keys setMark stores.
        GenericList<CharToken2> item = slots.get(kind);
        if (item != null) {
            return item;
        }

        return null;
    }

    /**
     * Storing replaces any earlier list of that kind. Passing null for a kind never set returns
     * without touching the map.
     */
    void setMark(Integer kind, GenericList<CharToken2> value) {
        if (value != null) {
            this.slots.put(kind, value);
        } else if (!this.slots.containsKey(kind)) {
            return;
        } else {
            this.slots.remove(kind);
        }
    }

    @Override
    void reset() {
        this.slots.clear();
    }
}
