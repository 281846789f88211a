/*
 * Reads a CAD object's group code/value pairs from a shared CadValueHolder and fills the object
 * from them, stopping when a pair's code equals the configured end code. Each visit method hands
 * its object to one of three loops: visitOther for most types, readXdata for the three ACDS types,
 * or readWithTypeName when a caller invokes it directly. The loops share the inherited context,
 * the current pair in codeValue and the current subclass name in name. They split off application
 * groups (102) and extended data (1000 to 1071), and in visitOther embedded objects (101), then
 * hand every other pair to a BasicAllocator applied to the object, which may read further pairs
 * and return the next one. When a loop ends, getCurrentValue exposes the pair where reading
 * stopped, for the caller to process next.
 */
package com.belvovio.viewer.internal.cad.visitor2;

import com.belvovio.viewer.internal.c.a.cd.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadCodeValue;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DSolid;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadAcDbAssocNetwork;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadAcDbAssocVariable;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadAcadEvaluationGraph;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadAcadProxyEntity;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadAcdsData;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadAcdsRecord;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadAcdsSchema;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadAcidBlockReferenceEntity;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadAcshHistoryClass;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadAcshPyramidClass;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadArc;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBody;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBreakData;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadCellMargin;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadCellStyle;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadCellStyleMap;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadCircle;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadContentFormat;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadCoordinationModel;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadExtrudedSurface;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadFieldList;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadGeoData;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadGroup;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadHelix;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadInsertObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadLayerFilter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadLeader;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadLightList;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadLoftedSurface;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadLwPolyline;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadMLeader;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadMText;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadMargin;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadMaterial;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadMesh;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadMultiLine;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadObjectBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadOle2Frame;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadOleFrame;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadPlaneSurface;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadRasterImage;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadRegion;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadRevolvedSurface;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadSection;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadSectionViewStyle;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadSkyLightBackGround;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadSolid;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadSpatialFilter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadSpline;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadSweptSurface;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadTableContent;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadTableFormat;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadTableGeometry;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadTableStyle;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadText;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadUnderlay;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadVbaProject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadViewport;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadVisualStyle;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadXRecord;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadXdata;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.acadtable.CadTableEntity;
import com.belvovio.viewer.internal.cad.fileformats.cad.cadobjects.attentities.CadAttDef;
import com.belvovio.viewer.internal.cad.fileformats.cad.cadobjects.attentities.CadAttrib;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.blocks.CadBlockAligmentGrip;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.blocks.CadBlockAligmentParameter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.blocks.CadBlockBasePointParameter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.blocks.CadBlockFlipAction;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.blocks.CadBlockFlipGrip;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.blocks.CadBlockFlipParameter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.blocks.CadBlockGripLocationComponent;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.blocks.CadBlockLinearGrip;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.blocks.CadBlockLinearParameter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.blocks.CadBlockMoveAction;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.blocks.CadBlockPointParameter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.blocks.CadBlockRotateAction;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.blocks.CadBlockRotationGrip;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.blocks.CadBlockRotationParameter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.blocks.CadBlockScaleAction;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.blocks.CadBlockStretchAction;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.blocks.CadBlockVisibilityGrip;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.blocks.CadBlockVisibilityParameter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.blocks.CadBlockXYGrip;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.datatable.CadDataTable;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.dictionary.CadDictionary;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.dictionary.CadDictionaryWithDefault;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.dimassoc.CadDimAssoc;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.field.CadField;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.hatch.CadHatch;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.mlinestyleobject.CadMLineStyleObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.objectcontextdataclasses.CadAcDbMLeaderObjectContextDataClass;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.perssubentmanager.CadAcDbPersSubentManager;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.polylines.CadPolylineBase;
import com.belvovio.viewer.internal.external.formats.cad.fileformats.cad.cadobjects.section.CadSectionManager;
import com.belvovio.viewer.internal.external.formats.cad.fileformats.cad.cadobjects.section.CadSectionSettings;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.sunstudy.CadSunStudy;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.wipeout.CadWipeoutBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadBlockTableObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadLineTypeTableObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadUcsTableObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadViewTableObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadVportTableObject;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadValueHolder;
import com.belvovio.viewer.internal.cad.objects.ScaleObject;
import com.belvovio.viewer.internal.cad.objects.SortEntsTableObject;
import com.belvovio.viewer.internal.cad.objects.CadPlaceholderObject;
import com.belvovio.viewer.internal.cad.objects.CadNavisworksModelDef;
import com.belvovio.viewer.internal.cad.objects.CadProxyObject;
import com.belvovio.viewer.internal.cad.objects.CadDetailViewStyle;
import com.belvovio.viewer.internal.cad.objects.CadIdBuffer;
import com.belvovio.viewer.internal.cad.objects.CadLayerIndex;
import com.belvovio.viewer.internal.cad.unmappedextra.RenderEnvironment;
import com.belvovio.viewer.internal.cad.unmappedextra.RenderGlobal;
import com.belvovio.viewer.internal.cad.unmappedextra.RapidRTRenderSettings;
import com.belvovio.viewer.internal.cad.unmappedextra.MentalRayRenderSettings;
import com.belvovio.viewer.internal.cad.unmappedextra.RapidRTRenderEnvironment;
import com.belvovio.viewer.internal.c.a.cd.core.dictionaries.AcmDataDictionary;
import com.belvovio.viewer.internal.cad.dxf.CadTypeRegistry;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * An instance keeps its cursor and subclass name between calls, so after a visit the current pair
 * belongs to whatever follows the object just read. The end code stays fixed for the instance,
 * while the subclass name changes as marker pairs are read.
 */
