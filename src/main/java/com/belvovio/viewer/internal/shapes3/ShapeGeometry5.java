/*
 * Holds the state used while writing slide drawings: shape id allocation across drawing clusters,
 * registries of slide contexts and lookup maps, font theme resolution, and a matcher that picks
 * preset geometry entries for GeometryAtom records. allocateId forms each shape id by adding a
 * running counter to an offset that only moves in steps of 1024, and advanceIdOffset moves that
 * offset past the last id base used. allocateId needs setDrawingGroup to have been called and a
 * matching id cluster, as added by addDrawingRecord, to exist. Geometry matching reads the packed
 * GEOMETRY_DATA table both directly and through the mask table built in the constructor.
 * registerShape fills the shape map and the typed lists that the master-slide flag queries read.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.IList2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.c.a.s.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.c.a.s.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.PresentationParts2;
import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.ParseException2;
import com.belvovio.viewer.internal.c.a.s.core.records.GeometryAtom;
import com.belvovio.viewer.internal.c.a.s.c.records.IdClusterRecord;
import com.belvovio.viewer.internal.c.a.s.core.records.OfficeRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.PowerPointFile;
import com.belvovio.viewer.internal.c.a.s.core.records.Formula;
import com.belvovio.viewer.internal.c.a.s.c.records.StringRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.TextMasterStyleAtom;
import com.belvovio.viewer.internal.c.a.s.c.records.TextSpanRecord;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

import java.util.Iterator;

final class ShapeGeometry5 extends ConversionContext {
    private SlideExportContext recordWriter;
    private ShapeNamedBase drawingContext;
    private long spareCounter;
    private long shapeCounter;
    /**
     * Running counter inside the current offset block; it starts at 1 and advanceIdOffset resets
     * it to 0.
     */
    private long idCounter;
    /**
     * Base added to idCounter to form shape ids; it only grows, in steps of 1024.
     */
    private long idOffset;
    private int drawingIndex;
    /**
     * Two longs for each GEOMETRY_DATA entry, laid out as buildGeometryTable writes them.
     */
    private long[] geometryTable;
    private TextSpanRecord drawingGroup;
    private StringRecord slideInfo;
    private ItemList<SlideContext> shapes;
    private ItemList<SlideContext> groupShapes;
    private ItemList<SlideContext> placeholderShapes;
    private final Dictionary2<LayoutNode, SlideContext> shapeMap = new Dictionary2();
    private final Dictionary2<ImageRecord, Long> indexMap = new Dictionary2();
    /**
     * Single slots: a later registration of slide type 5 or 7 replaces the earlier one.
     */
    private SlideContext masterShape;
    private SlideContext notesShape;
    private TextMasterStyleAtom[] guides;
    private boolean marked;
    private int sequenceNumber;
    private final Dictionary2<Long, ShapeFormatBase> formatMap = new Dictionary2();
    private Dictionary2<OfficeRecord, RecordEntry> recordMap;
    private int fontCounter;
    int[] options;
    private final Dictionary2<Long, Integer> idIndexMap = new Dictionary2();
    // Geometry entries: geometry type, then a byte with a flag (bit 4) and the adjust value count (low 4 bits),
    // then that many adjust values.
    private static final byte[] GEOMETRY_DATA = new byte[]{(byte) 0, (byte) 2, (byte) 15, (byte) 16, (byte) 0, (byte) 2, (byte) 13, (byte) 14, (byte) 1, (byte) 21, (byte) 1, (byte) 2, (byte) 7, (byte) 9, (byte) 8, (byte) 1, (byte) 2, (byte) 13, (byte) 19, (byte) 1, (byte) 2, (byte) 13, (byte) 14, (byte) 1, (byte) 2, (byte) 13, (byte) 21, (byte) 1, (byte) 2, (byte) 13, (byte) 23, (byte) 1, (byte) 2, (byte) 13, (byte) 20, (byte) 1, (byte) 2, (byte) 13, (byte) 18, (byte) 2, (byte) 21, (byte) 3, (byte) 4, (byte) 7, (byte) 9, (byte) 8, (byte) 2, (byte) 18, (byte) 3, (byte) 4, (byte) 7, (byte) 1, (byte) 13, (byte) 8, (byte) 3, (byte) 13, (byte) 14, (byte) 14, (byte) 8, (byte) 3, (byte) 13, (byte) 14, (byte) 20, (byte) 8, (byte) 3, (byte) 13, (byte) 20, (byte) 14, (byte) 8, (byte) 3, (byte) 13, (byte) 14, (byte) 22, (byte) 8, (byte) 3, (byte) 13, (byte) 22, (byte) 14, (byte) 8, (byte) 3, (byte) 13, (byte) 14, (byte) 19, (byte) 8, (byte) 3, (byte) 13, (byte) 19, (byte) 14, (byte) 8, (byte) 3, (byte) 13, (byte) 14, (byte) 24, (byte) 8, (byte) 3, (byte) 13, (byte) 24, (byte) 14, (byte) 8, (byte) 3, (byte) 13, (byte) 22, (byte) 18, (byte) 8, (byte) 3, (byte) 13, (byte) 19, (byte) 19, (byte) 9, (byte) 3, (byte) 13, (byte) 14, (byte) 19, (byte) 9, (byte) 3, (byte) 13, (byte) 19, (byte) 14, (byte) 10, (byte) 4, (byte) 13, (byte) 14, (byte) 19, (byte) 19, (byte) 10, (byte) 4, (byte) 13, (byte) 19, (byte) 19, (byte) 19, (byte) 11, (byte) 4, (byte) 13, (byte) 19, (byte) 19, (byte) 19, (byte) 11, (byte) 4, (byte) 13, (byte) 19, (byte) 19, (byte) 14, (byte) 13, (byte) 4, (byte) 13, (byte) 19, (byte) 19, (byte) 14, (byte) 14, (byte) 5, (byte) 13, (byte) 19, (byte) 19, (byte) 19, (byte) 19, (byte) 15, (byte) 1, (byte) 19, (byte) 16, (byte) 2, (byte) 13, (byte) 14, (byte) 16, (byte) 5, (byte) 13, (byte) 14, (byte) 19, (byte) 14, (byte) 19, (byte) 16, (byte) 3, (byte) 13, (byte) 19, (byte) 14, (byte) 17, (byte) 2, (byte) 17, (byte) 18, (byte) 18, (byte) 3, (byte) 17, (byte) 18, (byte) 20};
    private FormatProvider fontProvider;
    /**
     * Cached used-font list; getFontList refreshes it when the table's used count changes.
     */
    private IList2<FontDescriptor> fonts;
    private byte[] extraData;

    ShapeGeometry5(PowerPointFile powerPointFile, Presentation2 presentation2, int[] iArr, LockGuard lockGuard) {
        super(powerPointFile, presentation2, lockGuard);
        this.spareCounter = 0;
        this.shapeCounter = 0;
        this.idCounter = 1;
        this.idOffset = 0;
        this.drawingIndex = 0;
        this.shapes = new ItemList();
        this.groupShapes = new ItemList();
        this.placeholderShapes = new ItemList();
        this.masterShape = null;
        this.notesShape = null;
        this.guides = null;
        this.marked = false;
        this.sequenceNumber = 0;
        this.recordMap = new Dictionary2();
        this.fontCounter = 0;
        // getContext is provided by the base class, so this check can only run after super; a null
        // context stops construction before the writer is built.
        if (null == getContext()) {
            throw new ArgumentNullException3();
        }
        this.recordWriter = new SlideExportContext(new PresentationParts2(), getContext(), iArr, new Conformance(), lockGuard);
        this.recordWriter.setReady(true);
        // Rebuilt for every instance from GEOMETRY_DATA; the adjust-value path of setGeometryType
        // searches it.
        this.geometryTable = buildGeometryTable();
        this.options = iArr;
    }

    // Builds pairs of (adjust value mask with the flag in bit 31, geometry type with the entry index in the high 16 bits).
    private static long[] buildGeometryTable() {
        ItemList temp2 = new ItemList();
        int length = GEOMETRY_DATA.length;
        int i2 = 0;
        int i3 = 0;
        // i2 is the byte offset of the current entry and i3 its position, so the index stored with
        // each entry is its order in the table.
        while (i2 < length) {
            int i4;
            // Bit 4 of the second byte (value 16), shifted left by 27, lands on bit 31: 16 << 27 =
            // 2147483648. The entry flag therefore shares one mask word with the adjust-value
            // bits, and the repeated & 4294967295L keeps values within unsigned 32 bits.
            long temp1 = (((long) (((long) ((((GEOMETRY_DATA[i2 + 1] & 255) & 16) & 4294967295L) << 27)) & 4294967295L)) & 4294967295L) & 4294967295L;
            int temp3 = (GEOMETRY_DATA[i2 + 1] & 255) & 15;
            for (i4 = 0; i4 < temp3; i4++) {
                // Each adjust value sets one bit through toBitMask, so the mask records which
                // values occur but not how often or in what order.
                temp1 = (temp1 | toBitMask(GEOMETRY_DATA[(i2 + 2) + i4] & 255)) & 4294967295L;
            }
            temp2.addItem(Long.valueOf(temp1));
            // The low 16 bits hold the geometry type and the high 16 bits the entry index;
            // setGeometryType splits them with & 65535 and >> 16.
            temp2.addItem(Long.valueOf(((long) ((GEOMETRY_DATA[i2] & 255) + (i3 << 16))) & 4294967295L));
            i3++;
            // Skips the type byte, the count byte and that many adjust values to reach the next
            // entry.
            i4 = i2 + ((temp3 + 1) + 1);
            i2 = i4;
        }
        return CommonUtil.longListToArray(temp2);
    }

    /**
     * Maps a value v to bit v-1, so 13 gives 1 << 12 = 4096. A value of 0 gives no bit and 1 gives
     * bit 0. Only the low 8 bits of the argument are used.
     */
    private static long toBitMask(int value) {
        if (value == 0) {
            return 0;
        }
        int temp1 = (((byte) value) & 255) - 1;
        if (temp1 > 0) {
            return ((long) (1 << temp1)) & 4294967295L;
        }
        return 1;
    }

    /**
     * ORs the bits of the first eight adjust slots; zero slots add nothing.
     */
    private long computeAdjustMask(GeometryAtom geometryAtom) {
        long j = 0;
        for (int i = 0; i < 8; i++) {
            j = (j | toBitMask(geometryAtom.getAdjustValues()[i])) & 4294967295L;
        }
        return j;
    }

    /**
     * Copies the values of the entry that starts at byte offset i into the atom's slots from index
     * 0; slots past the entry's count keep their old values.
     */
    private void applyGeometryData(GeometryAtom geometryAtom, int i) {
        int temp2 = (GEOMETRY_DATA[i + 1] & 255) & 15;
        for (int i2 = 0; i2 < temp2; i2++) {
            geometryAtom.getAdjustValues()[i2] = GEOMETRY_DATA[(i + 2) + i2] & 255;
        }
    }

    /**
     * True when any of the first eight adjust slots is non-zero.
     */
    final boolean hasAdjustValues(GeometryAtom geometryAtom) {
        for (int i = 0; i < 8; i++) {
            if (geometryAtom.getAdjustValues()[i] != 0) {
                return true;
            }
        }
        return false;
    }

    final void setGeometryType(GeometryAtom geometryAtom, boolean z) {
        boolean hasAdjustValues = hasAdjustValues(geometryAtom);
        // An atom with no adjust values and geometry type 16 is left untouched.
        if (hasAdjustValues || geometryAtom.getGeometryType() != 16) {
            int length;
            int i;
            int temp2;
            // Without adjust values, the values come from the first entry whose type byte equals
            // the atom's geometry type and whose flag bit equals z.
            if (!hasAdjustValues) {
                length = GEOMETRY_DATA.length;
                i = 0;
                while (i < length) {
                    if ((GEOMETRY_DATA[i] & 255) == geometryAtom.getGeometryType() && z == (((GEOMETRY_DATA[i + 1] & 255) & 16) != 0)) {
                        break;
                    }
                    i += 2 + (GEOMETRY_DATA[i + 1] & 255) & 15;
                }
                // Running off the end of the table without a match throws; there is no default
                // entry.
                if (i >= length) {
                    throw new NotSupportedException2("Have no matched Geom type for SlideAtom!");
                }
                applyGeometryData(geometryAtom, i);
                return;
            }
            // With adjust values, the search key is the mask of the values present, plus bit 31
            // when z is set.
            long temp3 = (computeAdjustMask(geometryAtom) | (z ? 2147483648L : 0)) & 4294967295L;
            length = this.geometryTable.length >> 1;
            ItemList temp4 = new ItemList();
            // l holds the smallest difference seen so far. 32 is above any bit count of a 32-bit
            // mask, so the first qualifying entry always starts the list.
            long l = 32;
            for (temp2 = 0; temp2 < length; temp2++) {
                long entryMask = this.geometryTable[temp2 * 2];
                // An entry qualifies only when its mask contains every bit of the key, that is,
                // when ~entryMask & key is zero.
                if (((entryMask ^ 4294967295L) & temp3 & 4294967295L) == 0) {
                    // Counts the bits the entry has beyond the key; key 0b0110 against entry
                    // 0b1110 gives 1.
                    long bitCount = (long) CommonUtil.bitCount((temp3 ^ entryMask) & 4294967295L);
                    // A strictly smaller difference starts a new candidate list and an equal one
                    // is appended, so temp4 ends up holding every entry tied for the fewest extra
                    // bits.
                    if ((4294967295L & l) > (bitCount & 4294967295L)) {
                        temp4 = new ItemList();
                        l = bitCount;
                    }
                    if ((4294967295L & bitCount) <= (4294967295L & l)) {
                        temp4.addItem(Long.valueOf(this.geometryTable[(temp2 * 2) + 1]));
                    }
                }
            }
            // 65535 means no entry was chosen; with no candidates it stays so and the atom is left
            // unchanged.
            l = 65535;
            // A single candidate is taken directly: its type goes to setGeometryIndex and its
            // table index into l.
            if (temp4.size() == 1) {
                temp2 = (int) (4294967295L & ((((long) ((((Long) temp4.get_Item(0)).longValue() & 4294967295L) >> 16)) & 4294967295L) & 65535));
                geometryAtom.setGeometryIndex((int) ((4294967295L & ((Long) temp4.get_Item(0)).longValue()) & 65535));
                l = (long) temp2;
            }
            // Tied candidates are narrowed to the first one whose type equals the atom's current
            // geometry type. If none matches, the geometry index becomes 16 and all eight adjust
            // slots are cleared.
            if (temp4.size() > 1) {
                i = 0;
                while (i < temp4.size()) {
                    if ((4294967295L & (65535 & (4294967295L & ((Long) temp4.get_Item(i)).longValue()))) == (4294967295L & ((long) geometryAtom.getGeometryType()))) {
                        l = (long) ((int) (4294967295L & ((((long) ((((Long) temp4.get_Item(i)).longValue() & 4294967295L) >> 16)) & 4294967295L) & 65535)));
                        break;
                    }
                    i++;
                }
                if ((4294967295L & l) == 65535) {
                    geometryAtom.setGeometryIndex(16);
                    for (int i2 = 0; i2 < 8; i2++) {
                        geometryAtom.getAdjustValues()[i2] = 0;
                    }
                    return;
                }
            }
            // The loop runs l times, moving length forward from the start of the table to the byte
            // offset whose values are then copied.
            if ((4294967295L & l) < 65535) {
                length = 0;
                for (long j = l; j > 0; j--) {
                    length += ((GEOMETRY_DATA[length + 1] & 255) + 2) & 15;
                }
                applyGeometryData(geometryAtom, length);
            }
        }
    }

    public final SlideExportContext getDrawingRecord() {
        return this.recordWriter;
    }

    public final Dictionary2<LayoutNode, SlideContext> getShapeMap() {
        return this.shapeMap;
    }

    public final Dictionary2<ImageRecord, Long> getIndexMap() {
        return this.indexMap;
    }

    public final ShapeNamedBase getDrawingContext() {
        return this.drawingContext;
    }

    public final void setDrawingContext(ShapeNamedBase value) {
        this.drawingContext = value;
    }

    public final TextMasterStyleAtom[] getGuides() {
        return this.guides;
    }

    public final void setGuides(TextMasterStyleAtom[] value) {
        this.guides = value;
    }

    public final TextSpanRecord getDrawingGroup() {
        return this.drawingGroup;
    }

    public final void setDrawingGroup(TextSpanRecord value) {
        this.drawingGroup = value;
    }

    /**
     * Resolved through the layout settings on every call; nothing is cached.
     */
    public final Formula getDocumentShapes() {
        return getLayoutSettings().getDocument().getFormula();
    }

    public final Dictionary2<OfficeRecord, RecordEntry> getRecordMap() {
        return this.recordMap;
    }

    public final boolean isMarked() {
        return this.marked;
    }

    public final void setMarked(boolean z) {
        this.marked = z;
    }

    /**
     * Pre-increments, so the first call returns 1.
     */
    public final int nextSequenceNumber() {
        this.sequenceNumber++;
        return this.sequenceNumber;
    }

    /**
     * Same pattern, with its own counter: the first drawing index handed out is 1.
     */
    public final int nextDrawingIndex() {
        this.drawingIndex++;
        return this.drawingIndex;
    }

    public final Dictionary2<Long, ShapeFormatBase> getFormatMap() {
        return this.formatMap;
    }

    public final Dictionary2<Long, Integer> getIdIndexMap() {
        return this.idIndexMap;
    }

    public final StringRecord getSlideInfo() {
        return this.slideInfo;
    }

    public final void setSlideInfo(StringRecord value) {
        this.slideInfo = value;
    }

    /**
     * Scans the document's id clusters in order and returns the first one with this drawing group
     * id. The iterator is disposed when it supports that, even after an early exit. A missing
     * cluster throws ArgumentException2 rather than returning null.
     */
    public final IdClusterRecord findDrawingRecord(long drawingId) {
        Iterator iterator = getDocumentShapes().getInfo().getIdClusters().iterator();
        IdClusterRecord idClusterRecord = null;
        try {
            while (iterator.hasNext()) {
                IdClusterRecord idClusterRecord2 = (IdClusterRecord) iterator.next();
                if (idClusterRecord2.getDrawingGroupId() == drawingId) {
                    idClusterRecord = idClusterRecord2;
                    break;
                }
            }
        } finally {
            if (TypeUtil.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        if (idClusterRecord == null) {
            throw new ArgumentException2("There is no OfficeArtIDCL record for specified drawing ID.");
        }
        return idClusterRecord;
    }

    /**
     * Returns idOffset + idCounter as the new shape id. With offset 1024 and counter 1 this gives
     * 1025, leaves the counter at 2 and sets lastShapeId to 1026.
     */
    final long allocateId(boolean findDrawing) {
        long temp = (this.idCounter & 4294967295L) + (this.idOffset & 4294967295L) & 4294967295L;
        this.idCounter++;
        // The drawing group's and the document's shape counts are bumped only when findDrawing is
        // true; the id bookkeeping below runs either way.
        if (findDrawing) {
            getDrawingGroup().setShapeCount(getDrawingGroup().getShapeCount() + 1L);
            getDocumentShapes().getInfo().setShapeIdCounter(getDocumentShapes().getInfo().getShapeIdCounter() + 1L);
        }
        getDrawingGroup().setSecond(temp);
        getDocumentShapes().getInfo().setLastShapeId((temp & 4294967295L) + 1L & 4294967295L);
        // The cluster is found by the low 16 bits of the drawing group's indent level. It receives
        // the counter after the increment, not the id just returned.
        findDrawingRecord(getDrawingGroup().getIndentLevel() & 65535).setCurrentShapeId(this.idCounter);
        return temp;
    }

    /**
     * Moves idOffset in steps of 1024 until it is strictly past offset + counter, then restarts
     * the counter at 0. Offset 0 with counter 5 gives offset 1024; offset 1024 with counter 1030
     * gives a limit of 2054 and an offset of 3072.
     */
    final void advanceIdOffset() {
        long temp = (this.idOffset & 4294967295L) + (this.idCounter & 4294967295L) & 4294967295L;
        this.idCounter = 0;
        do {
            this.idOffset = (this.idOffset & 4294967295L) + 1024 & 4294967295L;
        } while ((this.idOffset & 4294967295L) <= (temp & 4294967295L));
    }

    /**
     * The new drawing id is the current cluster count plus one, so three clusters give id 4.
     * Callers can pass the returned id to findDrawingRecord.
     */
    final long addDrawingRecord() {
        long drawingCount = getDocumentShapes().getInfo().getIdClusters().size() + 1;
        getDocumentShapes().getInfo().setDrawingCount(getDocumentShapes().getInfo().getDrawingCount() + 1);
        getDocumentShapes().getInfo().getIdClusters().addItem(new IdClusterRecord(drawingCount, 0));
        return drawingCount;
    }

    final long nextShapeCount() {
        this.shapeCounter++;
        return this.shapeCounter;
    }

    final int getOne() {
        return 1;
    }

    /**
     * Messages are dropped when there is no drawing context or it has no name table.
     */
    final void logMessage(String message, int level) {
        if (getDrawingContext() != null && getDrawingContext().getNameTable() != null) {
            new ParseException2(message, level).report(getDrawingContext().getNameTable());
        }
    }

    /**
     * Until this runs, resolveFont has no provider and returns its input unchanged.
     */
    final void setFontTheme(LayoutNode page) {
        this.fontProvider = page.getTextFormatProvider();
    }

    /**
     * A null font gives null. Names starting with "+mn" or "+mj" are looked up in the minor or
     * major theme fonts for the given typeface. Otherwise, or when that lookup finds nothing, the
     * font resolves itself against the provider, and the input is returned if that also yields
     * null.
     */
    final FontDescriptor resolveFont(FontDescriptor currentFont, String typeface) {
        if (this.fontProvider == null) {
            return currentFont;
        }
        if (currentFont == null) {
            return null;
        }
        FontSpec3 fontSpec3 = null;
        if (!StringUtil.isEmpty(typeface) && StringUtil.startsWith(currentFont.getFontName(), "+")) {
            String str = null;
            if (StringUtil.startsWith(currentFont.getFontName(), "+mn")) {
                str = ((FontStyleResolver) this.fontProvider.getStyleFormat().getMinorFontResolver()).lookupFontFamily(typeface);
            }
            if (StringUtil.startsWith(currentFont.getFontName(), "+mj")) {
                str = ((FontStyleResolver) this.fontProvider.getStyleFormat().getMajorFontResolver()).lookupFontFamily(typeface);
            }
            if (str != null) {
                fontSpec3 = new FontSpec3(str);
            }
        }
        if (fontSpec3 == null) {
            // This path casts the current font to FontSpec3, so it expects that subtype.
            fontSpec3 = ((FontSpec3) currentFont).resolveFont(this.fontProvider);
        }
        if (fontSpec3 == null) {
            return currentFont;
        }
        return fontSpec3;
    }

    final int nextFontCount() {
        this.fontCounter++;
        return this.fontCounter;
    }

    /**
     * These flag queries read the master slide returned by findOwnerShape. When there is none they
     * answer false, or StringUtil.DEFAULT_FONT for the text getters.
     */
    final boolean hasTextFlag() {
        return findOwnerShape() != null && findOwnerShape().getBackgroundInternal().getFillProps().isFilled() && findOwnerShape().getPlaceholders().isEnabled();
    }

    final boolean hasFlagX() {
        if (findOwnerShape() != null) {
            return findOwnerShape().getPlaceholdersInternal().isFlagX();
        }
        return false;
    }

    final String getFlagText() {
        if (findOwnerShape() != null) {
            return findOwnerShape().getPlaceholdersInternal().getFlagText();
        }
        return StringUtil.DEFAULT_FONT;
    }

    final boolean hasFlagY() {
        return findOwnerShape() != null && findOwnerShape().getBackgroundInternal().getFillProps().isFlagX() && findOwnerShape().getPlaceholders().isFlagY();
    }

    final String getFlagTextY() {
        if (findOwnerShape() != null) {
            return findOwnerShape().getPlaceholdersInternal().getFlagTextY();
        }
        return StringUtil.DEFAULT_FONT;
    }

    final boolean hasFlagZ() {
        return findOwnerShape() != null && findOwnerShape().getBackgroundInternal().getFillProps().hasFlagZ() && findOwnerShape().getPlaceholders().isFlagZ();
    }

    /**
     * Only the first entry of the type 0 list is checked, so a master slide registered later in
     * that list is not found.
     */
    private MasterSlide findOwnerShape() {
        if (getShapes().size() <= 0 || !TypeUtil.isInstance(getShapes().get_Item(0).getSource(), MasterSlide.class)) {
            return null;
        }
        return (MasterSlide) getShapes().get_Item(0).getSource();
    }

    /**
     * Every context is mapped by its source. Types 0, 4 and 6 are appended to shapes, groupShapes
     * and placeholderShapes, types 5 and 7 overwrite the master and notes slots, and any other
     * type is only mapped.
     */
    final void registerShape(SlideContext slideContext) {
        getShapeMap().addItem(slideContext.getSource(), slideContext);
        switch (slideContext.getSlideType()) {
            case 0:
                getShapes().addItem(slideContext);
                return;
            case 4:
                getGroupShapes().addItem(slideContext);
                return;
            case 5:
                this.masterShape = slideContext;
                return;
            case 6:
                getPlaceholderShapes().addItem(slideContext);
                return;
            case 7:
                this.notesShape = slideContext;
                return;
            default:
                return;
        }
    }

    final SlideContext getMasterShape() {
        return this.masterShape;
    }

    final SlideContext getNotesShape() {
        return this.notesShape;
    }

    final ItemList<SlideContext> getShapes() {
        return this.shapes;
    }

    final ItemList<SlideContext> getGroupShapes() {
        return this.groupShapes;
    }

    final ItemList<SlideContext> getPlaceholderShapes() {
        return this.placeholderShapes;
    }

    final boolean isTrue() {
        return true;
    }

    /**
     * Re-reads the used fonts when nothing is cached or when the table's used count differs from
     * the cached list's size; otherwise it returns the same list object.
     */
    final IList2<FontDescriptor> getFontList() {
        FontTable fontTable = getContext().getResources().getFontTable();
        int usedCount = fontTable.getUsedCount();
        if (this.fonts == null) {
            this.fonts = fontTable.getUsedFonts();
        } else if (usedCount != this.fonts.size()) {
            this.fonts = fontTable.getUsedFonts();
        }
        return this.fonts;
    }

    final byte[] getExtraData() {
        return this.extraData;
    }

    final void setExtraData(byte[] bArr) {
        this.extraData = bArr;
    }
}
