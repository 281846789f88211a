/*
 * Reads and writes TrueType-style glyph outlines. In read mode, a glyph's byte range comes from
 * consecutive loca offsets added to the table's base offset. The bytes become an Element3 holding
 * either simple contours (flags plus delta-coded coordinates) or a GlyphDataBuilder that
 * recursively parses each component glyph and pairs it with an AffineMatrix; the hmtx table
 * supplies advance and left bearing. In write mode, encodeGlyph turns elements back into glyph
 * records and appends them to glyphData, removing duplicates through keyToIndex, and writeData
 * joins those records in list order. A composite's component indices are looked up in keyToIndex,
 * so its children have to be encoded before the parent.
 */
package com.belvovio.viewer.internal.porting.core.shared.impl.font3;

import com.belvovio.viewer.internal.porting.core.shared.system.arrays2.DisposableIterator;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.porting.core.shared.errors.ParseFailure;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

import java.util.Iterator;

public class GlyfTable extends TableBase3 {
   /**
    * Encoded glyph records built in write mode. A record's list position is its new glyph index:
    * writeData emits records in this order, and readGlyph in write mode reads record glyphIndex
    * from here.
    */
   private ItemList<byte[]> glyphData = new ItemList<byte[]>();
   /**
    * Maps buildKey strings to positions in glyphData. It lets encodeGlyph return an existing
    * record instead of adding a duplicate, and supplies the component indices written into
    * composite records.
    */
   private Dictionary2<String, Integer> keyToIndex = new Dictionary2<String, Integer>();

   public GlyfTable(FontTables font_tables, TrueTypeFont font) {
      super(font_tables, font);
   }

   public GlyfTable(GlyphNode node, long offset, long len, long checksum) {
      super(node, offset, len, checksum);
   }

   /**
    * Parse failures (ParseFailure) are absorbed by readGlyph, which returns an empty element
    * marked truncated instead of throwing.
    */
   public Element3 getGlyph(int index) {
      return this.readGlyph(index);
   }

   /**
    * Adds the id of each component named by one composite glyph, skipping ids already present.
    * Empty glyphs and simple glyphs add nothing. Only the direct components are read; components
    * of those components are not followed.
    */
   public final void collectComponents(int glyphId, FontEventDispatcher handlers) {
      FontStreamReader reader = new FontStreamReader(this.getNode().getEntry(glyphId));

      try {
         long offset = this.getTables().getLocaTable().getOffsets().getOffset(glyphId);
         // The glyph's length is the gap between its loca offset and the next one. A gap of zero
         // means the glyph has no outline bytes.
         if (MathUtils.absInt((int)this.getTables().getLocaTable().getOffsets().getOffset(glyphId + 1) - (int)offset) <= 0) {
            return;
         }

         // The absolute position is the table base offset plus the glyph's loca offset, with each
         // value and the sum masked to unsigned 32 bits.
         reader.seek((this.getBaseOffset() & 4294967295L) + (offset & 4294967295L) & 4294967295L);
         short numberOfContours = reader.readSignedShort();
         if (numberOfContours >= 0) {
            return;
         }

         // skip the bounding box of the composite glyph
         reader.seek(reader.getPosition() + 8L);

         int flags;
         do {
            flags = reader.readUnsignedShort();
            GlyphId componentId = new GlyphId(reader.readUnsignedShort() & '\uffff');
            if (!handlers.contains(componentId)) {
               handlers.add(componentId);
            }

            // MORE_COMPONENTS (32) clear means this was the last record, so the method returns
            // without skipping that record's arguments.
            if ((flags & '\uffff' & 32) == 0) {
               return;
            }

            int args;
            // Bit 1 selects two 16-bit arguments (4 bytes); otherwise there are two 1-byte
            // arguments (2 bytes).
            if ((flags & '\uffff' & 1) != 0) {
               args = 4;
            } else {
               args = 2;
            }

            // Scale data follows the arguments: bit 8 adds one F2Dot14 (2 bytes), and bit 64 adds
            // an x and y scale (4 bytes).
            if ((flags & '\uffff' & 8) != 0) {
               args += 2;
            } else if ((flags & '\uffff' & 64) != 0) {
               args += 4;
            }

            // Bit 128 (2x2 matrix) is tested on its own and adds 8 bytes. For example, flags 0xA1
            // (words, more components, matrix) skip 4 + 8 = 12 bytes to reach the next record.
            if ((flags & '\uffff' & 128) != 0) {
               args += 8;
            }

            reader.seek(reader.getPosition() + args);
         } while((flags & '\uffff' & 32) != 0);
      } finally {
         if (reader != null) {
            reader.dispose();
         }

      }

   }

