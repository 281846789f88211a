/*
 * Encodes a picture as a VP8L lossless bitstream. setupImage creates a BitWriter sized from the
 * color type and compression level, writes the 14-bit dimensions and the alpha and version bits,
 * encodes the image and then frames the result as a chunk on the output stream; attachBitWriter
 * encodes into a writer the caller supplies and writes no header. encodeImage runs analyzeImage,
 * which builds the palette and picks transforms, histogram bits and transform bits, then packs
 * palette indices or copies raw pixels into argb, runs the predictor steps, and hands off to
 * encodeBitstream for histograms, Huffman trees and entropy-coded data. Fields carry shared state
 * between these steps, so the flags and bit sizes set by analyzeImage must exist before buffers
 * are allocated or bits are written.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.vp8l;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.arrayutil.ArrayMath;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bitstream.BitConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.PixelSink;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.RasterImage;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.common.Picture;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.config.EncoderConfig;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.diagnostics.Debug;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.huffman.CodeTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.huffman.HuffmanNode;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.huffman.HuffmanTree;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.MemoryManager;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Conversions;
import com.belvovio.viewer.internal.c.a.pd.internal.io.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.DisposableObject;

/**
 * Owns the argb buffer and the back-reference store, and owns the bit writer only when setupImage
 * created it; releaseManagedResources frees them.
 */
public class Vp8LEncoder extends DisposableObject {
   private final MemoryManager allocator;
   /**
    * Two working histograms, created in analyzeImage and passed to reference building and to the
    * back-reference coding of the palette and histogram images.
    */
   final Histogram[] histograms = new Histogram[2];
   private int cacheBits;
   private final EncoderConfig config = new EncoderConfig();
   /**
    * Row length in pixels of argb: the image width for a raw copy, or the packed width when
    * several palette indices share one pixel.
    */
   private int stride;
   private int histoBits;
   /**
    * True when effort is 0; analyzeImage then skips raster analysis and turns on subtract-green
    * and color transform unless palette indexing is used.
    */
   private boolean usePalette;
   private int[] palette;
   private int paletteSize;
   private Picture picture;
   private Stream outputStream;
   private boolean needsCopy;
   /**
    * Set by buildPalette when the image has at most 256 colors, then replaced by the raster
    * analysis result (mode 4) when effort is not 0.
    */
   private boolean usePaletteIndex;
   private boolean useSubtractGreen;
   private boolean useColorTransform;
   private ContainerElement predictor;
   private boolean hasArgbInput;
   private RasterImage argb;
   private BitWriter bitWriter;
   private BackRefs backRefs;
   /**
    * Base-2 log of the transform tile size, chosen from effort and histoBits.
    */
   private int transformBits;

   public Vp8LEncoder(Stream stream, EncoderConfig options, MemoryManager allocator) {
      this.allocator = allocator;
      this.bindOutput(stream, options);
   }

   public final RasterImage getArgb() {
      return this.argb;
   }

   public final BitWriter getBitWriter() {
      return this.bitWriter;
   }

   public final BackRefs getBackRefs() {
      return this.backRefs;
   }

   public final int getTransformBits() {
      return this.transformBits;
   }

   public final int getWidth() {
      return this.picture.getWidth();
   }

   public final int getHeight() {
      return this.picture.getHeight();
   }

   /**
    * The order of writes matters because the writer is a sequential bit stream: dimensions, then
    * alpha and version bits, then image data, and the header last. Capacity example: colorType 4
    * and level 6 give 24 when the image hint is 3 and 48 otherwise. Always returns true.
    */
   public final boolean setupImage(Picture pic, int colorType, int compressionLevel) {
      this.picture = pic;
      int capacity = this.config.getImageHint() == 3 ? colorType * compressionLevel : colorType * compressionLevel * 2;
      this.bitWriter = new BitWriter(capacity, this.allocator);
      this.hasArgbInput = true;
      this.writeDimensions();
      this.writeAlphaFlag(this.picture.getStride());
      this.encodeImage(false);
      this.writeHeader();
      return true;
   }

