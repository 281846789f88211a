/*
 * Writes a Type 1 font to output keeping only the charstring entries whose header contains a name
 * from the font's render state. Up to and including the currentfile eexec marker, the source file
 * from the font's first entry is copied unchanged. The data taken from the Gpos object's tables is
 * filtered entry by entry and stored in the font's own tables. Each filtered byte then passes
 * through EexecCipher and is written as one length-prefixed segment. The source's tail, from a run
 * of zeros onward, follows it.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.encoding6.Encoding3;
import com.belvovio.viewer.internal.encoding6.MutableString;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;

import java.util.Iterator;

/**
 * Writes a Type 1 font keeping only the char strings of the used glyphs.
 */
public class Type1FontSubsetter extends FontBlock {

    @Override
    public void write() {
        // For any font that is not a DrawingContext, write outputs nothing.
        if (TypeUtil.isInstance(this.font, DrawingContext.class)) {
            DrawingContext t1Font = (DrawingContext) this.font;

            // The .notdef name is added to the Gsub set only if it is not already there.
            if (!t1Font.getGsub().contains(GlyphName.NOTDEF)) {
                t1Font.getGsub().add(GlyphName.NOTDEF);
            }
            // The whole first source entry is read into memory, and its length is cast to int.
            AsyncStream seekStream = (this.font.getSource().getEntries()[0].getStreamHolder().openStream());

            BinaryReader sReader = new BinaryReader(seekStream);
            byte[] data;
            try {
                data = sReader.readBytes((int) seekStream.getLength());
            } finally {
                if (sReader != null) {
                    sReader.dispose();
                }
            }
            BufferStream charStringStream = new BufferStream();

            RecordWriter writer = new RecordWriter(this.output);

            try {
                byte[] tag1 = Encoding3.getEncoding().getBytes("currentfile eexec");
                byte[] tag3 = Encoding3.getEncoding().getBytes("/CharStrings");
                byte[] tagLf = Encoding3.getEncoding().getBytes("\r");
                byte[] tagCr = Encoding3.getEncoding().getBytes("\n");

                byte[] tag5 = Encoding3.getEncoding().getBytes("end");
                byte[] tag6 = Encoding3.getEncoding().getBytes("end");
                byte[] tag7 = Encoding3.getEncoding().getBytes("/");
                byte[] tag8 = Encoding3.getEncoding().getBytes("-|");
                byte[] tag9 = Encoding3.getEncoding().getBytes("RD");
                byte[] tag10 = Encoding3.getEncoding().getBytes("|-\r");
                byte[] tag11 = Encoding3.getEncoding().getBytes("|-\n");
                byte[] tag12 = Encoding3.getEncoding().getBytes("ND\r");
                byte[] tag13 = Encoding3.getEncoding().getBytes("ND\n");

                byte[] tag14 = Encoding3.getEncoding().getBytes("0000000000000000000000000000000000000000000000000000000000000000");
                byte[] tag15 = new byte[]{(byte) 0x80, 0x01};

                // Scratch buffer of 65535 bytes for one charstring entry. It is written only when
                // the entry's name matches, so bytes collected for a rejected entry are simply
                // overwritten by the next one.
                byte[] keep = new byte[0xFFFF];

                int pos = 0;

                byte[] currentData = (((OpenTypeFont) t1Font.getGpos()).getTables().getData());

                boolean checkedEexec = false;

                // Copies source bytes one at a time until the eexec marker starts at pos. The rest
                // of the marker is then copied and pos moves to the first byte after it.
                for (; pos < data.length; pos++) {
                    writer.writeByte(data[pos]);

                    if (pos != data.length - 1 && ByteMatcher.matchesAt(data, pos, tag1))
                    {
                        writer.writeRange(data, pos + 1, tag1.length - 1);
                        pos += tag1.length;

                        checkedEexec = true;
                        break;
                    }

                }

                // Without the marker, the whole source has already been copied and nothing more is
                // written.
                if (checkedEexec)
                {
                    // Up to two line-break bytes after the marker are copied, so a CR LF pair
                    // stays with the clear text.
                    for (int i = 0; i < 2; i++)
                    {
                        if (ByteMatcher.matchesAt(data, pos, tagLf) || ByteMatcher.matchesAt(data, pos, tagCr))
                        {
                            writer.writeByte(data[pos++]);
                        }
                    }

                    RecordWriter charStringWriter = new RecordWriter(charStringStream);
                    try {

                        // Bytes before /CharStrings are copied as they are, and from there the
                        // loop handles the dictionary entry by entry.
                        for (int i = 0; i < currentData.length; i++)
                        {
                            if (ByteMatcher.matchesAt(currentData, i, tag3))
                            {
                                // The rest of the /CharStrings line is copied, then up to two
                                // line-break bytes.
                                for (; !ByteMatcher.matchesAt(currentData, i, tagLf) && !ByteMatcher.matchesAt(currentData, i, tagCr); i++)
                                {
                                    charStringWriter.writeByte(currentData[i]);
                                }

                                for (int j = 0; j < 2; j++)
                                {
                                    if (ByteMatcher.matchesAt(currentData, i, tagLf) || ByteMatcher.matchesAt(currentData, i, tagCr))
                                    {
                                        charStringWriter.writeByte(currentData[i++]);
                                    }
                                }

                                // Each pass either copies everything from an end token to the
                                // buffer's end and stops, filters one entry starting at a slash,
                                // or steps over one byte without writing it.
                                while (i < currentData.length) {
                                    MutableString sb = new MutableString();

                                // At the first end token found between entries, the remaining
                                // data, including that token, is written unchanged.
                                if (ByteMatcher.matchesAt(currentData, i, tag5) || ByteMatcher.matchesAt(currentData, i, tag6))
                                {
                                    charStringWriter.writeRange(currentData, i, currentData.length - i);
                                    i += currentData.length - i;
                                    break;
                                }

                                if (ByteMatcher.matchesAt(currentData, i, tag7))
                                {
                                    boolean complete = false;
                                    int keepPos = 0;
                                    // The slash, the glyph name and the text up to the -| or RD
                                    // token are collected into keep and into sb for matching.
                                    for (; !ByteMatcher.matchesAt(currentData, i, tag8) && !ByteMatcher.matchesAt(currentData, i, tag9); i++)
                                    {
                                        keep[keepPos++] = currentData[i];
                                        sb.appendChar((char)(currentData[i] & 0xFF));
                                    }

                                    // Matching is by substring. For example, the used name A also
                                    // matches the header of /AE, so that entry is kept too.
                                    if (matchesAnyName(sb.toString(), t1Font.getRenderState()))
                                    {
                                        complete = true;
                                    }

                                    // Steps over the charstring bytes up to the first |- or ND
                                    // followed by CR or LF, buffering them only for a kept entry.
                                    for (; !ByteMatcher.matchesAt(currentData, i, tag10) && !ByteMatcher.matchesAt(currentData, i, tag11) && !ByteMatcher.matchesAt(currentData, i, tag12) && !ByteMatcher.matchesAt(currentData, i, tag13); i++)
                                    {
                                        if (complete)
                                        {
                                            keep[keepPos++] = currentData[i];
                                        }
                                    }

                                    // These three single-byte steps take the closing token's three
                                    // bytes, for example |, - and CR, into the entry.
                                    if (complete)
                                    {
                                        keep[keepPos++] = currentData[i];
                                    }

                                    i++;

                                    if (complete)
                                    {
                                        keep[keepPos++] = currentData[i];
                                    }

                                    i++;

                                    if (complete)
                                    {
                                        keep[keepPos++] = currentData[i];
                                    }

                                    i++;

                                    // Up to two more line-break bytes after the token belong to
                                    // the same entry.
                                    for (int j = 0; j < 2; j++)
                                    {
                                        if (ByteMatcher.matchesAt(currentData, i, tagLf) || ByteMatcher.matchesAt(currentData, i, tagCr))
                                        {
                                            if (complete)
                                            {
                                                keep[keepPos++] = currentData[i];
                                            }
                                            i++;
                                        }
                                    }

                                    // Only matching entries reach the output, so omitted glyphs
                                    // leave no bytes behind.
                                    if (complete)
                                    {
                                        charStringWriter.writeRange(keep, 0, keepPos);
                                    }
                                    continue;
                                }

                                i++;
                                }
                            }
                            else
                            {
                                charStringWriter.writeByte(currentData[i]);
                            }
                        }
                    } finally {
                        if (charStringWriter != null) {
                            charStringWriter.dispose();
                        }
                    }


                    // The filtered data replaces the font's table data before it is transformed
                    // and written.
                    t1Font.getTables().setData(charStringStream.toArray());

                    // Each byte passes through an EexecCipher created with 0, and tData keeps the
                    // filtered data's length.
                    EexecCipher enc = new EexecCipher(0);
                    byte[] tData = new byte[(t1Font.getTables().getData().length)];
                    for (int i = 0; i < t1Font.getTables().getData().length; i++) {
                        tData[i] = enc.decrypt(t1Font.getTables().getData()[i]);
                    }

                    // Segment header: the bytes 0x80 and 2, then the length as four little-endian
                    // bytes. For example, 70000 bytes give 112, 17, 1, 0.
                    writer.writeByte((byte) 0x80);  // Tag
                    writer.writeByte((byte) 2);
                    writer.writeByte((byte) tData.length);
                    writer.writeByte((byte) (tData.length >> 8));
                    writer.writeByte((byte) (tData.length >> 16));
                    writer.writeByte((byte) (tData.length >> 24));
                    writer.writeBytes(tData);

                    // ascii
                    while (pos != data.length - 1 && !ByteMatcher.matchesAt(data, pos, tag14))
                    {
                        pos++;
                    }

                    // If the two-byte tag15 sequence sits six bytes before that run, copying
                    // starts at it instead, so those six bytes are kept.
                    if (ByteMatcher.matchesAt(data, pos - 6, tag15))
                    {
                        pos -= 6;
                    }

                    // Everything from pos to the end of the source is copied unchanged.
                    writer.writeRange(data, pos, data.length - pos);
                }
            } finally {
                if (writer != null) {
                    writer.dispose();
                }
            }
        }
    }

    /**
     * Returns true when any string in the collection occurs anywhere within line. The iterator is
     * disposed when it is Disposable, even after an early return.
     */
    private static boolean matchesAnyName(String line, StringSet collection)
    {
        Iterator<?> iterator = collection.getIterator();

        try
        {
            while (iterator.hasNext())
            {
                String item = (String) iterator.next();
                if (StringUtil.indexOf(line, item) != -1)
                {
                    return true;
                }
            }
        }
        finally
        {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return false;
    }
}
