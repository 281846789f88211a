/*
 * Encodes a raster image region as a complete JPEG stream on the target. renderPage writes the
 * start marker, resolution metadata, and the JFIF, EXIF, XMP and comment segments. Depending on
 * the options it then writes either an ICC profile with an Adobe marker or an Adobe marker alone,
 * followed by the image data and the end marker; the frame writer is released in a finally block.
 * The image data comes from one of three routines chosen by color mode. Each routine intersects
 * the image bounds with the requested bounds and feeds pixels straight into the scan writer when
 * formats match, or otherwise through a color converter and optional sink wrappers.
 */
package com.belvovio.viewer.internal.c.a.a.c.jpeg4;

import com.belvovio.viewer.internal.c.a.a.c.blockstats.ColorComponents;
import com.belvovio.viewer.internal.render.callbacks.PathSegmentSink;
import com.belvovio.viewer.internal.render.callbacks.ScanlineSink;
import com.belvovio.viewer.internal.jpeg.JpegFrameEncoder;
import com.belvovio.viewer.internal.jpeg.PngImageDecoder;
import com.belvovio.viewer.internal.collections3.ArrayList2;
import com.belvovio.viewer.internal.imaging.color.IccProfiles;
import com.belvovio.viewer.internal.imaging.color.InterlacedProcessor;
import com.belvovio.viewer.internal.imaging.color.InterlacedRowProcessor;
import com.belvovio.viewer.internal.imaging.color.PixelFormat2;
import com.belvovio.viewer.internal.engine.common.image.core.color.RasterImage2;
import com.belvovio.viewer.internal.imaging.color.RenderContext2;
import com.belvovio.viewer.internal.imaging.color.ReplacingSink;
import com.belvovio.viewer.internal.imaging.color.ResilientStream;
import com.belvovio.viewer.internal.imaging.color.StreamSyncRegistry;
import com.belvovio.viewer.internal.imaging.color.TintFilter;
import com.belvovio.viewer.internal.c.a.a.c.color.Argb32Converter;
import com.belvovio.viewer.internal.c.a.a.c.color.ColorConverter2;
import com.belvovio.viewer.internal.imaging.render.engine.core.imagedata.ImageData;
import com.belvovio.viewer.internal.drawing.ArgbColor;
import com.belvovio.viewer.internal.drawing.Rectangle2;
import com.belvovio.viewer.internal.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.io.Stream2;
import com.belvovio.viewer.internal.c.a.a.c.jpeg.AdobeMarker;
import com.belvovio.viewer.internal.engine.common.image.core.jpeg.DctScanWriter;
import com.belvovio.viewer.internal.engine.common.image.core.jpeg.FrameInfo;
import com.belvovio.viewer.internal.c.a.a.c.jpeg.IccProfileCodec;
import com.belvovio.viewer.internal.c.a.a.c.jpeg.JfifHeader;
import com.belvovio.viewer.internal.c.a.a.c.jpeg.JpegFrameHeader;
import com.belvovio.viewer.internal.engine.common.image.core.jpeg.JpegImage2;
import com.belvovio.viewer.internal.c.a.a.c.jpeg.PlaneWriter;
import com.belvovio.viewer.internal.c.a.a.c.jpeg.ScanDecoder;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.imaging.options.JpegOptions2;
import com.belvovio.viewer.internal.engine.common.image.core.platform.graphics.color.conversion.cmyk.ColorComponentScaling;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.lib.net.runtime.core.exif.TiffIfd;
import com.belvovio.viewer.internal.c.a.a.c.tiff2.Rational;
import com.belvovio.viewer.internal.render.cache.ResourceReleaser;
import com.belvovio.viewer.internal.imaging.core.lib.common.xmp.XmpMetadataPacket;