   /**
    * hasArgbInput false keeps ownership of the writer with the caller, so releaseManagedResources
    * does not dispose it. No dimensions or header are written here.
    */
   public final boolean attachBitWriter(Picture pic, BitWriter writer) {
      this.picture = pic;
      this.bitWriter = writer;
      this.hasArgbInput = false;
      this.encodeImage(false);
      return true;
   }

   public final void encodeImage(boolean firstColorCacheBits) {
      int fullEffort = TypeHelper.toInt(this.config.getRowScale());
      this.usePalette = this.config.getEffort() == 0;
      // Bit position before any image bits, so encodeBitstream can measure section sizes from it.
      long startPosition = this.getBitWriter().getBitCount();
      this.analyzeImage();
      // Near-lossless preprocessing changes the source raster in place, and only for non-indexed
      // images below quality 100.
      if (!this.usePaletteIndex && this.config.getQuality() < 100) {
         NearLossless.apply(this.getWidth(), this.getHeight(), this.config.getQuality(), this.picture.getRaster());
      }

      if (this.usePaletteIndex) {
         this.encodePalette();
      }

      // encodePalette has already allocated argb at the packed width; only the non-indexed path
      // gets here, copying raw pixels at full width.
      if (this.argb == null) {
         this.allocateBuffers(this.getWidth());
         Debug.assertTrue(this.argb != null, "Does not meet the condition this.Argb != null");
         RasterImage.copy(this.picture.getRaster(), 0L, this.argb, 0L, this.argb.getLength());
         this.stride = this.getWidth();
      }

      if (this.useColorTransform) {
         this.predictor.reset();
      }

      if (this.useSubtractGreen) {
         this.predictor.predictRows(fullEffort, this.usePalette, this.allocator);
      }

      if (this.needsCopy) {
         this.predictor.predict(this.stride, this.getHeight(), fullEffort, this.allocator);
      }

      // A single 0 bit ends the VP8L transform list before the entropy-coded image.
      this.getBitWriter().writeBits(0, 1);
      // One-element arrays act as out-parameters for the header and image-data bit counts.
      int[] vp8HeaderSize = new int[]{0};
      int[] imageDataSize = new int[]{0};
      this.encodeBitstream(fullEffort, this.usePalette, firstColorCacheBits, startPosition, vp8HeaderSize, imageDataSize);
   }

   /**
    * Example: transformBits 4 gives 16-pixel tiles; xSize 100 gives predSize 16*100+100 = 1700 and
    * transformSize ceil(100/16)*ceil(height/16) = 7*ceil(height/16). argb holds xSize*height
    * pixels, so that product must fit in an int.
    */
   public final void allocateBuffers(int xSize) {
      int huffmanPixels = 1 << this.transformBits;
      int pixCount = xSize * this.getHeight();
      long predSize = (long)huffmanPixels * (long)xSize + (long)xSize;
      int transformSize = Vp8LUtils.divRoundUp(xSize, this.transformBits) * Vp8LUtils.divRoundUp(this.getHeight(), this.transformBits);
      this.argb = this.allocator.createBuffer((long)pixCount);
      this.predictor = new ContainerElement(transformSize, predSize, this);
      this.stride = xSize;
   }

   @Override
   protected void releaseManagedResources() {
      if (this.argb != null) {
         this.argb.dispose();
      }

      // The writer is disposed only when this encoder created it in setupImage.
      if (this.hasArgbInput && this.getBitWriter() != null) {
         this.getBitWriter().dispose();
      }

      if (this.getBackRefs() != null) {
         this.getBackRefs().dispose();
      }

      super.releaseManagedResources();
   }

