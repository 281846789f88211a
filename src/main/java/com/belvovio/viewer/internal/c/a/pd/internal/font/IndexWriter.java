/*
 * Writes a RunData index to a StreamWriter2. The given offset goes first via writeLong, then the
 * count. Only for a positive count does it write the offset size, count + 1 offsets of that size
 * and the data bytes, in the order IndexReader reads them after the count.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

class IndexWriter
{
    private StreamWriter2 writer;

    public IndexWriter(StreamWriter2 writer)
    {
        this.writer = writer;
    }

    void writeIndex(RunData data, long offset)
    {
        writer.writeLong(offset);
        writer.writeSize(data.getCount());
        if (data.getCount() > 0)
        {
            writer.writeSize(data.getFlag());
            for (int i = 0; i <= data.getCount(); i++)
            {
                writer.writeOffset(((int)(byte)data.getFlag() & 0xff), data.getValues()[i]);
            }

            for (int i = 0; i < data.getBytes().length; i++)
            {
                writer.writeByte(data.getBytes()[i]);
            }
        }

    }
}
