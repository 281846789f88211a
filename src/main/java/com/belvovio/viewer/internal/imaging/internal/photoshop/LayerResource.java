package com.belvovio.viewer.internal.imaging.internal.photoshop;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ByteConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.ResourceBlock2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.StreamUtils;

/**
 * Layer resources wrapper
 */
final public class LayerResource extends ResourceBlock2 {
   /**
    * count drives both the size and the write loops. layerIds, layerValues and layerNames must
    * each hold at least count entries.
    */
   private int count;
   private int[] layerIds;
   private int[] layerValues;
   private String[] layerNames;

   /**
    * Initializes a new instance of the LayerResource class.
    */
   public LayerResource() {
      this.setResourceId((short) 1054);
   }

   /**
    * Gets count of layers.
    *
    * @return the count of layers.
    */
   public int getCount() {
      return this.count;
   }

   /**
    * Sets count of layers.
    *
    * @param count the count of layers.
    */
   public void setCount(int count) {
      this.count = count;
   }

   /**
    * Gets conversion values of ids of layers for each layer with values from Layer values field .
    *
    * @return the ids of layers.
    * @see setLayerValues
    */
   public int[] getLayerIds() {
      return this.layerIds;
   }

   /**
    * Sets conversion values of ids of layers for each layer with values from Layer values field.
    *
    * @param layerIds the ids of layers.
    * @see setLayerValues
    */
   public void setLayerIds(int[] layerIds) {
      this.layerIds = layerIds;
   }

   /**
    * Gets array of values that corespond to the certain IDs in Layer IDs field.
    *
    * @return the array of values.
    * @see setLayerIds
    */
   public int[] getLayerValues() {
      return this.layerValues;
   }

   /**
    * Sets array of values that corespond to the certain IDs in Layer IDs field.
    *
    * @param layerValues the array of values.
    * @see setLayerIds
    */
   public void setLayerValues(int[] layerValues) {
      this.layerValues = layerValues;
   }

   /**
    * Gets array of layer names.
    *
    * @return the array of layer names.
    */
   public String[] getLayerNames() {
      return this.layerNames;
   }

   /**
    * Sets array of layer names.
    *
    * @param layerNames the array of layer names.
    */
   public void setLayerNames(String[] layerNames) {
      this.layerNames = layerNames;
   }

   /**
    * Gets resource contentSize.
    *
    * @return the resource contentSize.
    */
   @Override
   public int getContentSize() {
      // 4 bytes for the count, then per layer 8 bytes for the id and value ints plus the name's
      // string size. For example, 2 layers take 4 + 16 bytes plus both name sizes.
      int size = 4;
      int len = this.count;
      String[] arr = this.getLayerNames();

      for (int i = 0; i < len; i++) {
         size = size + 8 + StreamUtils.getStringSize(arr[i]);
      }

      return size;
   }

   @Override
   public int getDataLength() {
      return 6;
   }

   /**
    * Writes the resource content into stream.
    *
    * @param stream Target stream.
    */
   @Override
   protected void writeContent(OffsetStream stream) {
      // The write order must match the sizes summed in getContentSize. A count of 0 writes only
      // the count field.
      int len = this.count;
      stream.write(ByteConverter2.intToBytes(len));
      int[] layerIDs = this.getLayerIds();
      int[] layerValues = this.getLayerValues();
      String[] arr = this.getLayerNames();

      for (int i = 0; i < len; i++) {
         stream.write(ByteConverter2.intToBytes(layerIDs[i]));
         stream.write(ByteConverter2.intToBytes(layerValues[i]));
         StreamUtils.writeString(stream, arr[i]);
      }

   }
}
