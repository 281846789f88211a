/*
 * Models the "Tm" text operator, which takes six operands a through f. When run, it replaces the
 * text matrix with those values. The convenience constructor stores the values in PDF operand
 * order, and applyTo passes them on in that same order.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.textoperators;

import com.belvovio.viewer.internal.pdf.PenDocumentRef;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.Command2;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.NamedNode;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfNumber;
import com.belvovio.viewer.internal.c.a.pd.internal.primitives.PdfPageRenderer;
import com.belvovio.viewer.internal.pdf.operators.TextMatrixOperator;

public class SetTextMatrixOperator extends Command2
{
	public SetTextMatrixOperator()
	{
		super("Tm", false);
	}

	/**
	 * Arguments map in order to a, b, c, d, e and f; for example 1, 0, 0, 1, 72, 700 gives a unit
	 * matrix translated to (72, 700).
	 */
	public SetTextMatrixOperator(double scaleX, double skewX, double skewY, double scaleY, double moveX, double moveY)
	{
		this();
		this.addParameter(new NamedNode("a", PdfObjectFactory.createReal(scaleX)));
		this.addParameter(new NamedNode("b", PdfObjectFactory.createReal(skewX)));
		this.addParameter(new NamedNode("c", PdfObjectFactory.createReal(skewY)));
		this.addParameter(new NamedNode("d", PdfObjectFactory.createReal(scaleY)));
		this.addParameter(new NamedNode("e", PdfObjectFactory.createReal(moveX)));
		this.addParameter(new NamedNode("f", PdfObjectFactory.createReal(moveY)));
	}

	@Override
	protected boolean canRun()
	{
		// Exactly six operands are needed, because applyTo reads values[0] through values[5].
		return getParameterCount() == 6;
	}

	@Override
	protected void applyTo(PdfPageRenderer state)
	{
		float[] values = new float[getParameterCount()];
		for (int i = 0; i < getParameterCount(); i++)
		{
			PdfNumber value = (PdfNumber) getParameter(i).getValue();
			// Each operand must hold a PdfNumber; its value is narrowed to float.
			values[i] = value.getFloatValue();
		}
		// Operand order is passed through unchanged, so the parameters must have been added in a
		// to f order.
		state.getContentWriter().setTextMatrix(values[0], values[1], values[2], values[3], values[4], values[5]);
	}

	@Override
	public PenDocumentRef createView(int startIndex)
	{
		// Wraps this command in a TextMatrixOperator view created with startIndex.
		return new TextMatrixOperator(startIndex, this);
	}
}
