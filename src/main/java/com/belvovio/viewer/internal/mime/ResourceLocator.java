/*
 * Wraps a URL string and turns it into a ParsedTextValue by formatting the URL into a fixed
 * pattern.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;

import static com.belvovio.viewer.internal.core.lib.mime.StringDecoder.decode;

public class ResourceLocator {
    private String url;

    private ResourceLocator() {
    }

    final ParsedTextValue toLocation() {
        String text = StringHelper.format(decode(new byte[] {}), new Object[]{this.url});
        return new ParsedTextValue(text);
    }
}
