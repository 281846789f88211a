/*
 * Maps codepoints to ByteMask pairs of a mask and a level byte. As entries arrive, it tracks the
 * highest mask (maxLevel), the largest level byte seen at that mask, and a position kept at least
 * one past every mask. advanceBits steps that level bit forward and rolls over into the next mask
 * when the byte overflows. Lookups throw for codepoints that are absent, and getEntryChecked also
 * throws for codepoints below 65535.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.core.engine.layout.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.core.engine.layout.system.arrays.StringHelper;
import com.belvovio.viewer.internal.collections7.Dictionary2;

final class EntryTable {
    private int position;
    private byte level;
    private int maxLevel;
    private final Dictionary2<Integer, ByteMask> entries;
    /**
     * When true, a second add for an existing codepoint is skipped silently and the first entry is
     * kept.
     */
    private final boolean allowDuplicates;

    public EntryTable() {
        this(false);
    }

    public EntryTable(boolean allowDupes) {
        this.entries = new Dictionary2<Integer, ByteMask>();
        this.allowDuplicates = allowDupes;
    }

    public final void addEntry(int codepoint, int mask, byte levelVal) {
        // Only codepoints of 65535 and above are accepted.
        if (codepoint < 65535) {
            throw new ArgumentException2(
                StringDecoder.decode(new byte[] {}),
                StringDecoder.decode(new byte[] {}));
        }
        if (allowDuplicates && entries.containsKey(Integer.valueOf(codepoint))) {
            return;
        }
        entries.addItem(Integer.valueOf(codepoint), new ByteMask(mask, levelVal));
        // The level is compared unsigned, so a byte of 0x80 outranks 0x7F.
        if (mask > maxLevel) {
            maxLevel = mask;
            level = levelVal;
        } else if (mask == maxLevel && (levelVal & 0xff) > (level & 0xff)) {
            level = levelVal;
        }

        // Position only grows. For example, adding mask 4 when the position is 2 moves it to 5.
        setPosition(MathHelper.max(getPosition(), (mask + 1)));
    }

    public final void advanceBits(int count) {
        int step;
        for (step = 1; step <= count; ++step) {
            // shift the level bit left; on overflow start again at the next level
            int raw = (((int) level & 0xff) << 1);
            if (raw > 255) {
                level = (byte) 1;
                ++maxLevel;
            } else {
                level = (byte) raw;
            }
        }
        setPosition(MathHelper.max(getPosition(), (maxLevel + 1)));
    }

    public final int getPosition() {
        return position;
    }

    private void setPosition(int pos) {
        position = pos;
    }

    public final ByteMask getEntry(int codepoint) {
        ByteMask result = new ByteMask();
        ByteMask[] out = { result };
        // tryGetValue reports presence and writes the value into out[0]. The result is returned
        // only when the key was found, and any miss throws.
        boolean missing = !entries.tryGetValue(Integer.valueOf(codepoint), out);
        result = out[0];
        if (!missing)
            return result;
        throw new ArgumentException2(StringHelper.concatStrings(new String[] {}));
    }

    public final ByteMask getEntryChecked(int codepoint) {
        // Applies the same lower bound as addEntry before the lookup, so a codepoint below 65535
        // throws here even if a lookup would also fail.
        if (codepoint < 65535) {
            throw new ArgumentException2(
                StringDecoder.decode(new byte[] {}),
                StringDecoder.decode(new byte[] {}));
        }
        return getEntry(codepoint);
    }
}
