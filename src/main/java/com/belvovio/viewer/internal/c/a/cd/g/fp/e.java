/*
 * Fills a freshly created DxfImage with default drawing content. For version AC1009 it writes only
 * two header variables. For any other version it writes the full header, one class entry, seven
 * symbol table headers, a viewport, layer, line types, text style, dimension style, model and
 * paper space blocks with their layouts, twelve dictionary or layout objects in image.v, and app
 * IDs. Every step reads or writes shared state on the image, especially the table headers in
 * fields o through u and the slots of image.v. writeFullDefaults therefore has to call the steps
 * in the order it uses.
 */
package com.belvovio.viewer.internal.c.a.cd.g.fp;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadAppIdDictionary;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadBlockDictionary;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadBlockRecordList;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadClassList;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadDimensionDictionary;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadLayersList;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadLineTypesDictionary;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadStylesList;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadUcsList;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadViewList;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadVportList;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.DxfImage;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadAcadVersion;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadHeaderAttribute;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadLayoutUcsOrthographicType;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadObjectTypeName;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadPlotPaperUnits;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadPlotRotation;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadPlotStandardScaleType;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadPlotType;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadShadePlotMode;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadShadePlotResolutionLevel;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad2DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBlockEntity;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadClassEntity;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadLayout;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadObjectBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadSize;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.dictionary.CadDictionary;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadAppIdTableObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadBlockTableObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadDimensionStyleTable;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadLayerTable;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadLineTypeTableObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadStyleTableObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadSymbolTableGroupCodes;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadVportTableObject;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.R;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.aq;

import java.util.Iterator;

/**
 * Has one public entry point, initialize, which runs against the image passed to the constructor;
 * every other method is private or protected and writes into that same image.
 */
public class e {

    /**
     * The only state this class holds; every method reads or writes through it, so one instance
     * prepares exactly one image.
     */
    private final DxfImage image;

    /**
     * Only stores the reference; the image stays untouched until initialize is called.
     */
    public e(DxfImage image) {
        this.image = image;
    }

    /**
     * Chooses between the minimal AC1009 header and the full default set based solely on image.n;
     * the full branch writes AC1032 into the header whatever image.n held.
     */
    public final void initialize() {
        // Compared by reference with ==, so any value other than the AC1009 constant, null
        // included, takes the full branch.
        if (image.n == CadAcadVersion.AC1009) {
            writeMinimalHeader();
        } else {
            writeFullDefaults();
        }
    }

    /**
     * Writes only ACADVER as group code 1 and HANDSEED "1" as group code 5; no tables, blocks,
     * dictionaries or objects are created for this version.
     */
    private void writeMinimalHeader() {
        setHeaderVariable(CadHeaderAttribute.ACADVER, 1, CadAcadVersion.AC1009.toString());
        setHeaderVariable(CadHeaderAttribute.HANDSEED, 5, "1");
    }

    /**
     * The step order is load-bearing. createTableHandles must run before anything that reads
     * image.o through image.u. addRootDictionary must fill image.v[0] before the dictionaries that
     * take its handle as owner. addLayerStatesDictionary must fill v[8] before
     * addSortEntsDictionary reads it. addLayoutDictionary must follow both block methods, because
     * it reads all of image.v, including v[10] and v[11], at the moment it runs.
     */
    private void writeFullDefaults() {
        // Set default header variables
        setHeaderDefaults();

        // Classes
        addClassEntities();

        // Table Handles
        createTableHandles();

        // Viewports
        addViewports();

        // View tables
        addViews();

        // UCS tables
        addUcsTables();

        // Fills image.v[0]; the plot style name, material, color, visual style, plot settings,
        // layout and table style dictionaries all read image.v[0].getObjectHandle() as their
        // owner, so this call must stay ahead of them.
        addRootDictionary();

        // Owned by the layer table header image.q rather than the root dictionary, and fills v[8],
        // which addSortEntsDictionary reads as its owner.
        addLayerStatesDictionary();

        // Table style dictionary
        addTableStyleDictionary();

        // Plot Style name dictionary
        addPlotStyleNameDictionary();

        // Material dictionary
        addMaterialDictionary();

        // Color dictionary
        addColorDictionary();

        // Visual style dictionary
        addVisualStyleDictionary();

        // Plot Settings dictionary
        addPlotSettingsDictionary();

        // Sort ents dictionary
        addSortEntsDictionary();

        // Dimension styles
        addDimensionStyles();

        // Layers
        addLayers();

        // Add linetypes
        addLineTypes();

        // Adds the single "Standard" text style under the header held in image.r.
        addTextStyles();

        // Consume three handles
        image.s();
        // The results are discarded, but the block methods store image.s() results as block and
        // end-block handles, so changing the number of calls here changes how many times s() has
        // run before those methods.
        image.s();
        image.s();

        // Model space
        addModelSpaceBlock();

        // Layout1
        addPaperSpaceBlock();

        // Layout dictionary
        addLayoutDictionary();

        // Add APIDs
        addAppIds();
    }

    /**
     * Creates the seven table headers through createSymbolTable, each passed to image.a in the
     * order written here. Later steps attach them as group codes and use their handles as soft
     * owners. o is used for the viewport, p for app IDs, q for layers and the layer states
     * dictionary, r for text styles, s for line types, t for dimension styles and u for block
     * records.
     */
    private void createTableHandles() {
        image.o = createEmptySymbolTable();
        // The maximum entry count 5 matches the five names addAppIds adds under this header.
        image.p = createSymbolTableWithEntries((short) 5);
        image.q = createEmptySymbolTable();
        image.s = createEmptySymbolTable();
        image.r = createEmptySymbolTable();
        // The only header with a subclass string; its count of 1 matches the single "Standard"
        // dimension style added in addDimensionStyles.
        image.t = createSymbolTable((short) 1, "AcDbDimStyleTable");
        image.u = createEmptySymbolTable();
    }

