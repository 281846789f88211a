/*
 * Filter entry of kind 1 whose body is an opaque byte array: writeBody writes the array as it is
 * and getTypeCode reports its length. The array starts empty, so an instance that never gets
 * setData writes nothing and reports zero.
 */
package com.belvovio.viewer.internal.c.a.i.internal.layereffects;

import com.belvovio.viewer.internal.drawing3.LicenseType;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.BufferSource;

public class ConnectionFilter extends DefaultState {
	private byte[] data = new byte[0];

	public ConnectionFilter() {
		super(1);
	}

	public ConnectionFilter(int index, BufferSource filterResource, String name, String tableField, String transform) {
		// Passes the resource's value, not the resource itself, on to DefaultState.
		super(1, index, filterResource.getValue(), name, tableField, transform);
	}

	public final byte[] getData() {
		return this.data;
	}

	/**
	 * Stores the reference as given; a null here makes getTypeCode throw NullPointerException.
	 */
	public final void setData(byte[] value) {
		this.data = value;
	}

	@Override
	public int getTypeCode() {
		return this.getData().length;
	}

	@Override
	public void writeBody(LicenseType stream) {
		stream.write(this.data);
	}
}
