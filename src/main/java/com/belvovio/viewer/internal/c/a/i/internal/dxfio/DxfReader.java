/*
 * Parses a DXF token stream into in-memory tables, blocks, header variables and object lists, all
 * held in this reader's fields. The constructor starts a tokenizer, and read() pulls tokens until
 * EOF, sending each SECTION to a matching section reader and resolving cross-references at the
 * end. Every section and table reader shares that one tokenizer, so each one leaves the stream
 * right after the last token it consumed and hands back the token that stops it. Which record
 * visitor is used, and how entities are unwrapped, depends on isLegacyDocument(), which looks at
 * headerVariables. Anything parsed before the header section is therefore handled as legacy. The
 * header section can also change the tokenizer's code page partway through the stream.
 */
package com.belvovio.viewer.internal.c.a.i.internal.dxfio;

import com.belvovio.viewer.internal.cad.core.lib.internal.exceptions.DxfException;
import com.belvovio.viewer.internal.cad.internal.properties.DxfParameterFactory;
import com.belvovio.viewer.internal.cad.internal.properties.StringParameter;
import com.belvovio.viewer.internal.cad.core.lib.internal.layouts.Container2;
import com.belvovio.viewer.internal.dwg.blocks.DxfEntityUtils;
import com.belvovio.viewer.internal.dwg.blocks.DxfBlockReader;
import com.belvovio.viewer.internal.dwg.blocks.DxfEntityDataReader;
import com.belvovio.viewer.internal.dwg.blocks.DxfHeaderReader;
import com.belvovio.viewer.internal.dwg.blocks.EntityReader;
import com.belvovio.viewer.internal.cad.dxf2.GroupedEntries;
import com.belvovio.viewer.internal.cad.dxf2.HandleList;
import com.belvovio.viewer.internal.cad.dxf2.IndexList;
import com.belvovio.viewer.internal.cad.dxf2.ItemList;
import com.belvovio.viewer.internal.cad.dxf2.DxfCodePages;
import com.belvovio.viewer.internal.cad.dxf2.LineTypeTable;
import com.belvovio.viewer.internal.cad.core.lib.internal.dxf.DxfTokenizer;
import com.belvovio.viewer.internal.cad.dxf2.ObjectDictionary;
import com.belvovio.viewer.internal.cad.dxf2.LayoutHandleList;
import com.belvovio.viewer.internal.cad.dxf2.Variant;
import com.belvovio.viewer.internal.cad.dxf2.ComponentDictionary;
import com.belvovio.viewer.internal.cad.core.lib.internal.dxf.DimensionList;
import com.belvovio.viewer.internal.cad.dxf2.ElementTree;
import com.belvovio.viewer.internal.cad.dxf2.ModelDictionary;
import com.belvovio.viewer.internal.cad.dxf2.ResourceDictionary;
import com.belvovio.viewer.internal.cad.dxf2.ElementList;
import com.belvovio.viewer.internal.cad.dxf2.HandleDictionary;
import com.belvovio.viewer.internal.cad.core.lib.internal.dxf.ObjectCollection;
import com.belvovio.viewer.internal.cad.core.lib.internal.dxf.ClassList;
import com.belvovio.viewer.internal.cad.core.lib.internal.dxfconst.SectionType;
import com.belvovio.viewer.internal.cad.core.lib.internal.dxfconst.HeaderCode;
import com.belvovio.viewer.internal.cad.core.lib.internal.dxfconst.ObjectCode;
import com.belvovio.viewer.internal.cad.core.lib.internal.dxfconst.EntityCode;
import com.belvovio.viewer.internal.cad.dxf.entities.CadObject;
import com.belvovio.viewer.internal.cad.dxf.entities.DwgCompositeObject;
import com.belvovio.viewer.internal.cad.dxf.entities.DxfObjectDescriptor;
import com.belvovio.viewer.internal.cad.dxf.entities.Dimension2;
import com.belvovio.viewer.internal.cad.core.lib.internal.entities.HeaderVariables;
import com.belvovio.viewer.internal.cad.dxf.entities.Layout2;
import com.belvovio.viewer.internal.cad.dxf.entities.DxfBinaryBlock;
import com.belvovio.viewer.internal.cad.core.lib.internal.entities.HatchEntity;
import com.belvovio.viewer.internal.cad.dxf.entities.IDxfElement;
import com.belvovio.viewer.internal.cad.dxf.entities.DwgEntity;
import com.belvovio.viewer.internal.cad.dxf.entities.CadEntity;
import com.belvovio.viewer.internal.cad.dxf.entities.DxfObjectData;
import com.belvovio.viewer.internal.cad.dxf.entities.Group;
import com.belvovio.viewer.internal.c.a.i.internal.underlays.UnderlayDefinition;
import com.belvovio.viewer.internal.collections.hashing.IndexedCollection;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.DoubleUtil;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.viewtable.SymbolTable;
import com.belvovio.viewer.internal.cad.core.lib.internal.tables.AppIdRecord;
import com.belvovio.viewer.internal.cad.core.lib.internal.tables.BlockRecord;
import com.belvovio.viewer.internal.c.a.i.internal.viewtable.DimStyleRecord;
import com.belvovio.viewer.internal.c.a.i.internal.viewtable.Item;
import com.belvovio.viewer.internal.c.a.i.internal.viewtable.LinetypeTableRecord;
import com.belvovio.viewer.internal.c.a.i.internal.viewtable.TextStyleTableRecord;
import com.belvovio.viewer.internal.c.a.i.internal.viewtable.UcsTableRecord;
import com.belvovio.viewer.internal.c.a.i.internal.viewtable.ViewTableRecord;
import com.belvovio.viewer.internal.c.a.i.internal.viewtable.ViewportTableRecord;
import com.belvovio.viewer.internal.imaging.core.CharCursorState;
import com.belvovio.viewer.internal.sync.EnumBase;
import com.belvovio.viewer.internal.cad.core.lib.system.IDisposable;
import com.belvovio.viewer.internal.io.stream2.Stream2;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.cad.core.lib.system.collections.generic.Dictionary;