    /**
     * Each call stores one DXF group code and value under a header attribute. The Java type of the
     * value is kept as passed. The (short) casts matter: a bare int literal such as 0 would box as
     * Integer rather than Short. Likewise 0.0 and true box as Double and Boolean.
     */
    private void setHeaderDefaults() {
        // Fixed at AC1032 for every non-AC1009 image, independent of the exact version image.n
        // holds.
        setHeaderVariable(CadHeaderAttribute.ACADVER, 1, CadAcadVersion.AC1032.toString());
        setHeaderVariable(CadHeaderAttribute.DWGCODEPAGE, 3, "ANSI_1252");
        setHeaderVariable(CadHeaderAttribute.LASTSAVEDBY, 1, "Aspose.CAD");
        setHeaderVariable(CadHeaderAttribute.HANDSEED, 5, "1");
        setHeaderVariable(CadHeaderAttribute.ANGBASE, 50, 0.0);
        setHeaderVariable(CadHeaderAttribute.ANGDIR, 70, (short) 0);
        setHeaderVariable(CadHeaderAttribute.ATTMODE, 70, (short) 1);
        setHeaderVariable(CadHeaderAttribute.AUNITS, 70, (short) 0);
        setHeaderVariable(CadHeaderAttribute.AUPREC, 70, (short) 0);
        setHeaderVariable(CadHeaderAttribute.CECOLOR, 62, (short) 256);
        setHeaderVariable(CadHeaderAttribute.CELTSCALE, 40, 1.0);
        setHeaderVariable(CadHeaderAttribute.CELTYPE, 6, "ByLayer");
        setHeaderVariable(CadHeaderAttribute.CELWEIGHT, 370, (short) -1);
        setHeaderVariable(CadHeaderAttribute.CLAYER, 8, "0");
        setHeaderVariable(CadHeaderAttribute.CMLJUST, 70, (short) 0);
        setHeaderVariable(CadHeaderAttribute.CMLSCALE, 40, 20.0);
        setHeaderVariable(CadHeaderAttribute.CMLSTYLE, 2, "Standard");
        setHeaderVariable(CadHeaderAttribute.DIMSTYLE, 2, "Standard");
        setHeaderVariable(CadHeaderAttribute.TEXTSIZE, 40, 2.5);
        setHeaderVariable(CadHeaderAttribute.TEXTSTYLE, 7, "Standard");
        setHeaderVariable(CadHeaderAttribute.LUNITS, 70, (short) 2);
        setHeaderVariable(CadHeaderAttribute.LUPREC, 70, (short) 4);
        setHeaderVariable(CadHeaderAttribute.MIRRTEXT, 70, (short) 0);
        // Boolean values go with group code 290, shorts with 70, doubles with 40 and strings with
        // the name codes (1, 2, 3, 6, 7, 8) as written in each call.
        setHeaderVariable(CadHeaderAttribute.EXTNAMES, 290, true);

        // insertion base
        com.belvovio.viewer.internal.c.a.cd.i.b.a.a<Integer, Object> insbase =
                new com.belvovio.viewer.internal.c.a.cd.i.b.a.a<>();
        // In DXF, group codes 10, 20 and 30 carry the X, Y and Z of a point, so the insertion base
        // is stored as three separate pairs through setHeaderVariableValues rather than as one
        // value.
        insbase.addItem(10, 0.0);
        insbase.addItem(20, 0.0);
        insbase.addItem(30, 0.0);
        setHeaderVariableValues(CadHeaderAttribute.INSBASE, insbase);

        setHeaderVariable(CadHeaderAttribute.INSUNITS, 70, (short) 0);
        setHeaderVariable(CadHeaderAttribute.LTSCALE, 40, 1.0);
        setHeaderVariable(CadHeaderAttribute.LWDISPLAY, 290, false);
        setHeaderVariable(CadHeaderAttribute.PDMODE, 70, (short) 0);
        setHeaderVariable(CadHeaderAttribute.PDSIZE, 40, 0.0);
        setHeaderVariable(CadHeaderAttribute.PLINEGEN, 70, (short) 0);
        setHeaderVariable(CadHeaderAttribute.PSLTSCALE, 70, (short) 1);
        setHeaderVariable(CadHeaderAttribute.SPLINESEGS, 70, (short) 8);
        setHeaderVariable(CadHeaderAttribute.SURFU, 70, (short) 6);
        setHeaderVariable(CadHeaderAttribute.SURFV, 70, (short) 6);
        // These four values are literals, so every image initialized here receives identical ones
        // rather than anything taken from the current clock.
        setHeaderVariable(CadHeaderAttribute.TDCREATE, 40, 2459990.56797197);
        setHeaderVariable(CadHeaderAttribute.TDUCREATE, 40, 2459990.48463868);
        setHeaderVariable(CadHeaderAttribute.TDUPDATE, 40, 2459990.56797201);
        setHeaderVariable(CadHeaderAttribute.TDUUPDATE, 40, 2459990.48463868);
        setHeaderVariable(CadHeaderAttribute.TDINDWG, 40, 0.0);

        // UCS
        com.belvovio.viewer.internal.c.a.cd.i.b.a.a<Integer, Object> ucsOrg =
                new com.belvovio.viewer.internal.c.a.cd.i.b.a.a<>();
        ucsOrg.addItem(10, 0.0);
        ucsOrg.addItem(20, 0.0);
        ucsOrg.addItem(30, 0.0);
        setHeaderVariableValues(CadHeaderAttribute.UCSORG, ucsOrg);

        com.belvovio.viewer.internal.c.a.cd.i.b.a.a<Integer, Object> ucsXDir =
                new com.belvovio.viewer.internal.c.a.cd.i.b.a.a<>();
        // UCSXDIR (1, 0, 0) and UCSYDIR (0, 1, 0) together with the origin UCSORG give an
        // axis-aligned UCS; the same axes are repeated in both layouts' setUcsXAxis and
        // setUcsYAxis.
        ucsXDir.addItem(10, 1.0);
        ucsXDir.addItem(20, 0.0);
        ucsXDir.addItem(30, 0.0);
        setHeaderVariableValues(CadHeaderAttribute.UCSXDIR, ucsXDir);

        com.belvovio.viewer.internal.c.a.cd.i.b.a.a<Integer, Object> ucsYDir =
                new com.belvovio.viewer.internal.c.a.cd.i.b.a.a<>();
        ucsYDir.addItem(10, 0.0);
        ucsYDir.addItem(20, 1.0);
        ucsYDir.addItem(30, 0.0);
        setHeaderVariableValues(CadHeaderAttribute.UCSYDIR, ucsYDir);

        // Dimension variables
        setHeaderVariable(CadHeaderAttribute.DIMADEC, 70, (short) 0);
        // Many of these values are repeated as literals on the "Standard" style in
        // addDimensionStyles (for example DIMALTF 25.4, DIMASZ 0.18, DIMDEC 4, DIMDLI 0.38, DIMEXO
        // 0.0625). Changing one place without the other leaves the header and that style with
        // different values.
        setHeaderVariable(CadHeaderAttribute.DIMALT, 70, (short) 0);
        setHeaderVariable(CadHeaderAttribute.DIMALTD, 70, (short) 2);
        setHeaderVariable(CadHeaderAttribute.DIMALTF, 40, 25.4);
        setHeaderVariable(CadHeaderAttribute.DIMALTRND, 40, 0.0);
        setHeaderVariable(CadHeaderAttribute.DIMALTTD, 70, (short) 2);
        setHeaderVariable(CadHeaderAttribute.DIMALTTZ, 70, (short) 0);
        setHeaderVariable(CadHeaderAttribute.DIMALTU, 70, (short) 2);
        setHeaderVariable(CadHeaderAttribute.DIMALTZ, 70, (short) 0);
        setHeaderVariable(CadHeaderAttribute.DIMAPOST, 1, "[]");
        setHeaderVariable(CadHeaderAttribute.DIMATFIT, 70, (short) 3);
        setHeaderVariable(CadHeaderAttribute.DIMAUNIT, 70, (short) 0);
        setHeaderVariable(CadHeaderAttribute.DIMASZ, 40, 0.18);
        setHeaderVariable(CadHeaderAttribute.DIMAZIN, 70, (short) 0);
        setHeaderVariable(CadHeaderAttribute.DIMSAH, 70, (short) 0);
        setHeaderVariable(CadHeaderAttribute.DIMBLK, 1, "");
        setHeaderVariable(CadHeaderAttribute.DIMLDRBLK, 1, "");
        setHeaderVariable(CadHeaderAttribute.DIMCEN, 40, 0.09);
        setHeaderVariable(CadHeaderAttribute.DIMCLRD, 70, (short) 0);
        setHeaderVariable(CadHeaderAttribute.DIMCLRE, 70, (short) 0);
        setHeaderVariable(CadHeaderAttribute.DIMCLRT, 70, (short) 0);
        setHeaderVariable(CadHeaderAttribute.DIMDEC, 70, (short) 4);
        setHeaderVariable(CadHeaderAttribute.DIMDLE, 40, 0.0);
        setHeaderVariable(CadHeaderAttribute.DIMDLI, 40, 0.38);
        setHeaderVariable(CadHeaderAttribute.DIMDSEP, 70, (short) 46);
        setHeaderVariable(CadHeaderAttribute.DIMEXE, 40, 0.18);
        setHeaderVariable(CadHeaderAttribute.DIMEXO, 40, 0.0625);
        setHeaderVariable(CadHeaderAttribute.DIMFXLON, 70, (short) 0);
        setHeaderVariable(CadHeaderAttribute.DIMFXL, 40, 1.0);
        setHeaderVariable(CadHeaderAttribute.DIMGAP, 40, 0.09);
        setHeaderVariable(CadHeaderAttribute.DIMJUST, 70, (short) 0);
        setHeaderVariable(CadHeaderAttribute.DIMLFAC, 40, 1.0);
        setHeaderVariable(CadHeaderAttribute.DIMLUNIT, 70, (short) 2);
        setHeaderVariable(CadHeaderAttribute.DIMLWD, 70, (short) -2);
        setHeaderVariable(CadHeaderAttribute.DIMLWE, 70, (short) -2);
        setHeaderVariable(CadHeaderAttribute.DIMPOST, 1, "<>");
        setHeaderVariable(CadHeaderAttribute.DIMRND, 40, 0.0);
        setHeaderVariable(CadHeaderAttribute.DIMSCALE, 40, 1.0);
        setHeaderVariable(CadHeaderAttribute.DIMSD1, 70, (short) 0);
        setHeaderVariable(CadHeaderAttribute.DIMSD2, 70, (short) 0);
        setHeaderVariable(CadHeaderAttribute.DIMSE1, 70, (short) 0);
        setHeaderVariable(CadHeaderAttribute.DIMSE2, 70, (short) 0);
        setHeaderVariable(CadHeaderAttribute.DIMSOXD, 70, (short) 0);
        setHeaderVariable(CadHeaderAttribute.DIMTAD, 70, (short) 0);
        setHeaderVariable(CadHeaderAttribute.DIMTDEC, 70, (short) 4);
        setHeaderVariable(CadHeaderAttribute.DIMTFAC, 40, 1.0);
        setHeaderVariable(CadHeaderAttribute.DIMTIH, 70, (short) 0);
        setHeaderVariable(CadHeaderAttribute.DIMTIX, 70, (short) 0);
        setHeaderVariable(CadHeaderAttribute.DIMTM, 40, 0.0);
        setHeaderVariable(CadHeaderAttribute.DIMTMOVE, 70, (short) 0);
        setHeaderVariable(CadHeaderAttribute.DIMTOFL, 70, (short) 0);
        setHeaderVariable(CadHeaderAttribute.DIMTOH, 70, (short) 0);
        setHeaderVariable(CadHeaderAttribute.DIMTOL, 70, (short) 0);
        setHeaderVariable(CadHeaderAttribute.DIMLIM, 70, (short) 0);
        setHeaderVariable(CadHeaderAttribute.DIMTOLJ, 70, (short) 1);
        setHeaderVariable(CadHeaderAttribute.DIMTP, 40, 0.0);
        setHeaderVariable(CadHeaderAttribute.DIMTXT, 40, 0.18);
        setHeaderVariable(CadHeaderAttribute.DIMTXTDIRECTION, 70, (short) 0);
        setHeaderVariable(CadHeaderAttribute.DIMTZIN, 70, (short) 0);
        setHeaderVariable(CadHeaderAttribute.DIMZIN, 70, (short) 0);
        setHeaderVariable(CadHeaderAttribute.DIMFRAC, 70, (short) 0);
        setHeaderVariable(CadHeaderAttribute.DIMLTYPE, 6, "ByBlock");
        setHeaderVariable(CadHeaderAttribute.DIMLTEX1, 6, "ByBlock");
        setHeaderVariable(CadHeaderAttribute.DIMLTEX2, 6, "ByBlock");
    }

