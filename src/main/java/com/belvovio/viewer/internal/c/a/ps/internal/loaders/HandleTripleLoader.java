package com.belvovio.viewer.internal.c.a.ps.internal.loaders;

import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.psd.resources.ClassIdentifier;
import com.belvovio.viewer.internal.c.a.ps.formats.psd.blocks.resources.ResourceItem;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.EnumValue;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.PsdStreamHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;

public class HandleTripleLoader extends RecordLoader {
    /**
     * Checks whether this loader can read the resource.
     *
     * @param reader the reader
     * @return {@code true} if this loader can read the resource; otherwise {@code false}.
     */
    @Override
    public boolean canLoad(StreamContainer2 reader) {
        return matchesType(reader, 1701737837);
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
                reader, TypeHelper.typeOf(EnumValue.class), 1701737837);
        ClassIdentifier enumIdentifier = new ClassIdentifier(PsdStreamHelper.readPascalUtf16String(reader));
        ClassIdentifier typeIdentifier = new ClassIdentifier(PsdStreamHelper.readPascalUtf16String(reader));
        return new EnumValue(name, enumIdentifier, typeIdentifier);
    }
}
