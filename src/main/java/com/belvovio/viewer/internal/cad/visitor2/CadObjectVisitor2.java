/*
 * Supplies a do-nothing base visitor for parsed CAD objects, plus one byte-decoding helper. Every
 * visit, visitOther, visitDefault and visitCircle method has an empty body, so calling it on any
 * object, including null, has no effect until a subclass overrides it. The class has no fields, so
 * instances share no state and the hooks can be called in any order. Which overload runs is fixed
 * at compile time by the argument's declared type, so callers must hold the concrete type to reach
 * a specific hook. decodeBytes is final and independent of the hooks: it either returns binary
 * data directly or converts hex text in pairs and appends the result to a supplied buffer.
 */
package com.belvovio.viewer.internal.cad.visitor2;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadBinaryCodeValue;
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
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBlockEntity;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBody;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBreakData;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadCellMargin;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadCellStyle;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadCellStyleMap;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadCircle;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadClassEntity;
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
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadText;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadThumbnailImage;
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
import com.belvovio.viewer.internal.cad.fileformats.cad.cadobjects.perssubentmanager.CadAcDbPersSubentManager;
import com.belvovio.viewer.internal.cad.fileformats.cad.cadobjects.polylines.CadPolylineBase;
import com.belvovio.viewer.internal.external.formats.cad.fileformats.cad.cadobjects.section.CadSectionManager;
import com.belvovio.viewer.internal.external.formats.cad.fileformats.cad.cadobjects.section.CadSectionSettings;
import com.belvovio.viewer.internal.cad.fileformats.cad.cadobjects.sunstudy.CadSunStudy;
import com.belvovio.viewer.internal.cad.fileformats.cad.cadobjects.wipeout.CadWipeoutBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadBlockTableObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadLineTypeTableObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadUcsTableObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadViewTableObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadVportTableObject;
import com.belvovio.viewer.internal.cad.objects.ScaleObject;
import com.belvovio.viewer.internal.cad.objects.SortEntsTableObject;
import com.belvovio.viewer.internal.cad.objects.CadPlaceholderObject;
import com.belvovio.viewer.internal.cad.objects.CadNavisworksModelDef;
import com.belvovio.viewer.internal.cad.objects.CadProxyObject;
import com.belvovio.viewer.internal.cad.objects.CadDetailViewStyle;
import com.belvovio.viewer.internal.cad.objects.CadIdBuffer;
import com.belvovio.viewer.internal.cad.objects.CadLayerIndex;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ByteHelper;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.cad.unmappedextra.MentalRayRenderSettings;
import com.belvovio.viewer.internal.cad.unmappedextra.RapidRTRenderEnvironment;
import com.belvovio.viewer.internal.cad.unmappedextra.RapidRTRenderSettings;
import com.belvovio.viewer.internal.cad.unmappedextra.RenderEnvironment;
import com.belvovio.viewer.internal.cad.unmappedextra.RenderGlobal;
import com.belvovio.viewer.internal.c.a.cd.core.dictionaries.AcmDataDictionary;

import java.util.Arrays;

/**
 * The class is public and non-final and declares no constructor, so it gets the implicit
 * no-argument constructor and can be subclassed. A subclass overrides only the hooks it needs and
 * inherits no-ops for the rest.
 */
public class CadObjectVisitor2 {

    /**
     * Each hook takes its argument by reference and ignores it. None of them reads or changes the
     * object, so passing the same object twice, or passing null, cannot fail at this level; only
     * an override can.
     */
    public void visit(CadBreakData obj) {
    }

    public void visit(CadThumbnailImage obj) {
    }

    /**
     * Parameter names vary between o, obj and descriptive names. They have no effect on dispatch,
     * which depends only on the method name and the parameter type.
     */
    public void visit(CadArc o) {
    }

    public void visit(CadAcDbPersSubentManager o) {
    }

    public void visit(SortEntsTableObject o) {
    }

    public void visit(CadAcadEvaluationGraph o) {
    }

    public void visit(CadAcdsData o) {
    }

    public void visit(CadAcdsSchema o) {
    }

    public void visit(CadAcdsRecord o) {
    }

    /**
     * Solid, mesh, surface, region and body types each get a separate overload. A subclass can
     * therefore treat them differently without instanceof checks inside one shared method.
     */
    public void visit(Cad3DSolid o) {
    }

    public void visit(CadMesh o) {
    }

    public void visit(CadPlaneSurface o) {
    }

    public void visit(CadRegion o) {
    }

    public void visit(CadBody o) {
    }

    public void visit(CadOle2Frame o) {
    }

    public void visit(CadOleFrame o) {
    }

    public void visit(CadRevolvedSurface o) {
    }

    public void visit(CadExtrudedSurface o) {
    }

    public void visit(CadLoftedSurface o) {
    }

    public void visit(CadSweptSurface o) {
    }