   /**
    * Reads from the node's entry for the index in read mode, and from the bytes already encoded at
    * glyphData[glyphIndex] in write mode. The result always carries the head table's units per em,
    * including the fallback element built after a ParseFailure.
    */
   private Element3 readGlyph(int glyphIndex) {
      IndexEntry entry;
      if (!this.isWriteMode()) {
         entry = this.getNode().getEntry(glyphIndex);
      } else {
         entry = new FontData(this.glyphData.get_Item(glyphIndex));
      }

      FontStreamReader reader = new FontStreamReader(entry);
      Element3 element;

      try {
         int level = 0;
         // One-element arrays act as out-parameters for parseGlyph. levelOut carries the composite
         // nesting counter, which starts at zero.
         Element3[] glyphOut = new Element3[]{null};
         int[] levelOut = new int[]{level};
         this.parseGlyph(reader, glyphIndex, glyphOut, levelOut);
         element = glyphOut[0];
         level = levelOut[0];
         element.setUnitsPerEm((int)this.getTables().getHeadTable().getUnitsPerEm());
      } catch (ParseFailure failure) {
         DebugLog.write(StringUtil.format("parsing of glyph#{0} failed. exception: {1}", glyphIndex, failure.toString()));
         element = new Element3();
         element.setUnitsPerEm((int)this.getTables().getHeadTable().getUnitsPerEm());
         // The fallback element has no outline. Its truncated flag of 1 tells callers that parsing
         // failed.
         element.setTruncated(1);
      } finally {
         if (reader != null) {
            reader.dispose();
         }

      }

      return element;
   }

   /**
    * The glyph's byte range comes from loca only for a non-CFF node in read mode. For a
    * CffGlyphSource or in write mode, the reader holds just this glyph, so the range is 0 up to
    * the reader's length. Metrics are looked up first, then the header and outline are parsed if
    * the range is non-empty.
    */
   private void parseGlyph(FontStreamReader reader, int glyphIndex, Element3[] glyph, int[] level) {
      long start = 0L;
      long end = 0L;
      if (!TypeUtil.isInstance(this.getNode(), CffGlyphSource.class)) {
         if (!this.isWriteMode()) {
            start = this.getTables().getLocaTable().getOffsets().getOffset(glyphIndex);
            end = this.getTables().getLocaTable().getOffsets().getOffset(glyphIndex + 1);
         } else {
            start = 0L;
            end = reader.getLength() & 4294967295L;
         }
      } else {
         start = 0L;
         end = reader.getLength() & 4294967295L;
      }

      double lsb = (double)0.0F;
      double advance = (double)0.0F;
      double offsetX = (double)0.0F;
      double offsetY = (double)0.0F;
      Rectangle2 bounds = new Rectangle2();
      // Without an hmtx table, advance and left bearing stay 0.
      if (this.getTables().getHmtxTable() != null) {
         // With a single long metric, every glyph takes that advance. Glyph 0 takes its bearing,
         // and glyph n takes leftBearings[n-1]; for example, glyph 3 reads leftBearings[2].
         if (this.getTables().getHmtxTable().getLongMetrics().getCount() == 1) {
            advance = (double)(this.getTables().getHmtxTable().getLongMetrics().getMetric(0).getAdvance() & '\uffff');
            if (glyphIndex == 0) {
               lsb = (double)this.getTables().getHmtxTable().getLongMetrics().getMetric(0).getLeftBearing();
            } else if (glyphIndex > 0 && glyphIndex - 1 < this.getTables().getHmtxTable().getLeftBearings().length) {
               lsb = (double)this.getTables().getHmtxTable().getLeftBearings()[glyphIndex - 1];
            }
         } else if (glyphIndex <= this.getTables().getHmtxTable().getLongMetrics().getCount() - 1) {
            advance = (double)(this.getTables().getHmtxTable().getLongMetrics().getMetric(glyphIndex).getAdvance() & '\uffff');
            lsb = (double)this.getTables().getHmtxTable().getLongMetrics().getMetric(glyphIndex).getLeftBearing();
         } else if (this.getTables().getHheaTable() != null) {
            advance = (double)(this.getTables().getHmtxTable().getLongMetrics().getMetric(this.getTables().getHmtxTable().getLongMetrics().getCount() - 1).getAdvance() & '\uffff');
            int off = glyphIndex - this.getTables().getHmtxTable().getLongMetrics().getCount();
            if (off >= 0 && off < this.getTables().getHmtxTable().getLeftBearings().length) {
               lsb = (double)this.getTables().getHmtxTable().getLeftBearings()[off];
            }
         }
      }

      // The header is five 16-bit values. The bounds map xMin/xMax to left/right and yMin/yMax to
      // top/bottom, so top holds the minimum y. offsetY takes yMin, and offsetX stays 0.
      if (MathUtils.absInt((int)end - (int)start) > 0) {
         reader.seek((this.getBaseOffset() & 4294967295L) + (start & 4294967295L) & 4294967295L);
         short numberOfContours = reader.readSignedShort();
         short xMin = reader.readShort();
         short yMin = reader.readShort();
         short xMax = reader.readShort();
         short yMax = reader.readShort();
         bounds = new Rectangle2();
         bounds.setLeft((double)xMin);
         bounds.setRight((double)xMax);
         bounds.setTop((double)yMin);
         bounds.setBottom((double)yMax);
         offsetY = (double)yMin;
         // A contour count of zero or more means a simple glyph. A negative count means a
         // composite, parsed into a GlyphDataBuilder, which is marked truncated if the shared
         // level counter reached 50.
         if (numberOfContours > -1) {
            glyph[0] = new Element3();
            this.parseSimpleGlyph(reader, glyphIndex, glyph[0], start, numberOfContours);
         } else {
            GlyphDataBuilder builder = new GlyphDataBuilder();
            glyph[0] = builder;
            this.parseCompositeGlyph(reader, glyphIndex, level, builder);
            if (level[0] >= 50) {
               glyph[0].setTruncated(1);
            }
         }
      } else {
         // An empty glyph gets a source with zero bytes and an empty accumulator. Its bounds stay
         // as a fresh Rectangle2.
         glyph[0] = new Element3();
         glyph[0].setSource(new Element3.ElementSource(this.getNode(), new GlyphId(glyphIndex), new byte[0]));
         Accumulator acc = Accumulator.empty();
         glyph[0].setAccumulator(acc);
      }

      // These metrics are applied the same way to simple, composite and empty glyphs.
      glyph[0].setLeftBearing(lsb);
      glyph[0].setOffsetX(offsetX);
      glyph[0].setAdvance(advance);
      glyph[0].setOffsetY(offsetY);
      glyph[0].setBounds(bounds);
   }

