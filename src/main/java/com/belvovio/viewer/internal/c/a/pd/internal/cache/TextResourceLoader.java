/*
 * Reads named text resources through a ResourceProvider and keeps each one's full content in a
 * per-instance cache, so repeated reads return the same string without reopening the resource.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cache;

import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.LineReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class TextResourceLoader {
    private final Dictionary3<String, String> cache = new Dictionary3<String, String>();

    public String readText(String name, ResourceProvider resources) {
        if (StringHelper.isNullOrEmpty(name))
            return null;
        // Once a resource is cached, later changes to it are not seen by this instance.
        if (cache.containsKey(name))
            return cache.get_Item(name);
        Stream input = resources.open(name);
        try {
            // A missing resource returns null and is not cached, so the next call asks the
            // provider again.
            if (input == null)
                return null;
            LineReader r = new LineReader(input, Encoding2.getDefault());
            try {
                String content = r.readToEnd();
                cache.addItem(name, content);
                return content;
            } finally {
                r.dispose();
            }
        } finally {
            if (input != null) input.dispose();
        }
    }
}
