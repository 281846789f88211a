/*
 * Turns a byte stream into batches of lexer tokens and tracks the nested formatting state that
 * those tokens change. nextToken pulls tokens through the inherited lexer, copies runs of one type
 * into the shared records array and hands each batch to the RunDecoder. fillBuffer refills the
 * byte buffer from either a BufferedStream or a plain SeekableStream. Type-20480 tokens whose
 * keyword has hasParam set go through handleOperator, which edits the StateStack and the
 * StyleEntry table; updateState then sends the selected entry's code page and charset to the lexer
 * through setFont. The StateStack lets nested levels share one live node, copies it only before
 * the first change inside a level, and restores the saved copy when that level closes.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.CloneableBase;
import com.belvovio.viewer.internal.array.SystemArray;
import com.belvovio.viewer.internal.mime.array.io.SeekableStream;
import com.belvovio.viewer.internal.c.a.e.a.core.ArrayCopy;
import com.belvovio.viewer.internal.c.a.e.a.core.CharCategory;
import com.belvovio.viewer.internal.c.a.e.a.core.MathUtils;
import com.belvovio.viewer.internal.c.a.e.a.core.ObjectHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.encoding4.Encoding2;
import com.belvovio.viewer.internal.mime.system.types.Creator;
import com.belvovio.viewer.internal.mime.system.types.TypeHelper;
import java.util.Arrays;

class DecoyBlock extends RtfLexer {
   private final boolean trackPosition = false;
   /**
    * Invoked after each unbuffered read that returns a nonzero count; the buffered path never
    * calls it.
    */
   private final Executable executable;
   /**
    * The constructor sets only one of reader and bufferedStream, chosen by its buffered flag;
    * fillBuffer tests bufferedStream for null to pick the read path.
    */
   private SeekableStream reader;
   /**
    * Built over the same buffer and records array this class fills, so the records behind one
    * batch are overwritten by the next nextToken call.
    */
   private final RunDecoder output;
   /**
    * Batch storage of 256 preallocated tokens; hasMoreRecords stops the read loop one short of the
    * end, so at most 255 are filled per batch.
    */
   private final RtfToken2[] records;
   /**
    * Number of records in the current batch; every nextToken call starts it at zero.
    */
   private int recordCount;
   /**
    * True when this.token holds a token that was read but left out of the last batch; the next
    * nextToken copies it first, so this.token must not be overwritten between calls.
    */
   private boolean pendingRecord;
   private StateStack state = new StateStack();
   /**
    * Style table indexed by position; slot 0 is a placeholder with styleIndex -1 and code page
    * 1252 set by initializeState, and the array doubles when full.
    */
   private DecoyBlock.StyleEntry[] entries;
   /**
    * Used slots in entries; it starts at 1 because of the placeholder.
    */
   private short entryCount;
   /**
    * Gathers bytes from type-28672 records while the state is in mode 1; its count becomes an
    * entry's extraFlags when that entry is finished, after which a new buffer replaces it.
    */
   private CodeBuffer codeBuffer = new CodeBuffer();
   /**
    * Direct map from style index to entries position for indices 0 through 64, with -1 meaning
    * none; larger indices are found only by linear search.
    */
   private final short[] codeIndex;
   /**
    * Style index named by operator 279; when an entry with this index is later created in mode 1,
    * its position becomes the state's default code.
    */
   private short pendingCode;
   private BufferedStream bufferedStream;

   /**
    * With 256 slots this is true only while fewer than 255 records are filled, which keeps the
    * last slot unused.
    */
   private boolean hasMoreRecords() {
      return this.recordCount < this.records.length - 1;
   }

   /**
    * Both accessors index entries directly, so the caller must pass a position below entryCount,
    * not -1.
    */
   final byte getEntryStyle(short index) {
      return this.entries[index].styleValue;
   }

   final byte getEntryFlags(short index) {
      return this.entries[index].flagsValue;
   }

   /**
    * Maps a style index to its entries position, or -1. Indices 0 to 64 come straight from
    * codeIndex, which holds every entry created with such an index, so an unregistered small index
    * returns -1 without searching. For example, 5 returns codeIndex[5], while 70 scans entries. A
    * negative index always yields -1.
    */
   final short findEntryIndex(short styleIndex) {
      if (styleIndex >= 0) {
         if (styleIndex < this.codeIndex.length) {
            return this.codeIndex[styleIndex];
         }

         // Searching from the newest entry means that when two entries share an index above 64,
         // the later one is found.
         for(int i = this.entryCount - 1; i >= 0; --i) {
            if (this.entries[i].styleIndex == styleIndex) {
               return (short)i;
            }
         }
      }

      return -1;
   }

   /**
    * Returns to an empty table: clears the batch and output, keeps only the placeholder entry,
    * marks every codeIndex slot unused and resets the state stack. Slots past 0 stay in the array
    * and are re-initialized when code 112 reuses them.
    */
   private void initializeState() {
      this.recordCount = 0;
      this.pendingRecord = false;
      this.output.resetAll();
      this.entries[0].initialize((short)-1, 1252);
      this.entryCount = 1;

      for(int i = 0; i < this.codeIndex.length; ++i) {
         this.codeIndex[i] = -1;
      }

      this.state.reset();
   }

   // Collects consecutive tokens of the same run type into the record buffer.
   final int nextToken() {
      // Returns the run type of the batch it publishes. A type whose low 16 bits are 4 or less
      // forms a one-token batch, other types gather consecutive tokens, and type-0 tokens join
      // whatever run is open. Except on a failed refill, each path hands the type, record count,
      // start mark and byte length to output, then advances the mark by that length.
      int type = 0;
      this.recordCount = 0;
      // On a failed refill nothing is consumed. A pending token stays pending so it is replayed
      // on the next call.
      if (!this.isEndOfInput() && this.needsRefill() && !this.fillBuffer(true)) {
         this.output.resetAll();
         return 0;
      }

      // Replays the token held back by the previous call before reading anything new.
      if (this.pendingRecord) {
         type = RunDecoder.typeOf(this.token.getType());
         // The token is copied into a preallocated record because this.token is reused by the next
         // read.
         this.token.copyTo(this.records[this.recordCount++]);
         this.pendingRecord = false;
         // Type 8192 deepens the state stack, 12288 pops it through applyFontChange, and a 20480
         // token whose keyword takes a parameter goes to handleOperator; the read loop repeats the
         // same dispatch for each token it keeps.
         if (this.token.getType() == 8192) {
            this.state.incrementDepth();
         } else if (this.token.getType() == 12288) {
            this.applyFontChange();
         } else if (this.token.getType() == 20480 && RtfKeywordTable.keywords[this.token.getControlCode()].hasParam) {
            this.handleOperator();
         }

         // A single-token type is published at once; the mark sits at the held token's start, so
         // position minus mark is exactly that token's length.
         if ((type & '\uffff') <= 4) {
            int length = this.getPosition() - this.getMarkStart();
            this.output.setRange(type, this.recordCount, this.getMarkStart(), this.getPosition() - this.getMarkStart());
            this.advanceMark(length);
            return type;
         }
      }

      // Length of a token read past the end of this batch; it is subtracted so the published range
      // stops where that token begins.
      int heldBack = 0;

      // Stops on a full batch, on end of input from readToken, on a token of a different nonzero
      // type, or right after a single-token type.
      while(this.hasMoreRecords() && this.readToken()) {
         int tokenType = RunDecoder.typeOf(this.token.getType());
         if (type == 0) {
            type = tokenType;
         } else if (tokenType != type && tokenType != 0) {
            heldBack = this.token.getValue();
            this.pendingRecord = true;
            break;
         }

         this.token.copyTo(this.records[this.recordCount++]);
         if (this.token.getType() == 8192) {
            this.state.incrementDepth();
         } else if (this.token.getType() == 12288) {
            this.applyFontChange();
         } else if (this.token.getType() == 20480 && RtfKeywordTable.keywords[this.token.getControlCode()].hasParam) {
            this.handleOperator();
         }

         if ((type & '\uffff') <= 4) {
            break;
         }
      }

      // No token was read at all, for instance at end of input; 5 is returned with an empty record
      // range.
      if (type == 0) {
         type = 5;
      } else if (type == 7) {
         // Batches of type 7 pass the current font id and font flags to output as their code page.
         this.output.setCodePage(this.fontId & '\uffff', this.fontFlags);
         // In mode 1, offset walks the buffer from the batch start by each record's length. Each
         // type-28672 record appends its raw bytes to codeBuffer, and for other records a single
         // -1 byte is added when the current token's type is neither 0 nor 40960. Example: a
         // 3-byte type-28672 record followed by a 2-byte record adds the three bytes, then
         // possibly -1, and ends offset at mark plus 5.
         if (this.state.getMode() == 1) {
            int offset = this.getMarkStart();

            for(int r = 0; r < this.recordCount; ++r) {
               if (this.records[r].getType() == 28672) {
                  for(int k = 0; k < (this.records[r].getValue() & '\uffff'); ++k) {
                     this.codeBuffer.add(this.getBuffer()[offset + k]);
                  }
               } else if (this.token.getType() != 0 && this.token.getType() != 40960) {
                  this.codeBuffer.add((byte)-1);
               }

               offset += this.records[r].getValue() & '\uffff';
            }
         } else if (!this.pendingRecord && this.pendingSpace) {
            int last = this.recordCount - 1;
            if (this.records[last].getType() != 0) {
               this.pendingRecord = true;
               heldBack = this.token.getValue();
               --this.recordCount;
            }
         }
      }

      // Example: mark 100, position 130 and a held-back token of length 6 give a 24-byte range,
      // and the mark moves to 124, where the held token starts.
      int length = this.getPosition() - (heldBack & '\uffff') - this.getMarkStart();
      this.output.setRange(type, this.recordCount, this.getMarkStart(), length);
      this.advanceMark(length);
      return type;
   }

   /**
    * Closes one nesting level: pops the state stack and reloads the lexer's font, fontFamily and
    * flags from the restored node. At depth 0 nothing happens.
    */
   private void applyFontChange() {
      if (this.state.depth != 0) {
         // Index and mode are read before the pop because the pop may restore an outer node that
         // no longer holds them.
         short index = this.state.getCurrentIndex();
         byte mode = this.state.getMode();
         this.state.popState();
         if (mode == 1) {
            // Leaving the last mode-1 level finishes the entry being defined, starts a fresh code
            // buffer, points the current and previous indices at slot 0, and refreshes the font
            // through updateState.
            if (this.state.getMode() != 1) {
               if (index >= 0) {
                  // extraFlags becomes the number of bytes collected; an entry with none collected
                  // and styleValue 10 gets 3 instead.
                  this.entries[index].extraFlags = this.codeBuffer.getCount();
                  if (this.entries[index].extraFlags == 0 && this.entries[index].styleValue == 10) {
                     this.entries[index].extraFlags = 3;
                  }
               }

               this.codeBuffer = new CodeBuffer();
               this.state.setCurrentIndex((short)0);
               this.state.setPrevIndex((short)0);
               // A default code page is chosen only if none is set yet. The state's pending code
               // is preferred over its last code, and -1 and 1033 are both skipped.
               if ((this.defaultCodePage & '\uffff') == 0) {
                  if (this.state.getPendingCode() != -1 && this.state.getPendingCode() != 1033) {
                     this.defaultCodePage = RtfHexDecoder.toCodePage(RtfHexDecoder.toCodeByte(this.state.getPendingCode()));
                  } else if (this.state.getLastCode() != -1 && this.state.getLastCode() != 1033) {
                     this.defaultCodePage = RtfHexDecoder.toCodePage(RtfHexDecoder.toCodeByte(this.state.getLastCode()));
                  }
               }

               this.updateState();
            } else {
               // The restored node is still in mode 1, so the entry being defined stays current in
               // it.
               this.state.setCurrentIndex(index);
            }
         }

         // Runs for every pop above depth 0, so the lexer always matches the restored node.
         this.setFont(this.state.getCodePage(), this.state.getCharset());
         this.fontFamily = this.state.getWidthMode();
         this.flags = this.state.getAlignment();
      }
   }

   /**
    * Applies one parameterised keyword: the token's control code selects the action and getExtra
    * supplies the parameter. Codes that are not listed, and the codes grouped with empty bodies,
    * change nothing.
    */
   private void handleOperator() {
      PageNode node = null;
      int extra = this.token.getExtra();
      short code = this.token.getControlCode();
      short index;
      switch(code) {
      // Mode changes need the literal flag. Code 174 moves from mode 0 to mode 1, and codes 209,
      // 267 and 1 move from mode 1 to modes 2, 3 and 4; 209 and 267 also need a current entry.
      case 1:
         if (this.token.isLiteralFlag() && this.state.getMode() == 1) {
            this.state.setMode((byte)4);
         }
         break;
      case 18:
      case 30:
      case 48:
      case 71:
      case 92:
      case 93:
         this.setEntryDataFlag();
         break;
      // While an entry is being defined, the parameter is mapped to a style byte and its code
      // page. That code page goes to the state and the font unless suppression is on or the page
      // is 42, and it becomes the default code page if none was set.
      case 34:
         if (this.state.getMode() == 1 && this.state.getCurrentIndex() >= 0) {
            this.entries[this.state.getCurrentIndex()].styleValue = RtfHexDecoder.toByteCode(extra);
            this.entries[this.state.getCurrentIndex()].codePage = RtfHexDecoder.toCodePage(this.entries[this.state.getCurrentIndex()].styleValue);
            if (!this.state.isSuppressed() && (this.entries[this.state.getCurrentIndex()].codePage & '\uffff') != 42) {
               this.state.setCodePage(this.entries[this.state.getCurrentIndex()].codePage);
               this.state.setCharset((byte)0);
               if ((this.defaultCodePage & '\uffff') == 0) {
                  this.defaultCodePage = this.state.getCodePage();
               }

               this.setFont(this.state.getCodePage(), this.state.getCharset());
            }

            // markCode is set once: a hex-code parameter records the entry's style only while
            // markCode does not already hold a special code.
            if (RtfHexDecoder.IsHexCode(extra) && !RtfHexDecoder.isSpecialCode(this.state.getMarkCode())) {
               this.state.setMarkCode(this.entries[this.state.getCurrentIndex()].styleValue);
            }
         }
         break;
      case 37:
         this.state.markSkip();
         break;
      // Only 0, 1 and 2 are stored as the entry's widthMode.
      case 42:
         if (this.state.getMode() == 1 && this.state.getCurrentIndex() >= 0 && extra >= 0 && extra <= 2) {
            this.entries[this.state.getCurrentIndex()].widthMode = (byte)extra;
         }
         break;
      // The one-element array is only an out slot for the PageNode lookup in applyPageNode.
      case 59: {
         PageNode[] nodes = new PageNode[]{node};
         this.applyPageNode(extra, nodes);
         break;
      }
      case 70:
         this.setLevel(extra);
         break;
      case 113:
      case 132:
      case 134:
      case 135:
         break;
      // Accepts 0 to 2, and writes the lexer flags and the state only when the value differs from
      // the state's alignment.
      case 80:
         if (0 <= extra && extra <= 2 && (this.state.getAlignment() & 255) != extra) {
            byte alignment = (byte)extra;
            this.flags = alignment;
            this.state.setAlignment(alignment);
         }
         break;
      case 94:
      case 136:
         this.applyOperand();
         break;
      case 108:
         this.setSeparator(extra);
         break;
      // In mode 1 this starts a new entry definition. The previous entry is finished as in
      // applyFontChange, then the parameter either selects an existing entry with that index or
      // creates one. Outside mode 1 it selects an entry through applyEntryCodes, falling back to
      // the default code when the index is unknown.
      case 112:
         if (this.state.getMode() == 1) {
            if (this.state.getCurrentIndex() >= 0) {
               this.entries[this.state.getCurrentIndex()].extraFlags = this.codeBuffer.getCount();
               if (this.entries[this.state.getCurrentIndex()].extraFlags == 0 && this.entries[this.state.getCurrentIndex()].styleValue == 10) {
                  this.entries[this.state.getCurrentIndex()].extraFlags = 3;
               }
            }

            this.codeBuffer = new CodeBuffer();
            // A parameter outside 0 to 32767 only finishes the previous entry and leaves the
            // current index as it was.
            if (extra >= 0 && extra <= 32767) {
               this.state.setCurrentIndex(this.findEntryIndex((short)extra));
               if (this.state.getCurrentIndex() >= 0) {
                  break;
               }

               // When the table is full, a new array of twice the length receives the existing
               // entryCount entries, so 16 slots become 32 when the seventeenth entry is added.
               if (this.entryCount == this.entries.length) {
                  DecoyBlock.StyleEntry[] grown = (DecoyBlock.StyleEntry[])SystemArray.castArray(SystemArray.createArray(TypeHelper.getType(DecoyBlock.StyleEntry.class), this.entries.length * 2));
                  SystemArray.copyAll(SystemArray.wrap(this.entries), SystemArray.wrap(grown), this.entryCount);
                  this.entries = grown;
               }

               // If code 279 named this index before the entry existed, the new position becomes
               // the default code now. Example: 279 with 3, then entries 0, 1 and 3, makes
               // position 3 the default, because the placeholder holds slot 0.
               if (this.pendingCode == (short)extra) {
                  this.state.setDefaultCode(this.entryCount);
               }

               short newIndex = this.entryCount;
               this.entryCount = (short)(newIndex + 1);
               this.state.setCurrentIndex(newIndex);
               // initialize resets every field of a reused slot and takes its code page from
               // defaultCodePage.
               this.entries[this.state.getCurrentIndex()].initialize((short)extra, this.defaultCodePage);
               this.entries[this.state.getCurrentIndex()].styleIndex = (short)extra;
               // Indices 65 and above are not placed in codeIndex and are found only by the linear
               // search in findEntryIndex.
               if (this.entries[this.state.getCurrentIndex()].styleIndex >= this.codeIndex.length) {
                  break;
               }

               this.codeIndex[this.entries[this.state.getCurrentIndex()].styleIndex] = this.state.getCurrentIndex();
            }
         } else {
            // An index that no entry has falls back to the state's default code.
            index = this.findEntryIndex((short)extra);
            if (index == -1) {
               index = this.state.getDefaultCode();
            }

            short[] indices = new short[]{index};
            this.applyEntryCodes(indices);
         }
         break;
      case 114:
         this.setAltFlag(extra);
         break;
      case 133:
         this.applyFlag(extra);
         break;
      // Stores the parameter as the pending code only when PageNode knows the id and its code byte
      // is a lead code; resetEntry later prefers the pending code over the last code for
      // operandValue.
      case 148: {
         PageNode[] nodes = new PageNode[]{node};
         boolean known = PageNode.tryGetById((short)extra, nodes) && RtfHexDecoder.isLeadCode(RtfHexDecoder.toCodeByte((short)extra));
         if (known) {
            this.state.setPendingCode((short)extra);
         }
         break;
      }
      case 163:
         this.applyFlag(extra);
         break;
      // Sets the default code page for parameters 1 to 65534, unless suppression is on.
      case 164:
         if (extra > 0 && extra < '\uffff' && !this.state.isSuppressed()) {
            this.defaultCodePage = extra;
         }
         break;
      case 165:
      case 166:
      case 167:
      case 238:
      case 266:
      case 268:
      case 269:
         break;
      // Both codes scale the parameter by ten into the repeat and counter values through
      // decrementSkip.
      case 168:
      case 264:
         this.decrementSkip(extra);
         break;
      // Restores default formatting in the live node, then recomputes the font from the default
      // entry.
      case 169:
         this.state.resetEntry();
         this.updateState();
         break;
      // Entering mode 1 clears the current index, so no entry is edited until code 112 selects
      // one. When a default code page exists and suppression is off, the font is switched to that
      // page.
      case 174:
         if (this.token.isLiteralFlag() && this.state.getMode() == 0) {
            this.state.setMode((byte)1);
            this.state.setCurrentIndex((short)-1);
            if ((this.defaultCodePage & '\uffff') != 0 && !this.state.isSuppressed()) {
               this.setFont(this.defaultCodePage, (byte)0);
            }
         }
         break;
      case 184:
         this.decrementSkip(extra);
         break;
      case 209:
         if (this.token.isLiteralFlag() && this.state.getMode() == 1 && this.state.getCurrentIndex() >= 0) {
            this.state.setMode((byte)2);
         }
         break;
      case 213: {
         PageNode[] nodes = new PageNode[]{node};
         this.applyPageNode(extra, nodes);
         break;
      }
      case 221:
         this.applyOperand();
         break;
      case 222: {
         index = this.findEntryIndex((short)extra);
         if (index == -1) {
            index = this.state.getDefaultCode();
         }

         short[] indices = new short[]{index};
         this.applyEntryCodes(indices);
         break;
      }
      case 237:
      case 280:
         this.setLevel(extra);
         break;
      // Acts only at state depth 1 and with the literal flag. It fixes code page 65001 in the
      // state, the default code page and the font, then turns suppression on, so later code page
      // operators and updateState leave the state's page and the font alone.
      case 270:
         if (this.state.depth == 1 && this.token.isLiteralFlag()) {
            this.state.setCodePage(65001);
            this.state.setCharset((byte)0);
            this.state.setSuppressed(true);
            this.defaultCodePage = 65001;
            this.setFont(65001, (byte)0);
         }
         break;
      // Code page operator for values 1 to 65534. A page that CodePage cannot resolve, other than
      // 42, is replaced by the default code page. For example, if 9999 were unresolved and the
      // default were 1252, it would be treated as 1252.
      case 239:
         if (extra > 0 && extra < '\uffff') {
            Encoding2[] encodings = new Encoding2[]{null};
            boolean unsupported = extra != 42 && !CodePage.tryGetEncoding(extra, encodings);
            if (unsupported) {
               extra = this.defaultCodePage & '\uffff';
            }

            if (!this.state.isSuppressed()) {
               this.state.setCodePage(extra);
               this.state.setCharset((byte)0);
               // Page 42 is stored in the state but is not sent to setFont while an entry is being
               // defined.
               if (extra != 42 || this.state.getMode() != 1) {
                  this.setFont(extra, (byte)0);
               }
            }

            // While an entry is being defined, the page and its style byte are stored on it. The
            // page also becomes the default code page if none was set and it is not 42.
            if (this.state.getMode() == 1 && this.state.getCurrentIndex() >= 0) {
               this.entries[this.state.getCurrentIndex()].codePage = extra;
               this.entries[this.state.getCurrentIndex()].styleValue = RtfHexDecoder.codeToByte(extra);
               if ((this.defaultCodePage & '\uffff') == 0 && extra != 42) {
                  this.defaultCodePage = extra;
               }

               if (RtfHexDecoder.isSpecialCode(this.entries[this.state.getCurrentIndex()].styleValue) && !RtfHexDecoder.isSpecialCode(this.state.getMarkCode())) {
                  this.state.setMarkCode(this.entries[this.state.getCurrentIndex()].styleValue);
               }
            }
         }
         break;
      case 265:
      case 307:
         this.setEntryDataFlag();
         break;
      case 267:
         if (this.token.isLiteralFlag() && this.state.getMode() == 1 && this.state.getCurrentIndex() >= 0) {
            this.state.setMode((byte)3);
         }
         break;
      // Keeps the index in pendingCode and makes it the default code at once if an entry already
      // has it; otherwise the match happens when code 112 creates that entry.
      case 279:
         if (extra >= 0 && extra <= 32767) {
            this.pendingCode = (short)extra;
            index = this.findEntryIndex((short)extra);
            if (index == -1) {
               break;
            }

            this.state.setDefaultCode(index);
         }
         break;
      case 286:
         this.applyFlag(extra);
         break;
      case 290:
         this.setAltFlag(extra);
         break;
      case 291:
      case 328:
         this.state.markSkip();
         break;
      case 306:
         this.setSeparator(extra);
         break;
      // Resolves an index as code 222 does. While neither toggle is active and the operand type is
      // not 255, it only stores the index in the slot for that type and sets the type to 255. With
      // operand type 4, an entry whose style is not a lead code is replaced by the default code.
      case 311: {
         index = this.findEntryIndex((short)extra);
         if (index == -1) {
            index = this.state.getDefaultCode();
         }

         if (!this.state.isBoldMode() && this.state.getOperandType() != 255) {
            if (this.state.getOperandType() == 4 && !RtfHexDecoder.isLeadCode(this.getEntryStyle(index))) {
               index = this.state.getDefaultCode();
            }

            this.state.setTargetIndex(index);
            this.state.setOperandType((short)255);
            break;
         }

         short[] indices = new short[]{index};
         this.applyEntryCodes(indices);
         break;
      }
      default:
         break;
      }
   }

   /**
    * Unknown ids leave the last code unchanged.
    */
   private void applyPageNode(int id, PageNode[] nodes) {
      if (PageNode.tryGetById((short)id, nodes)) {
         this.state.setLastCode((short)id);
      }
   }

   /**
    * While an entry is being defined, stores the current keyword's operand type as its flagsValue;
    * code 265 also turns a style of 9 into 10.
    */
   private void setEntryDataFlag() {
      if (this.state.getMode() == 1 && this.state.getCurrentIndex() >= 0) {
         this.entries[this.state.getCurrentIndex()].flagsValue = (byte)RtfKeywordTable.keywords[this.token.getControlCode()].operandType;
         if (this.token.getControlCode() == 265 && this.entries[this.state.getCurrentIndex()].styleValue == 9) {
            this.entries[this.state.getCurrentIndex()].styleValue = 10;
         }
      }

   }

   /**
    * Accepts 0 to 3276 so that ten times the value still fits a short (3276 gives 32760). The
    * result becomes both the repeat value and the counter value; for example, 24 gives 240, the
    * counter value that resetEntry starts with.
    */
   private void decrementSkip(int value) {
      if (value >= 0 && value <= 3276) {
         this.state.setRepeatValue((short)(value * 10));
         this.state.setCounterValue(this.state.getRepeatValue());
      }

   }

   /**
    * Code 163 calls setBold with whether the parameter is nonzero, and codes 133 and 286 call
    * setItalic, passing true only for 286. Afterwards the live index, counter and bits 4 and 32
    * are reloaded from one of two stored sets chosen by isItalicMode, and the font is refreshed.
    */
   private void applyFlag(int value) {
      if (this.token.getControlCode() == 163) {
         this.state.setBold(value != 0);
      } else {
         this.state.setItalic(this.token.getControlCode() == 286);
      }

      // Italic mode restores savedIndex, extraValue and bits 8 and 64; otherwise altIndex,
      // repeatValue and bits 16 and 128 are used. A stored index of -1 or a stored value of 0
      // leaves the live one unchanged.
      if (this.state.isItalicMode()) {
         if (this.state.getSavedIndex() != -1) {
            this.state.setCurrentIndex(this.state.getSavedIndex());
         }

         if (this.state.getExtraValue() != 0) {
            this.state.setCounterValue(this.state.getExtraValue());
         }

         this.state.setFlagBit4(this.state.isFlagBit8());
         this.state.setFlagBit32(this.state.isFlagBit64());
      } else {
         if (this.state.getAltIndex() != -1) {
            this.state.setCurrentIndex(this.state.getAltIndex());
         }

         if (this.state.getRepeatValue() != 0) {
            this.state.setCounterValue(this.state.getRepeatValue());
         }

         this.state.setFlagBit4(this.state.isFlagBit16());
         this.state.setFlagBit32(this.state.isFlagBit128());
      }

      this.updateState();
   }

   /**
    * Sets the operand type from the keyword table, then loads the index stored for that type
    * through getTargetIndex, along with repeatValue and the bits kept in 16 and 128. Unlike
    * applyFlag, it does not call updateState.
    */
   private void applyOperand() {
      this.state.setOperandType(RtfKeywordTable.keywords[this.token.getControlCode()].operandType);
      if (this.state.getTargetIndex() != -1) {
         this.state.setCurrentIndex(this.state.getTargetIndex());
      }

      if (this.state.getRepeatValue() != 0) {
         this.state.setCounterValue(this.state.getRepeatValue());
      }

      this.state.setFlagBit4(this.state.isFlagBit16());
      this.state.setFlagBit32(this.state.isFlagBit128());
   }

   /**
    * Accepts ids 1 to 32767 that PageNode knows and stores them as operandValue. An id with a
    * language charset also sets markCode from its code byte and sets operand type 1 if the type is
    * 0. When that byte exceeds 20 unsigned and an entry is current, it also writes the byte into
    * the entry's style.
    */
   private void setLevel(int value) {
      PageNode[] nodes = new PageNode[]{null};
      boolean known = value > 0 && value <= 32767 && PageNode.tryGetById(value, nodes);
      if (known) {
         this.state.setOperandValue((short)value);
         if (!RtfHexDecoder.hasLanguageCharset(value)) {
            return;
         }

         this.state.setMarkCode(RtfHexDecoder.toCodeByte(value));
         if (this.state.getOperandType() == 0) {
            this.state.setOperandType((short)1);
         }

         if ((this.state.getMarkCode() & 255) <= 20 || this.state.getCurrentIndex() < 0) {
            return;
         }

         this.entries[this.state.getCurrentIndex()].styleValue = this.state.getMarkCode();
      }

   }

   /**
    * Writes bit 4 from whether the value is nonzero and also keeps it in a stored bit. Both 16 and
    * 8 are written when isUnderline is false; otherwise only 8 is written in italic mode and only
    * 16 outside it. applyFlag and applyOperand copy these stored bits back into bit 4.
    */
   private void setSeparator(int value) {
      if (!this.state.isUnderline()) {
         this.state.setFlagBit16(0 != value);
         this.state.setFlagBit8(0 != value);
      } else if (!this.state.isItalicMode()) {
         this.state.setFlagBit16(0 != value);
      } else {
         this.state.setFlagBit8(0 != value);
      }

      this.state.setFlagBit4(0 != value);
   }

   /**
    * Same scheme as setSeparator, but for bit 32, with 128 and 64 as the stored bits.
    */
   private void setAltFlag(int value) {
      if (!this.state.isUnderline()) {
         this.state.setFlagBit128(0 != value);
         this.state.setFlagBit64(0 != value);
      } else if (!this.state.isItalicMode()) {
         this.state.setFlagBit128(0 != value);
      } else {
         this.state.setFlagBit64(0 != value);
      }

      this.state.setFlagBit32(0 != value);
   }

   /**
    * Takes a one-element array holding the chosen entries position, which may be replaced by the
    * default code, makes that position current and refreshes the font. How the position is also
    * remembered depends on the operand type and on isUnderline.
    */
   private void applyEntryCodes(short[] codes) {
      // With an operand type other than 255, the index goes into the slot for that type, and also
      // into savedIndex when isUnderline is false; the type is then set to 255.
      if (this.state.getOperandType() != 255) {
         if (this.state.getOperandType() == 4 && !RtfHexDecoder.isLeadCode(this.getEntryStyle(codes[0]))) {
            codes[0] = this.state.getDefaultCode();
         }

         this.state.setTargetIndex(codes[0]);
         if (!this.state.isUnderline()) {
            this.state.setSavedIndex(codes[0]);
         }

         this.state.setOperandType((short)255);
      } else if (this.state.isUnderline()) {
         if (this.state.isItalicMode()) {
            this.state.setSavedIndex(codes[0]);
         } else {
            this.state.setPrevIndex(codes[0]);
            if (!RtfHexDecoder.isLeadCode(this.getEntryStyle(codes[0]))) {
               this.state.setAltIndex(codes[0]);
            } else {
               this.state.setNextIndex(codes[0]);
            }
         }
      } else {
         // Type 255 with isUnderline false: special-code styles also become savedIndex, and
         // prevIndex and nextIndex or altIndex are set as above.
         if (RtfHexDecoder.isSpecialCode(this.getEntryStyle(codes[0]))) {
            this.state.setSavedIndex(codes[0]);
         }

         this.state.setPrevIndex(codes[0]);
         if (!RtfHexDecoder.isLeadCode(this.getEntryStyle(codes[0]))) {
            this.state.setAltIndex(codes[0]);
         } else {
            this.state.setNextIndex(codes[0]);
         }
      }

      this.state.setCurrentIndex(codes[0]);
      this.updateState();
   }

   /**
    * Asks prepareBuffer how many bytes to read and at which offset; zero means no read and a true
    * result. Returns false only when fetchWrite fails, and in that case nothing is appended.
    */
   final boolean fillBuffer(boolean force) {
      int[] offsets = new int[]{0};
      int count = this.prepareBuffer(force, offsets);
      int offset = offsets[0];
      if (count != 0) {
         boolean endOfStream;
         int read;
         if (this.bufferedStream != null) {
            // One-element arrays act as out parameters for fetchWrite: data array, start,
            // available count and end flag.
            byte[][] dataHolder = new byte[][]{null};
            int[] startHolder = new int[]{0};
            int[] availableHolder = new int[]{0};
            boolean[] endHolder = new boolean[]{false};
            boolean failed = !this.bufferedStream.fetchWrite(dataHolder, startHolder, availableHolder, endHolder);
            byte[] data = dataHolder[0];
            int start = startHolder[0];
            int available = availableHolder[0];
            endOfStream = endHolder[0];
            if (failed) {
               return false;
            }

            // Copies at most the requested count and consumes exactly that many, so leftover data
            // stays in the stream for the next fill; 100 available and 64 requested copies 64.
            read = MathUtils.min(available, count);
            if (read != 0) {
               ArrayCopy.copy(SystemArray.wrap(data), start, SystemArray.wrap(this.getBuffer()), offset, read);
               this.bufferedStream.consumeWrite(read);
            }
         } else {
            // A zero-byte read counts as end of stream; any other count runs executable before the
            // data is appended.
            read = this.reader.read(this.getBuffer(), offset, count);
            if (read == 0) {
               endOfStream = true;
            } else {
               endOfStream = false;
               this.executable.execute();
            }
         }

         // Both paths report their count and end flag here, including a zero count at end of
         // stream.
         this.appendData(read, endOfStream);
      }

      return true;
   }

   /**
    * The inherited lexer is reset first, then the table, batch, output and state stack.
    */
   final void resetState() {
      super.reset();
      this.initializeState();
   }

   /**
    * Recomputes fontFamily and the font from the current entry, using the default code when no
    * index is set. Outside mode 1 the entry's style also sets the state's width mode. The code
    * page comes from the entry, or else from defaultCodePage, or else 1252.
    */
   private void updateState() {
      if (this.state.getCurrentIndex() == -1) {
         this.state.setCurrentIndex(this.state.getDefaultCode());
      }

      if (this.state.getMode() != 1) {
         byte style = this.entries[this.state.getCurrentIndex()].styleValue;
         this.fontFamily = style;
         this.state.setWidthMode(style);
         // A style of 9 is replaced by the code byte of operandValue when that byte exceeds 20
         // unsigned; if it also equals markCode, the entry is recorded as savedIndex.
         if (this.state.getWidthMode() == 9 && this.state.getOperandValue() != -1) {
            byte languageStyle = RtfHexDecoder.toCodeByte(this.state.getOperandValue());
            if ((languageStyle & 255) > 20) {
               this.fontFamily = languageStyle;
               this.state.setWidthMode(languageStyle);
               if (languageStyle == this.state.getMarkCode()) {
                  this.state.setSavedIndex(this.state.getCurrentIndex());
               }
            }
         }

         // An entry still at 1252 whose width mode is a special code gets that style's code page
         // instead, and the entry keeps it.
         if (RtfHexDecoder.isSpecialCode(this.state.getWidthMode()) && (this.entries[this.state.getCurrentIndex()].codePage & '\uffff') == 1252) {
            this.entries[this.state.getCurrentIndex()].codePage = RtfHexDecoder.toCodePage(this.state.getWidthMode());
         }
      }

      if (!this.state.isSuppressed()) {
         // Entry code page 0 means unset, so the default code page is used with charset 0;
         // otherwise the entry's extraFlags serve as the charset.
         if ((this.entries[this.state.getCurrentIndex()].codePage & '\uffff') == 0) {
            this.state.setCodePage(this.defaultCodePage);
            this.state.setCharset((byte)0);
         } else {
            this.state.setCodePage(this.entries[this.state.getCurrentIndex()].codePage);
            this.state.setCharset(this.entries[this.state.getCurrentIndex()].extraFlags);
         }

         // Example: entry and default code page both 0 end at 1252 with charset 0. Pages 1255,
         // 1256 and 874 reset operandValue to 13, 1 or 30 when the current value fails the Hebrew,
         // Arabic or Thai check.
         if ((this.state.getCodePage() & '\uffff') <= 0) {
            this.state.setCodePage(1252);
            this.state.setCharset((byte)0);
         } else if ((this.state.getCodePage() & '\uffff') == 1255) {
            if (!RtfHexDecoder.isHebrewCode(this.state.getOperandValue())) {
               this.state.setOperandValue((short)13);
            }
         } else if ((this.state.getCodePage() & '\uffff') == 1256) {
            if (!RtfHexDecoder.isArabicCode(this.state.getOperandValue())) {
               this.state.setOperandValue((short)1);
            }
         } else if ((this.state.getCodePage() & '\uffff') == 874 && !RtfHexDecoder.isThaiCode(this.state.getOperandValue())) {
            this.state.setOperandValue((short)30);
         }

         // The font is left alone only when isUnderline is true and a toggle is active.
         if (!this.state.isUnderline() || !this.state.isBoldMode()) {
            this.setFont(this.state.getCodePage(), this.state.getCharset());
         }

      }
   }

   /**
    * These accessors read the live state node: bits 4 and 32, bits 1 and 2, the current index, the
    * counter value and the operand value.
    */
   final boolean isFlagB() {
      return this.state.isFlagBit4();
   }

   final short getStateIndex() {
      return this.state.getCurrentIndex();
   }

   final boolean isFlagE() {
      return this.state.isFlagBit32();
   }

   final short getStateValue() {
      return this.state.getCounterValue();
   }

   final short getStateCode() {
      return this.state.getOperandValue();
   }

   final boolean isFlagF() {
      return this.state.isBoldFlag();
   }

   final boolean isFlagA() {
      return this.state.isItalicFlag();
   }

   /**
    * Allocates 16 entries, 65 codeIndex slots and 256 records, and builds output, before
    * initializeState runs, because that method writes entries[0], every codeIndex slot and output.
    * With buffered true, the stream must be a BufferedStream or the cast throws
    * ClassCastException.
    */
   DecoyBlock(SeekableStream stream, boolean buffered, int capacity, Executable executable) {
      super(capacity);
      this.entries = (DecoyBlock.StyleEntry[])SystemArray.castArray(SystemArray.createArray(TypeHelper.getType(DecoyBlock.StyleEntry.class), 16));
      this.codeIndex = new short[65];
      this.executable = executable;
      if (buffered) {
         this.bufferedStream = (BufferedStream)stream;
      } else {
         this.reader = stream;
      }

      this.records = (RtfToken2[])SystemArray.castArray(SystemArray.createArray(TypeHelper.getType(RtfToken2.class), 256));
      this.output = new RunDecoder(this.getBuffer(), this.records);
      this.initializeState();
   }

   final RunDecoder getOutput() {
      return this.output;
   }

   /**
    * Reads a decimal number from text. Within the span from position 6 up to the first '{' after
    * it, or the end of the text, it looks for a fixed key with comparison mode 4, then reads
    * digits starting 7 characters after the match. If the key is absent, found is -1 and reading
    * starts at 6. Null or empty text, no accepted characters, or a value of 0 all give null.
    */
   static Integer parseIndex(String text) {
      if (StringHelper.isNullOrEmpty(text)) {
         return null;
      } else {
         int start = 6;
         int end = StringHelper.indexOfCharFrom(text, '{', start);
         if (end == -1) {
            end = text.length();
         }

         int found = StringHelper.indexOfRangeWithComparison(text, XorStrings.decode(new byte[]{98, -10, -49, -60, 57, -88, -5}), start, end - start, (short)4);
         int value = 0;

         // Reading continues while CharCategory.isCombining accepts the character, and each one
         // adds its distance from '0' to ten times the running value; "42" gives 4, then 42.
         for(int pos = found + 7; pos < text.length() && CharCategory.isCombining(text.charAt(pos)); ++pos) {
            value = value * 10 + text.charAt(pos) - 48;
         }

         return value == 0 ? null : value;
      }
   }

   /**
    * One style table record: the index named in the document, its code page, style byte, flags
    * from setEntryDataFlag, width mode, and the byte count that updateState uses as charset.
    */
   static class StyleEntry extends CloneableBase {
      short styleIndex;
      int codePage;
      byte styleValue;
      byte flagsValue;
      byte widthMode;
      byte extraFlags;

      /**
       * styleValue starts at 9, the value updateState lets a language code override.
       */
      final void initialize(short styleIndex, int codePage) {
         this.styleIndex = styleIndex;
         this.codePage = codePage;
         this.styleValue = 9;
         this.flagsValue = 0;
         this.widthMode = 0;
         this.extraFlags = 0;
      }

      public void copyTo(DecoyBlock.StyleEntry target) {
         target.styleIndex = this.styleIndex;
         target.codePage = this.codePage;
         target.styleValue = this.styleValue;
         target.flagsValue = this.flagsValue;
         target.widthMode = this.widthMode;
         target.extraFlags = this.extraFlags;
      }

      public DecoyBlock.StyleEntry newInstance() {
         DecoyBlock.StyleEntry copy = new DecoyBlock.StyleEntry();
         this.copyTo(copy);
         return copy;
      }

      private boolean isSameStyle(DecoyBlock.StyleEntry other) {
         return other.styleIndex == this.styleIndex && other.codePage == this.codePage && other.styleValue == this.styleValue && other.flagsValue == this.flagsValue && other.widthMode == this.widthMode && other.extraFlags == this.extraFlags;
      }

      /**
       * Hashes the same six fields that equals compares, so equal entries hash alike.
       */
      @Override
      public int hashCode() {
         int prime = 31;
         int result = 1;
         result = prime * result + this.styleValue;
         result = prime * result + this.codePage;
         result = prime * result + this.flagsValue;
         result = prime * result + this.styleIndex;
         result = prime * result + this.widthMode;
         result = prime * result + this.extraFlags;
         return result;
      }

      /**
       * Another StyleEntry is compared field by field; any other type gives false.
       */
      @Override
      public boolean equals(Object obj) {
         assert obj != null;

         if (ObjectHelper.referenceEquals((Object)null, obj)) {
            return false;
         } else if (ObjectHelper.referenceEquals(this, obj)) {
            return true;
         } else {
            return obj instanceof DecoyBlock.StyleEntry ? this.isSameStyle((DecoyBlock.StyleEntry)obj) : false;
         }
      }

      @Override
      public void CloneTo(Object target) {
         this.copyTo((DecoyBlock.StyleEntry)target);
      }

      @Override
      public Object Clone() {
         return this.newInstance();
      }

      @Override
      public Object clone() {
         return this.newInstance();
      }

      public StyleEntry() {
      }

      static {
         // Registers a Creator with TypeHelper so it can build empty StyleEntry objects by type.
         TypeHelper.registerCreator(DecoyBlock.StyleEntry.class, new Creator() {
            public DecoyBlock.StyleEntry newInstance() {
               return new DecoyBlock.StyleEntry();
            }

            @Override
            public Object create() {
               return this.newInstance();
            }
         });
      }
   }

   // Group state with copy-on-write: nodes are shared between nested groups until modified.
   static class StateStack extends CloneableBase {
      /**
       * Total nesting depth counted by incrementDepth; once it is above 0, popState never takes it
       * below 1.
       */
      int depth;
      /**
       * The live node; its own depth field counts how many open levels share it without a private
       * copy.
       */
      DecoyBlock.StateStack.StateNode current;
      /**
       * Copies saved just before a shared node was changed, innermost last; the array starts at 8
       * slots and doubles.
       */
      private DecoyBlock.StateStack.StateNode[] savedStates;
      private int savedCount;
      /**
       * Set by operator 270 and cleared only by reset; while true, code page operators and
       * updateState leave the state's code page and the font unchanged.
       */
      private boolean inhibited;
      private short defaultCode;
      private short lastCode;
      private short pendingCode;
      private byte markCode;
      private boolean markSkipped;
      /**
       * italicSet and boldSet record that setItalic or setBold has been called; the toggles flip
       * on every call, so an even number of calls leaves them false.
       */
      private boolean italicSet;
      private boolean boldSet;
      private boolean italicToggled;
      private boolean boldToggled;

      /**
       * Returns to depth 0 with a live node of share count 1, mode 0 and alignment 1, then applies
       * resetEntry. Saved nodes are dropped by setting the count to 0; markSkipped and the set and
       * toggle flags keep their values.
       */
      final void reset() {
         this.depth = 0;
         this.savedCount = 0;
         this.defaultCode = 0;
         this.lastCode = -1;
         this.pendingCode = -1;
         this.markCode = 0;
         this.inhibited = false;
         this.current.depth = 1;
         this.current.mode = 0;
         this.current.alignment = 1;
         this.resetEntry();
      }

      /**
       * True once setBold has run, or once setItalic has run and markSkip has not.
       */
      final boolean isUnderline() {
         return this.boldSet || this.italicSet && !this.markSkipped;
      }

      /**
       * True when bits 1 and 2 are both set, when bit 1 is set and the bold toggle is off, or when
       * bit 2 is set and the italic toggle is off.
       */
      final boolean isItalicMode() {
         if (this.isBoldFlag() && this.isItalicFlag()) {
            return true;
         } else if (this.isBoldFlag() && !this.boldToggled) {
            return true;
         } else {
            return this.isItalicFlag() && !this.italicToggled;
         }
      }

      final boolean isBoldMode() {
         return this.italicToggled || this.boldToggled;
      }

      final void markSkip() {
         this.markSkipped = true;
      }

      /**
       * setItalic flips the italic toggle and writes the value into bit 1 through setBoldFlag;
       * setBold does the reverse, with bit 2.
       */
      final void setItalic(boolean value) {
         this.italicSet = true;
         this.italicToggled = !this.italicToggled;
         this.setBoldFlag(value);
      }

      final void setBold(boolean value) {
         this.boldSet = true;
         this.boldToggled = !this.boldToggled;
         this.setItalicFlag(value);
      }

      final boolean isSuppressed() {
         return this.inhibited;
      }

      final void setSuppressed(boolean value) {
         this.inhibited = value;
      }

      final short getDefaultCode() {
         return this.defaultCode;
      }

      final void setDefaultCode(short value) {
         this.defaultCode = value;
      }

      final short getLastCode() {
         return this.lastCode;
      }

      final void setLastCode(short value) {
         this.lastCode = value;
      }

      final short getPendingCode() {
         return this.pendingCode;
      }

      final void setPendingCode(short value) {
         this.pendingCode = value;
      }

      final byte getMarkCode() {
         return this.markCode;
      }

      final void setMarkCode(byte value) {
         this.markCode = value;
      }

      final byte getMode() {
         return this.current.mode;
      }

      /**
       * Every setter follows one rule: an unchanged value does nothing, and a change first calls
       * ensureCopied, so outer levels sharing the node keep the old value.
       */
      final void setMode(byte value) {
         if (this.current.mode != value) {
            this.ensureCopied();
            this.current.mode = value;
         }

      }

      /**
       * Bits of current.flags: 1 and 2 are the two style flags, 4 and 32 the live bits, 8 and 16
       * stored copies of bit 4, and 64 and 128 stored copies of bit 32.
       */
      final boolean isBoldFlag() {
         return (this.current.flags & 1) != 0;
      }

      final void setBoldFlag(boolean value) {
         if (this.isBoldFlag() != value) {
            this.ensureCopied();
            this.current.flags = (short)(this.current.flags ^ 1);
         }

      }

      final boolean isItalicFlag() {
         return (this.current.flags & 2) != 0;
      }

      final void setItalicFlag(boolean value) {
         if (this.isItalicFlag() != value) {
            this.ensureCopied();
            this.current.flags = (short)(this.current.flags ^ 2);
         }

      }

      final boolean isFlagBit4() {
         return (this.current.flags & 4) != 0;
      }

      final void setFlagBit4(boolean value) {
         if (this.isFlagBit4() != value) {
            this.ensureCopied();
            this.current.flags = (short)(this.current.flags ^ 4);
         }

      }

      final boolean isFlagBit8() {
         return (this.current.flags & 8) != 0;
      }

      final void setFlagBit8(boolean value) {
         if (this.isFlagBit8() != value) {
            this.ensureCopied();
            this.current.flags = (short)(this.current.flags ^ 8);
         }

      }

      final boolean isFlagBit16() {
         return (this.current.flags & 16) != 0;
      }

      final void setFlagBit16(boolean value) {
         if (this.isFlagBit16() != value) {
            this.ensureCopied();
            this.current.flags = (short)(this.current.flags ^ 16);
         }

      }

      final boolean isFlagBit32() {
         return (this.current.flags & 32) != 0;
      }

      final void setFlagBit32(boolean value) {
         if (this.isFlagBit32() != value) {
            this.ensureCopied();
            this.current.flags = (short)(this.current.flags ^ 32);
         }

      }

      final boolean isFlagBit64() {
         return (this.current.flags & 64) != 0;
      }

      final void setFlagBit64(boolean value) {
         if (this.isFlagBit64() != value) {
            this.ensureCopied();
            this.current.flags = (short)(this.current.flags ^ 64);
         }

      }

      final boolean isFlagBit128() {
         return (this.current.flags & 128) != 0;
      }

      final void setFlagBit128(boolean value) {
         if (this.isFlagBit128() != value) {
            this.ensureCopied();
            this.current.flags = (short)(this.current.flags ^ 128);
         }

      }

      final byte getAlignment() {
         return this.current.alignment;
      }

      final void setAlignment(byte value) {
         if (this.current.alignment != value) {
            this.ensureCopied();
            this.current.alignment = value;
         }

      }

      final int getCodePage() {
         return this.current.codePage;
      }

      final void setCodePage(int value) {
         if (this.current.codePage != value) {
            this.ensureCopied();
            this.current.codePage = value;
         }

      }

      final byte getCharset() {
         return this.current.charset;
      }

      final void setCharset(byte value) {
         if (this.current.charset != value) {
            this.ensureCopied();
            this.current.charset = value;
         }

      }

      final byte getWidthMode() {
         return this.current.widthMode;
      }

      final void setWidthMode(byte value) {
         if (this.current.widthMode != value) {
            this.ensureCopied();
            this.current.widthMode = value;
         }

      }

      final short getOperandValue() {
         return this.current.operandValue;
      }

      final void setOperandValue(short value) {
         if (this.current.operandValue != value) {
            this.ensureCopied();
            this.current.operandValue = value;
         }

      }

      final short getCurrentIndex() {
         return this.current.currentIndex;
      }

      final void setCurrentIndex(short value) {
         if (this.current.currentIndex != value) {
            this.ensureCopied();
            this.current.currentIndex = value;
         }

      }

      final void setPrevIndex(short value) {
         if (this.current.prevIndex != value) {
            this.ensureCopied();
            this.current.prevIndex = value;
         }

      }

      final void setNextIndex(short value) {
         if (this.current.nextIndex != value) {
            this.ensureCopied();
            this.current.nextIndex = value;
         }

      }

      final short getSavedIndex() {
         return this.current.savedIndex;
      }

      final void setSavedIndex(short value) {
         if (this.current.savedIndex != value) {
            this.ensureCopied();
            this.current.savedIndex = value;
         }

      }

      final short getAltIndex() {
         return this.current.altIndex;
      }

      final void setAltIndex(short value) {
         if (this.current.altIndex != value) {
            this.ensureCopied();
            this.current.altIndex = value;
         }

      }

      final short getCounterValue() {
         return this.current.counterValue;
      }

      final void setCounterValue(short value) {
         if (this.current.counterValue != value) {
            this.ensureCopied();
            this.current.counterValue = value;
         }

      }

      final short getExtraValue() {
         return this.current.extraValue;
      }

      final short getRepeatValue() {
         return this.current.repeatValue;
      }

      final void setRepeatValue(short value) {
         if (this.current.repeatValue != value) {
            this.ensureCopied();
            this.current.repeatValue = value;
         }

      }

      final short getOperandType() {
         return this.current.operandType;
      }

      final void setOperandType(short value) {
         if (this.current.operandType != value) {
            this.ensureCopied();
            this.current.operandType = value;
         }

      }

      /**
       * Operand type picks the index slot: 255 means currentIndex, 4 nextIndex, 2 prevIndex, and
       * any other type altIndex.
       */
      final short getTargetIndex() {
         if (this.current.operandType == 255) {
            return this.current.currentIndex;
         } else if (this.current.operandType == 4) {
            return this.current.nextIndex;
         } else {
            return this.current.operandType == 2 ? this.current.prevIndex : this.current.altIndex;
         }
      }

      /**
       * Writes the same slot that getTargetIndex reads, copying the node first only if the value
       * changes.
       */
      final void setTargetIndex(short value) {
         if (this.current.operandType == 255) {
            if (this.current.currentIndex != value) {
               this.ensureCopied();
               this.current.currentIndex = value;
            }
         } else if (this.current.operandType == 4) {
            if (this.current.nextIndex != value) {
               this.ensureCopied();
               this.current.nextIndex = value;
            }
         } else if (this.current.operandType == 2) {
            if (this.current.prevIndex != value) {
               this.ensureCopied();
               this.current.prevIndex = value;
            }
         } else if (this.current.altIndex != value) {
            this.ensureCopied();
            this.current.altIndex = value;
         }

      }

      /**
       * Copies a shared node unconditionally, then restores defaults: no flags, operand type 255,
       * current and alt index at defaultCode, counter 240 and width mode 9. operandValue takes
       * pendingCode when it is set, and otherwise lastCode.
       */
      final void resetEntry() {
         this.ensureCopied();
         this.current.flags = 0;
         this.current.operandType = 255;
         this.current.currentIndex = this.defaultCode;
         this.current.savedIndex = -1;
         this.current.prevIndex = -1;
         this.current.nextIndex = -1;
         this.current.altIndex = this.defaultCode;
         this.current.counterValue = 240;
         this.current.extraValue = 0;
         this.current.repeatValue = 0;
         this.current.codePage = 0;
         this.current.charset = 0;
         this.current.operandValue = this.pendingCode != -1 ? this.pendingCode : this.lastCode;
         this.current.widthMode = 9;
      }

      /**
       * Raises the total depth and the live node's share count together; no copy is made until
       * something changes.
       */
      final void incrementDepth() {
         ++this.depth;
         this.current.depth = (short)(this.current.depth + 1);
      }

      /**
       * A share count above 1 means outer levels still use this node, so it is saved before the
       * first change made inside the current level.
       */
      final void ensureCopied() {
         if (this.current.depth > 1) {
            this.pushState();
         }

      }

      /**
       * Example: after reset, two incrementDepth calls give depth 2 and share count 3; a change
       * then saves a copy with count 2 and drops the live count to 1. A pop brings the live count
       * to 0, restores the saved copy with count 2 and leaves depth 1. A further pop at depth 1
       * does nothing.
       */
      final void popState() {
         if (this.depth > 1) {
            this.current.depth = (short)(this.current.depth - 1);
            if (this.current.depth == 0 && this.savedCount != 0) {
               this.savedStates[--this.savedCount].copyTo(this.current);
            }

            --this.depth;
         }

      }

      /**
       * Saves the live node with its share count reduced by one, for the outer levels, and gives
       * the live node a count of 1 for the current level. The saved array starts at 8 slots and
       * doubles when full, keeping its first savedCount entries.
       */
      private void pushState() {
         if (this.savedStates == null || this.savedCount == this.savedStates.length) {
            DecoyBlock.StateStack.StateNode[] grown;
            if (this.savedStates != null) {
               grown = (DecoyBlock.StateStack.StateNode[])SystemArray.castArray(SystemArray.createArray(TypeHelper.getType(DecoyBlock.StateStack.StateNode.class), this.savedCount * 2));
               SystemArray.copyRange(SystemArray.wrap(this.savedStates), 0, SystemArray.wrap(grown), 0, this.savedCount);
            } else {
               grown = (DecoyBlock.StateStack.StateNode[])SystemArray.castArray(SystemArray.createArray(TypeHelper.getType(DecoyBlock.StateStack.StateNode.class), 8));
            }

            this.savedStates = grown;
         }

         this.current.copyTo(this.savedStates[this.savedCount]);
         this.savedStates[this.savedCount].depth = (short)(this.savedStates[this.savedCount].depth - 1);
         ++this.savedCount;
         this.current.depth = 1;
      }

      /**
       * Copies the scalar fields and the live node's fields, but target receives the same
       * savedStates array, so both stacks then read and write the same saved nodes.
       */
      public void copyTo(DecoyBlock.StateStack target) {
         target.depth = this.depth;
         this.current.copyTo(target.current);
         target.savedStates = this.savedStates;
         target.savedCount = this.savedCount;
         target.inhibited = this.inhibited;
         target.defaultCode = this.defaultCode;
         target.lastCode = this.lastCode;
         target.pendingCode = this.pendingCode;
         target.markCode = this.markCode;
         target.markSkipped = this.markSkipped;
         target.italicSet = this.italicSet;
         target.boldSet = this.boldSet;
         target.italicToggled = this.italicToggled;
         target.boldToggled = this.boldToggled;
      }

      public DecoyBlock.StateStack copyState() {
         DecoyBlock.StateStack copy = new DecoyBlock.StateStack();
         this.copyTo(copy);
         return copy;
      }

      private boolean equalsState(DecoyBlock.StateStack other) {
         return other.depth == this.depth && ObjectHelper.areEqual(other.current, this.current) && ObjectHelper.areEqual(other.savedStates, this.savedStates) && other.savedCount == this.savedCount && other.inhibited == this.inhibited && other.defaultCode == this.defaultCode && other.lastCode == this.lastCode && other.pendingCode == this.pendingCode && other.markCode == this.markCode && other.markSkipped == this.markSkipped && other.italicSet == this.italicSet && other.boldSet == this.boldSet && other.italicToggled == this.italicToggled && other.boldToggled == this.boldToggled;
      }

      @Override
      public int hashCode() {
         int prime = 31;
         int result = 1;
         result = prime * result + this.markCode;
         // Booleans hash as 1231 or 1237, the values Boolean.hashCode uses.
         result = prime * result + (this.inhibited ? 1231 : 1237);
         result = prime * result + (this.current == null ? 0 : this.current.hashCode());
         result = prime * result + this.defaultCode;
         result = prime * result + this.lastCode;
         result = prime * result + this.pendingCode;
         result = prime * result + (this.italicSet ? 1231 : 1237);
         result = prime * result + (this.boldSet ? 1231 : 1237);
         result = prime * result + (this.markSkipped ? 1231 : 1237);
         result = prime * result + (this.italicToggled ? 1231 : 1237);
         result = prime * result + (this.boldToggled ? 1231 : 1237);
         result = prime * result + this.depth;
         // Arrays.hashCode folds in every slot's own hash, including slots past savedCount.
         result = prime * result + Arrays.hashCode(this.savedStates);
         result = prime * result + this.savedCount;
         return result;
      }

      @Override
      public boolean equals(Object obj) {
         assert obj != null;

         if (ObjectHelper.referenceEquals((Object)null, obj)) {
            return false;
         } else if (ObjectHelper.referenceEquals(this, obj)) {
            return true;
         } else {
            return obj instanceof DecoyBlock.StateStack ? this.equalsState((DecoyBlock.StateStack)obj) : false;
         }
      }

      @Override
      public void CloneTo(Object target) {
         this.copyTo((DecoyBlock.StateStack)target);
      }

      @Override
      public Object Clone() {
         return this.copyState();
      }

      @Override
      public Object clone() {
         return this.copyState();
      }

      public StateStack() {
         this.current = new DecoyBlock.StateStack.StateNode();
      }

      /**
       * State for one level. pushState copies the whole node and popState restores it, so a new
       * field must also go into copyTo, isSameState and hashCode.
       */
      static class StateNode extends CloneableBase {
         /**
          * Share count: how many open levels use this node; it reaches 0 after a pop when the
          * level that owned the node has closed.
          */
         short depth;
         short flags;
         byte mode;
         byte alignment;
         byte widthMode;
         int codePage;
         byte charset;
         short operandValue;
         short currentIndex;
         short prevIndex;
         short nextIndex;
         short savedIndex;
         short altIndex;
         short counterValue;
         short extraValue;
         short repeatValue;
         short operandType;

         /**
          * Copies every field, including depth, which pushState then lowers on the saved copy.
          */
         public void copyTo(DecoyBlock.StateStack.StateNode target) {
            target.depth = this.depth;
            target.flags = this.flags;
            target.mode = this.mode;
            target.alignment = this.alignment;
            target.widthMode = this.widthMode;
            target.codePage = this.codePage;
            target.charset = this.charset;
            target.operandValue = this.operandValue;
            target.currentIndex = this.currentIndex;
            target.prevIndex = this.prevIndex;
            target.nextIndex = this.nextIndex;
            target.savedIndex = this.savedIndex;
            target.altIndex = this.altIndex;
            target.counterValue = this.counterValue;
            target.extraValue = this.extraValue;
            target.repeatValue = this.repeatValue;
            target.operandType = this.operandType;
         }

         public DecoyBlock.StateStack.StateNode newInstance() {
            DecoyBlock.StateStack.StateNode copy = new DecoyBlock.StateStack.StateNode();
            this.copyTo(copy);
            return copy;
         }

         private boolean isSameState(DecoyBlock.StateStack.StateNode other) {
            return other.depth == this.depth && other.flags == this.flags && other.mode == this.mode && other.alignment == this.alignment && other.widthMode == this.widthMode && other.codePage == this.codePage && other.charset == this.charset && other.operandValue == this.operandValue && other.currentIndex == this.currentIndex && other.prevIndex == this.prevIndex && other.nextIndex == this.nextIndex && other.savedIndex == this.savedIndex && other.altIndex == this.altIndex && other.counterValue == this.counterValue && other.extraValue == this.extraValue && other.repeatValue == this.repeatValue && other.operandType == this.operandType;
         }

         @Override
         public int hashCode() {
            int prime = 31;
            int result = 1;
            result = prime * result + this.alignment;
            result = prime * result + this.widthMode;
            result = prime * result + this.codePage;
            result = prime * result + this.depth;
            result = prime * result + this.mode;
            result = prime * result + this.flags;
            result = prime * result + this.currentIndex;
            result = prime * result + this.prevIndex;
            result = prime * result + this.savedIndex;
            result = prime * result + this.nextIndex;
            result = prime * result + this.altIndex;
            result = prime * result + this.counterValue;
            result = prime * result + this.extraValue;
            result = prime * result + this.repeatValue;
            result = prime * result + this.operandValue;
            result = prime * result + this.operandType;
            result = prime * result + this.charset;
            return result;
         }

         @Override
         public boolean equals(Object obj) {
            assert obj != null;

            if (ObjectHelper.referenceEquals((Object)null, obj)) {
               return false;
            } else if (ObjectHelper.referenceEquals(this, obj)) {
               return true;
            } else {
               return obj instanceof DecoyBlock.StateStack.StateNode ? this.isSameState((DecoyBlock.StateStack.StateNode)obj) : false;
            }
         }

         @Override
         public void CloneTo(Object target) {
            this.copyTo((DecoyBlock.StateStack.StateNode)target);
         }

         @Override
         public Object Clone() {
            return this.newInstance();
         }

         @Override
         public Object clone() {
            return this.newInstance();
         }

         public StateNode() {
         }

         static {
            // Registers a Creator with TypeHelper so it can build empty StateNode objects by type.
            TypeHelper.registerCreator(DecoyBlock.StateStack.StateNode.class, new Creator() {
               public DecoyBlock.StateStack.StateNode newInstance() {
                  return new DecoyBlock.StateStack.StateNode();
               }

               @Override
               public Object create() {
                  return this.newInstance();
               }
            });
         }
      }
   }
}
