/*
 * Base for builders that turn a source element (the hierarchy) into a document model; it holds the
 * document and element given to the constructor for subclasses to read. populateNodes converts
 * each ShapeStyle into an icon node and appends it to a CellRange's children, choosing the icon
 * type from the style's fill and line style. toLocale maps a numeric culture value to a Locale,
 * with a fallback.
 */
package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.layout4.internal.arrays.DateTime;
import com.belvovio.viewer.internal.c.a.n.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.records2.Element2;
import com.belvovio.viewer.internal.records2.LineStyle;
import com.belvovio.viewer.internal.records2.ShapeStyle;
import com.belvovio.viewer.internal.layout4.system.collections.Generic.IGenericEnumerable;

import java.util.Locale;

abstract class DocumentNodeBuilder<TModel, THierarchy extends Element2> implements ModelBuilder<TModel> {
    private Document document;

    protected Document getDocument() {
        return this.document;
    }

    private void setDocument(Document value) {
        this.document = value;
    }

    private THierarchy hierarchy;

    protected THierarchy getHierarchy() {
        return this.hierarchy;
    }

    private void setHierarchy(THierarchy value) {
        this.hierarchy = value;
    }

    protected DocumentNodeBuilder(Document document, THierarchy hierarchy) {
        setDocument(document);
        setHierarchy(hierarchy);
    }

    /**
     * A null styles sequence leaves range unchanged. Otherwise each style yields exactly one node,
     * appended in sequence order.
     */
    protected final void populateNodes(IGenericEnumerable<ShapeStyle> styles, CellRange range) {
        if (styles == null)
            return;

        for (ShapeStyle annotation : styles) {
            IdentifiedNode shape;

            // Non-task fills use the line style. Its width gives the type code, and a reserved
            // code selects CheckboxIcon. Both icon types take the end and start caps as formats,
            // the name as label and the style index as id.
            if (!annotation.getFill().isTask()) {
                LineStyle lineStyle = annotation.getLineStyle();
                int typeCode = ProjectionHelper.toTypeCode(lineStyle.getWidth());

                if (ProcessingTask.isReservedCode(typeCode)) {
                    CheckboxIcon checkbox = new CheckboxIcon(typeCode);
                    checkbox.setPrimaryFormat(lineStyle.getEndCap());
                    checkbox.setSecondaryFormat(lineStyle.getStartCap());
                    shape = checkbox;
                } else {
                    NonCheckboxIcon rectangle = new NonCheckboxIcon(typeCode);
                    rectangle.setPrimaryFormat(lineStyle.getEndCap());
                    rectangle.setSecondaryFormat(lineStyle.getStartCap());
                    shape = rectangle;
                }

                ((Labeled) shape).setLabel(lineStyle.getName());
                shape.setId(lineStyle.getStyleIndex());
            } else {
                // Task fills take the code from thickness and alpha, the id from alpha and the due
                // date from the shadow color.
                int typeCode = TaskIcon.toTaskIcon(annotation.getThickness(), annotation.getAlpha());

                shape = new TaskIcon(typeCode);
                shape.setId(annotation.getAlpha());

                ((TaskIcon) shape).setDueDate(DateTime.toDate(annotation.getShadowColor()));
            }

            range.getChildren().add(shape);

            shape.setCreationTime(DateTime.toDate(annotation.getFillColor()));

            // Completion time is set only when the fill says completed and the node is a
            // ProcessingTask.
            if (annotation.getFill().isCompleted() && shape instanceof ProcessingTask)
                ((ProcessingTask) shape).setCompletedTime(DateTime.toDate(annotation.getOutlineColor()));
        }
    }

    /**
     * Any RuntimeException from building the culture falls back to the default culture's locale.
     */
    protected static Locale toLocale(int value) {
        try {
            return CultureInfo2.toLocale(new CultureInfo2(value));
        } catch (RuntimeException e) {
            return CultureInfo2.toLocale(CultureInfo2.getDefault());
        }
    }
}
