package com.belvovio.viewer.internal.richtext.paragraph;

import com.belvovio.viewer.internal.pdf.objects.PdfDictionary;
import com.belvovio.viewer.internal.pdf.objects.PdfObservable;

public class ParagraphContainer extends PdfDictionary {
    private final AxisSettings adjustments;
    private final StyleSheetProperties paragraphSheet;

    /**
     * Both children are stored by their dictionaries and subscribed afterwards. One shared
     * listener reports a change in either child as a change of this container.
     */
    public ParagraphContainer() {
        this.paragraphSheet = new StyleSheetProperties(false);
        this.adjustments = new AxisSettings();

        setValue("ParagraphSheet", paragraphSheet.getDict());
        setValue("Adjustments", adjustments.getDict());
        subscribeChanges();
    }

    public final StyleSheetProperties getParagraphSheet() {
        return paragraphSheet;
    }

    private void subscribeChanges() {
        PdfObservable.ChangeListener changeListener = new PdfObservable.ChangeListener(this);
        paragraphSheet.changeEvent.addHandler(changeListener);
        adjustments.changeEvent.addHandler(changeListener);
    }
}
