/*
 * Export options for save format code 48. For each section, they build a CssDocumentWriter that
 * gets the section's layout model, a layout context, the rasterize flag, a shared font cache and a
 * fallback font name.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.core.api.words.internal.CssDocumentWriter;
import com.belvovio.viewer.internal.core.api.words.internal.FontCache;

public class CssSaveOptions extends ImageExportOptions
{
    private boolean rasterizeTransformedElements = true;
    /**
     * One cache per options object, handed to every writer this instance creates.
     */
    private FontCache fontCache = new FontCache();
    private String fallbackFontName = "Arial";

    @Override
    public int getSaveFormat()
    {
        return 48;
    }

    /**
     * Gets the value indicating whether transformed elements should be rasterized.
     */
    public boolean getRasterizeTransformedElements()
    {
        return rasterizeTransformedElements;
    }

    final CssDocumentWriter createWriter(Section section)
    {
        CssDocumentWriter writer = new CssDocumentWriter(section.getLayoutModel());
        // The context comes from the inherited layout options for this section and honors the
        // grayscale flag.
        writer.useLayoutContext(getLayoutOptions().createLayoutContext(section, isGrayscale()));
        writer.setRasterizeTransformedElements(getRasterizeTransformedElements());
        writer.setFontCache(fontCache);
        writer.setFallbackFontName(fallbackFontName);
        return writer;
    }
}
