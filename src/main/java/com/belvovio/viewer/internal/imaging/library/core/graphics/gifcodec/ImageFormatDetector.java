/*
 * Finds which registered block reader recognizes the data at the start of an output sink. The sink
 * is wrapped in a SubStream, and readers are tried from the last registered to the first. The
 * stream is rewound before each probe so every reader sees the same start. The first reader that
 * accepts the data is returned, or null if none does, and the SubStream is disposed on every path.
 */
package com.belvovio.viewer.internal.imaging.library.core.graphics.gifcodec;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.SubStream;
import com.belvovio.viewer.internal.shaded.vendor.imaging.support.gifreaders.ApplicationExtensionReader;
import com.belvovio.viewer.internal.shaded.vendor.imaging.support.gifreaders.CommentExtensionReader;
import com.belvovio.viewer.internal.shaded.vendor.imaging.support.gifreaders.GraphicsControlReader;
import com.belvovio.viewer.internal.shaded.vendor.imaging.support.gifreaders.ImageDescriptorReader;
import com.belvovio.viewer.internal.shaded.vendor.imaging.support.gifreaders.PlainTextExtensionReader;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class ImageFormatDetector {
  /**
   * Filled once in the static block; since probing runs backwards, the plain-text reader is asked
   * first and the image descriptor reader last.
   */
  private static final ItemList<BlockHandler> handlers = new ItemList<BlockHandler>();

  static {
    handlers.addItem(new ImageDescriptorReader());
    handlers.addItem(new ApplicationExtensionReader());
    handlers.addItem(new CommentExtensionReader());
    handlers.addItem(new GraphicsControlReader());
    handlers.addItem(new PlainTextExtensionReader());
  }

  public static BlockHandler detect(OutputSink outputStream) {
    BlockHandler result = null;
    SubStream substream = new SubStream(outputStream);
    try {
      for (int index = handlers.size() - 1; index >= 0; index--) {
        BlockHandler handler = handlers.get_Item(index);
        substream.resetPosition();
        if (handler.canHandle(substream)) {
          result = handler;
          break;
        }
      }
      // Rewinds the stream after probing, whether or not a reader matched.
      substream.resetPosition();
    } finally {
      if (substream != null) {
        substream.dispose();
      }
    }
    return result;
  }
}
