/*
 * Turns a page tree of canvas shapes, paths, polylines, Bézier segments, text and raster images
 * into one SVG document string. The static entry points create a fresh writer per call and run
 * writeDocument. writeDocument may flip the page vertically with YFlipVisitor, which changes the
 * page in place, then walks the top-level canvas shapes through writeShape, which recurses through
 * writeElement, writeText and writeImage. The fill and clip helpers append definitions to the
 * instance's defs string; writeDocument emits it in a defs block ahead of the shapes and clears it
 * afterward. Images and font files are either embedded as base64 data URIs or passed to a
 * DrawingSettings resource saver.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.svg;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.imagesource.ImageResource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.LinearGradientBrush2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.Pen;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.ClipRegion;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.Font2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.ImageData;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.GradientBrush;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.GradientStop2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encoding2.ImageFormatDetector;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encoding2.PixelRegion;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encoding2.ImageFormatUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.BezierSegment;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.BezierSegment2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.CanvasShape;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.GraphicsPath2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.GraphicsVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.Page2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.PathFigure2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.PolyLineSegment2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.TextElement2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.ContentNode;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.CharHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int32Helper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.FieldOnly;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Base64Codec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatSize;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Renderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.ImageBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Bitmap2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.calendars.CultureInfo3;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextEncodingFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.markup.SvgBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.svgwriter.FontFaceWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.svgwriter.SvgStyleWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.formatting.ValueFormatter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.numerics.RealNumber;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections2.ArrayStack;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.PathUtils2;
import com.belvovio.viewer.internal.imaging.tiff.ImageFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.profiles.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;
import com.belvovio.viewer.internal.c.a.pd.internal.lists.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.threading.RegisteredWaitTask;

/**
 * Holds per-document state (defs, clipId, imageCounter, resourceSaver), so one instance serves a
 * single writeDocument call; the static entry points create a new one each time.
 */
public class SvgWriter
{
	/**
	 * Opening of an inline image reference; callers append the "png" format, ";base64," and the
	 * encoded bytes with the closing quote.
	 */
	private static final String xlinkHrefPrefix = " xlink:href=\"data:image/";
	/**
	 * Null means every image is embedded inline and no font faces are resolved; only
	 * toSvgWithResources sets it.
	 */
	private DrawingSettings resourceSaver = null;

	private static final boolean debugEnabled = false;
	/**
	 * Pre-incremented for each image offered to the resource saver, so suggested file names run
	 * svg_img1.png, svg_img2.png and so on per writer; writeImage and patternFill share the
	 * sequence.
	 */
	private int imageCounter = 0;

	/**
	 * Per-thread counter used for the root element's id; each thread starts at 0.
	 */
	@FieldOnly
	private static final ThreadLocal<Integer> bodyId = new ThreadLocal<Integer>()
	{
		protected Integer defaultValue()
		{
			return 0;
		}

		@Override
		protected Integer initialValue()
		{
			return defaultValue();
		}
	};

	public static int getBodyId()
	{
		return bodyId.get();
	}

	public static void setBodyId(int value)
	{
		bodyId.set(value);
	}

	/**
	 * Set by writeClipPath and read by the caller immediately afterward to build its clip-path
	 * reference.
	 */
	private int clipId = 0;
	/**
	 * Collects clipPath, linearGradient, pattern, radialGradient and mask markup while shapes are
	 * written; its current length is also what the helpers turn into ids.
	 */
	private String defs = StringUtils.EMPTY;

	/**
	 * writeText treats a font file extension found at index 1 of this table as woff and any other
	 * result as truetype.
	 */
	private static final KeywordTable fontFormats = new KeywordTable("ttf", "woff");

	/**
	 * With a saver, the return value is whatever saver.save returns for the UTF-8 bytes of the
	 * markup with the "svg" extension, not the markup itself. With a null saver, it behaves like
	 * toSvg.
	 */
	public static String toSvgWithResources(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.Page2 page, boolean flipY, DrawingSettings resourceSaver, boolean convertText)
	{
		SvgWriter svg = new SvgWriter();
		svg.resourceSaver = resourceSaver;
		String content = svg.writeDocument(page, flipY, convertText);
		if (resourceSaver != null)
			return resourceSaver.save(TextEncodingFactory.getUtf8().getBytes(content), "svg");
		return content;
	}

	/**
	 * Writes with no resource saver, so every image is embedded as base64 and no font faces are
	 * produced.
	 */
	public static String toSvg(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.Page2 page, boolean flipY, boolean convertText)
	{
		return new SvgWriter().writeDocument(page, flipY, convertText);
	}

	/**
	 * Puts this thread's counter back to 0, so the next document gets body_1.
	 */
	public static void resetBodyId()
	{
		setBodyId(0);
	}

