/*
 * Interprets metafile drawing commands onto a Java2D Graphics2D. Mapping modes, origins, extents
 * and world transforms are combined into a page transform and a device transform, then into the
 * graphics transform together with a fixed view transform. Drawing calls either append
 * world-transformed geometry to an open path or stroke and fill at once. The graphics paint is
 * switched lazily through the paintKind cache, which records whether the stroke style
 * (state.brush), fill style (state.pen), foreground or background is active. Clipping is
 * recomputed after every transform or region change, cloned RenderState objects on a stack give
 * save and restore, and a handle table holds selectable styles, fonts and regions.
 */
package com.belvovio.viewer.internal.core.imaging.emf.awt.render;

import com.belvovio.viewer.internal.core.imaging.emf.awt.bmp.AutoShape2;
import com.belvovio.viewer.internal.bmp.LinearSystem;
import com.belvovio.viewer.internal.bmp.ObjectRecord;
import com.belvovio.viewer.internal.bmp.PaintStyle;
import com.belvovio.viewer.internal.bmp.PenStyle;
import com.belvovio.viewer.internal.bmp.SolidColorStyle;
import com.belvovio.viewer.internal.emf.codec.ColorMap;
import com.belvovio.viewer.internal.emf.codec.ImageMaskTarget;
import com.belvovio.viewer.internal.mime.graphics.metafile.rendering.composite.AndBlendContext;
import com.belvovio.viewer.internal.mime.graphics.metafile.rendering.composite.AndNotBlendContext;
import com.belvovio.viewer.internal.core.imaging.emf.awt.composite.ArcTo;
import com.belvovio.viewer.internal.core.imaging.emf.awt.composite.ConditionalOperand;
import com.belvovio.viewer.internal.core.imaging.emf.awt.composite.Countable;
import com.belvovio.viewer.internal.mime.graphics.metafile.rendering.composite.EmptyBlendContext;
import com.belvovio.viewer.internal.mime.graphics.metafile.rendering.composite.InvertedSourceBlendContext;
import com.belvovio.viewer.internal.core.imaging.emf.awt.composite.ItemCollection3;
import com.belvovio.viewer.internal.core.imaging.emf.awt.composite.MaskNotPenContext;
import com.belvovio.viewer.internal.mime.graphics.metafile.rendering.composite.NandBlendContext;
import com.belvovio.viewer.internal.core.imaging.emf.awt.composite.NotMergePenContext;
import com.belvovio.viewer.internal.mime.graphics.metafile.rendering.composite.OrNotBlendContext;
import com.belvovio.viewer.internal.core.imaging.emf.awt.composite.PairOperands;
import com.belvovio.viewer.internal.core.imaging.emf.awt.composite.PairOperandsB;
import com.belvovio.viewer.internal.core.imaging.emf.awt.composite.SolidPaintComposite;
import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.emf.error.EmfFormatException;
import com.belvovio.viewer.internal.core.imaging.vector.metafile.flags.FlagConstants;
import com.belvovio.viewer.internal.font.model.FontSpec;
import com.belvovio.viewer.internal.font.model.LogFont;
import com.belvovio.viewer.internal.font.model.RegionShape;
import com.belvovio.viewer.internal.fontfallback.FontFallbackHelper;
import com.belvovio.viewer.internal.core.imaging.emf.awt.geometry.AdaptiveResampler;
import com.belvovio.viewer.internal.c.a.e.a.graphics.Canvas2;
import com.belvovio.viewer.internal.c.a.e.a.graphics.FontFamily2;
import com.belvovio.viewer.internal.c.a.e.a.graphics.PathBuilder;
import com.belvovio.viewer.internal.c.a.e.a.graphics.StyledFont;
import com.belvovio.viewer.internal.core.imaging.emf.awt.paint.GraphicsState;
import com.belvovio.viewer.internal.c.a.e.a.paint.Matrix2;
import com.belvovio.viewer.internal.imaging.formats.metafile.wmf.objects.FontRecord;
import com.belvovio.viewer.internal.core.imaging.emf.awt.recording.RecordingGraphics2D;
import com.belvovio.viewer.internal.wmf.view.Metafile2;
import com.belvovio.viewer.internal.wmf.view.MetafilePageView;
import com.belvovio.viewer.internal.wmf.view.MetafileRecord;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.CompositeContext;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.GlyphMetrics;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.RasterFormatException;
import java.awt.image.RenderedImage;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * Abstract base holding the mutable rendering state for one canvas; the constructor binds it to
 * the canvas graphics, and every other method either changes that state or draws through the
 * graphics.
 */
public abstract class AntiDiagonalPaintContext {
	/**
	 * Graphics state of the canvas captured at construction; restoreBaseState puts it back.
	 */
	private GraphicsState baseState;
	/**
	 * Clip and transform of the canvas captured at construction; its clip is intersected into
	 * every computed clip in refreshClip and restored by restoreBaseState.
	 */
	private ClipSnapshot snapshot;

	/**
	 * Returns -1, 0 or +1; updateViewportScale uses it to keep each axis's direction while
	 * replacing its magnitude.
	 */
	private static double sign(double x) {
		if (x < 0)
			return -1;
		else if (x > 0)
			return +1;
		else
			return 0;
	}

	/**
	 * Puts the canvas back as it was when this context was created, first the graphics state and
	 * then the clip snapshot; call it once drawing with this context is finished.
	 */
	public void restoreBaseState() {
		baseState.restore(canvas);
		snapshot.restore(canvas.getGraphics2D());

	}

	/**
	 * Pushes the current state object itself and continues with a clone, so later changes reach
	 * only the clone and the pushed instance stays intact for restoreState.
	 */
	public void saveState() {
		stateStack.push(state);
		state = (RenderState) state.clone();
	}

	/**
	 * Pops -level saved states, stopping early if the stack empties; a level of 0 or more pops
	 * nothing but still resets the caches and reapplies the transform. Example: level -2 with
	 * three saved states pops two and leaves one on the stack.
	 */
	public void restoreState(int level) {
		// Both caches are cleared because the restored state may hold a different stroke, fill or
		// font, so the next draw must apply them again.
		paintKind = 0;
		fontKind = 0;
		// a negative level pops that many saved states
		while (level++ < 0 && !stateStack.isEmpty()) {
			state = (RenderState) stateStack.pop();
		}
		// Reapplying the device transform rebuilds worldTransform, the graphics transform and the
		// clip from the restored state.
		applyDeviceTransform();
	}

	/**
	 * Mode 1 resets to identity. Mode 2 applies xform before the current device transform, so
	 * xform acts on points first. Mode 3 applies it after the current transform. Any other mode
	 * replaces the transform with a copy of xform. Copies are taken in every branch, so the
	 * caller's objects are not modified.
	 */
	public void setWorldTransform(AffineTransform xform, int mode) {
		Object transform = null;
		switch (mode) {
			case 1:
				transform = new AffineTransform();
				break;
			case 2:
				if (state.deviceTransform != null) {
					AffineTransform t = (AffineTransform) state.deviceTransform.clone();
					t.concatenate(xform);
					transform = t;
				} else
					transform = (AffineTransform) xform.clone();
				break;
			case 3:
				transform = (AffineTransform) xform.clone();
				if (state.deviceTransform != null)
					((AffineTransform) transform).concatenate(state.deviceTransform);
				break;
			default:
				transform = (AffineTransform) xform.clone();
				break;
		}
		setDeviceTransform((AffineTransform) transform);
	}

	/**
	 * state.clipRect serves as the logical rectangle in updatePageTransform: its origin is mapped
	 * onto the viewport origin, so moving it shifts the whole drawing.
	 */
	void setClipOrigin(int x, int y) {
		state.clipRect.setLocation(x, y);
		updatePageTransform();
	}

	/**
	 * Relative form: shifts the current logical origin by (x, y).
	 */
	public void offsetClipOrigin(int x, int y) {
		setClipOrigin(state.clipRect.x + x, state.clipRect.y + y);
	}

	/**
	 * The viewport rectangle gives the device-side offset and, in modes 7 and 8, the device-side
	 * extent used by updatePageTransform.
	 */
	void setViewportOrigin(int x, int y) {
		state.viewport.setLocation(x, y);
		updatePageTransform();
	}

	public void offsetViewportOrigin(int x, int y) {
		setViewportOrigin(state.viewport.x + x, state.viewport.y + y);
	}

	public void setClipOrigin(Point p) {
		state.clipRect.setLocation(p);
		updatePageTransform();
	}

	/**
	 * The extent only affects the page transform in modes 7 and 8, where updatePageTransform
	 * divides the viewport size by this size.
	 */
	public void setClipExtent(Dimension e) {
		state.clipRect.setSize(e);
		updatePageTransform();
	}

	public void setViewportOrigin(Point p) {
		state.viewport.setLocation(p);
		updatePageTransform();
	}

	public void setViewportExtent(Dimension e) {
		state.viewport.setSize(e);
		updatePageTransform();
	}

	/**
	 * Multiplies the logical size by xN/xD and yN/yD with rounding. In mode 7 the viewport is then
	 * made isotropic, and only after that is the page transform rebuilt, because
	 * updatePageTransform reads the adjusted viewport.
	 */
	public void scaleClipRect(int xN, int xD, int yN, int yD) {
		scaleRectangle(state.clipRect, xN, xD, yN, yD);
		updateViewportScale();
		updatePageTransform();
	}

	/**
	 * Same sequence for the viewport rectangle: scale, isotropic adjustment in mode 7, then page
	 * transform.
	 */
	public void scaleViewportRect(int xN, int xD, int yN, int yD) {
		scaleRectangle(state.viewport, xN, xD, yN, yD);
		updateViewportScale();
		updatePageTransform();
	}

	/**
	 * state.lineWidth holds the current mapping mode. Entering mode 7 seeds the viewport with
	 * windowExtent, height negated, and the logical rectangle with ten times deviceExtent; mode 8
	 * seeds both with 1 by 1. No seeding happens when the mode is unchanged or in legacy mode.
	 * Example: windowExtent 800x600 and deviceExtent 200x150 give a viewport of 800 by -600 over a
	 * 2000 by 1500 logical rectangle.
	 */
	public void setMapMode(int mode) {
		if (mode != state.lineWidth && !legacyMode) {
			switch (mode) {
				case 7:
					state.viewport.setSize(windowExtent.width, -windowExtent.height);
					state.clipRect.setSize(deviceExtent.width * 10, deviceExtent.height * 10);
					break;
				case 8:
					state.viewport.setSize(1, 1);
					state.clipRect.setSize(1, 1);
					break;
			}
		}
		// Stored even when unchanged, so the following updates always see the final mode.
		state.lineWidth = mode;
		updateViewportScale();
		updatePageTransform();
	}

	/**
	 * Null resets the device transform to identity; otherwise a copy is stored, so later changes
	 * to the caller's transform do not leak in.
	 */
	public void setTransform(AffineTransform xform) {
		if (xform != null)
			setDeviceTransform((AffineTransform) xform.clone());
		else
			setDeviceTransform(new AffineTransform());
	}

	/**
	 * Replaces the stored region outright, without the world transform that combineOutline
	 * applies.
	 */
	public void setOutline(Shape r) {
		storeOutline(r);
	}

	/**
	 * Maps r through worldTransform before combining, so the stored outline is always kept in the
	 * space after the world transform, the same space as the path.
	 */
	public void combineOutline(Shape r, int mode) throws EmfException {
		if (state.worldTransform != null)
			r = state.worldTransform.createTransformedShape(r);
		applyRegion(r, mode);
	}

