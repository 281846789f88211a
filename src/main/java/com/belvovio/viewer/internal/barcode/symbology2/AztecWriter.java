/*
 * Turns code text into an Aztec-style two-dimensional symbol and returns it as text made of '0'
 * and '1' characters. translate first narrows the text to byte-sized characters. buildSymbol then
 * takes one of two paths. It either makes an 11 by 11 rune from a number up to 255, or it finds
 * the cheapest mode path over the input, cuts that path into bit-stuffed words, picks a LayerTable
 * entry and appends Reed-Solomon words. In both cases the core rings, orientation marks, grid
 * lines, mode message and data are drawn into one shared matrix. The matrix, its centered bounds
 * and the bit buffers are instance state that every call reuses, so calls on one instance must not
 * overlap.
 */
package com.belvovio.viewer.internal.barcode.symbology2;

import com.belvovio.viewer.internal.barcode.core.api.CapacityException;
import com.belvovio.viewer.internal.barcode.core.api.engine.aztec.Candidate;
import com.belvovio.viewer.internal.barcode.core.api.engine.aztec.LayerTable;
import com.belvovio.viewer.internal.barcode.core.api.engine.aztec.PathEdge;
import com.belvovio.viewer.internal.barcode.core.api.engine.aztec.PathNode;
import com.belvovio.viewer.internal.collections3.ArrayList2;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.barcode.core.api.engine.encoding.codec.text.CharsetCodec;
import com.belvovio.viewer.internal.encoding.codec.TextBuffer;
import com.belvovio.viewer.internal.imaging.formats.image.core.integers.IntegerList;
import com.belvovio.viewer.internal.c.a.a.c.misc.CharHelper;
import com.belvovio.viewer.internal.c.a.a.c.misc.DoubleMath;
import com.belvovio.viewer.internal.c.a.a.c.misc.Int32Utils;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.engine.core.render.common.options.ConvertOptions;
import com.belvovio.viewer.internal.barcode.settings.EncodingMode;

public class AztecWriter extends BarcodeSymbology {
   /**
    * Module grid indexed from the top-left after centered coordinates are shifted by |minRow| and
    * |minCol|. Cells hold -1 when not yet drawn, 0 or 1 for light or dark, and 2 or 3 for light or
    * dark grid-line modules, which placeModeMessage steps over.
    */
   private final int[][] matrix = new int[151][151];

   /**
    * Holds the cheapest path bits from computeEncodingPath; selectLayers measures them and
    * buildSymbol consumes them from the front while cutting words.
    */
   private final BitBuffer pathBits;
   /**
    * readWords keeps the stuffed data words and codewords keeps the data words followed by the
    * check words. Both are overwritten with set or extended with add, so entries past wordCount +
    * eccCount can be left over from a longer earlier input, and nothing reads them.
    */
   private final IntegerList readWords;
   private final BitBuffer dataBits;
   private final IntegerList codewords;
   /**
    * Fixed at construction; selectLayers uses it to size the share of words reserved for error
    * correction.
    */
   private final int eccPercent;
   private final BitBuffer modeBits;
   private final ArrayList2<Character> inputChars;
   private CharsetCodec charset;
   private int columns;
   private int charCount;
   /**
    * Symmetric bounds of the current symbol in centered coordinates, set by initMatrix; a
    * 15-module side gives -7 and 7.
    */
   private int minRow;
   private int maxRow;
   private int minCol;
   private int maxCol;
   private int minEccPercent = 23;
   private EncodingMode mode = EncodingMode.AUTO;
   private int rows;
   private boolean compact;
   private int wordCount;

   /**
    * The threshold option becomes the ECC percentage only inside 5..95, so 3 or 96 falls back to
    * 23 while 40 stays 40. charCount is a placeholder that translate replaces before any path is
    * computed.
    */
   public AztecWriter(ConvertOptions options) {
      super(options);
      inputChars = new ArrayList2<>();
      codewords = new IntegerList();
      readWords = new IntegerList();
      dataBits = new BitBuffer();
      pathBits = new BitBuffer();
      modeBits = new BitBuffer();
      minEccPercent = options.getThreshold();
      mode = options.getColorMap();
      charCount = 2;
      eccPercent = (minEccPercent >= 5 && minEccPercent <= 95) ? minEccPercent : 23;
      charset = options.getPageFilter();
   }

