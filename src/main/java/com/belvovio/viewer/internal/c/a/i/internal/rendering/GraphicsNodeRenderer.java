/*
 * Replays a node tree onto a Graphics2 target as a visitor. Text items are drawn as filled strings
 * and stroked outlines, paths are collected in a PathRecorder between their start and end visits
 * and then filled and stroked, and embedded canvases are loaded as images and drawn into a
 * parallelogram. Each decorated element's transform and clip are applied before its content and
 * undone after it, through two stacks that stay balanced only when every start visit is matched by
 * its end visit. renderNode wraps the traversal with page-unit, update and font-cache handling and
 * then disposes the brushes and images gathered during the pass; the measuring methods install a
 * translated, scaled transform around a renderNode call.
 */
package com.belvovio.viewer.internal.c.a.i.internal.rendering;

import com.belvovio.viewer.internal.drawing3.DrawParams;
import com.belvovio.viewer.internal.drawing3.EvaluationException;
import com.belvovio.viewer.internal.drawing3.Font2;
import com.belvovio.viewer.internal.drawing3.Graphics2;
import com.belvovio.viewer.internal.drawing3.Image2;
import com.belvovio.viewer.internal.drawing3.LoadOptions2;
import com.belvovio.viewer.internal.drawing3.Matrix2;
import com.belvovio.viewer.internal.drawing3.Pen;
import com.belvovio.viewer.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.drawing3.Region;
import com.belvovio.viewer.internal.drawing3.SizeF2;
import com.belvovio.viewer.internal.drawing3.StringFormat2;
import com.belvovio.viewer.internal.drawing3.Translucent;
import com.belvovio.viewer.internal.c.a.i.brushes.TransformBrush;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.i.internal.painting.BrushFactory;
import com.belvovio.viewer.internal.c.a.i.internal.collections.Stack2;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.DrawingConverter;
import com.belvovio.viewer.internal.drawing5.Brush2;
import com.belvovio.viewer.internal.drawing5.Brush3;
import com.belvovio.viewer.internal.drawing5.Color2;
import com.belvovio.viewer.internal.drawing5.SolidBrush2;
import com.belvovio.viewer.internal.c.a.i.internal.fonts.FontCache;
import com.belvovio.viewer.internal.drawing4.GeometryConverter;
import com.belvovio.viewer.internal.c.a.i.internal.helpers.ArcTo;
import com.belvovio.viewer.internal.imaging.render2.ColorRange;
import com.belvovio.viewer.internal.imaging.render2.Margins;
import com.belvovio.viewer.internal.drawing6.RenderState;
import com.belvovio.viewer.internal.drawing.paths.BezierSegment;
import com.belvovio.viewer.internal.drawing.paths.CanvasElement;
import com.belvovio.viewer.internal.drawing.paths.Decorated;
import com.belvovio.viewer.internal.drawing.paths.ElementUtils;
import com.belvovio.viewer.internal.drawing.paths.Figure;
import com.belvovio.viewer.internal.c.a.i.internal.nodes.GraphicsPath;
import com.belvovio.viewer.internal.drawing.paths.Node2;
import com.belvovio.viewer.internal.drawing.paths.NodeVisitor;
import com.belvovio.viewer.internal.drawing.paths.PolyLineSegment2;
import com.belvovio.viewer.internal.drawing.paths.RenderCanvas;
import com.belvovio.viewer.internal.drawing.paths.TextItem;
import com.belvovio.viewer.internal.c.a.i.internal.render2.PathRecorder;
import com.belvovio.viewer.internal.c.a.i.internal.render2.StrokeRenderer;
import com.belvovio.viewer.internal.c.a.i.internal.resources.ResourceScope;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.binary.UnitConverter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.io.stream2.Stream2;
import com.belvovio.viewer.internal.c.a.i.text.TextRun;

import java.util.Iterator;

/**
 * Renders a native node tree to a graphics instance.
 */
public class GraphicsNodeRenderer extends NodeVisitor
{
	/**
	 * One shared format object, used by every drawString call and TextRun across all instances
	 * because it is static.
	 */
	private static final StringFormat2 defaultParams = new StringFormat2();
	
