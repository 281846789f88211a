/*
 * Moves math content between shape-side math blocks and a MathElement2, one method for each
 * direction. fillMathBlock clears the block and converts each child holder of the element into it
 * through MathConverter. fillMathBlockFromSource parses each shape of a ShapeCollectionNode and
 * appends the result as a child of the element. Both methods reject null arguments with
 * ArgumentNullException3 before touching anything. Both also dispose their iterator in a finally
 * block when it is Disposable.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.b.ArgumentNullException3;
import com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder;
import com.belvovio.viewer.internal.c.a.s.c.elements.MathElement2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;

import java.util.Iterator;

class MathBlockFiller {

    public static void fillMathBlock(MathContainer2 mathBlock, MathElement2 mathBlockElementData, SlideRenderContext renderContext) {
        if (mathBlock == null) {
            throw new ArgumentNullException3("mathBlock");
        }

        if (mathBlockElementData == null) {
            throw new ArgumentNullException3("mathBlockElementData");
        }

        // Clearing first drops the block's earlier content instead of keeping it alongside the
        // newly converted children.
        mathBlock.clear();
        Iterator<ElementHolder> enumerator = mathBlockElementData.getChildren().elementIterator();
        try {
            while (enumerator.hasNext()) {
                ElementHolder holder = enumerator.next();
                MathConverter.convertElement(holder, mathBlock, renderContext);
            }
        } finally {
            if (TypeUtil.isAssignable(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }
    }

    public static void fillMathBlockFromSource(ShapeCollectionNode mathBlock, MathElement2 mathBlockElementData, SlideExportContext exportContext) {
        if (mathBlock == null) {
            throw new ArgumentNullException3("mathBlock");
        }

        if (mathBlockElementData == null) {
            throw new ArgumentNullException3("mathBlockElementData");
        }

        // Unlike fillMathBlock, the element is not cleared here, so parsed children are appended
        // after any it already has.
        Iterator<ShapeNode5> enumerator = mathBlock.getEnumerator();
        try {
            while (enumerator.hasNext()) {
                ShapeNode5 shape = enumerator.next();
                mathBlockElementData.addChild(MathConverter.parseElement(shape, exportContext));
            }
        } finally {
            if (TypeUtil.isAssignable(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }
    }
}
