/*
 * Walks the page contents once, splitting the elements found outside text objects into
 * ContentGroup objects, each ending at a fill or stroke element and carrying a copy of the
 * graphics state at that point. While walking, it keeps a current GraphicsState (transform plus
 * latest state operators) and a stack of saved copies, and counts text-object nesting. Call build
 * once after construction, then read getBlocks; pending, state and stateStack are shared across
 * the loop.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.flatten;

import com.belvovio.viewer.internal.pdf.AppearanceElement;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.pdf.operators.BeginTextOperator;
import com.belvovio.viewer.internal.pdf.operators.ClosePathFillStrokeNonZeroOperator;
import com.belvovio.viewer.internal.pdf.operators.ClosePathStrokeOperator;
import com.belvovio.viewer.internal.pdf.operators.CmykFillColorOperator;
import com.belvovio.viewer.internal.pdf.operators.CmykStrokeColorOperator;
import com.belvovio.viewer.internal.pdf.operators.ConcatenateMatrix;
import com.belvovio.viewer.internal.pdf.operators.CurveTo;
import com.belvovio.viewer.internal.pdf.operators.CurveToV;
import com.belvovio.viewer.internal.pdf.operators.CurveToY;
import com.belvovio.viewer.internal.pdf.operators.EndText;
import com.belvovio.viewer.internal.c.a.pd.operators.EvenOddFillOperator;
import com.belvovio.viewer.internal.c.a.pd.operators.EvenOddFillStrokeOperator;
import com.belvovio.viewer.internal.pdf.operators.FillOperator;
import com.belvovio.viewer.internal.pdf.operators.FillStrokeOperator;
import com.belvovio.viewer.internal.pdf.operators.GrayFillOperator;
import com.belvovio.viewer.internal.pdf.operators.GrayStrokeOperator;
import com.belvovio.viewer.internal.pdf.operators.InvokeXObject;
import com.belvovio.viewer.internal.pdf.operators.LineToOperator;
import com.belvovio.viewer.internal.pdf.operators.LineWidthOperator2;
import com.belvovio.viewer.internal.pdf.operators.MoveToOperator;
import com.belvovio.viewer.internal.pdf.operators.NameOperator;
import com.belvovio.viewer.internal.pdf.operators.NameOperator2;
import com.belvovio.viewer.internal.pdf.operators.PatternFillColorOperator;
import com.belvovio.viewer.internal.pdf.operators.PatternStrokeColorOperator;
import com.belvovio.viewer.internal.pdf.operators.RectangleOperator;
import com.belvovio.viewer.internal.pdf.operators.RestoreStateOperator;
import com.belvovio.viewer.internal.pdf.operators.RgbColorOperator;
import com.belvovio.viewer.internal.pdf.operators.RgbColorOperator2;
import com.belvovio.viewer.internal.pdf.operators.RgbColorOperator3;
import com.belvovio.viewer.internal.pdf.operators.SaveStateOperator;
import com.belvovio.viewer.internal.pdf.operators.SetColorOperator;
import com.belvovio.viewer.internal.pdf.operators.SetGraphicsStateOperator;
import com.belvovio.viewer.internal.pdf.operators.StrokeOperator;

class BlockBuilder {

	/**
	 * Supplies the page whose contents are walked, and is passed to every ContentGroup created.
	 */
	private ElementCollector source;
	/**
	 * Groups in creation order; only build fills it, so getBlocks returns an empty list before
	 * build runs.
	 */
	private GenericList<ContentGroup> blocks;

	public GenericList<ContentGroup> getBlocks()
	{
		return blocks;
	}
	/**
	 * Elements gathered since the last shape element; it becomes the element list of the next
	 * group.
	 */
	private GenericList<AppearanceElement> pending;
	/**
	 * Nesting count of text objects: BeginTextOperator raises it, EndText lowers it, and elements
	 * are gathered only at zero.
	 */
	private int depth = 0;
	/**
	 * Current transform and latest state operators, updated by every element; each group gets a
	 * copy of it.
	 */
	private GraphicsState state;
	/**
	 * Saved copies pushed by SaveStateOperator and popped back into state by RestoreStateOperator.
	 */
	private ObjectList<GraphicsState> stateStack;

	public BlockBuilder(ElementCollector src) {
		blocks = new GenericList<ContentGroup>();
		pending = new GenericList<AppearanceElement>();
		state = new GraphicsState();
		stateStack = new ObjectList<GraphicsState>();
		source = src;
	}

	private boolean isDrawable(AppearanceElement e) {
		return TypeHelper.isOfType(e, RgbColorOperator2.class) || TypeHelper.isOfType(e, CmykStrokeColorOperator.class)
				|| TypeHelper.isOfType(e, GrayFillOperator.class) || TypeHelper.isOfType(e, RgbColorOperator.class)
				|| TypeHelper.isOfType(e, RgbColorOperator3.class) || TypeHelper.isOfType(e, CmykFillColorOperator.class)
				|| TypeHelper.isOfType(e, GrayStrokeOperator.class) || TypeHelper.isOfType(e, SetColorOperator.class)
				|| TypeHelper.isOfType(e, PatternFillColorOperator.class) || TypeHelper.isOfType(e, PatternStrokeColorOperator.class)
				|| TypeHelper.isOfType(e, LineWidthOperator2.class) || isShapeElement(e)
				|| TypeHelper.isOfType(e, LineToOperator.class) || TypeHelper.isOfType(e, MoveToOperator.class)
				|| TypeHelper.isOfType(e, FillOperator.class) || TypeHelper.isOfType(e, FillStrokeOperator.class)
				|| TypeHelper.isOfType(e, StrokeOperator.class) || TypeHelper.isOfType(e, ClosePathFillStrokeNonZeroOperator.class)
				|| TypeHelper.isOfType(e, ClosePathStrokeOperator.class) || TypeHelper.isOfType(e, CurveTo.class)
				|| TypeHelper.isOfType(e, CurveToV.class) || TypeHelper.isOfType(e, CurveToY.class)
				|| TypeHelper.isOfType(e, RectangleOperator.class);
	}

	private boolean isShapeElement(AppearanceElement e) {
		return TypeHelper.isOfType(e, FillOperator.class) || TypeHelper.isOfType(e, StrokeOperator.class)
				|| TypeHelper.isOfType(e, ClosePathFillStrokeNonZeroOperator.class) || TypeHelper.isOfType(e, ClosePathStrokeOperator.class)
				|| TypeHelper.isOfType(e, EvenOddFillOperator.class) || TypeHelper.isOfType(e, FillStrokeOperator.class)
				|| TypeHelper.isOfType(e, EvenOddFillStrokeOperator.class);
	}

	// Splits the page content outside text objects into groups, each closed by a shape element.
	public void build() {
		for (AppearanceElement e : source.getPage().getContents()) {
			if (TypeHelper.isOfType(e, SaveStateOperator.class)) {
				// A copy is pushed so that later changes to the current state leave the saved
				// entry as it was when the save was seen.
				stateStack.push(state.copy());
			} else if (TypeHelper.isOfType(e, RestoreStateOperator.class)) {
				state = stateStack.pop();
			} else if (TypeHelper.isOfType(e, BeginTextOperator.class)) {
				depth++;
			} else if (TypeHelper.isOfType(e, EndText.class)) {
				depth--;
			} else if (TypeHelper.isOfType(e, ConcatenateMatrix.class)) {
				// The operand matrix is multiplied on the left of the current matrix, and the
				// product becomes the new current transform.
				state.setState(TypeHelper.cast(e,ConcatenateMatrix.class).getMatrix().multiply(state.getState()));
			}
			// Every element is offered to the state, including those inside text objects and those
			// filtered out below; GraphicsState keeps only the kinds it categorizes.
			state.addElement(e);
			// EndText is excluded by name because depth is already back to zero when it arrives,
			// while BeginTextOperator needs no test since depth was just raised. Save, restore,
			// matrix and XObject operators are dropped here, and the other excluded kinds are ones
			// GraphicsState stores in its slots, so a group sees them only through its state copy;
			// colour operators not listed here pass and land in both.
			if (depth == 0 && !TypeHelper.isOfType(e, EndText.class) && !TypeHelper.isOfType(e, RestoreStateOperator.class)
					&& !TypeHelper.isOfType(e, SaveStateOperator.class) && !TypeHelper.isOfType(e, InvokeXObject.class)
					&& !TypeHelper.isOfType(e, ConcatenateMatrix.class) && !TypeHelper.isOfType(e, SetGraphicsStateOperator.class)
					&& !TypeHelper.isOfType(e, NameOperator.class) && !TypeHelper.isOfType(e, NameOperator2.class)
					&& !TypeHelper.isOfType(e, PatternFillColorOperator.class)
					&& !TypeHelper.isOfType(e, PatternStrokeColorOperator.class)
					&& !TypeHelper.isOfType(e, LineWidthOperator2.class)
					&& !TypeHelper.isOfType(e, SetColorOperator.class)
					&& !TypeHelper.isOfType(e, RgbColorOperator.class)) {
				pending.addItem(e);
				// Example: MoveToOperator, LineToOperator and StrokeOperator outside text give one
				// group holding those three elements and the state as it stands after the stroke,
				// and the next element starts a new list.
				if (isShapeElement(e)) {
					ContentGroup b = new ContentGroup(source, pending, state.copy());
					blocks.addItem(b);
					// Replacing rather than clearing the list leaves the one handed to the
					// ContentGroup untouched.
					pending = new GenericList<AppearanceElement>();
				}
			}
		}
		// Elements after the last shape element still form a final group with the end-of-page
		// state; a page where nothing was gathered yields no groups.
		if (pending.size() > 0) {
			ContentGroup b = new ContentGroup(source, pending, state.copy());
			blocks.addItem(b);
		}
	}
}
