/*
 * Wraps a single ParagraphStyleSheet. The wrapped sheet is reachable through its getter and setter
 * and through a ParagraphSheet entry in the inherited items list.
 */
package com.belvovio.viewer.internal.photoshop.model;

import com.belvovio.viewer.internal.c.a.ps.internal.actions.ResultActions;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ValueCallback;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.PropertyContainer;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.PropertyEntry;
import com.belvovio.viewer.internal.imaging.engine.ps.internal.types.TypeHelper;

public class ParagraphSheetHolder extends PropertyContainer {
    private ParagraphStyleSheet paragraphSheet;

    public final ParagraphStyleSheet getParagraphSheet() {
        return paragraphSheet;
    }

    public final void setParagraphSheet(ParagraphStyleSheet value) {
        paragraphSheet = value;
    }

    /**
     * Adds the single entry whose reader returns paragraphSheet and whose writer replaces it.
     */
    public ParagraphSheetHolder() {
        items.add(new PropertyEntry(new ResultActions.Func0<Object>() {
            @Override
            public Object execute() {
                return paragraphSheet;
            }
        }, new ValueCallback<Object>() {
            @Override
            public void accept(Object value) {
                // A value of any other type throws ClassCastException; null clears the wrapped
                // sheet.
                paragraphSheet = (ParagraphStyleSheet) value;
            }
        }, TypeHelper.of(ParagraphStyleSheet.class), "ParagraphSheet"));
    }
}