   /**
    * Returns the text unchanged when every character fits in 0..255. Otherwise the text is encoded
    * with the configured charset and each byte becomes one char, so later steps see one char per
    * byte.
    */
   @Override
   protected String toByteString(String codeText) {
      boolean flag = true;
      for (char c : StringUtils.toCharArray(codeText)) {
         if (c > 255) {
            flag = false;
            break;
         }
      }
      if (flag) {
         return codeText;
      }
      byte[] bytes = charset.getBytes(codeText);
      String result = "";
      for (byte b : bytes) {
         result = StringUtils.concat(result, CharFactory.fromChar((char) b));
      }
      return result;
   }

   /**
    * Renders column by column: each output line holds one column read from minRow to maxRow, with
    * '1' for cell values 1 and 3 and '0' for all others, including -1. A CapacityException, which
    * is also raised when buildSymbol rejects the input, reaches the caller; any other runtime
    * exception yields an empty string.
    */
   @Override
   public String translate(String codeText) {
      try {
         checkCodeText(codeText);
         codeText = toByteString(codeText);
         TextBuffer result = new TextBuffer();
         // inputChars and charCount must be refreshed here because computeEncodingPath and the
         // rune branch read them, not the parameter.
         charCount = codeText.length();
         inputChars.clear();
         for (int i = 0; i < charCount; i++) {
            inputChars.add(codeText.charAt(i));
         }
         if (!buildSymbol()) {
            throw new CapacityException("The codetext is incorrect.");
         }
         int col = minCol;
         while (col <= maxCol) {
            int row = minRow;
            while (row <= maxRow) {
               switch (getModule(row, col)) {
                  case 1:
                  case 3:
                     result.appendChar('1');
                     break;
                  default:
                     result.appendChar('0');
                     break;
               }
               ++row;
            }
            result.appendChar('\n');
            ++col;
         }
         return result.toString();
      } catch (CapacityException er) {
         throw er;
      } catch (RuntimeException ex) {
         return "";
      }
   }

   // Reed-Solomon error correction over GF(size), written into the list after the data words.
   private static void appendEccList(IntegerList codewords, int dataCount, int eccCount, int size, int poly) {
      // exps[j] is 2 to the power j, XORed with poly once it reaches size; for size 16 and poly 19
      // it runs 1, 2, 4, 8, 3, 6. logs[0] is never read, because gfMultiply returns 0 for a zero
      // factor.
      int[] logs = new int[size];
      int[] exps = new int[size];
      logs[0] = 1 - size;
      exps[0] = 1;
      for (int j = 1; j < size; ++j) {
         exps[j] = exps[j - 1] * 2;
         if (exps[j] >= size) {
            exps[j] ^= poly;
         }
         logs[exps[j]] = j;
      }
      int[] generator = new int[eccCount + 1];
      for (int i = 1; i <= eccCount; ++i) {
         generator[i] = 0;
      }
      generator[0] = 1;
      // Builds the product of (x + exps[i]) for i = 1..eccCount. It updates in place from the high
      // coefficients down so each step still reads the old values; generator[eccCount] ends as 1
      // and the division does not use it.
      for (int i = 1; i <= eccCount; ++i) {
         generator[i] = generator[i - 1];
         for (int j = i - 1; j >= 1; --j) {
            generator[j] = generator[j - 1] ^ gfMultiply(generator[j], exps[i], logs, exps, size);
         }
         generator[0] = gfMultiply(generator[0], exps[i], logs, exps, size);
      }
      // Clears eccCount + 1 slots from dataCount; the extra slot after the last check word
      // supplies the zero shifted in by the division loop.
      for (int i = dataCount; i <= dataCount + eccCount; ++i) {
         if (i < codewords.size()) {
            codewords.set(i, 0);
         } else {
            codewords.add(0);
         }
      }
      // Division run as a shift register. For each data word, k is that word XOR the front
      // register word, and every register word takes the next one XOR k times a generator
      // coefficient. After dataCount rounds the check words sit in dataCount..dataCount + eccCount
      // - 1.
      for (int i = 0; i < dataCount; ++i) {
         int k = codewords.get(dataCount) ^ codewords.get(i);
         for (int j = 0; j < eccCount; ++j) {
            codewords.set(dataCount + j, codewords.get(dataCount + j + 1) ^ gfMultiply(k, generator[eccCount - j - 1], logs, exps, size));
         }
      }
   }

