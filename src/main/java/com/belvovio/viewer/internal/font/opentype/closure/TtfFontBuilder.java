/*
 * Holds a TrueType font as a set of tables and fills or reads that set. The public constructor
 * makes fresh default tables and adds a boxed placeholder glyph. The package constructor wraps a
 * supplied table set, which addTable then fills tag by tag from a stream. Changes to the name
 * table flow back through an event into the cached family, subfamily and full names and the style
 * flags. addGlyph appends outlines and keeps the loca offsets, metrics entries and glyph counts in
 * step. Drawing and glyph lookup go through the glyf table, or through a CFF font that is loaded
 * lazily, once. subset builds a new font from selected parts of a source font.
 */
package com.belvovio.viewer.internal.font.opentype.closure;

import com.belvovio.viewer.internal.c.a.cd.g.handlers.CffGlyphSource;
import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;
import com.belvovio.viewer.internal.c.a.cd.g.fonttables.ColumnRecord;
import com.belvovio.viewer.internal.c.a.cd.g.fonttables.FontTableSet;
import com.belvovio.viewer.internal.c.a.cd.g.fonttables.GlyphDataTable;
import com.belvovio.viewer.internal.c.a.cd.g.fonttables.GlyphLoader;
import com.belvovio.viewer.internal.c.a.cd.g.fonttables.GlyphMapRecord;
import com.belvovio.viewer.internal.c.a.cd.g.fonttables.HeaderRecord;
import com.belvovio.viewer.internal.c.a.cd.g.fonttables.LazyBytes;
import com.belvovio.viewer.internal.c.a.cd.g.fonttables.NameTable;
import com.belvovio.viewer.internal.c.a.cd.g.fonttables.OS2Table;
import com.belvovio.viewer.internal.c.a.cd.g.fonttables.ObjectReference;
import com.belvovio.viewer.internal.c.a.cd.g.fonttables.OffsetRecord;
import com.belvovio.viewer.internal.c.a.cd.g.fonttables.PostTable;
import com.belvovio.viewer.internal.c.a.cd.g.fonttables.PrintSettingsRecord;
import com.belvovio.viewer.internal.c.a.cd.g.fonttables.SheetViewRecord;
import com.belvovio.viewer.internal.c.a.cd.g.fonttables.ShortTable;
import com.belvovio.viewer.internal.c.a.cd.g.fonttables.TileIndex;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.font.opentype.layout.GposTable;
import com.belvovio.viewer.internal.font.opentype.layout.LookupListOffsetTable;
import com.belvovio.viewer.internal.font.opentype.layout.LookupTable;
import com.belvovio.viewer.internal.render.model.AffineTransform2;
import com.belvovio.viewer.internal.render.model.CompositeGraphic;
import com.belvovio.viewer.internal.render.model.FlagOptions;
import com.belvovio.viewer.internal.render.model.FontBase;
import com.belvovio.viewer.internal.render.model.FontBoundsCalculator;
import com.belvovio.viewer.internal.render.model.FontMetrics2;
import com.belvovio.viewer.internal.render.model.FontSize;
import com.belvovio.viewer.internal.render.model.FontStream;
import com.belvovio.viewer.internal.render.model.GlyphCode;
import com.belvovio.viewer.internal.render.model.GlyphCodeList;
import com.belvovio.viewer.internal.render.model.GlyphEncoding;
import com.belvovio.viewer.internal.render.model.NamedGlyphCode;
import com.belvovio.viewer.internal.render.model.NumericGlyphCode;
import com.belvovio.viewer.internal.render.model.ShapeBinding;
import com.belvovio.viewer.internal.core.common.toolkit.fonts.paths.ClosePoint2D;
import com.belvovio.viewer.internal.core.common.toolkit.fonts.paths.Point2D;
import com.belvovio.viewer.internal.core.common.graphics.support.segments.Vector2D;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Marker;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ValueHandler;
import com.belvovio.viewer.internal.core.common.graphics.support.content.Record;
import com.belvovio.viewer.internal.c.a.cd.g.geometry5.PathNode;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

