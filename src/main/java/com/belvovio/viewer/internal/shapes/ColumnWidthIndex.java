/*
 * Answers column-width queries for a grid without storing a width for every column. Columns fall
 * into three zones: a prefix-sum array covering the explicit entries below totalColumns,
 * default-width columns up to splitIndex, and tail-width columns from splitIndex on. widthAt and
 * rangeWidth read single widths and inclusive spans from these zones. locate moves a position
 * across columns by a signed distance, rewriting its three-slot array in place. All state is final
 * and fixed by the constructor.
 */
package com.belvovio.viewer.internal.shapes;

class ColumnWidthIndex {

    /**
     * First column that takes tailWidth; columns below it that prefixSums does not cover use
     * defaultWidth.
     */
    private final int splitIndex;
    private final int defaultWidth;
    /**
     * Width of the default entry, or 0 when that entry is hidden; equals defaultWidth when there
     * is no default entry.
     */
    private final int tailWidth;
    /**
     * prefixSums[i] is the total width of columns 0 through i; null when no entry has an index
     * below totalColumns.
     */
    private final int[] prefixSums;
    /**
     * Total width of the default-width columns between the end of prefixSums and splitIndex; 0
     * when prefixSums is null or already reaches the split.
     */
    private final int extraWidth;

    ColumnWidthIndex(CellGrid parent, int totalColumns, ValueMapper mapper) {
        ColumnCollection columns = parent.getColumns();
        ColumnInfo column = columns.defaultEntry;
        defaultWidth = mapper.mapToInt(columns.getDefaultWidth());
        int defaultWidthStartPos;
        if (column != null) {
            defaultWidthStartPos = column.getIndex();
            tailWidth = column.isHidden() ? 0 : mapper.mapToInt(column.getWidth());
        } else {
            // Without a default entry the split lies past totalColumns, so every column up to
            // totalColumns uses defaultWidth.
            defaultWidthStartPos = totalColumns + 1;
            tailWidth = defaultWidth;
        }
        int count = columns.getCount();
        int[] sums = null;
        if (count > 0) {
            // Scans from the last entry backward and stops at the first one whose index lies
            // inside the grid; that index fixes the array length.
            int position = count - 1;
            do {
                column = columns.getEntry(position);
                int columnIndex = column.getIndex();
                if (columnIndex < totalColumns) {
                    // Measure column area
                    sums = new int[columnIndex + 1];
                    sums[columnIndex] = column.isHidden() ? 0 : mapper.mapToInt(column.getWidth());
                    // When the split falls inside the array, columns from the split up to the last
                    // slot take tailWidth before the explicit widths are written.
                    if (defaultWidthStartPos < sums.length) {
                        // Default width before the split, tail width after it
                        for (int i = 0; i < defaultWidthStartPos; i++) {
                            sums[i] = defaultWidth;
                        }
                        for (int i = sums.length - 2; i >= defaultWidthStartPos; i--) {
                            sums[i] = tailWidth;
                        }
                        // Moving the split to the array end makes every column past the array use
                        // tailWidth and leaves extraWidth at 0.
                        defaultWidthStartPos = sums.length;
                    } else {
                        // Fill the other columns with the default width
                        for (int i = sums.length - 2; i > -1; i--) {
                            sums[i] = defaultWidth;
                        }
                    }

                    // Fill in the widths of the remaining entries
                    for (int i = position - 1; i > -1; i--) {
                        column = columns.getEntry(i);
                        sums[column.getIndex()] = column.isHidden() ? 0 : mapper.mapToInt(column.getWidth());
                    }

                    // Compute cumulative sums
                    for (int i = 1; i < sums.length; i++) {
                        sums[i] += sums[i - 1];
                    }
                    break;
                }
            } while (--position >= 0);
        }
        prefixSums = sums;
        splitIndex = defaultWidthStartPos;
        // Example: sums of length 4, split 7 and default 10 give extraWidth 30 for columns 4 to 6.
        if ((sums != null) && (splitIndex > prefixSums.length)) {
            extraWidth = (splitIndex - prefixSums.length) * defaultWidth;
        } else {
            extraWidth = 0;
        }
    }

    /**
     * Outside the array it picks tail or default width by the split; inside it subtracts
     * neighbouring sums, so sums 10, 10, 25 give column 2 a width of 15.
     */
    public int widthAt(int columnPosition) {
        if ((prefixSums == null) || (columnPosition >= prefixSums.length)) {
            return (columnPosition >= splitIndex) ? tailWidth : defaultWidth;
        } else if (columnPosition == 0) {
            return prefixSums[0];
        } else {
            return (prefixSums[columnPosition] - prefixSums[columnPosition - 1]);
        }
    }

