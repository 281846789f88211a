package com.belvovio.viewer.internal.layout7;

/**
 * Balances a section by shrinking its extent step by step and laying out again every part in its
 * chain, keeping the last extent that still improved the result.
 */
final class LayoutBalancer {

    private ColumnPart container;

    /**
     * The container field holds the section only for the length of this call and is cleared on
     * exit, so getContainer returns null outside balancing.
     */
    final void balance(ColumnPart section) throws Exception {
        section.getSection();
        this.container = section.getSection();
        // If no part in the chain has content, the target is 0.
        int sectionHeight = measureTarget(this.container);
        // Starting at Integer.MAX_VALUE means the first candidate can never count as worse than
        // the previous one.
        int fallbackHeight = Integer.MAX_VALUE;
        {
            //
            // Shrink the section height until it does not fit, or until
            // it nearly fits, with no further split or rebalancing
            // opportunities.
            //
            int extent = maxExtent(this.container, true);
            int endExtent = maxExtent(this.container, false);
            // The loop runs only while both measures exceed the target. Content that already fits
            // is never laid out again here.
            while (extent > sectionHeight && endExtent > sectionHeight) {
                // Each attempt asks for one unit less than the current end extent. For example, an
                // end extent of 500 tries 499.
                alignTo(this.container, endExtent - 1);
                //
                // Evaluate the candidate solution - it is compared against
                // the previous frame extent to determine whether progress is
                // being made.
                //
                this.container.getSpacing();
                this.container.reset();
                int candidate = maxExtent(this.container, true);
                int endCandidate = maxExtent(this.container, false);
                if (endCandidate > fallbackHeight) {
                    //
                    // If our solution is becoming worse, restore the
                    // previous known solution, and exit.
                    //
                    alignTo(this.container, extent);
                    break;
                } else {
                    fallbackHeight = endCandidate;
                    // Progress on either measure is enough to continue. The next loop test then
                    // uses the new values.
                    if (extent > candidate || endExtent > endCandidate) {
                        //
                        // If we are still improving our solution, keep going.
                        //
                        extent = candidate;
                        endExtent = endCandidate;
                        continue;
                    } else {
                        //
                        // If we made at least one step and are no longer improving,
                        // restore the previous known solution, and exit.
                        //
                        // If nothing improved at all, the panel didn't fit anyway,
                        // and the previous target value should be used as the
                        // section height.
                        //
                        alignTo(this.container, extent);
                        break;
                    }
                }
            }
        }
        // The frame extent is used, but never more than the section height.
        this.container.setExtent(Math.min(maxExtent(this.container, true),this.container.getHeight()));

        // This is the room left between the section offset and its block limit. For example, a
        // limit of 1000 and an offset of 700 leave 300, so a taller section is cut to 300.
        int limitedHeight = this.container.getBlockInfo().getLimit() - this.container.getOffset();
        if (limitedHeight < this.container.getHeight()) {
            this.container.setExtent(limitedHeight);
        }
        this.container.reset();
        container = null;
    }


    final ColumnPart getContainer() {
        return this.container;
    }

    /**
     * Checks run in order, and the first failing one returns false. The extent is set before
     * isAtEnd is checked, so the section is changed even when this returns false.
     */
    static boolean isBalanceable(ColumnPart section) throws Exception {
        if (section.isEmpty()) {
            return false;
        }
        if (section.isLocked()) {
            return false;
        }
        SpacingNode directoryNode = section.getSpacing();
        SpacingNode linkedDirectoryNode = directoryNode.getLinkedLayout();
        // The linked layout must exist and be spaced. Its context is cast to RunState, and either
        // it starts at offset 0 or the section's layout node has no children.
        boolean validDirectory = section.isAnchored()
                && linkedDirectoryNode != null
                && linkedDirectoryNode.isSpaced()
                && (((RunState) linkedDirectoryNode.getContext()).getStartOffset() == 0 || section.getLayoutNode().hasNoChildren());
        if (!validDirectory) {
            return false;
        }

        section.setExtent(Math.min(section.getBlockInfo().getLimit() - section.getOffset(), maxExtent(section, true)));
        if (section.isAtEnd()) {
            return false;
        }

        SpacingNode properties = section.getSpacing();
        if (!properties.getSettings().isEnabled()) {
            return false;
        }

        if (section.getLayoutNode() == section) {
            return false;
        }
        if (!section.isClosed()) {
            return false;
        }
        return true;
    }

