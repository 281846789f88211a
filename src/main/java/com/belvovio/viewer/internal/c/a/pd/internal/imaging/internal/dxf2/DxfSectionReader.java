/*
 * Parses a DXF tag stream into in-memory header values, symbol tables, blocks, classes, entities
 * and objects, then links and resolves references between them. read() pulls tags from the
 * CodeReader until EOF and hands each SECTION to its own reader; every reader stops on a tag and
 * either returns it or leaves the reader just past it, so the next step picks up from there. The
 * parsed header drives isLegacyVersion(), which chooses between accept and read for every record;
 * until a header is read, records are read the legacy way. Symbol tables keep growing when their
 * table appears again, while a new blocks or classes section replaces the earlier result. Once all
 * sections are read, block references are resolved against the blocks and underlay references
 * against the objects.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cad2.DxfSectionType;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cad2.HeaderCodeType;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cad2.ObjectCodeType;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cad2.PrimitiveSerializer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dimstyle.BlockRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dimstyle.DimStyleRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dimstyle.LayerRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dimstyle.LinetypeTableRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dimstyle.RegAppRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dimstyle.SymbolTableData;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dimstyle.TextStyleTableRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dimstyle.UcsTableRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dimstyle.ViewTableRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dimstyle.ViewportTableRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.blocks2.BlockEntityReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.blocks2.BlockReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.blocks2.DxfEntityHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.blocks2.HeaderRecordReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.blocks2.ProxyGraphicsReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.common.EntityFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DataValueFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.StringValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.CadEntity;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.CadWritable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.DrawingBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.DwgObject;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.DwgObject2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.DxfHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.EntityGroup;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.Layout2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.LinearParameterData;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.ObjectReference;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.ProxyEntityData;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.TableRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.UnderlayReference;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf.BlockTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf.CodePageMap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf.CodeReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf.ElementDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf.ElementMap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf.EntityCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf.ImageElement2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf.LayerTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf.LayoutCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf.LayoutList;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf.NamedEntryTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf.ObjectDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf.ResourceDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf.SymbolTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf.TypedValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf.ViewCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf.ViewportCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.imagingexceptions.ImagingException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.underlay.ExtensionHolder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.regapp.RegAppTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.DoubleChecks;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int32Helper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.List2;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

import java.util.Iterator;

/**
 * DXF file reader
 *
 */
public class DxfSectionReader {
    /**
     * Threshold for the parsed header version: any value below it makes isLegacyVersion() true.
     */
    public static final int DXF_VERSION_LIMIT = 1012;
    /**
     * Source of every tag. It is created and initialized in the constructor before any read, and
     * readHeader can change its code page part way through the stream.
     */
    private final CodeReader reader;
    /**
     * Passed to the reader factory, and gets the same code page as the reader whenever the header
     * declares one.
     */
    private final EntityFilter headerWriter;
    private ItemList classes;
    private ProxyEntityData auxSections;
    private ElementDictionary appIdTable;
    private LayoutList blockRecordTable;
    private ResourceDictionary dimStyleTable;
    private SymbolTable layers;
    private EntityCollection textStyleTable;
    private NamedEntryTable lineTypeTable;
    private ViewportCollection viewportTable;
    private LayoutCollection viewTable;
    private ViewCollection ucsTable;
    private ElementMap blocks;
    /**
     * Filled by readAuxSectionObjects with the table records it recognises.
     */
    private final BlockTable blockTable = new BlockTable();
    /**
     * Holds the first RegAppTable found in the OBJECTS section; later ones are stored only in
     * objects.
     */
    private RegAppTable regAppTable;
    /**
     * Maps layout names to Layout2 objects found while reading the OBJECTS section.
     */
    private final ObjectDictionary resolveObjectReferences;
    private final ObjectList objects = new ObjectList();
    private final ImageElement2 entities = new ImageElement2();
    private DxfHeader header;
    /**
     * The order of this array matters: readTables switches on the index of a table name, so index
     * 0 reads APPID and index 8 reads UCS.
     */
    public static final KeywordTable KNOWN_TABLE_NAMES = new KeywordTable(
            new String[]{"APPID", "BLOCK_RECORD", "LAYER", "LTYPE", "STYLE", "DIMSTYLE", "VPORT", "VIEW", "UCS"});

    /**
     * Creates Section Reader for DXF streams
     *
     * @param stream - Stream with DXF File
     */
    public DxfSectionReader(Stream2 stream, int format, EntityFilter headerWriter) {
        // The reader must be created and initialized before read() is called, because read()
        // begins by pulling a tag.
        this.headerWriter = headerWriter;
        this.reader = DrawingSettings.create(stream, format, headerWriter);
        reader.initialize();
        resolveObjectReferences = new ObjectDictionary();
    }

    /**
     * Like most table getters, this returns null until a matching section or table has been read.
     */
    public final LayoutList getBlockRecords() {
        return blockRecordTable;
    }

    public final ElementDictionary getAppIds() {
        return appIdTable;
    }

    public final ResourceDictionary getDimStyles() {
        return dimStyleTable;
    }

    public final ImageElement2 getEntities() {
        return entities;
    }

    public final ObjectList getObjects() {
        return objects;
    }

