/*
 * Forwards content-tree visitor callbacks to a PdfWriter2 built over the output stream. Page
 * callbacks go to the writer itself, and drawing, grouping and resource callbacks go to whatever
 * getCurrentPage returns at that moment. drawFile may resample an image to the document's
 * resolution limit before handing it to the page with the current transform. finish finalizes the
 * writer.
 */
package com.belvovio.viewer.internal.pdf.content;

import com.belvovio.viewer.internal.shapes.ImageFileType;
import com.belvovio.viewer.internal.color.Bitmap2;
import com.belvovio.viewer.internal.system.io.ByteStream;
import com.belvovio.viewer.internal.system.io.OutputStream2;

public class DelegatingVisitor
    extends PathVisitor
{
    /**
     * Owns the PDF output; getVisitor exposes it to callers that need the document or page
     * directly.
     */
    private PdfWriter2 visitor;

    public DelegatingVisitor(StringFormatter textEncoder, OutputStream2 outputStream, PdfWriterOptions encoding)
        throws Exception
    {
        super(textEncoder);
        visitor = new PdfWriter2(outputStream, encoding);
    }

    @Override
    public void visit(FontVisitable graphObj)
        throws Exception
    {
        graphObj.accept(this);
    }

    @Override
    public void finish()
        throws Exception
    {
        visitor.finish();
    }

    @Override
    public void beginPage(SizedElement page)
        throws Exception
    {
        // The page's visibility is passed along with its size.
        visitor.beginPageWithSize(page.getSize(), page.isVisible());
    }

    @Override
    public void endPage(SizedElement page)
        throws Exception
    {
        visitor.endPage();
    }

    @Override
    public void beginGroup(GraphicsState state)
        throws Exception
    {
        visitor.getCurrentPage().beginGroup(state);
    }

    @Override
    public void endGroup(GraphicsState state)
        throws Exception
    {
        visitor.getCurrentPage().endGroup(state);
    }

    @Override
    public void drawText(TextRun text)
        throws Exception
    {
        visitor.getCurrentPage().drawText(text);
    }

    @Override
    public void beginPath(PathElement path)
        throws Exception
    {
        visitor.getCurrentPage().beginPath(path);
    }

    @Override
    public void endPath(PathElement path)
        throws Exception
    {
        visitor.getCurrentPage().endPath(path);
    }

    @Override
    public void beginShape(PathBuilder path)
        throws Exception
    {
        visitor.getCurrentPage().beginShape(path);
    }

    @Override
    public void endShape(PathBuilder path)
        throws Exception
    {
        visitor.getCurrentPage().endShape(path);
    }

    @Override
    public void drawPointPath(PointPath path)
        throws Exception
    {
        visitor.getCurrentPage().drawPointPath(path);
    }

    @Override
    public void drawBezier(BezierSegment seg)
        throws Exception
    {
        visitor.getCurrentPage().drawBezier(seg);
    }

    @Override
    public void drawArc(ArcShape arc)
        throws Exception
    {
        visitor.getCurrentPage().drawArc(arc);
    }

    @Override
    public void addResource(NamedResource res)
    {
        visitor.getCurrentPage().addResource(res);
    }

    @Override
    public void drawFile(FontFile font)
        throws Exception
    {
        // The table directory, when present, is registered as a page resource before the file is
        // drawn.
        if (font.getTableDirectory() != null)
        {
            addResource(font.getTableDirectory());
        }
        // The glyph count selects the handling: the first group may be resampled, 2 and 3 are
        // drawn as they are, and 1, 4 or any other value reach assert (false), which draws nothing
        // when assertions are disabled.
        switch (font.getGlyphCount())
        {
        case 0:
        case 5:
        case 6:
        case 7:
        case 66:
        case 67:
            // A limit of 0 or less turns resampling off.
            int limit = visitor.getDocument().getResolutionLimit();
            if (limit > 0)
            {
                // downsample the image when it exceeds the resolution limit; failures keep the original data
                try
                {
                    Bitmap2 surface = new Bitmap2(new ByteStream(font
                        .getData()));
                    try
                    {
                        double width = UnitConverter.pointsToInches(font.getEncoding().getWidth());
                        double height = UnitConverter.pointsToInches(font.getEncoding().getHeight());
                        // horz and vert are pixels per inch along each axis; a 3000-pixel-wide
                        // bitmap drawn 10 inches wide gives horz 300.
                        double horz = surface.getWidth() / width;
                        double vert = surface.getHeight() / height;

                        // The image mode is set as soon as the bitmap decodes and the sizes
                        // convert, whether or not resampling follows.
                        visitor.getDocument().setImageMode(5);
                        // Both axes must exceed the limit; the new size is the drawn size times
                        // the limit, so with limit 150 that 10-inch width becomes 1500 pixels.
                        if ((horz > limit) && (vert > limit))
                        {
                            Bitmap2 adapted = new Bitmap2(surface, (int) (width * limit), (int) (height * limit));
                            try
                            {
                                ByteStream stream = new ByteStream();
                                try
                                {
                                    adapted.save(stream, ImageFileType.getPng());
                                    // The data is replaced only after the PNG save returns, so an
                                    // exception there leaves the original bytes.
                                    font.setData(stream.toArray());
                                }
                                finally
                                {
                                    if (stream != null)
                                    {
                                        stream.close();
                                    }
                                }
                            }
                            finally
                            {
                                if (adapted != null)
                                {
                                    adapted.dispose();
                                }
                            }
                        }
                    }
                    finally
                    {
                        if (surface != null)
                        {
                            surface.dispose();
                        }
                    }
                }
                catch (Exception ex)
                {
                }
            }
            // Reached with the original or the resampled data alike.
            visitor.getCurrentPage().drawFile(font, getTransform());
            break;
        case 2:
        case 3:
            visitor.getCurrentPage().drawFile(font, getTransform());
            break;
        case 1:
        case 4:
        default:
            assert (false);
        }
    }

    @Override
    public void drawLine(LineSegment seg)
        throws Exception
    {
        visitor.getCurrentPage().drawLine(seg);
    }

    @Override
    public void drawContent(ContentElement tempObj)
        throws Exception
    {
        // Content elements get the current transform, as files do.
        visitor.getCurrentPage().drawContent(tempObj, getTransform());
    }

    public PdfWriter2 getVisitor()
    {
        return visitor;
    }
}