    /**
     * Resets the section, sets the proposed extent and lays out every part in the chain that
     * belongs to this section.
     */
    private static void alignTo(ColumnPart section, int value) throws Exception {
        section.reset();
        //
        // Prepare the section and set the extent to the proposed
        // new value.
        //
        NodeHelper.prepare(section);
        section.setExtent(value);
        //
        // Disable offset limiting, so we can fit everything into
        // the proposed new content extent. The correct limit
        // will be restored on exit.
        //
        section.getLayoutNode().setHeight(1073741823);

        //
        // Lay out the section with the new content extent.
        //
        ColumnPart sectionRegion = section;
        ShapeLayoutVisitor composer = new ShapeLayoutVisitor();
        while (sectionRegion != null && sectionRegion.getSection() == section) {
            boolean laidOutRegion = composer.layout(sectionRegion, sectionRegion.getHeight());

            if (!laidOutRegion && sectionRegion.isCollapsible()) {
                sectionRegion.isHidden();
            }
            // A successful layout starts the pass again from the first part. The loop ends only
            // after a run from the first part to the end of the chain in which no part lays out.
            sectionRegion = laidOutRegion ? section : sectionRegion.getNextInChain();
        }
        //
        // This restores the correct section height, which may
        // be smaller than the content extent, if content was
        // too large to fit.
        //
        section.reset();
    }


    /**
     * Walks from the head of the section's chain while parts share the same section, and returns
     * the largest measure, or 0 for an empty chain. The flag is passed straight to
     * NodeHelper.measure.
     */
    private static int maxExtent(ColumnPart section, boolean frameExtents) throws Exception {
        int max = 0;
        ColumnPart regionPart = section.getSection();
        for (; regionPart != null; regionPart = regionPart.getNextInChain()) {
            if (regionPart.getSection() != section.getSection()) {
                break;
            }
            max = Math.max(max, NodeHelper.measure(regionPart, frameExtents));
        }
        return max;
    }

    /**
     * Starts at the given part rather than at the chain head and returns the first height found.
     * The order is a spanned part, the part's own first child, then the next sibling's first
     * grandchild plus that sibling's offset value.
     */
    private static int measureTarget(ColumnPart section) throws Exception {
        int sectionHeight = 0;

        for (ColumnPart regionPart = section; regionPart != null; regionPart = regionPart.getNextInChain()) {
            if (regionPart.getSection() != section.getSection()) {
                break;
            }

            if (isSpanned(regionPart)) {
                regionPart.getPreviousSibling();
                sectionHeight = measurePart(regionPart.getPreviousSibling().getFirstChild().getFirstChild()) + regionPart.getPreviousSibling().getOffsetValue();
                break;
            } else if (!regionPart.hasNoChildren()) {
                sectionHeight = measurePart(regionPart.getFirstChild());
                break;
            }
            if (regionPart.getPreviousSibling() != null) {
                regionPart.getPreviousSibling().hasNoChildren();
            }
            if (regionPart.getNextSibling() != null
                    && !regionPart.getNextSibling().hasNoChildren()) {
                sectionHeight = measurePart(regionPart.getNextSibling().getFirstChild().getFirstChild()) + regionPart.getNextSibling().getOffsetValue();
                break;
            }
        }
        return sectionHeight;
    }

    /**
     * False when there is no previous sibling or it has no children. Otherwise true when this
     * region has no children, or is not the node at index 2 of the path from the previous
     * sibling's first child.
     */
    static boolean isSpanned(ColumnPart region) {
        if (region.getPreviousSibling() == null || region.getPreviousSibling().hasNoChildren()) {
            return false;
        }
        if (region.hasNoChildren()) {
            return true;
        }
        return PathNodeBase.of(region.getPreviousSibling().getFirstChild()).getAt(2) != region;
    }

    /**
     * Only part types 8 (ImageNode) and 32 (TableCell) can be measured. Any other type throws.
     */
    private static int measurePart(DocumentPart2 node) throws Exception {
        int size = 0;

        switch (node.getPartType()) {
            case 8:
                size = ((ImageNode) node).getExtent();
                break;
            case 32:
                size = NodeHelper.measureCell((TableCell) node, false);
                break;
            default:
                throw new IllegalStateException("Unexpected part type.");
        }

        return size;
    }
}
