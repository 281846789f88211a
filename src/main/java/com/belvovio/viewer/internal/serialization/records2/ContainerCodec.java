package com.belvovio.viewer.internal.serialization.records2;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.io.file.OutputSink;
import com.belvovio.viewer.internal.core.imaging.metafile.support.exceptions.CodecException;
import com.belvovio.viewer.internal.ext.lib.cad.core.metarecords.ContainerRecord;
import com.belvovio.viewer.internal.ext.lib.cad.core.metarecords.HeaderRecord;
import com.belvovio.viewer.internal.drawing.records3.RectIo;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;

public final class ContainerCodec
{

    /// <summary>
    /// Method parses part of underlying data as a ContainerRecord
    /// </summary>
    /// <param name="stream">original stream</param>
    /// <param name="dataSize">size of data</param>
    /// <returns>instance of ContainerRecord</returns>
    public static ContainerRecord readContainer(InputStreamReader2 stream, int dataSize)
    {
        ContainerRecord res = new ContainerRecord();
        if (dataSize > 0)
        {
            OutputSink ostream = stream.getOutputSink();
            long pos0 = ostream.getPosition();
            // header
            res.setHeader(EntryCodec.readEntry(stream));
            // items
            res.setItems(RectIo.readRects(res.getHeader().getEntryCount(),stream));
            // size check
            long posDelta = ostream.getPosition() - pos0;
            if (((int)posDelta) != dataSize) {
                throw new CodecException("Read more than data.");
            }
        }
        else
        {
            res.setHeader(new HeaderRecord());
            res.getHeader().setEntryCount(0);
            res.setItems(new Rectangle2[0]);
        }
        return res;
    }

    /// <summary>
    /// Writes ContainerRecord object to a stream
    /// </summary>
    /// <param name="writer">BinaryWriter</param>
    /// <param name="data">instance of ContainerRecord</param>
    public static void writeContainer(BinaryWriter writer, ContainerRecord data)
    {
        // update header (entry count etc.)
        data.updateHeader();

        // write header
        HeaderRecord hdr = data.getHeader();
        EntryCodec.writeEntry(writer, hdr);

        // write container data
        if (hdr.getEntryCount() > 0)
        {
            RectIo.writeRects(writer, data.getItems());
        }
    }

}
