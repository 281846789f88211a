/*
 * Loads an external image when its attributes are read and reports the image's size as this
 * element's width, height and measured extents. The URI is resolved to a path and fetched through
 * the user agent's image cache. A load failure is logged and leaves width, height and scale
 * unchanged, which means zero, zero and null if they were never set. enter pushes the element on
 * the formatting context and registers it with the document's image registry.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fo;

import com.belvovio.viewer.internal.c.a.pd.internal.formatting.AttributeReader;
import com.belvovio.viewer.internal.c.a.pd.internal.formatting.FoNode;
import com.belvovio.viewer.internal.c.a.pd.internal.units.LengthValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cache.CachedImage;
import com.belvovio.viewer.internal.c.a.pd.internal.cache.ImageCache;
import com.belvovio.viewer.internal.c.a.pd.internal.css.UnitFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Logger;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.IOException3;
import com.belvovio.viewer.internal.c.a.pd.internal.render.UserAgent;
import com.belvovio.viewer.internal.c.a.pd.internal.units.UriResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.xml.XmlContext;

public class FoExternalGraphic extends FoElement {
    private String imageUri;
    private String imagePath;
    private int imageWidth;
    private int imageHeight;
    private LengthValue scaleFactor;

    public FoExternalGraphic(FoNode infoset) {
        super(infoset);
    }

    @Override
    public void readAttributes(AttributeReader r) {
        super.readAttributes(r);
        imageUri = r.getText(232).asString();
        // The resolved path, not the raw URI, is what loadImage receives and what the error
        // message names.
        imagePath = UriResolver.toPath(imageUri);

        UserAgent userAgent = getContextFlow();
        ImageCache imageCache = userAgent.getFactory().getImageCache();
        CachedImage image = null;
        try {
            image = imageCache.loadImage(imagePath, userAgent.getImageOptions());
        } catch (IOException3 ex) {
            Logger.getLogger().error(StringHelper.concat(new String[]{"Error: can't load image ", imagePath}));
        }

        if (image != null) {
            imageWidth = image.getInfo().getWidth();
            imageHeight = image.getInfo().getHeight();

            int rotation = image.getInfo().getRotation();
            // A nonzero rotation is stored negated as a point length, so a rotation of 90 gives a
            // scale of -90 points. With rotation 0, scaleFactor keeps its earlier value.
            if (rotation != 0) {
                scaleFactor = UnitFactory.ofPoints((double) -rotation);
            }
        }
    }

    @Override
    public void enter() {
        super.enter();
        getFormattingContext().push(this);
        getDocumentContext().getImageRegistry().register(this);
    }

    @Override
    public void handleElement(XmlContext xmlContext, String ns, String token) {
        if (StringHelper.areEqual("http://www.w3.org/1999/XSL/Format", ns)) {
            handleForeignElement(xmlContext, ns, token);
        }
    }

    public String getImageUri() {
        return imageUri;
    }

    public String getImagePath() {
        return imagePath;
    }

    @Override
    public String getName() {
        return "external-graphic";
    }

    @Override
    public int getType() {
        return 14;/*FO_EXTERNAL_GRAPHIC*/
    }

    @Override
    public int getWidth() {
        return imageWidth;
    }

    @Override
    public int getHeight() {
        return imageHeight;
    }

    /**
     * The limit is ignored; the measured width is the loaded image width, or zero if no image was
     * ever loaded.
     */
    @Override
    public int measureWidth(int limit) {
        return imageWidth;
    }

    @Override
    public int measureHeight(int limit) {
        return imageHeight;
    }

    /**
     * Null unless a rotated image has been loaded.
     */
    @Override
    public LengthValue getScale() {
        return scaleFactor;
    }
}
