/*
 * Parses a DXF drawing from a stream of group-code/value pairs into in-memory collections: header
 * variables, symbol tables, blocks, entities, objects, classes, a thumbnail and application data.
 * readSections walks the stream section by section and hands each section to its reader method.
 * Once the whole file is read, it links dimensions to their blocks and underlays to their
 * definitions. All readers share one codeReader and pass along the first code they did not
 * consume, usually a group 0 record start, so no caller reads past it. Header variables change the
 * text encoding and the version flag given to every record parser, and these changes affect only
 * data read after the header.
 */
package com.belvovio.viewer.internal.cad.dxf;

import com.belvovio.viewer.internal.codepages.CodePage;
import com.belvovio.viewer.internal.external.vendor.cad.LabelSize;
import com.belvovio.viewer.internal.external.vendor.cad.common.exceptions.ArchiveException;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadAcdsList;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadAppIdDictionary;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadBlockDictionary;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadBlockRecordList;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadClassList;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadCodeValue;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadDimensionDictionary;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadLayersList;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadLayoutDictionary;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadLineTypesDictionary;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadStylesList;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadUcsList;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadViewList;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadVportList;
import com.belvovio.viewer.internal.external.vendor.cad.fileformats.cad.cadconsts.CadAcdsTypeName;
import com.belvovio.viewer.internal.external.vendor.cad.fileformats.cad.cadconsts.CadHeaderAttribute;
import com.belvovio.viewer.internal.external.vendor.cad.fileformats.cad.cadconsts.CadObjectTypeName;
import com.belvovio.viewer.internal.external.vendor.cad.fileformats.cad.cadconsts.CadSectionType;
import com.belvovio.viewer.internal.external.vendor.cad.fileformats.cad.cadconsts.DxfFileFormat;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadApplicationCodes;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseAcds;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBlockEntity;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadClassEntity;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadDimensionBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadHeader;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadLayout;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadSeqend;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadThumbnailImage;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadUnderlay;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.dictionary.CadDictionary;
import com.belvovio.viewer.internal.external.vendor.cad.fileformats.cad.cadobjects.underlaydefinition.CadUnderlayDefinition;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.vertices.CadVertexBase;
import com.belvovio.viewer.internal.external.vendor.cad.fileformats.cad.cadparameters.CadDoubleParameter;
import com.belvovio.viewer.internal.external.vendor.cad.fileformats.cad.cadparameters.CadStringParameter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadAppIdTableObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadBlockTableObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadDimensionStyleTable;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadLayerTable;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadLineTypeTableObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadStyleTableObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadSymbolTableGroupCodes;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadUcsTableObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadViewTableObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadVportTableObject;
import com.belvovio.viewer.internal.ifc.types.Tag;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;
import com.belvovio.viewer.internal.cad.dxf.defaults.BinaryCodeReader;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadValueHolder;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadEntityList;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadObjectList;
import com.belvovio.viewer.internal.cad.dxf.defaults.CodePageResolver;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DoubleUtils;
import com.belvovio.viewer.internal.external.vendor.cad.core.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.delegates.EnumBase;
import com.belvovio.viewer.internal.external.vendor.cad.runtime.Delegate;
import com.belvovio.viewer.internal.delegates.DelegateList;
import com.belvovio.viewer.internal.cad.parameterfactory.CadParameterFactory;
import com.belvovio.viewer.internal.cad.visitor2.BlockReader;
import com.belvovio.viewer.internal.cad.visitor2.ClassReader;
import com.belvovio.viewer.internal.cad.visitor2.ThumbnailReader;
import com.belvovio.viewer.internal.cad.format.support.EntityProperties;
import com.belvovio.viewer.internal.c.a.cd.g.threading.WaitState;
import com.belvovio.viewer.internal.io.file.OutputSink;

import java.util.Iterator;
import java.util.List;

public class DxfDocumentReader {
    /**
     * Version threshold used by isSupportedVersion. "AC1009" yields 1009, which is below it and
     * counts as supported; "AC1015" yields 1015, which does not.
     */
    private static int maxSupportedVersion = 1012;
    /**
     * The single source of code/value pairs. It is also handed to CadEntityFactory and the block,
     * class and thumbnail readers, so every part of the parse advances the same stream position.
     */
    private final CadValueHolder codeReader;
    private CadBlockDictionary blockDictionary;
    private CadClassList classes;
    private CadThumbnailImage thumbnail;
    private CadAppIdDictionary appIds;
    private CadBlockRecordList blockRecords;
    private CadDimensionDictionary dimensionStyles;
    private CadHeader header;
    /**
     * Objects, entities and application data start as empty lists. Most other collections stay
     * null until their section or table is met.
     */
    private CadObjectList objects = new CadObjectList();
    private CadEntityList entities = new CadEntityList();
    private CadLayersList layers;
    private CadStylesList textStyles;
    private CadVportList viewports;
    private CadViewList views;
    private CadUcsList ucsList;
    private CadLineTypesDictionary lineTypes;
    private CadAcdsList applicationData = new CadAcdsList();
    /**
     * Receives the resolved encoding from readHeader as its output mode, alongside the reader's
     * encoding.
     */
    private EntityProperties codePageHandler;
    /**
     * The first dictionary object met in the OBJECTS section. Later dictionaries go only into the
     * objects list.
     */
    private CadDictionary rootDictionary;
    /**
     * Filled by readObjects, keyed by each layout's name.
     */
    private CadLayoutDictionary layouts;
    /**
     * Reset on every value read through readNextValue, when present.
     */
    private WaitState progressListener;