import java.util.Iterator;

public class DxfReader {
    /**
     * Threshold for the numeric part of the version string: parsed values below it mark the
     * document as legacy, so records go through acceptSecondary instead of acceptPrimary.
     */
    public static final int VERSION_R13 = 1012;

    /**
     * Single token source for the whole parse; block, class, plot-settings and entity readers all
     * get this same instance, so they advance one shared position.
     */
    private final DxfTokenizer tokenizer;
    private HandleDictionary blocks;
    private DxfBinaryBlock plotSettings;
    private ClassList classes;
    private ObjectDictionary appIdTable;
    private LayoutHandleList blockRecordTable;
    private HeaderVariables headerVariables;
    private ComponentDictionary dimStyleTable;

    /**
     * Filled by readObjectsSection (section code 64) with every resolved object record;
     * getEntitiesByCode and resolveHatchStyles search this list.
     */
    private final ElementList entities = new ElementList();
    /**
     * The dimensions
     */
    private final DimensionList dimensions = new DimensionList();
    /**
     * Assigned a LineTypeTable instance by readLayerTable the first time a layer table is met;
     * stays null if the document has no layer table.
     */
    private ElementTree layerTable;
    private GroupedEntries textStyleTable;
    private ItemList vportTable;
    private IndexList viewTable;
    private HandleList ucsTable;
    private ResourceDictionary lineTypeTable;
    /**
     * The other objects
     */
    private final ObjectCollection objects = new ObjectCollection();
    /**
     * Passed to the tokenizer factory; the header reader stores the code page found for
     * $DWGCODEPAGE here through setFirst.
     */
    private final CharCursorState settings;
    /**
     * Holds the first Container2 met in the objects section; later Container2 objects don't
     * replace it.
     */
    private Container2 currentLayout;
    /**
     * Maps layout names to the Layout2 objects found in the objects section; filled in
     * readObjectsSection.
     */
    private final ModelDictionary dictionary;
    /**
     * The order of these names must match the case indexes in readTables: index 0 goes to the
     * APPID reader, 8 to the UCS reader, and so on.
     */
    public static final StringIndex tableNames = new StringIndex("APPID", "BLOCK_RECORD", "LAYER", "LTYPE", "STYLE",
            "DIMSTYLE", "VPORT", "VIEW", "UCS");

    /**
     * The tokenizer is created and started here, before any read call, so read() can take tokens
     * right away.
     */
    public DxfReader(Stream2 stream, int mode, CharCursorState settings) {
        this.settings = settings;
        this.tokenizer = CadFormats.createReader(stream, mode, settings);
        this.tokenizer.start();
        this.dictionary = new ModelDictionary();
    }

    /**
     * Gets the block record table.
     */
    public final LayoutHandleList getBlockRecordTable() {
        return blockRecordTable;
    }

    /**
     * Gets the app id table.
     */
    public final ObjectDictionary getAppIdTable() {
        return appIdTable;
    }

    /**
     * Gets the dim style table.
     */
    public final ComponentDictionary getDimStyleTable() {
        return dimStyleTable;
    }

    /**
     * Gets the dimensions.
     */
    public final DimensionList getDimensions() {
        return dimensions;
    }

    /**
     * Gets the entities.
     */
    public final ElementList getEntities() {
        return entities;
    }

    /**
     * Gets the plot settings.
     */
    public final DxfBinaryBlock getPlotSettings() {
        return plotSettings;
    }

    /**
     * Gets the layer table.
     */
    public final ElementTree getLayerTable() {
        return layerTable;
    }

    /**
     * Gets the text style table.
     */
    public final GroupedEntries getTextStyleTable() {
        return textStyleTable;
    }

    /**
     * Sets the text style table.
     */
    public final void setTextStyleTable(GroupedEntries value) {
        textStyleTable = value;
    }

    /**
     * Gets the blocks.
     */
    public final HandleDictionary getBlocks() {
        return blocks;
    }

    /**
     * Gets the classes.
     */
    public final ClassList getClasses() {
        return classes;
    }

    /**
     * Gets the line type table.
     */
    public final ResourceDictionary getLineTypeTable() {
        return lineTypeTable;
    }

    /**
     * Sets the line type table.
     */
    public final void setLineTypeTable(ResourceDictionary value) {
        lineTypeTable = value;
    }

    /**
     * Gets the vport table.
     */
    public final ItemList getVportTable() {
        return vportTable;
    }

    /**
     * Sets the vport table.
     */
    public final void setVportTable(ItemList value) {
        vportTable = value;
    }

    /**
     * Gets the view table.
     */
    public final IndexList getViewTable() {
        return viewTable;
    }

    /**
     * Sets the view table.
     */
    public final void setViewTable(IndexList value) {
        viewTable = value;
    }

    /**
     * Gets the UCS table.
     */
    public final HandleList getUcsTable() {
        return ucsTable;
    }

    /**
     * Sets the UCS table.
     */
    public final void setUcsTable(HandleList value) {
        ucsTable = value;
    }

    /**
     * Gets the objects.
     */
    public final ObjectCollection getObjects() {
        return objects;
    }

    /**
     * Gets the current layout.
     */
    public final Container2 getCurrentLayout() {
        return currentLayout;
    }

    /**
     * Gets the dictionary.
     */
    public final ModelDictionary getDictionary() {
        return dictionary;
    }

