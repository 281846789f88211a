/*
 * Processes raw byte rows for one image. Each block is checked against its RawDataSettings2,
 * stored in the image's RenderCache entry when there is one, and rendered by the ProcessorRegistry
 * processor for this object. It is then handed to the first sink that is not another
 * RawDataProcessor. The constructor registers the object with ProcessorRegistry, and releasing its
 * managed resources unregisters it.
 */
package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.core.api.imaging.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.codepages.ResourceBase;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.core.api.imaging.engine.indexed.IndexedEntry;
import com.belvovio.viewer.internal.core.api.imaging.engine.processing.ProcessorRegistry;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class RawDataProcessor extends ResourceBase implements BytePixelSink {
  private final BytePixelSink next;
  private final RasterImageBase rasterImage;
  private final RawDataSettings2 rawDataSettings;

  public RawDataProcessor(RasterImageBase rasterImage, RawDataSettings2 rawDataSettings, BytePixelSink next) {
    // The settings are checked before any field is set, so a null argument leaves nothing
    // registered.
    if (rawDataSettings == null) {
      throw new ArgumentNullException2("rawDataSettings");
    }
    this.next = next;
    this.rasterImage = rasterImage;
    this.rawDataSettings = rawDataSettings;
    this.attach();
  }

  @Override
  public void writePixels(Rectangle2 rect, byte[] data, Point2 start, Point2 end) {
    if (data == null) {
      throw new ArgumentNullException2("data");
    }
    if (Point2.notEqual(start, rect.getLocation())) {
      throw new ArgumentOutOfRangeException2("start", "Start point should correspond to rectangle location. Other values currently not supported.");
    }
    if (Point2.notEqual(end, new Point2(rect.getRight(), rect.getBottom()))) {
      throw new ArgumentOutOfRangeException2("end", "End point should correspond to rectangle right bottom point. Other values currently not supported.");
    }
    // offset is the index of the byte holding the first pixel, and lineBytes counts bytes up to
    // the one holding the row's last bit. At 4 bits per pixel with left 3 and right 10, offset is
    // 12/8 = 1 and lineBytes is 39/8 - 1 + 1 = 4.
    int offset = rect.getLeft() * this.rawDataSettings.getPixelFormat().getTotalBits() / 8;
    int lineBytes = (rect.getRight() * this.rawDataSettings.getPixelFormat().getTotalBits() - 1) / 8 - offset + 1;
    if (this.rawDataSettings.getLineSize() < lineBytes) {
      throw new ArgumentOutOfRangeException2("rawDataSettings", Strings.concat(new String[]{"The line size for raw data settings is incorrect. Expected ", IntFormatter.format(lineBytes), " bytes at least."}));
    }
    int dataSize = this.rawDataSettings.getLineSize() * rect.getHeight();
    // A single row only needs to cover lineBytes, while more rows need the full lineSize stride
    // each; e.g. lineSize 8 and height 3 need 24 bytes.
    if (rect.getHeight() == 1) {
      dataSize = lineBytes;
    }
    if (data.length < dataSize) {
      throw new ArgumentOutOfRangeException2("data", Strings.concat(new String[]{"The raw data array cannot have less values than specified rectangle. Expected at least ", IntFormatter.format(dataSize), " raw data values."}));
    }
    IndexedEntry entry = RenderCache.getOrCreateEntry(this.rasterImage, this.rasterImage.hashCode() ^ RenderCache.cacheLock.hashCode());
    if (entry != null) {
      entry.writePixels(data, rect.copy(), this.rawDataSettings);
    }

    ProcessorRegistry.lookup(this).renderBytes(this.rasterImage, rect, data, this.rawDataSettings, entry);
    // skip chained processors of the same kind and hand the data to the final sink
    BytePixelSink sink;
    // Chained RawDataProcessors are skipped, so their cache and render steps do not run for this
    // block.
    for (sink = this.next; TypeHelper.isInstance(sink, RawDataProcessor.class); sink = TypeHelper.<RawDataProcessor>cast(sink, RawDataProcessor.class).next) {
    }

    sink.writePixels(rect, data, start, end);
  }

  @Override
  public void writePixels(Rectangle2 rect, byte[] data, Point2 start, Point2 end, ContextOptions options) {
    // Forwards to the four-argument overload with copy() of rect, start and end rather than the
    // caller's objects.
    this.writePixels(rect.copy(), data, start.copy(), end.copy());
  }

  @Override
  protected void releaseManagedResources() {
    ProcessorRegistry.unregister(this);
    super.releaseManagedResources();
  }

  private void attach() {
    ProcessorRegistry.register(this, this.rasterImage);
  }
}