   // Same as appendEccList, for a fixed-size array of words.
   private static void appendEccArray(int[] codewords, int dataCount, int eccCount, int size, int poly) {
      int[] logs = new int[size];
      int[] exps = new int[size];
      logs[0] = 1 - size;
      exps[0] = 1;
      for (int j = 1; j < size; ++j) {
         exps[j] = exps[j - 1] * 2;
         if (exps[j] >= size) {
            exps[j] ^= poly;
         }
         logs[exps[j]] = j;
      }
      int[] generator = new int[eccCount + 1];
      for (int i = 1; i <= eccCount; ++i) {
         generator[i] = 0;
      }
      generator[0] = 1;
      for (int i = 1; i <= eccCount; ++i) {
         generator[i] = generator[i - 1];
         for (int j = i - 1; j >= 1; --j) {
            generator[j] = generator[j - 1] ^ gfMultiply(generator[j], exps[i], logs, exps, size);
         }
         generator[0] = gfMultiply(generator[0], exps[i], logs, exps, size);
      }
      // Zeroes indices dataCount through dataCount + eccCount, so the array needs dataCount +
      // eccCount + 1 elements; callers size theirs as 8 for 2 + 5 and 11 for 4 + 6.
      for (int i = dataCount; i <= dataCount + eccCount; ++i) {
         codewords[i] = 0;
      }
      for (int i = 0; i < dataCount; ++i) {
         int currentValue = codewords[dataCount] ^ codewords[i];
         for (int j = 0; j < eccCount; ++j) {
            codewords[dataCount + j] = codewords[dataCount + j + 1] ^ gfMultiply(currentValue, generator[eccCount - j - 1], logs, exps, size);
         }
      }
   }

   /**
    * Multiplies by adding logs modulo order - 1, the count of nonzero elements; in GF(16), 4 times
    * 8 is exps[(2 + 3) % 15] = exps[5] = 6.
    */
   private static int gfMultiply(int element1, int element2, int[] logArray, int[] expArray, int order) {
      if (element1 == 0 || element2 == 0) {
         return 0;
      }
      return expArray[(logArray[element1] + logArray[element2]) % (order - 1)];
   }

   /**
    * Tries entries 0 to 35 in order and returns the first one, passing the mode filter, whose
    * capacity holds data plus check words; -1 means rune mode or no fit. For example, 100 bits
    * with 6-bit words and eccPercent 23 need 17 data words plus ceil(17 * 23 / 77) + 3 = 9 check
    * words, so 156 bits.
    */
   private int selectLayers() {
      if (mode == EncodingMode.RUNE) {
         return -1;
      }
      int len = bitLength(pathBits);
      int layerIndex = -1;
      while (layerIndex < 36 && ++layerIndex < 36) {
         if ((mode != EncodingMode.COMPACT || !LayerTable.layer(layerIndex).isCompact()) && (mode != EncodingMode.FULL_RANGE || LayerTable.layer(layerIndex).isCompact())) {
            int dataWords = CharFactory.truncate(DoubleMath.ceil((double) len / (double) LayerTable.layer(layerIndex).getWordSize()), 14);
            int eccWords = CharFactory.truncate(DoubleMath.ceil((double) dataWords * eccPercent / (100 - eccPercent)), 14) + 3;
            if (LayerTable.layer(layerIndex).getCapacity() >= (dataWords + eccWords) * LayerTable.layer(layerIndex).getWordSize()) {
               break;
            }
         }
      }
      // When nothing fits, the loop leaves layerIndex at 36.
      if (layerIndex == 36) {
         return -1;
      }
      return layerIndex;
   }

