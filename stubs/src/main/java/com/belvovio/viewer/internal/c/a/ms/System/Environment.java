// Stand-in for an absent class of the bundled engine: the runtime's Environment, on the JDK.
package com.belvovio.viewer.internal.c.a.ms.System;

/**
 * Facts about the running platform.
 */
public final class Environment {
    /**
     * The line separator of the platform.
     */
    public static final String NewLine = System.lineSeparator();

    private Environment() {
    }
}