	/**
	 * The header is built in sb while the shapes go into a separate builder. Shape writing fills
	 * defs as a side effect, so the style and defs blocks can only be placed in front of the
	 * shapes once every shape has been written.
	 */
	private String writeDocument(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.Page2 page, boolean flipY, boolean convertText)
	{
		CultureInfo3 previous = null;
		try
		{
			// Switches the shared culture to invariant for the duration of the write, so numbers
			// formatted during the write use invariant conventions; the finally block restores it.
			previous = RegisteredWaitTask.getInstance().getCulture();
			RegisteredWaitTask.getInstance().setCulture(CultureInfo3.getInvariant());

			// The visitor rewrites matrices and positions inside the page itself, so the page
			// stays flipped after the call and a second flipped write flips it again.
			if (flipY)
				page.accept(new YFlipVisitor());

			// Width and height come from the rounded page size. The scale factors map actual to
			// rounded size: a page 100.4 wide rounded to 100 gives scaleX of about 0.996. A page
			// size of zero makes the float division yield Infinity or NaN.
			float width = page.getRoundedX();
			float height = page.getRoundedY();

			float scaleX = page.getRoundedX() / page.getX();
			float scaleY = page.getRoundedY() / page.getY();

			com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder sb = new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder();

			sb.append("<?xml version=\"1.0\" standalone=\"no\"?>\n");
			sb.append("<!DOCTYPE svg PUBLIC \"-//W3C//DTD SVG 1.0//EN\" \"http://www.w3.org/TR/2001/REC-SVG-20010904/DTD/svg10.dtd\">\n");
			sb.append("<svg xmlns=\"http://www.w3.org/2000/svg\" xmlns:xlink=\"http://www.w3.org/1999/xlink\" id=\"body_");

			// The counter is incremented before use and reset to 0 in finally, so unless setBodyId
			// was called beforehand the root id is body_1.
			setBodyId(getBodyId() + 1);
			sb.appendInt(getBodyId()).append("\"");

			sb.appendFormat(" width=\"{0}\"", width);
			sb.appendFormat(" height=\"{0}\"", height);
			sb.append(">\n");

			SvgBuilder svgWriter = new SvgBuilder();

			// Top-level shapes are written at indent level 0.
			int zindex = 0;
			// Shared across every shape so that writeText writes each font family's font face at
			// most once per document.
			FontFaceWriter fontFaceWriter = new FontFaceWriter();
			boolean firstCanvasShape = true;
			// Only CanvasShape children of the page are written; other child types are skipped.
			for (int i = 0; i < page.getChildCount(); ++i)
			{
				CanvasShape canvasshape = null;
				if (page.getChild(i) instanceof CanvasShape)
					canvasshape = (CanvasShape)page.getChild(i);
				else
					continue;

				// Empty shapes are skipped before the first-shape flag is consumed, so the page
				// scale lands on the first shape that has children.
				if (canvasshape.getChildCount() == 0) continue;

				// Stays null for every shape after the first, so writeShape falls back to that
				// shape's own unscaled transform.
				Matrix2 scaledTransform = null;

				// The page scale is applied to a copy of the first non-empty canvas shape's transform
				if (firstCanvasShape)
				{
					// 1) Create transform matrix if it doesn't exists
					if (canvasshape.getTransform() == null)
						canvasshape.setTransform(new Matrix2());
					// 2) Clone it
					scaledTransform = canvasshape.getTransform().copy();
					// 3) Multiple by scale coordinate
					scaledTransform.scale(scaleX, scaleY, 1);
					// Cleared so the page scale is applied to exactly one top-level shape.
					firstCanvasShape = false;
				}

				// Writing a shape can also extend defs and register font faces as side effects.
				String shapeSvg = writeShape(page, canvasshape, zindex, convertText, fontFaceWriter, scaledTransform);
				svgWriter.appendText(shapeSvg);
			}

			String shapes = svgWriter.getContent();

			// Font faces only appear when a resource saver resolved a font, so without a saver no
			// style block is written.
			String fontfaces = fontFaceWriter.getContent();
			if (!StringUtils.isNullOrEmpty(fontfaces))
			{
				sb.appendRaw("<style>");
				sb.append(fontfaces);
				sb.appendRaw("</style>");
			}

			// Defs are emitted only when some fill or clip produced definitions; they precede the
			// shapes that reference them by id.
			if (!StringUtils.isNullOrEmpty(defs))
			{
				sb.append("\n<defs>\n");
				sb.append(defs);
				sb.append("</defs>\n");
			}

			sb.append(shapes);
			sb.append("\n</svg>");

			return sb.toString();
		}
		finally
		{
			// defs and clipId are cleared even when writing fails, so the next document starts
			// with an empty defs list.
			defs = StringUtils.EMPTY;
			clipId = 0;

			// The culture is restored only if it was actually read; if getCulture itself threw,
			// previous is still null and nothing is restored.
			if (previous != null)
			{
				RegisteredWaitTask.getInstance().setCulture(previous);
			}

			// Resets the thread's counter so the next document on this thread again starts from 0.
			setBodyId(0);
		}
	}

	/**
	 * Builds four spaces per level by repeated concatenation; a level of 0 or less gives an empty
	 * string.
	 */
	private static String indent(int level)
	{
		String str = StringUtils.EMPTY;
		for (int i = 0; i < level; ++i)
		{
			str = StringUtils.concat(str, "    ");
		}
		return str;
	}

	/**
	 * Crops by drawing: the new bitmap has the rounded size of the rectangle, and the source is
	 * drawn offset by minus the rectangle's origin, so the rectangle's top-left lands at (0, 0).
	 * For example, a rectangle (10, 20, 30, 40) yields a 30×40 bitmap showing source pixels from
	 * (10, 20).
	 */
	static Bitmap2 transformBitmap(Bitmap2 bitmap, RectangleF2 rectangleF)
	{
		Bitmap2 transformedBitmap = new Bitmap2(Base64Codec.roundToInt(rectangleF.getWidth()), Base64Codec.roundToInt(rectangleF.getHeight()));
		Renderer g2 = Renderer.wrap(transformedBitmap);
		g2.drawImage(bitmap, -rectangleF.getX(), -rectangleF.getY());

		return transformedBitmap;
	}

	/**
	 * Produces an image element whose href is always PNG data, either inline or a saved file name.
	 * Metafiles are rasterized, PNG input is reused as-is, and other formats are re-encoded.
	 */
	private String writeImage(RasterImage2 rasterImage, int level)
	{
		ImageBase imageBase = ImageBase.load(new MemoryStream2(rasterImage.getData()));
		Bitmap2 image = null;
		try
		{
			// WMF and EMF images are rendered into a bitmap at their own width and height; any
			// other kind is cast directly, so image and imageBase are then the same object.
			if (ImageFormat2.getWmf().equals(imageBase.getImageKind()) || ImageFormat2.getEmf().equals(imageBase.getImageKind()))
				image = new Bitmap2(imageBase, imageBase.getWidth(), imageBase.getHeight());
			else
				image = (Bitmap2)imageBase;
			com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder sb = new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder(StringUtils.format("\n{0}<image ", indent(level)));

			float width = rasterImage.getSize().getWidth();
			float height = rasterImage.getSize().getHeight();
			// The position comes from the X and Y of rasterImage.getColorModel(), formatted with
			// G.
			sb.append(StringUtils.format(" x=\"{0:G}\" y=\"{1:G}\"", rasterImage.getColorModel().getX(), rasterImage.getColorModel().getY()));

			byte[] data;

			// When a non-empty color table is present, the image is redrawn through
			// transformBitmap into a bitmap sized to imageBase's bounds and saved as PNG. The
			// temporary bitmap is disposed in the inner finally even when encoding fails.
			ImageFormatDetector colorTable = rasterImage.getColorTable();
			if ((colorTable != null) && !colorTable.isEmpty())
			{
				RectangleF2 source = imageBase.getBounds(new int[] { 2 });
				colorTable.crop(source).setRegion(source);
				Bitmap2 transformed = transformBitmap(image, source);
				try
				{
					MemoryStream2 memoryStream = new MemoryStream2();
					transformed.save(memoryStream, ImageFormat2.getPng());
					data = memoryStream.toArray();
				}
				finally
				{
					transformed.dispose();
				}
			}
			else
			{
				// PNG input bytes are passed through without decoding and re-encoding; every other
				// format is saved to PNG first, which keeps the "png" label in the data URI
				// accurate.
				if (ImageFormat2.getPng().equals(imageBase.getImageKind()))
					data = rasterImage.getData();

				else
				{
					MemoryStream2 memoryStream = new MemoryStream2();
					image.save(memoryStream, ImageFormat2.getPng());
					data = memoryStream.toArray();
				}
			}

			// One-element array used as an out parameter. The saver may clear it to mean "stored,
			// link to the returned name"; if it stays true, the data is embedded as base64 even
			// though a saver is present.
			boolean[] append = new boolean[1];
			append[0] = true;
			if (resourceSaver != null)
			{
				String fileName = resourceSaver.save(data, 1,
						StringUtils.concat("svg_img", Int32Helper.toString(++imageCounter), ".png"), append);
				if (append[0])
				{
					sb.append(xlinkHrefPrefix);
					sb.append("png");
					sb.append(";base64,");
					sb.append(StringUtils.concat(Base64Codec.toBase64String(data), "\""));
				}
				else
					sb.append(" xlink:href=").append("\"").append(fileName).append("\"");
			}
			else
			{
				sb.append(xlinkHrefPrefix);
				sb.append("png");
				sb.append(";base64,");
				sb.append(StringUtils.concat(Base64Codec.toBase64String(data), "\""));
			}

			// Width and height are taken from the element's declared size, not from the bitmap's
			// pixel dimensions.
			sb.append(StringUtils.format(" width=\"{0:G}\" height=\"{1:G}\"", width, height));
			sb.append("/>");
			return sb.toString();
		}
		finally
		{
			// Disposes the decoded or rasterized bitmap. In the non-metafile case this is
			// imageBase itself.
			if (image != null)
			{
				image.dispose();
			}
		}
	}

