package com.belvovio.viewer.internal.c.a.pd.internal.tikzbase;

import com.belvovio.viewer.internal.c.a.pd.internal.collections3.StringDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.reflection.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InitializationException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Volatile;
import com.belvovio.viewer.internal.c.a.pd.internal.script2.List2;
import com.belvovio.viewer.internal.c.a.pd.internal.script2.UnaryOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.tikzoperator.BinaryOperatorNames;
import com.belvovio.viewer.internal.c.a.pd.internal.tikzoperator.UnaryOperatorNames;

/// <summary>
/// Provides readable names for operators.
/// </summary>
public abstract class OperatorNames {

    static Object lock = new Object();
    @Volatile
    private static StringDictionary registry;

    /// <summary>
    /// Returns the appropriate OperatorNames for the specified type.
    /// </summary>
    /// <param name="type">The type to look up for OperatorNames.</param>
    /// <returns>The appropriate OperatorNames for the specified type.</returns>
    public static OperatorNames forType(RuntimeType type) {
        // Only the two types put into the registry below resolve; any other type throws
        // InitializationException, never returns null.
        if (getRegistry().containsKey(type)) {
            return (OperatorNames) getRegistry().get(type);
        }
        throw new InitializationException();
    }

    /// <summary>
    /// Returns the readable name for the specified integer operator.
    /// </summary>
    /// <param name="op">The operator id.</param>
    /// <returns>The readable name for the specified integer operator.</returns>
    public abstract String getName(int op);

    /**
     * Double-checked lazy init: the map is filled in a local and published through the volatile
     * field only when complete, so readers outside the lock never see a half-filled registry.
     */
    private static StringDictionary getRegistry() {
        if (registry == null) {
            synchronized (lock) {
                if (registry == null) {
                    StringDictionary result = new StringDictionary();
                    result.put(TypeHelper.typeOf(UnaryOperator.class), new UnaryOperatorNames());
                    result.put(TypeHelper.typeOf(List2.class), new BinaryOperatorNames());

                    registry = result;
                }
            }
        }
        return registry;
    }
}