    /**
     * Called again for each record, so the answer can change once the header section has been
     * read; before that, headerVariables is null and the result is true.
     */
    private boolean isLegacyDocument() {
        if (headerVariables == null) {
            //Models without header should be treated as of the
            //oldest supported format (legacy hack).
            return true;
        }

        // The version is taken from the first parameter stored under header code index 1; if that
        // index is missing, the document is treated as legacy.
        IndexedCollection vars = headerVariables.getEntries();
        if (vars.containsIndex(1)) {
            String val = ((StringParameter) ((ObjectList) vars.get(1)).get_Item(0)).getValueOrDefault();
            return isPreR13Version(val);
        } else {
            return true;
        }
    }

    /**
     * Parses the text from offset 2 of the version string as an integer; if that text is "1009",
     * then 1009 < 1012 gives true, and if it is "1015", the result is false. Text that isn't a
     * number throws DxfException instead of returning a default.
     */
    private static boolean isPreR13Version(String ver) {
        String txt = StringHelper.substringFrom(ver, 2);
        int[] vers = {0};
        boolean fail = !IntFormatter.tryParse(txt, vers);

        int ver2 = vers[0];
        if (fail) {
            throw new DxfException("Wrong dxf version format.");
        }

        return ver2 < VERSION_R13;
    }

    /**
     * Reads this.
     */
    public final void read() {
        // Tokens outside a SECTION are skipped one at a time until a token with the text EOF
        // appears.
        Variant token = tokenizer.readToken();
        while (!"EOF".equals(token.getText())) {
            if ("SECTION".equals(token.getText())) {
                // The token after SECTION names the section; it is parsed as a SectionType, and a
                // name that fails to parse makes EnumBase.parse throw out of read().
                Variant sectionName = tokenizer.readToken();

                // Some section readers are given the section-name token as their first token and
                // others read on from the stream; each one consumes through its ENDSEC.
                switch ((int) EnumBase.parse(TypeHelper.typeOf(SectionType.class), sectionName.getText())) {
                    case 2:
                        readHeaderSection();
                        break;
                    case 4:
                        readTables();
                        break;
                    case 8:
                        readBlocksSection(sectionName);
                        break;
                    case 16:
                        readDimensionsSection();
                        // Runs only after the whole section is in the list, because merging moves
                        // children under owners that appear earlier in it.
                        mergeDimensionGroups();
                        break;
                    case 32:
                        readClassesSection(sectionName);
                        break;
                    case 64:
                        readObjectsSection();
                        // linkItems runs once the objects section is complete, so all objects read
                        // from it are in the list first.
                        entities.linkItems();
                        break;
                    case 128:
                        readPlotSettingsSection();
                        break;
                    case 129:
                        readUnknownSection(sectionName);
                        break;
                    default:
                        throw new DxfException("Unknown Section");
                }
            }

            // Reads the token after the section's ENDSEC, or after a non-SECTION token.
            token = nextToken();
        }

        // References are resolved only after EOF, so blocks and underlay definitions from any
        // section are available whichever order the sections came in.
        resolveReferences();
    }

    /**
     * Links a Dimension2 to the block whose name it carries; if the name is empty or no blocks
     * section was read, the owner is left unchanged.
     */
    private void resolveTextBlock(Dimension2 d2x) {
        if (!StringHelper.isNullOrEmpty(d2x.getBlockName()) && blocks != null) {
            d2x.setOwner(blocks.getEntry(d2x.getBlockName()));
        }
    }

    /**
     * Searches the entities list for UnderlayDefinition objects and walks their dictionary values
     * (lists of groups, each holding name tokens). When a name matches the hatch's pattern name,
     * the hatch gets the underlay's file name and name handles. Because the pattern name is
     * rewritten on a match, later comparisons use the new name, and a later match overwrites an
     * earlier one.
     */
    private void resolveHatchStyles(HatchEntity hd2x) {
        for (DwgCompositeObject obj : entities) {
            UnderlayDefinition df2x = TypeHelper.<UnderlayDefinition>as(obj, UnderlayDefinition.class);
            if (df2x == null) {
                continue;
            }

            Iterator groupLists = df2x.getDictionary().getEntries().getValues().iterator();
            try {
                while (groupLists.hasNext()) {
                    Iterator groups = ((ObjectList) groupLists.next()).iterator();
                    try {
                        while (groups.hasNext()) {
                            Iterator names = ((Group) groups.next()).getItems().iterator();
                            try {
                                while (names.hasNext()) {
                                    Variant name = (Variant) names.next();
                                    if (StringHelper.equalsText(hd2x.getPatternName(), name.getText())) {
                                        hd2x.setPatternFile(df2x.getFileName().getHandle());
                                        hd2x.setPatternName(df2x.getName().getHandle());
                                    }
                                }
                            } finally {
                                // Each iterator is disposed in its finally block if it implements
                                // IDisposable, even when the loop exits with an exception.
                                if (TypeHelper.as(names, IDisposable.class) != null) {
                                    ((IDisposable) names).dispose();
                                }
                            }
                        }
                    } finally {
                        if (TypeHelper.as(groups, IDisposable.class) != null) {
                            ((IDisposable) groups).dispose();
                        }
                    }
                }
            } finally {
                if (TypeHelper.as(groupLists, IDisposable.class) != null) {
                    ((IDisposable) groupLists).dispose();
                }
            }
        }
    }

    /**
     * Only elements still at the top level of dimensions are visited; elements that
     * mergeDimensionGroups moved into an owner's children are not resolved here.
     */
    private void resolveReferences() {
        for (IDxfElement dx : dimensions) {
            if (TypeHelper.isInstance(dx, Dimension2.class)) {
                resolveTextBlock((Dimension2) dx);
            } else if (TypeHelper.isInstance(dx, HatchEntity.class)) {
                resolveHatchStyles((HatchEntity) dx);
            }
        }
    }