    /**
     * Builds a new list with one class entry, named from CadObjectTypeName.RASTERVARIABLES with
     * C++ name AcDbRasterVariables and a count of 1. The entry is handed to setClassEntities, so
     * the image's class entries are set to this single-entry list.
     */
    private void addClassEntities() {
        CadClassList classes = new CadClassList();

        CadClassEntity classEntity = new CadClassEntity();
        classEntity.setApplicationName("Aspose.Cad");
        classEntity.setCountForCustomClass(1);
        classEntity.setCppName("AcDbRasterVariables");
        classEntity.setName(CadObjectTypeName.RASTERVARIABLES.toString());
        classes.addItem(classEntity);

        image.setClassEntities(classes);
    }

    /**
     * Builds one viewport named "*Active" owned by the header in image.o. It then gives the image
     * a new CadVportList holding it, attaches image.o as the list's group codes, and passes each
     * viewport to image.a. If image.o were still null, getObjectHandle would throw a
     * NullPointerException, which is why createTableHandles runs first.
     */
    private void addViewports() {
        com.belvovio.viewer.internal.c.a.cd.i.b.a.i<CadVportTableObject> viewPorts =
                new com.belvovio.viewer.internal.c.a.cd.i.b.a.i<>();

        CadVportTableObject viewPort = new CadVportTableObject();
        viewPort.setGridOnOff((short) 1);
        viewPort.setGridSpacing(new Cad2DPoint(10.0, 10.0));
        viewPort.setName("*Active");
        viewPort.setSnapSpacing(new Cad2DPoint(0.5, 0.5));
        viewPort.setSoftOwner(image.o.getObjectHandle());
        viewPort.setUpperRight(new Cad2DPoint(1.0, 1.0));
        viewPort.setViewAspectRatio(1.0);
        viewPort.setViewDirection(new Cad3DPoint(0.0, 0.0, 1.0));
        viewPort.setViewHeight(10.0);
        viewPorts.addItem(viewPort);

        // A new list is set here, unlike addLayers and addTextStyles, which extend the list the
        // image already returns.
        image.setViewPorts(new CadVportList());
        image.getViewPorts()
                .addRange((CadVportTableObject[]) viewPorts.toArray(new CadVportTableObject[0]));
        image.getViewPorts().setCadSymbolTableGroupCodes(image.o);

        Iterator iterator = viewPorts.iterator();
        try {
            while (iterator.hasNext()) {
                CadVportTableObject vp = (CadVportTableObject) iterator.next();
                image.a(vp);
            }
        } finally {
            // Release the iterator if it is disposable
            if (com.belvovio.viewer.internal.c.a.cd.g.dh.c.a(iterator, R.class)) {
                ((R) iterator).dispose();
            }
        }
    }