   /**
    * Returns false for a rune text that is not all digits or exceeds 255, and when no layer fits;
    * otherwise the finished symbol is left in matrix.
    */
   private boolean buildSymbol() {
      if (mode == EncodingMode.RUNE) {
         // An empty text gives rune value 0.
         int num = 0;
         for (int k = 0; k < inputChars.size(); k++) {
            if (inputChars.get(k) < '0' || inputChars.get(k) > '9') {
               return false;
            }
            num = num * 10 + (inputChars.get(k) - '0');
            if (num > 255) {
               return false;
            }
         }
         // The 8 value bits are appended and read back as two 4-bit words, which empties modeBits.
         // The 28 message bits, 2 data words plus 5 check words, are then appended in their place.
         modeBits.bits = new TextBuffer();
         appendBits(modeBits, num, 8);
         int[] msgWords = new int[8];
         msgWords[0] = readBits(modeBits, 4);
         msgWords[1] = readBits(modeBits, 4);
         appendEccArray(msgWords, 2, 5, 16, 19);
         for (int k = 0; k < 7; k++) {
            msgWords[k] ^= 10;
         }
         for (int j = 0; j < 7; j++) {
            appendBits(modeBits, msgWords[j], 4);
         }
         // An 11-module side gives bounds -5..5, just room for rings of radius 4 and the mode
         // message at distance 5.
         initMatrix(11, 11, true);
         placeModeMessage(modeBits, true);
         return true;
      }
      computeEncodingPath();
      int layerIndex = selectLayers();
      if (layerIndex < 0) {
         return false;
      }
      // The word size also fixes the field size 1 << wordSize and the polynomial for the check
      // words.
      int wordSize = LayerTable.layer(layerIndex).getWordSize();
      wordCount = bitLength(pathBits) / wordSize * 2;
      wordCount = 0;
      // Split the path into words, stuffing a bit into all-zero and all-one words.
      while (bitLength(pathBits) > 0) {
         // An all-zero read gets a trailing 1 and an all-one read a trailing 0, neither taking an
         // extra bit, while any other read takes one more path bit. With 6-bit words, 00000
         // becomes 000001, 11111 becomes 111110, and 10110 then 1 becomes 101101. A 3-bit tail 101
         // is padded by readBits to 10111 and then takes a padded 1, giving 101111.
         int index = readBits(pathBits, wordSize - 1);
         if (index == 0) {
            index = index * 2 + 1;
         } else if (index == (1 << (wordSize - 1)) - 1) {
            index *= 2;
         } else {
            index = index * 2 + readBits(pathBits, 1);
         }
         if (wordCount < readWords.size()) {
            readWords.set(wordCount, index);
         } else {
            readWords.add(index);
         }
         ++wordCount;
      }
      // Check words fill every word the entry holds beyond the data, so their count can exceed
      // what selectLayers reserved; it is clamped at zero.
      int eccCount = LayerTable.layer(layerIndex).getTotalWords() - wordCount;
      if (eccCount < 0) {
         eccCount = 0;
      }
      for (int i = 0; i < wordCount; ++i) {
         if (i < codewords.size()) {
            codewords.set(i, readWords.get(i));
         } else {
            codewords.add(readWords.get(i));
         }
      }
      if (eccCount > 0) {
         // 67 stays for any word size not listed.
         int poly = 67;
         switch (wordSize) {
            case 8:
               poly = 301;
               break;
            case 10:
               poly = 1033;
               break;
            case 12:
               poly = 4201;
               break;
         }
         appendEccList(codewords, wordCount, eccCount, 1 << wordSize, poly);
      }
      // Every data and check word is written most significant bit first; placeDataBits then takes
      // bits from the end.
      dataBits.bits = new TextBuffer();
      for (int k = 0; k < wordCount + eccCount; k++) {
         appendBits(dataBits, codewords.get(k), wordSize);
      }
      // Only entries 0, 2, 4 and 6 get a compact core and compact mode message.
      boolean compactSymbol = layerIndex == 0 || layerIndex == 2 || layerIndex == 4 || layerIndex == 6;
      initMatrix(LayerTable.layer(layerIndex).getSize(), LayerTable.layer(layerIndex).getSize(), compactSymbol);
      int layerCount = LayerTable.layer(layerIndex).getLayerCount();
      modeBits.bits = new TextBuffer();
      // Compact form: 2 bits of layers - 1 and 6 bits of words - 1, which hold at most 4 layers
      // and 64 words, give 28 bits. The full form has 5 + 11 bits as four words plus 6 check
      // words, 40 bits.
      if (compactSymbol) {
         appendBits(modeBits, layerCount - 1, 2);
         appendBits(modeBits, wordCount - 1, 6);
         int[] msgWords = new int[8];
         msgWords[0] = readBits(modeBits, 4);
         msgWords[1] = readBits(modeBits, 4);
         appendEccArray(msgWords, 2, 5, 16, 19);
         for (int k = 0; k < 7; k++) {
            appendBits(modeBits, msgWords[k], 4);
         }
      } else {
         appendBits(modeBits, layerCount - 1, 5);
         appendBits(modeBits, wordCount - 1, 11);
         int[] msgWords = new int[11];
         msgWords[0] = readBits(modeBits, 4);
         msgWords[1] = readBits(modeBits, 4);
         msgWords[2] = readBits(modeBits, 4);
         msgWords[3] = readBits(modeBits, 4);
         appendEccArray(msgWords, 4, 6, 16, 19);
         for (int k = 0; k < 10; k++) {
            appendBits(modeBits, msgWords[k], 4);
         }
      }
      // initMatrix has already drawn the grid, whose values 2 and 3 placeModeMessage looks for in
      // order to step past it.
      placeModeMessage(modeBits, compactSymbol);
      placeDataBits(dataBits, compactSymbol);
      return true;
   }

