/*
 * Parses ASCII STL text one facet at a time from a random-access byte source. load must come
 * first: it stores the source and the byte-to-text decoder and rewinds the read position. That
 * position persists across readFacet calls, so each call continues after the previous "endfacet".
 * readFacet collects the raw block text, cuts out the normal and vertex sections, parses each as
 * three floats and builds a TriangularFacet whose colour is flagged invalid. A failed step puts
 * null in the output slot and returns false; indexOf scores a text sample by the ASCII STL markers
 * it shows.
 */
package com.belvovio.viewer.internal.c.a.cd.g.asciistl;

import com.belvovio.viewer.internal.c.a.cd.fileformats.stl.stlobjects.ColorDataUnit;
import com.belvovio.viewer.internal.c.a.cd.fileformats.stl.stlobjects.NormalDataUnit;
import com.belvovio.viewer.internal.c.a.cd.fileformats.stl.stlobjects.TriangularFacet;
import com.belvovio.viewer.internal.c.a.cd.fileformats.stl.stlobjects.VertexDataUnit;
import com.belvovio.viewer.internal.calendar.Binder;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.c.a.cd.g.reader.StlReader;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FloatUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.regex.Match;
import com.belvovio.viewer.internal.c.a.cd.g.y.RegexMatcher;
import com.belvovio.viewer.internal.c.a.cd.g.source.ByteTextConverter;
import com.belvovio.viewer.internal.c.a.cd.g.source.RandomAccessSource;

public class AsciiStlFacetReader implements StlReader {
   private ByteTextConverter decoder;
   private RandomAccessSource stream;
   /**
    * Byte offset of the next unread byte. load resets it to 0 and readFacetText advances it once
    * per byte consumed, including bytes read in a call that later fails.
    */
   private int index;

   @Override
   public final int getFacetCount() {
      // Returns a fixed value; it does not count the facets in the source.
      return 2;
   }

   public final String[] getVertexKeyword() {
      // The first "vertex" is already consumed by the regex in splitVertexTexts, so splitting on
      // the two remaining keywords yields three pieces.
      return new String[] {"vertex"};
   }

   private ByteTextConverter getDecoder() {
      return this.decoder;
   }

   private void setDecoder(ByteTextConverter var1) {
      this.decoder = var1;
   }

   private RandomAccessSource getStream() {
      return this.stream;
   }

   private void setStream(RandomAccessSource var1) {
      this.stream = var1;
   }

   private int getIndex() {
      return this.index;
   }

   private void setIndex(int var1) {
      this.index = var1;
   }

   @Override
   public final int indexOf(String var1) {
      // Scores 0 to 2: one point if the sample begins with "solid" after optional whitespace, and
      // one if it contains "facet". For example, "solid part\n facet normal" scores 2 and "facet"
      // alone scores 1.
      int var2 = 0;
      if(this.startsWithSolid(var1)) {
         ++var2;
      }

      if(this.containsFacet(var1)) {
         ++var2;
      }

      return var2;
   }

   @Override
   public final void load(RandomAccessSource var1, ByteTextConverter var2) {
      // Rewinding to 0 makes a reload start again from the first byte. Until load runs, stream and
      // decoder are null and readFacet returns false.
      this.setIndex(0);
      this.setStream(var1);
      this.setDecoder(var2);
   }

   @Override
   public final boolean readFacet(TriangularFacet[] var1) {
      if(this.getStream() == null) {
         var1[0] = null;
         return false;
      } else if(this.getDecoder() == null) {
         var1[0] = null;
         return false;
      } else {
         boolean var2 = false;
         String[] var3 = new String[] {null};
         // Step 1 collects one block, from its first "facet" through its "endfacet".
         var2 = !this.readFacetText(var3);
         String var12 = var3[0];
         if(var2) {
            var1[0] = null;
            return false;
         } else {
            var2 = false;
            String[][] var13 = new String[][] {null};
            String[][] var4 = var13;
            // Step 2 takes the three whitespace-separated tokens after "normal"; step 3 parses
            // them.
            var2 = !this.splitNormalText(var12, var4);
            String[] var14 = var4[0];
            if(var2) {
               var1[0] = null;
               return false;
            } else {
               NormalDataUnit[] var15 = new NormalDataUnit[] {null};
               NormalDataUnit[] var5 = var15;
               var2 = !this.parseNormal(var14, var5);
               var15 = var5;
               if(var2) {
                  var1[0] = null;
                  return false;
               } else {
                  var2 = false;
                  String[][] var16 = new String[][] {null};
                  String[][] var6 = var16;
                  // Step 4 takes the three per-vertex substrings between "outer loop vertex" and
                  // "endloop".
                  var2 = !this.splitVertexTexts(var12, var6);
                  String[] var18 = var6[0];
                  if(var2) {
                     var1[0] = null;
                     return false;
                  } else {
                     VertexDataUnit[] var17 = new VertexDataUnit[3];

                     // The first vertex that fails aborts the whole facet, and the read position
                     // has already moved past its text.
                     for(int var10 = 0; var10 < 3; ++var10) {
                        VertexDataUnit var7 = var17[var10];
                        VertexDataUnit[] var8 = new VertexDataUnit[] {var7};
                        var2 = !this.parseVertex(var18[var10], var8);
                        var17[var10] = var8[0];
                        if(var2) {
                           var1[0] = null;
                           return false;
                        }
                     }

                     var1[0] = new TriangularFacet();
                     var1[0].setNormal(var15[0]);
                     var1[0].setVertex1(var17[0]);
                     var1[0].setVertex2(var17[1]);
                     var1[0].setVertex3(var17[2]);
                     // No colour is read from the text, so every successful facet gets a colour
                     // unit flagged invalid.
                     ColorDataUnit var9 = new ColorDataUnit();
                     var9.setColorValid(false);
                     var1[0].setColorData(var9);
                     return true;
                  }
               }
            }
         }
      }
   }

