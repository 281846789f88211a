package com.belvovio.viewer.internal.shapes3;

/**
 * Defined name in the workbook.
 * <p>
 */
class FixedName implements StyleResolver2 {
    private final String name;

    public final String getName() {
        return name;
    }

    public FixedName(String name) {
        this.name = name;
    }

    /**
     * Gets a style corresponding to a defined name.
     *
     * @param ctx Evaluation context.
     * @return A style corresponding to a defined name.
     */
    @Override
    public final FormulaValue toStyle(ContextHolder ctx) {
        // Names are never evaluated. Both toStyle and toText always throw, and only toString
        // returns the name.
        throw new ProcessingException("Calculation of names is not supported.");
    }

    /**
     * Gets the associated text.
     *
     * @param cell The cell in which the expression is calculated.
     * @return The associated text.
     */
    @Override
    public final String toText(CellAddress cell) {
        throw new ProcessingException("Calculation of names is not supported.");
    }

    @Override
    public String toString() {
        return getName();
    }
}
