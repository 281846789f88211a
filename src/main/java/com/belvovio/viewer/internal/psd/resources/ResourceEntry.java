/*
 * Holds a named entry with bounds, a type, a slot count, channel items, an optional mask, a frame
 * rectangle and a tail channel, and writes it to a stream. getLength predicts the byte count of
 * write by adding one term for each field that write and writeItems emit, so the two must be
 * changed together. Values are set once through the constructor, since the setters are private.
 */
package com.belvovio.viewer.internal.psd.resources;

import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.psd.layer.Channel;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.PsdStreamHelper;

public final class ResourceEntry {

   private String name;
   private Rectangle2 bounds;
   private int type;
   private int count;
   private Channel[] items;
   private Channel mask;
   private Rectangle2 frame;
   private Channel tail;

   public ResourceEntry(String resourceName, Rectangle2 rect, int kind, int itemCount, Channel[] channels, Channel channelMask, Rectangle2 frameRect, Channel tailChannel) {
      setName(resourceName);
      setBounds(rect);
      setType(kind);
      setCount(itemCount);
      setItems(channels);
      setMask(channelMask);
      setFrame(frameRect);
      setTail(tailChannel);
   }

   public final int getLength() {
      int length = 0 + (4 + this.getName().length());
      ++length;
      // These constants mirror writeItems: 8 for the size field, 16 for the four bounds ints, 4
      // for type and 4 for count.
      length += 8;
      length += 16;
      length += 4;
      length += 4;
      for (Channel item : this.getItems()) {
         // Each item costs a 4-byte flag, an 8-byte length field and its own bytes.
         length += 12 + item.getLength();
      }

      // Uses the same padding formula as writeItems; the 4 that follows is the mask flag, and a
      // present mask adds its 8-byte length field and its bytes.
      length += this.getCount() * 4 - this.getItems().length * 4 + 4;
      length += 4;
      length += this.getMask() != null ? this.getMask().getLength() + 8 : 0;
      // One byte for the flag before the frame, 16 for the frame rectangle, then the tail's 8-byte
      // length field and its bytes; tail must be non-null here and in write.
      ++length;
      length += 16;
      return length + (this.getTail().getLength() + 8);
   }

   public final String getName() {
      return this.name;
   }

   private void setName(String name) {
      this.name = name;
   }

   public final Rectangle2 getBounds() {
      return this.bounds;
   }

   private void setBounds(Rectangle2 bounds) {
      this.bounds = bounds;
   }

   public final int getType() {
      return this.type;
   }

   private void setType(int type) {
      this.type = type;
   }

   public final int getCount() {
      return this.count;
   }

   private void setCount(int count) {
      this.count = count;
   }

   public final Channel[] getItems() {
      return this.items;
   }

   private void setItems(Channel[] items) {
      this.items = items;
   }

   public final Channel getMask() {
      return this.mask;
   }

   private void setMask(Channel mask) {
      this.mask = mask;
   }

   public final Rectangle2 getFrame() {
      return this.frame;
   }

   private void setFrame(Rectangle2 rect) {
      this.frame = rect;
   }

   public final Channel getTail() {
      return this.tail;
   }

   private void setTail(Channel channel) {
      this.tail = channel;
   }

   public final void write(StreamContainer2 output) {
      PsdStreamHelper.writePascalString(output, this.getName());
      output.write(new byte[3]);
      this.writeItems(output);
      output.writeByte((byte)1);
      // The frame goes out as four 4-byte ints, top, left, bottom, right; then come the tail's
      // length as an 8-byte value and the tail bytes.
      output.write(BigEndianBytes.intToBytes(this.getFrame().getTop()));
      output.write(BigEndianBytes.intToBytes(this.getFrame().getLeft()));
      output.write(BigEndianBytes.intToBytes(this.getFrame().getBottom()));
      output.write(BigEndianBytes.intToBytes(this.getFrame().getRight()));
      output.write(BigEndianBytes.longToBytesCopy((long)this.getTail().getLength()));
      this.getTail().writeTo(output);
   }

   private void writeItems(StreamContainer2 output) {
      output.writeByte((byte)1);
      // 24 covers bounds (16), type (4) and count (4), so the size field counts every byte
      // writeItems emits after it. For example, with count 3, items of 100 and 50 bytes and no
      // mask: 24 + 112 + 62 = 198, padding is 3*4 - 2*4 + 4 = 8, and the mask flag adds 4, giving
      // 210.
      long size = 24L;
      for (Channel item : this.getItems()) {
         size += (long)(12 + item.getLength());
      }

      // zero bytes written after the items, 4 per slot that has no item
      int padding = this.getCount() * 4 - this.getItems().length * 4 + 4;
      output.write(BigEndianBytes.longToBytesCopy(size + padding + (4 + (this.getMask() != null ? this.getMask().getLength() + 8 : 0))));
      output.write(BigEndianBytes.intToBytes(this.getBounds().getTop()));
      output.write(BigEndianBytes.intToBytes(this.getBounds().getLeft()));
      output.write(BigEndianBytes.intToBytes(this.getBounds().getBottom()));
      output.write(BigEndianBytes.intToBytes(this.getBounds().getRight()));
      output.write(BigEndianBytes.intToBytes(this.getType()));
      output.write(BigEndianBytes.intToBytes(this.getCount()));

      for (Channel item : this.getItems()) {
         output.write(BigEndianBytes.intToBytes(1));
         output.write(BigEndianBytes.longToBytesCopy((long)item.getLength()));
         item.writeTo(output);
      }

      // items.length must not exceed count + 1; beyond that, padding is negative and new
      // byte[padding] throws NegativeArraySizeException.
      output.write(new byte[padding]);
      if (this.getMask() != null) {
         output.write(BigEndianBytes.intToBytes(1));
         output.write(BigEndianBytes.longToBytesCopy((long)this.getMask().getLength()));
         this.getMask().writeTo(output);
      } else {
         // Without a mask only a zero flag is written, matching the 4 bytes getLength counts in
         // that case.
         output.write(BigEndianBytes.intToBytes(0));
      }

   }
}