    /**
     * visitOther and visitDefault both take CadObjectBase but have different names. Overriding one
     * leaves the other a no-op, so a caller must pick between them explicitly.
     */
    public void visitOther(CadObjectBase cadObjectBase) {
    }

    public void visitDefault(CadObjectBase cadObjectBase) {
    }

    /**
     * This is the only hook with a second parameter. The modelLayout flag is received and
     * discarded here, so an override decides what the flag means. A visit call with only a
     * CadBlockEntity argument does not match this method.
     */
    public void visit(CadBlockEntity cadBlockEntity, boolean modelLayout) {
    }

    public void visit(CadBlockTableObject o) {
    }

    /**
     * This hook is named visitCircle rather than visit. A visit call with a CadCircle argument
     * therefore never reaches it; it runs only when called by that name.
     */
    public void visitCircle(CadCircle cadCircle) {
    }

    public void visit(CadAcadProxyEntity o) {
    }

    public void visit(CadVbaProject o) {
    }

    public void visit(CadCoordinationModel o) {
    }

    public void visit(CadSunStudy o) {
    }

    public void visit(CadTableContent o) {
    }

    public void visit(CadTableGeometry o) {
    }

    public void visit(CadUnderlay o) {
    }

    public void visit(CadSectionManager o) {
    }

    public void visit(CadSectionSettings o) {
    }

    /**
     * CadAttDef is reached through visit, while CadAttrib is reached through visitOther. Code that
     * handles both attribute types has to override methods with two different names.
     */
    public void visit(CadAttDef attDef) {
    }

    public void visit(CadBlockStretchAction o) {
    }

    public void visit(CadBlockScaleAction o) {
    }

    public void visit(CadBlockFlipAction o) {
    }

    public void visit(CadBlockMoveAction o) {
    }

    public void visit(CadBlockRotateAction o) {
    }

    public void visitOther(CadAttrib attrib) {
    }

    public void visit(CadFieldList o) {
    }

    public void visit(CadWipeoutBase o) {
    }

    public void visit(CadSection o) {
    }

    /**
     * Viewport, hatch, polyline base, spline, XRecord, class entity and block reference entity are
     * handled through visitOther overloads. A subclass that declares visit for one of these types
     * adds a new overload instead of replacing the visitOther hook, so callers of visitOther would
     * still reach the empty body.
     */
    public void visitOther(CadViewport viewport) {
    }

    /**
     * CadProxyObject here and CadAcadProxyEntity earlier have separate hooks. Handling both proxy
     * kinds needs both overloads overridden.
     */
    public void visit(CadProxyObject o) {
    }

    public void visit(RenderEnvironment o) {
    }

    public void visit(RenderGlobal o) {
    }

    public void visit(RapidRTRenderSettings rapidRTRenderSettings) {
    }

    public void visit(MentalRayRenderSettings mentalRayRenderSettings) {
    }

    public void visit(CadNavisworksModelDef o) {
    }

    public void visit(RapidRTRenderEnvironment rapidRTRenderEnvironment) {
    }

    public void visit(CadDataTable o) {
    }

    public void visit(CadSpatialFilter o) {
    }

    public void visit(CadLightList o) {
    }

    public void visit(CadLayerFilter o) {
    }

    public void visit(CadRasterImage o) {
    }

    public void visitOther(CadHatch o) {
    }

    public void visit(CadField o) {
    }

    public void visit(CadGeoData obj) {
    }

    public void visit(CadDictionary o) {
    }

    public void visit(AcmDataDictionary o) {
    }

    public void visit(CadLayerIndex o) {
    }

    public void visit(CadIdBuffer o) {
    }

    public void visit(CadHelix helix) {
    }

    public void visit(CadLineTypeTableObject o) {
    }

    public void visit(CadLwPolyline obj) {
    }

    public void visit(CadLeader obj) {
    }

    public void visit(CadMLeader o) {
    }

    public void visit(CadMLeaderContextData o) {
    }

    public void visit(CadMText o) {
    }

    public void visit(CadText o) {
    }

    public void visit(CadMultiLine o) {
    }

    public void visitOther(CadPolylineBase o) {
    }

    /**
     * Insert objects have their own hook. Nothing in this class forwards from an insert to its
     * referenced block, so any descent into block contents must be written in an override.
     */
    public void visit(CadInsertObject insert) {
    }

    public void visit(CadSolid o) {
    }

    public void visitOther(CadSpline spline) {
    }

    public void visit(CadGroup o) {
    }

    public void visit(CadTableEntity o) {
    }

    public void visit(CadVportTableObject o) {
    }

    public void visit(CadViewTableObject o) {
    }

    public void visit(CadUcsTableObject o) {
    }

    public void visitOther(CadXRecord o) {
    }

    public void visit(CadDimAssoc o) {
    }

    /**
     * A CadDictionaryWithDefault passed with that static type selects this overload. The same
     * object held under another declared type selects whichever overload matches that type, or
     * fails to compile if several match equally well.
     */
    public void visit(CadDictionaryWithDefault o) {
    }

    public void visit(CadDetailViewStyle o) {
    }

