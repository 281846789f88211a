/*
 * Holds -1, the value TimerHandle treats as an infinite time.
 */
package com.belvovio.viewer.internal.core.runtime.system.lib.threading;

public class Timeouts {

	public static int INFINITE = -1;

}
