/*
 * Carries a method's init-locals flag, local signature token, maximum stack size and IL byte array
 * through getters. The exception clauses and local variables are held in private arrays. The
 * constructor is package-private, so instances are created only inside this package.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.reflection;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;

/**
 * Представляет тело метода
 */
public final class MethodBody {
    MethodBody() {

    }

    private boolean initLocals;
    private int localSignatureToken;
    private int maxStackSize;
    private ExceptionClause[] exceptionClauses;

    public IGenericList<ExceptionClause> getExceptionClauses() {
        // Both list getters throw NotSupportedException4 on every call rather than wrapping their
        // arrays.
        throw new NotSupportedException4();
    }

    private LocalVariableInfo[] localVariables;

    public IGenericList<LocalVariableInfo> getLocalVariables() {
        throw new NotSupportedException4();
    }

    public boolean getInitLocals() {
        return initLocals;
    }

    public int getMaxStackSize() {
        return maxStackSize;
    }

    public int getLocalSignatureToken() {
        return localSignatureToken;
    }

    private byte ilBytes[];

    public byte[] getILBytes() {
        // Returns the stored array itself, not a copy, so a caller that changes its bytes changes
        // what later callers see.
        return ilBytes;
    }
}
