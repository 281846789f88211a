package com.belvovio.viewer.internal.c.a.pd.internal.hpgl2;

import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer3;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.ArcElement;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.ElementBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.ElementList;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.LineSegment;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.PaintMode;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.PaintObject;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.PathBreak;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.PathElement;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.PathGroup;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.PathSource;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.PathStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.PolylineElement;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.RectangleElement;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.ScaledRectangle;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.TextElement2;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.TransformState;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.util.PCLCalculator;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.util.SoftFontHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.pclpage.PageState;
import com.belvovio.viewer.internal.c.a.pd.internal.pclpage.PclDocumentState;
import com.belvovio.viewer.internal.c.a.pd.internal.pclpage.TextDirection;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.List;

public class PclGraphicsComposer extends HpglPainter implements ClipOperations {
	/**
	 * Graphics state
	 */
	private PclDocumentState state;

	/**
	 * Indicates whether drawer was initialized
	 */
	private boolean initialized;

	/**
	 * Helper class for soft font loading
	 */
	SoftFontHelper softFontHelper;

	/**
	 * Initializes new instance of graphics composer
	 *
	 * @param composer PCL composer
	 */
	public PclGraphicsComposer(PclComposer composer) {
		super(composer);
		state = (PclDocumentState) ((PclComposer3) composer).getGraphicsState();
		textDrawer = new GlyphLayout(this);
		currentPoint = new Point2D.Float(0, 0);
		softFontHelper = new SoftFontHelper(composer, true);
	}

	/**
	 * Activates graphics state from PCL composer
	 */
	@Override
	public void restoreState() {
		// Drawing calls lazily run setMode(0), so that currentElement exists before anything is
		// appended to it.
		if (!initialized) {
			setMode(0);
		}

		state = (PclDocumentState) ((PclComposer3) getComposer()).getGraphicsState();

		// Pending and completed paths and the surface are dropped. deferredFlush is set so the
		// next endClip flushes through endText.
		pendingSegments2.clear();
		deferredFlush = true;
		dirty = false;
		completedPaths.clear();

		state.setSurface((ElementList) null);
	}

	/**
	 * Flushes any pending segments accumulated for the current surface.
	 * Converts them into completed path commands and clears the pending buffer.
	 */
	@Override
	public void beginText() {
		// dirty is set even when nothing is pending.
		dirty = true;

		if (pendingSegments2.size() < 1) {
			return;
		}

		PathGroup group = new PathGroup();
		// A PathBreak ends the current group and is stored as its own entry. Consecutive breaks do
		// not produce empty groups.
		for (TransformState item : pendingSegments2) {
			if (item instanceof LineSegment) {
				group.getItems().add((LineSegment) item);
			} else if (item instanceof PathBreak) {
				if (group.getItems().size() > 0) {
					group.close();
					completedPaths.add(group);
					group = new PathGroup();
				}

				completedPaths.add((PathBreak) item);
			}
		}

		// The trailing group is added without close(); only groups ended by a break are closed.
		if (group.getItems().size() > 0) {
			completedPaths.add(group);
		}

		pendingSegments2.clear();
	}

	/**
	 * Flushes pending segments and moves all completed paths into an element list
	 * attached to the surface of the graphics state.
	 */
	@Override
	public void endText() {
		state = (PclDocumentState) ((PclComposer3) getComposer()).getGraphicsState();
		// deferredFlush is cleared here so endClip does not call endText again until a drawing
		// call sets it.
		deferredFlush = false;

		beginText();

		ElementList elementList = new ElementList();
		for (PathElement element : completedPaths) {
			elementList.getItems().add(element);
		}
		completedPaths.clear();

		// An empty flush leaves the surface untouched. The first list becomes the surface itself,
		// and later lists are nested inside it.
		if (elementList.getItems().size() > 0) {
			if (state.getSurface() == null) {
				state.setSurface(elementList);
			} else {
				((ElementList) state.getSurface()).getItems().add(elementList);
			}
		}
	}

