/*
 * Decodes a rich node record from the state's color space stream into a RichNode and, on finish,
 * appends it to the effects of the top layer. parse reads three extents, then a byte split into a
 * kind and flags, an optional name and two dimension ints. A style byte then picks one of three
 * payload forms, and an optional second buffer and trailing matrix follow. payloadSize turns the
 * dimensions and kind into the byte count used both to preallocate and to read raw data. Each read
 * depends on the ones before it, so reordering them desynchronises the stream.
 */
package com.belvovio.viewer.internal.c.a.cd.g.readers;

import com.belvovio.viewer.internal.geometry2.ResizableBuffer;
import com.belvovio.viewer.internal.c.a.cd.g.records4.StyleElement;
import com.belvovio.viewer.internal.exceptions2.BaseException;
import com.belvovio.viewer.internal.c.a.cd.g.shapes4.RichNode;
import com.belvovio.viewer.internal.thirdparty.cad.drawing.hoops.parser.Layer;
import com.belvovio.viewer.internal.c.a.cd.g.state.RenderState;
import com.belvovio.viewer.internal.thirdparty.cad.drawing.hoops.utils.Casts;

/// <summary>
/// Reader for a rich node record with optional packed payloads.
/// </summary>
public class MeshRecordHandler extends BaseReader {
   
   /**
    * Bytes per element for kinds 0–5; a kind of 6 or more has no entry, so the size lookup throws.
    */
   private final int[] componentCounts = { 1, 2, 3, 4, 4, 4 };

   final int pairCount() {
      return 2;
   }

   final int extraLength() {
      return 2;
   }

   final int shortCount() {
      return 2;
   }

   /**
    * Number of dimension ints, read as width then height.
    */
   final int indexCountW() {
      return 2;
   }

   final int floatCount() {
      return 3;
   }

   ///<summary>
   ///Creates the style element.
   ///</summary>
   ///<returns> new `RichNode` instance.</returns>
   @Override
   public StyleElement createElement() {
      return new RichNode();
   }

