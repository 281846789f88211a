/*
 * Per-entry callback for a dictionary loop: for each map entry it pushes the key and then the
 * value onto the operand stack, then runs the procedure operand once.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorspace;

import java.util.Map;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.objects.ObjectArray;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ItemHandler;

class DictionaryEntryWriter extends ItemHandler<Map.Entry<Object, Object>> {
    final DictionaryOperators outer;
    final ObjectArray value;

    DictionaryEntryWriter(DictionaryOperators outer, ObjectArray value) {
        this.outer = outer;
        this.value = value;
    }

    @Override
    public void handle(Map.Entry<Object, Object> item) {
        // The key goes first, so the value is on top when the procedure starts.
        outer.outer.getOperandStack().push(item.getKey());
        outer.outer.getOperandStack().push(item.getValue());
        outer.outer.getResources().handleOperand(value);
    }
}
