/*
 * Reads and writes a poly-polygon record made of a fixed header followed by scan objects. Reading
 * fills a PolyPolygonRecord2 from the header, then reads ScanCount scans through
 * ScanObjectSerializer. Writing derives the scan count and the largest point count from the scan
 * array rather than from stored values. It writes every scan, then seeks back to overwrite the
 * Size field with the bytes written, and finally restores the stream position so later output
 * continues at the end.
 */
package com.belvovio.viewer.internal.vendor.graphics.imaging.internal.records2;

import com.belvovio.viewer.internal.vendor.graphics.imaging.Stream;
import com.belvovio.viewer.internal.vendor.graphics.imaging.errors.ImageFormatException;
import com.belvovio.viewer.internal.vendor.graphics.imaging.fileformats.wmf.records.PolyPolygonRecord2;
import com.belvovio.viewer.internal.vendor.graphics.imaging.fileformats.wmf.records.RecordContext;
import com.belvovio.viewer.internal.vendor.graphics.imaging.fileformats.wmf.records.ScanObject;
import com.belvovio.viewer.internal.vendor.graphics.imaging.fileformats.wmf.records.WmfPolyPolygonRecord;
import com.belvovio.viewer.internal.vendor.graphics.imaging.fileformats.wmf.records.WmfRecord;
import com.belvovio.viewer.internal.vendor.graphics.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.binarywriter.RecordWriter;
import com.belvovio.viewer.internal.binarywriter.WmfBinaryReader;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;

public class PolyPolygonRecordHandler extends RegionIndexHandler {

    @Override
    public void read(WmfRecord record, WmfBinaryReader reader, RecordContext context) {
        WmfPolyPolygonRecord polyPolygon = TypeHelper.as(record, WmfPolyPolygonRecord.class);
        if (polyPolygon == null) {
            throw new ArgumentException(StringHelper.concat(new String[]{TypeNames.typeOf(this).getName(), " don't read object ", TypeNames.typeOf(record).getName()}));
        }
        // The parent's fields precede this header in the stream.
        super.read(record, reader, context);

        PolyPolygonRecord2 polyPolygonRecord = polyPolygon.getPolyPolygon();
        polyPolygonRecord.setStartIndex(reader.readShort());
        polyPolygonRecord.setEndIndex(reader.readShort());
        // TotalVertexCount is 32-bit, while the surrounding header fields are 16-bit.
        polyPolygonRecord.setTotalVertexCount(reader.readInt());
        polyPolygonRecord.setSize(reader.readShort());
        polyPolygonRecord.setScanCount(reader.readShort());
        polyPolygonRecord.setMaxScan(reader.readShort());
        polyPolygonRecord.setBounds(reader.readRectangle());

        // Without this check, a negative count would fail at the array allocation with
        // NegativeArraySizeException; here it is reported as a format error.
        if (polyPolygonRecord.getScanCount() < 0) {
            throw new ImageFormatException("Scan count must not be negative");
        }

        // The array is attached to the record before it is filled, so the record holds it even if
        // a scan read fails partway.
        ScanObject[] scanObjects = new ScanObject[polyPolygonRecord.getScanCount()];
        polyPolygonRecord.setScans(scanObjects);

        for (int i = 0; i < polyPolygonRecord.getScanCount(); i++) {
            scanObjects[i] = new ScanObject();
            ScanObjectSerializer.readScanObject(scanObjects[i], reader);
        }
    }

    @Override
    public void write(WmfRecord record, RecordWriter writer) {
        WmfPolyPolygonRecord polyPolygon = TypeHelper.as(record, WmfPolyPolygonRecord.class);
        if (polyPolygon == null) {
            throw new ArgumentException(StringHelper.concat(new String[]{TypeNames.typeOf(this).getName(), " don't write object ", TypeNames.typeOf(record).getName()}));
        }

        PolyPolygonRecord2 polyPolygonRecord = polyPolygon.getPolyPolygon();

        // Direct stream access is needed to remember positions and to seek back for the Size
        // patch.
        Stream stream = writer.getStream();
        long objectStartPosition = stream.getPosition();

        writer.writeShort(polyPolygonRecord.getStartIndex());
        writer.writeShort(polyPolygonRecord.getEndIndex());
        writer.writeInt(polyPolygonRecord.getTotalVertexCount());

        // Marks where Size goes; the value written next is only a placeholder until the end.
        long scanObjectCountPosition = stream.getPosition();
        writer.writeShort(polyPolygonRecord.getSize());

        ScanObject[] scanObjects = polyPolygonRecord.getScans();
        // Null scans are written as a zero scan count and a zero max scan, and no scan objects
        // follow.
        if (scanObjects == null) {
            writer.writeShort((short) 0);
            writer.writeShort((short) 0);
        } else {
            writer.writeShort((short) scanObjects.length);
            // Max scan is the largest point-array length among the scans; for example, scans with
            // 2, 6 and 4 points give 6.
            int currentVertexCount = 0;
            for (ScanObject scanObject : scanObjects) {
                currentVertexCount = Math.max(currentVertexCount, scanObject.getPoints().length);
            }

            writer.writeShort((short) currentVertexCount);
        }

        writer.writeRectangle(polyPolygonRecord.getBounds());

        if (scanObjects != null) {
            for (ScanObject scanObject : scanObjects) {
                ScanObjectSerializer.writeScanObject(scanObject, writer);
            }
        }

        // Patch the size field with the number of bytes written
        long objectEndPosition = stream.getPosition();
        // Size counts the bytes from StartIndex through the last scan; for example, a start at 100
        // and an end at 164 give 64. The short cast wraps values above 32767.
        short scanObjectCount = (short) (objectEndPosition - objectStartPosition);
        stream.setPosition(scanObjectCountPosition);
        writer.writeShort(scanObjectCount);
        // Returns to the end so that writing continues after this record, not after the Size
        // field.
        stream.setPosition(objectEndPosition);
    }
}
