/*
 * Models the "TD" text operator with an x and y operand. When run, it sets the text leading to the
 * negated y offset and then moves the text position by (x, y). The command is wrapped for display
 * through a CurveOperator view.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.textoperators;

import com.belvovio.viewer.internal.pdf.PenDocumentRef;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.Command2;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.NamedNode;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfNumber;
import com.belvovio.viewer.internal.c.a.pd.internal.primitives.PdfPageRenderer;
import com.belvovio.viewer.internal.pdf.operators.CurveOperator;

public class MoveTextLeadingOperator extends Command2
{
	public MoveTextLeadingOperator()
	{
		super("TD", false);
	}

	public MoveTextLeadingOperator(double moveX, double moveY)
	{
		this();
		this.addParameter(new NamedNode("x", PdfObjectFactory.createReal(moveX)));
		this.addParameter(new NamedNode("y", PdfObjectFactory.createReal(moveY)));
	}

	@Override
	protected boolean canRun()
	{
		// Anything other than exactly two operands is refused, which keeps applyTo from indexing
		// past the values array.
		return getParameterCount() == 2;
	}

	@Override
	protected void applyTo(PdfPageRenderer state)
	{
		float[] values = new float[getParameterCount()];
		for (int i = 0; i < getParameterCount(); i++)
		{
			// Each operand must hold a PdfNumber, or the cast throws.
			PdfNumber value = (PdfNumber) getParameter(i).getValue();
			values[i] = value.getFloatValue();
		}
		float arg0 = values[0];
		float arg1 = values[1];
		// The leading is the negated y offset: "0 -14 TD" sets the leading to 14 and then moves
		// down by 14.
		state.getContentWriter().getTextState().setLeading(-arg1);
		state.getContentWriter().moveTo(arg0, arg1);
	}

	@Override
	public PenDocumentRef createView(int startIndex)
	{
		return new CurveOperator(startIndex, this);
	}
}
