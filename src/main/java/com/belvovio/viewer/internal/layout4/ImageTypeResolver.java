/*
 * Maps a document id to an integer type: 2 for StoreConstants.FIFTH_KEY, 3 for SIXTH_KEY, and 0
 * for any other id.
 */
package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.Guid3;
import com.belvovio.viewer.internal.c.a.n.internal.store.StoreConstants;

class ImageTypeResolver {
   public static int resolveImageType(Guid3 documentId) {
      if (Guid3.equalsGuid(documentId, StoreConstants.FIFTH_KEY)) {
         return 2;
      } else {
         return Guid3.equalsGuid(documentId, StoreConstants.SIXTH_KEY) ? 3 : 0;
      }
   }
}
