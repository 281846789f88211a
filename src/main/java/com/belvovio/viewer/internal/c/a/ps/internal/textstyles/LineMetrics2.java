/*
 * Holds a single nullable line count as a property container. The count is reachable through the
 * accessors and through one matching reader/writer entry in the inherited items list, and both act
 * on the same Integer field.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.textstyles;

import com.belvovio.viewer.internal.c.a.ps.internal.actions.ResultActions;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ValueCallback;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.PropertyContainer;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.PropertyEntry;

public class LineMetrics2 extends PropertyContainer {
    // Fields
    private Integer lineCount;

    // Properties
    public final Integer getLineCount() {
        return this.lineCount;
    }

    public final void setLineCount(Integer value) {
        this.lineCount = value;
    }

    public LineMetrics2() {
        {
            // The writer casts to Integer. Null is stored unchanged, while another boxed number
            // type such as Long throws ClassCastException.
            this.items.add(new PropertyEntry(
                    new ResultActions.Func0<Object>() {
                        @Override
                        public Object execute() {
                            return LineMetrics2.this.lineCount;
                        }
                    },
                    new ValueCallback<Object>() {
                        @Override
                        public void set(Object value) {
                            LineMetrics2.this.lineCount = (Integer) value;
                        }
                    }, TypeHelper.typeOf(Integer.class), "LineCount", ""));
        }
    }

}
