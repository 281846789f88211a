/*
 * Holds data about a method body: locals initialisation, maximum stack size, the local signature
 * token and the IL bytes, exposed through getters over private fields. The constructor is
 * package-private, so only code in this package creates instances. getIL returns the stored array
 * itself, so callers share it rather than receive a copy.
 */
package com.belvovio.viewer.internal.reflection2;

import com.belvovio.viewer.internal.compat.dotnet.system.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.compat.dotnet.system.internal.Exceptions.Reflection.ExceptionHandlingClause;
import com.belvovio.viewer.internal.collections.dictionary.Collection3;

public final class MethodBody {
    private ExceptionHandlingClause[] exceptionHandlingClauses;
    private DefaultState[] localVariables;
    private byte[] il;
    private boolean initLocals;
    private int maxStackSize;
    private int localSignatureToken;

    public Collection3<ExceptionHandlingClause> getExceptionHandlingClauses() {
        throw new NotImplementedException();
    }

    public Collection3<DefaultState> getLocalVariables() {
        throw new NotImplementedException();
    }

    public boolean isInitLocals() {
        return initLocals;
    }

    public int getMaxStackSize() {
        return maxStackSize;
    }

    public int getLocalSignatureMetadataToken() {
        return localSignatureToken;
    }

    public byte[] getIL() {
        return il;
    }

    MethodBody() {
    }
}