	private final Graphics2 graphics;
	/**
	 * Holds one saved transform for each element with an outline that is currently open; popState
	 * restores from it.
	 */
	private final Stack2<Matrix2> matrixStack;
	/**
	 * A clip is pushed only when one existed, so this stack can hold fewer entries than there are
	 * nested clipped elements.
	 */
	private final Stack2<Region> clipStack;
	/**
	 * Collects figures and segments from visitPathStart until visitPathEnd, which draws the
	 * result.
	 */
	private final PathRecorder paintState;
	/**
	 * Brushes and images created while drawing are kept here until renderNode disposes them after
	 * endUpdate, and the list is then cleared.
	 */
	private final ObjectList<Disposable> disposableItems;

	private static final String nullNodeMessage = "Specified node is null.";
	
	/**
	 * Creates new instance of {@code GraphicsNodeRenderer} class.
	 *
	 * @param graphics the graphics.
	 */
	public GraphicsNodeRenderer(Graphics2 graphics)
	{
		if (graphics == null)
		{
			throw new ArgumentNullException("Specified com.aspose.imaging.Graphics instance is null.");
		}
		
		this.graphics = graphics;

		// createNodeMatrix and pushState read this transform's elements, so a null transform is
		// replaced with a new Matrix2 before any drawing.
		if (this.graphics.getTransform() == null)
		{
			this.graphics.setTransform(new Matrix2());
		}

		this.matrixStack = new Stack2<Matrix2>();
		this.clipStack = new Stack2<Region>();
		this.paintState = new PathRecorder();
		this.disposableItems = new ObjectList<Disposable>();
	}
	
	/**
	 * Renders specified node to the underlying graphics using pixel page units
	 * and page scale 1.
	 *
	 * @param node The node to render.
	 */
	public final void renderNode(Node2 node)
	{
		if (node == null)
		{
			throw new ArgumentNullException(nullNodeMessage);
		}
		
		// The caller's unit and scale are saved here and restored as the last step of the outer
		// finally.
		int pageUnit = this.graphics.getPageUnit();
		float pageScale = this.graphics.getPageScale();

		this.graphics.setPageUnit(2);
		this.graphics.setPageScale(1.0f);

		// If the caller already opened an update, no second begin is issued, and the flag is used
		// later to reopen the update for the caller.
		boolean inBeginUpdateCall = this.graphics.isInBeginUpdateCall();

		if (!inBeginUpdateCall)
		{
			this.graphics.beginUpdate();
		}

		ResourceScope resourceScope = new ResourceScope();

		try
		{
			// Releasing first makes the pass start from a fresh cache instance, and the inner
			// finally releases it again so loaded fonts do not outlive the pass.
			FontCache.releaseInstance();

			try
			{
				FontCache.getInstance().loadFontFiles(true);

				// An invisible root draws nothing but still goes through all the cleanup below.
				if (node.isVisible())
				{
					node.accept(this);
				}
			}
			finally
			{
				// Ending and reopening flushes pending drawing and leaves an open update for the
				// endUpdate in the outer finally to close.
				if (this.graphics.isInBeginUpdateCall())
				{
					this.graphics.endUpdate();
					this.graphics.beginUpdate();
				}

				FontCache.releaseInstance();
			}
		}
		finally
		{
			resourceScope.dispose();

		// When the caller had an update open, it is reopened right after this so the caller's
		// state matches what it was on entry.
		this.graphics.endUpdate();

		if (inBeginUpdateCall)
		{
			this.graphics.beginUpdate();
		}
		
		Iterator iterator = this.disposableItems.iterator();

		try
		{
			while (iterator.hasNext())
			{
				((Disposable)iterator.next()).dispose();
			}
		}
		finally
		{
			// The iterator is disposed too, but only when its runtime type implements Disposable.
			if (TypeHelper.implementsType(iterator, Disposable.class))
			{
				((Disposable)iterator).dispose();
			}
		}
		
		// Clearing stops a later renderNode call from disposing the same brushes and images a
		// second time.
		this.disposableItems.clear();
		
		this.graphics.setPageScale(pageScale);
		this.graphics.setPageUnit(pageUnit);
		}
	}