    /**
     * Gets the objects by code.
     */
    public final ObjectList<IDxfElement> getObjectsByCode(int code) {
        // Builds a new list on each call by filtering the dimensions list (not objects) by type
        // code; an empty list is returned when nothing matches.
        ObjectList<IDxfElement> dics = new ObjectList<IDxfElement>();
        {
            for (IDxfElement dic : dimensions) {
                if (dic.getTypeCode() == code) {
                    dics.addItem(dic);
                }
            }
        }

        return dics;
    }

    /**
     * Gets the entities by code.
     */
    public final ObjectList<DwgCompositeObject> getEntitiesByCode(int code) {
        // Same filtering as getObjectsByCode, but over the entities list filled from the objects
        // section.
        ObjectList<DwgCompositeObject> dics = new ObjectList<DwgCompositeObject>();
        {
            for (DwgCompositeObject dic : entities) {
                if (dic.getTypeCode() == code) {
                    dics.addItem(dic);
                }
            }
        }

        return dics;
    }

    /**
     * Gets the header variables.
     */
    public final HeaderVariables getHeaderVariables() {
        return headerVariables;
    }

    /**
     * Reads the header section.
     */
    public final Variant readHeaderSection() {
        // Reads header variables until ENDSEC. Group code 9 starts a variable name, and the group
        // values that follow become its parameter list, keyed by the parsed HeaderCode index. The
        // value after $ACADVER can switch the tokenizer's code page, and the value after
        // $DWGCODEPAGE sets the code page on both the tokenizer and settings.
        Variant token = null;
        boolean flag = false; //temporal flag for checking next row
        boolean verMark = false;
        // A fresh HeaderVariables is created on each call, so a second header section replaces
        // what the first one stored.
        headerVariables = new HeaderVariables();
        token = nextToken();
        while (!"ENDSEC".equals(token.getText())) {
            if (token.getIndex() == 9) {
                // The $3DDWFPREC name is rewritten in the token itself, so the HeaderCode lookup
                // below and the stored token both use $WFPREC3DD.
                if (StringHelper.concat(new String[]{"$", "3DDWFPREC"}).equals(token.getText())) {
                    token.setText(StringHelper.concat(new String[]{"$", "WFPREC3DD"}));
                }

                // These flags mark that the next value token belongs to $DWGCODEPAGE or $ACADVER;
                // each flag is cleared after that one value has been used.
                if (StringHelper.equalsIgnoreCase(token.getText(), StringHelper.concat(new String[]{"$", "DWGCODEPAGE"}))) {
                    flag = true;
                }

                if (StringHelper.equalsIgnoreCase(token.getText(), StringHelper.concat(new String[]{"$", "ACADVER"}))) {
                    verMark = true;
                }

                try {
                    int headerCodeIndex;
                    // The key is whatever StringHelper.substring(text, 0, 1) returns, parsed as
                    // HeaderCode; a name that fails to parse throws, and the catch below skips the
                    // variable.
                    headerCodeIndex = (int) EnumBase.parse(TypeHelper.typeOf(HeaderCode.class), StringHelper.substring(token.getText(), 0, 1));

                    // Code 17 marks a name/value pair read by readHeaderVariable, which consumes
                    // its own tokens, so the loop goes on with a fresh token.
                    if (headerCodeIndex == 17) {
                        readHeaderVariable();
                        token = nextToken();
                        continue;
                    }

                    ObjectList parameters = new ObjectList<>();
                    headerVariables.getEntries().put(headerCodeIndex, parameters);

                    boolean exitFlag = false;
                    // Collects value tokens until the next variable name (code 9) or a code-0
                    // token such as ENDSEC; that stopping token stays in token for the outer loop.
                    while (!exitFlag) {
                        token = nextToken();
                        if (token.getIndex() == 9 || token.getIndex() == 0) {
                            exitFlag = true;
                            break;
                        }

                        parameters.addItem(DxfParameterFactory.createFromReader(token.getIndex(), token, ""));

                        if (verMark) {
                            try {
                                // Strips "AC" and "MC" from the trimmed version text before
                                // parsing it. For example, "AC1021" becomes 1021.0, and 1021.0 +
                                // 0.01 >= 1021 switches the tokenizer to code page 45, while
                                // "AC1018" leaves the code page unchanged. The 0.01 keeps a parsed
                                // value just under 1021 on the switching side.
                                String val = StringHelper.replace(
                                        StringHelper.replace(StringHelper.trim(token.getText()), "AC", ""), "MC", "");
                                double[] ver = {0.0};
                                boolean result = DoubleUtil.tryParse(val, ver);
                                double ver2 = ver[0];
                                if (result && ((ver2 + 0.01) >= 1021)) {
                                    tokenizer.setCodePage(45);
                                }
                            } catch (RuntimeException ex) {
                                //just not to fail
                            }

                            verMark = false;
                        }

                        if (flag) {
                            // The encoding name is mapped to a page number that goes to both the
                            // tokenizer and the shared settings, so the tokens after this one are
                            // decoded with the new page.
                            int page = DxfCodePages.fromEncodingName(token.getText());
                            tokenizer.setCodePage(page);
                            settings.setFirst(page);
                            flag = false;
                        }
                    }

                    // A point under code 21 or 22 with only two values gets a third parameter
                    // built from group 30 with the value "0.0". For example, x=1, y=2 becomes 1,
                    // 2, 0.0.
                    if (parameters.size() == 2 && (headerCodeIndex == 22 || headerCodeIndex == 21)) {
                        //special hack for points written as 2d, z=0
                        Variant zVar = new Variant(30, "0.0");
                        parameters.addItem(DxfParameterFactory.createFromReader(zVar.getIndex(), zVar, ""));
                    }
                    //variable is found
                    continue;

                } catch (RuntimeException ex) {
                    //invalid variable
                }
            }

            token = nextToken();
        }

        // Returns the ENDSEC token; read() ignores the return value and reads on from the
        // tokenizer.
        return token;
    }

