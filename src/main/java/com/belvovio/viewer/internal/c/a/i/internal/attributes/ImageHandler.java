/*
 * Writes and reads image nodes (RenderCanvas) as Image elements whose pixel data lives in a shared
 * resource table rather than inline. Writing encodes the image stream, registers the bytes with
 * the context's resources and records only the returned id. It also writes the placement, the
 * optional hyperlink, crop and chroma-key data, and the raster operation. Reading requires origin,
 * size and resource id, fetches the bytes by that id, wraps them in a stream chosen by their size
 * and rebuilds the node.
 */
package com.belvovio.viewer.internal.c.a.i.internal.attributes;

import com.belvovio.viewer.internal.core.pages.rendering.internal.model.Node2;
import com.belvovio.viewer.internal.drawing.paths.RenderCanvas;
import com.belvovio.viewer.internal.drawing.paths.TextStyle;
import com.belvovio.viewer.internal.c.a.i.internal.binary.TempFileStream;
import com.belvovio.viewer.internal.imaging.render2.ColorRange;
import com.belvovio.viewer.internal.imaging.render2.ImageCodec2;
import com.belvovio.viewer.internal.imaging.render2.Margins;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.core.pages.rendering.internal.geometry.RenderState;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;
import com.belvovio.viewer.internal.io.stream2.Stream2;

class ImageHandler extends ElementHandler {
    private static final long LARGE_SIZE_LIMIT = 67108864L;

    @Override
    protected String getElementName() {
        return "Image";
    }

    @Override
    public boolean isInstance(Node2 element) {
        return TypeHelper.isInstance(element, RenderCanvas.class);
    }

    @Override
    protected void writeContent(Node2 element, ExportContext context) {
        RenderCanvas image = TypeHelper.cast(element, RenderCanvas.class);
        // The id returned by addResource is the only link between this element and its encoded
        // bytes; reading looks up the same id in the reader's resources.
        int id = context.getResources().addResource(ImageCodec2.encode(image.getStream()));
        XmlElementWriter writer = context.getWriter();
        writer.writeIntAttribute("ResourceId", id);
        writer.writePoint("Origin", image.getTarget());
        writer.writeSize("Size", image.getState());
        if (image.getBrush() != null) {
            writer.writeHyperlink("Hyperlink", image.getBrush());
        }
        if (image.getClip() != null) {
            writer.writeCropping("Crop", image.getClip());
        }
        if (image.getColorMap() != null) {
            writer.writeColorMap("ChromaKey", image.getColorMap());
        }
        // This is written as an int element but read back as a string and parsed, so the reader
        // accepts any text that IntFormatter can parse.
        context.getWriter().writeIntElement("TernaryRasterOperation", image.getFlags());
    }

    @Override
    protected Node2 createElement(PropertyReader reader) {
        FloatPoint origin = new FloatPoint();
        RenderState size = new RenderState();
        FloatPoint origin2[] = new FloatPoint[]{origin};
        RenderState size2[] = new RenderState[]{size};
        int resourceId[] = new int[]{0};
        // All three reads must succeed, in this order; a missing Origin skips the Size and
        // ResourceId reads, and the method returns null.
        boolean hasPlacement = reader.readPoint("Origin", origin2) && reader.readSize("Size", size2) && reader.readInt("ResourceId", resourceId);
        origin2[0].copyTo(origin);
        size2[0].copyTo(size);
        int resourceId2 = resourceId[0];
        if (hasPlacement) {
            Margins crop[] = new Margins[]{null};
            // Crop and ChromaKey are optional: their slots start null and the read results are
            // ignored, so an absent entry reaches the constructor as whatever the reader leaves in
            // the slot.
            reader.readCropRectangle("Crop", crop);
            Margins crop2 = crop[0];
            ColorRange colorKey[] = new ColorRange[]{null};
            reader.readColorRange("ChromaKey", colorKey);
            ColorRange colorKey2 = colorKey[0];
            byte imageBytes[] = reader.getResources().getResource(resourceId2);
            RenderCanvas result = new RenderCanvas(origin, size, wrapBytes(imageBytes), crop2, colorKey2);
            TextStyle hyperlink[] = new TextStyle[]{null};
            boolean hasHyperlink = reader.readHyperlinkAction("Hyperlink", hyperlink);
            TextStyle hyperlink2 = hyperlink[0];
            if (hasHyperlink) {
                result.setBrush(hyperlink2);
            }
            String flags[] = new String[]{null};
            boolean hasRasterOperation = reader.readStringOrEmpty("TernaryRasterOperation", flags);
            String flags2 = flags[0];
            if (hasRasterOperation) {
                int flags3[] = new int[]{0};
                // Text that does not parse leaves the flags at the value the constructor set.
                boolean parsed = IntFormatter.tryParse(flags2, flags3);
                int flags4 = flags3[0];
                if (parsed) {
                    result.setFlags(flags4);
                }
            }
            return result;
        }
        return null;
    }

    // Images of 64 MB or more go into the large-data stream instead of a memory stream.
    private static Stream2 wrapBytes(byte[] encodedImage) {
        // The comparison is inclusive: an array of exactly 67108864 bytes goes to TempFileStream,
        // while one a single byte shorter stays in a MemoryStream2.
        return (encodedImage.length >= 67108864L) ? new TempFileStream(encodedImage) : new MemoryStream2(encodedImage);
    }
}
