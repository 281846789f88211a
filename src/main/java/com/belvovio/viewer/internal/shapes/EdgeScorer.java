/*
 * Scores the edge between neighboring grid cells from the channels their styles carry on a side
 * coded as 1, 2, 4 or 8. Each of the three scoring methods first resolves one channel per cell
 * through channelOf. When a cell is absent it reads the same edge from the adjacent cell's
 * opposite side. It then hands the channels to a combiner. The combiners take a multiplier from
 * the highest channelWeight of the first two channels and a sign from which channels have level 6.
 * All methods are static and keep no state, so they can be called in any order.
 */
package com.belvovio.viewer.internal.shapes;

class EdgeScorer {
    //     * @return Weight mainly depending on channel type.
    static float neighborhoodWeight(CellGrid grid, int x1, int y1, int x2, int y2, int side, int x3, int y3, int side3) {
        // Resolves one channel for each of the two cells on the shared side and a third on side3,
        // which may be a different place, then combines all three in tripleWeight. A side value
        // other than 1, 2, 4 or 8 leaves its channel null, which weighs 0. When both of the first
        // two channels weigh 0 the result is 0.
        LayoutContext third;
        LayoutContext second;
        LayoutContext first;
        Channel channel1 = null;
        Channel channel2 = null;
        Channel channel3 = null;
        switch (side) {
            // Sides 1 and 2 face each other across rows: with no cell at (x1, y1), the same edge
            // is read as side 2 of the cell at y1 - 1. channelOf also accepts that cell being
            // null.
            case 1: {
                first = grid.getCell(x1, y1);
                if (first != null) {
                    channel1 = EdgeScorer.channelOf(first, 1);
                } else {
                    first = grid.getCell(x1, y1 - 1);
                    channel1 = EdgeScorer.channelOf(first, 2);
                }

                // The second cell falls back on its own, so one cell may use its own side 1 while
                // the other borrows its neighbor's side 2.
                second = grid.getCell(x2, y2);
                if (second != null) {
                    channel2 = EdgeScorer.channelOf(second, 1);
                } else {
                    second = grid.getCell(x2, y2 - 1);
                    channel2 = EdgeScorer.channelOf(second, 2);
                }

                break;
            }
            // Sides 4 and 8 face each other across columns: a missing cell is replaced by the one
            // at x - 1, read on side 8.
            case 4: {
                first = grid.getCell(x1, y1);
                if (first != null) {
                    channel1 = EdgeScorer.channelOf(first, 4);
                } else {
                    first = grid.getCell(x1 - 1, y1);
                    channel1 = EdgeScorer.channelOf(first, 8);
                }

                second = grid.getCell(x2, y2);
                if (second != null) {
                    channel2 = EdgeScorer.channelOf(second, 4);
                } else {
                    second = grid.getCell(x2 - 1, y2);
                    channel2 = EdgeScorer.channelOf(second, 8);
                }

                break;
            }
            // Mirror of side 4: the fallback cell is at x + 1, read on side 4.
            case 8: {
                first = grid.getCell(x1, y1);
                if (first != null) {
                    channel1 = EdgeScorer.channelOf(first, 8);
                } else {
                    first = grid.getCell(x1 + 1, y1);
                    channel1 = EdgeScorer.channelOf(first, 4);
                }

                second = grid.getCell(x2, y2);
                if (second != null) {
                    channel2 = EdgeScorer.channelOf(second, 8);
                } else {
                    second = grid.getCell(x2 + 1, y2);
                    channel2 = EdgeScorer.channelOf(second, 4);
                }

                break;
            }
            // Mirror of side 1: the fallback cell is at y + 1, read on side 1.
            case 2: {
                first = grid.getCell(x1, y1);
                if (first != null) {
                    channel1 = EdgeScorer.channelOf(first, 2);
                } else {
                    first = grid.getCell(x1, y1 + 1);
                    channel1 = EdgeScorer.channelOf(first, 1);
                }

                second = grid.getCell(x2, y2);
                if (second != null) {
                    channel2 = EdgeScorer.channelOf(second, 2);
                } else {
                    second = grid.getCell(x2, y2 + 1);
                    channel2 = EdgeScorer.channelOf(second, 1);
                }

                break;
            }
        }

        // The third channel follows the same per-side fallback rules but uses side3, so it can
        // describe a different edge from the pair.
        switch (side3) {
            case 1: {
                third = grid.getCell(x3, y3);
                if (third != null) {
                    channel3 = EdgeScorer.channelOf(third, 1);
                } else {
                    third = grid.getCell(x3, y3 - 1);
                    channel3 = EdgeScorer.channelOf(third, 2);
                }

                break;
            }
            case 4: {
                third = grid.getCell(x3, y3);
                if (third != null) {
                    channel3 = EdgeScorer.channelOf(third, 4);
                } else {
                    third = grid.getCell(x3 - 1, y3);
                    channel3 = EdgeScorer.channelOf(third, 8);
                }

                break;
            }
            case 8: {
                third = grid.getCell(x3, y3);
                if (third != null) {
                    channel3 = EdgeScorer.channelOf(third, 8);
                } else {
                    third = grid.getCell(x3 + 1, y3);
                    channel3 = EdgeScorer.channelOf(third, 4);
                }

                break;
            }
            case 2: {
                third = grid.getCell(x3, y3);
                if (third != null) {
                    channel3 = EdgeScorer.channelOf(third, 2);
                } else {
                    third = grid.getCell(x3, y3 + 1);
                    channel3 = EdgeScorer.channelOf(third, 1);
                }

                break;
            }
        }

        // tripleWeight takes its sign from all three channels but its multiplier only from
        // channel1 and channel2.
        return EdgeScorer.tripleWeight(channel1, channel2, channel3);
    }

