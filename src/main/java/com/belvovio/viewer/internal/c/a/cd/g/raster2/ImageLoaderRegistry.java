package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.gifexport.BmpCodec;
import com.belvovio.viewer.internal.gifexport.DcmCodec;
import com.belvovio.viewer.internal.gifexport.EmfCodec;
import com.belvovio.viewer.internal.gifexport.GifExporterFactory;
import com.belvovio.viewer.internal.gifexport.Jpeg2000Format;
import com.belvovio.viewer.internal.gifexport.JpegFormat;
import com.belvovio.viewer.internal.gifexport.PngFormat;
import com.belvovio.viewer.internal.gifexport.PsdFormat;
import com.belvovio.viewer.internal.gifexport.SvgRendererFactory;
import com.belvovio.viewer.internal.gifexport.TiffFactory;
import com.belvovio.viewer.internal.gifexport.WebPFactory;
import com.belvovio.viewer.internal.gifexport.WmfFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides access to registered loaders.
 *
 * @see StreamWriter2

 * @see ImageOptionsBase
 */
public class ImageLoaderRegistry {

  /**
   * A collection of registered image loaders.
   */
  private static final List<StreamWriterProvider> loaders = new ArrayList<StreamWriterProvider>();

  private static Object lock = new Object();

  static {
    // Lookup scans from last to first, so SvgRendererFactory is asked first and GifExporterFactory
    // last. Order here sets precedence.
    loaders.add(new GifExporterFactory());
    loaders.add(new TiffFactory());
    loaders.add(new JpegFormat());
    loaders.add(new PngFormat());
    loaders.add(new PsdFormat());
    loaders.add(new BmpCodec());
    loaders.add(new Jpeg2000Format());
    loaders.add(new DcmCodec());
    loaders.add(new WebPFactory());
    loaders.add(new EmfCodec());
    loaders.add(new WmfFactory());
    loaders.add(new SvgRendererFactory());
  }

  public static StreamWriterProvider[] getProviders() {
    synchronized (lock) {
      // Returns a new array in registration order, which is the reverse of search order. Changing
      // it does not affect the registry.
      return loaders.toArray(new StreamWriterProvider[0]);
    }
  }

  /**
   * Finds the loader given the destination options.
   *
   * @param image   The image to export
   * @param options The destination image options.
   * @return An <see cref="StreamWriterProvider"/> instance or null
   */
  public static StreamWriterProvider findLoader(RasterImage2 image, ImageOptionsBase options) {
    // Image and options are not checked for null here. They go straight to each canWrite.
    synchronized (lock) {
      for (int i = loaders.size() - 1; i >= 0; i--) {
        final StreamWriterProvider loader = loaders.get(i);
        if (loader.canWrite(image, options)) {
          return loader;
        }
      }

      return null;
    }
  }

  /**
   * Creates an instance of the loader given the destination options.
   *
   * @param image   The image to export
   * @param options The destination image options.
   * @return An <see cref="StreamWriter2"/> instance or null
   */
  public static StreamWriter2 createLoader(RasterImage2 image, ImageOptionsBase options) {
    StreamWriter2 writer = null;
    StreamWriterProvider matcher = findLoader(image, options);
    if (matcher != null) {
      // The result is null when no loader can write the image with these options.
      writer = matcher.getWriter();
    }
    return writer;
  }

  public static boolean isEmpty() {
    return loaders.isEmpty();
  }
}
