package com.belvovio.viewer.internal.c.a.cd.g.readers;

import com.belvovio.viewer.internal.c.a.cd.g.records4.StyleElement;
import com.belvovio.viewer.internal.exceptions2.BaseException;
import com.belvovio.viewer.internal.c.a.cd.g.shapes4.SampledNode;
import com.belvovio.viewer.internal.thirdparty.cad.drawing.hoops.parser.Layer;
import com.belvovio.viewer.internal.c.a.cd.g.state.RenderState;
import com.belvovio.viewer.internal.thirdparty.cad.drawing.hoops.utils.Casts;

/// <summary>
/// Reader for a sampled node record.
/// </summary>
public class IntRecordHandler extends BaseReader {
    
    private int valueCount = 6;

   ///<summary>
   ///Creates the style element.
   ///</summary>
   ///<returns> new `SampledNode` instance.</returns>
   @Override
   public StyleElement createElement() {
      return new SampledNode ();
   }

   /// <summary>
   ///Reads the style element parameters.
   /// </summary>
   /// <param name = "state">The render state.</param>
   /// <param name = "element">The style element.</param>
   /// <returns> `true` if reading is done, otherwise `false`.</returns>
   @Override
   public boolean parse(RenderState state, StyleElement element) {
      if (state == null) { 
        throw new BaseException("Null hoops parser.");
      }
      SampledNode sampled = Casts.as(element, SampledNode.class);
      if (sampled == null) {
         return false;
      }
      if (state.getColorSpace() == null) { 
        return false;
      }
      try {
         sampled.setSamples(state.getColorSpace().readArray(valueCount));
         return true;
      } catch (RuntimeException ex) {
           
      }
      return false;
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
      SampledNode sampled = Casts.as(element, SampledNode.class);
      if (sampled == null) {
         return false;
      }
      if (state.getLayers().size() > 0) {
         ((Layer) state.getLayers().peek()).getEffects().addItem(sampled);
      }
      return super.finishRecord(state, element);
   }
}