    /**
     * Creates the line types Continuous, ByLayer and ByBlock in that order through createLineType.
     * Each is passed to image.a as it is created and stored by name in a new dictionary, whose
     * group codes are the header in image.s. The dictionary then replaces the image's line types.
     * Layer "0", created earlier in addLayers, refers to "Continuous" only by its name string.
     */
    private void addLineTypes() {
        CadLineTypesDictionary ltypes = new CadLineTypesDictionary();
        ltypes.setCadSymbolTableGroupCodes(image.s);

        com.belvovio.viewer.internal.c.a.cd.i.b.a.i<String> ltypeNames =
                new com.belvovio.viewer.internal.c.a.cd.i.b.a.i<>();
        ltypeNames.addItem("Continuous");
        ltypeNames.addItem("ByLayer");
        ltypeNames.addItem("ByBlock");

        Iterator iterator = ltypeNames.iterator();
        try {
            while (iterator.hasNext()) {
                String name = (String) iterator.next();
                // createLineType has already passed the object to image.a before it is added to
                // the dictionary, so the image.a calls follow the order of ltypeNames.
                ltypes.add(name, createLineType(name));
            }
        } finally {
            // Release the iterator if it is disposable
            if (com.belvovio.viewer.internal.c.a.cd.g.dh.c.a(iterator, R.class)) {
                ((R) iterator).dispose();
            }
        }

        image.setLineTypes(ltypes);
    }

    /**
     * Adds layer "0" with color 7, linetype "Continuous", line weight -3 and plot style handle
     * "0", owned by the header in image.q. It is appended to the list returned by getLayers, q is
     * attached as that list's group codes, and the layer is passed to image.a.
     */
    private void addLayers() {
        com.belvovio.viewer.internal.c.a.cd.i.b.a.i<CadLayerTable> layerList =
                new com.belvovio.viewer.internal.c.a.cd.i.b.a.i<>();

        CadLayerTable layer0 = new CadLayerTable();
        layer0.setColorId((short) 7);
        layer0.setLineTypeName("Continuous");
        layer0.setLineWeight((short) -3);
        layer0.setName("0");
        layer0.setPlotStyleHandle("0");
        layer0.setSoftOwner(image.q.getObjectHandle());

        layerList.addItem(layer0);

        // The image's existing list is extended rather than replaced; setLayers at the end stores
        // that same list object back.
        CadLayersList layers = image.getLayers();
        layers.addRange((CadLayerTable[]) layerList.toArray(new CadLayerTable[0]));
        layers.setCadSymbolTableGroupCodes(image.q);
        Iterator iterator = layerList.iterator();
        try {
            while (iterator.hasNext()) {
                CadLayerTable layer = (CadLayerTable) iterator.next();
                image.a(layer);
            }
        } finally {
            // Release the iterator if it is disposable
            if (com.belvovio.viewer.internal.c.a.cd.g.dh.c.a(iterator, R.class)) {
                ((R) iterator).dispose();
            }
        }
        image.setLayers(layers);
    }

    /**
     * Adds one text style named "Standard" with primary font "simplex.shx" and width factor 1.0,
     * owned by image.r. It is appended to the list from getStyles and passed to image.a; only
     * after that loop is r attached as the list's group codes.
     */
    private void addTextStyles() {
        com.belvovio.viewer.internal.c.a.cd.i.b.a.i<CadStyleTableObject> styleList =
                new com.belvovio.viewer.internal.c.a.cd.i.b.a.i<>();

        CadStyleTableObject style1 = new CadStyleTableObject();
        style1.setSoftOwner(image.r.getObjectHandle());
        style1.setPrimaryFontName("simplex.shx");
        style1.setStyleName("Standard");
        style1.setWidthFactor(1.0);

        styleList.addItem(style1);

        CadStylesList styles = image.getStyles();
        styles.addRange((CadStyleTableObject[]) styleList.toArray(new CadStyleTableObject[0]));
        Iterator iterator = styleList.iterator();
        try {
            while (iterator.hasNext()) {
                CadStyleTableObject style = (CadStyleTableObject) iterator.next();
                image.a(style);
            }
        } finally {
            // Release the iterator if it is disposable
            if (com.belvovio.viewer.internal.c.a.cd.g.dh.c.a(iterator, R.class)) {
                ((R) iterator).dispose();
            }
        }
        styles.setCadSymbolTableGroupCodes(image.r);

        image.setStyles(styles);
    }

    /**
     * Views get an empty list whose group codes come from a fresh createEmptySymbolTable call
     * rather than from one of the fields o through u, so that header is created and passed to
     * image.a at this point in the sequence.
     */
    private void addViews() {
        image.setViews(new CadViewList());
        image.getViews().setCadSymbolTableGroupCodes(createEmptySymbolTable());
    }

    /**
     * Same pattern as addViews: an empty UCS list with its own newly created empty table header.
     */
    private void addUcsTables() {
        image.setUCSs(new CadUcsList());
        image.getUCSs().setCadSymbolTableGroupCodes(createEmptySymbolTable());
    }

