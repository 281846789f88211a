package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Decimal;
import com.belvovio.viewer.internal.layout6.core.arrays.Disposable;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DoubleUtils;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.layout6.core.util.Interop;

import java.util.Iterator;

/**
 * Computes cost, deduction and percent figures for rows, groups and the layout tree for one
 * period, writing them back onto the model when reset runs.
 */
class CostRollupCalculator implements Sink {
    /**
     * Stays DateValue.ZERO when initialize could not resolve a period, and reset then does
     * nothing.
     */
    private DateValue currentPeriod = new DateValue();
    private int periodIndex;
    private int precision;
    private Context model;
    /**
     * Template zero dimension at the context precision. Every store copies it, so no row or node
     * shares this instance.
     */
    private Dimension2 zero = new Dimension2();

    /**
     * Determines whether a row of a group with type 0 has a positive amount.
     *
     * @param row  The cell to check
     * @param type The group type code from the cell's parent group
     * @return true if the type is 0 and the amount is positive
     */
    private boolean isStatusClear(Cell5 row, int type) {
        return type == 0
                && EnumValue.greaterThan(row.get(CellKey.AMOUNT.key()).getValue(), EnumValue.ZERO);
    }

    /**
     * Computes the base financial interest amount for a row.
     * Formula: scale * share + scale * (1.0 - share) * (sum / quantity)
     *
     * @param row      The cell to calculate interest for
     * @param pathData The adjustment rule containing scale
     * @return The interest amount, or 0.0 if scale is not positive
     */
    private double computeRowInterest(Cell5 row, PathShape pathData) {
        double scale = pathData.getScale();
        if (scale <= 0.0D)
            return 0.0D;

        double share = row.get(CellKey.SHARE.key()).doubleValue();
        double sum = computeRowSum(row).toDouble();
        double quantity = row.get(CellKey.QUANTITY.key()).getValue().toDouble();

        // Example: scale 0.1, share 0.4, sum 500 and quantity 100 give 0.04 + 0.1 * 0.6 * 5 =
        // 0.34. A NaN result, as from a zero sum over a zero quantity, is turned into 0 by
        // computeRowDeduction.
        return MathHelper.roundDigits(
                scale * share + scale * (1.0 - share) * (sum / quantity), 4);
    }

