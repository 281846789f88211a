/*
 * Feeds rectangles of an image area to a partial processor as a queue of parts, splitting parts
 * when memory runs short. processRegion queues the area as one part. processWithBounds first
 * checks the area against the full image, then queues full-width single rows in interlaced pass
 * order. Parts are taken from the front of the queue. A sized processor has each part's size
 * checked with ByteArrays.canAllocate beforehand. After a failed size check or an
 * OutOfMemoryError, the part goes back to the front and the queue is split, first into rows, then
 * by halving widths, until a part of width 1 still fails and OutOfMemoryException2 is thrown.
 * Split progress flags travel through one-element arrays.
 */
package com.belvovio.viewer.internal.buffers;

import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.collections3.ArrayList2;
import com.belvovio.viewer.internal.collections3.IList2;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.exceptions.OutOfMemoryException2;
import com.belvovio.viewer.internal.c.a.a.c.misc.DoubleMath;
import com.belvovio.viewer.internal.c.a.a.c.misc.ObjectUtils;
import com.belvovio.viewer.internal.processing.PartialProcessor;
import com.belvovio.viewer.internal.processing.SizedPartialProcessor;

public class RegionProcessor {
    /**
     * Only bottom and right are checked against the full size here; positive size and non-negative
     * origin are checked in processArea.
     */
    public static void processWithBounds(Rectangle2 area, int fullWidth, int fullHeight, PartialProcessor processor) {
        if (area.getBottom() > fullHeight) {
            throw new ArgumentOutOfRangeException2("fullHeight", "The rectangle bottom is more than full height.");
        }
        if (area.getRight() > fullWidth) {
            throw new ArgumentOutOfRangeException2("fullWidth", "The rectangle right is more than full width.");
        }
        processArea(area.copy(), processor, 1, fullWidth, fullHeight);
    }

    public static void processRegion(Rectangle2 area, PartialProcessor processor) {
        // Mode 0 queues the area as a single part, so the full width and height are never read.
        processArea(area.copy(), processor, 0, 0, 0);
    }

    // Mode 1 splits into single full-width rows in interlaced pass order:
    // rows 0 mod 8, then 4 mod 8, then 2 mod 4, then the odd rows.
    private static void processArea(Rectangle2 area, PartialProcessor processor, int mode, int fullWidth, int fullHeight) {
        if (processor == null) {
            throw new ArgumentNullException2("partialProcessor");
        }
        if (area.getWidth() <= 0) {
            throw new ArgumentOutOfRangeException2("areaToProcess", "The processing area widht must be positive and more than 0.");
        }
        if (area.getHeight() <= 0) {
            throw new ArgumentOutOfRangeException2("areaToProcess", "The processing area height must be positive and more than 0.");
        }
        if (area.getLeft() < 0) {
            throw new ArgumentOutOfRangeException2("areaToProcess", "The processing area left must be positive.");
        }
        if (area.getTop() < 0) {
            throw new ArgumentOutOfRangeException2("areaToProcess", "The processing area top must be positive.");
        }
        IList2<Rectangle2> parts = new ArrayList2<>();
        if (mode == 1) {
            // passCount is the highest interlace pass whose rows the area touches (1 to 4); any
            // area 8 or more rows tall touches all four.
            int passCount = 0;
            int bottom = area.getBottom();
            // For example, top 4 with height 1 gives row 4 with 4 % 8 == 4, so passCount is 2.
            // Pass 2 then emits only row 4, bottom becomes fullHeight, and pass 1 emits rows 0, 8
            // and so on, all placed before row 4.
            if (area.getHeight() < 8) {
                for (int row = area.getTop(); row < bottom; row++) {
                    // An odd row belongs to the last pass, so the scan can stop there.
                    if (row % 2 == 1) {
                        passCount = 4;
                        break;
                    }
                    if (row % 4 == 2) {
                        passCount = 3;
                    } else {
                        int rowInBlock = row % 8;
                        if (rowInBlock == 4) {
                            passCount = DoubleMath.max(passCount, 2);
                        } else if (rowInBlock == 0) {
                            passCount = DoubleMath.max(passCount, 1);
                        }
                    }
                }
            } else {
                passCount = 4;
            }
            // The highest pass stops at the area's bottom, and every earlier pass then runs to the
            // full height.
            if (passCount == 4) {
                for (int row = 1; row < bottom; row += 2) {
                    // Queued rows always start at x 0 and span fullWidth, whatever the area's left
                    // edge and width.
                    parts.add(new Rectangle2(0, row, fullWidth, 1));
                }
                bottom = fullHeight;
            }
            if (passCount >= 3) {
                int index = 0;
                for (int row = 2; row < bottom; row += 4) {
                    // Inserting at increasing indexes puts each earlier pass ahead of the later
                    // ones while keeping rows ascending within a pass.
                    parts.insert(index++, new Rectangle2(0, row, fullWidth, 1));
                }
                bottom = fullHeight;
            }
            if (passCount >= 2) {
                int index = 0;
                for (int row = 4; row < bottom; row += 8) {
                    parts.insert(index++, new Rectangle2(0, row, fullWidth, 1));
                }
                bottom = fullHeight;
            }
            if (passCount >= 1) {
                int index = 0;
                for (int row = 0; row < bottom; row += 8) {
                    parts.insert(index++, new Rectangle2(0, row, fullWidth, 1));
                }
            }
        } else {
            parts.add(area.copy());
        }
        // A sized processor can report memory needs up front, so it gets the pre-checked loop; any
        // other processor only reacts to OutOfMemoryError.
        SizedPartialProcessor sizedProcessor = CharFactory.asType(processor, SizedPartialProcessor.class);
        if (!ObjectUtils.areIdentical(sizedProcessor, null)) {
            processWithMemoryCheck(sizedProcessor, parts);
        } else {
            processAll(processor, parts);
        }
    }

