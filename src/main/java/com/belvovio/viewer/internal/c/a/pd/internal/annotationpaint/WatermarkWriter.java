/*
 * Writes a page's watermark annotations onto the converted page. write asks the reader for the
 * annotations of the page reference and hands each watermark to writeWatermark. That method paints
 * the annotation's appearance into a new form XObject registered on the page. It then adds page
 * content that positions and invokes that form inside a marked-content section named Watermark.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.annotationpaint;

import com.belvovio.viewer.internal.pdf.AppearanceStream;
import com.belvovio.viewer.internal.pdf.OperatorCollection;
import com.belvovio.viewer.internal.pdf.Page2;
import com.belvovio.viewer.internal.pdf.TransformationMatrix;
import com.belvovio.viewer.internal.c.a.pd.internal.annot.AnnotationInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.annot.PageAnnotations;
import com.belvovio.viewer.internal.c.a.pd.internal.geometry4.GeometryUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.geometry4.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.model2.LocatedObject;
import com.belvovio.viewer.internal.ofd.OfdContainer;
import com.belvovio.viewer.internal.pdf.operators.ConcatenateMatrix;
import com.belvovio.viewer.internal.pdf.operators.EndMarkedContent;
import com.belvovio.viewer.internal.pdf.operators.InvokeXObject;
import com.belvovio.viewer.internal.pdf.operators.MarkedContentOperator;
import com.belvovio.viewer.internal.pdf.operators.RestoreStateOperator;
import com.belvovio.viewer.internal.pdf.operators.SaveStateOperator;

class WatermarkWriter {
    private final OfdReader converter;
    private final OfdContainer documentContext;
    private final LocatedObject pageTemplate;

    WatermarkWriter(OfdReader converter, OfdContainer documentContext, LocatedObject pageTemplate) {
        this.converter = converter;
        this.documentContext = documentContext;
        this.pageTemplate = pageTemplate;
    }

    final void write(Page2 page, Rectangle2 pageSize) {
        // A null annotation set leaves the page unchanged.
        PageAnnotations annotations = converter.getAnnotations(documentContext, pageTemplate);
        if (annotations != null) {
            // Only watermark annotations (type 4) are written.
            for (AnnotationInfo annotation : annotations.getAnnots()) {
                switch (annotation.getType()) {
                    case 4:
                        this.writeWatermark(page, annotation, pageSize);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private void writeWatermark(Page2 page, AnnotationInfo annotation, Rectangle2 pageSize) {
        // Bounds of the annotation appearance.
        Rectangle2 box = Rectangle2.parse(annotation.getAppearance().getBounds());

        // Setup content for the watermark.
        AppearanceStream stream = AppearanceStream.create(page.getPageObject());
        // The form's bounding box is the page's media box, not the annotation bounds.
        stream.setBBox(page.getMediaBox());
        // The form is registered in the page's form resources so the InvokeXObject below can refer
        // to it by stream.getName().
        page.getResources().getForms().add(stream);

        // The painter draws into the form's own resources, with box as its frame and no external
        // form.
        AnnotationPainter painter = new AnnotationPainter(this.converter, this.documentContext, stream.getResources(), box, null);
        for (Object element : annotation.getAppearance().getElements()) {
            painter.addAnnotation(page, element);
        }

        // The save and restore keep any graphics state the painted operators set inside the form.
        stream.getContents().addContent(new SaveStateOperator());
        stream.getContents().addContents(painter.getOperators());
        stream.getContents().addContent(new RestoreStateOperator());

        // Now render the watermark itself.
        OperatorCollection operators = page.getContents();
        // The marked content, save and restore operators are paired, so the page's graphics state
        // after the watermark matches the state before it.
        operators.addContent(new MarkedContentOperator("Watermark"));
        operators.addContent(new SaveStateOperator());
        // A pure translation: x is the box's left edge, and y turns a top-down offset into a
        // bottom-up one as pageHeight − boxY − boxHeight. For a page height of 297 and a box with
        // y 20 and height 50, the origin sits at 227 before toPoints.
        TransformationMatrix pageBoxMatrix = new TransformationMatrix(1.0, 0.0, 0.0, 1.0, GeometryUtils.toPoints(box.getX()), GeometryUtils.toPoints(pageSize.getHeight() - box.getY() - box.getHeight()));
        operators.addContent(new ConcatenateMatrix(pageBoxMatrix));
        operators.addContent(new InvokeXObject(stream.getName()));
        operators.addContent(new RestoreStateOperator());
        operators.addContent(new EndMarkedContent());
    }
}