    /**
     * Calculates and updates the percent, deduction and cost fields for all rows.
     * For each row that has a parent group:
     * 1. Calculates the percentage from the row's schedule
     * 2. Calculates the deduction and the cost
     * 3. Updates the row's amount fields
     */
    private void updateRowAmounts() {
        // Whether costs are taken straight from each row's base value
        boolean useFixedAlgorithm = model.get(KeyTags.tagKeyALType34.key()).asBoolean();

        // Process each row in the collection
        Iterator iterator = model.getCells().iterator();
        try {
            while (iterator.hasNext()) {
                Cell5 row = (Cell5) iterator.next();
                Cell4 cellGroup = row.getParent();
                // Rows without a parent group are skipped and keep whatever amount fields they
                // already hold.
                if (cellGroup == null) {
                    continue;
                }

                // Calculate row amounts
                double percent = computeRowPercent(row);
                // Must run before the group and tree passes, because computeRowDeduction stores
                // the row scale that addScheduledAmount reads later.
                double deduction = computeRowDeduction(row);
                double cost = computeRowCost(row, cellGroup, useFixedAlgorithm);

                // Update row values
                row.set(CellKey.PERCENT.key(), Double.valueOf(percent));
                row.set(CellKey.DEDUCTION.key(), Double.valueOf(deduction));
                row.set(CellKey.COST.key(), Double.valueOf(cost));
                // Net is deduction minus cost and difference is deduction minus percent; the group
                // and tree passes use the same pairing.
                row.set(CellKey.NET_AMOUNT.key(), Double.valueOf(deduction - cost));
                row.set(CellKey.DIFFERENCE.key(), Double.valueOf(deduction - percent));
            }
        } finally {
            // An iterator is disposed only when it implements Disposable; the same pattern closes
            // every loop in this class.
            if (Interop.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Calculates the cost value for a row based on specified conditions.
     * The calculation follows these rules:
     * 1. If useFixedAlgorithm is true, returns the row's base value
     * 2. If useFixedAlgorithm is false, calculates the value using
     * {@link #computeEligibleAmount(Cell5, Cell4)} and rounds it to 4 decimal places
     *
     * @param row               The cell
     * @param cellGroup         The parent group of the cell.
     * @param useFixedAlgorithm The flag indicating which calculation method to use
     * @return The final calculated cost value
     */
    private double computeRowCost(Cell5 row, Cell4 cellGroup, boolean useFixedAlgorithm) {
        // The fixed path skips the cost-basis and group-type checks of computeEligibleAmount and
        // is not rounded.
        if (useFixedAlgorithm) {
            return Interop.toDouble(row.getCell(CellKey.BASE_VALUE), 15);
        } else {
            // Otherwise, compute the eligible amount and round to 4 decimal places
            return MathHelper.roundDigits(computeEligibleAmount(row, cellGroup), 4);
        }
    }


    /**
     * Calculates the accrual value for a given row and cell group.
     * The calculation considers:
     * 1. Base value scale applied to the row sum
     * 2. Group rate, weighted by the row share when the parent type is 1
     * 3. Surcharge rate applied to the row surcharge
     * Returns 0.0 immediately if the row has no count.
     *
     * @param row       The cell to calculate accrual for
     * @param cellGroup The parent group containing rate information
     * @return The calculated accrual amount
     */
    private double computeRowAccrual(Cell5 row, Cell4 cellGroup) {
        if (!hasQuantity(row)) {
            return 0.0D;
        }

        double streamorTotal = 0.0D;

        // Part 1: base value scale
        double baseValueScale = Interop.toDouble(row.getParent().getCell(CellTypes.DecimalType74), 15);
        // Each of the three parts is added only when its factor is positive, so a negative factor
        // never reduces the total.
        if (baseValueScale > 0.0D) {
            streamorTotal += baseValueScale * computeRowSum(row).copy().getTotal();
        }

        // Part 2: group rate
        Decimal rate = cellGroup.getCell(CellTypes.DecimalType27).copy();
        if (Decimal.greaterThan(rate, Interop.toDecimal(Integer.valueOf(0), 9))) {
            // Weighting follows IntegerType77 of the parent, not the IntegerType1 code that chose
            // this accrual path.
            if (row.getParent().get(CellTypes.IntegerType77.key()).intValue() == 1) {
                // Rate weighted by the row's share
                streamorTotal += Interop.toDouble(rate, 15) * row.get(CellKey.SHARE.key()).doubleValue();
            } else {
                streamorTotal += Interop.toDouble(rate, 15);
            }
        }

        // Part 3: surcharge
        double surchargeRate = Interop.toDouble(cellGroup.getCell(CellTypes.DecimalType61), 15);
        if (surchargeRate > 0.0D) {
            streamorTotal += surchargeRate * computeSurcharge(row).copy().getTotal();
        }

        return streamorTotal;
    }

    /**
     * Calculates the total deduction amount for a row.
     * Combines adjustment amount and secondary adjustment, each rounded to 4 decimal places.
     *
     * @param row The cell to calculate deduction for
     * @return The deduction amount, or 0.0 if it is NaN
     */
    private double computeRowDeduction(Cell5 row) {
        double adjustmentAmount = MathHelper.roundDigits(computeAdjustmentAmount(row), 4);
        double secondaryAdjustment = MathHelper.roundDigits(computeSecondaryAdjustment(row), 4);

        double deduction = adjustmentAmount + secondaryAdjustment;
        // A NaN sum is stored as 0 so that it does not spread into the group and tree totals that
        // add up DEDUCTION.
        return DoubleUtils.isNaN(deduction) ? 0.0D : deduction;
    }

    /**
     * Calculates the row percentage value.
     * The result is the rounded result of (base value / 100.0).
     *
     * @param row The cell data to calculate
     * @return The calculated row percentage value
     */
    private double computeRowPercent(Cell5 row) {
        // Example: a base of 1234.56789 gives 12.3457.
        return MathHelper.roundDigits(computeRowBase(row) / 100.0D, 4);
    }

    /**
     * Calculates and updates the total costs and deductions for each group.
     * For each group:
     * 1. Sums up costs and deductions for rows with positive amounts
     * 2. Calculates group percent
     * 3. Updates the group's total fields
     */
    private void updateGroupTotals() {
        Iterator iterator = model.getGroups().iterator();
        try {
            while (iterator.hasNext()) {
                Cell4 group = (Cell4) iterator.next();
                double cost = 0.0D;
                double percent = 0.0D;
                double deduction = 0.0D;
                Iterator rowIterator = group.getCells().iterator();
                try {
                    while (rowIterator.hasNext()) {
                        Cell5 row = (Cell5) rowIterator.next();
                        // Only rows with a positive AMOUNT count, and none count unless the
                        // group's ObjectType6 value is positive; otherwise cost and deduction stay
                        // 0.
                        if (EnumValue.greaterThan(row.get(CellKey.AMOUNT.key()).getValue(), EnumValue.ZERO)
                                && EnumValue.greaterThan(group.get(CellTypes.ObjectType6.key()).getValue(),
                                EnumValue.ZERO)) {
                            cost += row.get(CellKey.COST.key()).doubleValue();
                            deduction += row.get(CellKey.DEDUCTION.key()).doubleValue();
                        }
                    }
                } finally {
                    if (Interop.isInstance(rowIterator, Disposable.class)) {
                        ((Disposable) rowIterator).dispose();
                    }
                }

                group.set(CellTypes.DoubleType8.key(), Double.valueOf(cost));
                group.set(CellTypes.DoubleType16.key(), Double.valueOf(deduction));
                // Groups with IntegerType77 equal to 2 keep percent at 0, which makes DoubleType32
                // equal to the deduction.
                if (group.get(CellTypes.IntegerType77.key()).intValue() != 2) {
                    percent = MathHelper.roundDigits(computeGroupPercent(group) / 100.0D, 4);
                }

                group.set(CellTypes.DoubleType17.key(), Double.valueOf(percent));
                group.set(CellTypes.DoubleType31.key(), Double.valueOf(deduction - cost));
                group.set(CellTypes.DoubleType32.key(), Double.valueOf(deduction - percent));
            }
        } finally {
            if (Interop.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    private void updateRootTotals() {
        accumulateNodeTotals(model.getRootLayout());
    }

    @Override
    public final void reset() {
        // Without a resolved period nothing is recalculated, and all stored figures keep their
        // previous values.
        if (!DateValue.equal(currentPeriod, DateValue.ZERO)) {
            LayoutNode2 engine = model.get(KeyTags.tagKeyCategory21.key());
            if (engine != null) {
                engine.touch();
            }

            // Order matters here: groups sum the row COST and DEDUCTION written first, and the
            // tree pass reads row PERCENT and COST plus the row scale stored while deductions are
            // computed.
            updateRowAmounts();
            updateGroupTotals();
            updateRootTotals();
            // touch and clearSegments bracket all passes, including the allocations that build
            // segments on this engine when a row or node has no engine of its own.
            assignAllAllocations();
            if (engine != null) {
                engine.clearSegments();
            }

        }
    }

    private void accumulateNodeTotals(LayoutNode node) {
        // Totals are rebuilt from zero on every reset, so nothing carries over from the previous
        // period.
        node.set(FieldTypeCodes.TYPE_70_DOUBLE.key(), Double.valueOf(0.0D));
        node.set(FieldTypeCodes.TYPE_89_DOUBLE.key(), Double.valueOf(0.0D));
        node.set(FieldTypeCodes.TYPE_90_DOUBLE.key(), Double.valueOf(0.0D));
        // Own rows go first, then the node's own charge, offset and fee, then the children. Each
        // child is totalled before it is added here, so sums roll up from the leaves.
        accumulateNodeRows(node);
        accumulateNodeCharges(node);
        Dimension3 entry = node.getLayoutState().findByIndex(periodIndex);
        Iterator iterator = node.getChildren6().iterator();
        try {
            while (iterator.hasNext()) {
                LayoutNode child = (LayoutNode) iterator.next();
                accumulateNodeTotals(child);
                // Child TYPE_89 is added only when this node's entry has a schedule, child TYPE_90
                // whenever the entry exists, and child TYPE_70 always.
                if (entry != null && entry.getSchedule() != null) {
                    node.set(FieldTypeCodes.TYPE_89_DOUBLE.key(),
                            Double.valueOf(node.get(FieldTypeCodes.TYPE_89_DOUBLE.key()).doubleValue()
                            + child.get(FieldTypeCodes.TYPE_89_DOUBLE.key()).doubleValue()));
                }

                if (entry != null) {
                    node.set(FieldTypeCodes.TYPE_90_DOUBLE.key(),
                            Double.valueOf(node.get(FieldTypeCodes.TYPE_90_DOUBLE.key()).doubleValue()
                            + child.get(FieldTypeCodes.TYPE_90_DOUBLE.key()).doubleValue()));
                }

                node.set(FieldTypeCodes.TYPE_70_DOUBLE.key(),
                        Double.valueOf(node.get(FieldTypeCodes.TYPE_70_DOUBLE.key()).doubleValue()
                        + child.get(FieldTypeCodes.TYPE_70_DOUBLE.key()).doubleValue()));
            }
        } finally {
            if (Interop.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // With a zero entry amount and TYPE_34 false, TYPE_89 and TYPE_90 are cleared after the
        // children were added, so the child sums are dropped too.
        if (entry != null && Decimal.equalsValue(entry.getAmount(), Interop.toDecimal(Integer.valueOf(0), 9))
                && !node.get(FieldTypeCodes.TYPE_34_BOOL.key()).booleanValue()) {
            node.set(FieldTypeCodes.TYPE_89_DOUBLE.key(), Double.valueOf(0.0D));
            node.set(FieldTypeCodes.TYPE_90_DOUBLE.key(), Double.valueOf(0.0D));
        }

        // If the entry amount is non-zero but TYPE_89 is still about zero (below 1e-7), TYPE_89
        // takes the node's own schedule value instead. For example, 45.5 becomes 0.455.
        if (entry != null && Decimal.notEquals(entry.getAmount(), Interop.toDecimal(Integer.valueOf(0), 9))
                && node.get(FieldTypeCodes.TYPE_89_DOUBLE.key()).doubleValue() < 1.0E-7D) {
            node.set(FieldTypeCodes.TYPE_89_DOUBLE.key(),
                    Double.valueOf(MathHelper.roundDigits(computeNodeScheduleAmount(node) / 100.0D, 4)));
        }

        // These are derived last, from the final TYPE_90, TYPE_70 and TYPE_89: 71 is 90 minus 70,
        // and 72 is 90 minus 89.
        node.set(FieldTypeCodes.TYPE_71_DOUBLE.key(), Double.valueOf(node.get(FieldTypeCodes.TYPE_90_DOUBLE.key()).doubleValue()
                - node.get(FieldTypeCodes.TYPE_70_DOUBLE.key()).doubleValue()));
        node.set(FieldTypeCodes.TYPE_72_DOUBLE.key(), Double.valueOf(node.get(FieldTypeCodes.TYPE_90_DOUBLE.key()).doubleValue()
                - node.get(FieldTypeCodes.TYPE_89_DOUBLE.key()).doubleValue()));
    }

    /**
     * Determines if a row has a cost basis for the current period.
     *
     * @param row The row to check
     * @return true if the row has a schedule and its start date is not after the current period
     */
    private boolean hasCostBasis(Cell5 row) {
        return row.getRowTreeA() != null && DateValue.greaterOrEqual(currentPeriod, row.getDate(CellKey.START_DATE));
    }

    /**
     * Checks if a row has any count.
     *
     * @param row The row to check
     * @return true if the count is greater than 0
     */
    private boolean hasQuantity(Cell5 row) {
        return row.get(CellKey.COUNT.key()).intValue() > 0;
    }

    /**
     * Determines if a row is eligible for processing based on:
     * 1. The placement must have line info
     * 2. The current period must be after the last line info date
     * 3. The row amount must be negative
     *
     * @param row       The cell to check
     * @param placement The placement containing line info
     * @return true if the row is eligible for processing
     */
    private boolean isEligibleRow(Cell5 row, Placement placement) {
        LineInfo lineInfo = placement.getLineInfo();
        // The period must be strictly after the last line info start, so on that very date the row
        // is not eligible.
        if (lineInfo != null && !DateValue.lessOrEqual(currentPeriod, lineInfo.getLast().getStartTime())) {
            return EnumValue.lessThan(row.get(CellKey.AMOUNT.key()).getValue(), EnumValue.ZERO);
        }
        return false;
    }

    /**
     * Determines if a placement should be considered active based on:
     * 1. The clip value is positive
     * 2. Style data is not null
     * 3. Style data has non-zero values
     *
     * @param placement The placement to check
     * @return true if the placement is active
     */
    private boolean isActiveRow(Placement placement) {
        return EnumValue.greaterThan(placement.getClip().getValue(), EnumValue.ZERO)
                && placement.getStyleData() != null
                && !placement.getStyleData().allZero();
    }

    /**
     * Determines if a schedule has started by the current period.
     *
     * @param timeline The schedule to check
     * @return true if the schedule exists and its last start time is not after the current period
     */
    private boolean hasValidSchedule(WeightedSpanSeries timeline) {
        return timeline != null && DateValue.greaterOrEqual(currentPeriod, timeline.getLast().getStartTime());
    }

    /**
     * Checks if the node's date has been reached and its base value exceeds the minimum threshold.
     *
     * @param node The node to validate
     * @return true if the date has been reached and the value exceeds the threshold
     */
    private boolean hasTargetPeriod(LayoutNode node) {
        // Values under 1e-7 are treated as zero, here and in the other threshold checks in this
        // class.
        return DateValue.greaterOrEqual(currentPeriod, node.getDate(FieldTypeCodes.TYPE_56_DATE))
               && node.get(FieldTypeCodes.TYPE_50_DOUBLE.key()).doubleValue() >= 1.0E-7D;
    }

    private boolean isValidEntry(Dimension3 entry) {
        // Needs the finish date reached and a ratio above 1e-7; a null entry is never valid.
        return entry == null
               ? false
               : DateValue.greaterOrEqual(currentPeriod, entry.getFinish())
                    && entry.getRatio() > 1.0E-7D;
    }

    /**
     * Returns a zero dimension when either date is ZERO, the dates are equal or there is no
     * engine. Otherwise it measures the span between the dates on the engine and converts it at
     * digits precision.
     */
    private Dimension2 convertPeriodRange(DateValue first, DateValue second, LayoutNode2 engine, int digits) {
        if (!DateValue.equal(first, DateValue.ZERO)
                && !DateValue.equal(second, DateValue.ZERO)
                && !DateValue.equal(first, second) && engine != null) {
            DateValue from = new DateValue();
            DateValue to = new DateValue();
            int sign = 1;
            // buildSegment always receives the earlier date first, and sign is -1 when first lies
            // before second.
            if (DateValue.lessThan(first, second)) {
                first.copyTo(from);
                second.copyTo(to);
                sign = -1;
            } else {
                second.copyTo(from);
                first.copyTo(to);
            }

            EnumValue span = engine.buildSegment(from.copy(), to.copy()).getSpan().copy();
            if (sign < 0) {
                EnumValue.negate(span).addTo(span);
            }

            return model.toDimension(span.copy(), digits);
        } else {
            return model.createDimension(0.0D, digits);
        }
    }

    private EnumValue computeSurcharge(Cell5 row) {
        // Mirrors computeRowSum over row tree C, and adds nothing when that tree is missing or
        // empty.
        if (row.getRowTreeC() != null && row.getRowTreeC().getCount() != 0) {
            EnumValue value = EnumValue.ZERO.copy();
            SpanRange range = row.getEngine().buildSegment(row.getDate(CellKey.START_DATE).copy(), currentPeriod.copy());
            EnumValue offset = EnumValue.ZERO.copy();

            for (int i = 0; i < row.getRowTreeC().getCount(); ++i) {
                PathSegment segment = (PathSegment) row.getRowTreeC().getItems().getItem(i);
                // The first segment whose duration differs from the elapsed span contributes only
                // its weighted partial span and ends the loop.
                if (!EnumValue.valueEquals(segment.getDuration(), range.getSpan())) {
                    DateValue start = row.getEngine().transformShift(row
                            .getDate(CellKey.START_DATE).copy(), offset.copy()).copy();
                    SpanRange temp = row.getEngine().buildSegment(start.copy(),
                            currentPeriod.copy());
                    EnumValue contribution = new EnumValue(Interop.toInt64(Double.valueOf(temp.getSpan().longValue() * segment.getWeight()), 14));
                    value.plus(contribution).addTo(value);
                    break;
                }

                segment.getEndPoint().addTo(value);
                segment.getDuration().addTo(offset);

            }

            return value;
        } else {
            return EnumValue.ZERO;
        }
    }

    /**
     * Calculates the eligible amount for a row based on group type.
     * Logic:
     * 1. Early return if the row has no cost basis
     * 2. Different calculation methods based on group type:
     *    - Type 1: Uses the row accrual calculation
     *    - Type 0 with positive amount: Uses the fixed amount
     *    - Type 2: Uses the fallback amount
     *
     * @param row       The row containing calculation data
     * @param cellGroup The group containing calculation rules
     * @return The calculated amount, or 0.0 if no valid calculation
     */
    private double computeEligibleAmount(Cell5 row, Cell4 cellGroup) {
        // Type 0 rows with a non-positive amount, and any type other than 0, 1 or 2, give 0.
        if (!hasCostBasis(row)) {
            return 0.0D;
        } else {
            int type = cellGroup.get(CellTypes.IntegerType1.key()).intValue();
            if (type == 1) {
                return computeRowAccrual(row, cellGroup);
            } else if (isStatusClear(row, type)) {
                return Interop.toDouble(row.getCell(CellKey.FIXED_AMOUNT), 15);
            } else {
                return type == 2 ? computeFallbackAmount(row) : 0.0D;
            }
        }
    }

    /**
     * Computes the fallback amount for a row when type 2 handling is needed.
     * Returns the fixed amount if:
     * 1. The row's end date is before or equal to the current period
     * 2. The amount equals the quantity
     * Returns 0.0 otherwise.
     *
     * @param row The cell to compute the fallback amount for
     * @return The computed fallback amount.
     */
    private double computeFallbackAmount(Cell5 row) {
        if (DateValue.lessOrEqual(row.getDate(CellKey.END_DATE), currentPeriod)
                && EnumValue.equalsValue(row.get(CellKey.AMOUNT.key()).getValue(), row.get(CellKey.QUANTITY.key()).getValue())) {
            double fixedFee = Interop.toDouble(row.getCell(CellKey.FIXED_AMOUNT), 15);
            return fixedFee;
        } else {
            return 0.0D;
        }
    }

    /**
     * Calculates the sum of amounts for a row based on its schedule.
     *
     * @param row The cell data to calculate
     * @return The calculated total amount, or zero if the row has no schedule items
     */
    private EnumValue computeRowSum(Cell5 row) {
        // Returns EnumValue.ZERO itself, so a caller must copy the result before changing it.
        if (row.getRowTreeA() == null
                || row.getRowTreeA().getCount() == 0) {
            return EnumValue.ZERO;
        }

        // Build initial segment from start date to current period
        SpanRange timeSpan = row.getEngine()
                .buildSegment(
                        row.getDate(CellKey.START_DATE).copy(),
                        currentPeriod.copy()
                );

        EnumValue result = EnumValue.ZERO.copy();
        EnumValue accumulatedSpan = EnumValue.ZERO.copy();

        for (int i = 0; i < row.getRowTreeA().getCount(); i++) {
            PathSegment item = (PathSegment) row.getRowTreeA()
                    .getItems()
                    .getItem(i);

            // Item duration differs from the span up to the current period: add the weighted partial span
            if (!EnumValue.valueEquals(item.getDuration(), timeSpan.getSpan())) {
                // The partial span starts after all earlier items, shifted by their summed
                // duration. For example, earlier durations 3 and 4 move the start 7 forward before
                // it is measured to the current period, and a span of 10 at weight 0.5 adds 5.
                DateValue start = row.getEngine()
                        .transformShift(
                                row.getDate(CellKey.START_DATE).copy(),
                                accumulatedSpan.copy()
                        )
                        .copy();

                SpanRange adjustedSpan = row.getEngine()
                        .buildSegment(
                                start.copy(),
                                currentPeriod.copy()
                        );

                // The weighted span is converted to a 64-bit whole value before it is added.
                EnumValue finalAmount = new EnumValue(Interop.toInt64(Double.valueOf(adjustedSpan.getSpan().longValue() * item.getWeight()), 14));
                result.plus(finalAmount).addTo(result);
                break;
            }

            // Carry the item's end point and duration forward
            item.getEndPoint().addTo(result);
            item.getDuration().addTo(accumulatedSpan);
        }

        return result;
    }

    private double computeSecondaryAdjustment(Cell5 row) {
        if (row.getFormulaCount() == 0) {
            return 0.0D;
        } else {
            // Both adjustments use the row's shape for periodIndex, so a row without one
            // contributes no deduction.
            PathShape shape = row.getFormulas().findByIndex(periodIndex);
            return shape != null && isEligibleRow(row, shape) ? computeRowInterest(row, shape) : 0.0D;
        }
    }

    /**
     * <p>Computes the adjustment amount of a row from the style data of its shape for the
     * current period and stores the resulting scale on the row.</p>
     *
     * @param row The cell to process.
     *
     * @return Adjustment amount.
     */
    private double computeAdjustmentAmount(Cell5 row) {
        if (row.getFormulaCount() == 0) {
            return 0.0D;
        } else {
            PathShape pathItem = row.getFormulas().findByIndex(periodIndex);
            if (pathItem == null) {
                return 0.0D;
            } else {
                if (!isActiveRow(pathItem)) {
                    return 0.0D;
                } else if (pathItem.getStyleData().getLast().getValue() <= 0.0D) {
                    return 0.0D;
                } else {
                    // Example: a last style value of 7.5 with a shape scale of 0.02 gives 0.075 -
                    // 0.02 = 0.055.
                    double scale = MathHelper.roundDigits(pathItem.getStyleData().getLast().getValue() / 100.0D, 4) - pathItem.getScale();
                    // The scale is stored even when it is not positive, and addScheduledAmount
                    // later multiplies by it. Rows that return earlier keep the scale from any
                    // previous call.
                    row.setScale(scale);
                    if (row.getScale() <= 0.0D) {
                        return 0.0D;
                    } else {
                        return row.getScale() * computeRatioShare(row);
                    }
                }
            }
        }
    }

    /**
     * Computes the ratio share for a row.
     *
     * @param row The row to compute the ratio share for
     * @return (row sum + surcharge) / quantity, or 0.0 if the quantity is not positive
     */
    private double computeRatioShare(Cell5 row) {
        double quantity = row.get(CellKey.QUANTITY.key()).getValue().toDouble();

        // A non-positive quantity gives 0 rather than dividing.
        if (quantity <= 0.0D) {
            return 0.0D;
        }

        double sum = computeRowSum(row).toDouble();
        double surcharge = computeSurcharge(row).toDouble();

        // Example: a sum of 300, a surcharge of 50 and a quantity of 70 give 5.0.
        return (sum + surcharge) / quantity;
    }

    /**
     * Calculates the base amount for a row based on schedule rules.
     * Logic:
     * 1. Returns 0.0 if:
     *    - Parent group type is 2
     *    - The row has no formulas
     *    - No style data exists for the current period
     * 2. Otherwise calculates the amount from the style data schedule
     *
     * @param row The cell to calculate
     * @return The calculated base amount or 0.0 if criteria not met
     */
    private double computeRowBase(Cell5 row) {
        // Type 2 here follows IntegerType77, the same code that keeps group percent at 0 in
        // updateGroupTotals.
        if (row.getParent().get(CellTypes.IntegerType77.key()).intValue() == 2) {
            return 0.0D;
        } else if (row.getFormulaCount() == 0) {
            return 0.0D;
        } else {
            WeightedSpanSeries lineStyles = null;
            PathShape pathItem = row.getFormulas().findByIndex(periodIndex);
            if (pathItem != null) {
                lineStyles = pathItem.getStyleData();
            }

            return lineStyles == null ? 0.0D : computeScheduleAmount(lineStyles, row.getEngine());
        }
    }

    /**
     * Interpolates the schedule value at the current period between the last two reached items.
     */
    private double computeScheduleAmount(WeightedSpanSeries schedule, LayoutNode2 engine) {
        if (hasValidSchedule(schedule) && engine != null) {
            DateValue previousStart = schedule.getLast().getStartTime().copy();
            DateValue start = DateValue.ZERO.copy();
            double value = 0.0D;
            double previousValue = 0.0D;
            Iterator iterator = schedule.getItems().iterator();
            try {
                while (iterator.hasNext()) {
                    WeightedSpan span = (WeightedSpan) iterator.next();
                    span.getStartTime().copyTo(start);
                    // The loop stops at the first item that starts at or after the current period.
                    // value then holds the last passed item's value, and previousValue the one
                    // before it.
                    if (DateValue.lessOrEqual(currentPeriod, start)) {
                        break;
                    }

                    previousValue = value;
                    value = span.getValue();
                    start.copyTo(previousStart);
                }
            } finally {
                if (Interop.isInstance(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }

            if (!DateValue.equal(previousStart, start)
                    && !DateValue.equal(currentPeriod, start)) {
                long elapsed = engine.buildSegment(previousStart.copy(), currentPeriod.copy()).getSpan().longValue();
                long length = engine.buildSegment(previousStart.copy(), start.copy()).getSpan().longValue();
                // A zero-length span returns value instead of dividing by zero.
                if (length == 0L) {
                    return value;
                }
                // Example: previousValue 20 and value 60, with 5 elapsed of a length of 10, give
                // 20 + 40 * 5 / 10 = 40. The product is taken in double, so the long spans do not
                // truncate.
                return previousValue + (value - previousValue) * elapsed / length;
            }
            return value;
        }
        return 0.0D;
    }

    private double computeGroupPercent(Cell4 group) {
        if (group.getPlacements().size() == 0) {
            return 0.0D;
        } else {
            WeightedSpanSeries schedule = null;
            Placement placement = group.getPlacements().findByIndex(periodIndex);
            if (placement != null) {
                schedule = placement.getStyleData();
            }

            // The group's ReferenceType21 serves as the engine; without it, computeScheduleAmount
            // returns 0.
            return schedule == null ? 0.0D : computeScheduleAmount(schedule, group.get(CellTypes.ReferenceType21.key()));
        }
    }

    private double computeNodeFee(LayoutNode node) {
        if (!hasTargetPeriod(node)) {
            return 0.0D;
        } else if (node.get(FieldTypeCodes.TYPE_51_INT.key()).intValue() == 0 && node.get(FieldTypeCodes.TYPE_53_INT.key()).intValue() > 0) {
            return node.get(FieldTypeCodes.TYPE_50_DOUBLE.key()).doubleValue();
        } else if (node.get(FieldTypeCodes.TYPE_51_INT.key()).intValue() == 2) {
            return DateValue.lessOrEqual(node.getDate(FieldTypeCodes.TYPE_57_DATE), currentPeriod)
                           && node.get(FieldTypeCodes.TYPE_53_INT.key()).intValue() == 100
                   ? node.get(FieldTypeCodes.TYPE_50_DOUBLE.key()).doubleValue()
                   : 0.0D;
        } else {
            return computeNodeRate(node);
        }
    }

    private double computeNodeRate(LayoutNode node) {
        double rate;
        // Once the period is past TYPE_56 shifted by TYPE_61, the rate is TYPE_52 percent of the
        // base; for example, 40 and 250 give 100. Before that point it follows the node ratio.
        if (DateValue.greaterThan(currentPeriod, node.getLayoutHelper().transformBy(node.getDate(FieldTypeCodes.TYPE_56_DATE).copy(),
                node.get(FieldTypeCodes.TYPE_61_OBJ.key()).copy()))) {
            rate = node.get(FieldTypeCodes.TYPE_52_INT.key()).intValue() * node.get(FieldTypeCodes.TYPE_50_DOUBLE.key()).doubleValue() / 100.0D;
        } else {
            rate = computeNodeRatio(node) * node.get(FieldTypeCodes.TYPE_50_DOUBLE.key()).doubleValue();
        }

        return MathHelper.roundDigits(rate, 4);
    }

    private double computeNodeOffset(LayoutNode node) {
        Dimension3 entry = node.getLayoutState().findByIndex(periodIndex);
        double offset = 0.0D;
        // Requires the period to be strictly after TYPE_56 and a ratio of at least 1e-7; otherwise
        // the offset is 0.
        if (entry != null && !DateValue.lessOrEqual(currentPeriod, node.getDate(FieldTypeCodes.TYPE_56_DATE))
                && !(entry.getRatio() < 1.0E-7D)) {
            if (node.get(FieldTypeCodes.TYPE_51_INT.key()).intValue() == 0) {
                return entry.getRatio();
            }
            if (node.get(FieldTypeCodes.TYPE_51_INT.key()).intValue() == 2) {
                return DateValue.lessOrEqual(node.getDate(FieldTypeCodes.TYPE_57_DATE), currentPeriod) ? entry.getRatio() : offset;
            }
            double share;
            if (DateValue.greaterThan(currentPeriod,
                    node.getLayoutHelper().transformBy(
                            node.getDate(FieldTypeCodes.TYPE_56_DATE).copy(),
                            node.get(FieldTypeCodes.TYPE_61_OBJ.key()).copy()))) {
                share = node.get(FieldTypeCodes.TYPE_52_INT.key()).intValue() * entry.getRatio() / 100.0D;
            } else {
                share = computeNodeRatio(node) * entry.getRatio();
            }

            return MathHelper.roundDigits(share, 4);
        }
        return offset;
    }

    private double computeNodeCharge(LayoutNode node) {
        Dimension3 entry = node.getLayoutState().findByIndex(periodIndex);
        if (entry == null) {
            return 0.0D;
        } else if (!isValidEntry(entry)) {
            return 0.0D;
        } else if (node.get(FieldTypeCodes.TYPE_51_INT.key()).intValue() == 0) {
            return entry.getRatio();
        } else if (node.get(FieldTypeCodes.TYPE_51_INT.key()).intValue() == 2) {
            return DateValue.lessOrEqual(entry.getStart(), currentPeriod) ? entry.getRatio() : 0.0D;
        } else {
            return computeCappedShare(node, entry);
        }
    }

    /**
     * Spreads the entry ratio evenly over the steps between finish and start and returns the
     * share for the steps already passed, capped at the full ratio.
     */
    private double computeCappedShare(LayoutNode node, Dimension3 entry) {
        DateValue date = entry.getFinish().copy();
        LayoutNode2 helper = node.getLayoutHelper();
        int totalSteps = 0;

        // Each loop ends only once findNextHit moves date to or past its bound. With no steps
        // between finish and start, the share is 0.
        while (DateValue.lessThan(date, entry.getStart())) {
            helper.findNextHit(date.copy()).copyTo(date);
            ++totalSteps;
        }

        double stepShare = totalSteps == 0 ? 0.0D : entry.getRatio() / totalSteps;
        entry.getFinish().copyTo(date);
        int passedSteps = 0;

        while (DateValue.lessThan(date, currentPeriod)) {
            helper.findNextHit(date.copy()).copyTo(date);
            ++passedSteps;
        }

        // Example: a ratio of 12 over 4 steps gives 3 per step, and 5 passed steps give 15, which
        // is capped to 12.
        double share = stepShare * passedSteps;
        if (share > entry.getRatio()) {
            share = entry.getRatio();
        }

        return MathHelper.roundDigits(share, 4);
    }

    private double computeNodeScheduleAmount(LayoutNode node) {
        if (node.getLayoutState().size() == 0) {
            return 0.0D;
        } else {
            WeightedSpanSeries schedule = null;
            Dimension3 entry = node.getLayoutState().findByIndex(periodIndex);
            if (entry != null) {
                schedule = entry.getSchedule();
            }

            return schedule == null ? 0.0D : computeScheduleAmount(schedule, node.getLayoutHelper());
        }
    }

    private double computeNodeRatio(LayoutNode node) {
        double ratio = 0.0D;
        EnumValue sum = EnumValue.ZERO.copy();
        Iterator iterator = node.getItems().iterator();
        try {
            while (iterator.hasNext()) {
                EnumValue.add(sum, computeRowSum((Cell5) iterator.next())).addTo(sum);
            }
        } finally {
            if (Interop.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // Both the summed row amount and TYPE_17 must be positive, or the ratio is 0. For example,
        // 30 over 120 gives 0.25.
        if (EnumValue.greaterThan(sum, EnumValue.ZERO)
                && EnumValue.greaterThan(node.get(FieldTypeCodes.TYPE_17_OBJ.key()).getValue(), EnumValue.ZERO)) {
            ratio = sum.toDouble()
                   / node.get(FieldTypeCodes.TYPE_17_OBJ.key()).getValue().toDouble();
        }

        return MathHelper.roundDigits(ratio, 4);
    }

    /**
     * Initializes the calculator with context data.
     *
     * @param ctx The context data containing period and calculation parameters
     */
    public final void initialize(Context ctx) {
        model = ctx;
        precision = ctx.get(KeyTags.tagKeyInteger32.key()).intValue();
        ctx.createDimension(0.0D, precision).copyTo(zero);
        DateValue.ZERO.copyTo(currentPeriod);
        periodIndex = model.get(KeyTags.tagKeyInteger51.key()).intValue();
        // -1 is read as index 0 for the lookups in this class. assignAllAllocations reads the
        // model value again and does not apply this mapping.
        if (periodIndex == -1) {
            periodIndex = 0;
        }

        model.getDate(KeyTags.tagKeyDate53).copyTo(currentPeriod);
        // Without an explicit period, a default built from Date24 is used, but only when the model
        // has an engine. Otherwise the period stays ZERO.
        if (DateValue.equal(currentPeriod, DateValue.ZERO)
                && model.get(KeyTags.tagKeyCategory21.key()) != null) {
            DateValue.createDefault()
                    .getStart().withValue(model.getDate(KeyTags.tagKeyDate24).toValue().copy())
                    .copyTo(currentPeriod);
        }

    }

    private void assignRowAllocations(Cell5 row, int index) {
        LayoutNode2 engine = row.getEngine();
        // Rows without their own engine measure allocations on the model's engine.
        if (engine == null) {
            engine = model.get(KeyTags.tagKeyCategory21.key());
        }

        boolean hasStartPoint = false;
        boolean hasEndPoint = false;
        Dimension2 startPoint = zero.copy();
        Dimension2 endPoint = zero.copy();

        // Only the first shape with the matching index is used; the break stops after it whether
        // or not either point was set.
        for (int i = 0; i < row.getFormulaCount(); ++i) {
            PathShape shape = row.getFormulas().getAt(i);
            if (shape.getIndex() != index) {
                continue;
            }

            if (shape.getEndPoints().isSet()) {
                convertPeriodRange(row.getDate(CellKey.START_DATE).copy(),
                                   ((DateValue) shape.getEndPoints().getValueObject()).copy(), engine, precision).copyTo(startPoint);
                hasStartPoint = true;
            }

            if (shape.getStartPoints().isSet()) {
                convertPeriodRange(row.getDate(CellKey.END_DATE).copy(),
                                   ((DateValue) shape.getStartPoints().getValueObject()).copy(), engine, precision).copyTo(endPoint);
                hasEndPoint = true;
            }
            break;

        }

        // Rows without a matching shape or set points get copies of zero, never the shared
        // template.
        row.set(CellKey.START_POINT.key(), (hasStartPoint ? startPoint : zero).copy());
        row.set(CellKey.END_POINT.key(), (hasEndPoint ? endPoint : zero).copy());
    }

    private void assignNodeAllocations(LayoutNode node, int index) {
        if (node.getLayoutState().size() > 0) {
            boolean found = false;
            Dimension2 finishPoint = zero.copy();
            Dimension2 startPoint = zero.copy();
            LayoutNode2 engine = node.get(FieldTypeCodes.TYPE_74_OBJ.key());
            if (engine == null) {
                engine = model.get(KeyTags.tagKeyCategory21.key());
            }

            // The found flag stops at the first entry with the matching index, as the break does
            // for rows.
            for (int i = 0; i < node.getLayoutState().size() && !found; ++i) {
                Dimension3 entry = node.getLayoutState().getAt(i);
                if (entry.getIndex() == index) {
                    convertPeriodRange(node.getDate(FieldTypeCodes.TYPE_12_DATE).copy(),
                                       entry.getFinish().copy(), engine, precision).copyTo(finishPoint);
                    convertPeriodRange(node.getDate(FieldTypeCodes.TYPE_13_DATE).copy(),
                                       entry.getStart().copy(), engine, precision).copyTo(startPoint);
                    found = true;
                }
            }

            node.set(FieldTypeCodes.TYPE_42_OBJ.key(), (found ? finishPoint : zero).copy());
            node.set(FieldTypeCodes.TYPE_43_OBJ.key(), (found ? startPoint : zero).copy());
        } else {
            node.set(FieldTypeCodes.TYPE_42_OBJ.key(), zero.copy());
            node.set(FieldTypeCodes.TYPE_43_OBJ.key(), zero.copy());
        }

        // Children are processed even when this node has no layout state.
        Iterator iterator = node.getChildren6().iterator();
        try {
            while (iterator.hasNext()) {
                assignNodeAllocations((LayoutNode) iterator.next(), index);
            }
        } finally {
            if (Interop.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

    }

    private void assignAllAllocations() {
        for (int i = 0; i < model.getCells().size(); ++i) {
            assignRowAllocations(model.getCells().getAt(i), model.get(KeyTags.tagKeyInteger51.key()).intValue());
        }

        assignNodeAllocations(model.getRootLayout(), model.get(KeyTags.tagKeyInteger51.key()).intValue());
    }

    private void accumulateNodeRows(LayoutNode node) {
        Dimension3 entry = node.getLayoutState().findByIndex(periodIndex);
        Iterator iterator = node.getItems().iterator();
        try {
            while (iterator.hasNext()) {
                Cell5 row = (Cell5) iterator.next();
                if (row.getParent() == null) {
                    continue;
                }

                // Row PERCENT goes into TYPE_89 only when the entry amount is positive, and COST
                // goes into TYPE_70 only for rows with a positive COUNT.
                if (entry != null && Decimal.greaterThan(entry.getAmount(), Decimal.Zero)) {
                    node.set(FieldTypeCodes.TYPE_89_DOUBLE.key(),
                             Double.valueOf(node.get(FieldTypeCodes.TYPE_89_DOUBLE.key()).doubleValue()
                             + row.get(CellKey.PERCENT.key()).doubleValue()));
                }

                if (row.get(CellKey.COUNT.key()).intValue() > 0) {
                    node.set(FieldTypeCodes.TYPE_70_DOUBLE.key(),
                             Double.valueOf(node.get(FieldTypeCodes.TYPE_70_DOUBLE.key()).doubleValue()
                             + row.get(CellKey.COST.key()).doubleValue()));
                }

                dispatchRowAmount(node, entry, row);
            }
        } finally {
            if (Interop.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Adds the row's percent value to the node total if the node has an entry and its rate is 100.
     *
     * @param node  The node receiving the amount
     * @param entry The node's entry for the current period
     * @param row   The row containing the amount
     */
    private void addFullPaidAmount(LayoutNode node, Dimension3 entry, Cell5 row) {
        if (entry != null && node.get(FieldTypeCodes.TYPE_52_INT.key()).intValue() == 100) {
            node.set(FieldTypeCodes.TYPE_90_DOUBLE.key(),
                    Double.valueOf(node.get(FieldTypeCodes.TYPE_90_DOUBLE.key()).doubleValue()
                    + row.get(CellKey.PERCENT.key()).doubleValue()));
        }
    }

    /**
     * Adds the row's percent value to the node total if the entry's finish date has been reached
     * and the node rate is positive.
     *
     * @param node  The node receiving the amount
     * @param entry The node's entry for the current period
     * @param row   The row containing the amount
     */
    private void addConditionalAmount(LayoutNode node, Dimension3 entry, Cell5 row) {
        if (entry != null
                && DateValue.lessOrEqual(entry.getFinish(), currentPeriod)
                && node.get(FieldTypeCodes.TYPE_52_INT.key()).intValue() > 0) {
            node.set(FieldTypeCodes.TYPE_90_DOUBLE.key(),
                    Double.valueOf(node.get(FieldTypeCodes.TYPE_90_DOUBLE.key()).doubleValue()
                    + row.get(CellKey.PERCENT.key()).doubleValue()));
        }
    }

    /**
     * Routes amount processing to the correct handler based on the row's group type.
     *
     * @param node  The node receiving the amount
     * @param entry The node's entry for the current period
     * @param row   The row containing financial data
     */
    private void dispatchRowAmount(LayoutNode node, Dimension3 entry, Cell5 row) {
        // Routing follows the parent's IntegerType1, the same code computeEligibleAmount uses: 0
        // is conditional, 2 is full paid, and anything else is scheduled.
        int type = row.getParent().get(CellTypes.IntegerType1.key()).intValue();
        if (type == 0) {
            addConditionalAmount(node, entry, row);
        } else if (type == 2) {
            addFullPaidAmount(node, entry, row);
        } else {
            addScheduledAmount(node, entry, row);
        }
    }

    /**
     * Adds the row's ratio-based share and, if the node rate is positive, the row's charge to the
     * node total, provided the entry has a schedule with non-zero values and the row has a shape
     * for the current period.
     *
     * @param node  The node receiving the amount
     * @param entry The node's entry for the current period
     * @param row   The row holding formula and scale
     */
    private void addScheduledAmount(LayoutNode node, Dimension3 entry, Cell5 row) {
        if (entry != null && entry.getSchedule() != null && !entry.getSchedule().allZero()) {
            PathShape shape = row.getFormulas().findByIndex(periodIndex);
            if (shape != null) {
                node.set(FieldTypeCodes.TYPE_90_DOUBLE.key(), Double.valueOf(node.get(FieldTypeCodes.TYPE_90_DOUBLE.key()).doubleValue()
                        + MathHelper.roundDigits(row.getScale() * computeRatioShare(row), 4)));

                // Clean up NaN value
                if (DoubleUtils.isNaN(node.get(FieldTypeCodes.TYPE_90_DOUBLE.key()).doubleValue())) {
                    node.set(FieldTypeCodes.TYPE_90_DOUBLE.key(), Double.valueOf(0.0D));
                }

                if (node.get(FieldTypeCodes.TYPE_52_INT.key()).intValue() > 0) {
                    double chargeRate;
                    // Without a scale, fall back to the group rate weighted by the row share
                    if (shape.getScale() < 1.0E-7D) {
                        chargeRate = Interop.toDouble(row.getParent().getCell(CellTypes.DecimalType27), 15) * row.get(CellKey.SHARE.key()).doubleValue();
                    } else {
                        chargeRate = shape.getScale();
                    }

                    double chargeValue;
                    chargeRate = MathHelper.roundDigits(chargeRate, 4);
                    // With TYPE_26 set, the charge is scaled by TYPE_52 as a percent; for example,
                    // a rate of 0.05 at 80 gives 0.04.
                    if (node.get(FieldTypeCodes.TYPE_26_OBJ.key()).asBoolean()) {
                        chargeValue = MathHelper.roundDigits(chargeRate * node.get(FieldTypeCodes.TYPE_52_INT.key()).intValue() / 100.0D, 4);
                    } else {
                        chargeValue = MathHelper.roundDigits(chargeRate, 4);
                    }

                    node.set(FieldTypeCodes.TYPE_90_DOUBLE.key(),
                            Double.valueOf(node.get(FieldTypeCodes.TYPE_90_DOUBLE.key()).doubleValue() + chargeValue));
                }
            }
        }
    }

    /**
     * Runs after the node's rows and before its children, adding the node's own charge to TYPE_89,
     * offset to TYPE_90 and fee to TYPE_70.
     */
    private void accumulateNodeCharges(LayoutNode node) {
        node.set(FieldTypeCodes.TYPE_89_DOUBLE.key(), Double.valueOf(node.get(FieldTypeCodes.TYPE_89_DOUBLE.key()).doubleValue() + computeNodeCharge(node)));
        node.set(FieldTypeCodes.TYPE_90_DOUBLE.key(), Double.valueOf(node.get(FieldTypeCodes.TYPE_90_DOUBLE.key()).doubleValue() + computeNodeOffset(node)));
        node.set(FieldTypeCodes.TYPE_70_DOUBLE.key(), Double.valueOf(node.get(FieldTypeCodes.TYPE_70_DOUBLE.key()).doubleValue() + computeNodeFee(node)));
    }

    @Override
    public void accept(Object value) {
        // Only loads the context; the figures are calculated when reset runs. A value that is not
        // a Context throws ClassCastException.
        initialize((Context) value);
    }

}