    public final ProxyEntityData getAuxSections() {
        return auxSections;
    }

    public final SymbolTable getLayers() {
        return layers;
    }

    public final EntityCollection getTextStyleTable() {
        return textStyleTable;
    }

    public final void setTextStyleTable(EntityCollection value) {
        textStyleTable = value;
    }

    public final ElementMap getBlocks() {
        return blocks;
    }

    public final ItemList getClasses() {
        return classes;
    }

    public final NamedEntryTable getLineTypeTable() {
        return lineTypeTable;
    }

    public final void setLineTypeTable(NamedEntryTable value) {
        lineTypeTable = value;
    }

    public final ViewportCollection getViewportTable() {
        return viewportTable;
    }

    public final void setViewportTable(ViewportCollection value) {
        viewportTable = value;
    }

    public final LayoutCollection getViewTable() {
        return viewTable;
    }

    public final void setViewTable(LayoutCollection value) {
        viewTable = value;
    }

    public final ViewCollection getUcsTable() {
        return ucsTable;
    }

    public final void setUcsTable(ViewCollection value) {
        ucsTable = value;
    }

    public final BlockTable getBlockTable() {
        return blockTable;
    }

    public final RegAppTable getRegAppTable() {
        return regAppTable;
    }

    public final ObjectDictionary getObjectTable() {
        return resolveObjectReferences;
    }

    /**
     * Legacy unless the header holds a key-1 variable whose version text parses to a value below
     * DXF_VERSION_LIMIT. With no header yet it is legacy, so sections read before the header use
     * accept().
     */
    private boolean isLegacyVersion() {
        if (header == null) {
            return true;
        }

        final com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.maps.LayerRecordMap vars = header.getVariables();
        // Only the first value stored under key 1 is checked, and it is cast to StringValue.
        return !vars.containsKey(1)
                || isVersionBelowLimit(((StringValue) ((List2) vars.get(1)).get_Item(0)).getStringValue());
    }

    /**
     * Parses the text from index 2 on as an integer. For example, if that part is 1009, then 1009
     * < 1012 gives true. Text that does not parse throws rather than falling back to a default.
     */
    private static boolean isVersionBelowLimit(String stringValue) {
        final String letter = StringUtils.substringFrom(stringValue, 2);
        int def = 0;
        int[] version = new int[]{def};
        if (!Int32Helper.tryParse(letter, version)) {
            throw new ImagingException("Wrong dxf version format.");
        }
        return version[0] < DXF_VERSION_LIMIT;
    }

    /**
     * Reads DXF file
     */
    public final void read() {
        // Each section reader leaves the reader on or just past its closing tag, so the nextCode
        // at the bottom of the loop moves on to the next SECTION or EOF.
        TypedValue tag = reader.readValue();
        while (!"EOF".equals(tag.getText())) {
            if ("SECTION".equals(tag.getText())) {
                tag = reader.readValue();
                // The section name tag is parsed into a DxfSectionType value, and that value alone
                // picks the reader. A value with no case throws "Unknown Section".
                switch ((int) EnumBase.parse(TypeHelper.typeOf(DxfSectionType.class), tag.getText())) {
                    case 4:
                        readTables();
                        break;
                    case 8:
                        readBlockSection(tag);
                        break;
                    case 16:
                        readPrimitives();
                        // Linking runs right after the entities are read, so only entities from
                        // this section can become reactors of one another.
                        linkEntities();
                        break;
                    case 64:
                        readObjects();
                        // finish() is called once the whole OBJECTS section is in the list.
                        objects.finish();
                        break;
                    case 32:
                        readClassSection(tag);
                        break;
                    case 128:
                        readSectionAux();
                        break;
                    case 129:
                        readAuxSectionObjects(tag);
                        break;
                    case 2:
                        readHeader();
                        break;
                    default:
                        throw new ImagingException("Unknown Section");
                }
            }

            tag = nextCode();
        }

        // Resolution waits until EOF because the blocks and objects that references point to may
        // appear after the ENTITIES section in the stream.
        resolveBlockEntities();
    }

    /**
     * Resolves block reference. Search through blocks for entity.
     *
     * @param rec Reference.
     */
    private void resolveReference(ObjectReference rec) {
        // With no BLOCKS section or an empty block name, the reference keeps whatever object it
        // already had.
        if (!StringUtils.isNullOrEmpty(rec.getBlockName()) && blocks != null) {
            rec.setObject(blocks.getElement(rec.getBlockName()));
        }
    }

