/*
 * Text form field whose normal appearance is rebuilt to show its value: after the base
 * regeneration, the text-showing operators are removed from the "N" appearance and new text is
 * generated there from the value.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.pdf.operators.TextShowOperator3;

public final class NormalAppearanceAction extends TextFormField {

    @Override
    void regenerateAppearance(AnnotationBase annotation) {
        super.regenerateAppearance(annotation);

        // A null value leaves the appearance exactly as the base regeneration made it.
        if (getValue() != null) {
            // add value to text form field widget.
            AppearanceStream normalAppearance = annotation.getAppearance().getByName("N");

            // remove the collected operators from the normal appearance
            ContentElementCollector collector = new ContentElementCollector(new TextShowOperator3());
            normalAppearance.getContents().acceptVisitor(collector);
            // Removing before generating keeps the old text from being drawn along with the new.
            normalAppearance.getContents().removeAll(collector.getElements());

            TextAppearanceGenerator imageGenerator = new TextAppearanceGenerator(getValue());
            imageGenerator.generate(normalAppearance);
        }
    }

    NormalAppearanceAction(PdfReference reference, Document2 document) {
        super(reference, document);
    }

}
