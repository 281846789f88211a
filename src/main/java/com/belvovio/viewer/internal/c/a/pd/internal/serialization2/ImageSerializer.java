/*
 * Writes image nodes as an "Image" element whose pixel data lives in the serializer's resource
 * store under a numeric id. It rebuilds them from that id plus origin, size and an optional crop,
 * chroma key and hyperlink. Origin, Size and ResourceId are required when reading, and if any of
 * them is missing createNode returns null.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.serialization2;

import com.belvovio.viewer.internal.foundation.rendering.ApsNode;
import com.belvovio.viewer.internal.foundation.rendering.Destination2;
import com.belvovio.viewer.internal.foundation.rendering.Image2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging2.ColorRange;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging2.RectTransform;
import com.belvovio.viewer.internal.c.a.pd.internal.typeutils.TypeHelper;

public class ImageSerializer extends NodeSerializer2 {
    @Override
    protected String getElementName() {
        return "Image";
    }

    @Override
    public boolean canSerialize(ApsNode node) {
        return node instanceof Image2;
    }

    @Override
    protected void writeProperties(ApsNode node, NodeSerializer writer) {
        Image2 image = TypeHelper.cast(node, Image2.class);
        // Only the resource id is written; createNode fetches the bytes back with
        // getResources().getBytes.
        int resourceId = writer.getResources().addResource(image.getImage());
        writer.getWriter().writeValueAttribute("ResourceId", resourceId);
        writer.getWriter().writeAttribute("Origin", image.getOrigin().toPointF());
        writer.getWriter().writeAttribute("Size", image.getSize().copy());
        // Hyperlink, Crop and ChromaKey are optional and written only when set.
        if (image.getHyperlink() != null) {
            writer.getWriter().writeAttribute("Hyperlink", image.getHyperlink());
        }

        if (image.getCrop() != null) {
            writer.getWriter().writeAttribute("Crop", image.getCrop());
        }

        if (image.getChromaKey() != null) {
            writer.getWriter().writeAttribute("ChromaKey", image.getChromaKey());
        }
    }

    @Override
    protected ApsNode createNode(AttributeReader reader) {
        PointF2 origin = new PointF2();
        SizeF2 size = new SizeF2();
		int resourceId = 0;
        PointF2[] out_origin = new PointF2[] {origin};
        SizeF2[] out_size = new SizeF2[] {size};
        int[] out_resourceId = new int[] {resourceId};
        // The && chain stops at the first missing attribute, so the later reads do not run and
        // result is false.
        boolean result = reader.readPoint("Origin", out_origin) && reader.readSize("Size", out_size) && reader.readInt("ResourceId", out_resourceId);
        out_origin[0].copyTo(origin);
        out_size[0].copyTo(size);
        resourceId = out_resourceId[0];
        if (result) {
            RectTransform crop = null;
            ColorRange chromaKey = null;
            RectTransform[] out_crop = new RectTransform[] {crop};
			// The found flag is ignored; whatever the reader leaves in slot 0, which starts as
			// null here, is passed to the constructor as the crop.
			reader.readCropBox("Crop", out_crop); crop = out_crop[0];

            ColorRange[] out_chromaKey = new ColorRange[] {chromaKey};
			// The chroma key is read the same way, with its found flag ignored.
			reader.readColorRange("ChromaKey", out_chromaKey); chromaKey = out_chromaKey[0];

            // ResourceId has to match an id stored in the resource store when the image was
            // written, since the bytes are looked up by it.
            byte[] data = reader.getResources().getBytes(resourceId);
            Image2 image = new Image2(origin.copy(), size.copy(), data, crop, chromaKey);
            Destination2 link = null;
            Destination2[] out_link = new Destination2[] {link};
            boolean out_linkExists = reader.readDestination("Hyperlink", out_link); link = out_link[0];
            // The hyperlink is set after construction, and only when the attribute was found.
            if (out_linkExists) {
                image.setHyperlink(link);
            }

            return image;
        }

        return null;
    }
}
