/*
 * Writes a subset of a Type 1 font by copying the source font file and rebuilding its encrypted
 * section. The source bytes are copied unchanged up to the "currentfile eexec" marker. The font's
 * plaintext data is then rewritten so that only CharStrings entries whose name matches the font's
 * transaction names are kept. That text is encrypted with Type1Cipher and written behind a new
 * binary segment header. The rest of the source, starting at a run of 64 zeros, is copied as it
 * stands. ensureCapacity and containsAnyName support the single save pass.
 */
package com.belvovio.viewer.internal.font.opentype.closure;

import com.belvovio.viewer.internal.c.a.cd.g.matching.ByteSequenceMatcher;
import com.belvovio.viewer.internal.common.graphics.page.core.type1.Type1Cipher;
import com.belvovio.viewer.internal.common.shared.rendering.core.type1.DelegatingFont;
import com.belvovio.viewer.internal.common.shared.rendering.core.type1.Type1Font;
import com.belvovio.viewer.internal.common.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io.file.ByteStream;
import com.belvovio.viewer.internal.io.file.OutputSink;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.render.model.FontSaver;
import com.belvovio.viewer.internal.render.model.NameCodeSet;
import com.belvovio.viewer.internal.render.model.NamedGlyphCode;

import java.util.Arrays;
import java.util.Iterator;