	/**
	 * Renders the node with the specified scale and measures its scaled size.
	 *
	 * @param node     The node to measure.
	 * @param bounds   Original node bounds.
	 * @param x        X-axis position of node.
	 * @param y        Y-axis position of node.
	 * @param scale    Scale values is used for measuring node scaled size.
	 * @return Returns bound size multiplied by specified scale.
	 */
	public final SizeF2 measureScaledNode(Node2 node, SizeF2 bounds, float x, float y, float scale)
	{
		if (node == null)
		{
			throw new ArgumentNullException(nullNodeMessage);
		}

		// Zero and negative scales are rejected before the transform is built or changed.
		if (scale <= 0.0f)
		{
			throw new ArgumentOutOfRangeException("Specified scale is out of range.");
		}

		// Starts from the current linear part, with its translation and the x, y offset both
		// converted through the current page unit.
		Matrix2 transform = createNodeMatrix(this.graphics, x, y);

		transform.scale(scale, scale, 0);

		Matrix2 savedMatrix = this.graphics.getTransform();

		this.graphics.setTransform(transform);

		renderNode(node);

		this.graphics.setTransform(savedMatrix);

		// One point per axis is divided by the size of one unit, then scaled: if applyPageUnit
		// maps (1,1) to (1.5,1.5), bounds 30 by 15 become 20 by 10, and with scale 2 the method
		// returns 40 by 20.
		PointF2 boundsInPixels = normalizeToPageUnit(bounds.toPointF(), this.graphics);
		
		return new SizeF2(boundsInPixels.getX() * scale, boundsInPixels.getY() * scale);
	}

	/**
	 * Gets scale value to fit node to specified bounds and renders the node with it.
	 *
	 * @param node   The node to measure.
	 * @param bounds Original node bounds.
	 * @param x      X-axis position of node.
	 * @param y      Y-axis position of node.
	 * @param width  Width is used to fit node by width.
	 * @param height Height is used to fit node by height.
	 * @return Returns scale value.
	 */
	public final float fitNodeScale(Node2 node, SizeF2 bounds, float x, float y, float width, float height)
	{
		if (node == null)
		{
			throw new ArgumentNullException(nullNodeMessage);
		}

		if (width <= 0.0f)
		{
			throw new ArgumentOutOfRangeException(StringHelper.format("Specified width is out of range ({0}).", new Object[] { Float.valueOf(width) }));
		}

		if (height <= 0.0f)
		{
			throw new ArgumentOutOfRangeException(StringHelper.format("Specified height is out of range ({0}).", new Object[] { Float.valueOf(height) }));
		}

		Matrix2 transform = createNodeMatrix(this.graphics, x, y);
		// The smaller ratio fits both sides while keeping the aspect ratio: bounds 200 by 100 into
		// 100 by 100 give min(0.5, 1.0) = 0.5.
		float scale = MathHelper.Min(width / bounds.getWidth(), height / bounds.getHeight());

		transform.scale(scale, scale, 0);

		Matrix2 savedMatrix = this.graphics.getTransform();

		this.graphics.setTransform(transform);

		renderNode(node);

		this.graphics.setTransform(savedMatrix);

		return scale;
	}