	/**
	 * The clip is written through writeElement with useStyle false and isClip true, so the path
	 * carries clip-rule evenodd, no fill or stroke, and is never wrapped in a group. For example,
	 * with 120 characters already in defs, the id is 121.
	 */
	private void writeClipPath(int level, com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.Page2 page, com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.GraphicsPath2 clip)
	{
		// The clip id is the current length of defs plus one, taken before the clip is written, so
		// it never matches another id from that scheme. Callers read this.clipId right after this
		// call to reference the clip, so no other clip may be written in between.
		this.clipId = defs.length() + 1;
		defs = StringUtils.concat(defs, StringUtils.format("{0}<clipPath  id=\"{1}\">\n", indent(level + 1), this.clipId));
		defs = StringUtils.concat(defs, this.writeElement(page, clip, false, level + 2, true, null));
		defs = StringUtils.concat(defs, StringUtils.format("{0}</clipPath>\n", indent(level + 1)));
	}

	/**
	 * Emits one g element per canvas shape, holding its transform and clip reference, with every
	 * child written one indent level deeper. Recognized child types are paths, Bézier segments,
	 * polylines, text, raster images and nested canvas shapes.
	 */
	private String writeShape(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.Page2 page, CanvasShape shape, int level, boolean convertText, FontFaceWriter fontFaceWriter, Matrix2 scaledTransform)
	{
		// Nested shapes reach this method without writeDocument's emptiness filter, so empty ones
		// are dropped here.
		if (shape.getChildCount() == 0)
			return StringUtils.EMPTY;

		// The clip definition is written before the group opens, so clipId still holds this
		// shape's clip id when the attribute is appended below, even though children may later
		// overwrite it.
		if (shape.getClip() != null)
			this.writeClipPath(level, page, shape.getClip());

		SvgBuilder svgWriter = new SvgBuilder();

		svgWriter
				.appendNewLine()
				.appendIndent(level)
				.startGroup();

		// Writing canvasshape transform
		// If scaled transform exists, use it. Otherwise use ordinary transform (from CanvasShape)
		if (scaledTransform != null)
			svgWriter.appendTransform(scaledTransform);
		else if (shape.getTransform() != null)
			svgWriter.appendTransform(shape.getTransform());

		if (shape.getClip() != null)
			svgWriter.appendText(StringUtils.format(" clip-path=\"url(#{0})\" ", this.clipId));

		svgWriter.closeStartTag();

		for (int i = 0; i < shape.getChildCount(); ++i)
		{
			ContentNode node = shape.getChild(i);

			// The child's position i is passed as the first argument and the indent level as the
			// third; a non-zero position makes segmentData pass true to curveTo.
			if (node instanceof BezierSegment2)
				svgWriter.appendText(writeSegmentElement(i, (BezierSegment2)node, level + 1));
			if (node instanceof com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.GraphicsPath2)
				svgWriter.appendText(writeElement(page, (com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.GraphicsPath2)node, true, level + 1, false, fontFaceWriter));
			if (node instanceof com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.PolyLineSegment2)
				svgWriter.appendText(writePolyline((com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.PolyLineSegment2)node, level + 1));
			if (node instanceof TextElement2)
			{
				TextElement2 textElement = (TextElement2)node;
				// With convertText, the text is turned into outline paths, and each resulting
				// child path's matrix is translated by the text position plus the font ascent,
				// less the matrix's current f. For example, position (10, 50), ascent 8 and f 3
				// give a translation of (10, 55).
				if (convertText)
				{
					com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.GraphicsPath2 path = com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.GraphicsPath2.fromText(textElement.getText(), textElement.getFont(), textElement.getFill(), textElement.getStroke());
					int count = path.getChildCount();
					for (int j = 0; j < count; ++j)
					{
						ContentNode childNode = path.getChild(j);
						if (TypeHelper.isInstanceOf(childNode, com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.GraphicsPath2.class))
						{
							com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.GraphicsPath2 childPath = (com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.GraphicsPath2)childNode;
							childPath.getMatrix().translate(textElement.getPosition().getX(),
									textElement.getPosition().getY() + textElement.getFont().getAscent() - childPath.getMatrix().getF(),
									1);
							svgWriter.appendText(this.writeElement(page, childPath, true, level + 1, false, fontFaceWriter));
						}
					}
				}
				else
					svgWriter.appendText(writeText(textElement, level + 1, this.resourceSaver, fontFaceWriter));
			}
			// Nested shapes get a null scaled transform, so the page scale affects only the top
			// level.
			if (node instanceof CanvasShape)
				svgWriter.appendText(writeShape(page, (CanvasShape)shape.getChild(i), level + 1, convertText, fontFaceWriter, null));
			if (node instanceof RasterImage2)
				svgWriter.appendText(writeImage((RasterImage2)node, level + 1));
		}

		// Closes the group opened by startGroup at the same indent.
		svgWriter
				.appendNewLine()
				.appendIndent(level)
				.endElement();

		return svgWriter.getContent();
	}

	/**
	 * The parameter named level receives the child position and is forwarded to segmentData; the
	 * one named index is the indent depth. The path always gets a black 1-unit stroke and no fill
	 * attribute.
	 */
	private static String writeSegmentElement(int level, BezierSegment2 segment, int index)
	{
		com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder sb = new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder(StringUtils.format("\n{0}<path d=\"", indent(index)));

		sb.append(StringUtils.concat(segmentData(level, segment), "\""));
		sb.append(" stroke=\"black\" stroke-width=\"1\"");
		sb.append(" />\n");
		return sb.toString();
	}

	/**
	 * Returns its argument unchanged; used on Y coordinates in polylinePoints and writeText.
	 */
	private static float normalizeFloat(float coordinate)
	{
		return coordinate;
	}

	/**
	 * Emits a single curveTo from the start point through both control points to the end point;
	 * the flag is false only for position 0.
	 */
	private static String segmentData(int level, BezierSegment2 segment)
	{
		SvgBuilder svgWriter = new SvgBuilder();
		BezierSegment points = segment.getPoints();
		svgWriter.curveTo(points.getStartPoint(), points.getControl1(), points.getControl2(), points.getEndPoint(), level != 0);
		return svgWriter.getContent();
	}