public class TileRenderer {
	/**
	 * Segment order is fixed: start marker, metadata segments, image data, end marker. The jfif
	 * and exif arguments are modified in place when options carry resolutions, and options itself
	 * is modified on the ICC path.
	 */
	public static void renderPage(RasterImage2 image, Stream2 target, JfifHeader jfif, TiffIfd exif, XmpMetadataPacket xmp,
                                  JpegOptions2 options, Rectangle2 bounds) {
		JpegFrameHeader frame = new JpegFrameHeader(target);
		try {
			/**
			 * Starting of image
			 */
			JpegImage2.writeSoiMarker(frame);

			/**
			 * Set resolution if any
			 */
			if (options.getOptions() != null) {
				if (exif != null) {
					// With EXIF present, resolutions go into it as whole-number rationals with
					// denominator 1 and unit 2, which TIFF defines as inches; JFIF densities are
					// left untouched.
					exif.setXResolution(new Rational(CharFactory.convertToLong(options.getOptions().getHorizontalResolution(), 14), 1L));
					exif.setYResolution(new Rational(CharFactory.convertToLong(options.getOptions().getVerticalResolution(), 14), 1L));
					exif.setResolutionUnit(2);
				} else {
					// Without EXIF, a JFIF header is created if none was given so the densities
					// have a place to go, which also causes the JFIF segment below to be written.
					if (jfif == null) {
						jfif = new JfifHeader();
					}
					jfif.setXDensity(CharFactory.convertToShort(options.getOptions().getHorizontalResolution(), 14));
					jfif.setYDensity(CharFactory.convertToShort(options.getOptions().getVerticalResolution(), 14));
				}
			}

			/**
			 * JFIF marker
			 */
			if (jfif != null) {
				JfifHeader.write(jfif, frame);
			}

			/**
			 * EXIF marker if any
			 */
			JpegImage2.writeExifSegment(frame, exif);

			/**
			 * XMP marker if any
			 */
			JpegImage2.writeXmpSegment(frame, xmp);
			/**
			 * Write any comment if present in options
			 */
			if (options != null && !StringUtils.isNullOrEmpty(options.getLabel())) {
				JpegImage2.writeCommentSegment(frame, options.getLabel());
			}

			/**
			 * Write Adobe marker for various formats
			 */
			if (options.getDownscale() == 2) {
			}

			// For downscale 3 the profile stream is looked up in a shared registry and its cached
			// value is used as a lock, so writers locking the same value run this block one at a
			// time; the registry entry is released in finally even if writing fails.
			if (options.getDownscale() == 3) {
				Stream2 colorProfile =
						(options.getQuantTableChroma() != null) ? options.getQuantTableChroma().getFill() : IccProfiles.getSwopProfile().getFill();
				ResilientStream cache = StreamSyncRegistry.getInstance().getCached(colorProfile);
				try {
					synchronized (cache.getValue()) {
						Stream2 stream;
						// Profile source priority: the options' chroma table first, then the
						// preview of a JpegImage2 source, then the SWOP profile.
						if (options.getQuantTableChroma() != null) {
							stream = options.getQuantTableChroma().getFill();
						} else {
							JpegImage2 resources = CharFactory.asType(image, JpegImage2.class);
							if (resources != null && resources.getPreview() != null) {
								stream = resources.getPreview().getFill();
							} else {
								stream = IccProfiles.getSwopProfile().getFill();
							}
						}
						IccProfileCodec.writeIccChunks(stream, target);
						AdobeMarker marker = new AdobeMarker();
						marker.setVersion(100);
						marker.setFlags0(0);
						marker.setFlags1(0);
						marker.setTransform((byte) 2);
						AdobeMarker.writeAdobeMarker(target, marker);
						// The chosen stream is stored back into options, so a later call with the
						// same options takes the first branch above; a default color profile is
						// set only when no luma table exists.
						options.setQuantTableChroma(new ImageData(stream));
						if (options.getQuantTableLuma() == null) {
							options.setColorProfile(IccProfiles.getDefaultProfile());
						}
					}
				} finally {
					StreamSyncRegistry.getInstance().release(cache);
				}
			} else if (options.getDownscale() == 4) {
				// Downscale 4 writes only an Adobe marker, with transform 0 instead of the 2 used
				// above, and no ICC profile.
				AdobeMarker marker = new AdobeMarker();
				marker.setVersion(100);
				marker.setFlags0(0);
				marker.setFlags1(0);
				marker.setTransform((byte) 0);
				AdobeMarker.writeAdobeMarker(target, marker);
			}

			/**
			 * Write according to coding process and image color mode
			 */

			switch (options.getColorMode()) {
				case 0:
				case 1:
					renderScanlines(image, options, frame, bounds.copy());
					break;
				case 2:
					renderRegions(image, options, frame, bounds.copy());
					break;
				case 3:
					renderBaseline(image, options, frame, bounds.copy());
					break;
				default:
					throw new ArgumentException2();
			}
			/**
			 * End tag
			 */
			JpegImage2.writeEoiMarker(frame);
		} finally {
			ResourceReleaser.release(frame);
		}
	}

