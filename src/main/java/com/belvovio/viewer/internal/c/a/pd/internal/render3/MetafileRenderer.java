/*
 * Draws an element tree onto a Canvas2 as a visitor. Geometry nodes go to an internal
 * BaseRenderer, which builds the current path; when a TextElement3 is left, that path is filled
 * with the element's brush and stroked with its pen. Text runs are drawn as strings and may also
 * be outlined, and pictures are decoded and drawn into their bounds. Styled elements change the
 * canvas transform and clip on visit and undo the changes on leave through two stacks. measureSize
 * and computeFitScale wrap render in an offset and scale transform.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.render3;

import com.belvovio.viewer.internal.c.a.pd.internal.io2.UnitConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.ColorOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts6.BrushFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts6.DescriptorConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts6.FontCache;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts6.FontResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts6.MatrixConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.ElementVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.ElementUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.TextRun;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.TextElement3;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.Element2;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.BezierPath;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.Path2;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.Picture;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.StyledElement;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.CurveShape;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.DiagramItem;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging3.RectInset;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.ImageSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.GraphicsPath;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Brush2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Canvas2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.FontSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.ImageReader2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Pen;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Region;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.StringFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.refs.Ref2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;

public class MetafileRenderer extends ElementVisitor
{
	/**
	 * Typographic format built once in the static block and shared by text drawing and text
	 * outlining.
	 */
	private static final StringFormat2 stringFormat;
	/**
	 * Builds the path of the current TextElement3 from its child geometry nodes; this class only
	 * fills and strokes the result.
	 */
	private final BaseRenderer baseRenderer;
	/**
	 * Copies of the canvas transform saved for elements with a fill style, popped back in
	 * restoreStateChanges.
	 */
	private final ObjectList<Matrix2> clipStack;
	/**
	 * Values from getStrokeColor, saved before the clip is replaced for elements with a stroke
	 * style; restoreClip receives them in restoreStateChanges.
	 */
	private final ObjectList<Region> layerStack;
	/**
	 * Canvas of the current render call; the visit methods draw onto it.
	 */
	private Canvas2 graphics;
	private FontCache resourceContext;

	public MetafileRenderer()
	{
		this.baseRenderer = new BaseRenderer();
		this.clipStack = new ObjectList<Matrix2>();
		this.layerStack = new ObjectList<Region>();
	}

	/**
	 * Keeps the linear part of the canvas transform but converts its translation with
	 * convertUnits, then adds the converted (dx, dy) offset. It runs before render changes the
	 * canvas settings, so the caller's unit settings apply.
	 */
	private static Matrix2 computeTransform(Canvas2 graphics, float dx, float dy)
	{
		Matrix2 matrix = graphics.getTransformCopy();
		PointF2 translate = convertUnits(new PointF2(matrix.getTranslateX2(), matrix.getTranslateY2()), graphics).copy();
		float[] m = matrix.getElements();
		Matrix2 transform = new Matrix2(m[0], m[1], m[2], m[3], translate.getX(), translate.getY());
		PointF2 delta = convertUnits(new PointF2(dx, dy), graphics).copy();
		transform.translateOrdered(delta.getX(), delta.getY(), 0);
		return transform;
	}

	/**
	 * Picks a conversion by getAlpha, then multiplies by getMiterLimit. Values 0 and 3 leave the
	 * point as it is, 2 converts pixels to points at the canvas resolution, 4 converts points to
	 * twips, 5 converts pixels at 300, 6 converts centimetres, and any other value throws. With
	 * alpha 3 and miter limit 1, as render sets them, (10, 20) comes back as (10, 20).
	 */
	private static PointF2 convertUnits(PointF2 point, Canvas2 graphics)
	{
		float dx = point.getX();
		float dy = point.getY();
		switch (graphics.getAlpha())
		{
		case 2:
			dx = (float)UnitConverter.pixelsToPoints2(point.getX(), graphics.getResolutionX());
			dy = (float)UnitConverter.pixelsToPoints2(point.getY(), graphics.getResolutionY());
			break;
		case 1:
			// A resolution below 300 on either axis is used as it is; otherwise both axes convert
			// at a fixed 100, so 96 by 96 uses 96 while 300 by 600 uses 100.
			if ((graphics.getResolutionX() < 300.0F) || (graphics.getResolutionY() < 300.0F))
			{
				dx = (float)UnitConverter.pixelsToPoints2(point.getX(), graphics.getResolutionX());
				dy = (float)UnitConverter.pixelsToPoints2(point.getY(), graphics.getResolutionY());
			}
			else
			{
				dx = (float)UnitConverter.pixelsToPoints2(point.getX(), 100.0D);
				dy = (float)UnitConverter.pixelsToPoints2(point.getY(), 100.0D);
			}
			break;
		case 0: case 3:
			break;
		case 4:
			dx = (float)UnitConverter.pointsToTwips(point.getX());
			dy = (float)UnitConverter.pointsToTwips(point.getY());
			break;
		case 5:
			dx = (float)UnitConverter.pixelsToPoints2(point.getX(), 300.0D);
			dy = (float)UnitConverter.pixelsToPoints2(point.getY(), 300.0D);
			break;
		case 6:
			dx = (float)UnitConverter.cmToPoints(point.getX());
			dy = (float)UnitConverter.cmToPoints(point.getY());
			break;
		default:
			throw new InvalidOperationException2("Unknown graphics unit.");
		}

		return new PointF2(dx * graphics.getMiterLimit(), dy * graphics.getMiterLimit());
	}

	/**
	 * Divides by the conversion of (1, 1), undoing a per-axis linear conversion: if (1, 1) becomes
	 * (2, 2), then (10, 6) becomes (5, 3).
	 */
	private static PointF2 toUserUnits(PointF2 point, Canvas2 graphics)
	{
		PointF2 translate = convertUnits(new PointF2(1.0F, 1.0F), graphics).copy();
		return new PointF2(point.getX() / translate.getX(), point.getY() / translate.getY());
	}

	/**
	 * Sets alpha to 3 and miter limit to 1 for the traversal and puts the caller's values back
	 * after it. The FontCache made here serves every font lookup during the traversal and is
	 * disposed even when the traversal throws.
	 */
	public void render(Element2 element, Canvas2 graphics)
	{
		if (element == null)
			throw new ArgumentNullException2("node");
		if (graphics == null)
			throw new ArgumentNullException2("graphics");

		int alpha = graphics.getAlpha();
		graphics.setAlpha(3);

		float alpha1 = graphics.getMiterLimit();
		graphics.setMiterLimit(1.0F);

		this.graphics = graphics;
		this.resourceContext = new FontCache();

		Disposable disposable = this.resourceContext;
		try
		{
			element.accept(this);
		}
		finally
		{
			if (disposable != null)
				disposable.dispose();
		}
		graphics.setMiterLimit(alpha1);
		graphics.setAlpha(alpha);
	}

	/**
	 * Draws the element under the offset and scale transform and restores the earlier transform.
	 * It then returns aps in user units times scale; with (1, 1) converting to (1, 1) and scale 2,
	 * aps (50, 30) gives (100, 60).
	 */
	public SizeF2 measureSize(Element2 element, SizeF2 aps, Canvas2 graphics, float x, float y, float scale)
	{
		if (element == null)
			throw new ArgumentNullException2("aps");
		if (graphics == null)
			throw new ArgumentNullException2("graphics");
		if (scale <= 0.0F)
			throw new ArgumentOutOfRangeException2("scale");

		Matrix2 matrix = computeTransform(graphics, x, y);
		matrix.scaleOrdered(scale, scale, 0);

		Matrix2 oldTransform = graphics.getTransformCopy();

		graphics.applyTransform(matrix);
		render(element, graphics);

		graphics.applyTransform(oldTransform);

		PointF2 point = toUserUnits(aps.toPointF().copy(), graphics).copy();
		return new SizeF2(point.getX() * scale, point.getY() * scale);
	}

	/**
	 * Chooses the largest uniform scale that fits imageSize into the converted width and height,
	 * draws with it and returns it. A box converting to (200, 100) with an image of 400 by 100
	 * gives min(0.5, 1.0) = 0.5.
	 */
	public float computeFitScale(Element2 aps, SizeF2 imageSize, Canvas2 graphics, float x, float y, float width, float height)
	{
		if (aps == null)
			throw new ArgumentNullException2("aps");
		if (graphics == null)
			throw new ArgumentNullException2("graphics");
		if (width <= 0.0F)
			throw new ArgumentOutOfRangeException2("width");
		if (height <= 0.0F)
			throw new ArgumentOutOfRangeException2("height");

		Matrix2 matrix = computeTransform(graphics, x, y);

		PointF2 point = convertUnits(new PointF2(width, height), graphics).copy();
		float scale = MathHelper.min(point.getX() / imageSize.getWidth(), point.getY() / imageSize.getHeight());
		matrix.scaleOrdered(scale, scale, 0);

		Matrix2 oldTransform = graphics.getTransformCopy();

		graphics.applyTransform(matrix);
		render(aps, graphics);

		graphics.applyTransform(oldTransform);
		return scale;
	}

	@Override
	public void visit(TextRun text)
	{
		// Runs with a default line height under 0.1 return before any state is applied, so nothing
		// needs restoring.
		if (text.getFont().getDefaultLineHeight() < 0.1F)
			return;
		applyStateChanges(text);

		PointF2 p = new PointF2(text.getBaseline(), text.getLeft());
		// Fills the text only for a style whose kind is non-zero or whose color differs from
		// Color2.Empty. When kind is 0 the style must be a ColorOperator, because the cast is only
		// reached then.
		if ((text.getStyle() != null) && ((text.getStyle().getKind() != 0) || (Color2.isNotEqual(((ColorOperator)text.getStyle()).getColor(), Color2.Empty))))
		{
			Brush2 brush = BrushFactory.createBrush(text.getStyle());
			try
			{
				FontSettings font = FontResolver.createFontFromInfo(text.getFont(), this.resourceContext);
				try
				{
					this.graphics.drawString(text.getText(), font, brush, p.copy(), stringFormat);
				}
				finally
				{
					if (font != null)
						font.dispose();
				}
			}
			finally
			{
				if (brush != null)
					brush.dispose();
			}
		}
		// Outlines the glyphs under the same paint test as the fill: the text becomes a path at
		// the default line height and is stroked with a pen built from the decoration.
		if ((text.getDecoration() != null) && (text.getDecoration().getPaint() != null) && ((text.getDecoration().getPaint().getKind() != 0) || (Color2.isNotEqual(((ColorOperator)text.getDecoration().getPaint()).getColor(), Color2.Empty))))
		{
			GraphicsPath path = new GraphicsPath();

			FontSettings font = FontResolver.createFontFromInfo(text.getFont(), this.resourceContext);
			try
			{
				path.addString(text.getText(), font.getFontFamily(), font.getStyleFlags(), text.getFont().getDefaultLineHeight(), p.copy(), stringFormat);
			}
			finally
			{
				if (font != null)
					font.dispose();
			}

			Pen pen = DescriptorConverter.convert(text.getDecoration());
			try
			{
				this.graphics.drawPath(pen, path);
			}
			finally
			{
				if (pen != null)
					pen.dispose();
			}
		}

		// Pairs with applyStateChanges above, so this run's transform and clip do not carry over
		// to later nodes.
		restoreStateChanges(text);
	}

	@Override
	public void visit(DiagramItem group)
	{
		// The item's children draw between this call and leave, under its transform and clip.
		applyStateChanges(group);
	}

	@Override
	public void leave(DiagramItem group)
	{
		restoreStateChanges(group);
	}

	@Override
	public void visit(TextElement3 path)
	{
		// State is applied before the path starts, so the fill and stroke in leave use this
		// element's transform and clip.
		applyStateChanges(path);

		this.baseRenderer.visit(path);
	}

	@Override
	public void leave(TextElement3 path)
	{
		this.baseRenderer.leave(path);
		// The fill is drawn before the stroke, so the outline lies on top of it.
		if (path.getBrush() != null)
		{
			Brush2 brush = BrushFactory.createBrush(path.getBrush());
			try
			{
				this.graphics.fillPath(brush, this.baseRenderer.getCanvas());
			}
			finally
			{
				if (brush != null)
					brush.dispose();
			}
		}
		if (path.getStroke() != null)
		{
			Pen pen = DescriptorConverter.convert(path.getStroke());
			try
			{
				this.graphics.drawPath(pen, this.baseRenderer.getCanvas());
			}
			finally
			{
				if (pen != null)
					pen.dispose();
			}
		}

		// Restored only after drawing, since the fill and stroke need the element's state.
		restoreStateChanges(path);
	}

	@Override
	public void visit(BezierPath path)
	{
		// Geometry nodes only add to the current path; nothing is drawn until the TextElement3 is
		// left.
		this.baseRenderer.visit(path);
	}

	@Override
	public void leave(BezierPath path)
	{
		this.baseRenderer.leave(path);
	}

	@Override
	public void visit(Path2 path)
	{
		this.baseRenderer.visit(path);
	}

	@Override
	public void visit(CurveShape curve)
	{
		this.baseRenderer.visit(curve);
	}

	@Override
	public void visit(Picture pic)
	{
		// A RuntimeException from opening, reading or drawing the image ends only this picture;
		// the traversal goes on with the next node.
		try
		{
			drawQuad(pic);
		}
		catch (RuntimeException ignored)
		{
			// an image that cannot be drawn is skipped
		}
	}

	private void drawQuad(Picture pic)
	{
		ImageReader2 img = ImageReader2.open(new MemoryStream2(pic.getImageData()));

		try
		{
			RectInset enc = pic.getEncoding();
			ImageSettings settings = null;
			// Settings exist only when encoding options are present: the start colors of the first
			// and second ranges, as ARGB values, form the color range. Otherwise drawImage gets
			// null.
			if (pic.getEncodingOptions() != null)
			{
				settings = new ImageSettings();
				settings.setColorRange(pic.getEncodingOptions().getFirstRange().getStart().toArgb(), pic.getEncodingOptions().getSecondRange().getStart().toArgb());
			}
			// Passed in holding 2; the value readFrame leaves in it is the frame index handed to
			// drawImage.
			Ref2<Integer> frameDimension = new Ref2<Integer>(2);
			Rectangle2 rect = img.readFrame(frameDimension).toRectF();
			int index = frameDimension.value;

			Rectangle2 bounds = pic.getBounds().toRectF();
			// The upper-left, upper-right and lower-left corners of the bounds set where the image
			// is drawn.
			PointF2[] p = { bounds.getLocation(), new PointF2(bounds.getX() + bounds.getWidth(), bounds.getY()), new PointF2(bounds.getX(), bounds.getY() + bounds.getHeight()) };
			if (!RectInset.isNullOrEmpty(enc))
			{
				enc.insetRectF(rect.toRectF()).setBounds(rect);
			}
			this.graphics.drawImage(img, p, rect.toRectF(), index, settings);
		}
		finally
		{
			if (img != null)
				img.dispose();
		}
	}

	/**
	 * A fill style saves the canvas transform and multiplies in the element's transform. A stroke
	 * style saves the current value, traces the content with a separate GroupRenderer and clips to
	 * the union of its outlines. Each push is matched by a pop in restoreStateChanges under the
	 * same tests, so an element's styles must not change between the two calls.
	 */
	private void applyStateChanges(StyledElement elem)
	{
		if (ElementUtils.hasFillStyle(elem))
		{
			this.clipStack.add(this.graphics.getTransformCopy().copy());

			Matrix2 transform = MatrixConverter.toInternalMatrix(elem.getTransform());
			try
			{
				this.graphics.multiplyTransform(transform, 0);
			}
			finally
			{
				if (transform != null)
					transform.dispose();
			}
		}
		if (ElementUtils.hasStrokeStyle(elem))
		{
			this.layerStack.add(this.graphics.getStrokeColor().copy());

			GroupRenderer renderer = new GroupRenderer();
			// A fresh GroupRenderer traverses the content, so the path held by baseRenderer is
			// left untouched.
			elem.getContent().accept(renderer);

			this.graphics.setClip((Region)renderer.getLayer(), 1);
		}
	}

	/**
	 * Undoes the changes in reverse order, clip first and then transform, so nested elements
	 * unwind like a stack.
	 */
	private void restoreStateChanges(StyledElement elem)
	{
		if (ElementUtils.hasStrokeStyle(elem))
		{
			this.graphics.restoreClip((Region)this.layerStack.pop());
		}
		if (ElementUtils.hasFillStyle(elem))
		{
			this.graphics.applyTransform((Matrix2)this.clipStack.pop());
		}
	}

	static
	{
		// Built once and shared by every instance; the visit methods only read it.
		stringFormat = new StringFormat2(StringFormat2.createGenericTypographic());
		stringFormat.setHotkeyPrefix(stringFormat.getHotkeyPrefix() | 0x800);
	}
}