    /**
     * Reads three tokens in order: the variable name, a token whose HeaderCode parse must give 18
     * (otherwise DxfException is thrown), and the value. The name and value are stored as a pair
     * in getNames().
     */
    private void readHeaderVariable() {
        //variable name
        Variant var = nextToken();
        String varName = var.getText();

        //variable value
        Variant token = nextToken();
        if ((int) EnumBase.parse(TypeHelper.typeOf(HeaderCode.class), StringHelper.substring(token.getText(), 0, 1)) != 18) {
            throw new DxfException(StringHelper.concat(new String[]{"Unknown header attribute: ", token.getText()}));
        }

        String val = nextToken().getText();
        headerVariables.getNames().addItem(varName, val);
    }

    private Variant nextToken() {
        return tokenizer.readToken();
    }

    /**
     * When the table is first created, its header groups are read up to the first code-0 token.
     * Each APPID record is then read in full, and readRecord returns the token that ends the
     * record, so the loop only calls nextToken when no record was read.
     */
    private void readAppIdTable(Variant token) {
        if (appIdTable == null) {
            appIdTable = new ObjectDictionary();
            token = readTableRecord(appIdTable.getOptions(), token);
        }

        while (!"ENDTAB".equals(token.getText())) {
            boolean readed = false;
            if ("APPID".equals(token.getText())) {
                AppIdRecord record = new AppIdRecord();
                token = readRecord(record, tokenizer);
                // Unnamed records are dropped, and a record whose name is already present replaces
                // the stored one, so the last duplicate wins.
                if (record.isNamed()) {
                    if (appIdTable.hasEntry(record.getName())) {
                        appIdTable.setEntry(record.getName(), record);
                    } else {
                        appIdTable.addEntry(record.getName(), record);
                    }
                }

                readed = true;
            }

            if (!readed) {
                token = nextToken();
            }
        }
    }

    /**
     * Every BLOCK_RECORD is added, including unnamed ones and duplicates.
     */
    private void readBlockRecordTable(Variant token) {
        if (blockRecordTable == null) {
            blockRecordTable = new LayoutHandleList();
            token = readTableRecord(blockRecordTable.getOptions(), token);
        }

        while (!"ENDTAB".equals(token.getText())) {
            boolean readed = false;
            if ("BLOCK_RECORD".equals(token.getText())) {
                BlockRecord record = new BlockRecord();
                token = readRecord(record, tokenizer);
                blockRecordTable.addItem(record);
                readed = true;
            }

            if (!readed) {
                token = nextToken();
            }
        }
    }

    /**
     * Creates a new dictionary on each call. The section-name token is never "BLOCK", so the first
     * nextToken moves past it.
     */
    private void readBlocksSection(Variant token) {
        blocks = new HandleDictionary();

        while (!"ENDSEC".equals(token.getText())) {

            boolean readed = false;
            if ("BLOCK".equals(token.getText())) {
                DxfObjectData block = new DxfObjectData();
                {
                    // The block reader starts at the token after BLOCK and reports the token where
                    // it stopped, which becomes the current token.
                    Variant blockToken = nextToken();
                    DxfBlockReader reader = new DxfBlockReader(tokenizer, blockToken);
                    block.acceptVisitor(reader, isLegacyDocument());
                    token = reader.getLastToken();
                }

                // The first block with a given name is kept, and later blocks with the same name
                // are discarded.
                if (!blocks.hasEntry(block.getBlockName())) {
                    blocks.addEntry(block.getBlockName(), block);
                }

                readed = true;
            }

            if (!readed) {
                token = nextToken();
            }
        }
    }

    /**
     * Each pass builds a new DxfBinaryBlock from the current token and assigns it to plotSettings,
     * so only the last block read is kept; a section holding only ENDSEC leaves the previous value
     * in place.
     */
    private void readPlotSettingsSection() {
        Variant token = nextToken();
        while (!"ENDSEC".equals(token.getText())) {
            plotSettings = new DxfBinaryBlock();
            DxfEntityDataReader visitor = new DxfEntityDataReader(tokenizer, token);
            plotSettings.accept(visitor, isLegacyDocument());
            token = visitor.getLastToken();
        }
    }

    /**
     * The passed section token is replaced at once by the next token. Unlike blocks, each class
     * reader is given the CLASS token itself as its start.
     */
    private void readClassesSection(Variant token) {
        classes = new ClassList();
        token = nextToken();
        while (!"ENDSEC".equals(token.getText())) {
            boolean readed = false;

            if ("CLASS".equals(token.getText())) {
                DxfObjectDescriptor clItem = new DxfObjectDescriptor();
                {
                    DxfHeaderReader lister = new DxfHeaderReader(tokenizer, token);
                    clItem.accept(lister, isLegacyDocument());
                    token = lister.getLastToken();
                }

                classes.addItem(clItem);
                readed = true;
            }

            if (!readed) {
                token = nextToken();
            }
        }
    }