	/**
	 * Modes are 1 intersect, 2 union, 3 exclusive-or, 4 subtract and 5 replace; anything else
	 * throws. A null stored region means no clip: intersect adopts r and union keeps no clip. Xor
	 * and subtract substitute the rectangle from (0,0) to windowExtent for whichever operand is
	 * null. A null r leaves an intersect unchanged, while for a union it clears the region.
	 */
	public void applyRegion(Shape r, int mode) throws EmfException {
		Shape armed = state.outlineShape;
		switch (mode) {
			case 1:
				if (armed != null) {
					if (r == null)
						return;
					Area s = new Area(armed);
					s.intersect(new Area(r));
					armed = (Shape) s;
				} else
					armed = r;
				break;
			case 2:
				if (armed != null) {
					if (r == null) {
						storeOutline((Shape) null);
						return;
					} else {
						Area s = new Area(armed);
						s.add(new Area(r));
						armed = (Shape) s;
					}
				} else
					return;
				break;
			case 3: {
				if (armed == null)
					armed = new Rectangle(new Point(0, 0), windowExtent);
				if (r == null)
					r = new Rectangle(new Point(0, 0), windowExtent);
				Area s = new Area(armed);
				s.exclusiveOr(new Area(r));
				armed = (Shape) s;
				break;
			}
			case 4: {
				if (armed == null)
					armed = new Rectangle(new Point(0, 0), windowExtent);
				if (r == null)
					r = new Rectangle(new Point(0, 0), windowExtent);
				Area s = new Area(armed);
				s.subtract(new Area(r));
				armed = (Shape) s;
				break;
			}
			case 5:
				armed = r;
				break;
			default:
				throw new EmfException("Unknown region operation");
		}
		storeOutline(armed);
	}

	/**
	 * Uses the current path, already in world-transformed space, as the region operand and then
	 * discards it; with no path nothing happens.
	 */
	public void applyPath(int mode) throws EmfException {
		if (state.path != null) {
			applyRegion((Shape) state.path, mode);
			state.path = null;
		}
	}

	/**
	 * Offsets the stored region by (x, y) in its own space; with no region there is nothing to
	 * move.
	 */
	public void translateOutline(int x, int y) {
		if (state.outlineShape == null)
			return;
		storeOutline(AffineTransform.getTranslateInstance(x, y).
				createTransformedShape(state.outlineShape));
	}

	/**
	 * Only mode 2 sets the flag; drawTextRuns reads it to fill each text box with the background
	 * colour before drawing the glyphs.
	 */
	public void setAntiAliasMode(int mode) {
		state.antiAlias = (mode == 2);
		paintKind = 0;
	}

	public void setLineJoin(int style) {
		state.lineJoin = style;
	}

	/**
	 * paintKind is cleared so the next activateBackground sets the new colour, since that method
	 * does nothing while its kind is already active.
	 */
	public void setBackgroundColor(Color color) {
		state.backgroundColor = mapColor(color);
		paintKind = 0;
	}

	/**
	 * Only kind 4 is invalidated, because activateForeground is the only user of this colour.
	 */
	public void setForegroundColor(Color color) {
		state.foregroundColor = mapColor(color);
		if (paintKind == 4)
			paintKind = 0;
	}

	/**
	 * drawTextRuns reads state.dashOffset as the text alignment flags: bit 0 controls the current
	 * position, bits 1-2 the horizontal alignment and bits 3-4 the vertical alignment.
	 */
	public void setDashOffset(int offset) {
		state.dashOffset = offset;
	}

	/**
	 * drawTextRuns treats state.blendMode as extra spacing added per glyph when a record has no
	 * explicit widths.
	 */
	public void setBlendMode(int mode) {
		state.blendMode = mode;
	}

	/**
	 * Clamps to the range 1 to 100; for example 0.5 becomes 1 and 250 becomes 100.
	 */
	public void setMiterLimit(float limit) {
		if (limit < 1.0F)
			limit = 1.0F;
		if (limit > 100.0F)
			limit = 100.0F;
		state.miterLimit = limit;
	}

	/**
	 * The path is stored after the world transform, so it is mapped back through the inverse to
	 * the logical space that strokeShape and fillShapeInternal transform again. If the transform
	 * cannot be inverted, the stored path is used as it is.
	 */
	Shape getUserPath() {
		if (state.worldTransform != null)
			try {
				return state.worldTransform.createInverse().createTransformedShape(state.path);
			} catch (NoninvertibleTransformException e) {
			}
		return (Shape) state.path;
	}

	public void strokePath() {
		if (state.path == null)
			return;
		strokeShape(getUserPath());
	}

	public void fillPath() {
		if (state.path == null)
			return;
		activatePen();
		fillShapeInternal(getUserPath());
	}

	/**
	 * Replaces curves with line segments using a flatness of one thousandth of the bounds' width
	 * plus height; for example a 300x200 path gets 0.5. Any exception is swallowed and leaves the
	 * path as it was.
	 */
	public void flattenPath() {
		if (state.path == null)
			return;
		try {
			GeneralPath path = new GeneralPath(state.path.getWindingRule());
			Rectangle bounds = state.path.getBounds();
			double flatness = (bounds.getWidth() + bounds.getHeight()) / 1000.0D;
			AffineTransform xform = null;
			path.append(state.path.getPathIterator(xform, flatness), false);
			state.path = path;
		} catch (Exception e) {
		}
	}

	/**
	 * Path points are stored after the world transform, so later transform changes do not move
	 * geometry already in the path.
	 */
	void moveToPoint(int x, int y) {
		if (state.worldTransform != null) {
			Point2D.Float point = new Point2D.Float(x, y);
			state.worldTransform.transform(point, point);
			state.path.moveTo(point.x, point.y);
		} else {
			state.path.moveTo(x, y);
		}
	}

	void lineToPoint(int x, int y) {
		if (state.worldTransform != null) {
			Point2D.Float point = new Point2D.Float(x, y);
			state.worldTransform.transform(point, point);
			state.path.lineTo(point.x, point.y);
		} else {
			state.path.lineTo(x, y);
		}
	}

	/**
	 * Adds the points as a separate subpath, then moves back to the point that was current before,
	 * so the path's current point is unchanged. The array needs at least one point, as element 0
	 * is always read.
	 */
	void addPolyline(Point[] pnts) {
		Point2D pnt = state.path.getCurrentPoint();
		if (state.worldTransform != null) {
			Point2D[] p = new Point2D[(pnts).length];
			state.worldTransform.transform(pnts, 0, p, 0, pnts.length);
			state.path.moveTo((float) p[0].getX(), (float) p[0].getY());
			for (int i = 1; i < p.length; i++)
				state.path.lineTo((float) p[i].getX(), (float) p[i].getY());
		} else {
			state.path.moveTo(pnts[0].x, pnts[0].y);
			for (int i = 1; i < pnts.length; i++)
				state.path.lineTo(pnts[i].x, pnts[i].y);
		}
		if (pnt != null)
			state.path.moveTo((float) pnt.getX(), (float) pnt.getY());
	}

	/**
	 * Continues the current subpath through points begin to end-1 without a moveTo, and leaves the
	 * pen at the last untransformed point of that range.
	 */
	void addPolylineRange(Point[] pnts, int begin, int end) {
		if (state.worldTransform != null) {
			Point2D[] p = new Point2D[(pnts).length];
			state.worldTransform.transform(pnts, 0, p, 0, pnts.length);
			for (int i = begin; i < end; i++)
				state.path.lineTo((float) p[i].getX(), (float) p[i].getY());
		} else {
			for (int i = begin; i < end; i++)
				state.path.lineTo(pnts[i].x, pnts[i].y);
		}
		if (begin < end)
			setCurrentPosition(pnts[end - 1].x, pnts[end - 1].y);
	}

	/**
	 * The first point starts a subpath and each following triple forms one cubic segment, so
	 * pnts.length must be one more than a multiple of 3. The prior current point is restored
	 * afterwards.
	 */
	void addPolyBezier(Point[] pnts) {
		Point2D pnt = state.path.getCurrentPoint();
		if (state.worldTransform != null) {
			Point2D[] p = new Point2D[(pnts).length];
			state.worldTransform.transform(pnts, 0, p, 0, pnts.length);
			state.path.moveTo((float) p[0].getX(), (float) p[0].getY());
			for (int i = 1; i < pnts.length; i += 3) {
				state.path.curveTo((float) p[i].getX(), (float) p[i].getY(),
						(float) p[i + 1].getX(), (float) p[i + 1].getY(),
						(float) p[i + 2].getX(), (float) p[i + 2].getY());
			}
		} else {
			state.path.moveTo(pnts[0].x, pnts[0].y);
			for (int i = 1; i < pnts.length; i += 3) {
				state.path.curveTo(pnts[i].x, pnts[i].y,
						pnts[i + 1].x, pnts[i + 1].y,
						pnts[i + 2].x, pnts[i + 2].y);
			}
		}
		if (pnt != null)
			state.path.moveTo((float) pnt.getX(), (float) pnt.getY());
	}

	/**
	 * Triples starting at begin continue the current subpath; end minus begin must be a multiple
	 * of 3 for every step to find its three points.
	 */
	void addPolyBezierRange(Point[] pnts, int begin, int end) {
		if (state.worldTransform != null) {
			Point2D[] p = new Point2D[(pnts).length];
			state.worldTransform.transform(pnts, 0, p, 0, pnts.length);
			for (int i = begin; i < end; i += 3)
				state.path.curveTo((float) p[i].getX(), (float) p[i].getY(),
						(float) p[i + 1].getX(), (float) p[i + 1].getY(),
						(float) p[i + 2].getX(), (float) p[i + 2].getY());
		} else {
			for (int i = begin; i < end; i += 3)
				state.path.curveTo(pnts[i].x, pnts[i].y,
						pnts[i + 1].x, pnts[i + 1].y,
						pnts[i + 2].x, pnts[i + 2].y);
		}
		if (begin < end)
			setCurrentPosition(pnts[end - 1].x, pnts[end - 1].y);
	}

	/**
	 * Appends the shape without connecting it and restores the prior current point, so the pen
	 * position of the path stays put.
	 */
	void appendShape(Shape dc) {
		Point2D pnt = state.path.getCurrentPoint();
		if (state.worldTransform != null)
			dc = state.worldTransform.createTransformedShape(dc);
		state.path.append(dc, false);
		if (pnt != null)
			state.path.moveTo((float) pnt.getX(), (float) pnt.getY());
	}

	/**
	 * Connects the shape to the current subpath, then takes the path's new end point, mapped back
	 * to logical space and truncated to integers, as the pen position.
	 */
	void appendShapeAndMoveTo(Shape dc) {
		if (state.worldTransform != null)
			dc = state.worldTransform.createTransformedShape(dc);
		state.path.append(dc, true);
		Point2D pnt = state.path.getCurrentPoint();
		if (state.worldTransform != null)
			try {
				state.worldTransform.inverseTransform(pnt, pnt);
			} catch (NoninvertibleTransformException e) {
			}
		setCurrentPosition((int) pnt.getX(), (int) pnt.getY());
	}

	/**
	 * Each non-empty ring becomes a closed subpath, and null or empty rings are skipped.
	 * Afterwards the pen moves to the path's current point mapped back to logical coordinates.
	 */
	void addClosedPolygons(Point[][] pnts) {
		for (int c = 0; c < pnts.length; c++) {
			Point[] pnt = pnts[c];
			if (pnt != null && pnt.length >= 1)
				if (state.worldTransform != null) {
					Point2D.Float[] pnt2 = new Point2D.Float[pnt.length];
					state.worldTransform.transform(pnt, 0, pnt2, 0, pnt.length);
					state.path.moveTo((float) pnt2[0].getX(), (float) pnt2[0].getY());
					for (int i = 1; i < pnt.length; i++)
						state.path.lineTo((float) pnt2[i].getX(), (float) pnt2[i].getY());
					state.path.closePath();
				} else {
					state.path.moveTo(pnt[0].x, pnt[0].y);
					for (int i = 1; i < pnt.length; i++)
						state.path.lineTo(pnt[i].x, pnt[i].y);
					state.path.closePath();
				}
		}
		Point2D pnt = state.path.getCurrentPoint();
		if (pnt != null) {
			if (state.worldTransform != null)
				try {
					state.worldTransform.inverseTransform(pnt, pnt);
				} catch (NoninvertibleTransformException e) {
				}
			setCurrentPosition((int) pnt.getX(), (int) pnt.getY());
		}
	}

