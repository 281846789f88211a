/*
 * A singleton created in the static initializer. getInstance returns that one object, and getName
 * always returns the same fixed text.
 */
package com.belvovio.viewer.internal.reflection3;

import com.belvovio.viewer.internal.arrays2.ReflectedAttribute;

@ReflectedAttribute
public class RuntimeFlavor
{
    private static RuntimeFlavor instance;

    private RuntimeFlavor()
    {
        // Singleton
    }

    public static RuntimeFlavor getInstance()
    {
        return instance;
    }

    public String getName()
    {
        return "MS";
    }

    /**
     * Runs at class initialization, before any outside getInstance call can return.
     */
    static
    {
        instance = new RuntimeFlavor();
    }
}
