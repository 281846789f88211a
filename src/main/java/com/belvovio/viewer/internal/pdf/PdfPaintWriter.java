/*
 * Turns drawing-model brushes and pens into PDF paint state on a page context. Solid brushes
 * become RGB colour operators, hatch and bitmap brushes become tiling patterns that hold one
 * image, and linear gradients are first rasterized to a bitmap and then take the same tiling
 * route. Gradient shapes become axial or radial shadings built from stitched interpolation
 * functions, with a soft-mask graphics state when any stop is translucent, and pattern brushes
 * become tilings whose content ApsToPdfConverter fills. applyPaint dispatches the paint, and
 * applyStrokeStyle wraps it for pens, adding width, cap, join, miter and dash settings. The
 * helpers write into resource dictionaries reached through the PageContext and allocate indirect
 * objects with the document's next object id.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.pdf.internal.foundation.drawing.Brush2;
import com.belvovio.viewer.internal.foundation.drawing.ColorStop;
import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.pdf.internal.foundation.drawing.EncodedImage;
import com.belvovio.viewer.internal.foundation.drawing.HatchBrush2;
import com.belvovio.viewer.internal.pdf.internal.foundation.drawing.LinearGradientBrush2;
import com.belvovio.viewer.internal.pdf.internal.foundation.drawing.PatternBrush;
import com.belvovio.viewer.internal.foundation.drawing.Pen;
import com.belvovio.viewer.internal.pdf.internal.foundation.drawing.RadialGradientBrush;
import com.belvovio.viewer.internal.foundation.drawing.RenderedContent;
import com.belvovio.viewer.internal.foundation.drawing.Shape2;
import com.belvovio.viewer.internal.foundation.drawing.SolidBrush2;
import com.belvovio.viewer.internal.foundation.rendering.Graphical;
import com.belvovio.viewer.internal.pdf.internal.foundation.rendering.GraphicalUtil;
import com.belvovio.viewer.internal.pdf.internal.foundation.rendering.PathNode;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TextUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.shading4.AxialShading;
import com.belvovio.viewer.internal.c.a.pd.internal.shading4.ColorComponents;
import com.belvovio.viewer.internal.pdf.internal.patterns.PdfPaintWriterTiling;
import com.belvovio.viewer.internal.c.a.pd.internal.shading4.RadialShading;
import com.belvovio.viewer.internal.c.a.pd.internal.shading4.ShadingPattern;
import com.belvovio.viewer.internal.c.a.pd.internal.shading6.ShadingOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.stateoperators.ConcatMatrixOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.ImageFormat2;
import com.belvovio.viewer.internal.pdf.internal.drawing2d.LinearGradientBrush;
import com.belvovio.viewer.internal.pdf.internal.drawing2d.Matrix;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.TextureBrush;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging2.BrushPatternCache;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts4.BrushConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts4.DrawingSurface;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts4.GeometryConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts4.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.apsrender.NodeVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.pagetree.GraphicsStateDict;
import com.belvovio.viewer.internal.c.a.pd.internal.colorspace.ColorConverter2;
import com.belvovio.viewer.internal.pdf.internal.xobjects.ImageXObject;
import com.belvovio.viewer.internal.c.a.pd.internal.functions.PdfFunction;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.filters4.CodecFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.filters4.FilterFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.filters4.StreamFilter;
import com.belvovio.viewer.internal.pdf.internal.numerics.FloatComparer;
import com.belvovio.viewer.internal.c.a.pd.internal.content2.ContentStreamBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.content2.GraphicsStateWriter;
import com.belvovio.viewer.internal.pdf.internal.content.PageContext;
import com.belvovio.viewer.internal.c.a.pd.internal.content2.PageResources;
import com.belvovio.viewer.internal.c.a.pd.internal.content2.PdfResources;
import com.belvovio.viewer.internal.pdf.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.Array2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.LazyStream;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArrayWrapper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfBooleanObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReal;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.pdf.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.pdf.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.pdf.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.pdf.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.pdf.internal.ms.System.NotSupportedException3;
import com.belvovio.viewer.internal.pdf.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.pdf.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.pdf.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.viewer.internal.pdf.internal.ms.System.Collections.Generic.GenericList;

import java.util.Iterator;

/**
 * Holds only static helpers, and each one takes all the context it writes to as arguments.
 */
class PdfPaintWriter
{

	private static Dictionary3<Float, String> floatStringMap = new Dictionary3<Float, String>();

	/**
	 * When wrapClip is set or the graphical asks for its own state, saves the graphics state and
	 * concatenates the graphical's transform. If there is a clip path, it concatenates the path's
	 * own transform, emits the path through the visitor, ends it, and concatenates the inverse.
	 * This method emits no restore, so the saved state is still open on return.
	 */
	static void applyClip(final Graphical graphical, final PageContext context, final PathDrawingVisitor visitor,
			final boolean wrapClip)
	{
		GraphicsStateWriter gsWriter = context.getTextWriter().getGraphicsState();
		if (wrapClip || GraphicalUtil.requiresStateSave(graphical))
		{
			gsWriter = gsWriter.saveState();
			if (GraphicalUtil.hasTransform(graphical))
			{
				// The six elements are passed in a, b, c, d, e, f order, the operand order of a
				// PDF cm operator.
				float[] elements = graphical.getTransform().getElements();
				gsWriter.concat(elements[0], elements[1], elements[2], elements[3], elements[4],
						elements[5]);
			}
			if (GraphicalUtil.hasClipPath(graphical))
			{
				float[] inv = null;
				if (graphical.getPath().getTransform() != null)
				{
					inv = graphical.getPath().getTransform().getElements();
					gsWriter = gsWriter.concat(inv[0], inv[1], inv[2], inv[3], inv[4], inv[5]);
				}
				graphical.getPath().accept(visitor);
				gsWriter.getBuilder().strokePath();
				gsWriter.getBuilder().endPath();
				// Inverting the same six values undoes the concat above, so later drawing for the
				// graphical is not affected by the path's transform. For example, a path transform
				// of 2,0,0,2,0,0 is followed by 0.5,0,0,0.5,0,0.
				if ((graphical.getPath().getTransform() != null) && (inv != null))
				{
					Matrix invert2 = new Matrix(inv[0], inv[1], inv[2], inv[3], inv[4], inv[5]);
					invert2.invert();
					float[] matrixFloats = invert2.getElements();
					gsWriter.concat(matrixFloats[0], matrixFloats[1], matrixFloats[2], matrixFloats[3],
							matrixFloats[4], matrixFloats[5]);
				}
			}
		}
	}

