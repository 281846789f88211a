package com.belvovio.viewer.internal.pdf.internal.converter;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.ColoredQuad;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.ElementCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Element2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Polyline2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Group;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Container2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.ImageItem;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.GlyphRun;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.TextItem;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.TextLine;

/**
 * Default visitor with empty callbacks.
 */
public class AnnotationVisitor {

    /**
     * Group enter.
     */
    public void visitShape(Group node) {
    }

    /**
     * Group leave.
     */
    public void leaveShape(Group node) {
    }

    /**
     * Composite enter.
     */
    public void visitComposite(Element2 node) {
    }

    /**
     * Composite leave.
     */
    public void leaveComposite(Element2 node) {
    }

    /**
     * Visit text.
     */
    public void visitText(GlyphRun node) {
    }

    /**
     * Enter form.
     */
    public void visitForm(TextLine node) {
    }

    /**
     * Leave form.
     */
    public void leaveForm(TextLine node) {
    }

    /**
     * Enter container.
     */
    public void visitContainer(ElementCollection node) {
    }

    /**
     * Leave container.
     */
    public void leaveContainer(ElementCollection node) {
    }

    /**
     * Visit polygon object.
     */
    public void visitPolygon(Polyline2 node) {
    }

    /**
     * Visit quad object.
     */
    public void visitMarkup(ColoredQuad node) {
    }

    /**
     * Visit bitmap object.
     */
    public void visitBitmap(ImageItem node) {
    }

    /**
     * Visit text item object.
     */
    public void visitGroup(TextItem node) {
    }

    /**
     * Branch enter; always returns true.
     */
    public boolean enterBranch(Container2 node) {
        // The base visitor accepts every branch, so a subclass overriding only the enter and leave
        // callbacks still gets true here. Override this to return false where a branch should be
        // declined; no code in this class reads the result.
        return true;
    }

    /**
     * Branch leave.
     */
    public void exitBranch(Container2 node) {
    }
}