	/**
	 * Applies the graphics state to the surface and the pending text objects
	 * and adds the surface to the current element block.
	 */
	public void endClip() {
		state = (PclDocumentState) ((PclComposer3) getComposer()).getGraphicsState();
		if (deferredFlush) {
			endText();
		}

		// An active state keeps the flushed surface but adds nothing to the block.
		if (state.isActive()) {
			return;
		}

		PathStyle style = state.getSurface();
		if (style != null) {
			applyPathState(style);
			((ElementBlock) currentElement).getElements().add(style);
		}

		// Pending text only has its paint recomputed here; it is not added to the block.
		if (state.getObjects().size() > 0) {
			for (TextElement2 text : state.getObjects()) {
				applyFillAndStroke(text.getPaint());
			}
		}
	}

	/**
	 * Lays out the given characters at the current point, either with explicit
	 * advances per character or as a whole run.
	 */
	public void drawGlyphs(char[] chars, int[] xAdvances, int[] yAdvances, boolean pending) {
		if (!initialized) {
			setMode(0);
		}

		fontState = getComposer().getState(true);
		state = (PclDocumentState) ((PclComposer3) getComposer()).getGraphicsState();

		// A negative vertical character scale negates the advance scale as well. For example,
		// charScale (1.2, -1) with render scaleX 2 gives an advance scale of -2.4.
		if (state.getCharScale().y < 0) {
			textDrawer.setAdvanceScale(-state.getCharScale().x * state.getRenderState().getScaleX());
		} else {
			textDrawer.setAdvanceScale(state.getCharScale().x * state.getRenderState().getScaleX());
		}

		// The font scale is the product of font size, vertical character scale and render scaleY.
		// For example, 12 * 1 * 0.5 = 6.
		float fontScale = fontState.getFontSize() * state.getCharScale().y * state.getRenderState().getScaleY();
		softFontHelper.prepareFont(fontScale, true);

		if (state.getTextDirection() == TextDirection.Vertical) {
			textDrawer.setDirection(GlyphDirection.UP);
		} else {
			textDrawer.setDirection(GlyphDirection.RIGHT);
		}

		PaintObject paint = getComposer().getState(true).getPaint();
		float penX = currentPoint.x;
		float penY = currentPoint.y;

		// Per-character advances are used only when the array for the current direction is
		// present. Otherwise the whole run is laid out at once and updatePosition moves the
		// current point.
		if ((state.getTextDirection() == TextDirection.Horizontal && xAdvances != null)
				|| (state.getTextDirection() == TextDirection.Vertical && yAdvances != null)) {

			for (int i = 0; i < chars.length; i++) {
				TextElement2 textElement = ((GlyphLayout) textDrawer).layoutChar(chars[i], penX, penY, paint);

				if (textElement == null) {
					continue;
				}

				textElement.setWidth(strokeWidth + state.getCharAngle());

				// Pending text is kept in the state objects for endClip to paint later. Otherwise
				// it is painted now and added to the current block.
				if (pending) {
					state.getObjects().add(textElement);
				} else {
					applyFillAndStroke(textElement.getPaint());
					((ElementBlock) currentElement).getTexts().add(textElement);
				}

				// The drawer angle is set to strokeWidth only while the pen is advanced, then
				// restored.
				float savedAngle = textDrawer.getAngle();
				textDrawer.setAngle(strokeWidth);

				Point2D.Float next = null;

				if (state.getTextDirection() == TextDirection.Vertical) {
					// For vertical text the pen coordinates are passed to offsetPoint with y
					// first.
					next = textDrawer.offsetPoint(penY, penX, yAdvances[i] * scaleY, 0);
				} else {
					next = textDrawer.offsetPoint(penX, penY, xAdvances[i] * scaleX, 0);
				}

				penX = next.x;
				penY = next.y;
				textDrawer.setAngle(savedAngle);
			}

			currentPoint.x = penX;
			currentPoint.y = penY;

		} else {
			List list = ((GlyphLayout) textDrawer).layoutText(chars, penX, penY, paint);
			float savedAngle = textDrawer.getAngle();
			textDrawer.setAngle(strokeWidth);

			if (list.size() > 0) {
				if (pending) {
					for (TextElement2 textElement : (List<TextElement2>) list) {
						textElement.setWidth(state.getRenderState().getStrokeWidth());
						state.getObjects().add(textElement);
					}
				} else {
					for (TextElement2 textElement : (List<TextElement2>) list) {
						textElement.setWidth(state.getRenderState().getStrokeWidth());
						applyFillAndStroke(textElement.getPaint());
						((ElementBlock) currentElement).getTexts().add(textElement);
					}
				}
			}

			textDrawer.setAngle(savedAngle);
			updatePosition();
		}
	}

