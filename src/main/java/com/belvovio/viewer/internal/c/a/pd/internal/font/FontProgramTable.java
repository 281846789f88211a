/*
 * Holds the raw bytes of the font program table and builds a parsed form of them on demand.
 * readContent copies getLength() bytes from the table's offset into data, and both data getters
 * call load() first. getParsedProgram runs GlyphPostProcessor once, guarded by a lock and a
 * volatile flag, so later calls reuse the result. When the table is raw, readDecoded writes data
 * back out through finishStream; otherwise the base class produces the output.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;

public class FontProgramTable extends FontTable
{
    static final String TAG = "fpgm";
    static final String TABLE_NAME = "fpgm";
    byte[] data;
    private Object syncLock = new Object();
    /**
     * The volatile write of ready comes after parsed is assigned. Any thread that sees ready as
     * true therefore also sees the finished result.
     */
    private volatile boolean ready = false;
    /**
     * Holds an empty result until ensureParsed replaces it, so it is never null.
     */
    private GlyphPostProcessorResult parsed = new GlyphPostProcessorResult();

    FontProgramTable(TrueTypeFont3 fontTables, TrueTypeFont font)
    {
        super(fontTables, font);
    }

    FontProgramTable(PathNode owner, long tag, long offset, long length)
    {
        super(owner, tag, offset, length);
    }

    public static String getTableTag()
    {
        return TAG;
    }

    byte[] getLoadedData()
    {
        load();
        return data;
    }

    public byte[] getData()
    {
        load();
        return data;
    }

    GlyphPostProcessorResult getParsedProgram()
    {
        ensureParsed();
        return parsed;
    }

    @Override
    void parseContent(FontDataReader reader)
    {
        super.parseContent(reader);
    }

    @Override
    void readContent(FontDataReader reader)
    {
        super.readContent(reader);

        // Offset and length are masked to unsigned 32-bit values before use. The length is then
        // cast to int for the read.
        reader.seek(getOffset() & 0xFFFFFFFFL);

        data = reader.readBytes((int) (getLength() & 0xFFFFFFFFL));
    }

    @Override
    void readDecoded(byte[][] bytes, long[] lengths, long[] checksums)
    {
        if (isRawData())
        {
            MemoryStream2 newMem = new MemoryStream2();
            try
            {

                FontDataWriter newWriter = new FontDataWriter(newMem, true);
                try
                {
                    // With no data loaded, an empty stream is still passed to finishStream.
                    if (data != null)
                    {
                        newWriter.writeBytes(data);
                    }
                    finishStream(newWriter, newMem, bytes, lengths, checksums);
                }
                finally
                {
                    if (newWriter != null)
                    {
                        newWriter.dispose();
                    }
                }
            }
            finally
            {
                if (newMem != null)
                {
                    newMem.dispose();
                }
            }
        }
        else
        {
            super.readDecoded(bytes, lengths, checksums);
        }
    }

    private void ensureParsed()
    {
        // The first check skips the lock once parsing is done. The second check inside the lock
        // stops two threads that both saw false from parsing twice.
        if (!ready)
        {
            synchronized (syncLock)
            {
                if (!ready)
                {
                    // getData() calls load(), so parsing works even if nothing has read the table
                    // yet.
                    GlyphPostProcessor proc = new GlyphPostProcessor(getData(), getDirectory());

                    proc.process();

                    parsed = proc.getResult();

                    ready = true;
                }

            }
        }
    }
}
