/*
 * A reader built around a ContentContainer drawing whose outline serves as the contents. save
 * writes the drawing into the collector and returns the collector's result.
 */
package com.belvovio.viewer.internal.dwf;

import com.belvovio.viewer.internal.document.layout.Drawing;
import com.belvovio.viewer.internal.document.layout.LayerCollector;
import com.belvovio.viewer.internal.document.layout.LayerHolder;
import com.belvovio.viewer.internal.document.layout.LayerVisitor;
import com.belvovio.viewer.internal.io.file.OutputSink;

class ResourceStreamReader extends AbstractStreamReader {
   private Drawing stream = new ContentContainer();

   @Override
   public LayerHolder getContents() {
      return this.stream.getOutline();
   }

   @Override
   protected boolean writeTo(LayerVisitor visitor, OutputSink sink) {
      this.stream.load(visitor, sink);
      // No error state is checked, so writeTo reports success whenever load on the drawing returns
      // normally.
      return true;
   }

   @Override
   protected OutputSink readFrom(LayerCollector collector) {
      this.stream.save(collector);
      return collector.getResult();
   }
}
