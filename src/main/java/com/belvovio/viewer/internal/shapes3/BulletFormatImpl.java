/*
 * Holds a bullet's formatting as a set of optional values and moves them between bullet formats.
 * Each byte and short field uses -1 for "not set", height uses NaN, and an empty fontRef means no
 * font. Most setters bump version only when the value really changes. copyFrom and
 * loadFromRunProps overwrite everything, mergeFrom takes only the source's set values,
 * fillMissingFrom fills only this object's unset values, and applyTo pushes this object's set
 * values onto another format. getShapeId adds version to the change counters of the color, the
 * fill and the active list level, so the id moves whenever any of those counters moves.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.Nullable;
import com.belvovio.viewer.internal.arrays2.StringUtil;

final class BulletFormatImpl implements ShapeInfo, GlyphNode, ValueReader {
    /**
     * Changed in place through assignFormat by copyFrom, mergeFrom, fillMissingFrom and
     * loadFromRunProps rather than replaced; a color type of -1 marks it as unset for applyTo and
     * fillMissingFrom.
     */
    private final ColorFormat bulletColor;
    private final ByteListHolder styleData;
    private final BulletFont fontInfo;
    /**
     * Resolved in the constructor from the nearest ColorSchemeInfo ancestor and not reassigned
     * here; getFont and setFont translate between font descriptors and indices in it.
     */
    private FontTable fontTable;
    /**
     * Starting point for both ancestor lookups, and the object that copy() hands back.
     */
    private Copyable document;
    private ColorSchemeInfo listDef;
    private ParagraphFormat3 listSettings;
    /**
     * listResolved, listReference and cachedListLevel together cache the result of
     * getActiveListLevel: the Paragraph2 ancestor found and its first run.
     */
    private boolean listResolved;
    private Paragraph2 listReference;
    private TextPortion cachedListLevel;
    /**
     * Change counter advanced by markChanged; only its low 32 bits reach getShapeId.
     */
    private long version;
    /**
     * Empty means no font; otherwise it holds the index that fontTable.addFont returned.
     */
    private Nullable<Integer> fontRef = new Nullable<Integer>();
    /**
     * The constructor starts this and the byte, short and float fields below at their unset
     * markers, so a fresh format contributes nothing in applyTo.
     */
    private byte bulletType;
    private byte italic;
    private byte bold;
    private float height;
    private short fontIndex;
    private byte underlineType;
    private PictureData fillFormat;

    BulletFormatImpl(Copyable parent, ColorFormat bulletColor, PictureData fillFormat, ByteListHolder styleData, BulletFont fontInfo) {
        this.document = parent;
        this.bulletColor = bulletColor;
        this.listSettings = TypeUtil.cast(parent, ParagraphFormat3.class);
        this.fillFormat = fillFormat;
        this.styleData = styleData;
        this.fontInfo = fontInfo;
        italic = (byte) -1;
        bold = (byte) -1;
        height = Float.NaN;
        bulletType = (byte) -1;
        fontIndex = (short) -1;
        underlineType = (byte) -1;
        // Must run after document is assigned, because getStyle searches upward from document for
        // the scheme that supplies the font table.
        this.fontTable = DefaultStyleProvider.resolveTheme(getStyle());
    }

    @Override
    public final byte getFlagsByte() {
        return bulletType;
    }

    @Override
    public final void setStyle(byte value) {
        // Writing the value already held leaves version alone, so repeated identical writes keep
        // getShapeId stable; the other scalar setters follow the same rule.
        if (bulletType != value) {
            bulletType = value;
            markChanged();
        }
    }

    @Override
    public final char getChar() {
        return (char) getFontInfo().getBulletChar();
    }

    @Override
    public final void setChar(char value) {
        // The char is narrowed to short for storage; the cast keeps all 16 bits, so getChar
        // returns the same char that was set.
        if (getFontInfo().getBulletChar() != (short) value) {
            getFontInfo().setBulletChar((short) value);
            markChanged();
        }

    }

    @Override
    public final String getTextValue() {
        return getFontInfo().getFontName();
    }

    public final void setFontName(String value) {
        if (!StringUtil.equals(getFontInfo().getFontName(), value)) {
            getFontInfo().setFontName(value);
            markChanged();
        }

    }

    @Override
    public final FontDescriptor getFont() {
        if (!fontRef.hasValue()) {
            return null;
        } else {
            // Font indices are kept as unsigned 16-bit values.
            return fontTable.getEntry(fontRef.getValue().intValue() & '\uffff').one();
        }
    }

    @Override
    public final void setFont(FontDescriptor value) {
        // Unlike the scalar setters this always bumps version, even when the same font is set
        // again. The font is registered under the script type of its own name and the returned
        // index is kept.
        if (value != null) {
            fontRef = new Nullable<Integer>(fontTable.addFont(FontTable.getScriptType(value.getFontName()), value));
        } else {
            fontRef = new Nullable<Integer>();
        }

        markChanged();
    }

    final ByteListHolder getStyleData() {
        return styleData;
    }

    final BulletFont getFontInfo() {
        return fontInfo;
    }

    @Override
    public final float getHeight() {
        return height;
    }

    @Override
    public final void setHeight(float value) {
        if (height != value) {
            height = value;
            markChanged();
        }

    }

    @Override
    public final Color4 getFontFormat() {
        return bulletColor;
    }

    @Override
    public final short getShortValue() {
        return fontIndex;
    }

    @Override
    public final void setLevel(short value) {
        if (this.fontIndex != value) {
            this.fontIndex = value;
            markChanged();
        }

    }

    @Override
    public final byte getTypeByte() {
        return underlineType;
    }

    @Override
    public final void setBulletIndex(byte value) {
        if (this.underlineType != value) {
            this.underlineType = value;
            markChanged();
        }

    }

    @Override
    public final byte getTabStop() {
        return bold;
    }

    @Override
    public final void setTabStop(byte value) {
        if (this.bold != value) {
            this.bold = value;
            markChanged();
        }

    }

    @Override
    public final byte getAlignment() {
        return italic;
    }

    @Override
    public final void setAlignment(byte value) {
        if (this.italic != value) {
            this.italic = value;
            markChanged();
        }

    }

    @Override
    public final boolean isEnabled() {
        // Both 0 and the unset marker -1 count as disabled; any other flags byte enables the
        // bullet.
        return this.getFlagsByte() != 0 && this.getFlagsByte() != -1;
    }

    final boolean hasFontId() {
        // A bullet char of -1 means none was set, so this only reports whether a char is present.
        return this.getFontInfo().getBulletChar() != -1;
    }

    @Override
    public final IParagraphFormat getParagraphFormat() {
        return this.fillFormat;
    }

    @Override
    public final ColorSchemeInfo getStyle() {
        // The lookup fills a one-element array; when it leaves null, nothing is cached and the
        // next call searches again.
        if (this.listDef == null) {
            ColorSchemeInfo[] def = new ColorSchemeInfo[]{this.listDef};
            AncestorLookup.findAncestorOfType(ColorSchemeInfo.class, document, def);
            this.listDef = def[0];
        }

        return this.listDef;
    }

    /**
     * Overwrites every field, unset markers included, so -1 or NaN in source replaces values set
     * here. The casts need source to be a TextBulletFormat, or a ClassCastException is thrown.
     */
    final void copyFrom(GlyphNode source) {
        bold = source.getTabStop();
        italic = source.getAlignment();
        getFontInfo().setBulletChar(((TextBulletFormat) source).getSpacingFormat().getBulletChar());
        getFontInfo().setFontName(((TextBulletFormat) source).getSpacingFormat().getFontName());
        bulletColor.assignFormat(source.getFontFormat());
        // setFont also registers the font in this object's own table and bumps version, so one
        // copy advances version by two.
        setFont((FontSpec3) source.getFont());
        height = source.getHeight();
        fillFormat.copyFrom((PictureData) ((TextBulletFormat) source).getParagraphFormat());
        bulletType = source.getFlagsByte();
        fontIndex = source.getShortValue();
        underlineType = source.getTypeByte();
        this.markChanged();
    }

    /**
     * Takes only the values source has set and keeps this object's value wherever source holds an
     * unset marker. Byte and short values are widened to float for the -1.0F checks, so a byte of
     * -1 matches them exactly.
     */
    final void mergeFrom(GlyphNode source) {
        if (source.getFlagsByte() != -1) {
            bulletType = source.getFlagsByte();
        }

        if (source.getFont() != null) {
            setFont(source.getFont());
        }

        if (!((ColorFormat) source.getFontFormat()).isDefined()) {
            bulletColor.assignFormat(source.getFontFormat());
        }

        if (!CommonUtil.floatEquals(source.getHeight(), Float.NaN)) {
            height = source.getHeight();
        }

        if (!CommonUtil.floatEquals(source.getTabStop(), -1.0F)) {
            bold = source.getTabStop();
        }

        if (!CommonUtil.floatEquals(source.getAlignment(), -1.0F)) {
            italic = source.getAlignment();
        }

        if (!CommonUtil.floatEquals(source.getShortValue(), -1.0F)) {
            fontIndex = source.getShortValue();
        }

        if (!CommonUtil.floatEquals(source.getTypeByte(), -1.0F)) {
            underlineType = source.getTypeByte();
        }

        // Unlike the other parts, the fill is copied on every merge.
        fillFormat.copyFrom((PictureData) ((TextBulletFormat) source).getParagraphFormat());
        if (!CommonUtil.floatEquals(((TextBulletFormat) source).getSpacingFormat().getBulletChar(), -1.0F)) {
            getFontInfo().setBulletChar(((TextBulletFormat) source).getSpacingFormat().getBulletChar());
        }

        // A font name equal to StringUtil.DEFAULT_FONT is treated as unset and leaves the current
        // name in place.
        if (!CommonUtil.objectEquals(((TextBulletFormat) source).getSpacingFormat().getFontName(), StringUtil.DEFAULT_FONT)) {
            getFontInfo().setFontName(((TextBulletFormat) source).getSpacingFormat().getFontName());
        }

        this.markChanged();
    }

    /**
     * Rebuilds the bullet from run properties. Fill type 1 takes the solid fill colour and fill
     * type 4 takes the picture fill's outline format; any other fill type leaves colour and fill
     * as they were. Both flag bytes become 1 or 0 from isHidden and isLocked, so neither is left
     * unset afterward.
     */
    final void loadFromRunProps(TextStyle6 props) {
        if (props.getStateBuilder().getFillType() == 1) {
            bulletColor.assignFormat(((PictureFill2) props.getStateBuilder()).getSolidFillColor().getColorFormat());
        }

        if (props.getStateBuilder().getFillType() == 4) {
            fillFormat.copyFrom(props.getStateBuilder().getPictureFillFormat().getOutlineFormat());
        }

        bold = (byte) (props.isHidden() ? 1 : 0);
        italic = (byte) (props.isLocked() ? 1 : 0);
        getFontInfo().setBulletChar((short) props.getChar());
        getFontInfo().setFontName(props.getTextValue());
        setFont((FontSpec3) props.getResolvedFontStyle());
        height = props.height;
        bulletType = props.kind;
        fontIndex = props.getShortValue();
        underlineType = props.getTypeByte();
        this.markChanged();
    }

    /**
     * Compares every field except the fill; font and colour match when both sides are null or
     * equals holds. The cast requires other to be a TextBulletFormat for the char and font name
     * checks.
     */
    final boolean isEqualTo(GlyphNode other) {
        return bulletType == other.getFlagsByte()
                && italic == other.getAlignment()
                && bold == other.getTabStop()
                && getFontInfo().getBulletChar() == ((TextBulletFormat) other).getSpacingFormat().getBulletChar()
                && StringUtil.equals(getFontInfo().getFontName(),
                (((TextBulletFormat) other).getSpacingFormat()).getFontName())
                && ((getFont() != null
                && (getFont()).equals(other.getFont())) || getFont() == null && other.getFont() == null)
                && CommonUtil.floatEquals(height, other.getHeight())
                && ((bulletColor != null && bulletColor.equals(other.getFontFormat()))
                || bulletColor == null && other.getFontFormat() == null)
                && fontIndex == other.getShortValue()
                && underlineType == other.getTypeByte();
    }

    /**
     * Writes only the values set here onto destination, going through its setters so destination's
     * own change tracking runs; unset values leave destination's values untouched. The colour
     * counts as set when its type is not -1, and the fill only when it has image data.
     */
    final void applyTo(GlyphNode destination) {
        if (bulletType != -1) {
            destination.setStyle(bulletType);
        }

        if (italic != -1) {
            destination.setAlignment(italic);
        }

        if (bold != -1) {
            destination.setTabStop(bold);
        }

        if (getFontInfo().getBulletChar() != -1) {
            ((TextBulletFormat) destination).getSpacingFormat().setBulletChar(getFontInfo().getBulletChar());
        }

        if (!StringUtil.isEmpty(getFontInfo().getFontName())) {
            ((TextBulletFormat) destination).getSpacingFormat().setFontName(getFontInfo().getFontName());
        }

        if (getFont() != null) {
            destination.setFont(getFont());
        }

        if (!FloatUtil.isNaN(height)) {
            destination.setHeight(height);
        }

        if (bulletColor.getColorType() != -1) {
            ((ColorFormat) destination.getFontFormat()).assignFormat(this.bulletColor);
        }

        if (fontIndex != -1) {
            destination.setLevel(fontIndex);
        }

        if (underlineType != -1) {
            destination.setBulletIndex(underlineType);
        }

        if (fillFormat.getImageData() != null) {
            ((TextBulletFormat) destination).getParagraphFormatImpl().copyFrom(fillFormat);
        }
    }

    /**
     * Applies the reverse of applyTo's rule: each field still unset here takes source's value and
     * set fields stay. Fields are written directly, so setFont is the only step that bumps this
     * object's version.
     */
    final void fillMissingFrom(GlyphNode source) {
        if (bulletType == -1) {
            bulletType = source.getFlagsByte();
        }

        if (italic == -1) {
            italic = source.getAlignment();
        }

        if (bold == -1) {
            bold = source.getTabStop();
        }

        String fontName = getFontInfo().getFontName();
        if (getFontInfo().getBulletChar() == -1) {
            getFontInfo().setBulletChar(((TextBulletFormat) source).getSpacingFormat().getBulletChar());
        }

        if (StringUtil.isEmpty(fontName)) {
            getFontInfo().setFontName(((TextBulletFormat) source).getSpacingFormat().getFontName());
        }

        if (getFont() == null) {
            setFont((FontSpec3) source.getFont());
        }

        if (FloatUtil.isNaN(height)) {
            height = source.getHeight();
        }

        if (bulletColor.getColorType() == -1) {
            bulletColor.assignFormat(source.getFontFormat());
        }

        if (fontIndex == -1) {
            fontIndex = source.getShortValue();
        }

        if (underlineType == -1) {
            underlineType = source.getTypeByte();
        }

        if (fillFormat.getImageData() == null) {
            fillFormat.copyFrom((PictureData) ((TextBulletFormat) source).getParagraphFormat());
        }
    }

    /**
     * Returns the first run of the nearest Paragraph2 ancestor, cached between calls. If the first
     * search leaves cachedListLevel null, later calls return null without searching, because
     * needsRelink stays false. A paragraph with no runs keeps whatever run was cached before.
     */
    final TextPortion getActiveListLevel() {
        // && binds tighter than ||, so this reads: first call, or a cached run whose text frame is
        // null or no longer equals listReference.
        boolean needsRelink = !listResolved
                || cachedListLevel != null
                && (cachedListLevel.getTextFrame() == null || !(cachedListLevel.getTextFrame()).equals(listReference));
        Paragraph2[] paragraph = new Paragraph2[]{listReference};
        // Short-circuit: when no relink is needed the lookup is skipped and paragraph[0] still
        // holds the old listReference.
        boolean found = needsRelink
                && AncestorLookup.findAncestorOfType(Paragraph2.class, document, paragraph)
                && paragraph[0].getRuns().getCount() > 0;
        listReference = paragraph[0];
        if (found) {
            cachedListLevel = (TextPortion) listReference.getRuns().getItem(0);
        }

        listResolved = true;
        return cachedListLevel;
    }

    @Override
    public final long getShapeId() {
        // Sums the change counters of this format and its parts, kept to 32 bits.
        long id = 0L;
        id = id + (version & 4294967295L) & 4294967295L;
        id = id + (bulletColor.getShapeId() & 4294967295L) & 4294967295L;
        id = id + (fillFormat.getShapeId() & 4294967295L) & 4294967295L;
        // The list-level term adds that level's format id to its text frame's spacing-format id,
        // and is 0 without an active level. Each term and the running sum are masked, so the total
        // wraps: 0xFFFFFFFF plus 2 gives 1.
        id = id + (getActiveListLevel() != null
                ? (getActiveListLevel().getFormatInternal().getShapeId() & 4294967295L)
                + (getActiveListLevel() == null
                || getActiveListLevel().getTextFrame() == null
                ? 0L
                : getActiveListLevel().getTextFrame().getFormatInternal().getSpacingFormat().getShapeId() & 4294967295L) & 4294967295L
                : 0L) & 4294967295L;
        id &= 4294967295L;
        return id;
    }

    private void markChanged() {
        version++;
    }

    /**
     * Returns the parent given to the constructor, not a new object.
     */
    @Override
    public final Copyable copy() {
        return this.document;
    }

    @Override
    public String toString() {
        return StringUtil.concat("BulletFormat: ", EnumConverter.getName(BulletType.class, bulletType));
    }

    /**
     * Against another BulletFormatImpl or a TextBulletFormat, the style bytes must match first
     * (the indent format bytes for a TextBulletFormat), along with bullet char and font name; any
     * other GlyphNode skips those checks. Then the scalar fields must match under floatEquals, and
     * font and colour under objectEquals. The fill is never compared.
     */
    @Override
    public boolean equals(Object obj) {
        GlyphNode otherBullet = TypeUtil.cast(obj, GlyphNode.class);
        if (otherBullet == null) {
            return false;
        } else {
            if (TypeUtil.isInstance(otherBullet, BulletFormatImpl.class)) {
                if (Nullable.notEqual(getStyleData().getBytes(), ((BulletFormatImpl) otherBullet).getStyleData().getBytes())
                        || getFontInfo().getBulletChar() != ((BulletFormatImpl) otherBullet).getFontInfo().getBulletChar()) {
                    return false;
                }
            } else if (TypeUtil.isInstance(otherBullet, TextBulletFormat.class)
                    && (Nullable.notEqual(getStyleData().getBytes(), ((TextBulletFormat) otherBullet).getIndentFormat().getBytes())
                    || getFontInfo().getBulletChar() != (((TextBulletFormat) otherBullet).getSpacingFormat()).getBulletChar())) {
                return false;
            }

            if (TypeUtil.isInstance(otherBullet, BulletFormatImpl.class)) {
                if (Nullable.notEqual(getStyleData().getBytes(), ((BulletFormatImpl) otherBullet).getStyleData().getBytes())
                        || !StringUtil.equals(getFontInfo().getFontName(), ((BulletFormatImpl) otherBullet).getFontInfo().getFontName())) {
                    return false;
                }
            } else if (TypeUtil.isInstance(otherBullet, TextBulletFormat.class)
                    && (Nullable.notEqual(getStyleData().getBytes(), ((TextBulletFormat) otherBullet).getIndentFormat().getBytes())
                    || !StringUtil.equals(getFontInfo().getFontName(), (((TextBulletFormat) otherBullet).getSpacingFormat()).getFontName()))) {
                return false;
            }

            return CommonUtil.floatEquals(this.getFlagsByte(), otherBullet.getFlagsByte())
                    && CommonUtil.floatEquals(this.getTabStop(), otherBullet.getTabStop())
                    && CommonUtil.floatEquals(this.getAlignment(), otherBullet.getAlignment())
                    && CommonUtil.floatEquals(this.getHeight(), otherBullet.getHeight())
                    && CommonUtil.floatEquals(this.getShortValue(), otherBullet.getShortValue())
                    && CommonUtil.floatEquals(this.getTypeByte(), otherBullet.getTypeByte())
                    && CommonUtil.objectEquals(this.getFont(), otherBullet.getFont())
                    && CommonUtil.objectEquals(this.getFontFormat(), otherBullet.getFontFormat());
        }
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
