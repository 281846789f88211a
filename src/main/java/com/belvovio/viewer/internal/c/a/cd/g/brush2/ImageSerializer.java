/*
 * Serializes image elements without writing the bitmap bytes inline. Writing registers the bytes
 * in the context's resource table and stores only the returned integer id as ResourceId. Reading
 * looks the bytes up by that id in the reader's resources. Origin, Size and ResourceId are
 * required to read an image back. Crop, ChromaKey, Hyperlink and TernaryRasterOperation are
 * optional.
 */
package com.belvovio.viewer.internal.c.a.cd.g.brush2;

import com.belvovio.viewer.internal.geometry6.FloatDimension;
import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.core.shared.platform.framework.rendering.ColorPair;
import com.belvovio.viewer.internal.core.shared.platform.framework.rendering.MarginTransform;
import com.belvovio.viewer.internal.c.a.cd.g.path.Element2;
import com.belvovio.viewer.internal.c.a.cd.g.path.ImageElement;
import com.belvovio.viewer.internal.c.a.cd.g.path.TextStyleKey;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * Represents the image serializer.
 */
class ImageSerializer extends ElementSerializer {

    @Override
    protected String getTypeName() {
        return "Image";
    }

    @Override
    public boolean matches(Element2 node) {
        return TypeHelper.isInstanceOf(node, ImageElement.class);
    }

    @Override
    protected void writeContent(Element2 node, WriteContext context) {
        ImageElement image = TypeHelper.cast(node, ImageElement.class);
        // ResourceTable.idOf returns the existing id for byte-equal data. Two images with
        // identical bytes therefore share one resource id, and only one copy is written to the
        // resources block.
        int resourceId = context.getResources().idOf(image.getData());
        ElementWriter writer = context.getWriter();
        writer.writeIntValue("ResourceId", resourceId);
        writer.writeCoordinateElement("Origin", image.getOrigin());
        writer.writeSizeElement("Size", image.getSize());
        // The handler, clip and shape are each written only when non-null, which is why
        // readElement treats all three as optional.
        if (image.getHandler() != null) {
            writer.writeJumpElement("Hyperlink", image.getHandler());
        }

        if (image.getClip() != null) {
            writer.writeMarginElement("Crop", image.getClip());
        }

        if (image.getShape() != null) {
            writer.writeColorRange("ChromaKey", image.getShape());
        }

        // The seed is always written, as an int element under TernaryRasterOperation, and read
        // back as element text.
        context.getWriter().writeIntElement("TernaryRasterOperation", image.getSeed());
    }

    @Override
    protected Element2 readElement(ElementReader reader) {
        boolean successfull = true;
        FloatPoint origin = new FloatPoint();
        FloatDimension size = new FloatDimension();
        int resourceId = 0;
        FloatPoint[] localOrigin = {origin};
        FloatDimension[] localSize = {size};
        int[] localResourceId = {resourceId};
        // The && chain short-circuits. If Origin is missing, Size and ResourceId are never read,
        // and successfull is false.
        successfull = reader.read("Origin", localOrigin)
                &&
                reader.read("Size", localSize)
                &&
                reader.read("ResourceId", localResourceId);
        // The holder values are copied into the local origin and size objects, and the id is taken
        // from its holder, before the success check.
        localOrigin[0].copyTo(origin);
        localSize[0].copyTo(size);
        resourceId = localResourceId[0];
        // On failure this returns null, so the base read skips the Id and Attributes handling.
        if (successfull) {
            MarginTransform[] clip = {null};
            // The results of the Crop and ChromaKey reads are ignored. Whatever the holders
            // contain, null to begin with, is passed to the constructor.
            reader.read("Crop", clip);
            MarginTransform clipValue = clip[0];
            ColorPair[] shape = {null};
            reader.read("ChromaKey", shape);
            ColorPair shapeValue = shape[0];
            // The bytes come from the reader's resource store, looked up by the id read above, not
            // from this element.
            byte[] data = reader.getResources().getData(resourceId);
            ImageElement image = new ImageElement(Vector3.fromPoint(origin),
                    size.copy(),
                    data,
                    clipValue,
                    shapeValue);
            TextStyleKey[] handler = {null};
            boolean hasHyperlink = reader.read("Hyperlink", handler);
            TextStyleKey handlerValue = handler[0];
            if (hasHyperlink) {
                image.setHandler(handlerValue);
            }

            String[] rop = {null};
            // The raw text is parsed here, so malformed text does not fail the image. For example,
            // "abc" makes tryParse return false, and setSeed is then not called.
            boolean hasRop = reader.readElementText("TernaryRasterOperation", rop);
            String ropValue = rop[0];
            if (hasRop) {
                int seed = 0;
                int[] localSeed = {0};
                boolean intParsed = IntFormatter.tryParse(ropValue, localSeed);
                seed = localSeed[0];
                if (intParsed) {
                    image.setSeed(seed);
                }
            }

            return image;
        }

        return null;
    }
}
