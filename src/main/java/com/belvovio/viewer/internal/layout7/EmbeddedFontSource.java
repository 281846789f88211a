/*
 * Supplies font data on each request by passing the stored font name, the embedded flag and an
 * ExtraMetadata built from the parent document to FontLoader.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.FontLoader;
import com.belvovio.viewer.internal.crypto.internal.FontData;
import com.belvovio.viewer.internal.crypto.internal.FontDataSource;

public class EmbeddedFontSource extends DocumentOptionsBase implements FontDataSource
{
    private boolean embedded;
    private String fontName;
    
    @Override
    @Deprecated
    public Iterable<FontData> getFontDataInternal()
    {
        return FontLoader.loadFonts(fontName, embedded, new ExtraMetadata(getParentDocument()));
    }
    
    public EmbeddedFontSource(String fontName, boolean embedded)
    {
        this.fontName = fontName;
        this.embedded = embedded;
    }
}