   /**
    * Fields are read in glyf order: end points, instruction length and bytes, flags, x deltas, y
    * deltas. Reading the instructions moves the reader past them.
    */
   private void parseSimpleGlyph(FontStreamReader reader, int glyphIndex, Element3 glyph, long start, short countours) {
      // The caller passes only counts of zero or more, so the mask does not change the value. Zero
      // contours give an empty accumulator and leave the source unset.
      int numberOfContours = countours & '\uffff';
      if (numberOfContours == 0) {
         glyph.setAccumulator(Accumulator.empty());
      } else {
         Accumulator acc = Accumulator.create();
         glyph.setAccumulator(acc);
         acc.contourCount = countours;
         acc.endPoints = new int[numberOfContours];

         for(int i = 0; i < numberOfContours; ++i) {
            acc.endPoints[i] = reader.readUnsignedShort();
         }

         int instructionLength = reader.readUnsignedShort();
         byte[] instructions = new byte[instructionLength & '\uffff'];

         for(int i = 0; i < (instructionLength & '\uffff'); ++i) {
            instructions[i] = reader.readUnsignedByte();
         }

         // pointCount is the largest end point plus one. For example, endPoints {3, 7} give 8
         // points.
         acc.pointCount = 0;

         for(int i : acc.endPoints) {
            if (acc.pointCount < (i & '\uffff')) {
               acc.pointCount = i & '\uffff';
            }
         }

         ++acc.pointCount;
         acc.onCurve = new boolean[acc.pointCount];
         acc.touched = new boolean[acc.pointCount];
         acc.flags = new byte[acc.pointCount];

         // Bit 8 marks a repeated flag: the next byte says how many following points reuse it. The
         // inner loop stops at pointCount, so a repeat count that is too large cannot run past the
         // array.
         for(int i = 0; i < acc.pointCount; ++i) {
            byte b = reader.readUnsignedByte();
            acc.flags[i] = b;
            // repeat flag: the next byte tells how often this flag repeats
            if ((b & 255 & 8) != 0) {
               int repeat = reader.readUnsignedByte() & 255;

               for(int r = 0; r < repeat && i + 1 < acc.pointCount; ++r) {
                  acc.flags[++i] = b;
               }
            }
         }

         short[] x = new short[acc.pointCount];
         acc.xCoords = new double[acc.pointCount];

         for(int i = 0; i < acc.pointCount; ++i) {
            // Bit 2 means a one-byte delta, positive when bit 16 is set and negative when it is
            // clear. Without bit 2, bit 16 means a delta of 0; otherwise a signed 16-bit delta
            // follows.
            if ((acc.flags[i] & 255 & 2) != 0) {
               if ((acc.flags[i] & 255 & 16) != 0) {
                  x[i] = (short)(reader.readUnsignedByte() & 255);
               } else {
                  x[i] = (short)(-(reader.readUnsignedByte() & 255));
               }
            } else if ((acc.flags[i] & 255 & 16) != 0) {
               x[i] = 0;
            } else {
               x[i] = reader.readSignedShort();
            }

            // Absolute coordinates are running sums of the deltas. For example, deltas 10 and -4
            // give x values 10 and 6.
            if (i == 0) {
               acc.xCoords[i] = (double)x[i];
            } else {
               acc.xCoords[i] = (double)x[i] + acc.xCoords[i - 1];
            }
         }

         short[] y = new short[acc.pointCount];
         acc.yCoords = new double[acc.pointCount];

         for(int i = 0; i < acc.pointCount; ++i) {
            // The y deltas use bits 4 and 32 in the same way that x uses bits 2 and 16.
            if ((acc.flags[i] & 255 & 4) != 0) {
               if ((acc.flags[i] & 255 & 32) != 0) {
                  y[i] = (short)(reader.readUnsignedByte() & 255);
               } else {
                  y[i] = (short)(-(reader.readUnsignedByte() & 255));
               }
            } else if ((acc.flags[i] & 255 & 32) != 0) {
               y[i] = 0;
            } else {
               y[i] = reader.readSignedShort();
            }

            if (i == 0) {
               acc.yCoords[i] = (double)y[i];
            } else {
               acc.yCoords[i] = (double)y[i] + acc.yCoords[i - 1];
            }
         }

         // After the y coordinates the reader sits at the glyph's end. The method seeks back to
         // the glyph's start and captures every byte from the header through the coordinates as
         // the source data that encodeGlyph can reuse.
         long endOfGlyfTable = reader.getPosition() & 4294967295L;
         reader.seek((this.getBaseOffset() & 4294967295L) + (start & 4294967295L) & 4294967295L);
         byte[] glypData = reader.readBytes((int)((endOfGlyfTable & 4294967295L) - ((this.getBaseOffset() & 4294967295L) + (start & 4294967295L) & 4294967295L)));
         glyph.setSource(new Element3.ElementSource(this.getNode(), new GlyphId(glyphIndex), glypData));
      }
   }

