/*
 * Base for spans that hold a duration and a start time, both set to fresh values on construction
 * and passed through copy() on every get and set.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue;

abstract class SpanBase {
    private EnumValue duration;

    private DateValue startTime;

    public SpanBase() {
        this.duration = new EnumValue();
        this.startTime = new DateValue();
    }

    // #region Получатели
    final EnumValue getDuration() {
        return this.duration.copy();
    }

    final void setDuration(EnumValue duration) {
        this.duration = duration.copy();
    }

    final DateValue getStartTime() {
        return this.startTime.copy();
    }

    final void setStartTime(DateValue startTime) {
        this.startTime = startTime.copy();
    }
    // #endregion
}
