/*
 * Holds -1, the timeout that ManagedThread.sleep treats as waiting indefinitely.
 */
package com.belvovio.viewer.internal.threading3;

public class Timeouts {

    public static int infiniteTimeout = -1;

}