    private static void processWithMemoryCheck(SizedPartialProcessor processor, IList2<Rectangle2> parts) {
        // These flags persist across parts: after the first size-driven split, later oversized
        // parts go straight to splitAfterOutOfMemory.
        boolean sizeSplitDone = false;
        boolean cannotSplitFurther = false;
        boolean rowSplitDone = false;
        while (parts.size() > 0) {
            Rectangle2 part = parts.get(0).copy();
            // The part is removed before the attempt; every split path puts it back at the front.
            parts.removeAt(0);
            try {
                if (!ByteArrays.canAllocate(processor.getRequiredSize(part.copy()))) {
                    // The holders let splitToFit replace the queue and update the flags, which are
                    // then copied back into the locals.
                    IList2[] partsHolder = {parts};
                    boolean[] sizeSplitDoneHolder = {sizeSplitDone};
                    boolean[] cannotSplitFurtherHolder = {cannotSplitFurther};
                    boolean[] rowSplitDoneHolder = {rowSplitDone};
                    splitToFit(processor, part.copy(), partsHolder, sizeSplitDoneHolder, cannotSplitFurtherHolder, rowSplitDoneHolder);
                    parts = partsHolder[0];
                    sizeSplitDone = sizeSplitDoneHolder[0];
                    cannotSplitFurther = cannotSplitFurtherHolder[0];
                    rowSplitDone = rowSplitDoneHolder[0];
                } else {
                    processor.process(part.copy());
                }
            } catch (OutOfMemoryError e) {
                IList2[] partsHolder = {parts};
                boolean[] cannotSplitFurtherHolder = {cannotSplitFurther};
                boolean[] rowSplitDoneHolder = {rowSplitDone};
                splitAfterOutOfMemory(part.copy(), partsHolder, cannotSplitFurtherHolder, rowSplitDoneHolder);
                parts = partsHolder[0];
                cannotSplitFurther = cannotSplitFurtherHolder[0];
                rowSplitDone = rowSplitDoneHolder[0];
            }
        }
    }

    // Puts the part back and splits it, first by halving the height, then by rows and halving the width,
    // until a piece fits into memory.
    private static void splitToFit(SizedPartialProcessor processor, Rectangle2 part, IList2<Rectangle2>[] partsHolder, boolean[] sizeSplitDone, boolean[] cannotSplitFurther, boolean[] rowSplitDone) {
        if (!sizeSplitDone[0]) {
            long rowSize = processor.getRowSize(part.copy());
            long columnSize = processor.getColumnSize();
            int height = part.getHeight();
            int width = part.getWidth();
            // The part is reinserted so the split below covers it, together with every part still
            // queued.
            partsHolder[0].insert(0, part.copy());
            // Height is halved until rowSize * height fits, for example 10, then 5, then 2, then
            // 1. At height 1 the queue is split into rows once, and width is then halved against
            // columnSize.
            do {
                if (height > 1) {
                    height /= 2;
                    if (ByteArrays.canAllocate(rowSize * height)) {
                        partsHolder[0] = splitAllByHeight(partsHolder[0], height);
                        break;
                    }
                } else {
                    if (!rowSplitDone[0]) {
                        partsHolder[0] = splitAllByHeight(partsHolder[0], 1);
                        rowSplitDone[0] = true;
                    }
                    // A one-pixel-wide row cannot shrink, so the next failure for it will throw.
                    if (width <= 1) {
                        cannotSplitFurther[0] = true;
                        break;
                    }
                    width /= 2;
                    if (width < 1) {
                        cannotSplitFurther[0] = true;
                        break;
                    }
                    if (ByteArrays.canAllocate(columnSize * width)) {
                        partsHolder[0] = splitAllByWidth(partsHolder[0], width);
                        break;
                    }
                }
            } while (height > 1 || width > 1);
            // Set even when no fitting size was found, so this search runs only once per call to
            // processWithMemoryCheck.
            sizeSplitDone[0] = true;
            return;
        }
        splitAfterOutOfMemory(part.copy(), partsHolder, cannotSplitFurther, rowSplitDone);
    }

