/*
 * Lays out a page cell at a chosen zoom and writes the derived sizes into the cell. applyZoom
 * decides whether to use the caller's zoom or a ratio taken from the context node. layoutPage
 * calls updateViewport to fill CELL_BASE, then fills the scaled, size-index and final slots and,
 * under a flag, the date slots. At owner level 1, layout also runs the cache pipeline and
 * iteration, and the uncapped zoom path then releases resources through the tracker. All three
 * helper objects and the context node are shared by every call on one instance.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DoubleUtils;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

abstract class PageLayoutBase {
    private final CellCache pageCache = new CellCache();
    private final IterativeCalculator objectCache = new IterativeCalculator();
    private final LayoutNode context;
    private final ArithmeticProcessor resourceTracker = new ArithmeticProcessor();

    protected PageLayoutBase(LayoutNode node) {
        context = node;
    }

    /**
     * When TYPE_17 equals DEFAULT_KIND, the given zoom is used. When it is greater, the zoom is
     * capped at TYPE_17 / TYPE_14: for 300 / 2 = 150 and zoom 200, layout runs at 150 and skips
     * the resource release; zoom 100 keeps 100. When TYPE_17 is less than DEFAULT_KIND, nothing is
     * laid out.
     */
    final void applyZoom(Cell5 cell, double zoom) {
        Dimension2 value = context.getValueAt(FieldTypeCodes.TYPE_17_OBJ.getCode()).copy();
        if (EnumValue.isEqual(value.getValue(), EnumValue.DEFAULT_KIND)) {
            applyScaledLayout(cell, zoom);
        } else if (EnumValue.isGreater(value.getValue(), EnumValue.DEFAULT_KIND)) {
            double ratio = value.getDoubleValue() / context.getValueAt(FieldTypeCodes.TYPE_14_OBJ.getCode()).getValue().toDouble();
            if (ratio < zoom) {
                layoutPage(cell, ratio);
            } else {
                applyScaledLayout(cell, zoom);
            }
        }
    }

    private void applyScaledLayout(Cell5 cell, double zoom) {
        layoutPage(cell, zoom);
        // Release happens only on this path, never after the ratio-capped layout in applyZoom.
        if (context.getOwner().getLevel() == 1) {
            releaseResources(cell);
        }
    }

    protected void layoutPage(Cell5 cell, double value) {
        // NaN becomes 0 for every later step, but negative values are clamped only in CELL_INPUT
        // and still scale the base and scaled sizes.
        if (DoubleUtils.isNaN(value)) value = 0.0;
        cell.put(CellType.CELL_INPUT.getCode(), value >= 0.0 ? value : 0.0);
        // Must run before the size index is computed, because that step reads CELL_BASE.
        updateViewport(cell, value);
        cell.put(CellType.CELL_SCALED.getCode(), cell.getOwner().add(EnumValue.fromDouble(context.getValueAt(FieldTypeCodes.TYPE_58_OBJ.getCode()).getValue().toDouble() * value).unwrap()).copy());
        cell.put(CellType.CELL_SIZE_INDEX.getCode(), TypeHelper.toInt(MathHelper.roundToEven(CommonUtils.percentDiff(cell.get(CellType.CELL_SCALED.getCode()).copy(), cell.get(CellType.CELL_BASE.getCode()).copy())), 14));

        // Base minus scaled; a negative result (scaled exceeds base) is also reported to the
        // owner's tracker before being stored.
        Dimension2 diff = cell.get(CellType.CELL_BASE.getCode()).subtract(cell.get(CellType.CELL_SCALED.getCode()).copy()).copy();
        if (EnumValue.isLess(diff.getValue(), EnumValue.DEFAULT_KIND)) {
            cell.getOwner().getTracker().track(diff);
        }
        cell.put(CellType.CELL_FINAL.getCode(), diff.copy());

        // TYPE_56 is written to both CELL_MIN and CELL_MAX.
        if (DateValue.hasFlag(context.getSlot(FieldTypeCodes.TYPE_56_DATE), DateValue.FLAG_ENABLED) && EnumValue.isNotEqual(context.getValueAt(FieldTypeCodes.TYPE_17_OBJ.getCode()).getValue(), EnumValue.DEFAULT_KIND)) {
            cell.put(CellType.CELL_MIN.getCode(), context.getSlot(FieldTypeCodes.TYPE_56_DATE).unwrap());
            cell.put(CellType.CELL_MAX.getCode(), context.getSlot(FieldTypeCodes.TYPE_56_DATE).unwrap());
            cell.put(CellType.CELL_START.getCode(), context.getSlot(FieldTypeCodes.TYPE_18_DATE).unwrap());
            cell.put(CellType.CELL_END.getCode(), context.getSlot(FieldTypeCodes.TYPE_19_DATE).unwrap());
        }

        // Called only after every slot for this pass has been put.
        cell.updateResult();

        if (cell.getOwner().getLevel() == 1) {
            cachePage(cell);
        }
    }

    private void releaseResources(Cell5 cell) {
        // A full recalculation needs a parent whose IntegerType77 slot is 1; totals are
        // accumulated and pending work cleared in every case.
        if (cell.getParent() != null && cell.getParent().get(CellTypes.IntegerType77.getCode()) == 1) {
            resourceTracker.recalculateAll(context);
        }
        resourceTracker.accumulateTotals(context);
        context.getOwner().clearPending();
    }

    protected final LayoutNode getContext() {
        return context;
    }

    private void cachePage(Cell5 cell) {
        pageCache.runPipeline(cell);
        // The cell is piped first, then its parent is iterated.
        objectCache.runIteration(cell.getParent());
    }
    
    private void updateViewport(Cell5 cell, double value) {        
        DateValue dateValue = context.getLayoutHelper().resolve(context, context.getSlot(FieldTypeCodes.TYPE_12_DATE).unwrap(), context.getValueAt(FieldTypeCodes.TYPE_14_OBJ.getCode()).copy()).unwrap();
        EnumValue step = cell.getEngine().compute(context.getSlot(FieldTypeCodes.TYPE_12_DATE).unwrap(), dateValue.unwrap(), null, false).unwrap();
        
        // Base is step × zoom added to the owner; with step 4 and zoom 1.5 the added amount is 6.
        Dimension2 base = cell.getOwner().add(EnumValue.fromDouble(step.toDouble() * value).unwrap()).copy();
        // Raises base to the TYPE_17 value when that is larger, so CELL_BASE is never below it.
        if (EnumValue.isGreater(context.getValueAt(FieldTypeCodes.TYPE_17_OBJ.getCode()).getValue(), base.getValue())) {
            context.getValueAt(FieldTypeCodes.TYPE_17_OBJ.getCode()).copyTo(base);
        }
        cell.put(CellType.CELL_BASE.getCode(), base.copy());
    }
}