    /**
     * Records are keyed by getAngleSuffix; records where that value is empty are dropped, and the
     * first record per key is kept.
     */
    private void readDimStyleTable(Variant token) {
        if (dimStyleTable == null) {
            dimStyleTable = new ComponentDictionary();
            token = readTableRecord(dimStyleTable.getOptions(), token);
        }

        while (!"ENDTAB".equals(token.getText())) {
            boolean readed = false;
            if ("DIMSTYLE".equals(token.getText())) {
                DimStyleRecord record = new DimStyleRecord();
                token = readRecord(record, tokenizer);

                if (StringHelper.isNullOrEmpty(record.getAngleSuffix())) {
                    // No nextToken call is needed here: token already holds the code-0 token
                    // returned by readRecord, so the loop test runs on the next record.
                    continue;
                }

                if (!dimStyleTable.hasEntry(record.getAngleSuffix())) {
                    dimStyleTable.addEntry(record.getAngleSuffix(), record);
                }

                readed = true;
            }

            if (!readed) {
                token = nextToken();
            }
        }
    }

    /**
     * Reads records until ENDSEC. Each record's type text is resolved to a DwgEntity through
     * CadFormats.resolveFormat. If a code-100 subclass marker follows the base record, that
     * subclass is read into a more specific entity that copies the base fields. Unknown record
     * types are skipped up to the next group-code-0 token.
     */
    private void readDimensionsSection() {
        Variant token = null;
        boolean isRunFlag = true;

        while (isRunFlag) {
            if (token == null) {
                token = nextToken();
            }

            if (token == null || "ENDSEC".equals(token.getText())) {
                isRunFlag = false;
                continue;
            }

            int[] outVal0 = {0};
            DwgEntity resolvedValue = CadFormats.resolveFormat(token.getText(), isLegacyDocument(), outVal0);

            if (resolvedValue == null) {
                token = nextToken();
                // Skips every group of an unresolved record; the loop stops on the code-0 token
                // that begins the next record or ENDSEC.
                while (token.getHandle() != 0) {
                    token = nextToken();
                }

                continue;
            }

            token = readRecord(resolvedValue, tokenizer);

            //is enity with subclasses
            if (token.getIndex() == 100) {
                // For an aligned-dimension marker, a rotated-dimension entity is tried first. If
                // the reader then stops on an AcDbRotatedDimension token, that entity is kept and
                // read again for that subclass. Otherwise an aligned-dimension entity copies the
                // rotated one's fields and replaces it.
                if ("AcDbAlignedDimension".equals(token.getText())) {
                    {
                        DwgEntity ent = EntityTypeRegistry.getObjectTypeByDxfName("AcDbRotatedDimension");
                        if (ent != null) {
                            ent.copyFrom(resolvedValue);
                            token = readSubclassRecord(ent, tokenizer, "AcDbRotatedDimension");
                            if ("AcDbRotatedDimension".equals(token.getText())) {
                                resolvedValue = ent;
                                token = readSubclassRecord(resolvedValue, tokenizer, "AcDbRotatedDimension");
                            } else {
                                DwgEntity aligned = EntityTypeRegistry.getObjectTypeByDxfName("AcDbAlignedDimension");
                                aligned.copyFrom(ent);
                                resolvedValue = aligned;
                            }
                        }
                    }
                } else {
                    // Only one subclass level is read here: the entity registered under the marker
                    // name copies the base fields and reads that subclass. An unregistered marker
                    // leaves the base entity and the token unchanged.
                    DwgEntity ent = EntityTypeRegistry.getObjectTypeByDxfName(token.getText());
                    if (ent != null) {
                        ent.copyFrom(resolvedValue);
                        token = readSubclassRecord(ent, tokenizer, token.getText());
                        resolvedValue = ent;
                    }
                }
            }

            // In legacy documents the entity is replaced by what DxfEntityUtils.unwrapEntity
            // returns before it is stored.
            if (isLegacyDocument()) {
                resolvedValue = DxfEntityUtils.unwrapEntity(resolvedValue);
            }

            dimensions.addItem(resolvedValue);
        }
    }

    /**
     * Merges the dimension groups.
     */
    private void mergeDimensionGroups() {
        // Makes one forward pass. Each element with a non-empty owner handle is registered under
        // its upper-cased handle, and if its owner's upper-cased handle is already registered, the
        // element moves into that owner's children and is removed from the list. The owner must
        // come earlier in the list and must itself have an owner handle.
        Dictionary<String, IDxfElement> tmpDic = new Dictionary<>();
        int i = 0;
        for (i = 0; i < dimensions.size(); i++) {
            IDxfElement dx = dimensions.get_Item(i);
            if (!StringHelper.isNullOrEmpty(dx.getOwnerHandle())) {
                if (!tmpDic.containsKey(dx.getHandle())) {
                    tmpDic.addItem(StringHelper.toUpper(dx.getHandle()), dx);
                }

                if (tmpDic.containsKey(StringHelper.toUpper(dx.getOwnerHandle()))) {
                    IDxfElement ownerDx = tmpDic.get_Item(StringHelper.toUpper(dx.getOwnerHandle()));
                    ownerDx.getChildren().addItem(dx);
                    // i-- makes up for the removal. For [A(handle "1a", owner "0"), B(handle "2B",
                    // owner "1A")], A is registered as "1A", B is moved into A's children and
                    // removed, i drops back to 0, and the loop ends at size 1.
                    dimensions.removeAt(i);
                    i--;
                }
            }
        }

        // The map is only needed during the pass; the moved children stay attached to their
        // owners.
        tmpDic.clear();
    }

