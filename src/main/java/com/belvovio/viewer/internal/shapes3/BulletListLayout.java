/*
 * Copies the paragraphs of each block's items into a new text frame on the block's shape, marks
 * items deep enough as bullets, and then sizes the blocks so that their text fits. onProcess
 * builds the frames and their default formats. layoutLines applies run sizes, indents and insets
 * from an Extent that metricsOf derives from rule values 22 and 27. measureShift and probeShift
 * compare the box with the text bounds and flag which of those two values must change, and
 * shiftBoth and shiftAxes write the new values. prepareNode and arrangeNode drive these helpers in
 * loops that grow, shrink or bisect the sizes, and can give all nodes a common height.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.units.HashUtil;

import java.util.Iterator;

/**
 * Layout strategy whose sizing state lives in the blocks' rule values and box styles; the class
 * itself keeps no fields.
 */
class BulletListLayout extends SmartArtLayoutAlgorithm {
    @Override
    public boolean isReversed() {
        return true;
    }

    @Override
    public boolean isFixedSize() {
        return true;
    }

    @Override
    public boolean isAnchored(int ruleType) {
        // These six rule types are the ones this class reads or writes: 22 and 27 through
        // metricsOf and the shift helpers, and 33, 5, 19 and 25 through resolveMetric in
        // layoutLines.
        return ruleType == 22 || ruleType == 27 || ruleType == 33 || ruleType == 5 || ruleType == 19 || ruleType == 25;
    }

    @Override
    protected void onProcess() {
        Iterator nodeIterator = getLayoutNodes().createIterator();
        try {
            while (nodeIterator.hasNext()) {
                LayoutBlock block = (LayoutBlock) nodeIterator.next();
                // The text mode is set on every block, including blocks with no shape or no items,
                // which are skipped below.
                block.getBoxStyle().setTextMode(getBulletOptions().getNodeType());
                SmartArtShape2 shape = block.getBoxStyle().getShape();
                if (shape != null) {
                    if (block.getItems().size() > 0) {
                        // The shape gets a new frame before any paragraphs are added, so the
                        // paragraphs of all items are gathered into this one frame in item order.
                        shape.setLayoutFrame(new TextFrame(shape));
                        // The smallest depth makes depths relative, so an item at that depth
                        // counts as level 1.
                        int minDepth = minLine(block.getItems());
                        TextFrameFormat2 frameFormat = shape.getLayoutFrame().frameFormat;
                        boolean hasBullets = false;

                        Iterator itemIterator = block.getItems().createIterator();
                        try {
                            while (itemIterator.hasNext()) {
                                ElementNode item = (ElementNode) itemIterator.next();
                                // The alignment option is the first relative level treated as a
                                // bullet. With the option at 2 and minDepth 1, an item at depth 1
                                // gives 2 <= 1 (not a bullet) and an item at depth 2 gives 2 <= 2
                                // (a bullet). An option of 1 or less makes every item a bullet.
                                boolean isBullet = getBulletOptions().getAlignment() <= item.getDepth() - minDepth + 1;
                                if (isBullet) {
                                    hasBullets = true;
                                }

                                Iterator paragraphIterator = item.getNodeInfo().getTextFrame().getParagraphs().paragraphIterator();
                                try {
                                    while (paragraphIterator.hasNext()) {
                                        Paragraph2 sourceParagraph = (Paragraph2) paragraphIterator.next();
                                        // The defaults below are applied to this new paragraph,
                                        // which is what the shape's frame holds.
                                        Paragraph2 paragraph = new Paragraph2(sourceParagraph);
                                        shape.getLayoutFrame().getParagraphs().add(paragraph);
                                        ParagraphFormat2 format = paragraph.getParagraphFormat();
                                        // NaN marks an unset value, so only missing indents get
                                        // defaults and explicit values from the item are kept.
                                        if (FloatUtil.isNaN(format.getFirstLineIndent())) {
                                            format.setFirstLineIndent((float) (!isBullet ? getBulletOptions().getHorizontalOffset() : getBulletOptions().getVerticalOffset()));
                                        }

                                        if (FloatUtil.isNaN(format.getRightIndent())) {
                                            format.setRightIndent(0.0F);
                                        }

                                        if (FloatUtil.isNaN(format.getLeftIndent())) {
                                            format.setLeftIndent((float) (!isBullet ? getBulletOptions().getAngleStart() : getBulletOptions().getAngleEnd()));
                                        }

                                        // Bullet paragraphs always get level 1 and the bullet
                                        // character, whatever the source format says.
                                        if (isBullet) {
                                            format.getBorder().setLevel((byte) 1);
                                            format.getBorder().setBulletChar('•');
                                        }

                                        // -1 marks an unset alignment. The repeat count option is
                                        // used only for a lone non-bullet item, and every other
                                        // case uses the repeat limit. toAlignment maps 1, 2 and 3
                                        // to 0, 1 and 2.
                                        if (format.getAlignment() == -1) {
                                            format.setAlignment(toAlignment(block.getItems().size() == 1 && !isBullet ? getBulletOptions().getRepeatCount() : getBulletOptions().getRepeatLimit()));
                                        }
                                    }
                                } finally {
                                    if (TypeUtil.isInstanceOf(paragraphIterator, Disposable.class)) {
                                        ((Disposable) paragraphIterator).dispose();
                                    }
                                }
                            }
                        } finally {
                            if (TypeUtil.isInstanceOf(itemIterator, Disposable.class)) {
                                ((Disposable) itemIterator).dispose();
                            }
                        }

                        // The frame settings are chosen once per block after all its paragraphs
                        // are copied, because they depend on whether any item was a bullet.
                        frameFormat.setBulletStyle((byte) 0);
                        if (hasBullets) {
                            frameFormat.setAnchor(toVerticalAlign(getBulletOptions().getHeightRatio()));
                            frameFormat.setWrapMode(getBulletOptions().isCenteredY() ? (byte) 1 : (byte) 0);
                        } else {
                            frameFormat.setAnchor(toVerticalAlign(getBulletOptions().getWidthRatio()));
                            frameFormat.setWrapMode(getBulletOptions().isCenteredX() ? (byte) 1 : (byte) 0);
                        }

                        // explicit settings of the first item override the defaults
                        IFormatEffectiveSource effectiveFormat = block.getItems().get_Item(0).getNodeInfo().getTextFrame().getEffectiveFormat();
                        // Only the first item is consulted, and -1 there means it sets no anchor,
                        // so the option-based value stays.
                        if (effectiveFormat.getAnchor() != -1) {
                            frameFormat.setAnchor(effectiveFormat.getAnchor());
                        }

                        if (effectiveFormat.getWrapMode() != -1) {
                            frameFormat.setWrapMode(effectiveFormat.getWrapMode());
                        }

                        frameFormat.setColumnSpacing(0.10000000149011612);
                        frameFormat.setAlignment((byte) 1);
                        frameFormat.setVerticalAlignment((byte) 0);
                        // An explicit rotation on the first item wins, and otherwise the
                        // isVertical option picks 1 or 0.
                        if (effectiveFormat.getRotation() != -1) {
                            frameFormat.setRotation(effectiveFormat.getRotation());
                        } else {
                            frameFormat.setRotation(getBulletOptions().isVertical() ? (byte) 1 : (byte) 0);
                        }
                    }
                }
            }
        } finally {
            // Each iterator is disposed in a finally block only when it implements Disposable, so
            // the loops stay the same for both kinds of iterator.
            if (TypeUtil.isInstanceOf(nodeIterator, Disposable.class)) {
                ((Disposable) nodeIterator).dispose();
            }
        }
    }