	/**
	 * Builds a tiling pattern whose cell paints one image made from the brush; any type other than
	 * 1 or 2 throws. The image enters the pattern's resources either as a raw-pixel image XObject,
	 * with a soft mask from the alpha bytes, or as an encoded image stream. The cell content
	 * scales the unit image square to width by height. When the brush is rendered content with a
	 * matrix, that matrix is appended to baseMatrix, so the caller's matrix object is modified.
	 */
	static PdfPaintWriterTiling createBrushPattern(final Brush2 brush, final PathNode path, final PageContext context,
			final com.belvovio.viewer.internal.pdf.internal.foundation.drawing.Matrix2 baseMatrix) 
	{
		final int width, height;
		PdfPaintWriterTiling patternCS;
		byte[] imageData = null;
		EncodedImage img = null;
		RasterImage2 raster2 = null;
		boolean flipY = false;
		boolean flipX = false;
		// true when imageData holds an encoded image stream instead of raw pixels
		boolean isEncoded = true;
		
		// Define image data and format
		switch (brush.getType())
		{
			case 1: // hatch brush
			
				// The cached hatch bytes are decoded into raw pixels, and the cell is fixed at 8
				// by 8 units whatever size the decoded bitmap has.
				final byte[] patternBytes = BrushPatternCache.getPattern(TypeHelper.tryCast(brush, HatchBrush2.class));
				raster2 = new RasterImage2(patternBytes);
				try
				{
					img = raster2.toBitmap(false, false);
					imageData = img.getBytes();
					isEncoded = false;
				}
				finally
				{
					if (raster2 != null)
						raster2.dispose();
				}
				width = 8;
				height = 8;
				break;
			
				case 2: // rendered content brush
				
					final RenderedContent tbrush = TypeHelper.tryCast(brush, RenderedContent.class);
					// flipY is true only for flip mode 4, and it later enlarges the tile bounds.
					// flipX is always true in this branch, which selects the cell transform with
					// negative height further down.
					flipY = tbrush.getFlipMode() == 4;
					flipX = true;
					raster2 = new RasterImage2(tbrush.getBytes());
					try
					{
						final boolean isJpeg = ImageFormat2.jpeg().equals(raster2.getNativeImage().getRawFormat());
						
						// check flipMode and we have to repaint flipped image manually
						boolean shouldRepaint = false;
						switch (tbrush.getFlipMode())
						{
							case 1: // FlipX
							case 2: // FlipY
							case 3: // FlipXY
								shouldRepaint = true;
								
								break;
						}
						
						// An unflipped JPEG is embedded as its original bytes with isEncoded still
						// true. The break leaves the switch from inside the try, and the finally
						// below still disposes raster2.
						if (isJpeg && !shouldRepaint)
						{
							width = raster2.getNativeImage().getPixelWidth();
							height = raster2.getNativeImage().getPixelHeight();
							
							imageData = tbrush.getBytes();
							
							break;
						}
						
						// applyFlip may return raster2 itself when the flip mode is not 1, 2 or 3.
						final RasterImage2 processed = applyFlip(raster2, tbrush);
						try
						{
							width = processed.getWidth();
							height = processed.getHeight();
							img = processed.toBitmap(false, false);
							// A valid bitmap supplies raw pixels and its alpha channel. Otherwise
							// the image is re-encoded as JPEG, and if that save throws a
							// RuntimeException it falls back to BMP bytes.
							if (img.isValid())
							{
								img = processed.toBitmap(false, false);
								imageData = img.getBytes();
								isEncoded = false;
								break;
							}
							try
							{
								final MemoryStream2 ms2 = new MemoryStream2();
								try
								{
									processed.getNativeImage().saveTo(ms2, ImageFormat2.jpeg());
									imageData = ms2.toArray();
								}
								finally
								{
									if (ms2 != null)
										ms2.dispose();
								}
							}
							catch (RuntimeException ex)
							{
								final MemoryStream2 ms3 = new MemoryStream2();
								try
								{
									processed.saveAsBmp(ms3);
									imageData = ms3.toArray();
								}
								finally
								{
									if (ms3 != null)
										ms3.dispose();
								}
							}
						}
						finally
						{
							if (processed != null)
								processed.dispose();
						}
					}
					finally
					{
						if (raster2 != null)
							raster2.dispose();
					}
					break;
				
					default:
						throw new InvalidOperationException2("Unexpected brush type.");
		}
		// width1 and height1 start equal to the cell size and change only in the flipY case below.
		double width1 = width;
		double height1 = height;
		
		// Apply user matrix from brush to pattern and fixes bound sizes
		final RenderedContent textureBrush = TypeHelper.tryCast(brush, RenderedContent.class);
		double additionalScaleX = 1;
		double additionalScaleY = 1;
		// The scale factors are the lengths of the matrix's (a, b) and (c, d) vectors. For
		// example, a matrix with a=0, b=2, c=-3, d=0 gives additionalScaleX 2 and additionalScaleY
		// 3.
		if (textureBrush != null && textureBrush.getMatrix() != null)
		{
			baseMatrix.append(textureBrush.getMatrix());
			if (flipY)
			{
				additionalScaleX =
						MathHelper.sqrt(MathHelper.pow(textureBrush.getMatrix().getA(), 2)
								+ MathHelper.pow(textureBrush.getMatrix().getB(), 2));
				additionalScaleY =
						MathHelper.sqrt(MathHelper.pow(textureBrush.getMatrix().getC(), 2)
								+ MathHelper.pow(textureBrush.getMatrix().getD(), 2));
			}
		}
		
		if (flipY)
		{
			// find path bounds
			final NodeVisitor visitor = new NodeVisitor();
			path.accept(visitor);
			final Rectangle2 visualBounds = visitor.getResult().getVisualBounds().getBounds();
			// scale pattern according to brush matrix and path bounds
			if (textureBrush != null && textureBrush.getMatrix() != null)
			{
				// This stretches the tile so one scaled cell covers the path. For example, a cell
				// width of 10, an additionalScaleX of 2 and a path width of 50 (more than 20) give
				// width1 = 25, and the +5 below then makes 30.
				if (visualBounds.getWidth() > width * additionalScaleX)
				{
					width1 = visualBounds.getWidth() / additionalScaleX;
				}
				if (visualBounds.getHeight() > height * additionalScaleY)
				{
					height1 = visualBounds.getHeight() / additionalScaleY;
				}
			}
			// enlarge pattern bounds by 5
			width1 += 5;
			height1 += 5;
		}
		
		// Create pattern filter and stream
		patternCS =
				new PdfPaintWriterTiling(context.getResources(), 2, new double[]
				{ 0, 0, width, height }, width1, height1);
		Array2 image;
		
		String resource;
		
		// Encoded bytes are wrapped in an image stream and registered as an indirect object with
		// the next object id. The stream is then added to the pattern's image resources, and the
		// resource name is kept for the cell content.
		if (isEncoded)
		{
			image = ImageStreamBuilder.buildImageStream(new MemoryStream2(imageData), 100,
					patternCS.getMatrix().getContext());
			PdfObjectFactory.createIndirectObject(patternCS.getMatrix().getContext(), patternCS.getMatrix()
					.getContext().getDocument().nextObjectId(), 0, image);
			resource =
					((PageResources) patternCS.getMatrix().getContext()).registerImageResource((PdfObject) image)
							.getValue();
		}
		else
		{
			// Raw pixels become an image XObject with width by height samples at 8 bits per
			// component.
			image =
					(Array2) PdfObjectFactory.createImageXObject(patternCS.getMatrix().getContext(), width, height,
							PdfObjectFactory.createColorConverter(2), 8, imageData);
			if (img != null && img.isValid())
			{
				// The alpha bytes exist only for a valid decoded bitmap, so encoded images never
				// get a soft mask here.
				addSoftMask(img.getAlphaBytes(), width, height, patternCS.getMatrix().getContext(), image);
			}
			resource = ((ImageXObject) image).getResourceName().getValue();
		}
		PdfArray matrix =
				PdfObjectFactory.createArray(image, new double[] {});
		patternCS.getFunction().getDictionary().put("Matrix", matrix);
		
		// Maps the unit image square onto the cell with y reversed. For a 20 by 10 image this is
		// 20,0,0,-10,0,10, so image row 0 lands at y = 10. Hatch cells use 8,0,0,8,0,0.
		if (flipX)
		{
			// pattern drawing
			patternCS.getMatrix().getGraphicsState().concat(width, 0, 0, -height, 0, height);
		}
		else
		{
			patternCS.getMatrix().getGraphicsState().concat(width, 0, 0, height, 0, 0);
		}
		// The pattern resource must be set after the concat and before the flush, so that the cell
		// stream is written with the image placed in its final position.
		patternCS.getMatrix().getGraphicsState().getPatternWriter().setPattern(resource);
		patternCS.getMatrix().flushContent();
		return patternCS;
	}