	/**
	 * Checks if the current font requires a soft font update.
	 * If so, reloads the soft font into the helper using the current font state.
	 */
	private void updateSoftFont() {
		if (getComposer().getState(true).needsSoftFont()) {
			softFontHelper.loadFont(getComposer().getState(true));
		}
	}

	/**
	 * Renders an arc defined by a bounding rectangle, start point, and end point.
	 * When clockwise is false, both angles are turned by 180 degrees.
	 * The current point is moved to the end point.
	 */
	public void drawArc(Rectangle2D.Float bounds, Point2D.Float start, Point2D.Float end, boolean clockwise) {
		if (!initialized) {
			setMode(0);
		}

		// Any drawing sets deferredFlush, so the next endClip flushes the buffered segments
		// through endText first.
		if (!deferredFlush) {
			deferredFlush = true;
		}

		if (start.equals(end)) {
			// When start equals end, the bounding rectangle is recorded with its corner at y +
			// height, unlike drawRectangle, which passes bounds.y.
			pendingSegments2.add(new RectangleElement(bounds.x, bounds.y + bounds.height, bounds.width, bounds.height));
			dirty = true;
		} else {
			Point2D.Float center = new Point2D.Float(bounds.x + bounds.width / 2.0f, bounds.y + bounds.height / 2.0f);
			// A start or end point at the center is rejected, since it would give a zero radius
			// and no defined angle.
			if (center.equals(start) || center.equals(end)) {
				throw new IllegalArgumentException("Neither start point of arc nor end point of arc must not be equal to center of the arc.");
			}

			// The radius comes from the start point only; the end point contributes just its
			// angle.
			float radius = PCLCalculator.distance(center.x, start.x, center.y, start.y);
			float startAngle = PCLCalculator.angleOf(center.x, center.y, start.x, start.y);
			float endAngle = PCLCalculator.angleOf(center.x, center.y, end.x, end.y);

			if (!clockwise) {
				startAngle = startAngle + 180f;
				endAngle = endAngle + 180f;
			}

			ArcElement arc = new ArcElement(center.x, center.y, radius, startAngle, endAngle);
			pendingSegments2.add(arc);
		}

		// The current point always moves to the end point, including the start-equals-end case.
		currentPoint.x = end.x;
		currentPoint.y = end.y;
	}

	/**
	 * Draws a polyline based on the given array of float values.
	 *
	 * @param values Array of float values representing the points of the polyline: [x0, y0, x1, y1, ..., xn, yn]
	 */
	@Override
	public void drawPolyline(float[] values, boolean record) {
		if (!initialized) {
			setMode(0);
		}

		if (!deferredFlush) {
			deferredFlush = true;
		}

		// The base drawPolyline is handed the current point divided by scaleX and scaleY, and the
		// point it leaves is multiplied back. For example, with scaleX = 2 a current x of 10 is
		// passed as 5, and an end x of 7 comes back as 14.
		currentPoint = new Point2D.Float(currentPoint.x / scaleX, currentPoint.y / scaleY);
		super.drawPolyline(values, record);
		currentPoint = new Point2D.Float(currentPoint.x * scaleX, currentPoint.y * scaleY);
	}