	/**
	 * With a path open the point also starts a new subpath; in every case it becomes the pen
	 * position.
	 */
	public void moveTo(int x, int y) {
		if (pathOpen) {
			moveToPoint(x, y);
		}
		setCurrentPosition(x, y);
	}

	/**
	 * Outside a path the segment from the current pen position is stroked at once.
	 */
	public void lineTo(int x, int y) {
		if (pathOpen) {
			lineToPoint(x, y);
		} else {
			strokeShape(new Line2D.Float(getPenX(), getPenY(), x, y));
		}
		setCurrentPosition(x, y);
	}

	/**
	 * Only acts inside a path; exceptions from closing are ignored.
	 */
	public void closeFigure() {
		if (pathOpen)
			try {
				state.path.closePath();
			} catch (Exception exception) {
			}
	}

	/**
	 * The new path is built from state.getClip() and starts with a move to the origin, so a
	 * following lineTo has a current point.
	 */
	public void beginPath() {
		pathOpen = true;
		state.path = new GeneralPath(state.getClip());
		state.path.moveTo(0.0F, 0.0F);
	}

	/**
	 * Leaves path mode and drops the path.
	 */
	public void endPath() {
		pathOpen = false;
		state.path = null;
	}

	/**
	 * Leaves path mode but keeps the path, so strokePath, fillPath or applyPath can still use it.
	 */
	public void cancelPath() {
		pathOpen = false;
	}

	/**
	 * Fewer than two points draw nothing. Outside a path the pen moves to the last point before
	 * the polyline is stroked.
	 */
	public void polyline(Point[] pnts) {
		if (pnts.length < 2)
			return;
		if (pathOpen) {
			addPolyline(pnts);
		} else {
			GeneralPath path = new GeneralPath(state.getClip());
			path.moveTo(pnts[0].x, pnts[0].y);
			for (int i = 1; i < pnts.length; i++) {
				Point pnt = pnts[i];
				path.lineTo(pnt.x, pnt.y);
			}
			moveTo(pnts[pnts.length - 1].x, pnts[pnts.length - 1].y);
			strokeShape(path);
		}
	}

	/**
	 * Lines run from the current pen position through points begin to begin+count-1, with the end
	 * capped at the array length. Example: 5 points, begin 2 and count 10 give end 5, so points 2,
	 * 3 and 4 are used. Outside a path at least one point must be in range, since the point before
	 * end is read.
	 */
	public void polylineRange(Point[] pnts, int begin, int count) {
		int end = begin + count;
		if (end > pnts.length)
			end = pnts.length;
		if (pathOpen) {
			addPolylineRange(pnts, begin, end);
		} else {
			GeneralPath path = new GeneralPath(state.getClip());
			path.moveTo(getPenX(), getPenY());
			for (int i = begin; i < end; i++) {
				Point pnt = pnts[i];
				path.lineTo(pnt.x, pnt.y);
			}
			moveTo(pnts[end - 1].x, pnts[end - 1].y);
			strokeShape(path);
		}
	}

	/**
	 * Each sub-array is drawn separately, and each is subject to the two-point minimum of
	 * polyline.
	 */
	public void polyPolyline(Point[][] pnts) {
		for (int c = 0; c < pnts.length; c++)
			polyline(pnts[c]);
	}

	/**
	 * Uses every point but starts from the pen position rather than moving to the first point.
	 */
	public void polylineAll(Point[] pnts) {
		polylineRange(pnts, 0, pnts.length);
	}

	/**
	 * Needs at least 4 points, one start point and one control-control-end triple. Further points
	 * must come in complete triples.
	 */
	public void polyBezier(Point[] pnts) {
		if (pnts.length < 4)
			return;
		if (pathOpen) {
			addPolyBezier(pnts);
		} else {
			GeneralPath path = new GeneralPath(state.getClip());
			path.moveTo(pnts[0].x, pnts[0].y);
			int i;
			for (i = 1; i < pnts.length; i += 3) {
				Point pnt1 = pnts[i];
				Point pnt2 = pnts[i + 1];
				Point pnt3 = pnts[i + 2];
				path.curveTo(pnt1.x, pnt1.y, pnt2.x, pnt2.y, pnt3.x, pnt3.y);
			}
			moveTo(pnts[pnts.length - 1].x, pnts[pnts.length - 1].y);
			strokeShape(path);
		}
	}

	/**
	 * count is the number of curve segments of three points each, starting from the pen position.
	 * If they overrun the array, end becomes the points left after begin rounded down to a
	 * multiple of 3. Example: length 10, begin 1 and count 5 give 9 left and end 9, so curves
	 * start at indices 1, 4 and 7.
	 */
	public void polyBezierCount(Point[] pnt, int begin, int count) {
		int end = begin + count * 3;
		if (end > pnt.length) {
			int i = pnt.length - begin;
			end = i - i % 3;
		}
		if (pathOpen) {
			addPolyBezierRange(pnt, begin, end);
		} else {
			GeneralPath path = new GeneralPath(state.getClip());
			path.moveTo(getPenX(), getPenY());
			int i;
			for (i = begin; i < end; i += 3) {
				Point pt1 = pnt[i];
				Point pt2 = pnt[i + 1];
				Point pt3 = pnt[i + 2];
				path.curveTo(pt1.x, pt1.y, pt2.x, pt2.y, pt3.x, pt3.y);
				// Outside a path the pen follows each curve's end point as it is added.
				setCurrentPosition(pt3.x, pt3.y);
			}
			strokeShape(path);
		}
	}

	/**
	 * Treats the whole array as consecutive triples; points left over beyond a multiple of 3 are
	 * not drawn.
	 */
	public void polyBezierAll(Point[] pnts) {
		polyBezierCount(pnts, 0, pnts.length / 3);
	}

	/**
	 * Inside a path the shape joins without moving the pen; otherwise it is stroked.
	 */
	public void addShape(Shape dc) {
		if (pathOpen) {
			appendShape(dc);
		} else {
			strokeShape(dc);
		}
	}

	/**
	 * Outside a path the shape is stroked and the pen moves to the end point of its last segment.
	 * Close segments (type 4) keep the previous coordinates, and an empty shape leaves the pen
	 * unchanged.
	 */
	public void addShapeOutline(Shape dc) {
		if (pathOpen) {
			appendShapeAndMoveTo(dc);
		} else {
			strokeShape(dc);
			PathIterator iterator = dc.getPathIterator(null);
			if (iterator.isDone())
				return;
			float x = getPenX();
			float y = getPenY();
			float[] coords = new float[6];
			while (!iterator.isDone()) {
				switch (iterator.currentSegment(coords)) {
					case 0:
					case 1:
						x = coords[0];
						y = coords[1];
						break;
					case 2:
						x = coords[2];
						y = coords[3];
						break;
					case 3:
						x = coords[4];
						y = coords[5];
						break;
				}
				iterator.next();
			}
			setCurrentPosition((int) x, (int) y);
		}
	}

	/**
	 * Ignored while a path is open; otherwise fills with the fill style.
	 */
	public void fillShape(Shape dc) {
		if (pathOpen)
			return;
		activatePen();
		fillShapeInternal(dc);
	}

	/**
	 * Swaps in the given composite for the fill and restores the previous one afterwards.
	 */
	public void fillShapeWith(Composite mode, Shape dc) {
		activatePen();
		Composite aa = this.graphics.getComposite();
		this.graphics.setComposite(mode);
		fillShapeInternal(dc);
		this.graphics.setComposite(aa);
	}

	/**
	 * Outside a path the rings are filled with the fill style and then outlined with the stroke
	 * style, fill first so the outline stays on top.
	 */
	public void strokePolygons(Point[][] pnts) {
		if (pathOpen) {
			addClosedPolygons(pnts);
		} else {
			GeneralPath path = new GeneralPath(state.getClip());
			for (int c = 0; c < pnts.length; c++) {
				Point[] pnt = pnts[c];
				if (pnt != null && pnt.length >= 1) {
					path.moveTo(pnt[0].x, pnt[0].y);
					for (int i = 1; i < pnt.length; i++)
						path.lineTo(pnt[i].x, pnt[i].y);
					path.closePath();
				}
			}
			Point2D pnt = path.getCurrentPoint();
			if (pnt != null)
				setCurrentPosition((int) pnt.getX(), (int) pnt.getY());
			activatePen();
			fillShapeInternal((Shape) path);
			strokeShape((Shape) path);
		}
	}

	public void strokePolygon(Point[] dc) {
		strokePolygons(new Point[][] { dc });
	}

	/**
	 * Styles whose isScaled() is true draw under the full graphics transform. Other styles
	 * transform the shape into world space and draw under viewTransform alone, so the world
	 * transform does not scale the stroke width. Unlike strokeShape, it activates the stroke with
	 * the default hints and source-over.
	 */
	private void drawShape(Shape s) {
		Stroke oldstroke = this.graphics.getStroke();
		activateStrokeBrush();
		if (this.state.brush.isScaled()) {
			this.graphics.draw(s);
		} else {
			AffineTransform saveAd = this.state.worldTransform == null ?
					new AffineTransform() :
					this.state.worldTransform;
			// Type bit 64 is AffineTransform.TYPE_FLIP. A rectangle under a flip is re-expressed
			// from the opposite corner with a negative width or height before it is transformed.
			boolean isFlippedAndCorrectShape = (saveAd.getType() & 64) != 0 && s instanceof Rectangle;
			if (isFlippedAndCorrectShape) {
				Rectangle r = (Rectangle) ((Rectangle) s).clone();
				if (saveAd.getScaleX() < 0.0D) {
					r.x += r.width;
					r.width = -r.width;
				}
				if (saveAd.getScaleY() < 0.0D) {
					r.y += r.height;
					r.height = -r.height;
				}
				s = r;
			}
			s = saveAd.createTransformedShape(s);
			AffineTransform bfwd = this.graphics.getTransform();
			this.graphics.setTransform(this.viewTransform);
			this.graphics.draw(s);
			this.graphics.setTransform(bfwd);
			// Puts the previous stroke back when the stroke style is active and the graphics no
			// longer holds a BasicStroke.
			if (this.paintKind == 1 && !(this.graphics.getStroke() instanceof BasicStroke))
				this.graphics.setStroke(oldstroke);
		}
	}

	/**
	 * Outside a path the rings are filled and then outlined through drawShape; inside a path they
	 * become closed subpaths.
	 */
	public void fillPolygons(Point[][] pnts) {
		if (pathOpen) {
			addClosedPolygons(pnts);
		} else {
			GeneralPath path = new GeneralPath(state.getClip());
			for (int c = 0; c < pnts.length; c++) {
				Point[] pnt = pnts[c];
				if (pnt != null && pnt.length >= 1) {
					path.moveTo(pnt[0].x, pnt[0].y);
					for (int i = 1; i < pnt.length; i++)
						path.lineTo(pnt[i].x, pnt[i].y);
					path.closePath();
				}
			}
			Point2D pnt = path.getCurrentPoint();
			if (pnt != null)
				setCurrentPosition((int) pnt.getX(), (int) pnt.getY());
			activatePen();
			fillShapeInternal((Shape) path);
			drawShape((Shape) path);
		}
	}

	public void fillPolygon(Point[] dc) {
		fillPolygons(new Point[][] { dc });
	}

	public void drawRenderedImage(RenderedImage image, AffineTransform at) {
		this.graphics.drawRenderedImage(image, at);
	}

	public void setComposite(Composite comp) {
		this.graphics.setComposite(comp);
	}