   private boolean parseVertex(String var1, VertexDataUnit[] var2) {
      // Trims the text, collapses whitespace runs to single spaces and splits on space. For
      // example, " 1.5\t-2  3 " gives three tokens; any other token count fails.
      String[] var3 = Strings.split(RegexMatcher.replace(Strings.trim(var1), "\\s+", " "), HandleConverter.toCharArray(" "));
      if(var3.length != 3) {
         var2[0] = null;
         return false;
      } else {
         boolean var4 = false;
         float[] var5 = new float[] {0.0F};
         // Each coordinate must parse on its own; the first failure leaves null in the slot.
         var4 = !FloatUtils.tryParse(var3[0], 167, Binder.getFormatProvider(), var5);
         float var10 = var5[0];
         if(var4) {
            var2[0] = null;
            return false;
         } else {
            var4 = false;
            var5 = new float[] {0.0F};
            var4 = !FloatUtils.tryParse(var3[1], 167, Binder.getFormatProvider(), var5);
            float var11 = var5[0];
            if(var4) {
               var2[0] = null;
               return false;
            } else {
               var4 = false;
               var5 = new float[] {0.0F};
               var4 = !FloatUtils.tryParse(var3[2], 167, Binder.getFormatProvider(), var5);
               float var12 = var5[0];
               if(var4) {
                  var2[0] = null;
                  return false;
               } else {
                  var2[0] = new VertexDataUnit();
                  var2[0].setX(var10);
                  var2[0].setY(var11);
                  var2[0].setZ(var12);
                  return true;
               }
            }
         }
      }
   }

   // Takes the text between "outer loop vertex" and "endloop" and splits it on the vertex keyword.
   private boolean splitVertexTexts(String var1, String[][] var2) {
      // Example: "outer loop vertex 1 2 3 vertex 4 5 6 vertex 7 8 9 endloop". The section starts
      // where the match ends and stops at "endloop", so splitting on "vertex" gives three pieces
      // holding 1 2 3, 4 5 6 and 7 8 9, which parseVertex trims.
      Match var3 = RegexMatcher.match(var1, "outer\\s*loop\\s*vertex", 66);
      if(!var3.isSuccess()) {
         var2[0] = null;
         return false;
      } else {
         int var5 = var3.getIndex();
         if(var5 == -1) {
            var2[0] = null;
            return false;
         } else {
            int var4 = var5 + var3.getLength();
            var5 = Strings.indexOf(var1, "endloop", (short)5);
            if(var5 == -1) {
               var2[0] = null;
               return false;
            } else if(var5 <= var4) {
               var2[0] = null;
               return false;
            } else {
               var2[0] = Strings.splitBy(Strings.trim(Strings.substring(var1, var4, var5 - var4)), this.getVertexKeyword(), 1);
               // A loop with fewer or more than three vertices fails the facet.
               if(var2[0].length != 3) {
                  var2[0] = null;
                  return false;
               } else {
                  return true;
               }
            }
         }
      }
   }