    /**
     * Creates five app IDs owned by image.p, passing each to image.a and storing it by name in a
     * new dictionary that replaces the image's app ID tables. The header p was created with a
     * maximum count of 5, matching these names.
     */
    private void addAppIds() {
        com.belvovio.viewer.internal.c.a.cd.i.b.a.i<String> names =
                new com.belvovio.viewer.internal.c.a.cd.i.b.a.i<>();
        names.addItem("ACAD");
        names.addItem("AcCmTransparency");
        names.addItem("AcAecLayerStandard");
        names.addItem("GradientColor1ACI");
        names.addItem("GradientColor2ACI");

        CadAppIdDictionary apids = new CadAppIdDictionary();
        apids.setCadSymbolTableGroupCodes(image.p);
        Iterator iterator = names.iterator();
        try {
            while (iterator.hasNext()) {
                String name = (String) iterator.next();
                CadAppIdTableObject apid = new CadAppIdTableObject();
                apid.setAppName(name);
                apid.setSoftOwner(image.p.getObjectHandle());
                image.a(apid);
                apids.add(name, apid);
            }
        } finally {
            // Release the iterator if it is disposable
            if (com.belvovio.viewer.internal.c.a.cd.g.dh.c.a(iterator, R.class)) {
                ((R) iterator).dispose();
            }
        }
        image.setAppIdTables(apids);
    }

    /**
     * Builds the single "Standard" dimension style with values mirroring the DIM header variables,
     * owned by image.t, and sets it as the image's dimension styles. The text style reference "18"
     * and the handle "1A" are fixed strings, not read from any object created in this class.
     * Unlike most entries, this style is not passed to image.a here.
     */
    private void addDimensionStyles() {
        CadDimensionDictionary dims = new CadDimensionDictionary();
        CadDimensionStyleTable dim = new CadDimensionStyleTable();
        dim.setDimaltd((short) 2);
        dim.setDimaltf(25.4);
        dim.setDimalttd((short) 2);
        dim.setDimaltu((short) 2);
        dim.setDimasz(0.18);
        dim.setDimatfit((short) 3);
        dim.setDimcen(0.09);
        dim.setDimdec((short) 4);
        dim.setDimdli(0.38);
        dim.setDimdsep((short) 46);
        dim.setDimexe(0.18);
        dim.setDimexo(0.0625);
        dim.setDimfxl(1.0);
        dim.setDimgap(0.09);
        dim.setDimlfac(1.0);
        dim.setDimlunit((short) 2);
        dim.setDimlwd((short) -2);
        dim.setDimlwe((short) -2);
        dim.setDimpost("<>");
        dim.setDimscale(1.0);
        dim.setDimtdec((short) 4);
        dim.setDimtfac(1.0);
        dim.setDimtolj((short) 1);
        dim.setDimtxsty("18");
        dim.setDimtxt(0.18);
        dim.setHandleDimstyle("1A");
        dim.setSoftOwner(image.t.getObjectHandle());
        dim.setStyleName("Standard");

        dims.add("Standard", dim);

        dims.setCadSymbolTableGroupCodes(image.t);

        image.setDimensionStyles(dims);
    }

    /**
     * Creates the "*Model_Space" block record owned by image.u and a matching block entity owned
     * by that record. It adds both to the image's block collections, then builds the "Model"
     * layout and stores it in image.v[10]. The record's layout pointer "1F" is the same literal
     * that addLayoutDictionary lists for "Model".
     */
    private void addModelSpaceBlock() {
        // Add model space
        CadBlockTableObject cadBlockTableObject = new CadBlockTableObject();
        cadBlockTableObject.setBlockName("*Model_Space");
        cadBlockTableObject.setHardPointerToLayout("1F");
        cadBlockTableObject.setSoftOwner(image.u.getObjectHandle());

        image.a(cadBlockTableObject);

        CadBlockEntity cadBlockEntity = new CadBlockEntity();
        cadBlockEntity.setCadBlockTableObject(cadBlockTableObject);
        cadBlockEntity.setDescription(com.belvovio.viewer.internal.c.a.cd.g.reflection2.F.a_4);
        cadBlockEntity.setEndBlockLayerName("0");
        cadBlockEntity.setLayerName("0");
        cadBlockEntity.setName("*Model_Space");
        cadBlockEntity.setSoftOwner(cadBlockTableObject.getObjectHandle());
        // The end block handle takes the first image.s() result and the block handle the second,
        // so swapping these two lines swaps which value each gets.
        cadBlockEntity.setEndBlockHandle(image.s());
        cadBlockEntity.setBlockHandle(image.s());
        // The existing block dictionary and block record list are extended and then set back, so
        // model space and, later, paper space accumulate in the same collections.
        CadBlockDictionary blockEntities = image.getBlockEntities();
        blockEntities.add("*Model_Space", cadBlockEntity);
        image.setBlockEntities(blockEntities);

        CadBlockRecordList blocks = image.getBlocksTables();
        blocks.addItem(cadBlockTableObject);
        blocks.setCadSymbolTableGroupCodes(image.u);
        image.setBlocksTables(blocks);

        CadLayout layout = new CadLayout();
        // Looks up the entity just added under "*Model_Space"; its soft owner was set at the
        // entity step to the record's object handle, so the layout points at the model space block
        // record.
        layout.setBlockTableRecordHandle(
                image.getBlockEntities().get_Item("*Model_Space").getSoftOwner());
        layout.setBottomSize(20.0);
        layout.setCurrentStyleSheet(com.belvovio.viewer.internal.c.a.cd.g.reflection2.F.a_4);
        layout.setCustomPrintScaleDenominator(1.0);
        layout.setCustomPrintScaleNumerator(1.0);
        layout.setLayoutName("Model");
        layout.setLeftSideSize(7.5);
        layout.setMaxExtents(new Cad3DPoint(231.3, 175.5, 0.0));
        layout.setMaxLimits(new Cad2DPoint(277.0, 202.5));
        layout.setMinExtents(new Cad3DPoint(25.7, 19.5, 0.0));
        layout.setMinLimits(new Cad2DPoint(-20.0, -7.5));
        layout.setPageSetupName(com.belvovio.viewer.internal.c.a.cd.g.reflection2.F.a_4);
        layout.setPaperSize("ISO_A4_(210.00_x_297.00_MM)");
        // This flag and the layout name and soft owner are the only values that differ from the
        // "Layout1" layout built in addPaperSpaceBlock.
        layout.setPlotLayoutFlag((short) 11440);
        layout.setPlotPaperSize(new CadSize(210.0, 297.0));
        layout.setPlotPaperUnits(CadPlotPaperUnits.PlotInMillimeters);
        layout.setPlotRotation(CadPlotRotation.Counterclockwise90Degrees);
        layout.setPlotType(CadPlotType.Extents);
        layout.setPlotViewName(com.belvovio.viewer.internal.c.a.cd.g.reflection2.F.a_4);
        layout.setPrinterOrConfigurationFileName("none_device");
        layout.setRightSideSize(7.5);
        layout.setShadePlotCustomDpi((short) 300);
        layout.setShadePlotMode(CadShadePlotMode.AsDisplayed);
        layout.setShadePlotResolutionLevel(CadShadePlotResolutionLevel.Normal);
        // "25" is the same literal used as the paper space record's layout pointer and as the
        // "Layout1" entry in the layout dictionary.
        layout.setSoftOwner("25");
        layout.setStandardScaleType(CadPlotStandardScaleType.ScaledToFit);
        layout.setStandardScaleTypeFactor(1.0);
        layout.setTopSize(20.0);
        layout.setUcsOrthographicType(CadLayoutUcsOrthographicType.IsNotOrthographic);
        layout.setUcsXAxis(new Cad3DPoint(1.0, 0.0, 0.0));
        layout.setUcsYAxis(new Cad3DPoint(0.0, 1.0, 0.0));
        image.a((CadObjectBase) layout);

        // Slot 10 is read when addLayoutDictionary copies image.v into the object list, so this
        // method must run before that one.
        image.v[10] = layout;
    }