public class TtfFontBuilder extends FontBase {

    /**
     * Built with this font in both constructors and handed out by getGlyphSource.
     */
    private CharMapper glyphMapper;
    /**
     * Created on the first getMetrics call and reused afterwards.
     */
    private CachedFontMetrics metrics;
    private FontTableSet tables;
    /**
     * Set only by the package constructor; the public constructor leaves it null, so getDefinition
     * returns null for built fonts.
     */
    private Record fontSource;
    /**
     * Null when the table set has no CFF data; only meaningful once loadCffFont has set cffLoaded.
     */
    private FontBase cffFont;
    private Object lock = new Object();
    private boolean cffLoaded;
    private String fullName;
    private String familyName;
    private String subfamilyName;
    /**
     * Bit set built by computeStyleFlags: 4 for italic, 2 for bold, and 1 when neither is present.
     */
    private int styleFlags;
    private FontStream fullNameRecord;
    private FontStream postScriptNameRecord;
    private Object cacheLock = new Object();
    private Object glyphLock = new Object();
    /**
     * Receives every tag passed to addTable, including tags that the switch ignores.
     */
    private ItemList<String> usedNames = new ItemList<String>();
    /**
     * The position of each tag in this list must match the case numbers in addTable's switch;
     * inserting or reordering a tag shifts every later case.
     */
    private static final StringIndexMap TABLE_TAGS = new StringIndexMap("name", "maxp", "head", "glyf", "loca", "cmap", "hhea", "hmtx", "post", "kern", "cff", "cvt", "fpgm", "prep", "os/2", "gdef", "gpos", "gsub");

    public TtfFontBuilder() {
        this.glyphMapper = new CharMapper(this);
        this.tables = FontTableSet.create();
        // The head table is created before the placeholder glyph is built, because the glyph's
        // height is taken from the head's limit.
        this.tables.setHead(new HeaderRecord(this.tables, this));
        this.tables.getHead().setPivotY((short) 1);
        this.tables.setHhea(new SheetViewRecord(this.tables, this));
        this.tables.setHmtx(new ColumnRecord(this.tables, this));
        this.tables.setMaxp(new PrintSettingsRecord(this.tables, this));
        this.tables.setOs2(new OS2Table(this.tables, this));
        this.tables.setName(new NameTable(this.tables, this));
        // Subscribes to name changes so that the cached name fields and style flags follow later
        // edits to the name table.
        this.tables.getName().nameChanged.add(new ValueHandler() {
            @Override
            public String getDelegateId() {
                return "Aspose.Fonts.TTF.TTFFont.NameTableOnNameChanged(System.Object,System.EventArgs)";
            }

            @Override
            public void handle(Object sender, Marker e) {
                onNameChanged(sender, e);
            }
        });
        this.tables.setPost(new PostTable(this.tables, this));
        this.tables.setCmap(new TileIndex(this.tables, this));
        this.tables.setLoca(new OffsetRecord(this.tables, this));
        this.tables.setGlyf(new GlyphLoader(this.tables, this));
        Vector2D p;
        // Builds the placeholder glyph as two closed rectangles, an outer box 600 wide and as tall
        // as the head's limit, and an inner box inset by margin on every side. With a limit of
        // 1000, the inner corners would be (5,5), (595,5), (595,995) and (5,995).
        FontBoundsCalculator notDefGlyph = new FontBoundsCalculator();
        notDefGlyph.setMinX(600.0);

        notDefGlyph.getBounds().getPoints().add(new Point2D(0, 0));
        p = new Vector2D(0, (long) this.tables.getHead().getLimit() & 0xFFFFFFFFL);
        notDefGlyph.getBounds().getPoints().add(p);
        p = new Vector2D(notDefGlyph.getMinX(), (long) this.tables.getHead().getLimit() & 0xFFFFFFFFL);
        notDefGlyph.getBounds().getPoints().add(p);
        p = new Vector2D(notDefGlyph.getMinX(), 0);
        notDefGlyph.getBounds().getPoints().add(p);

        notDefGlyph.getBounds().getPoints().add(new ClosePoint2D(0, 0));
        int margin = 5;
        notDefGlyph.getBounds().getPoints().add(new Point2D(margin, margin));

        p = new Vector2D(notDefGlyph.getMinX() - margin, margin);
        notDefGlyph.getBounds().getPoints().add(p);
        p = new Vector2D(notDefGlyph.getMinX() - margin, ((long) this.tables.getHead().getLimit() & 0xFFFFFFFFL) - margin);
        notDefGlyph.getBounds().getPoints().add(p);
        p = new Vector2D(margin, ((long) this.tables.getHead().getLimit() & 0xFFFFFFFFL) - margin);
        notDefGlyph.getBounds().getPoints().add(p);
        notDefGlyph.getBounds().getPoints().add(new ClosePoint2D(margin, margin));

        // The placeholder is added before any other glyph, so it is the first outline written to
        // glyf, loca and hmtx.
        addGlyph(notDefGlyph);
        this.tables.getCmap().updateTiles(65535, 0);
    }

