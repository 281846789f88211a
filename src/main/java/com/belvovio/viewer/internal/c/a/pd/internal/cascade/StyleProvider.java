/*
 * Hands out style declarations for one element or one document, creating each one lazily and
 * caching it. The constructor picks a factory that decides the kind: element styles for an
 * element, or pseudo-element styles for a document. The default style covers the case with no
 * pseudo name. Each recognised pseudo name gets its own cached declaration. invalidate clears the
 * COMPUTED mark on every declaration created so far, so each one recomputes on its next property
 * lookup.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cascade;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;

import java.util.Iterator;

public class StyleProvider implements Disposable {
    private final StyleFactory factory;
    /**
     * Keyed by pseudo name. Entries are only added, never removed, so each declaration lives as
     * long as the provider.
     */
    private final Dictionary3<String, StyleDeclarationBase> cache = new Dictionary3<String, StyleDeclarationBase>();
    private StyleDeclarationBase defaultStyle;

    public StyleProvider(Element element) {
        this.factory = new ElementStyleFactory(element);
    }

    public StyleProvider(Document2 document) {
        this.factory = new DocumentStyleFactory(document);
    }

    /**
     * Created on the first call and then kept. setDefaultStyle replaces it; setting null makes the
     * next call create a fresh one through the factory.
     */
    public StyleDeclarationBase getDefaultStyle() {
        if (this.defaultStyle == null) {
            this.defaultStyle = this.factory.createDefaultStyle();
        }
        return this.defaultStyle;
    }

    public void setDefaultStyle(StyleDeclarationBase value) {
        this.defaultStyle = value;
    }

    /**
     * For example, null, the empty string or an unknown name such as foo all return the default
     * style. A name listed as a pseudo-element or pseudo-class returns its own declaration,
     * created on the first request.
     */
    public StyleDeclarationBase getStyle(String pseudoElement) {
        if (StringHelper.isNullOrEmpty(pseudoElement)) {
            return getDefaultStyle();
        }

        if (!CSSKeywords.PSEUDO_ELEMENTS.contains(pseudoElement) && !CSSKeywords.PSEUDO_CLASSES.contains(pseudoElement)) {
            return getDefaultStyle();
        }

        if (!cache.containsKey(pseudoElement)) {
            this.cache.addItem(pseudoElement, this.factory.createStyle(pseudoElement));
        }

        return this.cache.get_Item(pseudoElement);
    }

    /**
     * This only clears the marks. Stored entries stay until the next lookup on each declaration
     * clears and refills them.
     */
    public void invalidate() {
        if (this.defaultStyle != null) {
            this.defaultStyle.flags.unmark(StyleDeclarationBase.Flags.COMPUTED);
        }

        // Walks the cached declarations with a raw iterator. The finally block disposes the
        // iterator if it is disposable, even when the loop throws.
        Iterator iterator = this.cache.getValues().iterator();
        try {
            while (iterator.hasNext()) {
                ((StyleDeclarationBase) iterator.next()).flags.unmark(StyleDeclarationBase.Flags.COMPUTED);
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    @Override
    public void dispose() {
    }

    /**
     * The creation strategy is fixed at construction. The two concrete factories differ only in
     * which declaration class they build.
     */
    private static abstract class StyleFactory {
        public abstract StyleDeclarationBase createDefaultStyle();

        public abstract StyleDeclarationBase createStyle(String pseudoElement);
    }

    /**
     * Holds the node that every declaration made by the factory is bound to.
     */
    private static abstract class NodeStyleFactory<T extends Node> extends StyleFactory {
        protected T node;

        protected NodeStyleFactory(T node) {
            super();
            this.node = node;
        }
    }

    /**
     * For element styles, the default gets a null pseudo name and other styles get the requested
     * name, which may be a pseudo-class as well as a pseudo-element.
     */
    private static class ElementStyleFactory extends NodeStyleFactory<Element> {
        public ElementStyleFactory(Element element) {
            super(element);
        }

        @Override
        public StyleDeclarationBase createDefaultStyle() {
            return new ElementStyle(this.node, null);
        }

        @Override
        public StyleDeclarationBase createStyle(String pseudoClass) {
            return new ElementStyle(this.node, pseudoClass);
        }
    }

    /**
     * Document styles follow the same pattern, building pseudo-element styles bound to the
     * document.
     */
    private static class DocumentStyleFactory extends NodeStyleFactory<Document2> {
        public DocumentStyleFactory(Document2 document) {
            super(document);
        }

        @Override
        public StyleDeclarationBase createDefaultStyle() {
            return new PseudoElementStyle(this.node, null);
        }

        @Override
        public StyleDeclarationBase createStyle(String pseudoClass) {
            return new PseudoElementStyle(this.node, pseudoClass);
        }
    }
}
