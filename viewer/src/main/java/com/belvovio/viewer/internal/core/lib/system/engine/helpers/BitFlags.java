/*
 * hasFlag is true only when every bit of flag is set in value, so a flag of 0 is always true.
 */
package com.belvovio.viewer.internal.core.lib.system.engine.helpers;

public class BitFlags {
    public static boolean hasFlag(int value, int flag) {
        return (value & flag) == flag;
    }
}
