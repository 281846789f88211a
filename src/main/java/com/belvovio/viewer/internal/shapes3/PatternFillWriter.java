/*
 * Turns a pattern fill into a picture fill. It renders the pattern and its two colors into image
 * bytes, stores them in the presentation's image store, and passes the stored image to
 * applyPictureFill. The pattern and the fill context must be non-null.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.exceptions.ArgumentNullException3;

class PatternFillWriter {
    public static void writePatternFill(ShapeTypedReader patternFormat, PictureFillFormatContext fillFormatContext, PresentationEmbeddings pptxContext) {
        if (patternFormat == null) {
            throw new ArgumentNullException3("patternFormat");
        } else if (fillFormatContext == null) {
            throw new ArgumentNullException3("fillFormatContext");
        } else {
            boolean isTransparent = false;
            fillFormatContext.setFillOpacity(2);
            // Alpha is read as an unsigned byte, so 0 to 255; a value below 255 in either color is
            // enough.
            if ((((BlendedFill) patternFormat).getEndColor().getAlpha() & 0xff) < 255 || (((BlendedFill) patternFormat).getStartColor().getAlpha() & 0xff) < 255) {
                isTransparent = true;
            }

            // A pattern with any translucent color is rendered with the other image kind.
            int imageKind = isTransparent ? 2498570 : 137224;
            // The end color is passed before the start color.
            byte[] imageData = BlendedFill.createBlendedImage(imageKind, patternFormat.getKind(), ((BlendedFill) patternFormat).getEndColor().getValue(), ((BlendedFill) patternFormat).getStartColor().getValue());
            ExternalResource storedImage = ((ImageManager) pptxContext.getPresentation().getHyperlinkCollection()).store(imageData);
            pptxContext.applyPictureFill(fillFormatContext, (CachedImage) storedImage);
        }
    }
}