    /**
     * Scans every object that can be cast to ExtensionHolder, walking extension values, then
     * entity groups, then their typed values. Each value whose text matches the definition handle
     * copies that holder's file name and underlay name into the reference. There is no early exit,
     * so the last match wins.
     */
    private void resolveUnderlay(UnderlayReference rec) {
        Iterator i = objects.iterator();
        while (i.hasNext()) {
            DwgObject2 o = (DwgObject2) i.next();
            ExtensionHolder holder = TypeHelper.castTo(o, ExtensionHolder.class);
            if (holder == null) {
                continue;
            }
            Iterator i2 = holder.getExtensionData().getValueTable().getValues().iterator();
            try {
                while (i2.hasNext()) {
                    Iterator i3 = ((List2) i2.next()).iterator();
                    try {
                        while (i3.hasNext()) {
                            Iterator i4 = ((EntityGroup) i3.next()).getItems().iterator();
                            try {
                                while (i4.hasNext()) {
                                    TypedValue v = (TypedValue) i4.next();
                                    if (StringUtils.sameText(rec.getDefinitionHandle(), v.getText())) {
                                        rec.setFileName((((ExtensionHolder) o).getFileName()).getValue());
                                        rec.setUnderlayName((((ExtensionHolder) o).getUnderlayName()).getValue());
                                    }
                                }
                            } finally {
                                // Each nested iterator is disposed in its own finally, but only if
                                // it implements Disposable, so disposal still happens when a cast
                                // inside the loop throws.
                                if (TypeHelper.canCast(i4, Disposable.class)) {
                                    ((Disposable) i4).dispose();
                                }
                            }
                        }
                    } finally {
                        if (TypeHelper.canCast(i3, Disposable.class)) {
                            ((Disposable) i3).dispose();
                        }
                    }
                }
            } finally {
                if (TypeHelper.canCast(i2, Disposable.class)) {
                    ((Disposable) i2).dispose();
                }
            }
        }
    }

    /**
     * Only ObjectReference and UnderlayReference entities are touched; an entity that is both is
     * handled as an ObjectReference only.
     */
    private void resolveBlockEntities() {
        Iterator i = entities.iterator();

        while (i.hasNext()) {
            CadWritable e = (CadWritable) i.next();
            if (TypeHelper.isInstance(e, ObjectReference.class)) {
                resolveReference((ObjectReference) e);
            } else if (TypeHelper.isInstance(e, UnderlayReference.class)) {
                resolveUnderlay((UnderlayReference) e);
            }
        }
    }

    /**
     * A linear filter on getTypeCode(). Entities that linkEntities moved into an owner's reactors
     * are no longer in the list, so they are not returned here.
     */
    public final List2<CadWritable> getEntitiesByType(int type) {
        List2<CadWritable> ret = new List2<CadWritable>();
        Iterator e = entities.iterator();
        while (e.hasNext()) {
            CadWritable cadWritable = (CadWritable) e.next();
            if (cadWritable.getTypeCode() == type) {
                ret.addItem(cadWritable);
            }
        }

        return ret;
    }

    /**
     * A linear filter of the OBJECTS list on getCode(), returning matches in stream order.
     */
    public final List2<DwgObject2> getObjectsByType(int type) {
        List2<DwgObject2> ret = new List2<DwgObject2>();
        Iterator e = objects.iterator();
        while (e.hasNext()) {
            DwgObject2 tmp = (DwgObject2) e.next();
            if (tmp.getCode() == type) {
                ret.addItem(tmp);
            }
        }

        return ret;
    }

    public final DxfHeader getHeader() {
        return header;
    }

    /**
     * Reads DXF Header attributes and returns last readed tag.
     */
    public final TypedValue readHeader() {
        boolean acVarFound = false;
        boolean codePageFound = false;
        // A new header replaces any earlier one, so a second HEADER section discards the variables
        // from the first.
        header = new DxfHeader();
        TypedValue typedValue = nextCode();
        // Only code 9 tags start a variable; every other tag is skipped by the nextCode at the end
        // of the loop.
        while (!"ENDSEC".equals(typedValue.getText())) {
            if (typedValue.getSize() == 9) {
                // This name is rewritten before the parsing below, so the header stores it under
                // the new name.
                if (StringUtils.concat(new String[]{"$", "3DDWFPREC"}).equals(typedValue.getText())) {
                    typedValue.setText(StringUtils.concat(new String[]{"$", "WFPREC3DD"}));
                }

                if (StringUtils.equalsIgnoreCase(typedValue.getText(), StringUtils.concat(new String[]{"$", "DWGCODEPAGE"}))) {
                    codePageFound = true;
                }
                if (StringUtils.equalsIgnoreCase(typedValue.getText(), StringUtils.concat(new String[]{"$", "ACADVER"}))) {
                    acVarFound = true;
                }
                try {
                    // The variable's slot is picked from the first character of its name parsed as
                    // HeaderCodeType; a parse failure is caught below and the variable is skipped.
                    int tCode = (int) EnumBase.parse(TypeHelper.typeOf(HeaderCodeType.class),
                            StringUtils.substring(typedValue.getText(), 0, 1));
                    // For code 17 the name is handled by readHeaderVariable, which reads its own
                    // tags and stores the value in the header properties instead of the variables.
                    if (tCode == 17) {
                        readHeaderVariable();
                        typedValue = nextCode();
                        continue;
                    }

                    List2 valuesList = new List2<>();
                    // The list is stored before it is filled, so values added by the loop below
                    // end up in the header.
                    header.getVariables().put(tCode, valuesList);
                    // collect values until the next variable (code 9) or the section end (code 0)
                    for (boolean flag = false; !flag; ) {
                        typedValue = nextCode();
                        if (typedValue.getSize() != 9 && typedValue.getSize() != 0) {
                            valuesList.addItem(DataValueFactory.create(typedValue.getSize(), typedValue, ""));
                            // Only the first value after $ACADVER is checked. "AC" and "MC" are
                            // stripped and the rest is parsed as a double. For example "AC1021"
                            // becomes 1021, and 1021 + 0.01 >= 1021 switches the reader's code
                            // page. Parse errors are ignored.
                            if (acVarFound) {
                                try {
                                    String tVal = StringUtils.replace(StringUtils.replace(StringUtils.trim(typedValue.getText()), "AC", ""), "MC", "");
                                    double fVal = 0;
                                    double[] parsed = new double[]{0.0};
                                    boolean tryParse = DoubleChecks.tryParse(tVal, parsed);
                                    fVal = parsed[0];
                                    if (tryParse && fVal + 1e-2 >= 1021) {
                                        reader.setCodePage(45);
                                    }
                                } catch (RuntimeException ex) {
                                }
                                acVarFound = false;
                            }

                            // The first value after $DWGCODEPAGE is mapped to a code page number
                            // and set on both the reader and headerWriter, so tags read after it
                            // are decoded with the new page.
                            if (codePageFound) {
                                int codePage = CodePageMap.getCodePageNumber(typedValue.getText());
                                reader.setCodePage(codePage);
                                headerWriter.setCodePage(codePage);
                                codePageFound = false;
                                continue;
                            }

                            continue;
                        }

                        flag = true;
                    }
                    // A variable with exactly two values in slot 21 or 22 gets a third code-30
                    // value "0.0", so callers can always read three values there.
                    if (valuesList.size() == 2 && (tCode == 22 || tCode == 21)) {
                        TypedValue tv = new TypedValue(30, "0.0");
                        valuesList.addItem(DataValueFactory.create(tv.getSize(), tv, ""));
                    }
                } catch (RuntimeException ex) {
                    // Any runtime error in this variable drops the rest of it and moves on to the
                    // next tag; values already added stay in the list.
                    typedValue = nextCode();
                    continue;
                }
                // Loops without reading, because the code 9 or code 0 tag that ended the value
                // loop still has to be examined as the start of the next variable or ENDSEC.
                continue;
            }
            typedValue = nextCode();
        }

        // Returns the ENDSEC tag, and read() moves past it.
        return typedValue;
    }

