package com.belvovio.viewer.internal.bundled.libs.cad.engine.textextract;

import com.belvovio.viewer.internal.c.a.cd.fileformats.dgn.dgnelements.DgnCellHeaderElement;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dgn.dgnelements.DgnElement;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dgn.dgnelements.DgnMultiTextElement;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dgn.dgnelements.DgnTextElement;

/**
 * The element visitor.
 */
public class ElementVisitor {
    /**
     * Visit generic element
     *
     * @param element the element to visit
     */
    public void visitElement(DgnElement element) {
    }

    /**
     * Visit text element.
     *
     * @param text the element to visit
     */
    public void visitText(DgnTextElement text) {
    }

    /**
     * Visits the MultiText element.
     *
     * @param multiText the element to visit
     */
    public void visitMultiText(DgnMultiTextElement multiText) {
    }

    /**
     * Visits the CellHeader element.
     *
     * @param header the element to visit
     */
    public void visitCellHeader(DgnCellHeaderElement header) {
    }
}
