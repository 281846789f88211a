/*
 * Maps operator strings to command types and builds a new command for a known operator. The static
 * block fills the registry once, when the class loads. contains checks for a key, and create
 * instantiates the mapped type through Activator. Lookups match case exactly, which is why most
 * operators are registered in both cases. Several operators share one type, and PathFigure2 and
 * SolidColorOperation receive the operator text in readOperands and set their flags from it.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pathoperators;

import com.belvovio.viewer.internal.c.a.ps.internal.array.Activator;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ClrType;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.Dictionary2;

/**
 * Path command factory.
 */
public class PathCommandFactory {
    /**
     * Keyed by the exact operator text; each value is the command type that create instantiates
     * for that key.
     */
    private static Dictionary2<String, ClrType> registry = new Dictionary2<String, ClrType>();

    static {
        // mapping
        registry.addItem("m", TypeHelper.toClrType(PointOperation.class));
        registry.addItem("L", TypeHelper.toClrType(LineToOperation.class));
        registry.addItem("l", TypeHelper.toClrType(LineToOperation.class));
        // Both u and *u map to EmptyOperation, whose readOperands leaves both stacks untouched; U
        // and *U map to UnsupportedOperation instead.
        registry.addItem("u", TypeHelper.toClrType(EmptyOperation.class));
        registry.addItem("U", TypeHelper.toClrType(UnsupportedOperation.class));
        registry.addItem("*u", TypeHelper.toClrType(EmptyOperation.class));
        registry.addItem("*U", TypeHelper.toClrType(UnsupportedOperation.class));
        registry.addItem("c", TypeHelper.toClrType(CurveToOperation.class));
        registry.addItem("C", TypeHelper.toClrType(CurveToOperation.class));
        registry.addItem("k", TypeHelper.toClrType(CmykColorOperation.class));
        registry.addItem("K", TypeHelper.toClrType(CmykColorOperation.class));
        registry.addItem("W", TypeHelper.toClrType(LineWidthOperator.class));
        registry.addItem("w", TypeHelper.toClrType(LineWidthOperator.class));
        registry.addItem("XA", TypeHelper.toClrType(SolidColorOperation.class));
        registry.addItem("Xa", TypeHelper.toClrType(SolidColorOperation.class));
        registry.addItem("v", TypeHelper.toClrType(ShortCurveOperator.class));
        registry.addItem("V", TypeHelper.toClrType(ShortCurveOperator.class));
        registry.addItem("y", TypeHelper.toClrType(ShortCurveOperator.class));
        registry.addItem("Y", TypeHelper.toClrType(ShortCurveOperator.class));
        // All eight painting operators N, n, F, f, S, s, B and b map to PathFigure2, which takes
        // its fill, stroke and close flags from the operator it is read with.
        registry.addItem("N", TypeHelper.toClrType(PathFigure2.class));
        registry.addItem("n", TypeHelper.toClrType(PathFigure2.class));
        registry.addItem("F", TypeHelper.toClrType(PathFigure2.class));
        registry.addItem("f", TypeHelper.toClrType(PathFigure2.class));
        registry.addItem("S", TypeHelper.toClrType(PathFigure2.class));
        registry.addItem("s", TypeHelper.toClrType(PathFigure2.class));
        registry.addItem("B", TypeHelper.toClrType(PathFigure2.class));
        registry.addItem("b", TypeHelper.toClrType(PathFigure2.class));
    }

    /**
     * Determines whether command supports.
     *
     * @param operation PDG operation.
     * @return True, if the factory supports the command with given operation.
     * Otherwise, false.
     */
    public static boolean contains(String operation) {
        return registry.containsKey(operation);
    }

    /**
     * Creates path command.
     *
     * @param operation Current PDG operator.
     * @return Path command associated with current PDG operator.
     */
    public static PathCommand create(String operation) {
        PathCommand command = null;
        // An unregistered operator skips instantiation and the method returns null, so callers
        // must handle null or call contains first.
        if (contains(operation)) {
            command = (PathCommand) Activator.createInstance(registry.get_Item(operation), new Object[0]);
        }

        return command;
    }
}