    /**
     * Set by the instance initializer of unknownObjectHandlers to a broadcaster over that list.
     * readObjects notifies it when an object type name is not recognized.
     */
    UnknownObjectHandler unknownObjectHandler;
    /**
     * Registering a handler in this list makes it receive the names of unrecognized object types
     * during readObjects.
     */
    public final DelegateList<UnknownObjectHandler> unknownObjectHandlers = new DelegateList<UnknownObjectHandler>() {
        {
            // Runs while the outer instance's fields are being initialized, so the broadcaster
            // exists before any read method is called.
            unknownObjectHandler = new ListenerBroadcaster(this);
        }
    };

    /**
     * The order of these names fixes the case numbers in readTables: 0 is APPID, 8 is UCS.
     * Reordering them would route tables to the wrong reader.
     */
    private static final StringIndexMap tableNames = new StringIndexMap(new String[]{"APPID", "BLOCK_RECORD", "LAYER", "LTYPE", "STYLE", "DIMSTYLE", "VPORT", "VIEW", "UCS"});

    public DxfDocumentReader(OutputSink dxfCodeValueReader, DxfFileFormat fileFormat, EntityProperties codePageHandler, LabelSize labelSize) {
        super();
        this.codePageHandler = codePageHandler;
        // The factory chooses the concrete reader for the given file format and wraps the raw
        // sink. The encoding it starts with can later be replaced by readHeader.
        codeReader = CadEntityFactory.createReader(dxfCodeValueReader, fileFormat, codePageHandler);
        // Puts the reader at the start of the stream before readSections pulls its first value.
        codeReader.reset();
        layouts = new CadLayoutDictionary();
        // Progress reporting is optional; with no label size, readNextValue skips the listener
        // reset.
        if (labelSize != null) {
            setProgressListener(labelSize.getProgressListener());
        }
    }

    /**
     * These getters return the collections exactly as the sections left them. A table or section
     * absent from the file leaves its getter returning null, except for entities, objects and
     * application data.
     */
    public final CadBlockRecordList getBlockRecords() {
        return blockRecords;
    }

    public final CadAppIdDictionary getAppIds() {
        return appIds;
    }

    public final CadDimensionDictionary getDimensionStyles() {
        return dimensionStyles;
    }

    public final CadEntityList getEntities() {
        return entities;
    }

    public final CadObjectList getObjects() {
        return objects;
    }

    public final CadThumbnailImage getThumbnail() {
        return thumbnail;
    }

    public final CadLayersList getLayers() {
        return layers;
    }

    public final CadStylesList getTextStyles() {
        return textStyles;
    }

    public final void setTextStyles(CadStylesList value) {
        textStyles = value;
    }

    public final CadBlockDictionary getBlockDictionary() {
        return blockDictionary;
    }

    public final CadClassList getClasses() {
        return classes;
    }

    public final CadLineTypesDictionary getLineTypes() {
        return lineTypes;
    }

    public final CadVportList getViewports() {
        return viewports;
    }

    public final void setViewports(CadVportList value) {
        viewports = value;
    }

    public final CadViewList getViews() {
        return views;
    }

    public final void setViews(CadViewList value) {
        views = value;
    }

    public final CadUcsList getUcsList() {
        return ucsList;
    }

    public final void setUcsList(CadUcsList value) {
        ucsList = value;
    }

    public final CadAcdsList getApplicationData() {
        return applicationData;
    }

    public final CadDictionary getRootDictionary() {
        return rootDictionary;
    }

    public final WaitState getProgressListener() {
        return progressListener;
    }

    private void setProgressListener(WaitState value) {
        progressListener = value;
    }