   /**
    * Collects up to 256 distinct colors in a 1024-slot open-addressing table, looking a pixel up
    * only when it differs from the previous one. It returns false as soon as a 257th color is
    * added. The occupied slots are then gathered in slot order, the first paletteSize entries are
    * sorted, and they may be reordered by sortPalette when effort is not 0 and the heuristic
    * allows it.
    */
   private boolean buildPalette() {
      int numColors = 0;
      byte[] usedColors = new byte[1024];
      int[] colors = new int[1024];
      // multiplier of the hash into the 1024-slot color table
      long nextHashCode = 506832829L;
      int offset = 0;
      int paletteCount = this.getWidth();
      int xSize = this.getHeight();
      // Starting from the bitwise complement of the first pixel guarantees that the first pixel
      // differs and is inserted.
      long lastPix = ~((long)this.picture.getRaster().getPixel(offset) & 4294967295L) & 4294967295L;

      for(int y = 0; y < xSize; ++y) {
         for(int x = 0; x < paletteCount; ++x) {
            if (((long)this.picture.getRaster().getPixel(offset + x) & 4294967295L) != lastPix) {
               lastPix = (long)this.picture.getRaster().getPixel(offset + x) & 4294967295L;
               // The 32-bit product shifted right by 22 keeps its top 10 bits, a slot in 0..1023.
               long key = ((nextHashCode & 4294967295L) * (lastPix & 4294967295L) & 4294967295L) >>> 22 & 4294967295L;

               while(true) {
                  if ((255 & (int)usedColors[(int)key]) == 0) {
                     colors[(int)key] = (int)lastPix;
                     usedColors[(int)key] = 1;
                     ++numColors;
                     if (numColors > 256) {
                        return false;
                     }
                     break;
                  }

                  if ((4294967295L & (long)colors[(int)key]) == lastPix) {
                     break;
                  }

                  // Linear probing wraps from slot 1023 back to 0; the cap of 256 colors keeps
                  // free slots available.
                  key = key + 1L & 1023L;
               }
            }
         }

         // Rows advance by the picture width.
         offset += this.picture.getWidth();
      }

      int count = 0;
      this.palette = new int[colors.length];

      for(int slot = 0; slot < usedColors.length; ++slot) {
         if ((255 & (int)usedColors[slot]) != 0) {
            this.palette[count] = colors[slot];
            ++count;
         }
      }

      this.paletteSize = count;
      ArrayUtils.sort(ArrayUtils.wrap(this.palette), 0, this.paletteSize);
      if (!this.usePalette && Vp8LHeuristics.canSortPalette(this.palette, count)) {
         this.sortPalette(this.palette, count);
      }

      return true;
   }

   /**
    * colorThreshold is ceil(pixels/16); for example, 100x100 gives 9999/16+1 = 625, halved to 312
    * for palette indexing. Raster analysis modes map as follows: 1 is subtract-green, 2 is color
    * transform, 3 is both, and 4 is palette indexing. needsCopy is set only when modeFlag is 0 and
    * subtract-green is on. Returns false only when the analysis fails.
    */
   private boolean analyzeImage() {
      int nonZeroColors = this.getWidth() * this.getHeight();
      int colorThreshold = (nonZeroColors - 1) / 16 + 1;
      this.needsCopy = false;
      this.useSubtractGreen = false;
      this.useColorTransform = false;
      this.usePaletteIndex = this.buildPalette();
      this.histoBits = this.computeHistoBits();
      this.transformBits = Vp8LHeuristics.chooseTransformBits(this.config.getEffort(), this.histoBits);
      if (this.usePalette) {
         this.useSubtractGreen = !this.usePaletteIndex;
         this.useColorTransform = !this.usePaletteIndex;
         this.needsCopy = false;
      } else {
         int mode = 0;
         int modeFlag = 0;
         int[] paletteSize2 = new int[]{0};
         int[] alphaColorsPercent = new int[]{0};
         if (!Vp8LHeuristics.analyzeRaster(this.getWidth(), this.getHeight(), this.picture.getRaster(), this.usePaletteIndex, paletteSize2, alphaColorsPercent)) {
            return false;
         }

         mode = paletteSize2[0];
         modeFlag = alphaColorsPercent[0];
         this.usePaletteIndex = mode == 4;
         this.useColorTransform = mode == 2 || mode == 3;
         this.useSubtractGreen = mode == 1 || mode == 3;
         this.needsCopy = modeFlag == 0 && this.useSubtractGreen;
      }

      // Back-reference storage sized to one entry per pixel.
      this.backRefs = new BackRefs(nonZeroColors, this.allocator);
      if (this.usePaletteIndex) {
         colorThreshold /= 2;
      }

      this.histograms[0] = new Histogram(colorThreshold, this.allocator);
      this.histograms[1] = new Histogram(colorThreshold, this.allocator);
      return true;
   }

