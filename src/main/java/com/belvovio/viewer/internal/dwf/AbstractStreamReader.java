/*
 * Base class for the four stream readers that DwfReaderFactory builds. The constructor creates a
 * single ChartParser, which serves both as the visitor that load passes to writeTo and as the
 * collector that save passes to readFrom, so a subclass supplies only its contents holder and the
 * two transfer steps. isProtected only reads the holder returned by getContents and never changes
 * it.
 */
package com.belvovio.viewer.internal.dwf;

import com.belvovio.viewer.internal.document.layout.LayerCollector;
import com.belvovio.viewer.internal.document.layout.LayerHolder;
import com.belvovio.viewer.internal.document.layout.LayerVisitor;
import com.belvovio.viewer.internal.document.layout.Paragraph;
import com.belvovio.viewer.internal.document.layout.ParagraphList;
import com.belvovio.viewer.internal.document.layout.TextRunHolder;
import com.belvovio.viewer.internal.engine.core.cad.lib.system.Disposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.engine.core.cad.lib.visitors.ChartParser;
import com.belvovio.viewer.internal.io.file.OutputSink;

import java.util.Iterator;

abstract class AbstractStreamReader implements TextRunHolder {
   private LayerVisitor writer;
   private LayerCollector reader;

   protected AbstractStreamReader() {
      // The visitor and the collector are one object, so any state the parser keeps after a load
      // is still there for a later save on the same reader, and the reverse.
      ChartParser parser = new ChartParser();
      this.writer = parser;
      this.reader = parser;
   }

   // True when any entry is a rights document or a W3D stream.
   @Override
   public final boolean isProtected() {
      // Each entry of getContents is cast to ParagraphList and each of its items to Paragraph, so
      // an entry of another type throws ClassCastException. The scan returns on the first match,
      // and both finally blocks still dispose any iterator that implements Disposable, including
      // on that early return.
      Iterator outer = this.getContents().iterator();

      try {
         while(outer.hasNext()) {
            ParagraphList paragraphs = (ParagraphList)outer.next();
            Iterator inner = paragraphs.iterator();

            try {
               while(inner.hasNext()) {
                  Paragraph paragraph = (Paragraph)inner.next();
                  // The role and MIME type checks are independent. One paragraph that meets either
                  // condition is enough, and a paragraph with a null role or type simply fails
                  // that check.
                  if ("Rights Document".equals(paragraph.getRole())) {
                     return true;
                  }

                  if ("application/x-w3d-s".equals(paragraph.getMimeType())) {
                     return true;
                  }
               }
            } finally {
               if (TypeHelper.is(inner, Disposable.class)) {
                  Disposable disposable = (Disposable)inner;
                  disposable.dispose();
               }

            }
         }

         // An empty holder, or one whose lists are all empty, reaches this line and counts as not
         // protected.
         return false;
      } finally {
         if (TypeHelper.is(outer, Disposable.class)) {
            Disposable disposable = (Disposable)outer;
            disposable.dispose();
         }

      }
   }

   @Override
   public abstract LayerHolder getContents();

   @Override
   public final void load(OutputSink sink) {
      if (sink == null) {
         // A null sink is ignored without any error. The boolean that writeTo returns is discarded
         // in every case, so a caller gets no success signal from load.
         return;
      }

      this.writeTo(this.writer, sink);
   }

   @Override
   public final OutputSink save() {
      return this.readFrom(this.reader);
   }

   protected abstract OutputSink readFrom(LayerCollector collector);

   protected abstract boolean writeTo(LayerVisitor visitor, OutputSink sink);
}
