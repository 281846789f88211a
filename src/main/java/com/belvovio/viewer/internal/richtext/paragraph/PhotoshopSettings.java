/*
 * Dictionary with a single BoxLayout child, built from a given rectangle or from a new default
 * Rectangle2. The child's dictionary is stored under one key, and its changes are forwarded
 * through a ChangeListener bound to this instance.
 */
package com.belvovio.viewer.internal.richtext.paragraph;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.pdf.objects.PdfDictionary;
import com.belvovio.viewer.internal.pdf.objects.PdfObservable;

/**
 The photoshop settings.
 */
public class PhotoshopSettings extends PdfDictionary {
    private final BoxLayout photoshop;

    public PhotoshopSettings() {
        this(new Rectangle2());
    }

    public PhotoshopSettings(Rectangle2 rect) {
        photoshop = new BoxLayout(rect.copy());
        setValue("Photoshop", photoshop.getDict());

        bindListeners();
    }

    public final BoxLayout getPhotoshop() {
        return photoshop;
    }

    private void bindListeners() {
        photoshop.changeEvent.add(new PdfObservable.ChangeListener(this));
    }
}