    /**
     * Returns null when the context is null, when it has no style, or when its style reports no
     * channels; only otherwise is getChannel(side) asked. This is why the fallback lookups need no
     * null checks of their own.
     */
    private static Channel channelOf(LayoutContext context, int side) {
        Channel channel = null;

        CellStyle style = null;
        if (context != null) {
            style = context.getStyle();
        }

        if (style != null) {
            channel = style.hasChannels() ? style.getChannels().getChannel(side) : null;
        }

        return channel;
    }

    //     * @return Relative weight mainly depending on channel type.
    static float pairWeight(CellGrid grid, int x1, int y1, int x2, int y2, int side) {
        // Same two-cell lookup as the first half of neighborhoodWeight, combined by
        // pairChannelWeight. The result is -1.0 when the second channel has level 6 and the first
        // does not, and 0 in every other case.
        LayoutContext first;
        LayoutContext second;
        // Channels start null, so a side outside 1, 2, 4 and 8 skips both lookups and scores 0.
        Channel channel1 = null;
        Channel channel2 = null;
        switch (side) {
            case 1: {
                first = grid.getCell(x1, y1);
                if (first != null) {
                    channel1 = EdgeScorer.channelOf(first, 1);
                } else {
                    first = grid.getCell(x1, y1 - 1);
                    channel1 = EdgeScorer.channelOf(first, 2);
                }

                second = grid.getCell(x2, y2);
                if (second != null) {
                    channel2 = EdgeScorer.channelOf(second, 1);
                } else {
                    second = grid.getCell(x2, y2 - 1);
                    channel2 = EdgeScorer.channelOf(second, 2);
                }

                break;
            }
            case 4: {
                first = grid.getCell(x1, y1);
                if (first != null) {
                    channel1 = EdgeScorer.channelOf(first, 4);
                } else {
                    first = grid.getCell(x1 - 1, y1);
                    channel1 = EdgeScorer.channelOf(first, 8);
                }

                second = grid.getCell(x2, y2);
                if (second != null) {
                    channel2 = EdgeScorer.channelOf(second, 4);
                } else {
                    second = grid.getCell(x2 - 1, y2);
                    channel2 = EdgeScorer.channelOf(second, 8);
                }

                break;
            }
            case 8: {
                first = grid.getCell(x1, y1);
                if (first != null) {
                    channel1 = EdgeScorer.channelOf(first, 8);
                } else {
                    first = grid.getCell(x1 + 1, y1);
                    channel1 = EdgeScorer.channelOf(first, 4);
                }

                second = grid.getCell(x2, y2);
                if (second != null) {
                    channel2 = EdgeScorer.channelOf(second, 8);
                } else {
                    second = grid.getCell(x2 + 1, y2);
                    channel2 = EdgeScorer.channelOf(second, 4);
                }

                break;
            }
            case 2: {
                first = grid.getCell(x1, y1);
                if (first != null) {
                    channel1 = EdgeScorer.channelOf(first, 2);
                } else {
                    first = grid.getCell(x1, y1 + 1);
                    channel1 = EdgeScorer.channelOf(first, 1);
                }

                second = grid.getCell(x2, y2);
                if (second != null) {
                    channel2 = EdgeScorer.channelOf(second, 2);
                } else {
                    second = grid.getCell(x2, y2 + 1);
                    channel2 = EdgeScorer.channelOf(second, 1);
                }

                break;
            }
        }

        return EdgeScorer.pairChannelWeight(channel1, channel2);
    }

