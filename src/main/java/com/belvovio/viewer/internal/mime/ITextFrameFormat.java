/*
 * Consumes up to two named entries from a CookieCollection. The first supplies a format code in
 * kind, a title read through either getValue or getValueText depending on that code, and an
 * optional value taken from the entry's first extra. The second supplies a description.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.shaded.email.mime.system.exceptions.ArgumentNullException;

public final class ITextFrameFormat {
    private String title;
    private String description;
    /**
     * Stays -1 when no matching entry was present; otherwise it holds that entry's getFormat
     * result.
     */
    private int kind = -1;
    private String value;

    public ITextFrameFormat() {

    }

    /**
     * Initializes a new instance of the ITextFrameFormat class.
     *
     * @param cookies The cookies to read; the entries that are read are removed
     */
    ITextFrameFormat(CookieCollection cookies) {
        if (cookies == null)
            throw new ArgumentNullException(StringDecoder2.decode(new byte[]{}));
        if (cookies.containsName(StringDecoder2.decode(new byte[]{}))) {
            this.kind = cookies.getByName(StringDecoder2.decode(new byte[]{})).getFormat();
            // Format 1 takes the title from getValue; any other format takes it from getValueText.
            if (this.kind == 1) {
                this.title = cookies.getByName(StringDecoder2.decode(new byte[]{})).getValue();
            } else {
                this.title = cookies.getByName(StringDecoder2.decode(new byte[]{})).getValueText();
            }

            // value is set only when at least one extra exists and the first extra is neither null
            // nor empty; otherwise it stays null.
            if (cookies.getByName(StringDecoder2.decode(new byte[]{})).getExtras().size() > 0)
                if (!StringHelper.isNullOrEmpty(cookies.getByName(StringDecoder2.decode(new byte[]{})).getExtras().get_Item(0)))
                    this.value = cookies.getByName(StringDecoder2.decode(new byte[]{})).getExtras().get_Item(0);
            cookies.removeName(StringDecoder2.decode(new byte[]{}));
        }

        if (cookies.containsName(StringDecoder2.decode(new byte[]{}))) {
            this.description = cookies.getByName(StringDecoder2.decode(new byte[]{})).getValueText();
            cookies.removeName(StringDecoder2.decode(new byte[]{}));
        }
    }

    public final String getTitle() {
        return title;
    }

    public final String getValue() {
        return value;
    }

}
