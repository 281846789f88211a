/*
 * Gathers distinct, cleaned-up text strings from DGN elements into a list supplied by the caller.
 * visitText does the cleanup and duplicate check, while visitMultiText and visitCellHeader pass
 * each child to its accept method with this collector, so texts inside multi-text elements and
 * cells are collected too. Strings stay in the order they were first seen.
 */
package com.belvovio.viewer.internal.bundled.libs.cad.engine.textextract;

import com.belvovio.viewer.internal.bundled.libs.cad.engine.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.cad.spline.TextUtils;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dgn.dgnelements.DgnCellHeaderElement;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dgn.dgnelements.DgnDrawingElementBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dgn.dgnelements.DgnMultiTextElement;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dgn.dgnelements.DgnTextElement;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

/**
 * The text collector. Collects the distinct text strings of the DGN text
 * elements it visits.
 */
public class TextCollector extends ElementVisitor {
    private ItemList<String> items;

    public TextCollector(ItemList<String> items) {
        this.items = items;
    }

    @Override
    public void visitText(DgnTextElement text) {
        if (text == null)
            return;
        // É, È and Ø become '*' and '^' becomes the degree sign before TextUtils normalizes and
        // decodes the text, then '\0' characters are trimmed; "45^" enters the TextUtils steps as
        // "45°".
        String decodeTextString = Strings.trim(TextUtils.decodeChain(TextUtils.normalizeText(
                Strings.replace(Strings.replace(Strings.replace(Strings.replace(text.getText(), '\u00c9', '*'),
                        '\u00c8', '*'), '\u00d8', '*'), '^', '\u00b0'))), new char[] { '\0' });
        if (Strings.isNullOrEmpty(decodeTextString))
            return;
        // Duplicates are judged after cleanup, so two raw strings that clean up to the same text
        // are stored once.
        if (!items.containsItem(decodeTextString))
            items.addItem(decodeTextString);
    }

    @Override
    public void visitMultiText(DgnMultiTextElement multiText) {
        if (multiText == null)
            return;
        for (DgnTextElement item2 : multiText.getStrings()) {
            item2.accept(this);
        }
    }

    @Override
    public void visitCellHeader(DgnCellHeaderElement header) {
        if (header == null)
            return;
        Iterator<DgnDrawingElementBase> iterator = header.getChildren().iterator();
        try {
            while (iterator.hasNext()) {
                DgnDrawingElementBase child = iterator.next();
                child.accept(this);
            }
        } finally {
            // The finally block disposes the iterator when it implements Disposable, even if a
            // child's accept throws.
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }
}
