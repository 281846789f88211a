/*
 * Wraps one StyleSheetContainer under the "StyleSheet" key. The no-argument constructor creates it
 * with the flag true, and the dictionary constructor rebuilds it from the stored nested
 * dictionary. Both constructors subscribe a listener bound to this sheet to the container's change
 * event, and getContainer returns that live instance.
 */
package com.belvovio.viewer.internal.richtext.paragraph;

import com.belvovio.viewer.internal.pdf.objects.PdfDictionary;
import com.belvovio.viewer.internal.pdf.objects.PdfObservable;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;

public final class StyleSheet extends PdfDictionary {
    private final StyleSheetContainer container;

    public StyleSheet() {
        this.container = new StyleSheetContainer(true);
        setValue("StyleSheet", this.container.getDict());
        subscribeChanges();
    }

    public StyleSheet(Dictionary2<String, Object> dict) {
        super(dict);
        this.container = new StyleSheetContainer(this.<Dictionary2>getValue(Dictionary2.class, "StyleSheet"));
        subscribeChanges();
    }

    public StyleSheetContainer getContainer() {
        return container;
    }

    private void subscribeChanges() {
        container.changeEvent.addHandler(new PdfObservable.ChangeListener(this));
    }
}
