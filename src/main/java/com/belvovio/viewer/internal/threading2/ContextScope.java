package com.belvovio.viewer.internal.threading2;

import com.belvovio.viewer.internal.c.a.pd.internal.diagnostics.CallContext;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.valuetypes.CloneableBase;

/// <summary>
///     <para>Represents a context scope - captures the context and restores it when disposed.</para>
/// </summary>
public class ContextScope extends CloneableBase implements Disposable {
    /**
     * A null context marks the scope as already restored or never given one.
     */
    private ManagedThread context;
    private int switchKind;

    public ContextScope() {
        // do nothing
    }

    /// <summary>
    ///     Initializes a new instance of the ContextScope class with the given context and switch kind.
    /// </summary>
    public ContextScope(ManagedThread context, int switchKind) {
        this.context = context;
        this.switchKind = switchKind;
    }

    /// <summary>
    ///     Restores the captured context.
    /// </summary>
    public void restore() {
        // A second restore throws, and so does the first one on a scope built by the no-argument
        // constructor.
        if (this.context == null) {
            throw new InvalidOperationException2("Can only be called once.");
        }

        // Kind 1 deactivates the execution context and kind 2 restores the call context; any other
        // kind only marks the scope as restored.
        switch (this.switchKind) {
            case 1:
                ExecutionContext.deactivate();
                break;

            case 2:
                CallContext.restore();
                break;
        }

        this.context = null;
    }

    /// <summary>
    ///     Restores the captured context and clears the fields.
    /// </summary>
    @Override
    public void dispose() {
        // Unlike restore, dispose does nothing on a scope that is already restored, so calling it
        // twice is allowed.
        if (this.context != null) {
            this.restore();
            this.context = null;
            this.switchKind = 0;
        }
    }

    /// <inheritdoc />
    @Override
    public int hashCode() {
        return super.hashCode();
    }

    /// <inheritdoc />
    @Override
    public boolean equals(Object o) {
        boolean k = o instanceof ContextScope;
        if (!k) {
            return false;
        }
        // Compares o's fields with a copy of this scope's fields: context by objectsEqual,
        // switchKind by value.
        k = ((ContextScope) o).isContentEqual(duplicate());
        return k;
    }

    /**
     * Both arguments must be non-null.
     */
    public static boolean areEqual(ContextScope contextScope, ContextScope other) {
        return contextScope.isContentEqual(other.duplicate());
    }

    public static boolean areNotEqual(ContextScope contextScope, ContextScope other) {
        return !contextScope.isContentEqual(other.duplicate());
    }

    /// <summary>
    ///     Copies the fields of this scope into another one.
    /// </summary>
    public void copyTo(ContextScope other) {
        // Shallow: both scopes then share the same context object.
        other.context = this.context;
        other.switchKind = this.switchKind;
    }

    public ContextScope duplicate() {
        ContextScope copy = new ContextScope();
        this.copyTo(copy);

        return copy;
    }

    @Override
    public Object clone() {
        return this.duplicate();
    }

    private boolean isContentEqual(ContextScope cs) {
        return (ObjectHelper.objectsEqual(cs.context, this.context)) && cs.switchKind == this.switchKind;
    }

    public static boolean isSameValue(ContextScope contextScope, ContextScope other) {
        return contextScope.equals(other);
    }

    @Override
    public Object Clone() {
        return this.duplicate();
    }

    /**
     * The target must be a ContextScope, or the cast throws.
     */
    @Override
    public void CloneTo(Object memberwiseClone) {
        // convert type
        this.copyTo((ContextScope) memberwiseClone);
    }
}
