/*
 * A visitor base over the CAD object model: every handler inherited from CadObjectVisitor2 is
 * overridden with an empty body, so an instance on its own visits any object and changes nothing.
 * Subclasses override only the handlers for the types they care about. They share three protected
 * fields: context, name and codeValue. The final writeCode helper sends name and codeValue to an
 * object together with a numeric code. A subclass sets name and codeValue first, then calls
 * writeCode from inside a handler.
 */
package com.belvovio.viewer.internal.cad.visitor2;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadCodeValue;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DSolid;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadAcDbAssocNetwork;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadAcDbAssocVariable;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadAcadEvaluationGraph;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadAcadProxyEntity;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadAcidBlockReferenceEntity;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadAcshHistoryClass;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadAcshPyramidClass;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadArc;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBlockEntity;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBody;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBreakData;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadCellMargin;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadCellStyle;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadCellStyleMap;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadCircle;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadContentFormat;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadCoordinationModel;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadExtrudedSurface;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadFieldList;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadGeoData;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadGridFormat;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadGroup;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadHelix;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadInsertObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadLayerFilter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadLeader;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadLightList;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadLoftedSurface;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadLwPolyline;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadMLeader;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadMLeaderContextData;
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
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadUnderlay;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadVbaProject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadViewport;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadVisualStyle;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadXRecord;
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

/**
 * Visitor with empty handlers for every CAD object type; subclasses override the ones they need.
 */
public class CadObjectVisitor extends CadObjectVisitor2 {
    /**
     * Never read or assigned in this class; it stays null until a subclass sets it.
     */
    protected CadValueHolder context;
    /**
     * Read by writeCode each time it runs, so a subclass must assign it before calling writeCode,
     * or obj.a receives null as the name.
     */
    protected String name;
    /**
     * Paired with name: writeCode passes whichever value is held at call time. A stale value from
     * an earlier object would be passed on unchanged.
     */
    protected CadCodeValue codeValue;

    // Hands the current name and code value to the object under the given code.
    protected final void writeCode(CadObjectBase obj, int ccode) {
        // The code goes through unchanged. For example, with name and codeValue already set,
        // writeCode(obj, 70) calls obj.a(name, 70, codeValue). Because the method is final, every
        // subclass goes through this one call.
        obj.a(this.name, ccode, this.codeValue);
    }

    @Override
    public void visit(CadArc entity) {
    }

    /**
     * Empty, like every handler below; an override replaces it fully, with no base behaviour to
     * call.
     */
    @Override
    public void visit(CadAcDbPersSubentManager material) {
    }

    @Override
    public void visit(SortEntsTableObject material) {
    }

    @Override
    public void visit(CadAcadEvaluationGraph material) {
    }

    /**
     * This handler and the surface, region, body and frame handlers after it are separate
     * overloads with the same empty body. Overriding one leaves the others doing nothing.
     */
    @Override
    public void visit(Cad3DSolid material) {
    }

    @Override
    public void visit(CadMesh material) {
    }

    @Override
    public void visit(CadPlaneSurface material) {
    }

    @Override
    public void visit(CadRegion material) {
    }

    @Override
    public void visit(CadBody material) {
    }

    @Override
    public void visit(CadOle2Frame material) {
    }

    @Override
    public void visit(CadOleFrame material) {
    }

    /**
     * Java picks among these visit overloads by the declared type of the argument at the call
     * site, not by its runtime class.
     */
    @Override
    public void visit(CadRevolvedSurface material) {
    }

    @Override
    public void visit(CadExtrudedSurface material) {
    }

    @Override
    public void visit(CadLoftedSurface material) {
    }

    @Override
    public void visit(CadSweptSurface material) {
    }

    /**
     * Takes the base type, so a call whose argument is declared as CadObjectBase lands here rather
     * than on a typed overload. It does nothing here.
     */
    @Override
    public void visitOther(CadObjectBase obj) {
    }

    /**
     * Also takes CadObjectBase but has a different name from visitOther, so each must be
     * overridden on its own.
     */
    @Override
    public void visitDefault(CadObjectBase obj) {
    }

    /**
     * Both values of the boolean reach this one method. An override must check the flag to tell
     * the two calls apart; here both are ignored.
     */
    @Override
    public void visit(CadBlockEntity blockEntity, boolean isEndBlock) {
    }

    /**
     * Empty, so block table entries are skipped unless a subclass overrides this.
     */
    @Override
    public void visit(CadBlockTableObject blockTable) {
    }

    /**
     * Named visitCircle rather than visit, so an override must use this exact name to replace the
     * empty body.
     */
    @Override
    public void visitCircle(CadCircle circle) {
    }

    /**
     * Empty. A subclass that writes proxy entities must override this overload, since the
     * CadObjectBase handlers are not reached through a call typed CadAcadProxyEntity.
     */
    @Override
    public void visit(CadAcadProxyEntity proxyEntity) {
    }

    @Override
    public void visit(CadVbaProject vbaProject) {
    }

