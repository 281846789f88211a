/*
 * Renders every page in the context's page list into a raster image and encodes the images into
 * one output stream. Each page gets its own image and ResourceHolder, which are closed after that
 * page, while a single ElementState carries the encoder from the first page to the later ones.
 * After the loop, the encoded bytes go both to the context's output and to the given stream.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.codec2.CodecUtil;
import com.belvovio.viewer.internal.c.a.t.b.codec2.ElementState;
import com.belvovio.viewer.internal.drawing.support.RasterImage2;
import com.belvovio.viewer.internal.drawing.support.ResourceHolder;
import com.belvovio.viewer.internal.drawing10.IntSize;
import com.belvovio.viewer.internal.io7.MemoryStream2;
import com.belvovio.viewer.internal.io7.Stream2;
import com.belvovio.viewer.internal.rendering4.ContentRenderer;
import com.belvovio.viewer.internal.shapes4.PointNode;

final class PageRenderer extends AbstractPageProcessor {
    private final TextStyle style;

    public PageRenderer(TextStyle style) {
        super(style);
        this.style = style;
    }

    @Override
    protected void processPage(Context context, Stream2 stream) {
        ElementState state = new ElementState();
        PageList pages = this.getContext().getPages();
        int pageCount = pages.unlink();
        MemoryStream2 output = new MemoryStream2();
        try {
            for (int i = 0; i < pageCount; i++) {
                PointNode page = (PointNode) pages.getItem(i);
                // The size depends only on the style and the font resolver, not on the page, so
                // every page's raster gets the same dimensions.
                IntSize size = TextBase.measure(this.style,
                        this.getContext().getSettings().getFontResolver()).copy();
                RasterImage2 image = new RasterImage2(
                        size.getWidth(),
                        size.getHeight(),
                        this.style.getHorizontalResolution(),
                        this.style.getVerticalResolution(),
                        this.style.getColor());
                ResourceHolder holder = new ResourceHolder(image);
                try {
                    ContentRenderer renderer = new ContentRenderer();
                    try {
                        renderer.render(page, holder.getRenderer());
                    } finally {
                        renderer.close();
                    }

                    // The encoding path depends on the page's position. With 3 pages, page 0 opens
                    // an encoder with true and records it in state, and pages 1 and 2 are added
                    // through a copy of that state; a lone page is encoded with false in a single
                    // step.
                    if (i == 0 && pageCount > 1) {
                        CodecUtil.createEncoder(image.getNativeImage(),
                                output,
                                this.style.getIndent3(),
                                true).finishEncoding(state);
                    } else {
                        if (i != 0 || pageCount != 1) {
                            CodecUtil.encodeWithState(image.getNativeImage(),
                                    state.copy());
                        } else {
                            CodecUtil.createEncoder(image.getNativeImage(),
                                    output,
                                    this.style.getIndent3(),
                                    false).finishEncoding(state);
                        }
                    }
                } finally {
                    holder.close();
                }
            }

            context.getOutput().write(output.toArray());
            StreamCopier.writeStream(output, stream);
        } finally {
            output.close();
        }

        // Only the multi-page path opened its encoder with true, so only that path is finished
        // here.
        if (pageCount > 1) {
            CodecUtil.finishEncoding(state.copy());
        }
    }
}