    /**
     * Returns the width of columns columnPosition through columnLength inclusive, so columnLength
     * is an end index, not a count; spans running past the array add extraWidth for the
     * default-width gap and tail widths from the split on.
     */
    public int rangeWidth(int columnPosition, int columnLength) {
        if ((prefixSums == null) || (columnPosition >= prefixSums.length)) {
            if (columnPosition < splitIndex) {
                if (columnLength < splitIndex) {
                    return defaultWidth * (columnLength - columnPosition + 1);
                } else {
                    // Example: default 10, split 5, tail 20 and no sums give rangeWidth(3, 6) = 10
                    // * 2 + 20 * 2 = 60.
                    return (defaultWidth * (splitIndex - columnPosition)) + (tailWidth * (columnLength - splitIndex + 1));
                }
            } else {
                return tailWidth * (columnLength - columnPosition + 1);
            }
        } else {
            if (columnLength < prefixSums.length) {
                if (columnPosition == 0) {
                    return prefixSums[columnLength];
                } else {
                    return prefixSums[columnLength] - prefixSums[columnPosition - 1];
                }
            } else if (columnPosition == 0) {
                if (columnLength < splitIndex) {
                    return (prefixSums[prefixSums.length - 1]) + (defaultWidth * (columnLength - prefixSums.length + 1));
                } else {
                    return prefixSums[prefixSums.length - 1] + extraWidth + (tailWidth * (columnLength - splitIndex + 1));
                }
            } else if (columnLength < splitIndex) {
                return (prefixSums[prefixSums.length - 1] - prefixSums[columnPosition - 1]) + (defaultWidth * (columnLength - prefixSums.length + 1));
            } else {
                return (prefixSums[prefixSums.length - 1] - prefixSums[columnPosition - 1]) + extraWidth + (tailWidth * (columnLength - splitIndex + 1));
            }
        }
    }

