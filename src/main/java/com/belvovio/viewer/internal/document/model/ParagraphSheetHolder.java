/*
 * Wrapper node holding one ParagraphSheet, exposed through a single PropertyBinding. TextModel
 * stores these wrappers as the elements of its paragraph run array rather than storing sheets
 * directly.
 */
package com.belvovio.viewer.internal.document.model;

import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.functional.Functions;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ActionDelegate;
import com.belvovio.viewer.internal.datatree.DataNodeBase;
import com.belvovio.viewer.internal.datatree.PropertyBinding;

/**
 * Package-private like ParagraphSheet, since its only property has that package-private type.
 */
class ParagraphSheetHolder extends DataNodeBase {
    private ParagraphSheet paragraphSheet;

    public final ParagraphSheet getParagraphSheet() {
        return paragraphSheet;
    }

    public final void setParagraphSheet(ParagraphSheet value) {
        paragraphSheet = value;
    }

    public ParagraphSheetHolder() {

        // The getter closes over ParagraphSheetHolder.this, so reads return whatever sheet was set
        // most recently. A non-null value of another type fails the setter's cast.
        children.addItem(new PropertyBinding(
                new Functions.Function0<Object>() {
                    @Override
                    public Object get() {
                        return ParagraphSheetHolder.this.getParagraphSheet();
                    }
                },
                new ActionDelegate<Object>() {
                    @Override
                    public void invoke(Object value) {
                        ParagraphSheetHolder.this.setParagraphSheet((ParagraphSheet) value);
                    }
                },
                TypeHelper.typeOf(ParagraphSheet.class),
                "ParagraphSheet", ""));
    }
}