	/**
	 * Clips drawing to a polygon defined by a float array of points.
	 * The polygon may optionally be closed.
	 *
	 * @param values    Array of float values representing the polygon vertices: [x0, y0, x1, y1, ..., xn, yn]
	 * @param closePath Whether the polygon path should be closed.
	 */
	public void clipPolygon(float[] values, boolean closePath) {
		if (!initialized) {
			setMode(0);
		}

		if (!deferredFlush) {
			deferredFlush = true;
		}

		// The closePath field is overridden only for this call and restored afterwards. needsSave
		// stays set.
		boolean previousClosePath = this.closePath;
		this.closePath = closePath;
		needsSave = true;

		currentPoint = new Point2D.Float(currentPoint.x / scaleX, currentPoint.y / scaleY);
		super.drawPolyline(values);
		currentPoint = new Point2D.Float(currentPoint.x * scaleX, currentPoint.y * scaleY);
		this.closePath = previousClosePath;
	}

	/**
	 * Fills an arc region with the current rendering state.
	 * If start equals end, the whole bounding rectangle element is used.
	 * Otherwise, the arc closed by a chord is filled.
	 *
	 * @param bounds The bounding rectangle of the arc.
	 * @param start  Start point on the arc.
	 * @param end    End point on the arc.
	 * @param record Whether to record the fill operation for later flushing.
	 */
	public void fillArc(Rectangle2D.Float bounds, Point2D.Float start, Point2D.Float end, boolean record) {
		if (!initialized) {
			setMode(0);
		}

		PathElement element = null;

		if (start.equals(end)) {
			element = new RectangleElement(bounds.x, bounds.y + bounds.height, bounds.width, bounds.height);
		} else {
			Point2D.Float center = new Point2D.Float(bounds.x + bounds.width / 2.0f, bounds.y + bounds.height / 2.0f);
			if (center.equals(start) || center.equals(end)) {
				throw new IllegalArgumentException("Neither start point of arc nor end point of arc must not be equal to center of the arc.");
			}

			float radius = PCLCalculator.distance(center.x, start.x, center.y, start.y);
			float startAngle = PCLCalculator.angleOf(center.x, center.y, start.x, start.y);
			float endAngle = PCLCalculator.angleOf(center.x, center.y, end.x, end.y);

			if (endAngle < 0) {
				endAngle += 360f;
			}

			if (startAngle < 0) {
				startAngle += 360f;
			}

			// Both angles are first moved into the positive range, then startAngle is raised so it
			// is never below endAngle. The arc is built from endAngle to startAngle. For example,
			// start 30 and end 90 become an arc from 90 to 390, spanning 300 degrees.
			if (startAngle < endAngle) {
				startAngle += 360f;
			}

			ArcElement arc = new ArcElement(center.x, center.y, radius, endAngle, startAngle);

			PathGroup group = new PathGroup();
			group.getItems().add(arc);
			// The chord from start to end closes the arc, so the filled region is an arc segment.
			PolylineElement polyline = new PolylineElement(new float[]{start.x, start.y, end.x, end.y});
			group.getItems().add(polyline);

			element = group;
		}

		// A recorded fill is buffered and moves the current point to the bounds corner. Otherwise
		// it is committed at once, which also discards pending segments.
		if (record) {
			if (!deferredFlush) {
				deferredFlush = true;
			}

			addCompletedPath(element);
			currentPoint.x = bounds.x;
			currentPoint.y = bounds.y;
		} else {
			commitPath(element);
		}
	}

