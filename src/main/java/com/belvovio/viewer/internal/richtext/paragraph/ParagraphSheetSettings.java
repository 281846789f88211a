/*
 * Pairs a StyleSheetProperties under "ParagraphSheet" with an AxisSettings under "Adjustments".
 * Both are built either from sub-dictionaries of an existing map or as defaults; in the default
 * case the sheet is created with makeNew true and the adjustments get their default axis and XY
 * lists. Both children are then subscribed, so any change in them raises this object's onChanged.
 */
package com.belvovio.viewer.internal.richtext.paragraph;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Marker;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ValueHandler;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.pdf.objects.PdfDictionary;

/**
 Hold the paragraph sheet and adjustments of a run
 */
public final class ParagraphSheetSettings extends PdfDictionary {
    private StyleSheetProperties paragraphSheet;
    private AxisSettings adjustments;

    public ParagraphSheetSettings(Dictionary2<String, Object> dict) {
        super(dict);
        {
            Object val = dict.get_Item("ParagraphSheet");
            // Casts the stored value to a dictionary, so both keys are expected to hold
            // sub-dictionaries.
            Dictionary2<String, Object> dictionary = (Dictionary2<String, Object>) val;
            paragraphSheet = new StyleSheetProperties(dictionary);
        }
        {
            Object val = dict.get_Item("Adjustments");
            Dictionary2<String, Object> dictionary = (Dictionary2<String, Object>) val;
            adjustments = new AxisSettings(dictionary);
        }
        bindListeners();
    }

    public ParagraphSheetSettings() {
        paragraphSheet = new StyleSheetProperties(true);
        adjustments = new AxisSettings();

        setValue("ParagraphSheet", paragraphSheet.getDict());
        setValue("Adjustments", adjustments.getDict());

        bindListeners();
    }

    private void bindListeners() {
        // Each child gets its own anonymous ValueHandler holding a direct reference to this
        // object, rather than the WeakOwnerHandler used by the other settings classes.
        paragraphSheet.changeEvent.add(new ValueHandler() {
            @Override
            public void handle(Object sender, Marker args) {
                onChanged();
            }
        });
        adjustments.changeEvent.add(new ValueHandler() {
            @Override
            public void handle(Object sender, Marker args) {
                onChanged();
            }
        });
    }
}
