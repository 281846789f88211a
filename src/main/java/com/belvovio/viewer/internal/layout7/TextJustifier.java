/*
 * Spreads a run of adjacent elements across a target width. justify finds the run around a
 * starting element and derives the target width. It then builds an instance that computes a scale
 * ratio, a per-gap width and a leftover remainder. Next it applies the first element's paragraph
 * style rule to the other elements and passes the instance to applyJustification on each element.
 * Every pass over the run goes through NodeIterator, which visits start and each following element
 * of nonzero kind up to end.
 */
package com.belvovio.viewer.internal.layout7;

import java.util.Iterator;

final class TextJustifier implements Iterable<ElementState2> {
    private ElementState2 start;
    private ElementState2 end;
    /**
     * Width the run should fill. For a run starting at a break it comes from the parent line
     * width, and otherwise from the paragraph's spacing rule.
     */
    private int targetWidth;
    /**
     * Percent scale for element weights, or Integer.MIN_VALUE, which isJustifyFailed reports, when
     * the measured widths already fit.
     */
    private int ratio;
    /**
     * Free width per gap between characters. It stays 0 when the run has at most one character.
     */
    private int spaceWidth;
    /**
     * Free width that does not divide evenly over the gaps, or all of the free width when there is
     * at most one character.
     */
    private int remainder;

    static void justify(ElementState2 node)
      throws Exception {
        node.getContext().prepare();
        isSpaceChar(node.getKind());
        if (!node.isFixed()) {
            node.isBreak();
        }

        node.markLayout();

        ElementState2 first = findRunBoundary(node, false);
        ElementState2 last;
        // When the last element holds more than one character, it is split before its final
        // character. If the run is a single element, first moves to the element that splitAt
        // returns, while last keeps its reference.
        if ((last = findRunBoundary(node, true)).getTextLength() > 1) {
            ElementState2 split = last.splitAt(last.getTextLength() - 1);
            if (first == last) {
                first = split;
            }
        }

        int width;
        // For a break, the target is the parent line width less 1000, floored at 0: 12000 gives
        // 11000 and 800 gives 0.
        if (first.isBreak()) {
            width = Math.max(((ShapeNode2)first.getParentNode()).getLineWidth() - 1000, 0);
        }
        else {
            width = first.getParagraph().getSpacingRule().getSpacing();
        }

        TextJustifier cp = new TextJustifier(first, last, width);
        // Spacing is computed and formats are aligned before the per-element pass receives this
        // instance.
        cp.computeSpacing();

        cp.alignNodes();
       
        for (ElementState2 k : cp) {
            k.applyJustification(cp);
        }
    }

    /**
     * True only for a justified paragraph in which a non-space character appears before any break
     * character.
     */
    static boolean needsJustify(ShapeNode2 paragraph)
      throws Exception {
        return paragraph.isJustified() && containsNonSpace(paragraph);
    }

    // 10754 is treated as a space in addition to the regular space classes.
    static boolean isSpaceChar(int kind) {
        return CharClasses.isSpace(kind) || (kind == 10754);
    }

    private TextJustifier(ElementState2 start, ElementState2 end, int targetWidth) {
        this.targetWidth = targetWidth;
        this.start = start;
        this.end = end;
    }

    final ElementState2 getStart() {
        return start;
    }

    final ElementState2 getEnd() {
        return end;
    }

    final int getTargetWidth() {
        return targetWidth;
    }

    final int getRatio() {
        isJustifyFailed();
        return ratio;
    }

    final int getSpaceWidth() {
        return spaceWidth;
    }

    final int getRemainder() {
        return remainder;
    }

    final boolean isJustifyFailed() {
        return ratio == Integer.MIN_VALUE;
    }

    private TextStyle3 getLayoutSpec() {
        return start.getParagraph().getStyleRule();
    }

    /**
     * Iterator for looping all elements of current Justification node.
     */
    @Override
    public final Iterator<ElementState2> iterator() {
        return new NodeIterator(start, end);
    }