    /**
     * locationInfo holds the column, the offset from its left edge and a signed distance to move.
     * On return it holds the column containing the new position, the offset into it, and the width
     * left to its right edge. The sign of the third slot picks the backward or the forward walk.
     */
    public void locate(int[] locationInfo) {
        int targetColumn = locationInfo[0];
        if (locationInfo[2] < 0) {
            // Distance to travel left of the current column's left edge; e.g. offset 3 with a move
            // of -21 gives 18.
            int distanceFromStart = -locationInfo[2] - locationInfo[1];
            if (distanceFromStart <= 0) {
                // The offset points forward: restart as forward navigation
                locationInfo[2] = (distanceFromStart != Integer.MIN_VALUE) ? (-distanceFromStart) : Integer.MAX_VALUE;
                locationInfo[1] = 0;
                locate(locationInfo);
                return;
            }

            // Step back to the previous column
            targetColumn--;
            if (targetColumn < 0) {
                locationInfo[1] = 0; // Clamp to start
                // Starting from column 0, any backward move ends at the start of column 0, and the
                // third slot gets that column's width.
                locationInfo[2] = (prefixSums == null) ? defaultWidth : prefixSums[0];
                return;
            }
            if (targetColumn >= splitIndex) {
                // Navigate among tail-width columns
                if (tailWidth > 0) {
                    // The -1 keeps a distance ending exactly on a column edge inside the nearer
                    // column.
                    int additionalCols = (distanceFromStart - 1) / tailWidth;

                    // Check whether the target stays past the split
                    if ((targetColumn - additionalCols) >= splitIndex) {
                        // Place in found column
                        int offset = distanceFromStart - (additionalCols * tailWidth);
                        locationInfo[0] = targetColumn - additionalCols;
                        locationInfo[1] = tailWidth - offset;
                        locationInfo[2] = offset;
                        return;
                    }

                    // Consume the tail columns and continue before the split
                    distanceFromStart -= (targetColumn - splitIndex + 1) * tailWidth;
                }
                targetColumn = splitIndex - 1;
            }

            // Iterate columns backward into regular space
            if (prefixSums == null) {
                if (defaultWidth > 0) {
                    // Example: default 10, no sums, column 5, offset 3, move -21: distance 18,
                    // targetColumn 4, additionalCols 1, offset 8, giving column 3 with 2 from its
                    // left edge and 8 to its right.
                    int additionalCols = (distanceFromStart - 1) / defaultWidth;
                    // A distance running past column 0 clamps to the start of column 0.
                    if (targetColumn < additionalCols) {
                        locationInfo[0] = 0;
                        locationInfo[1] = 0; // Clamp to start
                        locationInfo[2] = defaultWidth;
                        return;
                    }
                    int offset = distanceFromStart - (additionalCols * defaultWidth);
                    locationInfo[0] = targetColumn - additionalCols;
                    locationInfo[1] = defaultWidth - offset;
                    locationInfo[2] = offset;
                } else {
                    // Default-width columns have zero width
                    locationInfo[0] = targetColumn;
                    locationInfo[1] = 0;
                    locationInfo[2] = distanceFromStart;
                }
            } else {
                if (targetColumn >= prefixSums.length) {
                    // Columns from the array end up to targetColumn lie below the split, so each
                    // has the default width.
                    int crossedWidth = (targetColumn - prefixSums.length + 1) * defaultWidth;
                    if (distanceFromStart <= crossedWidth) {
                        int additionalCols = (distanceFromStart - 1) / defaultWidth;
                        int offset = distanceFromStart - (additionalCols * defaultWidth);
                        locationInfo[0] = targetColumn - additionalCols;
                        locationInfo[1] = defaultWidth - offset;
                        locationInfo[2] = offset;
                        return;
                    }

                    // Skip the default-width columns past the stored sums
                    distanceFromStart -= crossedWidth;
                    targetColumn = prefixSums.length - 1;
                }

                // Navigate using column sums
                int additionalSpace = prefixSums[targetColumn] - distanceFromStart;
                if (additionalSpace > 0) {
                    targetColumn--;
                    for (; targetColumn > -1; targetColumn--) {
                        // A position exactly on an edge lands at the start of the right-hand
                        // column with offset 0.
                        if (prefixSums[targetColumn] <= additionalSpace) {
                            locationInfo[0] = targetColumn + 1;
                            locationInfo[1] = additionalSpace - prefixSums[targetColumn];
                            locationInfo[2] = prefixSums[targetColumn + 1] - additionalSpace;
                            return;
                        }
                    }
                }
                // Reached when no earlier edge lies at or below the position, so column 0 holds
                // it; a non-positive position is clamped to offset 0.
                locationInfo[0] = 0;
                locationInfo[1] = Math.max(additionalSpace, 0); // Clamp to start when before it
                locationInfo[2] = prefixSums[0] - locationInfo[1];
            }
        } else {
            // Process forward navigation
            int extraSpace = locationInfo[1] + locationInfo[2];
            if (prefixSums == null || (targetColumn >= prefixSums.length)) {
                if (targetColumn < splitIndex) {
                    if (defaultWidth > 0) {
                        // Example: default 10, no sums, column 2, offset 3, move 25: extraSpace
                        // 28, additionalCols 2, offset 8, giving column 4 with 8 from its left
                        // edge and 2 to its right.
                        int additionalCols = (extraSpace - 1) / defaultWidth;
                        if ((targetColumn + additionalCols) < splitIndex) {
                            int offset = extraSpace - (additionalCols * defaultWidth);
                            locationInfo[0] = targetColumn + additionalCols;
                            locationInfo[1] = offset;
                            locationInfo[2] = defaultWidth - offset;
                            return;
                        }

                        // Reduce distance
                        extraSpace -= (splitIndex - targetColumn) * defaultWidth;
                    }
                    targetColumn = splitIndex;
                }

                // Columns from the split on use the tail width
                if (tailWidth > 0) {
                    int additionalCols = (extraSpace - 1) / tailWidth;
                    int offset = extraSpace - (additionalCols * tailWidth);
                    locationInfo[0] = targetColumn + additionalCols;
                    locationInfo[1] = offset;
                    locationInfo[2] = tailWidth - offset;
                } else {
                    // Zero-width tail columns absorb no distance, so the column stays put and the
                    // leftover distance goes to the second slot, negated in the third.
                    locationInfo[0] = targetColumn;
                    locationInfo[1] = extraSpace;
                    locationInfo[2] = -extraSpace;
                }
                return;
            }

            // Iterate sums forward
            if (targetColumn > 0) {
                // Adds the widths of the columns before targetColumn, so extraSpace becomes an
                // absolute position comparable with prefixSums.
                extraSpace += prefixSums[targetColumn - 1];
            }
            for (; targetColumn < prefixSums.length; targetColumn++) {
                // The first column whose right edge is at or past the position holds it; a
                // position on an edge stays in the left column with 0 remaining.
                if (extraSpace <= prefixSums[targetColumn]) {
                    locationInfo[0] = targetColumn;
                    locationInfo[1] = (targetColumn > 0)
                        ? (extraSpace - prefixSums[targetColumn - 1])
                        : extraSpace;
                    locationInfo[2] = prefixSums[targetColumn] - extraSpace;
                    return;
                }
            }

            // Process beyond regular sums
            int additionalSpace = extraSpace - prefixSums[prefixSums.length - 1];
            if (additionalSpace < extraWidth) {
                // Calculate extra space positioning
                int additionalCols = (additionalSpace - 1) / defaultWidth;
                int offset = additionalSpace - (additionalCols * defaultWidth);
                locationInfo[0] = prefixSums.length + additionalCols;
                locationInfo[1] = offset;
                locationInfo[2] = defaultWidth - offset;
            } else if (additionalSpace == extraWidth) {
                // Reached the end of the last column before the split
                locationInfo[0] = splitIndex - 1;
                locationInfo[1] = defaultWidth;
                locationInfo[2] = 0;
            } else {
                // Continue past the default-width columns
                extraSpace = additionalSpace - extraWidth;
                targetColumn = splitIndex;

                // Columns from the split on use the tail width
                if (tailWidth > 0) {
                    int additionalCols = (extraSpace - 1) / tailWidth;
                    int offset = extraSpace - (additionalCols * tailWidth);
                    locationInfo[0] = targetColumn + additionalCols;
                    locationInfo[1] = offset;
                    locationInfo[2] = tailWidth - offset;
                } else {
                    locationInfo[0] = targetColumn;
                    locationInfo[1] = extraSpace;
                    locationInfo[2] = -extraSpace;
                }
            }
        }
    }
}
