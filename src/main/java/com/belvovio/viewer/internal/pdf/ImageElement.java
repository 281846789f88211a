/*
 * Holds one image element. Its bytes are resolved once, while attributes are bound, either from
 * base64 content or from an href loaded through the parse context's resource loader. The missing
 * flag records whether that produced data. draw fits the box to the image according to the aspect
 * attribute, using the image's pixel size and resolution, and adds an image node with the bytes.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.imagemask.ImageMaskHelper;
import com.belvovio.viewer.internal.pdf.internal.typing.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.results.ResultBase;
import com.belvovio.viewer.internal.c.a.pd.internal.web.WebHeaders;
import com.belvovio.viewer.internal.pdf.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.pdf.internal.ms.System.ValueConverter;
import com.belvovio.viewer.internal.pdf.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.foundation.rendering.Image2;

class ImageElement
		extends ContentElement2
{
    /**
     * True when binding found no image bytes; set at the end of bindAttributes.
     */
    private boolean missing;

    final boolean isMissing()
    {
        return missing;
    }

    final void setMissing(boolean value)
    {
        missing = value;
    }

    /**
     * Raw text content of the node. imageData holds the decoded or fetched bytes.
     */
    private String source;
    private byte[] imageData = null;

    public ImageElement()
    {
        ElementAttributeFactory.createObjectAttribute(this, "transferEncoding", TypeHelper.wrap(XfaEnums.EncodingKind.base64));
        ElementAttributeFactory.createStringAttribute(this, "contentType", StringHelper.Empty);
        ElementAttributeFactory.createStringAttribute(this, "use", StringHelper.Empty);
        ElementAttributeFactory.createStringAttribute(this, "usehref", StringHelper.Empty);
        ElementAttributeFactory.createStringAttribute(this, "href", StringHelper.Empty);
        ElementAttributeFactory.createObjectAttribute(this, "aspect", TypeHelper.wrap(XfaEnums.FitKind.fit));
    }

    @Override
    public Object deepClone()
    {
        // The clone shares the same byte array as the original rather than getting a copy.
        ImageElement clone = (ImageElement) super.deepClone();
        clone.source = source;
        clone.imageData = imageData;
        return clone;
    }

    @Override
    void bindAttributes(ParseContext parseContext, XmlNode2 node)
    {
        // The node's text is captured before the base binding runs. The encoding check below reads
        // attributes set by that binding, so it must come after it.
        source = node.getValue();
        super.bindAttributes(parseContext, node);
        // Base64 text is used only when the encoding is base64 and the text is non-empty.
        // Otherwise the href is tried, so an empty base64 image can still load from its href.
        if (getProperty("transferEncoding").getTag().equals(XfaEnums.EncodingKind.base64) &&
            !StringHelper.isNullOrEmpty(source))
        {
            imageData = ValueConverter.fromBase64(source);
        } else
        {
            String href = TypeHelper.cast(getProperty("href").getTag(), String.class);
            if (!StringHelper.isNullOrEmpty(href) && parseContext.getResourceLoader() != null)
            {
                ResultBase result = parseContext.getResourceLoader().getResource(parseContext.getBaseUri(),
                        href,
                        new WebHeaders());
                // A failed or empty fetch leaves imageData null, which marks the image missing.
                // The fetch needs both a non-empty href and a resource loader.
                if (result.getException() == null && result.getBytes() != null)
                {
                    imageData = result.getBytes();
                }
            }
        }
        setMissing(imageData == null);
    }

    @Override
    ContentElement2 newElement()
    {
        return new ImageElement();
    }

    static String elementName()
    {
        return "image";
    }

    @Override
    String getElementName()
    {
        return elementName();
    }

    // Image size in points, from its pixel size and resolution
    private static void measureImage(byte[] data, float[] width, float[] height)
    {
        // Empty data leaves the caller's width and height unchanged.
        if (data.length == 0)
            return;
        BitmapImage2 image = ImageMaskHelper.loadImage(new MemoryStream2(data));
        try
        {
            // Example: 300 pixels wide at 150 dpi gives 300 * 72 / 150 = 144.
            width[0] = image.getPixelWidth() * 72f / image.getHorizontalDpi();
            height[0] = image.getPixelHeight() * 72f / image.getVerticalDpi();
        } finally
        {
            // The image is released even when reading its size fails.
            if (image != null)
                image.dispose();
        }
    }

    /**
     * size is changed in place to the fitted size, and a copy of it goes into the image node.
     * Empty or absent bytes add nothing.
     */
    public void draw(ApsNodeCollection shapes, PointF2 location, SizeF2 size)
    {
        if (imageData == null || imageData.length == 0)
            return;
        XfaEnums.FitKind fit = (XfaEnums.FitKind) getProperty("aspect").getTag();
        // With aspect none, the box is used exactly as given and the image is not loaded to
        // measure it.
        if (!fit.equals(XfaEnums.FitKind.none))
        {
            float factorW;
            float factorH;
            float width = 0f;
            float height = 0f;

            float[] ref1 = new float[]{width};
            float[] ref2 = new float[]{height};
            measureImage(imageData, ref1, ref2);
            width = ref1[0];
            height = ref2[0];

            switch (fit.getValue())
            {
                // Keeps the image's proportions inside the box by recomputing the side whose
                // factor is larger. Example: a 200 by 100 box and a 100 by 100 image give factorH
                // 1 and factorW 2, so the width becomes 100 and the height stays 100. A zero
                // measured side gives a factor of 0.
                case 0:
                    factorH = Float.floatToRawIntBits(height) != 0 ? size.getHeight() / height : 0f;
                    factorW = Float.floatToRawIntBits(width) != 0 ? size.getWidth() / width : 0f;
                    if (factorW < factorH)
                    {
                        size.setHeight(height * factorW);
                    } else
                    {
                        size.setWidth(width * factorH);
                    }
                    break;
                // Uses the image's own measured size, ignoring the box.
                case 1:
                    size.setHeight(height);
                    size.setWidth(width);
                    break;
                // Keeps the box height and derives the width from it; case 4 keeps the width and
                // derives the height.
                case 2:
                    factorH = Float.floatToRawIntBits(height) != 0 ? size.getHeight() / height : 0f;
                    size.setWidth(width * factorH);
                    break;
                case 4:
                    factorW = Float.floatToRawIntBits(width) != 0 ? size.getWidth() / width : 0f;
                    size.setHeight(height * factorW);
                    break;
            }
        }
        shapes.addNode(new Image2(location.getLocation(), size.copy(), imageData));
    }

    /**
     * Replaces the bytes without updating the missing flag.
     */
    final void setDataFromBase64(String value)
    {
        imageData = ValueConverter.fromBase64(value);
    }
}
