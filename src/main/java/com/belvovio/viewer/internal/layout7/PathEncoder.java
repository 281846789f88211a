/*
 * Packs at most eight LzMatch entries into one byte array: a leading flag byte, then each entry's
 * data in the order added. Callers add entries and then call toBytes; add routes each entry by
 * isSingleByte, and both paths keep the counts used to size the output.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArrayReverser;
import com.belvovio.viewer.internal.core.layout.words.internal.ListUtil;

import java.util.ArrayList;
import java.util.Iterator;

final class PathEncoder {
    // one bit per entry added through addDouble
    private byte flags = 0;
    private ArrayList<LzMatch> elements;
    private int doubleCount = 0;
    private int singleCount = 0;

    PathEncoder() {
        this.elements = new ArrayList<>();
    }

    final int getCount() {
        return this.elements.size();
    }

    final void add(LzMatch element) {
        if (element.isSingleByte()) {
            this.addSingle(element);
        } else {
            this.addDouble(element);
        }
    }

    final byte[] toBytes() {
        // The length allows two bytes per double entry, one per single entry and one for the flag
        // byte; e.g. two doubles and one single give 2*2 + 1 + 1 = 6.
        byte[] bytes = new byte[(this.doubleCount << 1) + this.singleCount + 1];
        bytes[0] = this.flags;
        int offset = 1;
        Iterator iterator = this.elements.iterator();

        while(iterator.hasNext()) {
            LzMatch match = (LzMatch)iterator.next();
            ArrayReverser.copy(match.getData(), 0, bytes, offset, match.getData().length);
            offset += match.getData().length;
        }

        return bytes;
    }

    private void addDouble(LzMatch element) {
        // A ninth entry of either kind is rejected, since the flag byte holds only eight bits and
        // the bit index is the entry's list position.
        if (this.elements.size() >= 8) {
            throw new IllegalArgumentException();
        } else {
            this.flags |= (byte)(1 << this.elements.size());
            ++this.doubleCount;
            ListUtil.add(this.elements, element);
        }
    }

    private void addSingle(LzMatch element) {
        if (this.elements.size() >= 8) {
            throw new IllegalArgumentException();
        } else {
            ++this.singleCount;
            ListUtil.add(this.elements, element);
        }
    }
}