    @Override
    public void visit(CadCoordinationModel coordinationModel) {
    }

    @Override
    public void visit(CadSunStudy sunStudy) {
    }

    @Override
    public void visit(CadTableContent tableContent) {
    }

    @Override
    public void visit(CadTableGeometry tableGeometry) {
    }

    @Override
    public void visit(CadUnderlay underlay) {
    }

    /**
     * The section manager and section settings have separate handlers, so handling one does not
     * cover the other.
     */
    @Override
    public void visit(CadSectionManager manager) {
    }

    @Override
    public void visit(CadSectionSettings sectionSettings) {
    }

    /**
     * Attribute definitions come through visit, while attributes come through visitOther further
     * down. The two need differently named overrides.
     */
    @Override
    public void visit(CadAttDef attDef) {
    }

    /**
     * The block stretch, scale, flip, move and rotate actions each have their own empty overload.
     * A subclass has to override every one it needs.
     */
    @Override
    public void visit(CadBlockStretchAction action) {
    }

    @Override
    public void visit(CadBlockScaleAction action) {
    }

    @Override
    public void visit(CadBlockFlipAction action) {
    }

    @Override
    public void visit(CadBlockMoveAction action) {
    }

    @Override
    public void visit(CadBlockRotateAction action) {
    }

    /**
     * Uses the name visitOther, so a subclass method named visit(CadAttrib) would be a new
     * overload, not a replacement for this one.
     */
    @Override
    public void visitOther(CadAttrib attrib) {
    }

    @Override
    public void visit(CadFieldList fieldList) {
    }

    /**
     * Empty for the wipeout base type; the argument's declared type at the call site decides
     * whether this overload is chosen.
     */
    @Override
    public void visit(CadWipeoutBase wipeout) {
    }

    @Override
    public void visit(CadSection section) {
    }

    /**
     * Viewports, like hatches, polylines, splines and xrecords, go through a visitOther overload
     * rather than visit.
     */
    @Override
    public void visitOther(CadViewport viewport) {
    }

    @Override
    public void visit(CadProxyObject proxyObject) {
    }

    /**
     * Each render environment or settings type has its own empty handler, so none of them is
     * handled unless overridden one by one.
     */
    @Override
    public void visit(RenderEnvironment renderEnvironment) {
    }

    @Override
    public void visit(RenderGlobal renderGlobal) {
    }

    @Override
    public void visit(RapidRTRenderSettings rapidRTRenderSettings) {
    }

    @Override
    public void visit(MentalRayRenderSettings mentalRayRenderSettings) {
    }

    @Override
    public void visit(CadNavisworksModelDef navisworksModelDef) {
    }

    @Override
    public void visit(RapidRTRenderEnvironment rapidRTRenderEnvironment) {
    }

    /**
     * Empty, so data tables pass through with no effect.
     */
    @Override
    public void visit(CadDataTable dataTable) {
    }

    @Override
    public void visit(CadSpatialFilter filter) {
    }

    @Override
    public void visit(CadLightList lightList) {
    }

    @Override
    public void visit(CadLayerFilter layerFilter) {
    }

    @Override
    public void visit(CadRasterImage rasterImage) {
    }

    /**
     * Named visitOther; an override must keep that name and the CadHatch parameter to take effect.
     */
    @Override
    public void visitOther(CadHatch hatch) {
    }

    @Override
    public void visit(CadField field) {
    }

    @Override
    public void visit(CadGeoData geoData) {
    }

    /**
     * CadDictionary and AcmDataDictionary are separate overloads, so each needs its own override.
     */
    @Override
    public void visit(CadDictionary dictionary) {
    }

    @Override
    public void visit(AcmDataDictionary dictionary) {
    }

    @Override
    public void visit(CadLayerIndex layerIndex) {
    }

    @Override
    public void visit(CadIdBuffer idBuffer) {
    }

    /**
     * Empty, so helices are ignored.
     */
    @Override
    public void visit(CadHelix helix) {
    }

    @Override
    public void visit(CadLineTypeTableObject lineTypeStyle) {
    }

    /**
     * Lightweight polylines have their own visit overload here, apart from the visitOther handler
     * for CadPolylineBase below.
     */
    @Override
    public void visit(CadLwPolyline entity) {
    }

    @Override
    public void visit(CadLeader entity) {
    }

    @Override
    public void visit(CadMLeader entity) {
    }

    /**
     * The context data has a handler separate from the one for CadMLeader above. Handling the
     * leader does not cover its context data.
     */
    @Override
    public void visit(CadMLeaderContextData material) {
    }

    @Override
    public void visit(CadMText entity) {
    }

    @Override
    public void visit(CadMultiLine entity) {
    }

    /**
     * Named visitOther and typed on the polyline base, so it only runs when a caller invokes
     * visitOther with an argument declared as CadPolylineBase or a subtype of it.
     */
    @Override
    public void visitOther(CadPolylineBase entity) {
    }

    @Override
    public void visit(CadInsertObject entity) {
    }