   /**
    * Elements without a source always report false, because buildKey has no key for them.
    */
   public final boolean hasGlyphKey(Element3 element) {
      boolean contains;
      if (element.getSource() != Element3.ElementSource.NONE) {
         String key = buildKey(element);
         contains = this.keyToIndex.containsKey(key);
      } else {
         contains = false;
      }

      return contains;
   }

   /**
    * Returns the glyphData position that encodeGlyph recorded for this element's owner-hash and
    * glyph-index key.
    */
   public final int getGlyphKeyIndex(Element3 element) {
      String key = buildKey(element);
      return ((Integer)this.keyToIndex.get_Item(key));
   }

   /**
    * level is increased once for each composite parsed and is shared with every nested parseGlyph
    * call. It is never decreased, so it counts all composites reached under the top-level glyph,
    * not just the current depth.
    */
   private void parseCompositeGlyph(FontStreamReader reader, int glyphIndex, int[] level, GlyphDataBuilder builder) {
      ++level[0];

      int flags;
      do {
         flags = reader.readUnsignedShort();
         int glyphIndex2 = reader.readUnsignedShort();
         AffineMatrix m = new AffineMatrix();
         short arg1;
         short arg2;
         // Bit 1 selects signed 16-bit arguments; otherwise they are signed bytes.
         if ((flags & '\uffff' & 1) != 0) {
            arg1 = reader.readSignedShort();
            arg2 = reader.readSignedShort();
         } else {
            arg1 = reader.readSignedByte();
            arg2 = reader.readSignedByte();
         }

         // Bit 8 sets one uniform scale into A and D, bit 64 sets separate A and D, and bit 128
         // sets the full 2x2 matrix.
         if ((flags & '\uffff' & 8) != 0) {
            m.setA(reader.readF2Dot14());
            m.setD(m.getA());
         } else if ((flags & '\uffff' & 64) != 0) {
            m.setA(reader.readF2Dot14());
            m.setD(reader.readF2Dot14());
         } else if ((flags & '\uffff' & 128) != 0) {
            m.setA(reader.readF2Dot14());
            m.setB(reader.readF2Dot14());
            m.setC(reader.readF2Dot14());
            m.setD(reader.readF2Dot14());
         }

         // Each offset scale is the larger absolute value in its matrix column. It is doubled when
         // the column's magnitudes are equal. For example, A=D=1 and B=C=0 give E=F=1, and with
         // bit 2 the arguments (100, -20) then give E=100 and F=-20.
         m.setE(MathUtils.maxDouble(MathUtils.absDouble(m.getA()), MathUtils.absDouble(m.getB())));
         m.setF(MathUtils.maxDouble(MathUtils.absDouble(m.getC()), MathUtils.absDouble(m.getD())));
         if (MathUtils.absDouble(MathUtils.absDouble(m.getA()) - MathUtils.absDouble(m.getC())) <= (double)0.0F) {
            m.setE((double)2.0F * m.getE());
         }

         if (MathUtils.absDouble(MathUtils.absDouble(m.getC()) - MathUtils.absDouble(m.getD())) <= (double)0.0F) {
            m.setF((double)2.0F * m.getF());
         }

         // Bit 2 means the arguments are x/y offsets, so they multiply the scales computed above.
         if ((flags & '\uffff' & 2) != 0) {
            m.setE(m.getE() * (double)arg1);
            m.setF(m.getF() * (double)arg2);
         }

         // The position after this record is saved because parsing a child moves the reader. It is
         // restored at the end of each loop pass.
         long pos = reader.getPosition();
         // stop at the nesting limit for composite glyphs
         if (level[0] >= 50) {
            break;
         }

         // A component that names the glyph itself is skipped, so the glyph does not recurse into
         // itself directly.
         if (glyphIndex != (glyphIndex2 & '\uffff')) {
            Element3 child = null;
            // For a CFF source, each child is read through its own reader over its own entry, and
            // a missing entry leaves the child out. Otherwise the same reader is reused, and
            // parseGlyph seeks to the child's range.
            if (TypeUtil.isInstance(this.getNode(), CffGlyphSource.class)) {
               IndexEntry childNode = ((CffGlyphSource)this.getNode()).getEntry(glyphIndex2 & '\uffff');
               if (childNode != null) {
                  FontStreamReader stream = new FontStreamReader(childNode);
                  Element3[] childOut = new Element3[]{child};
                  this.parseGlyph(stream, glyphIndex2 & '\uffff', childOut, level);
                  child = childOut[0];
               }
            } else {
               Element3[] childOut = new Element3[]{child};
               this.parseGlyph(reader, glyphIndex2 & '\uffff', childOut, level);
               child = childOut[0];
            }

            // Each parsed child is stored with the matrix built for its record.
            if (child != null) {
               builder.getGlyphs().add(new FontTablePair(child, m));
            }
         }

         reader.seek(pos);
      } while((flags & '\uffff' & 32) != 0);

      // Bit 256 on the final record means an instruction block follows. The block is read after
      // the loop and stored on the builder's accumulator.
      if ((flags & '\uffff' & 256) != 0) {
         int instructionCount = reader.readSignedShort();
         byte[] instructions = new byte[instructionCount];

         for(int i = 0; i < instructions.length; ++i) {
            instructions[i] = reader.readUnsignedByte();
         }

         ((Accumulator)builder.getAccumulator()).instructions = instructions;

         try {
            // Only when the context flags a legacy Chinese font, the prep table's instructions are
            // resolved first, the builder is added to that resolver, and the builder is then
            // resolved against it.
            if (this.getNode().getContext().isLegacyChineseFont()) {
               NullField opt = new NullField(this.getTables().getPrepTable().getInstructions(), this.getTables().getPrepTable().getFont());
               opt.resolve();
               opt.resolver.add(builder);
               new NullField(builder, this.getNode(), opt.resolver).resolve();
            }
         } catch (RuntimeException e) {
            // A RuntimeException is rethrown unless ByteRecord's mode is 1. In mode 1 it is logged
            // and parsing continues.
            if (ByteRecord.getInstance().getMode() != 1) {
               throw e;
            }

            Settings.getInstance().getPrimaryStore().getLogger().log(e);
         }
      }

      // Composite sources carry null data, unlike simple glyphs, which keep their raw bytes.
      builder.setSource(new Element3.ElementSource(this.getNode(), new GlyphId(glyphIndex), null));
   }