	/**
	 * Builds the d attribute from the path's figures and from segments attached directly to the
	 * path. Nested paths, shapes, images and text are ignored here because writeElement writes
	 * them inside a group. A closed figure ends with "z".
	 */
	private static String pathData(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.GraphicsPath2 path)
	{
		com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder pathData = new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder(StringUtils.EMPTY);
		pathData.append(" d=\"");
		int count = path.getChildCount();
		for (int level = 0; level < count; level++)
		{
			ContentNode node = path.getChild(level);

			if (TypeHelper.isInstanceOf(node, PathFigure2.class))
			{
				PathFigure2 figure = (PathFigure2)node;
				int imax = figure.getChildCount();
				for (int i = 0; i < imax; i++)
				{
					// Each segment gets its index within the figure, so only a polyline at index 0
					// starts with a moveTo, and a Bézier at index 0 passes false to curveTo.
					if (TypeHelper.isInstanceOf(figure.getChild(i), BezierSegment2.class))
					{
						pathData.append(segmentData(i, (BezierSegment2)figure.getChild(i)));
					}

					if (TypeHelper.isInstanceOf(figure.getChild(i), PolyLineSegment2.class))
					{
						pathData.append(polylineGeometry(i, (PolyLineSegment2)figure.getChild(i)));
					}
				}

				if (figure.isClosed())
					pathData.append("z");
			}
			else
			{
				// Direct children use their index in the path, which follows the same rule: only
				// position 0 gets a moveTo.
				if (TypeHelper.isInstanceOf(node, BezierSegment2.class))
					pathData.append(segmentData(level, (BezierSegment2)node));

				if (TypeHelper.isInstanceOf(node, PolyLineSegment2.class))
					pathData.append(polylineGeometry(level, (PolyLineSegment2)node));
			}
		}

		pathData.append("\"");

		return pathData.toString();
	}

	/**
	 * Checks only direct children; any nested path, canvas shape, raster image or text makes
	 * writeElement wrap the path in a group.
	 */
	private static boolean containsNestedShapes(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.GraphicsPath2 path)
	{
		int numChildren = path.getChildCount();
		for (int i = 0; i < numChildren; ++i)
		{
			ContentNode node = path.getChild(i);
			if (node instanceof com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.GraphicsPath2 ||
					node instanceof CanvasShape ||
					node instanceof RasterImage2 ||
					node instanceof TextElement2)
				return true;
		}

		return false;
	}

	/**
	 * Null gives an empty string; otherwise the six matrix values are written in a, b, c, d, e, f
	 * order with G formatting, padded by spaces on both sides.
	 */
	private static String transformAttribute(Matrix2 transform)
	{
		if (transform == null)
			return StringUtils.EMPTY;
		return StringUtils.format(" transform=\"matrix({0:G} {1:G} {2:G} {3:G} {4:G} {5:G})\" ", transform.getA(), transform.getB(), transform.getC(), transform.getD(), transform.getE(), transform.getF());
	}

	/**
	 * Callers ensure the brush is a ClipRegion before this cast. Only the RGB channels are
	 * written; alpha reaches the output through the opacity attributes. Fill mode 0 maps to
	 * evenodd, 1 to nonzero, and any other value adds no fill-rule.
	 */
	private static String solidFill(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.GraphicsPath2 path)
	{
		com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder sb = new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder(StringUtils.EMPTY);
		Color2 c = ((ClipRegion)path.getBrush()).getColor();
		sb.append(StringUtils.format(" fill=\"#{0}{1}{2}\"", ValueFormatter.formatHexUpper2(c.getRed()), ValueFormatter.formatHexUpper2(c.getGreen()), ValueFormatter.formatHexUpper2(c.getBlue())));

		switch (path.getFillMode())
		{
			case 0: // Alternate
				sb.append(" fill-rule=\"evenodd\"");
				break;
			case 1: // Winding
				sb.append(" fill-rule=\"nonzero\"");
				break;
		}

		return sb.toString();
	}

	/**
	 * Appends a two-stop linearGradient to defs and returns a fill reference to it. The id is
	 * taken from defs' length before appending, so it is read before the gradient text is added.
	 */
	private String linearGradient(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.GraphicsPath2 path)
	{
		com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder sb = new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder(StringUtils.EMPTY);
		LinearGradientBrush2 lgb = TypeHelper.tryCast(path.getBrush(), LinearGradientBrush2.class);
		if (lgb == null)
			return StringUtils.EMPTY;
		String id = Int32Helper.toString(defs.length() + 1);

		String gradientXml = StringUtils.concat(indent(1), "<linearGradient");

		if (lgb.getTransform() != null)
			gradientXml = StringUtils.concat(gradientXml, transformAttribute(lgb.getTransform()));

		// When either end value reports empty, the vector runs from the rectangle's (x, y) to its
		// (right, bottom); a rectangle (0, 0, 200, 100) gives x1=0, y1=0, x2=200, y2=100.
		// Otherwise the X and Y of the two values are used.
		if (lgb.getStartColor().isEmpty() || lgb.getEndColor().isEmpty())
			gradientXml = StringUtils.concat(gradientXml, StringUtils.format(" id=\"{0}\" x1=\"{1:G}\" y1=\"{2:G}\" x2=\"{3:G}\" y2=\"{4:G}\">", id, lgb.getRectangle().getX(), lgb.getRectangle().getY(), lgb.getRectangle().getRight(), lgb.getRectangle().getBottom()));
		else
			gradientXml = StringUtils.concat(gradientXml, StringUtils.format(" id=\"{0}\" x1=\"{1:G}\" y1=\"{2:G}\" x2=\"{3:G}\" y2=\"{4:G}\">", id, lgb.getStartColor().getX(), lgb.getStartColor().getY(), lgb.getEndColor().getX(), lgb.getEndColor().getY()));

		// The stops carry only RGB at 0% and 100%; no stop-opacity is written for linear
		// gradients.
		gradientXml = StringUtils.concat(gradientXml, StringUtils.format("\n{0}<stop stop-color=\"{1}\" offset=\"0%\"/>", indent(2), colorHex(lgb.getStartColorValue())));
		gradientXml = StringUtils.concat(gradientXml, StringUtils.format("\n{0}<stop stop-color=\"{1}\" offset=\"100%\"/>", indent(2), colorHex(lgb.getEndColorValue())));

		gradientXml = StringUtils.concat(gradientXml, StringUtils.format("\n{0}</linearGradient>", indent(1)));

		defs = StringUtils.concat(defs, StringUtils.concat(gradientXml, "\n"));

		sb.append(StringUtils.format(" fill=\"url(#{0})\"", id));
		return sb.toString();
	}

