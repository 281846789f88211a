/*
 * Holds the properties of one image as plain mutable fields: level count, size, tile size,
 * component names, byte offset and size, codestream segments, coding options, and sign and
 * validity flags. Only code in this package can construct it, supplying the validity flag and
 * options; every other field starts at zero, null or false until its setter runs. The getters and
 * setters do no checks and keep no invariants between fields, so any combination can be stored.
 */
package com.belvovio.viewer.internal.jpeg2000.internal.imageinfo;

import com.belvovio.viewer.internal.core.graphics.imaging.internal.codestream.BaseRecord;
import com.belvovio.viewer.internal.jpeg2000.internal.codingoptions.CodingOptions;

public class ImageInfo {
   private int levels;
   private long width;
   private long height;
   private long tileWidth;
   private long tileHeight;
   private String[] names;
   private long offset;
   private long size;
   private BaseRecord[] segments;
   private CodingOptions parameters;
   private boolean signed;
   private boolean valid;

   /**
    * Package-private, so instances come only from code in this package; the options may be
    * replaced later through setParameters.
    */
   ImageInfo(boolean valid, CodingOptions parameters) {
      this.valid = valid;
      this.parameters = parameters;
   }

   public int getLevels() {
      return this.levels;
   }

   public void setLevels(int levels) {
      this.levels = levels;
   }

   public long getWidth() {
      return this.width;
   }

   public void setWidth(long width) {
      this.width = width;
   }

   public long getHeight() {
      return this.height;
   }

   public void setHeight(long height) {
      this.height = height;
   }

   public long getTileWidth() {
      return this.tileWidth;
   }

   public void setTileWidth(long tileWidth) {
      this.tileWidth = tileWidth;
   }

   public long getTileHeight() {
      return this.tileHeight;
   }

   public void setTileHeight(long tileHeight) {
      this.tileHeight = tileHeight;
   }

   public String[] getNames() {
      return this.names;
   }

   /**
    * Stores the array reference itself, so later changes to the caller's array show through
    * getNames; setSegments does the same with its array.
    */
   public void setNames(String[] names) {
      this.names = names;
   }

   public long getOffset() {
      return this.offset;
   }

   public void setOffset(long offset) {
      this.offset = offset;
   }

   public long getSize() {
      return this.size;
   }

   public void setSize(long size) {
      this.size = size;
   }

   public BaseRecord[] getSegments() {
      return this.segments;
   }

   public void setSegments(BaseRecord[] segments) {
      this.segments = segments;
   }

   public CodingOptions getParameters() {
      return this.parameters;
   }

   public void setParameters(CodingOptions parameters) {
      this.parameters = parameters;
   }

   public boolean isSigned() {
      return this.signed;
   }

   public void setSigned(boolean signed) {
      this.signed = signed;
   }

   public boolean isValid() {
      return this.valid;
   }

   public void setValid(boolean valid) {
      this.valid = valid;
   }
}
