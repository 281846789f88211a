/*
 * Base visitor for the rendering tree, with one empty callback per node kind and start/end pairs
 * for pages, canvases, paths, figures and groups, so subclasses override only the callbacks they
 * need.
 */
package com.belvovio.viewer.internal.foundation.rendering;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;

public class RenderVisitor implements Disposable {
    public void visitPageStart(Page2 page) {
    }

    public void visitPageEnd(Page2 page) {
    }

    public void visitCanvasStart(Canvas2 canvas) {
    }

    public void visitCanvasEnd(Canvas2 canvas) {
    }

    public void visitGlyphs(GlyphsNode glyphs) {
    }

    public void visitPathStart(Path2 path) {
    }

    public void visitPathEnd(Path2 path) {
    }

    public void visitPathFigureStart(PathFigure2 pathFigure) {
    }

    public void visitPathFigureEnd(PathFigure2 pathFigure) {
    }

    public void visitPolyLineSegment(PolyLineSegment2 segment) {
    }

    public void visitBezierSegment(BezierSegment segment) {
    }

    public void visitImage(Image2 image) {
    }

    public void visitBookmark(Bookmark bookmark) {
    }

    public void visitOutlineItem(OutlineItem outlineItem) {
    }

    public void visitFormFieldText(TextFormField field) {
    }

    public void visitFormFieldCheckbox(FormFieldCheckbox field) {
    }

    public void visitFormComboBox(FormComboBox field) {
    }

    public void visitFormFieldRadioButton(RadioButtonField field) {
    }

    public void visitFormFieldButton(FormFieldButton field) {
    }

    /**
     * The only callback that returns a result; the default is true.
     */
    public boolean visitGroup(Group group) {
        return true;
    }

    public void endVisitGroup(Group group) {
    }

    /**
     * Nothing to release here; subclasses that hold resources override it.
     */
    public void dispose() {
    }
}