	/**
	 * Builds a pattern whose single image tile matches the image's own pixel size, anchored at the
	 * origin in user-space units, with the brush transform as patternTransform. The tile is
	 * appended to defs and the fill attribute referencing it is returned.
	 */
	private String patternFill(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.GraphicsPath2 path)
	{
		com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder sb = new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder(StringUtils.EMPTY);

		ImageData imageData = TypeHelper.tryCast(path.getBrush(), ImageData.class);
		if (imageData == null)
			return StringUtils.EMPTY;

		// The tile size comes from the header information of the raw image bytes, not from the
		// path's bounds.
		PixelRegion info = ImageFormatUtils.getImageInfo(imageData.getData());
		RectangleF2 rect = new RectangleF2(0, 0, info.getWidth(), info.getHeight());
		String patternId = Int32Helper.toString(defs.length() + 1);
		com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder patternXml = new TextBuilder();
		patternXml.append(indent(1)).append("<pattern");

		if (imageData.getTransform() != null)
		{
			patternXml.appendFormat(" patternTransform=\"matrix({0:G} {1:G} {2:G} {3:G} {4:G} {5:G})\" ",
					imageData.getTransform().getA(),
					imageData.getTransform().getB(),
					imageData.getTransform().getC(),
					imageData.getTransform().getD(),
					imageData.getTransform().getE(),
					imageData.getTransform().getF());
		}

		patternXml.appendFormat(" id=\"{0}\" x=\"0\" y=\"0\" width=\"{1:G}\" height=\"{2:G}\" patternUnits=\"userSpaceOnUse\">", patternId, rect.getWidth(), rect.getHeight());
		patternXml.appendFormat("\n{0}<image ", indent(2));

		patternXml.append(" x=\"0\" y=\"0\"");

		patternXml.append(StringUtils.format(" width=\"{0:G}\" height=\"{1:G}\"", rect.getWidth(), rect.getHeight()));

		// Uses the same out-parameter protocol as writeImage and the same image counter; the bytes
		// are labelled png whatever their actual format.
		boolean[] append = new boolean[1];
		append[0] = true;
		if (resourceSaver != null)
		{
			String fileName = resourceSaver.save(imageData.getData(), 1,
					StringUtils.concat("svg_img", Int32Helper.toString(++imageCounter), ".png"), append);
			if (append[0])
			{
				patternXml.append(xlinkHrefPrefix);
				patternXml.append("png");
				patternXml.append(";base64,");
				patternXml.append(StringUtils.concat(Base64Codec.toBase64String(imageData.getData()), "\""));
			}
			else
				patternXml.append(" xlink:href=").append("\"").append(fileName).append("\"");
		}
		else
		{
			patternXml.append(xlinkHrefPrefix);
			patternXml.append("png");
			patternXml.append(";base64,");
			patternXml.append(StringUtils.concat(Base64Codec.toBase64String(imageData.getData()), "\""));
		}

		patternXml.append("/>");
		patternXml.appendFormat("\n{0}</pattern>", indent(1)).append("\n");

		defs = StringUtils.concat(defs, patternXml.toString());

		sb.appendFormat(" fill=\"url(#{0})\"", patternId);
		return sb.toString();
	}

	/**
	 * Writes a radialGradient and a mask into defs and returns both references. The two points
	 * filled by applyColors define the radius, and center and focus are expressed as percentages
	 * of the second point's coordinates.
	 */
	private String radialGradient(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.GraphicsPath2 path)
	{
		com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder sb = new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder(StringUtils.EMPTY);

		GradientBrush gb = TypeHelper.tryCast(path.getBrush(), GradientBrush.class);
		if (gb == null)
			return StringUtils.EMPTY;
		FloatPoint p1 = new FloatPoint(0, 0);
		FloatPoint p2 = new FloatPoint(0, 0);
		FloatPoint[] points = new FloatPoint[] {p1};
		FloatPoint[] points1 = new FloatPoint[] {p2};
		gb.getPath().applyColors(points, points1, new Matrix2());
		points[0].copyTo(p1);
		points1[0].copyTo(p2);

		String gradientId = Int32Helper.toString(defs.length() + 1);

		// Example: p1 (0, 0), p2 (200, 100) and center (100, 50) give r of about 223.6, rr = 100 /
		// 223.6 × 100 ≈ 44.7, and cx = cy = 50. A zero r makes rr Infinity or NaN, and a
		// non-positive p2 coordinate forces the matching center and focus percentages to 0.
		float r = MathUtils.length(p2.getX() - p1.getX(), p2.getY() - p1.getY());
		float rr = (p2.getX() - gb.getCenter().getX()) / r * 100;
		float cx = p2.getX() > 0 ? (gb.getCenter().getX() / p2.getX() * 100) : 0;
		float cy = p2.getY() > 0 ? (gb.getCenter().getY() / p2.getY() * 100) : 0;
		float fx = p2.getX() > 0 ? (gb.getFocus().getX() / p2.getX() * 100) : 0;
		float fy = p2.getY() > 0 ? (gb.getFocus().getY() / p2.getY() * 100) : 0;

		String startElement = StringUtils.format("{0}<radialGradient cx=\"{1}%\" cy=\"{2}%\" r=\"{3:G}%\"", indent(1), cx, cy, rr);
		// fx and fy are omitted when they compute to exactly 0.
		if (fx != 0)
			startElement = StringUtils.concat(startElement, StringUtils.format(" fx=\"{0}%\"", fx));
		if (fy != 0)
			startElement = StringUtils.concat(startElement, StringUtils.format(" fy=\"{0}%\"", fy));
		startElement = StringUtils.concat(startElement, StringUtils.format(" gradientUnits=\"objectBoundingBox\""));
		startElement = StringUtils.concat(startElement, StringUtils.format(" id=\"{0}\"", gradientId));
		startElement = StringUtils.concat(startElement, ">");

		final GradientStop2[] stops = gb.getStops();
		if (stops != null)
		{
			// Colors are taken in reverse order while offsets are taken in forward order. With
			// offsets 0, 0.5, 1 and colors A, B, C, the output is C at 0%, B at 50% and A at 100%.
			// Opacity is alpha / 255.
			for (int i = 0; i < stops.length; ++i)
			{
				GradientStop2 stop1 = stops[stops.length - i - 1];
				GradientStop2 stop2 = stops[i];

				int a = stop1.getColor().getAlpha();
				float opacity = a > 0 ? (float)a / 255 : 0;
				startElement = StringUtils.concat(startElement, StringUtils.format("\n{0}<stop offset=\"{1:G}%\" stop-color=\"{2}\" stop-opacity=\"{3}\"/>", indent(2), stop2.getOffset() * 100, colorHex(stop1.getColor()), opacity));
			}
		}

		startElement = StringUtils.concat(startElement, StringUtils.format("\n{0}</radialGradient>", indent(1)));

		defs = StringUtils.concat(defs, StringUtils.concat(startElement, "\n"));

		// The mask id is computed after the gradient is appended, so it differs from gradientId.
		// The mask is the gradient brush's own path drawn in white under the brush transform.
		String maskId = Int32Helper.toString(defs.length() + 1);
		String maskXml = StringUtils.format("<mask id=\"{0}\">", maskId);
		maskXml = StringUtils.concat(maskXml, StringUtils.format("\n<path {0} {1} fill=\"white\"/>", transformAttribute(gb.getTransform()), pathData(gb.getPath())));
		maskXml = StringUtils.concat(maskXml, "\n</mask>");
		defs = StringUtils.concat(defs, StringUtils.concat(maskXml, "\n"));
		sb.append(StringUtils.format(" mask=\"url(#{0})\" fill=\"url(#{1})\" ", maskId, gradientId));
		return sb.toString();
	}

