/*
 * Runs each procedure array through the interpreter and gathers the string operands it leaves on
 * the state stack. The stack depth recorded before each run marks where that run's results begin,
 * and everything above it is popped as a StringOperand. Results from all arrays are concatenated
 * in input order.
 */
package com.belvovio.viewer.internal.epsdecode;

import com.belvovio.viewer.internal.thirdparty.imaging.core.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.common.shared.core.internal.context.ProcessingContext;
import com.belvovio.viewer.internal.bundled.engine.core.internal.operands.ArrayOperand;
import com.belvovio.viewer.internal.bundled.engine.core.internal.operands.StringOperand;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public class DataSourceCollector {

    private final ProcessingContext context;

    public DataSourceCollector(ProcessingContext context) {
        if (context == null) throw new ArgumentNullException("context");
        this.context = context;
    }

    public final StringOperand[] collectItems(ArrayOperand[] arrays) {
        if (arrays == null) throw new ArgumentNullException("arrays");
        ObjectList<StringOperand> result = new ObjectList<StringOperand>();
        for (ArrayOperand array : arrays) result.addRange(collectSource(array));
        return result.toArray(new StringOperand[0]);
    }

    /**
     * The depth is taken before executing so that only values this procedure pushes are collected,
     * and nothing already on the stack is touched.
     */
    private ObjectList<StringOperand> collectSource(ArrayOperand operand) {
        int size = context.getStateStack().size();
        context.getInterpreter().execute(operand, true);
        return collectFrom(size);
    }

    private ObjectList<StringOperand> collectFrom(int size) {
        ObjectList<StringOperand> result = new ObjectList<StringOperand>();
        // Pops from the top down to the recorded depth, so each group comes out in reverse push
        // order: strings pushed as A then B are returned as B, A.
        while (context.getStateStack().size() > size) {
            result.addItem(context.getStateStack().pop(StringOperand.class));
        }
        return result;
    }
}