    private void onNameChanged(Object sender, Marker e) {
        // The cast assumes that events come only from the name table's nameChanged. Ids 1, 2 and 4
        // refresh the cached strings; id 6 updates only the record, and other ids are ignored.
        switch (((NameTable.NameEventArgs)e).nameId) {
            case 1:
                this.familyName = this.getTables().getName().getName(1);
                break;
            case 2:
                this.subfamilyName = this.getTables().getName().getName(2);
                // Style flags are recomputed whenever the subfamily name changes, so they cannot
                // drift from it.
                this.styleFlags = computeStyleFlags(this.subfamilyName);
                break;
            case 4:
                this.fullName = this.getTables().getName().getName(4);
                this.fullNameRecord = this.getTables().getName().getNameRecords(4);
                break;
            case 6:
                this.postScriptNameRecord = this.getTables().getName().getNameRecords(6);
                break;
            default:
                break;
        }
    }

    /**
     * Wraps a supplied table set without creating default tables, a placeholder glyph or a name
     * listener; the listener is attached only when a name table arrives through addTable. Style
     * flags stay 0 until a subfamily name is set.
     */
    TtfFontBuilder(Record fontSource, FontTableSet head)
    {
        glyphMapper = new CharMapper(this);
        tables = head;
        this.fontSource = fontSource;
        styleFlags = 0;
    }

    public final boolean isLegacyCjkFont() {
        // True in two cases. The first is a font with no name table whose fpgm has exactly the
        // given result size and byte length. The second is a family name containing one of the
        // listed substrings, or containing "+___" together with a match of all four OS/2 vendor-id
        // bytes against fixed letters. The OS/2 table is read only in the "+___" branch.
        return ((this.getTables().getName() == null
                && this.getTables().getFpgm() != null
                && this.getTables().getFpgm().getResult().size() == 441
                && this.getTables().getFpgm().getBytes().length == 36963) ||
                (this.getFamilyName() != null
                        && (Strings.indexOf(this.getFamilyName(), "MingLi") > -1 || Strings.indexOf(this.getFamilyName(), "DFKai") > -1
                        || (Strings.indexOf(this.getFamilyName(), "+___") > -1
                        && (this.getTables().getOs2().getVendorId()[0] & 0xff) == 'D'
                        && (this.getTables().getOs2().getVendorId()[1] & 0xff) == 'Y'
                        && (this.getTables().getOs2().getVendorId()[2] & 0xff) == 'N'
                        && (this.getTables().getOs2().getVendorId()[3] & 0xff) == 'A'))));
    }

    final void addTableBuffer(PathNode tableBuffer) {
        // Appends the given buffer to the glyf table's stream; subset uses this to carry the
        // source head's stream.
        this.getTables().getGlyf().getStream().add(tableBuffer);
    }

    public FontTableSet getTables() {
        return this.tables;
    }

    public FontBase getCffFont() {
        // Triggers the one-time CFF load, so the first call may parse the CFF data.
        loadCffFont();
        return this.cffFont;
    }

    public String getFamilyName() {
        return this.familyName;
    }

