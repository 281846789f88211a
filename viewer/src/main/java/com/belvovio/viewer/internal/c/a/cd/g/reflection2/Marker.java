/*
 * Plain marker class with no state and a single shared INSTANCE.
 */
package com.belvovio.viewer.internal.c.a.cd.g.reflection2;

public class Marker {
	public final static Marker INSTANCE = new Marker();
}
