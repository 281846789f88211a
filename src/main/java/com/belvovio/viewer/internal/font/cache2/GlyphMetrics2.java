/*
 * Holds what the font cache keeps for one face: names from the name table, line metrics, style
 * values, raw font bytes, its cmap and built GlyphMap, and an int key. Most members are plain
 * getters and setters; read fills the names, and hasAlias matches against them. GlyphMetricsSet
 * files instances by getKey and merges getFlags into its own flags. GenericFamilyIndex builds
 * Panose values from getData.
 */
package com.belvovio.viewer.internal.font.cache2;

import com.belvovio.viewer.internal.engine.core.shared.drawing.fontio.NameMatcher;

public class GlyphMetrics2 {
    private FontSource2 source;
    private String familyName;
    private String faceName;
    private String postScriptName;
    private String fullName;
    /**
     * Null until read runs, which fills it from readStrings(1).
     */
    private String[] aliases;
    private int ascent;
    private int descent;
    private int lineGap;
    private int capHeight;
    private int xHeight;
    private int weight;
    private int width;
    private int slant;
    private int stretch;
    private int variant;
    private int spacing;
    /**
     * Merged by bitwise OR into the flags of a GlyphMetricsSet when this face is added to it.
     */
    private int flags;
    private int originX;
    private int originY;
    private int originZ;
    private int bearingA;
    private int bearingB;
    private float scale;
    private CmapTable cmap;
    /**
     * getData returns this array as stored, with no copy, so changes to the returned array show
     * here; GenericFamilyIndex reads PANOSE values from it.
     */
    private byte[] data;
    private boolean enabled;
    private boolean embedded;
    private boolean synthetic;
    /**
     * The key under which GlyphMetricsSet stores this face. Its two low bits drive that set's
     * ordering and its subset matching.
     */
    private int key;
    private GlyphMap glyphMap;
    private short flagsShort;

    private short reserved1;
    private short reserved2;

    /**
     * reserved1 and reserved2 are set to 0, the value Java already gives short fields. Every other
     * field keeps its default until a setter or read runs.
     */
    public GlyphMetrics2() {
        this.reserved1 = 0;
        this.reserved2 = 0;
    }

    public final String getFaceName() {
        return this.faceName;
    }

    public final GlyphMap getGlyphMap() {
        return this.glyphMap;
    }

    public final void setGlyphMap(final GlyphMap value) {
        this.glyphMap = value;
    }

    public final int getKey() {
        return this.key;
    }

    public final void setKey(final int value) {
        this.key = value;
    }

    public int getFlags() {
        return this.flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public final int getAscent() {
        return this.ascent;
    }

    public final void setAscent(final int value) {
        this.ascent = value;
    }

    public final int getDescent() {
        return this.descent;
    }

    public final void setDescent(final int value) {
        this.descent = value;
    }

    public final int getLineGap() {
        return this.lineGap;
    }

    public final void setLineGap(final int value) {
        this.lineGap = value;
    }

    public final int getCapHeight() {
        return this.capHeight;
    }

    public final void setCapHeight(final int value) {
        this.capHeight = value;
    }

    public final void setXHeight(final int value) {
        this.xHeight = value;
    }

    public final void setWidth(final int value) {
        this.width = value;
    }

    public final void setSlant(final int value) {
        this.slant = value;
    }

    public final void setStretch(final int value) {
        this.stretch = value;
    }

    public final void setVariant(final int value) {
        this.variant = value;
    }

    public final void setWeight(final int value) {
        this.weight = value;
    }

    public final void setSpacing(final int value) {
        this.spacing = value;
    }

    public final void setOriginX(final int x) {
        this.originX = x;
    }

    public final void setOriginY(final int y) {
        this.originY = y;
    }

    public final void setOriginZ(final int z) {
        this.originZ = z;
    }

    public final void setBearingA(final int value) {
        this.bearingA = value;
    }

    public final void setBearingB(final int value) {
        this.bearingB = value;
    }

    public final void setScale(final float value) {
        this.scale = value;
    }

    /**
     * Reads ids 1, 2 and 4 with readString and id 6 with readStringAt, and takes the alias list
     * from readStrings(1).
     */
    public final void read(final NameTable reader) {
        this.familyName = reader.readString(1);
        this.faceName = reader.readString(2);
        this.postScriptName = reader.readString(4);
        this.fullName = reader.readStringAt(6);
        this.aliases = reader.readStrings(1);
    }

    /**
     * read must run first, because aliases stays null until then and the loop would throw
     * NullPointerException. Each alias is tested in order with NameMatcher.matches, stopping at
     * the first hit.
     */
    public final boolean hasAlias(final String testName) {
        final String[] aliases = this.aliases;
        for (final String alias : aliases) {
            if (NameMatcher.matches(alias, testName)) {
                return true;
            }
        }
        return false;
    }

    public final void setCmap(final CmapTable cmap) {
        this.cmap = cmap;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final void setEnabled(final boolean value) {
        this.enabled = value;
    }

    public final void setEmbedded(final boolean value) {
        this.embedded = value;
    }

    public final void setSource(final FontSource2 value) {
        this.source = value;
    }

    public final byte[] getData() {
        return this.data;
    }

    public final void setData(final byte[] value) {
        this.data = value;
    }

    public final void setFlagsShort(final short value) {
        this.flagsShort = value;
    }

    public final void setSynthetic(final boolean value) {
        this.synthetic = value;
    }
}
