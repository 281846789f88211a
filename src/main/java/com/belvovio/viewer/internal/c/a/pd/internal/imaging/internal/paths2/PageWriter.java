package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.paths2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.RasterCheck;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextEncodingFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.Page2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.svgexport.SvgWriterSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.svg.SvgWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.ImageException;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.FloatValue;
import com.belvovio.viewer.internal.c.a.pd.internal.core.ImageStream;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Size2;
import com.belvovio.viewer.internal.c.a.pd.internal.svg5.SvgImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.PageSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.options.RasterizationOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.SizeOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

/**
 * Paths2 page writer utils
 */
public class PageWriter {
    /**
     * The stream
     */
    private final Stream2 stream;
    /**
     * The options
     */
    private final SvgWriterSettings options;

    /**
     * Initializes a new instance of the {@link PageWriter} class.
     *
     * @param stream  The stream.
     * @param options The options.
     */
    public PageWriter(Stream2 stream, SvgWriterSettings options) {
        // Fields are assigned before the check, but a null stream throws, so such an instance is
        // never returned; options may be null.
        this.stream = stream;
        this.options = options;
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }
    }

    /**
     * Writes the page.
     *
     * @param page                 The page.
     * @param drawMetadata         Draw metadata (if any)
     * @param parent               The parent raster image
     * @param rasterizationOptions Rasterization options
     * @throws ArgumentNullException {@code page} is
     *                               {@code null}.
     */
    public final void writePage(
            Page2 page,
            boolean drawMetadata,
            SvgImage2 parent, PageSettings rasterizationOptions) {
        // A null page is rejected before any conversion work is done.
        if (page == null) {
            throw new ArgumentNullException("page");
        }

        // convert the page to SVG markup
        String svgData = SvgWriter.toSvgWithResources(page, false, this.options, drawMetadata);
        // The markup is encoded with the default text encoding before it is written out or
        // rasterized.
        byte[] bytes = TextEncodingFactory.getDefault().getBytes(svgData);

        // The SVG bytes go to the stream as they are unless the parent image requires
        // rasterization.
        if (!RasterCheck.requiresRasterization(parent)) {
            stream.write(bytes, 0, bytes.length);
        } else {
            PageWriter.writeImage(parent, bytes, stream, rasterizationOptions);
        }
    }

    /**
     * Writes the image using the specified settings.
     *
     * @param format     The image.
     * @param bytes      The bytes.
     * @param stream     The stream.
     * @param pageImage  Image resterization options
     * @throws ImageException Image can not be empty
     */
    public static void writeImage(FloatValue format, byte[] bytes, final Stream2 stream, PageSettings pageImage) {
        // A null image is reported as ImageException, not ArgumentNullException.
        if (format == null) {
            throw new ImageException("Image can not be empty");
        }

        // When no SvgImage2 results from the cast, the image is rebuilt from the SVG bytes below.
        SvgImage2 parent = TypeHelper.castTo(format, SvgImage2.class);
        // These options are closed in the outer finally on every path; pageImage is optional and
        // defaults apply without it.
        SizeOptions options = new SizeOptions();
        if (pageImage != null) {
            pageImage.copyTo(options);
        }
        try {
            // set the page size
            options.setPageSize(Size2.to_SizeF(format.getSize()));

            // create the vector rasterizer
            boolean flag = false;
            // The flag records that this method opened parent and owns it; a caller's SvgImage2 is
            // never closed here.
            if (parent == null) {
                // create the memory stream to store the svg data
                MemoryStream2 svgStream = new MemoryStream2();
                try {
                    svgStream.write(bytes, 0, bytes.length);
                    // Rewind so the image is read from the first byte that was just written.
                    svgStream.setPosition(0);

                    // create svg image from stream
                    parent = SvgImage2.open(svgStream);
                    // The reopened image takes its resolution from the source image.
                    parent.setResolution(format.getResolution());

                    flag = true;
                } finally {
                    // The memory stream is disposed once opening finishes, whether or not it
                    // succeeded.
                    svgStream.dispose();
                }
            }

            // set the resterization options and save the result
            try {
                // set the rasterization options
                parent.setOptions(options);
                // A document that is not an ImageStream throws ClassCastException; only a null
                // document yields ImageException.
                ImageStream document = (ImageStream) parent.getDocument();
                if (document == null) {
                    throw new ImageException("Image can not be empty");
                }

                // create the rasterization options
                RasterizationOptions rasterizationOptions = new RasterizationOptions();

                // set the vector rasterization options
                rasterizationOptions.setVectorRasterizationOptions(options);
                // rasterize and save the document to resulting stream
                // in SVG format
                SvgImage2.writeSvg(stream, document, rasterizationOptions, format.getBounds());
            } finally {
                // Only an image opened by this method is closed.
                if (flag) {
                    // dispose the created svg image after saving
                    parent.close();
                }
            }
        } finally {
            options.close();
        }
    }
}
