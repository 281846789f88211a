/*
 * Holds fourteen int values, attribute1 to attribute14, each with a plain getter and setter and
 * nothing else. All start at 0, no setter checks its argument, and no field depends on another.
 * Any int, including a negative one, is stored and read back unchanged.
 */
package com.belvovio.viewer.internal.c.a.i.internal.shapes5;

public class Attributes {
	/**
	 * The number in each field name is the only tie to its accessor pair: getAttributeN and
	 * setAttributeN touch field attributeN only.
	 */
	private int attribute1;
	private int attribute2;
	private int attribute3;
	private int attribute4;
	private int attribute5;
	private int attribute6;
	private int attribute7;
	private int attribute8;
	private int attribute9;
	private int attribute10;
	private int attribute11;
	private int attribute12;
	private int attribute13;
	private int attribute14;

	public final int getAttribute1() {
		return attribute1;
	}

	/**
	 * Setters return nothing and keep no history, so a second call simply overwrites the earlier
	 * value.
	 */
	public final void setAttribute1(int value) {
		attribute1 = value;
	}

	public final int getAttribute2() {
		return attribute2;
	}

	public final void setAttribute2(int value) {
		attribute2 = value;
	}

	public final int getAttribute3() {
		return attribute3;
	}

	public final void setAttribute3(int value) {
		attribute3 = value;
	}

	public final int getAttribute4() {
		return attribute4;
	}

	public final void setAttribute4(int value) {
		attribute4 = value;
	}

	public final int getAttribute5() {
		return attribute5;
	}

	public final void setAttribute5(int value) {
		attribute5 = value;
	}

	public final int getAttribute6() {
		return attribute6;
	}

	public final void setAttribute6(int value) {
		attribute6 = value;
	}

	public final int getAttribute7() {
		return attribute7;
	}

	public final void setAttribute7(int value) {
		attribute7 = value;
	}

	public final int getAttribute8() {
		return attribute8;
	}

	public final void setAttribute8(int value) {
		attribute8 = value;
	}

	public final int getAttribute9() {
		return attribute9;
	}

	public final void setAttribute9(int value) {
		attribute9 = value;
	}

	public final int getAttribute10() {
		return attribute10;
	}

	public final void setAttribute10(int value) {
		attribute10 = value;
	}

	public final int getAttribute11() {
		return attribute11;
	}

	public final void setAttribute11(int value) {
		attribute11 = value;
	}

	public final int getAttribute12() {
		return attribute12;
	}

	public final void setAttribute12(int value) {
		attribute12 = value;
	}

	public final int getAttribute13() {
		return attribute13;
	}

	public final void setAttribute13(int value) {
		attribute13 = value;
	}

	public final int getAttribute14() {
		return attribute14;
	}

	public final void setAttribute14(int value) {
		attribute14 = value;
	}
}
