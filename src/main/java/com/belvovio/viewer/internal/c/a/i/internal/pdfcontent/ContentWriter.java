/*
 * Emits PDF content-stream operators and keeps a GraphicsState2 of the values already written, so
 * each setter writes an operator only when its argument differs from the tracked value. reset()
 * must run before any other call, because every method reads the state field. Matrices go through
 * writeConcatMatrix, which also updates the tracked matrix; transformBBox and transformPoint then
 * map coordinates through that matrix.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pdfcontent;

import com.belvovio.viewer.internal.c.a.i.internal.archive.HexUtils;
import com.belvovio.viewer.internal.engine.render.core.internal.collections.Stack;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.engine.render.core.internal.drawing.Color2;
import com.belvovio.viewer.internal.drawing5.Matrix2;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.drawing6.RectF;

class ContentWriter
{
	/**
	 * Holds the copies pushed by saveState; restoreState pops the latest, so saves and restores
	 * must pair up in order, like q and Q.
	 */
	private final Stack stateStack = new Stack();
	/**
	 * Supplies the new ExtGState entries that setColor needs when alpha changes.
	 */
	private final PdfContext resources;
	private GraphicsState2 state;

	ContentWriter(PdfContext resources)
	{
		this.resources = resources;
	}

	void reset()
	{
		this.state = new GraphicsState2();
	}

	void saveState(ContentStream stream)
	{
		stream.writeOperator("q");
		// A copy is pushed because later setters change this.state in place, and the saved entry
		// must stay as it was.
		this.stateStack.push(this.state.copy());
	}

	void restoreState(ContentStream stream)
	{
		stream.writeOperator("Q");
		// The popped copy becomes current, which undoes every change tracked since the matching
		// saveState.
		this.state = (GraphicsState2)this.stateStack.pop();
	}

	void writeTiledMatrix(Matrix2 value, ContentStream stream)
	{
		if (value == null)
		{
			return;
		}

		// A large translation is written as several smaller translation steps followed by the linear part.
		int numberOfTiles = ContentWriter2.getTileCount(value.getOffsetX(), value.getOffsetY());
		// Example: if getTileCount returns 3 for offsets (3000, 600), a translation of (1000, 200)
		// is written three times, and the linear part follows.
		if (numberOfTiles > 1)
		{
			Matrix2 basic = new Matrix2();
			basic.translate(value.getOffsetX() / numberOfTiles, value.getOffsetY() / numberOfTiles);
			for (int i = 0; i < numberOfTiles; i++)
			{
				this.writeConcatMatrix(basic, stream);
			}

			// The offsets are zero because the translation is already written; in cm order, the
			// steps followed by this linear part compose to the original matrix.
			Matrix2 resting = new Matrix2(value.getM11(), value.getM12(), value.getM21(), value.getM22(), 0.0f, 0.0f);
			this.writeConcatMatrix(resting, stream);
		}
		else
		{
			this.writeConcatMatrix(value, stream);
		}
	}

	private void writeConcatMatrix(Matrix2 value, ContentStream stream)
	{
		stream.writeMatrixOperator(value, "cm");
		// Keeps the tracked matrix in step with the stream, for later use by transformBBox and
		// transformPoint.
		this.state.getMatrix().multiply(value, 0);
	}

	void setColorSpace(ColorSpace2 colorSpace, boolean stroke, ContentStream stream)
	{
		if (stroke)
		{
			// The comparison is by reference, so a different ColorSpace2 instance for the same
			// space still writes the operator.
			if (colorSpace == this.state.getStrokeColorSpace())
			{
				return; // Color space is already set.
			}

			this.state.setStrokeColorSpace(colorSpace);
		}
		else
		{
			if (colorSpace == this.state.getFillColorSpace())
			{
				return; // Color space is already set.
			}

			this.state.setFillColorSpace(colorSpace);
		}

		stream.writeOperator("/{0} {1}", colorSpace.getName(), stroke ? "CS" : "cs");
	}

	void setColor(Color2 value, boolean stroke, ContentStream stream)
	{
		if (stroke)
		{
			// RG and rg select DeviceRGB by themselves, so the state records that space without a
			// CS operator. Because the default space is DeviceGray, the first colour always
			// writes.
			if ((this.state.getStrokeColorSpace() == ColorSpace2.getDeviceRgb())
				&& Color2.isEqualColor(value, this.state.getStrokeColor()))
			{
				return; // Color is already set.
			}

			this.state.setStrokeColorSpace(ColorSpace2.getDeviceRgb());
			this.state.setStrokeColor(value);
		}
		else
		{
			if ((this.state.getFillColorSpace() == ColorSpace2.getDeviceRgb())
				&& Color2.isEqualColor(value, this.state.getFillColor()))
			{
				return; // Color is already set.
			}

			this.state.setFillColorSpace(ColorSpace2.getDeviceRgb());
			this.state.setFillColor(value);
		}

		// If alpha is below 255, set forced alpha.
		if (value.getAlpha() < 255)
		{
			GraphicsState graphicsState =
				resources.getGraphicsStates().create();

			float alpha = value.getAlpha() / 255f;
			if (stroke)
			{
				this.state.setStrokeAlpha(alpha);
			}
			else
			{
				this.state.setFillAlpha(alpha);
			}

			graphicsState.setFillAlpha(this.state.getFillAlpha());
			graphicsState.setStrokeAlpha(this.state.getStrokeAlpha());

			applyExtGState(graphicsState, stream);
		}
		else if (this.hasTransparency())
		{
			GraphicsState graphicsState =
				resources.getGraphicsStates().create();

			if (stroke)
			{
				this.state.setStrokeAlpha(1f);
			}
			else
			{
				this.state.setFillAlpha(1f);
			}

			graphicsState.setFillAlpha(this.state.getFillAlpha());
			graphicsState.setStrokeAlpha(this.state.getStrokeAlpha());

			applyExtGState(graphicsState, stream);
		}

		stream.writeOperator("{0} {1}", ContentWriter2.formatColor(value), stroke ? "RG" : "rg");
	}

	void setLeading(float value, ContentStream stream)
	{
		if (value == this.state.getLeading())
		{
			return; // Leading is already set.
		}

		this.state.setLeading(value);
		stream.writeOperator("{0} TL", ContentWriter2.formatNumber(value));
	}

	void setFont(PdfFontResource font, float size, ContentStream stream)
	{
		// Tf is skipped only when both the font instance and the size match.
		if ((font == this.state.getFont()) && (size == this.state.getFontSize()))
		{
			return; // Font is already set.
		}

		this.state.setFont(font);
		this.state.setFontSize(size);

		stream.writeOperator("/{0} {1} Tf", font.getResourceName(), ContentWriter2.formatNumber(size));
	}

	void setRenderingMode(int value, ContentStream stream)
	{
		if (value == this.state.getRenderingMode())
		{
			return; // Rendering mode is already set.
		}

		this.state.setRenderingMode(value);
		stream.writeOperator("{0} Tr", HexUtils.intToString(value));
	}

	void setCharSpacing(float value, ContentStream stream)
	{
		if (value == this.state.getCharSpacing())
		{
			return; // Char spacing is already set.
		}

		this.state.setCharSpacing(value);
		stream.writeOperator("{0} Tc", ContentWriter2.formatNumber(value));
	}

	void setLineWidth(float value, ContentStream stream)
	{
		if (value == this.state.getLineWidth())
		{
			return; // Line width is already set.
		}

		this.state.setLineWidth(value);
		stream.writeOperator("{0} w", ContentWriter2.formatNumber(value));
	}

	void setLineCap(int value, ContentStream stream)
	{
		if (value == this.state.getLineCap())
		{
			return; // Line cap is already set.
		}

		this.state.setLineCap(value);
		stream.writeOperator("{0} J", HexUtils.intToString(value));
	}

	void setLineJoin(int value, ContentStream stream)
	{
		if (value == this.state.getLineJoin())
		{
			return; // Line join is already set.
		}

		this.state.setLineJoin(value);
		stream.writeOperator("{0} j", HexUtils.intToString(value));
	}

	void setMiterLimit(float value, ContentStream stream)
	{
		if (value == this.state.getMiterLimit())
		{
			return; // Miter Limit is already set.
		}

		this.state.setMiterLimit(value);
		stream.writeOperator("{0} M", ContentWriter2.formatNumber(value));
	}

	private static void applyExtGState(GraphicsState graphicsState, ContentStream stream)
	{
		stream.writeOperator("/{0} gs", graphicsState.getResourceName());
	}

	RectF transformBBox(RectF bbox)
	{
		// Only the top-left and bottom-right corners are mapped. Example: 0,0 to 10,20 under a
		// scale of 2 and -1 maps to (0,0) and (20,-20), which gives min x 0, min y -20, width 20
		// and height 20.
		FloatPoint[] points = new FloatPoint[]{
			new FloatPoint(bbox.getLeft(), bbox.getTop()),
			new FloatPoint(bbox.getRight(), bbox.getBottom()),
		};
		this.state.getMatrix().transformPoints(points);

		return new RectF(
			MathHelper.min(points[0].getX(), points[1].getX()),
			MathHelper.min(points[0].getY(), points[1].getY()),
			MathHelper.abs(points[0].getX() - points[1].getX()),
			MathHelper.abs(points[0].getY() - points[1].getY()));
	}

	FloatPoint transformPoint(FloatPoint point)
	{
		// The result is read back from the array, and the copy keeps the caller's point out of it.
		FloatPoint[] points = new FloatPoint[]
			{
				point.copy()
			};
		this.state.getMatrix().transformPoints(points);
		return points[0];
	}

	GraphicsState2 getState()
	{
		return this.state;
	}

	boolean hasTransparency()
	{
		// setColor uses this to decide whether an opaque colour must write a gs that restores
		// alpha.
		return (this.state.getStrokeAlpha() < 1f) || (this.state.getFillAlpha() < 1f);
	}
}
