/*
 * Stores a node's START_OFFSET and FINISH_OFFSET, each as the length of the span between one of
 * the node's dates and a date of the first entry in its layout state. Both offsets follow the same
 * three-way rule: zero when the reference date is empty, otherwise the length of a segment that
 * the node's layout helper builds from the earlier date to the later one. Each value is passed
 * through getDecimal and resolve before setValue writes it to the node.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.core.model.layout6.system.arrays.NumericValue;

/**
 * Class is responsible for calculating the start and finish offsets of a node relative to the dates of its first
 * layout dimension.
 */
final class OffsetNormalizer {
    /**
     * Calculates the start and finish offsets of the node; an offset is zero when the dimension date is empty.
     *
     * @param entity Node for calculating the offsets.
     */
    final void normalize(LayoutNode entity) {
        LayoutNode2 segment = entity.getLayoutHelper();
        // Only index 0 of the layout state is used; when it is null both reference dates fall back
        // to DateValue.EMPTY, so both offsets become zero.
        Dimension3 dimension = entity.getLayoutState().get(0);
        // The reference compared with the node's start is read from the dimension's getFinish, and
        // the one compared with the node's finish is read from getStart.
        DateValue start = (dimension != null
                ? dimension.getFinish()
                : DateValue.EMPTY)
                .asDateValue();
        DateValue end = (dimension != null
                ? dimension.getStart()
                : DateValue.EMPTY)
                .asDateValue();

        // An empty reference goes straight to zero, so no segment is built for it.
        if (DateValue.isSameValue(start, DateValue.EMPTY)) {
            entity
                    .setValue(AppointmentFieldKey.START_OFFSET.key(),
                            entity
                                    .getDecimal(NumericValue.ZERO.asValue())
                                    .resolve()
                    )
            ;
        } else if (DateValue.isAfter(start, entity.getDate(AppointmentFieldKey.START))) {
            // When the reference is later than the node's start, the segment runs from the node's
            // start to the reference, and its length is wrapped with NumericValue.of before being
            // stored.
            entity.setValue(AppointmentFieldKey.START_OFFSET.key(), entity
                    .getDecimal(
                            NumericValue.of(
                                    segment
                                            .buildSegment(
                                                    entity.getDate(AppointmentFieldKey.START).asDateValue(),
                                                    start.asDateValue()
                                            )
                                            .computeLength()
                            ).asValue()
                    )
                    .resolve());
        } else {
            // Otherwise, including when the dates are equal, the segment runs from the reference
            // to the node's start, so the earlier date is passed to buildSegment first.
            entity.setValue(AppointmentFieldKey.START_OFFSET.key(), entity
                    .getDecimal(
                            segment
                                    .buildSegment(
                                            start.asDateValue(),
                                            entity.getDate(AppointmentFieldKey.START).asDateValue()
                                    )
                                    .computeLength()
                                    .asValue()
                    )
                    .resolve());
        }

        // The finish offset repeats the same rule, using the other reference date and the node's
        // FINISH field.
        if (DateValue.isSameValue(end, DateValue.EMPTY)) {
            entity
                    .setValue(AppointmentFieldKey.FINISH_OFFSET.key(),
                            entity
                                    .getDecimal(NumericValue.ZERO.asValue())
                                    .resolve()
                    )
            ;
        } else if (DateValue.isAfter(end, entity.getDate(AppointmentFieldKey.FINISH))) {
            entity.setValue(AppointmentFieldKey.FINISH_OFFSET.key(), entity
                    .getDecimal(
                            NumericValue.of(
                                    segment
                                            .buildSegment(
                                                    entity.getDate(AppointmentFieldKey.FINISH).asDateValue(),
                                                    end.asDateValue()
                                            )
                                            .computeLength()
                            ).asValue()
                    )
                    .resolve());
        } else {
            entity.setValue(AppointmentFieldKey.FINISH_OFFSET.key(), entity
                    .getDecimal(
                            segment
                                    .buildSegment(
                                            end.asDateValue(),
                                            entity.getDate(AppointmentFieldKey.FINISH).asDateValue()
                                    )
                                    .computeLength()
                                    .asValue()
                    )
                    .resolve());
        }
    }
}