   /**
    * Returns the record in data[0] and whether it was newly appended in added[0]. A key already in
    * keyToIndex returns the stored record with added false. Otherwise the record is one of these:
    * an empty record, the reused source bytes, a composite, or simple contours built from the
    * path.
    */
   public final void encodeGlyph(Element3 element, byte[][] data, boolean[] added) {
      String key = buildKey(element);
      if (key != null && this.keyToIndex.containsKey(key)) {
         int index = (Integer)this.keyToIndex.get_Item(key);
         data[0] = this.glyphData.get_Item(index & '\uffff');
         added[0] = false;
      } else {
         // An element with exactly one component becomes a zero-length record. It still takes a
         // glyphData slot, and its key is mapped to that slot.
         if (element.getComponentCount() == 1) {
            data[0] = new byte[0];
            this.glyphData.addItem(data[0]);
            added[0] = true;
            if (key != null) {
               this.keyToIndex.set_Item(key, (this.glyphData.size() - 1 & '\uffff'));
            }

            return;
         }

         ItemList<Contour> contours = new ItemList<>();
         Contour current = null;
         int x = 0;
         int y = 0;
         GlyphDataBuilder builder = TypeUtil.cast(element, GlyphDataBuilder.class);
         // A non-builder element whose source owner is the node's next node reuses its source
         // bytes; data[0] is set to the array that getData returns.
         if (builder == null && this.getNode().getNext() != null && element.getSource() != Element3.ElementSource.NONE && this.getNode().getNext() == element.getSource().getOwner()) {
            BufferStream stream = new BufferStream();

            try {
               BinaryWriter writer = new BinaryWriter(stream);

               try {
                  data[0] = element.getSource().getData();
                  writer.writeBytes(data[0]);
               } finally {
                  if (writer != null) {
                     writer.dispose();
                  }

               }
            } finally {
               if (stream != null) {
                  stream.dispose();
               }

            }
         } else if (builder != null && builder.getGlyphs().size() > 0) {
            BufferStream stream = new BufferStream();

            try {
               BinaryWriter writer = new BinaryWriter(stream);

               try {
                  writer.writeInt16((short)-1);
                  writer.writeInt16(TypeUtil.toFixed(element.getBounds().getLeft(), 14));
                  writer.writeInt16(TypeUtil.toFixed(element.getBounds().getTop(), 14));
                  writer.writeInt16(TypeUtil.toFixed(element.getBounds().getRight(), 14));
                  writer.writeInt16(TypeUtil.toFixed(element.getBounds().getBottom(), 14));

                  for(int i = 0; i < builder.getGlyphs().size(); ++i) {
                     FontTablePair glyph = builder.getGlyphs().getItem(i);
                     short flags = 0;
                     // Every record uses word arguments (1), x/y offsets (2) and a full matrix
                     // (128). All but the last also set 32, so three children are written as 0xA3,
                     // 0xA3, 0x83.
                     flags = (short)(flags & '\uffff' | 1);
                     flags = (short)(flags & '\uffff' | 128);
                     flags = (short)(flags & '\uffff' | 2);
                     if (i < builder.getGlyphs().size() - 1) {
                        flags = (short)(flags & '\uffff' | 32);
                     }

                     writer.writeUInt16(flags);
                     String childKey = buildKey(builder.getGlyphs().getItem(i).getLeft());
                     // The component glyph index is the child's position in glyphData, taken from
                     // keyToIndex.
                     writer.writeUInt16((Integer)this.keyToIndex.get_Item(childKey));
                     int e = TypeUtil.toInt(glyph.getRight().getE(), 14);
                     int f = TypeUtil.toInt(glyph.getRight().getF(), 14);
                     writer.writeInt16((short)e);
                     writer.writeInt16((short)f);
                     writer.writeF2Dot14(glyph.getRight().getA());
                     writer.writeF2Dot14(glyph.getRight().getB());
                     writer.writeF2Dot14(glyph.getRight().getC());
                     writer.writeF2Dot14(glyph.getRight().getD());
                  }
               } finally {
                  if (writer != null) {
                     writer.dispose();
                  }

               }

               stream.close();
               data[0] = stream.toArray();
            } finally {
               if (stream != null) {
                  stream.dispose();
               }

            }
         } else {
            // Each segment found to be a ChartTypes instance ends the current contour, so the next
            // point opens a new one. x and y keep the previous absolute point across contours, so
            // each stored value is a delta from the point before it in the whole glyph.
            for(PathSink pathSegment : (Iterable<PathSink>)element.getPath().getSegments()) {
               if (TypeUtil.isInstance(pathSegment, ChartTypes.class)) {
                  current = null;
               } else {
                  if (current == null) {
                     current = new Contour();
                     contours.addItem(current);
                  }

                  PointFigure figure;
                  if ((figure = TypeUtil.cast(pathSegment, PointFigure.class)) != null) {
                     int[] prevX = new int[]{x};
                     int[] prevY = new int[]{y};
                     appendPoint(current, TypeUtil.toIntValue(Double.valueOf(figure.getXPos()), 14), TypeUtil.toIntValue(Double.valueOf(figure.getYPos()), 14), (byte)1, prevX, prevY);
                     x = prevX[0];
                     y = prevY[0];
                  } else {
                     PointD point;
                     if ((point = TypeUtil.cast(pathSegment, PointD.class)) != null) {
                        int[] prevX = new int[]{x};
                        int[] prevY = new int[]{y};
                        appendPoint(current, TypeUtil.toIntValue(Double.valueOf(point.getX()), 14), TypeUtil.toIntValue(Double.valueOf(point.getY()), 14), (byte)1, prevX, prevY);
                        x = prevX[0];
                        y = prevY[0];
                     } else {
                        Triangle triangle;
                        if ((triangle = TypeUtil.cast(pathSegment, Triangle.class)) != null) {
                           // cubic control points approximated as off-curve quadratic points
                           double cx1 = ((double)x + triangle.getX0() * (double)3.0F) / (double)4.0F;
                           double cy1 = ((double)y + triangle.getY0() * (double)3.0F) / (double)4.0F;
                           // For example, starting at x=0 with x0=4, x1=8 and x2=12 gives cx1=3
                           // and cx2=(24+12)/4=9; the segment's end point is then added on-curve.
                           double cx2 = (triangle.getX1() * (double)3.0F + triangle.getX2()) / (double)4.0F;
                           double cy2 = (triangle.getY1() * (double)3.0F + triangle.getY2()) / (double)4.0F;
                           int[] prevX = new int[]{x};
                           int[] prevY = new int[]{y};
                           appendPoint(current, TypeUtil.toIntValue(Double.valueOf(cx1), 14), TypeUtil.toIntValue(Double.valueOf(cy1), 14), (byte)0, prevX, prevY);
                           x = prevX[0];
                           y = prevY[0];
                           appendPoint(current, TypeUtil.toIntValue(Double.valueOf(cx2), 14), TypeUtil.toIntValue(Double.valueOf(cy2), 14), (byte)0, prevX, prevY);
                           x = prevX[0];
                           y = prevY[0];
                           appendPoint(current, TypeUtil.toIntValue(Double.valueOf(triangle.getX2()), 14), TypeUtil.toIntValue(Double.valueOf(triangle.getY2()), 14), (byte)1, prevX, prevY);
                           x = prevX[0];
                           y = prevY[0];
                        }
                     }
                  }
               }
            }

            BufferStream next = new BufferStream();

            try {
               BinaryWriter writer = new BinaryWriter(next);

               try {
                  // With no contours, nothing is written and the record is zero bytes long.
                  if (contours.size() > 0) {
                     writer.writeInt16((short)contours.size());
                     writer.writeInt16(TypeUtil.toFixed(element.getBounds().getLeft(), 14));
                     writer.writeInt16(TypeUtil.toFixed(element.getBounds().getTop(), 14));
                     writer.writeInt16(TypeUtil.toFixed(element.getBounds().getRight(), 14));
                     writer.writeInt16(TypeUtil.toFixed(element.getBounds().getBottom(), 14));
                     // End points are running totals minus one. For example, contours of 4 and 3
                     // points give 3 and 6.
                     int endPtsOfContoursSum = 0;

                     Iterator iterator = contours.getEnumerator();
                     try {
                        while(iterator.hasNext()) {
                           endPtsOfContoursSum += ((Contour)iterator.next()).size();
                           writer.writeUInt16(endPtsOfContoursSum - 1 & '\uffff');
                        }
                     } finally {
                        if (TypeUtil.isAssignable(iterator, DisposableIterator.class)) {
                           ((DisposableIterator)iterator).dispose();
                        }
                     }

                     // The instruction length is written as 0, so no instruction bytes follow.
                     writer.writeUInt16(0);

                     // Each point gets its own flag byte, with no repeats. Only bit 1 (on-curve)
                     // can be set, so a reader takes every coordinate below as a signed 16-bit
                     // delta.
                     Iterator flagIterator = contours.getEnumerator();
                     try {
                        while(flagIterator.hasNext()) {
                           Contour b = (Contour)flagIterator.next();
                           for(int i = 0; i < b.size(); ++i) {
                              writer.writeByte(b.getPoint(i).copy().flags);
                           }
                        }
                     } finally {
                        if (TypeUtil.isAssignable(flagIterator, DisposableIterator.class)) {
                           ((DisposableIterator)flagIterator).dispose();
                        }
                     }

                     Iterator xIterator = contours.getEnumerator();
                     try {
                        while(xIterator.hasNext()) {
                           Contour b = (Contour)xIterator.next();
                           for(int i = 0; i < b.size(); ++i) {
                              writer.writeInt16((short)b.getPoint(i).copy().x);
                           }
                        }
                     } finally {
                        if (TypeUtil.isAssignable(xIterator, DisposableIterator.class)) {
                           ((DisposableIterator)xIterator).dispose();
                        }
                     }

                     Iterator yIterator = contours.getEnumerator();
                     try {
                        while(yIterator.hasNext()) {
                           Contour b = (Contour)yIterator.next();
                           for(int i = 0; i < b.size(); ++i) {
                              writer.writeInt16((short)b.getPoint(i).copy().y);
                           }
                        }
                     } finally {
                        if (TypeUtil.isAssignable(yIterator, DisposableIterator.class)) {
                           ((DisposableIterator)yIterator).dispose();
                        }
                     }
                  }
               } finally {
                  if (writer != null) {
                     writer.dispose();
                  }

               }

               next.close();
               data[0] = next.toArray();
            } finally {
               if (next != null) {
                  next.dispose();
               }

            }
         }

         // The new record's index is the last list position, masked to 16 bits before it is stored
         // under the key.
         this.glyphData.addItem(data[0]);
         added[0] = true;
         if (key != null) {
            this.keyToIndex.set_Item(key, (this.glyphData.size() - 1 & '\uffff'));
         }

      }
   }

