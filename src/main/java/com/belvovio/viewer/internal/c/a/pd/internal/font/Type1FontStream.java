/*
 * Writes the stream's font file to output. For an ObservedFontProgram, the cleartext of the first
 * font file is copied up to and including "currentfile eexec" and its line break. Then the private
 * portion is rebuilt from the wrapped program's raw state data, keeping only the CharStrings
 * entries whose text contains a name in the used-glyph cache. The result is passed byte by byte
 * through EexecCipher.decryptByte and written as a segment with a 6-byte header, followed by the
 * original tail from the run of zeros onward. Any other font's file is copied unchanged.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

import java.util.Iterator;

class Type1FontStream extends FontStreamBase {
    @Override
    public void writeFont() {
        if (this.font instanceof ObservedFontProgram) {
            ObservedFontProgram t1 = (ObservedFontProgram) this.font;

            // Adding this fires onItemAdded, which puts its name in the cache that the entry
            // filter below consults.
            if (!t1.getUsedGlyphs().containsItem(GlyphName.getNotdef())) {
                t1.getUsedGlyphs().addItem(GlyphName.getNotdef());
            }

            Stream ms = this.font.getSource().getFontFiles()[0].getContent().getStream();
            BinaryReader ur = new BinaryReader(ms);
            byte[] data;
            try {
                // The whole file is read into memory, with its length narrowed to int.
                data = ur.readBytes((int) ms.getLength());
            } finally {
                ur.dispose();
            }

            MemoryStream2 encryptedSegment = new MemoryStream2();

            BinaryWriter uw = new BinaryWriter(output);
            try {
                byte[] eexec = Encoding2.getAscii().getBytes("currentfile eexec");
                byte[] charstrings = Encoding2.getAscii().getBytes("/CharStrings");
                byte[] cr = Encoding2.getAscii().getBytes("\r");
                byte[] lf = Encoding2.getAscii().getBytes("\n");
                byte[] end = Encoding2.getAscii().getBytes("end");
                byte[] end1 = Encoding2.getAscii().getBytes("end");
                byte[] startCh = Encoding2.getAscii().getBytes("/");
                byte[] rd1 = Encoding2.getAscii().getBytes("-|");
                byte[] rd2 = Encoding2.getAscii().getBytes("RD");
                byte[] nd1 = Encoding2.getAscii().getBytes("|-\r");
                byte[] nd2 = Encoding2.getAscii().getBytes("|-\n");
                byte[] nd3 = Encoding2.getAscii().getBytes("ND\r");
                byte[] nd4 = Encoding2.getAscii().getBytes("ND\n");
                // s1 matches the run of ASCII zeros that starts the trailer. s2 is a segment
                // marker of type 1 that may sit just before that run.
                byte[] s1 = Encoding2.getAscii().getBytes("0000000000000000000000000000000000000000000000000000000000000000");
                byte[] s2 = new byte[]{(byte) 0x80, (byte) 0x01};

                int index = 0;

                // The rebuilt private part is taken from the wrapped program's raw state data, not
                // from the file bytes read above. ch1 holds one entry at a time and has at least
                // 65535 bytes, or the full length of the raw data if larger.
                byte[] rawChars = ((FontProgram4) t1.getFontProgram()).getState().getRawData();
                byte[] ch1 = new byte[Math.max(0xFFFF, rawChars.length)];

                // Cleartext is copied until the marker. If the marker never occurs, the whole file
                // is copied and nothing is subset.
                for (int i = 0; i < data.length; i++) {
                    uw.write(data[i]);

                    // The marker's first byte has just been written, so the rest of it follows
                    // from i+1.
                    if (i != data.length - 1 && ByteMatcher.matchesAt(data, i, eexec)) {
                        uw.write(data, i + 1, eexec.length - 1);
                        int eexecIndex = i + eexec.length;

                        // Copies up to two line-break bytes, so a CR, LF or CRLF after the marker
                        // is kept.
                        for (int j = 0; j < 2; j++) {
                            if (ByteMatcher.matchesAt(data, eexecIndex, cr) || ByteMatcher.matchesAt(data, eexecIndex, lf)) {
                                uw.write(data[eexecIndex++]);
                            }
                        }

                        // Rebuild the private section, keeping only the charstrings of used glyphs
                        BinaryWriter encrypted = new BinaryWriter(encryptedSegment);
                        try {
                            for (int di = 0; di < rawChars.length; di++) {
                                // Everything before the /CharStrings keyword is copied unchanged.
                                if (!ByteMatcher.matchesAt(rawChars, di, charstrings)) {
                                    encrypted.write(rawChars[di]);
                                    continue;
                                }

                                // The rest of the /CharStrings line is copied as it stands,
                                // followed by its line break.
                                while (di < rawChars.length && !ByteMatcher.matchesAt(rawChars, di, cr) && !ByteMatcher.matchesAt(rawChars, di, lf)) {
                                    encrypted.write(rawChars[di++]);
                                }

                                for (int j = 0; j < 2; j++) {
                                    if (ByteMatcher.matchesAt(rawChars, di, cr) || ByteMatcher.matchesAt(rawChars, di, lf)) {
                                        encrypted.write(rawChars[di++]);
                                    }
                                }

                                while (di < rawChars.length) {
                                    TextBuilder chars = new TextBuilder();
                                    // From the first "end" onward, the rest of the data is copied
                                    // unchanged and the scan stops.
                                    if (ByteMatcher.matchesAt(rawChars, di, end) || ByteMatcher.matchesAt(rawChars, di, end1)) {
                                        encrypted.write(rawChars, di, rawChars.length - di);
                                        di += rawChars.length - di;
                                        break;
                                    }

                                    // An entry starts with "/". Its text is gathered into ch1 and
                                    // chars until the -| or RD token.
                                    if (ByteMatcher.matchesAt(rawChars, di, startCh)) {
                                        int ci = 0;
                                        while (di < rawChars.length && !ByteMatcher.matchesAt(rawChars, di, rd1) && !ByteMatcher.matchesAt(rawChars, di, rd2)) {
                                            ch1[ci++] = rawChars[di];
                                            chars.append((char) (rawChars[di] & 0xFF));
                                            di++;
                                        }

                                        // The entry is kept when some cached name occurs anywhere
                                        // in the gathered text; for example, "/A 57 " is kept for
                                        // the cached name "A".
                                        boolean same = matchesAnyKey(chars.toString(), t1.getCache());
                                        // The binary charstring is scanned up to a |- or ND
                                        // terminator that is followed by a line break. Bytes are
                                        // copied only for kept entries.
                                        while (di < rawChars.length && !ByteMatcher.matchesAt(rawChars, di, nd1) && !ByteMatcher.matchesAt(rawChars, di, nd2) && !ByteMatcher.matchesAt(rawChars, di, nd3) && !ByteMatcher.matchesAt(rawChars, di, nd4)) {
                                            if (same) {
                                                ch1[ci++] = rawChars[di];
                                            }
                                            di++;
                                        }

                                        // If fewer than three bytes remain after the scan, the
                                        // rest of the data is dropped and the loop ends.
                                        if (di + 2 >= rawChars.length) {
                                            di = rawChars.length;
                                            break;
                                        }

                                        // These three bytes are the terminator and its line break,
                                        // such as "ND\r".
                                        if (same) {
                                            ch1[ci++] = rawChars[di];
                                            ch1[ci++] = rawChars[di + 1];
                                            ch1[ci++] = rawChars[di + 2];
                                        }
                                        di += 3;

                                        for (int j = 0; j < 2; j++) {
                                            if (ByteMatcher.matchesAt(rawChars, di, cr) || ByteMatcher.matchesAt(rawChars, di, lf)) {
                                                if (same) {
                                                    ch1[ci++] = rawChars[di];
                                                }
                                                di++;
                                            }
                                        }

                                        if (same) {
                                            encrypted.write(ch1, 0, ci);
                                        }
                                    } else {
                                        // Bytes between entries that don't start with "/" are
                                        // skipped, not copied.
                                        di++;
                                    }
                                }
                            }
                        } finally {
                            encrypted.dispose();
                        }

                        // The rebuilt bytes replace this wrapper's own state data, and each byte
                        // is then mapped through decryptByte from an EexecCipher built with 0.
                        t1.getState().setRawData(encryptedSegment.toArray());
                        EexecCipher eexecCipher = new EexecCipher(0);
                        byte[] flushedChars = new byte[ArrayUtil.wrap(t1.getState().getRawData()).getLength()];
                        for (int j = 0; j < ArrayUtil.wrap(t1.getState().getRawData()).getLength(); j++) {
                            byte b = t1.getState().getRawData()[j];
                            byte flushed = eexecCipher.decryptByte(b);
                            flushedChars[j] = flushed;
                        }

                        // Binary segment header: marker, type 2, little-endian length
                        uw.write((byte) 0x80);
                        uw.write((byte) 2);

                        // The length is written low byte first, so 300 bytes gives 2C 01 00 00.
                        uw.write((byte) flushedChars.length);
                        uw.write((byte) (flushedChars.length >> 8));
                        uw.write((byte) (flushedChars.length >> 16));
                        uw.write((byte) (flushedChars.length >> 24));

                        uw.write(flushedChars);
                        // Skips the original encrypted bytes up to the run of zeros. If the run is
                        // not found, the scan stops at the last byte.
                        while (eexecIndex < data.length - 1 && !ByteMatcher.matchesAt(data, eexecIndex, s1)) {
                            eexecIndex++;
                        }

                        // Steps back over an original segment header (2 marker bytes plus 4 length
                        // bytes), so that header is written again before the trailer.
                        if (ByteMatcher.matchesAt(data, eexecIndex - 6, s2)) {
                            eexecIndex -= 6;
                        }

                        uw.write(data, eexecIndex, data.length - eexecIndex);
                        // Only the first marker is handled; the outer loop ends here.
                        break;
                    }
                }
            } finally {
                uw.dispose();
            }
        } else {
            // A program that isn't an ObservedFontProgram is copied byte for byte from its first
            // font file.
            Stream ms = this.font.getSource().getFontFiles()[0].getContent().getStream();

            BinaryReader ur = new BinaryReader(ms);
            byte[] data;
            try {
                data = ur.readBytes((int) ms.getLength());
            } finally {
                ur.dispose();
            }

            BinaryWriter uw = new BinaryWriter(output);
            try {
                uw.write(data);
            } finally {
                uw.dispose();
            }
        }
    }

    /**
     * Tests whether any cached key is a substring of s. An empty cache gives false, so no entry is
     * kept.
     */
    private boolean matchesAnyKey(String s, GlyphNameCache cache) {
        Iterator iterator = cache.getKeys().iterator();
        while (iterator.hasNext()) {
            if (StringHelper.indexOf(s, (String) iterator.next()) != -1) {
                return true;
            }
        }
        return false;
    }
}