   /// <summary>
   ///Reads the style element parameters.
   /// </summary>
   /// <param name = "state">The render state.</param>
   /// <param name = "element">The style element.</param>
   /// <returns> `true` if reading is done, otherwise `false`.</returns>
   @Override
   public boolean parse(RenderState state, StyleElement element) {
      // A null state throws; a wrong element or a missing stream returns false.
      if (state == null) { 
        throw new BaseException("Null hoops parser.");
      }
      RichNode node = Casts.as(element, RichNode.class);
      if(node == null){
          return false;
      }
      if (state.getColorSpace() == null) {
          return false;
      }
      try {
         node.setExtents(new float[floatCount()]);
         for (int j = 0; j < floatCount(); j++) {
        	 node.getExtents()[j] = state.getColorSpace().readFloat(); 
         }
         byte val = state.getColorSpace().readBytes(1)[0];
         // The low nibble becomes the kind and the high nibble the flags, e.g. 0x92 gives kind 2
         // and flags 0x90.
         node.setKind ((byte)(val & 255 & 15));
         node.setFlags((byte)(val & 255 & 240));
         // Flag bit 7 means a length-prefixed name follows, and the bit is kept only when that
         // name is non-empty.
         if ((node.getFlags() & 255 & 128) != 0) {
            val = state.getColorSpace().readBytes(1)[0];
            if ((val & 255) > 0) { 
              node.setFlags((byte)(node.getFlags() & 255 | -128));
            }else{
              // (byte)-129 is 0x7F, so this clears bit 7 and keeps the other flags.
              node.setFlags((byte)(node.getFlags() & 255 & (byte)-129));
            }
            node.setName(state.getColorSpace().readString(val & 255));
         }
         node.setIndices(new int[indexCountW()]);
         for (int j = 0; j < indexCountW(); j++){
            node.getIndices()[j] = state.getColorSpace().readInt();
         }
         node.setStyles(new ResizableBuffer[pairCount()]);
         for (int j = 0; j < pairCount(); j++) {
            node.getStyles()[j] = new ResizableBuffer();
         }
         // With a null payload, copyPayload only allocates a zeroed data array of the computed
         // size.
         int size = payloadSize(node);
         copyPayload(size, null, (byte)0, node);
         // Style 99 means a label with a 16-bit length, 0 means raw data of payloadSize bytes, and
         // any other value means a 32-bit unsigned length for the first buffer.
         node.setStyle(state.getColorSpace().readBytes(1)[0]);
         if ((node.getStyle() & 255) == 99) {
            node.setCount(((int)state.getColorSpace().readShort() & 0xffff));
         } else if ((node.getStyle() & 255) != 0){
             node.getStyles()[0].resize(((long) state.getColorSpace().readInt()) & 0xFFFFFFFFL);
         }
         if ((node.getStyle() & 255) == 99) {
            node.setLabel(state.getColorSpace().readString(node.getCount()));
         } else if ((node.getStyle() & 255) == 0) {
            // Recomputed from the same dimensions and kind, so it matches the size allocated
            // earlier, and this read replaces that array.
            size = payloadSize(node);
            node.setData(state.getColorSpace().readBytes ( size));
         } else {
            node.getStyles()[0].setData(state.getColorSpace().readBytes(((int) node.getStyles()[0].getLength())));
            node.getStyles()[0].setCapacity(node.getStyles()[0].getLength());
            if ((node.getStyle() & 255) == 2 && (node.getKind() & 255) != 3 && (node.getKind() & 255) == 4) {
            }
         }
         // Style 2 with kind 3 or 4 reads a selector byte: 0 gives the second buffer length 1, and
         // anything else gives length 2, which the next step reads as meaning a 32-bit length
         // follows.
         if ((node.getStyle() & 255) == 2 && ((node.getKind() & 255) == 3 || (node.getKind() & 255) == 4)) {
            if ((state.getColorSpace().readBytes(1)[0] & 255) == 0) { 
              node.getStyles()[1].resize(1L);
            }else {
               node.getStyles()[1].resize(2L);
            }
         }
         if ((node.getStyles()[1].getLength() & 0xffffffffL) == 2L) { 
              node.getStyles()[1].resize((((long) state.getColorSpace().readInt()) & 0xFFFFFFFFL));
         }
         // A non-zero second-buffer length reads that many bytes, e.g. selector 0 reads exactly
         // one.
         if ((node.getStyles()[1].getLength() & 0xffffffffL) > 0) {
            node.getStyles()[1].setData(state.getColorSpace().readBytes (((int) node.getStyles()[1].getLength())));
            node.getStyles()[1].setCapacity(node.getStyles()[1].getLength());
         }
         // Flag bit 4 (0x10) adds a two-value matrix and two trailing bytes.
         if ((node.getFlags() & 255 & 16) != 0) {
            node.setMatrix(state.getColorSpace().readArray(shortCount()));
            node.setPayload(state.getColorSpace().readBytes (extraLength()));
         }
         return true;
      } catch (RuntimeException ex) {
           
      }
      // Runtime failures, such as overflow in payloadSize or an out-of-range kind, return false
      // and leave the node partly filled.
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
      final RichNode node = Casts.as(element, RichNode.class);
      if(node == null){
          return false;
      }
      // With no layer open the node is not stored, but the base finish still runs.
      if (state.getLayers().size() > 0) {
         ((Layer) state.getLayers().peek()).getEffects().addItem(node);
      } 
      return super.finishRecord(state, element);
   }
   
   /**
    * Returns width × height × bytes per kind, e.g. 4 × 3 with kind 2 gives 36; negative dimensions
    * throw, and overflow throws ArithmeticException.
    */
   private int payloadSize(RichNode node) {
      int width = node.getIndices()[0];
      int height = node.getIndices()[1];
      if (width < 0 || height < 0) {
         throw new BaseException("Invalid node dimensions.");
      }
      return Math.multiplyExact(Math.multiplyExact(width, height), componentCounts[(node.getKind() & 255)]);
   }

   /**
    * Always allocates data of the given size. Only a non-null payload is copied in, with the state
    * byte recorded, and for state 2 the bytes are mirrored into the first buffer.
    */
   private void copyPayload(int size, byte[] payload, byte state, RichNode node) {
      node.setData(new byte[size]);
      if (payload != null) {
         System.arraycopy(payload, 0, node.getData(), 0, size);
         node.setState(state);
         if ((state & 255) == 2) {
            node.getStyles()[0].resize(((long) size ) & 0xFFFFFFFFL);
            System.arraycopy(payload, 0, node.getStyles()[0].getData(), 0, size);
            node.getStyles()[0].setCapacity(((long) size) & 0xFFFFFFFFL);
         }
      }
   }

}