    /**
     * Mirrors addModelSpaceBlock for "*Paper_Space" and layout "Layout1". The record's layout
     * pointer is "25", the layout is stored in image.v[11], and the entity again takes two
     * image.s() results, end block first.
     */
    private void addPaperSpaceBlock() {
        // Add Paper space
        CadBlockTableObject cadBlockTableObject = new CadBlockTableObject();
        cadBlockTableObject.setBlockName("*Paper_Space");
        cadBlockTableObject.setHardPointerToLayout("25");
        cadBlockTableObject.setSoftOwner(image.u.getObjectHandle());

        image.a(cadBlockTableObject);

        CadBlockEntity cadBlockEntity = new CadBlockEntity();
        cadBlockEntity.setCadBlockTableObject(cadBlockTableObject);
        cadBlockEntity.setDescription(com.belvovio.viewer.internal.c.a.cd.g.reflection2.F.a_4);
        cadBlockEntity.setEndBlockLayerName("0");
        cadBlockEntity.setLayerName("0");
        cadBlockEntity.setName("*Paper_Space");
        cadBlockEntity.setSoftOwner(cadBlockTableObject.getObjectHandle());
        cadBlockEntity.setEndBlockHandle(image.s());
        cadBlockEntity.setBlockHandle(image.s());

        CadBlockDictionary blockEntities = image.getBlockEntities();
        blockEntities.add("*Paper_Space", cadBlockEntity);
        image.setBlockEntities(blockEntities);

        CadBlockRecordList blocks = image.getBlocksTables();
        blocks.addItem(cadBlockTableObject);
        blocks.setCadSymbolTableGroupCodes(image.u);
        image.setBlocksTables(blocks);

        CadLayout layout = new CadLayout();

        // As in model space, the lookup returns the entity just stored, whose soft owner is the
        // paper space record's handle.
        layout.setBlockTableRecordHandle(
                image.getBlockEntities().get_Item("*Paper_Space").getSoftOwner());
        layout.setBottomSize(20.0);
        layout.setCurrentStyleSheet(com.belvovio.viewer.internal.c.a.cd.g.reflection2.F.a_4);
        layout.setCustomPrintScaleDenominator(1.0);
        layout.setCustomPrintScaleNumerator(1.0);
        layout.setLayoutName("Layout1");
        layout.setLeftSideSize(7.5);
        layout.setMaxExtents(new Cad3DPoint(231.3, 175.5, 0.0));
        layout.setMaxLimits(new Cad2DPoint(277.0, 202.5));
        layout.setMinExtents(new Cad3DPoint(25.7, 19.5, 0.0));
        layout.setMinLimits(new Cad2DPoint(-20.0, -7.5));
        layout.setPageSetupName(com.belvovio.viewer.internal.c.a.cd.g.reflection2.F.a_4);
        layout.setPaperSize("ISO_A4_(210.00_x_297.00_MM)");
        // Differs from the model layout's 11440; along with the name "Layout1" and soft owner
        // "24", this is the only difference between the two layouts.
        layout.setPlotLayoutFlag((short) 688);
        layout.setPlotPaperSize(new CadSize(210.0, 297.0));
        layout.setPlotPaperUnits(CadPlotPaperUnits.PlotInMillimeters);
        layout.setPlotRotation(CadPlotRotation.Counterclockwise90Degrees);
        layout.setPlotType(CadPlotType.Extents);
        layout.setPlotViewName(com.belvovio.viewer.internal.c.a.cd.g.reflection2.F.a_4);
        layout.setPrinterOrConfigurationFileName("none_device");
        layout.setRightSideSize(7.5);
        layout.setShadePlotCustomDpi((short) 300);
        layout.setShadePlotMode(CadShadePlotMode.AsDisplayed);
        layout.setShadePlotResolutionLevel(CadShadePlotResolutionLevel.Normal);
        layout.setSoftOwner("24");
        layout.setStandardScaleType(CadPlotStandardScaleType.ScaledToFit);
        layout.setStandardScaleTypeFactor(1.0);
        layout.setTopSize(20.0);
        layout.setUcsOrthographicType(CadLayoutUcsOrthographicType.IsNotOrthographic);
        layout.setUcsXAxis(new Cad3DPoint(1.0, 0.0, 0.0));
        layout.setUcsYAxis(new Cad3DPoint(0.0, 1.0, 0.0));
        image.a((CadObjectBase) layout);

        image.v[11] = layout;
    }

    /**
     * Builds the root dictionary from eight entry names passed to a and one code-350 pair with
     * "20" passed to b, sets both flags to 1 and soft owner "0", and stores it in image.v[0].
     * Across a full run, c() on this dictionary receives seven insertions: one here and six in the
     * plot style name, material, color, visual style, plot settings and layout methods. Together
     * with the one pair given to b that makes eight, the same as the number of names.
     */
    private void addRootDictionary() {
        com.belvovio.viewer.internal.c.a.cd.i.b.a.i entryNames = new com.belvovio.viewer.internal.c.a.cd.i.b.a.i<>();
        entryNames.addItem("ACAD_GROUP");
        entryNames.addItem("ACAD_LAYOUT");
        entryNames.addItem("ACAD_DGNDEFINITIONS");
        entryNames.addItem("ACAD_DWFDEFINITIONS");
        entryNames.addItem("ACAD_PDFDEFINITIONS");
        entryNames.addItem("ACAD_MLINESTYLE");
        entryNames.addItem("ACAD_IMAGE_DICT");
        entryNames.addItem("ACAD_IMAGE_VARS");

        com.belvovio.viewer.internal.c.a.cd.i.b.a.i softOwners = new com.belvovio.viewer.internal.c.a.cd.i.b.a.i<>();
        softOwners.addItem(new com.belvovio.viewer.internal.c.a.cd.i.b.a.h<>(350, "20"));

        CadDictionary rootDictionary = new CadDictionary();
        rootDictionary.setCloningFlag((short) 1);
        rootDictionary.a(entryNames);
        rootDictionary.b(softOwners);
        rootDictionary.setHardOwnerFlag((short) 1);
        rootDictionary.setSoftOwner("0");

        // The handle inserted below is read only after this image.a call, which comes before the
        // value is stored in slot 0.
        image.a((CadObjectBase) rootDictionary);
        image.v[0] = rootDictionary;

        ((CadDictionary) image.v[0])
                .c()
                .insertItem(1,
                        new com.belvovio.viewer.internal.c.a.cd.i.b.a.h<>(350, rootDictionary.getObjectHandle()));
    }