    /**
     * When the table is first created, its header groups are read here. A code-100 value is
     * remembered as the subclass name for extension groups, and a code-102 group is read as an
     * extension under that name. readTableRecord runs until the next code-0 token, so these two
     * branches only see tokens that come before the first other group.
     */
    private void readLayerTable(Variant token) {
        if (layerTable == null) {
            layerTable = new LineTypeTable();
            token = nextToken();
            String subclassName = StringHelper.EMPTY;
            while (token.getHandle() != 0) {
                if (token.getHandle() == 100) {
                    subclassName = token.getText();
                }

                if (token.getHandle() == 102) {
                    token = layerTable.getExtensions().readExtension(tokenizer, token, subclassName);
                    continue;
                }

                token = readTableRecord(layerTable.getSettings(), token);
            }
        }

        // LAYER records with an empty name are dropped, and duplicates are all added. Any other
        // token is skipped one at a time until ENDTAB.
        while (!"ENDTAB".equals(token.getText())) {
            if ("LAYER".equals(token.getText())) {
                Item record = new Item();
                token = readRecord(record, tokenizer);

                if (!StringHelper.isNullOrEmpty(record.getName())) {
                    layerTable.addItem(record);
                }
            } else {
                token = nextToken();
            }

        }
    }

    private void readLineTypeTable(Variant token) {
        if (lineTypeTable == null) {
            lineTypeTable = new ResourceDictionary();
            token = readTableRecord(lineTypeTable.getSettings(), token);
        }

        while (!"ENDTAB".equals(token.getText())) {
            boolean readed = false;
            if ("LTYPE".equals(token.getText())) {
                LinetypeTableRecord record = new LinetypeTableRecord();
                token = readRecord(record, tokenizer);

                // An unnamed record is dropped; the token returned by readRecord is re-tested at
                // once without advancing.
                if (StringHelper.isNullOrEmpty(record.getName())) {
                    continue;
                }

                // Names are upper-cased before the check, so "Dashed" and "DASHED" share one
                // entry, and the first one read is kept.
                if (!lineTypeTable.hasEntry(StringHelper.toUpper(record.getName()))) {
                    lineTypeTable.addEntry(StringHelper.toUpper(record.getName()), record);
                }

                readed = true;
            }

            if (!readed) {
                token = nextToken();
            }
        }
    }

    /**
     * Reads the table's own header groups until the next code-0 token (the first record or ENDTAB)
     * and returns that token. Code 5 sets the handle and marks the table modified, 70 sets the
     * entry count as a short, 102 reads an extension, 330 and 360 set the owner handles, and any
     * other group is skipped.
     */
    private Variant readTableRecord(SymbolTable table, Variant token) {
        while (token.getHandle() != 0) {
            switch (token.getHandle()) {
                case 5: {
                    table.markModified();
                    table.setHandle(token.getTextValue());
                    token = nextToken();
                    break;
                }
                case 100:
                    String subclassName = token.getTextValue();
                    // A subclass marker other than AcDbSymbolTable becomes the marker name, and
                    // every token after it up to the next code-0 token is stored unparsed in
                    // getEntries3.
                    if (!"AcDbSymbolTable".equals(subclassName)) {
                        table.getSubclassMarker().setName(subclassName);
                        token = nextToken();
                        while (token.getHandle() != 0) {
                            table.getEntries3().addItem(token);
                            token = nextToken();
                        }
                    } else {
                        token = nextToken();
                    }

                    break;
                case 70:
                    table.getEntryCount().setValue(Short.valueOf(token.asShort()));
                    token = nextToken();
                    break;
                case 102:
                    token = table.getExtension().readExtension(tokenizer, token, "");
                    break;
                case 330:
                    table.setOwnerHandle(token.getTextValue());
                    token = nextToken();
                    break;
                case 360:
                    table.setHardOwnerHandle(token.getTextValue());
                    token = nextToken();
                    break;
                default:
                    token = nextToken();
                    break;
            }
        }

        return token;
    }

    /**
     * Reads records until ENDSEC. The record-type text is parsed as an ObjectCode, and a failed
     * parse gives 0. EntityTypeRegistry.getTable then gives the object to fill, and types it
     * doesn't know are skipped up to the next code-0 token.
     */
    private void readObjectsSection() {
        Variant token = null;
        boolean isRunFlag = true;

        while (isRunFlag) {
            if (token == null) {
                token = nextToken();
            }

            if (token == null || "ENDSEC".equals(token.getText())) {
                isRunFlag = false;
                continue;
            }

            int idx = 0;
            try {
                idx = (int) EnumBase.parse(TypeHelper.typeOf(ObjectCode.class), token.getText());
            } catch (RuntimeException ex) {
                idx = 0;
            }

            DwgCompositeObject resolvedValue = EntityTypeRegistry.getTable(idx);
            if (resolvedValue == null) {
                token = nextToken();
                while (token.getHandle() != 0) {
                    token = nextToken();
                }

                continue;
            }

            token = readRecord(resolvedValue, tokenizer);

            // Follows a chain of subclass markers: each registered subclass creates a new object
            // whose parent is the previous one, and the newest object replaces resolvedValue. The
            // chain stops at the first marker the registry doesn't know.
            while (token.getIndex() == 100) {
                DwgCompositeObject ent = EntityTypeRegistry.getTableByDxfName(token.getText());
                if (ent != null) {
                    ent.setParentObject(resolvedValue);
                    token = readSubclassRecord(ent, tokenizer, token.getText());
                    resolvedValue = ent;
                } else {
                    break;
                }
            }

            // Only the first Container2 is kept as currentLayout, while every Layout2 is added to
            // the layout dictionary by name.
            if (currentLayout == null && TypeHelper.isInstance(resolvedValue, Container2.class)) {
                currentLayout = (Container2) resolvedValue;
            }

            if (TypeHelper.isInstance(resolvedValue, Layout2.class)) {
                Layout2 layout = (Layout2) resolvedValue;
                dictionary.addEntry(layout.getName(), layout);
            }

            // Every resolved object is added, whatever its type, including the ones also recorded
            // as layouts.
            entities.addItem(resolvedValue);
        }
    }

