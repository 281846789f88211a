/*
 * Dictionary that builds a ChildrenNode and a settings object and stores their dictionaries under
 * "Lines" and "Cookie". It then listens to both, so a change in either is forwarded through a
 * single ChangeListener bound to this instance.
 */
package com.belvovio.viewer.internal.richtext.paragraph;

import com.belvovio.viewer.internal.pdf.objects.PdfDictionary;
import com.belvovio.viewer.internal.pdf.objects.PdfObservable;

/**
 The cookie lines.
 */
public class CookieLines extends PdfDictionary {
    private final PhotoshopSettings cookie;
    private final ChildrenNode lines;
    private int unitValue = 1;
    private int zeroValue = 0;

    public CookieLines() {
        this.lines = new ChildrenNode();
        setValue("Lines", this.lines.getDict());

        this.cookie = new PhotoshopSettings();
        setValue("Cookie", this.cookie.getDict());

        bindListeners();
    }

    public final PhotoshopSettings getCookie() {
        return cookie;
    }

    private void bindListeners() {
        // One listener instance is shared by both children.
        PdfObservable.ChangeListener listener = new PdfObservable.ChangeListener(this);
        lines.changeEvent.add(listener);
        cookie.changeEvent.add(listener);
    }
}
