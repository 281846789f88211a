/*
 * Keeps an ordered list of drawing operations for an owning DocumentContext4 and reports every
 * addition and every truncation to the owner's tracker. The add methods wrap their arguments in
 * concrete operation objects, and truncate cuts the list back to an earlier count.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.FloatBits;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;

import java.util.ArrayList;
import java.util.Iterator;

final class OperationList {
    private ArrayList<Stroke3> items;
    private DocumentContext4 owner;

    public OperationList(DocumentContext4 context) {
        this.owner = context;
        this.items = new ArrayList();
    }

    /**
     * After the add, the tracker is given the operation together with the list size minus one.
     */
    private void addItem(Stroke3 op) {
        ListUtil.add(this.items, op);
        ConstraintLogger logger = this.owner.getTracker();
        logger.logConstraintValue(op, this.items.size() - 1);
    }

    public final void addAll(Iterable<Stroke3> ops) {
        Iterator iterator = ops.iterator();

        while (iterator.hasNext()) {
            Stroke3 item = (Stroke3) iterator.next();
            this.addItem(item);
        }

    }

    public final void addCurve(float roundingAdjustment, PathSegment option, boolean show) {
        this.addItem(new DisplayPreparer(roundingAdjustment, option, show));
    }

    public final void addLine(float factor, PathSegment part) {
        this.addItem(new ScalingStep(factor, part));
    }

    /**
     * Infinite values are dropped without notice, but NaN is still added because Float.isInfinite
     * is false for it.
     */
    private void addPoint(float value, LengthUnit unit) {
        if (!Float.isInfinite(value)) {
            this.addItem(new LengthAdjuster(value, unit));
        }

    }

    public final void addFloatOffset(float units, GuidePoint guidePoint) {
        this.addPoint(units, guidePoint.getItem(61));
    }

    public final void addAltOffset(float units, GuidePoint guidePoint) {
        this.addPoint(units, guidePoint.getItem(16));
    }

    // The low 32 bits hold the first float, the high 32 bits the second.
    public final void addPacked(long units, GuidePoint guidePoint) {
        // Each half goes through addPoint, so either one can be skipped when it decodes to an
        // infinity.
        this.addFloatOffset(Float.intBitsToFloat((int) units), guidePoint);
        this.addAltOffset(FloatBits.highBitsToFloat(units), guidePoint);
    }

    public final int count() {
        return this.items.size();
    }

    public final void truncate(int index) {
        // Nothing happens when the list already has exactly index items. Otherwise the tail from
        // index onward is removed and the restored count is logged.
        if (this.items.size() != index) {
            ListUtil.removeRange(this.items, index, this.items.size() - index);
            this.owner.getTracker().logStateRestored(index);
        }
    }

    /**
     * The first match returns true, and an empty list returns false.
     */
    public final boolean anyMatches(FloatRange2 filter) {
        Iterator iterator = this.items.iterator();

        Stroke3 op;
        do {
            if (!iterator.hasNext()) {
                return false;
            }

            op = (Stroke3) iterator.next();
        } while (!op.matches(filter));

        return true;
    }

    /**
     * This is the live list itself, so changes made through it skip the tracker.
     */
    public final ArrayList<Stroke3> getItems() {
        return this.items;
    }
}