    public void setFamilyName(String value) {
        this.familyName = value;
        // Without a name table only the field changes; a null value is still passed to the table,
        // unlike setFullName.
        if (this.getTables().getName() != null) {
            this.getTables().getName().setName(1, this.familyName);
        }
    }

    public void setSubfamilyName(String value) {
        this.subfamilyName = value;
        // Style flags are refreshed before the table is updated, so they are correct even when
        // there is no name table.
        styleFlags = computeStyleFlags(this.subfamilyName);
        if (this.getTables().getName() != null) {
            this.getTables().getName().setName(2, this.subfamilyName);
        }
    }

    @Override
    public String getName() {
        return this.fullName;
    }

    public void setFullName(String value) {
        this.fullName = value;

        // A null full name clears only the field and is never written to the name table.
        if (this.getTables().getName() != null && this.fullName != null) {
            this.getTables().getName().setName(4, this.fullName);
        }
    }

    public void setFullNameRecord(FontStream fullNameRecord) {
        this.fullNameRecord = fullNameRecord;
    }


    public void setPostScriptNameRecord(FontStream postScriptNameRecord) {
        this.postScriptNameRecord = postScriptNameRecord;
    }

    public int getGlyphCount() {
        if (this.getTables().getMaxp() == null)
            return 0;
        // Reads the maxp count as an unsigned 16-bit value; for example, a stored value of -1 is
        // reported as 65535. Returns 0 when there is no maxp table.
        return this.getTables().getMaxp().getLeft() & 0xffff;
    }

    @Override
    public FontMetrics2 getMetrics() {
        // Lazy and unsynchronized. The metrics object shares this font's table set, but it
        // captures its cmap subtable at the moment it is created here.
        if (this.metrics == null) {
            this.metrics = new CachedFontMetrics(this.getTables());
        }
        return this.metrics;
    }

    public GlyphEncoding getGlyphSource() {
        return this.glyphMapper;
    }

    @Override
    public Record getDefinition() {
        return this.fontSource;
    }