   /**
    * When every palette entry has nonzero bits only in the green byte (mask 0xFFFF00FF), a
    * 256-entry table maps the green byte straight to the index. Otherwise mapPaletteIndices
    * searches each row, carrying the previous color and index across rows. Input advances by the
    * image width and output by the packed stride.
    */
   private void writeIndexedRows(PixelSink input, int inputOffset, PixelSink output, int outputOffset, int bits, byte[] scratch) {
      boolean usePackedIndexes = true;

      for(int y = 0; y < this.paletteSize; ++y) {
         if (((long)this.palette[y] & 4294902015L & 4294967295L) != 0L) {
            usePackedIndexes = false;
            break;
         }
      }

      int si;
      int x;
      if (usePackedIndexes) {
         byte[] packedPalette = new byte[256];

         for(si = 0; si < this.paletteSize; ++si) {
            packedPalette[255 & this.palette[si] >> 8] = (byte)si;
         }

         for(x = 0; x < this.getHeight(); inputOffset += this.getWidth()) {
            for(int col = 0; col < this.getWidth(); ++col) {
               scratch[col] = packedPalette[255 & input.getPixel(inputOffset + col) >> 8];
            }

            this.writePixelRow(scratch, bits, output, outputOffset);
            ++x;
            outputOffset += this.stride;
         }
      } else {
         int prevColor = this.palette[0];
         si = 0;
         x = 0;

         for(int outIdx = inputOffset; x < this.getHeight(); outIdx += this.getWidth()) {
            int[] prevColorRef = new int[]{prevColor};
            int[] indexRef = new int[]{si};
            this.mapPaletteIndices(prevColorRef, indexRef, input, outIdx, scratch);
            prevColor = prevColorRef[0];
            si = indexRef[0];
            this.writePixelRow(scratch, bits, output, outputOffset);
            ++x;
            outputOffset += this.stride;
         }
      }

   }

   /**
    * bits is the base-2 log of the indices per output pixel, and depth = 8>>bits is the bits per
    * index. Example: bits 2 gives depth 2 and mask 3, so x=5 is at bitPosition 1, shifted by 8+2 =
    * 10 into the green byte of output pixel outIdx+1. The partial value is stored on every
    * iteration, so a trailing incomplete group is still written. Alpha is always 255.
    */
   private void writePixelRow(byte[] scratch, int bits, PixelSink output, int outIdx) {
      int xSize = this.getWidth();
      long val;
      if (bits > 0) {
         int depth = 1 << 3 - bits;
         int mask = (1 << bits) - 1;
         val = 255L << 24;

         for(int x = 0; x < xSize; ++x) {
            int bitPosition = x & mask;
            if (bitPosition == 0) {
               val = 255L << 24;
            }

            val |= (long)((255 & scratch[x]) << 8 + depth * bitPosition);
            output.setPixel(outIdx + (x >> bits), (int)val);
         }
      } else {
         for(int x = 0; x < xSize; ++x) {
            val = 255L << 24 | ((long)((255 & scratch[x]) << 8) & 4294967295L);
            output.setPixel(outIdx + x, (int)val);
         }
      }

   }

