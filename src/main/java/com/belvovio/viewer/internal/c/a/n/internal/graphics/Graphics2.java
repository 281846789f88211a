/*
 * Declares the abstract drawing surface the viewer renders through: drawing, filling, text
 * measuring, transform, clip and render-state operations that each subclass implements. The static
 * create method picks the concrete renderer from the runtime type of the image. The few concrete
 * methods here (graphicsOf and the device-transform helpers) all work on whatever
 * java.awt.Graphics2D the subclass exposes through getGraphics2D. RenderHandler is the base type
 * for metafile playback steps that draw through a Graphics2.
 */
package com.belvovio.viewer.internal.c.a.n.internal.graphics;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.AbstractValue;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.Disposable;
import com.belvovio.viewer.internal.core.engine.dotnet.internal.graphics2.GraphicsPath;
import com.belvovio.viewer.internal.c.a.n.internal.graphics2.Matrix2;
import com.belvovio.viewer.internal.c.a.n.internal.graphics2.RenderState;
import com.belvovio.viewer.internal.metafile2.MetafileImage;
import com.belvovio.viewer.internal.core.engine.dotnet.internal.imaging.PlaybackState;
import com.belvovio.viewer.internal.metafile2.TransformLevels;
import com.belvovio.viewer.internal.core.engine.dotnet.internal.segment.ArgbPacker;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;

public abstract class Graphics2 implements Disposable {

	/**
	 * Chooses the implementation by the image's runtime type. A null image fails the instanceof
	 * test and is passed on to GraphicsCanvas.
	 */
	public static Graphics2 create(RasterImage2 image) {
		// This test must stay ahead of the default branch: MetafileImage is itself a RasterImage2
		// (open returns one as such), so without it metafiles would get a GraphicsCanvas.
		if (image instanceof MetafileImage)
			return new WmfRenderer((MetafileImage) image);

		GraphicsCanvas g2 = new GraphicsCanvas(image);
		return g2;
	}

	public abstract void setColor(ArgbColor argbColor);

	public abstract void drawBezier(Pen pen, float x0f, float y0f, float x1f, float y1f, float x2f, float y2f);

	public abstract void drawCurve(Pen pen, IntPoint[] points);

	public abstract void drawCurve(Pen pen, FloatPoint[] points);

	public abstract void drawImage(RasterImage2 image, IntPoint point);

	public abstract void drawImage(RasterImage2 image, FloatPoint point);

	public abstract void drawImage(RasterImage2 image, Rectangle2 rect);

	public abstract void drawImage(RasterImage2 image, int x, int y);

	public abstract void drawImage(RasterImage2 image, float x, float y);

	public abstract void drawImage(RasterImage2 image, IntRectangle destination, IntRectangle source,
			int graphicsUnit);

	public abstract void drawImage(RasterImage2 image, Rectangle2 destination, Rectangle2 source,
			int graphicsUnit);

	public abstract void drawImagePoints(RasterImage2 image, FloatPoint[] destPoints, Rectangle2 srcRect, int srcUnit, TransformLevels imageAttributes);

	public abstract void drawImage(RasterImage2 image, int x, int y, int width, int height);

	public abstract void drawImageUnscaled(RasterImage2 image, int x, int y);

	public abstract void drawLine(Pen pen, float x1, float y1, float x2, float y2);

	public abstract void drawPolygon(Pen pen, FloatPoint[] points);

	public abstract void drawPath(Pen pen, GraphicsPath path);

	public abstract void drawText(String text, PortableFont font, PaintBase brush, FloatPoint point,
			StringFormat2 stringFormat);

	public abstract RenderState getStringFormat();

	public abstract void setRenderState(RenderState renderState);

	public abstract void fillRect(PaintBase brush, float x, float y, float width, float height);

	public abstract void fillPath(PaintBase brush, GraphicsPath path);

	public abstract void fillPolygon(PaintBase brush, FloatPoint[] points);

	public abstract void fillRectangle(PaintBase brush, Rectangle2 rect);

	public abstract void fillIntRect(PaintBase brush, IntRectangle rect);

	public abstract void fillIntRect(PaintBase brush, int x, int y, int width, int height);

	public abstract void fillEllipse(PaintBase brush, float x, float y, float width, float height);

