/*
 * Pairs a CellAddress that is fixed at construction with a replaceable list of FormulaNode values.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.IList2;

class PropertyBinding {
    private final CellAddress owner;
    private IList2<FormulaNode> value;

    public final CellAddress getOwner() {
        return this.owner;
    }

    public final IList2<FormulaNode> getValue() {
        return this.value;
    }

    /**
     * Replaces only the list reference; the owner address cannot change after construction.
     */
    public final void setValue(IList2<FormulaNode> value) {
        this.value = value;
    }

    public PropertyBinding(CellAddress owner, IList2<FormulaNode> value) {
        this.owner = owner;
        this.value = value;
    }
}
