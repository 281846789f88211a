/*
 * Models an SVG image element. Its x, y, width and height attributes default to zero user units,
 * and create converts them to a rectangle through the given length converter. loadData gets the
 * image bytes and caches them in imageData. It decodes inline base64 directly. Otherwise it
 * resolves the href through a data-URL loader, through the supplied registry, or through the
 * registry after prefixing the xml base. isSvg reports whether the href has a .svg extension.
 */
package com.belvovio.viewer.internal.core.common.sdk.graphics.elements;

import com.belvovio.viewer.internal.core.common.sdk.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.core.common.sdk.exceptions.UriFormatException2;
import com.belvovio.viewer.internal.svg.style2.ShapeFactory;
import com.belvovio.viewer.internal.svg.style2.SvgGraphicStyle;
import com.belvovio.viewer.internal.fetch.LengthConverter;
import com.belvovio.viewer.internal.fetch.StyleElement;
import com.belvovio.viewer.internal.fetch.UrlImageLoader;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.drawing8.SizeF2;
import com.belvovio.viewer.internal.c.a.s.c.streams2.PathUtils2;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Keyword;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.TextData;
import com.belvovio.viewer.internal.svg.values.SvgAspectRatio;
import com.belvovio.viewer.internal.svg.values.SvgLength;
import com.belvovio.viewer.internal.arrays2.ObjectConverter;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.UriScheme;

/**
 * An image element.
 */
public class ImageElement extends SvgGraphicStyle implements ShapeFactory {
    /**
     * A non-null value short-circuits loadData, so setting this field bypasses the href entirely.
     */
    public byte[] imageData = null;

    public ImageElement() {
        tagName = "image";
    }

    /**
     * X-coordinate of the upper left corner of the image area
     */
    public final SvgLength getX() {
        return SvgLength.parseOrDefault(attributes.getAttribute("x"), SvgLength.userUnits(0.0F));
    }

    /**
     * Y-coordinate of the upper left corner of the image area
     */
    public final SvgLength getY() {
        return SvgLength.parseOrDefault(attributes.getAttribute("y"), SvgLength.userUnits(0.0F));
    }

    /**
     * Width of image area
     */
    public final SvgLength getWidth() {
        return SvgLength.parseOrDefault(attributes.getAttribute("width"), SvgLength.userUnits(0.0F));
    }

    public final void setWidth(SvgLength value) {
        attributes.setAttribute("width", value.toString());
    }

    /**
     * Height of image area
     */
    public final SvgLength getHeight() {
        return SvgLength.parseOrDefault(attributes.getAttribute("height"), SvgLength.userUnits(0.0F));
    }

    public final void setHeight(SvgLength value) {
        attributes.setAttribute("height", value.toString());
    }

    /**
     * Url href
     */
    public final String getHref() {
        return attributes.getAttributeValue("xlink:href");
    }

    public final void setHref(String value) {
        attributes.setAttribute("xlink:href", value);
    }

    /**
     * Returns false for an empty href or when normalizing the path or reading its extension throws
     * ArgumentException2.
     */
    public final boolean isSvg() {
        try {
            return !StringUtil.isEmpty(getHref()) && ".svg".equals(PathUtils2.getExtension(StringUtil.normalizePath(getHref())));
        } catch (ArgumentException2 ignored) {
            return false;
        }
    }

    /**
     * Ratio mode
     */
    public final SvgAspectRatio getPreserveAspectRatio() {
        return SvgAspectRatio.parse(attributes.getAttribute("preserveAspectRatio"));
    }

    /**
     * Ratio mode
     */
    public final void setPreserveAspectRatio(SvgAspectRatio value) {
        attributes.setAttribute("preserveAspectRatio", value.toString());
    }

    @Override
    public final RectangleF2 create(LengthConverter dpi, SizeF2 size) {
        // Each call gets its own copy of the reference size and the attribute name alongside the
        // length.
        float x = dpi.convertLength(getX(), "x", this, size.duplicate());
        float y = dpi.convertLength(getY(), "y", this, size.duplicate());
        float width = dpi.convertLength(getWidth(), "width", this, size.duplicate());
        float height = dpi.convertLength(getHeight(), "height", this, size.duplicate());
        return new RectangleF2(x, y, width, height);
    }

    public final byte[] loadData(StyleElement registry) {
        // The data is memoized after the first read.
        if (imageData != null) {
            return imageData;
        }
        // Falls back to a plain href attribute when xlink:href is absent.
        String url = getHref();
        if (url == null) {
            url = attributes.getAttributeValue("href");
        }
        // start must be positive for either base64 branch below, and it stays 0 for a null url.
        String scheme = "base64,";
        int start = 0;
        if (url != null) {
            start = StringUtil.indexOf(url, scheme);
        }
        // Fast path for inline data: for "data:image/png;base64,AAAA" the marker is at index 15,
        // offset is 22, and only "AAAA" is decoded.
        if (start > 0 && StringUtil.startsWith(url, "data:")) {
            int offset = start + scheme.length();
            imageData = ObjectConverter.decodeBase64(StringUtil.substring(url, offset));
            return imageData;
        }
        UriScheme parsed = null;
        try {
            // A parse failure is swallowed and leaves parsed null, which steers the choice below.
            parsed = new UriScheme(url);
        } catch (UriFormatException2 ignored) {
        }

        TextData data;
        // data URIs that missed the fast path go to a UrlImageLoader, and absolute URIs go to the
        // registry unchanged.
        if (parsed != null && "data".equals(parsed.getScheme())) {
            data = new UrlImageLoader().resolve(this, new Keyword(url));
        } else if (parsed != null && parsed.isAbsoluteUri()) {
            data = registry.resolve(this, new Keyword(url));
        } else if (parsed == null && start > 0) {
            int offset = start + scheme.length();
            imageData = ObjectConverter.decodeBase64(StringUtil.substring(url, offset));
            return imageData;
        } else {
            // Anything else is treated as relative, with the xml base prepended: a base "img/" and
            // href "a.png" resolve as "img/a.png".
            Keyword obj = new Keyword(StringUtil.concat(getXmlBase(), url));
            data = registry.resolve(this, obj);
        }
        // A failed resolve leaves imageData null, so the next call tries to load again instead of
        // returning a cached value.
        imageData = data == null ? null : data.getData();
        return imageData;
    }
}
