/*
 * Turns drawing and group shapes into image references: a linked source path, a base64 data URI,
 * or a name returned by the image saver. renderShape sends groups to renderGroupShape and all
 * other shapes to renderDrawing. renderNode decides whether the stored image bytes can be written
 * as they are or whether the shape must be rendered again through its content loader. Output then
 * goes through renderData. That method either builds a data URI or saves the image once for each
 * distinct byte content, using dataUriCache.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.ByteArrayCache;
import com.belvovio.viewer.internal.layout7.internal.ByteArrayUtil;
import com.belvovio.viewer.internal.crypto.internal.ByteBuffer2;
import com.belvovio.viewer.internal.crypto.internal.DigestBytes;
import com.belvovio.viewer.internal.layout7.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.DrawingShape;
import com.belvovio.viewer.internal.crypto.internal.FloatBits;
import com.belvovio.viewer.internal.crypto.internal.HyperlinkUtil;
import com.belvovio.viewer.internal.crypto.internal.ImageSize;
import com.belvovio.viewer.internal.layout7.internal.ImageUri;
import com.belvovio.viewer.internal.layout7.internal.ImageUtil;
import com.belvovio.viewer.internal.layout7.internal.InvalidSizeException;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.BoundsRect;
import com.belvovio.viewer.internal.layout7.internal.MimeTypes;

import java.util.Iterator;

final class ShapeImageRenderer {

	/**
	 * When set, this supplies the names of saved images and can force JPEG output.
	 */
	private KindleResourceNamer uriResolver;

	private ImageResourceSaver imageEncoder;
	/**
	 * Maps a digest of image bytes to the name already returned, so identical images are saved
	 * once.
	 */
	private ByteArrayCache<String> dataUriCache;
	/**
	 * When false, image shapes with a linkable external source refer to that source instead of
	 * embedding it.
	 */
	private boolean inlineImages;
	private boolean isFormatOverride;

	ShapeImageRenderer(ImageResourceSaver imageEncoder, boolean inlineImages, KindleResourceNamer uriResolver) {
		this.dataUriCache = new ByteArrayCache<String>();

		this.imageEncoder = imageEncoder;
		this.inlineImages = inlineImages;
		this.uriResolver = uriResolver;
		// Format code 54 on the resolver switches every re-rendered image to format 5 (see
		// renderNode).
		this.isFormatOverride = uriResolver != null && uriResolver.getFormat() == 54;
	}

	final FontFaceInfo renderShape(ShapeBase2 shape, RenderState state) throws Exception {
		try {
			// Shape type -1 marks a group; every other type is cast to a drawing shape.
			if (shape.getShapeType() == -1)
				return renderGroupShape((GroupShape2) shape, state);
			else
				return renderDrawing((ShapeNode5) shape, state);
		} catch (InvalidSizeException ex) {
			// An invalid size is reported as a warning of type 1, and the method then returns
			// null.
			addWarning(shape, 1, "Shape has invalid size or other parameters and cannot be rendered.");
		}
		return null;
	}

	/**
	 * The whole array is used, and the image is always marked as cachable.
	 */
	final String renderBytes(byte[] data, ShapeNode5 shape, int imageFormat, boolean advancedSelector) throws Exception {
		return renderData(shape, data, 0, data.length, imageFormat, true, advancedSelector);
	}

	/**
	 * Renders drawing shape to an image saved as a file or data URI.
	 */
	private FontFaceInfo renderDrawing(ShapeNode5 shape, RenderState state) throws Exception {
		// The unchanged shape goes to renderNode, while bounds and the drawing come from a
		// border-free clone if the shape has a border.
		ShapeNode5 origShape = shape;

		if (HtmlImageWriter.hasBorder(shape)) {
			shape = (ShapeNode5) shape.deepClone(false);
			shape.getLineFormat().setVisible(false);
			if (shape.getChartContext() != null) {
				shape.getChartContext().getBorders().clearFormatting();
			}
		}

		ShapeContentLoader helper = shape.createHelper();
		DrawingShape drawing = helper.getDrawingShape();
		BoundsRect bounding = helper.getBounds();
		// Nothing to draw when both the shape bounds and the image bounds are empty, so no image
		// is produced.
		if (bounding.isEmpty() && helper.getImageBounds().isEmpty())
			return null;

		// Types 75, -2 and 201 count as image shapes here and in renderNode.
		boolean isImageShape = shape.getShapeType() == 75
				|| shape.getShapeType() == -2
				|| shape.getShapeType() == 201;

		// A picture with no children and no embedded bytes, whose source name is present and
		// linkable, is only referenced by that name, with its format taken from the name, when
		// inlining is off.
		if (isImageShape && !inlineImages && !shape.hasChildNodes()
				&& !ByteArrayUtil.hasBytes(shape.getChartContext().getImageBytes())
				&& ImageUri.isPresent(shape.getChartContext().getSourceFullName())
				&& HyperlinkUtil.isLinkable(shape.getChartContext().getSourceFullName())) {
			int imageFormat = ImageUtil.formatFromName(shape.getChartContext().getSourceFullName());

			return new FontFaceInfo(shape.getChartContext().getSourceFullName(), imageFormat, bounding, drawing);
		} else {
			NamedIndex2 imageInfo = renderNode(origShape, helper, state);
			return new FontFaceInfo(imageInfo.getName(), imageInfo.getIndex(), bounding, drawing);
		}
	}

	/**
	 * Groups are always rendered to format 6 and marked as cachable.
	 */
	private FontFaceInfo renderGroupShape(GroupShape2 groupShape, RenderState state) throws Exception {
		ShapeContentLoader helper = groupShape.createHelper();
		String imagePath = renderToString(groupShape, helper,
				6, true, state);

		return new FontFaceInfo(imagePath, 6,
				helper.getBounds(), helper.getDrawingShape());
	}

	private NamedIndex2 renderNode(ShapeNode5 node, ShapeContentLoader helper,
			RenderState state) throws Exception {
		// flagged means the image must be rendered again, value holds linked image bytes, and size
		// holds the image format code.
		MultipartBoundary decision = new MultipartBoundary();
		decision.flagged = node.hasChildNodes();

		// Any attribute that changes appearance, as judged by hasRenderableProperty, means the raw
		// image bytes cannot be used.
		if (hasRenderableProperty(node.getAttributesMap()))
			decision.flagged = true;

		// Only image shapes can keep their original bytes; all other shapes are always rendered.
		if (node.getShapeType() == 75 || node.getShapeType() == -2
				|| node.getShapeType() == 201) {
			applyImageOptions(node, helper, decision, state);
		} else {
			decision.flagged = true;
		}

		if (!isJpegCompatible(decision.size)) {
			decision.generate();
		}

		// With the JPEG override, any format other than 5 must be rendered again to convert it.
		if (isFormatOverride && decision.size != 5) {
			decision.flagged = true;
		}

		if (!decision.flagged) {
			byte[] rawData = decision.value;
			// Linked bytes are used first; without them, the embedded bytes of the chart context
			// are written.
			if (rawData == null && node.getChartContext() != null) {
				rawData = node.getChartContext().getImageBytes();
			}

			String result = renderData(node, rawData, 0, rawData.length, decision.size, decision.isPending(), state.enabled);
			return new NamedIndex2(result, decision.size);
		} else {
			ShapeNode5 renderSource = node;
			ShapeContentLoader sourceHelper = helper;

			// Linked bytes are set on a clone under key 4102 so the document shape stays
			// unchanged, and its border is hidden the same way renderDrawing does.
			if (decision.value != null) {
				renderSource = (ShapeNode5) node.deepClone(false);
				renderSource.set(4102, decision.value);
				if (HtmlImageWriter.hasBorder(renderSource)) {
					renderSource.getLineFormat().setVisible(false);
					if (renderSource.getChartContext() != null) {
						renderSource.getChartContext().getBorders().clearFormatting();
					}
				}
				sourceHelper = renderSource.createHelper();
			}

			// Vector formats are rasterised as format 6.
			if (ImageUtil.isVectorFormat(decision.size)) {
				decision.size = 6;
			}
			// JPEG with transparency is switched to format 6 and a warning is raised, unless the
			// override is active.
			if (!isFormatOverride && decision.size == 5 && hasTransparency(renderSource)) {
				addWarning(node, 65536,
						"JPEG images with transparent areas are not supported. The image is converted to PNG.");

				decision.size = 6;
			}

			// This runs last, so the override wins over the PNG fallbacks above.
			if (isFormatOverride) {
				decision.size = 5;
			}

			String result = renderToString(node, sourceHelper, decision.size, decision.isPending(), state);
			return new NamedIndex2(result, decision.size);
		}
	}

	private String renderToString(ShapeBase2 shape, ShapeContentLoader helper, int format,
			boolean isCachable, RenderState state) throws Exception {
		if (state == null)
			throw new NullPointerException("Value cannot be null.\r\nParameter name: options");

		// Resolution starts from state.height.
		int resolution = state.height;

		// For groups, when state.visible is false, the highest resolution among the group's raster
		// pictures is used; Integer.MAX_VALUE from maxResolution keeps the state value instead.
		if (!state.visible && shape instanceof GroupShape2) {
			int maxResolution = maxResolution((GroupShape2) shape, resolution);
			if (maxResolution != Integer.MAX_VALUE) {
				resolution = maxResolution;
			}
		}

		ImageSaveOptions options = new ImageSaveOptions(DocumentLoader4.getIndexOfCode(format));
		options.setShowPageBorder(format == 5);
		options.setResolution(resolution);
		options.setZoom(state.opacity);
		options.setEmbedFonts(state.locked);
		options.getLayoutOptions().setMode(0);

		// The packed size holds two floats, one in the low 32 bits and one in the high bits. If
		// the smaller is under 256, quality is 100, otherwise 85: for example sizes 200 and 300
		// give 100.
		if (format == 5) {
			options.setJpegQuality(
				Math.min(Float.intBitsToFloat((int)helper.getBounds().getPackedSize()),
					FloatBits.highBitsToFloat(helper.getBounds().getPackedSize())) < 256f
				? 100
				: 85);
		}

		ByteBuffer2 imageBytes = new ByteBuffer2();

		try {
			helper.save(imageBytes, options);
			imageBytes.getLength();

			// The format code is read back from the options, so the result uses the format
			// actually saved.
			return renderData(shape, imageBytes.getBuffer(), 0, (int) imageBytes.getLength(),
					DocumentLoader4.getCodeFromIndex(options.getSaveFormat()), isCachable, state.enabled);
		} finally {
			imageBytes.close();
		}
	}

	/**
	 * Walks the group recursively and keeps the largest resolution. Any shape that is not a raster
	 * picture of type 75 with bytes, and any node that is not ignorable, gives Integer.MAX_VALUE
	 * and stops the walk. For example, pictures at 96 and 150 DPI with a starting value of 96 give
	 * 150.
	 */
	private int maxResolution(GroupShape2 group, int resolution) throws Exception {
		Iterator iterator = group.createNodeList(0, false).iterator();

		// Visit all nodes to find image resolution.
		while (iterator.hasNext()) {
			Node2 node = (Node2) iterator.next();

			if (node instanceof ShapeNode5) {
				int nodeRes = Integer.MAX_VALUE;
				ShapeNode5 shape = (ShapeNode5) node;
				byte[] imageData;
				if (shape.getShapeType() == 75 && (imageData = shape.getChartContext().getImageBytes()) != null
						&& !ImageUtil.isVectorImage(imageData)) {
					ImageSize info = ImageUtil.readInfo(imageData);
					// Images with unknown resolution count at the passed resolution; otherwise the
					// larger of the rounded horizontal and vertical DPI is used.
					if (info.isResolutionUnknown()) {
						nodeRes = resolution;
					} else {
						nodeRes = Math.max(
							DoubleComparer.roundToInt(info.getHorizontalResolution()),
							DoubleComparer.roundToInt(info.getVerticalResolution()));
					}
				}
				resolution = Math.max(resolution, nodeRes);
			} else if (node instanceof GroupShape2) {
				resolution = maxResolution((GroupShape2) node, resolution);
			} else {
				if (!NodeHelper.isIgnorable(node.getNodeType()))
					resolution = Integer.MAX_VALUE;
			}

			if (resolution == Integer.MAX_VALUE)
				break;
		}

		return resolution;
	}

	/**
	 * The warning is dropped when the document has no parent document.
	 */
	private static void addWarning(ShapeBase2 shape, int type, String description) {
		ShapeVisitor document = shape.getDocument().getParentDocument();
		if (document != null) {
			document.visit(new WarningInfo(type, 8, description));
		}
	}

	private static boolean hasTransparency(ShapeNode5 shape) {
		if (shape.getChartContext() != null && shape.getChartContext().isTransparent()) {
			return true;
		}
		return false;
	}

	/**
	 * Sets the format from the embedded bytes, or from linked bytes loaded into decision.value.
	 * Without any source name, the image must be rendered again.
	 */
	private static void applyImageOptions(ShapeNode5 shape, ShapeContentLoader helper,
			MultipartBoundary decision, RenderState state) throws Exception {
		if (ByteArrayUtil.hasBytes(shape.getChartContext().getImageBytes())) {
			decision.size = ImageUtil.detectFormat(shape.getChartContext().getImageBytes());
		}
		else if (!ImageUri.isPresent(shape.getChartContext().getSourceFullName())) {
			decision.flagged = true;
		} else {
			decision.value = shape.getChartContext().getLinkedImageBytes();

			if (ByteArrayUtil.hasBytes(decision.value)) {
				decision.size = ImageUtil.detectFormat(decision.value);
			} else {
				decision.generate();
			}
		}

		if (!decision.flagged) {
			if (ImageUtil.isVectorFormat(decision.size)) {
				// Vector images keep their bytes only when state.width is 2; otherwise they are
				// rendered as format 6.
				if (state.width != 2) {
					decision.flagged = true;
					decision.size = 6;
				}
			} else {
				// When state.visible is set, the raster is kept only if its pixel size equals the
				// shape bounds scaled by state.opacity and by state.height on both axes.
				if (state.visible) {
					ImageSize info = ImageUtil.readInfoAs(
							decision.value != null ? decision.value : shape.getChartContext().getImageBytes(),
							decision.size);
					long imageSize = ArchiveUtil.scaleSize(helper.getBounds().getPackedSize(), state.opacity,
							state.height, state.height);
					if (!ListUtil.sizesEqual(info.getPixelSize(), imageSize)) {
						decision.flagged = true;
					}
				}
			}
		}

		if (!decision.flagged && decision.value == null) {
			shape.getChartContext().getImageBytes();
		}
	}

	/**
	 * Accepts format codes 2, 3, 5, 6 and 7; any other code makes renderNode call
	 * decision.generate().
	 */
	private static boolean isJpegCompatible(int imageFormat) {
		switch (imageFormat) {
			case 2:
			case 3:
			case 5:
			case 6:
			case 7:
				return true;
			default:
				return false;
		}
	}

	/**
	 * Returns true on the first attribute that changes how the image looks. Ids accepted by
	 * isKnownPropertyId are skipped before their values are read. For example, a map holding only
	 * 4102 gives false, because isNonMetadataProperty excludes that id.
	 */
	private static boolean hasRenderableProperty(AttributeSink attributes) {
		for (int index = 0; index < attributes.getCount(); index++) {
			int knownId = attributes.getKeyAt(index);
			if (isKnownPropertyId(knownId))
				continue;

			Object value = attributes.getValueAt(index);
			// Ids 256 to 258 always count, whatever their value.
			if (knownId == 257 || knownId == 258
					|| knownId == 256
					|| knownId == 257) {
				return true;
			
			} else if (knownId == 4106 || knownId == 4107
					|| knownId == 4108
					|| knownId == 4109) {
				
				// Border ids 4106 to 4109 count only when the border is visible; the value must be
				// a BorderInfo.
				if (((BorderInfo) value).isVisible()) {
					return true;
				}
				
			} else if (knownId == 508
					|| knownId == 443
					|| knownId == 441
					|| knownId == 442
					|| knownId == 317
					|| knownId == 318) {
				
				// These ids hold Boolean values and count when true.
				boolean flag = (Boolean) value;
				if (flag) {
					return true;
				}
			} else if (knownId == 4096) {
				// Id 4096 holds an int and counts when it is nonzero.
				int opacity = (int) value;
				if (opacity != 0) {
					return true;
				}
			} else if (isNonMetadataProperty(knownId)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The listed ids return false, so hasRenderableProperty ignores them.
	 */
	private static boolean isNonMetadataProperty(int knownId) {
		switch (knownId) {
			case 4155:
			case 4102:
			case 4104:
			case 260:
			case 261:
			case 446:
			case 447:
			case 1988:
			case 1989:
			case 4122:
			case 1984:
			case 1985:
				return false;
			default:
				return true;
		}
	}

	/**
	 * Ids in these single values and ranges are skipped by hasRenderableProperty, whatever their
	 * values.
	 */
	private static boolean isKnownPropertyId(int knownId) {
		if (knownId >= 64 && knownId <= 127 || knownId == 128 || knownId == 267 || knownId == 319
				|| knownId == 509 || knownId == 827 || knownId == 828 || knownId == 829
				|| knownId == 830 || knownId == 772 || knownId >= 896 && knownId <= 914
				|| knownId >= 919 && knownId <= 922 || knownId >= 937 && knownId <= 945
				|| knownId >= 949 && knownId <= 959 || knownId == 4157 || knownId == 897 || knownId == 4097
				|| knownId == 4098 || knownId == 4099 || knownId == 4103
				|| knownId == 4112 || knownId == 4113 || knownId == 4114 || knownId == 4115 || knownId == 4116
				|| knownId == 4117 || knownId == 4118 || knownId == 4119
				|| knownId == 4120 || knownId == 4124 || knownId == 4129 || knownId == 4130 || knownId == 4131
				|| knownId == 4132 || knownId == 4154 || knownId == 4155
				|| knownId >= 4140 && knownId <= 4146) {
			return true;
		}

		return false;
	}

	/**
	 * advancedSelector chooses an inline data URI; otherwise the image is saved through the cache.
	 */
	private String renderData(
			ShapeBase2 shape, byte[] data, int offset, int length, int size, boolean isCachable, boolean advancedSelector)
			throws Exception {
		if (advancedSelector) {
			return encodeDataUri(shape, data, 0, length, size, isCachable);
		} else {
			return renderCached(shape, data, 0, length, size, isCachable);
		}
	}

	/**
	 * Registers the image with the saver and then returns data:, the MIME type, ;base64, and the
	 * encoded bytes; nothing is cached.
	 */
	private String encodeDataUri(ShapeBase2 shape, byte[] data, int offset, int length, int size,
			boolean isCachable) throws Exception {
		imageEncoder.registerImage(shape, size, isCachable);

		StringBuilder result = new StringBuilder();
		ArchiveUtil.append(result, "data:");
		ArchiveUtil.append(result, MimeTypes.fromFormat(size));
		ArchiveUtil.append(result, ";base64,");
		ArchiveUtil.append(result, ArchiveUtil.toBase64(data, offset, length));

		return result.toString();
	}

	private String renderCached(ShapeBase2 shape, byte[] data, int offset, int length, int size,
			boolean isCachable) throws Exception {
		// The key is built from the byte range, so equal content from different shapes shares one
		// saved image.
		DigestBytes key = new DigestBytes(data, offset, length);
		String value;

		if ((value = dataUriCache.get(key)) == null) {
			value = imageEncoder.saveImage(shape, data, offset, length, size, isCachable);

			// With a resolver, the saver's returned name is replaced by the resolver's next embed
			// name, built from MimeTypes.fromFormat.
			if (uriResolver != null) {
				String imageExt = MimeTypes.fromFormat(size);
				value = uriResolver.nextEmbedName(imageExt);
			}

			dataUriCache.put(key, value);
		}

		return value;
	}
}
