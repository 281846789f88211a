package com.belvovio.viewer.internal.c.a.cd.g.readers;

import com.belvovio.viewer.internal.c.a.cd.g.records4.DataBlob;
import com.belvovio.viewer.internal.c.a.cd.g.records4.StyleElement;
import com.belvovio.viewer.internal.thirdparty.cad.drawing.hoops.parser.Layer;
import com.belvovio.viewer.internal.c.a.cd.g.state.RenderState;
import com.belvovio.viewer.internal.thirdparty.cad.drawing.hoops.utils.Casts;

/// <summary>
///Reader for a named data blob record.
/// </summary>
public class ColorRecordHandler extends BaseReader {

   /// <summary>
   ///Creates new style element.
   /// </summary>
   /// <returns> new `DataBlob` instance.</returns>
   @Override
   public StyleElement createElement() {
      return new DataBlob();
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
      DataBlob blob  = Casts.as(element, DataBlob.class);
      if(blob == null){
        return false;
      }
      if (state.getColorSpace() == null) return false;
      try {
         byte len = state.getColorSpace().readBytes(1)[0];
         blob.setName(state.getColorSpace().readString(len & 0xff));
         int dataLength =  state.getColorSpace().readShort();
         blob.setData(state.getColorSpace().readBytes((dataLength & 0xffff)));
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
      DataBlob blob  = Casts.as(element, DataBlob.class);
      if(blob == null){
        return false;
      }
      if (state.getLayers().size() > 0) {
         ((Layer) state.getLayers().peek()).getStyle().add(blob);
      }
      return super.finishRecord(state, element);
   }

}