public class CadObjectReader extends CadObjectVisitor {
    /**
     * A loop stops as soon as the current pair's code equals this value, and that pair is not
     * consumed. It is also passed to the allocators created in visitOther and readWithTypeName,
     * but not to those created in readXdata.
     */
    private int endCode;

    /**
     * endName is the subclass name in force before any marker is read. visitOther keeps it for
     * every pair until the first code-100 pair, so allocators and the 310 check see it.
     * readWithTypeName replaces it at once with the object's DXF type name.
     */
    public CadObjectReader(CadValueHolder context, String endName, int endCode) {
        this.context = context;
        this.name = endName;
        this.endCode = endCode;
    }

    /**
     * After a loop this is the pair whose code matched the end code, or, when visitOther stops
     * early, the subclass marker it stopped on. Before any visit it is whatever the inherited
     * field holds.
     */
    public final CadCodeValue getCurrentValue() {
        return this.codeValue;
    }

    /**
     * This solid, and most of the types that follow, are read by the general visitOther loop with
     * no type-specific handling here.
     */
    @Override
    public void visit(Cad3DSolid cad3DSolid) {
        visitOther(cad3DSolid);
    }

    @Override
    public void visit(CadArc cadArc) {
        visitOther(cadArc);
    }

    @Override
    public void visit(CadAcDbPersSubentManager cadAcDbPersSubentManager) {
        visitOther(cadAcDbPersSubentManager);
    }

    @Override
    public void visit(SortEntsTableObject sortEntsTableObject) {
        visitOther(sortEntsTableObject);
    }

    @Override
    public void visit(CadAcadEvaluationGraph cadAcadEvaluationGraph) {
        visitOther(cadAcadEvaluationGraph);
    }

    /**
     * ACDS data, schema and record objects go through readXdata, so every one of their pairs,
     * whatever its code, is also stored as its own CadXdata entry.
     */
    @Override
    public void visit(CadAcdsData cadAcdsData) {
        readXdata(cadAcdsData);
    }

    @Override
    public void visit(CadAcdsSchema cadAcdsSchema) {
        readXdata(cadAcdsSchema);
    }

    @Override
    public void visit(CadAcdsRecord cadAcdsRecord) {
        readXdata(cadAcdsRecord);
    }