	@Override
	public void visitTextItem(TextItem element)
	{
		// Text with a font size under 0.1 returns before pushState, so there is no state to pop.
		if (element.getFont().getSize() < 0.1f)
		{
			return;
		}

		pushState(element);

		PointF2 startPoint = new PointF2(element.getLeft(), element.getTop());

		// Bit 1 of the level turns on the fill; a brush of type 0 is cast to SolidBrush2 and
		// skipped when its color equals Color2.EMPTY.
		if ((element.getLevel() & 1) == 1 &&
			element.getFillSource() != null &&
			(element.getFillSource().getType() != 0 || 
			Color2.isNotEqualColor(((SolidBrush2)element.getFillSource()).getColor(), Color2.EMPTY)))
		{
			Translucent brush = createImageNode(element.getFillSource());
			Font2 font = new Font2(element.getFont().getName(), element.getFont().getSize(), GeometryConverter.maskLowBits(element.getFont().getStyle()), 2);
			// Moves the start left by 0.168 of the font size, so size 10 moves it 1.68 units;
			// startPoint keeps this shifted X, so the stroke branch below starts there too when
			// both bits are set.
			startPoint.setX(startPoint.getX() - element.getFont().getSize() * 0.168f);
			
			this.graphics.drawString(element.getText(), font, brush, startPoint.copy(), defaultParams);
			
			// The brush is kept until renderNode disposes it after drawing.
			this.disposableItems.addItem(brush);
		}

		// Bit 2 turns on the stroke, which needs text, a stroke brush that is not an EMPTY solid
		// color, and a width above 0.0001.
		if ((element.getLevel() & 2) == 2 &&
			element.getText() != null &&
			element.getStrokeSource() != null &&
			element.getStrokeSource().getBrush() != null &&
			(element.getStrokeSource().getBrush().getType() != 0 ||
			Color2.isNotEqualColor(((SolidBrush2)element.getStrokeSource().getBrush()).getColor(), Color2.EMPTY)) &&
			element.getStrokeWidth() > 0.0001f)
		{
			DrawParams options = new DrawParams();
			Font2 font = new Font2(element.getFont().getName(), element.getFont().getSize(), GeometryConverter.maskLowBits(element.getFont().getStyle()), 2);
		    com.belvovio.viewer.internal.drawing3.GraphicsPath textPath = new com.belvovio.viewer.internal.drawing3.GraphicsPath();
			// The size comes from the element's own font and becomes the layout rectangle of the
			// TextRun placed at startPoint.
			RenderState measuredTextSize = element.getFont().measureString(element.getText());
			SizeF2 measuredTextSizeXY = new SizeF2(measuredTextSize.getWidth(), measuredTextSize.getHeight());

			textPath.addShape(new TextRun(element.getText(), new RectangleF2(startPoint, measuredTextSizeXY), font, defaultParams));
			options.addFigure(textPath);

			Pen pen = DrawingConverter.toPenStyle(element.getStrokeSource());
			this.graphics.drawPath(pen, options);
		}

		popState(element);
	}

	@Override
	public void visitCanvasStart(CanvasElement canvasElement)
	{
		pushState(canvasElement);
	}

	@Override
	public void visitCanvasEnd(CanvasElement canvasElement)
	{
		popState(canvasElement);
	}

	@Override
	public void visitPathStart(GraphicsPath element)
	{
		// Pushing before the path is recorded keeps the element's transform and clip in force when
		// visitPathEnd draws; visitPathEnd pops it.
		pushState(element);
		this.paintState.startPath(element);
	}

	@Override
	public void visitPathEnd(GraphicsPath element)
	{
		// The fill is drawn before the stroke, so the outline lies over the filled area.
		this.paintState.endPath(element);

		if (element.getBrush() != null)
		{
			Translucent brush = createImageNode(element.getBrush());
			
			this.graphics.fillPath(brush, this.paintState.getPath());
			
			this.disposableItems.addItem(brush);
		}

		if (element.getPen() != null)
		{
			Pen pen = DrawingConverter.toPenStyle(element.getPen());
			
			this.graphics.drawPath(pen, this.paintState.getPath());
		}

		popState(element);
	}

	@Override
	public void visitFigureStart(Figure element)
	{
		// Figures and segments only record geometry; nothing reaches the graphics until
		// visitPathEnd.
		this.paintState.startFigure(element);
	}

	@Override
	public void visitFigureEnd(Figure element)
	{
		this.paintState.endFigure(element);
	}

	@Override
	public void visitPolyLineSegment(PolyLineSegment2 element)
	{
		this.paintState.addPolyLineSegment(element);
	}
	
	@Override
	public void visitBezierSegment(BezierSegment element)
	{
		this.paintState.addBezierSegment(element);
	}