    public static FontBase subset(FontBase sourceFont, FlagOptions options)
    {
        // A new font with default tables is always returned; when the source is not a
        // TtfFontBuilder, that empty font is returned unchanged.
        TtfFontBuilder destinationTTfFont = new TtfFontBuilder();
        TtfFontBuilder originalTTfFont = TypeHelper.castTo(sourceFont, TtfFontBuilder.class);

        if (originalTTfFont != null)
        {
            // Only when the options are enabled are the head stream and the cvt, prep and fpgm
            // data carried across; the field copies below run in either case.
            if (options.isEnabled())
            {
                destinationTTfFont.addTableBuffer(originalTTfFont.getTables().getHead().getStream());

                byte[] buffer = null;
                long offset = 0;
                long size = 0;
                if (originalTTfFont.getTables().getCvt() != null)
                {
                    destinationTTfFont.getTables().setCvt(new ShortTable(destinationTTfFont.getTables(), destinationTTfFont));
                    // The one-element arrays act as out parameters for readData. The buffer read
                    // back is stored in the destination table, and each later block starts from
                    // the previous block's values.
                    byte[][] bufferRef = new byte[][] { buffer };
                    long[] offsetRef = new long[] { offset };
                    long[] sizeRef = new long[] { size };
                    originalTTfFont.getTables().getCvt().readData(
                            bufferRef,
                            offsetRef,
                            sizeRef);
                    buffer = bufferRef[0];
                    offset = offsetRef[0];
                    size = sizeRef[0];
                    destinationTTfFont.getTables().getCvt().data = buffer;
                }

                if (originalTTfFont.getTables().getPrep() != null)
                {
                    destinationTTfFont.getTables().setPrep(new GlyphDataTable(destinationTTfFont.getTables(), destinationTTfFont));
                    byte[][] bufferRef = new byte[][] { buffer };
                    long[] offsetRef = new long[] { offset };
                    long[] sizeRef = new long[] { size };
                    originalTTfFont.getTables().getPrep().readData(
                            bufferRef,
                            offsetRef,
                            sizeRef);
                    buffer = bufferRef[0];
                    offset = offsetRef[0];
                    size = sizeRef[0];
                    destinationTTfFont.getTables().getPrep().data = buffer;
                }

                if (originalTTfFont.getTables().getFpgm() != null)
                {
                    destinationTTfFont.getTables().setFpgm(new LazyBytes(destinationTTfFont.getTables(), destinationTTfFont));
                    byte[][] bufferRef = new byte[][] { buffer };
                    long[] offsetRef = new long[] { offset };
                    long[] sizeRef = new long[] { size };
                    originalTTfFont.getTables().getFpgm().readData(
                            bufferRef,
                            offsetRef,
                            sizeRef);
                    buffer = bufferRef[0];
                    offset = offsetRef[0];
                    size = sizeRef[0];
                    destinationTTfFont.getTables().getFpgm().bytes = buffer;
                }
            }

            if (originalTTfFont.getTables().getMaxp() != null)
            {
                // Copies six maxp fields but not the glyph count, so the destination keeps the
                // count produced by its own addGlyph calls.
                destinationTTfFont.getTables().getMaxp().setMarginRight(originalTTfFont.getTables().getMaxp().getMarginRight());
                destinationTTfFont.getTables().getMaxp().setMarginTop(originalTTfFont.getTables().getMaxp().getMarginTop());
                destinationTTfFont.getTables().getMaxp().setHeaderSize(originalTTfFont.getTables().getMaxp().getHeaderSize());
                destinationTTfFont.getTables().getMaxp().setSpacing(originalTTfFont.getTables().getMaxp().getSpacing());
                destinationTTfFont.getTables().getMaxp().setMarginBottom(originalTTfFont.getTables().getMaxp().getMarginBottom());
                destinationTTfFont.getTables().getMaxp().setMarginLeft(originalTTfFont.getTables().getMaxp().getMarginLeft());
            }

            if (originalTTfFont.getTables().getHead() != null)
            {
                // The head's limit and pivotY are not copied, so the destination keeps the values
                // set by its own constructor.
                destinationTTfFont.getTables().getHead().setMode(originalTTfFont.getTables().getHead().getMode());
                destinationTTfFont.getTables().getHead().setFlags(originalTTfFont.getTables().getHead().getFlags());
                destinationTTfFont.getTables().getHead().setLeft(originalTTfFont.getTables().getHead().getLeft());
                destinationTTfFont.getTables().getHead().setTop(originalTTfFont.getTables().getHead().getTop());
                destinationTTfFont.getTables().getHead().setRight(originalTTfFont.getTables().getHead().getRight());
                destinationTTfFont.getTables().getHead().setBottom(originalTTfFont.getTables().getHead().getBottom());
                destinationTTfFont.getTables().getHead().setPivotX(originalTTfFont.getTables().getHead().getPivotX());
            }

            if (originalTTfFont.getTables().getOs2() != null)
            {
                destinationTTfFont.getTables().getOs2().copyFrom(originalTTfFont.getTables().getOs2());
                // After the bulk copy, the fsType field is overwritten with 8, so the source's
                // value is not kept.
                destinationTTfFont.getTables().getOs2().setFsType(8);
            }

            if (originalTTfFont.getTables().getName() != null)
            {
                // Name ids 1 to 6 are copied one by one; an id whose source value is null leaves
                // the destination's entry as it was.
                copyNameRecord(destinationTTfFont, originalTTfFont, 1);
                copyNameRecord(destinationTTfFont, originalTTfFont, 2);
                copyNameRecord(destinationTTfFont, originalTTfFont, 3);
                copyNameRecord(destinationTTfFont, originalTTfFont, 4);
                copyNameRecord(destinationTTfFont, originalTTfFont, 5);
                copyNameRecord(destinationTTfFont, originalTTfFont, 6);
            }
        }
        return destinationTTfFont;
    }

    private static void copyNameRecord(TtfFontBuilder destinationTTFFont, TtfFontBuilder originalTTFFont, int id)
    {
        String value = originalTTFFont.getTables().getName().getName(id);
        if (value != null)
        {
            destinationTTFFont.getTables().getName().setName(id, value);
        }
    }