    /**
     * Called when the current pair has attribute 102. It leaves codeValue at the first pair after
     * the group, so the caller must continue its loop without advancing again.
     */
    private void readAppGroup(CadObjectBase entity) {
        // The application codes container reads the group starting at the current pair, using the
        // current subclass name, and returns the pair it stopped on.
        this.codeValue = entity.getApplicationCodesContainer().a(this.context, this.codeValue, this.name);
        // A code-102 pair returned here is recorded in the object's v() list and skipped, rather
        // than left for the caller's loop to treat as a new group.
        if (this.codeValue.getCode() == 102) {
            entity.v().addItem(this.codeValue);
            this.codeValue = this.context.getValue();
            // The pair after it is also recorded and skipped unless its code is 0, in which case
            // it stays current and the caller's loop tests it against the end code. For example,
            // with an end code of 0, a 102 pair followed by a code-0 pair ends reading at that
            // code-0 pair.
            if (this.codeValue.getCode() != 0) {
                entity.v().addItem(this.codeValue);
                this.codeValue = this.context.getValue();
            }
        }
    }

    /**
     * Unlike visitOther, this loop never stops early on a known subclass name. It reads until the
     * end code and first passes every pair, including markers and group pairs, to the object
     * together with its attribute.
     */
    @Override
    public void readWithTypeName(CadObjectBase entity) {
        // The first pair is read here, so the context must be positioned just before the object's
        // first pair; any pair left in codeValue by an earlier call is dropped.
        this.codeValue = this.context.getValue();
        // Pairs before the first code-100 marker are allocated under the object's DXF type name,
        // not the name given to the constructor.
        this.name = CadEntityHelper.getDxfTypeName(entity);
        while (this.codeValue.getCode() != this.endCode) {
            // Handing over each pair before it is classified means the object sees application
            // group and extended-data openers too, not just ordinary pairs.
            entity.a(this.codeValue.getAttribute(), this.codeValue);
            // A subclass marker only renames the current subclass; the marker pair itself still
            // goes on to the allocator below.
            if (this.codeValue.getCode() == 100)
                this.name = this.codeValue.getStringValue();
            else if (this.codeValue.getAttribute() == 102) {
                // The group reader has already advanced codeValue, so the loop continues without
                // reading another pair.
                readAppGroup(entity);
                continue;
            }
            else if (this.codeValue.getAttribute() >= 1000 && this.codeValue.getAttribute() <= 1071) {
                this.codeValue = entity.getXdataContainer().a(this.context, this.codeValue);
                continue;
            }
            // The true flag separates this allocator from the one in visitOther, which is built
            // with false. The end code lets the allocator tell where the object stops.
            BasicAllocator allocator = new BasicAllocator(this.context, this.codeValue, true, this.endCode);
            allocator.setSubclassName(this.name);
            entity.a(allocator);
            // If the allocator read past the pair it was given, its next pair is used; a null
            // means it read nothing extra, so a fresh pair is taken from the context.
            CadCodeValue codeValue = allocator.getNextValue();
            if (codeValue == null)
                codeValue = this.context.getValue();
            this.codeValue = codeValue;
        }
    }

