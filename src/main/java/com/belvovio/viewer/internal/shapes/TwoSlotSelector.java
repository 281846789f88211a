package com.belvovio.viewer.internal.shapes;

class TwoSlotSelector implements ClipRegion {
    /**
     * Shares the caller's array, so writes from contains and overlaps are visible to the caller.
     * The array needs at least two elements.
     */
    private final Expression[] slots;

    TwoSlotSelector(Expression[] slotRef) { slots = slotRef; }

    @Override
    public LayoutNode2 withStyle(FormulaEvaluator evaluator) { return this; }
    @Override
    public int getIndex() { return 15; }
    @Override
    public boolean isReady() { return true; }
    /**
     * Readiness is fixed: isReady always returns true and this call does nothing.
     */
    @Override
    public void setReady(boolean flag) { }
    @Override
    public void attachTo(FormulaEvaluator evaluator) { }

    // Stores the expression in the first slot and reports whether it is active.
    @Override
    public boolean contains(Expression expr) {
        slots[0] = expr;
        return expr.isActive();
    }

    // Stores the expression in the second slot and reports whether it is active.
    @Override
    public boolean overlaps(Expression expr) {
        slots[1] = expr;
        return expr.isActive();
    }

    @Override
    public Expression getStart() { return com.belvovio.viewer.internal.shapes.ResultCodes.startValue; }
    @Override
    public Expression getEnd(boolean flag) { return com.belvovio.viewer.internal.shapes.ResultCodes.endValue; }

    // Prefers the first slot when it is active.
    @Override
    public Expression getCachedBounds() {
        // Slot 0 must be filled before this call. Slot 1 is returned even when it is inactive.
        return slots[0].isActive() ? slots[0] : slots[1];
    }

    @Override
    public boolean isVisible() { return true; }
}