	/**
	 * Draws a rectangle using the specified bounding box.
	 *
	 * @param bounds The rectangle to draw as {@link Rectangle2D}.
	 * @param record {@code true} to buffer the drawing operation; {@code false} to draw immediately.
	 */
	public void drawRectangle(Rectangle2D.Float bounds, boolean record) {
		if (!initialized) {
			setMode(0);
		}

		RectangleElement rect = new RectangleElement(bounds.x, bounds.y, bounds.width, bounds.height);

		if (record) {
			// Unlike fillArc, recording here does not set deferredFlush.
			addCompletedPath(rect);
			currentPoint.x = bounds.x;
			currentPoint.y = bounds.y;
		} else {
			commitPath(rect);
		}
	}

	/**
	 * Fills a rectangle using the specified bounding box.
	 *
	 * @param bounds The rectangle to fill as {@link Rectangle2D}.
	 * @param record {@code true} to buffer the drawing operation; {@code false} to draw immediately.
	 */
	public void fillRectangle(Rectangle2D.Float bounds, boolean record) {
		if (!initialized) {
			setMode(0);
		}

		ScaledRectangle scaledRect = new ScaledRectangle(bounds.x, bounds.y, bounds.width, bounds.height);

		if (record) {
			addCompletedPath(scaledRect);
			currentPoint.x = bounds.x;
			currentPoint.y = bounds.y;
		} else {
			commitPath(scaledRect);
		}
	}

	/**
	 * Draws a scaled rectangle with specified horizontal and vertical radius.
	 *
	 * @param bounds  The rectangle as a {@link Rectangle2D}.
	 * @param radiusX Horizontal radius.
	 * @param radiusY Vertical radius.
	 * @param record  {@code true} to buffer the drawing operation; {@code false} to draw immediately.
	 */
	public void drawScaledRect(Rectangle2D.Float bounds, float radiusX, float radiusY, boolean record) {
		if (!initialized) {
			setMode(0);
		}

		ScaledRectangle scaledRect = new ScaledRectangle(bounds.x, bounds.y, bounds.width, bounds.height);
		scaledRect.setRadiusX(radiusX);
		scaledRect.setRadiusY(radiusY);

		if (record) {
			addCompletedPath(scaledRect);
			currentPoint.x = bounds.x;
			currentPoint.y = bounds.y;
		} else {
			commitPath(scaledRect);
		}
	}

	/**
	 * Renders a pie shape within the specified bounding rectangle, using a start and end point to define the arc of the pie.
	 *
	 * @param bounds The bounding rectangle of the pie, represented as a {@link Rectangle2D}.
	 * @param start  The starting point of the arc.
	 * @param end    The ending point of the arc.
	 * @param record {@code true} if the operation should be recorded, {@code false} otherwise.
	 */
	public void drawPie(Rectangle2D.Float bounds, Point2D.Float start, Point2D.Float end, boolean record) {
		if (!initialized) {
			setMode(0);
		}

		PathGroup pie = null;
		Point2D.Float center = new Point2D.Float(bounds.x + bounds.width / 2.0f, bounds.y + bounds.height / 2.0f);
		if (center.equals(start) || center.equals(end)) {
			throw new IllegalArgumentException("Neither start point of arc nor end point of arc must not be equal to center of the arc.");
		}

		float radius = PCLCalculator.distance(center.x, start.x, center.y, start.y);
		float startAngle = PCLCalculator.angleOf(center.x, center.y, start.x, start.y);
		float endAngle = PCLCalculator.angleOf(center.x, center.y, end.x, end.y);

		PolylineElement polyline1 = new PolylineElement(new float[]{center.x, center.y, end.x, end.y});
		PolylineElement polyline2 = new PolylineElement(new float[]{start.x, start.y, center.x, center.y});

		if (endAngle < 0) {
			endAngle += 360f;
		}

		if (startAngle < 0) {
			startAngle += 360f;
		}

		// This uses the same angle normalisation as fillArc. For example, start -90 becomes 270,
		// and with end 10 the arc runs from 10 to 270.
		if (startAngle < endAngle) {
			startAngle += 360f;
		}

		ArcElement arc = new ArcElement(center.x, center.y, radius, endAngle, startAngle);

		// The pie is built in order as the line from center to end, then the arc, then the line
		// from start back to center.
		PathGroup group = new PathGroup();
		group.getItems().add(polyline1);
		group.getItems().add(arc);
		group.getItems().add(polyline2);

		pie = group;

		if (record) {
			addCompletedPath(pie);
			currentPoint.x = bounds.x;
			currentPoint.y = bounds.y;
		} else {
			commitPath(pie);
		}
	}