    /**
     * This is the loop most visit methods end in. It reads pairs until the end code, except that a
     * code-100 marker whose name the type registry knows ends reading early, leaving that marker
     * as the current pair.
     */
    @Override
    public void visitOther(CadObjectBase entity) {
        // The first pair is read here, so the caller must not have read the object's first pair
        // already; the previous contents of codeValue are overwritten.
        this.codeValue = this.context.getValue();
        while (this.codeValue.getCode() != this.endCode) {
            // This is the attribute of the pair under examination, which writeCode receives once
            // the pair reaches the general path.
            int currentCode = this.codeValue.getAttribute();
            // 100: subclass marker, 102: application group, 1000-1071: extended data,
            // 310: binary proxy data, 101: embedded object
            if (this.codeValue.getCode() == 100) {
                // Every marker updates the subclass name, so the 310 check and the allocators
                // below see the subclass the pair belongs to.
                this.name = this.codeValue.getStringValue();
                // Returning here skips writeCode and the allocator for the marker, so the marker
                // stays unconsumed for whoever reads next. Raster images are exempt and keep
                // reading until the end code, treating known subclass names like any other marker.
                if (CadTypeRegistry.isKnownName(this.name) && !TypeHelper.isInstanceOf(entity, CadRasterImage.class))
                    return;
            } else if (this.codeValue.getAttribute() == 102) {
                readAppGroup(entity);
                continue;
            } else if (this.codeValue.getAttribute() >= 1000 && this.codeValue.getAttribute() <= 1071) {
                this.codeValue = entity.getXdataContainer().a(this.context, this.codeValue);
                continue;
            } else if (this.codeValue.getAttribute() == 310 && this.codeValue.getValue() != null){
                // tryCast yields null when the object is not a CadEntityBase, which skips proxy
                // handling for such objects.
                CadEntityBase cadEntityBase = TypeHelper.tryCast(entity, CadEntityBase.class);
                // Only 310 pairs read while the current subclass is AcDbEntity are added to proxy
                // data; the same code under any other subclass is left to the allocator alone.
                if (cadEntityBase != null && "AcDbEntity".equals(this.name)) {
                    // Successive 310 pairs are combined by appendProxyData with the data gathered
                    // so far, so several 310 pairs build one proxy data value in file order.
                    cadEntityBase.setProxyData(appendProxyData(cadEntityBase.getProxyData(),this.codeValue));
                }
            } else if (this.codeValue.getAttribute() == 101) {
                // The embedded objects container reads the embedded block starting at this pair
                // and returns the pair after it, which the loop tests next without reading again.
                this.codeValue = entity.getEmbeddedObjectsContainer().a(this.context, this.codeValue);
                continue;
            }
            // Only pairs that are not application groups, extended data or embedded-object markers
            // reach this point, along with markers whose names are unknown and 310 pairs.
            writeCode(entity, currentCode);
            // The false flag differs from readWithTypeName; the end code and the current subclass
            // name go with it so the allocator can interpret pairs within that subclass.
            BasicAllocator allocator = new BasicAllocator(this.context, this.codeValue, false, this.endCode);
            allocator.setSubclassName(this.name);
            entity.a(allocator);
            CadCodeValue innerCodeValue = allocator.getNextValue();
            // the allocator did not advance, so the reader would loop forever
            if (this.codeValue == innerCodeValue) {
                // Throwing here abandons the whole object, and the exception reaches the caller of
                // the visit method.
                throw new ImageFormatException("Can not read an image. The structure of the file is unexpected.");
            }
            CadCodeValue codeValue = innerCodeValue;
            // A null from the allocator means it read nothing ahead, so the next pair comes
            // straight from the context.
            if (codeValue == null)
                codeValue = this.context.getValue();
            this.codeValue = codeValue;
        }
    }

    /**
     * Reads until the end code like the other loops, but with no special handling of markers,
     * groups or extended-data codes. Each pair becomes its own CadXdata entry and is also handed
     * to the allocator.
     */
    public final void readXdata(CadObjectBase entity) {
        // As in the other loops, the first pair is read here, replacing whatever codeValue held.
        this.codeValue = this.context.getValue();
        while (this.codeValue.getCode() != this.endCode) {
            this.codeValue.getAttribute();
            // A fresh CadXdata holds just this one pair; for example, three pairs before the end
            // code yield three entries in the xdata container.
            CadXdata xData = new CadXdata();
            xData.a().addItem(this.codeValue);
            entity.getXdataContainer().a().addItem(xData);
            // This allocator is built without the end code, unlike those in the other two loops.
            BasicAllocator allocator = new BasicAllocator(this.context, this.codeValue, false);
            allocator.setSubclassName(this.name);
            entity.a(allocator);
            // A pair read ahead by the allocator is not wrapped in its own CadXdata entry; only
            // pairs reaching the top of the loop are.
            CadCodeValue codeValue = allocator.getNextValue();
            if (codeValue == null)
                codeValue = this.context.getValue();
            this.codeValue = codeValue;
        }
    }

    @Override
    public void visit(CadBlockTableObject cadBlockTableObject) {
        // Block table objects get no table-specific handling and read their pairs like any other
        // object.
        visitOther(cadBlockTableObject);
    }

