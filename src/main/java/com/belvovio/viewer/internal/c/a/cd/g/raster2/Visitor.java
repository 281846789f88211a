package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.codepages.ConditionalOperand;

/**
 * Visitor interface for ConditionalOperands.
 */
public interface Visitor {
    /**
     * Visits a ConditionalOperand.
     *
     * @param operand	A ConditionalOperand to visit.
     */
    void visit(ConditionalOperand operand);
}
