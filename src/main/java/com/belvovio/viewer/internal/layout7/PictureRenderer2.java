/*
 * Renders a DrawingML picture into a DrawingShape tree. resolve pushes the picture style, lays out
 * the frame and builds the geometry. It then gets a content shape from an SVG extension, from
 * embedded bytes or from a raster renderer, may unwrap it, hoists child decorations to the front
 * and inserts the content after them. When the shape check passes and there is more than one
 * child, scaleContent flattens the tree into one rendered image, which renderElement later fits
 * into the frame. Effects are applied last, and any failure yields an empty shape plus a warning.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.MatchOptions;
import com.belvovio.viewer.internal.core.doc.layout.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.core.doc.layout.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.ByteBuffer2;
import com.belvovio.viewer.internal.crypto.internal.XmlContext;
import com.belvovio.viewer.internal.crypto.internal.DrawingShape;
import com.belvovio.viewer.internal.crypto.internal.GeometryMath;
import com.belvovio.viewer.internal.crypto.internal.PathFactory;
import com.belvovio.viewer.internal.crypto.internal.StyleSheet;
import com.belvovio.viewer.internal.crypto.internal.Node3;
import com.belvovio.viewer.internal.crypto.internal.PathSegment3;
import com.belvovio.viewer.internal.crypto.internal.DecorationRenderer;
import com.belvovio.viewer.internal.core.doc.layout.internal.ImageInfo;
import com.belvovio.viewer.internal.crypto.internal.RenderContext2;
import com.belvovio.viewer.internal.core.doc.layout.internal.Matrix3;
import com.belvovio.viewer.internal.crypto.internal.FloatBits;
import com.belvovio.viewer.internal.crypto.internal.DrColor2;
import com.belvovio.viewer.internal.core.doc.layout.internal.ImageCodec;
import com.belvovio.viewer.internal.crypto.internal.BoundsRect;
import com.belvovio.viewer.internal.crypto.internal.ImageSize;
import com.belvovio.viewer.internal.core.doc.layout.internal.PathScaler;

import java.util.ArrayList;

final class PictureRenderer2 extends DrawingFrameRenderer implements ReferenceResolver2
{
	private ExpressionCondition picture;

	public PictureRenderer2(ExpressionCondition picture)
	{
		super(picture);

		this.picture = picture;
		this.drawingShape = this.picture.getHeader();
		this.effects = this.picture.getFooter();
	}

	@Override
	public final RenderContext2 resolve(RenderContext4 metrics) throws Exception
	{
		StyleSheet context = metrics.getContext() != null ? metrics.getContext().getStyleSheet() : null;
		// This push is paired with the pop in finally, so the metrics stack stays balanced even
		// when rendering throws.
		metrics.getMetrics().push(picture.getStyle());
		try
		{
			ScaledLayout imageMetrics = renderFrame(metrics);
			imageMetrics.setAligned(true);
			DrawingShape shape = buildGeometry(picture.getSection(), imageMetrics);

			// Render geometry
			RenderContext2 fallbackShape = renderSvgOrFallback(imageMetrics, context);
			if (shouldUseFallback(fallbackShape))
			{
				fallbackShape = unwrapSvgImage(imageMetrics, (DecorationRenderer) fallbackShape);
			}

			// The index stays -1 when there is no content shape; otherwise it equals the count of
			// hoisted copies, so the content lands right after them.
			int fallbackShapeIndex = -1;
			if (fallbackShape != null)
			{
				fallbackShapeIndex = hoistChildShapes(shape);
				shape.insert(fallbackShapeIndex, fallbackShape);
			}
			// With an index of 0 or -1, scaleContent skips the shrinking step but still rasterizes
			// the shape.
			if (NodeHelper.hasEqualShape(drawingShape, null) && shape.getCount() > 1)
			{
				scaleContent(shape, fallbackShapeIndex, metrics);
			}

			renderChildren(metrics.getMetrics(), shape);

			// Apply graphic effects
			RenderContext2 renderer = renderShape(picture, shape, imageMetrics);
			return EffectPipeline.applyEffectsCore(picture.getTemplate(), shape, metrics.getContext(), renderer,
					picture.getFirstStyle().getMode(), picture.hasVisibleFill());
		}
		catch (Exception e)
		{
			if (context != null)
				context.addWarning(4, 2,
						StringUtil.format("DrawingML picture rendering failed with exception:'{0}'", e.getMessage()));
			// A failure becomes a warning, when a style sheet exists, and an empty shape rather
			// than an exception.
			return new DrawingShape();
		}
		finally
		{
			metrics.getMetrics().pop();
		}
	}

	/**
	 * Shrinks each DecorationRenderer from index to the end to 0.99 scale and renders the whole
	 * shape to bytes. It then replaces all children with one group holding one picture sized from
	 * the rendered image. This leaves the shape with a single DrawingShape child, which is the
	 * form renderElement looks for.
	 */
	private static void scaleContent(DrawingShape shape, int index, RenderContext4 metrics) throws Exception
	{
		// Scale down the shapes starting at the given index
		if (index > 0)
		{
			for (int i = index; i < shape.getCount(); i++)
			{
				if (shape.get(i) instanceof DecorationRenderer)
				{
					DecorationRenderer other = (DecorationRenderer) shape.get(i);
					if (other.getTransform() == null)
						other.setTransform(new Matrix3());

					other.getTransform().scale(0.99F, 0.99F, 1);
				}
			}
		}

		// Render the shape to image bytes and read its size
		byte[] bytes = ArchiveUtil.renderBytes(shape, 96.0F, DrColor2.EMPTY,
				12700, metrics.getContext().getDocument().getTextRuns(), BoundsRect.DEFAULT);
		ImageSize size = ImageInfo.read(bytes);
		// The width and height read from the image are packed into one long, the size form that
		// PathSegment3 takes here.
		long imageMetrics = FloatBits.pack(
				ArchiveUtil.toFloat(size.getWidthPoints()),
				ArchiveUtil.toFloat(size.getHeightPoints()));
		PathSegment3 picture = new PathSegment3(GeometryMath.point(0.0F, 0.0F), imageMetrics, bytes);

		DrawingShape group = new DrawingShape();
		group.add(picture);

		DrawingShape result = new DrawingShape();
		result.add(group);
		shape.clear();
		shape.add(result);
	}

	/**
	 * Any DecorationRenderer qualifies unless the template has a non-zero kind; in that case only
	 * an equal shape, or a section named rect ignoring case, qualifies.
	 */
	private boolean shouldUseFallback(RenderContext2 fallbackShape)
	{
		if (!(fallbackShape instanceof DecorationRenderer))
			return false;

		if (picture.getTemplate() != null && picture.getTemplate().getKind() != 0)
		{
			if (NodeHelper.hasEqualShape(drawingShape, null))
				return true;
			else if (StringUtil.equalsWith(picture.getSection().getName(), "rect", MatchOptions.ORDINAL_IGNORE_CASE))
				return true;
			else
				return false;
		}

		return true;
	}

	/**
	 * Each DecorationRenderer child is copied before the original's node is reset, and the copy's
	 * content is cleared. Placeholder originals are dropped and non-placeholder copies are put at
	 * the front. Removal waits for the second loop so the first loop's indices stay valid. The
	 * returned count is where resolve inserts the content shape.
	 */
	private static int hoistChildShapes(DrawingShape result)
	{
		ArrayList<DecorationRenderer> toHoist = new ArrayList<DecorationRenderer>();
		ArrayList<DecorationRenderer> toRemove = new ArrayList<DecorationRenderer>();
		for (int i = 0; i < result.getCount(); i++)
		{
			DecorationRenderer svgShape = ArchiveUtil.as(result.get(i), DecorationRenderer.class);
			if (svgShape != null)
			{
				DecorationRenderer imageShape = svgShape.copy();
				imageShape.setContent(null);
				svgShape.setNode(Node3.createDefault());
				if (isPlaceholderShape(svgShape))
					ListUtil.add(toRemove, svgShape);
				if (!(isPlaceholderShape(imageShape)))
					ListUtil.add(toHoist, imageShape);
			}
		}
		for (DecorationRenderer j : toRemove)
		{
			result.removeAt(result.indexOf(j));
		}
		result.insertAll(0, toHoist);
		return (toHoist.size());
	}

	/**
	 * Null items always count as a placeholder; empty items count only when there is no parent
	 * decoration or its items are empty; any items at all make it a real shape.
	 */
	private static boolean isPlaceholderShape(DecorationRenderer j)
	{
		boolean hasNoParentItems = j.getParentDecoration() == null ||
				j.getItems() == null ||
				j.getParentDecoration().getItems().isEmpty();
		boolean hasNoChildItems = j.getItems() == null || j.getItems().isEmpty();
		return hasNoChildItems && hasNoParentItems;
	}

	@Override
	protected final void renderElement(RenderContext2 renderer, ContextStack2 metrics)
	{
		if (!(renderer instanceof DrawingShape))
			return;

		DrawingShape shape = (DrawingShape) renderer;
		// Only the single-group form built by scaleContent is handled here; the owner is processed
		// first, and then computeTransform is multiplied into the child's transform.
		if (shape.getCount() == 1 && shape.get(0) instanceof DrawingShape)
		{
			if (shape.getOwner() != null)
				renderElement(shape.getOwner(), metrics);

			// Scale group image to fit it in DrawingML shape that can have any other size
			DrawingShape child = (DrawingShape) shape.get(0);
			if (child.getTransform() == null)
				child.setTransform(new Matrix3());

			child.getTransform().multiply(computeTransform(metrics, true), 1);
			return;
		}
	}

	private RenderContext2 renderSvgOrFallback(ScaledLayout metrics, StyleSheet context)
			throws Exception
	{
		// Try read SVG extension first
		ContentNode svgImage = picture.getExpression().getOptions().hasSvgExtension()
				? (ContentNode) picture.getExpression().getOptions().getItems()
						.get("{96DAC541-7B7A-43D3-8B79-37D633B846F1}")
				: null;
		// The extension is looked up under a fixed key only when the options report one; if
		// rendering it throws, a warning is added and the render mode decides instead.
		if (svgImage != null)
		{
			try
			{
				return renderSvgExtension(svgImage);
			}
			catch (Exception e)
			{
				if (context != null)
					context.addWarning(4, 7,
							StringUtil.format("SVG extension of DrawingML image rendering failed with exception:'{0}'",
									e.getMessage()));
			}
		}

		// Decide which method to use based on render mode
		switch (picture.getExpression().getOptions().getRenderMode())
		{
		// Modes 2 and 3 draw the embedded bytes, and every other mode uses the raster renderer.
		case 2:
		case 3:
			return renderEmbeddedBytes(metrics, picture.getExpression().getOptions().getBytes());
		default:
			return renderRaster(metrics);
		}
	}

	private RenderContext2 renderSvgExtension(ContentNode svgImage) throws Exception
	{
		Document2 section = svgImage.getContent().getMeta().getSection();
		byte[] svgBytes = svgImage.getContent().getBytes();

		// The target bounds start at the origin and take their size from the picture style.
		BoundsRect absoluteBounds = new BoundsRect(GeometryMath.point(0.0F, 0.0F), picture.getStyle().getBounds().getSize());

		// Get DrawingML content from SVG render
		ByteBuffer2 s = new ByteBuffer2(svgBytes);
		TextPainter bs;
		try
		{
			SceneSerializer serializer = NodeHelper.createSerializer(s, section);
			bs = serializer.render(
					new Dimensions(absoluteBounds.getWidth(), absoluteBounds.getHeight()), null);
		}
		finally
		{
			// The stream is closed in finally, so it is released even when the serializer throws.
			s.close();
		}

		DrawingShape source = (DrawingShape) bs.getContext();
		new PathScaler().applyScale(source, 1, 12700);

		// Scale and translate to real drawing group size
		long packedSize = ArchiveUtil.toLong(bs.getResourceId());
		// The resource id holds two packed floats: its low 32 bits give the width, and
		// FloatBits.unpackSecond gives the height.
		float imageWidthEMU = Float.intBitsToFloat((int) packedSize);
		float imageHeightEMU = FloatBits.unpackSecond(packedSize);
		BoundsRect imageBounds = getImageCodec().transform(new BoundsRect(0.0F, 0.0F, imageWidthEMU, imageHeightEMU));
		source.setTransform(Matrix3.fromBounds(imageBounds, absoluteBounds));

		// Add the clip region as the first shape
		DrawingShape shape = new DrawingShape();
		PathFactory clipRegion = PathFactory.createFor(absoluteBounds);
		shape.addFirst(clipRegion);
		shape.add(source);
		shape.setClipped(true);
		return shape;
	}

	private RenderContext2 renderEmbeddedBytes(ScaledLayout metrics, byte[] bytes) throws Exception
	{
		// Process image bytes by codecs
		ShapeGeometry bounds= picture.getStyle();
		BoundsRect imageSize = bounds.getBounds();
		PathSegment3 pathSegment = new PathSegment3(
				GeometryMath.point(0.0F, 0.0F), imageSize.getSize(), bytes, getImageCodec());
		NodeHelper.applyImage(
				pathSegment,
				picture.getExpression().getOptions().getLayoutMode(),
				metrics.getView());
		// The outline is a rectangle path built from the segment's own bounds after applyImage has
		// run.
		return wrapPicture(pathSegment, PathFactory.createFor(pathSegment.getBoundsRect()));
	}

	/**
	 * The geometry goes first and may be null, as unwrapSvgImage passes for rect sections; the
	 * segment sits in its own group with a new Matrix3.
	 */
	private static DrawingShape wrapPicture(PathSegment3 segment, PathFactory geometry)
	{
		// Wrap the segment in a group with a default transform
		DrawingShape shape = new DrawingShape();
		shape.add(segment);
		shape.setTransform(new Matrix3());

		DrawingShape container = new DrawingShape();
		container.addFirst(geometry);
		container.add(shape);
		return container;
	}

	private DecorationRenderer renderRaster(ScaledLayout metrics) throws Exception
	{
		ShapeRenderContext target = metrics.getView();

		// Create renderer for the given picture content
		DecorationRenderer renderer = RectScaler.build(picture.getSection(), metrics);
		// A null renderer means there is no content shape, and resolve then leaves
		// fallbackShapeIndex at -1.
		if (renderer == null)
			return null;

		// Set the picture content
		boolean prevState = picture.getExpression().isEnabled();
		// The expression is enabled only for this evaluate call, and its prior state is restored
		// even if evaluation throws.
		try
		{
			picture.getExpression().setEnabled(true);
			renderer.setNode(picture.getExpression().evaluate(target));
		}
		finally
		{
			picture.getExpression().setEnabled(prevState);
		}
		return renderer;
	}

	private RenderContext2 unwrapSvgImage(ScaledLayout metrics, DecorationRenderer image)
	{
		// Only items with code 2 that, as an XmlContext, have kind 4 are unwrapped; every other
		// image is returned unchanged.
		if (image.getItems() == null || image.getItems().getCode() != 2)
			return image;
		else
		{
			XmlContext imageRef = (XmlContext) image.getItems();
			if (imageRef.getKind() != 4)
				return image;
			else
			{
				// Use image from element and clear content of original image
				BoundsRect imageSize = metrics.getView().getOffset();
				PathSegment3 imageContent = new PathSegment3(
						GeometryMath.point(0.0F, 0.0F), imageSize.getSize(), imageRef.getImageBytes(),
						getImageCodec());
				imageContent.setFilled(true);

				image.setNode(null);
				// The rect name check here is case-sensitive, unlike the one in shouldUseFallback.
				return wrapPicture(imageContent, "rect".equals(picture.getSection().getName()) ? null :
						image.getPathFactory());
			}
		}
	}

	/**
	 * Reads the codec from the host's chart context, so the host must be a ShapeNode5.
	 */
	private ImageCodec getImageCodec()
	{
		return ((ShapeNode5) picture.getHost()).getChartContext().getCodec();
	}
}