   // Finds the cheapest sequence of mode latches and shifts for the input and stores its bits.
   private void computeEncodingPath() {
      // One best node per mode 0..5: findShiftToken maps 0 to 4 onto upperSet, lowerSet, mixedSet,
      // punctSet and digitSet, and 5 onto raw 8-bit values. Only node 0 is reset before the first
      // character.
      PathNode[] table = new PathNode[6];
      for (int m = 0; m < 6; m++) {
         table[m] = new PathNode(m);
      }
      table[0].reset();
      // For each character the stages are: relax switches between modes using shiftCost, then keep
      // a nonempty node 5 going. Next, encode the character in each mode whose table has it, or
      // reach such a mode through latchCost plus the candidate's cost. Finally, for byte values 10
      // and 32, keep any cheaper node whose accepts returns true.
      for (int i = 0; i < charCount; i++) {
         PathEdge[] pathEdgeArray = new PathEdge[6];
         for (int from = 0; from < 6; from++) {
            for (int to = 0; to < 6; to++) {
               if ((table[from].getCost() + LayerTable.shiftCost[from][to]) < table[to].getCost()) {
                  pathEdgeArray[to] = new PathEdge(table[from]);
                  pathEdgeArray[to].setMode(to);
               }
            }
         }
         PathNode[] pathEndArray = new PathNode[6];
         for (int m = 0; m < 6; m++) {
            if (pathEdgeArray[m] != null) {
               pathEndArray[m] = pathEdgeArray[m].toNode();
            }
         }
         // The advanced copy of node 5 is stored at its own index when it costs less than the
         // switch result there.
         if ((table[5].getLength() > 0) && ((pathEndArray[table[5].getIndex()] == null) || (table[5].getCost() < pathEndArray[table[5].getIndex()].getCost()))) {
            pathEndArray[table[5].getIndex()] = new PathNode(table[5]);
            pathEndArray[table[5].getIndex()].advance();
         }
         for (int m = 0; m < 6; m++) {
            if ((pathEndArray[m] != null) && (table[m].getCost() > pathEndArray[m].getCost())) {
               table[m] = pathEndArray[m];
            }
         }
         PathNode[] nodeArray = new PathNode[6];
         // The char is narrowed to a byte, and the truncated form of that byte is what
         // findShiftToken looks up.
         byte current = (byte) inputChars.get(i).charValue();
         for (int m = 0; m < 6; m++) {
            Candidate candidate = findShiftToken(CharFactory.truncate(current, 6), m);
            if ((candidate != null) && ((nodeArray[m] == null) || ((table[m].getCost() + candidate.cost) < nodeArray[m].getCost()))) {
               nodeArray[m] = new PathNode(table[m]);
               nodeArray[m].applyCandidate(candidate);
            }
         }
         PathEdge[] shiftEdges = new PathEdge[6];
         for (int m = 0; m < 6; m++) {
            if (nodeArray[m] != null) {
               shiftEdges[m] = new PathEdge(nodeArray[m]);
            }
         }
         // Mode 5 is excluded as a target, and only sources 0..4 are tried. A source is replaced
         // when it has no entry yet and a reachable latchCost, or when its entry costs more than
         // its node plus latchCost plus the candidate.
         for (int target = 0; target < 6; target++) {
            Candidate shiftCandidate = findShiftToken(CharFactory.truncate(current, 6), target);
            if ((shiftCandidate != null) && (target != 5)) {
               for (int source = 0; source < 5; source++) {
                  if ((source != target) && (((shiftEdges[source] == null) && (LayerTable.latchCost[source][target] < LayerTable.UNREACHABLE_COST)) || ((shiftEdges[source] != null) && ((table[source].getCost() + LayerTable.latchCost[source][target] + shiftCandidate.cost) < shiftEdges[source].getCost())))) {
                     shiftEdges[source] = new PathEdge(table[source]);
                     shiftEdges[source].setFrom(target);
                     shiftEdges[source].setCandidate(shiftCandidate);
                  }
               }
            }
         }
         for (int m = 0; m < 6; m++) {
            if (shiftEdges[m] != null) {
               nodeArray[m] = shiftEdges[m].toNode();
            }
         }
         if ((CharFactory.truncate(Byte.valueOf(current), 6) == 10) || (CharFactory.truncate(Byte.valueOf(current), 6) == 32)) {
            for (int m = 0; m < 5; m++) {
               if (table[m].accepts(current) && ((nodeArray[m] == null) || (table[m].getCost() < nodeArray[m].getCost()))) {
                  nodeArray[m] = new PathNode(table[m]);
               }
            }
         }
         // Every mode restarts as a fresh node, so a mode that could not take this character drops
         // its path.
         for (int m = 0; m < 6; m++) {
            table[m] = new PathNode(m);
         }
         for (int m = 0; m < 6; m++) {
            if (nodeArray[m] != null) {
               table[m] = nodeArray[m];
            }
         }
      }
      // Starts with node 0's text and takes node m's text whenever the current bit count exceeds
      // node m's cost.
      pathBits.bits = new TextBuffer(table[0].toText());
      for (int m = 1; m < 6; m++) {
         if (pathBits.bits.getLength() > table[m].getCost()) {
            pathBits.bits = new TextBuffer(table[m].toText());
         }
      }
   }