	public abstract SizeF2 measureString(String text, PortableFont font, int i, StringFormat2 format);

	public abstract SizeF2 measureString(String s, PortableFont f, FloatPoint layoutRect, StringFormat2 f2);

	public abstract void setTransform(Matrix2 destinationPoints);

	public abstract void setTransform(Matrix2 c, int off);

	public abstract void resetTransform();

	public abstract void setLineWidth(float lineWidth);

	public abstract void scale(float sx, float sy);

	public abstract void scaleInOrder(float sx, float sy, int order);

	public abstract void setPath(ClipRegion path);

	public abstract void setPath(ClipRegion path, int order);

	public abstract void translate(float x, float y);

	public abstract void drawImage(RasterImage2 image, Matrix2 transform);

	public abstract ClipRegion getRegion();

	public abstract int getFillRule();

	public abstract void setFillRule(int fillRule);

	public abstract void setAlpha(int a);

	public abstract int getAlpha();

	public abstract void setInterpolation(int i);

	public abstract float getLineWidth();

	public abstract float getMiterLimit();

	public abstract int getDashPhase();

	public abstract void setHintMode(int mode);

	public abstract float getScale();

	public abstract void setMiterLimit(float miter);

	public abstract int getHintMode();

	public abstract void setTextMode(int textMode);

	public abstract int getTextMode();

	public abstract void setSmoothing(int smoothingMode);

	public abstract IntPoint getBrush();

	public abstract void setBrush(IntPoint brush);

	public abstract int getSmoothing();

	public abstract void setCompositing(int compositingMode);

	public abstract int getCompositing();

	public abstract void setFillRuleOnly(int mode);

	public abstract int getInterpolation();

	public abstract Matrix2 getTransformMatrix();

	public abstract void setTransformMatrix(Matrix2 matrix);

	public abstract void setClipPath(ClipRegion clipPath);

	public abstract void setClip(Shape clip);

	public abstract SizeF2 measureStringBounds(String text, PortableFont font, int i, StringFormat2 format);

	public abstract void fillPath(Pen pen, GraphicsPath path);

	/**
	 * Tolerates null: a null Graphics2 gives null instead of throwing, and any other value
	 * delegates to getGraphics2D.
	 */
	public static Graphics2D graphicsOf(Graphics2 gr) {
		if (gr == null)
			return null;

		return gr.getGraphics2D();
	}

	/**
	 * Redeclared abstract so that each renderer must supply its own release logic to satisfy
	 * Disposable.
	 */
	@Override
	public abstract void dispose();

	public abstract Graphics2D getGraphics2D();

	/**
	 * Wraps the current Graphics2D transform as a Matrix2. getGraphics2D must not return null
	 * here, or this throws NullPointerException.
	 */
	public Matrix2 getDeviceTransform() {
		Graphics2D g = getGraphics2D();
		return Matrix2.fromAffineTransform(g.getTransform());
	}

	/**
	 * Overwrites rather than concatenates: any translate or scale applied earlier to the
	 * Graphics2D is discarded and replaced by m's transform. m must be non-null.
	 */
	public void setDeviceTransform(Matrix2 m) {
		Graphics2D g = getGraphics2D();
		g.setTransform(m.getTransform());
	}

	/**
	 * Concatenates m onto the current Graphics2D transform by AWT's last-specified-first-applied
	 * rule, so m acts on coordinates before the existing transform. This differs from
	 * setDeviceTransform, which replaces the transform.
	 */
	public void transform(AffineTransform m) {
		Graphics2D g = getGraphics2D();
		g.transform(m);
	}

	public abstract Shape getClip();

	/**
	 * Base type for pluggable playback steps. It carries no state of its own beyond AbstractValue,
	 * and subclasses supply only handle.
	 */
	public abstract static class RenderHandler extends AbstractValue {

		public RenderHandler() {
			super();
		}

		/**
		 * Receives the source metafile, the destination ArgbPacker, the Graphics2 to draw on and
		 * the current playback state. The meaning of the boolean result is left to each
		 * implementation and its callers.
		 */
		public abstract boolean handle(MetafileImage srcImage, ArgbPacker destImage, Graphics2 g, PlaybackState state);

	}

	public abstract ClipRegion getPath();
}