    /**
     * Escalates one step per failure: first splitting everything into rows, then halving widths. A
     * part already flagged as unsplittable makes the next failure throw.
     */
    private static void splitAfterOutOfMemory(Rectangle2 part, IList2<Rectangle2>[] partsHolder, boolean[] cannotSplitFurther, boolean[] rowSplitDone) {
        if (cannotSplitFurther[0]) {
            throw new OutOfMemoryException2();
        }
        if (!rowSplitDone[0]) {
            rowSplitDone[0] = true;
            partsHolder[0].insert(0, part.copy());
            partsHolder[0] = splitAllByHeight(partsHolder[0], 1);
            return;
        }
        partsHolder[0].insert(0, part.copy());
        // The halved width of this part is applied to every queued part wider than 1. A part of
        // width 1 is put back unchanged and flagged, so its next failure throws.
        if (part.getWidth() / 2 >= 1) {
            partsHolder[0] = splitAllByWidth(partsHolder[0], part.getWidth() / 2);
        } else {
            cannotSplitFurther[0] = true;
        }
    }

    private static void processAll(PartialProcessor processor, IList2<Rectangle2> parts) {
        boolean cannotSplitFurther = false;
        boolean rowSplitDone = false;
        while (parts.size() > 0) {
            Rectangle2 part = parts.get(0).copy();
            parts.removeAt(0);
            try {
                processor.process(part.copy());
            } catch (OutOfMemoryError e) {
                IList2[] partsHolder = {parts};
                boolean[] cannotSplitFurtherHolder = {cannotSplitFurther};
                boolean[] rowSplitDoneHolder = {rowSplitDone};
                splitAfterOutOfMemory(part.copy(), partsHolder, cannotSplitFurtherHolder, rowSplitDoneHolder);
                parts = partsHolder[0];
                cannotSplitFurther = cannotSplitFurtherHolder[0];
                rowSplitDone = rowSplitDoneHolder[0];
            }
        }
    }

    private static IList2<Rectangle2> splitAllByWidth(IList2<Rectangle2> parts, int partWidth) {
        IList2<Rectangle2> result = new ArrayList2<>(parts.size() * 2);
        for (Rectangle2 part : parts) {
            // Width-1 parts pass through, and zero-sized pieces are dropped.
            if (part.getWidth() > 1) {
                for (Rectangle2 piece : splitByWidth(part.copy(), partWidth)) {
                    if (piece.getWidth() > 0 && piece.getHeight() > 0) {
                        result.add(piece.copy());
                    }
                }
            } else {
                result.add(part.copy());
            }
        }
        return result;
    }

    private static IList2<Rectangle2> splitByWidth(Rectangle2 area, int partWidth) {
        IList2<Rectangle2> result = new ArrayList2<>(area.getWidth() / partWidth);
        int right = area.getRight();
        int top = area.getTop();
        int width = partWidth;
        // The last piece takes whatever remains; for example, width 10 with partWidth 4 gives
        // widths 4, 4 and 2.
        for (int left = area.getLeft(); left < right; left += partWidth) {
            if (left + partWidth >= right) {
                width = right - left;
            }
            result.add(new Rectangle2(left, top, width, area.getHeight()).copy());
        }
        return result;
    }

    private static IList2<Rectangle2> splitAllByHeight(IList2<Rectangle2> parts, int partHeight) {
        IList2<Rectangle2> result = new ArrayList2<>();
        for (Rectangle2 part : parts) {
            // Height-1 parts pass through unchanged.
            if (part.getHeight() > 1) {
                for (Rectangle2 piece : splitByHeight(part.copy(), partHeight)) {
                    if (piece.getWidth() > 0 && piece.getHeight() > 0) {
                        result.add(piece.copy());
                    }
                }
            } else {
                result.add(part.copy());
            }
        }
        return result;
    }

    private static IList2<Rectangle2> splitByHeight(Rectangle2 area, int partHeight) {
        IList2<Rectangle2> result = new ArrayList2<>(area.getHeight() / partHeight);
        // A part no taller than partHeight is kept whole.
        if (partHeight >= area.getHeight()) {
            result.add(area.copy());
        } else {
            // For example, height 10 with partHeight 4 gives pieces at top and top + 4 of height
            // 4, then a remainder piece at top + 8 of height 2.
            int remainder = area.getHeight() % partHeight;
            int bottom = area.getBottom();
            if (remainder > 0) {
                bottom = area.getTop() + ((area.getHeight() / partHeight) * partHeight);
            }
            for (int top = area.getTop(); top < bottom; top += partHeight) {
                result.add(new Rectangle2(area.getLeft(), top, area.getWidth(), partHeight).copy());
            }
            if (remainder > 0) {
                result.add(new Rectangle2(area.getLeft(), bottom, area.getWidth(), remainder).copy());
            }
        }
        return result;
    }
}
