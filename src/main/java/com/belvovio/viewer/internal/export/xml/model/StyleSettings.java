package com.belvovio.viewer.internal.export.xml.model;

import com.belvovio.viewer.internal.geometry6.FloatPoint;

/**
 * Contains style settings
 */
public class StyleSettings {
    /**
     * Flag that indicates whether style is enabled
     */
    private boolean enabled;

    /**
     * Style scale
     */
    private double scale;

    /**
     * Initialized here and not touched by either constructor.
     */
    private FloatPoint origin = new FloatPoint();

    /**
     * Style size, may be null
     */
    private SizeF2 size;

    /**
     * Style kind
     */
    private int kind;

    /**
     * Palette cache
     */
    private PaletteCache cache;

    /**
     * Flag and level values
     */
    private FlagLevel channels;

    /**
     * Reference point
     */
    private DoublePoint point;

    /**
     * Mode and toggle values
     */
    private IntFlags flags;

    /**
     * Number pair
     */
    private DoubleVector vector;

    /**
     * Style and count values
     */
    private SmallIntPair style;

    /**
     * Offset number pair
     */
    private DoublePair offset;

    /**
     * Constructs the new instance
     */
    public StyleSettings() {
        // Set default values
        this.setVector(new DoubleVector());

        // The nested-object setters ignore null, so after construction these fields are never
        // null. Size is the only nullable field.
        this.setStyle(new SmallIntPair());

        this.setOffset(new DoublePair());

        this.setFlags(new IntFlags());

        this.setChannels(new FlagLevel());

        this.setCache(new PaletteCache());

        this.setPoint(new DoublePoint());

        // Defaults to 1. The int field's implicit 0 is also a valid kind, so this call is what
        // sets the default.
        this.setKind(1);

        this.setSize((SizeF2)null);

        this.setScale(0.0);

        this.setEnabled(false);
    }

    /**
     * Copies settings
     *
     * @param settings Settings to copy
     */
    public StyleSettings(StyleSettings settings) {
        // Each nested object is copied into a new instance, so changing the copy's parts leaves
        // the source alone.
        this.setVector(new DoubleVector(settings.getVector()));

        // The copy re-runs the style clamp. The source style is already in 0..3, so it stays
        // unchanged.
        this.setStyle(new SmallIntPair(settings.getStyle()));

        this.setOffset(new DoublePair(settings.getOffset()));

        this.setFlags(new IntFlags(settings.getFlags()));

        this.setChannels(new FlagLevel(settings.getChannels()));

        // Builds a new map for the copy; the source's cache object is not reused.
        this.setCache(new PaletteCache(settings.getCache()));

        this.setPoint(new DoublePoint(settings.getPoint()));

        // setKind ignores invalid values. The source kind already passed the same check, so it
        // carries over.
        this.setKind(settings.getKind());

        // The null check is needed because the SizeF2 copy constructor throws on null.
        this.setSize(
                settings.getSize() == null
                        ? null
                        : new SizeF2(settings.getSize()));

        this.setScale(settings.getScale());

        this.setEnabled(settings.isEnabled());
    }

    /**
     * Gets a flag that indicates whether style is enabled
     */
    final boolean isEnabled() {
        return enabled;
    }

    /**
     * Sets a flag that indicates whether style is enabled
     */
    public final void setEnabled(boolean value) {
        enabled = value;
    }

    /**
     * Gets style scale
     */
    final double getScale() {
        return scale;
    }

    /**
     * Sets style scale
     */
    public final void setScale(double value) {
        scale = value;
    }

    /**
     * Gets style size
     */
    final SizeF2 getSize() {
        return size;
    }

    /**
     * Sets style size
     */
    public final void setSize(SizeF2 value) {
        size = value;
    }

    /**
     * Gets style kind
     */
    final int getKind() {
        return kind;
    }

    /**
     * Sets style kind; negative values, 10, 20 and values above 21 are ignored
     */
    public final void setKind(int value) {
        // Valid kinds are 0 through 9, 11 through 19, and 21. For example, 10, 20, 22 or -1 leave
        // the current kind unchanged.
        if (value >= 0
                && value != 10
                && value != 20
                && value <= 21) {
            kind = value;
        }
    }

    /**
     * Gets the palette cache
     */
    public final PaletteCache getCache() {
        // Returns the live cache, not a copy.
        return cache;
    }

    /**
     * Sets the palette cache; null is ignored
     */
    final void setCache(PaletteCache value) {
        // Null keeps the current cache, so the field stays non-null once set. The same rule
        // applies to the setters below.
        if (value == null) {
            return;
        }

        cache = value;
    }

    /**
     * Gets flag and level values
     */
    public final FlagLevel getChannels() {
        return channels;
    }

    /**
     * Sets flag and level values; null is ignored
     */
    public final void setChannels(FlagLevel value) {
        if (value == null) {
            return;
        }

        channels = value;
    }

    /**
     * Gets a reference point location
     */
    public final DoublePoint getPoint() {
        return point;
    }

    /**
     * Sets a reference point location; null is ignored
     */
    public final void setPoint(DoublePoint value) {
        if (value == null) {
            return;
        }

        point = value;
    }

    /**
     * Gets mode and toggle values
     */
    public final IntFlags getFlags() {
        return flags;
    }

    /**
     * Sets mode and toggle values; null is ignored
     */
    public final void setFlags(IntFlags value) {
        if (value == null) {
            return;
        }

        flags = value;
    }

    /**
     * Gets the offset number pair
     */
    final DoublePair getOffset() {
        return offset;
    }

    /**
     * Sets the offset number pair; null is ignored
     */
    public final void setOffset(DoublePair value) {
        if (value == null) {
            return;
        }

        offset = value;
    }

    /**
     * Gets the number pair
     */
    final DoubleVector getVector() {
        return vector;
    }

    /**
     * Sets the number pair; null is ignored
     */
    public final void setVector(DoubleVector value) {
        if (value == null) {
            return;
        }

        vector = value;
    }

    /**
     * Gets style and count values
     */
    public final SmallIntPair getStyle() {
        return style;
    }

    /**
     * Sets style and count values; null is ignored
     */
    public final void setStyle(SmallIntPair value) {
        if (value == null) {
            return;
        }

        style = value;
    }
}
