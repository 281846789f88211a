/*
 * Copies a math paragraph in both directions. writeMathParagraph fills the MathContainer model
 * from an OfficeMathContainer element, and writeMathParagraphRuns fills the element from the
 * model. Both reject a null paragraph or element with ArgumentNullException3 before touching
 * either. Each direction keeps run order, with one child per math entry.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.AlignmentElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.MathElement2;
import com.belvovio.viewer.internal.c.a.s.c.elements.MathValueElement3;
import com.belvovio.viewer.internal.c.a.s.c.elements.OfficeMathContainer;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.arrays2.Disposable;

import java.util.Iterator;

class MathParagraphWriter {
    public static void writeMathParagraph(
        MathContainer paragraph,
        OfficeMathContainer element,
        SlideRenderContext context) {

        if (paragraph == null) {
            throw new ArgumentNullException3("mathParagraph");
        }

        if (element == null) {
            throw new ArgumentNullException3("mathParagraphElementData");
        }

        // Clearing first makes the element's runs replace whatever the paragraph held, instead of
        // adding to it.
        paragraph.reset();

        // Both the paragraph properties and their justification must be present; otherwise
        // setJustification is skipped.
        if (element.getMathParaPr() != null && element.getMathParaPr().getJustification() != null) {
            paragraph.setJustification(JustificationConverter.toJustification(element.getMathParaPr().getJustification().getValue()));
        }

        for (MathElement2 run : element.getMaths()) {
            MathContainer2 mathRun = new MathContainer2();
            MathBlockFiller.fillMathBlock(mathRun, run, context);

            paragraph.add(mathRun);
        }

        paragraph.setDirty(true);
    }

    public static void writeMathParagraphRuns(
        MathContainer paragraph,
        OfficeMathContainer element,
        SlideExportContext context) {

        if (paragraph == null) {
            throw new ArgumentNullException3("mathParagraph");
        }

        if (element == null) {
            throw new ArgumentNullException3("mathParagraphElementData");
        }

        // Justification is written unconditionally, so the element always ends with a freshly
        // built mathParaPr.
        MathValueElement3 just = new MathValueElement3();
        just.setValue(JustificationConverter.fromJustification(paragraph.getJustification()));

        AlignmentElement mathParaPr = new AlignmentElement();
        mathParaPr.setJustification(just);

        element.setMathParaPr(mathParaPr);

        Iterator iterator = paragraph.enumerate();
        try {
            while (iterator.hasNext()) {
                // Each child is cast to ShapeCollectionNode, and element.addMath() gives a new
                // target per child, so the element's math list follows the paragraph's order.
                MathBlockFiller.fillMathBlockFromSource((ShapeCollectionNode) iterator.next(), element.addMath(), context);
            }
        } finally {
            // release the enumerator if it holds resources
            if (TypeUtil.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }
}
