/*
 * Turns a cookie's value into one of two forms, chosen by the cookie's version. For version 0, the
 * value text is rewritten, encoded as ASCII bytes and parsed through SectionFile into a
 * ConfigDocument. For any other version, the value text is kept as it is. For an instance built
 * from a cookie, kind holds the version, so a kind of 0 means content was filled and text left
 * null, and any other kind means text was filled instead.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.encoding4.Encoding2;
import com.belvovio.viewer.internal.converters.mail.mime.system.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.converters.mail.mime.system.io.MemoryStream2;

public final class ContentPart {
    /**
     * The cookie's version as given. The no-argument constructor leaves it 0 with both text and
     * content null.
     */
    private int kind;

    private String text;

    private ConfigDocument content;

    public ContentPart() {
    }

    /**
     * Throws ArgumentNullException2 when cookie is null. A version 0 cookie with a null value is
     * parsed as if its value were empty text.
     */
    ContentPart(Cookie cookie) {
        if (cookie == null)
            throw new ArgumentNullException2(XorStrings.decode(new byte[]{}));

        this.kind = cookie.getVersion();
        if (cookie.getVersion() == 0) {
            String temp = cookie.getValueText();
            if (temp == null) {
                temp = "";
            }

            // Replace line breaks and the separator before parsing the value.
            temp = StringHelper.replaceString(
                    StringHelper.replaceString(temp, "\n", XorStrings.decode(new byte[]{})),
                    XorStrings.decode(new byte[]{}), ";");

            MemoryStream2 end = new MemoryStream2(Encoding2.getAsciiEncoding().getBytes(temp));
            CookieCollection items;
            // The stream is disposed in the finally block, so it is released even when readFirst
            // throws.
            try {
                items = SectionFile.readFirst(end, Encoding2.getAsciiEncoding());
            } finally {
                if (end != null) {
                    end.dispose();
                }
            }
            this.content = new ConfigDocument(items);
        } else {
            // A non-zero version keeps the raw value text unparsed, so text may be null here.
            this.text = cookie.getValueText();
        }
    }

}
