/*
 * Writes a cookie collection to a stream as the encoded text of each cookie that passes a name
 * filter. The filter combines a prefix test, a list of allowed names and the preserve option from
 * the SaveVersionOptions stored by the public constructor.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.collections4.ItemList;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.lib.mail.mime.runtime.io.SeekableStream;

class CookieSerializer implements Dispatcher {

    private SaveVersionOptions options;
    /**
     * Compared against the uppercased cookie name, so entries match only in their uppercase form.
     */
    private ItemList<String> allowedNames;

    private CookieSerializer() {
    }

    public CookieSerializer(SaveVersionOptions saveVersionOptions) {
        options = saveVersionOptions;
        allowedNames = new ItemList<String>();
        allowedNames.addItem(XorStrings.decode(new byte[]{}));
        allowedNames.addItem(XorStrings.decode(new byte[]{}));
        allowedNames.addItem(XorStrings.decode(new byte[]{}));
        allowedNames.addItem(XorStrings.decode(new byte[]{}));
        allowedNames.addItem(XorStrings.decode(new byte[]{}));
        allowedNames.addItem(XorStrings.decode(new byte[]{}));
        allowedNames.addItem(XorStrings.decode(new byte[]{}));
        allowedNames.addItem("");
        allowedNames.addItem(XorStrings.decode(new byte[]{}));
        allowedNames.addItem(XorStrings.decode(new byte[]{}));
        allowedNames.addItem(XorStrings.decode(new byte[]{}));
        allowedNames.addItem(XorStrings.decode(new byte[]{}));
        allowedNames.addItem(XorStrings.decode(new byte[]{}));
        allowedNames.addItem(XorStrings.decode(new byte[]{}));
        allowedNames.addItem("");
        allowedNames.addItem(XorStrings.decode(new byte[]{}));
        allowedNames.addItem(XorStrings.decode(new byte[]{}));
        allowedNames.addItem(XorStrings.decode(new byte[]{}));
        allowedNames.addItem(XorStrings.decode(new byte[]{}));
        allowedNames.addItem(XorStrings.decode(new byte[]{}));
        allowedNames.addItem(XorStrings.decode(new byte[]{}));
        allowedNames.addItem(XorStrings.decode(new byte[]{}));
        allowedNames.addItem(XorStrings.decode(new byte[]{}));
        allowedNames.addItem(XorStrings.decode(new byte[]{}));
        allowedNames.addItem(XorStrings.decode(new byte[]{}));
        allowedNames.addItem(XorStrings.decode(new byte[]{}));
        allowedNames.addItem("");
        allowedNames.addItem(XorStrings.decode(new byte[]{}));
        allowedNames.addItem(XorStrings.decode(new byte[]{}));
        allowedNames.addItem(XorStrings.decode(new byte[]{}));
    }

    /**
     * Cookies are visited in collection order and written at the stream's current position with no
     * separator between them. Null cookies and cookies with a null name are skipped.
     */
    @Override
    public final void handle(SeekableStream seekableStream, CookieCollection cookieCollection) {
        for (Cookie cookie : cookieCollection) {
            if (cookie != null && cookie.getName() != null) {
                // A cookie is written when its name passes the prefix test or is in the allowed
                // list. Unless isPreserve() is true, it is written only if it also fails the
                // prefix test.
                if ((StringHelper.startsWithComparison(cookie.getName(), "", (short) 5) || allowedNames.containsItem(StringHelper.toUpper(cookie.getName()))) && (options.isPreserve() || !StringHelper.startsWithComparison(cookie.getName(), "", (short) 5))) {
                    // Each cookie is rendered with toString and encoded with its own encoding, so
                    // its byte form follows that cookie's encoding.
                    byte[] bytes = cookie.getEncoding().getBytes(cookie.toString());
                    seekableStream.write(bytes, 0, bytes.length);
                }
            }
        }
    }
}