    /**
     * Reads a named DXF Header Attribute.
     */
    private void readHeaderVariable() {
        // Expects three tags in a row: the name, a tag whose first character must parse to code 18
        // (anything else throws), and the value text.
        TypedValue tvName = nextCode();
        String name = tvName.getText();
        tvName = nextCode();
        int tCode = (int) EnumBase.parse(TypeHelper.typeOf(HeaderCodeType.class),
                StringUtils.substring(tvName.getText(), 0, 1));
        if (tCode != 18) {
            throw new ImagingException(StringUtils.concat(new String[]{"Unknown header attribute: ", tvName.getText()}));
        }

        tvName = nextCode();
        String val = tvName.getText();
        header.getProperties().addItem(name, val);
    }

    /**
     * Reads next Code and its value.
     */
    private TypedValue nextCode() {
        return reader.readValue();
    }

    /**
     * Reads APPID Table.
     *
     * @param typedValue Last tag read.
     */
    private void readAppIdTable(TypedValue typedValue) {
        // The table header is parsed only when the table is first created. If APPID appears again,
        // its header tags are skipped by nextCode and its records are added to the same
        // dictionary.
        if (appIdTable == null) {
            appIdTable = new ElementDictionary();
            typedValue = readSymbolTableEntry(appIdTable.getState(), typedValue);
        }

        while (!"ENDTAB".equals(typedValue.getText())) {
            boolean flag = true;
            if ("APPID".equals(typedValue.getText())) {
                RegAppRecord rec = new RegAppRecord();
                typedValue = readObject(rec, reader);
                // Only records reporting isFlagged() are kept, and a record with an existing name
                // replaces the older one, so the last one in the stream wins.
                if (rec.isFlagged()) {
                    if (appIdTable.hasKey(rec.getName())) {
                        appIdTable.setElement(rec.getName(), rec);
                    } else {
                        appIdTable.addElement(rec.getName(), rec);
                    }
                }

                // readObject has already moved to the tag after the record, so clearing flag keeps
                // that tag from being skipped.
                flag = false;
            }

            if (flag) {
                typedValue = nextCode();
            }
        }
    }

    /**
     * Reads BLOCK_RECORD Table.
     *
     * @param typedValue Last tag read.
     */
    private void readBlockRecordTable(TypedValue typedValue) {
        if (blockRecordTable == null) {
            blockRecordTable = new LayoutList();
            typedValue = readSymbolTableEntry(blockRecordTable.getState(), typedValue);
        }

        while (!"ENDTAB".equals(typedValue.getText())) {
            boolean flag = true;
            if ("BLOCK_RECORD".equals(typedValue.getText())) {
                BlockRecord brd = new BlockRecord();
                typedValue = readObject(brd, reader);
                // Every record is appended, names included even when empty or repeated.
                blockRecordTable.addItem(brd);
                flag = false;
            }

            if (flag) {
                typedValue = nextCode();
            }
        }
    }

