/*
 * Calls DisplayUnitsConverter's unit conversions through reflection. The Method objects are looked
 * up once when the class loads and invoked with a null target, so each one is called as a static
 * method.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.layout4.DisplayUnitsConverter;

import java.lang.reflect.Method;

public class UnitsConverterBridge extends ReflectionHelper {
    private static Method halfInchToPointMethod = findMethod(DisplayUnitsConverter.class, "halfInchToPoint", float.class);
    private static Method halfPointToPointMethod = findMethod(DisplayUnitsConverter.class, "halfPointToPoint", int.class);
    private static Method pointToHalfPointMethod = findMethod(DisplayUnitsConverter.class, "pointToHalfPoint", int.class);

    public static float convertHalfInchToPoint(float value) {
        return (float) invokeMethod(halfInchToPointMethod, null, value);
    }

    /**
     * The Object result is cast to int, which unboxes an Integer.
     */
    public static int convertPointToHalfPoint(int value) {
        return (int) invokeMethod(pointToHalfPointMethod, null, value);
    }
}