	/**
	 * Solves two 3x3 systems so that the affine map sends each of the three src points to the
	 * matching dst point. The first system finds a, c and e in x' = a*x + c*y + e, the second does
	 * the same for y'. The solutions in rhs feed the AffineTransform constructor in that order.
	 * Example: (0,0), (1,0) and (0,1) mapped to (10,20), (12,20) and (10,23) give scales 2 and 3
	 * with translation (10,20). If solve throws EmfFormatException, nothing is drawn.
	 */
	public void drawWarpedImage(RenderedImage image, Point2D[] dst, Point2D[] src) {
		LinearSystem sol1 = new LinearSystem(3);
		LinearSystem sol2 = new LinearSystem(3);
		sol1.matrix[0][0] = src[0].getX();
		sol1.matrix[0][1] = src[0].getY();
		sol1.matrix[0][2] = 1.0D;
		sol1.rhs[0] = dst[0].getX();
		sol2.matrix[0][0] = src[0].getX();
		sol2.matrix[0][1] = src[0].getY();
		sol2.matrix[0][2] = 1.0D;
		sol2.rhs[0] = dst[0].getY();
		sol1.matrix[1][0] = src[1].getX();
		sol1.matrix[1][1] = src[1].getY();
		sol1.matrix[1][2] = 1.0D;
		sol1.rhs[1] = dst[1].getX();
		sol2.matrix[1][0] = src[1].getX();
		sol2.matrix[1][1] = src[1].getY();
		sol2.matrix[1][2] = 1.0D;
		sol2.rhs[1] = dst[1].getY();
		sol1.matrix[2][0] = src[2].getX();
		sol1.matrix[2][1] = src[2].getY();
		sol1.matrix[2][2] = 1.0D;
		sol1.rhs[2] = dst[2].getX();
		sol2.matrix[2][0] = src[2].getX();
		sol2.matrix[2][1] = src[2].getY();
		sol2.matrix[2][2] = 1.0D;
		sol2.rhs[2] = dst[2].getY();
		try {
			sol1.solve();
			sol2.solve();
			AffineTransform brd = new AffineTransform(sol1.rhs[0], sol2.rhs[0], sol1.rhs[1], sol2.rhs[1], sol1.rhs[2], sol2.rhs[2]);
			this.graphics.drawRenderedImage(image, brd);
		} catch (EmfFormatException e) {
		}
	}

	/**
	 * The high 16 bits of rop select the raster operation. Codes 0 and 255 fill rect with mapped
	 * black or white. Code 240 fills with the fill style, and 90 and 85 fill through the ARC_TO
	 * composite. The remaining listed codes pick a composite and draw the image. An unlisted code
	 * such as 0x00CC0020, which gives 204, draws the image with plain source-over. The composite
	 * in effect on entry is restored at the end.
	 */
	public void drawBitmapRop(int rop, BufferedImage image, Rectangle rect, Rectangle crop) {
		int introp = rop >> 16;
		BufferedImage buffer = null;
		Composite ities = this.graphics.getComposite();
		switch (introp) {
			case 0:
			case 255:
				Paint aw = this.graphics.getPaint();
				this.graphics.setComposite(SRC_OVER);
				this.graphics.setPaint(mapColor(introp == 0 ? Color.BLACK : Color.WHITE));
				this.graphics.fill(rect);
				this.graphics.setPaint(aw);
				break;
			case 240:
				fillShapeWith(SRC_OVER, rect);
				break;
			case 90:
				fillShapeWith(ARC_TO, rect);
				break;
			case 51:
				this.graphics.setComposite(PAIR_OPERANDS_B);
				buffer = image;
				break;
			case 68:
				this.graphics.setComposite(AND_NOT_BLEND);
				buffer = image;
				break;
			case 85:
				Paint paint15 = this.graphics.getPaint();
				this.graphics.setComposite(ARC_TO);
				this.graphics.setPaint(Color.WHITE);
				this.graphics.fill(rect);
				this.graphics.setPaint(paint15);
				break;
			case 102:
				this.graphics.setComposite(ARC_TO);
				buffer = image;
				break;
			case 238:
				this.graphics.setComposite(ITEM_COLLECTION3);
				buffer = image;
				break;
			case 17:
				this.graphics.setComposite(GRAPHICS_STATE);
				buffer = image;
				break;
			case 136:
				this.graphics.setComposite(AND_BLEND);
				buffer = image;
				break;
			case 192:
				fillShapeWith(SRC_OVER, rect);
				this.graphics.setComposite(AND_BLEND);
				BufferedImage srcImage = image;
				buffer = image;
				break;
			case 187:
				this.graphics.setComposite(PAIR_OPERANDS);
				buffer = image;
				break;
			case 251:
				fillShapeWith(ITEM_COLLECTION3, rect);
				this.graphics.setComposite(PAIR_OPERANDS);
				buffer = image;
				break;
			default:
				this.graphics.setComposite(SRC_OVER);
				buffer = image;
				break;
		}
		if (buffer != null)
			try {
				// The crop selects part of the image and the destination shrinks in proportion.
				// The transform then places the cropped image at destRect, scaled by destRect size
				// over image size.
				Object parts[] = clipImageRegion(buffer, rect, crop);
				BufferedImage srcImage = (BufferedImage) parts[0];
				Rectangle destRect = (Rectangle) parts[1];
				if (srcImage != null) {
					AffineTransform xform = AffineTransform.getTranslateInstance(destRect.x * 1.0D, destRect.y * 1.0D);
					xform.scale(destRect.getWidth() / srcImage.getWidth(), destRect.getHeight() / srcImage.getHeight());
					try {
						this.graphics.drawRenderedImage(srcImage, xform);
					} catch (RasterFormatException e) {
						// Only this message triggers the single retry, which draws with the clip
						// replaced by its bounds and restores the original clip afterwards. Other
						// raster errors reach the outer catch, which drops them.
						if (!e.getMessage().equals("(x + width) is outside of Raster"))
							throw e;
						Shape backup = this.graphics.getClip();
						applyClip(this.graphics.getClipBounds());
						try {
							this.graphics.drawRenderedImage(srcImage, xform);
						} finally {
							applyClip(backup);
						}
					}
				}
			} catch (Exception exception) {
			}
		this.graphics.setComposite(ities);
	}

	/**
	 * Returns the image or subimage followed by the destination rectangle. The crop is clamped to
	 * the image, and each clamped side shrinks destRect by the cut fraction of the crop size. A
	 * crop wholly outside the image returns two nulls. Example: crop (-50,0,200,100) on a 100x100
	 * image cuts 0.25 on each side, so destRect (0,0,400,100) becomes (100,0,200,100) and the full
	 * image is returned.
	 */
	Object[] clipImageRegion(BufferedImage image, Rectangle destRect, Rectangle clip) {
		float cutl = 0.0F;
		float cutr = 0.0F;
		float cutt = 0.0F;
		float cutb = 0.0F;
		Dimension srcSize = new Dimension(image.getWidth(), image.getHeight());
		if (clip != null) {
			int cl = clip.x;
			int cr = clip.x + clip.width;
			int ct = clip.y;
			int cb = clip.y + clip.height;
			if (cl >= srcSize.width || ct >= srcSize.height || cr < 0 || cb < 0)
				return new Object[] { null, null };
			if (cl < 0) {
				cutl = (float) (-cl / clip.getWidth());
				cl = 0;
			}
			if (ct < 0) {
				cutt = (float) (-ct / clip.getHeight());
				ct = 0;
			}
			if (cr > srcSize.width) {
				cutr = (float) ((cr - srcSize.width) / clip.getWidth());
				cr = srcSize.width;
			}
			if (cb > srcSize.height) {
				cutb = (float) ((cb - srcSize.height) / clip.getHeight());
				cb = srcSize.height;
			}
			clip = new Rectangle(cl, ct, cr - cl, cb - ct);
		}
		if (cutl + cutr + cutt + cutb > 1e-06) {
			destRect = new Rectangle(
					(int) (destRect.x + cutl * destRect.width + 0.5D),
					(int) (destRect.y + cutt * destRect.height + 0.5D),
					(int) (destRect.width - (cutl + cutr) * destRect.width + 0.5D),
					(int) (destRect.height - (cutt + cutb) * destRect.height + 0.5D));
		}
		if (clip != null && (clip.x != 0 || clip.y != 0 ||
				clip.width < srcSize.width || clip.height < srcSize.height))
			return new Object[] {
					image.getSubimage(clip.x, clip.y, clip.width, clip.height),
					destRect };
		return new Object[] { image, destRect };
	}

	/**
	 * Any mode other than 2 is stored as 1.
	 */
	public void setFillMode(int mode) {
		if (mode != 2)
			mode = 1;
		state.fillMode = mode;
	}

	/**
	 * state.fontSize indexes compositeTable and ALIAS_OFF_MODES in applyPaintHints; values outside
	 * 1 to length-1 fall back to source-over and the saved hints.
	 */
	public void setFontSize(int size) {
		state.fontSize = size;
	}

