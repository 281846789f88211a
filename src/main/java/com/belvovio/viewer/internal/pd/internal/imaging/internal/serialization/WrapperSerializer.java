/*
 * Serializes WrapperElement as a presence flag followed by its GraphicsPath, and leaves the path
 * encoding to ObjectHelper. read creates an empty element and sets the decoded path on it.
 */
package com.belvovio.viewer.internal.pd.internal.imaging.internal.serialization;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.objects.ObjectHelper;
import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.registry.Serializer;
import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.GraphicsPath;
import com.belvovio.viewer.internal.c.a.pd.internal.segmentation.WrapperElement;

public class WrapperSerializer implements Serializer
{

    @Override
    public final void write(Object obj, BinaryWriter writer)
    {
        // A false flag alone encodes a null element, and read then returns null.
        writer.writeBoolean(obj != null);
        if (obj == null)
            return;

        ObjectHelper.write(((WrapperElement)obj).getPath(), TypeHelper.getType(GraphicsPath.class), writer);
    }

    @Override
    public final Object read(BinaryReader reader)
    {
        if (!reader.readBoolean())
            return null;

        WrapperElement element = new WrapperElement();
        // The path is read with the GraphicsPath type that write used, and whatever ObjectHelper
        // returns is cast and assigned unchanged.
        GraphicsPath path = (GraphicsPath) ObjectHelper.read(TypeHelper.getType(GraphicsPath.class), reader);
        element.setPath(path);

        return element;
    }

}
