/*
 * Holds a Type 1 font program as a parse node with two children, a Shading and a RangeList, and
 * gathers the char strings they yield into charStringSet. matchPattern accepts any start position
 * with an empty token, and matchAlternative accepts only the last data index. collectFrom merges
 * or replaces the set as child values arrive.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.core.rendering.graphics.internal.interop.TypeCast;

class Type1FontData extends ContentParseNode {

   private byte[] contents;
   private GreetingLineField charStringSet;

   public Type1FontData(FontMetricsSource source) {
      super(source, null);
      super.setChildren(new ParseNode[]{new Shading(source, this, true, true), new RangeList(source, this)});
      this.markers = new byte[0][];
      this.altMarkers = new byte[0][];
   }

   public byte[] getContents() {
      return this.contents;
   }

   public void setContents(byte[] data) {
      this.contents = data;
   }

   public GreetingLineField getCharStringSet() {
      return this.charStringSet;
   }

   public void setCharStringSet(GreetingLineField charStringSet) {
      this.charStringSet = charStringSet;
   }

   public void parseSubrs() {
      int lenSubrString = 0;
      int subrStringEndIndex = 0;
      byte[][] subrsToken = new byte[1][];
      int[] indexes = new int[]{0};
      boolean found = this.matchPattern(0, subrsToken, indexes);
      byte[] token = subrsToken[0];
      int startIndex = indexes[0];
      if (found) {
         int[] endIndexes = new int[]{0};
         super.parse(startIndex, endIndexes);
         int endIndex = endIndexes[0];
      }

   }

   @Override
   protected boolean matchPattern(int startIndex, byte[][] token, int[] indexToGet) {
      indexToGet[0] = startIndex;
      token[0] = new byte[0];
      return true;
   }

   @Override
   protected byte[] matchAlternative(int index, int[] indexToGet) {
      indexToGet[0] = -1;
      // For data of length 10, only index 9 matches, returning an empty token with index 9. Any
      // other index gets -1 and a null result.
      if (index == this.data.length - 1) {
         indexToGet[0] = index;
         return new byte[0];
      } else {
         return null;
      }
   }

   @Override
   public void reset() {
      // The set is replaced and contents cleared before super.reset, so collected char strings do
      // not carry over into the next parse.
      this.setCharStringSet(new GreetingLineField());
      this.setContents((byte[])null);
      super.reset();
   }

   @Override
   protected void incrementCounter(int index) {
      super.incrementCounter(index);
   }

   @Override
   public void collectFrom(Object item) {
      // A Shading adds its one value to the set. A RangeList replaces the whole set, dropping
      // values added earlier.
      Shading subType = TypeCast.tryCast(item, Shading.class);
      if (subType != null) {
         this.getCharStringSet().add(subType.getValue());
      }

      RangeList charStringSetRange = TypeCast.tryCast(item, RangeList.class);
      if (charStringSetRange != null) {
         this.setCharStringSet(charStringSetRange.getValue());
      }

      super.collectFrom(item);
   }
}
