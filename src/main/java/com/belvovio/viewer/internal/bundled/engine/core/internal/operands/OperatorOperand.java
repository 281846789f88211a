/*
 * Holds a named PostScript operator and the bindings that implement it, one of which is chosen at
 * run time. Bindings are appended with addImplementation in the order they should be tried.
 * execute then runs the sole binding directly, or, when there are several, the first one that
 * reports support. OperatorExecutor calls execute when it meets this operand and never copies it,
 * since copy throws.
 */
package com.belvovio.viewer.internal.bundled.engine.core.internal.operands;

import com.belvovio.viewer.internal.bundled.engine.core.internal.Exceptions.ApplicationException;
import com.belvovio.viewer.internal.bundled.engine.core.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.bundled.engine.core.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.bundled.engine.core.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.postscript.operators.OperatorBinding;
import com.belvovio.viewer.internal.sync.Disposable;

import java.util.Iterator;

/**
 * PostScript operator operand.
 */
public class OperatorOperand extends PsOperand {

    /**
     * Bindings are kept in insertion order, and that order decides which one runs when several
     * report support.
     */
    private final ObjectList<OperatorBinding> implementations;
    private final String operatorName;

    /**
     * Initializes an instance of the PsOperator class.
     *
     * @param name The name of operator.
     */
    public OperatorOperand(String name) {
        if (StringHelper.isNullOrEmpty(name)) {
            throw new ArgumentException("operatorName");
        }

        this.operatorName = name;
        this.implementations = new ObjectList<OperatorBinding>();
    }

    /**
     * Gets the name of operator.
     *
     * @return Returns the name of operator.
     */
    public final String getName() {
        return operatorName;
    }

    /**
     * Adds operator implementation.
     *
     * @param implementation Operator implementation.
     */
    public final void addImplementation(OperatorBinding implementation) {
        if (implementation == null) {
            throw new ArgumentNullException("implementation");
        }

        implementations.addItem(implementation);
    }

    /**
     * Throws {@link com.belvovio.viewer.internal.bundled.engine.core.internal.Exceptions.NotSupportedException} exception.
     * Operator operand cannot be copied.
     *
     * @return Returns copy of operand.
     */
    @Override
    public PsOperand copy() {
        throw new NotSupportedException("OperatorOperand");
    }

    /**
     * Executes operator.
     */
    public final void execute() {
        // A single binding runs without its isSupported check. With zero bindings, control takes
        // the other path and ends in the not-found exception.
        if (implementations.size() == 1) {
            implementations.get_Item(0).execute();
        } else {
            executeApplicable();
        }
    }

    private void executeApplicable() {
        // Stays false unless a binding ran, so the exception is raised only after the finally
        // block has released the iterator.
        boolean flag = false;

        Iterator iterator = implementations.iterator();
        try {
            for (; iterator.hasNext(); ) {
                OperatorBinding i = (OperatorBinding) iterator.next();
                // The first supported binding wins; later ones are not consulted even if they also
                // report support.
                if (i.isSupported()) {
                    i.execute();
                    {
                        flag = true;
                    }

                    break;
                }
            }
        } finally {
            if (TypeHelper.cast(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        if (!flag) {
            throw new ApplicationException(StringHelper.format("Applicable implementation of the PostScript operator " +
                    "'{0}' is not found.", new Object[]{operatorName}));
        }
    }
}
