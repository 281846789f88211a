/*
 * Dispatches one PostScript value. Names are resolved through the object stack, operators run
 * their bindings, and literal arrays and strings go back to the context's interpreter; anything
 * else is pushed onto the state stack. execute is the entry point. executeName and tryExecuteBlock
 * decide whether a value runs, and executeOperand is the fallback that pushes it. All state lives
 * in the shared ProcessingContext, so results show up on its stacks rather than as return values.
 */
package com.belvovio.viewer.internal.bundled.engine.core.internal.interpreter;

import com.belvovio.viewer.internal.bundled.engine.core.internal.Exceptions.ApplicationException;
import com.belvovio.viewer.internal.bundled.engine.core.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.common.shared.core.internal.context.ProcessingContext;
import com.belvovio.viewer.internal.bundled.engine.core.internal.operands.ArrayOperand;
import com.belvovio.viewer.internal.bundled.engine.core.internal.operands.NameOperand;
import com.belvovio.viewer.internal.bundled.engine.core.internal.operands.OperatorOperand;
import com.belvovio.viewer.internal.bundled.engine.core.internal.operands.PsOperand;
import com.belvovio.viewer.internal.bundled.engine.core.internal.operands.StringOperand;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

/**
 * PostScript operator execution object.
 */
public class OperatorExecutor {

    private final ProcessingContext context;

    /**
     * Initializes an instance of the OperatorExecutor class.
     *
     * @param context The processing context.
     */
    public OperatorExecutor(ProcessingContext context) {
        if (context == null) {
            throw new ArgumentNullException("context");
        }

        this.context = context;
    }

    /**
     * Executes operator.
     *
     * @param operand       Operand.
     * @param executeBlocks Indicates that array operands are executed forcefully.
     */
    public final void execute(Object operand, boolean executeBlocks) {
        if (operand == null) {
            throw new ArgumentNullException("operand");
        }

        if (TypeHelper.isInstance(operand, NameOperand.class)) {
            executeName((NameOperand) operand);
        } else if (!tryExecuteBlock(operand, executeBlocks)) {
            executeOperand(operand);
        }
    }

    /**
     * Executes name.
     *
     * @param operand The name.
     */
    private void executeName(NameOperand operand) {
        // A name that is neither literal nor executable is treated as data and pushed as a copy,
        // without any lookup.
        if (!operand.isLiteral() && !operand.isExecutable()) {
            executeOperand(operand);
        } else {
            // One-element out slot that tryGet fills; it is set to null when the key is absent.
            Object[] value = new Object[]{null};
            boolean error = !context.getObjectStack().tryGet(operand.getName(), value);

            if (error) {
                throw new ApplicationException(StringHelper.format("Unknown name '{0}'",
                        new Object[]{operand.getName()}));
            }

            // The order of these checks matters. A null value is pushed directly, and an
            // executable name pushes its bound value without running it. A literal name runs its
            // value with executeBlocks forced to true, so a procedure bound under a literal name
            // executes even though it is marked executable.
            if (value[0] == null || operand.isExecutable() || !tryExecuteBlock(value[0], true)) {
                executeOperand(value[0]);
            }
        }
    }

    private boolean tryExecuteBlock(Object operand, boolean executeBlocks) {
        if (TypeHelper.isInstance(operand, OperatorOperand.class)) {
            OperatorOperand transfer = TypeHelper.cast(operand, OperatorOperand.class);
            transfer.execute();
            return true;
        }

        if (TypeHelper.isInstance(operand, ArrayOperand.class)) {
            ArrayOperand array = TypeHelper.cast(operand, ArrayOperand.class);
            // Procedures from PostScriptParser are both literal and executable. So execute(proc,
            // false) skips this branch and pushes the procedure as data, while execute(proc, true)
            // runs it; a literal non-executable array always runs.
            if (array.isLiteral() && (executeBlocks || !array.isExecutable())) {
                context.getInterpreter().execute(array);
                return true;
            }
        } else if (TypeHelper.isInstance(operand, StringOperand.class)) {
            StringOperand string = TypeHelper.cast(operand, StringOperand.class);
            if (string.isLiteral()) {
                context.getInterpreter().execute(string);
                return true;
            }
        }

        return false;
    }

    private void executeOperand(Object operand) {
        if (TypeHelper.isInstance(operand, StringOperand.class) || TypeHelper.isInstance(operand, NameOperand.class)) {
            // Strings and names are pushed as copies, and a string copy shares the same byte
            // segment. Other values are pushed unchanged, including operators, whose copy throws.
            context.getStateStack().push(TypeHelper.cast(operand, PsOperand.class).copy());
        } else {
            context.getStateStack().push(operand);
        }
    }
}
