/*
 * Base for font providers: subclasses supply OpenTypeFont opening and lookup and the loading of a
 * single source, while readTables and readFont delegate to one shared CmapWriter.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font2;

import com.belvovio.viewer.internal.c.a.pd.internal.helpers.DictionaryFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;

public abstract class FontProviderBase implements ISO885913
{
    /**
     * Cache and lock kept for subclasses; nothing in this class reads or locks them.
     */
    protected final Dictionary2<String, FontFace> fontCache = DictionaryFactory.create();
    protected final Object syncRoot = new Object();

    private CmapWriter fontReader = new CmapWriter();

    public abstract OpenTypeFont openFont(String name, int size, boolean bold);

    public abstract OpenTypeFont getFontAt(int index);

    public abstract OpenTypeFont getFont();

    protected abstract void loadFace(FontSource fontSource);

    protected void loadFaces(FontSource[] fontSources)
    {
        for(FontSource fontSource : fontSources) {
            // An exception from one source is swallowed so the remaining sources still load; a
            // failed source adds nothing.
            try
            {
                loadFace(fontSource);
            }
            catch(Exception ex)
            {
                // if we can't load this font lets continue and hope another will
            }
        }
    }

    protected Descriptor[] readTables(FontSource fontSourcePath)
    {
        return fontReader.readDescriptors(fontSourcePath);
    }

    protected OpenTypeFont readFont(FontSource fontSourcePath, String tableTag)
    {
        return fontReader.readFont(fontSourcePath, tableTag);
    }
}
