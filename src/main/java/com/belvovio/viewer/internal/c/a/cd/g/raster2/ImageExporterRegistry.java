package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.c.a.cd.g.psd.PsdBlockFactory;
import com.belvovio.viewer.internal.libs.imaging.engine.core.psd.PsdChannelFactory;
import com.belvovio.viewer.internal.libs.imaging.engine.core.psd.PsdImageFactory;
import com.belvovio.viewer.internal.c.a.cd.g.psd.PsdIndexedImageFactory;
import com.belvovio.viewer.internal.libs.imaging.engine.core.psd.PsdLayerFactory;
import com.belvovio.viewer.internal.c.a.cd.g.psd.PsdPatternFactory;
import com.belvovio.viewer.internal.libs.imaging.engine.core.psd.PsdResourceFactory;
import com.belvovio.viewer.internal.libs.imaging.engine.core.psd.PsdSectionFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides access to registered exporters.
 *
 * @see ImageFactory

 * @see ImageOptionsBase
 */
public class ImageExporterRegistry {

  /**
   * A collection of registered image exporters.
   */
  private static final List<ImageCodec2> exporters = new ArrayList<ImageCodec2>();

  /**
   * Guards the lookup over the exporter list.
   */
  private static Object lock = new Object();

  static {
    // Lookup scans from last to first, so later registrations win. PsdBlockFactory is checked
    // first and PsdImageFactory last.
    exporters.add(new PsdImageFactory());
    exporters.add(new PsdLayerFactory());
    exporters.add(new PsdPatternFactory());
    exporters.add(new PsdChannelFactory());
    exporters.add(new PsdIndexedImageFactory());
    exporters.add(new PsdResourceFactory());
    exporters.add(new PsdSectionFactory());
    exporters.add(new PsdBlockFactory());
  }

  /**
   * Finds the exporter given the destination options.
   *
   * @param imageOptions The destination image options.
   * @return An <see cref="ImageCodec2"/> instance or null
   * @throws NullPointerException If <paramref name="imageOptions"/> is null.
   */
  public static ImageCodec2 findExporter(ImageOptionsBase imageOptions) {
    // Null options are rejected before the lock is taken.
    if (imageOptions == null) {
      throw new NullPointerException("imageOptions");
    }

    synchronized (lock) {
      for (int i = exporters.size() - 1; i >= 0; i--) {
        final ImageCodec2 exporter = exporters.get(i);
        if (exporter.canHandle(imageOptions)) {
          return exporter;
        }
      }

      return null;
    }
  }

  /**
   * Creates an instance of the exporter given the destination options.
   *
   * @param imageOptions The destination image options.
   * @return An <see cref="ImageFactory"/> instance or null
   * @throws NullPointerException If <paramref name="imageOptions"/> is null.
   */
  public static ImageFactory createExporter(ImageOptionsBase imageOptions) {
    ImageFactory exporter = null;
    ImageCodec2 matcher = findExporter(imageOptions);
    if (matcher != null) {
      // The result is null when no exporter can handle the options. No exception is thrown.
      exporter = matcher.getFactory();
    }
    return exporter;
  }
}
