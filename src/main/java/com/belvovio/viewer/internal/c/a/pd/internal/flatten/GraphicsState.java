/*
 * Tracks a current transform matrix together with the most recent operator of each state kind, fed
 * one element at a time through addElement. BlockBuilder updates the matrix with setState,
 * snapshots the whole state with copy for save/restore and for each group, and toList hands back
 * the kept operators. Elements that fit no kind are ignored.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.flatten;

import com.belvovio.viewer.internal.pdf.AppearanceElement;
import com.belvovio.viewer.internal.pdf.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.pdf.operators.CmykFillColorOperator;
import com.belvovio.viewer.internal.pdf.operators.CmykStrokeColorOperator;
import com.belvovio.viewer.internal.pdf.operators.GrayFillOperator;
import com.belvovio.viewer.internal.pdf.operators.GrayStrokeOperator;
import com.belvovio.viewer.internal.pdf.operators.LineWidthOperator2;
import com.belvovio.viewer.internal.pdf.operators.NameOperator;
import com.belvovio.viewer.internal.pdf.operators.NameOperator2;
import com.belvovio.viewer.internal.pdf.operators.PatternFillColorOperator;
import com.belvovio.viewer.internal.pdf.operators.PatternStrokeColorOperator;
import com.belvovio.viewer.internal.pdf.operators.RgbColorOperator;
import com.belvovio.viewer.internal.pdf.operators.RgbColorOperator2;
import com.belvovio.viewer.internal.pdf.operators.RgbColorOperator3;
import com.belvovio.viewer.internal.pdf.operators.SetColorOperator;
import com.belvovio.viewer.internal.pdf.operators.SetGraphicsStateOperator;

class GraphicsState {
	/**
	 * Current transform; setState swaps in a new matrix object instead of changing this one in
	 * place.
	 */
	private Matrix2 state;
	/**
	 * Slot keys: NONE marks an element that is not stored, and the other values are the keys
	 * categorize can return.
	 */
	public static final int NONE = 0;
	public static final int KIND_ONE = 1;
	public static final int KIND_TWO = 2;
	public static final int KIND_THREE = 3;
	public static final int KIND_FOUR = 4;
	public static final int KIND_FIVE = 5;
	public static final int KIND_SIX = 6;

	// Keeps the last seen state operator of each kind.
	private Dictionary3<Integer, AppearanceElement> slots = new Dictionary3<Integer, AppearanceElement>();

	public GraphicsState() {
		state = new Matrix2();
	}

	/**
	 * Builds a new matrix from the six components and a new dictionary from slots, so later
	 * addElement or setState calls on either object leave the other's fields unchanged.
	 */
	public GraphicsState copy() {
		GraphicsState obj = new GraphicsState();
		obj.state = new Matrix2(state.getA(), state.getB(), state.getC(), state.getD(), state.getE(), state.getF());
		obj.slots = new Dictionary3<Integer, AppearanceElement>(slots);
		return obj;
	}

	public Matrix2 getState() {
		return state;
	}

	public void setState(Matrix2 value) {
		state = value;
	}

	/**
	 * Returns one operator per filled slot, in the key order of the slot dictionary; a state that
	 * has stored nothing gives an empty list.
	 */
	public GenericList<AppearanceElement> toList() {
		GenericList<AppearanceElement> list = new GenericList<AppearanceElement>();
		for (int k : slots.getKeys()) {
			list.addItem(slots.get_Item(k));
		}
		return list;
	}

	private boolean isGroupOne(AppearanceElement c) {
		return TypeHelper.isOfType(c, RgbColorOperator3.class) || TypeHelper.isOfType(c, CmykFillColorOperator.class)
				|| TypeHelper.isOfType(c, GrayStrokeOperator.class) || TypeHelper.isOfType(c, SetColorOperator.class)
				|| TypeHelper.isOfType(c, PatternFillColorOperator.class);
	}

	private boolean isGroupTwo(AppearanceElement c) {
		return TypeHelper.isOfType(c, RgbColorOperator2.class) || TypeHelper.isOfType(c, CmykStrokeColorOperator.class)
				|| TypeHelper.isOfType(c, GrayFillOperator.class) || TypeHelper.isOfType(c, RgbColorOperator.class)
				|| TypeHelper.isOfType(c, PatternStrokeColorOperator.class);
	}

	private boolean isGroupThree(AppearanceElement c) {
		return TypeHelper.isOfType(c, LineWidthOperator2.class);
	}

	/**
	 * The tests run in a fixed order and the first match decides the slot: group one maps to
	 * KIND_FOUR, group two to KIND_THREE and line width to KIND_FIVE.
	 */
	private int categorize(AppearanceElement c) {
		if (isGroupOne(c)) {
			return GraphicsState.KIND_FOUR;
		}
		if (isGroupTwo(c)) {
			{
				return GraphicsState.KIND_THREE;
			}
		}
		if (isGroupThree(c)) {
			{
				return GraphicsState.KIND_FIVE;
			}
		}
		if (TypeHelper.isOfType(c, SetGraphicsStateOperator.class)) {
			return GraphicsState.KIND_SIX;
		}
		if (TypeHelper.isOfType(c, NameOperator.class)) {
			return GraphicsState.KIND_ONE;
		}
		if (TypeHelper.isOfType(c, NameOperator2.class)) {
			{
				return GraphicsState.KIND_TWO;
			}
		}
		return GraphicsState.NONE;
	}

	/**
	 * Example: a CmykFillColorOperator followed by a GrayStrokeOperator both map to KIND_FOUR, so
	 * only the GrayStrokeOperator stays, while elements mapping to NONE, such as path operators,
	 * leave the slots unchanged.
	 */
	public void addElement(AppearanceElement c) {
		int slot = categorize(c);
		if (slot != GraphicsState.NONE) {
			{
				slots.set_Item(slot, c);
			}
		}
	}
}
