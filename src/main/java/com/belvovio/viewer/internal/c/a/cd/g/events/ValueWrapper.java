/*
 * Pairs an integer code with an arbitrary payload object, both set at construction, as a Marker
 * subtype.
 */
package com.belvovio.viewer.internal.c.a.cd.g.events;

import com.belvovio.viewer.internal.engine.core.imaging.system.reflection2.Marker;

public class ValueWrapper extends Marker {
	private int code;
	private Object payload;

	public ValueWrapper(int code, Object payload) {
		this.code = code;
		this.payload = payload;
	}
}
