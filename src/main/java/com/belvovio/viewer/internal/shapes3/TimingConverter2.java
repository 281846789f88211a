/*
 * Copies animation time points between an AnimationTimeList and a ShapePropertyCollection. Reading
 * turns each time string into a float and keeps the point's formula and value. Writing adds one
 * time point per entry, with the time stored as a whole number of thousandths. readTimingValues
 * casts li to ShapePropertyList, so it needs that type.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.core.drawing.shapes.common.animation.AnimationTimeList;
import com.belvovio.viewer.internal.core.drawing.shapes.common.animation.AnimationTimePoint;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.core.drawing.shapes.system.base.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.ValueConverter;

import java.util.Iterator;

class TimingConverter2 {
    public static void readTimingValues(ShapePropertyCollection li, AnimationTimeList timeVertex) {
        // A null list adds nothing to li.
        if (timeVertex == null) {
            return;
        }

        for (AnimationTimePoint timeProperty : timeVertex.getTimePoints()) {
            float duration = Float.NaN;

            // A missing or empty time reads as 0. A trailing % keeps the number before it unscaled
            // ("50%" gives 50), "indefinite" stays NaN, and other text is an integer divided by
            // 1000 ("1500" gives 1.5).
            if (StringUtil.isNullOrEmpty(timeProperty.getTime())) {
                duration = 0;
            } else if (timeProperty.getTime().charAt(timeProperty.getTime().length() - 1) == '%') {
                duration = (float) ValueConverter
                        .parseDouble(StringUtil.substring(timeProperty.getTime(), 0, timeProperty.getTime().length() - 1));
            } else if (!"indefinite".equals(timeProperty.getTime())) {
                duration = ValueConverter.parseInt(timeProperty.getTime()) / 1000f;
            }

            // A null formula is stored as an empty string.
            String typeName = timeProperty.getFormula() == null ? "" : timeProperty.getFormula();

            // Points without a value are skipped entirely.
            if (timeProperty.getValue() != null) {
                ((ShapePropertyList) li).addEntry(new ChartValue2(
                        duration,
                        PropertyValues.readValue(timeProperty.getValue()),
                        typeName
                ));
            }
        }
    }

    public static void writeTimingValues(
            final ShapePropertyCollection li,
            AnimationTimeList timeVertex
    ) {
        Iterator iterator = li.createIterator();
        try {
            while (iterator.hasNext()) {
                ShapeProperty2 timeEntry = (ShapeProperty2) iterator.next();
                // Every entry adds a time point, including entries whose time is NaN.
                AnimationTimePoint timeProperty = timeVertex.addTimePoint();

                // A NaN time leaves the point's time unset. Otherwise the time is scaled by 1000
                // and rounded half to even, so 1.5 becomes "1500".
                if (!FloatUtil.isNaN(timeEntry.getTime())) {
                    timeProperty
                            .setTime(ValueConverter.formatInteger(TypeUtil.toInt(MathUtils.roundHalfEven(timeEntry.getTime() * 1000), 14))
                            );
                }

                timeProperty.setFormula(timeEntry.getFormula());
                PropertyValues.writeValue(timeEntry.getValue(), timeProperty.ensureValue());
            }
        } finally {
            if (TypeUtil.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }
}
