/*
 * Computes row heights and vertical positions for a worksheet in two kinds of unit. scaleA turns
 * stored heights into screen pixels using the current screen DPI, while scaleB is a converter with
 * factor 1 whose scaled values toExact turns into doubles. Rows with an entry use their stored
 * height. All other rows use the worksheet default height, or 0 when the sheet is marked
 * zero-height. Each pixel method calls updateScale before it uses scaleA, so pixel results follow
 * the DPI at the time of the call; the exact methods never depend on it.
 */
package com.belvovio.viewer.internal.shapes;

class SpanMetrics implements SpanProvider {
    private final CellGrid worksheet;
    private final RowFilter rowIndex;
    private final RenderContext2 calendar;
    private final ScaleFactor scaleA;
    private UnitScale scaleB;

    SpanMetrics(CellGrid worksheet, RowFilter rowIndex) {
        this.calendar = worksheet.owner.context;
        this.worksheet = worksheet;
        this.rowIndex = rowIndex;
        this.scaleA = new ScaleFactor(1.0D);
        this.scaleB = new ScaleConverter(1.0D);
    }

    // Pixels per twip at screen resolution.
    private void updateScale() {
        this.scaleA.setFactor(UnitConverter.getScreenDpi() / 1440.0D);
    }

    @Override
    public int getSize(int index) {
        // indexOf gives the row's position among the filter's rows, or a negative value when the
        // row has no entry of its own.
        int position = this.rowIndex.indexOf(index);
        if (position > -1) {
            this.updateScale();
            return this.scaleA.scale(Row.getHeight(this.rowIndex.rows, position));
        } else if (this.worksheet.isZeroHeight()) {
            return 0;
        } else {
            this.updateScale();
            // A row without an entry takes the worksheet's default pixel height.
            return this.worksheet.getDefaultPixelHeight();
        }
    }

    @Override
    public double getExactSize(int index) {
        int position = this.rowIndex.indexOf(index);
        if (position > -1) {
            // The height is scaled with scaleB and then made exact, so this result does not depend
            // on screen DPI.
            return this.scaleB.toExact(this.scaleB.scale(Row.getHeight(this.rowIndex.rows, position)));
        } else {
            return this.worksheet.isZeroHeight() ? 0.0D : this.scaleB.toExact(this.scaleB.scale(this.worksheet.getDefaultHeight()));
        }
    }

    @Override
    public int getRangeSize(int start, int end) {
        this.updateScale();
        return this.sumRange(start, end, this.scaleA);
    }

    @Override
    public double getExactRangeSize(int start, int end) {
        return this.scaleB.toExact(this.sumRange(start, end, this.scaleB));
    }

    @Override
    public void locate(int[] location) {
        this.updateScale();
        this.locateOffset(location, this.scaleA);
    }

    @Override
    public void locateExact(int[] location) {
        // Both offsets go into scaleB units before the search and come back with unscale
        // afterwards. The row stays an index.
        location[1] = this.scaleB.scale(location[1]);
        location[2] = this.scaleB.scale(location[2]);
        this.locateOffset(location, this.scaleB);
        location[1] = this.scaleB.unscale(location[1]);
        location[2] = this.scaleB.unscale(location[2]);
    }

    // Rows without an own entry count with the default size.
    private int sumRange(int start, int end, UnitScale scale) {
        int defaultSize = this.worksheet.isZeroHeight() ? 0 : scale.scale(this.worksheet.getDefaultHeight());
        int total = 0;
        RasterBase rows = this.worksheet.getRows();
        // For each row the cursor yields, the default size is added for the gap rows before it,
        // then its own scaled height, and start moves past it. Example: default 20 for rows 0 to
        // 4, with only row 2 listed at 30: 2×20 + 30 = 70, then start = 3.
        IndexCursor cursor = rows.iterate(start, end, false);
        if (cursor != null) {
            while(true) {
                int position = cursor.nextIndex();
                if (position < 0) {
                    break;
                }

                int row = rows.getIndexAt(position);
                if (row > start) {
                    total += (row - start) * defaultSize;
                }

                total += scale.scale(Row.getHeight(rows, position));
                start = row + 1;
            }
        }

        // Rows left after the last listed one, up to and including end, add the default size; the
        // example ends with 70 + 2×20 = 110. A null cursor makes the whole range default-sized,
        // and start > end adds nothing.
        if (start <= end) {
            total += (end - start + 1) * defaultSize;
        }

        return total;
    }

