package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.arrays2.StyleGuid;
import com.belvovio.viewer.internal.c.a.s.c.compoundfile.CfbFileSystem;
import com.belvovio.viewer.internal.c.a.s.c.compoundfile.PropertySetStream;
import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;
import com.belvovio.viewer.internal.c.a.s.b.ArgumentNullException3;

public class OleStreamContainer {

    private OleStreamHeader oleDocument;

    private byte[] summaryHeader = {0, 3, 0, 0, 0, 0, 0, 0, -64, 0, 0, 0, 0, 0, 0, 70};

    public OleStreamContainer() {
        this.setOleDocument(new OleStreamHeader());
    }

    public OleStreamContainer(byte[] data) {
        if (data == null) {
            throw new ArgumentNullException3("data");
        }

        BufferStream stm = new BufferStream(data);
        try {
            this.readFrom(stm);
        } finally {
            if (stm != null) {
                stm.dispose();
            }
        }
    }


    public final OleStreamHeader getOleDocument() {
        return oleDocument;
    }

    public final void setOleDocument(OleStreamHeader value) {
        oleDocument = value;
    }

    public final void readFrom(AsyncStream stream) {
        CfbFileSystem fs = new CfbFileSystem(stream);

        PropertySetStream entry = (PropertySetStream) fs.getRootStorage().getStream("\u0001Ole");
        if (entry != null) {
            BufferStream buffer = new BufferStream(entry.getBytes());
            try {
                BinaryReader reader = new BinaryReader(buffer);
                try {
                    try {
                        this.oleDocument = new OleStreamHeader(reader);
                    } catch (Exception ex) {
                        CommonUtil.ignoreException(ex);
                        this.oleDocument = null;
                    }
                } finally {
                    if (reader != null) {
                        reader.dispose();
                    }
                }
            } finally {
                if (buffer != null) {
                    buffer.dispose();
                }
            }
        }
    }

    public final void writeTo(AsyncStream stream) {
        CfbFileSystem fs = new CfbFileSystem();

        if (this.getOleDocument() != null) {
            BufferStream buffer = new BufferStream();
            try {
                RecordWriter writer = new RecordWriter(buffer);
                try {
                    this.getOleDocument().write(writer);
                } finally {
                    if (writer != null) {
                        writer.dispose();
                    }
                }
                buffer.flush();

                PropertySetStream entry = new PropertySetStream("\u0001Ole");
                entry.setData(buffer.toArray());
                entry.setClsid(StyleGuid.formatId.toBytes());

                fs.getRootStorage().addEntry(entry);
                fs.getRootStorage().setSummaryHeader(this.summaryHeader);
            } finally {
                if (buffer != null) {
                    buffer.dispose();
                }
            }
        }

        fs.save(stream);
    }
}
