/*
 * Splits each added page into rectangular content sections by projecting an occupancy grid onto
 * one axis at a time, then keeps the processed pages in order. addPage loads the page, runs
 * computeGrid to alternate column and row splits for a fixed number of passes, sorts the resulting
 * sections into reading order, and applies offset and rotation transforms before storing the page.
 * The thresholds and gap limits are fields shared by the split methods, so computeGrid must set
 * them for each page before any split runs. setSplitEnabled links or unlinks consecutive stored
 * pages.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.pdf.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.pdf.internal.ms.System.Char;
import com.belvovio.viewer.internal.pdf.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.pdf.internal.ms.System.Collections.Generic.SortedDictionary;
import com.belvovio.viewer.internal.pdf.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.pdf.internal.ms.System.NotSupportedException4;
import com.belvovio.viewer.internal.pdf.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.pdf.internal.util.TypeHelper;

import java.util.List;

public class Matrix4 {

    /**
     * Number of column-and-row pass pairs; computeGrid runs iterations * 2 passes.
     */
    private int iterations = 3;
    /**
     * With a scale of 0 the content thresholds round to 0, so any grid line with a nonzero sum
     * counts as content.
     */
    private double scaleX = 0;
    private double scaleY = 0;
    private int thresholdX;
    private int thresholdY;
    /**
     * Fraction of the grid size used as the longest run of empty lines tolerated inside a section.
     */
    private double ratioX = 0.005d;
    private double ratioY = 0.005d;
    private int gapLimitX;
    private int gapLimitY;

    private GenericList<PageContent> sections = new GenericList<PageContent>();
    /**
     * Gets one message per duplicate section position found by sortSections; messages are
     * concatenated with no separator.
     */
    private String warnings = StringHelper.EMPTY;
    private boolean splitEnabled = false;

    public List<PageContent> getSections() {
        return GenericList.toJava(sectionStore());
    }


    GenericList<PageContent> sectionStore() {
        return sections;
    }

    public final void setSplitEnabled(boolean value) {
        // Setting the current value again does nothing, so linking or unlinking never runs twice
        // in a row.
        if (splitEnabled == value) {
            return;
        }

        if (value) {
            linkSections();
        } else {
            unlinkSections();
        }

        splitEnabled = value;
    }

    public void addPage(Page2 pdfPage) {
        PageContent pageContent = new PageContent();
        pageContent.load(pdfPage);

        computeGrid(pageContent);
        pageContent.layoutSections();

        Matrix2 removeOffset = new Matrix2();
        // Translates the page so its lower-left corner sits at the origin; e.g. lower-left (10,
        // 20) gives a translation by (-10, -20), while offsets within 1e-4 keep the identity
        // matrix.
        if (MathHelper.abs(pageContent.getBounds().getLowerLeftX()) > 1e-4 || MathHelper.abs(pageContent.getBounds().getLowerLeftY()) > 1e-4) {
            removeOffset = new Matrix2(1, 0, 0, 1, -1 * pageContent.getBounds().getLowerLeftX(), -1 * pageContent.getBounds().getLowerLeftY());
        }

        GenericList<TextElement> handles = new GenericList<TextElement>();
        for (TrackedChangesElement textElement : pageContent.getSectionList()) {
            textElement.prepareLayout();
            textElement.transform(removeOffset);
            for (Slide slide : textElement.getSlides()) {
                // Each slide gets the inverse of the page rotation combined with the same origin
                // shift applied to its section.
                slide.setTransform(pdfPage.getRotationMatrix().invert().multiply(removeOffset));
                handles.addItem(slide.getHandle());
            }
        }

        sections.addItem(pageContent);
    }

    private void computeGrid(PageContent pageContent) {
        // Thresholds use the grid size along each axis times scaleX or scaleY; gap limits use the
        // other dimension times ratioX or ratioY, rounded.
        thresholdX = TypeHelper.convert(MathHelper.round(ArrayUtil.dimension(pageContent.getGrid(), 2).get(0) * scaleX), 14);
        thresholdY = TypeHelper.convert(MathHelper.round(ArrayUtil.dimension(pageContent.getGrid(), 2).get(1) * scaleY), 14);

        gapLimitX = TypeHelper.convert(MathHelper.round(ArrayUtil.dimension(pageContent.getGrid(), 2).get(1) * ratioX), 14);
        gapLimitY = TypeHelper.convert(MathHelper.round(ArrayUtil.dimension(pageContent.getGrid(), 2).get(0) * ratioY), 14);

        // The row gap limit is at least 80% of the average font size; an average of 12 gives
        // floor(9.6) = 9, so gaps smaller than that do not end a row run.
        int fontGapLimit = TypeHelper.convert(MathHelper.floor(pageContent.getAverageFontSize() * 0.8), 14);
        gapLimitY = MathHelper.max(gapLimitY, fontGapLimit);

        // Odd passes call splitByColumns and even passes splitByRows; with iterations 3, passes 1,
        // 3, 5 split by columns and 2, 4, 6 by rows. Each pass replaces the whole section list, so
        // a section that yields no subsections is dropped.
        for (int i = 1; i <= iterations * 2; i++) {
            GenericList<TrackedChangesElement> sections = new GenericList<TrackedChangesElement>();
            for (TrackedChangesElement s : pageContent.getSectionList()) {
                GenericList<TrackedChangesElement> subSections = new GenericList<TrackedChangesElement>();
                if (i % 2 == 1) {
                    // The one-element array lets the split method hand back the list it fills.
                    GenericList[] result = {subSections};
                    splitByColumns(s, pageContent.getGrid(), result);
                    subSections = result[0];
                } else {
                    GenericList[] result = {subSections};
                    splitByRows(s, pageContent.getGrid(), result);
                    subSections = result[0];
                }
                sections.addRange(subSections);
            }
            pageContent.setSectionList(sections);
        }

        pageContent.setSectionList(sortSections(pageContent.getSectionList()));
    }

    /**
     * Sums the grid over the section's whole i range for each j, then scans j for runs whose sum
     * exceeds thresholdX. A run ends once more than gapLimitX consecutive low entries follow it,
     * and the emitted section keeps the full i range with j from the run start to its last content
     * index. Example with threshold 0, gap limit 1 and sums [0, 3, 2, 0, 0, 5]: j 4 closes the run
     * 1..2, and the final run at j 5 alone is not added because its width is 0.
     */
    private void splitByColumns(TrackedChangesElement cropBox, byte[][] grid, GenericList[] holder) {
        int[] command = toIntBounds(cropBox.getBounds(), cropBox.getScale());
        int[] count = new int[command[3] - command[1] + 1];
        for (int i = command[0]; i <= command[2]; i++) {
            for (int j = command[1]; j <= command[3]; j++) {
                count[j - command[1]] += TypeHelper.convert(grid[i][j], 6);
            }
        }

        int y0 = command[1];
        int y1 = command[1];
        boolean isInSection = false;
        int gapStart = 0;
        for (int j = command[1]; j <= command[3]; j++) {
            if (!isInSection) {
                y0 = j;
                y1 = j;
            }
            if (count[j - command[1]] > thresholdX) {
                y1 = j;
                isInSection = true;
                gapStart = 0;
            } else {
                gapStart++;
                if (isInSection && gapStart > gapLimitX) {
                    isInSection = false;
                    int[] command1 = {command[0], y0, command[2], y1};
                    holder[0].addItem(new TrackedChangesElement(toBounds(command1, cropBox.getScale()), cropBox.getSource()));
                }
            }
        }

        // A run still open at the end is added only when it spans more than one index; runs closed
        // by a gap are added at any width.
        if (!isInSection) {
            return;
        }
        int[] command2 = {command[0], y0, command[2], y1};
        if (command2[3] - command2[1] > 0) {
            holder[0].addItem(new TrackedChangesElement(toBounds(command2, cropBox.getScale()), cropBox.getSource()));
        }
    }

    /**
     * Same as splitByColumns with the axes swapped: sums per i over j, compares with thresholdY
     * and gapLimitY, and emits sections that keep the full j range.
     */
    private void splitByRows(TrackedChangesElement cropBox, byte[][] grid, GenericList[] holder) {
        int[] command = toIntBounds(cropBox.getBounds(), cropBox.getScale());
        int[] count = new int[command[2] - command[0] + 1];
        for (int j = command[1]; j <= command[3]; j++) {
            for (int i = command[0]; i <= command[2]; i++) {
                count[i - command[0]] += TypeHelper.convert(grid[i][j], 6);
            }
        }

        int x0 = command[0];
        int x1 = command[0];
        boolean isInSection = false;
        int gapStart = 0;
        for (int i = command[0]; i <= command[2]; i++) {
            if (!isInSection) {
                x0 = i;
                x1 = i;
            }
            if (count[i - command[0]] > thresholdY) {
                x1 = i;
                isInSection = true;
                gapStart = 0;
            } else {
                gapStart++;
                if (isInSection && gapStart > gapLimitY) {
                    isInSection = false;
                    int[] command1 = {x0, command[1], x1, command[3]};
                    holder[0].addItem(new TrackedChangesElement(toBounds(command1, cropBox.getScale()), cropBox.getSource()));
                }
            }
        }

        if (!isInSection) {
            return;
        }
        int[] command2 = {x0, command[1], x1, command[3]};
        if (command2[2] - command2[0] > 0) {
            holder[0].addItem(new TrackedChangesElement(toBounds(command2, cropBox.getScale()), cropBox.getSource()));
        }
    }

    private GenericList<TrackedChangesElement> sortSections(GenericList<TrackedChangesElement> sections) {
        GenericList<TrackedChangesElement> result = sections;
        // Null or single-section lists are returned unchanged.
        if (sections != null && sections.size() >= 2) {
            SortedDictionary<Double, TrackedChangesElement> sortedList = new SortedDictionary<Double, TrackedChangesElement>();
            for (TrackedChangesElement cropBox : sections) {
                // After the reversal below, higher lower-left Y comes first and, for equal Y,
                // lower X first: sections at (10, 700), (300, 700) and (10, 100) get keys 6999990,
                // 6999700 and 999990 and come out in that order.
                double key = cropBox.getBounds().getLowerLeftY() * 10000 - cropBox.getBounds().getLowerLeftX();
                if (!sortedList.containsKey(key)) {
                    sortedList.addItem(key, cropBox);
                } else {
                    warnings = StringHelper.concat(warnings, StringHelper.format("SortSections method reports about two different sections on position {0}", new Object[]{cropBox.getBounds().toString()}));
                }
            }

            result = new GenericList<TrackedChangesElement>();
            TrackedChangesElement[] sectionArray = new TrackedChangesElement[sortedList.size()];
            sortedList.values().copyTo(sectionArray, 0);
            // SortedDictionary yields ascending keys, so walking the array backwards gives
            // descending keys.
            for (int i = sectionArray.length - 1; i >= 0; i--) {
                result.addItem(sectionArray[i]);
            }
        }
        return result;
    }

    private void linkSections() {
        if (sectionStore().size() == 0) {
            return;
        }

        // The first page has no predecessor and is only marked as attached.
        sectionStore().get_Item(0).setAttached(true);
        for (int i = 1; i < sectionStore().size(); i++) {
            PageContent current = sectionStore().get_Item(i);
            PageContent prev = sectionStore().get_Item(i - 1);

            // Lines move only to the page numbered directly before; after a gap in numbering the
            // page is passed null.
            if (current.getNumber() - prev.getNumber() != 1) {
                prev = null;
            }

            current.moveLinesToPrevious(prev);
        }
    }

    private void unlinkSections() {
        if (sectionStore().size() == 0) {
            return;
        }

        sectionStore().get_Item(0).setAttached(false);
        for (int i = 1; i < sectionStore().size(); i++) {
            PageContent current = sectionStore().get_Item(i);
            PageContent prev = sectionStore().get_Item(i - 1);

            // restoreLines always gets the stored previous page, with no page-number check.
            current.restoreLines(prev);
        }
    }

    static int[] toIntBounds(Rectangle3 pdfBounds, double imageScale) {
        // Only scale 1, within 1e-3, is handled; any other scale throws NotSupportedException4.
        if (MathHelper.abs(imageScale - 1) > 1e-3) {
            throw new NotSupportedException4();
        }

        // Lower-left coordinates are floored and clamped at 0, upper-right ones are ceiled without
        // clamping: (2.4, -1.2, 10.1, 5.0) becomes [2, 0, 11, 5].
        int x0 = MathHelper.max(TypeHelper.convert(Double.valueOf(MathHelper.floor(pdfBounds.getLowerLeftX())), 14), 0);
        int y0 = MathHelper.max(TypeHelper.convert(Double.valueOf(MathHelper.floor(pdfBounds.getLowerLeftY())), 14), 0);
        int x1 = TypeHelper.convert(MathHelper.ceil(pdfBounds.getUpperRightX()), 14);
        int y1 = TypeHelper.convert(MathHelper.ceil(pdfBounds.getUpperRightY()), 14);

        return new int[]{x0, y0, x1, y1};
    }

    static Rectangle3 toBounds(int[] intBounds, double imageScale) {
        if (MathHelper.abs(imageScale - 1) > 1e-3) {
            throw new NotSupportedException4();
        }

        // Pulling each edge 1e-6 inward keeps toIntBounds stable on the result: [2, 0, 11, 5]
        // becomes (2.000001, 0.000001, 10.999999, 4.999999), which floors and ceils back to the
        // same integers.
        double threshold = 1e-6d;
        double lowerLeftX = intBounds[0] + threshold;
        double lowerLeftY = intBounds[1] + threshold;
        double upperRightX = intBounds[2] - threshold;
        double upperRightY = intBounds[3] - threshold;

        return new Rectangle3(lowerLeftX, lowerLeftY, upperRightX, upperRightY);
    }

    static int toIntCoordinate(double pdfCoordinate, double imageScale) {
        if (MathHelper.abs(imageScale - 1) > 1e-3) {
            throw new NotSupportedException4();
        }

        // Uses the same flooring and clamping as the lower-left corner in toIntBounds: -0.5 gives
        // 0 and 3.7 gives 3.
        return MathHelper.max(TypeHelper.convert(Double.valueOf(MathHelper.floor(pdfCoordinate)), 14), 0);
    }

    /**
     * Returns false for U+FB00..U+FB17 and otherwise true only when upper-casing leaves the char
     * unchanged: 'A' and '1' give true, 'a' gives false.
     */
    static boolean isSimpleChar(char symbol) {
        // unicode LIGATURES from 0xFB00 to 0xFB17
        if ((symbol >= 0xFB00 && symbol <= 0xFB17)) {
            return false;
        }

        return Char.toUpperCase(symbol) == symbol;
    }
}