    /**
     * Returns true when there is no header yet, or the header has no ACADVER variable. Otherwise
     * it returns the result of isSupportedVersion on the first ACADVER value. Every record parser
     * call receives this flag, so records read before the header always get true.
     */
    @Tag(text = "OldOrDamaged")
    private boolean hasSupportedVersion() {
        if (header != null) {
            if (header.getHeaderProperties().containsKey(CadHeaderAttribute.ACADVER)) {
                // ACADVER is stored as a list of parameters; only its first entry, a string
                // parameter, is checked.
                if (!isSupportedVersion(((CadStringParameter) ((List) header.getHeaderProperties().get(CadHeaderAttribute.ACADVER)).get(0)).getValue())) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Drops the first two characters and parses the rest as an integer. A remainder that is not a
     * number raises ArchiveException.
     */
    private static boolean isSupportedVersion(String value) {
        // For example, "AC1009" becomes "1009".
        value = Strings.substring(value, 2);
        int version = 0;
        int[] versionOut = new int[]{version};
        boolean flag = !IntFormatter.tryParseInt(value, versionOut);
        version = versionOut[0];
        if (flag) {
            throw new ArchiveException("Wrong dxf version format.");
        }

        // With the threshold of 1012, versions 1009 or lower pass, and 1012 or higher do not.
        return version < maxSupportedVersion;
    }

    /**
     * Drives the whole parse. It reads values until one equals "EOF". On each "SECTION" marker it
     * takes the next value as the section name and dispatches on it. After every section it reads
     * one more value, so each section reader must stop on its own ENDSEC.
     */
    public final void readSections() {
        // This read and the section-name read below go straight to codeReader, so they do not
        // reset the progress listener.
        CadCodeValue current = codeReader.getValue();
        while (!"EOF".equals(current.getValue())) {
            if ("SECTION".equals(current.getValue())) {
                CadCodeValue t = codeReader.getValue();
                // The section name is parsed into CadSectionType and the case numbers are that
                // type's values. A name matching no case ends the parse with ArchiveException.
                switch ((int) EnumBase.parse(TypeHelper.typeOf(CadSectionType.class), t.getValue())) {
                    case 2:
                        readHeader();
                        break;
                    case 4:
                        readTables();
                        break;
                    case 8:
                        // The blocks and application-data readers receive the section-name code,
                        // so their loops start from that value rather than from a fresh read.
                        readBlocks(t);
                        break;
                    case 16:
                        readEntities();
                        // Ownership links can only be built after all entities of the section are
                        // in the list.
                        linkEntitiesByOwner();
                        break;
                    case 32:
                        readClasses(t);
                        break;
                    case 64:
                        readObjects();
                        // Dictionary variables are linked once every object of the section is
                        // present.
                        objects.linkDictionaryVars();
                        break;
                    case 128:
                        readThumbnail();
                        break;
                    case 129:
                        readApplicationDataSection(t);
                        break;
                    default:
                        throw new ArchiveException("Unknown Section");
                }

            }
            // After a section this is normally the value just past ENDSEC. Outside a section, each
            // read skips one value until the next SECTION or EOF.
            current = readNextValue();
        }
        // Runs after EOF because the links need both the blocks and the objects, whatever order
        // their sections had.
        resolveReferences();
    }

    /**
     * Looks up the dimension's named block. Nothing is set when the name is null or empty, or when
     * no BLOCKS section was read.
     */
    private void resolveDimensionBlock(CadDimensionBase dimension) {
        if (!Strings.isNullOrEmpty(dimension.getBlockName())) {
            if (blockDictionary != null)
                dimension.setBlock(blockDictionary.get_Item(dimension.getBlockName()));
        }
    }

    /**
     * Scans every object for underlay definitions and searches each definition's application codes
     * for a value equal to the underlay's handle. On a match it copies the definition's path and
     * name into the entity. Later matches overwrite earlier ones, so the last matching definition
     * in object order wins.
     */
    private void resolveUnderlay(CadUnderlay entity) {
        for (CadBaseObject cadObject : getObjects()) {
            // Non-definition objects produce null here and are skipped.
            CadUnderlayDefinition def = TypeHelper.as(cadObject, CadUnderlayDefinition.class);
            if (def == null) continue;
            // The container maps keys to lists of application-code groups, and each group holds
            // its own code values, which gives three nested loops.
            Iterator codesContainer = def.getApplicationCodesContainer().getCodes().values().iterator();
            try {
                while (codesContainer.hasNext()) {
                    ItemList cadApplicationCodes = (ItemList) codesContainer.next();
                    Iterator cadApplicationCodesIter = cadApplicationCodes.iterator();
                    try {
                        while (cadApplicationCodesIter.hasNext()) {
                            CadApplicationCodes code = (CadApplicationCodes) cadApplicationCodesIter.next();
                            Iterator codeIterator = code.getCodeValues().iterator();
                            try {
                                while (codeIterator.hasNext()) {
                                    CadCodeValue c = (CadCodeValue) codeIterator.next();
                                    // A definition refers to its underlays by handle inside its
                                    // application codes, so a code value equal to this entity's
                                    // handle marks the link.
                                    if (Strings.areEqual(entity.getObjectHandle(), c.getValue())) {
                                        entity.setUnderlayPath(((CadUnderlayDefinition) cadObject).getUnderlayPathAndFileName());
                                        entity.setUnderlayName(((CadUnderlayDefinition) cadObject).getUnderlayName());
                                    }
                                }
                            } finally {
                                // Each iterator is disposed in its own finally block, so an
                                // exception at any depth still releases the inner and outer
                                // iterators.
                                if (TypeHelper.is(codeIterator, Disposable.class))
                                    ((Disposable) codeIterator).dispose();
                            }
                        }
                    } finally {
                        if (TypeHelper.is(cadApplicationCodesIter, Disposable.class))
                            ((Disposable) cadApplicationCodesIter).dispose();
                    }
                }
            } finally {
                if (TypeHelper.is(codesContainer, Disposable.class))
                    ((Disposable) codesContainer).dispose();
            }
        }
    }

    /**
     * Visits only the entities still in the top-level list. Entities moved into an owner's child
     * list by linkEntitiesByOwner, or by addEntity, are not visited.
     */
    private void resolveReferences() {
        for (CadEntityBase encBase : entities) {
            if (TypeHelper.isInstanceOf(encBase, CadDimensionBase.class)) {
                resolveDimensionBlock((CadDimensionBase) encBase);
            } else if (TypeHelper.isInstanceOf(encBase, CadUnderlay.class)) {
                resolveUnderlay((CadUnderlay) encBase);
            }
        }
    }

    public final CadHeader getHeader() {
        return header;
    }

    /**
     * Replaces any earlier header and reads variables until ENDSEC. A group 9 code names a
     * variable, and the following codes up to the next group 9 or group 0 become its values.
     * Unknown variable names are skipped together with one value. Codes outside a variable are
     * ignored. It returns the ENDSEC code.
     */
    public final CadCodeValue readHeader() {
        boolean mustSetCodePage = false;
        boolean mustSetVersion = false;

        header = new CadHeader();
        CadCodeValue code = readNextValue();
        while (!"ENDSEC".equals(code.getValue())) {
            if (code.getCode() == 9) {
                // An enum constant cannot begin with a digit, so this variable's name is rotated
                // before the valueOf lookup below.
                if (Strings.concat(new String[]{"$", "3DDWFPREC"}).equals(code.getValue())) {
                    code.setValue(Strings.concat(new String[]{"$", "WFPREC3DD"}));
                }
                // These flags mark that the next value read holds the code page or the version.
                // They are applied inside the value loop and then cleared.
                if (Strings.contains(code.getValue(), "DWGCODEPAGE")) {
                    mustSetCodePage = true;
                }
                if (Strings.contains(code.getValue(), "ACADVER")) {
                    mustSetVersion = true;
                }
                try {
                    // Strips the leading "$". A name with no matching constant throws
                    // IllegalArgumentException, which the catch below turns into a skip.
                    CadHeaderAttribute attribute = CadHeaderAttribute.valueOf(Strings.remove(code.getValue(), 0, 1));
                    if (attribute == CadHeaderAttribute.CUSTOMPROPERTYTAG) {
                        readCustomProperty();
                        code = readNextValue();
                        continue;
                    }

                    // Each variable gets a fresh list, stored before its values are read, so the
                    // values added in the loop land in the header directly.
                    ItemList values = new ItemList<>();
                    header.getHeaderProperties().put(attribute, values);
                    boolean finished = false;
                    // The loop ends when a group 9 code starts the next variable or a group 0
                    // code, such as ENDSEC, ends the section. That code stays in code for the
                    // outer loop.
                    while (!finished) {
                        code = readNextValue();
                        if (code.getCode() == 9 || code.getCode() == 0) {
                            finished = true;
                            break;
                        }

                        // The factory builds the parameter type that fits the group code, such as
                        // a double parameter for coordinates.
                        values.addItem(CadParameterFactory.createParameterWithCode(code.getCode(), code));
                        if (mustSetVersion) {
                            try {
                                // Uppercases the value and removes "AC" and "MC". "AC1021" becomes
                                // "1021", which parses to 1021.0 and switches the reader to UTF-8.
                                // "AC1018" gives 1018 and leaves the encoding as it is. The 0.01
                                // margin guards against a parse landing just under 1021.
                                String result = Strings.replace(Strings.replace(Strings.toUpper(code.getValue()), "AC", ""), "MC", "");
                                double d = 0;
                                double[] dout = new double[]{d};
                                boolean result1 = DoubleUtils.tryParseDouble(result, dout);
                                d = dout[0];
                                if (result1) {
                                    // The new encoding applies only to values read after this
                                    // point; values already read keep the old decoding.
                                    if (d + 0.01 >= 1021) {
                                        codeReader.setEncoding(CodePage.Utf8);
                                    }
                                }
                            } catch (RuntimeException ignored) {
                            }
                            mustSetVersion = false;
                        }
                        if (mustSetCodePage) {
                            // Both the reader and the output handler get the same encoding, so
                            // text read and text written agree.
                            CodePage newEncoding = CodePageResolver.fromCodePage(code.getValue());
                            codeReader.setEncoding(newEncoding);
                            codePageHandler.setOutputMode(newEncoding);
                            mustSetCodePage = false;
                        }
                    }

                    // Extents stored with only X and Y get a Z of 0.0 appended. For example,
                    // EXTMIN with values 10 and 20 ends up with three parameters: 10, 20, 0.
                    if (values.size() == 2)
                        if ((attribute == CadHeaderAttribute.EXTMAX) || (attribute == CadHeaderAttribute.EXTMIN)) {
                            CadCodeValue tmp = new CadCodeValue(30, "0.0");
                            CadDoubleParameter newValue = new CadDoubleParameter(30);
                            newValue.setValue(0.0);
                            values.addItem(newValue);
                        }
                    // the code that ended the value list is processed by the next iteration
                    continue;
                } catch (RuntimeException ignored) {
                    // Skips one value after an unknown variable name. Any further values of that
                    // variable are then passed over by the outer loop, since they are not group 9
                    // codes.
                    code = readNextValue();
                    continue;
                }
            }
            // Codes other than group 9 outside a variable are passed over.
            code = readNextValue();
        }
        return code;
    }

    /**
     * Expects three values after the custom-property tag: the property name, a variable code that
     * must resolve to CUSTOMPROPERTY, and the property value. The value is stored under the name,
     * so a repeated name goes through a second put with the same key.
     */
    private void readCustomProperty() {
        String propertyName = readNextValue().getValue();
        CadCodeValue cadValue = readNextValue();
        // A name that is not an attribute at all fails in valueOf before the explicit check. A
        // known but different attribute raises ArchiveException.
        CadHeaderAttribute attribute = CadHeaderAttribute.valueOf(Strings.remove(cadValue.getValue(), 0, 1));
        if (attribute != CadHeaderAttribute.CUSTOMPROPERTY)
            throw new ArchiveException(Strings.concat(new String[]{"Unknown header attribute: ", cadValue.getValue()}));
        String propertyValue = readNextValue().getValue();
        header.getCustomProperties().put(propertyName, propertyValue);
    }

    /**
     * Every read made by this class after the first two goes through here, so each consumed value
     * also resets the progress listener.
     */
    private CadCodeValue readNextValue() {
        if (getProgressListener() != null)
            getProgressListener().reset();

        CadCodeValue value = codeReader.getValue();
        return value;
    }

    /**
     * Creates the dictionary and consumes the table header only the first time an APPID table is
     * met. It then reads entries until ENDTAB. Entries with an empty name are dropped, and a
     * repeated name replaces the earlier entry, so the last one wins.
     */
    private void readAppIdTable(CadCodeValue code) {
        if (appIds == null) {
            appIds = new CadAppIdDictionary();
            code = readSymbolTableHeader(appIds.getCadSymbolTableGroupCodes(), code);
        }
        boolean shouldGetValue = true;
        while (!"ENDTAB".equals(code.getValue())) {
            shouldGetValue = true;
            if ("APPID".equals(code.getValue())) {
                CadAppIdTableObject appId = new CadAppIdTableObject();
                // applyCode consumes the whole entry and returns the first code after it. That
                // code is kept instead of reading another one, otherwise the next entry's start
                // would be lost.
                code = CadEntityFactory.applyCode(appId, codeReader, hasSupportedVersion());
                if (!Strings.isNullOrEmpty(appId.getAppName())) {
                    if (appIds.containsKey(appId.getAppName()))
                        appIds.set_Item(appId.getAppName(), appId);
                    else
                        appIds.add(appId.getAppName(), appId);
                }
                // Set here and reset at the top of each pass, this flag reads a fresh value only
                // for codes that belong to no entry.
                shouldGetValue = false;
            }
            if (shouldGetValue)
                code = readNextValue();
        }
    }

    /**
     * Same reading pattern as the APPID table, but every entry is appended with no name check and
     * no duplicate check.
     */
    private void readBlockRecordTable(CadCodeValue code) {
        if (blockRecords == null) {
            blockRecords = new CadBlockRecordList();
            code = readSymbolTableHeader(blockRecords.getCadSymbolTableGroupCodes(), code);
        }
        boolean shouldGetValue = true;
        while (!"ENDTAB".equals(code.getValue())) {
            shouldGetValue = true;
            if ("BLOCK_RECORD".equals(code.getValue())) {
                CadBlockTableObject newBlockRecord = new CadBlockTableObject();
                code = CadEntityFactory.applyCode(newBlockRecord, codeReader, hasSupportedVersion());
                blockRecords.addItem(newBlockRecord);
                shouldGetValue = false;
            }
            if (shouldGetValue)
                code = readNextValue();
        }
    }

    /**
     * Starts a new dictionary for each BLOCKS section, so a second section discards the first. For
     * a repeated block name the first block is kept and later ones are dropped.
     */
    private void readBlocks(CadCodeValue code) {
        blockDictionary = new CadBlockDictionary();
        while (!"ENDSEC".equals(code.getValue())) {
            if ("BLOCK".equals(code.getValue())) {
                CadBlockEntity cadBlock = new CadBlockEntity();
                // The value after "BLOCK" starts the block's own data, and the BlockReader
                // receives it as its first code.
                CadCodeValue cv = readNextValue();
                BlockReader reader = new BlockReader(codeReader, cv);
                cadBlock.accept(reader, hasSupportedVersion());

                // The reader stops on the first code after the block, which becomes the next value
                // tested by this loop.
                code = reader.getCodeValue();
                if (!blockDictionary.containsKey(cadBlock.getName()))
                    blockDictionary.add(cadBlock.getName(), cadBlock);
            } else {
                code = readNextValue();
            }
        }
    }

    /**
     * Builds a new thumbnail for each pass until ENDSEC. If the section holds more than one image,
     * only the last one is kept.
     */
    private void readThumbnail() {
        CadCodeValue code = readNextValue();
        while (!"ENDSEC".equals(code.getValue())) {
            thumbnail = new CadThumbnailImage();
            ThumbnailReader reader = new ThumbnailReader(codeReader, code);
            thumbnail.accept(reader, hasSupportedVersion());
            // The lookahead is the first code the ThumbnailReader did not consume.
            code = reader.getLookahead();
        }
    }

    /**
     * Creates a new class list and adds one entry for each CLASS record until ENDSEC. The
     * section-name parameter is not used.
     */
    private void readClasses(CadCodeValue t) {
        classes = new CadClassList();
        CadCodeValue code = readNextValue();
        while (!"ENDSEC".equals(code.getValue())) {
            if ("CLASS".equals(code.getValue())) {
                CadClassEntity wClass = new CadClassEntity();
                ClassReader reader = new ClassReader(codeReader, code);
                wClass.accept(reader, hasSupportedVersion());
                code = reader.getLookahead();
                classes.addItem(wClass);
            } else {
                code = readNextValue();
            }
        }
    }

    /**
     * Like the other tables, the header is consumed only on first creation. Styles with an empty
     * name are dropped, and for a repeated name the first style is kept.
     */
    private void readDimStyleTable(CadCodeValue code) {
        if (dimensionStyles == null) {
            dimensionStyles = new CadDimensionDictionary();
            code = readSymbolTableHeader(dimensionStyles.getCadSymbolTableGroupCodes(), code);
        }
        boolean shouldGetValue = true;
        while (!"ENDTAB".equals(code.getValue())) {
            shouldGetValue = true;
            if ("DIMSTYLE".equals(code.getValue())) {
                CadDimensionStyleTable dimStyle = new CadDimensionStyleTable();
                code = CadEntityFactory.applyCode(dimStyle, codeReader, hasSupportedVersion());
                // The continue is safe because code already holds the lookahead returned by
                // applyCode.
                if (Strings.isNullOrEmpty(dimStyle.getStyleName()))
                    continue;
                if (!dimensionStyles.containsKey(dimStyle.getStyleName()))
                    dimensionStyles.add(dimStyle.getStyleName(), dimStyle);
                shouldGetValue = false;
            }
            if (shouldGetValue)
                code = readNextValue();
        }
    }

    /**
     * Reads entities until ENDSEC, keeping one lookahead code between passes. A record the factory
     * cannot turn into an entity is skipped up to the next group 0 code.
     */
    private void readEntities() {
        boolean mustRead = true;
        CadCodeValue bufferedCode = null;

        while (mustRead) {
            // The lookahead is null only at the start or after the factory leaves it null, and
            // then a fresh value is read.
            if (bufferedCode == null)
                bufferedCode = readNextValue();
            if ((bufferedCode != null) && !"ENDSEC".equals(bufferedCode.getValue())) {
                CadCodeValue[] codeOut = new CadCodeValue[]{bufferedCode};
                // The one-element array lets the factory hand back the first code after the
                // entity, which becomes the next lookahead.
                CadEntityBase entity = CadEntityFactory.readEntity(codeReader, codeOut, hasSupportedVersion(), false);
                bufferedCode = codeOut[0];
                if (entity != null) {
                    addEntity(entity);
                } else {
                    // skip the unsupported entity up to the next record start
                    bufferedCode = readNextValue();
                    // The skip stops on a group 0 code, the start of the next record, and that
                    // code is kept as the lookahead.
                    while (bufferedCode.getAttribute() != 0) {
                        bufferedCode = readNextValue();
                    }

                }
            } else {
                mustRead = false;
            }
        }
    }

    /**
     * Appends an entity to the top-level list, except with the binary reader. There, vertices, and
     * SEQEND records with no soft owner, are added to the child list of the last top-level entity.
     * Text input leaves these records top-level until linkEntitiesByOwner runs.
     */
    private void addEntity(CadEntityBase entity) {
        if (TypeHelper.isInstanceOf(codeReader, BinaryCodeReader.class) && (TypeHelper.isInstanceOf(entity, CadVertexBase.class) || (TypeHelper.isInstanceOf(entity, CadSeqend.class) && (entity.getSoftOwner() == null)))) {
            // This relies on the owning entity, such as a polyline, coming just before its
            // vertices in the stream.
            CadEntityBase owner = getEntities().get_Item(getEntities().size() - 1);
            owner.getChildList().addItem(entity);
        } else {
            getEntities().addItem(entity);
        }
    }

    /**
     * Unlike the other table readers, it reads past the incoming code itself on first creation. A
     * 100 code records the subclass name, and a 102 group is read as application codes under that
     * subclass. Other codes go to readSymbolTableHeader, which consumes up to the next group 0
     * code. Layers with an empty name are dropped; duplicates are kept.
     */
    private void readLayerTable(CadCodeValue code) {
        if (layers == null) {
            layers = new CadLayersList();
            code = readNextValue();
            String subClass = Strings.EMPTY;
            while (code.getAttribute() != 0) {
                if (code.getAttribute() == 100)
                    subClass = code.getValue();
                // readApplicationCodes returns the code after the group, so the loop re-tests that
                // code without an extra read.
                if (code.getAttribute() == 102)
                    code = getLayers().getApplicationCodesContainer().readApplicationCodes(codeReader, code, subClass);
                else
                    code = readSymbolTableHeader(getLayers().getCadSymbolTableGroupCodes(), code);
            }
        }
        // Entry reads return their lookahead directly into code, so only codes outside an entry
        // trigger a read.
        while (!"ENDTAB".equals(code.getValue())) {
            if ("LAYER".equals(code.getValue())) {
                CadLayerTable layer = new CadLayerTable();
                code = CadEntityFactory.applyCode(layer, codeReader, hasSupportedVersion());
                if (!Strings.isNullOrEmpty(layer.getName()))
                    layers.addItem(layer);
            } else {
                code = readNextValue();
            }
        }
    }

    /**
     * Line types are keyed by their lower-cased name, so "Dashed" and "DASHED" count as the same
     * type and only the first is kept. Any lookup in this dictionary has to use lower case too.
     */
    private void readLineTypeTable(CadCodeValue code) {
        if (lineTypes == null) {
            lineTypes = new CadLineTypesDictionary();
            code = readSymbolTableHeader(lineTypes.getCadSymbolTableGroupCodes(), code);
        }
        boolean shouldGetValue = true;
        while (!"ENDTAB".equals(code.getValue())) {
            shouldGetValue = true;
            if ("LTYPE".equals(code.getValue())) {
                CadLineTypeTableObject lineType = new CadLineTypeTableObject();
                code = CadEntityFactory.applyCode(lineType, codeReader, hasSupportedVersion());
                if (Strings.isNullOrEmpty(lineType.getName()))
                    continue;
                if (!lineTypes.containsKey(Strings.toLower(lineType.getName())))
                    lineTypes.add(Strings.toLower(lineType.getName()), lineType);
                shouldGetValue = false;
            }
            if (shouldGetValue)
                code = readNextValue();
        }
    }

    /**
     * Consumes table header codes into the given group-code holder and returns the first group 0
     * code, the first entry or ENDTAB. Codes it does not handle are read and ignored.
     */
    private CadCodeValue readSymbolTableHeader(CadSymbolTableGroupCodes symbolTableGroupCodes, CadCodeValue code) {
        while (code.getAttribute() != 0) {
            switch (code.getAttribute()) {
                case 100:
                    String value = code.getStringValue();
                    // Any subclass other than the generic symbol-table marker ends the header.
                    // Every code after it, up to group 0, is stored raw as a table parameter.
                    if (!"AcDbSymbolTable".equals(value)) {
                        symbolTableGroupCodes.setSubClass(value);
                        code = readNextValue();
                        while (code.getAttribute() != 0) {
                            symbolTableGroupCodes.getSymbolTableParameterValues().addItem(code);
                            code = readNextValue();
                        }
                    } else {
                        code = readNextValue();
                    }
                    break;
                // Application codes in a table header are read with an empty subclass name.
                case 102:
                    String str = "";
                    code = symbolTableGroupCodes.getApplicationCodesContainer().readApplicationCodes(codeReader, code, str);
                    break;
                case 330:
                    symbolTableGroupCodes.setSoftOwner(code.getStringValue());
                    code = readNextValue();
                    break;
                case 360:
                    symbolTableGroupCodes.setHardOwner(code.getStringValue());
                    code = readNextValue();
                    break;
                // Group 70 carries the table's maximum entry count as a short value.
                case 70:
                    symbolTableGroupCodes.setMaxTableEntriesCount(code.getShortValue());
                    code = readNextValue();
                    break;
                case 5:
                    // init runs before the handle is stored, so the handle stays set on the holder
                    // after init.
                    symbolTableGroupCodes.init();
                    symbolTableGroupCodes.setObjectHandle(code.getStringValue());
                    code = readNextValue();
                    break;
                default:
                    code = readNextValue();
                    break;
            }
        }
        return code;
    }

    /**
     * Reads objects until ENDSEC. Each record's type name is matched against CadObjectTypeName and
     * turned into an empty object by the registry, then filled by applyCode. Records the registry
     * cannot build are skipped up to the next group 0 code. It returns the ENDSEC code, which
     * readSections does not use.
     */
    private CadCodeValue readObjects() {
        boolean shouldBeginTransaction = true;
        CadCodeValue bufferedCode = null;

        while (shouldBeginTransaction) {
            if (bufferedCode == null)
                bufferedCode = readNextValue();
            if ((bufferedCode != null) && !"ENDSEC".equals(bufferedCode.getValue())) {
                CadObjectTypeName type = CadObjectTypeName.NONE;
                try {
                    type = CadObjectTypeName.valueOf(bufferedCode.getValue());
                } catch (IllegalArgumentException ignored) {
                    // Handlers hear about each unrecognized name, and type stays NONE, which then
                    // decides whether the record is read or skipped.
                    if (unknownObjectHandler != null)
                        unknownObjectHandler.onUnknownObject(this, bufferedCode.getValue());
                }
                CadBaseObject obj = CadTypeRegistry.getObject(type);
                if (obj != null) {
                    bufferedCode = CadEntityFactory.applyCode(obj, codeReader, hasSupportedVersion());
                    // A subclass marker that the registry knows by name upgrades the object. The
                    // new instance copies what was read so far and continues reading from the
                    // marker. For example, a base record followed by a known subclass name ends as
                    // one object of the subclass type holding both parts. An unknown marker stops
                    // the upgrade and is left as the lookahead.
                    while (bufferedCode.getCode() == 100) {
                        CadBaseObject nested = CadTypeRegistry.getObjectByName(bufferedCode.getValue());
                        if (nested == null)
                            break;
                        nested.copyFrom(obj);
                        bufferedCode = CadEntityFactory.applyCodeValue(nested, codeReader, bufferedCode.getValue(), 0, hasSupportedVersion());
                        obj = nested;
                    }
                    // Checked after the upgrade, so the root is the first object whose final type
                    // is a dictionary.
                    if (rootDictionary == null && TypeHelper.isInstanceOf(obj, CadDictionary.class))
                        rootDictionary = (CadDictionary) obj;

                    // Layouts are also kept in the objects list, so they appear in both places.
                    if (TypeHelper.isInstanceOf(obj, CadLayout.class)) {
                        CadLayout layout = (CadLayout) obj;
                        layouts.add(layout.getLayoutName(), layout);
                    }
                    objects.addItem(obj);
                } else {
                    bufferedCode = readNextValue();
                    while (bufferedCode.getAttribute() != 0) {
                        bufferedCode = readNextValue();
                    }

                }
            } else {
                shouldBeginTransaction = false;
            }
        }
        return bufferedCode;
    }

    /**
     * Reads the STYLE table the same way as the others. Every entry is appended, with no name or
     * duplicate check.
     */
    private void readStyleTable(CadCodeValue code) {
        if (getTextStyles() == null) {
            setTextStyles(new CadStylesList());
            code = readSymbolTableHeader(getTextStyles().getCadSymbolTableGroupCodes(), code);
        }
        boolean shouldGetValue = true;
        while (!"ENDTAB".equals(code.getValue())) {
            shouldGetValue = true;
            if ("STYLE".equals(code.getValue())) {
                CadStyleTableObject style = new CadStyleTableObject();
                code = CadEntityFactory.applyCode(style, codeReader, hasSupportedVersion());
                getTextStyles().addItem(style);
                shouldGetValue = false;
            }
            if (shouldGetValue) {
                code = readNextValue();
            }
        }
    }

    /**
     * Reads values until ENDSEC and hands each recognized table name to its reader, which consumes
     * up to ENDTAB. The readers get the code by value, so the local code still holds the table
     * name afterwards. The loop therefore never mistakes an ENDSEC seen inside a table for the end
     * of the section.
     */
    private void readTables() {
        CadCodeValue code;
        do {
            code = readNextValue();
            // Values that are not table names, such as TABLE and ENDTAB markers or unrelated
            // codes, fall into the default case and are skipped.
            switch (tableNames.indexOf(code.getValue())) {
                case 0:
                    readAppIdTable(code);
                    break;
                case 1:
                    readBlockRecordTable(code);
                    break;
                case 2:
                    readLayerTable(code);
                    break;
                case 3:
                    readLineTypeTable(code);
                    break;
                case 4:
                    readStyleTable(code);
                    break;
                case 5:
                    readDimStyleTable(code);
                    break;
                case 6:
                    readVportTable(code);
                    break;
                case 7:
                    readViewTable(code);
                    break;
                case 8:
                    readUcsTable(code);
                    break;
                default:
                    break;
            }
        } while (!"ENDSEC".equals(code.getValue()));
    }

    /**
     * Reads VPORT entries until ENDTAB, dropping those with an empty name and keeping duplicates.
     */
    private void readVportTable(CadCodeValue code) {
        if (getViewports() == null) {
            setViewports(new CadVportList());
            code = readSymbolTableHeader(getViewports().getCadSymbolTableGroupCodes(), code);
        }
        boolean stopReading = false;
        while (!"ENDTAB".equals(code.getValue())) {
            // A true flag means the current code was not consumed by an entry, so another value
            // must be read.
            stopReading = true;
            if ("VPORT".equals(code.getValue())) {
                CadVportTableObject vport = new CadVportTableObject();
                code = CadEntityFactory.applyCode(vport, codeReader, hasSupportedVersion());
                // The continue keeps the lookahead from applyCode, leaving the flag unused for
                // this pass.
                if (Strings.isNullOrEmpty(vport.getName()))
                    continue;
                viewports.addItem(vport);
                stopReading = false;
            }
            if (stopReading) {
                code = readNextValue();
            }
        }
    }

    /**
     * Every VIEW entry is appended without a name check; other codes are skipped one at a time
     * until ENDTAB.
     */
    private void readViewTable(CadCodeValue code) {
        if (getViews() == null) {
            setViews(new CadViewList());
            code = readSymbolTableHeader(getViews().getCadSymbolTableGroupCodes(), code);
        }
        boolean stopReading = false;
        while (!"ENDTAB".equals(code.getValue())) {
            stopReading = true;
            if ("VIEW".equals(code.getValue())) {
                CadViewTableObject view = new CadViewTableObject();
                code = CadEntityFactory.applyCode(view, codeReader, hasSupportedVersion());
                views.addItem(view);
                stopReading = false;
            }
            if (stopReading) {
                code = readNextValue();
            }
        }
    }

    /**
     * Every UCS entry is appended without a name check; other codes are skipped one at a time
     * until ENDTAB.
     */
    private void readUcsTable(CadCodeValue code) {
        if (getUcsList() == null) {
            setUcsList(new CadUcsList());
            code = readSymbolTableHeader(getUcsList().getCadSymbolTableGroupCodes(), code);
        }
        boolean stopReading = false;
        while (!"ENDTAB".equals(code.getValue())) {
            stopReading = true;
            if ("UCS".equals(code.getValue())) {
                CadUcsTableObject ucs = new CadUcsTableObject();
                code = CadEntityFactory.applyCode(ucs, codeReader, hasSupportedVersion());
                getUcsList().addItem(ucs);
                stopReading = false;
            }
            if (stopReading) {
                code = readNextValue();
            }
        }
    }

    /**
     * Reads the application-data section with the same lookahead loop as readObjects. Each
     * record's name is matched against CadAcdsTypeName, and records the registry can build are
     * filled and kept. All others are skipped up to the next group 0 code.
     */
    private void readApplicationDataSection(CadCodeValue code) {
        boolean shouldBeginTransaction = true;
        // The first pass tests the section-name code passed in, so that code goes through the same
        // type lookup as a record name.
        CadCodeValue bufferedCode = code;

        while (shouldBeginTransaction) {
            if (bufferedCode == null)
                bufferedCode = readNextValue();
            if ((bufferedCode != null) && !"ENDSEC".equals(bufferedCode.getValue())) {
                CadAcdsTypeName type = CadAcdsTypeName.NONE;
                try {
                    // Any failed lookup falls back to NONE instead of stopping the read.
                    type = CadAcdsTypeName.valueOf(bufferedCode.getValue());
                } catch (RuntimeException ex) {
                    type = CadAcdsTypeName.NONE;
                }
                CadBaseAcds obj = CadTypeRegistry.getAcds(type);
                if (obj != null) {
                    bufferedCode = CadEntityFactory.applyCode(obj, codeReader, hasSupportedVersion());
                    applicationData.addItem(obj);
                } else {
                    bufferedCode = readNextValue();
                    while (bufferedCode.getAttribute() != 0)
                        bufferedCode = readNextValue();
                }
            } else {
                shouldBeginTransaction = false;
            }
        }
    }

    /**
     * Makes one pass over the entity list in file order. Each entity with a soft owner is
     * registered under its lower-cased handle. When its owner's handle is already registered, the
     * entity is moved into that owner's child list and removed from the top level. Matching
     * ignores case. An owner is found only if it appears earlier and itself has a soft owner.
     */
    private void linkEntitiesByOwner() {
        Dictionary2<String, CadEntityBase> owners = new Dictionary2<String, CadEntityBase>();
        for (int index = 0; index < entities.size(); index++) {
            CadEntityBase enc = entities.get_Item(index);
            if (!Strings.isNullOrEmpty(enc.getSoftOwner())) {
                // Registration happens before any move, so an entity that is moved can still
                // receive its own children later in the pass.
                if (!owners.containsKey(enc.getObjectHandle()))
                    owners.addItem(Strings.toLower(enc.getObjectHandle()), enc);
                if (owners.containsKey(Strings.toLower(enc.getSoftOwner()))) {
                    CadEntityBase owner = owners.get_Item(Strings.toLower(enc.getSoftOwner()));
                    owner.getChildList().addItem(enc);
                    entities.removeAt(index);
                    // Removing shifts the next entity into the current slot, and stepping back
                    // keeps it from being skipped. For example, with A (handle 1A) and then B
                    // (owner 1A), B moves under A, the list shrinks to [A], and the loop ends.
                    index--;
                }
            }
        }
        owners.clear();
    }

    /**
     * Callback type for unrecognized object type names. It receives this reader as sender and the
     * unmatched name.
     */
    public static abstract class UnknownObjectHandler extends Delegate {
        public abstract void onUnknownObject(Object sender, String name);
    }
}
