/*
 * Node2 that holds one integer code through a getter and setter.
 */
package com.belvovio.viewer.internal.drawing.nodes;

public final class Glyph extends Node2 {
	private int code;

	public int getCode() {
		return code;
	}

	public void setCode(int value) {
		code = value;
	}
}
