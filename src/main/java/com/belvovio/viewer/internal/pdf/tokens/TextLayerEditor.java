/*
 * Edits the text of a TextFrame as a list of runs. The constructor reads the runs from the frame's
 * format data, addItem and removeAt change only that list, and clear() writes the list back into
 * the frame. A null frame gives an empty list that can be edited but never written back, because
 * clear() throws first.
 */
package com.belvovio.viewer.internal.pdf.tokens;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.c.a.cd.g.filters.FreeTextAnnotation;
import com.belvovio.viewer.internal.c.a.cd.g.filters.TextFrame;
import com.belvovio.viewer.internal.c.a.cd.g.filters.TextRun;
import com.belvovio.viewer.internal.c.a.cd.g.filters.TextRunUtils;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.Metrics;
import com.belvovio.viewer.internal.shaded.imaging.cd.support.licensing.TokenUtil;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.LicenseProvider;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.LicenseType;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CharHelper;
import com.belvovio.viewer.internal.core.api.pdf.engine.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.core.api.pdf.engine.runtime.TypeUtils;
import com.belvovio.viewer.internal.core.api.pdf.system.LicenseRequiredException;
import com.belvovio.viewer.internal.core.api.pdf.system.errors.NotSpecifiedException;

import java.util.Iterator;

public class TextLayerEditor implements ItemContainer {

    private final TextFrame textLayer;

    private final ItemList<NamedNode> lines;

    public TextLayerEditor(TextFrame textLayer) {
        if (textLayer != null) {
            this.textLayer = textLayer;
            // The runs are read from the frame only here; no later method reads them again.
            this.lines = new ItemList<>(TextRunUtils.extractRuns(this.textLayer.getFormatData()));
        } else {
            this.textLayer = null;
            this.lines = new ItemList<>();
        }
    }

    @Override
    public final void clear() {
        if (this.textLayer == null) {
            throw new NotSpecifiedException("Text Layer not specified");
        }

        // Writing is allowed in mode 2, or in mode 0 when a license is active
        int licenseType = TokenUtil.readRootInt(this.textLayer);
        if ((licenseType == 0 && LicenseProvider.getCurrentLicenseType() == LicenseType.Licensed) || licenseType == 2) {
            // The last run must end in a carriage return before the write, so that ending reaches
            // both the format data and the joined text.
            this.ensureTrailingNewline();

            NamedNode[] lines = this.lines.toArray(new NamedNode[0]);
            // The runs go into the format data first; only then are those bytes handed to the
            // annotation stream, the joined text set, the bounds updated and the frame marked
            // dirty.
            TextRunUtils.applyRuns(this.textLayer.getFormatData(), lines);
            ((FreeTextAnnotation)this.textLayer.getDelegate2()).setStreamBytes(this.textLayer.getFormatData());
            this.textLayer.setText(TextRunUtils.joinText(lines));
            ((FreeTextAnnotation)this.textLayer.getDelegate2()).updateBounds(false);
            this.textLayer.setDirty(true);

        } else {
            // In any other mode the write is refused, and neither the frame nor the run list
            // changes.
            throw new LicenseRequiredException("Update text is supported only in licensed mode");
        }
    }

    /**
     * An empty list first gets one empty TextRun. A title "Hello" becomes "Hello" plus a carriage
     * return, and a second call adds nothing because the last title already ends in one.
     */
    private void ensureTrailingNewline() {
        if (this.lines.size() == 0) {
            this.lines.addItem(new TextRun());
        }
        NamedNode last = this.lines.getItem(this.lines.size() - 1);
        if (!Strings.endsWith(last.getTitle(), "\r")) {
            last.setTitle(Strings.concat(new String[]{last.getTitle(), "\r"}));
        }
    }

    @Override
    public final NamedNode[] getChildren() {
        return this.lines.toArray(new NamedNode[0]);
    }

    @Override
    public final void addItem(NamedNode item) {
        // The item is not added whole; it is split into separator-terminated runs, which are
        // appended at the end in order.
        Iterator iterator = splitWords(item).iterator();
        try {
            while (iterator.hasNext()) {
                NamedNode word = (NamedNode) iterator.next();
                this.lines.addItem(word);
            }
        } finally {
            // Disposal happens even when adding a run throws, but only for a Disposable iterator.
            if (TypeUtils.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    // Splits the title into runs, each ending with its separator; an empty title still yields one run
    private static ItemList<NamedNode> splitWords(NamedNode node) {
        ItemList<NamedNode> words = new ItemList<NamedNode>();
        String word = Strings.EMPTY;

        for (int i = 0; i < node.getTitle().length(); i++) {
            String ch = CharHelper.charToString(node.getTitle().charAt(i));
            word = Strings.concat(word, ch);
            // A character is a separator when trimming it with the separator set leaves nothing;
            // the word so far, separator included, then becomes a run, so with a space in that set
            // "ab c" yields "ab " then "c".
            if (Strings.areEqual(Strings.trim(ch, Metrics.getSeparator()), Strings.EMPTY)) {
                words.addItem(new TextRun(node, word));
                word = Strings.EMPTY;
            }
        }

        // A title that ends in a separator adds nothing here.
        if (!Strings.isNullOrEmpty(word) || Strings.isNullOrEmpty(node.getTitle())) {
            words.addItem(new TextRun(node, word));
        }

        return words;
    }

    @Override
    public final void removeAt(int index) {
        // Only the in-memory list changes, and indexes count the split runs, not the items passed
        // to addItem.
        this.lines.removeAt(index);
    }

}
