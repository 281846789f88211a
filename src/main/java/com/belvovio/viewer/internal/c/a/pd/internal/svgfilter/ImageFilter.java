/*
 * Fills the filter result with an image referenced by URL, scaled into the subregion according to
 * the preserve-aspect-ratio setting. A reference into the owner's own document is rendered from
 * the element named by the URL fragment. Any other URL is fetched through the document's network
 * and its bytes are decoded into a bitmap. createResult records the viewport that process and
 * drawImage later draw into.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.svgfilter;

import com.belvovio.viewer.internal.c.a.pd.internal.html.MimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.html.Url;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGMatrix;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGPreserveAspectRatio;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGRect;
import com.belvovio.viewer.internal.c.a.pd.internal.html.net.RequestMessage;
import com.belvovio.viewer.internal.c.a.pd.internal.html.net.ResponseMessage;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Canvas2;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.Utils;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.render4.PageImageRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.svgpath.geometry.SvgGeometry;
import com.belvovio.viewer.internal.c.a.pd.internal.svgrender.RenderNode;

public class ImageFilter extends FilterPrimitive {
    private RenderNode owner;
    private Url imageUrl;
    private SVGPreserveAspectRatio aspectRatio;
    /**
     * Filled only by createResult from the viewport; process and drawImage use it as the target
     * area and size.
     */
    private IntRect subRegion;

    public ImageFilter(String result, RenderNode owner,
                       String imageUri, SVGPreserveAspectRatio aspectRatio, boolean xlinkHref) {
        super(result, false);
        this.subRegion = new IntRect();
        this.owner = owner;
        // The URI is resolved against the owner document's base URI, so relative references point
        // into that document's location.
        this.imageUrl = new Url(imageUri, this.owner.getDocument().getBaseURI());
        this.aspectRatio = aspectRatio;
    }
    
    @Override
    protected RasterBitmap createResult(FilterContext context, IntRect region, IntRect viewport) {
        viewport.copyTo(this.subRegion);
        return super.createResult(context, region.copy(), viewport.copy());
    }

    @Override
    protected void process(FilterContext context, IntRect region, RasterBitmap result) {
        // A URL equal to the document's own location is a same-document reference, such as one
        // made only of a fragment.
        if(this.owner.getDocument().getLocation().equals(this.imageUrl, true)) {
            // Fragments that begin with StringHelper.PREFIX are skipped and leave the result
            // unchanged.
            if(StringHelper.startsWith(this.imageUrl.getHash(), StringHelper.PREFIX))
                return;

            // The fragment minus its first character is used as the element id, so "#shape" looks
            // up "shape".
            BitmapImage2 svgElementImage = context.renderElement((SVGElement)this.owner.getDocument()
                    .getElementById(StringHelper.substring(this.imageUrl.getHash(), 1)));

            try {
                // The source rect has the subregion's own size, so the view-box transform maps the
                // rendered element one to one.
                drawImage(svgElementImage, this.subRegion.copy(), new SVGRect(0, 0, this.subRegion.getWidth(), this.subRegion.getHeight()),
                        result);
            } finally {
                // The rendered element is disposed in the finally even if drawing throws.
                if(svgElementImage != null)
                    svgElementImage.dispose();
            }
        } else {
            RequestMessage request = new RequestMessage(this.imageUrl);

            try {
                ResponseMessage response = this.owner.getDocument().getContext().getNetwork().send(request);

                try {
                    // A failed response draws nothing, and the result keeps what it already held.
                    if(response.isSuccess()) {
                        byte[] svgImageData;

                        // A response whose media type equals the lf.lu.le value is rendered again
                        // from the URL through PageImageRenderer into image bytes; any other type
                        // is read as raw bytes from the body.
                        if(MimeType.op_Equality(response.getHeaders().getContentType().getMediaType(),
                                com.belvovio.viewer.internal.c.a.pd.internal.html.dom.lf.lu.le))
                            svgImageData = PageImageRenderer.renderSvgToBytes(this.imageUrl, context.getUnitsContext());
                        else
                            svgImageData = Utils.toByteArray(response.getContent().readAsStream());

                        MemoryStream2 imageStream = new MemoryStream2(svgImageData);

                        try {
                            // Image, stream, response and request are each disposed in their own
                            // finally, in reverse order of creation, even when decoding or drawing
                            // throws.
                            BitmapImage2 image = new BitmapImage2(imageStream);

                            try {
                                // Here the source rect is the decoded image's full size, so the
                                // whole image is fitted into the subregion.
                                drawImage(image, this.subRegion.copy(), new SVGRect(0, 0, image.getWidth(), image.getHeight()),
                                        result);
                            } finally {
                                if(image != null)
                                    image.dispose();
                            }
                        } finally {
                            if(imageStream != null)
                                imageStream.dispose();
                        }
                        
                    }
                } finally {
                    if(response != null)
                        response.dispose();
                }
            } finally {
                if(request != null)
                    request.dispose();
            }
        }
    }

    /**
     * Renders svgImage into an offscreen bitmap the size of subregion through the view-box
     * transform, then loads that bitmap into raster at subregion.
     */
    private void drawImage(BitmapImage2 svgImage, IntRect subregion, SVGRect sourceViewport, RasterBitmap raster) {
        BitmapImage2 canvasImage = new BitmapImage2(subregion.getWidth(), subregion.getHeight(), 2498570);
        try {
            // The transform maps sourceViewport onto the target rect under aspectRatio; a 200x100
            // source into a 100x50 target gives a uniform scale of 0.5 whatever the alignment,
            // because the two aspect ratios match.
            SVGMatrix viewTransform = SvgGeometry.computeViewBoxTransform(sourceViewport,
                    new SVGRect(0, 0, subregion.getWidth(), subregion.getHeight()), this.aspectRatio);

            Canvas2 canvas = Canvas2.createFor(canvasImage);
            try {
                // The six SVGMatrix entries a to f are passed to Matrix2 in the same order.
                canvas.transform(new Matrix2(viewTransform.getA(), viewTransform.getB(), viewTransform.getC(),
                        viewTransform.getD(), viewTransform.getE(), viewTransform.getF()));
                canvas.drawImage(svgImage,0,0, svgImage.getWidth(), svgImage.getHeight());
            } finally {
                if(canvas != null)
                    canvas.dispose();
            }

            // The canvas has already been disposed in its own finally before canvasImage is loaded
            // into raster.
            raster.loadFromImage(subregion.copy(), canvasImage, false);
        } finally {
            if(canvasImage != null)
                canvasImage.dispose();
        }
    }
}
