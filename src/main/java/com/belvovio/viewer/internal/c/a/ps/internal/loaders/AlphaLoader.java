package com.belvovio.viewer.internal.c.a.ps.internal.loaders;

import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.psd.resources.ClassIdentifier;
import com.belvovio.viewer.internal.c.a.ps.formats.psd.blocks.resources.ResourceItem;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.AsciiStringValue;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.encoding.Encodings;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.PsdStreamHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;

public class AlphaLoader extends RecordLoader {
    /**
     * Checks whether this loader can read the resource.
     *
     * @param reader the reader
     * @return {@code true} if this loader can read the resource; otherwise {@code false}.
     */
    @Override
    public boolean canLoad(StreamContainer2 reader) {
        return matchesType(reader, 1634494835);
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
                reader, TypeHelper.typeOf(AsciiStringValue.class), 1634494835);
        AsciiStringValue descriptor = new AsciiStringValue(name);
        byte[] payload = PsdStreamHelper.readBytes(reader,
                (long) BigEndianBytes.readInt(PsdStreamHelper.readBytes(reader, 4L), 0));
        descriptor.setValue(Encodings.getEncoding("us-ascii").decode(payload, 0, payload.length));
        return descriptor;
    }
}
