/*
 * Operators for interpreter identity strings, a null push and in-place name resolution in an
 * array. resolveArrayRefs walks the array on top of the stack, leaving it there. Each literal name
 * that the dictionary stack finds in the system dictionary bound to an operator is replaced with
 * that operator.
 */
package com.belvovio.viewer.internal.c.a.i.internal.operators;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.bundled.engine.core.internal.operands.ArrayOperand;
import com.belvovio.viewer.internal.bundled.engine.core.internal.operands.DictionaryOperand;
import com.belvovio.viewer.internal.bundled.engine.core.internal.operands.NameOperand;
import com.belvovio.viewer.internal.bundled.engine.core.internal.operands.OperatorOperand;
import com.belvovio.viewer.internal.bundled.engine.core.internal.operands.StringOperand;

public class ReferenceOperators extends OperatorBase {
    public final Runnable resolveArrayRefs() {
        return new Runnable() {
            public void run() {
                setContext((ArrayOperand) getStack().peek());
            }
        };
    }

    public final Runnable pushVersionOne() {
        return new Runnable() {
            public void run() {
                getStack().push(new StringOperand("1"));
            }
        };
    }

    public final Runnable pushInterpreterName() {
        return new Runnable() {
            public void run() {
                getStack().push(
                        new StringOperand("Sample Graphics Engine"));
            }
        };
    }

    public final Runnable pushNull() {
        return new Runnable() {
            public void run() {
                // Pushes a Java null as the operand.
                getStack().push((Object) null);
            }
        };
    }

    private void setContext(ArrayOperand array) {
        int count = array.size();
        for (int i = 0; i < count; i++) {
            resolveArrayItem(array, i);
        }
    }

    private void resolveArrayItem(ArrayOperand array, int index) {
        // The original item in the array is a name operand and the namespace contains operator with the same name
        // Replace a name with a reference

        OperatorOperand[] result = new OperatorOperand[] {null};
        // Items that do not resolve are left unchanged in the array.
        if (resolveReference(array.getItem(index), result)) {
            array.setItem(index, result[0]);
        }
    }

    private boolean resolveReference(Object value, OperatorOperand[] result) {
        result[0] = null;
        // Non-literal names, and items for which castTo gives null, return false without a lookup.
        NameOperand name = TypeHelper.castTo(value, NameOperand.class);
        return name != null && name.isLiteral() && resolveNamedReference(name.getName(), result);
    }

    private boolean resolveNamedReference(String key, OperatorOperand[] result) {
        boolean systemOperator = false;
        DictionaryOperand[] systemDict = new DictionaryOperand[] {null};
        if (getDictionaryStack().findDictionary(key, systemDict)) {
            // Only a key whose holding dictionary is the system dictionary counts. If
            // findDictionary reports another dictionary, for example one that redefines the name,
            // the name stays as it is.
            systemOperator = getDictionaryStack().getSystemDict().equals(systemDict[0]);
        }

        DictionaryOperand res = systemDict[0];
        if (systemOperator) {
            // The entry must also be an OperatorOperand; any other value there leaves the item
            // unchanged.
            result[0] = TypeHelper.castTo(res.get(key), OperatorOperand.class);
            if (result[0] != null) {
                return true;
            }
        }
        result[0] = null;
        return false;
    }
}
