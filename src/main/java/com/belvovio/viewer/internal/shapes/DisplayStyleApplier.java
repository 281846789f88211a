/*
 * Maps a style element's display entry onto the visibility of a FontVisitable.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.pdf.content.FontVisitable;
import com.belvovio.viewer.internal.core.engine.shapes.runtime.util.StringBuilderUtils;

class DisplayStyleApplier
{
    public static void applyDisplay(final FontVisitable fontVisitable, final StyleElement styleElement) {
        final String key = "display";
        if (styleElement.getStyles().containsKey(key)) {
            // Only a trimmed value exactly equal to "none" (case-sensitive) hides; any other value
            // shows; with no display key, visibility is left unchanged.
            fontVisitable.setVisible(!"none".equals(StringBuilderUtils.asString(styleElement.getStyles().get(key)).trim()));
        }
    }
}
