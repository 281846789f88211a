/*
 * Places one image on a page: it gets the image bytes, converts them to a raster stream, sizes the
 * result against the layout area and writes it to the page as an image block. The bytes come from
 * a cached BufferedImage, an attached data stream, or a file path or http URL. SVG, DICOM and PNG
 * data-URI sources are converted first, and EXIF or TIFF orientation is applied before sizing.
 * layoutAndDraw drives the whole path, moving the caller's x/y cursor arrays and using
 * computeBounds for horizontal alignment. A TIFF with several frames is split: frame 0 is drawn
 * here, and each later frame goes into a clone returned through splited[0].
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.exceptions.PdfException;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGDocument;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.Size;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.Unit;
import com.belvovio.viewer.internal.html.rendering.SvgRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.html.rendering.image.ImageRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.html.rendering.image.ImageRenderingOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.FloatValue;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.JpegOptions2;
import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.PngOptions2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.ImageFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.RawBitmapData;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.ImageReader2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.FileStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.LineReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.BitConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.script.ByteStreamHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.c.a.pd.internal.plugin.PluginLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.plugin.MethodDispatcher;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.dicom.DicomImage;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff2.TiffFrame2;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff2.TiffImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.lists.JpegImage2;
import com.belvovio.viewer.internal.wmf2.WmfImage;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

public final class ImageContent extends ContextFactory {
	
	private static final Logger logger = Diagnostics.createLogger(ImageContent.class.getName());	
	/**
	 * When non-null, layoutAndDraw uses this image instead of the data stream or source and
	 * re-encodes it to JPEG first; setSource and a non-null setDataStream reset it to null.
	 */
	BufferedImage image;
	/**
	 * Set only through setPage; this flag and pageIndex are passed unchanged to every
	 * Page2.addImageBlock call.
	 */
	boolean pageSelected;
	int pageIndex;
	/**
	 * Deep copy of the rectangle from the last successful layoutAndDraw; null until an image has
	 * been placed.
	 */
	private Rectangle3 bounds;
	private boolean autoFit;

	/**
	 * When non-null, layoutAndDraw probes this raster for the EXIF orientation instead of decoding
	 * the stream.
	 */
	final BitmapImage2 getRaster() {
		return raster;
	}

	private BitmapImage2 raster;

	final Rectangle3 getBounds() {
		return bounds;
	}

	/**
	 * Marks the page index as chosen; both values reach addImageBlock on the next layout.
	 */
	void setPage(int pageIndex1) {
		pageSelected = true;
		pageIndex = pageIndex1;
	}

	private String source;

	public final String getSource() {
		return source;
	}

	/**
	 * Clearing the cached image makes the next layout load from this path or URL, unless a data
	 * stream is attached, because the stream takes precedence.
	 */
	public final void setSource(String value) {
		source = value;
		image = null;
	}

	private double width;

	public final double getFixWidth() {
		return width;
	}

	/**
	 * Zero means no fixed width: layout uses the image's pixel width instead, or derives a width
	 * from resolution when isFixSize is on. renderSvg reads a nonzero value as points.
	 */
	public final void setWidth(double value) {
		width = value;
	}

	private double height;

	public final double getFixHeight() {
		return height;
	}

	public final void setHeight(double value) {
		height = value;
	}

	private int sourceType;

	public final int getSourceType() {
		return sourceType;
	}

	/**
	 * Multiplies both evaluated dimensions in layoutAndDraw; in fixed-size mode layoutAndDraw may
	 * overwrite it with a fit factor that persists into later layouts.
	 */
	private double scale = 1.0;

	public final double getScale() {
		return scale;
	}

	public final void setScale(double value) {
		scale = value;
	}

	/**
	 * Goes through getDataStream, so a seekable stream is rewound to byte 0 before it is wrapped.
	 */
	public final InputStream getInputStream() {
		return getDataStream() == null ? null : getDataStream().toInputStream();
	}

	private Stream dataStream;

	/**
	 * Rewinds seekable streams so that each reader starts at the beginning; a non-seekable stream
	 * is returned at its current position.
	 */
	Stream getDataStream() {
		if (dataStream != null && dataStream.canSeek()) {
			dataStream.seek(0, /* SeekOrigin.Begin */0);
			return dataStream;
		}

		return dataStream;
	}

	public final void setData(InputStream value) {
		setDataStream(Stream.fromJava(value));
	}

	/**
	 * A null value is ignored, so the previous stream and the cached image are both kept.
	 */
	void setDataStream(Stream value) {
		if (value != null) {
			dataStream = value;
			image = null;
		}
	}

	/**
	 * No setter appears here; when true, layoutAndDraw derives any missing dimension from the
	 * image resolution and rescales the image to fit the area.
	 */
	private boolean fixSize;

	public final boolean isFixSize() {
		return fixSize;
	}

	private boolean grayscale;

	public final boolean isGrayscale() {
		return grayscale;
	}

	public final void setGrayscale(boolean value) {
		grayscale = value;
	}

	private Paragraph cellStyle;

	public final Paragraph getCellStyle() {
		return cellStyle;
	}

	private String title = "Image";

	final void setTitle(String value) {
		title = value;
	}

	public ImageContent() {
		setScale(1);
		setTitle("Image");
	}

	private static final NameIndex PROPERTY_NAMES = new NameIndex("File", "FixWidth", "FixHeight", "ImageScale",
			"IsBlackWhite", "FileType", "Title", "ImageStream");

	/**
	 * Returns a path that does not start with "http" unchanged; "https" also matches that prefix.
	 * Otherwise it fetches the URL, decodes it with ImageReader2, saves it to a new temporary .bmp
	 * file and returns that path, which layoutAndDraw deletes in its finally block. An IOException
	 * yields an empty string, and a SecurityException becomes a PdfException.
	 */
	static String downloadIfRemote(String filePath) {
		try {
			if (!StringHelper.startsWith(filePath, "http")) {
				return filePath;
			}

			URL url = new URL(filePath);
			InputStream inputStream = new BufferedInputStream(url.openStream());

			ImageReader2 reader = ImageReader2.open(Stream.fromJava(inputStream));
			String temp = TempFiles.createTempFile(".bmp");
			reader.saveAs(temp);
			filePath = temp;

			return filePath;
		} catch (SecurityException e) {
			logger.log(Level.INFO, "Exception occur", e);
			throw new PdfException("Unable to run method in the partial trust environment");
		} catch (IOException e) {
			logger.log(Level.INFO, "Exception occur", e);
			return "";
		}
	}

	/**
	 * Parses the SVG with the source name as its base, using "." when there is none, and renders
	 * it into a new memory stream that replaces the input. The caller must rewind the result. The
	 * document, the renderer and the image renderer are each released in nested finally blocks,
	 * even when rendering fails.
	 */
	private Stream renderSvg(Stream svg, String fileName) {
		svg.seek(0, /* SeekOrigin.Begin */0);
		if (fileName == null) {
			fileName = ".";
		}

		SVGDocument document = new SVGDocument(svg, fileName);
		try {
			ImageRenderingOptions options = new ImageRenderingOptions();
			options.setFormat(1);
			// The SVG's own width/height set the page size when either attribute is present; a
			// missing one resolves through the animated value.
			if (document.getRootElement().getAttributes().get_Item("width") != null
					|| document.getRootElement().getAttributes().get_Item("height") != null) {
				options.getPageSetup().getAnyPage()
						.setSize(new Size(
								Unit.fromPixels(ValueConverter
										.toFloatValue(document.getRootElement().getWidth().getAnimVal().getValue())),
								Unit.fromPixels(ValueConverter
										.toFloatValue(document.getRootElement().getHeight().getAnimVal().getValue()))));
			}

			document.getRootElement().setAttribute("marginwidth", "auto");
			document.getRootElement().setAttribute("marginheight", "auto");
			SvgRenderer renderer = new SvgRenderer();
			try {
				PluginLoader.invoke(document, true, "");
				MemoryStream2 m = new MemoryStream2();
				// Runs after the intrinsic size, so a fixed size wins; if only one dimension is
				// fixed, the other becomes 0 points.
				if (getFixWidth() != 0 || getFixHeight() != 0) {
					options.getPageSetup().getAnyPage().setSize(
							new Size(Unit.fromPoints((float) getFixWidth()), Unit.fromPoints((float) getFixHeight())));
				}

				ImageRenderer r = new ImageRenderer(options, m);
				try {
					renderer.render(r, document);
				} finally {
					if (r != null) {
						r.dispose();
					}

				}

				svg = m;
			}

			finally {
				if (renderer != null) {
					renderer.dispose();
				}

			}

		}

		finally {
			if (document != null) {
				document.dispose();
			}

		}

		return svg;
	}

	/**
	 * Chooses the x offset from the alignment. Right gives areaWidth - width - right margin,
	 * Center gives (areaWidth - width) / 2, and any other alignment gives the left margin. For
	 * Right and Center, when the paragraph is first in its column, x is reduced by left -
	 * indentLeft. Example: areaWidth 500, width 100, Center, left 50, not first: x = 200, so the
	 * left edge is 250 and the right edge is 350.
	 */
	private Rectangle3 computeBounds(double left, double top, double width, double height, TextAlignment align,
			double areaWidth, double indentLeft) {
		double x = 0;

		switch (align) {
		case Right:
			x = areaWidth - width - getMargin().getRight();
			if (isFirstParagraphInColumn()) {
				x -= left - indentLeft;
			}

			break;

		case Center:
			x = (areaWidth - width) / 2;
			if (isFirstParagraphInColumn()) {
				x -= left - indentLeft;
			}

			break;

		default:
			x = getMargin().getLeft();
			break;
		}

		// Built from x+left, top minus the bottom margin, x+left+width and the given height value.
		Rectangle3 r = new Rectangle3(x + left, top - getMargin().getBottom(), x + left + width, height);
		return r;
	}

	/**
	 * x, maxX and y are one-element arrays that serve as in/out cursors, and splited[0] returns
	 * clones for extra TIFF frames. Returns false when y has no room below the top margin, or when
	 * the image does not fit and break_ is off. Returns true after drawing. Any failure is logged
	 * and rethrown as a RuntimeException.
	 */
	boolean layoutAndDraw(double[] x, double[] maxX, double[] y, boolean break_, Rectangle2 margin, double areaWidth,
			double areaHeight, Page2 page, GenericList<PenDocumentRef> penRefs, boolean keepPenRefs, boolean force,
			boolean duplexed, ItemCollection2[] splited, double spacingBefore, double spacingAfter, int keepWith,
			double regionLeft) {
		// Reset first so that the caller sees null unless a multi-frame TIFF fills it.
		splited[0] = null;
		// Duplexed layout compares against the margin argument, otherwise against the page's own
		// top margin; && binds tighter than ||.
		if (duplexed && y[0] <= margin.getTop() || !duplexed && y[0] <= page.getPageSize().getMargin().getTop()) {
			return false;
		}

		// Stays non-null only when the path came through downloadIfRemote, so the final cleanup
		// knows which file to delete.
		String filePath = null;
		Stream dataStream2;
		// Precedence: cached image, then data stream, then source path or URL.
		if (image == null) {
			if (getDataStream() != null) {
				dataStream2 = getDataStream();
			} else {
				filePath = downloadIfRemote(getSource());
				// Reads the whole file into memory so that the file handle is released before any
				// decoding.
				FileStream2 stream = new FileStream2(filePath, /* FileMode.Open */3, /* FileAccess.Read */1);
				try {
					dataStream2 = ByteStreamHelper.readAll(stream);
					dataStream2.setPosition(0);
				} finally {
					if (stream != null) {
						stream.dispose();
					}
				}

			}
		} else {
			dataStream2 = null;
		}

		// SVG sources are replaced by their rendered raster.
		if (getSourceType() == /* SourceType.Svg */1) {
			dataStream2 = renderSvg(dataStream2, getSource());
			dataStream2.setPosition(0);
		}

		boolean isJpg = false;
		// DICOM reads from the attached stream or directly from the source path rather than from
		// dataStream2, and is saved as JPEG at quality 100.
		if (getSourceType() == /* SourceType.Dcm */2) {
			FileStream2 fileStream = null;
			DicomImage dicom_ = null;
			if (getDataStream() != null) {
				dicom_ = new DicomImage(getInputStream());
				MethodDispatcher.dispatch(dicom_);
			} else {
				fileStream = new FileStream2(getSource(), /* FileMode.Open */3);
				dicom_ = new DicomImage(fileStream.toInputStream());
			}

			try {
				MemoryStream2 out = new MemoryStream2();
				JpegOptions2 options = new JpegOptions2();
				options.setQuality(100);
				dicom_.save(out.toOutputStream(), options);
				dataStream2 = out;
			}

			finally {
				if (dicom_ != null) {
					dicom_.dispose();
				}

				if (fileStream != null) {
					fileStream.close();
				}

			}

		}

		else if (getSourceType() == /* SourceType.Base64 */3) {
			// Only the first line is read. The prefix is 21 characters, and the +1 skips the
			// comma, so decoding starts at index 22 and takes the remaining length - 22
			// characters; the decoded bytes are then re-encoded as JPEG.
			String dataURIString = new LineReader(dataStream2).readLine();
			if (!StringHelper.startsWith(dataURIString, "data:image/png;base64")) {
				throw new PdfException("Base64 image data is not supported");
			}

			int base64Start = "data:image/png;base64".length() + 1;
			String base64 = StringHelper.substring(dataURIString, base64Start, dataURIString.length() - base64Start);
			byte[] bytes = ValueConverter.toBytes(base64);
			MemoryStream2 memoryStream = new MemoryStream2(bytes, 0, bytes.length);
			try {
				Stream jpegStream = new MemoryStream2();
				ImageReader2.open(memoryStream).save(jpegStream, ImageFormat2.jpeg());/* ImageFormat.Jpeg */
				dataStream2 = jpegStream;
				dataStream2.setPosition(0);
			} finally {
				if (memoryStream != null) {
					memoryStream.dispose();
				}
			}

		}

		try {
			BitmapImage2 rasterImage = null;
			try {
				// If BitmapImage2 cannot decode the stream, the image is loaded through
				// FloatValue, re-encoded as JPEG at quality 100 and decoded again.
				if (dataStream2 != null) {
					dataStream2.setPosition(0);
					try {
						rasterImage = getRaster() == null ? new BitmapImage2(dataStream2) : getRaster();
					} catch (Exception e) {
						FloatValue lImage = FloatValue.load(dataStream2.toInputStream());
						try {
							MethodDispatcher.dispatch(lImage);
							MemoryStream2 m = new MemoryStream2();
							JpegOptions2 options = new JpegOptions2();
							options.setQuality(100);
							lImage.save(m.toOutputStream(), options);
							dataStream2 = m;
							rasterImage = new BitmapImage2(dataStream2);
						} finally {
							lImage.close();
						}
					}

				}

				else {
					if (image != null) {
						rasterImage = BitmapImage2.fromBufferedImage(image);
					}
				}

				// EXIF orientation is read as a little-endian 16-bit value and the tag is
				// rewritten to 1. The switch maps values 1 to 8 to setOrientation codes, and other
				// values leave the image as it is.
				int exifOrientationID = 0x0112;
				if (ArrayUtil.indexOf(ArrayUtil.toList(rasterImage.getPropertyIds()),
						(int) exifOrientationID/* Exif Orientation tag */) > -1) {
					RawBitmapData orientation = rasterImage.getProperty(exifOrientationID);
					int currentOrient = (orientation.getData()[0] & 0xFF) | ((orientation.getData()[1] & 0xFF) << 8);
					orientation.setData(BitConverter2.toBytes((short) 1));
					rasterImage.setProperty(orientation);
					switch (currentOrient) {
					case 1:
						rasterImage.setOrientation(0);
						break;

					case 2:
						rasterImage.setOrientation(4);
						break;

					case 3:
						rasterImage.setOrientation(2);
						break;

					case 4:
						rasterImage.setOrientation(6);
						break;

					case 5:
						rasterImage.setOrientation(5);
						break;

					case 6:
						rasterImage.setOrientation(1);
						break;

					case 7:
						rasterImage.setOrientation(7);
						break;

					case 8:
						rasterImage.setOrientation(3);
						break;

					default:
						break;
					}

					// The rotated raster is re-encoded as JPEG and replaces the stream; for
					// orientation 1 the original bytes are kept.
					if (currentOrient != 1) {
						MemoryStream2 m = new MemoryStream2();
						rasterImage.save(m, ImageFormat2.jpeg());
						dataStream2.close();
						dataStream2 = m;
					}

				}

			}

			finally {
				// The probe raster is disposed here; only dataStream2 carries the image forward.
				rasterImage.dispose();
				rasterImage = null;
			}

			// This local shadows the field, so this.image below means the cached BufferedImage.
			FloatValue image = null;
			try {
				if (this.image == null) {
					dataStream2.setPosition(/* (long) */0);
					image = FloatValue.load(dataStream2.toInputStream());
				} else {
					MemoryStream2 memoryStream = new MemoryStream2();
					try {
						// ImageIO.write returns false when no JPEG writer accepts the image;
						// BitmapImage2 then encodes it instead.
						if (!ImageIO.write(this.image, "jpg", memoryStream.toOutputStream())) {
							BitmapImage2 bmp = BitmapImage2.fromBufferedImage(this.image);
							bmp.save(memoryStream, ImageFormat2.jpeg()); /* ImageFormat.Jpeg */
							bmp.dispose();
						}

						memoryStream.flush();
						memoryStream.setPosition(0);
						dataStream2 = memoryStream;
						dataStream2.setPosition(0);
						image = FloatValue.load(dataStream2.toInputStream());
						MethodDispatcher.dispatch(image);
						isJpg = true;
					} catch (IOException ex) {
						logger.log(Level.INFO, "Exception occur", ex);
					}

				}

				int horizontalDpiID = 0x5090;
				int verticalDpiID = 0x5091;

				if (isFixSize()) {
					double dpi = 72;
					if (ByteStreamHelper.isNearlyEqual(getFixWidth(), 0)
							|| ByteStreamHelper.isNearlyEqual(getFixHeight(), 0) && image instanceof RasterImage2) {
						// Derives a dpi from the one fixed dimension so the other keeps the aspect
						// ratio. Example: fixHeight 144, vertical resolution 300, pixel height 600
						// gives dpi 72; width = 900 / (300 / 72) = 216.
						if (!ByteStreamHelper.isNearlyEqual(getFixHeight(), 0)) {
							dpi = (getFixHeight() * ((RasterImage2) image).getVerticalResolution()) / image.getHeight();
						} else if (!ByteStreamHelper.isNearlyEqual(getFixWidth(), 0)) {
							dpi = (getFixWidth() * ((RasterImage2) image).getHorizontalResolution()) / image.getWidth();
						}
					}

					if (ByteStreamHelper.isNearlyEqual(getFixWidth(), 0)) {
						setWidth(image.getWidth() / (((RasterImage2) image).getHorizontalResolution() / dpi));
					}

					if (ByteStreamHelper.isNearlyEqual(getFixHeight(), 0)) {
						setHeight(image.getHeight() / (((RasterImage2) image).getVerticalResolution() / dpi));
					}
				}

				// A TIFF with several frames is split. Each frame is rotated by its own
				// orientation tag and then encoded: 1-bit frames keep their TIFF options, known
				// pixel formats become JPEG and the rest become PNG. Frame 0 replaces dataStream2,
				// and each later frame is put into a deep clone in splited[0] for the caller to
				// lay out next. A frame that throws is logged and skipped.
				TiffFrame2[] tiffFrames_ = null;
				boolean tifFormat = false;
				if (image != null && image instanceof TiffImage2) {
					tiffFrames_ = ((TiffImage2) image).getFrames();
					tifFormat = true;
				} else if (image != null && image instanceof JpegImage2) {
					isJpg = true;
				}

				if (tifFormat) {
					int frameCount = tiffFrames_.length;
					if (frameCount > 1) {
						for (int j = 0; j < frameCount; j++) {
							try {
								MemoryStream2 m = new MemoryStream2();
								if (1 == image.getBitsPerPixel()) {
									TiffFrame2 tfframe = tiffFrames_[j];
									tfframe = rotateImage(tfframe);
									tiffFrames_[j].save(m.toOutputStream(), tfframe.getOptions());
									tiffFrames_.clone();
								} else if (hasKnownPixelFormat(dataStream2)) {
									TiffFrame2 tframe = tiffFrames_[j];
									tframe = rotateImage(tframe);
									m = saveToStream(tframe);
								} else {
									TiffFrame2 iframe = tiffFrames_[j];
									iframe = rotateImage(iframe);
									m = saveImageToStream(iframe);
								}

								if (j == 0) {
									dataStream2 = m;
								}

								if (j >= 1) {
									if (splited[0] == null) {
										splited[0] = new ItemCollection2();
									}

									ImageContent temp = TypeHelper.cast(deepClone(), ImageContent.class);
									temp.setDataStream(m);
									splited[0].add(temp);
								}

							} catch (RuntimeException ex) {
								logger.log(Level.INFO, "Exception occur", ex);
							}

						}

					} else {
						// A single frame is oriented through ImageReader2, rewritten as JPEG over
						// dataStream2 from position 0 and reloaded, so sizing sees the rotated
						// dimensions.
						dataStream2.setPosition(/* (long) */0);
						ImageReader2 tf = ImageReader2.open(dataStream2);
						switch (tiffFrames_[0].getOptions().getOrientation()) {
						case 1:
							tf.setOrientation(0);
							break;

						case 2:
							tf.setOrientation(4);
							break;

						case 3:
							tf.setOrientation(2);
							break;

						case 4:
							tf.setOrientation(6);
							break;

						case 5:
							tf.setOrientation(5);
							break;

						case 6:
							tf.setOrientation(1);
							break;

						case 7:
							tf.setOrientation(7);
							break;

						case 8:
							tf.setOrientation(3);
							break;

						default:
							break;
						}

						dataStream2.setPosition(/* (long) */0);
						tf.save(dataStream2, ImageFormat2.jpeg()/* ImageFormat.Jpeg */);
						dataStream2.setPosition(/* (long) */0);
						image.close();
						image = FloatValue.load(dataStream2.toInputStream());
						dataStream2.setPosition(/* (long) */0);
					}

				}

				// A 1-bit image counts as grayscale. Otherwise every pixel is scanned and
				// grayscale is set only when all pixels have R = G = B; the scan stops at the
				// first colored pixel. Grayscale is never reset to false here.
				if (isAutoFit()) {
					if (image.getBitsPerPixel() == 1) {
						setGrayscale(true);
					} else if (image instanceof RasterImage2) {
						boolean isGray = true;
						for (Color2 pixel : ((RasterImage2) image).loadPixels(image.getBounds())) {
							if (pixel.getB() != pixel.getG() || pixel.getB() != pixel.getR()
									|| pixel.getG() != pixel.getR()) {
								isGray = false;
								break;
							}
						}

						if (isGray) {
							setGrayscale(true);
						}

					}

				}

				// Uses the fixed dimension or the pixel size, times scale. Example: 800x600
				// pixels, nothing fixed, scale 0.5 gives 400x300.
				double evaluatedHeight = (ByteStreamHelper.isNearlyEqual(getFixHeight(), 0)) ? image.getHeight()
						: getFixHeight();
				evaluatedHeight *= getScale();
				double evaluatedWidth = (ByteStreamHelper.isNearlyEqual(getFixWidth(), 0)) ? image.getWidth()
						: getFixWidth();
				evaluatedWidth *= getScale();
				double availableHeight = areaHeight - margin.getTop() - margin.getBottom();
				// The height is clamped to the area only when breaking is allowed.
				if (evaluatedHeight > availableHeight && break_) {
					evaluatedHeight = availableHeight;
				}

				// A height larger than the page, or larger than the crop box when keepWith is 0,
				// forces a break and clamps the height to the page height.
				if (evaluatedHeight > page.getPageSize().getHeight()
						|| evaluatedHeight > page.getCropBoxRect().getHeight()
								&& keepWith == 0) {
					break_ = true;
					evaluatedHeight = page.getPageSize().getHeight();
				}

				double availableWidth = evaluatedWidth < areaWidth ? evaluatedWidth : areaWidth;

				if (isFixSize()) {
					// Example: fixed 200x100, availableWidth 150, evaluatedHeight 100 gives scale
					// 0.75; width becomes 150 and height becomes 75. evaluatedHeight already
					// includes the previous scale.
					double scale2 = MathHelper.min(availableWidth / getFixWidth(), evaluatedHeight / getFixHeight());
					if (MathHelper.abs(scale2 - getScale()) > Double.MIN_VALUE) {
						setScale(scale2);

						double scaledHeight = getFixHeight() * getScale();
						double scaledWidth = getFixWidth() * getScale();
						if (availableWidth > scaledWidth) {
							availableWidth = scaledWidth;
						}

						if (evaluatedHeight > scaledHeight) {
							evaluatedHeight = scaledHeight;
						}

					}

				}

				// The larger of the two spacings becomes the lowest line the image may reach.
				if (spacingAfter > spacingBefore) {
					spacingBefore = spacingAfter;
				}

				// y decreases toward the bottom. The image is placed when breaking is allowed or
				// when its bottom stays at or above the spacing; otherwise the method returns
				// false and the caller retries elsewhere.
				double newY = y[0] - evaluatedHeight - getMargin().getBottom();
				if (break_ || newY >= spacingBefore) {
					// The value passed for the height parameter is newY floored at spacingBefore.
					Rectangle3 bounds = computeBounds(x[0], y[0], availableWidth,
							newY > spacingBefore ? newY : spacingBefore, getHorizontalAlignment(), areaWidth,
							regionLeft);
					GenericList<PenDocumentRef> tempRefs = null;
					// Indexed 8-bit JPEGs pass the stream as both data arguments. A JPEG whose
					// pixel format is not recognized is re-encoded to PNG and stored as this
					// object's data, which also clears the cached image. Everything else is passed
					// as it is, with 1-bit non-WMF images flagged as monochrome.
					if (isJpg && ((JpegImage2) image).getRawDataSettings().getPixelDataFormat()
							.equals(PixelFormat2.getRgbIndexed8Bpp())) {
						tempRefs = page.addImageBlock(dataStream2, bounds, new PredictorParams(0), false,
								isGrayscale(), dataStream2, pageSelected, pageIndex);
					} else if (isJpg && !hasKnownPixelFormat(dataStream2)) {
						setDataStream(saveImageToStream(image));
						if (image != null) {
							image.close();
							image = null;
						}

						tempRefs = page.addImageBlock(getDataStream(), bounds, new PredictorParams(0), false,
								isGrayscale(), null, pageSelected, pageIndex);
					} else {
						boolean isMonochrome = !(image instanceof WmfImage) && 1 == image.getBitsPerPixel();
						if (image != null) {
							image.close();
							image = null;
						}

						dataStream2.setPosition(/* (long) */0);
						tempRefs = page.addImageBlock(dataStream2, bounds, new PredictorParams(0), false,
								isGrayscale() || isMonochrome, isJpg ? dataStream2 : null, pageSelected, pageIndex);
					}

					if (image != null) {
						image.close();
						image = null;
					}

					// Hyperlink, stored bounds and pen references all use the final rectangle;
					// references are added only when keepPenRefs is false.
					renderHyperlink(page, bounds);
					this.bounds = TypeHelper.cast(bounds.deepClone(), Rectangle3.class);
					if (!keepPenRefs) {
						penRefs.addRange(tempRefs);
					}

					// maxX keeps the rightmost edge drawn so far.
					if (x[0] + evaluatedWidth > maxX[0]) {
						maxX[0] = x[0] + evaluatedWidth;
					}

					copyCoordinate(x, y, x[0] + evaluatedWidth, newY, force);
					// A negative newY is written to y directly, whatever copyCoordinate did.
					if (newY < 0) {
						y[0] = newY;
					}

					return true;
				}

				return false;
			}

			finally {
				// Closes the decoded image on every path, including early returns.
				if (image != null) {
					image.close();
				}

			}

		}

		catch (Exception e) {
			Diagnostics.logError(e);
			logger.log(Level.INFO, "Exception occur", e);
			throw new RuntimeException(e);
		} finally {
			// Temporary downloads are removed only for http sources; File.delete is a second
			// attempt after TempFiles, and failures are only logged.
			if (filePath != null && getSource().startsWith("http")) {
				try {
					TempFiles.deleteTempFile(filePath);

					File remove = new File(filePath);
					if (remove.exists() && !remove.delete()) {
						logger.log(Level.INFO, "Temp file can't be deleted.");
					}

				} catch (Exception ex1) {
					logger.log(Level.INFO, "Exception occur", ex1);
				}

			}

		}

	}

	/**
	 * Applies the TIFF orientation tag with the same 1-to-8 code mapping as the EXIF switch; the
	 * frame is rotated in place and the same object is returned.
	 */
	private TiffFrame2 rotateImage(TiffFrame2 iframe) {
		switch (iframe.getOptions().getOrientation()) {
		case 1:
			iframe.rotateFlip(0);
			break;

		case 2:
			iframe.rotateFlip(4);
			break;

		case 3:
			iframe.rotateFlip(2);
			break;

		case 4:
			iframe.rotateFlip(6);
			break;

		case 5:
			iframe.rotateFlip(5);
			break;

		case 6:
			iframe.rotateFlip(1);
			break;

		case 7:
			iframe.rotateFlip(7);
			break;

		case 8:
			iframe.rotateFlip(3);
			break;

		default:
			break;
		}

		return iframe;
	}

	/**
	 * Uses default JPEG options and rewinds the stream so that callers read from the start.
	 */
	private MemoryStream2 saveToStream(TiffFrame2 fr) {
		MemoryStream2 m = new MemoryStream2();
		JpegOptions2 options2 = new JpegOptions2();
		fr.save(m.toOutputStream(), options2);
		m.setPosition(/* (long) */0);
		return m;
	}

	/**
	 * Encodes as PNG and rewinds the stream; used for frames and JPEGs whose pixel format is not
	 * recognized.
	 */
	private MemoryStream2 saveImageToStream(FloatValue image) {
		MemoryStream2 m = new MemoryStream2();
		PngOptions2 options = new PngOptions2();
		image.save(m.toOutputStream(), options);
		m.setPosition(/* (long) */0);
		return m;
	}

	/**
	 * Rewinds the stream, decodes one pixel with ImageIO, converts it to a BitmapImage2 format
	 * code and checks that code against the fixed list.
	 */
	private boolean hasKnownPixelFormat(Stream stream) {
		stream.setPosition(/* (long) */0);
		java.awt.image.BufferedImage bi;
		boolean isKnown = false;
		InputStream inputStream = stream.toInputStream();
		bi = readThumbnail(inputStream);
		isKnown = isKnownPixelFormat(getPixelFormat(bi));
		return isKnown;
	}

	// Decodes only the top-left pixel, enough to learn the pixel format.
	private java.awt.image.BufferedImage readThumbnail(InputStream inputStream) {
		ImageInputStream is;
		java.awt.image.BufferedImage image = null;

		try {
			is = ImageIO.createImageInputStream(inputStream);
			try {
				Iterator<ImageReader> readers = ImageIO.getImageReaders(is);
				if (readers.hasNext()) {
					ImageReader reader = readers.next();
					// Seek-forward-only and ignore-metadata mode; only image 0 is read, limited to
					// a 1x1 source region.
					reader.setInput(is, true, true);
					ImageReadParam param = reader.getDefaultReadParam();
					param.setSourceRegion(new Rectangle(0, 0, 1, 1));
					image = reader.read(0, param);
				}
			} finally {
				is.close();
			}
		} catch (IOException e) {
			logger.log(Level.INFO, "Exception occur", e);
			Diagnostics.logError(e);
		}

		return image;
	}

	/**
	 * Returns -1 when the format query throws; -1 is not in the known list, so the format counts
	 * as unknown.
	 */
	private int getPixelFormat(java.awt.image.BufferedImage img) {

		BitmapImage2 bi = BitmapImage2.fromBufferedImage(img);
		try {
			return bi.getPixelFormatValue();
		} catch (Exception e) {
			return -1;
		}

	}

	/**
	 * Plain membership test over a fixed set of format codes as returned by getPixelFormatValue.
	 */
	private static boolean isKnownPixelFormat(int sourcePixelFormat) {
		return sourcePixelFormat == 262144 || sourcePixelFormat == 2097152 || sourcePixelFormat == 0
				|| sourcePixelFormat == 1048576 || sourcePixelFormat == 397319 || sourcePixelFormat == 1052676
				|| sourcePixelFormat == 135173 || sourcePixelFormat == 135174 || sourcePixelFormat == 196865
				|| sourcePixelFormat == 137224 || sourcePixelFormat == 2498570 || sourcePixelFormat == 925707
				|| sourcePixelFormat == 139273 || sourcePixelFormat == 1060876 || sourcePixelFormat == 197634
				|| sourcePixelFormat == 3424269 || sourcePixelFormat == 1851406 || sourcePixelFormat == 131072
				|| sourcePixelFormat == 65536 || sourcePixelFormat == 15 || sourcePixelFormat == 524288
				|| sourcePixelFormat == 0;
	}

	/**
	 * Copies size, scale, grayscale, source, the first-paragraph flag and autoFit; the image and
	 * the stream are shared by reference, not copied. setDataStream runs after the image is
	 * assigned, so when a stream exists the clone's image is cleared again. fixSize, title, page
	 * selection and bounds are not copied.
	 */
	@Override
	public Object deepClone() {
		ImageContent clone = new ImageContent();
		clone.setWidth(getFixWidth());
		clone.setHeight(getFixHeight());
		clone.setScale(getScale());
		clone.setGrayscale(isGrayscale());
		clone.setSource(getSource());
		clone.setFirstParagraphInColumn(isFirstParagraphInColumn());
		clone.image = image;
		clone.setDataStream(getDataStream());
		clone.setAutoFit(isAutoFit());
		return clone;
	}

	public void setAutoFit(boolean autoFit) {
		this.autoFit = autoFit;
	}

	public boolean isAutoFit() {
		return autoFit;
	}
}
