/*
 * Supplies font data for the parent document. It wraps the document in a new ExtraMetadata on each
 * call and lets FontDataUtil collect the fonts from it.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.core.api.words.internal.FontData;
import com.belvovio.viewer.internal.core.api.words.internal.FontDataProvider;
import com.belvovio.viewer.internal.core.api.words.internal.FontDataUtil;

public class EmbeddedFontSource2 extends DocumentOptionsBase implements FontDataProvider
{
    @Deprecated
    @Override
    public Iterable<FontData> getFontDataInternal()
    {
        return FontDataUtil.collectFontData(new ExtraMetadata(getParentDocument()));
    }
}
