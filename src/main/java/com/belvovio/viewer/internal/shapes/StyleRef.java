/*
 * Refers to a cell style either directly or by a handle into the workbook context's style pool.
 * setValue and copyFrom store the style and intern it to get the handle; getValue hands back a new
 * style copied from the held value, or from the pooled entry when only the handle is set, and null
 * when neither is.
 */
package com.belvovio.viewer.internal.shapes;

class StyleRef {
    private RenderContext2 getStore() {
        return this.owner.getOwner().getWorkbook().getContext();
    }

    public CellStyle getValue() {
        CellStyle result = new CellStyle(this.getStore());
        if (this.value != null) {
            result.copyFrom(this.value, null);
            return result;
        }
        if (this.handle != -1) {
            // Reached only when value is null but a handle is set; the pooled entry is copied, not
            // returned, so callers cannot edit the pool through the result.
            result.copyFrom(this.getStore().getStylePool().get(this.handle), null);
            return result;
        }
        // At this point value is null, so null is returned.
        return this.value;
    }

    void setValue(CellStyle value) {
        this.value = value;
        this.handle = this.getStore().getStylePool().intern(this.value);
    }

    /**
     * Builds its own style from the other reference's value and interns it, so the handle comes
     * from this reference's pool.
     */
    void copyFrom(StyleRef r) {
        this.value = new CellStyle(this.owner.getOwner().getWorkbook().getContext());
        this.value.copyFrom(r.value, null);
        this.handle = this.getStore().getStylePool().intern(this.value);
    }

    StyleRef(FormulaNodeCollection owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    int getIndex() {
        return this.index;
    }

    int handle = -1;
    CellStyle value;
    private FormulaNodeCollection owner;
    private int index;
}