	@Override
	public void visitRenderCanvas(RenderCanvas imageElement)
	{
		// A RuntimeException triggers one retry with a duplicated canvas; a failure in the retry
		// propagates to the caller.
		try
		{
			drawImageNode(imageElement);
		}
		catch (RuntimeException e)
		{
			// Retry with a copy of the canvas.
			RenderCanvas canvas = RenderCanvas.duplicate(imageElement);

			drawImageNode(canvas);
		}
	}

	/**
	 * Keeps the first four elements (the linear part) of the current transform, converts its
	 * M31/M32 translation through applyPageUnit, then appends the x, y offset converted the same
	 * way.
	 */
	private static Matrix2 createNodeMatrix(Graphics2 graphics, float x, float y)
	{
		Matrix2 matrix = graphics.getTransform();

		PointF2 matrixTranslation = applyPageUnit(new PointF2(matrix.getM31(), matrix.getM32()), graphics);
		
		float[] elements = matrix.getElements();
		Matrix2 transform = new Matrix2(elements[0], elements[1],
					elements[2], elements[3],
					matrixTranslation.getX(), matrixTranslation.getY());
		
		PointF2 translation = applyPageUnit(new PointF2(x, y), graphics);
		
		transform.translate(translation.getX(), translation.getY(), 0);

		return transform;
	}

	/**
	 * Changes the given point in place and returns a new point multiplied by the page scale; with
	 * unit 0 and page scale 2, (3,4) becomes (6,8). Unit 1 converts at 100 when both DPI values
	 * are at least 300 and at the real DPI otherwise; an unknown unit throws.
	 */
	private static PointF2 applyPageUnit(PointF2 point, Graphics2 graphics)
	{
		switch (graphics.getPageUnit())
		{
			case 0:
			case 3:
				break;
			case 1:

				if (graphics.getDpiX() >= 300 && graphics.getDpiY() >= 300)
				{
					point.setX((float)UnitConverter.pointsToPixels(point.getX(), 100.0D));
					point.setY((float)UnitConverter.pointsToPixels(point.getY(), 100.0D));
				}

				else
				{
					point.setX((float)UnitConverter.pointsToPixels(point.getX(), graphics.getDpiX()));
					point.setY((float)UnitConverter.pointsToPixels(point.getY(), graphics.getDpiY()));
				}

				break;
			case 2:
				point.setX((float)UnitConverter.pointsToPixels(point.getX(), graphics.getDpiX()));
				point.setY((float)UnitConverter.pointsToPixels(point.getY(), graphics.getDpiY()));
				break;
			case 4:
				point.setX((float)UnitConverter.pointsToInches(point.getX()));
				point.setY((float)UnitConverter.pointsToInches(point.getY()));
				break;
			case 5:
				point.setX((float)UnitConverter.pointsToPixels(point.getX(), 300.0D));
				point.setY((float)UnitConverter.pointsToPixels(point.getY(), 300.0D));
				break;
			case 6:
				point.setX((float)UnitConverter.pointsToMillimeters(point.getX()));
				point.setY((float)UnitConverter.pointsToMillimeters(point.getY()));
				break;
			default:
				throw new InvalidOperationException("Unknown graphics unit.");
		}

		return new PointF2(point.getX() * graphics.getPageScale(), point.getY() * graphics.getPageScale());
	}
	
	private static PointF2 normalizeToPageUnit(PointF2 point, Graphics2 graphics)
	{
		// Measures the size of one point in the current page unit on each axis and divides by it.
		PointF2 pageUnits = applyPageUnit(new PointF2(1.0f, 1.0f), graphics);
		
		return new PointF2(point.getX() / pageUnits.getX(), point.getY() / pageUnits.getY());
	}