    /**
     * Reads BLOCKS section.
     *
     * @param typedValue Last tag read.
     */
    private void readBlockSection(TypedValue typedValue) {
        // A new map per section, so blocks from an earlier BLOCKS section are dropped. The section
        // name tag passed in is not "BLOCK", so the first step advances.
        blocks = new ElementMap();
        while (!"ENDSEC".equals(typedValue.getText())) {
            if ("BLOCK".equals(typedValue.getText())) {
                DrawingBlock block = new DrawingBlock();
                typedValue = nextCode();
                // The block reader starts from the tag after BLOCK and its current tag becomes the
                // loop's next tag, which keeps reading in step with the shared reader.
                BlockEntityReader blockReader = new BlockEntityReader(reader, typedValue);
                block.accept(blockReader, isLegacyVersion());
                typedValue = blockReader.getCurrentTag();
                // If two blocks share a name, the first one is kept.
                if (!blocks.hasKey(block.getName())) {
                    blocks.addElement(block.getName(), block);
                }
            } else {
                typedValue = nextCode();
            }
        }
    }

    /**
     * Reads CLASSES section.
     *
     * @param typedValue Last tag read.
     */
    private void readClassSection(TypedValue typedValue) {
        classes = new ItemList();
        typedValue = nextCode();
        while (!"ENDSEC".equals(typedValue.getText())) {
            if ("CLASS".equals(typedValue.getText())) {
                LinearParameterData lp = new LinearParameterData();
                HeaderRecordReader headerReader = new HeaderRecordReader(reader, typedValue);
                // The reader's last tag becomes the loop's next tag, so the tag that ended one
                // CLASS record is tested as the next record's start.
                lp.read(headerReader, isLegacyVersion());
                typedValue = headerReader.getLastTag();
                classes.addItem(lp);
            } else {
                typedValue = nextCode();
            }
        }
    }

    /**
     * Reads DIMSTYLE Table.
     *
     * @param typedValue Last tag read.
     */
    private void readDimStyleTable(TypedValue typedValue) {
        if (dimStyleTable == null) {
            dimStyleTable = new ResourceDictionary();
            typedValue = readSymbolTableEntry(dimStyleTable.getState(), typedValue);
        }

        while (!"ENDTAB".equals(typedValue.getText())) {
            boolean flag = true;
            if ("DIMSTYLE".equals(typedValue.getText())) {
                DimStyleRecord dim = new DimStyleRecord();
                typedValue = readObject(dim, reader);
                // A style with no name is dropped. The continue skips nextCode, so the tag
                // readObject stopped at is still examined.
                if (StringUtils.isNullOrEmpty(dim.getStyleName())) {
                    continue;
                }

                // If two dimension styles share a name, the first one is kept.
                if (!dimStyleTable.hasKey(dim.getStyleName())) {
                    dimStyleTable.addResource(dim.getStyleName(), dim);
                }

                flag = false;
            }

            if (flag) {
                typedValue = nextCode();
            }
        }
    }

    /**
     * Reads ENTITIES Section.
     */
    private void readPrimitives() {
        TypedValue typedValue = null;
        for (boolean endOfSection = false; !endOfSection; ) {
            if (typedValue == null) {
                typedValue = nextCode();
            }

            // A null tag also ends the section, so a stream that ends early stops the loop rather
            // than failing on the tag text.
            if (typedValue == null || "ENDSEC".equals(typedValue.getText())) {
                endOfSection = true;
                continue;
            }

            int code = 0;
            int[] itemValues = new int[]{code};
            // The tag text and legacy mode pick the entity class. The integer returned through
            // itemValues is stored but never read here.
            CadEntity entity = DrawingSettings.createEntity(typedValue.getText(), isLegacyVersion(), itemValues);
            code = itemValues[0];
            // Unsupported entities are skipped up to the next code-0 tag, which is then handled as
            // the next entity start without another read.
            if (entity == null) {
                typedValue = nextCode();
                while (typedValue.getLength() != 0) {
                    typedValue = nextCode();
                }

                continue;
            }

            typedValue = readObject(entity, reader);
            // Reading may stop at a code-100 subclass marker. A registered subclass object then
            // wraps the entity through setBase and reads the rest of the record.
            if (typedValue.getSize() == 100) {
                // Aligned dimensions are first read as rotated. If reading stops on the
                // "AcDbRotatedDimension" marker, the rotated object becomes the entity and reads
                // on. Otherwise a new aligned object wraps the rotated one and no more tags are
                // read for it.
                if ("AcDbAlignedDimension".equals(typedValue.getText())) {
                    CadEntity baseObj = DxfObjectRegistry.getEntityByName("AcDbRotatedDimension");
                    if (baseObj != null) {
                        baseObj.setBase(entity);
                        typedValue = readObject(baseObj, reader, "AcDbRotatedDimension", 0);
                        if ("AcDbRotatedDimension".equals(typedValue.getText())) {
                            entity = baseObj;
                            typedValue = readObject(entity, reader, "AcDbRotatedDimension", 0);
                        } else {
                            CadEntity alignedObj = DxfObjectRegistry.getEntityByName("AcDbAlignedDimension");
                            alignedObj.setBase(baseObj);
                            entity = alignedObj;
                        }
                    }
                } else {
                    CadEntity baseObjs = DxfObjectRegistry.getEntityByName(typedValue.getText());
                    if (baseObjs != null) {
                        baseObjs.setBase(entity);
                        typedValue = readObject(baseObjs, reader, typedValue.getText(), 0);
                        entity = baseObjs;
                    }
                }
            }

            // In legacy mode DxfEntityHelper.unwrapEntity may swap out the entity before it is
            // stored.
            if (isLegacyVersion()) {
                entity = DxfEntityHelper.unwrapEntity(entity);
            }
            entities.addItem(entity);
        }
    }

