/*
 * Writes the font program of this.font to this.output. A CachedType1Font is subset. Source bytes
 * are copied up to and including the text "currentfile eexec" and its line break. The base font's
 * raw program is then rewritten, keeping only CharStrings entries whose name contains a
 * glyph-cache key. That result is stored as the cached font's data, passed through EexecCipher and
 * written as one binary segment. Finally the source is copied again from its zero-filled trailer.
 * Any other font has its stream copied unchanged.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.text.encodings.Encoding2;
import com.belvovio.viewer.internal.text.encodings.TextBuilder;
import com.belvovio.viewer.internal.core.rendering.graphics.system.io.MemoryStream2;
import com.belvovio.viewer.internal.io.stream2.Stream2;

import java.util.Iterator;

class Type1FontSubsetter extends FontSaver {

   @Override
   public void save() {
      if (this.font instanceof CachedType1Font) {
         CachedType1Font cachedFont = (CachedType1Font)this.font;
         // The .notdef glyph is always kept in the subset.
         if (!cachedFont.getRefTracker().containsItem(PdfName.getNotDef())) {
            // Adding through the tracker runs the listeners registered in CachedType1Font, so
            // ".notdef" reaches the glyph cache that matchesAnyKey consults.
            cachedFont.getRefTracker().addItem(PdfName.getNotDef());
         }

         // The source bytes come from the stream of the first font descriptor entry. Its length is
         // cast to int, and one array holds the whole font.
         Stream2 stream = this.font.getSourceInfo().getFontDescriptor()[0].getValue().getStream();
         BinaryReader reader = new BinaryReader(stream);

         byte[] fontBytes;
         try {
            fontBytes = reader.readBytes((int)stream.getLength());
         } finally {
            if (reader != null) {
               reader.dispose();
            }

         }

         MemoryStream2 charStringsStream = new MemoryStream2();
         BinaryWriter binWriter = new BinaryWriter(this.output);

         try {
            byte[] eexecArr = Encoding2.getDefault().getBytes("currentfile eexec");
            byte[] startTextArr = Encoding2.getDefault().getBytes("/CharStrings");
            byte[] endLineArr = Encoding2.getDefault().getBytes("\r");
            byte[] newLineArr = Encoding2.getDefault().getBytes("\n");
            byte[] endArr = Encoding2.getDefault().getBytes("end");
            byte[] endArr2 = Encoding2.getDefault().getBytes("end");
            byte[] slashArr = Encoding2.getDefault().getBytes("/");
            byte[] dashBarArr = Encoding2.getDefault().getBytes("-|");
            byte[] rdArr = Encoding2.getDefault().getBytes("RD");
            byte[] barDashCrArr = Encoding2.getDefault().getBytes("|-\r");
            byte[] barDashLfArr = Encoding2.getDefault().getBytes("|-\n");
            byte[] ndCrArr = Encoding2.getDefault().getBytes("ND\r");
            byte[] ndLfArr = Encoding2.getDefault().getBytes("ND\n");
            // These are 64 ASCII '0' characters. Their first occurrence after the encrypted part
            // marks where the trailer copy begins.
            byte[] zerosArr = Encoding2.getDefault().getBytes("0000000000000000000000000000000000000000000000000000000000000000");
            byte[] segmentHeader = new byte[]{-128, 1};
            // One kept CharStrings entry, from its slash through its terminator and line breaks,
            // must fit in these 65535 bytes.
            byte[] buffer = new byte[65535];
            int position = 0;
            // Entries are filtered from the base font's raw data, not from the cached font's own
            // data, which is overwritten below.
            byte[] charStringsData = ((Type1Font)cachedFont.getFont()).getFontData().getRawData();

            int c;
            for(c = 0; c < fontBytes.length; ++c) {
               binWriter.writeByte(fontBytes[c]);
               // Each source byte is written before the check, so when the marker begins at c only
               // its remaining bytes are added, and position then points just past it. The last
               // byte is never taken as a marker start.
               if (c != fontBytes.length - 1 && PathOperation.matchesAt(fontBytes, c, eexecArr)) {
                  binWriter.writeBytes(fontBytes, c + 1, eexecArr.length - 1);
                  position = c + eexecArr.length;

                  int dataIndex;
                  // Copies up to two line-break bytes, so CR, LF or CRLF after the marker are
                  // kept; for example, "\r\n" copies both bytes.
                  for(dataIndex = 0; dataIndex < 2; ++dataIndex) {
                     if (PathOperation.matchesAt(fontBytes, position, endLineArr) || PathOperation.matchesAt(fontBytes, position, newLineArr)) {
                        binWriter.writeByte(fontBytes[position]);
                        ++position;
                     }
                  }

                  BinaryWriter charStringsWriter = new BinaryWriter(charStringsStream);

                  try {
                     // Copy the font program, keeping only the CharStrings entries of used glyphs.
                     for(dataIndex = 0; dataIndex < charStringsData.length; ++dataIndex) {
                        // Bytes before /CharStrings are copied unchanged by the else branch. Once
                        // it is found, the rest of that header line and up to two line breaks are
                        // copied.
                        if (PathOperation.matchesAt(charStringsData, dataIndex, startTextArr)) {
                           while(!PathOperation.matchesAt(charStringsData, dataIndex, endLineArr) && !PathOperation.matchesAt(charStringsData, dataIndex, newLineArr)) {
                              charStringsWriter.writeByte(charStringsData[dataIndex]);
                              ++dataIndex;
                           }

                           for(int c1 = 0; c1 < 2; ++c1) {
                              if (PathOperation.matchesAt(charStringsData, dataIndex, endLineArr) || PathOperation.matchesAt(charStringsData, dataIndex, newLineArr)) {
                                 charStringsWriter.writeByte(charStringsData[dataIndex]);
                                 ++dataIndex;
                              }
                           }

                           while(dataIndex < charStringsData.length) {
                              int length = 0;
                              TextBuilder glyphNameBuilder = new TextBuilder();
                              // An "end" token finishes the dictionary: everything from here is
                              // copied verbatim and the outer loop ends.
                              if (PathOperation.matchesAt(charStringsData, dataIndex, endArr) || PathOperation.matchesAt(charStringsData, dataIndex, endArr2)) {
                                 charStringsWriter.writeBytes(charStringsData, dataIndex, charStringsData.length - dataIndex);
                                 dataIndex += charStringsData.length - dataIndex;
                                 break;
                              }

                              if (PathOperation.matchesAt(charStringsData, dataIndex, slashArr)) {
                                 boolean flag = false;

                                 // The name text runs from the slash up to "-|" or "RD" and
                                 // includes the length field. For "/A 52 RD", glyphNameBuilder
                                 // holds "/A 52 ".
                                 for(; !PathOperation.matchesAt(charStringsData, dataIndex, dashBarArr) && !PathOperation.matchesAt(charStringsData, dataIndex, rdArr); ++dataIndex) {
                                    buffer[length++] = charStringsData[dataIndex];
                                    glyphNameBuilder.append((char)(charStringsData[dataIndex] & 255));
                                 }

                                 // Matching is by substring, so a cache key "A" keeps "/A 52 " and
                                 // also "/Aacute 60 ".
                                 flag = this.matchesAnyKey(glyphNameBuilder.toString(), cachedFont.getGlyphCache());

                                 // The binary charstring is skipped or buffered until "|-" or "ND"
                                 // followed by CR or LF. The three terminator bytes are then taken
                                 // together, followed by up to two line breaks.
                                 while(!PathOperation.matchesAt(charStringsData, dataIndex, barDashCrArr) && !PathOperation.matchesAt(charStringsData, dataIndex, barDashLfArr) && !PathOperation.matchesAt(charStringsData, dataIndex, ndCrArr) && !PathOperation.matchesAt(charStringsData, dataIndex, ndLfArr)) {
                                    if (flag) {
                                       buffer[length++] = charStringsData[dataIndex];
                                    }

                                    ++dataIndex;
                                 }

                                 if (flag) {
                                    buffer[length++] = charStringsData[dataIndex];
                                    buffer[length++] = charStringsData[dataIndex + 1];
                                    buffer[length++] = charStringsData[dataIndex + 2];
                                 }

                                 dataIndex += 3;

                                 for(int c2 = 0; c2 < 2; ++c2) {
                                    if (PathOperation.matchesAt(charStringsData, dataIndex, endLineArr) || PathOperation.matchesAt(charStringsData, dataIndex, newLineArr)) {
                                       if (flag) {
                                          buffer[length++] = charStringsData[dataIndex];
                                       }

                                       ++dataIndex;
                                    }
                                 }

                                 if (flag) {
                                    charStringsWriter.writeBytes(buffer, 0, length);
                                 }
                              } else {
                                 // Bytes between entries that do not start with '/' are dropped,
                                 // not copied.
                                 ++dataIndex;
                              }
                           }
                        } else {
                           charStringsWriter.writeByte(charStringsData[dataIndex]);
                        }
                     }
                  } finally {
                     if (charStringsWriter != null) {
                        charStringsWriter.dispose();
                     }

                  }

                  // The filtered program replaces the cached font's raw data. Each byte then goes
                  // through a fresh cipher's decrypt to form the segment body.
                  cachedFont.getFontData().setRawData(charStringsStream.toArray());
                  EexecCipher cipher = new EexecCipher(0);
                  byte[] segmentData = new byte[Array2.wrap(cachedFont.getFontData().getRawData()).getLength()];

                  for(int k = 0; k < Array2.wrap(cachedFont.getFontData().getRawData()).getLength(); ++k) {
                     segmentData[k] = cipher.decrypt(cachedFont.getFontData().getRawData()[k]);
                  }

                  // Binary segment header followed by its little-endian length.
                  binWriter.writeByte((byte)-128);
                  binWriter.writeByte((byte)2);
                  // Length bytes go from low to high: 70000 (0x11170) is written as 0x70, 0x11,
                  // 0x01, 0x00.
                  binWriter.writeByte((byte)segmentData.length);
                  binWriter.writeByte((byte)(segmentData.length >> 8));
                  binWriter.writeByte((byte)(segmentData.length >> 16));
                  binWriter.writeByte((byte)(segmentData.length >> 24));
                  binWriter.writeBytes(segmentData);

                  // Finds the first zero run at or after position. Without one, position stops at
                  // the last byte, and only that byte is copied.
                  for(; position != fontBytes.length - 1 && !PathOperation.matchesAt(fontBytes, position, zerosArr); ++position) {
                     ;
                  }

                  // If the header bytes {-128, 1} sit six bytes earlier, the copy starts there, so
                  // that header and its four length bytes stay with the trailer.
                  if (PathOperation.matchesAt(fontBytes, position - 6, segmentHeader)) {
                     position -= 6;
                  }

                  binWriter.writeBytes(fontBytes, position, fontBytes.length - position);
                  // Only the first marker occurrence is handled; the remaining source bytes are
                  // not scanned again.
                  break;
               }
            }
         } finally {
            if (binWriter != null) {
               binWriter.dispose();
            }

         }
      } else {
         // Non-cached fonts are written exactly as read, with no filtering or segment headers.
         Stream2 stream = this.font.getSourceInfo().getFontDescriptor()[0].getValue().getStream();
         BinaryReader reader = new BinaryReader(stream);

         byte[] data;
         try {
            data = reader.readBytes((int)stream.getLength());
         } finally {
            if (reader != null) {
               reader.dispose();
            }

         }

         BinaryWriter writer = new BinaryWriter(this.output);

         try {
            writer.writeBytes(data);
         } finally {
            if (writer != null) {
               writer.dispose();
            }

         }
      }

   }

   /**
    * Returns true on the first key found inside the name, so an empty cache keeps no entries.
    */
   private boolean matchesAnyKey(String glyphName, ShortTable dic) {
      Iterator keys = dic.getKeys().iterator();

      while(keys.hasNext()) {
         String key = (String)keys.next();
         if (StringHelper.indexOf(glyphName, key) != -1) {
            return true;
         }
      }

      return false;
   }
}
