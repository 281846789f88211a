package com.belvovio.viewer.internal.c.a.cd.g.readers;

import com.belvovio.viewer.internal.c.a.cd.g.records4.Marker;
import com.belvovio.viewer.internal.c.a.cd.g.records4.StyleElement;
import com.belvovio.viewer.internal.exceptions2.BaseException;
import com.belvovio.viewer.internal.c.a.cd.g.state.RenderState;

/// <summary>
/// Reader for the geometry open record.
/// </summary>
public class GeometryOpenHandler extends BaseReader {

   /// <summary>
   ///Creates the style element.
   /// </summary>
   /// <returns> new `Marker` instance.</returns>
   @Override
   public StyleElement createElement() {
      return new Marker();
   }

   /// <summary>
   ///Reads the style element parameters.
   /// </summary>
   /// <param name = "state">The render state.</param>
   /// <param name = "element">The style element.</param>
   /// <returns> always `true`, the record has no parameters.</returns>
   @Override
   public boolean parse(RenderState state, StyleElement element) {
	   return true;
   }

   /// <summary>
   ///Processes parsed data.
   /// </summary>
   /// <param name = "state">The render state.</param>
   /// <param name = "element">The style element.</param>
   @Override
   public boolean finishRecord(RenderState state, StyleElement element) {
      if (state == null) { 
        return false;
      }
      if (state.isInverted()) {
         throw new BaseException("Recursive geometry open.");
      }
      state.setInverted(true);
      return true;
   }

}