    /**
     * Block parameters, grips and actions have one overload per concrete type. A subclass that
     * wants shared handling must override each one and route it to common code.
     */
    public void visit(CadBlockVisibilityParameter o) {
    }

    public void visit(CadBlockBasePointParameter o) {
    }

    public void visit(CadBlockAligmentParameter o) {
    }

    public void visit(CadBlockAligmentGrip o) {
    }

    public void visit(CadBlockRotationParameter o) {
    }

    public void visit(CadBlockPointParameter o) {
    }

    public void visit(CadAcDbMLeaderObjectContextDataClass cadMLeaderObjectContextData) {
    }

    public void visit(CadBlockLinearParameter o) {
    }

    public void visit(CadBlockFlipParameter o) {
    }

    public void visit(CadBlockVisibilityGrip o) {
    }

    public void visit(CadBlockRotationGrip o) {
    }

    public void visit(CadBlockGripLocationComponent o) {
    }

    public void visit(CadBlockXYGrip o) {
    }

    public void visit(CadBlockLinearGrip o) {
    }

    public void visit(CadAcshHistoryClass cahc) {
    }

    public void visit(CadSkyLightBackGround skyLightBackGround) {
    }

    public void visit(CadAcshPyramidClass capc) {
    }

    public void visit(CadBlockFlipGrip obj) {
    }

    public void visit(CadAcDbAssocNetwork o) {
    }

    public void visit(CadMaterial o) {
    }

    public void visit(CadMLineStyleObject o) {
    }

    public void visit(CadPlaceholderObject obj) {
    }

    public void visit(ScaleObject obj) {
    }

    public void visit(CadSectionViewStyle o) {
    }

    public void visit(CadTableStyle o) {
    }

    public void visit(CadVisualStyle o) {
    }

    public void visit(CadCellStyle o) {
    }

    public void visit(CadCellStyleMap o) {
    }

    public void visit(CadTableFormat o) {
    }

    public void visit(CadContentFormat o) {
    }

    public void visit(CadMargin o) {
    }

    public void visit(CadCellMargin o) {
    }

    public void visit(CadGridFormat o) {
    }

    public void visitOther(CadClassEntity obj) {
    }

    public void visitOther(CadAcidBlockReferenceEntity obj) {
    }

    /**
     * Like the others, this hook returns void. Any result a subclass computes while visiting must
     * be kept in fields that the subclass declares itself.
     */
    public void visit(CadAcDbAssocVariable obj) {
    }

    // Binary values return their data as is; otherwise the hex text is decoded and appended to the buffer.
    public final byte[] decodeBytes(byte[] buffer, CadCodeValue cadCodeValue) {
        CadBinaryCodeValue binaryValue = TypeHelper.safeCast(cadCodeValue, CadBinaryCodeValue.class);
        // When the cast yields a CadBinaryCodeValue, its stored array is returned and buffer is
        // neither read nor extended. Any bytes accumulated in buffer are therefore not part of
        // this result.
        if (binaryValue != null) {
            return binaryValue.getData();
        }
        // Null or empty text returns null, not the unchanged buffer. A caller that feeds each
        // result back in as the next buffer must check for null first.
        if (Strings.isNullOrEmpty(cadCodeValue.getValue())) {
            return null;
        }
        // Each pair of characters yields one byte, and integer division drops a trailing odd
        // character. With a 3-byte buffer and the text "0A1B", the length is 3 + 4/2 = 5. With
        // "0A1", it is 3 + 3/2 = 4, so the last character is never read. buffer must be non-null
        // on this path because its length is read here.
        int newLength = buffer.length + (cadCodeValue.getValue().length() / 2);
        // Arrays.copyOf keeps the existing bytes at indices 0 to buffer.length - 1 and pads the
        // new tail with zeros. The loop below then overwrites that tail.
        byte[] newBuffer = Arrays.copyOf(buffer, newLength);
        // i walks the appended slots while k advances two characters per slot, so slot i takes the
        // characters at k and k + 1. In the 5-byte example, i = 3 reads offset 0 and i = 4 reads
        // offset 2. The loop runs half the text length, rounded down, so k + 2 never passes the
        // end of the text.
        for (int i = buffer.length, k = 0; i < newBuffer.length; i++, k += 2) {
            // Each call takes a two-character substring starting at k, and the same constant is
            // passed as the second argument for every pair.
            newBuffer[i] = ByteHelper.getByte(Strings.substring(cadCodeValue.getValue(), k, 2), 515);
        }

        // result is a separate array of newLength bytes with the same contents as newBuffer. The
        // caller's buffer is never modified, so the caller must keep the returned array to see the
        // appended bytes.
        byte[] result = new byte[newLength];
        System.arraycopy(newBuffer, 0, result, 0, newLength);

        // On this path, the returned length is always buffer.length plus half the text length,
        // rounded down. Passing it back as the next buffer builds one byte array from several text
        // chunks in the order they were decoded.
        return result;
    }
}
