/*
 * Indexes the entries of a StyleElementList as soon as it is constructed. Each element goes
 * through KeyedCollectionHelper.addByKey twice: once with StyleElement.class, the fill map and
 * "style", and once with ListStyle.class, the color map and "list-style". It also holds the owning
 * ImageLoader, a settable current style, and text and list style dictionaries that this class
 * leaves empty.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder;
import com.belvovio.viewer.internal.c.a.s.c.elements.ListStyle;
import com.belvovio.viewer.internal.c.a.s.c.elements.StyleElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.StyleElementList;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;

import java.util.Iterator;

class StyleCollectionBuilder extends StyleCaches {

    public StyleCollectionBuilder(ImageLoader owner, StyleElementList source) {
        this.owner = owner;
        this.source = source;
        // collectStyles reads source, so it runs after both fields are assigned. Java runs the
        // dictionary field initializers before this body.
        collectStyles();
    }

    private final ImageLoader owner;
    private final StyleElementList source;
    private SlideItemIndex currentStyle;

    public final ImageLoader getOwner() {
        return owner;
    }

    public final PresentationStyles getOwnerStyleSheet() {
        // The style sheet comes from the owner's load options, not from source.
        return owner.getLoadOptions();
    }

    public final SlideItemIndex getCurrentStyle() {
        return currentStyle;
    }

    public final void setCurrentStyle(SlideItemIndex value) {
        currentStyle = value;
    }

    private final Dictionary2<String, RangeSet> textStyles = new Dictionary2<String, RangeSet>();

    public final Dictionary2<String, RangeSet> getTextStyles() {
        return textStyles;
    }

    private final Dictionary2<String, Paragraph3> listStyles = new Dictionary2<String, Paragraph3>();

    public final Dictionary2<String, Paragraph3> getListStyles() {
        return listStyles;
    }

    private void collectStyles() {
        Iterator iterator = source.getElements().getEnumerator();
        try {
            while (iterator.hasNext()) {
                final ElementHolder item = (ElementHolder) iterator.next();
                // The type, target map, tag string and key selector are passed on each call. A
                // StyleElement is keyed by getName and a ListStyle by getStyleName.
                KeyedCollectionHelper.addByKey(StyleElement.class, getFillMap(), "style",
                        item, new KeyedCollectionHelper.KeySelector() {
                            public String keyOf(StyleElement v) {
                                return v.getName();
                            }

                            @Override
                            public String getKey(Object o) {
                                return keyOf((StyleElement) o);
                            }
                        });

                KeyedCollectionHelper.addByKey(ListStyle.class, getColorMap(), "list-style",
                        item, new KeyedCollectionHelper.KeySelector() {
                            public String keyOf(ListStyle v) {
                                return v.getStyleName();
                            }

                            @Override
                            public String getKey(Object o) {
                                return keyOf((ListStyle) o);
                            }
                        });
            }
        } finally {
            // Runs in finally, so the iterator is released even if an addByKey call throws.
            if (TypeUtil.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }
}
