/*
 * A read-only sequence codec that keeps decoded strings in read order and returns them by index.
 * Counting and writing are not supported and throw UnsupportedOperationException.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BinaryOutput;
import com.belvovio.viewer.internal.crypto.internal.BinaryReader;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;

import java.util.ArrayList;

final class StringRow extends SequenceCodec {
    private ArrayList<String> strings = new ArrayList<>();

    @Override
    protected final void addString(String value, BinaryReader reader) throws Exception {
        ListUtil.add(strings, value);
        // Each string is followed by four bytes that are skipped, leaving the reader at the next
        // entry.
        reader.skip(4);
    }

    @Override
    protected final int getCountValue() {
        throw new UnsupportedOperationException();
    }

    @Override
    protected final int getLengthValue() {
        return 4;
    }

    @Override
    protected final void writeBody(BinaryOutput writer) {
        throw new UnsupportedOperationException();
    }

    final int getLength() {
        return strings.size();
    }

    final String getString(int index) {
        return strings.get(index);
    }
}