    @Override
    public void visitCircle(CadCircle cadCircle) {
        // The circle is reached through visitCircle rather than a visit overload but is read the
        // same way.
        visitOther(cadCircle);
    }

    @Override
    public void visit(CadAcadProxyEntity cadAcadProxyEntity) {
        // Proxy entities are read by the general loop, where 310 pairs under the AcDbEntity
        // subclass are collected as proxy data.
        visitOther(cadAcadProxyEntity);
    }

    @Override
    public void visit(CadVbaProject cadVbaProject) {
        // The explicit this has no effect; the call is the same delegation the other visit methods
        // use.
        this.visitOther(cadVbaProject);
    }

    @Override
    public void visit(CadCoordinationModel cadCoordinationModel) {
        visitOther(cadCoordinationModel);
    }

    @Override
    public void visit(CadSunStudy cadSunStudy) {
        visitOther(cadSunStudy);
    }

    @Override
    public void visit(CadTableContent cadTableContent) {
        visitOther(cadTableContent);
    }

    @Override
    public void visit(CadTableGeometry cadTableGeometry) {
        visitOther(cadTableGeometry);
    }

    @Override
    public void visit(CadUnderlay cadUnderlay) {
        visitOther(cadUnderlay);
    }

    @Override
    public void visit(CadSectionManager cadSectionManager) {
        visitOther(cadSectionManager);
    }

    @Override
    public void visit(CadSectionSettings cadSectionSettings) {
        visitOther(cadSectionSettings);
    }

    @Override
    public void visit(CadAttDef cadAttDef) {
        // Attribute definitions go through the general loop too; the specific visitOther overloads
        // below do not add extra handling.
        visitOther(cadAttDef);
    }

    @Override
    public void visit(CadBlockStretchAction cadBlockStretchAction) {
        // The block action types here and below all use the general loop, so their pairs are
        // interpreted only by the allocator each object applies.
        visitOther(cadBlockStretchAction);
    }

    @Override
    public void visit(CadBlockScaleAction cadBlockScaleAction) {
        visitOther(cadBlockScaleAction);
    }

    @Override
    public void visit(CadBlockFlipAction cadBlockFlipAction) {
        visitOther(cadBlockFlipAction);
    }

    @Override
    public void visit(CadBlockMoveAction cadBlockMoveAction) {
        visitOther(cadBlockMoveAction);
    }

    @Override
    public void visit(CadBlockRotateAction cadBlockRotateAction) {
        visitOther(cadBlockRotateAction);
    }

    /**
     * This overload exists to funnel attributes into the generic loop.
     */
    @Override
    public void visitOther(CadAttrib cadAttribute) {
        // The cast picks the visitOther(CadObjectBase) overload; without it, overload resolution
        // would select this same method and recurse without end.
        visitOther((CadObjectBase) cadAttribute);
    }

    @Override
    public void visit(CadFieldList cadFieldList) {
        visitOther(cadFieldList);
    }

    @Override
    public void visit(CadWipeoutBase cadWipeoutBase) {
        visitOther(cadWipeoutBase);
    }

    @Override
    public void visit(CadSection cadSection) {
        visitOther(cadSection);
    }

    /**
     * Viewports are funnelled into the generic loop the same way as attributes.
     */
    @Override
    public void visitOther(CadViewport cadViewPortEntity) {
        // As with attributes, the cast is what keeps this call from resolving back to this
        // overload.
        visitOther((CadObjectBase)cadViewPortEntity);
    }

    @Override
    public void visit(CadInsertObject cadInsertObject) {
        visitOther(cadInsertObject);
    }

    @Override
    public void visit(CadProxyObject cadProxyObject) {
        // Proxy objects are not CadEntityBase-specific here, so whether their 310 pairs become
        // proxy data depends on the tryCast in visitOther.
        visitOther(cadProxyObject);
    }

    @Override
    public void visit(RenderEnvironment renderEnvironment) {
        // The rendering settings and environment types here and below are all read by the general
        // loop.
        visitOther(renderEnvironment);
    }