	/**
	 * Initializes rendering context and starts a new element block.
	 * Sets up transformation, line width, stroke width, and offset values.
	 *
	 * @param mode Mode of rendering (currently not used).
	 */
	@Override
	public void setMode(int mode) {
		state = (PclDocumentState) ((PclComposer3) getComposer()).getGraphicsState();

		scaleX = ((PageState) getComposer().getPageState()).getScale() * state.getRenderState().getScaleX();
		// scaleY is negated, and offsetY starts at cellHeight, so y runs upward from the bottom of
		// the cell. For example, page scale 0.5 and render scaleY 1 give scaleY = -0.5, and origin
		// y = 100 gives offsetY = cellHeight - 50.
		scaleY = -((PageState) getComposer().getPageState()).getScale() * state.getRenderState().getScaleY();

		setLineWidth(getComposer().getPageState().getPaperSize().getWidth());
		setMiterLimit(getComposer().getPageState().getPaperSize().getHeight());
		strokeWidth = state.getRenderState().getStrokeWidth();

		// Each setMode call discards earlier blocks and starts exactly one new block.
		// setDashLengths and lazy initialisation therefore also reset the block list.
		elements.clear();

		currentElement = new ElementBlock(cellWidth, cellHeight);
		currentElement.getTransform().setOffsetX(0 + state.getRenderState().getOrigin().x * scaleX);
		currentElement.getTransform().setOffsetY(cellHeight + state.getRenderState().getOrigin().y * scaleY);
		currentElement.getTransform().setLineWidth(strokeWidth);
		currentElement.getTransform().setScaleX(scaleX);
		currentElement.getTransform().setScaleY(scaleY);
		// The device is attached as the block source only when it holds at least one item or text.
		if (state.getDevice() != null && (((PathSource) state.getDevice()).getItems().size() > 0
				|| ((PathSource) state.getDevice()).getTexts().size() > 0)) {
			currentElement.setSource(state.getDevice());
		}

		elements.add(currentElement);
		initialized = true;
	}

	/**
	 * Marks the drawer as not initialized and returns all accumulated path items as blocks.
	 *
	 * @return List of accumulated {@link ElementBlock} instances.
	 */
	@Override
	public List<ElementBlock> getPathItems() {
		// Clearing the flag makes the next drawing call rebuild the block through setMode.
		initialized = false;
		return super.getPathItems();
	}

	/**
	 * Resets rendering state and reinitializes the drawer; the given values are not used.
	 *
	 * @param values Float array containing dash pattern lengths.
	 */
	@Override
	public void setDashLengths(float[] values) {
		resetState();
		setMode(0);
	}

	public void fillWith(PaintObject paint) {
		applyFillAndStroke(paint);
	}

	/**
	 * Sets the current drawing point.
	 *
	 * @param point Point2D.Float coordinate to set.
	 */
	@Override
	public void setCurrentPoint(Point2D.Float point) {
		currentPoint = point;
	}

	/**
	 * Checks if the drawer was initialized.
	 *
	 * @return true if the drawer is initialized; otherwise, false.
	 */
	public boolean isClipEmpty() {
		return initialized;
	}

