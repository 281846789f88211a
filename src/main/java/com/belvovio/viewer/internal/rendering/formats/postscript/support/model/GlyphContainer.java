/*
 * A plain holder that pairs an AttributeMap of properties with a PsString glyph array; both public
 * fields start null.
 */
package com.belvovio.viewer.internal.rendering.formats.postscript.support.model;

import com.belvovio.viewer.internal.common.graphics.page.core.fontdata.PsString;
import com.belvovio.viewer.internal.rendering.formats.postscript.support.collections.AttributeMap;

public class GlyphContainer {
    public AttributeMap properties;

    public PsString[] glyphs;
}
