/*
 * Models the "l" path operator, a straight segment to (x, y), as a command with two named real
 * parameters. getX and getY expose the coordinates to callers, while run sends them to the content
 * writer's path sink. createView wraps the command in a LineToOperator view.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pathcommands;

import com.belvovio.viewer.internal.pdf.PenDocumentRef;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.Command2;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.NamedNode;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.rendering.PathSink;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfNumber;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.primitives.PdfPageRenderer;
import com.belvovio.viewer.internal.pdf.operators.LineToOperator;

public class LineToCommand extends Command2 {
	public LineToCommand()
	{
		super("l", false);
	}

	public LineToCommand(double x, double y)
	{
		this();
		addParameter(new NamedNode("x", PdfObjectFactory.createReal(x)));
		addParameter(new NamedNode("y", PdfObjectFactory.createReal(y)));
	}

	/**
	 * Returns the first parameter as a double, or 0 whenever the command does not hold exactly two
	 * parameters, so a malformed command reads as coordinate 0 rather than throwing.
	 */
	public double getX()
	{
		if (getParameterCount() == 2)
		{
			return ((PdfNumber)getParameter(0).getValue()).getValue();
		}
		return 0;
	}

	/**
	 * Follows the same rule as getX for the second parameter: with parameters 5 and 7 it returns
	 * 7, and with only one parameter it returns 0.
	 */
	public double getY()
	{
		if (getParameterCount() == 2)
		{
			return ((PdfNumber)getParameter(1).getValue()).getValue();
		}
		return 0;
	}

	@Override
	protected boolean canRun()
	{
		return getParameterCount() == 2;
	}

	@Override
	protected void run(PdfPageRenderer renderer)
	{
		PathSink sink = renderer.getContentWriter().getPathSink();
		// A missing path sink throws InvalidOperationException2.
		if (sink == null)
		{
			throw new InvalidOperationException2();
		}
		// Reads both parameters directly by index rather than through an array; each must be a
		// PdfNumber or the cast fails.
		sink.lineTo(((PdfNumber)getParameter(0).getValue()).getValue(), ((PdfNumber)getParameter(1).getValue())
				.getValue());
	}

	@Override
	public PenDocumentRef createView(int index)
	{
		return new LineToOperator(index, this);
	}
}
