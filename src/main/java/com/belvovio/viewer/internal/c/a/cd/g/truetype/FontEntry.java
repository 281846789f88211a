package com.belvovio.viewer.internal.c.a.cd.g.truetype;

import com.belvovio.viewer.internal.fonts.StringHelper;

/**
 * Contains information about a single font and its origin.
 */
public class FontEntry {

    /**
     * Key under which FontFamily2.addEntry files this entry; another entry with the same value
     * replaces it in that family.
     */
    private int nameId;

    public final String getSubfamily() {
        return subfamily;
    }

    private String subfamily;

    private CharacterMap characterMap;

    /**
     * Gets or sets the character map that identifies which code points map to
     * which character indices in the font.
     *
     * @return the characterMap
     */
    public final CharacterMap getCharacterMap() {
        return characterMap;
    }

    /**
     * @param value
     *            the characterMap to set
     */
    public final void setCharacterMap(CharacterMap value) {
        characterMap = value;
    }

    /**
     * Gets the name identifier.
     *
     * @return the nameId
     */
    public final int getNameId() {
        return nameId;
    }

    /**
     * Sets the name identifier.
     *
     * @param value
     *            The name identifier.
     */
    public final void setNameId(int value) {
        nameId = value;
    }

    /**
     * Gets the identifier which represents the font attributes.
     *
     * @return The identifier which represents the font attributes.
     */
    public int getId() {
        return id;
    }

    /**
     * Sets the identifier which represents the font attributes.
     */
    public void setId(int value) {
        id = value;
    }

    /**
     * Gets the Id of the platform the name is targeted at.
     *
     * @return the platformId
     */
    public final int getPlatformId() {
        return platformId;
    }

    /**
     * Sets the Id of the platform the name is targeted at.
     *
     * @param value
     *            The platform Id.
     */
    public final void setPlatformId(int value) {
        platformId = value;
    }

    /**
     *
     * <summary>
     * Gets the Id of the encoding the name is targeted at.</summary>
     *
     * @return the encodingId
     */
    public final int getEncodingId() {
        return encodingId;
    }

    /**
     * Sets the Id of the encoding the name is targeted at.
     *
     * @param value
     *            The encoding Id.
     */
    public final void setEncodingId(int value) {
        encodingId = value;
    }

    /**
     * Gets the Id of the language the name is targeted at.
     *
     * @return the languageId
     */
    public final int getLanguageId() {
        return languageId;
    }

    /**
     *
     * Sets the Id of the language the name is targeted at.
     *
     * @param value
     *            The language Id.
     */

    public final void setLanguageId(int value) {
        languageId = value;
    }

    /**
     * @return the length
     */
    public final int getLength() {
        return length;
    }

    /**
     * @param value
     *            the length to set
     */
    public final void setLength(int value) {
        length = value;
    }

    /**
     * @param value
     *            the offset to set
     */
    public final void setOffset(int value) {
        offset = value;
    }

    /**
     * @param value
     *            the glyphCount to set
     */
    public final void setGlyphCount(int value) {
        glyphCount = value;
    }

    /**
     * @param value
     *            the segmentCount to set
     */
    public final void setSegmentCount(int value) {
        segmentCount = value;
    }

    /**
     * @param value
     *            the index to set
     */
    public final void setIndex(int value) {
        index = value;
    }

    /**
     * @param value
     *            the flags to set
     */
    public final void setFlags(int value) {
        flags = value;
    }

    /**
     * @param value
     *            the format to set
     */
    public final void setFormat(int value) {
        format = value;
    }

    /**
     * @param value
     *            the size to set
     */
    public final void setSize(int value) {
        size = value;
    }

    /**
     * @param value
     *            the ascent to set
     */
    public final void setAscent(int value) {
        ascent = value;
    }

    /**
     * @param value
     *            the descent to set
     */
    public final void setDescent(int value) {
        descent = value;
    }

    /**
     * @param value
     *            the lineGap to set
     */
    public final void setLineGap(int value) {
        lineGap = value;
    }

    /**
     * @param value
     *            the xHeight to set
     */
    public final void setXHeight(int value) {
        xHeight = value;
    }

    /**
     * @param value
     *            the capHeight to set
     */
    public final void setCapHeight(int value) {
        capHeight = value;
    }

    /**
     * @param value
     *            the scale to set
     */
    public final void setScale(float value) {
        scale = value;
    }

    /**
     * Bits of id are OR-ed into the owning FontFamily2's flags by addEntry.
     */
    private int id;

    /**
     * Gets the Id of the platform the name is targeted at.
     */
    private int platformId;

    /**
     * Gets the Id of the encoding the name is targeted at.
     */
    private int encodingId;

    /**
     * Gets the Id of the language the name is targeted at.
     */
    private int languageId;

    private int length;

    private int offset;

    private int glyphCount;
    private int segmentCount;
    private int index;
    private int flags;
    private int format;
    private int size;
    private int ascent;
    private int descent;
    private int lineGap;
    private int xHeight;
    private int capHeight;
    private float scale;
    private String family;
    private String fullName;
    private String postScriptName;
    private String[] aliases;

    private boolean fixedPitch;
    private boolean symbol;

    private CmapTable cmap;

    /**
     * Name IDs follow the TrueType name table: 1 family, 2 subfamily, 4 full name, 6 PostScript
     * name. aliases holds what getNameKeys returns for ID 1 and is what hasAlias searches.
     */
    public final void readNames(NameTable names) {
        this.family = names.requireName(1);
        this.subfamily = names.requireName(2);
        this.fullName = names.requireName(4);
        this.postScriptName = names.getName(6);
        this.aliases = names.getNameKeys(1);
    }

    /**
     * Gets a value indicating whether the specified name or family name
     * identifies this font entry.
     */
    public final boolean hasAlias(String nameOrFamily) {
        // readNames must run first; until then aliases is null and this loop throws
        // NullPointerException.
        for (String alias : this.aliases) {
            if (StringHelper.equalsIgnoreCase(alias, nameOrFamily))
                return true;
        }
        return false;
    }

    /**
     * Returns the internal array, not a copy.
     */
    public String[] getAliases() {
        return aliases;
    }

    public final void setCmap(CmapTable value) {
        this.cmap = value;
    }

    private boolean embedded;

    public final void setEmbedded(boolean value) {
        this.embedded = value;
    }

    /**
     * Gets a value indicating whether the font is symbolic.
     *
     * @return <code>true</code> is symbol
     */
    public final boolean isSymbol() {
        return this.symbol;
    }

    public final void setSymbol(boolean value) {
        this.symbol = value;
    }

    public final void setFixedPitch(boolean value) {
        this.fixedPitch = value;
    }

    private short style = 0;
    private short stretch = 0;

    /**
     * Sets the source.
     *
     * @param value
     *            The source.
     */
    public final void setSource(FontSource2 value) {
        source = value;
    }

    private FontSource2 source;
    private byte[] data;

    /**
     * Returns the stored array itself; changes made through it affect this entry.
     */
    public final byte[] getData() {
        return data;
    }

    /**
     * Stores the given array without copying it.
     */
    public final void setData(byte[] value) {
        data = value;
    }

    private short weight;

    public final void setWeight(short value) {
        weight = value;
    }
}