    /**
     * Reads OBJECTS Section.
     */
    private void readObjects() {
        TypedValue typedValue = null;
        for (boolean endOfSection = false; !endOfSection; ) {
            if (typedValue == null) {
                typedValue = nextCode();
            }

            if (typedValue == null || "ENDSEC".equals(typedValue.getText())) {
                endOfSection = true;
                continue;
            }

            int code = 0;
            try {
                // Names that do not parse leave code at 0, and the registry lookup below then
                // decides whether that object is skipped.
                code = (int) EnumBase.parse(TypeHelper.typeOf(ObjectCodeType.class), typedValue.getText());
            } catch (RuntimeException ex) {
            }

            DwgObject2 entity = DxfObjectRegistry.getObjectByCode(code);
            if (entity == null) {
                typedValue = nextCode();
                while (typedValue.getLength() != 0) {
                    typedValue = nextCode();
                }

                continue;
            }

            typedValue = readObject(entity, reader);
            // Unlike entities, objects can chain through several subclass markers, each new object
            // wrapping the previous one. The chain stops at the first marker the registry does not
            // know.
            while (typedValue.getSize() == 100) {
                DwgObject2 baseObj = DxfObjectRegistry.getObjectByName(typedValue.getText());
                if (baseObj == null) {
                    break;
                }

                baseObj.setBase(entity);
                typedValue = readObject(baseObj, reader, typedValue.getText(), 0);
                entity = baseObj;
            }

            if (regAppTable == null && TypeHelper.isInstance(entity, RegAppTable.class)) {
                regAppTable = (RegAppTable) entity;
            }

            // Layouts are indexed by name for getObjectTable(); a later layout with the same name
            // goes through the same addObject call.
            if (TypeHelper.isInstance(entity, Layout2.class)) {
                Layout2 layout = (Layout2) entity;
                resolveObjectReferences.addObject(layout.getName(), layout);
            }

            objects.addItem(entity);
        }
    }

    /**
     * Reads TABLES Section.
     */
    private void readTables() {
        TypedValue typedValue;
        // Each table reader gets the table name tag and reads up to ENDTAB on the shared reader,
        // but this method's local tag stays the table name. The next loop pass therefore reads the
        // tag after ENDTAB, and only a bare ENDSEC tag ends the loop.
        do {
            typedValue = nextCode();
            // Any tag that is not one of the known table names, including TABLE and ENDTAB, hits
            // the default case and is skipped.
            switch (KNOWN_TABLE_NAMES.indexOf(typedValue.getText())) {
                case 0:
                    readAppIdTable(typedValue);
                    break;
                case 1:
                    readBlockRecordTable(typedValue);
                    break;
                case 2:
                    readLayerTable(typedValue);
                    break;
                case 3:
                    readLineTypeTable(typedValue);
                    break;
                case 4:
                    readTextStyleTable(typedValue);
                    break;
                case 5:
                    readDimStyleTable(typedValue);
                    break;
                case 6:
                    readViewportTable(typedValue);
                    break;
                case 7:
                    readViewTable(typedValue);
                    break;
                case 8:
                    readUcsTable(typedValue);
                    break;
                default:
                    break;
            }
        } while (!"ENDSEC".equals(typedValue.getText()));
    }

    /**
     * Reads VPORT Table.
     *
     * @param typedValue Last tag read.
     */
    private void readViewportTable(TypedValue typedValue) {
        if (viewportTable == null) {
            viewportTable = new ViewportCollection();
            typedValue = readSymbolTableEntry(viewportTable.getExtendedData(), typedValue);
        }

        while (!"ENDTAB".equals(typedValue.getText())) {
            boolean flag = true;
            if ("VPORT".equals(typedValue.getText())) {
                ViewportTableRecord vport = new ViewportTableRecord();
                typedValue = readObject(vport, reader);
                // Viewports whose owner block has an empty name are left out. The continue keeps
                // the tag readObject stopped at.
                if (StringUtils.isNullOrEmpty(vport.getOwnerBlock().getName())) {
                    continue;
                }

                viewportTable.addItem(vport);
                flag = false;
            }

            if (flag) {
                typedValue = nextCode();
            }
        }
    }