   /**
    * Searches the 32 entries of the target table for the value and returns its index with width 5,
    * or width 4 for digitSet. Target 5 always yields the value itself with width 8, and null means
    * the value is not in the table.
    */
   private static Candidate findShiftToken(int bits, int to) {
      for (int k = 0; k < 32; ++k) {
         switch (to) {
            case 0:
               if (LayerTable.upperSet[k] == bits) {
                  return new Candidate(k, 5, CharHelper.charToString((char) bits));
               }
               break;
            case 1:
               if (LayerTable.lowerSet[k] == bits) {
                  return new Candidate(k, 5, CharHelper.charToString((char) bits));
               }
               break;
            case 2:
               if (LayerTable.mixedSet[k] == bits) {
                  return new Candidate(k, 5, CharHelper.charToString((char) bits));
               }
               break;
            case 3:
               if (LayerTable.punctSet[k] == bits) {
                  return new Candidate(k, 5, CharHelper.charToString((char) bits));
               }
               break;
            case 4:
               if (LayerTable.digitSet[k] == bits) {
                  return new Candidate(k, 4, CharHelper.charToString((char) bits));
               }
               break;
         }
      }
      if (to == 5) {
         return new Candidate(bits, 8, Int32Utils.toInt32String(bits));
      }
      return null;
   }

   /**
    * Appends len characters, high bit first; appendBits(buf, 5, 4) adds "0101", and bits of val
    * above len are dropped.
    */
   private void appendBits(final BitBuffer buf, final int val, final int len) {
      for (int i = len - 1; i >= 0; --i) {
         final int mask = CharFactory.truncate(DoubleMath.pow(2.0, (double) i), 14);
         buf.bits.append((val & mask) == 0 ? "0" : "1");
      }
   }

   // Reads bits from the front; a short remainder is padded with ones.
   private int readBits(final BitBuffer buf, final int bitCount) {
      // A buffer whose bits were never set yields 1 for any bitCount.
      if (buf.bits == null) {
         return 1;
      }
      // When no more than bitCount bits remain, the whole remainder becomes the chunk and is
      // padded with ones; reading 4 bits from "10" gives "1011", which is 11.
      if (bitCount < buf.bits.getLength()) {
         buf.chunk = new TextBuffer(buf.bits.substring(0, bitCount));
         buf.bits = new TextBuffer(buf.bits.substring(bitCount, buf.bits.getLength() - bitCount));
      } else {
         buf.chunk = buf.bits;
         buf.bits = new TextBuffer();
         while (buf.chunk.getLength() < bitCount) {
            buf.chunk.append("1");
         }
      }
      return bitsToInt(buf);
   }

   /**
    * Parses chunk as binary; an empty chunk gives 0.
    */
   private int bitsToInt(final BitBuffer buf) {
      int num = 0;
      char[] bits = StringUtils.toCharArray(buf.chunk.toString());
      for (int k = 0; k < buf.chunk.getLength(); k++) {
         num = 2 * num + bits[k] - '0';
      }
      return num;
   }

   /**
    * Takes the last bitCount bits and never pads, so reads past the end give 0 and placeDataBits
    * sets any modules left after the data to 0.
    */
   private int readBitsFromEnd(final BitBuffer buf, final int bitCount) {
      if (buf.bits == null) {
         return 0;
      }
      if (bitCount < buf.bits.getLength()) {
         buf.chunk = new TextBuffer(buf.bits.substring(buf.bits.getLength() - bitCount, bitCount));
         buf.bits = new TextBuffer(buf.bits.substring(0, buf.bits.getLength() - bitCount));
      } else {
         buf.chunk = buf.bits;
         buf.bits = new TextBuffer();
      }
      return bitsToInt(buf);
   }

   private static int bitLength(final BitBuffer buf) {
      return (buf.bits == null) ? 0 : buf.bits.getLength();
   }

