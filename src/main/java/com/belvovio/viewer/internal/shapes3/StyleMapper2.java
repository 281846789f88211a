/*
 * Copies animation timing fields between a ShapeAnimationInfo and a Timestamp preset in either
 * direction. It pairs name with id, duration with time, path with timestamp reference and
 * transform with time string, and carries scale as invariant-culture text in the time offset.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.c.elements.Timestamp;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;

class StyleMapper2 {
    /**
     * A null preset leaves the style untouched, and an empty time offset leaves its scale as it
     * was.
     */
    public static void readStyle(OperationContainer handler, ShapeAnimationInfo style, Timestamp preset) {
        if (preset == null)
            return;

        style.setName(preset.getId());
        style.setDuration(preset.getTime());
        style.setPath(preset.getTimestampRef());
        style.setTransform(preset.getTimeString().getValue());
        if (!StringUtil.isEmpty(preset.getTimeOffset()))
            style.setScale(DoubleHelper.parseWithProvider(preset.getTimeOffset(), CultureInfo2.getInvariant()));
    }

    public static void writeStyle(ShapeAnimationInfo style, Timestamp preset) {
        preset.setId(style.getName());
        preset.setTime(style.getDuration());
        preset.setTimestampRef(style.getPath());
        preset.setTimeString(style.getTransform().getValue());
        // A scale of 0 writes nothing, so the preset keeps any offset it already had.
        if (style.getScale() != 0) {
            preset.setTimeOffset(DoubleHelper.toStringWithProvider(style.getScale(), CultureInfo2.getInvariant()));
        }
    }
}