	/**
	 * Applies current graphics state to a specified path style element.
	 *
	 * @param style The {@link PathStyle} instance to configure based on current state.
	 */
	protected void applyPathState(PathStyle style) {
		state = (PclDocumentState) ((PclComposer3) getComposer()).getGraphicsState();

		// The line width is divided by the magnitude of unitScaleX, so a negative scale still
		// yields a positive width. For example, 2 / |-4| = 0.5.
		style.getAttributes().setLineWidth(state.getLineWidth() / Math.abs(unitScaleX));
		style.getAttributes().setLineCap(state.getLineCap());
		style.getAttributes().setLineJoin(state.getLineJoin());
		style.getAttributes().setMiterLimit((int) state.getMiterLimit());
		// Stroking is off by default and is enabled only when a clip path is present, which is
		// then used as the stroke pattern.
		style.getAttributes().setStrokeEnabled(false);

		if (state.getDashPattern() != null) {
			float[] dashes = state.getDashPattern().computeDashes(1f, 1f);
			style.getAttributes().setDashArray(dashes);
		}

		// The origin point serves as the fill pattern. Filling and fill mode are set only when it
		// is present.
		if (state.getOriginPoint() != null) {
			style.getAttributes().setFilled(true);

			if (state.getClipPath() != null && dashHelper != null) {
				dashHelper.setStroke(state.getClipPath());
			}

			style.getAttributes().setFillPattern(state.getOriginPoint());

			if (state.getFillMode() != null) {
				style.getAttributes().setFillMode(state.getFillMode().name());
			}
		}

		if (state.getClipPath() != null) {
			style.getAttributes().setStrokeEnabled(true);
			style.getAttributes().setStrokePattern(state.getClipPath());
		}
	}

	/**
	 * Applies fill and stroke settings from the current rendering state to a given paint object.
	 * Determines the appropriate paint mode based on whether fill and stroke patterns are set.
	 *
	 * @param paint The {@link PaintObject} to be configured based on graphics state.
	 */
	@Override
	protected void applyFillAndStroke(PaintObject paint) {
		state = (PclDocumentState) ((PclComposer3) getComposer()).getGraphicsState();

		paint.setFillPattern(state.getOriginPoint());
		paint.setStrokePattern(state.getClipPath());

		// Fill pattern alone gives FILL, stroke pattern alone gives STROKE, both give FILL_STROKE,
		// and neither gives INVISIBLE.
		if (state.getOriginPoint() != null && state.getClipPath() == null) {
			paint.setPaintMode(PaintMode.FILL);
		} else if (state.getOriginPoint() == null && state.getClipPath() != null) {
			paint.setPaintMode(PaintMode.STROKE);
		} else if (state.getOriginPoint() != null && state.getClipPath() != null) {
			paint.setPaintMode(PaintMode.FILL_STROKE);
		} else {
			paint.setPaintMode(PaintMode.INVISIBLE);
		}

		// Bold widens the line by charBold times scaleX; a charBold of 0 leaves it unchanged. For
		// example, 1 * 2 * 0.5 = 1.
		if (state.getCharBold() != 0) {
			paint.setLineWidth(paint.getLineWidth() * state.getCharBold() * scaleX);
		}
	}

	/**
	 * Adds a completed path element to the list of completed paths and marks the surface as dirty.
	 *
	 * @param element The completed {@link PathElement} to add.
	 */
	private void addCompletedPath(PathElement element) {
		completedPaths.add(element);
		// Buffered paths mark the surface dirty until they are flushed.
		dirty = true;
	}

	/**
	 * Clears pending segments, applies the current graphics state to the provided path element, and adds it to the current element block.
	 *
	 * @param element The {@link PathElement} to commit.
	 */
	private void commitPath(PathElement element) {
		pendingSegments2.clear();
		// The element must be a PathStyle, because the cast throws otherwise.
		applyPathState((PathStyle) element);
		((ElementBlock) currentElement).getElements().add(element);
	}
}
