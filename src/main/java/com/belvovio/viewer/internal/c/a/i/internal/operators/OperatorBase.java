/*
 * Base class that gives operator groups shared access to one ProcessingContext and an optional
 * BasicAllocator, which runs other operators by name. Every accessor goes through getContext(),
 * which returns null until setContext is called. setContext must therefore be called with a
 * non-null context before any accessor is used or any operator's Runnable runs.
 */
package com.belvovio.viewer.internal.c.a.i.internal.operators;

import com.belvovio.viewer.internal.core.engine.drawing.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.engine.drawing.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.engine.drawing.internal.arrayops.BasicAllocator;
import com.belvovio.viewer.internal.common.shared.core.internal.context.ProcessingContext;
import com.belvovio.viewer.internal.postscript.interpreter.PostScriptInterpreter;
import com.belvovio.viewer.internal.core.graphics.drawing.internal.stacks.DictionaryStack;
import com.belvovio.viewer.internal.core.graphics.drawing.internal.stacks.OperandStack;
import com.belvovio.viewer.internal.core.graphics.drawing.internal.resources.ResourceRegistry;
import com.belvovio.viewer.internal.bundled.engine.core.internal.operands.FileOperand;
import com.belvovio.viewer.internal.bundled.engine.core.internal.operands.DictionaryOperand;
import com.belvovio.viewer.internal.core.engine.drawing.internal.cells.CellType;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.core.engine.drawing.internal.collections.Stack2;
import com.belvovio.viewer.internal.core.engine.drawing.internal.aps.ApsContext;

public abstract class OperatorBase {
    /**
     * A shared Runnable whose run() does nothing, for subclasses that need an operator without
     * effect.
     */
    protected static final Runnable noOp = new Runnable() {
        public void run() {
        }
    };
    /**
     * Stays null under the no-argument constructor, which both operator classes here use;
     * applyOperator calls it without a null check, so it must be set first.
     */
    private BasicAllocator evaluator;
    private ProcessingContext context;

    protected OperatorBase(BasicAllocator evaluator) {
        this.evaluator = evaluator;
    }

    protected OperatorBase() {
        this(null);
    }

    public final ProcessingContext getContext() {
        return context;
    }

    public final PostScriptInterpreter getMemory() {
        return getContext().getInterpreter();
    }

    public final DictionaryStack getDictionaryStack() {
        return getContext().getObjectStack();
    }

    /**
     * The operand stack that every arithmetic and memory operator pops from and pushes to.
     */
    public final OperandStack getStack() {
        return getContext().getStateStack();
    }

    public final Stack2<CellType> getElements() {
        return getContext().getResourceCache();
    }

    public final ResourceRegistry getResourceRegistry() {
        return getContext().getDrawingState();
    }

    public final FileOperand getFileOperand() {
        return getContext().getFont();
    }

    public final DictionaryOperand getDictionaryOperand() {
        return getContext().getFontState();
    }

    public final ApsContext getApsContext() {
        return getContext().getApsContext();
    }

    /**
     * Null is rejected, so once a context is set it can be replaced but never cleared.
     */
    public void setContext(ProcessingContext context) {
        if (context == null) {
            throw new ArgumentNullException("context");
        }

        this.context = context;
    }

    public final boolean applyOperator(String operatorName) {
        if (StringHelper.isNullOrEmpty(operatorName)) {
            throw new ArgumentException("operatorName");
        }
        // Passing the same operand stack lets the named operator work on the values these
        // operators produce. Its boolean result is returned unchanged.
        return evaluator.execute(operatorName, getStack());
    }
}