   /**
    * huffDim counts the histogram tiles of side 1<<histoBits; for example, stride 100, height 50
    * and histoBits 5 give ceil(100/32)*ceil(50/32) = 4*2 = 8. After the histograms are clustered,
    * each group gets five Huffman codes. The method writes the color cache flag and size, the
    * meta-code flag and, if needed, the histogram image, then the trees and image data. fixedPart
    * receives the bits from variablePart through the trees, and stride receives the image-data
    * bits.
    */
   private void encodeBitstream(int fullEffort, boolean firstColorCacheBits, boolean usePalette, long variablePart, int[] fixedPart, int[] stride) {
      long huffDim = 4294967295L & (long)(Vp8LUtils.divRoundUp(this.stride, this.histoBits) * Vp8LUtils.divRoundUp(this.getHeight(), this.histoBits)) & 4294967295L;
      short[] imgData = new short[(int)huffDim];
      Debug.assertTrue(this.histoBits >= 2, "Does not meet the condition this.histoBits >= Vp8LEncConst.MinHuffmanBits");
      Debug.assertTrue(this.histoBits <= 9, "Does not meet the condition this.histoBits <= Vp8LEncConst.MaxHuffmanBits");
      Histogram fullEff = new Histogram(this.histograms[0].getSize(), this.allocator);
      // The cache size may be changed by buildHistogram through the one-element array.
      this.cacheBits = usePalette ? 10 : 0;
      int[] cacheBitsArr = new int[]{this.cacheBits};
      Histogram histo = RefsBuilder.buildHistogram(this.stride, this.getHeight(), this.argb, fullEffort, firstColorCacheBits, cacheBitsArr, this.getBackRefs(), this.histograms, this.allocator);
      this.cacheBits = cacheBitsArr[0];
      fullEff.add(histo);
      HistogramSet upper = new HistogramSet((int)huffDim, this.cacheBits);
      HistogramSet lower = new HistogramSet(2, this.cacheBits);
      this.encodeHistogram(this.stride, this.getHeight(), fullEff, fullEffort, firstColorCacheBits, upper, lower, imgData);
      int histogramImageSize = upper.getSize();
      HuffmanTree[] codingTree = new HuffmanTree[(int)(5L * (long)histogramImageSize)];

      for(int t = 0; t < codingTree.length; ++t) {
         codingTree[t] = new HuffmanTree();
      }

      Vp8LCoder.buildHuffmanTrees(upper, codingTree);
      BitWriter bw = this.getBitWriter();
      if (this.cacheBits > 0) {
         bw.writeBits(1, 1);
         bw.writeBits(this.cacheBits, 4);
      } else {
         bw.writeBits(0, 1);
      }

      int writeHistogramImage = Conversions.booleanToInt(Boolean.valueOf(histogramImageSize > 1));
      bw.writeBits(writeHistogramImage, 1);
      if (writeHistogramImage != 0) {
         int[] histoImg = new int[(int)huffDim];
         int histoImgSize = 0;

         // Each tile's group index goes into bits 8 to 23 (green, then red), and the highest index
         // plus one becomes the group count.
         for(int i = 0; (long)i < huffDim; ++i) {
            int index = 65535 & imgData[i];
            histoImg[i] = index << 8;
            if (index >= histoImgSize) {
               histoImgSize = index + 1;
            }
         }

         histogramImageSize = histoImgSize;
         // histoBits is stored minus 2 in 3 bits, matching the asserted 2..9 range.
         bw.writeBits(this.histoBits - 2, 3);
         Vp8LCoder.encodeBackRefs(histoImg, this.getBackRefs(), this.histograms, Vp8LUtils.divRoundUp(this.stride, this.histoBits), Vp8LUtils.divRoundUp(this.getHeight(), this.histoBits), fullEffort, bw, this.allocator);
      }

      int maxTokens = 0;
      // A 57-entry code table reused by every writeTrees call.
      CodeTable[] table = new CodeTable[57];
      ArrayMath.fill(table, (Object)new CodeTable(), false);

      int idx;
      for(idx = 0; idx < 5 * histogramImageSize; ++idx) {
         HuffmanTree ht = codingTree[idx];
         if (maxTokens < ht.getMaxLength()) {
            maxTokens = ht.getMaxLength();
         }
      }

      // Scratch node array sized to the longest code length among the trees.
      HuffmanNode[] tree = (HuffmanNode[])ArrayUtils.unwrap(ArrayUtils.createInstance(TypeHelper.typeOf(HuffmanNode.class), maxTokens));
      ArrayMath.fillEach(tree, new HuffmanNode());

      for(idx = 0; idx < 5 * histogramImageSize; ++idx) {
         HuffmanTree ht = codingTree[idx];
         Vp8LCoder.writeTrees(table, tree, ht, bw);
         Vp8LCoder.releaseTree(ht);
      }

      fixedPart[0] = (int)((long)bw.getBitCount() - variablePart);
      Vp8LCoder.writeImageData(this.stride, this.histoBits, fullEff, imgData, codingTree, bw);
      stride[0] = (int)((long)bw.getBitCount() - variablePart - (long)fixedPart[0]);
   }