	/**
	 * Encodes the alpha bytes with the codec, which fills sDict with its parameters, and stores
	 * them as a filtered lazy stream. The stream is registered as an indirect object and linked
	 * from the image's SMask entry. It is described as an 8-bit DeviceGray image XObject of the
	 * same width and height, so the caller must supply one byte per pixel.
	 */
	private static void addSoftMask(byte[] imageData, int width, int height, EngineObjectStore parentStore,
			Array2 image)
	{
		// Create SMask filter and stream
		final StreamFilter filter = FilterFactory.createFilter(2);
		final PdfDictionary sDict = new PdfDictionary(parentStore);
		final Array2 sMask = new LazyStream(parentStore);

		final byte[] flateImageData = CodecFactory.createFilter(2).encode(imageData, sDict);
		sMask.getActiveAccessor().setFilteredData(filter, sDict, new MemoryStream2(flateImageData));
		// Create indirect reference for SMask stream
		final PdfReference sMaskFilterRef =
				PdfObjectFactory.createIndirectObject(parentStore, parentStore.getDocument().nextObjectId(), 0, sMask);
		image.getDictionary().set("SMask", sMaskFilterRef);
		sMask.put("BitsPerComponent", new PdfReal(8.0));
		sMask.put("ColorSpace", new PdfName("DeviceGray"));
		sMask.put("Width", new PdfReal(width));
		sMask.put("Height", new PdfReal(height));
		sMask.put("Type", new PdfName("XObject"));
		sMask.put("Subtype", new PdfName("Image"));
	}

	/**
	 * For flip modes 1, 2 and 3, returns a new image that is twice as wide, twice as tall or both.
	 * It is filled by painting the texture brush untransformed in one half and with a 180 degree
	 * rotation appended in the other. For example, a 20 by 10 image in mode 1 becomes 40 by 10.
	 * Any other mode returns originalImage itself.
	 */
	private static RasterImage2 applyFlip(final RasterImage2 originalImage, final RenderedContent brush)
	{
		boolean fx = false;
		boolean fy = false;
		final Matrix flipTransform = new Matrix();

		switch (brush.getFlipMode())
		{
			case 1: // FlipX:
				flipTransform.rotate(180f);
				fx = true;
				break;
			case 2: // FlipY:
				flipTransform.rotate(180f);
				fy = true;
				break;
			case 3: // FlipXY:
				flipTransform.rotate(180f);
				fx = true;
				fy = true;
				break;
		}

		if (!fx && !fy)
			return originalImage;

		RasterImage2 flipped;

		int width;
		int height;

		width = !fx ? originalImage.getWidth() : 2 * originalImage.getWidth();
		height = !fy ? originalImage.getHeight() : 2 * originalImage.getHeight();

		flipped = new RasterImage2(width, height);
		final DrawingSurface graphics = new DrawingSurface(flipped);
		try
		{
			final TextureBrush tb = (TextureBrush) BrushConverter.toNativeBrush(brush);
			try
			{
				// The brush transform is reset to identity so the pixels are painted at image
				// scale. The brush's own matrix reaches the output through baseMatrix in
				// createBrushPattern.
				tb.setTransform(new Matrix());

				if (fx)
				{
					graphics.getNative().fillRectangleWithBrush(tb, 0, 0, flipped.getWidth() / 2,
							flipped.getHeight());

					// append changes the transform object held by tb in place, so the second fill,
					// and any later fy fill, sees the rotation.
					tb.getTransform().append(flipTransform);

					graphics.getNative().fillRectangleWithBrush(tb, flipped.getWidth() / 2, 0, flipped.getWidth(),
							flipped.getHeight());
				}

				if (fy)
				{
					graphics.getNative().fillRectangleWithBrush(tb, 0, 0, flipped.getWidth(), flipped.getHeight() / 2);
					tb.getTransform().append(flipTransform);
					graphics.getNative().fillRectangleWithBrush(tb, 0, flipped.getHeight(), flipped.getWidth(), flipped.getHeight());
				}
			}
			finally
			{
				if (tb != null)
					tb.dispose();
			}
		}
		finally
		{
			if (graphics != null)
				graphics.dispose();
		}

		return flipped;
	}

