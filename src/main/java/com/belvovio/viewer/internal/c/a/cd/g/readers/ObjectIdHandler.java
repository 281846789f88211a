package com.belvovio.viewer.internal.c.a.cd.g.readers;

import com.belvovio.viewer.internal.thirdparty.cad.drawing.hoops.elements.Rotation;
import com.belvovio.viewer.internal.c.a.cd.g.records4.StyleElement;
import com.belvovio.viewer.internal.exceptions2.BaseException;
import com.belvovio.viewer.internal.c.a.cd.g.state.RenderState;
import com.belvovio.viewer.internal.thirdparty.cad.drawing.hoops.utils.Casts;

/// <summary>
/// Reader for a record holding a single rotation value.
/// </summary>
public class ObjectIdHandler extends BaseReader {
   ///<summary>
   ///Creates the style element.
   ///</summary>
   ///<returns> new `Rotation` instance.</returns>
   @Override
   public StyleElement createElement() {
      return new Rotation();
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
        return false;
      }
      final Rotation rotation = Casts.as(element, Rotation.class);
      if(rotation == null){
        return false;
      }
      if (state.getColorSpace() == null) { 
        return false;
      }
      try {
         rotation.setRotation(state.getColorSpace().readInt());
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
         throw new BaseException("Null hoops parser.");
      }
      Rotation rotation = Casts.as(element, Rotation.class);
      if(rotation == null){
        return false;
      }
      state.setWidth(rotation.getRotation());
      return true;
   }

}
