/*
 * Writes one page to an output sink. PageSerializer turns the page size into XML text, and that
 * text is encoded with the default charset. The bytes go straight to the sink unless Watermark2
 * reports that the image needs a watermark; in that case writeImage renders the page through an
 * SvgImage2. If the image cast to SvgImage2 yields null, writeImage first loads an SvgImage2 from
 * the page bytes. The sink and converter are set at construction and shared by every writePage
 * call.
 */
package com.belvovio.viewer.internal.c.a.cd.g.shape;

import com.belvovio.viewer.internal.codepages.Size2;
import com.belvovio.viewer.internal.core.common.drawing.imaging.errors.ImageException;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImage2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImageBase;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.Watermark2;
import com.belvovio.viewer.internal.c.a.cd.g.path.PageSize2;
import com.belvovio.viewer.internal.shaded.graphics.core.system.svg.Converter;
import com.belvovio.viewer.internal.core.common.drawing.imaging.markup.PageSerializer;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.PageElement;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.TiffColorOptions;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.TiffResolutionOptions;
import com.belvovio.viewer.internal.svg.SvgImage2;
import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io.file.ByteStream;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class PageWriter {

    private OutputSink stream;
    private Converter context;

    /**
     * A null stream throws ArgumentNullException2, so the caller never receives an instance
     * without a sink, even though the fields are assigned before the check.
     */
    public PageWriter(OutputSink stream, Converter context) {
        this.stream = stream;
        this.context = context;
        if (stream == null) {
            throw new ArgumentNullException2("stream");
        }
    }

    /**
     * A null pageSize throws before anything is written. hasMore is passed on to the serializer,
     * and pageElement is only used on the watermark path.
     */
    public final void writePage(PageSize2 pageSize, boolean hasMore, SvgImage2 image, PageElement pageElement) {
        if (pageSize == null) {
            throw new ArgumentNullException2("page");
        }

        String xmlPage = PageSerializer.serialize(pageSize, false, context, hasMore);
        byte[] bytes = Charsets.getDefault().getBytes(xmlPage);
        if (!Watermark2.needsWatermark(image)) {
            stream.write(bytes, 0, bytes.length);
        } else {
            writeImage(image, bytes, stream, pageElement);
        }
    }

    /**
     * Both resources are released on every exit. The outer finally closes options even if
     * setPageSize or the render throws, and the inner finally disposes an SvgImage2 built here. A
     * null pageElement leaves the options as constructed.
     */
    public static void writeImage(RasterImage2 image, byte[] bytes, OutputSink stream, PageElement pageElement) {
        if (image == null) {
            throw new ImageException("Image can not be empty");
        }

        SvgImage2 svgImage = TypeHelper.tryCast(image, SvgImage2.class);
        TiffResolutionOptions options = new TiffResolutionOptions();
        if (pageElement != null) {
            pageElement.applyTo(options);
        }

        try {
            options.setPageSize(Size2.toSizeF(image.getSize7()));
            // Only an image loaded here from the page bytes is disposed afterwards
            boolean disposeSvgImage = false;
            if (svgImage == null) {
                ByteStream byteStream = new ByteStream();
                try {
                    byteStream.write(bytes, 0, bytes.length);
                    // Rewind after the write so fromStream reads the page bytes from the first
                    // byte.
                    byteStream.setPosition(0);
                    svgImage = SvgImage2.fromStream(byteStream);
                    // The loaded image takes over the tag of the image that was passed in.
                    svgImage.setTag(image.getTag());
                    disposeSvgImage = true;
                } finally {
                    byteStream.dispose();
                }
            }

            try {
                svgImage.applyOptions(options);
                RasterImageBase svgImageBase = (RasterImageBase) svgImage.getRasterImage();
                TiffColorOptions colorOptions = new TiffColorOptions();
                // The resolution options already hold the page size and any pageElement settings;
                // they are copied into color options for the final write.
                colorOptions.copyFrom(options);
                SvgImage2.writePage(stream, svgImageBase, colorOptions, image.getBounds());
            } finally {
                if (disposeSvgImage) {
                    svgImage.dispose();
                }
            }
        } finally {
            options.close();
        }
    }
}
