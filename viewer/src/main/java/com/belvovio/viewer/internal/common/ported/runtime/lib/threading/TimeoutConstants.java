/*
 * Holds -1, which CallbackTimer reads as no due time or period.
 */
package com.belvovio.viewer.internal.common.ported.runtime.lib.threading;

public class TimeoutConstants
{
    public static int infinite = -1;
}
