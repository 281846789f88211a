/*
 * Models the "Td" text operator, which moves the text position by the x and y operands and leaves
 * the leading unchanged.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.textoperators;

import com.belvovio.viewer.internal.pdf.PenDocumentRef;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.Command2;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.NamedNode;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfNumber;
import com.belvovio.viewer.internal.c.a.pd.internal.primitives.PdfPageRenderer;

public class MoveTextOperator extends Command2
{
	public MoveTextOperator()
	{
		super("Td", false);
	}

	public MoveTextOperator(double moveX, double moveY)
	{
		this();
		this.addParameter(new NamedNode("x", PdfObjectFactory.createReal(moveX)));
		this.addParameter(new NamedNode("y", PdfObjectFactory.createReal(moveY)));
	}

	@Override
	protected boolean canRun()
	{
		// Runs only with exactly two operands, which matches the two values read in applyTo.
		return getParameterCount() == 2;
	}

	@Override
	protected void applyTo(PdfPageRenderer state)
	{
		float[] values = new float[getParameterCount()];
		for (int i = 0; i < getParameterCount(); i++)
		{
			PdfNumber value = (PdfNumber) getParameter(i).getValue();
			// Each operand is expected to be a PdfNumber and is narrowed to float.
			values[i] = value.getFloatValue();
		}
		// Unlike "TD", this does not touch the text leading.
		state.getContentWriter().moveTo(values[0], values[1]);
	}

	@Override
	public PenDocumentRef createView(int startIndex)
	{
		// The name is fully qualified because the view class has the same simple name as this
		// command class.
		return new com.belvovio.viewer.internal.c.a.pd.operators.MoveTextOperator(startIndex, this);
	}
}
