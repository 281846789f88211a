/*
 * Holds one entry's display flags, margins and opacity, parsed from an array of attribute texts,
 * together with its stream container and a list of AiRasterData tiles. The constructor does all
 * parsing by fixed index and needs at least 13 attributes; indexes 5 and 6 are not read. Flags go
 * through parseBool, so "0" and "1" work alongside the boolean words, and addTile ignores null
 * tiles.
 */
package com.belvovio.viewer.internal.c.a.ps.f.rendering;

public final class ParsedOptions extends ImageWrapper
{
    private final com.belvovio.viewer.internal.c.a.ps.system.collections.generic.EntryIterable<AiRasterData> tiles;
    private boolean hidden;
    /**
     * Returns the flag set from attribute 0, unless setFlipped has changed it since.
     */
    public final boolean getFlipped()
    {
        return this.flipped;
    }

    public final void setFlipped(boolean value)
    {
        this.flipped = value;
    }

    private boolean flipped;
    private boolean rotated;
    private boolean mirrored;
    private boolean visible;
    private int opacity;
    private String label;
    private boolean locked;
    private int leftMargin;
    private int topMargin;
    private int rightMargin;
    private int bottomMargin;

    ParsedOptions(String label, String[] attributes, com.belvovio.viewer.internal.drawing7.StreamContainer2 sc)
    {
        // The stream container is handed to ImageWrapper, which disposes it together with this
        // object.
        super(sc);

        this.tiles = new com.belvovio.viewer.internal.c.a.ps.system.collections.generic.EntryIterable<AiRasterData>();

        setLabel(label);
        setFlipped(parseBool(attributes[0]));
        setMirrored(parseBool(attributes[1]));
        // Attribute 2 is inverted, so a true value there makes hidden false.
        setHidden(!parseBool(attributes[2]));
        setRotated(parseBool(attributes[3]));
        setVisible(parseBool(attributes[4]));

        // Margins are stored as parsed, with no range check, so negative values are kept.
        setLeftMargin(com.belvovio.viewer.internal.c.a.ps.internal.array.IntFormatter.parseInt(attributes[7]));
        setTopMargin(com.belvovio.viewer.internal.c.a.ps.internal.array.IntFormatter.parseInt(attributes[8]));
        setRightMargin(com.belvovio.viewer.internal.c.a.ps.internal.array.IntFormatter.parseInt(attributes[9]));
        setBottomMargin(com.belvovio.viewer.internal.c.a.ps.internal.array.IntFormatter.parseInt(attributes[10]));
        setLocked(parseBool(attributes[11]));

        // Opacity is clamped to 0..100.
        setOpacity(com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils
                .max(0, com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils.min(100, com.belvovio.viewer.internal.c.a.ps.internal.array.IntFormatter.parseInt(attributes[12]))));
    }

    public static ParsedOptions create(String label, String[] attribs, com.belvovio.viewer.internal.drawing7.StreamContainer2 sc)
    {
        return new ParsedOptions(label, attribs, sc);
    }

    public final void setLocked(boolean locked)
    {
        this.locked = locked;
    }

    public final void setHidden(boolean value)
    {
        this.hidden = value;
    }

    public final void setRotated(boolean value)
    {
        this.rotated = value;
    }

    public final void setMirrored(boolean value)
    {
        this.mirrored = value;
    }

    public final void setVisible(boolean value)
    {
        this.visible = value;
    }

    public final void setOpacity(int value)
    {
        this.opacity = value;
    }

    public final void setLabel(String value)
    {
        this.label = value;
    }

    public final void setLeftMargin(int value)
    {
        this.leftMargin = value;
    }

    public final void setTopMargin(int value)
    {
        this.topMargin = value;
    }

    public final void setRightMargin(int value)
    {
        this.rightMargin = value;
    }

    public final void setBottomMargin(int value)
    {
        this.bottomMargin = value;
    }

    public final void addTile(AiRasterData value)
    {
        // Null tiles are skipped, so the tile list holds only real sections.
        if (value != null)
            tiles.addItem(value);
    }
}