	/**
	 * Rasterizes a linear gradient brush to an image and returns it as a rendered-content brush;
	 * the cast throws if the brush is of another class. The size rounds the rectangle's width and
	 * height up, and a zero side takes the other side's value. For example, a width of 0 and a
	 * height of 12.3 give a 13 by 13 image. The native gradient's matrix is captured before its
	 * transform is reset, so the fill covers the image untransformed and the matrix is reapplied
	 * later through the result. The native objects are disposed in finally blocks in reverse order
	 * of creation.
	 */
	static RenderedContent rasterizeBrush(final Brush2 brush)
	{
		final LinearGradientBrush2 gBrush = (LinearGradientBrush2) brush;
		final DoubleRect bounds =
				new DoubleRect(Math.floor(gBrush.getRectangle().getX()), Math.floor(gBrush.getRectangle()
						.getY()), MathHelper.ceil(FloatComparer.isZero(gBrush.getRectangle().getWidth(), 0f)
						? (double) gBrush.getRectangle().getHeight() : gBrush.getRectangle().getWidth()),
						MathHelper.ceil(FloatComparer.isZero(gBrush.getRectangle().getHeight(), 0f)
								? (double) gBrush.getRectangle().getWidth() : gBrush.getRectangle().getHeight()));
		final RasterImage2 img = new RasterImage2((int) bounds.getWidth(), (int) bounds.getHeight());
		try
		{
			final DrawingSurface graphics = new DrawingSurface(img);
			try
			{
				final LinearGradientBrush b =
						(LinearGradientBrush) BrushConverter.toNativeLinearGradientBrush(gBrush);
				try
				{
					final MemoryStream2 stream = new MemoryStream2();
					try
					{
						final com.belvovio.viewer.internal.pdf.internal.foundation.drawing.Matrix2 transform =
								GeometryConverter.toInternalMatrix(b.getMatrix());
						b.setTransform(new Matrix());
						graphics.getNative().fillRectangleWithBrush(b, 0, 0, img.getWidth(), img.getHeight());
						img.saveWithFormat(stream, 5);
						final RenderedContent result = new RenderedContent(stream.toArray());
						result.setFlipMode(gBrush.getFlipMode());
						result.setMatrix(transform);
						return result;
					}
					finally
					{
						if (stream != null)
							stream.dispose();
					}
				}
				finally
				{
					if (b != null)
						b.dispose();
				}
			}
			finally
			{
				if (graphics != null)
					graphics.dispose();
			}
		}
		finally
		{
			if (img != null)
				img.dispose();
		}
	}

	/**
	 * Types 1 and 2 go straight to createBrushPattern. Type 3 is rasterized first and then passed
	 * on as a rendered-content brush. Any other type throws NotSupportedException3.
	 */
	static ColorComponents getBrushPattern(final Brush2 brush, final PathNode path, final PageContext context,
			final com.belvovio.viewer.internal.pdf.internal.foundation.drawing.Matrix2 baseMatrix) 
	{
		ColorComponents patternCS;

		switch (brush.getType())
		{
			case 1: // hatch brush
			case 2: // rendered content brush
				patternCS = createBrushPattern(brush, path, context, baseMatrix);
				break;
			case 3: // LinearGradientBrush
				final RenderedContent bitmap = rasterizeBrush(brush);
				patternCS = createBrushPattern(bitmap, path, context, baseMatrix);
				break;
			default:
				throw new NotSupportedException3("Unsupported brush type.");
		}
		return patternCS;
	}

	/**
	 * A null brush is not visible. Types 0, 1, 2, 4 and 6 always count as visible, and every other
	 * type except 3 counts as not visible.
	 */
	static boolean isBrushVisible(final Brush2 solidBrush)
	{
		if (solidBrush == null)
			return false;

		switch (solidBrush.getType())
		{
			case 0: // SolidBrush
			case 1: // hatch brush
			case 4: // radial gradient brush
			case 2: // rendered content brush
			case 6: // PatternBrush
				return true;

			case 3: // LinearGradientBrush

				final LinearGradientBrush2 gBrush = (LinearGradientBrush2) solidBrush;
				// These are the same size rules as rasterizeBrush. The brush is visible only if
				// both rounded sides are non-zero: a rectangle with width 0 and height 0 fails,
				// while width 0 and height 3 gives a 3 by 3 image and passes.
				final DoubleRect bounds =
						new DoubleRect(MathHelper.floor(gBrush.getRectangle().getX()), MathHelper.floor(gBrush
								.getRectangle().getY()), MathHelper.ceil(FloatComparer.isZero(gBrush.getRectangle()
								.getWidth(), 0f) ? (double) gBrush.getRectangle().getHeight() : gBrush.getRectangle()
								.getWidth()),
								MathHelper.ceil(FloatComparer.isZero(gBrush.getRectangle().getHeight(), 0f)
										? (double) gBrush.getRectangle().getWidth() : gBrush.getRectangle()
												.getHeight()));
				return !FloatComparer.isZero(bounds.getWidth(), 0.0) && !FloatComparer.isZero(bounds.getHeight(), 0.0);

			default:
				return false;
		}
	}

	/**
	 * With a non-empty name, adds a font dictionary under that name only if none exists, then
	 * marks the name as used in the graphics state. The sub-dictionary is created even when the
	 * name is null or empty.
	 */
	static void addFontResource(final String fontName, final PageContext context)
	{
		final PdfDictionary2 dictionary2 = getOrCreateSubDictionary(context.getResources(), "");
		if (!StringHelper.isNullOrEmpty(fontName))
		{
			if (!dictionary2.containsKey(fontName))
			{
				final PdfDictionary font =
						new PdfDictionary(TypeHelper.tryCast(context.getResources(), EngineObjectStore.class));
				font.put("", new PdfName(fontName));
				dictionary2.put(fontName, font);
			}
			context.getGraphicsState().useResource(fontName);
		}
	}

	static void drawBitmapXObject(final PageContext context, final PageContext metafileContext,
			final Rectangle2 bounds, final String name, final boolean isTransparencyGroup, final PdfDictionary2 fonts)
	{
		// this method writes first sub page context(that is retrieved by
		// metafileContext) to specified context as XObject.

		final PdfResources pdfResources = metafileContext.getResources();

		// save incoming sub context
		metafileContext.getGraphicsState().saveState();
		PdfPaintWriter.addFontResource(name, metafileContext);

		// Here we make XObject from sub page content;
		context.flushContent();

		// The dictionary is read after flushContent, so the form is built around the content
		// already written to the stream.
		final PdfDictionary2 dictXForm = context.getContentStream().getDictionary();
		dictXForm.put("Resources", context.getResources());
		// The form gets a DeviceRGB transparency group whose isolated flag comes from
		// isTransparencyGroup, plus a BBox taken from bounds.
		initFormXObject(dictXForm, "DeviceRGB", isTransparencyGroup);
		addBBox(dictXForm, bounds.getBounds());

		final PdfReference indirectXObject =
				PdfObjectFactory.createIndirectObject(pdfResources, pdfResources.getDocument().nextObjectId(), 0,
						dictXForm);
		// The form is registered in metafileContext's resources, not in context's, because the
		// draw operator below is written into metafileContext.
		final PdfDictionary2 xobjectsDict = getOrCreateSubDictionary(pdfResources, "XObject");

		final PdfName2 xobjectName = PdfObjectFactory.createDictionaryKey(xobjectsDict, "");
		xobjectsDict.put(xobjectName, indirectXObject);

		// restore incoming sub page context and apply XObject to it;
		metafileContext.getXObjectWriter().drawXObject(xobjectName.getName());
		metafileContext.getGraphicsState().restoreState();

		// add fonts if any
		if (fonts != null)
		{
			final PdfDictionary2 resourceFonts = getOrCreateSubDictionary(context.getResources(), "Font");
			final Iterator iterator = fonts.iterator();
			while (iterator.hasNext())
			{
				// Each entry must hold a String key and a PdfObject value, or the casts throw
				// ClassCastException.
				final DictionaryEntry2 me = (DictionaryEntry2) iterator.next();
				resourceFonts.put((String) me.getKey(), (PdfObject) me.getValue());
			}
		}
	}

