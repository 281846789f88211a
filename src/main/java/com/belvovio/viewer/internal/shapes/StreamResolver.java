/*
 * Supplies save options with a stream when an element begins, taken from the first entry whose
 * name ends with the options' default path; endElement does nothing. setStreams must be called
 * before beginElement or closeAll, and its list holds EntryInfo items.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.core.document.shapes.runtime.system.io.OutputStream2;
import java.util.ArrayList;
import java.util.Iterator;

class StreamResolver implements ElementHandler {
   private ArrayList streams;

   @Override
   public void beginElement(SaveOptions2 options) throws Exception {
      // The stream is set to null when no entry name matches.
      options.stream = this.findStream(options.getDefaultPath());
   }

   @Override
   public void endElement(SaveOptions2 options) {
   }

   public ArrayList getStreams() {
      return this.streams;
   }

   public void setStreams(ArrayList streams) {
      this.streams = streams;
   }

   // Rewinds and returns the stream of the first entry whose name ends with the path.
   private OutputStream2 findStream(String path) throws Exception {
      Iterator iterator = this.streams.iterator();
      while(iterator.hasNext()) {
         EntryInfo entry = (EntryInfo)iterator.next();
         if (entry.name != null && entry.name.endsWith(path)) {
            // Seeks to 0, so a stream handed out more than once is read from its start each time.
            entry.font.seek(0L, 0);
            return entry.font;
         }
      }
      return null;
   }

   void closeAll() throws Exception {
      Iterator iterator = this.streams.iterator();
      while(iterator.hasNext()) {
         EntryInfo entry = (EntryInfo)iterator.next();
         // Entries without a stream are skipped.
         if (entry.font != null) {
            entry.font.close();
         }
      }
   }
}