	/**
	 * The brush type is checked in the order solid, linear, image, radial, and the first match
	 * wins. A missing or unrecognized brush gives fill="none". The fill opacity is reported
	 * through opacity[0] and defaults to 1.0.
	 */
	private String fillAttribute(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.GraphicsPath2 path, float[] opacity)
	{
		com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder sb = new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder(StringUtils.EMPTY);

		opacity[0] = 1.0f;

		String fillNone = " fill=\"none\"";

		if (path.getBrush() == null)
			sb.append(fillNone);
		else if (TypeHelper.isInstanceOf(path.getBrush(), ClipRegion.class))
		{
			int a = ((ClipRegion)path.getBrush()).getColor().getAlpha();
			// Alpha is scaled to 0–1, so 255 gives 1.0 and 128 gives about 0.502; an alpha of
			// exactly 1 leaves the opacity at 1.0.
			if (a != 1) opacity[0] = (float)a / 255;
			sb.append(solidFill(path));
		}
		else if (TypeHelper.isInstanceOf(path.getBrush(), LinearGradientBrush2.class))
			sb.append(linearGradient(path));
		else if (TypeHelper.isInstanceOf(path.getBrush(), ImageData.class))
			sb.append(patternFill(path));
		else if (TypeHelper.isInstanceOf(path.getBrush(), GradientBrush.class))
			sb.append(radialGradient(path));
		else
			sb.append(fillNone);

		return sb.toString();
	}

	/**
	 * Writes the stroke only when the pen's brush, cast to ClipRegion, has a color; otherwise
	 * stroke="none". The stroke opacity goes to opacity[0].
	 */
	private static String strokeAttribute(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.GraphicsPath2 path, float[] opacity)
	{
		com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder sb = new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder(StringUtils.EMPTY);

		opacity[0] = 1.0f;

		Pen p = path.getPen();
		if (p != null && p.getBrush() != null && ((ClipRegion)p.getBrush()).getColor() != null)
		{
			Color2 c = ((ClipRegion)p.getBrush()).getColor();
			sb.append(StringUtils.concat(" stroke=\"#", ValueFormatter.formatHexUpper2(c.getRed()), ValueFormatter.formatHexUpper2(c.getGreen()), ValueFormatter.formatHexUpper2(c.getBlue()), "\""));

			float width = p.getWidth();

			// A positive stroke width is divided by RealNumber.scaleFactor of the accumulated
			// transform's scale; otherwise the pen's plain width is kept.
			if (p.getStrokeWidth() > 0f)
			{
				Matrix2 m = collectTransform(path);
				float scale = transformScale(m);
				if (scale > 0)
				{
					float ifactor = (float)RealNumber.scaleFactor(scale);
					width = p.getStrokeWidth() / ifactor;
				}
			}

			sb.append(StringUtils.format(" stroke-width=\"{0}\"", width));

			if (c.getAlpha() != 1)
				opacity[0] = (float)c.getAlpha() / 255;

			// Line cap 1 maps to square and 2 to round; any other value leaves the SVG default.
			switch (p.getLineCap())
			{
				case 1:
					sb.append(" stroke-linecap=\"square\"");
					break;
				case 2:
					sb.append(" stroke-linecap=\"round\"");
					break;
			}

			// Each dash entry is multiplied by the pen's plain width, not the adjusted width:
			// pattern [3, 1] with width 2 gives "6,2".
			float[] dashPattern = p.getDashPattern();
			if (dashPattern.length > 0)
			{
				sb.append(" stroke-dasharray=\"");
				float w = p.getWidth();
				for (int i = 0; i < dashPattern.length; ++i)
				{
					if (i > 0)
					{
						sb.append(",");
					}

					sb.append(Base64Codec.formatFloat(dashPattern[i] * w));
				}

				sb.append("\"");
			}
		}
		else
			sb.append(" stroke=\"none\"");

		return sb.toString();
	}

	/**
	 * Pushes the path's matrix, then every ancestor CanvasShape transform up to the root;
	 * ancestors of other types contribute nothing. Popping starts with the outermost transform and
	 * inserts each at position 0, so the path's own matrix is inserted last. A path with no
	 * matrices gives a fresh Matrix2.
	 */
	private static Matrix2 collectTransform(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.GraphicsPath2 path)
	{
		ArrayStack<Matrix2> accumulaedMatrixes = new ArrayStack<Matrix2>();

		if (path.getMatrix() != null)
			accumulaedMatrixes.push(path.getMatrix());
		ContentNode node = path.getParent();
		while (node != null)
		{
			CanvasShape shape = TypeHelper.tryCast(node, CanvasShape.class);
			if (shape != null && shape.getTransform() != null)
				accumulaedMatrixes.push(shape.getTransform());
			node = node.getParent();
		}

		Matrix2 m = new Matrix2();

		while (accumulaedMatrixes.size() > 0)
			m.insert(accumulaedMatrixes.pop(), 0);

		return m;
	}

	/**
	 * Measures the distance of the transformed point (1, 0) from the origin; a matrix scaling by 2
	 * with no translation maps it to (2, 0), giving 2.
	 */
	private static float transformScale(Matrix2 transform)
	{
		FloatPoint p = transform.transform(new FloatPoint(1, 0));
		return (float)MathUtils.sqrt(p.getX() * p.getX() + p.getY() * p.getY());
	}

	/**
	 * Equal stroke and fill opacities other than 1 collapse into one opacity attribute (0.5 and
	 * 0.5 give opacity="0.5"); otherwise each value other than 1 gets its own attribute (1 and 0.5
	 * give only fill-opacity).
	 */
	private static String opacityAttribute(float flat, float fill)
	{
		com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder sb = new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder(StringUtils.EMPTY);
		if (flat == fill && fill != 1.0f)
			sb.append(StringUtils.format(" opacity=\"{0:G}\"", fill));
		else
		{
			if (flat != 1.0f)
				sb.append(StringUtils.format(" stroke-opacity=\"{0:G}\"", flat));
			if (fill != 1.0f)
				sb.append(StringUtils.format(" fill-opacity=\"{0:G}\"", fill));
		}

		return sb.toString();
	}

