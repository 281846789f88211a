package com.belvovio.viewer.internal.c.a.cd.g.readers;

import com.belvovio.viewer.internal.thirdparty.cad.drawing.hoops.elements.Resource;
import com.belvovio.viewer.internal.c.a.cd.g.records4.StyleElement;
import com.belvovio.viewer.internal.exceptions2.BaseException;
import com.belvovio.viewer.internal.thirdparty.cad.drawing.hoops.parser.Layer;
import com.belvovio.viewer.internal.c.a.cd.g.state.RenderState;
import com.belvovio.viewer.internal.thirdparty.cad.drawing.hoops.utils.Casts;

/// <summary>
/// Reader for a font resource record.
/// </summary>
public class FontRecordHandler extends BaseReader {
   ///<summary>
   ///Creates the style element.
   ///</summary>
   ///<returns> new `Resource` instance.</returns>
   @Override
   public StyleElement createElement() {
      return new Resource();
   }

   /// <summary>
   ///Reads the style element parameters.
   /// </summary>
   /// <param name = "state">The render state.</param>
   /// <param name = "element">The style element.</param>
   @Override
   public boolean parse(RenderState state, StyleElement element) {
      if (state == null) { 
        return false;
      }
      Resource resource = Casts.as(element, Resource.class);
      if(resource == null){
        return false;
      }
      if (state.getColorSpace() == null){
        return false;
      } 
      try {
         resource.setFlags(state.getColorSpace().readBytes(1)[0]);
         if ((resource.getFlags() & 255) != 0)
         {
            throw new BaseException("Unknown font type");
         }

         byte len = state.getColorSpace().readBytes(1)[0];
         resource.setName(state.getColorSpace().readString(len & 0xff));
         resource.setKind(state.getColorSpace().readBytes(1)[0]);
         len = state.getColorSpace().readBytes(1)[0];
         if ((len & 0xff) > 0){
            resource.setType(state.getColorSpace().readString(len & 0xff));
         }
         final int dataLength = state.getColorSpace().readInt();
         resource.setData(state.getColorSpace().readBytes((dataLength)));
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
   public boolean finishRecord(RenderState state,final StyleElement element) {
      if (state == null) { 
        return false;
      }
      Resource resource = Casts.as(element, Resource.class);
      if(resource == null){
        return false;
      }
      if (state.getLayers().size() > 0) {
         ((Layer) state.getLayers().peek()).getStyle().add(resource);
      }
      return super.finishRecord(state, element);
   }

}
