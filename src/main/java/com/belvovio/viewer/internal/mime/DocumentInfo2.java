/*
 * Reads a document summary out of an entry collection: a header split into fields, creator and
 * producer strings, a date and a security record. Each entry is removed once it has been read.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.mime.runtime.DateTime;
import com.belvovio.viewer.internal.mime.runtime.exceptions.ArgumentNullException2;

public final class DocumentInfo2 {
    private HeaderInfo header;
    private String creator;
    private String producer;
    private DateTime bounds = new DateTime();
    private ValueRecord security;

    /**
     * Only the header is created; the other fields keep their defaults.
     */
    public DocumentInfo2() {
        this.header = new HeaderInfo();
    }

    /**
     * Header is assigned in both branches, so getHeader never returns null. Security stays null
     * when its entry is absent. Creator and producer use getValue rather than getValueText. A null
     * collection throws ArgumentNullException2.
     */
    DocumentInfo2(CookieCollection cookies) {
        if (cookies == null) {
            throw new ArgumentNullException2(XorStrings.decode(new byte[]{}));
        }

        if (cookies.containsName("")) {
            this.header = new HeaderInfo(cookies.getByName(""));
            cookies.removeName("");
        }
        else {
            this.header = new HeaderInfo();
        }

        if (cookies.containsName("")) {
            this.creator = cookies.getByName("").getValue();
            cookies.removeName("");
        }

        if (cookies.containsName(XorStrings.decode(new byte[]{}))) {
            this.producer = cookies.getByName(XorStrings.decode(new byte[]{})).getValue();
            cookies.removeName(XorStrings.decode(new byte[]{}));
        }

        if (cookies.containsName(XorStrings.decode(new byte[]{}))) {
            // The value is read through a one-element array acting as an out parameter.
            DateTime[] temp = new DateTime[] { bounds };
            cookies.getByName(XorStrings.decode(new byte[]{})).readDateTime(temp);
            temp[0].assign(bounds);
            cookies.removeName(XorStrings.decode(new byte[]{}));
        }

        if (cookies.containsName(XorStrings.decode(new byte[]{}))) {
            this.security = new ValueRecord(cookies.getByName(XorStrings.decode(new byte[]{})));
            cookies.removeName(XorStrings.decode(new byte[]{}));
        }
    }

    public final HeaderInfo getHeader() {
        return this.header;
    }

    public final ValueRecord getSecurity() {
        return this.security;
    }
}
