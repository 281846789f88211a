/*
 * Looks up a style reference in the owner's field options, keyed by the owner's value16. When the
 * key is found, a ParagraphRun applies the style. Otherwise the writer factory's element action,
 * if one exists, receives the owner's range 1. In both cases the owner's document reference is
 * refreshed last.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.refs.ValueHolder;

final class PageLayoutStep extends ChildHandler {
    PageLayoutStep(Field2 h) {
        super(h);
    }

    @Override
    final void process() throws Exception {
        Object psl = null;
        StyleKey key = new StyleKey(getOwner().getValue16());
        final StyleKey styleKey = key;
        ValueHolder style = new ValueHolder<>(psl);
        // tryGetValue fills the holder; styleRef is read even when the key is absent, but it is
        // used only in the found branch.
        boolean contains = getOwner().getFieldOptions().tryGetValue(styleKey, style);
        StyleRef styleRef = (StyleRef) style.get();
        if (contains) {
            ParagraphRun run = new ParagraphRun(getOwner(), styleRef);
            run.execute();
        } else {
            WriterFactory tables =  getOwner().getFieldOptions().getWriterFactory();
            final ElementAction sl =   tables.getElementAction();
            if (sl != null)
                sl.accept(getOwner().getRange(1));

        }

        getOwner().getDocumentRef().refresh();
    }
}