	/**
	 * index is the indent depth. With nested children, the path sits inside a group that carries
	 * the matrix, and the children follow the path. Example at index 1: the g is at indent 1, the
	 * path at 2, the children at 3, and the closing g at 1.
	 */
	private String writeElement(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.Page2 page, com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.GraphicsPath2 path, boolean useStyle, int index, boolean isClip, FontFaceWriter fontFaceWriter)
	{
		boolean useGroup = !isClip && containsNestedShapes(path);

		com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder strokeColor = new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder(StringUtils.EMPTY);

		if (useGroup)
		{
			// The post-increment shifts the path one level deeper inside the group; the closing
			// tag uses index - 1 to return to the group's level.
			strokeColor.append(StringUtils.format("\n{0}<g", indent(index++)));
			if (path.getMatrix() != null)
				strokeColor.append(transformAttribute(path.getMatrix()));
			strokeColor.append(" >");
		}

		strokeColor.append(StringUtils.format("\n{0}<path", indent(index)));

		if (isClip)
			strokeColor.append(" clip-rule=\"evenodd\"");

		// Without a group the matrix goes on the path itself; with one it is already on the g and
		// must not be applied twice.
		if (!useGroup && path.getMatrix() != null)
			strokeColor.append(transformAttribute(path.getMatrix()));

		if (path.getClip() != null)
		{
			// clipId is read immediately after writeClipPath, before any other clip can be
			// written.
			this.writeClipPath(index, page, path.getClip());
			strokeColor.append(StringUtils.format(" clip-path=\"url(#{0})\" ", this.clipId));
		}

		strokeColor.append(pathData(path));

		if (useStyle)
		{
			float[] strokeOpacity = new float[1];
			float[] fillOpacity = new float[1];
			float strokeOpacityValue = 0;
			float fillOpacityValue = 0;

			// Stroke attributes come before fill attributes; each fills its own one-element array
			// so opacityAttribute can combine the two values.
			strokeColor.append(strokeAttribute(path, strokeOpacity));
			strokeOpacityValue = strokeOpacity[0];
			strokeColor.append(fillAttribute(path, fillOpacity));
			fillOpacityValue = fillOpacity[0];

			strokeColor.append(opacityAttribute(strokeOpacityValue, fillOpacityValue));
		}

		// The path element is self-closed even in group mode; the nested children are its siblings
		// inside the g, not its children.
		strokeColor.append(" />");

		if (useGroup)
		{
			int numChildren = path.getChildCount();
			for (int i = 0; i < numChildren; ++i)
			{
				ContentNode node = path.getChild(i);
				if (TypeHelper.isInstanceOf(node, CanvasShape.class))
					strokeColor.append(writeShape(page, (CanvasShape)node, index + 1, false, fontFaceWriter, null));
				else if (TypeHelper.isInstanceOf(node, com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.GraphicsPath2.class))
					strokeColor.append(writeElement(page, (com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.GraphicsPath2)node, useStyle, index + 1, false, fontFaceWriter));
				else if (TypeHelper.isInstanceOf(node, RasterImage2.class))
					strokeColor.append(writeImage(TypeHelper.tryCast(node, RasterImage2.class), index + 1));
				else if (node instanceof TextElement2)
					strokeColor.append(writeText((TextElement2)node, index + 1, this.resourceSaver, fontFaceWriter));
			}
			strokeColor.append(StringUtils.format("\n{0}</g>", indent(index - 1)));
		}

		return strokeColor.toString();
	}

	/**
	 * Each point is written as "x,y," including a trailing comma, so (1, 2) and (3, 4) give
	 * "1,2,3,4,".
	 */
	private static String polylinePoints(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.PolyLineSegment2 polyline)
	{
		com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder points = new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder(StringUtils.EMPTY);
		ItemList<FloatPoint> lineSegmentPoints = polyline.getPoints();
		int numPoints = lineSegmentPoints.size();
		for (int k = 0; k < numPoints; ++k)
		{
			FloatPoint p = lineSegmentPoints.get_Item(k);
			points.append(StringUtils.format("{0:G},{1:G},", p.getX(), normalizeFloat(p.getY())));
		}

		return points.toString();
	}

	/**
	 * Standalone polylines always get a black 1-unit stroke; no fill attribute is written.
	 */
	private static String writePolyline(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.PolyLineSegment2 polyline, int level)
	{
		String polylineElement = StringUtils.format("\n{0}<polyline points=\"{1}", indent(level), polylinePoints(polyline));
		polylineElement = StringUtils.concat(polylineElement, "\"");
		polylineElement = StringUtils.concat(polylineElement, " stroke=\"black\" stroke-width=\"1\"");
		polylineElement = StringUtils.concat(polylineElement, " />\n");
		return polylineElement;
	}

	/**
	 * Concatenates "#" with the red, green and blue values formatted by formatHexUpper2; alpha is
	 * not included.
	 */
	private static String colorHex(Color2 color)
	{
		String result = StringUtils.EMPTY;
		result = StringUtils.concat(result, "#");
		result = StringUtils.concat(result, ValueFormatter.formatHexUpper2(color.getRed()));
		result = StringUtils.concat(result, ValueFormatter.formatHexUpper2(color.getGreen()));
		result = StringUtils.concat(result, ValueFormatter.formatHexUpper2(color.getBlue()));
		return result;
	}

	/**
	 * Emits a text element with its transform, position, decoration and a style holding color,
	 * family, italic, bold and size. When a resource saver is present, it also registers the font
	 * family's font face once per document.
	 */
	private static String writeText(TextElement2 o, int level, DrawingSettings resourceSaver, final FontFaceWriter fontFaceWriter)
	{
		// Drops every character whose CharHelper.getUnicodeCategory value is 29; a null text
		// throws NullPointerException.
		String encoded = stripInvalidChars(o.getText());

		SvgBuilder svgWriter = new SvgBuilder();

		svgWriter
				.appendNewLine()
				.appendIndent(level)
				.startText();

		// Writing element transform
		if (o.getTransform() != null)
			svgWriter.appendTransform(o.getTransform());

		svgWriter
				.appendFloatAttribute("x", o.getPosition().getX())
				.appendFloatAttribute("y", normalizeFloat(o.getPosition().getY()));

		// Font
		Font2 font = o.getFont();

		// Only bits 0x04 and 0x08 are kept. 0x08 alone gives "line-through", 0x04 alone gives
		// "underline", and both give "line-through underline".
		int decoration = (font.getDecoration()) & 0xc;
		if (decoration != 0)
		{
			String dec = "";
			if ((decoration & 0x08) != 0)
				dec = "line-through";

			if ((decoration & 0x04) != 0)
				dec += dec.isEmpty()
						? "underline"
						: " underline";

			svgWriter.appendStringAttribute("text-decoration", dec);
		}

		// Embedding font's options into style
		SvgStyleWriter svgStyleWriter = svgWriter.startStyle();
		svgStyleWriter.appendColor(o.getFillColor());
		svgStyleWriter.escapeText(font.getFamilyName());

		// Fonts are resolved only with a saver and only the first time a family is seen, using the
		// shared fontFaceWriter.
		if (resourceSaver != null && !fontFaceWriter.isFontFaceWritten(font.getFamilyName()))
		{
			ImageResource resource = new ImageResource();
			resource.setLabel(font.getSource().getFilePath());
			resource.setLabel(font.getSource().getFontInfo().getFamily());

			try
			{
				resourceSaver.resolve(resource);

				// Index 2 embeds the resolved font data as a base64 data URI labelled woff or
				// truetype from the file extension. Index 1 uses the resource's description as the
				// font URI, optionally copying the data into the mask stream first.
				if (resource.getIndex() == 2)
				{
					String fontFileExt = PathUtils2.getExtension(font.getSource().getFilePath());
					String fontFormat = fontFormats.indexOf(fontFileExt) == 1
							? ("woff")
							: ("truetype");

					String fontFaceUri = StringUtils.concat("data:application/", fontFormat, ";charset=utf-8;base64,");
					fontFaceUri = StringUtils.concat(fontFaceUri, fontFaceWriter.encodeFontData(resource.getSource()));
					fontFaceWriter.writeFontFace(font.getFamilyName(), fontFaceUri);
				}
				else if (resource.getIndex() == 1)
				{
					// A blank or whitespace-only description stops the write with
					// ArgumentException. The source is still disposed by the outer finally.
					if (StringUtils.isNullOrEmpty(StringUtils.trim(resource.getDescription())))
						throw new ArgumentException("FontFileUri is not valid argument");

					if (resource.getMask() != null)
					{
						try
						{
							copyStream(resource.getSource(), resource.getMask());
						}
						finally
						{
							// The mask stream is disposed only when the resource reports
							// isVisible; otherwise it is left open after the copy.
							if (resource.isVisible())
								resource.getMask().dispose();
						}
					}

					fontFaceWriter.writeFontFace(font.getFamilyName(), resource.getDescription());
				}
			}
			finally
			{
				// The resolved source is disposed and cleared whatever the outcome or index; any
				// other index writes no font face at all.
				resource.getSource().dispose();
				resource.setSource(null);
			}

		}

		// Italic and bold are added to the same style before the font size closes the start tag.
		if (font.isItalic())
			svgStyleWriter.startElement("italic");

		if (font.isBold())
			svgStyleWriter.appendFontWeight("bold");

		// Font Size
		svgStyleWriter.appendSpace()
				.appendFloatAttribute("font-size", font.getSize())
				.closeStartTag()
				.appendNewLine()
				.appendEscaped(encoded)
				.appendNewLine()
				.appendIndent(level)
				.endElement();

		return svgWriter.getContent();
	}