	/**
	 * Encodes in repeated passes over the same pixels, each with a fresh encoder and scan writer
	 * built for the current mode, which is then replaced by the mode the scan writer reports after
	 * flushing. After a pass reporting mode 2, the scan's palette statistics are kept and the next
	 * mode is 0 if the options allow direct encoding, else 1. After a mode 0 pass, the encoder's
	 * scan tables are kept and the next mode is 1. A mode 1 pass ends the loop, so a typical run
	 * goes 2, 0, 1, with each pass reusing what the earlier one gathered.
	 */
	private static void renderScanlines(RasterImage2 image, JpegOptions2 options, JpegFrameHeader frame, Rectangle2 bounds) {
		RenderContext2 cxt = new RenderContext2();
		PixelFormat2 pixelType =
				JpegImage2.createDctType(options.getDownscale(), options.getBitDepth() & 255);

		ColorConverter2 filter = null;
		int mode = 2;
		ArrayList2 dcts = null;
		ColorComponents stats = null;
		// The encoder and scan writer work in a frame anchored at the origin with the requested
		// size, e.g. bounds at (10,20) sized 100 by 50 give region (0,0,100,50), while pixel reads
		// use the image's own coordinates.
		Rectangle2 region = new Rectangle2(0, 0, bounds.getWidth(), bounds.getHeight());
		try {
			// Passes repeat until the scan writer reports mode 1 (final pass)
			while (true) {
				JpegFrameEncoder renderer = new JpegFrameEncoder(region.copy(), options, frame, pixelType, mode, dcts);
				try {
					DctScanWriter scan = new DctScanWriter(frame, options, region.copy(), pixelType, renderer, mode,
							stats);
					cxt.setHandler(pixelType);

					Rectangle2 b = image.getBounds().copy();
					// Only the overlap of image and requested bounds is read; when it is empty no
					// pixels are fed, but the pass still flushes and advances the mode.
					b = Rectangle2.intersect(b, bounds.copy()).copy();
					if (b.getWidth() > 0 && b.getHeight() > 0) {
						// Fast path: when the image reports isEmpty and its bits per pixel match
						// the target format, rows are transferred by InterlacedProcessor without a
						// color converter.
						if (image.isEmpty() && cxt.getHandler().getBitsPerPixel() == image.createOptions().getBitsPerPixel()) {
							cxt.setSource(null);
							cxt.setReader(image.getReader());
							cxt.setCount(image.getChannelCount());
							cxt.setWriter(image.getWriter());
							cxt.setOffset(bounds.getWidth() * cxt.getHandler().getChannelCount());

							InterlacedProcessor transmitter = new InterlacedProcessor(image, cxt, bounds.copy(), scan);
							try {
								image.renderIntersection(b.copy(), b.copy(), cxt, transmitter);
							} finally {
								if (transmitter != null) {
									transmitter.dispose();
								}
							}

						} else {
							// The converter is built once and retargeted to each pass's new scan
							// writer; it is only reset after the last pass, in the outer finally.
							if (filter == null) {
								filter = createFilter(scan, image, options);
							} else {
								filter.setTarget(scan);
							}
							InterlacedRowProcessor r = new InterlacedRowProcessor(image, bounds.copy(), filter,
									image.getColorSpace());
							try {
								ScanlineSink sink = r;
								// TintFilter, when added, wraps outermost, so rows pass through it
								// before ReplacingSink and the row processor; here ReplacingSink
								// needs only a paged image, while the other two routines also
								// require it to be cached.
								if (image.isPaged()) {
									sink = new ReplacingSink(image.getBackground().toArgb(), image.getDefaultInfo().toArgb(), sink);
								}
								if (image.hasTransparentColor() && options.isEnabled()) {
									sink = new TintFilter(ArgbColor.presetColor164().toArgb(), sink);
								}
								image.accept(b.copy(), sink);
							} finally {
								if (r != null) {
									r.dispose();
								}
							}
						}
					}

					if (scan != null) {
						scan.flushRows(true);
						mode = scan.getMode();
					}
					if (mode == 2) {
						stats = scan.getPalette();
						mode = (JpegFrameEncoder.canEncodeDirect(options)) ? 0 : 1;
						continue;
					}
					if (mode == 0) {
						dcts = renderer.getScanTables();
						mode = 1;
						continue;
					}
					if (mode == 1) {
						break;
					}
				} finally {
					// Each pass disposes its encoder whether it continues, breaks or throws.
					if (renderer != null) {
						renderer.dispose();
					}
				}
				Object releasedRenderer = null;
				Object releasedScan = null;
			}
		} finally {
			if (filter != null) {
				filter.reset();
			}
		}
	}