   /**
    * Draws squares by Chebyshev distance out to radius 4 or 6: even distances, the center
    * included, are dark and odd ones light, giving 9 or 13 modules across.
    */
   private void drawRingPattern() {
      int rad = 6;
      if (compact) {
         rad = 4;
      }
      int i = -1 * rad;
      int n = rad;
      for (int y = i; y <= n; ++y) {
         i = -1 * rad;
         n = rad;
         for (int x = i; x <= n; ++x) {
            int dist = DoubleMath.abs(y);
            if (DoubleMath.abs(x) > dist) {
               dist = DoubleMath.abs(x);
            }
            setModule(y, x, (dist + 1) % 2 == 0 ? 0 : 1);
         }
      }
   }

   /**
    * Marks rows and columns whose coordinate is a multiple of 16, including negative ones, since
    * Java's remainder is 0 for them. Modules get 3 where row + column is even and 2 where it is
    * odd; on the center row and column this agrees with the rings, because the distance there is
    * the other coordinate's absolute value.
    */
   private void drawGridLines() {
      for (int y = minRow; y <= maxRow; ++y) {
         for (int x = minCol; x <= maxCol; ++x) {
            if (y % 16 == 0 || x % 16 == 0) {
               setModule(y, x, (y + x + 1) % 2 == 0 ? 2 : 3);
            }
         }
      }
   }

   /**
    * Every mark lies at distance rad + 1, on the square around the ring pattern near its corners.
    */
   private void drawOrientationMarks() {
      int rad = 6;
      if (compact) {
         rad = 4;
      }
      setModule(-1 * rad - 1, -1 * rad, 0);
      setModule(-1 * rad - 1, 1 + rad, 0);
      setModule(-1 * rad, 1 + rad, 0);
      setModule(1 + rad, 1 + rad, 0);
      setModule(1 + rad, rad, 1);
      setModule(1 + rad, 1 + rad, 0);
      setModule(1 + rad, -1 * rad, 1);
      setModule(1 + rad, -1 * rad - 1, 1);
      setModule(rad, -1 * rad - 1, 0);
      setModule(-1 * rad, -1 * rad - 1, 1);
      setModule(-1 * rad - 1, -1 * rad - 1, 1);
      setModule(-1 * rad - 1, -1 * rad, 1);
   }

   /**
    * Coordinates must lie within the current bounds; for an 11-module side, row -5 maps to index 0
    * and row 5 to index 10.
    */
   private int getModule(final int row, final int col) {
      return matrix[row + DoubleMath.abs(minRow)][col + DoubleMath.abs(minCol)];
   }

   /**
    * Only the top-left rows by columns block is reset. Rings and marks, plus grid lines for full
    * cores, are drawn before any message bits.
    */
   private void initMatrix(final int rows, final int columns, final boolean compact) {
      this.rows = rows;
      this.columns = columns;
      this.compact = compact;
      // An odd side n gives bounds of ±(n - 1) / 2, so 15 gives -7..7.
      minCol = -1 * ((this.columns - 1) / 2);
      minRow = -1 * ((this.rows - 1) / 2);
      maxCol = (this.columns - 1) / 2;
      maxRow = (this.rows - 1) / 2;
      for (int i = 0; i < this.rows; i++) {
         for (int k = 0; k < this.columns; k++) {
            matrix[i][k] = -1;
         }
      }
      drawRingPattern();
      drawOrientationMarks();
      if (!this.compact) {
         drawGridLines();
      }
   }

