/*
 * Condition that keeps the feature text as given and tries to parse it into an int through the
 * handler registered for MediaType. If the parse succeeds, the int is stored in numericValue;
 * otherwise numericValue stays an empty Nullable. toExpression returns only the original text.
 */
package com.belvovio.viewer.internal.core.engine.rendering.modules.mediaqueries;

import com.belvovio.viewer.internal.arrays2.Nullable;
import com.belvovio.viewer.internal.c.a.s.c.lookup.HandlerRegistry;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.css.enums.MediaType;

public class NumericFeature extends Condition {

    private String featureName;

    private Nullable<Integer> numericValue = new Nullable<>();

    public NumericFeature(String mediafeature) {
        this.featureName = mediafeature;

        // A one-element array serves as the out parameter that tryParse fills.
        int[] intVal = {0};

        boolean result = HandlerRegistry.getHandler(TypeUtil.handleOf(MediaType.class)).tryParse(mediafeature, intVal);
        int v = intVal[0];

        // The value is read before the check but stored only when tryParse reports success, so a
        // failed parse leaves the empty default in place.
        if (result) {
            this.numericValue = new Nullable<>(Integer.valueOf(v));
        }
    }

    @Override
    public String toExpression() {
        return this.featureName;
    }
}
