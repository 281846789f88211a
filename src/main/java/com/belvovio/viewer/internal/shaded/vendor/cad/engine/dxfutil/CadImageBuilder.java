/*
 * Assembles a minimal CadImage for DXF output from pages: a default line type, text style, app id,
 * viewport, layer and header values, with each page adding its own styles and line types. Handles
 * come from one counter shared by every step through assignHandle, so the order of calls in build
 * decides each object's number and what HANDSEED records. The counter is not reset between builds,
 * so a second build on the same instance continues numbering; only the float-array index is
 * recreated.
 */
package com.belvovio.viewer.internal.shaded.vendor.cad.engine.dxfutil;

import com.belvovio.viewer.internal.shaded.vendor.cad.export.pages.model.drawing.Page2;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadAppIdDictionary;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadImage;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadLayersList;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadLineTypesDictionary;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadStylesList;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadVportList;
import com.belvovio.viewer.internal.shaded.vendor.cad.fileformats.cad.cadconsts.CadAcadVersion;
import com.belvovio.viewer.internal.shaded.vendor.cad.fileformats.cad.cadconsts.CadHeaderAttribute;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad2DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadObjectBase;
import com.belvovio.viewer.internal.shaded.vendor.cad.fileformats.cad.cadparameters.CadParameter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadAppIdTableObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadLayerTable;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadLineTypeTableObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadStyleTableObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadVportTableObject;
import com.belvovio.viewer.internal.c.a.cd.g.path.PageSize2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.DxfOptions;
import com.belvovio.viewer.internal.cad.parameterfactory.CadParameterFactory;

import java.util.List;

/**
 * Helps building CadImage from pages
 */
public class CadImageBuilder {
    /**
     * Keyed by array content through FloatArrayComparer rather than by array identity; recreated
     * at the start of each build.
     */
    private Dictionary2<float[], Integer> floatArrayIndex;
    /**
     * Next handle number to hand out; starts at 1 and only increases.
     */
    private int handleCounter = 1;

    /**
     * Builds CadImage to be saved in DXF format
     *
     * @param pages          Pages to convert
     * @param pageSize       Size of the pages
     * @param dxfOptions     DXF options
     * @return CadImage to save as DXF
     */
    public final CadImage build(Page2[] pages, PageSize2 pageSize, DxfOptions dxfOptions) {
        this.initFloatIndex();

        CadImage image = new CadImage();
        image.setEntities(new CadEntityBase[0]);
        image.setLineTypes(this.createLineTypes(pages));
        image.setStyles(this.createStyles(pages));
        image.pages = pages;
        image.setAppIdTables(this.createAppIdDictionary());
        Page2 lastPage = null;
        if (pages.length > 0)
            lastPage = pages[pages.length - 1];

        // Reserve entity/sections handles
        if (lastPage != null) {
            // Only the last page's counts are reserved, and nothing when pages is empty. E.g. on a
            // fresh builder line types take 1 and 2, leaving 3; a last page with 10 entities and 3
            // sections moves the counter to 16, the viewport takes 16 and HANDSEED is written from
            // 17.
            this.handleCounter += lastPage.getEntityCount() + lastPage.getSectionCount();
        }

        image.setViewPorts(this.createViewPorts(pageSize));

        // Must follow every step that assigns a handle, because HANDSEED records the counter as
        // the next free handle; createLayers assigns none, so running it afterwards keeps the seed
        // valid.
        this.fillHeader(image.getHeader().getHeaderProperties());

        image.setLayers(this.createLayers());

        return image;
    }

    protected final void assignHandle(CadObjectBase symbolBase) {
        // Formats the current counter with the "X2" pattern before incrementing, so each call
        // yields a distinct number.
        symbolBase.setObjectHandle(IntFormatter.format(this.handleCounter, "X2"));
        this.handleCounter++;
    }

    private void fillHeader(java.util.Map<CadHeaderAttribute, List<CadParameter>> headers) {

        // ACADVER is stored under group code 1 with the AC1009 name, HANDSEED under group code 5.
        ItemList<CadParameter> list = new ItemList<CadParameter>();

        list.addItem(CadParameterFactory.createParameterWithValue(1, CadAcadVersion.AC1009.toString()));
        headers.put(CadHeaderAttribute.ACADVER, list);

        list = new ItemList<CadParameter>();
        list.addItem(CadParameterFactory.createParameterWithValue(5, IntFormatter.format(this.handleCounter, "X2")));
        headers.put(CadHeaderAttribute.HANDSEED, list);
    }

    private CadAppIdDictionary createAppIdDictionary() {
        CadAppIdDictionary dictionary = new CadAppIdDictionary();

        CadAppIdTableObject acad = new CadAppIdTableObject();
        acad.setAppName("ACAD");
        dictionary.add("ACAD", acad);
        return dictionary;
    }

