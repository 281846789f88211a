/*
 * Models the "y" path operator as four named real parameters: a cubic curve given by its first
 * control point (x1, y1) and its end point (x3, y3). run reads them by position and forwards them
 * to the path sink's curveToY. createView wraps the command in a CurveToY view.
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
import com.belvovio.viewer.internal.pdf.operators.CurveToY;

public class CurveToYCommand extends Command2 {
	public CurveToYCommand()
	{
		super("y", false);
	}

	public CurveToYCommand(double x1, double y1, double x3, double y3)
	{
		// Parameter order matters: run treats positions 0 and 1 as the first control point and
		// positions 2 and 3 as the end point.
		this();
		addParameter(new NamedNode("x1", PdfObjectFactory.createReal(x1)));
		addParameter(new NamedNode("y1", PdfObjectFactory.createReal(y1)));
		addParameter(new NamedNode("x3", PdfObjectFactory.createReal(x3)));
		addParameter(new NamedNode("y3", PdfObjectFactory.createReal(y3)));
	}

	@Override
	protected boolean canRun()
	{
		// Exactly four parameters, matching the four array slots that run passes on.
		return getParameterCount() == 4;
	}

	@Override
	protected void run(PdfPageRenderer renderer)
	{
		PathSink sink = renderer.getContentWriter().getPathSink();
		if (sink == null)
		{
			// A missing path sink stops the command with InvalidOperationException2.
			throw new InvalidOperationException2();
		}
		float[] p = new float[getParameterCount()];
		for (int i = 0; i < getParameterCount(); i++)
		{
			p[i] = ((PdfNumber)getParameter(i).getValue()).getValue();
		}
		// With parameters 10, 20, 30, 40 this calls curveToY(10, 20, 30, 40): control point (10,
		// 20), end point (30, 40).
		sink.curveToY(p[0], p[1], p[2], p[3]);
	}

	@Override
	public PenDocumentRef createView(int index)
	{
		return new CurveToY(index, this);
	}
}
