/*
 * Keeps two l0v instances created in the constructor and creates an l31y.lb from a document and a
 * context on request. It also walks an element tree and calls lf() on the style container of the
 * document and of every element. The document walk passes each top-level element to the recursive
 * element walk, which handles a node before its children, in document order.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.l49f;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.html.services.l0p;
import com.belvovio.viewer.internal.html.services.l0v;

public class lf extends l0p implements com.belvovio.viewer.internal.c.a.pd.internal.html.services.lj {
    private l0v lI;
    private l0v lf;

    public lf() {
        lI(new l0v());
        lf(new l0v());
    }

    @Override
    public l0v lI() {
        return this.lI;
    }

    private void lI(l0v value) {
        this.lI = value;
    }

    @Override
    public l0v lf() {
        return this.lf;
    }

    private void lf(l0v value) {
        this.lf = value;
    }

    @Override
    public com.belvovio.viewer.internal.c.a.pd.internal.l31y.lb lI(com.belvovio.viewer.internal.c.a.pd.internal.html.dom.lk document, com.belvovio.viewer.internal.c.a.pd.internal.l31y.lj context) {
        return new com.belvovio.viewer.internal.c.a.pd.internal.l31y.lb(document, context);
    }

    @Override
    public void lI(com.belvovio.viewer.internal.c.a.pd.internal.html.dom.lk document) {
        document.getStyleContainer().lf();
        // Siblings are reached through the next-element links, so only element nodes are visited;
        // a document with no elements only has its own container touched.
        for (Element element = document.getFirstElementChild(); element != null; element = element.getNextElementSibling()) {
            lI(element);
        }

    }

    @Override
    public void lI(Element element) {
        element.getStyleContainer().lf();
        for (Element child = element.getFirstElementChild(); child != null; child = child.getNextElementSibling()) {
            // A child's container is reached here and again at the start of the recursive call on
            // that child.
            child.getStyleContainer().lf();
            lI(child);
        }

    }
}