   // Lays the data bits out in two-module-wide rings around the core, skipping grid lines.
   private void placeDataBits(final BitBuffer buf, final boolean compact) {
      // Each pass fills a band two modules wide in four runs: left columns downward, bottom rows
      // rightward, right columns upward and top rows leftward. x and y then step two further out
      // until x passes minCol. In a compact 15-module symbol the first pass covers columns -6 and
      // -7 from row -5 to 7, rows 6 and 7 from column -5 to 7, columns 6 and 7 from row 5 to -7,
      // and rows -6 and -7 from column 5 to -7.
      int rad = 6;
      if (compact) {
         rad = 4;
      }
      int x = -1 * rad - 3;
      int y = -1 * rad - 1;
      while (x >= minCol) {
         int x2 = x;
         int x3 = x;
         int y2 = y;
         int x4 = x + 1;
         // A band column on a multiple of 16 moves one further out, pulling the columns beyond it
         // along, so data keeps off grid lines.
         if (x4 % 16 == 0) {
            --x4;
            --x3;
            --x2;
         }
         if (x3 % 16 == 0) {
            --x3;
            --x2;
         }
         // k, the last row of the left run, grows by one when row y - 1 or y - 2 is a multiple of
         // 16.
         int k = DoubleMath.abs(y) + 2;
         if ((y2 - 1) % 16 == 0 || (y2 - 2) % 16 == 0) {
            ++k;
         }
         while (y2 <= k) {
            // Full symbols skip positions on a grid line while compact ones write every position;
            // each kept position takes two bits, the inner module first.
            if (y2 % 16 != 0 || compact) {
               setModule(y2, x4, this.readBitsFromEnd(buf, 1));
               setModule(y2, x3, this.readBitsFromEnd(buf, 1));
            }
            ++y2;
         }
         int xEnd = DoubleMath.abs(x3);
         int x5 = x4 + 1;
         int y3 = DoubleMath.abs(y) + 2;
         int y4 = DoubleMath.abs(y) + 1;
         if (y4 % 16 == 0) {
            ++y4;
            ++y3;
         }
         if (y3 % 16 == 0) {
            ++y3;
         }
         while (x5 <= xEnd) {
            if (x5 % 16 != 0 || compact) {
               setModule(y4, x5, this.readBitsFromEnd(buf, 1));
               setModule(y3, x5, this.readBitsFromEnd(buf, 1));
            }
            ++x5;
         }
         int x7 = DoubleMath.abs(x);
         int x6 = DoubleMath.abs(x + 1);
         int y5 = y4 - 1;
         if (x6 % 16 == 0) {
            ++x6;
            ++x7;
            --x;
         }
         if (x7 % 16 == 0) {
            ++x7;
            --x;
         }
         while (y5 >= -1 * k) {
            if (y5 % 16 != 0 || compact) {
               setModule(y5, x6, this.readBitsFromEnd(buf, 1));
               setModule(y5, x7, this.readBitsFromEnd(buf, 1));
            }
            --y5;
         }
         k = x6 - 1;
         int y6 = y - 2;
         int y7 = y - 1;
         if (y7 % 16 == 0) {
            --y7;
            --y6;
            --y;
         }
         if (y6 % 16 == 0) {
            --y6;
            --y;
         }
         while (k >= x2) {
            if (k % 16 != 0 || compact) {
               setModule(y7, k, this.readBitsFromEnd(buf, 1));
               setModule(y6, k, this.readBitsFromEnd(buf, 1));
            }
            --k;
         }
         x -= 2;
         y -= 2;
      }
   }

   // Writes the mode message along the four sides of the core.
   private void placeModeMessage(final BitBuffer buf, final boolean compact) {
      // msgSize is a quarter of the message, 7 bits per side for 28 or 10 for 40, read from the
      // front one bit at a time. The sides run at distance rad + 1: left column downward, bottom
      // row rightward, right column upward and top row leftward.
      int rad = 6;
      int msgSize = bitLength(buf) / 4;
      if (compact) {
         rad = 4;
      }
      int y = -1 * rad - 1;
      int x = -1 * rad + 1;
      for (int i = 0; i < msgSize; i++) {
         // A position holding grid value 2 or 3 shifts the rest of the run by one. A full core's
         // left side therefore covers rows -5..5 without row 0, and the later sides start at -4 so
         // that, running back past 0, they end at -5.
         if (getModule(x + i, y) == 2 || getModule(x + i, y) == 3) {
            ++x;
         }
         setModule(x + i, y, (this.readBits(buf, 1) == 0) ? 0 : 1);
      }
      x = -1 * rad + 1;
      y = 1 + rad;
      for (int j = 0; j < msgSize; j++) {
         if (getModule(y, x + j) == 2 || getModule(y, x + j) == 3) {
            ++x;
         }
         setModule(y, x + j, (this.readBits(buf, 1) == 0) ? 0 : 1);
      }
      y = 1 + rad;
      x = -1 * rad + 2;
      if (compact) {
         x = -1 * rad + 1;
      }
      for (int k = msgSize - 1; k >= 0; k--) {
         if (getModule(x + k, y) == 2 || getModule(x + k, y) == 3) {
            --x;
         }
         setModule(x + k, y, (this.readBits(buf, 1) == 0) ? 0 : 1);
      }
      x = -1 * rad + 2;
      if (compact) {
         x = -1 * rad + 1;
      }
      y = -1 * rad - 1;
      for (int l = msgSize - 1; l >= 0; l--) {
         if (getModule(y, x + l) == 2 || getModule(y, x + l) == 3) {
            --x;
         }
         setModule(y, x + l, (this.readBits(buf, 1) == 0) ? 0 : 1);
      }
   }

   private void setModule(final int row, final int col, final int value) {
      matrix[row + DoubleMath.abs(minRow)][col + DoubleMath.abs(minCol)] = value;
   }

   // Bit string still to be consumed, and the last chunk read from it.
   private static class BitBuffer {
      public TextBuffer bits;
      public TextBuffer chunk;
   }
}
