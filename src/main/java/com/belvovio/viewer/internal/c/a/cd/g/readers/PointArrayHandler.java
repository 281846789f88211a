package com.belvovio.viewer.internal.c.a.cd.g.readers;

import com.belvovio.viewer.internal.c.a.cd.g.records4.StyleElement;
import com.belvovio.viewer.internal.exceptions2.BaseException;
import com.belvovio.viewer.internal.c.a.cd.g.shapes4.MeshNode;
import com.belvovio.viewer.internal.thirdparty.cad.drawing.hoops.parser.Layer;
import com.belvovio.viewer.internal.c.a.cd.g.state.RenderState;
import com.belvovio.viewer.internal.thirdparty.cad.drawing.hoops.utils.Casts;

/// <summary>
/// Reader for a mesh node record.
/// </summary>
public class PointArrayHandler extends BaseReader {

   final int headerLength() {
      return 3;
   }

   final int vectorLength() {
      return 3;
   }

   final int indexCount() {
      return 2;
   }

   /// <summary>
   ///Creates new style element.
   /// </summary>
   /// <returns> new `MeshNode` instance.</returns>
   @Override
   public StyleElement createElement() {
      return new MeshNode();
   }

   /// <summary>
   ///Reads the style element parameters.
   /// </summary>
   /// <param name = "state">The render state.</param>
   /// <param name = "element">The style element.</param>
   /// <returns> `true` if reading is done, otherwise `false`.</returns>
   @Override
   public boolean parse( RenderState state,  StyleElement element) {
      if (state == null) { 
        throw new BaseException("Null hoops parser.");
      }
      MeshNode node  = Casts.as(element, MeshNode.class);
      if(node == null){
        return false;
      }
      if (state.getColorSpace() == null) { 
        return false;
      }
      try {
         node.setMode(state.getColorSpace().readBytes(1)[0]);
         node.setPositions(state.getColorSpace().readArray(headerLength()));
         node.setNormals(state.getColorSpace().readArray(vectorLength()));
         node.setTangents(state.getColorSpace().readArray(vectorLength()));
         node.setFaces(new int[indexCount()]);
         for (int j = 0; j < indexCount(); j++) node.getFaces()[j] = state.getColorSpace().readInt();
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
      MeshNode node  = Casts.as(element, MeshNode.class);
      if(node == null){
        return false;
      }
      if (state.getLayers().size() > 0) {
         ((Layer) state.getLayers().peek()).getEffects().addItem(node);
      }
      return super.finishRecord(state, element);
   }

}