	/**
	 * Picks the composite at index state.fontSize and the matching antialiasing. The table entry
	 * can switch all antialiasing off; otherwise the font's flags choose text antialiasing, with
	 * LCD contrast 140 when none was captured at construction. With no matching flag the hints
	 * captured at construction are put back. A valid index requires state.texture to be set.
	 */
	private void applyPaintHints() {
		if (state.fontSize > 0 && state.fontSize < this.compositeTable.length) {
			this.graphics.setComposite(this.compositeTable[state.fontSize]);
			if (ALIAS_OFF_MODES[state.fontSize]) {
				this.graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
				this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
			} else if (this.state.texture.isNonAntialiased()) {
				this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
			} else if (this.state.texture.isClearType()) {
				this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
				if (this.lcdContrast == null) {
					this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, Integer.valueOf(140));
				} else {
					this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, this.lcdContrast);
				}
			} else if (this.state.texture.isAntialiased()) {
				if (this.lcdContrast == null) {
					this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, Integer.valueOf(140));
				} else {
					this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, this.lcdContrast);
				}
				this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			} else {
				this.graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, this.antiAliasHint);
				this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, this.textAntiAliasHint);
				if (this.lcdContrast != null)
					this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, this.lcdContrast);
			}
		} else {
			this.graphics.setComposite(SRC_OVER);
			this.graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, this.antiAliasHint);
			this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, this.textAntiAliasHint);
			if (this.lcdContrast != null)
				this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, this.lcdContrast);
		}
	}

	/**
	 * Makes the same hint choice as applyPaintHints but always sets source-over, so strokes
	 * activated by activateStrokeBrush never take the table's composite.
	 */
	private void applyDefaultHints() {
		if (state.fontSize > 0 && state.fontSize < this.compositeTable.length) {
			this.graphics.setComposite(SRC_OVER);
			if (ALIAS_OFF_MODES[state.fontSize]) {
				this.graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
				this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
			} else if (this.state.texture.isNonAntialiased()) {
				this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
			} else if (this.state.texture.isClearType()) {
				this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
				if (this.lcdContrast == null) {
					this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, Integer.valueOf(140));
				} else {
					this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, this.lcdContrast);
				}
			} else if (this.state.texture.isAntialiased()) {
				if (this.lcdContrast == null) {
					this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, Integer.valueOf(140));
				} else {
					this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, this.lcdContrast);
				}
				this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			} else {
				this.graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, this.antiAliasHint);
				this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, this.textAntiAliasHint);
				if (this.lcdContrast != null)
					this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, this.lcdContrast);
			}
		} else {
			this.graphics.setComposite(SRC_OVER);
			this.graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, this.antiAliasHint);
			this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, this.textAntiAliasHint);
			if (this.lcdContrast != null)
				this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, this.lcdContrast);
		}
	}

	/**
	 * Returns the first non-null name from a FontRecord among the records passed to setRecords, or
	 * the default family name.
	 */
	private String resolveFontName() {
		if (this.records != null)
			for (MetafileRecord mr : this.records) {
				if (mr instanceof FontRecord) {
					String name = ((FontRecord) mr).getFontName(this);
					if (name != null)
						return name;
				}
			}
		return FontFamily2.getDefaultFamily().getFamilyName();
	}

	public void drawText(Metafile2 metafile, ObjectRecord or, int alignment, float scale, float scaling) {
		drawTextRuns(metafile, new ObjectRecord[] { or }, alignment, scale, scaling);
	}

	/**
	 * Selects the font once for all records. Each record is then decoded, optionally filled and
	 * clipped to its rectangle, and drawn under a device transform rotated by the font angle about
	 * its origin. Its glyph vector is positioned and aligned by the flags in state.dashOffset,
	 * then drawn with underline and strikeout. Finally the device transform and clip are restored
	 * before the next record.
	 */
	public void drawTextRuns(Metafile2 metafile, ObjectRecord[] records, int alignment, float scale, float scaling) {
		if (records == null)
			return;
		// phase marks a face listed in SYMBOL_FONTS, whose single-byte characters are shifted
		// further down.
		boolean phase = false;
		String faceName = this.state.texture != null ? this.state.texture.getFamilyName() : null;
		if (faceName != null)
			for (int i = 0; i < SYMBOL_FONTS.length; i++) {
				if (SYMBOL_FONTS[i].compareToIgnoreCase(faceName) == 0) {
					phase = true;
					break;
				}
			}
		// Legacy mode forces alignment 2, which selects the alternate font and the flip-aware
		// rotation branch below.
		int textAlign = this.legacyMode ? 2 : alignment;
		// When the page view allows fallback and the charset is not 2, a face that isSymbolFont
		// reports is swapped for the family named by the first FontRecord, keeping size and style.
		// The character shift is then turned off.
		if (metafile.isFontFallbackAllowed() && metafile instanceof MetafilePageView &&
				((MetafilePageView) metafile).useFontFallback() && this.state.texture.getCharset() != 2 &&
				isSymbolFont(faceName)) {
			phase = false;
			Font newFont = textAlign == 2 ? this.state.texture.getAlternateFont() : this.state.texture.getFont();
			newFont = StyledFont.fromFamilyName(resolveFontName(),
					newFont.getSize(), newFont.getStyle()).getFont()
					.deriveFont(newFont.getStyle(), newFont.getSize());
			LogFont ldf = new LogFont(newFont);
			FontSpec fss = new FontSpec(this, ldf);
			fss.getFamilyName();
			applyFontWith(textAlign, fss);
		} else {
			applyFont(textAlign);
		}
		AffineTransform bfwd = this.state.deviceTransform;
		Point2D.Float offset = new Point2D.Float();
		FontMetrics fontMetrics = null;
		AffineTransform saveTransform = null;
		// Metrics are read once from the selected font and used for all records: maxAscent places
		// the baseline and height sizes the text box.
		fontMetrics = this.graphics.getFontMetrics();
		int maxAscent = fontMetrics.getMaxAscent();
		int height = fontMetrics.getHeight();
		for (int s = 0; s < records.length; s++) {
			ObjectRecord or = records[s];
			String fontText = or.getText();
			int composite = 1;
			// Records without text are decoded by the decoder for the current charset, or charset
			// 1 without a font. composite holds its bytes per character, which is later used to
			// consume width entries.
			if (fontText == null) {
				int charset;
				if (this.state.texture != null) {
					charset = this.state.texture.getCharset();
				} else {
					charset = 1;
				}
				fontText = this.maskTarget.getDecoder(charset).decode(or.getRawText());
				composite = this.maskTarget.getDecoder(charset).getBytesPerChar();
			}
			Shape oldClip = null;
			if (fontText == null || fontText.length() == 0)
				continue;
			// Opaque records first fill their rectangle with the background colour.
			if ((or.getOptions() & FlagConstants.OPAQUE) != 0) {
				activateBackground();
				fillShapeInternal(or.getRectangle());
			}
			// Clipped records narrow the clip to their rectangle; the old clip is restored at the
			// end of the iteration.
			if ((or.getOptions() & FlagConstants.CLIPPED) != 0) {
				oldClip = this.graphics.getClip();
				this.graphics.clip(or.getRectangle());
			}
			double dx = or.getOrigin().x;
			double dy = or.getOrigin().y;
			float magnify = 1.0F;
			// If the viewport and the logical rectangle have opposite signs on an axis, that axis
			// is mirrored about the text origin. The rotation is reversed when exactly one axis is
			// mirrored. The negative font angle in degrees is then applied about the origin.
			if (alignment == 2) {
				AffineTransform dc = bfwd;
				if (dc != null) {
					dc = (AffineTransform) dc.clone();
				} else {
					dc = new AffineTransform();
				}
				if ((float) this.state.viewport.width * this.state.clipRect.width < 0.0F ||
						(float) this.state.viewport.height * this.state.clipRect.height < 0.0F) {
					dc.translate(or.getOrigin().x, or.getOrigin().y);
					dc.scale(((float) this.state.viewport.width * this.state.clipRect.width < 0.0F) ? -1.0D : 1.0D, ((float) this.state.viewport.height * this.state.clipRect.height < 0.0F) ? -1.0D : 1.0D);
					dc.rotate(-this.state.texture.getAngle() / 180.0F * Math.PI *
							((float) this.state.viewport.width * this.state.clipRect.width * this.state.viewport.height * this.state.clipRect.height < 0.0F ? -1 : 1));
					dc.translate(-or.getOrigin().x, -or.getOrigin().y);
				}
				dc.rotate(-this.state.texture.getAngle() * Math.PI / 180.0D, or.getOrigin().x, or.getOrigin().y);
				setDeviceTransform(dc);
			} else {
				// Rotates by the negative font angle about the origin. When scale and scaling are
				// both non-zero, x is stretched by scale over the absolute scaling and y is
				// flipped for a negative scaling. Example: scale 2 and scaling -4 give factors 0.5
				// and -1.
				double angle = -this.state.texture.getAngle() / 180.0F * Math.PI;
				AffineTransform dc = (bfwd == null) ? new AffineTransform() : (AffineTransform) bfwd.clone();
				dc.translate(or.getOrigin().x, or.getOrigin().y);
				dc.rotate(angle);
				if (Math.abs(scale) > 0.0F && Math.abs(scaling) > 0.0F)
					dc.scale(scale / Math.abs(scaling), (scaling < 0.0F) ? -1.0D : 1.0D);
				dc.translate(-or.getOrigin().x, -or.getOrigin().y);
				setDeviceTransform(dc);
			}
			// For non-enhanced metafiles in legacy mode with a font that has a family name, the
			// page transform is replaced once per call by one whose x scale equals its y scale.
			// The original is saved and restored after the loop, and its x-to-y scale ratio later
			// stretches glyph advances back.
			boolean metafileTransform = (this.legacyMode && !((MetafilePageView) metafile).isEnhanced() && !this.state.texture.getFamilyName().equals(""));
			if (metafileTransform) {
				if (this.state.pageTransform != null && saveTransform == null) {
					saveTransform = this.state.pageTransform;
					double scaleAxis = saveTransform.getScaleY();
					this.state.pageTransform = new AffineTransform(scaleAxis, saveTransform.getShearY(), saveTransform.getShearX(), scaleAxis, saveTransform.getTranslateX(), saveTransform.getTranslateY());
				}
				applyDeviceTransform();
			}
			if (phase) {
				// move single-byte symbol font characters into the 0xF000 range
				char[] chrs = fontText.toCharArray();
				for (int aa = 0; aa < chrs.length; aa++) {
					// For example 0x41 becomes 0xF041; characters with any bit set in the high
					// byte are left alone.
					if ((chrs[aa] & 65280) == 0)
						chrs[aa] = (char) (chrs[aa] | 61440);
				}
				fontText = new String(chrs);
			}
			GlyphVector gv = null;
			// With the glyph-index flag the raw bytes are read as glyph codes; right-to-left
			// records are laid out right to left; everything else gets plain layout.
			if ((or.getOptions() & FlagConstants.GLYPH_INDEX) != 0) {
				gv = createGlyphVector(or.getRawText());
			} else if ((or.getOptions() & FlagConstants.RTL_READING) != 0) {
				char[] chars = fontText.toCharArray();
				gv = this.graphics.getFont().layoutGlyphVector(this.graphics.getFontRenderContext(), chars, 0, chars.length, Font.LAYOUT_RIGHT_TO_LEFT);
			} else {
				gv = this.graphics.getFont().createGlyphVector(this.graphics.getFontRenderContext(), fontText);
			}
			float fixedWidth = -1.0F;
			// Explicit advances override the font's own. Widths are reversed for right-to-left
			// text, and glyph character indices are put in ascending order when they run
			// backwards. Each glyph then advances by its character's entries: one for ASCII,
			// composite entries otherwise. Example: widths {10,12,9} for three ASCII glyphs place
			// them at x 0, 10 and 22. fixedWidth ends as the last glyph's position plus that
			// glyph's logical width.
			if (or.getWidths() != null) {
				int[] widths = or.getWidths();
				if ((or.getOptions() & FlagConstants.RTL_READING) != 0) {
					int[] rw = new int[widths.length];
					for (int i = 0; i < widths.length; i++)
						rw[i] = widths[widths.length - 1 - i];
					widths = rw;
				}
				int numGlyphs = gv.getNumGlyphs();
				int[] chrIndicies = gv.getGlyphCharIndices(0, numGlyphs, null);
				if (chrIndicies[0] > chrIndicies[chrIndicies.length - 1]) {
					int c2 = chrIndicies.length / 2;
					for (int i = 0; i < c2; i++) {
						int x = chrIndicies[i];
						chrIndicies[i] = chrIndicies[chrIndicies.length - 1 - i];
						chrIndicies[chrIndicies.length - 1 - i] = x;
					}
				}
				float x = 0.0F;
				int charCount = 0;
				for (int j = 0; j < numGlyphs; j++) {
					float charWidth = 0.0F;
					int c = fontText.charAt(chrIndicies[j]) > '\177' ? composite : 1;
					for (int i1 = 0; i1 < c; i1++) {
						if (charCount < widths.length)
							charWidth += widths[charCount];
						charCount++;
					}
					double sc = (saveTransform != null) ? (saveTransform.getScaleX() / saveTransform.getScaleY()) : 1.0D;
					if (metafileTransform && composite > 1) {
						GlyphMetrics gm = gv.getGlyphMetrics(j);
						double wi = gm.getAdvanceX();
						gv.setGlyphTransform(j, metafileTransform ? AffineTransform.getScaleInstance(charWidth / wi * sc, 1.0D) : new AffineTransform());
					}
					gv.setGlyphPosition(j, new Point2D.Float(x, 0.0F));
					x = (float) (x + charWidth * sc);
					fixedWidth = (float) gv.getGlyphPosition(j).getX() + (float) gv.getGlyphLogicalBounds(numGlyphs - 1).getBounds2D().getWidth();
				}
			} else if (this.state.blendMode != 0) {
				int numGlyphs = gv.getNumGlyphs();
				float dwidth = this.state.blendMode;
				for (int i1 = 1; i1 < numGlyphs; i1++) {
					gv.setGlyphPosition(i1, new Point2D.Float((float) gv.getGlyphPosition(i1).getX() + dwidth * i1, 0.0F));
				}
				gv.setGlyphPosition(numGlyphs, new Point2D.Float((float) gv.getGlyphPosition(numGlyphs).getX() + dwidth * numGlyphs, 0.0F));
			}
			// Bits 1-2: 2 right-aligns and 6 centres the box on dx. Bits 3-4: 8 puts the box
			// bottom and 24 the baseline at dy. Otherwise dx and dy give the top-left. Example: a
			// box 120 wide with flags 6 starts 60 left of dx.
			int alignFlags = this.state.dashOffset;
			Rectangle2D bds = gv.getLogicalBounds();
			// The box width is fixedWidth when explicit widths were given, otherwise the logical
			// width rounded; the height is the font's line height.
			Dimension size = new Dimension((int) (fixedWidth >= 0.0F ? fixedWidth : (bds.getWidth() + 0.5D)), height);
			if (usesCurrentPosition(metafile, alignFlags)) {
				dx = getPenX();
				dy = getPenY();
			}
			// Converts the position from the saved page scale to the substituted one, which
			// changes only x, since the y scale was kept.
			if (saveTransform != null) {
				dx = dx * saveTransform.getScaleX() / this.state.pageTransform.getScaleX();
				dy = dy * saveTransform.getScaleY() / this.state.pageTransform.getScaleY();
			}
			switch (alignFlags & 0x6) {
				case 2:
					dx -= size.width;
					break;
				case 6:
					dx -= (size.width / 2);
					break;
			}
			switch (alignFlags & 0x18) {
				case 8:
					dy -= size.height;
					break;
				case 24:
					dy -= maxAscent;
					break;
			}
			// With state.antiAlias set, the whole text box is first filled with the background
			// colour.
			if (this.state.antiAlias) {
				activateBackground();
				this.graphics.fill(new Rectangle2D.Double(dx, dy, size.width, size.height));
			}
			activateForeground();
			// Glyphs are drawn on the baseline, maxAscent below the top of the box.
			this.graphics.drawGlyphVector(gv, (float) dx, (float) dy + maxAscent);
			// Recording graphics also collect each text run with its position, font, colour and
			// transform.
			if (this.recordedText != null) {
				this.recordedText.add(new AutoShape2((float) dx, (float) dy + maxAscent,
						fontText, this.graphics.getFont(),
						this.graphics.getColor(), this.graphics.getTransform()));
			}
			// The line width is a twenty-second of the line height, so a height of 22 gives 1. The
			// underline sits one line width above the box bottom, and the strikeout half the
			// ascent above it.
			if (this.state.texture.isUnderline() || this.state.texture.isStrikeOut()) {
				float lw = height / 22.0F;
				this.graphics.setStroke(new BasicStroke(lw));
				if (this.state.texture.isUnderline())
					this.graphics.draw(new Line2D.Float((float) dx + lw, (float) dy + size.height - lw, (float) dx + size.width - lw, (float) dy + size.height - lw));
				if (this.state.texture.isStrikeOut())
					this.graphics.draw(new Line2D.Float((float) dx + lw, (float) dy + size.height - maxAscent / 2.0F, (float) dx + size.width - lw, (float) dy + size.height - maxAscent / 2.0F));
			}
			// The pen moves to the right edge of the box and keeps its y.
			if (updatesCurrentPosition(alignFlags))
				setCurrentPosition((int) Math.round(dx) + size.width, getPenY());
			// Restores the caller's device transform so the next record starts from it.
			setDeviceTransform(bfwd);
			if ((or.getOptions() & FlagConstants.CLIPPED) != 0)
				applyClip(oldClip);
		}
		// Puts back the page transform replaced for legacy text and rebuilds the graphics
		// transform from it.
		if (saveTransform != null) {
			this.state.pageTransform = saveTransform;
			setDeviceTransform(this.state.deviceTransform);
		}
	}

	/**
	 * Static, so the result of encodeSymbols is kept per face name and shared by all instances.
	 */
	private static Map<String, Boolean> fallbackCache = new HashMap<String, Boolean>();

	private boolean isSymbolFont(String faceName) {
		Boolean result;
		if ((result = fallbackCache.get(faceName)) != null) {
			return result.booleanValue();
		} else {
			result = FontFallbackHelper.encodeSymbols(faceName);
			fallbackCache.put(faceName, result);
			return result.booleanValue();
		}
	}

	/**
	 * In legacy mode the metafile must be a MetafilePageView, and non-enhanced metafiles ignore
	 * the current-position flag.
	 */
	private boolean usesCurrentPosition(Metafile2 r, int align) {
		if (this.legacyMode && !((MetafilePageView) r).isEnhanced())
			return false;
		return ((align & 0x1) == 1);
	}

	/**
	 * Unlike usesCurrentPosition, this does not check legacy mode, so the pen advances even when
	 * its position was not used for placement.
	 */
	private boolean updatesCurrentPosition(int align) {
		return ((align & 0x1) == 1);
	}

	/**
	 * An index beyond the table pads with nulls and appends; for example, size 2 and index 5 add
	 * nulls at 2, 3 and 4 and the object at 5. A negative index appends the object at the end.
	 */
	public void setObject(int index, Object rf) {
		// object handle tables are indexed by 16-bit values
		if (index > 0xFFFF)
			return;
		if (index < 0 || index >= this.objects.size()) {
			this.objects.ensureCapacity(index + 1);
			for (int i = this.objects.size(); i < index; i++)
				this.objects.add(null);
			this.objects.add(rf);
		} else {
			this.objects.set(index, rf);
		}
	}

	/**
	 * Out-of-range ids give null rather than throwing.
	 */
	Object getObject(int id) {
		if (id >= 0 && id < this.objects.size())
			return this.objects.get(id);
		return null;
	}

	/**
	 * Any object other than a RegionShape, or an empty slot, gives null.
	 */
	public RegionShape getRegion(int id) throws EmfException {
		Object obj = getObject(id);
		return (obj instanceof RegionShape) ? (RegionShape) obj : null;
	}

	/**
	 * Reuses the lowest null slot, which deleteObject leaves behind, and otherwise appends;
	 * returns the slot index.
	 */
	public int addObject(Object rf) {
		for (int i = 0; i < this.objects.size(); i++) {
			if (this.objects.get(i) == null) {
				this.objects.set(i, rf);
				return i;
			}
		}
		this.objects.add(rf);
		return this.objects.size() - 1;
	}

	/**
	 * Negative ids address STOCK_OBJECTS after the sign bit is cleared; for example -2147483641
	 * selects index 7. Stroke and fill styles invalidate only their own paintKind, fonts reset the
	 * font cache, and regions replace the outline. Empty slots, ids out of range and other types
	 * change nothing.
	 */
	public void selectObject(int id) {
		Object obj = null;
		if (id < 0) {
			id &= Integer.MAX_VALUE;
			if (id >= STOCK_OBJECTS.length)
				obj = null;
			else
				obj = STOCK_OBJECTS[id];
		} else {
			if (id >= this.objects.size())
				return;
			obj = this.objects.get(id);
		}
		if (obj == null)
			return;
		if (obj instanceof PenStyle) {
			this.state.brush = (PenStyle) obj;
			if (this.paintKind == 1)
				this.paintKind = 0;
		} else if (obj instanceof PaintStyle) {
			this.state.pen = (PaintStyle) obj;
			if (this.paintKind == 2)
				this.paintKind = 0;
		} else if (obj instanceof FontSpec) {
			this.state.texture = (FontSpec) obj;
			this.fontKind = 0;
		} else if (obj instanceof RegionShape) {
			setOutline((RegionShape) obj);
		}
	}

	/**
	 * Frees the slot for addObject; an object already selected into state stays in use.
	 */
	public void deleteObject(int id) {
		if (id < 0 || id >= this.objects.size())
			return;
		this.objects.set(id, null);
	}

	/**
	 * The pen position is kept in logical, untransformed integer coordinates.
	 */
	private void setCurrentPosition(int x, int y) {
		this.penPosition.move(x, y);
	}

	private int getPenX() {
		return this.penPosition.x;
	}

	private int getPenY() {
		return this.penPosition.y;
	}

	/**
	 * paintKind caches the paint last applied: 0 none, 1 stroke style, 2 fill style, 3 background
	 * and 4 foreground. Each activator returns at once when its kind is current, so any change to
	 * the underlying style must reset paintKind or the old paint stays.
	 */
	private void activateBrush() {
		if (this.paintKind == 1)
			return;
		this.paintKind = 1;
		if (this.state.brush != null)
			this.state.brush.apply(this);
		applyPaintHints();
	}

	/**
	 * Shares kind 1 with activateBrush, so whichever runs first decides whether the table
	 * composite or source-over stays in effect until the kind changes.
	 */
	private void activateStrokeBrush() {
		if (this.paintKind == 1)
			return;
		this.paintKind = 1;
		if (this.state.brush != null)
			this.state.brush.apply(this);
		applyDefaultHints();
	}

	/**
	 * Applies the fill style with the composite and hints from applyPaintHints, unless kind 2 is
	 * already active.
	 */
	private void activatePen() {
		if (this.paintKind == 2)
			return;
		this.paintKind = 2;
		if (this.state.pen != null)
			this.state.pen.apply(this);
		applyPaintHints();
	}

	/**
	 * Sets only the paint; composite and hints stay as the previous activator left them.
	 */
	private void activateForeground() {
		if (this.paintKind == 4)
			return;
		this.paintKind = 4;
		if (this.state.foregroundColor != null)
			this.graphics.setPaint((Paint) this.state.foregroundColor);
	}

	/**
	 * Like activateForeground, changes only the paint, here to the background colour.
	 */
	private void activateBackground() {
		if (this.paintKind == 3)
			return;
		this.paintKind = 3;
		if (this.state.backgroundColor != null)
			this.graphics.setPaint((Paint) this.state.backgroundColor);
	}

	private void applyFont(int alignment) {
		applyFontWith(alignment, this.state.texture);
	}

	/**
	 * fontKind is 2 for alignment 1 and 1 otherwise. The font is reapplied only when the kind
	 * changes, so fontKind must be reset whenever the font object changes, as selectObject and
	 * restoreState do.
	 */
	private void applyFontWith(int alignment, FontSpec fs) {
		int newkind = (alignment == 1) ? 2 : 1;
		if (this.fontKind == newkind)
			return;
		this.fontKind = newkind;
		if (fs != null)
			fs.apply(this, alignment);
		applyPaintHints();
	}

	/**
	 * Composes device, then page to give worldTransform, then viewTransform for the graphics.
	 * Example: device scale 2 and page translation (10,0) send logical x 5 to 20 before the view
	 * transform. clipShape is dropped because it is kept in graphics user space, which the new
	 * transform changes.
	 */
	private void setDeviceTransform(AffineTransform transform) {
		if (transform == null)
			transform = new AffineTransform();
		this.state.deviceTransform = transform;
		AffineTransform tAd = (AffineTransform) transform.clone();
		if (this.state.pageTransform != null)
			tAd.preConcatenate(this.state.pageTransform);
		this.state.worldTransform = new AffineTransform(tAd);
		if (this.viewTransform != null)
			tAd.preConcatenate(this.viewTransform);
		this.graphics.setTransform(tAd);
		this.state.clipShape = null;
		refreshClip();
	}

	protected void applyDeviceTransform() {
		setDeviceTransform(this.state.deviceTransform);
	}

	/**
	 * Modes 2 to 6 divide physicalWidth and physicalHeight by fixed unit counts, with y negated.
	 * Mode 1 scales by 1, modes 7 and 8 divide the viewport size by the logical size, and any
	 * other mode leaves the page transform untouched. The translation sends the logical origin to
	 * the viewport origin. Example: mode 8, logical 1000x1000 at (0,0) and viewport 500 by -500 at
	 * (0,500) give scales 0.5 and -0.5, with (0,0) landing at (0,500).
	 */
	private void updatePageTransform() {
		double scaleWidth = 0.0D;
		double scaleHeight = 0.0D;
		switch (this.state.lineWidth) {
			case 2:
				scaleWidth = this.physicalWidth / 10.0D;
				scaleHeight = -this.physicalHeight / 10.0D;
				break;
			case 3:
				scaleWidth = this.physicalWidth / 100.0D;
				scaleHeight = -this.physicalHeight / 100.0D;
				break;
			case 4:
				scaleWidth = this.physicalWidth * 25.4D / 100.0D;
				scaleHeight = -this.physicalHeight * 25.4D / 100.0D;
				break;
			case 5:
				scaleWidth = this.physicalWidth * 25.4D / 1000.0D;
				scaleHeight = -this.physicalHeight * 25.4D / 1000.0D;
				break;
			case 6:
				scaleWidth = this.physicalWidth * 25.4D / 1440.0D;
				scaleHeight = -this.physicalHeight * 25.4D / 1440.0D;
				break;
			case 1:
				scaleHeight = scaleWidth = 1.0D;
				break;
			case 7:
			case 8:
				scaleWidth = this.state.viewport.getWidth() / this.state.clipRect.getWidth();
				scaleHeight = this.state.viewport.getHeight() / this.state.clipRect.getHeight();
				break;
			default:
				return;
		}
		AffineTransform transform = AffineTransform.getTranslateInstance(-this.state.clipRect.x * scaleWidth + this.state.viewport.x,
				-this.state.clipRect.y * scaleHeight + this.state.viewport.y);
		transform.scale(scaleWidth, scaleHeight);
		this.state.pageTransform = transform;
		applyDeviceTransform();
	}

	/**
	 * Clears both cached clip shapes so refreshClip rebuilds them from the new outline.
	 */
	private void storeOutline(Shape clip) {
		this.state.clipShape = null;
		this.state.hitShape = null;
		this.state.outlineShape = clip;
		refreshClip();
	}

	/**
	 * A null clip removes clipping. A clip that normalizes to a Rectangle2D.Double at least as
	 * wide or tall as the bounds of a new PathBuilder is removed too. Smaller rectangles are set
	 * in normalized form, and other shapes as given.
	 */
	void applyClip(Shape clip) {
		if (clip == null) {
			this.graphics.setClip(null);
		} else {
			Shape n = AdaptiveResampler.normalize(clip);
			if (n instanceof java.awt.geom.Rectangle2D.Double) {
				PathBuilder ab = new PathBuilder();
				Rectangle outsideRect = ab.getBounds();
				if (((java.awt.geom.Rectangle2D.Double) n).getWidth() >= outsideRect.width
						|| ((java.awt.geom.Rectangle2D.Double) n).getHeight() >= outsideRect.height) {
					this.graphics.setClip(null);
				} else
					this.graphics.setClip(n);
			} else {
				this.graphics.setClip(clip);
			}
		}
	}

	/**
	 * hitShape is the outline intersected with the snapshot clip; clipShape is hitShape mapped
	 * back through the inverse world transform into graphics user space. A cached clipShape is
	 * applied directly, and with neither a snapshot clip nor an outline the clip is cleared.
	 * setDeviceTransform clears only clipShape, so hitShape survives transform changes.
	 */
	private void refreshClip() {
		if (this.state.clipShape != null || (snapshot.getClip() == null && this.state.outlineShape == null)) {
			applyClip(this.state.clipShape);
			return;
		}
		if (this.state.hitShape == null)
			if (snapshot.getClip() != null) {
				if (this.state.outlineShape != null) {
					Area temp = new Area(this.state.outlineShape);
					temp.intersect(new Area(snapshot.getClip()));
					this.state.hitShape = (Shape) temp;
				} else {
					this.state.hitShape = (Shape) snapshot.getClip();
				}
			} else {
				this.state.hitShape = this.state.outlineShape;
			}
		if (this.state.worldTransform != null)
			try {
				this.state.clipShape = this.state.worldTransform.createInverse().
						createTransformedShape(this.state.hitShape);
			} catch (NoninvertibleTransformException e) {
				this.state.clipShape = this.state.hitShape;
			}
		else
			this.state.clipShape = this.state.hitShape;
		applyClip(this.state.clipShape);
	}

	/**
	 * Handles transforms like drawShape but activates the stroke style with the table composite
	 * and hints, and does not restore the stroke afterwards.
	 */
	private void strokeShape(Shape s) {
		activateBrush();
		if (this.state.brush.isScaled()) {
			this.graphics.draw(s);
		} else {
			AffineTransform saveAd = this.state.worldTransform == null ?
					new AffineTransform() :
					this.state.worldTransform;
			boolean isFlippedAndCorrectShape = (saveAd.getType() & 64) != 0 && s instanceof Rectangle;
			if (isFlippedAndCorrectShape) {
				Rectangle r = (Rectangle) ((Rectangle) s).clone();
				if (saveAd.getScaleX() < 0.0D) {
					r.x += r.width;
					r.width = -r.width;
				}
				if (saveAd.getScaleY() < 0.0D) {
					r.y += r.height;
					r.height = -r.height;
				}
				s = r;
			}
			s = saveAd.createTransformedShape(s);
			AffineTransform bfwd = this.graphics.getTransform();
			this.graphics.setTransform(this.viewTransform);
			this.graphics.draw(s);
			this.graphics.setTransform(bfwd);
		}
	}

	/**
	 * Fills under viewTransform times worldTransform, which equals what setDeviceTransform
	 * installs, and restores the previous graphics transform even when fill throws.
	 */
	private void fillShapeInternal(Shape s) {
		AffineTransform saveAd = this.state.worldTransform == null ?
				new AffineTransform() :
				this.state.worldTransform;
		AffineTransform bfwd = new AffineTransform(this.viewTransform);
		bfwd.concatenate(saveAd);
		AffineTransform bfwdOriginal = this.graphics.getTransform();
		try {
			this.graphics.setTransform(bfwd);
			this.graphics.fill(s);
		} finally {
			this.graphics.setTransform(bfwdOriginal);
		}
	}

	/**
	 * Stores the alignment pair in state; drawTextRuns takes its flags from state.dashOffset
	 * instead.
	 */
	public void setAlignment(int alignment, int vAlign) {
		this.state.alignment = alignment;
		this.state.verticalAlign = vAlign;
	}

	/**
	 * Mode 7 only: shrinks the viewport so both axes use the smaller absolute scale while keeping
	 * each axis's sign. Example: logical 1000x500 and viewport 800 by -800 give scales 0.8 and
	 * -1.6, so the viewport becomes 800 by -399, as the cast truncates -399.5 toward zero.
	 */
	private void updateViewportScale() {
		if (this.state.lineWidth != 7) {
			return;
		} else {
			double scaleWidth = this.state.viewport.getWidth() / this.state.clipRect.getWidth();
			double scaleHeight = this.state.viewport.getHeight() / this.state.clipRect.getHeight();
			double signX = sign(scaleWidth);
			double signY = sign(scaleHeight);
			double vm = Math.min(Math.abs(scaleWidth), Math.abs(scaleHeight));
			this.state.viewport.setSize((int) (this.state.clipRect.width * vm * signX + 0.5D),
					(int) (this.state.clipRect.height * vm * signY + 0.5D));
			return;
		}
	}

	/**
	 * Only the size changes; for example a width of 300 with 2/3 becomes 200.
	 */
	private void scaleRectangle(Rectangle r, int xN, int xD, int yN, int yD) {
		Dimension size = r.getSize();
		r.setSize((int) (size.getWidth() * xN / xD + 0.5D),
				(int) (size.getHeight() * yN / yD + 0.5D));
	}

	public final String decodeText(int charSet, byte[] str) {
		return this.maskTarget.getDecoder(charSet).decode(str);
	}

	/**
	 * Every colour set through this class passes through colorMap, which the constructor takes
	 * from a rendering hint when one is present.
	 */
	public final Color mapColor(Color color) {
		return this.colorMap.mapColor(color);
	}

	/**
	 * Reads little-endian 16-bit glyph codes, so bytes 0x24, 0x00 give glyph 36; a trailing odd
	 * byte is ignored.
	 */
	private GlyphVector createGlyphVector(byte[] text) {
		int[] clst = new int[text.length / 2];
		for (int i = 0; i < clst.length; i++) {
			clst[i] = (text[i * 2 + 1] & 0xFF) << 8 | text[i * 2] & 0xFF;
		}
		return this.state.texture.getFont().createGlyphVector(this.graphics.getFontRenderContext(), clst);
	}

	/**
	 * Returns false only when the fill style is a solid colour equal to the stroke style's paint,
	 * or when that colour and the paint are both absent; any other fill style counts as changed.
	 */
	public boolean isSolidColorChanged() {
		boolean isChanged = true;
		PaintStyle pen = this.state.pen;
		if (pen instanceof SolidColorStyle) {
			if (this.state.brush != null && this.state.brush.getPaint() != null) {
				isChanged = !this.state.brush.getPaint().equals(((SolidColorStyle) pen).getColor());
			} else {
				isChanged = (((SolidColorStyle) pen).getColor() != null);
			}
		}
		return isChanged;
	}

	/**
	 * The ConditionalOperand composites below each wrap a context factory; drawBitmapRop picks
	 * them by raster code, and COMPOSITES orders them by index for applyPaintHints.
	 */
	public static final Composite SRC_OVER = AlphaComposite.SrcOver;

	/**
	 * Index 0 of the table is not read, because applyPaintHints requires fontSize above 0, and the
	 * constructor replaces entries 1 and 16.
	 */
	public static final Composite NONE = null;

	public static final Composite PAIR_OPERANDS_B = (Composite) new ConditionalOperand(new ConditionalOperand.ContextFactory() {
		@Override
		public CompositeContext create(ColorModel src, ColorModel dest, RenderingHints hints) {
			return (CompositeContext) new PairOperandsB(src, dest, hints);
		}
	});

	public static final Composite ITEM_COLLECTION3 = (Composite) new ConditionalOperand(new ConditionalOperand.ContextFactory() {
		@Override
		public CompositeContext create(ColorModel src, ColorModel dest, RenderingHints hints) {
			return (CompositeContext) new ItemCollection3(src, dest, hints);
		}
	});

	public static final Composite GRAPHICS_STATE = (Composite) new ConditionalOperand(new ConditionalOperand.ContextFactory() {
		@Override
		public CompositeContext create(ColorModel src, ColorModel dest, RenderingHints hints) {
			return (CompositeContext) new NotMergePenContext(src, dest, hints);
		}
	});

	public static final Composite AND_BLEND = (Composite) new ConditionalOperand(new ConditionalOperand.ContextFactory() {
		@Override
		public CompositeContext create(ColorModel src, ColorModel dest, RenderingHints hints) {
			return (CompositeContext) new AndBlendContext(src, dest, hints);
		}
	});

	public static final Composite AND_NOT_BLEND = (Composite) new ConditionalOperand(new ConditionalOperand.ContextFactory() {
		@Override
		public CompositeContext create(ColorModel src, ColorModel dest, RenderingHints hints) {
			return (CompositeContext) new AndNotBlendContext(src, dest, hints);
		}
	});

	public static final Composite PAIR_OPERANDS = (Composite) new ConditionalOperand(new ConditionalOperand.ContextFactory() {
		@Override
		public CompositeContext create(ColorModel src, ColorModel dest, RenderingHints hints) {
			return (CompositeContext) new PairOperands(src, dest, hints);
		}
	});

	public static final Composite ARC_TO = (Composite) new ConditionalOperand(new ConditionalOperand.ContextFactory() {
		@Override
		public CompositeContext create(ColorModel src, ColorModel dest, RenderingHints hints) {
			return (CompositeContext) new ArcTo(src, dest, hints);
		}
	});

	public static final Composite AUTO_SHAPE2 = (Composite) new ConditionalOperand(new ConditionalOperand.ContextFactory() {
		@Override
		public CompositeContext create(ColorModel src, ColorModel dest, RenderingHints hints) {
			return (CompositeContext) new MaskNotPenContext(src, dest, hints);
		}
	});

	public static final Composite NAND_BLEND = (Composite) new ConditionalOperand(new ConditionalOperand.ContextFactory() {
		@Override
		public CompositeContext create(ColorModel src, ColorModel dest, RenderingHints hints) {
			return (CompositeContext) new NandBlendContext(src, dest, hints);
		}
	});

	public static final Composite INVERTED_SOURCE_BLEND = (Composite) new ConditionalOperand(new ConditionalOperand.ContextFactory() {
		@Override
		public CompositeContext create(ColorModel src, ColorModel dest, RenderingHints hints) {
			return (CompositeContext) new InvertedSourceBlendContext(src, dest, hints);
		}
	});

	public static final Composite COUNTABLE = (Composite) new ConditionalOperand(new ConditionalOperand.ContextFactory() {
		@Override
		public CompositeContext create(ColorModel src, ColorModel dest, RenderingHints hints) {
			return (CompositeContext) new Countable(src, dest, hints);
		}
	});

	public static final Composite OR_NOT_BLEND = (Composite) new ConditionalOperand(new ConditionalOperand.ContextFactory() {
		@Override
		public CompositeContext create(ColorModel src, ColorModel dest, RenderingHints hints) {
			return (CompositeContext) new OrNotBlendContext(src, dest, hints);
		}
	});

	public static final Composite EMPTY_BLEND = (Composite) new ConditionalOperand(new ConditionalOperand.ContextFactory() {
		@Override
		public CompositeContext create(ColorModel src, ColorModel dest, RenderingHints hints) {
			return (CompositeContext) new EmptyBlendContext(src, dest, hints);
		}
	});

	/**
	 * Indexed by state.fontSize with 17 entries; each instance clones it and replaces entries 1
	 * and 16 with solid black and white composites.
	 */
	private static final Composite[] COMPOSITES = new Composite[] {
			NONE,
			NONE,
			GRAPHICS_STATE,
			AUTO_SHAPE2,
			PAIR_OPERANDS_B,
			AND_NOT_BLEND,
			NAND_BLEND,
			ARC_TO,
			OR_NOT_BLEND,
			AND_BLEND,
			COUNTABLE,
			EMPTY_BLEND,
			PAIR_OPERANDS,
			SRC_OVER,
			INVERTED_SOURCE_BLEND,
			ITEM_COLLECTION3,
			NONE };

	/**
	 * Parallel to COMPOSITES: true switches off both shape and text antialiasing for that index.
	 */
	private static final boolean[] ALIAS_OFF_MODES = new boolean[] {
			false,
			false,
			true,
			true,
			false,
			true,
			true,
			true,
			true,
			true,
			true,
			false,
			true,
			false,
			true,
			true,
			true };

	/**
	 * Indexed by a negative handle with the sign bit cleared. Entries 0 to 5 are fill styles, 6 to
	 * 8 stroke styles and the later entries fonts; null entries select nothing.
	 */
	private static final Object[] STOCK_OBJECTS = new Object[] {
			(Object) new SolidColorStyle(Color.WHITE),
			(Object) new SolidColorStyle(Color.LIGHT_GRAY),
			(Object) new SolidColorStyle(Color.GRAY),
			(Object) new SolidColorStyle(Color.DARK_GRAY),
			(Object) new SolidColorStyle(Color.BLACK),
			(Object) new SolidColorStyle(null),
			(Object) new PenStyle(PenStyle.createStroke(0, 0), Color.WHITE),
			(Object) new PenStyle(PenStyle.createStroke(0, 0), Color.BLACK),
			(Object) new PenStyle(PenStyle.createStroke(5, 0), null),
			null,
			(Object) new FontSpec("Tahoma", 0, 12),
			(Object) new FontSpec("Tahoma", 0, 12),
			(Object) new FontSpec("Tahoma", 0, 12),
			(Object) new FontSpec("Tahoma", 1, 12),
			(Object) new FontSpec("Tahoma", 0, 12),
			null,
			(Object) new FontSpec("Tahoma", 0, 12),
			(Object) new FontSpec("Tahoma", 0, 12),
			null,
			null };

	/**
	 * Compared case-insensitively with the current face in drawTextRuns to turn on the character
	 * shift.
	 */
	static final String[] SYMBOL_FONTS = new String[] { "Wingdings", "Wingdings 1", "Wingdings 2", "Symbol", "Webdings", "MT Extra" };

	static byte[][] ENCODED_DATA = new byte[][] { { 114, 51, -77, 86, -46, -66, 13, -33, -100, 34, 90, -50, 90, -83, -60, -68, 33, -117, 118, 56, 30, -11, 51, 109, -7, -110, 78, 117, -36, -30, -106, 117 }, { 116, 51, -79, 86, -46, -66, 4, -33, -112, 34, 95, -50, 78, -83, -99, -68, 112, -117, 105, 56, 77, -11, 96, 109, -80, -110 }, { 23, 51 }, { 25, 51 }, { 116, 51, -84, 86, -38, -66, 9, -33, -114, 34, 85, -50, 65, -83, -42, -68, 59, -117, 35, 56, 66, -11,
126, 109, -8, -110, 74, 117, -33, -30, -52, 117, 0, -21 }, { 23, 51, -31, 86, -9, -66, 3, -33, -102, 34, 82, -50, 89, -83, -100, -68, 87, -117, 83, 56, 93, -11, 37, 109, -108, -110, 116, 117, -39, -30, -117, 117 } };

	/**
	 * Non-null only when the graphics is a RecordingGraphics2D.
	 */
	public List<AutoShape2> recordedText = null;

	/**
	 * saveState pushes this object and continues with a clone.
	 */
	RenderState state;

	/**
	 * Logical, untransformed position used as the start of lineTo and the ranged polyline and
	 * Bezier calls.
	 */
	Point penPosition;

	/**
	 * Decides whether drawing calls extend state.path or draw at once.
	 */
	boolean pathOpen;

	/**
	 * Handle table for styles, fonts and regions; null slots are free.
	 */
	ArrayList<Object> objects;

	/**
	 * Captured from the graphics at construction, with a default when absent, and restored
	 * whenever no special antialiasing applies.
	 */
	Object antiAliasHint;

	Object textAntiAliasHint;

	Object lcdContrast;

	Object textHint;

	double physicalWidth;

	double physicalHeight;

	float scaleFactor;

	/**
	 * Serves as the default region rectangle and seeds the viewport in mode 7.
	 */
	Dimension windowExtent;

	/**
	 * Ten times this size seeds the logical rectangle in mode 7.
	 */
	Dimension deviceExtent;

	/**
	 * Forces text alignment 2, disables mapping-mode seeding and enables the legacy text path.
	 */
	boolean legacyMode;

	Stack<RenderState> stateStack;

	/**
	 * Supplies text decoders by charset; taken from a rendering hint when one is present.
	 */
	ImageMaskTarget maskTarget;

	/**
	 * Searched by resolveFontName for a fallback face name.
	 */
	private Collection<MetafileRecord> records;

	private int paintKind;

	private int fontKind;

	private ColorMap colorMap;

	/**
	 * Per-instance copy of COMPOSITES with the solid black and white entries filled in.
	 */
	private Composite[] compositeTable;

	/**
	 * Canvas transform pre-multiplied by the resolution transform; viewTransform starts as a copy
	 * of it.
	 */
	protected AffineTransform baseTransform;

	/**
	 * Outermost transform, applied after page and device transforms and used alone when non-scaled
	 * strokes are drawn.
	 */
	protected AffineTransform viewTransform;

	protected AffineTransform identityTransform;

	protected Graphics2D graphics;

	protected Canvas2 canvas;

	{
		// Runs before the constructor body, so baseTransform exists when the constructor
		// concatenates into it.
		this.state = new RenderState();
		this.stateStack = new Stack<RenderState>();
		this.penPosition = new Point(0, 0);
		this.scaleFactor = 1.0F;
		this.legacyMode = false;
		this.paintKind = 0;
		this.fontKind = 0;
		this.colorMap = null;
		this.compositeTable = null;
		this.baseTransform = new AffineTransform();
	}

	/**
	 * The base transform is built first, then the canvas is captured, then the colour map and
	 * hints are set up, and only then are the stock objects and colours selected, because
	 * setBackgroundColor, setForegroundColor and the composite table all use mapColor.
	 */
	protected AntiDiagonalPaintContext(Canvas2 canvas, Matrix2 resolution) {
		if (canvas.getTransformState() != null)
			this.baseTransform.concatenate(canvas.getTransformState().getTransform());
		if (resolution != null)
			this.baseTransform.preConcatenate(resolution.getTransform());
		this.canvas = canvas;
		this.graphics = this.canvas.getGraphics2D();
		baseState = new GraphicsState(this.canvas, Matrix2.identity, false);
		snapshot = new ClipSnapshot(this.canvas.getGraphics2D(), baseTransform);
		this.canvas.setBaseMatrix(Matrix2.wrap(this.baseTransform));
		this.canvas.setWorldMatrix(Matrix2.identity.copy());
		this.viewTransform = new AffineTransform(this.baseTransform);
		this.identityTransform = new AffineTransform();
		// Without shear the text antialiasing hint is reset to the default.
		if (this.baseTransform.getShearX() == 0.0D && this.baseTransform.getShearY() == 0.0D) {
			this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT);
		}
		this.objects = new ArrayList<Object>();
		if (this.graphics instanceof RecordingGraphics2D)
			this.recordedText = new ArrayList<AutoShape2>();
		// The hint may hold a ColorMap or a Map to build one from; a failed build leaves null, and
		// null falls back to ColorMap(1).
		Object obj = this.graphics.getRenderingHint(ColorMap.hintKey);
		if (obj != null)
			if (obj instanceof ColorMap) {
				this.colorMap = (ColorMap) obj;
			} else if (obj instanceof Map) {
				try {
					this.colorMap = new ColorMap((Map) obj);
				} catch (EmfException e) {
					this.colorMap = null;
				}
			}
		if (this.colorMap == null)
			this.colorMap = new ColorMap(1);
		// Cloned so the per-instance replacements do not touch the shared static array.
		this.compositeTable = (Composite[]) COMPOSITES.clone();
		this.compositeTable[1] = (Composite) new SolidPaintComposite(mapColor(Color.black));
		this.compositeTable[16] = (Composite) new SolidPaintComposite(mapColor(Color.white));
		this.maskTarget = ImageMaskTarget.DEFAULT;
		Object bExistingIref = this.graphics.getRenderingHint(ImageMaskTarget.HINT_KEY);
		if (bExistingIref != null && bExistingIref instanceof ImageMaskTarget)
			this.maskTarget = (ImageMaskTarget) bExistingIref;
		// textHint depends on whether os.name contains the text win.
		if (System.getProperty("os.name").indexOf("win") >= 0) {
			this.textHint = RenderingHints.VALUE_TEXT_ANTIALIAS_GASP;
		} else {
			this.textHint = RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB;
		}
		// The graphics hints are captured here so applyPaintHints and applyDefaultHints can
		// restore them later.
		RenderingHints rh = this.graphics.getRenderingHints();
		this.antiAliasHint = rh.get(RenderingHints.KEY_ANTIALIASING);
		if (this.antiAliasHint == null)
			this.antiAliasHint = RenderingHints.VALUE_ANTIALIAS_ON;
		this.textAntiAliasHint = rh.get(RenderingHints.KEY_TEXT_ANTIALIASING);
		if (this.textAntiAliasHint == null)
			this.textAntiAliasHint = RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT;
		this.lcdContrast = rh.get(RenderingHints.KEY_TEXT_LCD_CONTRAST);
		// Selects stock entries 0, 7 and 13: a white solid fill style, a black stroke style and a
		// font.
		selectObject(-2147483648);
		selectObject(-2147483641);
		selectObject(-2147483635);
		setBackgroundColor(Color.WHITE);
		setForegroundColor(Color.BLACK);
		this.graphics.setComposite(SRC_OVER);
	}

	public Graphics2D getGraphics() {
		return this.graphics;
	}

	public Canvas2 getCanvas() {
		return this.canvas;
	}

	public RenderState getState() {
		return this.state;
	}

	/**
	 * Read by updatePageTransform in modes 2 to 6, and only when the page transform is rebuilt, so
	 * set it before choosing those modes.
	 */
	public void setPhysicalWidth(double physicalWidth) {
		this.physicalWidth = physicalWidth;
	}

	public void setPhysicalHeight(double physicalHeight) {
		this.physicalHeight = physicalHeight;
	}

	public Dimension getWindowExtent() {
		return this.windowExtent;
	}

	/**
	 * Must be set before setMapMode(7), and before an xor or subtract region operation with a null
	 * operand, as both read it.
	 */
	public void setWindowExtent(Dimension windowExtent) {
		this.windowExtent = windowExtent;
	}

	public Dimension getDeviceExtent() {
		return this.deviceExtent;
	}

	public void setDeviceExtent(Dimension deviceExtent) {
		this.deviceExtent = deviceExtent;
	}

	public boolean isLegacyMode() {
		return this.legacyMode;
	}

	public void setLegacyMode(boolean legacyMode) {
		this.legacyMode = legacyMode;
	}

	public float getScaleFactor() {
		return this.scaleFactor;
	}

	public void setScaleFactor(float scaleFactor) {
		this.scaleFactor = scaleFactor;
	}

	/**
	 * Records searched by resolveFontName when a symbol face is replaced during font fallback.
	 */
	public void setRecords(Collection<MetafileRecord> records) {
		this.records = records;
	}
}