	/**
	 * Single-pass variant using the lossless pixel type, where a PlaneWriter over a
	 * PngImageDecoder receives the pixels; the early return on an empty overlap still disposes the
	 * decoder through the outer finally.
	 */
	private static void renderRegions(RasterImage2 image, JpegOptions2 options, JpegFrameHeader frame,
									  Rectangle2 bounds) {
		RenderContext2 cxt = new RenderContext2();
		final PixelFormat2 pixelType =
				JpegImage2.createLosslessType(options.getDownscale(), options.getBitDepth());

		Rectangle2 region = new Rectangle2(0, 0, bounds.getWidth(), bounds.getHeight());
		final PngImageDecoder scanner = new PngImageDecoder(region.copy(), options, frame);
		try {
			PlaneWriter plane = new PlaneWriter(frame, pixelType, scanner);
			/*
			 * Render
			 */
			cxt.setHandler(pixelType);

			Rectangle2 b = image.getBounds().copy();
			b = Rectangle2.intersect(b, bounds.copy()).copy();
			if (b.getWidth() <= 0 || b.getHeight() <= 0) {
				return;
			}

			if (image.isEmpty() && cxt.getHandler().getBitsPerPixel() == image.createOptions().getBitsPerPixel()) {
				cxt.setSource(null);
				cxt.setReader(image.getReader());
				cxt.setCount(image.getChannelCount());
				cxt.setWriter(image.getWriter());
				cxt.setOffset(bounds.getWidth() * cxt.getHandler().getChannelCount());

				InterlacedProcessor transmitter = new InterlacedProcessor(image, cxt, bounds.copy(), plane);
				try {
					image.renderIntersection(b.copy(), b.copy(), cxt, transmitter);
				} finally {
					if (transmitter != null) {
						transmitter.dispose();
					}
				}
				return;
			}
			ColorConverter2 f = createFilter(plane, image, options);
			InterlacedRowProcessor r = new InterlacedRowProcessor(image, bounds.copy(), f, image.getColorSpace());

			try {
				ScanlineSink sink = r;
				if (image.isPaged() && image.isCached()) {
					sink = new ReplacingSink(image.getBackground().toArgb(), image.getDefaultInfo().toArgb(), sink);
				}
				if (image.hasTransparentColor() && options.isEnabled()) {
					sink = new TintFilter(ArgbColor.presetColor164().toArgb(), sink);
				}
				image.accept(b.copy(), sink);
			} finally {
				if (r != null) {
					r.dispose();
				}
				if (f != null) {
					f.reset();
				}
			}
		} finally {
			if (scanner != null) {
				scanner.dispose();
			}
		}
	}