    // location holds {row, offset before, offset after}; a negative third value moves backwards.
    private void locateOffset(int[] location, UnitScale scale) {
        int row = location[0];
        int remaining = 0;
        int value;
        if (location[2] < 0) {
            // remaining is how far the move reaches above the top of the current row. Example: {5,
            // 10, -4} gives 4 - 10 = -6, so the target stays inside row 5.
            remaining = -location[2] - location[1];
            if (remaining <= 0) {
                // The target is inside the current row, so the forward search runs from its top by
                // -remaining; {5, 10, -4} becomes {5, 0, 6}.
                location[2] = -remaining;
                location[1] = 0;
                this.locateOffset(location, scale);
                return;
            }

            RasterBase rows = this.worksheet.getRows();
            int previous = row - 1;
            // Moving above row 0 clamps to the top of row 0, whose height is its own or the
            // default.
            if (previous < 0) {
                location[1] = 0;
                value = rows.indexOf(0);
                location[2] = value < 0 ? (this.worksheet.isZeroHeight() ? 0 : scale.scale(this.worksheet.getDefaultHeight())) : scale.scale(Row.getHeight(rows, value));
                return;
            }

            int defaultSize = this.worksheet.isZeroHeight() ? 0 : scale.scale(this.worksheet.getDefaultHeight());
            int current = previous;
            // The cursor walks listed rows downward from previous, and current tracks the highest
            // row not yet consumed.
            IndexCursor cursor = rows.iterate(previous, -1, true);
            if (cursor != null) {
                int position;
                while((position = cursor.nextIndex()) >= 0) {
                    int rowAt = rows.getIndexAt(position);
                    if (rowAt < current && defaultSize > 0) {
                        // The (remaining - 1) division counts whole default rows passed, and an
                        // exact multiple stops at the top of a row. Example: default 20, remaining
                        // 45, current 9, next listed row 3 gives value 2, so the position is row 7
                        // with 15 before and 5 after.
                        value = (remaining - 1) / defaultSize;
                        if (current - value > rowAt) {
                            int partial = remaining - value * defaultSize;
                            location[0] = current - value;
                            location[1] = defaultSize - partial;
                            location[2] = partial;
                            return;
                        }

                        // The target lies beyond this gap, so the gap's default rows are consumed.
                        remaining -= (current - rowAt) * defaultSize;
                    }

                    int size = scale.scale(Row.getHeight(rows, position));
                    // The target falls inside this listed row; the offset before is measured from
                    // its top.
                    if (size >= remaining) {
                        location[0] = rowAt;
                        location[1] = size - remaining;
                        location[2] = remaining;
                        return;
                    }

                    remaining -= size;
                    current = rowAt - 1;
                }
            }

            // With zero-height default rows the leftover distance cannot be used, so the search
            // stops just above the last row passed.
            if (defaultSize == 0) {
                location[0] = current + 1;
                location[1] = 0;
                location[2] = defaultSize;
            } else {
                int rowCount = (remaining - 1) / defaultSize;
                // The target is above row 0, so it is clamped to the top of row 0.
                if (current < rowCount) {
                    location[0] = 0;
                    location[1] = 0;
                    location[2] = defaultSize;
                } else {
                    value = remaining - rowCount * defaultSize;
                    location[0] = current - rowCount;
                    location[1] = defaultSize - value;
                    location[2] = value;
                }
            }
        } else {
            // total is the distance from the top of the starting row to the target.
            int total = location[1] + location[2];
            int defaultSize = this.worksheet.isZeroHeight() ? 0 : scale.scale(this.worksheet.getDefaultHeight());
            RasterBase rows = this.worksheet.getRows();
            IndexCursor cursor = rows.iterate(row, -1, false);
            if (cursor != null) {
                while((value = cursor.nextIndex()) >= 0) {
                    int rowAt = rows.getIndexAt(value);
                    if (rowAt > row && defaultSize > 0) {
                        // Example: default 20, {2, 0, 50}, next listed row 10: rowCount = 49/20 =
                        // 2, and 2 + 2 < 10, so the position is row 4 with 10 before and 10 after.
                        int rowCount = (total - 1) / defaultSize;
                        if (row + rowCount < rowAt) {
                            int partial = total - rowCount * defaultSize;
                            location[0] = row + rowCount;
                            location[1] = partial;
                            location[2] = defaultSize - partial;
                            return;
                        }

                        total -= (rowAt - row) * defaultSize;
                    }

                    int size = scale.scale(Row.getHeight(rows, value));
                    if (size >= total) {
                        location[0] = rowAt;
                        location[1] = total;
                        location[2] = size - total;
                        return;
                    }

                    total -= size;
                    row = rowAt + 1;
                }
            }

            if (defaultSize == 0) {
                // Zero-height defaults leave total unspent; the result stays on the last row
                // passed, or row 0, and keeps total as before and -total as after.
                location[0] = row < 1 ? 0 : row - 1;
                location[1] = total;
                location[2] = -total;
            } else {
                // Past the last listed row every row has the default size. Example: {2, 5, 10}
                // gives total 15 and rowCount 0, so the position is row 2 with 15 before and 5
                // after.
                int rowCount = (total - 1) / defaultSize;
                int partial = total - rowCount * defaultSize;
                location[0] = row + rowCount;
                location[1] = partial;
                location[2] = defaultSize - partial;
            }
        }

    }
}
