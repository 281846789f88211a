/*
 * A reader built around a Node2 frame whose layers serve as the contents. load feeds the sink to
 * the frame and counts it a success when the frame has no errors afterwards. save writes the frame
 * into the collector and returns the collector's result.
 */
package com.belvovio.viewer.internal.dwf;

import com.belvovio.viewer.internal.document.layout.Frame;
import com.belvovio.viewer.internal.document.layout.LayerCollector;
import com.belvovio.viewer.internal.document.layout.LayerHolder;
import com.belvovio.viewer.internal.document.layout.LayerVisitor;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class PlotStreamReader extends AbstractStreamReader {
   private Frame stream = new Node2();

   @Override
   public LayerHolder getContents() {
      return this.stream.getLayers();
   }

   public final Frame getStream() {
      return this.stream;
   }

   @Override
   protected boolean writeTo(LayerVisitor visitor, OutputSink sink) {
      this.stream.load(visitor, sink);
      // The outcome is read only from the frame's error state after loading.
      return !this.stream.hasErrors();
   }

   @Override
   protected OutputSink readFrom(LayerCollector collector) {
      this.stream.save(collector);
      return collector.getResult();
   }
}
