/*
 * Validates each checked node against a fixed set of start and finish field pairs, raising
 * DiagramError when a start is after its finish. checkAll first walks the root's direct children,
 * then both nodes of every link in the context. A node can therefore be checked more than once,
 * and the first exception ends the whole run. Each node is reported under a name read from its
 * NAME field; for link nodes, the end node's NAME is used.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.core.model.layout6.system.arrays.StringHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.calendar3.CultureData;
import java.util.Iterator;

/**
 * Class is responsible for checking that the date ranges of the nodes are ordered.
 */
class RuleChecker {
    /**
     * Context that supplies the root node and the links; it is kept for the checker's lifetime and
     * read again on each checkAll call.
     */
    private final Context model;

    RuleChecker(Context model) {
        this.model = model;
    }

    /**
     * Checks the children of the root node and both nodes of every link.
     */
    final void checkAll() {
        // Children are checked before links, so an invalid child is reported before any link node.
        checkEach(model.getRoot().getChildren());
        checkRules(model);
    }

    /**
     * Invokes {@link #checkRanges(LayoutNode, String)} on each node of the given collection.
     *
     * @param items Collection of nodes to check.
     */
    private void checkEach(AppointmentCollection items) {
        for (Iterator iterator = items.iterator(); iterator.hasNext();) {
            LayoutNode node = (LayoutNode) iterator.next();
            // The name only labels the error message and takes no part in the comparison.
            String name = node.getTyped(String.class, AppointmentFieldKey.NAME.key());
            checkRanges(node, name);
        }
    }

    /**
     * Invokes {@link #checkRanges(LayoutNode, String)} on both nodes of each link in the model.
     *
     * @param model Model from which to obtain the links to check.
     */
    private void checkRules(Context model) {
        for (Iterator iterator = model.getLinks().iterator(); iterator.hasNext();) {
            Link link = (Link) iterator.next();
            // Both nodes of the link are labelled with the end node's name, so an error found on
            // the start node carries the end node's name.
            String name = link.getEnd().getTyped(String.class, AppointmentFieldKey.NAME.key());

            // The end node is checked before the start node.
            checkRanges(link.getEnd(), name);
            checkRanges(link.getStart(), name);
        }
    }

    private static void checkRanges(LayoutNode entity, String code) {
        // Regardless of the variable names, the first value holds the START field and the second
        // holds the FINISH field; the check fails when isAfter reports START after FINISH.
        DateValue prevEnd = entity.getDateTyped(DateValue.class, AppointmentFieldKey.START.key()).asDateValue();
        DateValue currStart = entity.getDateTyped(DateValue.class, AppointmentFieldKey.FINISH.key()).asDateValue();

        if (DateValue.isAfter(prevEnd, currStart)) {
            // The message is built from the node label and both dates, formatted with the
            // invariant culture so the output does not depend on the locale.
            throw new DiagramError(StringHelper.format(StringDecoder.decode(new byte[]{
            }), new Object[]{code, prevEnd.format(CultureData.invariant()), currStart.format(CultureData.invariant())}));
        }

        // The same test is repeated for the actual, manual, early, late, planned and baseline
        // pairs in that order, and the first pair that fails stops the remaining checks.
        prevEnd = entity.getDateTyped(DateValue.class, AppointmentFieldKey.ACTUAL_START.key()).asDateValue();
        currStart = entity.getDateTyped(DateValue.class, AppointmentFieldKey.ACTUAL_FINISH.key()).asDateValue();

        if (DateValue.isAfter(prevEnd, currStart)) {
            throw new DiagramError(StringHelper.format(StringDecoder.decode(new byte[]{
            }), new Object[]{code, prevEnd.format(CultureData.invariant()), currStart.format(CultureData.invariant())}));
        }

        prevEnd = entity.getDateTyped(DateValue.class, AppointmentFieldKey.MANUAL_START.key()).asDateValue();
        currStart = entity.getDateTyped(DateValue.class, AppointmentFieldKey.MANUAL_FINISH.key()).asDateValue();

        if (DateValue.isAfter(prevEnd, currStart)) {
            throw new DiagramError(StringHelper.format(StringDecoder.decode(new byte[]{
            }), new Object[]{code, prevEnd.format(CultureData.invariant()), currStart.format(CultureData.invariant())}));
        }

        prevEnd = entity.getDateTyped(DateValue.class, AppointmentFieldKey.EARLY_START.key()).asDateValue();
        currStart = entity.getDateTyped(DateValue.class, AppointmentFieldKey.EARLY_FINISH.key()).asDateValue();

        if (DateValue.isAfter(prevEnd, currStart)) {
            throw new DiagramError(StringHelper.format(StringDecoder.decode(new byte[]{
            }), new Object[]{code, prevEnd.format(CultureData.invariant()), currStart.format(CultureData.invariant())}));
        }

        prevEnd = entity.getDateTyped(DateValue.class, AppointmentFieldKey.LATE_START.key()).asDateValue();
        currStart = entity.getDateTyped(DateValue.class, AppointmentFieldKey.LATE_FINISH.key()).asDateValue();

        if (DateValue.isAfter(prevEnd, currStart)) {
            throw new DiagramError(StringHelper.format(StringDecoder.decode(new byte[]{
            }), new Object[]{code, prevEnd.format(CultureData.invariant()), currStart.format(CultureData.invariant())}));
        }

        prevEnd = entity.getDateTyped(DateValue.class, AppointmentFieldKey.PLANNED_START.key()).asDateValue();
        currStart = entity.getDateTyped(DateValue.class, AppointmentFieldKey.PLANNED_FINISH.key()).asDateValue();

        if (DateValue.isAfter(prevEnd, currStart)) {
            throw new DiagramError(StringHelper.format(StringDecoder.decode(new byte[]{
            }), new Object[]{code, prevEnd.format(CultureData.invariant()), currStart.format(CultureData.invariant())}));
        }

        prevEnd = entity.getDateTyped(DateValue.class, AppointmentFieldKey.BASELINE_START.key()).asDateValue();
        currStart = entity.getDateTyped(DateValue.class, AppointmentFieldKey.BASELINE_FINISH.key()).asDateValue();

        if (DateValue.isAfter(prevEnd, currStart)) {
            throw new DiagramError(StringHelper.format(StringDecoder.decode(new byte[]{
            }), new Object[]{code, prevEnd.format(CultureData.invariant()), currStart.format(CultureData.invariant())}));
        }
    }
}
