/*
 * Moves picture-fill settings from stylesheet metadata into fill format objects, and from a
 * shape's fill into a PictureFillFormatContext. applyPictureFillData and applyBackgroundImage
 * resolve an image by reference through the builder's owner and set tiling, alignment, scale and
 * tile offset. applyPictureFill writes fill kind and size data, then registers either the cached
 * image or newly produced bytes with the resolver. transformImageBytes crops and rescales the page
 * image to the shape's clip, re-encoding it as JPEG when the source was JPEG, and returns the
 * original bytes if anything fails.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.dithering.CodecRegistry;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.IntPoint;
import com.belvovio.viewer.internal.drawing8.IntSize;
import com.belvovio.viewer.internal.drawing8.PixelFormats;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.c.a.s.c.elements.ImageFrame;
import com.belvovio.viewer.internal.c.a.s.c.elements.ImageReference;
import com.belvovio.viewer.internal.units.Units;
import com.belvovio.viewer.internal.core.model.shapes.common.imagedata.FallbackImageHandler;
import com.belvovio.viewer.internal.core.model.shapes.common.imagedata.ImageHashKey;
import com.belvovio.viewer.internal.c.a.s.c.css2.ImageUtils;
import com.belvovio.viewer.internal.imaging2.DimensionId;
import com.belvovio.viewer.internal.imaging2.Frame;
import com.belvovio.viewer.internal.imaging2.ImageFormat2;
import com.belvovio.viewer.internal.imaging2.PageArray;
import com.belvovio.viewer.internal.imaging2.PageInfo;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.core.model.shapes.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.model.shapes.exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StyleGuid;

class PictureFillUtils {
	public static void applyPictureFillData(PictureFillFormat pictureFillFormat,
			ChartMetadata pictureFillFormatDeserializationContext, StyleCollectionBuilder context) {
		if (pictureFillFormat == null) {
			throw new ArgumentNullException("pictureFillFormat");
		}

		if (pictureFillFormatDeserializationContext == null) {
			throw new ArgumentNullException("pictureFillFormatDeserializationContext");
		}

		// The image is replaced only when the title is a key in the owner stylesheet's images. The
		// stored ImageFrame's href is then looked up through the owner, so a missing title leaves
		// the current image untouched.
		if (context.getOwnerStyleSheet().getImages()
				.containsKey(pictureFillFormatDeserializationContext.getTitle())) {
			ImageFrame imgFrame = (ImageFrame) context.getOwnerStyleSheet().getImages().get_Item(pictureFillFormatDeserializationContext.getTitle());
			pictureFillFormat.getFillFormat().setImage(context.getOwner().findImage(imgFrame.getHref()));
		}

		// Order 3 sets OffsetY to 1 and skips alignment, scale and tile offset entirely; every
		// other order sets OffsetY to 0 and continues.
		if (pictureFillFormatDeserializationContext.getOrder() == 3) {
			pictureFillFormat.setOffsetY(1);
		} else {
			pictureFillFormat.setOffsetY(0);
			pictureFillFormat.getFillSource()
					.setAlignment(toFillRefPoint(pictureFillFormatDeserializationContext.getPriority()));

			// Scale and tile offset are computed only when the fill has a source, whether it was
			// set by the lookup above or was already present.
			if (pictureFillFormat.getFillFormat().getSource() != null) {
				// Category and description hold offsets in points, which are converted to pixels;
				// a NaN or zero value leaves the matching scale at 1.
				double offsetX = Units
						.pointsToPixels(CssValueConverter.parseNumber(pictureFillFormatDeserializationContext.getCategory()));

				double offsetY =
						Units.pointsToPixels(CssValueConverter.parseNumber(pictureFillFormatDeserializationContext.getDescription()));

				CachedImage image = ((CachedImage) ((pictureFillFormat.getFillFormat().getSource())));

				FloatPoint sizeInPoints = image.getSize().copy();
				IntSize pixelBounds = image.getBounds().getPixelSize().copy();

				PointF2 additionalScale = PointF2.One.copy();

				if (!DoubleHelper.isNaN(offsetX) && offsetX != 0) {
					// This is the ratio of the requested pixels to the image's pixel size at 96
					// DPI. For example, offsetX 200 with a width of 72 points and 300 pixels gives
					// 200*72/96/300 = 0.5.
					additionalScale.X = (float) (offsetX * sizeInPoints.getX() / 96 / pixelBounds.getWidth());

				}

				if (!DoubleHelper.isNaN(offsetY) && offsetY != 0) {
					additionalScale.Y = (float) (offsetY * sizeInPoints.getY() / 96 / pixelBounds.getHeight());
				}

				pictureFillFormat.getFillSource().setScale(additionalScale.copy());

				// Source and target are percentages, and when both are 100 no tile offset is set.
				final double scaleX = CssValueConverter.parsePercent(pictureFillFormatDeserializationContext.getSource());
				final double scaleY = CssValueConverter.parsePercent(pictureFillFormatDeserializationContext.getTarget());

				if (scaleX != 100 || scaleY != 100) {
					// customWidth converts pixels through 96 over the point size and then applies
					// the scale, so 300 pixels, 72 points and scale 0.5 give 300*96/72*0.5 = 200.
					// A 50% scaleX then yields a tile offset of 100.
					final float customWidth = pixelBounds.getWidth() * 96 / sizeInPoints.getX()
							* additionalScale.X;

					final float customHeight = pixelBounds.getHeight() * 96 / sizeInPoints.getY()
							* additionalScale.Y;

					pictureFillFormat.getFillSource()
							.setTileOffset(new PointD((scaleX / 100) * customWidth, (scaleY / 100) * customHeight));
				}
			}
		}
	}

	/**
	 * Unlike applyPictureFillData, an unresolved href keeps the current image, and repeat values
	 * other than 3 leave OffsetY unchanged.
	 */
	public static void applyBackgroundImage(PictureFillFormat pictureFillFormat,
			ImageReference backgroundImageElementData, StyleCollectionBuilder context) {
		if (pictureFillFormat == null) {
			throw new ArgumentNullException("pictureFillFormat");
		}

		if (backgroundImageElementData == null) {
			throw new ArgumentNullException("backgroundImageElementData");
		}

		final ImageData imgData = context.getOwner().findImage(backgroundImageElementData.getHref());
		if (imgData != null) {
			pictureFillFormat.getFillFormat().setImage(imgData);
		}

		if (backgroundImageElementData.getRepeat() == 3) {
			pictureFillFormat.setOffsetY(1);
		}
	}

	/**
	 * Shifts indices 1 through 9 down by one to 0 through 8, maps 0 to 0xFF (-1 as a signed byte),
	 * and rejects any other value with ArgumentOutOfRangeException.
	 */
	private static byte toFillRefPoint(int fillImageRefPoint) {
		switch (fillImageRefPoint) {
			case 0:
				return ((byte) 0xFF);
			case 1:
				return 0;
			case 2:
				return 1;
			case 3:
				return 2;
			case 4:
				return 3;
			case 5:
				return 4;
			case 6:
				return 5;
			case 7:
				return 6;
			case 8:
				return 7;
			case 9:
				return 8;
			default:
				throw new ArgumentOutOfRangeException("fillImageRefPoint");
		}
	}

	public static void applyPictureFill(ShapeMetricsReader pictureFillFormat, Shape5 shape,
			PictureFillFormatContext fillFormatContext, PresentationEmbeddings imageResolver) {
		if (pictureFillFormat == null) {
			throw new ArgumentNullException("pictureFillFormat");
		}

		if (fillFormatContext == null) {
			throw new ArgumentNullException("fillFormatContext");
		}

		// Row 0 writes the full size data through applyFillContext; row 1 sets fill opacity 3 and
		// any other row sets 1, with no size data.
		switch (pictureFillFormat.getRow()) {
			case 0:
				applyFillContext(pictureFillFormat, fillFormatContext);
				break;
			case 1:
				fillFormatContext.setFillOpacity(3);
				break;
			default:
				fillFormatContext.setFillOpacity(1);
				break;
		}

		PageRenderState cellPageRender = (PageRenderState) pictureFillFormat.getCell();

		// When the cell has no source image, nothing is registered or applied.
		CachedImage image = (CachedImage) cellPageRender.getSource();
		if (image != null)
		{

			TransformMatrix clipMatrix = ((ShapeSnapshot) pictureFillFormat).getClipRect();

			// The clip is re-rendered only when a shape is given and hasIdentityScale does not hold.
			// Otherwise the original image is reused when all annotations are hidden.
			boolean mustApplyClip = shape != null && !TransformMatrix.hasIdentityScale(clipMatrix.getMatrix().copy());
			boolean applyOriginalImage = mustApplyClip ? false :
					PageRenderState.hasOnlyHiddenAnnotations(((OperationList) cellPageRender.getAnnotations()));

			if (!applyOriginalImage)
			{
				ImageHashKey[] hashKey = new ImageHashKey[] { null };
				// resolveState returns a hash key as a second result through the one-element
				// array.
				FallbackImageHandler powerPointPageImageData = cellPageRender.resolveState((RenderSettings) null, hashKey);
				ImageHashKey imageHash = hashKey[0];
				byte[] imageData;

				if (mustApplyClip)
				{
					imageData = transformImageBytes(powerPointPageImageData.getImageBytes(), clipMatrix, shape);
				}
				else
				{
					imageData = powerPointPageImageData.getImageBytes();
				}

				// The new bytes are registered under their computed hash and the extension
				// detected from their content, and the returned image is what the fill context
				// receives.
				imageResolver.applyPictureFill(fillFormatContext, imageResolver.registerEmbedded(
						CachedImage.computeHash(imageData), CachedImage.createInfoByFormat(imageData).getExtension(), imageData, null));
			}
			else
				imageResolver.applyPictureFill(fillFormatContext, image);
		}
	}

	/**
	 * Sets opacity 2 and an image width code from categoryMap keyed by anchor mode. If the cell
	 * has an image, it then writes the tile size as centimetre strings and the offset as
	 * percentages of that size.
	 */
	private static void applyFillContext(ShapeMetricsReader ctx, PictureFillFormatContext fillFormatContext) {
		ShapeSnapshot pictureFillFormat = (ShapeSnapshot) ctx;

		fillFormatContext.setFillOpacity(2);
		fillFormatContext.setFillImageWidth(PowerPointPictureFillFormat.categoryMap
				.get_Item(pictureFillFormat.getAnchorMode()).intValue());

		CachedImage image = (CachedImage) ctx.getCell().getSource();
		if (image != null) {
			FloatPoint sizeInPoints = image.getSize().copy();
			PointF2 additionalScale = pictureFillFormat.getLineFormat().copy();

			// Pixel size at 96 DPI times the line-format scale; for example, 300 pixels, 72 points
			// and scale 1 give 400.
			final double customWidth = image.getWidth() * 96 / sizeInPoints.getX()
					* additionalScale.X;

			final double customHeight = image.getHeight() * 96 / sizeInPoints.getY()
					* additionalScale.Y;

			fillFormatContext
					.setFillImageType(CssValueConverter.formatCentimeters(Units.pixelsToPoints(customWidth)));

			fillFormatContext
					.setFillImageStyle(CssValueConverter.formatCentimeters(Units.pixelsToPoints(customHeight)));

			PointD offset = pictureFillFormat.getFillStyle().copy();
			// Percentages are written only for a non-zero offset; for example, offset.x 100 with
			// customWidth 400 gives 25.
			if (PointD.isNotEqual(offset, PointD.ZERO)) {
				final int sizeX =
						TypeUtil.toInt(MathUtils.roundHalfEven(offset.x / customWidth * 100), 14);

				final int sizeY =
						TypeUtil.toInt(MathUtils.roundHalfEven(offset.y / customHeight * 100), 14);

				fillFormatContext.setFillImageSize(CssValueConverter.formatPercentage(sizeX));
				fillFormatContext.setFillImageOffset(CssValueConverter.formatPercentage(sizeY));
			}
		}
	}

	private static byte[] transformImageBytes(byte[] imageData, TransformMatrix clipMatrix,
			Shape5 shape) {
		try {
			PixelFormats image = ImageUtils.loadDocument(imageData);
			try {
				RectangleF2 shapeBounds = ((ShapeFrame2) shape.getShapeFrame()).toRectangle()
						.copy();
				// The bounds are moved to the origin, so the clip is computed relative to the
				// shape itself rather than its page position.
				shapeBounds.setLocation(IntPoint.toFloatPoint(new IntPoint(0, 0)).copy());

				RectangleF2 clipBounds = clipMatrix.transform(shapeBounds.copy()).copy();

				TransformMatrix remapMatrix = new TransformMatrix();
				// The four values are the clip's offset from the shape as a negative fraction of
				// the clip size, and the shape-to-clip size ratios. For example, a shape 100 wide
				// with a clip starting at 20 and 50 wide gives -0.4 and 2.
				remapMatrix.setMatrix(new BoundingBox(-1 * ((clipBounds.getLeft()
						- shapeBounds.getLeft()) / clipBounds.getWidth()),
						-1 * ((clipBounds.getTop() - shapeBounds.getTop()) / clipBounds.getHeight()),
						shapeBounds.getWidth() / clipBounds.getWidth(),
						shapeBounds.getHeight() / clipBounds.getHeight()));

				RectangleF2 rect = new RectangleF2(0, 0, image.getWidth(), image.getHeight());
				// The remapped full-image rectangle sets the output bitmap size and serves as the
				// source rectangle when drawing.
				rect = remapMatrix.transform(rect.copy()).copy();

				RasterBitmap bitmap = new RasterBitmap(
						TypeUtil.toInt(Float.valueOf(rect.getWidth()), 13),
						TypeUtil.toInt(Float.valueOf(rect.getHeight()), 13));

				try {
					Graphics2 graphics = Graphics2.create(bitmap);
					try {
						graphics.setInterpolationMode(3);
						graphics.setSmoothingMode(2);
						graphics.drawImage(image, new RectangleF2(0, 0, rect.getWidth(), rect.getHeight()),
								rect.copy(), 2);
					} finally {
						if (graphics != null) {
							graphics.dispose();
						}
					}

					PageInfo jpegCodecInfo = CodecRegistry.findCodec(ImageFormat2.getJpeg());
					// Re-encoding as JPEG happens only when the loaded image is JPEG and a JPEG
					// codec is found; otherwise the bitmap goes through ImageUtils.toBytes.
					if (StyleGuid.areEqual(image.getTiff().getGuid(), ImageFormat2.getJpeg().getGuid())
							&& jpegCodecInfo != null) {
						BufferStream encodedStream = new BufferStream();
						try {
							PageArray pageArray = new PageArray();
							pageArray.getParams()[0] = new Frame(DimensionId.dimension5, 99L);
							bitmap.save(encodedStream, jpegCodecInfo, pageArray);
							return encodedStream.toArray();
						} finally {
							if (encodedStream != null) {
								encodedStream.dispose();
							}
						}
					} else {
						return ImageUtils.toBytes(bitmap);
					}
				} finally {
					if (bitmap != null) {
						bitmap.dispose();
					}
				}
			} finally {
				if (image != null) {
					image.dispose();
				}
			}
		} catch (RuntimeException e) {
			// fall back to the untransformed image
		}

		// Reached only after a RuntimeException, because every successful path returns from inside
		// the try.
		return imageData;
	}
}
