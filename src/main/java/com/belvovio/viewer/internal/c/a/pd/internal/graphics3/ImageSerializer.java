/*
 * Serializes picture elements. writeData stores the image bytes as a resource id, along with
 * origin and size and, when present, a hyperlink, crop and chroma key. readData reverses this:
 * Origin, Size and ResourceId are required, and null is returned if any is missing, while the
 * other three are optional.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.graphics3;

import com.belvovio.viewer.internal.c.a.pd.internal.curves.Annotation2;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.Element2;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.Picture;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging3.ColorKey;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging3.RectInset;
import com.belvovio.viewer.internal.c.a.pd.internal.typeutils.TypeHelper;

public class ImageSerializer extends BaseBrushSerializer {
    @Override
    protected String getTypeName() {
        return "Image";
    }

    @Override
    public boolean accepts(Element2 element) {
        // Only Picture elements are accepted, matching the cast in writeData.
        return TypeHelper.isInstanceOf(element, Picture.class);
    }

    @Override
    protected void writeData(Element2 element, ObjectWriter2 writer) {
        Picture picture = TypeHelper.cast(element, Picture.class);

        // The bytes are registered with the resource manager and only the returned id is written;
        // readData fetches the bytes by that id.
        int resourceId = writer.getResourceManager().getResourceId(picture.getImageData());
        writer.getWriter().writeInt("ResourceId", resourceId);
        writer.getWriter().writeValue("Origin", picture.getColorSpace().toPointF());
        writer.getWriter().writeValue("Size", picture.getSize().getBounds());
        // Each optional field is written only when non-null, so an absent key means null.
        if (picture.getContext() != null) {
            writer.getWriter().writeValue("Hyperlink", picture.getContext());
        }
        if (picture.getEncoding() != null) {
            writer.getWriter().writeValue("Crop", picture.getEncoding());
        }
        if (picture.getEncodingOptions() != null) {
            writer.getWriter().writeValue("ChromaKey", picture.getEncodingOptions());
        }
    }

    @Override
    protected Element2 readData(GraphicsStateReader reader) {
        PointF2 origin = new PointF2();
        SizeF2 size = new SizeF2();
        int resourceId;
        PointF2[] originRes = { origin };
        SizeF2[] sizeRes = { size };
        int[] resourceIdRes = { resourceId = 0 };
        // Reading stops at the first missing key, so if Origin is absent neither Size nor
        // ResourceId is read; hasData is true only when all three succeed.
        boolean hasData = reader.readPoint("Origin", originRes)
                && reader.readSize("Size", sizeRes)
                && reader.readInt("ResourceId", resourceIdRes);
        originRes[0].copyFrom(origin);
        sizeRes[0].copyTo(size);
        resourceId = resourceIdRes[0];
        // Without all three required values, null is returned.
        if (hasData) {
            RectInset cropRect = null;
            ColorKey colorKey = null;
            RectInset[] cropRes = { cropRect };
            // The returned flag is ignored: the crop and chroma key are taken from the arrays,
            // which start as null.
            reader.readCropRect("Crop", cropRes);
            cropRect = cropRes[0];
            ColorKey[] colorRes = { colorKey };
            reader.readColorKey("ChromaKey", colorRes);
            colorKey = colorRes[0];
            // The bytes are looked up in the reader's resources using the id read above.
            byte[] data = reader.getResources().getData(resourceId);
            Picture result = new Picture(origin.toPointF(), size.getBounds(), data, cropRect, colorKey);

            Annotation2 hyperlink = null;
            Annotation2[] hyperlinkRes = { hyperlink };
            // The hyperlink is set on the picture only when the reader reports it present.
            boolean hasHyperlink = reader.readAction("Hyperlink", hyperlinkRes);
            hyperlink = hyperlinkRes[0];
            if (hasHyperlink) {
                result.setContext(hyperlink);
            }

            return result;
        }
        return null;
    }
}