	/**
	 * Returns the existing value only if it is a PdfDictionary2. If the value is absent or of
	 * another type, a new empty dictionary is created in the parent's store and put under the key,
	 * replacing any value that was there.
	 */
	private static PdfDictionary2 getOrCreateSubDictionary(final PdfDictionary2 parentDictionary, final String key)
	{
		PdfDictionary2 result = TypeHelper.tryCast(parentDictionary.get(key), PdfDictionary2.class);
		if (result == null)
		{
			result = new PdfDictionary(TypeHelper.tryCast(parentDictionary, EngineObjectStore.class));
			parentDictionary.put(key, result);
		}
		return result;
	}

	/**
	 * Type 0 writes an RGB colour. Types 3 and 4 become shadings, and type 6 becomes a
	 * shading-fill tiling. All other types, including hatch and rendered content, fall to the
	 * default tiling pattern. Opacity is applied before the colour, except for solid brushes,
	 * where it comes from the colour's alpha afterwards.
	 */
	static void applyPaint(final Brush2 brush, final boolean isStroke, final PageContext context,
			final com.belvovio.viewer.internal.pdf.internal.foundation.drawing.Matrix2 baseMatrix, final PathNode path)
	{

		switch (brush.getType())
		{
			default: // Pattern

				applyOpacity(brush.getOpacity(), isStroke, context);
				final ColorConverter2 colorSpace = PdfObjectFactory.createColorConverter(512);
				final ColorComponents pattern = PdfPaintWriter.getBrushPattern(brush, path, context, baseMatrix);
				if (isStroke)
				{
					context.getColorWriter().setStrokeColorSpace(colorSpace).setStrokeColor(pattern);
				}
				else
				{
					context.getColorWriter().setFillColorSpace(colorSpace).setFillColor(pattern);
				}
				break;

			case 0: // Solid

				final SolidBrush2 solidBrush = (SolidBrush2) brush;
				final DrColor color = solidBrush.getColor();
				if (isStroke)
				{
					// Channels are scaled to the 0..1 range. For example, the colour (255, 128, 0)
					// with alpha 128 writes 1, 0.502, 0 and then applies an opacity of about
					// 0.502.
					context.getColorWriter().setStrokeRgb(color.getR() / 255f, color.getG() / 255f,
							color.getB() / 255f);
				}
				else
				{
					context.getColorWriter().setFillRgb(color.getR() / 255f, color.getG() / 255f, color.getB() / 255f);
				}
				if (color.getA() < 255)
				{
					applyOpacity(color.getA() / 255f, isStroke, context);
				}
				break;

			case 3: // Linear gradient
			case 4: // Radial gradient

				applyOpacity(brush.getOpacity(), isStroke, context);
				applyImageFill(path, TypeHelper.tryCast(brush, Shape2.class), isStroke, context, baseMatrix);
				break;

			case 6: // PatternBrush
				applyOpacity(brush.getOpacity(), isStroke, context);
				applyShadingFill(TypeHelper.tryCast(brush, PatternBrush.class), isStroke, baseMatrix, context);

				break;
		}
	}

	/**
	 * An opacity of exactly 1 changes nothing, and values above 1 or NaN fail both tests and are
	 * ignored too. A value below 1 is stored in a graphics state dictionary under a key from
	 * createDictionaryKey, and that name is selected on the context.
	 */
	private static void applyOpacity(final float opacity, final boolean toStroke, final PageContext context)
	{
		if (opacity == 1)
			return;
		if (opacity < 1)
		{
			final PdfDictionary2 resDict = getOrCreateSubDictionary(context.getResources(), "");
			final PdfName2 resource = PdfObjectFactory.createDictionaryKey(resDict, "");
			final PdfDictionary2 valuesDict = getOrCreateSubDictionary(resDict, resource.getName());
			if (toStroke)
			{
				valuesDict.set("", new PdfReal(opacity));
			}
			else
			{
				valuesDict.set("", new PdfReal(opacity));
			}
			context.getGraphicsState().useResource(resource.getName());
		}
	}

	/**
	 * The tiling's box runs from the rectangle's origin to its far corner, and the same far-corner
	 * values fill the last two arguments. For example, the rectangle (10, 20, 30, 40) gives a box
	 * of [10 20 40 60], with 40 and 60 passed last.
	 */
	private static void applyShadingFill(final PatternBrush shadingBrush, final boolean isStroke,
			final com.belvovio.viewer.internal.pdf.internal.foundation.drawing.Matrix2 baseMatrix, final PageContext context)
	{
		final float width = shadingBrush.getRectangle().getX() + shadingBrush.getRectangle().getWidth();
		final float height = shadingBrush.getRectangle().getY() + shadingBrush.getRectangle().getHeight();
		final PdfPaintWriterTiling tiling =
				new PdfPaintWriterTiling(context.getResources(), 2,
						new double[] { shadingBrush.getRectangle().getX(), shadingBrush.getRectangle().getY(),
								width, height }, width, height);

		// The combined matrix goes on the tiling's shading dictionary. When baseMatrix is null, no
		// Matrix entry is written.
		applyTransformMatrix(baseMatrix, shadingBrush.getMatrix(), context.getResources(), tiling.getShading()
				.getDictionary());

		// The tiling's content is produced by converting the named pattern content and flushing
		// that page into the tiling's document.
		ApsToPdfConverter converter = new ApsToPdfConverter(tiling.getShading().getDocument());
		converter.setContent(shadingBrush.getPatternName());
		converter.currentPage.flushContent();

		final ColorConverter2 colorSpace = PdfObjectFactory.createColorConverter(512);
		if (isStroke)
		{
			context.getColorWriter().setStrokeColorSpace(colorSpace).setStrokeColor(tiling);
		}
		else
		{
			context.getColorWriter().setFillColorSpace(colorSpace).setFillColor(tiling);
		}
	}

	private static void applyImageFill(final PathNode path, final Shape2 brush, final boolean isStroke,
			final PageContext context, final com.belvovio.viewer.internal.pdf.internal.foundation.drawing.Matrix2 baseMatrix)
	{
		final PdfResources resources = context.getResources();
		final PdfName2 brushImage = PdfPaintWriter.createImagePattern(path, brush, context, baseMatrix);
		final ColorConverter2 colorSpace = PdfObjectFactory.createColorConverter(512);
		ShadingPattern shadingPattern;
		// Any brush that is not a LinearGradientBrush2 is treated as radial.
		if (TypeHelper.isInstance(brush, LinearGradientBrush2.class))
		{
			shadingPattern = new AxialShading(resources, brushImage);
		}
		else
		{
			shadingPattern = new RadialShading(resources, brushImage);
		}

		if (isStroke)
		{
			context.getColorWriter().setStrokeColorSpace(colorSpace).setStrokeColor(shadingPattern);
		}
		else
		{
			context.getColorWriter().setFillColorSpace(colorSpace).setFillColor(shadingPattern);
		}
	}

