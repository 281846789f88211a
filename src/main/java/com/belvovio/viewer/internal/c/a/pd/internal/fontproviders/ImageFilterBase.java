package com.belvovio.viewer.internal.c.a.pd.internal.fontproviders;

import com.belvovio.viewer.internal.c.a.pd.internal.fox.QualifiedName;
import com.belvovio.viewer.internal.c.a.pd.internal.rendercontext.RenderContext2;
import com.belvovio.viewer.internal.c.a.pd.internal.layout24.ContentItem;
import com.belvovio.viewer.internal.c.a.pd.internal.layout24.PropertyKeys;
import com.belvovio.viewer.internal.c.a.pd.internal.metrics.CharMetrics;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlDocument2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper;

/// Abstract base class for ImageFilter implementations to render image specific operations
public abstract class ImageFilterBase extends ContentBase {

    /// Create new image filter instance.
    /// {@param} document Document owning render context.

    public ImageFilterBase(RenderContext2 document) {
        super(document);
    }

    /// Get font metrics loaded from the GraphicContext
    /// {@param} graphicContext Instance of graphic context for rendering
    /// {@return} Instance of font metrics class

    protected CharMetrics getFontMetrics(ContentItem graphicContext) {
        // Reads the object stored under the resource-loader key. Anything other than CharMetrics
        // fails the cast.
        return (CharMetrics) graphicContext.getProperty(PropertyKeys.RESOURCE_LOADER);
    }

    /// Create and initialize image tag instance
    /// {@return} Image tag instance

    protected ImageTag createImageTag() {
        // Every tag starts bound to this filter and the current page box.
        return new ImageTag(this, this.getPageBox());
    }

    /// Create and initialize image tag instance
    /// {@param} width Width of image
    /// {@param} height Height of image
    /// {@param} x X position of image
    /// {@param} y Y position of image
    /// {@param} foreignAttributes Foreign attributes if present (null otherwise)
    /// {@return} Image tag instance

    protected ImageTag createImageTag(int x, int y, int width, int height, Dictionary3<QualifiedName, String> foreignAttributes) {
        ImageTag imageEntry = createImageTag();
        // The loader is attached before the attributes, so the tag carries it whatever attributes
        // follow.
        imageEntry.setResourceLoader(this.resourceLoader);
        imageEntry.setAttribute("width", width);
        imageEntry.setAttribute("height", height);
        imageEntry.setAttribute("xpos", x);
        imageEntry.setAttribute("ypos", y);
        imageEntry.setAttribute("pageViewport", this.getPageViewport());
        // With null the "foreign-attributes" attribute is absent rather than set to null.
        if (foreignAttributes != null) {
            imageEntry.setAttribute("foreign-attributes", foreignAttributes);
        }
        return imageEntry;
    }

    /// Write image to the document
    /// {@param} document Target document
    /// {@param} resourceID Resource ID of the image
    /// {@param} imageArea Area containing the image
    /// {@param} foreignAttributes Foreign attributes if present (null otherwise)

    public void writeImage(XmlDocument2 document, String resourceID, Rectangle2 imageArea, Dictionary3<QualifiedName, String> foreignAttributes) {
        // Only the position is shifted by the current x and y prefixes; width and height are not.
        // E.g. x=10.0 with xPrefix 5 gives xpos 15.
        ImageTag imageTag = createImageTag(this.xPrefix + TypeHelper.castToInt(Float.valueOf(imageArea.getX()), 13),
                this.yPrefix.getValue() + TypeHelper.castToInt(Float.valueOf(imageArea.getY()), 13),
                TypeHelper.castToInt(Float.valueOf(imageArea.getWidth()), 13), TypeHelper.castToInt(Float.valueOf(imageArea.getHeight()), 13), foreignAttributes);
        // The tag is appended under the given resource ID.
        this.appendTag(imageTag, document, resourceID);
    }
}
