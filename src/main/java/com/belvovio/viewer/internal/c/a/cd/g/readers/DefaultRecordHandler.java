package com.belvovio.viewer.internal.c.a.cd.g.readers;

import com.belvovio.viewer.internal.c.a.cd.g.records4.Sentinel;
import com.belvovio.viewer.internal.c.a.cd.g.records4.StyleElement;

/// <summary>
/// Reader for the sentinel record.
/// </summary>
public class DefaultRecordHandler extends ReferenceOperator {
   ///<summary>
   ///Creates the style element.
   ///</summary>
   ///<returns> new `Sentinel` instance.</returns>
   @Override
   public StyleElement createElement() {
      return new Sentinel();
   }
}