    private void readTextStyleTable(Variant token) {
        if (textStyleTable == null) {
            textStyleTable = new GroupedEntries();
            // Same pattern as the other tables: header groups are read on first creation, and
            // every STYLE record is then added, duplicates included.
            token = readTableRecord(textStyleTable.getStyle(), token);
        }

        while (!"ENDTAB".equals(token.getText())) {
            boolean readed = false;
            if ("STYLE".equals(token.getText())) {
                TextStyleTableRecord record = new TextStyleTableRecord();
                token = readRecord(record, tokenizer);
                textStyleTable.addItem(record);
                readed = true;
            }

            if (!readed) {
                token = nextToken();
            }
        }
    }

    /**
     * Reads tokens one by one and sends any whose text is one of tableNames to that table's
     * reader. Tokens that match no name (indexOf gives no case) are passed over. A table reader
     * works on its own copy of the token, so this loop goes on from the stream position just after
     * that table's ENDTAB.
     */
    private void readTables() {
        Variant token;
        do {
            token = nextToken();
            switch (tableNames.indexOf(token.getText())) {
                case 0:
                    readAppIdTable(token);
                    break;
                case 1:
                    readBlockRecordTable(token);
                    break;
                case 2:
                    readLayerTable(token);
                    break;
                case 3:
                    readLineTypeTable(token);
                    break;
                case 4:
                    readTextStyleTable(token);
                    break;
                case 5:
                    readDimStyleTable(token);
                    break;
                case 6:
                    readVportTable(token);
                    break;
                case 7:
                    readViewTable(token);
                    break;
                case 8:
                    readUcsTable(token);
                    break;
            }
        } while (!"ENDSEC".equals(token.getText()));
    }

    private void readVportTable(Variant token) {
        if (vportTable == null) {
            vportTable = new ItemList();
            token = readTableRecord(vportTable.getStyle(), token);
        }

        while (!"ENDTAB".equals(token.getText())) {
            boolean readed = false;
            if ("VPORT".equals(token.getText())) {
                ViewportTableRecord record = new ViewportTableRecord();
                token = readRecord(record, tokenizer);

                // VPORT records with an empty name are dropped, and the returned token is
                // re-tested without advancing; duplicates are all added.
                if (StringHelper.isNullOrEmpty(record.getName().getHandle())) {
                    continue;
                }

                vportTable.addItem(record);
                readed = true;
            }

            if (!readed) {
                token = nextToken();
            }
        }
    }

    private void readViewTable(Variant token) {
        if (viewTable == null) {
            viewTable = new IndexList();
            token = readTableRecord(viewTable.getStyle(), token);
        }

        // Every VIEW record is added, with no name or duplicate check.
        while (!"ENDTAB".equals(token.getText())) {
            boolean readed = false;
            if ("VIEW".equals(token.getText())) {
                ViewTableRecord record = new ViewTableRecord();
                token = readRecord(record, tokenizer);
                viewTable.addItem(record);
                readed = true;
            }

            if (!readed) {
                token = nextToken();
            }
        }
    }

    private void readUcsTable(Variant token) {
        if (ucsTable == null) {
            ucsTable = new HandleList();
            token = readTableRecord(ucsTable.getStyle(), token);
        }

        // Every UCS record is added, with no name or duplicate check.
        while (!"ENDTAB".equals(token.getText())) {
            boolean readed = false;
            if ("UCS".equals(token.getText())) {
                UcsTableRecord record = new UcsTableRecord();
                token = readRecord(record, tokenizer);
                ucsTable.addItem(record);
                readed = true;
            }

            if (!readed) {
                token = nextToken();
            }
        }
    }

    /**
     * Used for the section parsed as code 129. The section-name token is the first one examined,
     * and each record-type text is parsed as an EntityCode (a failed parse gives 0). Records
     * EntityTypeRegistry.getDxfType knows are read into the objects collection, and the rest are
     * skipped up to the next code-0 token.
     */
    private void readUnknownSection(Variant token) {
        boolean isRunFlag = true;
        while (isRunFlag) {
            if (token == null) {
                token = nextToken();
            }

            if (token == null || "ENDSEC".equals(token.getText())) {
                isRunFlag = false;
                continue;
            }

            int idx = 0;
            try {
                idx = (int) EnumBase.parse(TypeHelper.typeOf(EntityCode.class), token.getText());
            } catch (RuntimeException ex) {
                idx = 0;
            }

            CadEntity resolvedValue = EntityTypeRegistry.getDxfType(idx);
            if (resolvedValue == null) {
                token = nextToken();
                while (token.getHandle() != 0) {
                    token = nextToken();
                }

                continue;
            }

            token = readRecord(resolvedValue, tokenizer);
            objects.addItem(resolvedValue);
        }
    }

    /**
     * Reads a record with no subclass name. The returned token is the one that stopped the reader,
     * usually the code 0 or code 100 token after the record.
     */
    private Variant readRecord(CadObject obj, DxfTokenizer tokenizer) {
        return readSubclassRecord(obj, tokenizer, StringHelper.EMPTY);
    }

    /**
     * A new EntityReader is made for each record on the shared tokenizer. Legacy documents use
     * acceptSecondary and the others acceptPrimary, so the header must be read first for the newer
     * path to be chosen. Callers continue from the token the reader stopped on.
     */
    private Variant readSubclassRecord(CadObject obj, DxfTokenizer tokenizer, String subclassName) {
        EntityReader reader = new EntityReader(tokenizer, subclassName, 0);

        if (isLegacyDocument()) {
            obj.acceptSecondary(reader);
        } else {
            obj.acceptPrimary(reader);
        }

        return reader.getToken();
    }
}