   /**
    * bitsPerPixel is the base-2 log of the indices packed per pixel: 2 or fewer colors give 3
    * (eight per pixel), up to 4 give 2, up to 16 give 1, and more give 0. Example: 3 colors and
    * width 10 give ceil(10/4) = 3 packed pixels per row. Indices are written before the palette is
    * delta-coded, because the deltas overwrite the colors that index lookup needs.
    */
   private void encodePalette() {
      RasterImage pic = this.picture.getRaster();
      int bitsPerPixel = this.paletteSize <= 4 ? (this.paletteSize <= 2 ? 3 : 2) : (this.paletteSize <= 16 ? 1 : 0);
      int xSize = Vp8LUtils.divRoundUp(this.getWidth(), bitsPerPixel);
      this.allocateBuffers(xSize);
      PixelSink output = this.argb.getPixelSink();
      byte[] row = new byte[this.getWidth()];
      this.writeIndexedRows(pic, 0, output, 0, bitsPerPixel, row);
      BitWriter bw = this.getBitWriter();
      bw.writeBits(1, 1);
      // Transform-present bit, then transform type 3 (color indexing).
      bw.writeBits(3, 2);
      Debug.assertTrue(this.paletteSize >= 1, "Does not meet the condition this.paletteSize >= 1");
      bw.writeBits(this.paletteSize - 1, 8);

      // Running from the end keeps each predecessor unchanged until it has been used, so every
      // entry becomes its difference from the original previous color.
      for(int i = this.paletteSize - 1; i >= 1; --i) {
         this.palette[i] = Vp8LUtils.subtractPixels(this.palette[i], this.palette[i - 1]);
      }

      // The palette is coded as a one-row image of paletteSize pixels with effort 20.
      Vp8LCoder.encodeBackRefs(this.palette, this.getBackRefs(), this.histograms, this.paletteSize, 1, 20, bw, this.allocator);
   }

   /**
    * Starts at 9 (indexed) or 7, minus effort, and grows until the tile count is at most 2600,
    * then clamps to 2..9. Example: a 1000x1000 image at effort 4 tries 3 (125^2 = 15625 tiles),
    * then 4 (63^2 = 3969 tiles), then 5 (32^2 = 1024 tiles), giving 5.
    */
   private int computeHistoBits() {
      int histoBits = this.usePaletteIndex ? 9 : 7;

      for(histoBits -= this.config.getEffort(); Vp8LUtils.divRoundUp(this.getWidth(), histoBits) * Vp8LUtils.divRoundUp(this.getHeight(), histoBits) > 2600; ++histoBits) {
      }

      return histoBits < 2 ? 2 : Math.min(histoBits, 9);
   }

   /**
    * Clustering runs only when the tile count exceeds twice the threshold (4 or 64) and effort is
    * below 100. Optimization allows 1+(effort/100)^3*99 tries; effort 50 gives 13.375 before
    * integer conversion. Its clusters are kept only when the set is no larger than that. mergeInto
    * finally writes each tile's group index into imgData.
    */
   private void encodeHistogram(int xSize, int ySize, Histogram histo, int effort, boolean usePalette, HistogramSet andHisto, HistogramSet lower, short[] imgData) {
      int numHistos = (this.histoBits != 0 ? Vp8LUtils.divRoundUp(xSize, this.histoBits) : 1) * (this.histoBits != 0 ? Vp8LUtils.divRoundUp(ySize, this.histoBits) : 1);
      int clusterThresh = usePalette ? 4 : 64;
      int longSize = 1 + numHistos;
      short[] symbols = null;
      HistogramSet combinedHisto = new HistogramSet(numHistos, this.cacheBits);
      boolean doCluster = combinedHisto.getSize() > clusterThresh * 2 && effort < 100;
      if (doCluster) {
         symbols = new short[longSize * clusterThresh];
      }

      combinedHisto.addHistogram(xSize, this.histoBits, histo);
      andHisto.merge(combinedHisto);
      ElementList histos = lower.getClusters()[1];
      if (doCluster) {
         double toCluster = ElementList.computeThreshold(numHistos, effort);
         combinedHisto.extract(symbols, usePalette);
         histos = andHisto.cluster(histos, symbols, longSize, clusterThresh, toCluster, usePalette);
      }

      if (!usePalette || !doCluster) {
         double scale = effort / 100.0;
         int maxTries = TypeHelper.toInt(1.0 + scale * scale * scale * 99.0);
         ElementList newClusters = andHisto.optimize(lower.getClusters()[0], histos, effort, maxTries);
         if (andHisto.getSize() <= maxTries) {
            andHisto.setCluster(newClusters);
         }
      }

      andHisto.mergeInto(combinedHisto, imgData);
   }

