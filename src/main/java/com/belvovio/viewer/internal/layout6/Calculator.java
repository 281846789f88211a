/*
 * Computes a cell's cost values by pricing work amounts against rates through the inherited
 * buildSegment, then adding the parts together. recalculate prices the primary and secondary extra
 * work, then the regular work, and writes each cost to the cell. It then adds the unit-cost total
 * from totalOf to one side and stores the aggregate costs and the variance against the first
 * placement. computeBalance repeats the same arithmetic using only local values, and applyAmount
 * swaps the old unit cost for a new one inside the stored costs, then recalculates every child
 * cell.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Decimal;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

import java.util.Iterator;

/**
 * Computes the cost values of a cell
 */
final class Calculator extends SegmentBuilder {
    /**
     * Recalculates and stores the cost values of the cell
     *
     * @param investment Cell to recalculate; ignored when null
     */
    public final void recalculate(Cell4 investment) {
        if (investment == null) {
            return;
        }
        // The primary extra work is priced at the extra rate and its unit, and the result is kept
        // in increase because the primary cost below adds it again.
        Decimal increase = buildSegment(
                investment.getValue(CellTypes.PRIMARY_EXTRA_WORK.getKey()).getAmount(),
                investment.getDecimal(CellTypes.EXTRA_RATE).copy(),
                (int) investment.getValue(CellTypes.EXTRA_RATE_UNIT.getKey())).copy();
        investment.setValue(CellTypes.PRIMARY_EXTRA_COST.getKey(), increase.copy());

        // The secondary extra work is priced the same way, and loss is kept for the secondary cost
        // below.
        Decimal loss = buildSegment(
                investment.getValue(CellTypes.SECONDARY_EXTRA_WORK.getKey()).getAmount(),
                investment.getDecimal(CellTypes.EXTRA_RATE).copy(),
                (int) investment.getValue(CellTypes.EXTRA_RATE_UNIT.getKey())).copy();
        investment.setValue(CellTypes.SECONDARY_EXTRA_COST.getKey(), loss.copy());

        // Regular primary work is the total primary work minus its extra part, so the extra amount
        // is not priced a second time: 10 units of work with 2 extra gives 8 units at the standard
        // rate and 2 at the extra rate.
        Decimal successes = buildSegment(investment.getValue(CellTypes.PRIMARY_WORK.getKey()).
                        subtract(investment.getValue(CellTypes.PRIMARY_EXTRA_WORK.getKey()).getAmount()).
                        getAmount(),
                investment.getDecimal(CellTypes.STANDARD_RATE).copy(),
                (int) investment.getValue(CellTypes.STANDARD_RATE_UNIT.getKey())).copy();
        // Primary cost is the regular part plus the extra part priced above.
        investment.setValue(CellTypes.PRIMARY_COST.getKey(), Decimal.addAlias(successes, increase).copy());

        Decimal failures = buildSegment(investment.getValue(CellTypes.SECONDARY_WORK.getKey()).
                        subtract(investment.getValue(CellTypes.SECONDARY_EXTRA_WORK.getKey()).getAmount()).
                        getAmount(),
                investment.getDecimal(CellTypes.STANDARD_RATE).copy(),
                (int) investment.getValue(CellTypes.STANDARD_RATE_UNIT.getKey())).copy();
        // Secondary cost is built the same way from failures and loss.
        investment.setValue(CellTypes.SECONDARY_COST.getKey(), Decimal.addAlias(failures, loss).copy());

        // The unit-based total goes to the primary cost when primary work is present
        Decimal total = totalOf(investment).copy();
        // When the primary work span total is zero or less, the unit-cost total goes to the
        // secondary cost instead.
        if (investment.getValue(CellTypes.PRIMARY_WORK.getKey()).getSpan().getTotal() > 0.0) {
            investment.setValue(CellTypes.PRIMARY_COST.getKey(), Decimal.addAlias(investment.getDecimal(CellTypes.PRIMARY_COST), total).copy());
        } else {
            investment.setValue(CellTypes.SECONDARY_COST.getKey(), Decimal.addAlias(investment.getDecimal(CellTypes.SECONDARY_COST), total).copy());
        }

        // COST is summed after the unit-cost total was added, so it includes that total.
        investment.setValue(CellTypes.COST.getKey(), Decimal.addAlias(investment.getDecimal(CellTypes.PRIMARY_COST), investment.getDecimal(CellTypes.SECONDARY_COST)).copy());

        investment.setValue(CellTypes.EXTRA_COST.getKey(), Decimal.addAlias(investment.getDecimal(CellTypes.PRIMARY_EXTRA_COST), investment.getDecimal(CellTypes.SECONDARY_EXTRA_COST)).copy());

        // The variance is computed last because it reads the COST value written just above.
        updateAverage(investment);
    }