public class Type1Subsetter extends FontSaver {
    // returns a buffer that can hold a byte at the given index
    private static byte[] ensureCapacity(byte[] buffer, int index) {
        if (index < buffer.length)
            return buffer;
        // Grows the buffer to at least index+1 and usually doubles it: with a length of 65535 and
        // an index of 65535 it returns max(65536, 131070) = 131070 bytes. Returning the same array
        // when it already fits lets callers always assign the result.
        return Arrays.copyOf(buffer, Math.max(index + 1, buffer.length * 2));
    }
    // true when the glyph name contains any of the names in the set
    private static boolean containsAnyName(String string, NameCodeSet set) {
        Iterator<String> iterator = set.iterator();
        try {
            while (iterator.hasNext()) {
                String string2 = iterator.next();
                // This is a substring test, not equality. The name passed in runs from the slash
                // up to the charstring start operator, for example "/Aacute 120 ", so a set
                // holding "A" keeps it. An empty set returns false, and the glyph is dropped.
                if (Strings.indexOf(string, string2) != -1)
                    return true;
            }
            return false;
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
    }

    @Override
    public void save() {
        // Fonts that are not a DelegatingFont return here, and nothing is written.
        if (!TypeHelper.isType(this.font, DelegatingFont.class))
            return;

        DelegatingFont df = (DelegatingFont) this.font;
        // .notdef is put in the character filter before subsetting, and only once.
        if (!df.getCharFilter().contains(NamedGlyphCode.NOTDEF))
            df.getCharFilter().add(NamedGlyphCode.NOTDEF);
        // Only the first file of the font definition is read. The whole stream, up to getLength()
        // cast to int, goes into src.
        OutputSink sink = this.font.getDefinition().getFiles()[0].getSource().openStream();

        byte[] src;
        InputStreamReader2 eztStreamReader = new InputStreamReader2(sink);
        try {
            src = eztStreamReader.readBytes((int) sink.getLength());
        } finally {
            if (eztStreamReader != null)
                eztStreamReader.dispose();
        }


        ByteStream stm = new ByteStream();
        BinaryWriter eztWriter = new BinaryWriter(options);
        try {

            // The start operators "-|" and "RD" and the end operators "|-" and "ND" follow Type 1
            // charstring syntax. Each end form is paired with CR or LF, so each terminator is
            // exactly 3 bytes. endVal and endPs hold the same text, so either test matches the
            // same bytes.
            byte[] startEx = Charsets.getInstance().getBytes("currentfile eexec");
            byte[] startCh = Charsets.getInstance().getBytes("/CharStrings");
            byte[] CR = Charsets.getInstance().getBytes("\r");
            byte[] LF = Charsets.getInstance().getBytes("\n");
            byte[] endVal = Charsets.getInstance().getBytes("end");
            byte[] endPs = Charsets.getInstance().getBytes("end");
            byte[] slash = Charsets.getInstance().getBytes("/");
            byte[] RD = Charsets.getInstance().getBytes("-|");
            byte[] RDS = Charsets.getInstance().getBytes("RD");
            byte[] ND = Charsets.getInstance().getBytes("|-\r");
            byte[] NDS = Charsets.getInstance().getBytes("|-\n");
            byte[] namedDS = Charsets.getInstance().getBytes("ND\r");
            byte[] namedDS2 = Charsets.getInstance().getBytes("ND\n");
            // The 64-zero run marks where src resumes after its encrypted section. arr2 is the
            // two-byte segment start (0x80, then type 1) that may sit just before that run.
            byte[] arr = Charsets.getInstance().getBytes("0000000000000000000000000000000000000000000000000000000000000000");
            byte[] arr2 = {-128, 1};
            // Holds one whole CharStrings entry (name, data, terminator, line end) until it is
            // known whether the entry is kept. It grows through ensureCapacity.
            byte[] glyphNameBuffer = new byte[65535];
            int glyphNameBufferIndex = 0;

            // This plaintext data is what gets filtered, stored back into the font and encrypted
            // below.
            byte[] originalGlyphList = ((Type1Font) ((DelegatingFont) this.font).getFont()).getFontData().getBytes();
            // Bytes are copied one at a time until the eexec marker is found. Then the rest of the
            // output is built and the loop breaks. If there is no marker, src is copied unchanged.
            for (int i = 0; i < src.length; i++) {
                eztWriter.writeByte(src[i]);
                // The last byte is already written, so stop before matching past the end of src.
                if (i == src.length - 1)
                    break;

                if (ByteSequenceMatcher.matchesAt(src, i, startEx)) {
                    // src[i] was already written above, so only the remaining length-1 marker
                    // bytes are copied. i then points just past the marker.
                    eztWriter.writeBytes(src, i + 1, startEx.length - 1);
                    i += startEx.length;

                    //skip \r or \n
                    for (int j = 0; j < 2; j++)
                        if (ByteSequenceMatcher.matchesAt(src, i, CR) || ByteSequenceMatcher.matchesAt(src, i, LF))
                            eztWriter.writeByte(src[i++]);

                    BinaryWriter charStringsWriter = new BinaryWriter(stm);
                    try {
                        // Bytes outside the /CharStrings section reach stm through the final else
                        // branch.
                        for (int j2 = 0; j2 < originalGlyphList.length; j2++) {
                            if (ByteSequenceMatcher.matchesAt(originalGlyphList, j2, startCh)) {
                                // The rest of the /CharStrings line, such as its count and dict
                                // operators, is copied unchanged.
                                while (j2 < originalGlyphList.length &&
                                        !ByteSequenceMatcher.matchesAt(originalGlyphList, j2, CR) &&
                                        !ByteSequenceMatcher.matchesAt(originalGlyphList, j2, LF)) {
                                    charStringsWriter.writeByte(originalGlyphList[j2]);
                                    j2++;
                                }

                                //skip \r or \n
                                for (int j = 0; j < 2; j++)
                                    if (ByteSequenceMatcher.matchesAt(originalGlyphList, j2, CR) || ByteSequenceMatcher.matchesAt(originalGlyphList, j2, LF)) {
                                        charStringsWriter.writeByte(originalGlyphList[j2]);
                                        j2++;
                                    }

                                //should be ended with end
                                while (j2 < originalGlyphList.length) {
                                    StringBuilderWrapper sb = new StringBuilderWrapper();
                                    if (ByteSequenceMatcher.matchesAt(originalGlyphList, j2, endVal) ||
                                            ByteSequenceMatcher.matchesAt(originalGlyphList, j2, endPs)) {
                                        // The tail of the data is copied verbatim. j2 is set to
                                        // the length, so the enclosing for loop also ends.
                                        charStringsWriter.writeBytes(originalGlyphList, j2, originalGlyphList.length - j2);
                                        j2 += originalGlyphList.length - j2;
                                        break;
                                    } else if (ByteSequenceMatcher.matchesAt(originalGlyphList, j2, slash)) {
                                        // Each glyph entry starts at the front of the shared
                                        // buffer.
                                        glyphNameBufferIndex = 0;
                                        // Collects the slash, the glyph name, the byte count and
                                        // the spaces up to the start operator, which stays in the
                                        // data, for example "/A 120 ".
                                        while (j2 < originalGlyphList.length &&
                                                !ByteSequenceMatcher.matchesAt(originalGlyphList, j2, RD) &&
                                                !ByteSequenceMatcher.matchesAt(originalGlyphList, j2, RDS)) {
                                            glyphNameBuffer = ensureCapacity(glyphNameBuffer, glyphNameBufferIndex);
                                            glyphNameBuffer[glyphNameBufferIndex] = originalGlyphList[j2];
                                            sb.append((char) (originalGlyphList[j2++] & 0xFF));
                                            glyphNameBufferIndex++;
                                        }
                                        String glyphName = sb.toString();
                                        boolean supportedGlyphName = containsAnyName(glyphName, ((DelegatingFont) this.font).getTransaction());

                                        // The binary charstring bytes, including the start
                                        // operator, are buffered only for kept glyphs and skipped
                                        // otherwise.
                                        while (j2 < originalGlyphList.length &&
                                                !ByteSequenceMatcher.matchesAt(originalGlyphList, j2, ND) &&
                                                !ByteSequenceMatcher.matchesAt(originalGlyphList, j2, NDS) &&
                                                !ByteSequenceMatcher.matchesAt(originalGlyphList, j2, namedDS) &&
                                                !ByteSequenceMatcher.matchesAt(originalGlyphList, j2, namedDS2)) {
                                            if (supportedGlyphName) {
                                                glyphNameBuffer = ensureCapacity(glyphNameBuffer, glyphNameBufferIndex);
                                                glyphNameBuffer[glyphNameBufferIndex] = originalGlyphList[j2];
                                                glyphNameBufferIndex++;
                                            }
                                            j2++;
                                        }


                                        if (supportedGlyphName) {
                                            // Takes the 3-byte terminator that stopped the scan,
                                            // such as "|-\r" or "ND\n". When the glyph is dropped,
                                            // j2 skips it but is clamped to the data length.
                                            for (int k = 0; k < 3 && j2 < originalGlyphList.length; k++) {
                                                glyphNameBuffer = ensureCapacity(glyphNameBuffer, glyphNameBufferIndex);
                                                glyphNameBuffer[glyphNameBufferIndex] = originalGlyphList[j2];
                                                j2++;
                                                glyphNameBufferIndex++;
                                            }
                                        } else
                                            j2 = Math.min(j2 + 3, originalGlyphList.length);

                                        //skip \r or \n
                                        for (int k = 0; k < 2; k++)
                                            if (ByteSequenceMatcher.matchesAt(originalGlyphList, j2, CR) || ByteSequenceMatcher.matchesAt(originalGlyphList, j2, LF)) {
                                                if (supportedGlyphName) {
                                                    glyphNameBuffer = ensureCapacity(glyphNameBuffer, glyphNameBufferIndex);
                                                    glyphNameBuffer[glyphNameBufferIndex] = originalGlyphList[j2];
                                                    glyphNameBufferIndex++;
                                                }
                                                j2++;
                                            }
                                        // A kept entry is written only once its terminator and
                                        // line end are buffered, so dropped entries leave no bytes
                                        // behind.
                                        if (supportedGlyphName)
                                            charStringsWriter.writeBytes(glyphNameBuffer, 0, glyphNameBufferIndex);
                                    } else
                                        j2++;
                                }
                            } else
                                charStringsWriter.writeByte(originalGlyphList[j2]);
                        }
                    } finally {
                        if (charStringsWriter != null)
                            charStringsWriter.dispose();
                    }
                    // The font data is replaced by the filtered plaintext, and the encryption step
                    // reads it back from there.
                    df.getFontData().setData(stm.toArray());

                    // Encrypts the new data byte by byte, in order, into an array of the same
                    // length.
                    Type1Cipher cipherBuilder = new Type1Cipher(0);
                    byte[] newData = new byte[df.getFontData().getBytes().length];
                    //encrypt
                    for (int j3 = 0; j3 < df.getFontData().getBytes().length; j3++)
                        newData[j3] = cipherBuilder.encrypt(df.getFontData().getBytes()[j3]);

                    // The new binary segment header is marker 128, type 2, then the length as four
                    // little-endian bytes. A length of 0x012345 gives 0x45 0x23 0x01 0x00.
                    eztWriter.writeByte((byte) 128);
                    eztWriter.writeByte((byte) 2);
                    eztWriter.writeByte((byte) newData.length);
                    eztWriter.writeByte((byte) (newData.length >> 8));
                    eztWriter.writeByte((byte) (newData.length >> 16));
                    eztWriter.writeByte((byte) (newData.length >> 24));

                    eztWriter.writeBytes(newData);
                    // Skips the old encrypted bytes in src up to the zero run. If no run is found,
                    // i stops at the last index.
                    while (i < src.length - 1 && !ByteSequenceMatcher.matchesAt(src, i, arr))
                        i++;
                    // Steps back over a 6-byte segment header (0x80, 0x01 and four length bytes)
                    // that sits before the zeros, so that header is copied too.
                    if (ByteSequenceMatcher.matchesAt(src, i - 6, arr2))
                        i -= 6;
                    // Copies the rest of src and ends the outer loop, since the remaining input
                    // has been written.
                    eztWriter.writeBytes(src, i, src.length - i);
                    break;
                }
            }
        } finally {
            if (eztWriter != null)
                eztWriter.dispose();
        }
    }

}
