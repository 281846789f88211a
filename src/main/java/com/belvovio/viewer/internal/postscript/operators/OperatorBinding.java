/*
 * Pairs a PostScript operator name with the operator set that reports whether the name applies,
 * and with the Runnable that performs it. The constructor rejects a null or empty name, a null set
 * and a null action, so both methods can use their fields without checks.
 */
package com.belvovio.viewer.internal.postscript.operators;

import com.belvovio.viewer.internal.embedded.formats.postscript.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.embedded.formats.postscript.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.operators.OperatorBase;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

/**
 * Binds an operator name to the operator set that decides whether it applies
 * and to the action that runs it.
 */
public class OperatorBinding {
    private final String operatorName;
    private final OperatorBase operatorSet;
    private final Runnable operatorAction;

    public OperatorBinding(String operatorName, OperatorBase operatorSet, Runnable action) {
        if (StringHelper.isNullOrEmpty(operatorName)) {
            throw new ArgumentException("operatorName");
        }
        if (operatorSet == null) {
            throw new ArgumentNullException("operatorSet");
        }
        if (action == null) {
            throw new ArgumentNullException("operatorAction");
        }
        this.operatorName = operatorName;
        this.operatorSet = operatorSet;
        this.operatorAction = action;
    }

    public final boolean isSupported() {
        return this.operatorSet.applyOperator(this.operatorName);
    }

    /**
     * Runs the stored action directly and does not consult isSupported, so any check of that
     * result is left to the caller.
     */
    public final void execute() {
        this.operatorAction.run();
    }
}
