/*
 * Carries the state of one marker segment as plain mutable fields: start, end, length and position
 * values, data, extra and payload byte arrays, a ByteBufferView, a tag and a limit. The class is
 * package-private and has no explicit constructor, so every field starts at zero or null and takes
 * a value only through its setter; no method checks that start, end, length and limit agree.
 */
package com.belvovio.viewer.internal.jpeg2000.internal.imageinfo;

import com.belvovio.viewer.internal.c.a.i.internal.buffer.ByteBufferView;

class Marker {
   private long start;
   private long end;
   private long length;
   private byte[] data;
   private byte[] extra;
   private long position;
   private ByteBufferView decoder;
   private long tag;
   private byte[] payload;
   private long limit;

   public long getStart() {
      return this.start;
   }

   public void setStart(long start) {
      this.start = start;
   }

   public long getEnd() {
      return this.end;
   }

   public void setEnd(long end) {
      this.end = end;
   }

   public long getLength() {
      return this.length;
   }

   public void setLength(long length) {
      this.length = length;
   }

   public byte[] getData() {
      return this.data;
   }

   public void setData(byte[] data) {
      this.data = data;
   }

   public byte[] getExtra() {
      return this.extra;
   }

   public void setExtra(byte[] extra) {
      this.extra = extra;
   }

   public long getPosition() {
      return this.position;
   }

   public void setPosition(long position) {
      this.position = position;
   }

   /**
    * Final, so subclasses cannot change which view is handed out; it is the one last passed to
    * setDecoder, or null before that.
    */
   public final ByteBufferView getDecoder() {
      return this.decoder;
   }

   public void setDecoder(ByteBufferView decoder) {
      this.decoder = decoder;
   }

   public long getTag() {
      return this.tag;
   }

   public void setTag(long tag) {
      this.tag = tag;
   }

   public byte[] getPayload() {
      return this.payload;
   }

   public void setPayload(byte[] payload) {
      this.payload = payload;
   }

   public long getLimit() {
      return this.limit;
   }

   public void setLimit(long limit) {
      this.limit = limit;
   }
}
