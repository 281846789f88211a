/*
 * Shared base for operator groups: it holds one interpreter context and an operator-handler table,
 * and each getter forwards to one part of that context, such as the operand stack, the graphics
 * state or the interpreter. Subclasses return Runnables that call these getters only when run, so
 * setContext must be called before any getter or operator runs; until then the context field is
 * null. invokeOperator lets one operator call another by name through the handler table, on the
 * current operand stack.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorspace;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.aps.ApsContext;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.color.ColorState;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.interpreter.InterpreterContext;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.objects.Dictionary2;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.objects.FileOperand;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.handlers.OperatorHandlers;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.paths.PathRegistry;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.state.ExecutionState;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.state.GraphicsState;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.postscript2.PostScriptInterpreter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections2.ArrayStack;

public abstract class ContentOperatorBase {
    /**
     * Shared do-nothing action, for any place an operator needs a Runnable with no effect.
     */
    protected static final Runnable NOOP_ACTION = new Runnable() {
        public void run() {
        }
    };

    private InterpreterContext context;
    private OperatorHandlers operatorHandlers;

    /**
     * Leaves the handler table unset; only instances built with the other constructor have a table
     * for invokeOperator.
     */
    protected ContentOperatorBase() {
    }

    protected ContentOperatorBase(OperatorHandlers operatorHandlers) {
        this.operatorHandlers = operatorHandlers;
    }

    public final InterpreterContext getContext() {
        return context;
    }

    public final PostScriptInterpreter getResources() {
        return getContext().getInterpreter();
    }

    public final GraphicsState getGraphicsState() {
        return context.getGraphicsState();
    }

    public final ExecutionState getOperandStack() {
        return context.getOperandStack();
    }

    public final ArrayStack<ColorState> getFonts() {
        return context.getColorStates();
    }

    public final PathRegistry getPaths() {
        return context.getPathRegistry();
    }

    public final FileOperand getPatterns() {
        return context.getFileOperands();
    }

    public final Dictionary2 getTextState() {
        return context.getDictionaries();
    }

    public final ApsContext getMatrixFactory() {
        return context.getApsContext();
    }

    /**
     * Null is rejected with ArgumentNullException, so once set the context can be replaced but
     * never cleared.
     */
    public void setContext(InterpreterContext context) {
        if (context == null) {
            throw new ArgumentNullException("context");
        }
        this.context = context;
    }

    /**
     * A null or empty name throws ArgumentException before any dispatch; otherwise the result is
     * whatever the handler table reports for that name.
     */
    public final boolean invokeOperator(String operatorName) {
        if (StringUtils.isNullOrEmpty(operatorName)) {
            throw new ArgumentException("operatorName");
        }

        return operatorHandlers.invoke(operatorName, this.getOperandStack());
    }
}
