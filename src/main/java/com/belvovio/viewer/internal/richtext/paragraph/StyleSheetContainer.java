/*
 * Holds one TextStyle and exposes it as the "StyleSheetData" entry. The boolean constructor passes
 * its flag straight to TextStyle, and the dictionary constructor rebuilds the style from the
 * stored entry and writes it back through setData.
 */
package com.belvovio.viewer.internal.richtext.paragraph;

import com.belvovio.viewer.internal.pdf.objects.PdfDictionary;
import com.belvovio.viewer.internal.pdf.objects.PdfObservable;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;

public class StyleSheetContainer extends PdfDictionary {
    private TextStyle data;

    public StyleSheetContainer(boolean createDefault) {
        this.data = new TextStyle(createDefault);
        subscribeChanges();
    }

    public StyleSheetContainer(Dictionary2<String, Object> dict) {
        super(dict);
        setData(new TextStyle(this.<Dictionary2>getValue(Dictionary2.class, "StyleSheetData")));
        // setData runs before subscribeChanges, so the handler is attached to the TextStyle that
        // data finally holds.
        subscribeChanges();
    }

    public final TextStyle getData() {
        return data;
    }

    private void setData(TextStyle value) {
        data = value;
        setValue("StyleSheetData", data.getDict());
    }

    /**
     * Builds a fresh dictionary from the current data instead of returning stored entries, so the
     * result holds exactly one key whichever constructor ran.
     */
    @Override
    public Dictionary2<String, Object> getDict() {
        Dictionary2<String, Object> dict = new Dictionary2<String, Object>();
        dict.addItem("StyleSheetData", data.getDict());
        return dict;
    }

    private void subscribeChanges() {
        data.changeEvent.addHandler(new PdfObservable.ChangeListener(this));
    }
}
