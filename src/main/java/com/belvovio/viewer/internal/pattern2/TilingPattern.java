/*
 * Builds a tiling pattern, of pattern type 1, either from an image brush or from a hatch brush.
 * The image constructor picks a renderer, re-encodes data in formats other than 4 or 5 into format
 * 5, and filters transparent images through applyFilter. The hatch constructor uses an 8 by 8
 * mask. writeExtraEntries writes the PDF tiling dictionary, and writeTo draws the stored content
 * as a form filling the tile box before the parent writes its output.
 */
package com.belvovio.viewer.internal.pattern2;

import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.dithering.HatchPattern;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.GradientBrush;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.ImageResource;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.Matrix2;
import com.belvovio.viewer.internal.c.a.s.c.pagewriter.PageContext;
import com.belvovio.viewer.internal.c.a.s.c.pagewriter.PdfDocumentWriter;
import com.belvovio.viewer.internal.c.a.s.c.render.EmbeddedRenderer;
import com.belvovio.viewer.internal.c.a.s.c.render.RasterImage2;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.units.PdfStrings;

/**
 * This class describes how to create a Pattern from an Image.
 */
public class TilingPattern extends PatternBrush
{
    /**
     * Encoded image bytes, drawn through drawForm over the box 0,0,width,height.
     */
    private byte[] content;
    private int width;
    private int height;
    private boolean colored;
    private Matrix2 resources;
    /**
     * Distance between tile origins; it can exceed the tile size, which leaves gaps between tiles.
     */
    private int xStep;
    private int yStep;

    public TilingPattern(PageContext pageContext, ImageResource image)
    {
        super(pageContext);
        RasterBitmap[] bitmapHolder = new RasterBitmap[]{null};
        // The renderer type depends on whether the document already holds an object for this image
        // data.
        boolean isEmbedded = getDocument().tryGetObject(image.getData(), bitmapHolder);
        RasterBitmap metaImage = bitmapHolder[0];
        RasterImage2 renderer = isEmbedded ? new EmbeddedRenderer(image) : new RasterImage2(image);
        try
        {
            // Formats other than 4 and 5 are re-encoded as format 5; data in format 4 or 5 is used
            // as it stands.
            if (renderer.getFormatCode() != 4 &&
                    renderer.getFormatCode() != 5)
            {
                BufferStream destination = new BufferStream();
                renderer.saveAs(destination, 5);
                content = PdfStrings.toByteArray(destination);
            }
            else
                content = image.getData();

            // Only images whose bitmap has transparency go through applyFilter.
            if (RasterImage2.hasTransparency(renderer.getBitmap()))
                content = applyFilter(content);

            width = renderer.getWidth();
            height = renderer.getHeight();
            // Set only here, so image patterns draw with the vertically flipped transform in
            // drawForm, while hatch patterns keep false.
            colored = true;
            resources = image.getMatrix();
            if (image.getKind() == 4) {
                // For kind 4, the step is twice the larger of resolution and size. With width 100
                // and a horizontal resolution of 96, the step is 200, so a 100-wide tile repeats
                // every 200 units.
                xStep = TypeUtil.toInt((MathUtils.maxFloat(pageContext.getOwner().getImageSettings().getHorizontalResolution(), width) * 2), 13);
                yStep = TypeUtil.toInt((MathUtils.maxFloat(pageContext.getOwner().getImageSettings().getVerticalResolution(), height) * 2), 13);

            } else {
                // For other kinds, tiles abut exactly.
                xStep = width;
                yStep = height;
            }
        }
        finally
        {
            if (renderer != null)
                renderer.dispose();
        }
    }

    public TilingPattern(PageContext pageContext, GradientBrush gradientBrush)
    {
        super(pageContext);
        // The hatch mask always goes through applyFilter. The matrix field is never set here, so
        // getMatrix returns null for hatch patterns.
        content = applyFilter(HatchPattern.getHatchMask(gradientBrush));
        width = 8;
        xStep = 8;
        height = 8;
        yStep = 8;
    }

    @Override
    public void writeExtraEntries(PdfDocumentWriter writer)
    {
        super.writeExtraEntries(writer);
        // In PDF, PaintType 1 marks a coloured tiling pattern and TilingType 3 asks for constant
        // spacing with faster tiling; both are written for every instance.
        writer.writeIntEntry("/PaintType", 1);
        writer.writeIntEntry("/TilingType", 3);
        writer.writeRectangleEntry("/BBox", new RectangleF2(0, 0, width, height));
        writer.writeIntEntry("/XStep", xStep);
        writer.writeIntEntry("/YStep", yStep);
        writer.writeNameEntry("/Resources");
        writer.writeDictStart();
        patternResource.writeDefaultResources(writer);
        writer.writeDictEnd();
        writePatternMatrix(writer);
    }

    @Override
    public void writeTo(PdfDocumentWriter writer)
    {
        // The content is drawn before the parent's output is written; null crop and colour bounds
        // are passed on to the image resource.
        patternWriter.drawForm(content, null, new RectangleF2(0, 0, width, height), null, colored);
        super.writeTo(writer);
    }

    @Override
    protected int getPatternType()
    {
        return 1;
    }

    @Override
    protected Matrix2 getMatrix()
    {
        return resources;
    }

    /**
     * The parameter shadows the content field; the method returns a new array, which the caller
     * must assign back.
     */
    private byte[] applyFilter(byte[] content)
    {
        // The filter runs when transparency is ignored or no transparent colour is set; otherwise
        // the input is returned unchanged.
        if (getDocument().getOptions().isTransparencyIgnored() || getDocument().getOptions().getTransparentColor() == null)
        {
            RasterImage2 copy = new RasterImage2(content);
            try
            {
                copy.replaceTransparent(getDocument().getOptions().getTransparentColor());
                BufferStream copyContent = new BufferStream();
                try
                {
                    // Format 4 is kept and every other format is written as format 5.
                    if (copy.getFormatCode() == 4)
                        copy.saveAs(copyContent, 4);
                    else
                        copy.saveAs(copyContent, 5);
                    content = copyContent.toArray();
                }
                finally
                {
                    if (copyContent != null)
                        copyContent.dispose();
                }
            }
            finally
            {
                if (copy != null)
                    copy.dispose();
            }
        }
        return content;
    }
}
