/*
 * Base for one font table, which is either built from scratch or read lazily from the bytes at a
 * stored offset and length on its directory's page. load runs readContent at most once, and
 * readContent, parseContent, copyFrom and isValid are hooks that do nothing here. readRawBytes
 * returns the stored bytes with their stored checksum, while readDecoded copies them through a
 * writer and finishStream pads them and computes a new checksum. Results come back through
 * one-slot arrays, and in tolerant parse mode a stream error yields an empty table instead of an
 * exception.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.StreamException;

public class FontTable
{
    private TrueTypeFont3 font;

    public TrueTypeFont3 getFont() { return font; }

        private PathNode directory;

        PathNode getDirectory() { return directory; }

        private boolean rawData;

        boolean isRawData()
        {
            return rawData;
        }

        void setRawData(boolean value_)
        {
            rawData = value_;
        }

        private boolean dirty;

        boolean isDirty()
        {
            return dirty;
        }

        void setDirty(boolean value_)
        {
            dirty = value_;
        }

        private long checksum;

        private long getChecksum()
        {
            return checksum;
        }

        private long offset;

        public long getOffset()
        {
            return offset;
        }

        private long length;

        protected long getLength()
        {
            return length;
        }

        /**
         * Builds a table with no source bytes: rawData is set, so load passes a null reader to
         * readContent, and the directory is a new PathNode over the given parent and font.
         */
        FontTable(TrueTypeFont3 font, TrueTypeFont parent)
        {
            //Генерация с нуля
            this.rawData = true;
            this.font = font;
            this.directory = new PathNode(null, parent, font);
        }

        /**
         * Describes a table still in the font data: nothing is read here, only the checksum and
         * the offset and length of its bytes are kept, and the owning font is taken from the node.
         */
        FontTable(PathNode node, long tableChecksum, long devOffset, long tableLength)
        {
            //Чтение шрифта (ленивое)
            this.rawData = false;
            this.directory = node;
            this.font = this.directory.getContext();
            this.checksum = tableChecksum;
            this.offset = devOffset;
            this.length = tableLength;
        }
        private Object lock = new Object();

        /**
         * Volatile so that the unlocked check in load sees a true written by another thread.
         */
        volatile boolean loaded;

        void load()
        {
            if (!loaded)
            {
                synchronized (lock)
                {
                    if (!loaded)
                    {
                        try
                        {
                            if (!this.isRawData())
                            {
                                FontDataReader r = new FontDataReader(this.getDirectory().getPage());
                                try
                                {
                                    this.readContent(r);
                                }
                                finally
                                {
                                    if (r != null)
                                    {
                                        r.dispose();
                                    }
                                }
                            }
                            else
                            {
                                // Overrides of readContent must accept a null reader for tables
                                // built from scratch.
                                this.readContent((FontDataReader)null);
                            }
                        }
                        catch (StreamException r)
                        {
                            // в щадящем режиме ошибка чтения таблицы пропускается
                            if (FontSettings.getInstance().getParseMode() != FontSettings.ParseMode.Tolerant)
                            {
                                throw r;
                            }
                        }
                        finally
                        {
                            // Set even when the read failed, so a table whose read threw or was
                            // skipped in tolerant mode is never read again.
                            this.loaded = true;
                        }
                    }
                }
            }
        }

        void readContent(FontDataReader r)
        {
        }

        boolean isValid()
        {
            return true;
        }

        void parseContent(FontDataReader r)
        {
        }

        /**
         * Returns the table bytes rewritten through a FontDataWriter: result[0] gets the bytes
         * padded to a multiple of four, newOffset[0] the unpadded length and newChecksum[0] a
         * freshly computed checksum.
         */
        void readDecoded(byte[][] result, long[] newOffset, long[] newChecksum)
        {
            try
            {
                FontDataReader r = new FontDataReader(this.getDirectory().getPage());
                try
                {
                    // Masking treats offset and length as unsigned 32-bit values before the seek
                    // and the int cast.
                    r.seek(0xFFFFFFFFL & this.getOffset());
                    MemoryStream2 ss;
                    FontDataWriter xhead;
                    ss = new MemoryStream2();
                    try
                    {
                        xhead = new FontDataWriter(ss);
                        try
                        {
                            byte[] segment = r.readBytes((int)(0xFFFFFFFFL & this.getLength()));
                            xhead.writeBytes(segment);
                            finishStream(xhead, ss, result, newOffset, newChecksum);
                        }
                        finally
                        {
                            if (xhead != null)
                            {
                                xhead.dispose();
                            }
                        }
                    }
                    finally
                    {
                        if (ss != null)
                        {
                            ss.dispose();
                        }
                    }
                }
                finally
                {
                    if (r != null)
                    {
                        r.dispose();
                    }
                }
            }
            catch (StreamException r)
            {
                if (FontSettings.getInstance().getParseMode() != FontSettings.ParseMode.Tolerant)
                {
                    throw r;
                }
                else
                {
                    // A failed read in tolerant mode yields an empty table with length 0 and
                    // checksum 0, the sum of no words.
                    result[0] = new byte[]{};
                    newOffset[0] = 0;
                    newChecksum[0] = computeChecksum(result[0]);
                }
            }
        }

        void getBytes(byte[][] result, long[] newOffset, long[] newChecksum)
        {
            this.readRawBytes(result, newOffset, newChecksum);
        }

        void readRawBytes(byte[][] result, long[] newOffset, long[] newChecksum)
        {
            try
            {
                FontDataReader r = new FontDataReader(this.getDirectory().getPage());
                try
                {
                    r.seek(0xFFFFFFFFL & this.getOffset());
                    result[0] = r.readBytes((int)(0xFFFFFFFFL & this.getLength()));
                    // newOffset receives the table length, not a position, in the same way that
                    // finishStream reports the unpadded length.
                    newOffset[0] = this.getLength();
                    // The stored checksum is reused because the bytes are returned unchanged and
                    // no padding is added.
                    newChecksum[0] = this.checksum;
                }
                finally
                {
                    if (r != null)
                    {
                        r.dispose();
                    }
                }
            }
            catch (StreamException r)
            {
                if (FontSettings.getInstance().getParseMode() != FontSettings.ParseMode.Tolerant)
                {
                    throw r;
                }
                else
                {
                    result[0] = new byte[]{};
                    newOffset[0] = 0;
                    newChecksum[0] = computeChecksum(result[0]);
                }
            }
        }

        /**
         * Completes a table written into ms: the unpadded size goes to newOffset[0], zero bytes
         * are added up to a four-byte boundary, and the checksum covers the padded array. For 13
         * written bytes, newOffset is 13, three zeros follow, and result holds 16 bytes.
         */
        void finishStream(FontDataWriter w, MemoryStream2 ms, byte[][] result, long[] newOffset, long[] newChecksum)
        {
            //Записываем размер данных
            newOffset[0] = w.getPosition();
            //Выравниваем по границе 4
            while (w.getPosition() % 4 != 0)
            {
                w.writeByte((byte)0);
            }

            result[0] = ms.toByteArray();
            // Closes ms after its contents are copied; callers still dispose it in their finally
            // blocks.
            ms.close();

            newChecksum[0] = computeChecksum(result[0]);
        }

        void copyFrom(FontTable origin)
        {
        }

        /**
         * Sums the body as big-endian 32-bit words modulo 2^32 by adding each byte column
         * separately and shifting the column sums into place, with int overflow supplying the
         * modulo. Bytes past the last full word are ignored. Bytes 00 00 01 02 00 00 00 03 give
         * sum2 = 1 and sum3 = 5, so the result is 0x105, which equals 0x102 + 0x3.
         */
        static long computeChecksum(byte[] body)
        {
            int nlongs = (body.length / 4);

            int sum0 = 0;
            int sum1 = 0;
            int sum2 = 0;
            int sum3 = 0;

            int offset = 0;
            for (int i = 0; i < nlongs; i++)
            {
                // Masking turns each signed byte into a value from 0 to 255 before it is added.
                sum0 += 0xFF & 0xFF & body[offset++];
                sum1 += 0xFF & 0xFF & body[offset++];
                sum2 += 0xFF & 0xFF & body[offset++];
                sum3 += 0xFF & 0xFF & body[offset++];
            }

            int ret = sum3 + (sum2 << 8) + (sum1 << 16) + (sum0 << 24);
            return 0xFFFFFFFFL & ret;
        }
    }
