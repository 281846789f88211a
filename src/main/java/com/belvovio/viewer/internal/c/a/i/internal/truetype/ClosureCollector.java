/*
 * Before the font is written, widens the deferred font's set of glyph keys so it holds the zero
 * key and every glyph that a listed glyph depends on, as reported by the source font dictionary,
 * and then hands off to the base writer's save. The dependencies are gathered in one pass over the
 * current keys.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

class ClosureCollector extends SfntWriter {
    @Override
    public void save() {
        DeferredFont font = (DeferredFont) source;
        if (!font.getListeners().containsItem(PdfNumber.getZero())) {
            font.getListeners().addItem(PdfNumber.getZero());
        }
        ObservableList glyphDeps = new ObservableList();
        ObservableList closure = new ObservableList();
        for (GlyphKey glyph : font.getListeners()) {
            glyphDeps.clear();
            ((FontDictionary) font.getSource()).collectDependencies(glyph, glyphDeps);
            if (glyphDeps.size() == 0) {
                continue;
            }
            // New dependencies go into a separate list and are added only after the loop, so the
            // key set being iterated is not changed mid-loop; a dependency listed by several
            // glyphs is collected once.
            for (GlyphKey glyphDep : glyphDeps) {
                if (!font.getListeners().containsItem(glyphDep)) {
                    if (!closure.containsItem(glyphDep)) {
                        closure.addItem(glyphDep);
                    }
                }
            }
        }
        for (GlyphKey key : closure) {
            if (!font.getListeners().containsItem(key)) {
                font.getListeners().addItem(key);
            }
        }
        super.save();
    }
}
