/*
 * Holds the paragraph formats of a text style in ten slots: the default level plus nine outline
 * levels. Callers address them as level + 1, so -1 reaches the default. Levels can be created,
 * replaced, or copied, merged or updated from a TextStyle5. Each of those operations bumps a
 * version counter, which getShapeId adds to the levels' own counters. The owner is resolved lazily
 * to a color scheme, and a nullable cached level is kept for callers to read and copy.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Nullable;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

class TextStyle implements ShapeInfo, ITextStyleSource {
    // Slot 0 holds the default level, slots 1..9 the outline levels.
    private final ParagraphFormat3[] levels;
    private final Copyable owner;
    private final TextStyle5 tools;
    /**
     * Read through getCachedLevel, overwritten by copyCachedLevel, and printed by toString.
     */
    private Nullable<Integer> cachedLevel = new Nullable<>();
    private ColorSchemeInfo ownerCache;
    private long version;

    TextStyle(Copyable owner, ParagraphFormat3 defaultLevel, TextStyle5 tools) {
        this.owner = owner;
        this.tools = tools;
        cachedLevel = new Nullable<>();
        levels = new ParagraphFormat3[10];
        levels[0] = defaultLevel;
    }

    @Override
    public final ParagraphFormat2 getLevel(int level) {
        // Valid levels run from -1 to 8; anything else throws ArrayIndexOutOfBoundsException.
        return levels[level + 1];
    }

    @Override
    public final ParagraphFormat2 getDefaultLevel() {
        return levels[0];
    }

    final ParagraphFormat3[] getLevels() {
        return levels;
    }

    final Nullable<Integer> getCachedLevel() {
        return cachedLevel;
    }

    final void copyCachedLevel(Nullable<Integer> q) {
        q.copyTo(cachedLevel);
    }

    final void createLevel(int index) {
        levels[index] = new ParagraphFormat3(tools);
        incrementVersion();
    }

    final void replaceLevel(int index, ParagraphFormat3 toClone) {
        levels[index] = new ParagraphFormat3(toClone, tools);
        incrementVersion();
    }

    /**
     * Mirrors the source slot by slot. A null source slot clears this one. Otherwise the existing
     * format is reused and overwritten, or created first when missing.
     */
    final void assignLevels(TextStyle5 toClone) {
        for (int index = 0; index < toClone.getLevels().length; ++index) {
            if (toClone.getLevels()[index] != null) {
                if (levels[index] == null) {
                    levels[index] = new ParagraphFormat3(tools);
                }

                levels[index].copyFrom(toClone.getLevels()[index]);
            } else {
                levels[index] = null;
            }
        }

        incrementVersion();
    }

    /**
     * Same slot handling as assignLevels, except that existing formats take the source through
     * mergeFrom instead of being overwritten.
     */
    final void mergeLevels(TextStyle5 toMerge) {
        for (int index = 0; index < toMerge.getLevels().length; ++index) {
            if (toMerge.getLevels()[index] != null) {
                if (levels[index] == null) {
                    levels[index] = new ParagraphFormat3(tools);
                }

                levels[index].mergeFrom(toMerge.getLevels()[index]);
            } else {
                levels[index] = null;
            }
        }

        incrementVersion();
    }

    /**
     * Unlike assignLevels and mergeLevels, null source slots leave this style's slot untouched; a
     * missing local slot receives a new copy of the source format.
     */
    final void updateLevels(TextStyle5 toUpdate) {
        for (int index = 0; index < toUpdate.getLevels().length; ++index) {
            if (toUpdate.getLevels()[index] != null) {
                if (levels[index] != null) {
                    levels[index].update(toUpdate.getLevels()[index]);
                } else {
                    levels[index] = new ParagraphFormat3(toUpdate.getLevels()[index], tools);
                }
            }
        }

        incrementVersion();
    }

    final ParagraphFormat2 getOrCreateLevel(int index) {
        if (levels[index + 1] == null) {
            createLevel(index + 1);
        }

        return levels[index + 1];
    }

    final ParagraphFormat3 findLevel(ParagraphFormat2 roleBased) {
        // A null role format yields a copy of the default level; otherwise a child of the default
        // level is built over the given format.
        return roleBased == null ? copyLevel(-1) : levels[0].createChild(roleBased);
    }

    final ParagraphFormat2 resolveLevel(int levelId, ParagraphFormat2 paragraphFormat) {
        // Without a paragraph format, this returns a copy of the stored level, or null if that
        // slot is empty. With one, the stored level wraps it as a child, or the given format comes
        // back unchanged when the slot is empty.
        return paragraphFormat == null ? copyLevel(levelId) : (levels[levelId + 1] != null ? levels[levelId + 1].createChild(paragraphFormat) : paragraphFormat);
    }

    final ParagraphFormat3 copyLevel(int index) {
        // Index -1 copies the default level; an empty slot yields null.
        return levels[index + 1] != null ? new ParagraphFormat3(levels[index + 1], tools) : null;
    }

    final void clearLevels() {
        // Only the nine outline slots are cleared; the default level in slot 0 is kept.
        for (int i = 0; i < 9; ++i) {
            levels[i + 1] = null;
        }

    }

    private void incrementVersion() {
        version += 1L;
    }

    @Override
    public final Copyable copy() {
        return owner;
    }

    @Override
    public final ColorSchemeInfo getStyle() {
        if (ownerCache == null) {
            ColorSchemeInfo[] tempArray = {ownerCache};
            ParentResolver.resolve(ColorSchemeInfo.class, owner, tempArray);
            ownerCache = tempArray[0];
        }

        return ownerCache;
    }

    // Sums the change counters of this style and its levels, wrapping at 32 bits.
    @Override
    public final long getShapeId() {
        // Example: version 3 with two levels whose ids are 5 and 7 gives 15.
        long id = version;

        for (ParagraphFormat3 lvl : levels) {
            if (lvl != null) {
                id = (id & 4294967295L) + (lvl.getShapeId() & 4294967295L) & 4294967295L;
            }
        }

        return id;
    }

    @Override
    public boolean equals(Object obj) {
        TextStyle5 style = TypeUtil.cast(obj, TextStyle5.class);
        if (style == null) {
            return false;
        } else {
            // Compares all ten slots by value, the default level included; the argument's level
            // array must have at least ten slots.
            for (int index = 0; index < levels.length; ++index) {
                if (!ObjectUtils.equalsValue(levels[index], style.getLevels()[index])) {
                    return false;
                }
            }

            return true;
        }
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public String toString() {
        return StringUtil.concat("TextStyle: ", cachedLevel.toString());
    }
}
