/*
 * Holds one paragraph setting, justification, as a nullable Integer. It is reachable through its
 * getter and setter and through a Justification entry in the inherited items list.
 */
package com.belvovio.viewer.internal.photoshop.model;

import com.belvovio.viewer.internal.c.a.ps.internal.actions.ResultActions;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ValueCallback;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.PropertyContainer;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.PropertyEntry;
import com.belvovio.viewer.internal.imaging.engine.ps.internal.types.TypeHelper;

public class ParagraphProperties extends PropertyContainer {
    /**
     * A boxed Integer, so null can stand for an unset value, which an int defaulting to 0 could
     * not.
     */
    private Integer justification;

    public final Integer getJustification() {
        return justification;
    }

    public final void setJustification(Integer value) {
        justification = value;
    }

    public ParagraphProperties() {
        items.add(new PropertyEntry(new ResultActions.Func0<Object>() {
            @Override
            public Object execute() {
                return justification;
            }
        }, new ValueCallback<Object>() {
            @Override
            public void call(Object value) {
                // Null passes through this cast and is stored, unlike the unboxing writers of int
                // fields elsewhere.
                justification = (Integer) value;
            }
        }, TypeHelper.of(Integer.class), "Justification"));
    }
}