    /**
     * Returns the glyph's index in this font. Components of a composite glyph are added first,
     * recursively, so they are placed before their parent. A glyph the glyf table already caches
     * returns its cached index, and a new glyph takes the maxp count read before it is appended.
     */
    public final int addGlyph(FontBoundsCalculator glyph)
    {
        if (TypeHelper.isInstance(glyph, CompositeGraphic.class))
        {
            Iterator iterator = ((CompositeGraphic) glyph).getShapes().iterator();
            while (iterator.hasNext())
            {
                addGlyph(((ShapeBinding) iterator.next()).getShape());
            }
        }
        
        if(!this.getTables().getGlyf().isCached(glyph))
        {          
            if(this.getTables().getGlyf() != null)
            {
                // Read before the count is incremented below, so it is the index the appended
                // glyph will have.
                int i = (int)this.getTables().getMaxp().getLeft();
                
                byte[] encodedGlyph;
                boolean isNew;
                {
                    // encodeGlyph fills both arrays: the encoded bytes, and whether the encoding
                    // was newly added rather than reused.
                    byte[][] encodedGlyphRef = new byte[][] { null };
                    boolean[] isNewRef = new boolean[] { false };
                    this.getTables().getGlyf().encodeGlyph(
                            glyph,
                            encodedGlyphRef,
                            isNewRef);
                    encodedGlyph = encodedGlyphRef[0];
                    isNew = isNewRef[0];
                }
                
                // loca needs a leading 0 offset before the first glyph, so that each glyph's end
                // offset can follow from its predecessor.
                if (this.getTables().getLoca().getOffsets().count() == 0)
                {
                    this.getTables().getLoca().getOffsets().appendInt(0);
                }
                
                if (isNew)
                {                    
                    // The new end offset is the last offset plus the encoded length, kept as an
                    // unsigned 32-bit value; for example, offsets [0, 120] and a 40-byte glyph
                    // append 160.
                    long lastOffset = this.getTables().getLoca().getOffsets().valueAt((int)(this.getTables().getLoca().getOffsets().count() - 1));
                    this.getTables().getLoca().getOffsets().appendLong((long)(((long)lastOffset & 0xffffffffL) + encodedGlyph.length) & 0xffffffffl & 0xffffffffl);
                    // Increments the header's row count with 16-bit wraparound, so 65535 becomes
                    // 0.
                    this.getTables().getHhea().setRowCount((this.getTables().getHhea().getRowCount() & 0xffff) + 1 & 0xffff);
                    // The new metrics entry rounds minX down and maxX up to whole font units; for
                    // example, 10.4 and 599.2 become 10 and 600.
                    ColumnRecord.Entry newRecord = new ColumnRecord.Entry(TypeHelper.toFloorInt(glyph.getMinX()),
                            TypeHelper.toCeilInt(glyph.getMaxX()));
                    this.getTables().getHmtx().getEntries().add(newRecord);
                    this.getTables().getMaxp().setLeft(this.getTables().getMaxp().getLeft() + 1);
                }                
                return i;
            }

            return 0;
        }
        else
        {
            return this.getTables().getGlyf().getCacheIndex(glyph);
        }
    }
    
    public final FontBoundsCalculator getGlyph(int glyphId, FontSize size)
    {
        FontBoundsCalculator glyph = null;
        
        // An embedded CFF font takes precedence over glyf; its glyphs come unscaled and are scaled
        // here, while glyf's loader receives the size directly.
        FontBase cffFont = getCffFont();
        if (cffFont != null)
        {
            glyph = ((CffGlyphSource)cffFont).glyphAt(glyphId);
            scaleGlyph(glyph, size);
        }
        else
        {
            glyph = this.getTables().getGlyf().loadGlyph(glyphId, size);
        }
        
        return glyph;
    }

