/*
 * Keeps one bit per name in a StringTable, where a name's index in the table is its flag index.
 * The bits are sized from the table's count at construction. copyFrom moves bits between sets that
 * share the same table instance. toString turns the set bits back into names.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.io2;

import com.belvovio.viewer.internal.c.a.pd.internal.collections3.BitArray2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

/**
 * Iteration yields every name in the table, whether its bit is set or not.
 */
public class FlagSet implements Enumerable<String> {
    private final BitArray2 bits;
    private StringTable table;

    protected FlagSet(StringTable table) {
        this.table = table;
        // The bit count is taken from the table here, so names added to the table later are not
        // counted in it.
        this.bits = new BitArray2(table.count());
    }

    public boolean isSet(int index) {
        return bits.get(index);
    }

    public void setFlag(int index, boolean value) {
        bits.set(index, value);
    }

    public boolean isMarked(int index) {
        return bits.test(index);
    }

    public void assignFlag(int index, boolean value) {
        bits.setBit(index, value);
    }

    public void mark(int index) {
        bits.setBit(index, true);
    }

    public void unmark(int index) {
        bits.setBit(index, false);
    }

    public void copyFrom(FlagSet flags) {
        // Tables are compared by reference, so two distinct tables with equal contents still
        // throw.
        if (this.table != flags.table)
            throw new InvalidOperationException2();

        // Bits are read into a boolean array as long as the source and then written one by one
        // with setBit.
        boolean[] values = new boolean[flags.bits.length()];
        flags.bits.copyTo(ArrayUtil.asArray(values), 0);
        for (int i = 0; i < values.length; ++i)
            this.bits.setBit(i, values[i]);
    }

    @Override
    public Enumerator<String> iterator() {
        return table.iterator();
    }

    @Override
    public String toString() {
        String sep = " | ";
        TextBuilder tb = new TextBuilder();
        // Example: table [Bold, Italic, Underline] with bits 0 and 2 set gives "Bold | Underline";
        // no set bits gives an empty string. The separator is added only once text exists, so none
        // leads.
        for (int i = 0; i < bits.size(); ++i)
            if (bits.test(i)) {
                if (tb.getLength() != 0)
                    tb.append(sep);
                tb.append(table.itemAt(i));
            }
        return tb.toString();
    }

    public static class StringTable implements Enumerable<String> {
        private GenericList<String> strings;

        public StringTable() {
            strings = new GenericList<String>();
        }

        public StringTable(Enumerable<String> items) {
            strings = new GenericList<String>(items);
        }

        public int add(String str) {
            strings.addItem(str);
            // The returned index is where the string now sits in the list, which is the index a
            // FlagSet uses for its bit.
            return strings.size() - 1;
        }

        public String itemAt(int index) {
            return strings.get_Item(index);
        }

        public int count() {
            return strings.size();
        }

        @Override
        public Enumerator<String> iterator() {
            return strings.iterator();
        }
    }
}
