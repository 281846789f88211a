/*
 * Owns a StyleSheetContainer created with false and exposes it as a one-entry dictionary under
 * "StyleSheet". Nothing is stored with setValue. Instead, getDict builds a fresh map from the
 * container's current dictionary on each call, and a weak-owner handler forwards container changes
 * to onChanged.
 */
package com.belvovio.viewer.internal.richtext.paragraph;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Marker;
import com.belvovio.viewer.internal.core.common.drawing.system.util.WeakOwnerHandler;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.pdf.objects.PdfDictionary;

public class StyleSheetHolder extends PdfDictionary {
    private final StyleSheetContainer styleSheet;

    public StyleSheetHolder() {
        this.styleSheet = new StyleSheetContainer(false);
        bindChanges();
    }

    public final StyleSheetContainer getStyleSheet() {
        return styleSheet;
    }

    @Override
    public Dictionary2<String, Object> getDict() {
        Dictionary2<String, Object> dict = new Dictionary2<>();
        dict.addItem("StyleSheet", styleSheet.getDict());
        return dict;
    }

    private void bindChanges() {
        // The handler ignores the sender and arguments and only calls onChanged.
        styleSheet.changeEvent.add(new WeakOwnerHandler<StyleSheetHolder, Marker>(this) {
            @Override
            protected void onEvent(StyleSheetHolder owner, Object sender, Marker args) {
                onChanged();
            }
        });
    }
}