    //     * @return Relative weight mainly depending on channel type.
    static float pairWeightSigned(CellGrid grid, int x1, int y1, int x2, int y2, int side) {
        // Same lookup as pairWeight, but combined by signedChannelWeight with the roles swapped.
        // The result is -1.0 when the first channel has level 6 and the second does not, otherwise
        // 0.
        LayoutContext first;
        LayoutContext second;
        Channel channel1 = null;
        Channel channel2 = null;
        switch (side) {
            case 1: {
                first = grid.getCell(x1, y1);
                if (first != null) {
                    channel1 = EdgeScorer.channelOf(first, 1);
                } else {
                    first = grid.getCell(x1, y1 - 1);
                    channel1 = EdgeScorer.channelOf(first, 2);
                }

                second = grid.getCell(x2, y2);
                if (second != null) {
                    channel2 = EdgeScorer.channelOf(second, 1);
                } else {
                    second = grid.getCell(x2, y2 - 1);
                    channel2 = EdgeScorer.channelOf(second, 2);
                }

                break;
            }
            case 4: {
                first = grid.getCell(x1, y1);
                if (first != null) {
                    channel1 = EdgeScorer.channelOf(first, 4);
                } else {
                    first = grid.getCell(x1 - 1, y1);
                    channel1 = EdgeScorer.channelOf(first, 8);
                }

                second = grid.getCell(x2, y2);
                if (second != null) {
                    channel2 = EdgeScorer.channelOf(second, 4);
                } else {
                    second = grid.getCell(x2 - 1, y2);
                    channel2 = EdgeScorer.channelOf(second, 8);
                }

                break;
            }
            case 8: {
                first = grid.getCell(x1, y1);
                if (first != null) {
                    channel1 = EdgeScorer.channelOf(first, 8);
                } else {
                    first = grid.getCell(x1 + 1, y1);
                    channel1 = EdgeScorer.channelOf(first, 4);
                }

                second = grid.getCell(x2, y2);
                if (second != null) {
                    channel2 = EdgeScorer.channelOf(second, 8);
                } else {
                    second = grid.getCell(x2 + 1, y2);
                    channel2 = EdgeScorer.channelOf(second, 4);
                }

                break;
            }
            case 2: {
                first = grid.getCell(x1, y1);
                if (first != null) {
                    channel1 = EdgeScorer.channelOf(first, 2);
                } else {
                    first = grid.getCell(x1, y1 + 1);
                    channel1 = EdgeScorer.channelOf(first, 1);
                }

                second = grid.getCell(x2, y2);
                if (second != null) {
                    channel2 = EdgeScorer.channelOf(second, 2);
                } else {
                    second = grid.getCell(x2, y2 + 1);
                    channel2 = EdgeScorer.channelOf(second, 1);
                }

                break;
            }
        }

        return EdgeScorer.signedChannelWeight(channel1, channel2);
    }

