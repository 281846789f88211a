/*
 * Decodes one flag-driven mesh parameters record from the state's color space stream into a
 * MeshParams element. A 16-bit count word and a 16-bit offset word act as masks that decide which
 * optional fields follow, and both are widened to 32 bits when bit 15 of the count is set. Most
 * fields need their bit set in both words, some need it only in the count, and the later ones
 * depend on bits of a width word read midway, some also on the file version. Fields are read
 * strictly in stream order, so moving or dropping one read shifts every later one.
 */
package com.belvovio.viewer.internal.c.a.cd.g.readers;

import com.belvovio.viewer.internal.c.a.cd.g.records4.MeshParams;
import com.belvovio.viewer.internal.c.a.cd.g.records4.StyleElement;
import com.belvovio.viewer.internal.exceptions2.BaseException;
import com.belvovio.viewer.internal.c.a.cd.g.state.RenderState;
import com.belvovio.viewer.internal.thirdparty.cad.drawing.hoops.utils.Casts;

/// <summary>
/// Reader for a flag-driven mesh parameters record.
/// </summary>
public class AttributeFlagsHandler extends BaseReader {

   /**
    * Number of values read for the normals list.
    */
   final int listLength() {
      return 3;
   }

   ///<summary>
   ///Creates the style element.
   ///</summary>
   ///<returns> new `MeshParams` instance.</returns>
   @Override
   public StyleElement createElement() {
      return new MeshParams();
   }

   /// <summary>
   ///Reads the style element parameters.
   /// </summary>
   /// <param name = "state">The render state.</param>
   /// <param name = "element">The style element.</param>
   @Override
   public boolean parse(RenderState state, StyleElement element) {
      // A null state throws, while a wrong element or a missing stream only returns false.
      if (state == null) { 
        throw new BaseException("Null hoops parser.");
      }
      MeshParams elem  = Casts.as(element, MeshParams.class);
      if(elem == null){
        return false;
      }
      if (state.getColorSpace() == null) { 
        return false;
      }
      try {
         // Reads the count's low 16 bits unsigned; bit 15 means a second word carries the high 16
         // bits, e.g. 0x8001 then 0x0001 gives 0x00018001.
         elem.setCount(((int)state.getColorSpace().readShort() & 0xffff));
         if ((elem.getCount() & 32768) != 0) {
            elem.setCount((int)(elem.getCount() | ((int)((state.getColorSpace().readShort() & 0xffff)) << 16)));
         }

         elem.setOffset(((int)state.getColorSpace().readShort() & 0xffff));
         // The offset is widened on the count's bit 15, not its own, so both words are the same
         // width.
         if ((elem.getCount() & 32768) != 0){
            elem.setOffset((int)(elem.getOffset() | ((int)((state.getColorSpace().readShort() & 0xffff)) << 16)));
         }

         // Height needs bit 6 set in both count and offset; depth, mode and stride below follow
         // the same both-word rule.
         if ((elem.getCount() & elem.getOffset() & 64) != 0) {
            elem.setHeight(state.getColorSpace().readInt());
         }

         if ((elem.getCount() & elem.getOffset() & 128) != 0) {
            elem.setDepth(state.getColorSpace().readInt());
         }

         // Mask 12 reads the mode byte when bit 2 or bit 3 is set in both words.
         if ((elem.getCount() & elem.getOffset() & 12) != 0) {
            elem.setMode(state.getColorSpace().readBytes(1)[0]);
         }

         // Width is read only for versions above 705 with bit 16 set; otherwise it is reset to 0,
         // so every later width test fails.
         if (state.getFileVersion() > 705 && (elem.getCount() & 65536) != 0 && (elem.getCount() & elem.getOffset() & 65536) != 0){
            elem.setWidth(state.getColorSpace().readShort());
         } else{
           elem.setWidth(0);
         }

         // Width bit 7 means one more byte follows; it goes into bits 8–15 and the width stays
         // within 16 bits.
         if ((elem.getWidth() & 65535 & 128) != 0) {
            elem.setWidth((int)(elem.getWidth() & 65535 | (((int)(state.getColorSpace().readBytes(1)[0] & 255)) << 8) & 65535));
         }

         // Length, index and limit each need a version above 1200 and count bit 16, plus width bit
         // 2, 4 or 512 in turn.
         if (state.getFileVersion() > 1200 && (elem.getCount() & 65536) != 0 && (elem.getWidth() & 65535 & 2) != 0) {
            elem.setLength(state.getColorSpace().readInt());
         }

         if (state.getFileVersion() > 1200 && (elem.getCount() & 65536) != 0 && (elem.getWidth() & 65535 & 4) != 0) {
            elem.setIndex(state.getColorSpace().readInt());
         }

         if (state.getFileVersion() > 1200 && (elem.getCount() & 65536) != 0 && (elem.getWidth() & 65535 & 512) != 0) {
            elem.setLimit(state.getColorSpace().readInt());
         }

         // Count bit 21 adds a kind mask and six floats; slots whose bit is clear stay 0, e.g.
         // kind 5 reads only slots 0 and 2.
         if ((elem.getCount() & 2097152) != 0) {
            elem.setKind(state.getColorSpace().readBytes(1)[0]);
            elem.setVertices(new float[6]);
            // each of the six values is present only when its bit is set in the kind mask
            for (int j = 0; j < 6; j++) {
               if ((elem.getKind() & 255 & 1 << j) != 0)
               {
                  elem.getVertices()[j] = state.getColorSpace().readFloat();
               }
            }
         }

         if ((elem.getCount() & elem.getOffset() & 4194304) != 0){
             elem.setStride(state.getColorSpace().readInt());
         }

         if ((elem.getCount() & 16777216) != 0){
            elem.setStyle(state.getColorSpace().readBytes(1)[0]);
         }

         // Width bits 1024 and 2048 add the normals list and a scale float.
         if ((elem.getCount() & 65536) != 0 && (elem.getWidth() & 65535 & 1024) != 0){
            elem.setNormals(state.getColorSpace().readArray(listLength()));
         }

         if ((elem.getCount() & 65536) != 0 && (elem.getWidth() & 65535 & 2048) != 0){
            elem.setScale(state.getColorSpace().readFloat());
         }

         return true;
      } catch (RuntimeException ex) {
         
      }
      // Any runtime failure while reading, such as a truncated stream, gives false and leaves the
      // element partly filled.
      return false;
   }

}
