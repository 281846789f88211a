/*
 * Null checks for method arguments: each overload throws ArgumentNullException, built from the
 * given parameter name, when the argument is null, and otherwise returns without effect.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.binary;

import com.belvovio.viewer.internal.drawing7.Image3;
import com.belvovio.viewer.internal.drawing7.ImageLoadOptions;
import com.belvovio.viewer.internal.drawing7.ImageOptionsBase;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;
import com.belvovio.viewer.internal.c.a.ps.system.sources.ImageSource;

final class ArgumentChecks {

    /**
     * This catch-all overload handles any reference type that no more specific overload below
     * matches.
     */
    public static void requireNotNull(Object source, String name) {
        if (source == null) {
            throw new ArgumentNullException(name);
        }
    }

    /**
     * The typed overloads behave exactly like the Object one, but they make a call with a bare
     * null literal ambiguous at compile time, because several overloads are equally specific.
     */
    public static void requireNotNull(Array2 source, String name) {
        if (source == null)
        {
            throw new ArgumentNullException(name);
        }
    }

    public static void requireNotNull(ImageSource source, String name) {
        if (source == null)
        {
            throw new ArgumentNullException(name);
        }
    }

    public static void requireNotNull(String source, String name) {
        if (source == null)
        {
            throw new ArgumentNullException(name);
        }
    }

    public static void requireNotNull(ImageLoadOptions source, String name) {
        if (source == null)
        {
            throw new ArgumentNullException(name);
        }
    }

    public static void requireNotNull(ImageOptionsBase source, String name) {
        if (source == null)
        {
            throw new ArgumentNullException(name);
        }
    }

    public static void requireNotNull(Image3 source, String name) {
        if (source == null)
        {
            throw new ArgumentNullException(name);
        }
    }

    /**
     * The private constructor keeps this static-only holder from being instantiated.
     */
    private ArgumentChecks() {
    }
}
