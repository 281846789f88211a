/*
 * Holds nine paragraph formats, one per list level, plus a default format that level 0 falls back
 * to. Lookups chain: level i falls back to level i-1 and so on down to the default level, whose
 * own parent is the shared paragraph defaults.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.textformat;

public class ListStyle {
    private ParagraphFormat defaultLevel;
    /**
     * Fixed at nine entries; getLevel accepts 0 to 8 and throws ArrayIndexOutOfBoundsException for
     * any other index.
     */
    private ParagraphFormat[] levels = new ParagraphFormat[9];

    public ListStyle() {
        // Each level inherits from the previous one; the first level inherits from the default level.
        for (int i = 0; i < levels.length; i++) {
            levels[i] = new ParagraphFormat();
            levels[i].setLevel(i);
            if (i > 0) {
                levels[i].copyFrom(levels[i - 1]);
                levels[i].getSpacing().copyFrom(levels[i - 1].getSpacing());
            }
        }
        // Level 0 is relinked after the loop because the default level must exist first; its
        // copyFrom replaces the parent level 0 got in its constructor.
        defaultLevel = new ParagraphFormat();
        levels[0].copyFrom(defaultLevel);
        levels[0].getSpacing().copyFrom(defaultLevel.getSpacing());
    }

    public ParagraphFormat getLevel(int i) {
        return levels[i];
    }

    public ParagraphFormat getDefaultLevel() {
        return defaultLevel;
    }

    public ParagraphFormat getFirstLevel() {
        return levels[0];
    }

    public ParagraphFormat getSecondLevel() {
        return levels[1];
    }

    public ParagraphFormat getThirdLevel() {
        return levels[2];
    }

    public ParagraphFormat getFourthLevel() {
        return levels[3];
    }

    public ParagraphFormat getFifthLevel() {
        return levels[4];
    }

    public ParagraphFormat getSixthLevel() {
        return levels[5];
    }

    public ParagraphFormat getSeventhLevel() {
        return levels[6];
    }

    public ParagraphFormat getEighthLevel() {
        return levels[7];
    }

    public ParagraphFormat getNinthLevel() {
        return levels[8];
    }

}
