/*
 * Decides whether an active node clashes with any link in its page view by comparing one of the
 * node's dates with one date of each link's start node. hasConflict filters the node and walks the
 * links, and conflictsWith picks which two dates to compare from the link's kind, using
 * DateValue.overlaps.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import java.util.Iterator;

/**
 * Class is responsible for detecting conflicts between a node and its links.
 */
class ConflictDetector {
    /**
     * Returns true if any of the node's links that is not flipped conflicts with the node's dates.
     *
     * @param entity     Node for analysis.
     */
    final boolean hasConflict(LayoutNode entity) {
        // A null node, or one whose ACTIVE field is not true, never reports a conflict; both
        // overflow checks must also hold before any link is read.
        if (entity != null && FlagPair.isTrue(entity.get(AppointmentFieldKey.ACTIVE.key()))) {
            if (entity.hasOverflow() && entity.hasOverflowA()) {
                Iterator iterator = entity.getPageView().getIterator();
                try {
                    while (iterator.hasNext()) {
                        Link link = (Link) iterator.next();
                        // Flipped links are skipped, and the first conflicting link ends the scan,
                        // so later links are not examined.
                        if (!link.isFlipped() && conflictsWith(entity, link)) {
                            return true;
                        }
                    }
                    return false;
                } finally {
                    // Runs after both the early return and the normal end, releasing the iterator
                    // when it is closeable.
                    if (TypeHelper.isInstanceOf(iterator, CloseableIterator.class)) {
                        ((CloseableIterator) iterator).dispose();
                    }
                }
            }
        }
        return false;
    }

    private static boolean conflictsWith(LayoutNode first, Link second) {
        // Kind 0 compares finish with finish, kind 1 the node's start with the start node's
        // finish, kind 2 finish with start, and kind 3 start with start; any other kind yields no
        // conflict.
        switch (second.getKind()) {
        case 0:
            if (DateValue.overlaps(
                    first.getDate(AppointmentFieldKey.FINISH),
                    second.getStart().getDate(AppointmentFieldKey.FINISH)
            ))
                return true;
            break;

        case 1:
            if (DateValue.overlaps(
                    first.getDate(AppointmentFieldKey.START),
                    second.getStart().getDate(AppointmentFieldKey.FINISH)
            ))
                return true;
            break;

        case 2:
            LayoutNode2 segment = first.getLayoutHelper();
            // Under kind 2, when the segment treats the node's finish as an endpoint and starts at
            // the start node's start, the empty branch leaves the result false without testing
            // overlap.
            if (
                    (segment.isEndpoint(first.getDate(AppointmentFieldKey.FINISH).asDateValue()) &&
                            segment.startsAt(second.getStart().getDate(AppointmentFieldKey.START).asDateValue()))
            ) {
            }
            else if (
                    DateValue.overlaps(
                            first.getDate(AppointmentFieldKey.FINISH),
                            second.getStart().getDate(AppointmentFieldKey.START)
                    )
            )
                return true;
            break;

        case 3:
            if (DateValue.overlaps(
                    first.getDate(AppointmentFieldKey.START),
                    second.getStart().getDate(AppointmentFieldKey.START)
            ))
                return true;
            break;

        default:
            break;
        }

        return false;
    }
}
