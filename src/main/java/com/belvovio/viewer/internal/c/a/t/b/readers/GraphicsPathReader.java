/*
 * Parses a graphics path: a signature header, a point count, flags and a reserved field, followed
 * by count entries of point data, count one-byte node values, and padding up to a 4-byte stream
 * boundary. The flags choose how both the point data and the node values are encoded, and the
 * count sizes both. Other readers call this for embedded paths, and the padding step keeps the
 * stream aligned for whatever they read next.
 */
package com.belvovio.viewer.internal.c.a.t.b.readers;

import com.belvovio.viewer.internal.compat.runtime.system.lib.diagnostics.DiagnosticLog;
import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumBase;
import com.belvovio.viewer.internal.core.shared.imaging.base.arrays.StringHelpers;
import com.belvovio.viewer.internal.external.imaging.graphics.core.errors.FormatException2;
import com.belvovio.viewer.internal.c.a.t.b.metafile2.EmfPlusFlags;
import com.belvovio.viewer.internal.c.a.t.b.model.AbstractNode;
import com.belvovio.viewer.internal.c.a.t.b.model.NibbleRecord;
import com.belvovio.viewer.internal.c.a.t.b.model.NodeValue;
import com.belvovio.viewer.internal.c.a.t.b.model.PackedHeader;
import com.belvovio.viewer.internal.c.a.t.b.model.Table;
import com.belvovio.viewer.internal.io7.RecordReader;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

import java.util.ArrayList;
import java.util.List;

public class GraphicsPathReader {
    public static Table readGraphicsPath(RecordReader reader) {
        Table result = new Table();
        PackedHeader packedHeader = new PackedHeader();
        packedHeader.setSignature(reader.readInt32());
        result.setRecordHeader(packedHeader);
        result.setCount(reader.readInt32());
        // A negative count is rejected here; a count of zero makes both node loops read nothing.
        if (result.getCount() < 0) {
            throw new FormatException2("Invalid EmfPlusPath point count.");
        }
        short flags = reader.readInt16();
        result.setFlags(flags);
        result.setReserved(reader.readInt16());

        // A positive result after clearing bits 0x02, 0x08 and 0x10 is logged as damaged flags,
        // but parsing still continues.
        if ((flags & ~0x1A) > 0)
            DiagnosticLog.log(StringHelpers.concatStrings(new String[]{"Damage EmfPlusPath flags = ", EnumBase.getName(EmfPlusFlags.class, flags)}));

        BaseArray extraData = null;
        // Bit 0x800 takes precedence over 0x4000, and when neither is set, plain points are read.
        if ((flags & 0x800) > 0) {
            extraData = BaseArray.wrap(PairListReader.readPairList(result.getCount(), reader));
        } else if ((flags & 0x4000) > 0) {
            extraData = BaseArray.wrap(AltPairListReader.readAltPairList(result.getCount(), reader));
        } else {
            extraData = BaseArray.wrap(PointReader.readPoints(result.getCount(), reader));
        }
        result.setExtension(extraData);

        AbstractNode[] items;
        // Bit 0x1000 picks which node type is built; in either case exactly one byte is read per
        // point.
        if ((flags & 0x1000) > 0) {
            List<NibbleRecord> list = new ArrayList<NibbleRecord>();
            for (int i = 0; i < result.getCount(); i++) {
                NibbleRecord item = new NibbleRecord();
                item.setPacked(TypeHelper.toInt(reader.readByte(), 6));
                list.add(item);
            }
            items = list.toArray(new NibbleRecord[list.size()]);
        } else {
            List<NodeValue> list = new ArrayList<NodeValue>();
            for (int i = 0; i < result.getCount(); i++) {
                NodeValue item = new NodeValue();
                item.setValue(TypeHelper.toInt(reader.readByte(), 6));
                list.add(item);
            }
            items = list.toArray(new NodeValue[list.size()]);
        }
        result.setItems(items);

        // bytes left up to the next 4-byte boundary
        int padding = (4 - (int) reader.getBaseStream().getPosition()) & 3;
        // For example, at position 10, (4 - 10) & 3 gives 2, so two bytes are read and the stream
        // reaches 12. An aligned position gives 0 and nothing is read.
        if (padding > 0) {
            result.setPadding(reader.readBytes(padding));
        }

        return result;
    }
}
