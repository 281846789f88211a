/*
 * Parses one record type into a ByteCollection. An 8-byte block holds a type at offset 0 and a
 * count at offset 4. Then come count doubles, each read as a block of TypeHelper.sizeOf(14) bytes
 * and decoded from its start.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.readers;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ByteConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.DescriptorKey;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.KeyedResource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.items.ByteCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.StreamUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;

import java.util.ArrayList;
import java.util.List;

public class GradientFillReader extends BoxParserBase {
    @Override
    public boolean canParse(OffsetStream stream) {
        return isValidBox(stream) && readTypeCode(stream) == 1433290348;
    }

    @Override
    public KeyedResource parse(OffsetStream stream) {
        DescriptorKey key_ = readChunk(stream, TypeHelper.typeInfoOf(ByteCollection.class), 1433290348);

        byte[] bytes1 = StreamUtils.readBytes(stream, 8L);
        int type = ByteConverter2.readInt(bytes1, 0);
        // With a count of 3 the loop reads three blocks; zero or less reads none and gives an
        // empty array.
        int count = ByteConverter2.readInt(bytes1, 4); // count

        List<Double> values = new ArrayList<Double>();
        for (int i = 0; i < count; i++) {
            byte[] data = StreamUtils.readBytes(stream, (long) TypeHelper.sizeOf(14));
            values.add(ByteConverter2.readDouble(data, 0));
        }

        // The boxed values are unboxed into a double[] in the same order for ByteCollection.
        double[] vs = new double[values.size()];
        for (int i = 0; i < vs.length; i++) {
            vs[i] = values.get(i);
        }

        return new ByteCollection(key_, type, vs);
    }
}