	/**
	 * Normalizes the stops into buffer and builds the colour function. If any stop is translucent,
	 * it first creates a soft-mask graphics state covering the path's visual bounds and selects it
	 * on the context. It then registers the shading and returns the shading name that
	 * createShadingDictionary writes into brushName. The one-element arrays serve as out
	 * parameters.
	 */
	private static PdfName2 createImagePattern(final PathNode path, final Shape2 brush, final PageContext context,
			final com.belvovio.viewer.internal.pdf.internal.foundation.drawing.Matrix2 baseMatrix)
	{
		final PdfResources resources = context.getResources();
		final GenericList<ColorStop> buffer = new GenericList<ColorStop>(brush.getStops().length);
		final boolean[] hasAlpha = new boolean[1];
		final int[] functionType = new int[1];
		final PdfDictionary function =
				createGradientFunction(brush.getStops(), resources, buffer, hasAlpha, functionType);
		final boolean requireSmask = hasAlpha[0];
		final int gradientType = functionType[0];

		if (requireSmask)
		{
			// we have to work with smask
			final Rectangle2 bounds = getVisualBounds(path).getBounds();
			final String sMask = createSoftMaskResource(bounds, buffer, brush, resources);
			context.getGraphicsState().useResource(sMask);
		}

		final PdfName2[] brushName = new PdfName2[1];
		brushName[0] = null;
		final PdfDictionary2 dictionary =
				createShadingDictionary(resources, function, gradientType, brush, brushName, false);
		final PdfName2 shadingName = brushName[0];
		applyTransformMatrix(baseMatrix, brush.getMatrix(), resources, dictionary);
		return shadingName;
	}

	private static PdfDictionary2 createShadingDictionary(final PdfResources context, final PdfDictionary2 function,
			final int gradientType, final Shape2 brush, final PdfName2[] brushName, final boolean isMask)
	{
		// The function becomes an indirect object so the shading can reference it by object id.
		final PdfReference functionRef =
				PdfObjectFactory.createIndirectObject(context, context.getDocument().nextObjectId(), 0, function);

		final ColorConverter2 colorSpace =
				isMask ? PdfObjectFactory.createColorConverter(1) : PdfObjectFactory.createColorConverter(2);

		final PdfFunction pdfFunction = PdfObjectFactory.createFunction(gradientType, functionRef);

		PdfDictionary2 dictionary;

		final LinearGradientBrush2 linear = TypeHelper.tryCast(brush, LinearGradientBrush2.class);
		// PDF shading type 2 (axial) takes start and end points. Type 3 (radial) takes two
		// circles, each as x, y and radius.
		if (linear != null) // LinearGradientBrush
		{
			dictionary =
					PdfObjectFactory.createShading(2, context, colorSpace, null, pdfFunction, new double[]
							{ linear.getStartPoint().getX(), linear.getStartPoint().getY(),
									linear.getEndPoint().getX(), linear.getEndPoint().getY() }, brushName, true,
							true, !isMask);
		}
		else
		// RadialGradientBrush
		{
			final RadialGradientBrush radial = TypeHelper.tryCast(brush, RadialGradientBrush.class);
			dictionary =
					PdfObjectFactory.createShading(3, context, colorSpace, null, pdfFunction, new double[]
							{ radial.getX0(), radial.getY0(), radial.getR0(), radial.getX1(), radial.getY1(),
									radial.getR1() }, brushName, true, true, !isMask);
		}
		return dictionary;
	}

	/**
	 * Does nothing when baseMatrix is null. When the brush matrix is present, it is appended to
	 * baseMatrix.copy(), so the caller's baseMatrix object is not appended to. The six values a to
	 * f are written as the dictionary's Matrix entry, replacing any earlier one.
	 */
	private static void applyTransformMatrix(final com.belvovio.viewer.internal.pdf.internal.foundation.drawing.Matrix2 baseMatrix,
			final com.belvovio.viewer.internal.pdf.internal.foundation.drawing.Matrix2 matrix2, final EngineObjectStore context,
			final PdfDictionary2 dictionary)
	{
		if (baseMatrix == null)
			return;

		com.belvovio.viewer.internal.pdf.internal.foundation.drawing.Matrix2 fullMatrix = baseMatrix;
		if (matrix2 != null)
		{
			fullMatrix = baseMatrix.copy();
			fullMatrix.append(matrix2);
		}

		final PdfArrayWrapper matrix = new PdfArrayWrapper(context);
		matrix.add((PdfObject) new PdfReal(fullMatrix.getA()));
		matrix.add((PdfObject) new PdfReal(fullMatrix.getB()));
		matrix.add((PdfObject) new PdfReal(fullMatrix.getC()));
		matrix.add((PdfObject) new PdfReal(fullMatrix.getD()));
		matrix.add((PdfObject) new PdfReal(fullMatrix.getE()));
		matrix.add((PdfObject) new PdfReal(fullMatrix.getF()));

		dictionary.put("Matrix", matrix);
	}

	/**
	 * Builds a mask from the stops' alpha values. A single-channel stitching function feeds a mask
	 * shading in fresh resources. A content stream concatenates the brush matrix and paints that
	 * shading, and its dictionary becomes a DeviceGray group form with a BBox from bounds. The
	 * form is referenced as SMask in a new graphics state, which is registered in parentStore's
	 * resource dictionary; the key is returned. brush.getMatrix() is dereferenced, so the brush
	 * must carry a matrix here.
	 */
	private static String createSoftMaskResource(final Rectangle2 bounds,
			final GenericList<ColorStop> clearedColor, final Shape2 brush, final PdfResources parentStore)
	{
		final EngineObjectStore store = TypeHelper.tryCast(parentStore, EngineObjectStore.class);
		final GraphicsStateDict extGState = new GraphicsStateDict(store);

		final PageResources resources = new PageResources(store);
		final boolean[] hasAlpha = new boolean[1];
		final int[] functionType = new int[1];
		final PdfDictionary dictFunc =
				createStitchingFunction(store, clearedColor, hasAlpha, true, functionType);
		final int gradientType = functionType[0];

		final PdfName2[] patternName = new PdfName2[1];
		patternName[0] = null;
		createShadingDictionary(resources, dictFunc, gradientType, brush, patternName, true);
		final PdfName2 pname = patternName[0];

		final Array2 stream = PdfObjectFactory.createStreamObject(parentStore, 0, new byte[0], false);

		final ContentStreamBuilder builder = new ContentStreamBuilder(stream, resources);
		final GenericList operators = new GenericList<>();
		operators.addItem(new ConcatMatrixOperator(brush.getMatrix().getA(), brush.getMatrix().getB(),
				brush.getMatrix().getC(), brush.getMatrix().getD(), brush.getMatrix().getE(), brush
						.getMatrix().getF()));
		operators.addItem(new ShadingOperator(pname.getName()));
		builder.setPage(operators);

		final PdfDictionary2 group = builder.getPage().getDictionary();
		group.put("Resources", builder.getContext());

		setGroupColorSpace(group, "DeviceGray");
		addBBox(group, bounds.getBounds());
		extGState.put("SMask",
				PdfObjectFactory.wrapReference(PdfObjectFactory.createIndirectObject(parentStore, parentStore
						.getDocument().nextObjectId(), 0, group)));

		// If parentStore has no resource dictionary yet, one is created and attached to its
		// dictionary before the graphics state is added.
		PdfDictionary2 dict2 = parentStore.getResourceDict();
		if (dict2 == null)
		{
			dict2 = new PdfDictionary(TypeHelper.tryCast(parentStore, EngineObjectStore.class));
			parentStore.getDictionary().put("", dict2);
		}

		final PdfName2 graphicsStateName = PdfObjectFactory.createDictionaryKey(dict2, "");
		dict2.put(graphicsStateName,
				PdfObjectFactory.createIndirectObject(parentStore, parentStore.getDocument().nextObjectId(), 0,
						extGState));

		return graphicsStateName.getName();
	}