    /**
     * The orientation is 0 when both of the first two channels have level 6 and -1 when exactly
     * one has. Otherwise it is -1 if the third has level 6 and 1 if not. The multiplier follows
     * the highest channelWeight of the first two: 3.0 gives 0.333, 2.0 gives 1.0, 1.0 gives 0.5,
     * 0.5 gives 0.25, and none of these gives 0. Example: levels 5, 1 and 6 give orientation -1
     * and top weight 2.0, so -1.0.
     */
    private static float tripleWeight(Channel channel1, Channel channel2, Channel channel3) {
        boolean firstIsSix;
        boolean secondIsSix;
        boolean thirdIsSix;
        if (channel1 == null) {
            firstIsSix = false;
        } else {
            firstIsSix = channel1.getLevel() == 6;
        }

        if (channel2 == null) {
            secondIsSix = false;
        } else {
            secondIsSix = channel2.getLevel() == 6;
        }

        if (channel3 == null) {
            thirdIsSix = false;
        } else {
            thirdIsSix = channel3.getLevel() == 6;
        }

        int orientation = EdgeScorer.undirectedOrientation(firstIsSix, secondIsSix, thirdIsSix);
        if ((EdgeScorer.channelWeight(channel1) != 3.0f) && (EdgeScorer.channelWeight(channel2) != 3.0f)) {
            if ((EdgeScorer.channelWeight(channel1) != 2.0f) && (EdgeScorer.channelWeight(channel2) != 2.0f)) {
                if ((EdgeScorer.channelWeight(channel1) != 1.0f) && (EdgeScorer.channelWeight(channel2) != 1.0f)) {
                    if ((EdgeScorer.channelWeight(channel1) != 0.5f) && (EdgeScorer.channelWeight(channel2) != 0.5f)) {
                        return 0.0f;
                    }
                    return orientation * 0.25f;
                }
                return orientation * 0.5f;
            }
            return orientation * 1.0f;
        }

        // A level-6 channel always weighs 3.0, so exactly one level-6 channel among the first two
        // ends here at -0.333, and both at level 6 give 0.
        return orientation * 0.333f;
    }

    /**
     * Unlike tripleWeight, a 3.0 weight gets the same 1.0 multiplier as 2.0. The orientation is -1
     * only when the second channel has level 6 and the first does not. In that case the second
     * channel weighs 3.0 and the last return gives -1.0; every other case multiplies 0.
     */
    private static float pairChannelWeight(Channel channel1, Channel channel2) {
        boolean firstIsSix;
        boolean secondIsSix;
        if (channel1 == null) {
            firstIsSix = false;
        } else {
            firstIsSix = channel1.getLevel() == 6;
        }

        if (channel2 == null) {
            secondIsSix = false;
        } else {
            secondIsSix = channel2.getLevel() == 6;
        }

        int orientation = EdgeScorer.directedOrientation(firstIsSix, secondIsSix);
        if ((EdgeScorer.channelWeight(channel1) != 3.0f) && (EdgeScorer.channelWeight(channel2) != 3.0f)) {
            if ((EdgeScorer.channelWeight(channel1) != 2.0f) && (EdgeScorer.channelWeight(channel2) != 2.0f)) {
                if ((EdgeScorer.channelWeight(channel1) != 1.0f) && (EdgeScorer.channelWeight(channel2) != 1.0f)) {
                    if ((EdgeScorer.channelWeight(channel1) != 0.5f) && (EdgeScorer.channelWeight(channel2) != 0.5f)) {
                        return 0.0f;
                    }
                    return orientation * 0.25f;
                }
                return orientation * 0.5f;
            }
            return orientation * 1.0f;
        }

        return orientation * 1.0f;
    }

