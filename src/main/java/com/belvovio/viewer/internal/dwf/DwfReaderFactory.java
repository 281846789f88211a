/*
 * Maps a stream key to a new reader by the key's position in keywordMatcher. Each call builds a
 * fresh reader, and any index other than 0 to 3 gives null.
 */
package com.belvovio.viewer.internal.dwf;

import com.belvovio.viewer.internal.document.layout.ShapeSource;
import com.belvovio.viewer.internal.document.layout.TextRunHolder;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;

public class DwfReaderFactory implements ShapeSource {
   private static final StringIndexMap keywordMatcher = new StringIndexMap("com.autodesk.dwf.ePlot", "com.autodesk.dwf.eModel", "com.autodesk.dwf.ePlotGlobal", "com.autodesk.dwf.eModelGlobal");

   @Override
   public final TextRunHolder createReader(String key) {
      // The cases follow list order. The first key, ePlot, yields a ModelStreamReader and the
      // second, eModel, yields a PlotStreamReader. Both global keys yield resource readers, the
      // fourth as ResourceStreamVariant.
      switch(keywordMatcher.indexOf(key)) {
      case 0:
         return new ModelStreamReader();
      case 1:
         return new PlotStreamReader();
      case 2:
         return new ResourceStreamReader();
      case 3:
         return new ResourceStreamVariant();
      default:
         return null;
      }
   }
}
