/*
 * Draws an SVG image element from bytes fetched once over the document's network context. The
 * first getBounds call triggers the fetch: the href is resolved against the document base URI, and
 * an SVG response is rendered to bytes through PageImageRenderer while any other successful
 * response is read as is. The bounds come from fitting the image's pixel size into the element's
 * CSS box using the preserveAspectRatio value, and are cached in a field. render then detects the
 * byte format, maps it to a type code and passes bytes and point-converted bounds to the render
 * context.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.svgelements;

import com.belvovio.viewer.internal.c.a.pd.internal.html.MimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.html.Url;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.MimeTypes;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGImageElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGMatrix;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGRect;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.UnitType;
import com.belvovio.viewer.internal.c.a.pd.internal.html.net.RequestMessage;
import com.belvovio.viewer.internal.c.a.pd.internal.html.net.ResponseMessage;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging3.ImageUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.Utils;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.render4.PageImageRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.renderers.SvgElementRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.svgpath.geometry.SvgGeometry;
import com.belvovio.viewer.internal.c.a.pd.internal.svgpath.geometry.UnitConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.svgpresentation.SvgElementContext;
import com.belvovio.viewer.internal.c.a.pd.internal.svgrender.DrawingContext;

public class ImageElementRenderer extends SvgElementRenderer<SVGImageElement>
{
    /**
     * Stays null when the request does not succeed.
     */
    private byte[] imageBytes = null;
    /**
     * Set once a fetch attempt returns without throwing, successful or not, so neither the request
     * nor the bounds computation is repeated.
     */
    private boolean loaded = false;
    /**
     * getBounds returns this object itself, which is why render works on a copy.
     */
    private Rectangle2 bounds = Rectangle2.Empty.copy();

    public ImageElementRenderer(SVGImageElement element, SvgElementContext context)
    {
        super(element, context);
    }

    private void fetchImage()
    {
        if (loaded)
        {
            return;
        }

        Url imageUri = new Url(getElement().getHref().getAnimVal(), getContext().getDocument().getBaseURI());
        ResponseMessage response = getContext().getDocument().getContext().getNetwork().send(new RequestMessage(imageUri));

        try
        {
            // A failed response leaves imageBytes null, so computeBounds returns an empty
            // rectangle and nothing is drawn.
            if (response.isSuccess())
            {
                // SVG content is not read directly; its bytes come from PageImageRenderer
                // rendering the same URL in this renderer's context.
                if (MimeType.op_Equality(response.getHeaders().getContentType().getMediaType(), MimeTypes.Images.SVG))
                {
                    imageBytes = PageImageRenderer.renderSvgToBytes(imageUri, this.getContext());
                }
                else
                {
                    imageBytes = Utils.toByteArray(response.getContent().readAsStream());
                }
            }
        }
        finally
        {
            // The response is disposed even when reading its content throws; loaded then stays
            // false.
            if (response != null)
            {
                response.dispose();
            }
        }

        loaded = true;
    }

    @Override
    public void render(DrawingContext drawingContext)
    {
        // getBounds runs first and on its first call fetches the image, so imageBytes is set
        // before detectFormat reads it.
        Rectangle2 rect = getBounds().copy();
        if (rect.isEmpty())
        {
            return;
        }

        int imageFormat = ImageUtils.detectFormat(imageBytes);
        // Stays 0 for any format the switch does not list.
        int imageType = 0;

        // Map the detected format to the image type code of the render context.
        switch (imageFormat)
        {
            case 1:
                imageType = 2;
                break;
            case 2:
                imageType = 8;
                break;
            case 3:
            case 5:
                imageType = 6;
                break;
            case 4:
                imageType = 5;
                break;
            case 6:
                imageType = 1;
                break;
            case 7:
                imageType = 3;
                break;
            case 8:
                imageType = 7;
                break;
            default:
                break;
        }

        // Bounds are held in pixels and converted to points for each of x, y, width and height.
        drawingContext.getRenderContext().drawImageBytes(
                imageBytes,
                imageType,
                new Rectangle2(
                        UnitConverter.pixelsToPoints(rect.getX()),
                        UnitConverter.pixelsToPoints(rect.getY()),
                        UnitConverter.pixelsToPoints(rect.getWidth()),
                        UnitConverter.pixelsToPoints(rect.getHeight())));
    }

    private SizeF2 getImageSize()
    {
        // Decodes the bytes only to read the pixel size; the bitmap is disposed right after.
        BitmapImage2 img = new BitmapImage2(new MemoryStream2(imageBytes));
        try
        {
            return new SizeF2(img.getWidth(), img.getHeight());
        }
        finally
        {
            if (img != null)
            {
                img.dispose();
            }
        }
    }

    private Rectangle2 computeBounds()
    {
        fetchImage();
        // No bytes, from a failed or empty response, gives an empty box.
        if (imageBytes == null || imageBytes.length == 0)
        {
            return Rectangle2.Empty;
        }

        SizeF2 size = new SizeF2();
        // If reading the size throws ArgumentException3, the image is treated as having no box.
        try
        {
            getImageSize().copyTo(size);
        }
        catch (ArgumentException3 e)
        {
            return Rectangle2.Empty;
        }

        // Maps the image's own box (0, 0, width, height) into the element's CSS box; the drawn
        // area is that image rectangle run through the resulting matrix.
        SVGMatrix transform = SvgGeometry.computeViewBoxTransform(
                new SVGRect(0, 0, size.getWidth(), size.getHeight()),
                new SVGRect(
                        (float) this.getContext().getCssSettings().getX().getValue(UnitType.PX),
                        (float) this.getContext().getCssSettings().getY().getValue(UnitType.PX),
                        (float) this.getContext().getCssSettings().getWidth().getValue(UnitType.PX),
                        (float) this.getContext().getCssSettings().getHeight().getValue(UnitType.PX)),
                getElement().getPreserveAspectRatio().getAnimVal());

        return SvgGeometry.transformRect(
                new Rectangle2(0, 0, size.getWidth(), size.getHeight()),
                new Matrix2(
                        transform.getA(),
                        transform.getB(),
                        transform.getC(),
                        transform.getD(),
                        transform.getE(),
                        transform.getF()));
    }

    @Override
    public Rectangle2 getBounds()
    {
        // Only the first call computes; later calls return the cached field, even when that first
        // result was empty.
        if (!loaded)
        {
            computeBounds().copyTo(bounds);
        }
        return bounds;
    }
}