   /**
    * For each position j, scans entries i >= j, scoring each with colorDistance against the color
    * placed before it (0 at the start), swaps entry bestIdx into position j, and uses it as the
    * reference for the next position. Its only caller passes palette itself as from.
    */
   private void sortPalette(int[] from, int fromLength) {
      int prevIdx = 0;

      for(int j = 0; j < fromLength; ++j) {
         int bestIdx = j;
         int bestScore = -1;

         for(int i = j; i < fromLength; ++i) {
            int diff = Vp8LHeuristics.colorDistance(from[i], prevIdx);
            if (bestScore > diff) {
               bestScore = diff;
               bestIdx = i;
            }
         }

         int[] first = new int[]{this.palette[bestIdx]};
         int[] second = new int[]{this.palette[j]};
         ArrayMath.swap(first, second);
         this.palette[bestIdx] = first[0];
         this.palette[j] = second[0];
         prevIdx = from[j];
      }

   }

   /**
    * Searches the palette only when the color differs from the previous pixel; if a color is not
    * found, the previous index is reused. The last color and index are returned through the
    * one-element arrays so that the next row continues from them.
    */
   private void mapPaletteIndices(int[] prevColorRef, int[] indexRef, PixelSink input, int inputOffset, byte[] scratch) {
      int si = indexRef[0];
      int prevColor = prevColorRef[0];

      for(int x = 0; x < this.getWidth(); ++x) {
         int color = input.getPixel(inputOffset + x);
         if (color != prevColor) {
            for(int i = 0; i < this.paletteSize; ++i) {
               if (color == this.palette[i]) {
                  si = i;
                  prevColor = color;
                  break;
               }
            }
         }

         scratch[x] = (byte)si;
      }

      indexRef[0] = si;
      prevColorRef[0] = prevColor;
   }

   /**
    * The config fields read throughout encoding come from options.
    */
   private void bindOutput(Stream stream, EncoderConfig options) {
      options.copyTo(this.config);
      this.outputStream = stream;
   }

   /**
    * The payload is one signature byte plus the writer's count. An odd size gets one zero padding
    * byte, keeping the chunk even-aligned. Example: payload 101 gives padding 1, total 12+101+1 =
    * 114, and a return value of 122.
    */
   private int writeHeader() {
      BitWriter bw = this.getBitWriter();
      bw.clear();
      int payloadSize = 1 + bw.getBitCount();
      int residualBytes = payloadSize & 1;
      int totalSize = 12 + payloadSize + residualBytes;
      if (this.outputStream != null) {
         // "VP8L" chunk tag
         this.outputStream.write(BitConverter2.toBigEndianBytes(1448097868), 0, 4);
         byte[] sizeVal = BitConverter2.toLittleEndianBytes(payloadSize);
         this.outputStream.write(sizeVal, 0, sizeVal.length);
         // VP8L signature byte
         this.outputStream.write(new byte[]{47}, 0, 1);
         bw.writeTo(this.outputStream);
         if (residualBytes != 0) {
            byte[] padding = new byte[]{0};
            this.outputStream.write(padding, 0, 1);
         }
      }

      return 8 + totalSize;
   }

   /**
    * The sizes are stored minus one in 14 bits each; for example, 640x480 is written as 639 and
    * 479.
    */
   private void writeDimensions() {
      int width = this.getWidth() - 1;
      int height = this.getHeight() - 1;
      Debug.assertTrue(width < 16383 && height < 16383, "Does not meet the condition width < Vp8LEncConst.InternalMaxDimension && height < Vp8LEncConst.InternalMaxDimension");
      this.getBitWriter().writeBits(width, 14);
      this.getBitWriter().writeBits(height, 14);
   }

   /**
    * One alpha-hint bit, then a 3-bit version field of 0.
    */
   private void writeAlphaFlag(boolean hasAlpha) {
      this.getBitWriter().writeBits(Conversions.booleanToInt(Boolean.valueOf(hasAlpha)), 1);
      this.getBitWriter().writeBits(0, 3);
   }
}
