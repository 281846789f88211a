/*
 * Integer constants naming the kind of an exception-handling clause, compared against
 * ExceptionClause.flags. The static block registers each name with its value in an EnumDefinition.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.reflection;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumMarker;

@EnumMarker
@SuppressWarnings("UnusedDeclaration")
public final class ExceptionClauseKind extends EnumBase {

    private ExceptionClauseKind() {

    }

    /**
     * Секция catch.
     */
    public static final int Clause = 0x00000000;
    /**
     * Секция фильтра
     */
    public static final int Filter = 0x00000001;
    /**
     * Секция finally
     */
    public static final int Finally = 0x00000002;
    /**
     * Секция fault.
     */
    public static final int Fault = 0x00000004;

    static {
        // Each value is widened to long for addValue, and Integer.class records the underlying
        // type. Clause is 0, so it can only be recognised by equality, not by a bitwise AND.
        // Filter, Finally and Fault are distinct bits, and ExceptionClause.toString tests flags ==
        // Filter to decide whether to print the filter offset.
        register(new EnumDefinition(ExceptionClauseKind.class, Integer.class) {{
            addValue("Clause", (long)com.belvovio.viewer.internal.c.a.pd.internal.reflection.ExceptionClauseKind.Clause);
            addValue("Filter", (long) com.belvovio.viewer.internal.c.a.pd.internal.reflection.ExceptionClauseKind.Filter);
            addValue("Finally", (long)com.belvovio.viewer.internal.c.a.pd.internal.reflection.ExceptionClauseKind.Finally);
            addValue("Fault", (long)com.belvovio.viewer.internal.c.a.pd.internal.reflection.ExceptionClauseKind.Fault);
        }});
    }
}