    /**
     * Updates the cost variance of the cell
     *
     * @param investment Cell to update
     */
    private void updateAverage(Cell4 investment) {
        // The first placement is the baseline, and a null result falls back to a fixed decimal.
        final Placement avgDeposit = investment.getPlacements().getAt(0);
        Decimal aStake = (avgDeposit != null ? avgDeposit.getMatrix() : new Decimal(StringDecoder.decode(new byte[]{-61, 105, -86}))).copy();
        investment.setValue(CellTypes.COST_VARIANCE.getKey(), TypeHelper.toDouble(Decimal.subtractAlias(investment.getDecimal(CellTypes.COST), aStake), 15));
    }

    /**
     * Computes the cost of the cell without storing it
     *
     * @param investment Cell instance
     * @return Computed cost
     */
    public final Decimal computeBalance(Cell4 investment) {
        if (investment == null) {
            // A null cell yields a fixed decimal rather than an exception.
            return new Decimal(StringDecoder.decode(new byte[]{-61}));
        }
        // The same pricing as recalculate, except that every intermediate value stays local and
        // nothing is written to the cell.
        Decimal increase = buildSegment(
                investment.getValue(CellTypes.PRIMARY_EXTRA_WORK.getKey()).getAmount(),
                investment.getDecimal(CellTypes.EXTRA_RATE).copy(),
                (int) investment.getValue(CellTypes.EXTRA_RATE_UNIT.getKey())).copy();
        Decimal loss = buildSegment(
                investment.getValue(CellTypes.SECONDARY_EXTRA_WORK.getKey()).getAmount(),
                investment.getDecimal(CellTypes.EXTRA_RATE).copy(),
                (int) investment.getValue(CellTypes.EXTRA_RATE_UNIT.getKey())).copy();

        Decimal successes = Decimal.addAlias(buildSegment(investment.getValue(CellTypes.PRIMARY_WORK.getKey()).
                        subtract(investment.getValue(CellTypes.PRIMARY_EXTRA_WORK.getKey()).getAmount()).
                        getAmount(),
                investment.getDecimal(CellTypes.STANDARD_RATE).copy(),
                (int) investment.getValue(CellTypes.STANDARD_RATE_UNIT.getKey())), increase).copy();
        Decimal failures = Decimal.addAlias(buildSegment(investment.getValue(CellTypes.SECONDARY_WORK.getKey()).
                        subtract(investment.getValue(CellTypes.SECONDARY_EXTRA_WORK.getKey()).getAmount()).
                        getAmount(),
                investment.getDecimal(CellTypes.STANDARD_RATE).copy(),
                (int) investment.getValue(CellTypes.STANDARD_RATE_UNIT.getKey())), loss).copy();

        Decimal total = totalOf(investment).copy();
        // The primary side is chosen by comparing the primary work span with EnumValue.ZERO.
        if (EnumValue.isGreater(investment.getValue(CellTypes.PRIMARY_WORK.getKey()).getSpan(), EnumValue.ZERO)) {
            Decimal.addAlias(successes, total).copyFrom(successes);
        } else {
            Decimal.addAlias(failures, total).copyFrom(failures);
        }
        return Decimal.addAlias(successes, failures).copy();
    }

    /**
     * Calculates the unit cost multiplied by the units of all child cells
     *
     * @param investment Cell instance
     * @return Calculated total
     */
    private static Decimal totalOf(Cell4 investment) {
        // Each child's UNITS property is summed as a double, so a cell with no children sums to 0.
        // For example, children with 2 and 3 units give 5, which TypeHelper.areaValue converts
        // with 14 before it is multiplied by UNIT_COST.
        double visits = 0;
        for (int i = 0; i < investment.getChildCells().size(); i++) {
            visits += investment.getChildCells().getCell(i).getProperty(CellKey.UNITS.getKey()).doubleValue();
        }
        return Decimal.multiply(investment.getDecimal(CellTypes.UNIT_COST), TypeHelper.areaValue(visits, 14));
    }

