/*
 * Holds the style sheets of a document and hands them out only once they are ready. Indexed reads
 * and iteration each wait in a loop, polling the sheet's READY flag every 10 ms through
 * ManagedThread.sleep. Adding and removing go straight to the backing GenericList without waiting.
 * Each entry is cast to StyleSheet when its flag is checked, so entries must be StyleSheet
 * instances.
 */
package com.belvovio.viewer.internal.html.collections;

import com.belvovio.viewer.internal.c.a.pd.internal.common.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleSheet;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSSStyleSheet;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.IStyleSheet;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.IStyleSheetList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.threading2.ManagedThread;

import java.util.Iterator;

public class StyleSheetList extends DOMObject implements IStyleSheetList {


    private Document2 document;
    private GenericList<ICSSStyleSheet> styleSheets = new GenericList<ICSSStyleSheet>();

    public StyleSheetList(Document2 document) {
        this.document = document;
    }

    /**
     * There is no timeout: the loop keeps sleeping for as long as the flag stays unset, so the
     * calling thread blocks until something else marks the sheet ready.
     */
    private static void waitUntilReady(StyleSheet styleSheet) {
        while (!styleSheet.flags.isMarked(StyleSheet.StyleSheetFlags.STYLE_SHEET_READY)) {
            ManagedThread.sleep(10);
        }
    }

    @Override
    public int getLength() {
        return styleSheets.size();
    }


    @Override
    public Enumerator<IStyleSheet> iterator() {
        return new StyleSheetIterator(this.styleSheets);
    }


    @Override
    public ICSSStyleSheet get_Item(int index) {
        // Reads the entry as StyleSheet to check readiness, then returns the entry at the same
        // index after any wait.
        StyleSheet styleSheet = (StyleSheet) styleSheets.get_Item(index);

        if (!styleSheet.flags.isMarked(StyleSheet.StyleSheetFlags.STYLE_SHEET_READY)) {
            waitUntilReady(styleSheet);
        }

        return styleSheets.get_Item(index);
    }


    public void removeStyleSheet(ICSSStyleSheet sheet) {
        styleSheets.removeItem(sheet);
    }

    public void addStyleSheet(ICSSStyleSheet sheet) {
        styleSheets.addItem(sheet);
    }


    // true as soon as a style sheet is found that is not ready yet
    public boolean isAllLoaded() {
        // The finally block disposes the iterator if it is Disposable, both after the early return
        // and after a full pass; an empty list gives false.
        final Iterator iterator = styleSheets.iterator();
        try {
            while (iterator.hasNext()) {
                if (!((StyleSheet) iterator.next()).flags.isMarked(StyleSheet.StyleSheetFlags.STYLE_SHEET_READY)) {
                    return true;
                }
            }

            return false;
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }


    /**
     * hasNext advances the inner enumerator itself to check the sheet's flag, and waits on that
     * sheet before returning true.
     */
    private static class StyleSheetIterator implements Enumerator {
        private Enumerator<ICSSStyleSheet> inner;


        public StyleSheetIterator(final IGenericList<ICSSStyleSheet> c) {
            this.inner = c.iterator();
        }

        @Override
        public void dispose() {
            // Drops the inner enumerator without disposing it; any later call on this iterator
            // throws NullPointerException.
            this.inner = null;
        }

        @Override
        public boolean hasNext() {
            if (this.inner.hasNext()) {
                StyleSheet styleSheet = (StyleSheet) nextStyleSheet();

                if (!styleSheet.flags.isMarked(StyleSheet.StyleSheetFlags.STYLE_SHEET_READY)) {
                    waitUntilReady(styleSheet);
                }

                return true;
            }
            return false;
        }

        @Override
        public void reset() {
            this.inner.reset();
        }


        public ICSSStyleSheet nextStyleSheet() {
            return this.inner.next();
        }


        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        @Override
        public Object next() {
            return nextStyleSheet();
        }


    }

}
