/*
 * Derives shape type, relative bounds, rotation, limit and first and last parts from a Header's
 * geometry and part list. The constructor classifies the parts once. Two parts, or three whose
 * first and last resolve to the same workbook index, count as merged, and any count other than two
 * or three stores a serialized payload instead. getLimit and getLastPart read the merged flag to
 * decide which part to use.
 */
package com.belvovio.viewer.internal.shapes;

class TextBoxGeometry
{
    private Header source;
    boolean merged;
    byte[] payload;

    TextBoxGeometry(final Header worksheet) {
        this.source = worksheet;
        final PartList parts = worksheet.getParts();
        final Workbook2 wb = worksheet.workbook;
        switch (worksheet.getParts().getCount()) {
            case 2: {
                this.merged = true;
                break;
            }
            case 3: {
                // Three parts with different indexes leave merged false and payload null.
                if (parts.getItem(0).cellRef.resolveIndex(wb) == parts.getItem(2).cellRef.resolveIndex(wb)) {
                    this.merged = true;
                    break;
                }
                break;
            }
            default: {
                this.payload = SeriesSerializer.serialize(parts);
                break;
            }
        }
    }

    int getShapeType() {
        if (this.source.geometry instanceof Placement) {
            return ((Placement)this.source.geometry).visible ? 7 : 4;
        }
        if (this.source.geometry instanceof Extent) {
            final Extent area = (Extent)this.source.geometry;
            // Type 6 needs all four edges equal to half of maxRowHeightLimit; any other Extent is
            // 5, and geometry of neither class gives 100.
            return (area.top == area.index && area.right == area.bottom && area.top == WorkbookConstants.maxRowHeightLimit / 2 && area.right == WorkbookConstants.maxRowHeightLimit / 2) ? 6 : 5;
        }
        return 100;
    }

    double[] getRelativeBounds() {
        final double[] bounds = new double[4];
        if (this.source.geometry instanceof Extent) {
            final Extent trim = (Extent)this.source.geometry;
            // Each edge becomes a fraction of maxRowHeightLimit, the last two measured from the
            // far side: an edge at a quarter of the limit gives 0.25 in the first two slots and
            // 0.75 in the last two, and non-Extent geometry leaves four zeros.
            bounds[0] = trim.top / (double)WorkbookConstants.maxRowHeightLimit;
            bounds[1] = trim.right / (double)WorkbookConstants.maxRowHeightLimit;
            bounds[2] = 1.0 - trim.index / (double)WorkbookConstants.maxRowHeightLimit;
            bounds[3] = 1.0 - trim.bottom / (double)WorkbookConstants.maxRowHeightLimit;
        }
        return bounds;
    }

    double getRotation() {
        if (this.source.geometry == null || !(this.source.geometry instanceof Placement)) {
            return 0.0;
        }
        // One wrap into the positive range: an angle of 120 gives -30, stored as 330.
        double val = 90.0 - this.source.getAngle();
        if (val < 0.0) {
            val += 360.0;
        }
        return val;
    }

    int getLimit() {
        if (!this.merged) {
            return 100;
        }
        if (this.source.getParts().getCount() == 3) {
            // Merged three-part shapes take the middle part's value cast to int; every other case
            // gives 100.
            return (int)this.source.getParts().getItem(1).value();
        }
        return 100;
    }

    ItemRef getFirstPart() {
        return this.source.getParts().getItem(0);
    }

    ItemRef getLastPart() {
        // For a merged three-part list the middle part counts as last; otherwise the final item is
        // used.
        if (this.source.getParts().getCount() == 3 && this.merged) {
            return this.source.getParts().getItem(1);
        }
        return this.source.getParts().getItem(this.source.getParts().getCount() - 1);
    }
}