    @Override
    public void prepareNode(LayoutBlock block) {
        ShapeNode2 boxStyle = block.getBoxStyle();
        if (boxStyle.hasVisibleText()) {
            // Shapes with a path count of 5, 26 or 35 are never grown here.
            int pathCount = boxStyle.getShape().getPathCount();
            boolean resizable = pathCount != 5 && pathCount != 26 && pathCount != 35;
            // Each axis is tested with 1.1 times the box's minimum size divided by its current
            // scaled size. For example, a minimum width of 50 with a scaled width of 50 gives 1.1.
            boolean scaleReduced = isScaleReduced(boxStyle.getMinWidth() * 1.1 / boxStyle.getScaledWidthOrBase()) || isScaleReduced(boxStyle.getMinHeight() * 1.1 / boxStyle.getScaledHeightOrBase());
            if (resizable && scaleReduced && !boxStyle.isLocked() && !boxStyle.isHidden()) {
                double primaryRule = block.getRuleValue(22);
                double secondaryRule = block.getRuleValue(27);
                // The state is copied because the loop below overwrites it in place with copyTo.
                ShiftState state = probeShift(block, primaryRule, secondaryRule).copyState();
                // The bounds are copied so that a later measurement can be compared against this
                // one.
                PointF2 bounds = boxStyle.getShape().getLayoutFrame().textProvider.getBounds().copy();

                // enlarge step by step while the text bounds keep growing
                while (!state.isShifted() && shiftBoth(block, 1.0, true, true, true)) {
                    probeShift(block, primaryRule, secondaryRule).copyTo(state);
                    PointF2 newBounds = boxStyle.getShape().getLayoutFrame().textProvider.getBounds().copy();
                    // Growth stops as soon as a step enlarges neither the width nor the height of
                    // the text bounds.
                    if (!(newBounds.X > bounds.X) && !(newBounds.Y > bounds.Y)) {
                        break;
                    }

                    newBounds.copyTo(bounds);
                    // If the last step made an axis need shifting, it is undone with -1 without
                    // storing. The probe is then run again only for its side effects
                    // (applyConstraints and layoutLines), so the frame matches the restored size.
                    // The loop then ends because the state is shifted.
                    if (state.isShifted()) {
                        shiftBoth(block, -1.0, true, true, false);
                        probeShift(block, primaryRule, secondaryRule);
                    }
                }
            }

            // The shrink pass runs only when both rule 15 and rule 22 have values.
            if (!DoubleHelper.isNaN(block.getRuleValue(15)) && !DoubleHelper.isNaN(block.getRuleValue(22))) {
                Extent extent = layoutLines(block).copyExtent();
                // A locked extent means at least one run carried an explicit font size, found by
                // layoutLines.
                if (extent.isLocked()) {
                    SmartArtShape2 shape = boxStyle.getShape();
                    IFormatEffectiveSource format = shape.getLayoutFrame().getEffectiveFormat();
                    PointD textSize = shape.getLayoutFrame().textProvider.getBounds().toSize().copy();
                    if (textSize.y != 0.0 && textSize.x != 0.0) {
                        double heightRatio = boxStyle.getScaledHeightOrBase() / boxStyle.getScaledHeight();
                        // The candidate height is the text height plus the right and bottom
                        // margins, capped by the root's value 15 and the block's minimum value 15,
                        // then divided by the height ratio and the scale factor to give an
                        // unscaled base height. For example, text 40 plus margins 10 gives 50.
                        // With a root of 80 and a minimum of 60 it stays 50, and a factor of 0.5
                        // turns it into 100.
                        double height = MathUtils.minDouble(textSize.y + (format.getMarginRight() + format.getMarginBottom()), MathUtils.minDouble(block.getRoot().getValue(15), block.getMinValue(15))) / heightRatio / block.getScale().getFactor();
                        // This pass only ever lowers the height, never raises it.
                        if (height < block.getRuleValue(15)) {
                            boolean canShrink = true;
                            Iterator checkIterator = getLayoutNodes().createIterator();
                            try {
                                while (checkIterator.hasNext()) {
                                    LayoutBlock node = (LayoutBlock) checkIterator.next();
                                    // Any node taller than the new height cancels shrinking for
                                    // all nodes, so all nodes keep a common height.
                                    if (height < node.getBoxStyle().getBaseHeight()) {
                                        canShrink = false;
                                        break;
                                    }
                                }
                            } finally {
                                if (TypeUtil.isInstanceOf(checkIterator, Disposable.class)) {
                                    ((Disposable) checkIterator).dispose();
                                }
                            }

                            if (canShrink) {
                                // shrink every node to the new height and keep it vertically centered
                                Iterator shrinkIterator = getLayoutNodes().createIterator();
                                try {
                                    while (shrinkIterator.hasNext()) {
                                        LayoutBlock node = (LayoutBlock) shrinkIterator.next();
                                        // The offset is half the difference between the old and
                                        // new scaled heights. For example, a scaled height of 120,
                                        // a new height of 100 and a factor of 1 give an offset of
                                        // 10, which keeps the box's center in place.
                                        double offset = (node.getBoxStyle().getScaledHeight() - height * node.getScale().getFactor()) / 2.0;
                                        node.getBoxStyle().setBaseHeight(height);
                                        node.getBoxStyle().move(0.0, offset);
                                    }
                                } finally {
                                    if (TypeUtil.isInstanceOf(shrinkIterator, Disposable.class)) {
                                        ((Disposable) shrinkIterator).dispose();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean arrangeNode(LayoutBlock block) {
        block.getBoxStyle().setBaseWidth(block.getValue(61));
        if (block.hasBaseValue(61)) {
            block.getBoxStyle().setBaseWidth(block.getBoxStyle().getBaseWidth() + block.getValue(63));
        }

        block.getBoxStyle().setBaseHeight(block.getValue(15));
        if (block.hasBaseValue(15)) {
            block.getBoxStyle().setBaseHeight(block.getBoxStyle().getBaseHeight() + block.getValue(17));
        }

        // If the grandparent's strategy is a TreeLayout2 that has not been laid out yet, only the
        // base sizes above are applied for now.
        if (block.getParent() != null && block.getParent().getParent() != null) {
            TreeLayout2 treeLayout = TypeUtil.<TreeLayout2>cast(block.getParent().getParent().getStrategy(), TreeLayout2.class);
            if (treeLayout != null && !treeLayout.getLaidOut()) {
                return true;
            }
        }

        // Flagged blocks are locked and then shrunk to fit. Other blocks go through computeHeight
        // and then either a height override or the bisection.
        if (hasFlagged(block)) {
            block.getBoxStyle().setLocked(true);
            if (DoubleHelper.isNaN(block.getBoxStyle().getOffsetY())) {
                // The first base width is saved in OffsetY, and updateWidth later uses it as the
                // lowest allowed width.
                block.getBoxStyle().setOffsetY(block.getBoxStyle().getBaseWidth());
            }

            boolean hasMinWidth = block.hasMinValue(61);
            if (!hasMinWidth) {
                // Without a minimum width, the text is laid out against the largest possible
                // width, and updateWidth then derives the width from where the text ends up.
                block.getBoxStyle().setBaseWidth(Double.MAX_VALUE);
                layoutLines(block);
                updateWidth(block);
            }

            double primaryRule = block.getRuleValue(22);
            double secondaryRule = block.getRuleValue(27);
            ShiftState state = probeShift(block, primaryRule, secondaryRule).copyState();
            // Each pass shrinks the flagged axes by 1, unstored, and measures again. The loop
            // stops once no axis needs shifting or shiftBoth reports false.
            while (state.isShifted() && shiftBoth(block, -1.0, state.horizontalShift, state.verticalShift, false)) {
                probeShift(block, primaryRule, secondaryRule).copyTo(state);
            }

            if (!hasMinWidth) {
                updateWidth(block);
            }
        } else {
            double height = computeHeight(block);
            if (!block.getBoxStyle().isHidden()) {
                double primaryRule = block.getRuleValue(22);
                double secondaryRule = block.getRuleValue(27);
                ShiftState state = probeShift(block, primaryRule, secondaryRule).copyState();
                boolean horizontal = state.horizontalShift;
                // The search runs on only one axis, chosen by the first probe. Upper starts at the
                // current length and lower starts at half the rule value, rounded.
                double upper = horizontal ? metricsOf(block).getPrimaryLength() : metricsOf(block).getSecondaryLength();
                double lower = horizontal ? MathUtils.roundHalfEven(primaryRule / 2.0) : MathUtils.roundHalfEven(secondaryRule / 2.0);

                // bisect the size between lower and upper until the text fits
                do {
                    if (!state.isShifted()) {
                        return true;
                    }

                    // The midpoint is tried, except when the gap is below 1, where lower itself is
                    // tried. For example, lower 10 and upper 30 give 20, while lower 10 and upper
                    // 10.5 give 10.
                    double size = upper - lower < 1.0 ? lower : lower + (upper - lower) / 2.0;
                    shiftAxes(block, size, size, state.horizontalShift, state.verticalShift, true);
                    double[] widthScaleOut = {0.0};
                    double[] heightScaleOut = {0.0};
                    boolean[] reversedOut = {false};
                    measureShift(block, primaryRule, secondaryRule, widthScaleOut, heightScaleOut, reversedOut).copyTo(state);
                    double widthScale = widthScaleOut[0];
                    double heightScale = heightScaleOut[0];
                    boolean reversedText = reversedOut[0];
                    // The text fits when both scales are at least 0.9999 and it is not reversed.
                    // If it fits with slack above 1.001, lower moves up and the original axis flag
                    // is set again so the loop keeps searching. Otherwise the next pass returns.
                    if (!(widthScale < 0.9999) && !(heightScale < 0.9999) && !reversedText) {
                        if (widthScale > 1.001 || heightScale > 1.001) {
                            lower = horizontal ? metricsOf(block).getPrimaryLength() : metricsOf(block).getSecondaryLength();
                            state.horizontalShift = horizontal;
                            state.verticalShift = !horizontal;
                        }
                    } else {
                        // If the text overflows or is reversed, the size just tried becomes the
                        // new upper bound.
                        upper = horizontal ? metricsOf(block).getPrimaryLength() : metricsOf(block).getSecondaryLength();
                    }
                } while (!(upper - lower <= 1.0));
                return true;
            }

            // Only reached when computeHeight returned a measured height. The height is raised
            // through override 15 and is never lowered here.
            if (height > block.getBoxStyle().getBaseHeight()) {
                block.setOverride(15, height);
                block.getBoxStyle().setBaseHeight(block.getValue(15));
            }
        }
        return true;
    }

    public final boolean canGrow(LayoutBlock block, double primaryRule, double secondaryRule) {
        // The probe is not read-only: it reapplies constraints and relays out the lines before it
        // reports.
        return !probeShift(block, primaryRule, secondaryRule).isShifted();
    }

    private double computeHeight(LayoutBlock block) {
        double primaryRule = block.getRuleValue(22);
        double secondaryRule = block.getRuleValue(27);
        double heightRule = block.getRuleValue(15);
        // Measurement applies only when a height rule is set, both axis rules are unset, the text
        // is visible and the box has a nonzero width and height.
        if (!DoubleHelper.isNaN(heightRule) && DoubleHelper.isNaN(primaryRule) && DoubleHelper.isNaN(secondaryRule) && block.getBoxStyle().hasVisibleText() && block.getBoxStyle().getBaseWidth() != 0.0 && block.getBoxStyle().getBaseHeight() != 0.0) {
            applyConstraints(block);
            SmartArtShape2 shape = block.getBoxStyle().getShape();
            Extent extent = layoutLines(block).copyExtent();
            IFormatEffectiveSource format = shape.getLayoutFrame().getEffectiveFormat();
            PointD textSize = shape.getLayoutFrame().textProvider.getBounds().toSize().copy();
            if (textSize.y != 0.0 && textSize.x != 0.0) {
                // The right and bottom margins are added to the height, which matches the margin
                // pairing used in measureShift.
                double height = textSize.y + (format.getMarginRight() + format.getMarginBottom());
                double scaledHeight = block.getBoxStyle().getScaledHeightOrBase();
                double heightRatio = scaledHeight / block.getBoxStyle().getScaledHeight();
                double minHeight = block.getMinValue(15);
                // With an unlocked extent the height is capped by the minimum value. When the
                // block is scaled below 1, the first height is saved in OffsetX and later calls
                // use min(OffsetX, minHeight) instead of the new measurement.
                if (!extent.isLocked()) {
                    height = MathUtils.minDouble(height, minHeight);
                    if (block.getScale().getFactor() < 1.0) {
                        if (DoubleHelper.isNaN(block.getBoxStyle().getOffsetX())) {
                            block.getBoxStyle().setOffsetX(height);
                        } else {
                            height = MathUtils.minDouble(block.getBoxStyle().getOffsetX(), minHeight);
                        }
                    }
                } else if (height > minHeight) {
                    block.storeValue(15, height, true);
                }

                block.getBoxStyle().setHidden(true);
                // The height is returned only when the height rule reaches the scaled height.
                // Otherwise control falls through, the hidden flag is cleared and 0 is returned.
                if (heightRule >= scaledHeight) {
                    return height / heightRatio;
                }
            }
        }

        block.getBoxStyle().setHidden(false);
        return 0.0;
    }

    private ShiftState probeShift(LayoutBlock block, double primaryRule, double secondaryRule) {
        double[] widthScale = {0.0};
        double[] heightScale = {0.0};
        boolean[] reversed = {false};
        // The scale outputs are thrown away, so only the axis flags reach the caller.
        ShiftState state = measureShift(block, primaryRule, secondaryRule, widthScale, heightScale, reversed).copyState();
        return state;
    }

    // The scale factors and the reversed flag are returned through the one-element arrays.
    private ShiftState measureShift(LayoutBlock block, double primaryRule, double secondaryRule, double[] widthScale, double[] heightScale, boolean[] reversed) {
        heightScale[0] = 0.0;
        widthScale[0] = 0.0;
        reversed[0] = false;
        // Constraints are applied first so that the base sizes and lines measured below are
        // current.
        applyConstraints(block);
        ShiftState state = new ShiftState();
        if (block.getBoxStyle().getBaseWidth() != 0.0 && block.getBoxStyle().getBaseHeight() != 0.0) {
            SmartArtShape2 shape = block.getBoxStyle().getShape();
            if (shape != null && block.getItems().size() > 0) {
                Extent extent = layoutLines(block).copyExtent();
                if (block.getBoxStyle().hasVisibleText()) {
                    IFormatEffectiveSource format = shape.getLayoutFrame().getEffectiveFormat();
                    PointD textSize = shape.getLayoutFrame().textProvider.getBounds().toSize().copy();
                    if (textSize.y != 0.0 && textSize.x != 0.0) {
                        reversed[0] = shape.getLayoutFrame().textProvider.isReversed();
                        // The margins are added pairwise: the x size gets left plus top, and the y
                        // size gets right plus bottom.
                        PointD.add(textSize, new PointD(format.getMarginLeft() + format.getMarginTop(), format.getMarginRight() + format.getMarginBottom())).copyTo(textSize);
                        // A scale below 1 means the text is larger than the box. For example, a
                        // box width of 90 against a text width of 100 gives 0.9.
                        widthScale[0] = block.getBoxStyle().getScaledWidthOrBase() / textSize.x;
                        boolean widthReduced = isScaleReduced(widthScale[0]);
                        heightScale[0] = block.getBoxStyle().getScaledHeightOrBase() / textSize.y;
                        boolean heightReduced = isScaleReduced(heightScale[0]);
                        // A locked extent (explicit run sizes) never flags an axis, however badly
                        // the text fits.
                        if (!extent.isLocked() && (heightReduced || widthReduced || reversed[0])) {
                            // An axis is flagged only when its rule is set and, converted from
                            // angle units, is smaller than the extent's current length on that
                            // axis.
                            if (!DoubleHelper.isNaN(primaryRule) && GeometryUtils.fromAngle(primaryRule) < extent.getPrimaryLength()) {
                                state.horizontalShift = true;
                            }

                            if (!DoubleHelper.isNaN(secondaryRule) && GeometryUtils.fromAngle(secondaryRule) < extent.getSecondaryLength()) {
                                state.verticalShift = true;
                            }
                        }
                    }
                }
            }
        }

        return state;
    }

    private Extent layoutLines(LayoutBlock block) {
        // The extent comes from metricsOf, which can write a default override for rule 22 as a
        // side effect.
        Extent extent = metricsOf(block).copyExtent();
        int minDepth = minLine(block.getItems());
        SmartArtShape2 shape = block.getBoxStyle().getShape();
        if (shape != null && block.getItems().size() > 0) {
            ParagraphCollection paragraphs = shape.getLayoutFrame().getParagraphs();
            int paragraphIndex = 0;
            double firstSize = Double.NaN;

            Iterator itemIterator = block.getItems().createIterator();
            try {
                while (itemIterator.hasNext()) {
                    ElementNode item = (ElementNode) itemIterator.next();
                    boolean isBullet = getBulletOptions().getAlignment() <= item.getDepth() - minDepth + 1;
                    int bulletDepth = findMinLine(block.getItems(), minDepth);

                    // Item paragraphs are paired with frame paragraphs by position. paragraphIndex
                    // carries over from item to item, and pairing stops when the frame runs out,
                    // which matches the order in which onProcess added them.
                    for (int sourceIndex = 0; sourceIndex < item.getNodeInfo().getTextFrame().getParagraphs().getCount() && paragraphIndex < paragraphs.getCount(); paragraphIndex++, sourceIndex++) {
                        ParagraphItem sourceParagraph = item.getNodeInfo().getTextFrame().getParagraphs().get(sourceIndex);
                        ParagraphItem targetParagraph = paragraphs.get(paragraphIndex);
                        // A paragraph with no runs keeps this default, so its left spacing is
                        // based on the primary length. Otherwise size ends up as the last run's
                        // size.
                        double size = extent.getPrimaryLength();

                        // Runs are matched by index, and the loop is bounded by the target's run
                        // count.
                        for (int runIndex = 0; runIndex < targetParagraph.getRun().getCount(); runIndex++) {
                            ShapeText sourceRun = sourceParagraph.getRun().get(runIndex);
                            ShapeText targetRun = targetParagraph.getRun().get(runIndex);
                            size = sourceRun.getTextBody().getSize();
                            if (DoubleHelper.isNaN(size)) {
                                // Runs without an explicit size get the secondary length if they
                                // are bullets, or the primary length otherwise.
                                size = isBullet ? extent.getSecondaryLength() : extent.getPrimaryLength();
                            } else {
                                if (runIndex == 0) {
                                    // firstSize ends up as the size of the first run in the last
                                    // paragraph whose first run is explicit, and any explicit run
                                    // locks the extent.
                                    firstSize = size;
                                }

                                extent.setLocked(true);
                            }

                            targetRun.getTextBody().setSize((float) size);
                        }

                        if (((Paragraph2) targetParagraph).getParent() != null) {
                            ((Paragraph2) targetParagraph).getParent().setSize((float) (isBullet ? extent.getSecondaryLength() : extent.getPrimaryLength()));
                        }

                        ParagraphFormat2 sourceFormat = sourceParagraph.getParagraphFormat();
                        ParagraphFormat2 targetFormat = targetParagraph.getParagraphFormat();
                        if (DoubleHelper.isNaN(sourceFormat.getSpacingLeft())) {
                            // A missing left spacing is set to size / 0.286. For example, a size
                            // of 18 gives about 62.9.
                            targetFormat.setSpacingLeft((float) (size / 0.286));
                        } else {
                            targetFormat.setSpacingLeft(sourceFormat.getSpacingLeft());
                        }

                        if (isBullet) {
                            if (FloatUtil.isNaN(sourceFormat.getSpacingBottom())) {
                                // The level counts depth below the shallowest bullet and is never
                                // negative. For a converted size of 18, columnWidth gives 13.5, so
                                // level 1 gets a line spacing of 27 and a bottom spacing of -13.5.
                                short level = (short) MathUtils.maxInt(0, item.getDepth() - bulletDepth);
                                double width = columnWidth(TypeUtil.toInt(size, 14));
                                targetFormat.setTabStops(level);
                                targetFormat.setLineSpacing((float) ((level + 1) * width));
                                targetFormat.setSpacingBottom((float) -width);
                            } else {
                                targetFormat.setSpacingBottom(sourceFormat.getSpacingBottom());
                            }
                        } else {
                            targetFormat.setTabStops((short) 0);
                        }
                    }
                }
            } finally {
                if (TypeUtil.isInstanceOf(itemIterator, Disposable.class)) {
                    ((Disposable) itemIterator).dispose();
                }
            }

            // For rules that reference 22, the value derived from firstSize becomes an override of
            // the rule's own type, but only when it nearly equals the base value times the same
            // factor.
            if (extent.isLocked() && block.getRules() != null && !DoubleHelper.isNaN(firstSize)) {
                for (FormatRule rule : block.getRules().getRuleList()) {
                    if (rule.getRefType() == 22) {
                        double factor = block.getMinRuleValue(rule);
                        double value = GeometryUtils.scaleToAngle(firstSize) * factor;
                        if (isNearlyEqual(value, block.getBaseValue(rule.getRefType()) * factor)) {
                            block.setOverride(rule.getType(), value);
                        }
                    }
                }
            }

            // Inset defaults are based on the explicit font size when one was found, and on the
            // primary length otherwise.
            double baseSize = extent.isLocked() ? firstSize : extent.getPrimaryLength();
            Vector4d insets = TextFrameFormat2.effectiveDataOf(block.getItems().get_Item(0).getNodeInfo().getTextFrame().getEffectiveFormat()).copy();
            Vector4d resolved = new Vector4d();
            // Each inset keeps the first item's explicit value if there is one. Otherwise it takes
            // the block's value for that rule type if that has a base value, or 0.56 times
            // baseSize (for example 11.2 for a size of 20).
            resolved.y = resolveMetric(block, 33, baseSize, insets.y);
            resolved.w = resolveMetric(block, 5, baseSize, insets.w);
            resolved.x = resolveMetric(block, 19, baseSize, insets.x);
            resolved.z = resolveMetric(block, 25, baseSize, insets.z);
            ((TextFrameFormat2) shape.getLayoutFrame().getEffectiveFormat()).setEffectiveData(resolved.copy());
            // The text bounds are reset so that later getBounds calls measure the new sizes and
            // insets.
            ShapeLayoutHelper.resetBounds(shape.getLayoutFrame().textProvider);
        }

        // Callers rely on the returned locked flag to know whether any run had an explicit size.
        return extent;
    }

    /**
     * Returns the smallest depth among bullet items, or 0 when no item is a bullet. That value is
     * the reference for bullet levels in layoutLines.
     */
    private int findMinLine(ItemList<ElementNode> items, int minDepth) {
        int result = Integer.MAX_VALUE;
        Iterator iterator = items.createIterator();
        try {
            while (iterator.hasNext()) {
                ElementNode item = (ElementNode) iterator.next();
                boolean isBullet = getBulletOptions().getAlignment() <= item.getDepth() - minDepth + 1;
                if (isBullet && result > item.getDepth()) {
                    result = item.getDepth();
                }
            }
        } finally {
            if (TypeUtil.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return result == Integer.MAX_VALUE ? 0 : result;
    }

    private static boolean hasFlagged(LayoutBlock block) {
        if (block.getBoxStyle().hasVisibleText() && block.getAnchors() != null) {
            for (GroupShapeCollector collector : block.getAnchors().getShapeList()) {
                // A block counts as flagged when its text is visible and any anchor shape has type
                // 61 and kind 1.
                if (collector.getShapeType() == 61 && collector.getShapeKind() == 1) {
                    return true;
                }
            }
        }

        return false;
    }

    private static void updateWidth(LayoutBlock block) {
        SmartArtShape2 shape = block.getBoxStyle().getShape();
        IFormatEffectiveSource format = shape.getLayoutFrame().getEffectiveFormat();
        // The width is at least the saved OffsetY. For example, an OffsetY of 100, a text X
        // position of 200 and margins totalling 10 give max(100, 202 + 15 + 10) = 227.
        double width = MathUtils.maxDouble(block.getBoxStyle().getOffsetY(), shape.getLayoutFrame().textProvider.getPosition().X * 1.01 + 15.0 + format.getMarginLeft() + format.getMarginTop());
        // The width is written both as override 61 and as the base width, so later reads of value
        // 61 agree with the box.
        block.setOverride(61, width);
        block.getBoxStyle().setBaseWidth(width);
    }

    public static void trimWidth(LayoutBlock block, double width) {
        double current = block.getValue(22);
        double unit = GeometryUtils.scaleToAngle(1.0);
        // The difference is worked out in angle units, less one unit's worth, then converted to a
        // length and applied to both axes as a stored change.
        double delta = width - unit - current;
        double step = GeometryUtils.fromAngle(delta);
        shiftBoth(block, step, true, true, true);
    }

    /**
     * Each flagged axis whose length lies strictly between 1 and 1000 is moved by delta, and the
     * result is stored as an angle for rule 22 or 27. The method returns true when the value read
     * back after resetComputedValues is not nearly equal to that angle.
     */
    private static boolean shiftBoth(LayoutBlock block, double delta, boolean horizontal, boolean vertical, boolean store) {
        Extent extent = metricsOf(block).copyExtent();
        boolean changed = false;
        double minRatio = 1.0;
        if (horizontal && extent.getPrimaryLength() > 1.0 && extent.getPrimaryLength() < 1000.0) {
            double grown = extent.getPrimaryLength() + delta;
            minRatio = MathUtils.minDouble(minRatio, grown / extent.getPrimaryLength());
            double angle = GeometryUtils.scaleToAngle(grown);
            block.storeValue(22, angle, store);
            block.resetComputedValues();
            changed |= !isNearlyEqual(block.getValue(22), angle);
        }

        if (vertical && extent.getSecondaryLength() > 1.0 && extent.getSecondaryLength() < 1000.0) {
            double grown = extent.getSecondaryLength() + delta;
            MathUtils.minDouble(minRatio, grown / extent.getSecondaryLength());
            double angle = GeometryUtils.scaleToAngle(grown);
            block.storeValue(27, angle, store);
            block.resetComputedValues();
            changed |= !isNearlyEqual(block.getValue(27), angle);
        }

        return changed;
    }

    /**
     * Works like shiftBoth, except that the given sizes are set as absolute lengths instead of
     * being added to the current ones.
     */
    private static boolean shiftAxes(LayoutBlock block, double primarySize, double secondarySize, boolean horizontal, boolean vertical, boolean store) {
        Extent extent = metricsOf(block).copyExtent();
        boolean changed = false;
        if (horizontal && extent.getPrimaryLength() > 1.0 && extent.getPrimaryLength() < 1000.0) {
            double angle = GeometryUtils.scaleToAngle(primarySize);
            block.storeValue(22, angle, store);
            block.resetComputedValues();
            changed |= !isNearlyEqual(block.getValue(22), angle);
        }

        if (vertical && extent.getSecondaryLength() > 1.0 && extent.getSecondaryLength() < 1000.0) {
            double angle = GeometryUtils.scaleToAngle(secondarySize);
            block.storeValue(27, angle, store);
            block.resetComputedValues();
            changed |= !isNearlyEqual(block.getValue(27), angle);
        }

        return changed;
    }

    /**
     * Maps option values 1, 2 and 3 to 0, 1 and 2. Any other value gives -1, which onProcess
     * treats as unset.
     */
    private static int toAlignment(int value) {
        byte result;
        switch (value) {
            case 1:
                result = 0;
                break;
            case 2:
                result = 1;
                break;
            case 3:
                result = 2;
                break;
            default:
                result = -1;
        }

        return result;
    }

    /**
     * Uses the same mapping for the frame anchor, so an out-of-range option passes -1 to
     * setAnchor.
     */
    private static byte toVerticalAlign(int value) {
        byte result;
        switch (value) {
            case 1:
                result = 0;
                break;
            case 2:
                result = 1;
                break;
            case 3:
                result = 2;
                break;
            default:
                result = -1;
        }

        return result;
    }

    /**
     * Returns the smallest item depth, or 0 for an empty list, so that onProcess and layoutLines
     * can make depths relative.
     */
    private static int minLine(ItemList<ElementNode> items) {
        if (items.size() == 0) {
            return 0;
        } else {
            int result = Integer.MAX_VALUE;
            Iterator iterator = items.createIterator();
            try {
                while (iterator.hasNext()) {
                    ElementNode item = (ElementNode) iterator.next();
                    if (result > item.getDepth()) {
                        result = item.getDepth();
                    }
                }
            } finally {
                if (TypeUtil.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }

            return result;
        }
    }

    private static Extent metricsOf(LayoutBlock block) {
        double primary = readMetric(22, block);
        // A zero primary value with no base value is replaced by 38, and an override is written
        // back to the block, so reading the metrics can change the block.
        if (primary == 0.0 && !block.hasBaseValue(22)) {
            primary = 38.0;
            block.setOverride(22, GeometryUtils.scaleToAngle(38.0));
        }

        // Without a base value for 27, the secondary length is 0.78 times the primary, rounded.
        // For example, 38 gives 29.64, which rounds to 30.
        double secondary = block.hasBaseValue(27) ? readMetric(27, block) : MathUtils.roundHalfEven(primary * 0.78);
        return new Extent(primary, secondary);
    }

    private static double resolveMetric(LayoutBlock block, int ruleType, double baseSize, double explicitValue) {
        if (!DoubleHelper.isNaN(explicitValue)) {
            return explicitValue;
        } else {
            return block.hasBaseValue(ruleType) ? readMetric(ruleType, block) : baseSize * 0.56;
        }
    }

    private static double readMetric(int ruleType, LayoutBlock block) {
        // Rule types 22 and 27 are rounded to one decimal, and all others are rounded to whole
        // numbers with roundHalfEven.
        return ruleType != 22 && ruleType != 27 ? MathUtils.roundHalfEven(GeometryUtils.fromAngle(block.getValue(ruleType))) : MathUtils.roundToDigits(GeometryUtils.fromAngle(block.getValue(ruleType)), 1);
    }

    // Adds one 4.5 step for every threshold the size exceeds.
    private static double columnWidth(int size) {
        double step = 4.5;
        double width = 4.5;
        int[] thresholds = new int[] {11, 15, 19, 27};
        int count = thresholds.length;

        // For example, a size of 20 exceeds 11, 15 and 19, giving 4.5 + 13.5 = 18. A size of 11 or
        // less gives 4.5, and a size above 27 gives 22.5.
        for (int index = 0; index < count && size > thresholds[index]; index++) {
            width += 4.5;
        }

        return width;
    }

    private LayoutNodeSettings getBulletOptions() {
        // The cast fails with ClassCastException if the node info is not a LayoutNodeSettings.
        return (LayoutNodeSettings) getNodeInfo();
    }

    /**
     * Holds one flag per axis rule: horizontalShift for rule 22 and verticalShift for rule 27.
     * Loops reuse one instance through copyTo instead of keeping the object that the probe
     * returned.
     */
    private static class ShiftState extends AbstractValueProvider {
        boolean horizontalShift;
        boolean verticalShift;

        public ShiftState() {
        }

        public final boolean isShifted() {
            return this.horizontalShift || this.verticalShift;
        }

        public void copyTo(ShiftState target) {
            target.horizontalShift = this.horizontalShift;
            target.verticalShift = this.verticalShift;
        }

        public ShiftState copyState() {
            ShiftState copy = new ShiftState();
            this.copyTo(copy);
            return copy;
        }

        @Override
        public Object clone() {
            return this.copyState();
        }

        private boolean sameAs(ShiftState other) {
            return other.horizontalShift == this.horizontalShift && other.verticalShift == this.verticalShift;
        }

        @Override
        public int hashCode() {
            return HashUtil.hash(this.horizontalShift, this.verticalShift);
        }

        @Override
        public boolean equals(Object obj) {
            if (ObjectUtils.referenceEquals(null, obj)) {
                return false;
            } else if (ObjectUtils.referenceEquals(this, obj)) {
                return true;
            } else {
                return !(obj instanceof ShiftState) ? false : this.sameAs((ShiftState) obj);
            }
        }

        @Override
        public Object Clone() {
            return this.copyState();
        }
    }

    /**
     * Holds the primary and secondary lengths from metricsOf, together with the locked flag that
     * layoutLines sets when a run has an explicit size. Equality compares all three fields.
     */
    private static class Extent extends AbstractValueProvider {
        private double secondaryLength;
        private double primaryLength;
        private boolean locked;

        public Extent() {
        }

        public final double getPrimaryLength() {
            return this.primaryLength;
        }

        public final double getSecondaryLength() {
            return this.secondaryLength;
        }

        public final boolean isLocked() {
            return this.locked;
        }

        public final void setLocked(boolean locked) {
            this.locked = locked;
        }

        public Extent(double primaryLength, double secondaryLength) {
            this.primaryLength = primaryLength;
            this.secondaryLength = secondaryLength;
            this.locked = false;
        }

        public void copyTo(Extent target) {
            target.secondaryLength = this.secondaryLength;
            target.primaryLength = this.primaryLength;
            target.locked = this.locked;
        }

        /**
         * Both clone overrides return this field-by-field copy.
         */
        public Extent copyExtent() {
            Extent copy = new Extent();
            this.copyTo(copy);
            return copy;
        }

        @Override
        public Object clone() {
            return this.copyExtent();
        }

        private boolean sameAs(Extent other) {
            return other.secondaryLength == this.secondaryLength && other.primaryLength == this.primaryLength && other.locked == this.locked;
        }

        @Override
        public int hashCode() {
            return HashUtil.hash(this.secondaryLength, this.primaryLength, this.locked);
        }

        @Override
        public boolean equals(Object obj) {
            if (ObjectUtils.referenceEquals(null, obj)) {
                return false;
            } else if (ObjectUtils.referenceEquals(this, obj)) {
                return true;
            } else {
                return !(obj instanceof Extent) ? false : this.sameAs((Extent) obj);
            }
        }

        @Override
        public Object Clone() {
            return this.copyExtent();
        }
    }
}
