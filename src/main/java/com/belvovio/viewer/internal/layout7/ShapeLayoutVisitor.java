/*
 * Lays out one ColumnPart against a page value and reports whether the pass aborted. process wraps
 * layoutPart in DocumentPart2.begin and end. layoutPart stores the part, the page and a fresh
 * LayoutPass in fields that every helper reads, so the helpers work only after that setup. The
 * steps then run in order: placeCurrent, placeFloats if the part is still attached, and finally
 * removing or hiding the part; a true result from either placement step ends the sequence and
 * becomes the abort flag.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;

final class ShapeLayoutVisitor {
    private LayoutPass layoutPass;
    private int page;
    private ColumnPart part;

    final boolean process(ColumnPart element, int page) throws Exception {
        // trace arguments, not used further
        Object[] startArgs = {element, page};
        DocumentPart2.begin(element);
        boolean aborted = this.layoutPart(element, page);
        if (!element.isAttached()) {
            (new Object[1])[0] = element;
        }

        Object[] endArgs = {element, aborted ? " with abort" : ""};
        DocumentPart2.end(element);
        return aborted;
    }

    private boolean layoutPart(ColumnPart element, int page) throws Exception {
        this.part = element;
        if (this.part != null) {
            this.part.isAttached();
        }

        this.page = page;
        this.layoutPass = new LayoutPass();
        if (this.placeCurrent()) {
            return true;
        } else if (!this.part.isAttached()) {
            return false;
        } else {
            boolean placed;
            if (placed = this.placeFloats()) {
                return placed;
            } else {
                // A childless part with no neighbours is removed, or for a flagged part only when
                // its run state holds exactly one break. If it is still attached afterwards, it is
                // hidden instead.
                if (this.part.hasNoChildren() && this.part.getNext() == null && this.part.getPrev() == null) {
                    if (element.getFlagged()) {
                        SpacingNode spacing = (SpacingNode) element.getContent();
                        RunState runState = (RunState) spacing.getContext();
                        if (runState.getBreaks().length == 1) {
                            this.part.remove();
                        }
                    } else {
                        this.part.remove();
                    }

                    if (this.part.isAttached()) {
                        this.part.setHidden(true);
                    }

                    return false;
                } else {
                    // A part with children or neighbours stays in the tree but is hidden, given
                    // the lowest possible order and has its layout reset.
                    this.part.isAttached();
                    this.part.setOrder(Integer.MIN_VALUE);
                    this.part.setHidden(true);
                    this.part.resetLayout();
                    return false;
                }
            }
        }
    }

    private boolean placeCurrent() throws Exception {
        if (this.part.isDetached()) {
            return false;
        } else {
            ColumnPart next = this.part.nextNode(false);
            // both sides are always evaluated
            boolean placed = this.layoutPass.place(this.part, this.page, this.part.getLevel(), false) | this.updateImage(next);
            boolean levelPlaced;
            // The level rule runs only while the part is still attached after placement; the
            // result is true if any of the three steps returned true.
            if (this.part.isAttached()) {
                levelPlaced = LevelRule.apply(this.part, this.part.getLevel());
            } else {
                levelPlaced = false;
            }

            return placed | levelPlaced;
        }
    }

    /**
     * Returns true only when it changes an image's skipped flag, and false whenever next is null
     * or its layout is disabled.
     */
    private boolean updateImage(ColumnPart next) throws Exception {
        if (next == null) {
            return false;
        } else {
            if (next.isAttached()) {
                next.isDirty();
            }

            if (!next.getLayout().isEnabled()) {
                return false;
            } else {
                if (this.part.isAttached()) {
                    if (!this.part.hasNoChildren()) {
                        ImageNode image = ArchiveUtil.findNode(this.part.getFirstChild(), ImageNode.class);
                        if (image != null && image.isVisibleImage()) {
                            // The image is un-skipped when it ends at or before the page value and
                            // is not the last child; e.g. offset 10 plus length 5 gives 15, which
                            // passes for page 15 or more.
                            if (image.getOffset() + ((ParagraphNode3) ((LayoutBlock) image.getContent()).getContent()).getLength() <= this.page && image != this.part.getLastChild()) {
                                image.setSkipped(false);
                                return true;
                            }

                            return false;
                        }

                        return false;
                    }
                }

                // Reached only when the part is not attached or has no children. A flagged part
                // then searches its parent, or an ancestor of next if it is not attached, and
                // marks a wrapped image as skipped.
                if (!this.part.getFlagged()) {
                    return false;
                } else {
                    LayoutPart container;
                    if (this.part.isAttached()) {
                        container = (ColumnPart) this.part.getParent();
                    } else {
                        container = next.findAncestor(false);
                    }

                    ImageNode image = ArchiveUtil.findNode(container.getFirstChild(), ImageNode.class);
                    if (image != null) {
                        if (image.isWrapped()) {
                            image.setSkipped(true);
                            return true;
                        }

                        return false;
                    } else {
                        return false;
                    }
                }
            }
        }
    }

    private boolean placeFloats() throws Exception {
        // With an empty tracker nothing happens. Otherwise the part is hidden and detached while
        // floats are handled, and it is reattached only on the non-aborting path.
        if (this.part.getTracker().isEmpty()) {
            return false;
        } else {
            this.part.setHidden(true);
            this.part.setDetached(true);
            boolean cleared;
            if (cleared = this.placeFloat()) {
                return cleared;
            } else {
                this.placeWrap();
                this.part.setDetached(false);
                return false;
            }
        }
    }

    private boolean placeFloat() throws Exception {
        // A last part whose content is not yet placed may be placed on its float side, but this
        // path never aborts.
        if (!((SpacingNode) this.part.getContent()).isPlaced() && this.part.getNext() == null) {
            if (this.part.isFloating() && this.part.getContent().getLayout().isMovable() && PlacementUtil.isPlaceable(this.part)) {
                this.layoutPass.place(this.part, FloatUtil.getSide(this.part.getFloatType()), this.part.getLevel(), false);
            }

            return false;
        }

        FloatClearer clearer = new FloatClearer();
        // The clearer is attached before the next-part check, so it is built even when no part
        // follows.
        clearer.attach(this.part.getLayoutContext().getFloatBuilder().build(this.part, true), this.page, true, false);
        if (this.part.getNext() == null) {
            return false;
        } else if (this.clearFloats(clearer)) {
            return true;
        } else {
            return false;
        }
    }

    private void placeWrap() throws Exception {
        // A first part whose content has no float placed gets no wrapper.
        if (this.part.getPrev() == null && !((SpacingNode) this.part.getContent()).isFloatPlaced()) {
            return;
        }

        Wrapper wrapper = new WrapperImpl();
        // standalone means no left or right float, no children, and either no next part or a
        // childless one.
        boolean standalone = this.part.getLeftFloat() == null && this.part.getRightFloat() == null && this.part.hasNoChildren() && (this.part.getNext() == null || this.part.getNext().hasNoChildren());
        wrapper.attach(this.part.getLayoutContext().getWrapBuilder().build(this.part, true), this.page, standalone, false);
    }

    private boolean clearFloats(FloatClearer clearer) throws Exception {
        if (this.part.hasNoChildren()) {
            return false;
        } else {
            boolean placed = PlacementUtil.placeFloat(this.layoutPass, clearer, this.page);
            // When PlacementUtil reports a placed float, the clearer's container, if there is one,
            // is shown again.
            if (placed && clearer.getContainer() != null) {
                clearer.getContainer().setHidden(false);
            }

            return placed;
        }
    }
}