    /**
     * Sums weights, widths measured at those weights, and character counts over the run. It then
     * picks one of three cases: the measured width fits, the unscaled weight fits at ratio 100, or
     * the weights are scaled down.
     */
    private void computeSpacing()
      throws Exception {
       
        int totalWeight = 0;
        int totalMeasured = 0;
        int count = 0;
       
        for (ElementState2 k : this) {
           
            totalWeight += k.getWeight();
           
            totalMeasured += k.measure(k.getWeight());
            count += k.getTextLength();
        }

        // Ratio = 100 * targetWidth / total weight
        int usedWidth;
        if (totalMeasured <= targetWidth) {
            ratio = Integer.MIN_VALUE;
            usedWidth = totalMeasured;
        }
        else if (totalWeight <= targetWidth) {
            ratio = 100;
            usedWidth = totalWeight;
        }
        else {
            // Target 900 and total weight 1200 give ratio 75. The floor of 1 keeps the ratio
            // positive when the target is tiny next to the weight.
            ratio = Math.max((int)((100f * targetWidth) / totalWeight), 1);
           
            usedWidth = 0;
            for (ElementState2 k : this) {
                usedWidth += NodeHelper.scale(k.getWeight(), ratio);
            }
        }

        // The free width is shared over count - 1 gaps, so 100 free across 4 characters gives
        // spaceWidth 33 and remainder 1.
        int freeWidth = targetWidth - usedWidth;
        if (count > 1) {
            spaceWidth = freeWidth / (count - 1);
            remainder = freeWidth % (count - 1);
        }
        else {
            remainder = freeWidth;
        }
    }

    /**
     * This is skipped when the start's paragraph style rule equals TextStyle3.NONE. Otherwise each
     * element after start gets its paragraph format rebuilt with that rule applied.
     */
    private void alignNodes()
      throws Exception {
        if (getLayoutSpec().equals(TextStyle3.NONE)) {
            return;
        }

       
        for (ElementState2 k : this) {
            if (k == start) {
                continue;
            }
           
            ParagraphAdjuster adjuster = ParagraphAdjuster.create(k.getParagraph());
            adjuster.apply(getLayoutSpec());
           
            k.setParagraphFormat(ParagraphAdjuster.extract(adjuster));
        }
    }

    /**
     * Walks backward or forward from point, ignoring kind 0, and returns the last element passed
     * before the first boundary, or the last one seen when nodes run out. It returns null if the
     * first nonzero-kind element is already a boundary.
     */
    private static ElementState2 findRunBoundary(ElementState2 point, boolean forward)
      throws Exception {
        int key = point.getParagraph()
            .getSpacingRule()
            .getSpacingKey();

        ElementState2 found = null;
        ElementState2 k = point;
       
        while ((k) != null) {
            if (k.getKind() != 0) {
                if (isBoundary(k, key)) {
                    return found;
                }
                found = k;
            }
            k = !(forward) ? (ElementState2)k
                .previousNode() : (ElementState2)k
                .nextNode();
        }
        return found;
    }

    /**
     * Only space-class elements continue a run, and only when they are breaks or their paragraph's
     * spacing key equals the run's key. Every other element ends the run.
     */
    private static boolean isBoundary(ElementState2 k, int key)
      throws Exception {
        if (isSpaceChar(k.getKind())) {
            if ((k.isBreak()) ||
                (k.getParagraph()
                    .getSpacingRule()
                    .getSpacingKey() == key)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Scans siblings from the first child and skips kind 0. The first break character yields false
     * and the first non-space yields true, so content after a break is never considered.
     */
    private static boolean containsNonSpace(ShapeNode2 paragraph)
      throws Exception {

        ElementState2 k = (ElementState2)paragraph.getFirstChildNode();
        while ((k) != null) {
            if (k.getKind() != 0) {
                if (CharClasses.isBreakChar(k.getKind())) {
                    return false;
                }
                if (!isSpaceChar(k.getKind())) {
                    return true;
                }
            }
            k = (ElementState2)k.nextSibling();
        }
        return false;
    }

    /**
     * Stateful iterator in which hasNext does the advancing and next only returns the current
     * element, so each next must follow exactly one hasNext, as the for-each loops here do.
     */
    final static class NodeIterator implements Iterator {
        private ElementState2 current;
        private ElementState2 start;
        private ElementState2 end;

        NodeIterator(ElementState2 start, ElementState2 end) {
            this.start = start;
            this.end = end;
        }

        @Override
        public final boolean hasNext() {
            try {
                // The first call yields start itself, whatever its kind.
                if ((current) == null) {
                    current = start;
                    return true;
                }
               
                // Iteration stops once end has been returned, so end must be reachable from start
                // through nextNode.
                if ((current) == (end)) {
                    return false;
                }

                // Elements of kind 0 are passed over, matching the skipping in findRunBoundary.
                current = (ElementState2)current.nextNode();
                while ((current.getKind()) == 0) {
                    current = (ElementState2)current.nextNode();
                }
                return true;
            }
            catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public final void remove() {
            throw new UnsupportedOperationException();
        }

        @Override
        public final Object next() {
            return current;
        }
    }
}
