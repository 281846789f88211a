/*
 * Resolves formula bytes into cell references and values. createEvaluator prepares an evaluator on
 * one worksheet. evaluateAnchors resolves and simplifies the expression into either one reference
 * or the references among a function's operands. evaluateCellRange and evaluateCellRanges turn
 * those anchors into worksheet ranges through toCellRange. evaluateValue applies a stricter
 * simplification on a given worksheet and returns either the reference or its resolved value.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.collections.ListUtils;
import java.util.ArrayList;

class FormulaLookup {
	static FormulaEvaluator createEvaluator(int code, Object value, RenderContext2 context, int startOffset,
			int row, int column) {
		LayoutState state = new LayoutState();
		state.enabled = true;
		state.visible = false;
		int offset = 0;
		// Only an offset from 1 to count−1 is used; 0, negatives and out-of-range values all
		// select the first worksheet.
		if (startOffset > 0 && startOffset < context.getCount())
			offset = startOffset;
		FormulaEvaluator evaluator = new FormulaEvaluator(context.getWorksheet(offset), 3, state);
		evaluator.setValue(code, value);
		evaluator.row = row;
		evaluator.column = (short) column;
		return evaluator;
	}

	static Anchor[] evaluateAnchors(int code, Object value, boolean scalar, byte[] data, int offset, int count, int row,
			int column, RenderContext2 context, int startOffset) {
		FormulaEvaluator evaluator = createEvaluator(code, value, context, startOffset, row, column);
		Expression expression = ValueResolver2.resolve(evaluator, data, offset, count);
		if (expression == null) {
			evaluator.dispose();
			evaluator = null;
			return null;
		}
		expression = ValueFactory.simplify(expression, evaluator);
		// A single reference becomes a one-element array. The evaluator is disposed on every
		// return path of this method.
		if (expression.isReference()) {
			evaluator.dispose();
			evaluator = null;
			return new Anchor[] { ((FormulaEvaluator2) expression).getReference().getAnchor() };
		}
		if (expression.isFunction()) {
			PatternNode formula = (PatternNode) expression;
			// For function nodes of kind 16, each operand is simplified on its own and only those
			// that become references are kept. Three operands of which two are references give a
			// two-element array. If none qualify, the method returns null.
			if (formula.getKind() == 16) {
				Expression[] arguments = ValueFactory.getOperands((FunctionCallNode) formula);
				ArrayList anchors = new ArrayList(arguments.length);
				for (int index = 0; index < arguments.length; ++index) {
					expression = arguments[index];
					expression = ValueFactory.simplify(expression, evaluator);
					if (expression.isReference()) {
						ListUtils.addItem(anchors,
								((FormulaEvaluator2) expression).getReference().getAnchor());
					}
				}
				if (anchors.size() > 0) {
					Anchor[] anchorArray = new Anchor[anchors.size()];
					for (int index = 0; index < anchorArray.length; ++index)
						anchorArray[index] = (Anchor) anchors.get(index);
					evaluator.dispose();
					evaluator = null;
					return anchorArray;
				}
			}
		}
		evaluator.dispose();
		evaluator = null;
		return null;
	}

	static CellRange2 evaluateCellRange(int code, Object value, boolean scalar, byte[] data, int offset, int count,
			int row, int column, RenderContext2 context, int startOffset) {
		Anchor[] anchors = evaluateAnchors(code, value, scalar, data, offset, count, row, column, context,
				startOffset);
		if (anchors == null) {
			return null;
		}
		// evaluateAnchors never returns an empty array, so the first anchor always exists here;
		// any further anchors are ignored.
		return toCellRange(context, anchors[0], startOffset);
	}

	static CellRange2[] evaluateCellRanges(int code, Object value, boolean scalar, byte[] data, int offset, int count,
			int row, int column, RenderContext2 context, int startOffset) {
		Anchor[] anchors = evaluateAnchors(code, value, scalar, data, offset, count, row, column, context,
				startOffset);
		if (anchors == null || anchors.length == 0) {
			return null;
		}
		ArrayList ranges = new ArrayList(anchors.length);
		for (int index = 0; index < anchors.length; ++index) {
			// Anchors that toCellRange rejects are dropped, and null is returned instead of an
			// empty array when none remain.
			CellRange2 range = toCellRange(context, anchors[index], startOffset);
			if (range != null) {
				ranges.add(range);
			}
		}
		if (ranges.size() > 0) {
			CellRange2[] rangeArray = new CellRange2[ranges.size()];
			for (int index = 0; index < rangeArray.length; ++index) {
				rangeArray[index] = (CellRange2) ranges.get(index);
			}
			return rangeArray;
		}
		return null;
	}

	static CellRange2 toCellRange(RenderContext2 context, Anchor anchor, int startOffset) {
		int offset;
		if (anchor.getRangeBounds() != null) {
			// An anchor with sheet bounds must point at the context's sheet id and cover exactly
			// one sheet index, compared on the low 16 bits. Bounds spanning indexes 2 to 4 yield
			// null.
			if ((anchor.getRangeBounds().sheetId & 0xFFFF) != context.getSheetId()) {
				return null;
			}
			offset = anchor.getRangeBounds().firstIndex & 0xFFFF;
			if (offset != (anchor.getRangeBounds().lastIndex & 0xFFFF)) {
				return null;
			}
		} else {
			// Without sheet bounds, the caller's startOffset is used unclamped and then checked
			// against the worksheet count below.
			offset = startOffset;
		}
		if (offset >= 0 && offset < context.getCount()) {
			return context.getWorksheet(offset).getCells().getRange(anchor.getFirstRow(), anchor.getFirstColumn(),
					anchor.getLastRow(), anchor.getLastColumn());
		}
		return null;
	}

	static Object evaluateValue(Worksheet2 worksheet, int code, Object type, byte[] data, int offset, int count,
			int row, int column, boolean plain) {
		LayoutState metadata = new LayoutState();
		metadata.visible = false;
		metadata.enabled = true;
		FormulaEvaluator evaluator = new FormulaEvaluator(worksheet, 3, metadata);
		evaluator.row = row;
		evaluator.column = (short) column;
		evaluator.setValue(code, type);
		Expression expression = ValueResolver2.resolve(evaluator, data, offset, count);
		if (expression == null) {
			return null;
		}
		// Unlike evaluateAnchors this uses simplifyStrict, and any result that is not a reference
		// yields null.
		expression = ValueFactory.simplifyStrict(expression, evaluator);
		Object value = null;
		if (expression.isReference()) {
			Anchor anchor = ((FormulaEvaluator2) expression).getReference();
			// With plain set, the reference is resolved to its value; otherwise the anchor itself
			// is returned, possibly null.
			if (plain && anchor != null) {
				value = anchor.resolveValue(evaluator);
			} else {
				value = anchor;
			}
		}
		evaluator.dispose();
		return value;
	}
}
