/*
 * Processes 64-bit pixel blocks for one image. Each block is checked, stored in the image's
 * RenderCache entry when one exists, and rendered by the registry processor for this object. It is
 * then passed to the first sink in the chain that is not itself a LongPixelProcessor. The 32-bit
 * overload always throws. The constructor registers the object with ProcessorRegistry, and
 * releasing its managed resources unregisters it.
 */
package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.core.api.imaging.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.codepages.ResourceBase;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.core.api.imaging.engine.indexed.IndexedEntry;
import com.belvovio.viewer.internal.core.api.imaging.engine.processing.ProcessorRegistry;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class LongPixelProcessor extends ResourceBase implements LongPixelSink {
  private LongPixelSink next;

  private RasterImageBase image;

  public LongPixelProcessor(RasterImageBase image, LongPixelSink next) {
    this.next = next;
    this.image = image;
    this.attach();
  }

  @Override
  public void writePixels(Rectangle2 rect, int[] pixels, Point2 start, Point2 end) {
    throw new NotSupportedException2(Strings.concat(new String[]{"The processor ", DelegateUtils.getTypeInfo(this).getName(), " doesn't work with 32-bit data."}));
  }

  @Override
  public void writePixels(Rectangle2 rect, long[] pixels, Point2 start, Point2 end) {
    if (pixels == null) {
      throw new ArgumentNullException2("pixels");
    }
    if (Point2.notEqual(start, rect.getLocation())) {
      throw new ArgumentOutOfRangeException2("start", "Start point should correspond to rectangle location. Other values currently not supported.");
    }
    if (Point2.notEqual(end, new Point2(rect.getRight(), rect.getBottom()))) {
      throw new ArgumentOutOfRangeException2("end", "End point should correspond to rectangle right bottom point. Other values currently not supported.");
    }
    // Blocks must be whole: start and end must be the rectangle's corners, and the array must hold
    // at least width times height values, e.g. 40 for a 10 by 4 rectangle. Extra values are
    // allowed.
    int pixelCount = rect.getWidth() * rect.getHeight();
    if (pixels.length < pixelCount) {
      throw new ArgumentOutOfRangeException2("pixels", Strings.concat(new String[]{"The pixels array cannot have less values than specified rectangle. Expected at least ", IntFormatter.format(pixelCount), " integer values."}));
    }
    // The cache key XORs the image's hash code with that of RenderCache.cacheLock. A null entry
    // skips caching, but rendering still runs and receives null.
    IndexedEntry entry = RenderCache.getOrCreateEntry(this.image, this.image.hashCode() ^ RenderCache.cacheLock.hashCode());
    if (entry != null) {
      entry.writePixels(rect, pixels);
    }

    ProcessorRegistry.lookup(this).renderLongs(this.image, rect, pixels, this.image.getSource(), entry);
    // skip chained processors of the same kind and hand the pixels to the final sink
    LongPixelSink sink;
    // Because chained LongPixelProcessors are skipped, their own cache and render steps do not run
    // for this block.
    for (sink = this.next; TypeHelper.isInstance(sink, LongPixelProcessor.class); sink = TypeHelper.<LongPixelProcessor>cast(sink, LongPixelProcessor.class).next) {
    }

    sink.writePixels(rect, pixels, start, end);
  }

  @Override
  protected void releaseManagedResources() {
    ProcessorRegistry.unregister(this);
    super.releaseManagedResources();
  }

  private void attach() {
    ProcessorRegistry.register(this, this.image);
  }
}