    /**
     * Creates an empty dictionary owned by the root's handle, stores it in image.v[1] and inserts
     * its handle with code 350 at index 0 of the root's c(), ahead of anything already there. This
     * runs after the material dictionary's own insert at index 0, so it ends up before it.
     */
    private void addPlotSettingsDictionary() {
        CadDictionary plotSettingDictionary = new CadDictionary();
        plotSettingDictionary.setCloningFlag((short) 1);
        plotSettingDictionary.setHardOwnerFlag((short) 1);
        plotSettingDictionary.setSoftOwner(image.v[0].getObjectHandle());
        image.a((CadObjectBase) plotSettingDictionary);

        image.v[1] = plotSettingDictionary;

        // Add dictionary after creation
        ((CadDictionary) image.v[0])
                .c()
                .insertItem(0,
                        new com.belvovio.viewer.internal.c.a.cd.i.b.a.h<>(350,
                                plotSettingDictionary.getObjectHandle()));
    }

    /**
     * Builds the layout dictionary with names "Model" and "Layout1" paired with "1F" and "25", the
     * same literals the two block records use as layout pointers. It stores the dictionary in
     * image.v[2] and inserts its handle at index 1 of the root's c(). It then sets the image's
     * objects to the previous objects plus the contents of image.v.
     */
    private void addLayoutDictionary() {
        com.belvovio.viewer.internal.c.a.cd.i.b.a.i objectNames = new com.belvovio.viewer.internal.c.a.cd.i.b.a.i<>();
        objectNames.addItem("Model");
        objectNames.addItem("Layout1");

        com.belvovio.viewer.internal.c.a.cd.i.b.a.i softObjectList = new com.belvovio.viewer.internal.c.a.cd.i.b.a.i<>();
        softObjectList.addItem(new com.belvovio.viewer.internal.c.a.cd.i.b.a.h<>(350, "1F"));
        softObjectList.addItem(new com.belvovio.viewer.internal.c.a.cd.i.b.a.h<>(350, "25"));

        CadDictionary layouts = new CadDictionary();
        layouts.setCloningFlag((short) 1);
        layouts.a(objectNames);
        layouts.b(softObjectList);
        layouts.setHardOwnerFlag((short) 1);
        layouts.setSoftOwner(image.v[0].getObjectHandle());
        image.a((CadObjectBase) layouts);

        image.v[2] = layouts;

        // Add dictionary after creation
        ((CadDictionary) image.v[0])
                .c()
                .insertItem(1,
                        new com.belvovio.viewer.internal.c.a.cd.i.b.a.h<>(350, layouts.getObjectHandle()));

        // Append the created dictionaries and layouts to the image's objects
        com.belvovio.viewer.internal.c.a.cd.i.b.a.i objects = new com.belvovio.viewer.internal.c.a.cd.i.b.a.i<>(
                aq.f(image.getObjects()));

        // image.v is read at this moment, so every slot must already have been written; anything
        // stored in image.v after this call is not included in the object list.
        objects.addRange(aq.f(image.v));
        image.setObjects((CadBaseObject[]) objects.toArray(new CadBaseObject[0]));
    }

    /**
     * An empty dictionary owned by the root, stored in image.v[3], with its handle inserted at
     * index 0 of the root's c(), ahead of entries already there.
     */
    private void addMaterialDictionary() {
        CadDictionary materialDictionary = new CadDictionary();
        materialDictionary.setCloningFlag((short) 1);
        materialDictionary.setHardOwnerFlag((short) 1);
        materialDictionary.setSoftOwner(image.v[0].getObjectHandle());
        image.a((CadObjectBase) materialDictionary);

        image.v[3] = materialDictionary;

        // Add dictionary after creation
        ((CadDictionary) image.v[0])
                .c()
                .insertItem(0,
                        new com.belvovio.viewer.internal.c.a.cd.i.b.a.h<>(350,
                                materialDictionary.getObjectHandle()));
    }

    /**
     * An empty dictionary owned by the root, stored in image.v[4], with its handle inserted at
     * index 2 of the root's c(); the index counts whatever earlier steps have already inserted.
     */
    private void addColorDictionary() {
        CadDictionary colorDictionary = new CadDictionary();
        colorDictionary.setCloningFlag((short) 1);
        colorDictionary.setHardOwnerFlag((short) 1);
        colorDictionary.setSoftOwner(image.v[0].getObjectHandle());
        image.a((CadObjectBase) colorDictionary);

        image.v[4] = colorDictionary;

        // Add dictionary after creation
        ((CadDictionary) image.v[0])
                .c()
                .insertItem(2,
                        new com.belvovio.viewer.internal.c.a.cd.i.b.a.h<>(350, colorDictionary.getObjectHandle()));
    }

    /**
     * An empty dictionary owned by the root, stored in image.v[5], with its handle inserted at
     * index 3 of the root's c().
     */
    private void addVisualStyleDictionary() {
        CadDictionary visualStyleDictionary = new CadDictionary();
        visualStyleDictionary.setCloningFlag((short) 1);
        visualStyleDictionary.setHardOwnerFlag((short) 1);
        visualStyleDictionary.setSoftOwner(image.v[0].getObjectHandle());
        image.a((CadObjectBase) visualStyleDictionary);

        image.v[5] = visualStyleDictionary;

        // Add dictionary after creation
        ((CadDictionary) image.v[0])
                .c()
                .insertItem(3,
                        new com.belvovio.viewer.internal.c.a.cd.i.b.a.h<>(350,
                                visualStyleDictionary.getObjectHandle()));
    }

    /**
     * Holds one entry, "Standard", paired with the code-350 literal "1B", owned by the root and
     * stored in image.v[6]. Unlike most root-owned dictionaries here, its handle is not inserted
     * into the root's c().
     */
    private void addTableStyleDictionary() {
        com.belvovio.viewer.internal.c.a.cd.i.b.a.i objNames = new com.belvovio.viewer.internal.c.a.cd.i.b.a.i<>();
        objNames.addItem("Standard");

        com.belvovio.viewer.internal.c.a.cd.i.b.a.i objSoftOwners = new com.belvovio.viewer.internal.c.a.cd.i.b.a.i<>();
        objSoftOwners.addItem(new com.belvovio.viewer.internal.c.a.cd.i.b.a.h<>(350, "1B"));

        CadDictionary tableDictionery = new CadDictionary();
        tableDictionery.setCloningFlag((short) 1);
        tableDictionery.a(objNames);
        tableDictionery.b(objSoftOwners);
        tableDictionery.setHardOwnerFlag((short) 1);
        tableDictionery.setSoftOwner(image.v[0].getObjectHandle());
        image.a((CadObjectBase) tableDictionery);

        image.v[6] = tableDictionery;
    }