	private void pushState(Decorated element)
	{
		if (ElementUtils.hasOutline(element))
		{
			// A new Matrix2 is saved so that the multiplyTransform below cannot change the stored
			// copy.
			Matrix2 savedMatrix = new Matrix2(this.graphics.getTransform());

			this.matrixStack.push(savedMatrix);

			Matrix2 transform = DrawingConverter.toMatrix(element.getTransform());
		    this.graphics.multiplyTransform(transform, 0);
		}

		if (ElementUtils.hasEffect(element))
		{
			if (this.graphics.getClip() != null)
			{
			    // A deep clone is stored because the live clip is intersected in place below.
			    this.clipStack.push(this.graphics.getClip().deepClone());
			}

			StrokeRenderer strokeRenderer = new StrokeRenderer();
			// The clip geometry is run through a StrokeRenderer, and its strokes become the clip
			// or narrow the existing one.
			element.getClipGeometry().accept(strokeRenderer);

			if (this.graphics.getClip() == null)
			{
			    this.graphics.setClip(strokeRenderer.getStrokes());
			}
			else
			{
			    this.graphics.getClip().intersect(strokeRenderer.getStrokes());
			}
		}
	}

	/**
	 * Undoes pushState in reverse order: clip first, then transform. An outer clipped element with
	 * no prior clip pushes nothing; an inner one pushes the outer clip, so popping the inner
	 * restores that clip and popping the outer finds the stack empty and clears it.
	 */
	private void popState(Decorated element)
	{
		if (ElementUtils.hasEffect(element) == true)
		{
			if (this.clipStack.size() > 0)
			{
			    this.graphics.setClip(this.clipStack.pop());
			}
			else
			{
			    this.graphics.setClip((Region)null);
			}
		}

		if (ElementUtils.hasOutline(element))
		{
		    this.graphics.setTransform(this.matrixStack.pop());
		}
	}
	
	private void drawImageNode(RenderCanvas canvas)
	{
		Stream2 stream = canvas.getStream();

		// Rewinding lets the retry in visitRenderCanvas, or any later load, read the stream from
		// its start; the stream is left open after loading.
		stream.setPosition(0L);

		LoadOptions2 options = new LoadOptions2();

		options.setEmbedded(true);
		// Load mode and buffer hint are copied from the image behind the target graphics.
		options.setLoadMode(this.graphics.getImage().getLoadMode());
		options.setBufferSizeHint(this.graphics.getImage().getBufferSizeHint());
		options.setLeaveStreamOpen(true);

		Image2 image = Image2.load(stream, options);
		Margins clip = canvas.getClip();
		EvaluationException attributes = new EvaluationException();

		ColorRange colorMap = canvas.getColorMap();

		if (colorMap != null)
		{
			    // The color map's low and high colors become a color key range on the draw
			    // attributes.
			    attributes.setColorKey(DrawingConverter.toPaintColor(colorMap.getLowColor()),
					DrawingConverter.toPaintColor(colorMap.getHighColor()));
		}

		int graphicsUnit = 2;
		RectangleF2 imageBounds = RectangleF2.fromRectangle(image.getBounds());
		RectangleF2 canvasRect = DrawingConverter.toRectF(canvas.createContext());
		// The three points are the destination's top-left, top-right and bottom-left corners, and
		// together they define the parallelogram the image is mapped into.
		PointF2[] parallelogram = new PointF2[] {
				canvasRect.getLocation(),
				new PointF2(canvasRect.getX() + canvasRect.getWidth(), canvasRect.getY()), 
				new PointF2(canvasRect.getX(), canvasRect.getY() + canvasRect.getHeight())
				};

		if (!Margins.isNullOrEmpty(clip))
		{
			// Clip the source rectangle and write the result back into imageBounds.
			DrawingConverter.toRectF(clip.apply(ArcTo.fromRectangleF(imageBounds))).copyTo(imageBounds);
		}

		this.graphics.drawImage(image, parallelogram, imageBounds, graphicsUnit, attributes);

		// The loaded image is disposed by renderNode only after endUpdate.
		this.disposableItems.addItem(image);
	}
	
	private static Translucent createImageNode(Brush2 brush)
	{
		// For a Brush3 source, the created brush is cast to TransformBrush and given the source's
		// converted transform; other brushes are returned as created.
		Translucent brushObject = BrushFactory.createBrush(brush);
		if (TypeHelper.isInstance(brush, Brush3.class))
		{
			((TransformBrush)brushObject).setTransform(
				DrawingConverter.toMatrix(((Brush3)brush).getTransform()));
		}

		return brushObject;
	}
}