   private boolean parseNormal(String[] var1, NormalDataUnit[] var2) {
      // Expects the three tokens from splitNormalText, parsed as X, Y and Z; the first that fails
      // to parse leaves null.
      if(var1.length != 3) {
         var2[0] = null;
         return false;
      } else {
         boolean var3 = false;
         float[] var4 = new float[] {0.0F};
         var3 = !FloatUtils.tryParse(var1[0], 167, Binder.getFormatProvider(), var4);
         float var9 = var4[0];
         if(var3) {
            var2[0] = null;
            return false;
         } else {
            var3 = false;
            var4 = new float[] {0.0F};
            var3 = !FloatUtils.tryParse(var1[1], 167, Binder.getFormatProvider(), var4);
            float var10 = var4[0];
            if(var3) {
               var2[0] = null;
               return false;
            } else {
               var3 = false;
               var4 = new float[] {0.0F};
               var3 = !FloatUtils.tryParse(var1[2], 167, Binder.getFormatProvider(), var4);
               float var11 = var4[0];
               if(var3) {
                  var2[0] = null;
                  return false;
               } else {
                  var2[0] = new NormalDataUnit();
                  var2[0].setX(var9);
                  var2[0].setY(var10);
                  var2[0].setZ(var11);
                  return true;
               }
            }
         }
      }
   }

   // Takes the text between "normal" and "outer loop" and splits it into its components.
   private boolean splitNormalText(String var1, String[][] var2) {
      // Only the first "normal" is used, and its end marks the start of the component section.
      int var4 = Strings.indexOf(var1, "normal", (short)5);
      if(var4 == -1) {
         var2[0] = null;
         return false;
      } else {
         int var5 = var4 + "normal".length();
         Match var3 = RegexMatcher.match(var1, "outer\\s*loop", 66);
         if(!var3.isSuccess()) {
            var2[0] = null;
            return false;
         } else {
            var4 = var3.getIndex();
            if(var4 == -1) {
               var2[0] = null;
               return false;
            } else if(var4 <= var5) {
               var2[0] = null;
               return false;
            } else {
               // Example: "facet normal 0 0 -1\n outer loop" yields " 0 0 -1\n ", which becomes "0
               // 0 -1" and splits into three tokens.
               var2[0] = Strings.split(RegexMatcher.replace(Strings.trim(Strings.substring(var1, var5, var4 - var5)), "\\s+", " "), HandleConverter.toCharArray(" "));
               if(var2[0].length != 3) {
                  var2[0] = null;
                  return false;
               } else {
                  return true;
               }
            }
         }
      }
   }

   // Reads the stream byte by byte until the collected text ends a facet block.
   private boolean readFacetText(String[] var1) {
      StringBuilderWrapper var2 = new StringBuilderWrapper();
      long var4 = 0L;
      long[] var3 = new long[] {0L};
      // A failed length query fails the read before any byte is consumed.
      if(!this.getStream().getLength2(var3)) {
         var1[0] = Strings.EMPTY;
         return false;
      } else {
         var4 = var3[0];
      }

      // The whole collected text is checked before each byte. The loop therefore stops right after
      // the final "t" of "endfacet", and the next call begins at the byte that follows.
      while(!Strings.endsWith(var2.toString(), "endfacet")) {
         byte[] var6 = new byte[0];
         byte[][] var7 = new byte[][] {var6};
         // Stops at end of data or on a short read; the collected text is judged after the loop.
         if(this.getStream().readAt(this.getIndex(), 1, var7) != 1) {
            break;
         }

         var6 = var7[0];
         String var10 = null;
         String[] var8 = new String[] {null};
         // Each single byte is decoded on its own and appended; a decoder failure also ends the
         // loop.
         if(!this.getDecoder().convert(var6, var8)) {
            break;
         }

         var10 = var8[0];
         var2.append(var10);
         int var9 = this.getIndex();
         this.setIndex(var9 + 1);
      }

      var1[0] = var2.toString();
      // Running out of data before "endfacet" fails the call, and the bytes already consumed are
      // not re-read.
      if(!Strings.endsWith(var1[0], "endfacet")) {
         var1[0] = Strings.EMPTY;
         return false;
      } else {
         // Drops everything before the first "facet", such as the "solid name" line before the
         // first block or whitespace between blocks. The length argument makes the substring run
         // to the end of the text.
         int var11 = Strings.indexOf(var1[0], "facet", (short)5);
         if(var11 == -1) {
            var1[0] = Strings.EMPTY;
            return false;
         } else {
            var1[0] = Strings.substring(var1[0], var11, var1[0].length() - var11);
            return true;
         }
      }
   }

   private boolean startsWithSolid(String var1) {
      // The match must start at offset 0, so "solid" preceded only by whitespace counts, but
      // "solid" after other text does not.
      Match var2 = RegexMatcher.match(var1, "\\s*solid", 66);
      return var2.isSuccess() && var2.getIndex() == 0;
   }

   private boolean containsFacet(String var1) {
      // Matches "facet" anywhere in the sample, including inside "endfacet".
      return Strings.contains(var1, "facet", (short)5);
   }
}