    @Override
    public void visit(CadSolid entity) {
    }

    /**
     * Another visitOther overload; a subclass method visit(CadSpline) would not replace it.
     */
    @Override
    public void visitOther(CadSpline entity) {
    }

    @Override
    public void visit(CadGroup material) {
    }

    /**
     * Empty, so table entities are skipped unless a subclass overrides this.
     */
    @Override
    public void visit(CadTableEntity entity) {
    }

    /**
     * The viewport, view and UCS table objects each have their own handler and all do nothing
     * here.
     */
    @Override
    public void visit(CadVportTableObject vportTableObject) {
    }

    @Override
    public void visit(CadViewTableObject viewTable) {
    }

    @Override
    public void visit(CadUcsTableObject ucsTable) {
    }

    /**
     * Xrecords arrive through visitOther, so an override must use that name.
     */
    @Override
    public void visitOther(CadXRecord record) {
    }

    @Override
    public void visit(CadDimAssoc material) {
    }

    @Override
    public void visit(CadBreakData breakData) {
    }

    /**
     * Has its own handler apart from visit(CadDictionary), so a subclass needs to override both to
     * cover both types.
     */
    @Override
    public void visit(CadDictionaryWithDefault dictionaryWithDefault) {
    }

    @Override
    public void visit(CadDetailViewStyle obj) {
    }

    /**
     * The block parameter handlers from here on each accept one type and do nothing here.
     */
    @Override
    public void visit(CadBlockVisibilityParameter obj) {
    }

    @Override
    public void visit(CadBlockBasePointParameter obj) {
    }

    @Override
    public void visit(CadBlockAligmentParameter obj) {
    }

    @Override
    public void visit(CadBlockRotationParameter obj) {
    }

    /**
     * Grip handlers such as this one are independent of the parameter handlers, so overriding a
     * parameter type leaves its grips ignored.
     */
    @Override
    public void visit(CadBlockAligmentGrip obj) {
    }

    @Override
    public void visit(CadBlockPointParameter obj) {
    }

    /**
     * Empty for this context data class too, separate from visit(CadMLeaderContextData) above.
     */
    @Override
    public void visit(CadAcDbMLeaderObjectContextDataClass cadAcDbMLeaderObjectContextDataClass) {
    }

    @Override
    public void visit(CadBlockLinearParameter obj) {
    }

    @Override
    public void visit(CadBlockFlipParameter obj) {
    }

    @Override
    public void visit(CadBlockVisibilityGrip obj) {
    }

    @Override
    public void visit(CadBlockRotationGrip obj) {
    }

    @Override
    public void visit(CadBlockGripLocationComponent obj) {
    }

    @Override
    public void visit(CadBlockXYGrip obj) {
    }

    @Override
    public void visit(CadBlockLinearGrip obj) {
    }

    /**
     * Empty, so these history objects pass through with no effect.
     */
    @Override
    public void visit(CadAcshHistoryClass acshHistoryClass) {
    }

    @Override
    public void visit(CadSkyLightBackGround obj) {
    }

    @Override
    public void visit(CadAcshPyramidClass obj) {
    }

    @Override
    public void visit(CadBlockFlipGrip obj) {
    }

    /**
     * Empty, like the association variable handler at the end; the two types are handled
     * separately.
     */
    @Override
    public void visit(CadAcDbAssocNetwork material) {
    }

    @Override
    public void visit(CadMaterial material) {
    }

    @Override
    public void visit(CadMLineStyleObject mLineStyleObject) {
    }

    @Override
    public void visit(CadPlaceholderObject placeholderObject) {
    }

    /**
     * Empty, so scale objects are ignored unless a subclass overrides this.
     */
    @Override
    public void visit(ScaleObject scaleObject) {
    }

    @Override
    public void visit(CadSectionViewStyle sectionViewStyle) {
    }

    /**
     * The table style and the cell style, format, margin and grid handlers below are all separate
     * empty overloads.
     */
    @Override
    public void visit(CadTableStyle tableStyle) {
    }

    @Override
    public void visit(CadVisualStyle cadVisualStyle) {
    }

    @Override
    public void visit(CadCellStyle cadCellStyle) {
    }

    @Override
    public void visit(CadCellStyleMap obj) {
    }

    @Override
    public void visit(CadTableFormat obj) {
    }

    @Override
    public void visit(CadContentFormat obj) {
    }

    @Override
    public void visit(CadMargin obj) {
    }

    @Override
    public void visit(CadCellMargin obj) {
    }

    @Override
    public void visit(CadGridFormat obj) {
    }

    /**
     * Block references of this type arrive through visitOther rather than visit, so an override
     * must keep that name.
     */
    @Override
    public void visitOther(CadAcidBlockReferenceEntity cadAcidBlockReferenceEntity) {
    }

    /**
     * The last handler. Like every handler in the class it has an empty body, so an object of this
     * type is only handled when a subclass overrides this exact signature.
     */
    @Override
    public void visit(CadAcDbAssocVariable obj) {
    }
}