    public void drawCharacter(GlyphCode key, GlyphCodeList commands)
    {
        // Numeric keys draw by id and named keys draw by their post-table index; any other key
        // type draws nothing.
        NumericGlyphCode nKey = TypeHelper.castTo(key, NumericGlyphCode.class);
        
        if (nKey != null)
        {
            drawGlyphById(nKey.getCode(), commands);
        }
        else
        {
            NamedGlyphCode tKey =  TypeHelper.castTo(key, NamedGlyphCode.class);
            if (tKey != null)
            {
                drawGlyphByName(tKey.getName(), commands);
            }
        }            
    }
    
    public final void drawGlyphByName(String glyphName, GlyphCodeList commands)
    {
        // Drawing is refused for fonts with CFF outlines; without a post table nothing is drawn.
        if (getCffFont() != null)
        {
            throw new NotImplementedException2("TTF fonts support with CFF inside is not implemented");
        }
        
        if (this.getTables().getPost() != null)
        {
            drawGlyphById(this.getTables().getPost().indexOfName(glyphName), commands);
        }
    }
    
    public final void drawGlyphById(int glyphId, GlyphCodeList commands)
    {
        // Throws when a CFF font is present; otherwise the glyf table walks the glyph's components
        // into the command list.
        if (getCffFont() != null)
        {
            throw new NotImplementedException2("TTF fonts support with CFF inside is not implemented");
        }
        
        getTables().getGlyf().visitComponents(glyphId, commands);
    }
       
    private void scaleGlyph(FontBoundsCalculator glyph, FontSize fontSize)
    {
        // The scale is the font size divided by units per em; for example, size 12 with 2048 units
        // gives 0.005859375. A zero scale leaves the outline and minX untouched.
        double scale = createScale(fontSize.getSize()).getScale();
        if (scale != 0)
        {
            glyph.transformBounds(new AffineTransform2(
                new Double[] {scale, 0.0, 0.0, scale, 0.0, 0.0}));
            glyph.setMinX(glyph.getMinX() * scale);            
            // After scaling, minY is reset to 0 rather than scaled.
            glyph.setMinY(0.0);
        }

        // recalculate skew
        glyph.setSkew(glyph.getMinX() - glyph.getMetrics().advance);
    }
    
    /// <summary>Creates the scale.</summary>
    /// <param name="fontSize">Size of the font.</param>
    /// <returns>The scale.</returns>
    public final FontScale createScale(float fontSize)
    {
        // The rounded size is stored apart from the exact scale. The scale divides by units per em
        // read as unsigned; for example, size 12 with 1000 units gives 0.012.
        FontScale fontScale = new FontScale();
        fontScale.setRoundedSize(TypeHelper.castToInt(MathOps.round(fontSize)));
        fontScale.setScale((double) fontSize / (getMetrics().getUnitsPerEm() & 0xffffffffL));
        return fontScale;
    }
     
    private void loadCffFont()
    {
        // Double-checked one-time load: cffLoaded becomes true even when there is no CFF data, so
        // the table lookup is never repeated.
        if (!this.cffLoaded)
        {
            synchronized(this.lock)
            {
                if (!this.cffLoaded)
                {
                    if (this.getTables().getCff() != null && this.getTables().getCff().getEntry() != null)
                    {
                        this.cffFont = createFromStream(2, this.getTables().getCff().getEntry());
                    }
                    this.cffLoaded = true;
                }
            }
        }
    }

    private static int computeStyleFlags(String subfamilyName)
    {
        int styleFlags = 0;

        if (subfamilyName != null)
        {
            // Matching below is done on the normalized string, and both tests can apply; for
            // example, "bold italic" gives 4 | 2 = 6.
            String lowerCase = Strings.normalize(subfamilyName);

            // Applying the ITALIC style
            if (Strings.indexOf(lowerCase, "italic") != -1)
            {
                styleFlags |= 4;
            }

            // Applying the BOLD style
            if (Strings.indexOf(lowerCase, "bold") != -1)
            {
                styleFlags |= 2;
            }
        }

        // Null input, or a name with neither word, yields 1, so the result is never 0.
        if (styleFlags == 0)
        {
            styleFlags = 1;
        }

        return styleFlags;
    }

