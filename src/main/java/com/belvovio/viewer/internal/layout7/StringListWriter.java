/*
 * Adapts a caller's string list to SequenceCodec. Each static helper wraps the given list in a new
 * instance that keeps the same reference, not a copy; writeString appends any string handed to it
 * onto that list, and writeBody writes every item in list order. measureList returns whatever
 * writeRecord returns for the list.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BinaryOutput;
import com.belvovio.viewer.internal.crypto.internal.BinaryReader;
import com.belvovio.viewer.internal.core.api.layout.internal.ListUtil;

import java.util.ArrayList;

final class StringListWriter extends SequenceCodec {
    private ArrayList<String> items;

    private StringListWriter(ArrayList<String> items) {
        this.items = items;
    }

    static void writeList(BinaryReader reader, IntPair offset, ArrayList<String> items) throws Exception {
        StringListWriter handler = new StringListWriter(items);
        // The pair's horizontal and vertical fields go to readAt as its two position arguments.
        handler.readAt(reader, offset.horizontal, offset.vertical);
    }

    static void writeListHeader(BinaryReader reader, IntPair offset, ArrayList<String> items) throws Exception {
        // Uses the same two values, but through the bounded read, with vertical as the count.
        writeListRange(reader, offset.horizontal, offset.vertical, items);
    }

    static void writeListRange(BinaryReader reader, int offset, int count, ArrayList<String> items) throws Exception {
        StringListWriter handler = new StringListWriter(items);
        handler.readBounded(reader, offset, count);
    }

    static int measureList(BinaryOutput writer, ArrayList<String> items) throws Exception {
        StringListWriter handler = new StringListWriter(items);
        // The false flag goes to writeRecord, and its int result is returned unchanged.
        return handler.writeRecord(writer, false);
    }

    @Override
    protected final void writeString(String str, BinaryReader writer) {
        ListUtil.add(this.items, str);
    }

    @Override
    protected final int getCountValue() {
        return this.items.size();
    }

    @Override
    protected final int getLengthValue() {
        // Length is reported as 0, while the count is the list size.
        return 0;
    }

    @Override
    protected final void writeBody(BinaryOutput writer) throws Exception {
        for (String str : this.items) {
            writeItem(str, writer);
        }
    }
}
