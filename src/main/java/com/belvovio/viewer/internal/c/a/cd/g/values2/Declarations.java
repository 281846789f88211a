/*
 * Holds CSS declaration values and their flag bits in two parallel arrays, indexed by a property's
 * number in a CssContext name table. The constructor gives both arrays count() + 1 slots, so
 * indexes 0 through count are valid. The accessors index the arrays directly, so an out-of-range
 * number throws ArrayIndexOutOfBoundsException. toString walks every slot, skips null ones and
 * prints "name: value;" lines, adding " !important" when bit 0 is set.
 */
package com.belvovio.viewer.internal.c.a.cd.g.values2;

import com.belvovio.viewer.internal.c.a.cd.g.css.CssContext;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;

public final class Declarations {

    private Token[] values;
    /**
     * Bit value 1 is the important flag read by isImportant and toString, and bit value 2 is set
     * by setFlagBit2; each setter masks only its own bit.
     */
    private short[] priorities;
    private CssContext nameTable;

    public Declarations(CssContext table) {
        this.nameTable = table;
        // With a table count of 5, both arrays get 6 slots, so index 5 is still valid.
        int tableSize = table.count() + 1;
        values = new Token[tableSize];
        priorities = new short[tableSize];
    }

    public Token getValue(int name) {
        return values[name];
    }

    public void setValue(int name, Token value) {
        values[name] = value;
    }

    public boolean isImportant(int name) {
        return (priorities[name] & 1) != 0;
    }

    public void setImportant(int name, boolean value) {
        if (value) {
            priorities[name] |= 1;
        } else {
            // Clearing with ~1 leaves bit value 2 alone, so a stored 3 becomes 2.
            priorities[name] &= ~1;
        }
    }

    public void setFlagBit2(int name, boolean value) {
        if (value) {
            priorities[name] |= 2;
        } else {
            priorities[name] &= ~2;
        }
    }

    @Override
    public String toString() {
        StringBuilderWrapper buf = new StringBuilderWrapper();
        for (int i = 0; i < values.length; i++) {
            Token decl = values[i];
            if (decl != null) {
                buf.append(nameTable.getNameAt(i));
                buf.append(": ");
                buf.appendObject(decl);
                if (isImportant(i)) {
                    buf.append(" !important");
                }
                buf.append(";\n");
            }
        }
        return buf.toString();
    }
}