	/**
	 * Needs at least two stops, because item 0 is read and stopCount is size minus 1. With exactly
	 * two stops, it returns one interpolation section and reports type 2. Otherwise it builds a
	 * type 3 stitching function with one section per adjacent pair, each encoded over 0..1, and
	 * interior offsets as bounds. For example, stops at 0, 0.4 and 1 give Encode [0 1 0 1], Bounds
	 * [0.4] and two sections.
	 */
	private static PdfDictionary createStitchingFunction(final EngineObjectStore store,
			final GenericList<ColorStop> clearedColor, final boolean[] hasAlpha, final boolean isMask,
			final int[] gradientType)
	{
		PdfDictionary function = new PdfDictionary(store);

		addDomain(function);

		int stopCount = clearedColor.size() - 1;
		PdfArrayWrapper bounds = null;
		PdfArrayWrapper functions = new PdfArrayWrapper(store, stopCount);

		if (stopCount > 1)
		{
			function.put("FunctionType", new PdfReal(3.0));
			PdfArrayWrapper encode = new PdfArrayWrapper(store, stopCount * 2);
			function.put("Encode", encode);
			for (int i0 = 0; i0 < stopCount; i0++)
			{
				encode.add((PdfObject) new PdfReal(0.0));
				encode.add((PdfObject) new PdfReal(1.0));
			}

			bounds = new PdfArrayWrapper(store, stopCount - 2);
			function.put("Bounds", bounds);
			function.put("Functions", functions);
		}

		PdfReal baseFuncType = new PdfReal(1.0);
		PdfReal degree = new PdfReal(2.0);

		ColorStop firstStop = clearedColor.get_Item(0);
		PdfArrayWrapper currentClr = new PdfArrayWrapper(store);

		// A mask function has one output, alpha divided by 255. A colour function has three
		// outputs: R, G and B divided by 255.
		if (isMask)
		{
			currentClr.add((PdfObject) new PdfReal(firstStop.getColor().getA() / 255f));
		}
		else
		{
			currentClr.add((PdfObject) new PdfReal(firstStop.getColor().getR() / 255f));
			currentClr.add((PdfObject) new PdfReal(firstStop.getColor().getG() / 255f));
			currentClr.add((PdfObject) new PdfReal(firstStop.getColor().getB() / 255f));
		}

		// hasAlpha becomes true if any stop's alpha is not 255, and it is set in mask mode too.
		hasAlpha[0] = false;
		if (firstStop.getColor().getA() != 255)
		{
			hasAlpha[0] = true;
		}

		for (int i = 1; i < clearedColor.size(); i++)
		{
			ColorStop nextStop = clearedColor.get_Item(i);
			if (nextStop.getColor().getA() != 255)
			{
				hasAlpha[0] = true;
			}

			// The last stop's offset is left out because the domain already ends at 1.
			if (bounds != null && i != clearedColor.size() - 1)
			{
				bounds.add((PdfObject) new PdfReal(nextStop.getOffset()));
			}

			PdfDictionary section = new PdfDictionary(store);
			section.put("", baseFuncType);
			section.put("FunctionType", degree);
			addDomain(section);

			// Each section interpolates from the previous stop's colour to this stop's colour.
			// currentClr then moves forward, so adjacent sections share their end values.
			section.put("", currentClr);
			PdfArrayWrapper arr = new PdfArrayWrapper(store);
			if (isMask)
			{
				arr.add((PdfObject) new PdfReal(nextStop.getColor().getA() / 255f));
			}
			else
			{
				arr.add((PdfObject) new PdfReal(nextStop.getColor().getR() / 255f));
				arr.add((PdfObject) new PdfReal(nextStop.getColor().getG() / 255f));
				arr.add((PdfObject) new PdfReal(nextStop.getColor().getB() / 255f));
			}
			section.put("", arr);

			if (stopCount == 1)
			{
				gradientType[0] = 2;
				return section;
			}

			functions.add((PdfObject) PdfObjectFactory.createIndirectObject(store, store.getDocument().nextObjectId(),
					0, section));
			currentClr = arr;
		}

		gradientType[0] = 3;
		return function;
	}

	/**
	 * Pads the stops so they cover 0..1 by repeating the first colour at 0 and the last at 1 where
	 * those offsets are missing. For example, red at 0.2 and blue at 0.8 become red 0, red 0.2,
	 * blue 0.8 and blue 1, giving three sections with bounds [0.2 0.8]. brushColors must not be
	 * empty. The comparisons are exact, so an offset of 0.0001 still gets padding.
	 */
	private static PdfDictionary createGradientFunction(final ColorStop[] brushColors, final EngineObjectStore store,
			final GenericList<ColorStop> clearedColor, final boolean[] hasAlpha, final int[] gradientTypeBox)
	{
		if (brushColors[0].getOffset() != 0)
		{
			final DrColor color = brushColors[0].getColor();
			clearedColor.addItem(new ColorStop(new DrColor(color.getA(), color), 0f));
		}
		clearedColor.addRange(ArrayUtil.asEnumerable(brushColors));

		if (brushColors[brushColors.length - 1].getOffset() != 1)
		{
			final DrColor color = brushColors[brushColors.length - 1].getColor();
			clearedColor.addItem(new ColorStop(new DrColor(color.getA(), color), 1f));
		}

		return createStitchingFunction(store, clearedColor, hasAlpha, false, gradientTypeBox);
	}

	private static void addDomain(final PdfDictionary2 function)
	{
		final PdfArrayWrapper domain = new PdfArrayWrapper(function, 2);
		domain.add((PdfObject) new PdfReal(0.0));
		domain.add((PdfObject) new PdfReal(1.0));

		function.put("Domain", domain);
	}

	/**
	 * Same as initFormXObject with the isolated flag false.
	 */
	private static void setGroupColorSpace(final PdfDictionary2 xobject, final String colorSpace)
	{
		initFormXObject(xobject, colorSpace, false);
	}