    /**
     * Reads LAYER Table.
     *
     * @param typedValue Last tag read.
     */
    private void readLayerTable(TypedValue typedValue) {
        if (layers == null) {
            // The layer header is read differently from the other tables: the table name tag is
            // skipped first, and the header then runs until a code-0 tag.
            layers = new LayerTable();
            typedValue = nextCode();
            String sm = StringUtils.DEFAULT_NAME;

            while (typedValue.getLength() != 0) {
                if (typedValue.getLength() == 100) {
                    // Keeps the last subclass marker seen, so a later code-102 group is read under
                    // that marker's name.
                    sm = typedValue.getText();
                }

                if (typedValue.getLength() == 102) {
                    // Only a 102 tag reached at the head of this loop goes to the entity groups.
                    // Once readSymbolTableEntry starts, it reads every tag up to code 0 itself,
                    // including any later 102 groups.
                    typedValue = layers.getEntityGroups().readFrom(reader, typedValue, sm);
                } else {
                    typedValue = readSymbolTableEntry(layers.getExtendedData(), typedValue);
                }
            }
        }

        while (!"ENDTAB".equals(typedValue.getText())) {
            if ("LAYER".equals(typedValue.getText())) {
                LayerRecord rec = new LayerRecord();
                typedValue = readObject(rec, reader);
                // Layers with empty names are dropped; every named layer is added, names repeated
                // or not.
                if (!StringUtils.isNullOrEmpty(rec.getName())) {
                    layers.addItem(rec);
                }
            } else {
                typedValue = nextCode();
            }
        }
    }

    /**
     * Reads LTYPE Table.
     *
     * @param typedValue Last tag read.
     */
    private void readLineTypeTable(TypedValue typedValue) {
        if (lineTypeTable == null) {
            lineTypeTable = new NamedEntryTable();
            typedValue = readSymbolTableEntry(lineTypeTable.getSettings(), typedValue);
        }

        while (!"ENDTAB".equals(typedValue.getText())) {
            boolean flag = true;
            if ("LTYPE".equals(typedValue.getText())) {
                LinetypeTableRecord rec = new LinetypeTableRecord();
                typedValue = readObject(rec, reader);
                if (StringUtils.isNullOrEmpty(rec.getName())) {
                    continue;
                }

                // Line types are keyed by their normalized name, and if two share one, the first
                // is kept.
                if (!lineTypeTable.hasItem(StringUtils.normalizeName(rec.getName()))) {
                    lineTypeTable.addItem(StringUtils.normalizeName(rec.getName()), rec);
                }

                flag = false;
            }

            if (flag) {
                typedValue = nextCode();
            }
        }
    }

    /**
     * Reads STYLE Table.
     *
     * @param typedValue Last tag read.
     */
    private void readTextStyleTable(TypedValue typedValue) {
        if (textStyleTable == null) {
            textStyleTable = new EntityCollection();
            typedValue = readSymbolTableEntry(textStyleTable.getExtendedData(), typedValue);
        }

        while (!"ENDTAB".equals(typedValue.getText())) {
            boolean flag = true;
            if ("STYLE".equals(typedValue.getText())) {
                TextStyleTableRecord style = new TextStyleTableRecord();
                typedValue = readObject(style, reader);
                // Every style record is added unchecked, empty names included.
                textStyleTable.addItem(style);
                flag = false;
            }

            if (flag) {
                typedValue = nextCode();
            }
        }
    }

    /**
     * Reads UCS Table.
     *
     * @param typedValue Last tag read.
     */
    private void readUcsTable(TypedValue typedValue) {
        if (ucsTable == null) {
            ucsTable = new ViewCollection();
            typedValue = readSymbolTableEntry(ucsTable.getExtendedData(), typedValue);
        }

        while (!"ENDTAB".equals(typedValue.getText())) {
            boolean flag = true;
            if ("UCS".equals(typedValue.getText())) {
                UcsTableRecord ucs = new UcsTableRecord();
                typedValue = readObject(ucs, reader);
                // Every UCS record is added unchecked.
                ucsTable.addItem(ucs);
                flag = false;
            }

            if (flag) {
                typedValue = nextCode();
            }
        }
    }

    /**
     * Reads VIEW Table.
     *
     * @param typedValue Last tag read.
     */
    private void readViewTable(TypedValue typedValue) {
        if (viewTable == null) {
            viewTable = new LayoutCollection();
            typedValue = readSymbolTableEntry(viewTable.getExtendedData(), typedValue);
        }

        while (!"ENDTAB".equals(typedValue.getText())) {
            boolean flag = true;
            if ("VIEW".equals(typedValue.getText())) {
                ViewTableRecord view = new ViewTableRecord();
                typedValue = readObject(view, reader);
                // Every VIEW record is added unchecked.
                viewTable.addItem(view);
                flag = false;
            }

            if (flag) {
                typedValue = nextCode();
            }
        }
    }

    /**
     * Reads the table records of a section, skipping unsupported ones.
     */
    private void readAuxSectionObjects(TypedValue typedValue) {
        // Starts from the section name tag passed in, which goes through the same name lookup as
        // the records. A tag that gives no table record is skipped up to the next code-0 tag.
        boolean endOfSection = false;
        while (!endOfSection) {
            if (typedValue == null) {
                typedValue = nextCode();
            }

            if (typedValue == null || "ENDSEC".equals(typedValue.getText())) {
                endOfSection = true;
                continue;
            }

            int pCode = 0;
            try {
                // Names that do not parse leave pCode at 0, and the registry lookup decides what
                // happens next.
                pCode = (int) EnumBase.parse(TypeHelper.typeOf(PrimitiveSerializer.class), typedValue.getText());
            } catch (RuntimeException ex) {
            }

            TableRecord ts = DxfObjectRegistry.getTableByCode(pCode);
            if (ts == null) {
                typedValue = nextCode();
                while (typedValue.getLength() != 0) {
                    typedValue = nextCode();
                }

                continue;
            }

            typedValue = readObject(ts, reader);
            blockTable.addItem(ts);
        }
    }