    private CadLayersList createLayers() {
        // The single default layer refers to the CONTINUOUS line type that createLineTypes
        // defines.
        CadLayerTable defaultLayer = new CadLayerTable();

        defaultLayer.setName("0");
        defaultLayer.setColorId((short) 7);
        defaultLayer.setLineTypeName("CONTINUOUS");

        CadLayersList layers = new CadLayersList();
        layers.addItem(defaultLayer);
        return layers;
    }

    private CadVportList createViewPorts(PageSize2 pageSize) {
        CadVportTableObject portTableObject = new CadVportTableObject();

        // Centers the view on the page and sizes it to the page height; the ratio is computed in
        // double, so a zero height gives an infinite or NaN ratio instead of an exception.
        portTableObject.setCenterPoint(new Cad2DPoint(pageSize.getWidth() / 2.0F, pageSize.getHeight() / 2.0F));
        portTableObject.setViewHeight(pageSize.getHeight());
        portTableObject.setViewAspectRatio((double) pageSize.getWidth() / pageSize.getHeight());
        portTableObject.setCircleSides((short) 100);
        portTableObject.setLensLength(50.0);
        portTableObject.setName("*ACTIVE");

        // Assigned after the page reservation in build, so this handle lies above the reserved
        // range.
        this.assignHandle(portTableObject);
        portTableObject.getLowerLeft().setX(0.0);
        portTableObject.getLowerLeft().setY(0.0);
        portTableObject.getUpperRight().setX(1.0);
        portTableObject.getUpperRight().setY(1.0);
        portTableObject.getSnapPoint().setX(0.0);
        portTableObject.getSnapPoint().setY(0.0);
        portTableObject.getSnapSpacing().setX(1.0);
        portTableObject.getSnapSpacing().setY(1.0);
        portTableObject.getGridSpacing().setX(0.0);
        portTableObject.getGridSpacing().setY(0.0);
        portTableObject.getViewDirection().setX(0.0);
        portTableObject.getViewDirection().setY(0.0);
        portTableObject.getViewDirection().setZ(1.0);
        portTableObject.getViewTargetPoint().setX(0.0);
        portTableObject.getViewTargetPoint().setY(0.0);
        portTableObject.getViewTargetPoint().setZ(1.0);
        portTableObject.setFrontClipping(0.0);
        portTableObject.setBackClipping(0.0);
        portTableObject.setViewMode((short) 0);
        portTableObject.setFastZoom((short) 1);
        portTableObject.setUcsIcon((short) 0);
        portTableObject.setSnapOnOff((short) 1);
        portTableObject.setGridOnOff((short) 0);
        portTableObject.setSnapStyle((short) 0);
        portTableObject.setSnapIsopair((short) 0);
        portTableObject.setSnapRotationAngle(0.0);
        portTableObject.setViewTwistAngle(0.0);

        CadVportList viewPorts = new CadVportList();
        viewPorts.addItem(portTableObject);
        return viewPorts;
    }

    private CadStylesList createStyles(Page2[] pages) {
        CadStylesList styles = new CadStylesList();
        CadStyleTableObject defaultStyle = new CadStyleTableObject();

        defaultStyle.setPrimaryFontName("txt");
        defaultStyle.setStyleName("Standard");

        // The Standard style is added before the pages contribute theirs.
        styles.addItem(defaultStyle);
        for (Page2 page : pages) {
            page.addStyles(styles);
        }
        return styles;
    }

    private CadLineTypesDictionary createLineTypes(Page2[] pages) {
        CadLineTypesDictionary dictionary = new CadLineTypesDictionary();

        dictionary.getCadSymbolTableGroupCodes().setSoftOwner("0");
        // The table's handle must exist before the CONTINUOUS entry reads it as its soft owner
        // below; on a fresh builder the table gets 1 and the line type 2.
        this.assignHandle(dictionary.getCadSymbolTableGroupCodes());

        CadLineTypeTableObject solidLineType = new CadLineTypeTableObject();
        solidLineType.setName("CONTINUOUS");
        solidLineType.setDescription("Solid line");
        solidLineType.setAlignmentCode((short) 65);
        solidLineType.setNumberOfLinetypeElements((short) 0);
        solidLineType.setPatternLength(0.0);
        solidLineType.setSoftOwner(dictionary.getCadSymbolTableGroupCodes().getObjectHandle());
        this.assignHandle(solidLineType);

        dictionary.add(solidLineType.getName(), solidLineType);

        for (Page2 page : pages) {
            page.addLineTypes(dictionary);
        }
        return dictionary;
    }

    private void initFloatIndex() {
        this.floatArrayIndex = new Dictionary2<float[], Integer>(new FloatArrayComparer());
    }
}
