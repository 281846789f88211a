/*
 * Writes cached fonts and resources out as files under a part directory. It extends the resource
 * cache, and its clear override runs the export: font subsets are written through each character
 * map, and other resources are copied byte for byte. Each file is named by the last segment of its
 * key or URI and placed under the part prefix.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.xps;

import com.belvovio.viewer.internal.c.a.pd.internal.font2.CharacterMap;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Directory3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.FileStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.PathUtils2;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter.ResourceCache;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter.XpsResource;

import java.util.Iterator;

public class ResourcePartWriter extends ResourceCache {
    private final String partPrefix;

    public ResourcePartWriter(String partPrefix, String packagePath) {
        super(packagePath);
        this.partPrefix = partPrefix;
    }

    @Override
    public void clear() {
        // When both caches are empty nothing is touched on disk, not even the directory.
        if (getFonts().size() > 0 || getEntries().size() > 0) {
            if (!Directory3.exists(this.partPrefix))
                Directory3.createDirectory(this.partPrefix);

            // Font entries are raw dictionary entries keyed by path with a character map as the
            // value, which is why the casts are needed.
            Iterator iterator = getFonts().iterator();
            while (iterator.hasNext()) {
                DictionaryEntry2 font = (DictionaryEntry2) iterator.next();
                String name = PathUtils2.getFileName((String) font.getKey());
                String path = PathUtils2.combine(this.partPrefix, name);
                CharacterMap cmap = (CharacterMap) font.getValue();
                // The stream is disposed in the finally block even if subset writing throws.
                FileStream2 fontStream = new FileStream2(path, 2);

                try {
                    cmap.writeSubset(fontStream, true, false);
                } finally {
                    if (fontStream != null)
                        fontStream.dispose();
                }
            }

            // Resource bytes are written whole, and each file takes its name from the last segment
            // of its URI.
            for (XpsResource resource : getEntries().values()) {
                String name = PathUtils2.getFileName(resource.getUri());
                String path = PathUtils2.combine(this.partPrefix, name);
                FileStream2 fontStream = new FileStream2(path, 2);

                try {
                    fontStream.write(resource.getData(), 0, resource.getData().length);
                } finally {
                    if (fontStream != null)
                        fontStream.dispose();
                }
            }
        }

    }
}
