/*
 * A mutable holder of per-frame values, where two fields each pack a pair of 4-bit values. flags
 * holds FlagsHigh and FlagsLow, and packed holds NibbleHigh and NibbleLow. The six-argument
 * constructor sets both pairs through their setters, starting from zero, and each setter preserves
 * the other half. The remaining fields are plain values with getters and setters.
 */
package com.belvovio.viewer.internal.jpeg2;

public class FrameHeader {
   public byte flags;
   private byte quantId;
   private byte marker;
   private int packed;
   private int restartInterval;
   private int bitDepth;
   private int codingMode;
   private int colorModel;
   private int scanLength;
   private int lineLength;
   public int height;
   public int width;
   public int depth;

   public FrameHeader() {
   }

   /**
    * Each nibble setter keeps the other half, so setting high before low gives the same result as
    * low before high.
    */
   public FrameHeader(byte quantId, byte flagsHigh, byte flagsLow, byte marker, byte nibbleHigh, byte nibbleLow) {
      this.quantId = quantId;
      this.setFlagsHigh(flagsHigh);
      this.setFlagsLow(flagsLow);
      this.marker = marker;
      this.setNibbleHigh(nibbleHigh);
      this.setNibbleLow(nibbleLow);
   }

   public byte getNibbleLow() {
      return (byte)(this.getPacked() & 15);
   }

   public void setNibbleLow(byte value) {
      // Keeps bits 4–7 and ORs the value in unmasked, so a value above 15 alters the high nibble.
      // The result is cut to 8 bits; for example, packed 0x30 with value 5 gives 0x35.
      this.setPacked((this.getPacked() & 240 | value & 255) & 255);
   }

   public byte getNibbleHigh() {
      return (byte)(this.getPacked() >> 4);
   }

   public void setNibbleHigh(byte value) {
      // The 16-bit mask lets a value above 15 keep bits beyond 7, but a later setNibbleLow trims
      // packed back to 8 bits.
      this.setPacked((this.getPacked() & 15 | (value & 255) << 4) & '\uffff');
   }

   public int getPacked() {
      return this.packed;
   }

   public void setPacked(int value) {
      this.packed = value;
   }

   public byte getFlagsHigh() {
      return (byte)((this.flags & 255) >> 4);
   }

   public void setFlagsHigh(byte value) {
      // The low nibble is kept, and the byte cast drops any value bits that would land above bit
      // 7.
      this.flags = (byte)((this.flags & 15) | (value & 255) << 4);
   }

   public int getRestartInterval() {
      return this.restartInterval;
   }

   public void setRestartInterval(int value) {
      this.restartInterval = value;
   }

   public byte getQuantId() {
      return this.quantId;
   }

   public void setQuantId(byte value) {
      this.quantId = value;
   }

   public void setScanLength(int value) {
      this.scanLength = value;
   }

   public int getCodingMode() {
      return this.codingMode;
   }

   public void setCodingMode(int value) {
      this.codingMode = value;
   }

   public int getColorModel() {
      return this.colorModel;
   }

   public void setColorModel(int value) {
      this.colorModel = value;
   }

   public int getBitDepth() {
      return this.bitDepth;
   }

   public void setBitDepth(int value) {
      this.bitDepth = value;
   }

   public int getLineLength() {
      return this.lineLength;
   }

   public void setLineLength(int value) {
      this.lineLength = value;
   }

   public byte getMarker() {
      return this.marker;
   }

   public void setMarker(byte value) {
      this.marker = value;
   }

   public byte getFlagsLow() {
      return (byte)(this.flags & 15);
   }

   public void setFlagsLow(byte value) {
      // The value is ORed in unmasked, so a value above 15 spills into the high nibble.
      this.flags = (byte)((this.flags & 240 | value & 255));
   }
}
