/*
 * Creates instances by reflection. The constructor is chosen from the runtime classes of the given
 * arguments, or a parameterless one is made accessible and used.
 */
package com.belvovio.viewer.internal.arrays2;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.reflection3.ConstructorBase;

public class MethodInvoker {

    public static Object invoke(ClrType type, Object... args) {
        
	    ClrType[] types = new ClrType[args.length];

        for (int i = 0; i < types.length; i++) {
            // Each argument must be non-null, because its runtime class selects the constructor.
            types[i] = TypeUtil.getType(args[i].getClass());
        }
	    ConstructorBase constructor = type.getConstructor(types);
        return constructor.invoke(args);
    }

	public static Object invokePrivate(ClrType type) {
		ConstructorBase constructor = type.getConstructor(new ClrType[0]);
        constructor.getConstructor().setAccessible(true);
		return constructor.invoke(new Object[0]);
	}


}
