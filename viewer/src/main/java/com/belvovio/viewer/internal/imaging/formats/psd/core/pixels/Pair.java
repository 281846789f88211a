/*
 * Holds two values fixed at construction; there are no setters.
 */
package com.belvovio.viewer.internal.imaging.formats.psd.core.pixels;

public class Pair<T1, T2> {
	private T1 first;
	private T2 second;

	public Pair(T1 first, T2 second) {
		this.first = first;
		this.second = second;
	}

	public final T1 getFirst() {
		return this.first;
	}

	public final T2 getSecond() {
		return this.second;
	}
}
