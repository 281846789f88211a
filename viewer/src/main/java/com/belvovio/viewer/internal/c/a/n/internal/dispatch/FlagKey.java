/*
 * Reader argument whose only input is a boolean set at construction and never changed.
 */
package com.belvovio.viewer.internal.c.a.n.internal.dispatch;

/**
 * 携带一个布尔标志的读取参数
 */
public class FlagKey extends EmptyToken {

	private final boolean flag;

	public FlagKey(boolean flag) {
		this.flag = flag;
	}

	public final boolean isFlagSet() {
		return this.flag;
	}

}
