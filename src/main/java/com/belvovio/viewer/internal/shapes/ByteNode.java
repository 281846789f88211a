/*
 * Wraps a slice of a byte array holding one encoded record whose first byte is its type, exposed
 * as a leaf cursor that refuses children. The two parse methods add the slice length to a
 * RecordBuffer's header counter; one only counts, the other also copies the bytes. resolve and
 * appendFormatted feed the same bytes to a formula reader, then evaluate or format them. The
 * paired subclass carries a second slice that goes to the buffer's body area and becomes the
 * reader's extra position.
 */
package com.belvovio.viewer.internal.shapes;

class ByteNode implements RangeCursor {
   /**
    * The slice runs from data[offset] for length bytes; getRecordType and getSize both read
    * data[offset].
    */
   protected final byte[] data;
   protected final int offset;
   protected final int length;

   public static ByteNode of(byte[] data, int offset, int length) {
      return new ByteNode(data, offset, length);
   }

   public static ByteNode ofPair(byte[] data, int offset, int length, int pairOffset, int pairLength) {
      return new PairedByteNode(data, offset, length, pairOffset, pairLength);
   }

   /**
    * Private, so instances come only from the two factories; the nested subclass can still call
    * it.
    */
   private ByteNode(byte[] data, int offset, int length) {
      this.data = data;
      this.offset = offset;
      this.length = length;
   }

   @Override
   public byte getRecordType() {
      return this.data[this.offset];
   }

   @Override
   public boolean isValid() {
      return false;
   }

   @Override
   public boolean isDirty() {
      return true;
   }

   @Override
   public boolean isLocked() {
      return true;
   }

   @Override
   public boolean isCompatibleWith(RangeCursor child, ParseContext2 context) {
      context.report("Simple node should not have child.");
      return false;
   }

   @Override
   public int getSize() {
      // Maps the record type byte to one of three sizes: the listed types give 96 or 32, and every
      // other type falls through to 64.
      switch(this.data[this.offset]) {
      case 1:
      case 2:
      case 96:
      case 97:
      case 98:
      case 99:
      case 100:
      case 101:
      case 102:
      case 103:
      case 104:
      case 105:
      case 106:
      case 107:
      case 108:
      case 109:
      case 110:
      case 111:
      case 121:
      case 122:
      case 123:
      case 124:
      case 125:
         return 96;
      case 15:
      case 17:
      case 24:
      case 25:
      case 32:
      case 33:
      case 34:
      case 35:
      case 36:
      case 37:
      case 38:
      case 39:
      case 40:
      case 41:
      case 42:
      case 43:
      case 44:
      case 45:
      case 46:
      case 47:
      case 57:
      case 58:
      case 59:
      case 60:
      case 61:
         return 32;
      default:
         return 64;
      }
   }

   @Override
   public RangeCursor parseAt(char[] chars, ParseContext2 context) {
      return this;
   }

   @Override
   public void bind(FeTransform transform) {
   }

   @Override
   public RangeCursor parseWith(char[] chars, ParseContext2 context, RecordBuffer buffer) {
      // Only advances the header counter, without writing any bytes into the buffer.
      buffer.headerSize += this.length;
      return this;
   }

   @Override
   public RangeCursor parseWithOptions(char[] chars, ParseContext2 context, RecordBuffer buffer) {
      // Bytes go to the current headerSize before that counter advances, so successive nodes land
      // end to end; e.g. headerSize 10 and length 6 fill bytes 10–15 and leave the counter at 16.
      System.arraycopy(this.data, this.offset, buffer.buffer, buffer.headerSize, this.length);
      buffer.headerSize += this.length;
      return this;
   }

   protected void prepare(FormulaTokenReader reader) {
   }

   @Override
   public Expression resolve(char[] chars, ParseContext2 context) {
      FormulaEvaluator evaluator;
      LayoutState state = new LayoutState();
      state.wrapText = false;
      // A sheet in the context takes priority; the document is used only when no sheet is set.
      if (context.sheet != null) {
         evaluator = new FormulaEvaluator(context.sheet, 3, state);
      } else {
         evaluator = new FormulaEvaluator(context.document, 3, state);
      }

      FormulaTokenReader reader = evaluator.createFormatter();
      reader.readBytes(this.data, this.offset, this.offset + this.length);
      // prepare runs after the bytes are loaded and before evaluation, which is where the paired
      // subclass points the reader at its second slice.
      this.prepare(reader);
      Expression result = ValueResolver2.evaluate(evaluator, reader, false);
      evaluator.dispose();
      return result;
   }

   @Override
   public void appendFormatted(char[] chars, ParseContext2 context, StringBuilder builder) {
      FormulaStringBuilder formatter;
      if (context.sheet != null) {
         formatter = new FormulaStringBuilder(context.sheet, 0);
      } else {
         formatter = new FormulaStringBuilder(context.document, 0);
      }

      this.prepare(formatter.startParsing(this.data, this.offset, this.offset + this.length));
      formatter.buildTokens(builder);
   }

   @Override
   public void appendTo(StringBuilder builder) {
      // Writes the slice as B|start-end| with an exclusive end, e.g. offset 4 and length 6 give
      // B|4-10|.
      builder.append("B|");
      builder.append(this.offset);
      builder.append('-');
      builder.append(this.offset + this.length);
      builder.append('|');
   }

   private static class PairedByteNode extends ByteNode {
      private final int pairOffset;
      private final int pairLength;

      PairedByteNode(byte[] data, int offset, int length, int pairOffset, int pairLength) {
         super(data, offset, length);
         this.pairOffset = pairOffset;
         this.pairLength = pairLength;
      }

      @Override
      public RangeCursor parseWith(char[] chars, ParseContext2 context, RecordBuffer buffer) {
         buffer.headerSize += this.length;
         // The pair slice is tracked by bodySize, a counter separate from headerSize, so the two
         // regions of the buffer grow independently.
         buffer.bodySize += this.pairLength;
         return this;
      }

      @Override
      public RangeCursor parseWithOptions(char[] chars, ParseContext2 context, RecordBuffer buffer) {
         System.arraycopy(this.data, this.offset, buffer.buffer, buffer.headerSize, this.length);
         System.arraycopy(this.data, this.pairOffset, buffer.buffer, buffer.bodySize, this.pairLength);
         buffer.headerSize += this.length;
         buffer.bodySize += this.pairLength;
         return this;
      }

      @Override
      protected void prepare(FormulaTokenReader reader) {
         reader.setExtraPos(this.pairOffset);
      }

      @Override
      public void appendTo(StringBuilder builder) {
         // Same form as the base with the pair range after a comma, e.g. B|4-10,20-23|.
         builder.append("B|");
         builder.append(this.offset);
         builder.append('-');
         builder.append(this.offset + this.length);
         builder.append(',');
         builder.append(this.pairOffset);
         builder.append('-');
         builder.append(this.pairOffset + this.pairLength);
         builder.append('|');
      }
   }
}
