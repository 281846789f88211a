/*
 * Stores a single symbol character for a container node together with its character code and bit
 * flags; setSymbol is the only public writer, and equals compares flags and symbol after the base
 * check.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.core.model.shapes.common.utils.Casts;
import com.belvovio.viewer.internal.core.model.shapes.common.utils.StringUtils;

public class SymbolField extends ContainerNode {
    private String symbol = "\u0302";
    private int code;
    private int flags;

    SymbolField(Workbook2 workbook, ContainerNode parentTableObject, int childObjectsCount) {
        super(workbook, parentTableObject, childObjectsCount);
    }

    boolean hasFlag(int flag) {
        return (this.flags & flag) != 0;
    }

    void addFlag(int flag) {
        this.flags |= flag;
    }

    /**
     * Gets symbol character.
     */
    public String getSymbol() {
        return this.symbol;
    }

    /**
     * Sets symbol character.
     */
    public void setSymbol(String symbol) {
        // Null or empty input is ignored; otherwise flags 1 and 2 are set and only the first
        // UTF-16 char is kept, so "ab" stores "a" and a supplementary character keeps only its
        // high surrogate.
        if(symbol != null && symbol.length() > 0) {
            this.addFlag(1);
            this.addFlag(2);
            this.symbol = Character.toString(symbol.charAt(0));
            this.code = CharCodes.getCode(this.symbol);
        }

    }

    /**
     * node must be a SymbolField; own fields are set before the base copy runs.
     */
    @Override
    void copyFrom(ContainerNode node, ArgbPacker options) {
        SymbolField source = (SymbolField)node;
        this.flags = source.flags;
        this.symbol = source.symbol;
        super.copyFrom(node, options);
    }

    @Override
    public boolean equals(Object obj) {
        SymbolField other = (SymbolField)Casts.tryCast(obj, SymbolField.class);
        if(other == null) {
            return false;
        } else {
            return !super.equals((ContainerNode)obj)?false:(this.flags == other.flags && StringUtils.areEqual(this.symbol, other.symbol));
        }
    }
}
