/*
 * Pairs a ParagraphSheet with an AxisTransform stored as Adjustments, and keeps both as live
 * objects over entries of one dictionary. Loading reads both entries directly from the supplied
 * dictionary. The no-argument form creates ParagraphSheet(false) and a blank transform, then
 * writes their dictionaries back. One shared ChangeListener is registered on both children, so an
 * edit to either one surfaces as a change of this container.
 */
package com.belvovio.viewer.internal.model.internal.text;

import com.belvovio.viewer.internal.c.a.i.internal.pdfobjects.PdfDictionaryObject;
import com.belvovio.viewer.internal.c.a.i.internal.pdfobjects.ChangeListener;
import com.belvovio.viewer.internal.collections.dictionary.Dictionary2;

public class ParagraphContainer extends PdfDictionaryObject {
    private final AxisTransform adjustments;
    private final ParagraphSheet paragraphSheet;

    public ParagraphContainer(Dictionary2<String, Object> dictionary) {
        super(dictionary);

        paragraphSheet = new ParagraphSheet((Dictionary2<String, Object>) dictionary.get_Item("ParagraphSheet"));
        adjustments = new AxisTransform((Dictionary2<String, Object>) dictionary.get_Item("Adjustments"));

        subscribeToChanges();
    }

    public ParagraphContainer() {
        paragraphSheet = new ParagraphSheet(false);
        adjustments = new AxisTransform();

        setValue("ParagraphSheet", paragraphSheet.getDictionary());
        setValue("Adjustments", adjustments.getDictionary());

        subscribeToChanges();
    }

    public final AxisTransform getAdjustments() {
        return adjustments;
    }

    public final ParagraphSheet getParagraphSheet() {
        return paragraphSheet;
    }

    private void subscribeToChanges() {
        ChangeListener listener = new ChangeListener(this);
        paragraphSheet.changeEvent.add(listener);
        adjustments.changeEvent.add(listener);
    }
}
