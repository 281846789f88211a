/*
 * Models the "m" path operator, which starts a new point at (X, Y), as a command with two named
 * real parameters. Unlike the curve and line commands here, run does not fetch a path sink. It
 * passes the coordinates straight to the content writer's moveTo. createView wraps the command in
 * a MoveToOperator view.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pathcommands;

import com.belvovio.viewer.internal.pdf.PenDocumentRef;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.Command2;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.NamedNode;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfNumber;
import com.belvovio.viewer.internal.c.a.pd.internal.primitives.PdfPageRenderer;
import com.belvovio.viewer.internal.pdf.operators.MoveToOperator;

public class MoveToCommand extends Command2 {
	public MoveToCommand()
	{
		super("m", false);
	}

	public MoveToCommand(double x, double y)
	{
		this();
		// The parameter names here are upper case "X" and "Y", unlike the lower-case names used by
		// the other path commands.
		addParameter(new NamedNode("X", PdfObjectFactory.createReal(x)));
		addParameter(new NamedNode("Y", PdfObjectFactory.createReal(y)));
	}

	@Override
	protected boolean canRun()
	{
		return getParameterCount() == 2;
	}

	@Override
	protected void run(PdfPageRenderer renderer)
	{
		float[] p = new float[getParameterCount()];
		for (int i = 0; i < getParameterCount(); i++)
		{
			p[i] = ((PdfNumber)getParameter(i).getValue()).getValue();
		}
		// No path-sink null check is made, since the call goes to the content writer itself.
		renderer.getContentWriter().moveTo(p[0], p[1]);
	}

	@Override
	public PenDocumentRef createView(int index)
	{
		return new MoveToOperator(index, this);
	}
}