    @Override
    public void visit(RenderGlobal renderGlobal) {
        visitOther(renderGlobal);
    }

    @Override
    public void visit(RapidRTRenderSettings rapidRTRenderSettings) {
        visitOther(rapidRTRenderSettings);
    }

    @Override
    public void visit(MentalRayRenderSettings mentalRayRenderSettings) {
        visitOther(mentalRayRenderSettings);
    }

    @Override
    public void visit(CadNavisworksModelDef navisworksModelDef) {
        visitOther(navisworksModelDef);
    }

    @Override
    public void visit(RapidRTRenderEnvironment rapidRTRenderEnvironment) {
        visitOther(rapidRTRenderEnvironment);
    }

    @Override
    public void visit(CadDataTable cadDataTable) {
        visitOther(cadDataTable);
    }

    @Override
    public void visit(CadSpatialFilter cadSpatialFilter) {
        visitOther(cadSpatialFilter);
    }

    @Override
    public void visit(CadLightList cadLightList) {
        visitOther(cadLightList);
    }

    @Override
    public void visit(CadLayerFilter cadLayerFilter) {
        visitOther(cadLayerFilter);
    }

    @Override
    public void visit(CadRasterImage cadRasterImageEntity) {
        // Raster images are the one type visitOther keeps reading past subclass markers the
        // registry knows, so their whole body up to the end code is consumed here.
        visitOther(cadRasterImageEntity);
    }

    /**
     * Hatches are funnelled into the generic loop like attributes and viewports.
     */
    @Override
    public void visitOther(CadHatch cadHatchPattern) {
        // The cast selects the generic overload and prevents self-recursion.
        visitOther((CadObjectBase) cadHatchPattern);
    }

    @Override
    public void visit(CadField cadField) {
        visitOther(cadField);
    }

    @Override
    public void visit(CadGeoData cadGeoData) {
        visitOther(cadGeoData);
    }

    @Override
    public void visit(CadDictionary aCadDictionary) {
        // Dictionaries use the general loop, so their entries are interpreted by the allocator
        // each object applies.
        visitOther(aCadDictionary);
    }

    @Override
    public void visit(AcmDataDictionary acmDataDictionary) {
        visitOther(acmDataDictionary);
    }

    @Override
    public void visit(CadLayerIndex cadLayerIndex) {
        visitOther(cadLayerIndex);
    }

    @Override
    public void visit(CadIdBuffer cadIdBuffer) {
        visitOther(cadIdBuffer);
    }

    @Override
    public void visit(CadHelix cadHelix) {
        visitOther(cadHelix);
    }

    @Override
    public void visit(CadLineTypeTableObject cadLineTypeTableObject) {
        visitOther(cadLineTypeTableObject);
    }

    @Override
    public void visit(CadLwPolyline cadLwPolyline) {
        // Lightweight polylines use the general loop; vertex pairs are handled by the object's
        // allocator, not here.
        visitOther(cadLwPolyline);
    }

    @Override
    public void visit(CadMText cadMTextEntity) {
        visitOther(cadMTextEntity);
    }

    @Override
    public void visit(CadText cadTextEntity) {
        visitOther(cadTextEntity);
    }

    @Override
    public void visit(CadMesh cadMesh) {
        visitOther(cadMesh);
    }

    @Override
    public void visit(CadPlaneSurface cadPlaneSurface) {
        visitOther(cadPlaneSurface);
    }

    @Override
    public void visit(CadRegion cadRegion) {
        visitOther(cadRegion);
    }

    @Override
    public void visit(CadBody cadBody) {
        visitOther(cadBody);
    }

    @Override
    public void visit(CadOle2Frame cadOle2Frame) {
        visitOther(cadOle2Frame);
    }

    @Override
    public void visit(CadOleFrame cadOleFrame) {
        visitOther(cadOleFrame);
    }

    @Override
    public void visit(CadRevolvedSurface cadRevolvedSurface) {
        visitOther(cadRevolvedSurface);
    }

