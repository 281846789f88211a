/*
 * Keeps up to five LevelEntry settings, indexed 0 to 4, plus an ArgbColor matrix and a mode.
 * Levels are created on demand by getLevel, and the setters go through it, so they follow its copy
 * rules; deepClone copies each level with LevelEntry.copy.
 */
package com.belvovio.viewer.internal.metafile2;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.DeepCloneable;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.Disposable;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.ArgbColor;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentException;

public final class TransformLevels implements DeepCloneable, Disposable {
    private LevelEntry level0;
    private LevelEntry level1;
    private LevelEntry level2;
    private LevelEntry level3;
    private LevelEntry level4;
    public ArgbColor matrix;
    public int mode = 4;

    @Override
    public void dispose() {
    }

    @Override
    public Object deepClone() {
        TransformLevels transformLevels = new TransformLevels();
        transformLevels.level0 = this.level0 != null ? this.level0.copy() : null;
        transformLevels.level1 = this.level1 != null ? this.level1.copy() : null;
        transformLevels.level2 = this.level2 != null ? this.level2.copy() : null;
        transformLevels.level3 = this.level3 != null ? this.level3.copy() : null;
        transformLevels.level4 = this.level4 != null ? this.level4.copy() : null;
        transformLevels.matrix = this.matrix != null ? this.matrix.copy() : null;
        transformLevels.mode = this.mode;
        return transformLevels;
    }

    // Level 0 is replaced by a copy on every call; the other levels start as a copy of level 0.
    public LevelEntry getLevel(int index) {
        // An entry obtained earlier from getLevel(0) is detached by the next getLevel(0), so
        // writes to it no longer reach the stored level. A level fetched while level 0 is unset
        // starts from a default LevelEntry, and indices outside 0 to 4 return null, which makes
        // the setters below throw NullPointerException.
        LevelEntry levelEntry = this.level0 != null ? this.level0 : new LevelEntry();
        switch (index) {
            case 0:
                this.level0 = levelEntry.copy();
                return this.level0;
            case 1:
                if (this.level1 == null) {
                    this.level1 = levelEntry.copy();
                }
                return this.level1;
            case 2:
                if (this.level2 == null) {
                    this.level2 = levelEntry.copy();
                }
                return this.level2;
            case 3:
                if (this.level3 == null) {
                    this.level3 = levelEntry.copy();
                }
                return this.level3;
            case 4:
                if (this.level4 == null) {
                    this.level4 = levelEntry.copy();
                }
                return this.level4;
            default:
                return null;
        }
    }

    public void setLevelEntry(ColorMatrix2 colorMatrix2, int screenId, int levelIndex) {
        // For index 0 the two calls return different objects, but the second copies the first, so
        // the level written first survives when screenId is set.
        getLevel(levelIndex).level = colorMatrix2;
        getLevel(levelIndex).screenId = screenId;
    }

    public void copyBounds(ArgbColor boundsMin, ArgbColor boundsMax) {
        copyBounds(boundsMin.copy(), boundsMax.copy(), 0);
    }

    public void copyBounds(ArgbColor boundsMin, ArgbColor boundsMax, int boundsKey) {
        // Red, green and blue are compared as unsigned bytes through & 255, and each min must not
        // exceed its max: min red 200 against max red 100 throws ArgumentException, equal values
        // pass, and alpha is not compared.
        if ((boundsMin.getRed() & 255) > (boundsMax.getRed() & 255) || (boundsMin.getGreen() & 255) > (boundsMax.getGreen() & 255) || (boundsMin.getBlue() & 255) > (boundsMax.getBlue() & 255)) {
            throw new ArgumentException();
        }
        // For key 0 the second getLevel call copies the entry that already holds the new minimum,
        // so both bounds are kept.
        boundsMin.copyTo(getLevel(boundsKey).boundsMin);
        boundsMax.copyTo(getLevel(boundsKey).boundsMax);
    }

    public void setBands(ColorPair[] colorPairArr) {
        setBands(colorPairArr, 0);
    }

    public void setBands(ColorPair[] colorPairArr, int key) {
        getLevel(key).bands = colorPairArr;
    }

    public final class LevelEntry {
        boolean enabled = false;
        public ColorMatrix2 level;
        public ColorMatrix2 duration;
        public float dim;
        public float margin;
        public int screenId;
        public String data;
        public ArgbColor boundsMin = new ArgbColor();
        public ArgbColor boundsMax = new ArgbColor();
        public ColorPair[] bands;
        public boolean reverseColorOrder;
        public Palette preserveBitmap;
        public boolean colorRotation;
        public int scaleMode;

        /**
         * Numbers, flags, the string and both bounds go to the new entry, the bounds into its own
         * ArgbColor objects; the ColorMatrix2 fields, the bands array and preserveBitmap are
         * shared with the source, so deepClone shares them too.
         */
        public LevelEntry copy() {
            LevelEntry levelEntry = new LevelEntry();
            levelEntry.level = this.level;
            levelEntry.screenId = this.screenId;
            levelEntry.duration = this.duration;
            levelEntry.dim = this.dim;
            levelEntry.enabled = this.enabled;
            levelEntry.margin = this.margin;
            levelEntry.scaleMode = this.scaleMode;
            levelEntry.data = this.data;
            this.boundsMin.copyTo(levelEntry.boundsMin);
            this.boundsMax.copyTo(levelEntry.boundsMax);
            levelEntry.bands = this.bands;
            levelEntry.reverseColorOrder = this.reverseColorOrder;
            levelEntry.preserveBitmap = this.preserveBitmap;
            levelEntry.colorRotation = this.colorRotation;
            return levelEntry;
        }
    }
}