	/**
	 * Marks the dictionary as a type 1 form XObject and gives it a transparency group dictionary
	 * holding the colour space and the isolated flag. Any existing Group entry is replaced.
	 */
	private static void initFormXObject(final PdfDictionary2 xobject, final String colorSpace,
			final boolean isolated)
	{
		xobject.put("FormType", new PdfReal(1.0));
		xobject.put("Subtype", new PdfName("Form"));
		xobject.put("Type", new PdfName("XObject"));

		final PdfDictionary g =
				new PdfDictionary(TypeHelper.tryCast(xobject, EngineObjectStore.class));
		g.put("", new PdfName(colorSpace));
		g.put("", new PdfBooleanObject(isolated));
		g.put("", new PdfName("Transparency"));
		g.put("Type", new PdfName("Group"));

		xobject.put("Group", g);
	}

	/**
	 * Returns the visual bounds as the visitor reports them. Callers that need whole bounds call
	 * getBounds on the result.
	 */
	public static Rectangle2 getVisualBounds(final PathNode path)
	{
		final NodeVisitor visitor = new NodeVisitor();
		path.accept(visitor);
		final Rectangle2 visualBounds = visitor.getResult().getVisualBounds();
		return visualBounds;
	}

	/**
	 * Converts x, y, width and height into the PDF form [x y x+width y+height]. For example, (10,
	 * 20, 30, 40) becomes [10 20 40 60].
	 */
	private static void addBBox(final PdfDictionary2 container, final Rectangle2 bounds)
	{
		final PdfArrayWrapper boundingBox = new PdfArrayWrapper(container, 4);
		boundingBox.add((PdfObject) new PdfReal(bounds.getX()));
		boundingBox.add((PdfObject) new PdfReal(bounds.getY()));
		boundingBox.add((PdfObject) new PdfReal(bounds.getX() + bounds.getWidth()));
		boundingBox.add((PdfObject) new PdfReal(bounds.getY() + bounds.getHeight()));

		container.put("BBox", boundingBox);
	}

	/**
	 * The pen's line join is checked first: 1 gives 2 and 2 gives 1. Only for other join values
	 * does the start cap decide, with the same mapping. Everything else gives 0. applyStrokeStyle
	 * uses the result both as the cap and to decide dash adjustment.
	 */
	private static int getLineCap(final Pen p)
	{
		switch (p.getLineJoin())
		{
			case 1: // Round
				return 2;
			case 2: // Bevel
				return 1;
		}

		switch (p.getStartCap())
		{
			case 1: // Round:
				return 2;
			case 2: // Square:
				return 1;
		}
		return 0;
	}

	/**
	 * The value comes from the pen's end cap: 1 gives 2, 2 gives 1, and any other value gives 0.
	 */
	private static int getLineJoin(final Pen pen)
	{
		switch (pen.getEndCap())
		{
			case 1: // Round:
				return 2;
			case 2: // Square:
				return 1;
		}
		return 0;
	}

	/**
	 * Returns 1 only when the pen's line cap is 2. It is consulted only when getLineCap gave 0.
	 */
	private static int getStrokeFlag(final Pen pen)
	{
		switch (pen.getLineCap())
		{
			case 2: // Round
				return 1;
		}
		return 0;
	}

	/**
	 * Dash values are in pen-width units and are multiplied by the width, with widths below 1
	 * treated as 1. With checkLineCap, entries where TextUtils.isEvenIndex holds gain 1 and the
	 * others lose 1, then any negative result becomes 0. For example, the Dot pattern [1, 1] at
	 * width 3 becomes 6 and 0 with the adjustment, and 3 and 3 without it.
	 */
	private static void scaleDashArray(final Pen pen, final double[] dashArray, final boolean checkLineCap)
	{
		final double width = Math.max(pen.getWidth(), 1);
		for (int i = 0; i < dashArray.length; ++i)
		{
			if (TextUtils.isEvenIndex(i))
			{
				double value = dashArray[i];
				if (checkLineCap)
					value += 1;
				dashArray[i] = ((value *= width) >= 0.0d) ? value : 0.0d;
			}
			else
			{
				double value = dashArray[i];
				if (checkLineCap)
					value -= 1;
				dashArray[i] = ((value *= width) >= 0.0d) ? value : 0.0d;
			}
		}
	}

	/**
	 * Picks a fixed pattern for styles 0 to 4 or the pen's own array for style 5, and throws on
	 * any other style. Compound pens keep their values unscaled. For example, DashDot at width 2
	 * with no cap adjustment gives [6, 2, 2, 2].
	 */
	private static double[] getDashArray(final Pen pen, final boolean checkLineCap)
	{
		final float[] values;
		switch (pen.getDashStyle())
		{
			case 0: // Solid
				values = new float[] {};
				break;

			case 1: // Dash
				values = new float[] { 3, 1 };
				break;

			case 2: // Dot
				values = new float[] { 1, 1 };
				break;

			case 3: // DashDot
				values = new float[] { 3, 1, 1, 1 };
				break;

			case 4: // DashDotDot
				values = new float[] { 3, 1, 1, 1, 1, 1 };
				break;

			case 5: // Custom
				values = pen.getDashArray();
				break;

			default:
				throw new InvalidOperationException2("Unknown dash style.");
		}

		final double[] dashArray = new double[values.length];

		for (int i = 0; i < values.length; i++)
		{
			dashArray[i] = (double) values[i];
		}

		if (!pen.isCompound())
		{
			scaleDashArray(pen, dashArray, checkLineCap);
		}
		return dashArray;
	}

	/**
	 * Sets the stroke paint and opacity first, then the width, cap and join. The miter limit is
	 * written only when the end cap is 3. Dash settings are written only for a non-zero dash
	 * style, with the dash phase taken from the pen's compound offset.
	 */
	static void applyStrokeStyle(final Pen pen, final PageContext context,
			final com.belvovio.viewer.internal.pdf.internal.foundation.drawing.Matrix2 baseMatrix, final PathNode path)
	{
		applyPaint(pen.getBrush(), true, context, baseMatrix, path);

		final int lineCap = getLineCap(pen);
		context.getGraphicsState().setLineWidth(pen.getWidth()).setLineCap(lineCap).setLineJoin(getLineJoin(pen));
		if (pen.getEndCap() == 3) // Miter:
		{
			context.getGraphicsState().setMiterLimit(pen.getMiterLimit());
		}

		if (pen.getDashStyle() != 0)
		{
			int scaleFlag = 0;

			// When getLineCap gave 0, the cap is overwritten with getStrokeFlag. For example, a
			// pen with line cap 2 gets cap 1, and its dashes get the plus and minus one adjustment
			// because the flag is non-zero.
			if (lineCap == 0) // Flat
			{
				scaleFlag = getStrokeFlag(pen);
				context.getGraphicsState().setLineCap(scaleFlag);
			}

			final double[] dashArray = getDashArray(pen, lineCap != 0 || scaleFlag != 0);
			context.getGraphicsState().setDashPattern(dashArray, pen.getCompoundOffset());
		}
	}
}