    @Override
    public void visit(CadLoftedSurface cadLoftedSurface) {
        visitOther(cadLoftedSurface);
    }

    @Override
    public void visit(CadExtrudedSurface cadExtrudedSurface) {
        visitOther(cadExtrudedSurface);
    }

    @Override
    public void visit(CadSweptSurface cadSweptSurface) {
        visitOther(cadSweptSurface);
    }

    @Override
    public void visit(CadMultiLine cadMultiLine) {
        visitOther(cadMultiLine);
    }

    /**
     * Polylines are funnelled into the generic loop like the other visitOther overloads.
     */
    @Override
    public void visitOther(CadPolylineBase cadPolyline) {
        // Without the cast this call would resolve to visitOther(CadPolylineBase) itself.
        visitOther((CadObjectBase) cadPolyline);
    }

    @Override
    public void visit(CadSolid cadSolidEntity) {
        visitOther(cadSolidEntity);
    }

    @Override
    public void visit(CadGroup cadGroup) {
        visitOther(cadGroup);
    }

    /**
     * Splines are funnelled into the generic loop the same way.
     */
    @Override
    public void visitOther(CadSpline cadSpline) {
        // The cast to CadObjectBase is what prevents this overload from calling itself.
        visitOther((CadObjectBase) cadSpline);
    }

    @Override
    public void visit(CadTableEntity cadTableEntity) {
        // Table entities use the general loop; their cell content comes from the allocator each
        // object applies.
        visitOther(cadTableEntity);
    }

    @Override
    public void visit(CadLeader cadLeader) {
        visitOther(cadLeader);
    }

    @Override
    public void visit(CadMLeader cadMLeader) {
        visitOther(cadMLeader);
    }

    @Override
    public void visit(CadVportTableObject cadVportTableObject) {
        visitOther(cadVportTableObject);
    }

    @Override
    public void visit(CadViewTableObject cadViewTableObject) {
        visitOther(cadViewTableObject);
    }

    @Override
    public void visit(CadUcsTableObject cadUcsTableObject) {
        visitOther(cadUcsTableObject);
    }

    /**
     * XRecords are funnelled into the generic loop the same way.
     */
    @Override
    public void visitOther(CadXRecord cadXrecord) {
        // The cast selects the generic overload and avoids recursing into this one.
        visitOther((CadObjectBase)cadXrecord);
    }

    @Override
    public void visit(CadDimAssoc cadDimAssoc) {
        visitOther(cadDimAssoc);
    }

    @Override
    public void visit(CadBreakData cadBreakData) {
        visitOther(cadBreakData);
    }

    @Override
    public void visit(CadDictionaryWithDefault cadDictionaryWithDefault) {
        visitOther(cadDictionaryWithDefault);
    }

    @Override
    public void visit(CadDetailViewStyle cadDetailViewStyle) {
        visitOther(cadDetailViewStyle);
    }

    @Override
    public void visit(CadBlockVisibilityParameter cadBlockVisibilityParameter) {
        // The block parameters and grips here and below have no handling of their own and all read
        // their pairs through visitOther.
        visitOther(cadBlockVisibilityParameter);
    }

    @Override
    public void visit(CadBlockBasePointParameter cadBlockBasePointParameter) {
        visitOther(cadBlockBasePointParameter);
    }

    @Override
    public void visit(CadBlockAligmentParameter cadBlockAligmentParameter) {
        visitOther(cadBlockAligmentParameter);
    }

    @Override
    public void visit(CadBlockRotationParameter cadBlockRotationParameter) {
        visitOther(cadBlockRotationParameter);
    }

    @Override
    public void visit(CadBlockAligmentGrip cadBlockAligmentGrip) {
        visitOther(cadBlockAligmentGrip);
    }

    @Override
    public void visit(CadBlockPointParameter cadBlockPointParameter) {
        visitOther(cadBlockPointParameter);
    }

    @Override
    public void visit(CadAcDbMLeaderObjectContextDataClass cadAcDbMLeaderObjectContextDataClass) {
        visitOther(cadAcDbMLeaderObjectContextDataClass);
    }