	/**
	 * Single-pass variant using the JPEG-LS pixel type, fed through a ScanDecoder whose FrameInfo
	 * is sized to the overlap of image and requested bounds rather than to the full bounds.
	 */
	private static void renderBaseline(RasterImage2 image, JpegOptions2 options, JpegFrameHeader frame,
									   Rectangle2 bounds) {
		/*
		 * Frame initialize
		 */
		final PixelFormat2 pixelType =
				JpegImage2.createJpegLsType(options.getDownscale(), options.getBitDepth());

		Rectangle2 b = image.getBounds().copy();
		b = Rectangle2.intersect(b, bounds.copy()).copy();

		/*
		 * Adaptive scan
		 */
		FrameInfo frame2 = new FrameInfo();
		frame2.setWidth(b.getWidth());
		frame2.setHeight(b.getHeight());
		frame2.setQuantTableIndex(options.getTileWidth());
		frame2.setTransformMode(options.getTileHeight());
		frame2.setScan(options.getTransformer());
		frame2.setHorizontalFactor(options.getBitDepth() & 255);
		frame2.setComponentCount(pixelType.getChannelCount());

		// Per-component sampling factors come from the header and trailer bytes when present, else
		// default to 1, e.g. three components with both arrays null give factors 1,1,1; a non-null
		// array needs at least one entry per component.
		byte[] xOrigins = options.getHeaderBytes();
		byte[] yOrigins = options.getTrailerBytes();
		byte[] factorsX = new byte[frame2.getComponentCount()];
		byte[] factorsY = new byte[frame2.getComponentCount()];

		for (int i = 0; i < frame2.getComponentCount(); i++) {
			factorsX[i] = (xOrigins == null) ? 1 : xOrigins[i];
			factorsY[i] = (yOrigins == null) ? 1 : yOrigins[i];
		}
		frame2.setHorizontalSamples(factorsX);
		frame2.setVerticalSamples(factorsY);
		frame2.computeScales();

		final ScanDecoder scanner = new ScanDecoder(frame, frame2);
		RenderContext2 cxt = new RenderContext2();
		/*
		 * Render
		 */
		cxt.setHandler(pixelType);
		// The frame info and scan decoder are built before this check, so an empty overlap still
		// constructs them but feeds no pixels.
		if (b.getWidth() <= 0 || b.getHeight() <= 0) {
			return;
		}

		if (image.isEmpty() && cxt.getHandler().getBitsPerPixel() == image.createOptions().getBitsPerPixel()) {
			cxt.setSource(null);
			cxt.setReader(image.getReader());
			cxt.setCount(image.getChannelCount());
			cxt.setWriter(image.getWriter());
			cxt.setOffset(bounds.getWidth() * cxt.getHandler().getChannelCount());

			InterlacedProcessor transmitter = new InterlacedProcessor(image, cxt, bounds.copy(), scanner);
			try {
				image.renderIntersection(b.copy(), b.copy(), cxt, transmitter);
			} finally {
				if (transmitter != null) {
					transmitter.dispose();
				}
			}
			return;
		}
		ColorConverter2 f = createFilter(scanner, image, options);
		InterlacedRowProcessor r = new InterlacedRowProcessor(image, bounds.copy(), f, image.getColorSpace());

		try {
			ScanlineSink sink = r;
			if (image.isPaged() && image.isCached()) {
				sink = new ReplacingSink(image.getBackground().toArgb(), image.getDefaultInfo().toArgb(), sink);
			}
			if (image.hasTransparentColor() && options.isEnabled()) {
				sink = new TintFilter(ArgbColor.presetColor164().toArgb(), sink);
			}
			image.accept(b.copy(), sink);
		} finally {
			if (r != null) {
				r.dispose();
			}
			if (f != null) {
				f.reset();
			}
		}
	}

	/**
	 * Picks the converter from the image's own options: a CMYK converter for downscale 2 or a
	 * YCCK-format one for downscale 3, both only when the environment supports pure CMYK, else the
	 * converter built from the encoding options. The image must be a JpegImage2 or the cast throws
	 * ClassCastException.
	 */
	private static ColorConverter2 createFilter(PathSegmentSink sink, RasterImage2 image, JpegOptions2 options) {
		if (isCmyk(((JpegImage2) image).getImageData())) {
			return new Argb32Converter(sink, PixelFormat2.getCmyk());
		}
		if (isDeviceCmyk(((JpegImage2) image).getImageData())) {
			return new Argb32Converter(sink, PixelFormat2.getYcck());
		}
		return ColorConverter2.create(sink, options);
	}

	public static boolean isCmyk(JpegOptions2 options) {
		return ColorComponentScaling.isEnvSupportPureCmyk() && options.getDownscale() == 2;
	}

	public static boolean isDeviceCmyk(JpegOptions2 options) {
		return ColorComponentScaling.isEnvSupportPureCmyk() && options.getDownscale() == 3;
	}
}
