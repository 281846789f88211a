package com.belvovio.viewer.internal.c.a.cd.g.readers;

import com.belvovio.viewer.internal.c.a.cd.g.records4.FloatGrid;
import com.belvovio.viewer.internal.c.a.cd.g.records4.StyleElement;
import com.belvovio.viewer.internal.c.a.cd.g.state.RenderState;
import com.belvovio.viewer.internal.thirdparty.cad.drawing.hoops.utils.Casts;

/// <summary>
/// Reader for a 4x4 matrix record.
/// </summary>
public class MatrixRecordHandler extends BaseReader {

   final int matrixSize() {
      return 16;
   }

   ///<summary>
   ///Creates the style element.
   ///</summary>
   ///<returns> new `FloatGrid` instance.</returns>
   @Override
   public StyleElement createElement() {
      return new FloatGrid();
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
      FloatGrid matrix = Casts.as(element, FloatGrid.class);
      if(matrix == null){
        return false;
      }
      if (state.getColorSpace() == null) { 
        return false;
      }
      try {
         matrix.setValues(new float[matrixSize()]);
         matrix.setRowCount(state.getColorSpace().readInt());
         matrix.setColumnCount(state.getColorSpace().readInt());
         matrix.setDepthCount(state.getColorSpace().readInt());
         matrix.setStartIndex(state.getColorSpace().readInt());
         matrix.setEndIndex(state.getColorSpace().readBytes(1)[0] & 0xff);
         matrix.getValues()[11] = 0.0f;
         matrix.getValues()[7] =  0.0f;
         matrix.getValues()[3] =  0.0f;
         matrix.getValues()[15] = 1.0f;
         for (int j = 0; j < 15; j++) {
            if (j != 11 && j != 7 && j != 3) {
               matrix.getValues()[j] = state.getColorSpace().readFloat();
            }
         }
         return true;
      } catch (RuntimeException ex) {
           
      }
      return false;
   }

}
