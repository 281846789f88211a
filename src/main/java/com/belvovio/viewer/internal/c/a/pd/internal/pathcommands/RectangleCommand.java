/*
 * Models the "re" path operator, which appends a rectangle given by x, y, width and height, as a
 * command with four named real parameters. run reads the values and widens width and height by an
 * optional offset stored in the content writer's dictionary. It then passes the result to the
 * content writer's rectangle method. While a clip or pattern state is current, a very large
 * rectangle is first mapped through the current transformation matrix and dropped when its
 * device-space bounds overlap the page.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pathcommands;

import com.belvovio.viewer.internal.pdf.PenDocumentRef;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.Command2;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.CommandBase;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.NamedNode;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.GraphicsPath;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.rendering.TransformMatrix;
import com.belvovio.viewer.internal.c.a.pd.internal.states.ClipState;
import com.belvovio.viewer.internal.c.a.pd.internal.states.PatternState;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfNumber;
import com.belvovio.viewer.internal.c.a.pd.internal.primitives.OffsetValue;
import com.belvovio.viewer.internal.c.a.pd.internal.primitives.PdfPageRenderer;
import com.belvovio.viewer.internal.pdf.operators.RectangleOperator;

public class RectangleCommand extends Command2 {
	public RectangleCommand()
	{
		super("re", false);
	}

	public RectangleCommand(double x, double y, double width, double height)
	{
		this();
		addParameter(new NamedNode("x", PdfObjectFactory.createReal(x)));
		addParameter(new NamedNode("y", PdfObjectFactory.createReal(y)));
		addParameter(new NamedNode("width", PdfObjectFactory.createReal(width)));
		addParameter(new NamedNode("height", PdfObjectFactory.createReal(height)));
	}

	@Override
	protected boolean canRun()
	{
		return getParameterCount() == 4;
	}

	@Override
	protected void run(PdfPageRenderer p14)
	{
		float[] p = new float[getParameterCount()];
		for (int i = 0; i < getParameterCount(); i++)
		{
			p[i] = ((PdfNumber)getParameter(i).getValue()).getValue();
		}
		float x = p[0];
		float y = p[1];
		float dx = 0;
		float dy = 0;
		// Dictionary entry 12, when present, must hold an OffsetValue; its X is added to width and
		// its Y to height, while x and y are left as given.
		if (p14.getContentWriter().getDictionary().hasEntry(12))
		{
			OffsetValue d = (OffsetValue)p14.getContentWriter().getDictionary().getEntry(12);
			dx = d.getX();
			dy = d.getY();
		}
		// For a width of 50 and an offset X of 2, the rectangle is 52 wide; with no entry 12, both
		// offsets stay 0.
		float width = p[2] + dx;
		float height = p[3] + dy;
		CommandBase currentGS = p14.getContentWriter().getGraphicsStates();
		// The large-rectangle check applies only when the current graphics state is a ClipState or
		// a PatternState; in any other state, or with no state, the rectangle is added unchanged.
		if (currentGS != null && (TypeHelper.isInstance(currentGS, ClipState.class) || TypeHelper
				.isInstance(currentGS, PatternState.class)))
		{
			float delta = 100000.0f;
			// very large rectangles are checked against the page area in device space
			if (x < -delta && y < -delta && width > delta && height > delta)
			{
				GraphicsPath path3 = new GraphicsPath();
				path3.addRectangle(new Rectangle2(x, y, width, height));
				TransformMatrix ctm3 = p14.getContentWriter().getCtm().getMatrix();
				// Matrix2 receives the CTM entries in scaleX, shearY, shearX, scaleY, translateX,
				// translateY order, so the path ends up in device coordinates that can be compared
				// with the page box.
				path3.transform(new Matrix2(
						ctm3.getScaleX(), ctm3.getShearY(), ctm3.getShearX(), ctm3.getScaleY(), ctm3.getTranslateX(),
						ctm3.getTranslateY()));
				Rectangle2 rect3 = path3.getBounds().toRectangle();

				// The page box spans from the origin to the content writer's width and height.
				Rectangle2 pageSize2 = new Rectangle2(0, 0,
						p14.getContentWriter().getWidth(), p14.getContentWriter().getHeight());
				rect3.intersectWith(pageSize2.toRectangle());
				// When the transformed bounds overlap the page box, the method returns without
				// calling rectangle, so this command adds nothing to the path.
				if (Rectangle2.intersects(rect3, pageSize2))
				{
					return;
				}
			}
		}
		// Reached for ordinary rectangles and for large ones whose transformed bounds miss the
		// page box.
		p14.getContentWriter().rectangle(x, y, width, height);
	}

	@Override
	public PenDocumentRef createView(int minorVersion)
	{
		return new RectangleOperator(minorVersion, this);
	}
}