    /**
     * An empty dictionary owned by the root, stored in image.v[7], with its handle inserted at
     * index 2 of the root's c(). Material and color run later and also insert at low indexes, so
     * its final position depends on the call order in writeFullDefaults.
     */
    private void addPlotStyleNameDictionary() {
        CadDictionary plotStyleNameDictionary = new CadDictionary();
        plotStyleNameDictionary.setCloningFlag((short) 1);
        plotStyleNameDictionary.setHardOwnerFlag((short) 1);
        plotStyleNameDictionary.setSoftOwner(image.v[0].getObjectHandle());
        image.a((CadObjectBase) plotStyleNameDictionary);

        image.v[7] = plotStyleNameDictionary;

        // Add dictionary after creation
        ((CadDictionary) image.v[0])
                .c()
                .insertItem(2, new com.belvovio.viewer.internal.c.a.cd.i.b.a.h<>(350,
                        plotStyleNameDictionary.getObjectHandle()));
    }

    /**
     * Holds the single name "ACAD_LAYERSTATES" paired with "2C" under group code 360, where the
     * other dictionaries here use 350. It is owned by the layer table header image.q, not the
     * root, and its handle is not inserted into the root's c().
     */
    private void addLayerStatesDictionary() {
        com.belvovio.viewer.internal.c.a.cd.i.b.a.i dictionary1Names = new com.belvovio.viewer.internal.c.a.cd.i.b.a.i<>();
        dictionary1Names.addItem("ACAD_LAYERSTATES");

        com.belvovio.viewer.internal.c.a.cd.i.b.a.i dictionary1SoftOwners = new com.belvovio.viewer.internal.c.a.cd.i.b.a.i<>();
        dictionary1SoftOwners.addItem(new com.belvovio.viewer.internal.c.a.cd.i.b.a.h<>(360, "2C"));

        CadDictionary layerStateDictionary = new CadDictionary();
        layerStateDictionary.setCloningFlag((short) 1);
        layerStateDictionary.a(dictionary1Names);
        layerStateDictionary.b(dictionary1SoftOwners);
        layerStateDictionary.setHardOwnerFlag((short) 1);
        layerStateDictionary.setSoftOwner(image.q.getObjectHandle());
        image.a((CadObjectBase) layerStateDictionary);

        image.v[8] = layerStateDictionary;
    }

    /**
     * An empty dictionary owned by the layer states dictionary in image.v[8] and stored in
     * image.v[9]; it would read the wrong or no owner if run before addLayerStatesDictionary.
     */
    private void addSortEntsDictionary() {
        CadDictionary sortEntsDictionary = new CadDictionary();
        sortEntsDictionary.setCloningFlag((short) 1);
        sortEntsDictionary.setHardOwnerFlag((short) 1);
        sortEntsDictionary.setSoftOwner(image.v[8].getObjectHandle());
        image.a((CadObjectBase) sortEntsDictionary);

        image.v[9] = sortEntsDictionary;
    }

    /**
     * Wraps a single code and value into a one-pair collection so single-value and point variables
     * share the same storage path.
     */
    private void setHeaderVariable(CadHeaderAttribute headerAttribute, int code, Object value) {
        com.belvovio.viewer.internal.c.a.cd.i.b.a.a<Integer, Object> parameters =
                new com.belvovio.viewer.internal.c.a.cd.i.b.a.a<>();
        parameters.addItem(code, value);
        setHeaderVariableValues(headerAttribute, parameters);
    }

    /**
     * Converts every code/value pair with fA.a.t, collects the results and stores the collection
     * under the attribute. A point such as INSBASE therefore gets three converted entries (codes
     * 10, 20, 30) under one key.
     */
    private void setHeaderVariableValues(CadHeaderAttribute headerAttribute,
            com.belvovio.viewer.internal.c.a.cd.i.b.a.a<Integer, Object> parameters) {
        com.belvovio.viewer.internal.c.a.cd.i.b.a.i values = new com.belvovio.viewer.internal.c.a.cd.i.b.a.i<>();
        Iterator iterator = parameters.iterator();
        try {
            while (iterator.hasNext()) {
                com.belvovio.viewer.internal.c.a.cd.i.b.a.h entry =
                        (com.belvovio.viewer.internal.c.a.cd.i.b.a.h) iterator.next();
                // The key is cast to Integer; every key added in this class comes from an int
                // group code, so the cast always matches for the calls shown.
                values.addItem(com.belvovio.viewer.internal.c.a.cd.g.fA.a.t((Integer) entry.getKey(), entry.getValue()));
            }
        } finally {
            // Release the iterator if it is disposable
            if (com.belvovio.viewer.internal.c.a.cd.g.dh.c.a(iterator, R.class)) {
                ((R) iterator).dispose();
            }
        }

        // Written through getHeader().getHeaderProperties(), so the header object must already
        // exist on the image before initialize runs.
        image.getHeader().getHeaderProperties().put(headerAttribute, values);
    }

    /**
     * Builds a line type with the given name, alignment code 65 and owner image.s, and passes it
     * to image.a before returning it. addLineTypes then adds it to the dictionary.
     */
    private CadLineTypeTableObject createLineType(String name) {
        CadLineTypeTableObject lt = new CadLineTypeTableObject();
        lt.setAlignmentCode((short) 65);
        lt.setDescription(com.belvovio.viewer.internal.c.a.cd.g.reflection2.F.a_4);
        lt.setName(name);
        lt.setSoftOwner(image.s.getObjectHandle());

        image.a(lt);

        return lt;
    }

    /**
     * Shortcut for a header with a maximum entry count of 0 and an empty subclass, used for every
     * table header except p and t.
     */
    protected final CadSymbolTableGroupCodes createEmptySymbolTable() {
        return createSymbolTable((short) 0, "");
    }

    /**
     * Used only for the app ID header p, where the count is 5.
     */
    protected final CadSymbolTableGroupCodes createSymbolTableWithEntries(short maxTableEntriesCount) {
        return createSymbolTable(maxTableEntriesCount, "");
    }

    /**
     * Every table header gets soft owner "0" and is passed to image.a before init() is called on
     * it; each call creates a new header, so calling it twice yields two distinct objects.
     */
    private CadSymbolTableGroupCodes createSymbolTable(short maxTableEntriesCount, String subClass) {
        CadSymbolTableGroupCodes st = new CadSymbolTableGroupCodes();
        st.setSoftOwner("0");
        st.setMaxTableEntriesCount(maxTableEntriesCount);
        st.setSubClass(subClass);

        image.a(st);

        st.init();
        return st;
    }
}
