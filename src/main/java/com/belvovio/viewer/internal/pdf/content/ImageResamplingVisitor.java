/*
 * Path visitor that forwards visits and leaves to a delegate RgbColor and steps in only for
 * FontFile elements. For glyph counts 0, 5, 6, 7, 66 and 67 it first tries to shrink the element's
 * image data to the resolution in the delegate's image settings, then passes the element on. For 2
 * and 3 it renders the element into a GraphicsState through PageRenderer and walks that state with
 * this same visitor, so nested content is filtered the same way.
 */
package com.belvovio.viewer.internal.pdf.content;

import com.belvovio.viewer.internal.color.Bitmap2;
import com.belvovio.viewer.internal.render.port.lib.dotnet.system.io.ByteStream;

public class ImageResamplingVisitor extends PathVisitor
{
    private RgbColor delegate;
    private RenderContext context;

    public ImageResamplingVisitor(RgbColor delegate, StringFormatter formatter, RenderContext context) {
        super(formatter);
        this.delegate = delegate;
        this.context = context;
    }

    @Override
    public void accept(FontVisitable element) throws Exception {
        element.accept(this);
    }

    @Override
    public void visit(GraphicsState element) throws Exception {
        delegate.visit(element);
    }

    @Override
    public void leave(GraphicsState element) throws Exception {
        delegate.leave(element);
    }

    @Override
    public void visit(TextRun element) throws Exception {
        delegate.visit(element);
    }

    @Override
    public void visit(PathElement element) throws Exception {
        delegate.visit(element);
    }

    @Override
    public void leave(PathElement element) throws Exception {
        delegate.leave(element);
    }

    @Override
    public void visit(PathBuilder element) throws Exception {
        delegate.visit(element);
    }

    @Override
    public void leave(PathBuilder element) throws Exception {
        delegate.leave(element);
    }

    @Override
    public void visit(PointPath element) throws Exception {
        delegate.visit(element);
    }

    @Override
    public void visit(BezierSegment element) throws Exception {
        delegate.visit(element);
    }

    @Override
    public void visit(ArcShape element) throws Exception {
        delegate.visit(element);
    }

    @Override
    public void visit(FontFile element) throws Exception {
        if (element.getTableDirectory() != null)
            leave(element.getTableDirectory());

        switch (element.getGlyphCount())
        {
            case 0:
            case 5:
            case 6:
            case 7:
            case 66:
            case 67:
                // A resolution of zero or less skips resampling, but the element is still
                // forwarded to the delegate below.
                int r = delegate.getSettings().getImageSettings().getResolution();
                if (r > 0)
                {
                    // Downsample the image when its resolution exceeds the configured one; failures keep the original data.
                    try
                    {
                        Bitmap2 image = new Bitmap2(new ByteStream(element.getData()));
                        try {
                            double destWidthInches = UnitConverter.pointsToInches(element.getEncoding().getWidth());
                            double destHeightInches = UnitConverter.pointsToInches(element.getEncoding().getHeight());
                            // Effective resolution is pixels divided by placed size in inches;
                            // e.g. a 1200-pixel-wide image placed 288 points wide (4 inches at 72
                            // points per inch) gives 300.
                            double imageHorzResolution = (double)image.getWidth() / destWidthInches;
                            double imageVertResolution = (double)image.getHeight() / destHeightInches;

                            // Image mode 5 is set on the shared settings whenever the bitmap
                            // loads, even if the image ends up not being shrunk.
                            delegate.getSettings().getImageSettings().setImageMode(5);
                            // Both axes must exceed the limit; an image above it in only one
                            // direction keeps its data.
                            if (imageHorzResolution > r && imageVertResolution > r)
                            {
                                // Target size is placed size times the limit, truncated to int;
                                // continuing the example with a limit of 150, 4 inches gives 600
                                // pixels.
                                Bitmap2 resampledImage = new Bitmap2(image, (int)(destWidthInches * (double)r), (int)(destHeightInches * (double)r));
                                try {
                                    ByteStream buffer = new ByteStream();
                                    try {
                                        // Saved in the source image's own raw format, so the
                                        // element's data keeps its original encoding type.
                                        resampledImage.save(buffer, image.getRawFormat());
                                        element.setData(buffer.toBytes());
                                    } finally {
                                        buffer.close();
                                    }
                                } finally {
                                    resampledImage.dispose();
                                }
                            }
                        } finally {
                            image.dispose();
                        }
                    }
                    catch (Exception ignored) { }
                }
                delegate.visit(element);
                break;
            case 2:
            case 3:
                // The page is rendered with the render context's options, and the resulting state
                // carries the element's table directory as its resource before this visitor walks
                // it.
                GraphicsState g = new PageRenderer(getFormatter()).renderPage(element, context.getOptions());
                g.setResource(element.getTableDirectory());
                g.visit(this);
                break;
            default:
                // Other glyph counts are not handled; with assertions disabled they produce no
                // output and no error.
                assert false;
                break;
        }
    }
}
