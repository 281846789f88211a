/*
 * A reader whose contents come from a ContentRoot created with the instance. load pushes the sink
 * through the stream by way of writeTo, and save has the stream write itself into the collector
 * and returns the collector's result.
 */
package com.belvovio.viewer.internal.dwf;

import com.belvovio.viewer.internal.document.layout.LayerCollector;
import com.belvovio.viewer.internal.document.layout.LayerHolder;
import com.belvovio.viewer.internal.document.layout.LayerVisitor;
import com.belvovio.viewer.internal.document.layout.Shape2;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class ModelStreamReader extends AbstractStreamReader {
   private Shape2 stream = new ContentRoot();

   @Override
   public LayerHolder getContents() {
      return this.stream.getHolder();
   }

   public final Shape2 getStream() {
      return this.stream;
   }

   @Override
   protected OutputSink readFrom(LayerCollector collector) {
      this.stream.save(collector);
      return collector.getResult();
   }

   @Override
   protected boolean writeTo(LayerVisitor visitor, OutputSink sink) {
      this.stream.load(visitor, sink);
      // Success is judged only by the stream's error state after loading, so it depends on how the
      // stream tracks errors, not on the sink.
      return !this.stream.hasErrors();
   }
}
