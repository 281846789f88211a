/*
 * Stores a pattern index as a style byte: 32 becomes style 1, 96 becomes style 32, and anything
 * else becomes 0. getStep maps the style back, returning 32 or 96 for those indexes and 64
 * otherwise, so an index of 50 reports 64. Default width and height are fixed at 64, both colour
 * indexes are 0, and isFilled is always true.
 */
package com.belvovio.viewer.internal.shapes;

class PageSizeMetrics implements PaletteIndexed {

    private final byte style;

    public PageSizeMetrics(int patternIndex) {
        byte pstyle = 0;
        switch (patternIndex) {
            case 32:
                pstyle = 1;
                break;
            case 96:
                pstyle = 32;
                break;
            default:
                pstyle = 0;
                break;
        }
        style = pstyle;
    }

    @Override
    public int getStep() {
        switch (style) {
            case 1:
                return 32;
            case 32:
                return 96;
            case 0:
            default:
                return 64;
        }
    }

    @Override
    public int getDefaultWidth(int step) {
        return 64;
    }

    @Override
    public int getDefaultHeight(int step) {
        return 64;
    }

    @Override
    public int getForeIndex() {
        return 0;
    }

    @Override
    public int getBackIndex() {
        return 0;
    }

    @Override
    public boolean isFilled() {
        return true;
    }
}