   /**
    * Builds the key from the owner's hashCode and the glyph index. For example, owner hash 12345
    * and glyph 7 give "12345-7". Elements without a source have no key.
    */
   private static String buildKey(Element3 element) {
      String text;
      if (element.getSource() != Element3.ElementSource.NONE) {
         int ownerId = element.getSource().getOwner().hashCode();
         int glyphIndex = ((GlyphId)element.getSource().getKey()).getIndex();
         text = StringUtil.format("{0}-{1}", ownerId, glyphIndex);
      } else {
         text = null;
      }

      return text;
   }

   /**
    * Stores the point as a delta from the previous absolute position, then moves the previous
    * position to this point. For example, previous (100,50) and new (130,40) give (30,-10).
    * onCurve is ORed into a zero flag byte.
    */
   private static void appendPoint(Contour contour, int x, int y, byte onCurve, int[] previousX, int[] previousY) {
      ContourPoint point = new ContourPoint();
      point.flags = (byte)(point.flags & 255 | onCurve & 255);
      point.x = x - previousX[0];
      point.y = y - previousY[0];
      contour.add(point.copy());
      previousX[0] = x;
      previousY[0] = y;
   }

   /**
    * Read mode delegates to the base table. Write mode joins the glyphData records back to back in
    * list order, with no padding between them, and hands the result to finishData.
    */
   @Override
   public void writeData(byte[][] stringBuffer, long[] stringLength, long[] compressLength) {
      if (!this.isWriteMode()) {
         super.writeData(stringBuffer, stringLength, compressLength);
      } else {
         BufferStream writtenContentsStream = new BufferStream();

         try {
            BinaryWriter writer = new BinaryWriter(writtenContentsStream, true);

            try {
               Iterator iterator = this.glyphData.getEnumerator();
               try {
                  while(iterator.hasNext()) {
                     writer.writeBytes((byte[])iterator.next());
                  }
               } finally {
                  if (TypeUtil.isAssignable(iterator, DisposableIterator.class)) {
                     ((DisposableIterator)iterator).dispose();
                  }
               }

               this.finishData(writer, writtenContentsStream, stringBuffer, stringLength, compressLength);
            } finally {
               if (writer != null) {
                  writer.dispose();
               }

            }
         } finally {
            if (writtenContentsStream != null) {
               writtenContentsStream.dispose();
            }

         }
      }
   }

