/*
 * Writes the fixed prefix of a DWG file header into an already-open sink, then hands off to
 * FileHeaderWriter for the masked header block. write seeks to offset 11 and emits version bytes,
 * a total size, the code page index, three zero bytes and five fixed integers. It then builds a
 * FileHeaderWriter on the same sink, image and context. The size field depends on
 * findSummaryInfoSize, which scans the model layout's views for the summary-info entry. Bytes
 * before offset 11 are not written here.
 */
package com.belvovio.viewer.internal.cad.dwg.writer;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadImage;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.pageandsection.writer.ICadWriter;
import com.belvovio.viewer.internal.c.a.cd.g.bits.ByteConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.bits.CodePageMapper;
import com.belvovio.viewer.internal.cad.dwg.header.CadContext;
import com.belvovio.viewer.internal.cad.dwg.header.LayerEntry;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.runtime.TypeCheck;
import com.belvovio.viewer.internal.io.file.OutputSink;

import java.util.Iterator;

public class DwgFileHeaderWriter implements ICadWriter {
    /**
     * The file
     */
    private OutputSink stream;
    /**
     * The dwg data.
     */
    private CadContext dwgData;
    private CadImage image; 

    protected final CadImage getImage() {
        return image;
    }

    private void setImage(CadImage value) {
        image = value;
    }

    /**
     * Initializes a new instance of the DwgFileHeaderWriter class
     *
     * @param file       The file.
     * @param _image     The _image
     * @param cadContext The dwg data.
     */
    public DwgFileHeaderWriter(OutputSink file, CadImage _image, CadContext cadContext) {
        this.stream = file;
        this.dwgData = cadContext;
        this.setImage(_image);
    }

    /**
     * Writes the file.
     */
    @Override
    public final void write() {
        // The code page comes from the image's file version; it is turned into an index and packed
        // into the bytes written after the version pair.
        byte[] writeShortData = ByteConverter2.packShort(CodePageMapper.indexFromCodePage(this.getImage().getFileVersion().getCodePage()));
        int summarySize = 288;
        // Example: with no summary-info view, findSummaryInfoSize returns 128, so size is 288 + 32
        // + 128 = 448.
        int size = summarySize + 32 + this.findSummaryInfoSize();
        byte[] newLine = {0, 0, 0};
        this.stream.seek(11L, 0);
        // The (byte) casts keep only the low 8 bits of the maintenance version and version
        // numbers.
        this.stream.writeByte((byte)dwgData.getSettings().getMaintenanceVersion());
        this.stream.writeByte((byte)3);
        ByteConverter2.writeInt(this.stream, size, 4);
        this.stream.writeByte((byte)this.dwgData.getSettings().getVersion());
        this.stream.writeByte((byte)this.dwgData.getSettings().getMaintenanceVersion());
        this.stream.write(writeShortData, 0, writeShortData.length);
        this.stream.write(newLine, 0, newLine.length);
        ByteConverter2.writeInt(this.stream, 0, 4);
        ByteConverter2.writeInt(this.stream, 0, 4);
        ByteConverter2.writeInt(this.stream, summarySize, 4);
        ByteConverter2.writeInt(this.stream, 0, 4);
        ByteConverter2.writeInt(this.stream, 128, 4);
        // FileHeaderWriter seeks on its own, so the sink's position after these writes does not
        // decide where it writes.
        FileHeaderWriter fileHeaderWriter = new FileHeaderWriter(this.stream, this.getImage(), this.dwgData);
        fileHeaderWriter.write();
    }

    /**
     * Returns the line type index of the first view whose name equals "AcDb:SummaryInfo",
     * otherwise 128. The finally block disposes a Disposable iterator even on the early return. A
     * view that is not a LayerEntry makes the cast throw ClassCastException.
     */
    private int findSummaryInfoSize() {
        final String SUMMARY_INFO = "AcDb:SummaryInfo";

        Iterator iterator = dwgData.getDocument().getModelLayout().getViews().iterator();
        try {
            while (iterator.hasNext()) {
                LayerEntry item = (LayerEntry) iterator.next();
                if (SUMMARY_INFO.equals(item.getName())) {
                    return item.getLineTypeIndex();
                }
            }
        } finally {
            if (TypeCheck.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return 128;
    }
}