    @Override
    public void visit(CadBlockLinearParameter cadBlockLinearParameter) {
        visitOther(cadBlockLinearParameter);
    }

    @Override
    public void visit(CadBlockFlipParameter cadBlockFlipParameter) {
        visitOther(cadBlockFlipParameter);
    }

    @Override
    public void visit(CadBlockVisibilityGrip cadBlockVisibilityGrip) {
        visitOther(cadBlockVisibilityGrip);
    }

    @Override
    public void visit(CadBlockRotationGrip cadBlockRotationGrip) {
        visitOther(cadBlockRotationGrip);
    }

    @Override
    public void visit(CadBlockGripLocationComponent cadBlockGripLocationComponent) {
        visitOther(cadBlockGripLocationComponent);
    }

    @Override
    public void visit(CadBlockXYGrip cadBlockXYGrip) {
        visitOther(cadBlockXYGrip);
    }

    @Override
    public void visit(CadBlockLinearGrip cadBlockLinearGrip) {
        visitOther(cadBlockLinearGrip);
    }

    @Override
    public void visit(CadAcshHistoryClass cadAcshHistoryClass) {
        visitOther(cadAcshHistoryClass);
    }

    @Override
    public void visit(CadSkyLightBackGround cadSkyLightBackGround) {
        visitOther(cadSkyLightBackGround);
    }

    @Override
    public void visit(CadAcshPyramidClass cadAcshPyramidClass) {
        visitOther(cadAcshPyramidClass);
    }

    @Override
    public void visit(CadBlockFlipGrip cadBlockFlipGrip) {
        visitOther(cadBlockFlipGrip);
    }

    @Override
    public void visit(CadAcDbAssocNetwork cadAcDbAssocNetwork) {
        visitOther(cadAcDbAssocNetwork);
    }

    @Override
    public void visit(CadMaterial cadMaterial) {
        // Materials and the style objects that follow are all read by the general loop.
        visitOther(cadMaterial);
    }

    @Override
    public void visit(CadMLineStyleObject cadMLineStyleObject) {
        visitOther(cadMLineStyleObject);
    }

    @Override
    public void visit(CadPlaceholderObject cadPlaceholderObject) {
        visitOther(cadPlaceholderObject);
    }

    @Override
    public void visit(ScaleObject scaleObject) {
        visitOther(scaleObject);
    }

    @Override
    public void visit(CadSectionViewStyle cadSectionViewStyle) {
        visitOther(cadSectionViewStyle);
    }

    @Override
    public void visit(CadTableStyle cadTableStyle) {
        visitOther(cadTableStyle);
    }

    @Override
    public void visit(CadVisualStyle cadVisualStyle) {
        visitOther(cadVisualStyle);
    }

    @Override
    public void visit(CadCellStyleMap cadCellStyleMap) {
        visitOther(cadCellStyleMap);
    }

    @Override
    public void visit(CadCellStyle cadCellStyle) {
        visitOther(cadCellStyle);
    }

    @Override
    public void visit(CadCellMargin cadCellMargin) {
        visitOther(cadCellMargin);
    }

    @Override
    public void visit(CadContentFormat cadContentFormat) {
        visitOther(cadContentFormat);
    }

    @Override
    public void visit(CadMargin cadMargin) {
        visitOther(cadMargin);
    }

    @Override
    public void visit(CadTableFormat cadTableFormat) {
        visitOther(cadTableFormat);
    }

    /**
     * Block reference entities are funnelled into the generic loop like the other visitOther
     * overloads.
     */
    @Override
    public void visitOther(CadAcidBlockReferenceEntity cadAcidBlockReferenceEntity) {
        // The cast keeps the call from resolving back to this overload, which would recurse
        // without end.
        visitOther((CadObjectBase)cadAcidBlockReferenceEntity);
    }

    @Override
    public void visit(CadAcDbAssocVariable cadAcDbAssocVariable) {
        // Association variables end in the general loop as well, stopping at the end code or at a
        // known subclass marker.
        visitOther(cadAcDbAssocVariable);
    }
}