   /**
    * A point's flag byte plus its x and y deltas. Two points are equal when all three fields
    * match; clone and Clone both return a fresh copy.
    */
   private static class ContourPoint extends AbstractValueProvider {
      public byte flags;
      public int x;
      public int y;

      public void copyTo(GlyfTable.ContourPoint another) {
         another.flags = this.flags;
         another.x = this.x;
         another.y = this.y;
      }

      public GlyfTable.ContourPoint copy() {
         GlyfTable.ContourPoint obj = new GlyfTable.ContourPoint();
         this.copyTo(obj);
         return obj;
      }

      @Override
      public Object clone() {
         return this.copy();
      }

      private boolean sameAs(GlyfTable.ContourPoint other) {
         return other.flags == this.flags && other.x == this.x && other.y == this.y;
      }

      @Override
      public boolean equals(Object obj) {
         if (ObjectUtils.referenceEquals((Object)null, obj)) {
            return false;
         } else if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
         } else {
            return !(obj instanceof GlyfTable.ContourPoint) ? false : this.sameAs((GlyfTable.ContourPoint)obj);
         }
      }

      @Override
      public Object Clone() {
         return this.copy();
      }
   }

   /**
    * An ordered point list for one contour. add stores a copy, so later changes to the passed
    * point do not affect the contour.
    */
   private static class Contour {
      private ItemList<GlyfTable.ContourPoint> points = new ItemList<GlyfTable.ContourPoint>();

      public final void add(GlyfTable.ContourPoint pt) {
         this.points.addItem(pt.copy());
      }

      public final int size() {
         return this.points.size();
      }

      public final GlyfTable.ContourPoint getPoint(int index) {
         return this.points.get_Item(index);
      }
   }
}
