/*
 * A one-character element that shows as "-" with a fixed char code, and whose break flags depend
 * on the owner's options.
 */
package com.belvovio.viewer.internal.layout7;

class SymbolDashRun extends ElementState2 {
    @Override
    final int getCharCode() {
        return 9217;
    }

    @Override
    final int getTextLength() {
        return 1;
    }

    @Override
    final int getLength() {
        return 1;
    }

    @Override
    final String getText() {
        return "-";
    }

    @Override
    protected final void reset() {
    }

    @Override
    final ElementState2 copy() throws Exception {
        SymbolDashRun clone = new SymbolDashRun();
        this.copyStateTo(clone);
        return clone;
    }

    @Override
    final boolean isLeadingBreak() {
        return this.getOwner() != null && this.getOwner().getOptions().isEnabled() && this.isAtBreak();
    }

    @Override
    final boolean isTrailingBreak() {
        return this.getOwner() != null && (!this.getOwner().getOptions().isEnabled() || this.isAtBreak());
    }

    /**
     * Measures with a temporary instance that is given the context before it is attached to the
     * parent.
     */
    static int measureWidth(BlockNode parent, LayoutContext accessor) throws Exception {
        SymbolDashRun instance = new SymbolDashRun();
        instance.setContext(accessor);
        instance.attachTo(parent);
        return instance.getMeasuredWidth();
    }
}