    /**
     * Same weight ladder as pairChannelWeight, with reversedOrientation supplying the sign. Only a
     * level-6 first channel paired with a non-6 second gives a nonzero value, -1.0 through the
     * last return.
     */
    private static float signedChannelWeight(Channel channel1, Channel channel2) {
        boolean firstIsSix;
        boolean secondIsSix;
        if (channel1 == null) {
            firstIsSix = false;
        } else {
            firstIsSix = channel1.getLevel() == 6;
        }

        if (channel2 == null) {
            secondIsSix = false;
        } else {
            secondIsSix = channel2.getLevel() == 6;
        }

        int orientation = EdgeScorer.reversedOrientation(firstIsSix, secondIsSix);
        if ((EdgeScorer.channelWeight(channel1) != 3.0f) && (EdgeScorer.channelWeight(channel2) != 3.0f)) {
            if ((EdgeScorer.channelWeight(channel1) != 2.0f) && (EdgeScorer.channelWeight(channel2) != 2.0f)) {
                if ((EdgeScorer.channelWeight(channel1) != 1.0f) && (EdgeScorer.channelWeight(channel2) != 1.0f)) {
                    if ((EdgeScorer.channelWeight(channel1) != 0.5f) && (EdgeScorer.channelWeight(channel2) != 0.5f)) {
                        return 0.0f;
                    }
                    return orientation * 0.25f;
                }
                return orientation * 0.5f;
            }
            return orientation * 1.0f;
        }

        return orientation * 1;
    }

    /**
     * Maps a channel's level to a weight: 1, 2, 8 and 10 give 1.0, 5 gives 2.0, 6 gives 3.0, and
     * 3, 4, 7, 9, 11 and 13 give 0.5. A null channel or any other level, such as 0 or 12, gives 0,
     * which the combiners treat the same as a missing channel.
     */
    static float channelWeight(Channel channel) {
        if (channel == null) {
            return 0.0f;
        }

        switch (channel.getLevel()) {
            case 1:
            case 2:
            case 8:
            case 10:
                return 1.0f;
            case 5:
                return 2.0f;
            case 6:
                return 3.0f;
            case 3:
            case 4:
            case 7:
            case 9:
            case 11:
            case 13:
                return 0.5f;
        }

        return 0.0f;
    }

    //     * @return Orientation of directed edge between two neighbor cells.
    private static int directedOrientation(boolean first, boolean second) {
        // Returns -1 only when the second flag is set and the first is not; every other
        // combination gives 0.
        if (!first && !second) {
            return 0;
        } else if (first && (!second)) {
            return 0;
        } else if (first && second) {
            return 0;
        } else if ((!first) && second) {
            return -1;
        }

        return 0;
    }

    //     * @return Orientation of directed edge between two neighbor cells.
    private static int reversedOrientation(boolean first, boolean second) {
        // Mirror of directedOrientation: -1 only when the first flag is set and the second is not,
        // otherwise 0.
        if (!first && !second) {
            return 0;
        } else if (first && (!second)) {
            return -1;
        } else if (first && second) {
            return 0;
        } else if ((!first) && second) {
            return 0;
        }

        return 0;
    }

    //     * @return Orientation of undirected edge between three neighbor cells.
    private static int undirectedOrientation(boolean first, boolean second, boolean third) {
        // Only this branch reads the third flag: with neither of the first two set, the result is
        // -1 if the third is set and 1 if not.
        if (!first && !second) {
            if (third) {
                return -1;
            }

            return 1;
        } else if ((first && (!second)) || ((!first) && second)) {
            return -1;
        } else if (first && second) {
            return 0;
        }

        return 1;
    }
}