    /**
     * Numeric keys map straight to their code and named keys are looked up in the post table;
     * anything else, or a font without a post table, yields 0.
     */
    final int findGlyphId(GlyphCode key)
    {
        NumericGlyphCode nKey = TypeHelper.castTo(key, NumericGlyphCode.class);
        if (nKey != null)
        {
            return nKey.getCode();
        }
        else
        {
            if (this.getTables().getPost() != null)
            {
                NamedGlyphCode tKey = TypeHelper.castTo(key, NamedGlyphCode.class);
                if (tKey != null)
                {
                    return this.getTables().getPost().indexOfName(tKey.getName());
                }
            }
        }

        return 0;
    }
    
    final void addTable(String tag, PathNode stream, long position, long tableLength, long checkSum)
    {
        // Every tag is recorded before dispatch, so tags that are not supported still appear in
        // usedNames.
        this.usedNames.addItem(tag);

        // The tag is normalized and canonicalized before it is looked up, and tags not in the list
        // fall to default. Each matched case replaces any earlier table of that kind with one that
        // reads the given range of the stream.
        switch (TABLE_TAGS.indexOf(Strings.canonicalize(Strings.normalize(tag))))
        {
            case 0: // "name"
                this.tables.setName(new NameTable(stream, position, tableLength, checkSum));
                // A replaced name table needs its own listener; without one, later name edits
                // would not update the cached names.
                this.tables.getName().nameChanged.add(new ValueHandler() {
                    @Override
                    public String getDelegateId() {
                        return "Aspose.Fonts.TTF.TTFFont.NameTableOnNameChanged(System.Object,System.EventArgs)";
                    }

                    @Override
                    public void handle(Object sender, Marker e) {
                        onNameChanged(sender, e);
                    }
                });

                break;

            case 1: // "maxp"
                this.tables.setMaxp(new PrintSettingsRecord(stream, position, tableLength, checkSum));
                break;

            case 2: // "head"
                this.tables.setHead(new HeaderRecord(stream, position, tableLength, checkSum));
                break;

            case 3: // "glyf"
                this.tables.setGlyf(new GlyphLoader(stream, position, tableLength, checkSum));
                break;

            case 4: // "loca"
                this.tables.setLoca(new OffsetRecord(stream, position, tableLength, checkSum));
                break;

            case 5: // "cmap"
                this.tables.setCmap(new TileIndex(stream, position, tableLength, checkSum));
                break;

            case 6: // "hhea"
                this.tables.setHhea(new SheetViewRecord(stream, position, tableLength, checkSum));
                break;

            case 7: // "hmtx"
                this.tables.setHmtx(new ColumnRecord(stream, position, tableLength, checkSum));
                break;

            case 8: // "post"
                this.tables.setPost(new PostTable(stream, position, tableLength, checkSum));
                break;

            case 9: // "kern"
                this.tables.setKern(new GlyphMapRecord(stream, position, tableLength, checkSum));
                break;

            case 10: // "cff"
                this.tables.setCff(new ObjectReference(stream, position, tableLength, checkSum));
                break;

            case 11: // "cvt"
                this.tables.setCvt(new ShortTable(stream, position, tableLength, checkSum));
                break;

            case 12: // "fpgm"
                this.tables.setFpgm(new LazyBytes(stream, position, tableLength, checkSum));
                break;

            case 13: // "prep"
                this.tables.setPrep(new GlyphDataTable(stream, position, tableLength, checkSum));
                break;

            case 14: // "os/2"
                this.tables.setOs2(new OS2Table(stream, position, tableLength, checkSum));
                break;

            case 15: // "gdef"
                this.tables.setGdef(new GposTable(stream, position, tableLength, checkSum));
                break;

            case 16: // "gpos"
                this.tables.setGpos(new LookupListOffsetTable(stream, position, tableLength, checkSum));
                break;

            case 17: // "gsub"
                this.tables.setGsub(new LookupTable(stream, position, tableLength, checkSum));
                break;

            default:
                // silently ignore not supported tables
                break;
        }
    }
}