    /**
     * Links entities to their owners by handle
     */
    private void linkEntities() {
        // Each entity that has an owner handle registers its normalized handle. A later entity
        // whose normalized owner handle is already registered is moved from the list into that
        // owner's reactors. For example, A (handle 1F, owner 1) at index 0 is registered; B (owner
        // 1F) at index 1 joins A's reactors and is removed, and i-- makes the next pass test the
        // entity that moved into index 1.
        final Dictionary2<String, CadWritable> handles = new Dictionary2<String, CadWritable>();

        for (int i = 0; i < entities.size(); i++) {
            CadWritable entity = entities.get_Item(i);

            // Entities without an owner handle are never registered, so they cannot receive
            // reactors here.
            if (!StringUtils.isNullOrEmpty(entity.getOwnerHandle())) {
                if (!handles.containsKey(entity.getHandle())) {
                    handles.addItem(StringUtils.normalizeName(entity.getHandle()), entity);
                }

                if (handles.containsKey(StringUtils.normalizeName(entity.getOwnerHandle()))) {
                    handles.get_Item(StringUtils.normalizeName(entity.getOwnerHandle())).getReactors().addItem(entity);
                    entities.removeAt(i);
                    i--;
                }
            }
        }

        // The map only exists for this pass, and the links live in each owner's reactors.
        handles.clear();
    }

    /**
     * Reads DXF Entity till the code contains 0 value
     */
    private TypedValue readObject(DwgObject obj, CodeReader r) {
        // Uses the default name and 0 as the extra BlockReader arguments; subclass reads pass the
        // marker name instead.
        return readObject(obj, r, StringUtils.DEFAULT_NAME, 0);
    }

    /**
     * Wraps the shared reader, so tags read for the object come off the main stream. Returns the
     * tag the object stopped at, which is either a code-0 tag starting the next record or a
     * code-100 marker for a subclass.
     */
    private TypedValue readObject(DwgObject obj, CodeReader r, String name, int next) {
        final BlockReader reader = new BlockReader(r, name, next);
        // Legacy mode calls accept, and newer versions call read. The check runs again for every
        // object, so a header read in between changes the mode.
        if (isLegacyVersion()) {
            obj.accept(reader);
        } else {
            obj.read(reader);
        }

        return reader.getCurrent();
    }

    /**
     * Reads table header tags into data until a code-0 tag and returns that tag. Handle (5), entry
     * count (70), owner (330) and hard owner (360) are stored; any other code is skipped.
     */
    private TypedValue readSymbolTableEntry(SymbolTableData data, TypedValue typedValue) {
        while (typedValue.getLength() != 0) {
            switch (typedValue.getLength()) {
                case 5:
                    data.markModified();
                    data.setHandle((typedValue.getStringValue()));
                    typedValue = nextCode();
                    break;

                case 70:
                    data.getEntryCount().setValue(Short.valueOf(typedValue.getInt16()));
                    typedValue = nextCode();
                    break;

                case 100:
                    final String subclass = (typedValue.getStringValue());
                    // A subclass marker other than the generic symbol table one is stored, and
                    // every tag after it up to code 0 is kept as a raw entry; a bare
                    // AcDbSymbolTable marker is skipped.
                    if (!"AcDbSymbolTable".equals(subclass)) {
                        data.getSubclassMarker().setValue(subclass);
                        typedValue = nextCode();
                        while (typedValue.getLength() != 0) {
                            data.getEntries().addItem(typedValue);
                            typedValue = nextCode();
                        }
                        break;
                    }
                    typedValue = nextCode();
                    break;

                case 102:
                    // The extension data reads the 102 group itself and returns the tag after it,
                    // so no nextCode is needed here.
                    typedValue = data.getExtensionData().readValues(reader, typedValue, "");
                    break;
                case 330:
                    data.setOwnerHandle(typedValue.getStringValue());
                    typedValue = nextCode();
                    break;
                case 360:
                    data.setHardOwnerHandle(typedValue.getStringValue());
                    typedValue = nextCode();
                    break;
                default:
                    typedValue = nextCode();
                    break;
            }
        }

        return typedValue;
    }

    /**
     * Reads the section into proxy entity data.
     */
    private void readSectionAux() {
        TypedValue nextTag;
        nextTag = nextCode();
        while (!"ENDSEC".equals(nextTag.getText())) {
            // A new ProxyEntityData is made on every pass, so auxSections ends up holding only the
            // last item read before ENDSEC.
            auxSections = new ProxyEntityData();
            ProxyGraphicsReader apr = new ProxyGraphicsReader(reader, nextTag);
            auxSections.read(apr, isLegacyVersion());
            // The proxy reader's last tag drives the loop, so it must stop on the next item's
            // first tag or on ENDSEC.
            nextTag = apr.getLastTag();
        }
    }
}