    /**
     * Sets a new unit cost and adjusts the dependent costs
     *
     * @param investment Cell to affect
     * @param value      New unit cost
     */
    public final void applyAmount(Cell4 investment, Decimal value) {
        // A null cell, or a value equal to the current unit cost, leaves everything unchanged.
        if (investment == null || Decimal.equalsValue(investment.getDecimal(CellTypes.UNIT_COST), value)) {
            return;
        }
        // try-with-resources closes the scope on every exit, including the early return for leaf
        // cells and exceptions thrown by child calculation.
        try (Scope pauseUpdates = investment.getOwner().beginScope(
                new DelegatingStage(investment.getOwner().getTracker()))) {
            // A cell with no children only stores the new unit cost and commits the tracker, and
            // no dependent cost is adjusted.
            if (investment.getChildCells().size() == 0) {
                investment.setValue(CellTypes.UNIT_COST.getKey(), value.copy());
                investment.getOwner().getTracker().commit();
                return;
            }
            // A stored unit cost equal to Decimal.MinValue is replaced by a fixed decimal before
            // it is subtracted below.
            if (Decimal.equalsValue(investment.getDecimal(CellTypes.UNIT_COST), Decimal.MinValue)) {
                investment.setValue(CellTypes.UNIT_COST.getKey(), new Decimal(StringDecoder.decode(new byte[]{-61})).copy());
            }
            // Every subtraction must read the old UNIT_COST before it is overwritten further down.
            // With COST 100, an old unit cost of 10 and a new one of 15, COST becomes 90 here and
            // then 105 once the new value is added.
            investment.setValue(CellTypes.COST.getKey(), Decimal.subtractAlias(investment.getDecimal(CellTypes.COST), investment.getDecimal(CellTypes.UNIT_COST)).copy());
            // This uses the same split as the per-unit total: the new amount replaces the old one
            // on the primary cost when primary work is present, and otherwise on the secondary cost.
            if (investment.getValue(CellTypes.PRIMARY_WORK.getKey()).getSpan().getTotal() > 0.0) {
                // The old unit cost is removed from the primary cost and the new value added in
                // its place.
                investment.setValue(CellTypes.PRIMARY_COST.getKey(), Decimal.subtractAlias(investment.getDecimal(CellTypes.PRIMARY_COST), investment.getDecimal(CellTypes.UNIT_COST)).copy());
                investment.setValue(CellTypes.PRIMARY_COST.getKey(), Decimal.addAlias(investment.getDecimal(CellTypes.PRIMARY_COST), value).copy());
            } else {
                investment.setValue(CellTypes.SECONDARY_COST.getKey(), Decimal.subtractAlias(investment.getDecimal(CellTypes.SECONDARY_COST), investment.getDecimal(CellTypes.UNIT_COST)).copy());
                investment.setValue(CellTypes.SECONDARY_COST.getKey(), Decimal.addAlias(investment.getDecimal(CellTypes.SECONDARY_COST), value).copy());
            }
            // UNIT_COST is replaced only after both subtractions, because they need the old value.
            investment.setValue(CellTypes.UNIT_COST.getKey(), value.copy());
            investment.setValue(CellTypes.COST.getKey(), Decimal.addAlias(investment.getDecimal(CellTypes.COST), value).copy());

            // Recalculate the child cells
            FormulaEvaluator2 context = new FormulaEvaluator2();
            // Each child is cast to Cell5 before FormulaEvaluator2 calculates it, so any child of
            // another type fails the cast.
            Iterator iterator = investment.getChildCells().iterator();
            try {
                while (iterator.hasNext()) {
                    context.calculate((Cell5) iterator.next());
                }
            } finally {
                // The iterator is disposed in finally when it is a CloseableIterator, even if a
                // child's calculation throws.
                if (TypeHelper.isInstance(iterator, CloseableIterator.class)) {
                    ((CloseableIterator) iterator).dispose();
                }
            }

            // The variance is refreshed because COST changed above.
            updateAverage(investment);
        }
    }
}
