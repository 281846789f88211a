package com.belvovio.viewer.internal.c.a.ps.internal.loaders;

import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.psd.resources.ClassIdentifier;
import com.belvovio.viewer.internal.c.a.ps.formats.psd.blocks.resources.ResourceItem;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.MixedStringValue;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.encoding.Encodings;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.PsdStreamHelper;
import com.belvovio.viewer.internal.encoding5.EncodingBase;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;

public class StringPairLoader extends RecordLoader {
    /**
     * Checks whether this loader can read the resource.
     *
     * @param reader the reader
     * @return {@code true} if this loader can read the resource; otherwise {@code false}.
     */
    @Override
    public boolean canLoad(StreamContainer2 reader) {
        return matchesType(reader, 1349806112);
    }

    /**
     * Reads descriptor resource from the stream.
     *
     * @param reader the reader
     * @return Descriptor resource.
     */
    @Override
    public ResourceItem load(StreamContainer2 reader) {
        ClassIdentifier name = readKeyedHandle(
                reader, TypeHelper.typeOf(MixedStringValue.class), 1349806112);
        MixedStringValue descriptor = new MixedStringValue(name);
        byte[] payload = PsdStreamHelper.readBytes(reader,
                (long) BigEndianBytes.readInt(PsdStreamHelper.readBytes(reader, 4L), 0));
        String ascii = Encodings.getEncoding("us-ascii").decode(payload, 0, 12);
        String unicode = EncodingBase.getDefault().decode(payload, 12, payload.length - 12);
        descriptor.setAsciiValue(ascii);
        descriptor.setUnicodeValue(StringHelper.trimEnd(unicode, new char[]{(char) 0}));
        return descriptor;
    }
}
