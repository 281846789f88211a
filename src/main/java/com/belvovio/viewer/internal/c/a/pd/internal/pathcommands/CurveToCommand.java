/*
 * Models the "c" path operator as a command holding six numeric parameters: the two control points
 * and the end point of a cubic curve. The six-value constructor stores them as named real objects
 * in x1, y1, x2, y2, x3, y3 order. run reads them back by position and passes them to the
 * renderer's current path sink. createView wraps the command in a CurveTo view tied to an index.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pathcommands;

import com.belvovio.viewer.internal.pdf.PenDocumentRef;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.Command2;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.NamedNode;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.rendering.PathSink;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfNumber;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.primitives.PdfPageRenderer;
import com.belvovio.viewer.internal.pdf.operators.CurveTo;

public class CurveToCommand extends Command2 {
	public CurveToCommand()
	{
		super("c", false);
	}

	public CurveToCommand(double x1, double y1, double x2, double y2, double x3, double y3)
	{
		// Chains to the no-argument constructor first so the operator name is set before any
		// parameters are appended; the order of the addParameter calls fixes the positions that
		// run later reads.
		this();
		addParameter(new NamedNode("x1", PdfObjectFactory.createReal(x1)));
		addParameter(new NamedNode("y1", PdfObjectFactory.createReal(y1)));
		addParameter(new NamedNode("x2", PdfObjectFactory.createReal(x2)));
		addParameter(new NamedNode("y2", PdfObjectFactory.createReal(y2)));
		addParameter(new NamedNode("x3", PdfObjectFactory.createReal(x3)));
		addParameter(new NamedNode("y3", PdfObjectFactory.createReal(y3)));
	}

	@Override
	protected boolean canRun()
	{
		// run reads indexes 0 to 5 without bounds checks, so exactly six parameters are required;
		// five or seven report false.
		return getParameterCount() == 6;
	}

	@Override
	protected void run(PdfPageRenderer renderer)
	{
		PathSink sink = renderer.getContentWriter().getPathSink();
		// Curves need a path sink on the content writer; without one the command throws
		// InvalidOperationException2 instead of drawing.
		if (sink == null)
		{
			throw new InvalidOperationException2();
		}
		float[] p = new float[getParameterCount()];
		for (int i = 0; i < getParameterCount(); i++)
		{
			// Each parameter value is cast to PdfNumber, so a non-numeric parameter raises
			// ClassCastException; the number is stored as a float.
			p[i] = ((PdfNumber)getParameter(i).getValue()).getValue();
		}
		sink.curveTo(p[0], p[1], p[2], p[3], p[4], p[5]);
	}

	private boolean containsInfinity(float[] points)
	{
		for (float p : points)
		{
			if (StringHelper.contains(FloatHelper.toText(p), "+") || StringHelper.contains(FloatHelper.toText(p), "Infinit"))
			{
				return true;
			}
		}
		return false;
	}

	@Override
	public PenDocumentRef createView(int index)
	{
		// Pairs this command with the given index in a new CurveTo view.
		return new CurveTo(index, this);
	}
}