	/**
	 * Only the first point of a polyline at position 0 becomes a moveTo; every other point is a
	 * lineTo. A polyline at position 2 therefore continues the previous subpath instead of
	 * starting a new one.
	 */
	private static String polylineGeometry(int level, com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.PolyLineSegment2 polyline)
	{
		SvgBuilder svgWriter = new SvgBuilder();
		ItemList<FloatPoint> lineSegmentPoints = polyline.getPoints();
		int numPoints = lineSegmentPoints.size();
		for (int k = 0; k < numPoints; ++k)
		{
			FloatPoint p = lineSegmentPoints.get_Item(k);
			if (level == 0 && k == 0)
				svgWriter.moveTo(p);
			else
				svgWriter.lineTo(p);
		}

		return svgWriter.getContent();
	}

	/**
	 * Copies in 32 KiB chunks until read returns 0 or less, then flushes the destination. Neither
	 * stream is rewound or closed here.
	 */
	private static void copyStream(Stream2 source, Stream2 dest)
	{
		int bufferSize = 0x8000; // 32k buffer
		byte[] buffer = new byte[bufferSize];
		int bytesRead;
		while ((bytesRead = source.read(buffer, 0, buffer.length)) > 0)
			dest.write(buffer, 0, bytesRead);
		dest.flush();
	}

	/**
	 * Builds the result one character at a time through StringUtils.appendChar.
	 */
	private static String stripInvalidChars(String value)
	{
		String strippedValue = StringUtils.EMPTY;
		int ilen = value.length();
		for (int i = 0; i < ilen; i++)
		{
			char c = value.charAt(i);
			if (CharHelper.getUnicodeCategory(c) != 29)
				strippedValue = StringUtils.appendChar(strippedValue, c);
		}

		return strippedValue;
	}

	/**
	 * Mirrors the page vertically by rewriting positions and matrices in place. pageHeight is
	 * taken from the page's Y size in leave(Page2) and used by the visit methods as the flip
	 * offset.
	 */
	static class YFlipVisitor extends GraphicsVisitor
	{
		private float pageHeight;

		@Override
		public void leave(Page2 stage)
		{
			this.pageHeight = stage.getY();
		}

		@Override
		public void visit(TextElement2 textElement)
		{
			// Without a transform, only the position is mirrored: on a page 800 high, y 100
			// becomes 700. With a transform, a Y mirror is inserted at position 0 and a mirror
			// plus translation by pageHeight at position 1.
			Matrix2 transform = textElement.getTransform();
			if (transform == null)
			{
				textElement.copyPositionTo(new FloatPoint(textElement.getPosition().getX(), pageHeight - textElement.getPosition().getY()));
			}
			else
			{
				// Scale Y (-1)
				transform.insert(new Matrix2(1, 0, 0, -1, 0, 0), 0);
				// Translate Y
				transform.insert(new Matrix2(1, 0, 0, -1, 0, pageHeight), 1);
			}
		}

		@Override
		public void visit(RasterImage2 rasterImage)
		{
			// A negative height marks an image stored upside down, so the parent canvas shape's
			// transform, created if missing, is multiplied by a Y mirror. Images whose parent is
			// not a canvas shape are left unchanged.
			if (rasterImage.getSize().getHeight() < 0)
			{
				CanvasShape c = TypeHelper.tryCast(rasterImage.getParent(), CanvasShape.class);
				if (c != null)
				{
					if (c.getTransform() == null)
						c.setTransform(new Matrix2());

					c.getTransform().multiply(new Matrix2(1, 0, 0, -1, 0, 0));
				}
			}
		}

		@Override
		public void visit(GraphicsPath2 path)
		{
			// Missing matrices become identity, so every path gets the flip. The inserted matrix
			// maps y to pageHeight - y: y 100 on a page 800 high becomes 700.
			if (path.getMatrix() == null)
				path.setMatrix(new Matrix2(1, 0, 0, 1, 0, 0));

			path.getMatrix().insert(new Matrix2(1, 0, 0, -1, 0, pageHeight), 1);
		}

		@Override
		public void visit(CanvasShape canvasShape)
		{
			Matrix2 matrix2 = canvasShape.getTransform();
			// Applies only to a transformed shape whose single child is a raster image. The first
			// insert scales by 1/width and -1/height with an f of 1; for a 200×100 image that is
			// 0.005 and -0.01. The second insert adds the page flip, as for paths.
			if (matrix2 != null && canvasShape.getChildCount() == 1 && canvasShape.getChild(0) instanceof RasterImage2)
			{
				FloatSize size = ((RasterImage2)canvasShape.getChild(0)).getSize();
				matrix2.insert(new Matrix2(1 / size.getWidth(), 0, 0, -1 / size.getHeight(), 0, 1), 0);
				// Translate Y
				matrix2.insert(new Matrix2(1, 0, 0, -1, 0, pageHeight), 1);
			}

		}
	}
}
