/*
 * Holds a TrueType font as a set of table objects in a shared `FontTables` model. Fonts read from
 * a file get their tables through `addTable` by tag, while the no-argument constructor builds
 * fresh head, metrics, name, post, cmap, loca and glyf tables for a font that is assembled with
 * `addGlyph` and `createSubset`. A listener on the name table keeps the cached names, keys and
 * style flags in step with name edits. Glyph lookups go to an embedded CFF font when its table
 * resolves, and to the glyf and post tables otherwise. `getFontObjects` and `getSubsetBytes` use
 * the GSUB script and feature data to pick the glyphs for a script.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.b.ImageFormatException;
import com.belvovio.viewer.internal.c.a.s.b.NotSupportedException2;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Action;
import com.belvovio.viewer.internal.arrays2.DelegateAction;
import com.belvovio.viewer.internal.arrays2.DelegateArgument;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;

import java.util.Iterator;

public class TrueTypeFont extends Font2 {
    /**
     * Monitor for the one-time CFF resolution in `ensureCffLoaded`; the two key locks below serve
     * the same role for the lazy family keys.
     */
    private Object cffLock;
    private GlyphCharMap charMap;
    private FontMetricsProvider textMeasurer;
    private FontTables tables;
    private FontDescriptor2 descriptor;
    private Font2 cffFont;
    private boolean cffResolved;
    private String fullName;
    private String familyName;
    private String subfamilyName;
    private int styleFlags;
    private BinaryBase familyKey;
    private BinaryBase familyAliasKey;
    private Object familyKeyLock;
    private Object familyAliasKeyLock;
    /**
     * Collects every tag passed to `addTable`, in call order and including unrecognised or
     * repeated tags.
     */
    private ItemList<String> usedChars;
    /**
     * The index of each tag is the case number used in `addTable`, so 1 is "name" and 18 is
     * "gsub". Index 0 ("arab") is only matched as a script tag in `createFaceForScript`.
     */
    private static final StringIndexMap TABLE_TAGS = new StringIndexMap(
            new String[] {"arab", "name", "maxp", "head", "glyf", "loca", "cmap", "hhea", "hmtx", "post", "kern",
                    "cff", "cvt", "fpgm", "prep", "os/2", "gdef", "gpos", "gsub"});

    /**
     * Builds an empty font whose tables are all constructed against this font and its model. The
     * name table gets the change listener at once, so later `setName` calls on it refresh the
     * cached name fields.
     */
    public TrueTypeFont() {
        cffLock = (new Object());
        this.familyKeyLock = (new Object());
        this.familyAliasKeyLock = (new Object());
        this.usedChars = (new ItemList<>());
        this.charMap = new GlyphCharMap(this);
        this.tables = FontTables.create();
        this.tables.setHeadTable(new ShapeRecord(this.tables, this));
        this.tables.getHeadTable().setIndexToLocFormat((short) 1);
        this.tables.setHheaTable(new HheaTable2(this.tables, this));
        this.tables.setHmtxTable(new LigatureTable(this.tables, this));
        this.tables.setMaxpTable(new FontHeaderTable(this.tables, this));
        this.tables.setOs2Table(new Os2Table(this.tables, this));
        this.tables.setNameTable(new NameTable(this.tables, this));
        // Forwards name-table change events to `onNameChanged`; without it the name fields would
        // drift from the table.
        this.tables.getNameTable().notifier.add(new DelegateAction() {
            @Override
            public String getDelegateId() {
                return "Aspose.Fonts.TTF.TTFFont.NameTableOnNameChanged(System.Object,System.EventArgs)";
            }

            @Override
            public void process(Object sender, DelegateArgument args) {
                TrueTypeFont.this.onNameChanged(sender, args);
            }
        });
        this.tables.setPostTable(new PostTable(this.tables, this));
        this.tables.setCmapTable(new GlyphTable(this.tables, this));
        this.tables.setLocaTable(new LocaTable(this.tables, this));
        this.tables.setGlyfTable(new GlyfTable(this.tables, this));
    }

    /**
     * The event's `platformId` is used here as the name ID. IDs 1, 2 and 4 refresh the family,
     * subfamily and full names, with 2 also recomputing style flags. IDs 4 and 6 set the two keys
     * from the table's name set, and other IDs are ignored.
     */
    private void onNameChanged(Object sender, DelegateArgument args) {
        switch (((NameTable.PlatformEventArgs) args).platformId) {
            case 1:
                this.familyName = this.getModel().getNameTable().getName(1);
                break;
            case 2:
                this.subfamilyName = this.getModel().getNameTable().getName(2);
                styleFlags = computeStyleFlags(this.subfamilyName);
                break;
            case 4:
                this.fullName = this.getModel().getNameTable().getName(4);
                this.familyKey = this.getModel().getNameTable().getNames(4);
                break;
            case 6:
                this.familyAliasKey = this.getModel().getNameTable().getNames(6);
                break;
            default:
                break;
        }

    }

    /**
     * Wraps an existing model without adding a name listener, so the name fields stay null until
     * their setters are called.
     */
    public TrueTypeFont(FontDescriptor2 source, FontTables model) {
        this.cffLock = (new Object());
        this.familyKeyLock = (new Object());
        this.familyAliasKeyLock = (new Object());
        this.usedChars = (new ItemList<>());
        this.charMap = new GlyphCharMap(this);
        this.tables = model;
        this.descriptor = source;
        // 0 is a value `computeStyleFlags` never returns, so it remains until a subfamily name is
        // set.
        styleFlags = 0;
    }

    /**
     * By operator precedence, the vendor-id test binds only to the "+___" check. The result is
     * true either when there is no name table and the fpgm table has 441 metrics and 36963 data
     * bytes, or when the family name contains "MingLi", "DFKai", or "+___" together with that
     * vendor id.
     */
    public final boolean isLegacyChineseFont() {
        // the last branch also requires the OS/2 vendor id "DYNA"
        return this.getModel().getNameTable() == null && this.getModel().getFpgmTable() != null &&
                this.getModel().getFpgmTable().getMetrics().size() == 441 &&
                this.getModel().getFpgmTable().getData().length == 36963 || this.getFamilyName() != null && (
                StringUtil.indexOf(this.getFamilyName(), "MingLi") > -1 || StringUtil.indexOf(this.getFamilyName(), "DFKai") > -1 || StringUtil.indexOf(this.getFamilyName(), "+___") > -1 &&
                        (this.getModel().getOs2Table().getVendorId()[0] & 255) == 68 && (this.getModel().getOs2Table().getVendorId()[1] & 255) ==
                        89 && (this.getModel().getOs2Table().getVendorId()[2] & 255) == 78 && (this.getModel().getOs2Table().getVendorId()[3] & 255) ==
                        65);
    }

    public final void attachListener(GlyphNode node) {
        this.getModel().getGlyfTable().getSlideRef().attach(node);
    }

    public FontTables getModel() {
        return this.tables;
    }

    /**
     * Triggers the one-time CFF lookup, so the result may be null when the font has no usable CFF
     * table.
     */
    public Font2 getCffFont() {
        this.ensureCffLoaded();
        return this.cffFont;
    }

    @Override
    public int getGlyphCount() {
        return 0;
    }

    public String getFamilyName() {
        return this.familyName;
    }

    public void setFamilyName(String value) {
        this.familyName = value;
        if (this.getModel().getNameTable() != null) {
            this.getModel().getNameTable().setName(1, this.familyName);
        }

    }

    public String getSubfamilyName() {
        return this.subfamilyName;
    }

    public void setSubfamilyName(String value) {
        this.subfamilyName = value;
        styleFlags = computeStyleFlags(this.subfamilyName);
        if (this.getModel().getNameTable() != null) {
            this.getModel().getNameTable().setName(2, this.subfamilyName);
        }

    }

    public int getStyleFlags() {
        return styleFlags;
    }

    @Override
    public String getName() {
        return this.fullName;
    }

    public void setFullName(String value) {
        this.fullName = value;
        if (this.getModel().getNameTable() != null && this.fullName != null) {
            this.getModel().getNameTable().setName(4, this.fullName);
        }

    }

    /**
     * When neither the name-table event nor the setter has supplied a key, it is built on first
     * call from the full name `getName()` and then cached.
     */
    public BinaryBase getFamilyKey() {
        if (this.familyKey == null) {
            synchronized (this.familyKeyLock) {
                if (this.familyKey == null) {
                    this.familyKey = new BinaryBase(this.getName());
                }
            }
        }

        return this.familyKey;
    }

    public void setFamilyKey(BinaryBase value) {
        this.familyKey = value;
    }

    /**
     * Falls back to the full name as well, not to name ID 6, when no alias key has been supplied.
     */
    public BinaryBase getFamilyAliasKey() {
        if (this.familyAliasKey == null) {
            synchronized (this.familyAliasKeyLock) {
                if (this.familyAliasKey == null) {
                    this.familyAliasKey = new BinaryBase(this.getName());
                }
            }
        }

        return this.familyAliasKey;
    }

    public void setFamilyAliasKey(BinaryBase value) {
        this.familyAliasKey = value;
    }

    /**
     * Reads the maxp table's ascender value as an unsigned 16-bit number, so -1 becomes 65535;
     * without a maxp table the result is 0.
     */
    public int getWeightClass() {
        return this.getModel().getMaxpTable() == null ?
                0 :
                65535 & this.getModel().getMaxpTable().getAscender();
    }

    @Override
    public TextMeasurer2 getGlyphs() {
        // Created on first call and reused afterwards.
        if (this.textMeasurer == null) {
            this.textMeasurer = new FontMetricsProvider(this.getModel());
        }

        return this.textMeasurer;
    }

    @Override
    public CharMapper2 getCharMapper() {
        return this.charMap;
    }

    @Override
    public FontDescriptor2 getSource() {
        return this.descriptor;
    }

    /**
     * Each call returns a new wrapper around this font.
     */
    @Override
    public LayoutTables getTableDirectory() {
        return new ObservableFontProgram(this);
    }

    /**
     * Builds a new font and copies header, OS/2 and name data from `font` when it is a TrueType
     * font; for any other type the fresh empty font is returned. The hinting tables cvt, prep and
     * fpgm are copied only when the flag is set.
     */
    public static Font2 createSubset(Font2 font, final FlagHolder dispose) {
        TrueTypeFont result = new TrueTypeFont();
        TrueTypeFont source = TypeUtil.cast(font, TrueTypeFont.class);
        if (source != null) {
            if (dispose.getFlag()) {
                // The source head table's slide reference is attached to the result's glyf table.
                result.attachListener(source.getModel().getHeadTable().getSlideRef());
                byte[] data = null;
                long offset = 0L;
                long size = 0L;
                if (source.getModel().getCvtTable() != null) {
                    result.getModel().setCvtTable(new CvtTable(result.getModel(), result));

                    // Single-element arrays act as out-parameters for the source table's write.
                    // Each holder starts from the data, offset and size left by the previous copy.
                    byte[][] dataRef = {data};
                    long[] offsetRef = {offset};
                    long[] sizeRef = {size};
                    source.getModel().getCvtTable().write(dataRef, offsetRef, sizeRef);

                    data = dataRef[0];
                    offset = offsetRef[0];
                    size = sizeRef[0];
                    result.getModel().getCvtTable().data = data;
                }

                if (source.getModel().getPrepTable() != null) {
                    result.getModel().setPrepTable(new ContentStream(result.getModel(), result));

                    byte[][] dataRef = {data};
                    long[] offsetRef = {offset};
                    long[] sizeRef = {size};
                    source.getModel().getPrepTable().writeData(dataRef, offsetRef, sizeRef);
                    data = dataRef[0];
                    offset = offsetRef[0];
                    size = sizeRef[0];
                    result.getModel().getPrepTable().data = data;
                }

                if (source.getModel().getFpgmTable() != null) {
                    result.getModel().setFpgmTable(new CompressedTable(result.getModel(), result));

                    byte[][] dataRef = {data};
                    long[] offsetRef = {offset};
                    long[] sizeRef = {size};
                    source.getModel().getFpgmTable().writeSubset(dataRef, offsetRef, sizeRef);

                    data = dataRef[0];
                    offset = offsetRef[0];
                    size = sizeRef[0];
                    result.getModel().getFpgmTable().data = data;
                }
            }

            // Copies six maxp values field by field into the result's already-created maxp table.
            if (source.getModel().getMaxpTable() != null) {
                result.getModel().getMaxpTable().setMaxHeight(source.getModel().getMaxpTable().getMaxHeight());
                result.getModel().getMaxpTable().setWinAscent(source.getModel().getMaxpTable().getWinAscent());
                result.getModel().getMaxpTable().setBufferCapacity(source.getModel().getMaxpTable().getBufferCapacity());
                result.getModel().getMaxpTable().setLineGap(source.getModel().getMaxpTable().getLineGap());
                result.getModel().getMaxpTable().setPageSize(source.getModel().getMaxpTable().getPageSize());
                result.getModel().getMaxpTable().setMaxWidth(source.getModel().getMaxpTable().getMaxWidth());
            }

            if (source.getModel().getHeadTable() != null) {
                result.getModel().getHeadTable().setXMin(source.getModel().getHeadTable().getXMin());
                result.getModel().getHeadTable().setYMin(source.getModel().getHeadTable().getYMin());
                result.getModel().getHeadTable().setFlags(source.getModel().getHeadTable().getFlags());
                result.getModel().getHeadTable().setUnitsPerEm(source.getModel().getHeadTable().getUnitsPerEm());
                result.getModel().getHeadTable().setCreated(source.getModel().getHeadTable().getCreated());
                result.getModel().getHeadTable().setModified(source.getModel().getHeadTable().getModified());
                result.getModel().getHeadTable().setMacStyle(source.getModel().getHeadTable().getMacStyle());
            }

            if (source.getModel().getOs2Table() != null) {
                result.getModel().getOs2Table().copyFrom(source.getModel().getOs2Table());
                // After copying, the OS/2 fsType is always forced to 8.
                result.getModel().getOs2Table().setFsType(8);
            }

            // Name IDs 1 to 6 are copied. Each copy fires the result's name listener, which
            // updates its cached names and keys.
            if (source.getModel().getNameTable() != null) {
                copyNameRecord(result, source, 1);
                copyNameRecord(result, source, 2);
                copyNameRecord(result, source, 3);
                copyNameRecord(result, source, 4);
                copyNameRecord(result, source, 5);
                copyNameRecord(result, source, 6);
            }
        }

        return result;
    }

    /**
     * A name the source lacks leaves the destination's own value for that ID in place.
     */
    private static void copyNameRecord(TrueTypeFont dst, TrueTypeFont src, int nameId) {
        String str = src.getModel().getNameTable().getName(nameId);
        if (str != null) {
            dst.getModel().getNameTable().setName(nameId, str);
        }

    }

    /**
     * Adds a glyph and returns its index. For a composite glyph, each component (the left of each
     * pair) is added first, so components get indices before the composite.
     */
    public final int addGlyph(Element3 glyph) {
        if (TypeUtil.isInstance(glyph, GlyphDataBuilder.class)) {
            Iterator iterator = ((GlyphDataBuilder) glyph).getGlyphs().iterator();

            while (iterator.hasNext()) {
                this.addGlyph(((FontTablePair) iterator.next()).getLeft());
            }
        }

        // A glyph already in the glyf table is not re-encoded; its existing index is returned.
        if (!this.getModel().getGlyfTable().contains(glyph)) {
            if (this.getModel().getGlyfTable() != null) {
                // The maxp ascender value serves as the running glyph count, so the new glyph's
                // index is the count before this addition.
                int pos = this.getModel().getMaxpTable().getAscender();
                byte[] data = null;
                int length = 0;
                byte[][] dataRef = {data};
                boolean[] singleRef = {false};
                this.getModel().getGlyfTable().encode(glyph, dataRef, singleRef);
                data = dataRef[0];
                boolean single = singleRef[0];
                // An empty loca list first receives a leading 0, so the first glyph's data starts
                // at offset 0.
                if (this.getModel().getLocaTable().getOffsetList().getCount() == 0) {
                    this.getModel().getLocaTable().getOffsetList().addOffset(0);
                }

                // Only when the encoder reports a single glyph are loca, hhea, hmtx and the count
                // advanced. Otherwise `pos` is still returned but nothing is counted.
                if (single) {
                    int index = this.getModel().getLocaTable().getOffsetList().getCount() - 1;
                    long value = this.getModel().getLocaTable().getOffsetList().getOffset(index);
                    // The new end offset is the last offset plus the encoded length, masked to 32
                    // bits; for example 120 + 36 bytes gives 156.
                    this.getModel().getLocaTable().getOffsetList().setLastOffset(4294967295L & value +
                            (long) data.length & 4294967295L &
                                                                                 4294967295L);
                    this.getModel().getHheaTable().setNumberOfHMetrics(65535 & this.getModel().getHheaTable().getNumberOfHMetrics() + 1 &
                                                                       '\uffff');
                    // Advance and side bearing come from the glyph's X and Y, rounded to 14
                    // decimal places.
                    this.getModel().getHmtxTable().getRecords()
                            .add(new LigatureTable.GlyphPair(TypeUtil.round(Double.valueOf(glyph.getX()), 14),
                                    TypeUtil.roundFloat(Double.valueOf(glyph.getY()), 14)));
                    this.getModel().getMaxpTable().setAscender(this.getModel().getMaxpTable().getAscender() + 1);
                }

                return pos;
            } else {
                return 0;
            }
        } else {
            return this.getModel().getGlyfTable().indexOf(glyph);
        }
    }

    /**
     * Accepts a glyph index or a glyph name; any other identifier type gives null.
     */
    @Override
    public Element3 getGlyphByIndexOrName(FontObject glyphId) {
        Element3 result = null;
        GlyphId byIndex = TypeUtil.cast(glyphId, GlyphId.class);
        if (byIndex != null) {
            result = this.getGlyphByIndex(byIndex.getIndex());
        } else {
            GlyphName byName = TypeUtil.cast(glyphId, GlyphName.class);
            if (byName != null) {
                result = this.getGlyphByName(byName.getName());
            }
        }

        return result;
    }

    public final Element3 getGlyphByName(String glyphName) {
        Element3 result = null;
        // With an embedded CFF font the name is resolved there. Otherwise the post table maps the
        // name to an index, and with neither the result is null.
        if (this.getCffFont() != null) {
            result = ((FontFace) this.getCffFont()).getGlyphByName(glyphName);
        } else if (this.getModel().getPostTable() != null) {
            result = this.getGlyphByIndex(this.getModel().getPostTable().findGlyphIndex(glyphName));
        }

        return result;
    }

    public final Element3 getGlyphByIndex(int glyphIndex) {
        Element3 result;
        if (this.getCffFont() != null) {
            result = ((FontFace) this.getCffFont()).buildGlyph(glyphIndex);
        } else {
            result = this.getModel().getGlyfTable().getGlyph(glyphIndex);
        }

        return result;
    }

    public void setGlyphCallback(FontObject element, FontEventDispatcher callback) {
        GlyphId byIndex = TypeUtil.cast(element, GlyphId.class);
        if (byIndex != null) {
            this.setGlyphCallbackByIndex(byIndex.getIndex(), callback);
        } else {
            GlyphName byName = TypeUtil.cast(element, GlyphName.class);
            if (byName != null) {
                this.setGlyphCallbackByName(byName.getName(), callback);
            }
        }

    }

    /**
     * Callbacks can only be attached to glyf glyphs, so a font with a resolved CFF font throws. A
     * name missing from the post table is resolved by `findGlyphIndex`, and with no post table
     * nothing is set.
     */
    public final void setGlyphCallbackByName(String glyphName, FontEventDispatcher callback) {
        if (this.getCffFont() != null) {
            throw new NotSupportedException2("TTF fonts support with CFF inside is not implemented");
        } else {
            if (this.getModel().getPostTable() != null) {
                this.setGlyphCallbackByIndex(this.getModel().getPostTable().findGlyphIndex(glyphName), callback);
            }

        }
    }

    public final void setGlyphCallbackByIndex(int glyphIndex, FontEventDispatcher callback) {
        if (this.getCffFont() != null) {
            throw new NotSupportedException2("TTF fonts support with CFF inside is not implemented");
        } else {
            this.getModel().getGlyfTable().setCallback(glyphIndex, callback);
        }
    }

    @Override
    public FontObject[] getFontObjects(String script) {
        // Script-specific selection needs both GDEF and GSUB. Otherwise, or when no script tag is
        // found for the text, the base-class result is used.
        if (this.tables.getGdefTable() != null && this.tables.getGsubTable() != null) {
            String tag = OpenTypeLayoutUtils.findScriptCode(this, 1, script);
            if (tag == null) {
                return super.getFontObjects(script);
            } else {
                OperandStack context = this.createFaceForScript(script, tag);
                registerGlyphsForScript(this, 1, context, tag);
                ItemList<FontObject> items = new ItemList<>();

                // The iterator is disposed in `finally` when it is disposable, even if a cast
                // fails during collection.
                Iterator iterator = context.getItems().iterator();

                try {
                    while (iterator.hasNext()) {
                        RangeContext item = (RangeContext) iterator.next();
                        items.addItem(item.getSource());
                    }
                } finally {
                    if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }

                }

                return (FontObject[]) items.toArray(new FontObject[0]);
            }
        } else {
            return super.getFontObjects(script);
        }
    }

    public final byte[] getSubsetBytes(String script) {
        // The directory is held in a one-element array so the anonymous action can reach it. The
        // `contains` check keeps each font object from being added twice.
        LayoutTables[] dir = {this.getTableDirectory()};
        SystemArray.forEach(this.getFontObjects(script), new Action() {
            public void accept(FontObject value) {
                if (!dir[0].getGsub().contains(value)) {
                    dir[0].getGsub().add(value);
                }

            }

            @Override
            public void invoke(Object value) {
                this.accept((FontObject) value);
            }
        });
        // The subset is written only when the directory object is itself a TrueType font.
        // Otherwise an `ImageFormatException` is thrown.
        TrueTypeFont ttf = TypeUtil.cast(dir[0], TrueTypeFont.class);
        if (ttf == null) {
            throw new ImageFormatException("Failed to create a font subset");
        } else {
            // The stream is disposed after writing whether the write succeeds or throws.
            BufferStream stream = new BufferStream();

            try {
                ttf.write(stream);
                return stream.toArray();
            } finally {
                if (stream != null) {
                    stream.dispose();
                }

            }
        }
    }

    /**
     * Double-checked: the flag is tested before and inside the lock, so only one thread builds the
     * CFF font.
     */
    private void ensureCffLoaded() {
        if (!this.cffResolved) {
            synchronized (this.cffLock) {
                if (!this.cffResolved) {
                    if (this.getModel().getCffTable() != null && this.getModel().getCffTable().getTargetTable() !=
                                                                 null) {
                        this.cffFont = createFontFromStream(2,
                                this.getModel().getCffTable().getTargetTable());
                    }

                    // The flag is set even when no CFF table or target exists, so the lookup is
                    // tried once and later calls return the cached null.
                    this.cffResolved = true;
                }
            }
        }

    }

    /**
     * Matches "italic" and "bold" without regard to case and combines their bits. "Bold Italic"
     * gives 2 | 4 = 6, while "Regular" or null gives 1.
     */
    private static int computeStyleFlags(String subfamilyName) {
        int styleFlags = 0;
        if (subfamilyName != null) {
            String name = StringUtil.toLowerCase(subfamilyName);
            if (StringUtil.indexOf(name, "italic") != -1) {
                styleFlags |= 4;
            }

            if (StringUtil.indexOf(name, "bold") != -1) {
                styleFlags |= 2;
            }
        }

        if (styleFlags == 0) {
            styleFlags = 1;
        }

        return styleFlags;
    }

    /**
     * Returns the index directly for a glyph index, and the post-table lookup for a glyph name.
     * Any other case, including a missing post table, gives 0.
     */
    public final int getGlyphId(FontObject glyphId) {
        GlyphId byId = TypeUtil.cast(glyphId, GlyphId.class);
        if (byId != null) {
            return byId.getIndex();
        } else {
            if (this.getModel().getPostTable() != null) {
                GlyphName byName = TypeUtil.cast(glyphId, GlyphName.class);
                if (byName != null) {
                    return this.getModel().getPostTable().findGlyphIndex(byName.getName());
                }
            }

            return 0;
        }
    }

    /**
     * Only the "arab" tag, index 0 in the tag list, uses break finding and marks the context as
     * Arabic. Every other tag shapes the text with the argument 10.
     */
    private OperandStack createFaceForScript(String script, String tag) {
        LookupTable3 metrics;
        boolean isArabic = false;
        switch (TABLE_TAGS.indexOf(tag)) {
            case 0:
                metrics = new BreakFinder().getBreaks(script);
                isArabic = true;
                break;
            default:
                metrics = new TextShaper().shape(script, 10);
                break;
        }

        return new OperandStack(metrics, this, isArabic);
    }

    /**
     * `iface` 1 reads the GSUB script list, and any other value reads GPOS. A missing script
     * throws, while an unsupported format part way through is swallowed and leaves the context as
     * filled so far.
     */
    private static void registerGlyphsForScript(TrueTypeFont target, int iface, OperandStack context, String tag) {
        ScriptTable script = iface == 1 ?
                target.getModel().getGsubTable().getScriptList().findScript(tag) :
                target.getModel().getGposTable().getScriptList().findScript(tag);
        if (script == null) {
            throw new FontFormatException2(StringUtil.format("Can't find \"{0}\" script", tag));
        } else {
            try {
                LookupFactory factory = new LookupFactory(target);
                IntArrayTable table = script.getDefaultLangSys();
                // Any value other than 65535 is applied as a single feature index, so 3 applies
                // only feature 3. The value 65535 switches to applying every filtered index of the
                // default language system.
                if ((65535 & table.getCount()) != 65535) {
                    factory.getFeature(iface).apply(65535 & table.getCount(), context);
                } else {
                    IndexAction feature = factory.getFeature(iface);
                    Integer[] indices = filterGlyphIds(target, table.getIndices());

                    for (Integer value : indices) {
                        feature.apply(65535 & value.intValue(), context);
                    }
                }
            } catch (UnsupportedFormatException ignored) {
            }

        }
    }

    /**
     * Keeps only the feature indices whose feature-list entry name equals a known feature tag.
     * Results are grouped in the order of the known-features list rather than the input order.
     */
    private static Integer[] filterGlyphIds(TrueTypeFont target, Integer[] glyphIds) {
        ItemList<Integer> glyphs = new ItemList<>();
        FeatureRecordTable table = target.getModel().getGsubTable().getFeatureList();

        for (FeatureRequirement known : OpenTypeFeatures.knownFeatures) {
            // An index is added once for each known feature whose tag it matches, so equal tags in
            // the known list would repeat it.
            for (Integer id : glyphIds) {
                int glyphId = id;
                if (StringUtil.equals(table.getEntry(65535 & glyphId).getName(), known.tag)) {
                    glyphs.addItem(glyphId);
                }
            }
        }

        return (Integer[]) glyphs.toArray(new Integer[0]);
    }

    /**
     * Installs a table read from a font file, replacing any table of the same kind.
     */
    public final void addTable(String tag, GlyphNode handle, long offset, long size, long checksum) {
        this.usedChars.addItem(tag);
        // The tag is lowercased and trimmed before lookup, so "OS/2" matches "os/2" and "CFF "
        // matches "cff". Unknown tags, and "arab", fall to `default` and are only recorded in
        // `usedChars`.
        switch (TABLE_TAGS.indexOf(StringUtil.trim(StringUtil.toLowerCase(tag)))) {
            case 1:
                this.tables.setNameTable(new NameTable(handle, offset, size, checksum));
                // A table read from a file needs its own listener; otherwise its name events would
                // not refresh the cached names.
                this.tables.getNameTable().notifier.add(new DelegateAction() {
                    @Override
                    public String getDelegateId() {
                        return "Aspose.Fonts.TTF.TTFFont.NameTableOnNameChanged(System.Object,System.EventArgs)";
                    }

                    @Override
                    public void process(Object sender, DelegateArgument args) {
                        TrueTypeFont.this.onNameChanged(sender, args);
                    }
                });
                break;
            case 2:
                this.tables.setMaxpTable(new FontHeaderTable(handle, offset, size, checksum));
                break;
            case 3:
                this.tables.setHeadTable(new ShapeRecord(handle, offset, size, checksum));
                break;
            case 4:
                this.tables.setGlyfTable(new GlyfTable(handle, offset, size, checksum));
                break;
            case 5:
                this.tables.setLocaTable(new LocaTable(handle, offset, size, checksum));
                break;
            case 6:
                this.tables.setCmapTable(new GlyphTable(handle, offset, size, checksum));
                break;
            case 7:
                this.tables.setHheaTable(new HheaTable2(handle, offset, size, checksum));
                break;
            case 8:
                this.tables.setHmtxTable(new LigatureTable(handle, offset, size, checksum));
                break;
            case 9:
                this.tables.setPostTable(new PostTable(handle, offset, size, checksum));
                break;
            case 10:
                this.tables.setKernTable(new PairAdjustmentTable(handle, offset, size, checksum));
                break;
            case 11:
                this.tables.setCffTable(new TableRecordEntry(handle, offset, size, checksum));
                break;
            case 12:
                this.tables.setCvtTable(new CvtTable(handle, offset, size, checksum));
                break;
            case 13:
                this.tables.setFpgmTable(new CompressedTable(handle, offset, size, checksum));
                break;
            case 14:
                this.tables.setPrepTable(new ContentStream(handle, offset, size, checksum));
                break;
            case 15:
                this.tables.setOs2Table(new Os2Table(handle, offset, size, checksum));
                break;
            case 16:
                this.tables.setGdefTable(new GdefTable(handle, offset, size, checksum));
                break;
            case 17:
                this.tables.setGposTable(new ListHolder(handle, offset, size, checksum));
                break;
            case 18:
                this.tables.setGsubTable(new FontTable(handle, offset, size, checksum));
                break;
            default:
                break;
        }

    }
}
