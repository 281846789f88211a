/*
 * Turns an entity's ACIS solid model into either a 2D path tree (buildGeometry, also used by
 * getBounds) or a flat list of face bounding boxes (getBoundingBoxes). Both routes first load ACIS
 * bytes from ACDS records when the entity has none. They then make two passes over the ACIS entity
 * dictionary: the first runs the prepareEntity hook and resolves references for every entity, and
 * the second visits each Shell, links its faces and converts each face through the handler
 * EntityHandlerRegistry2 holds for its type. Subclasses adjust the output through prepareEntity
 * and createBaseTransform, and a RuntimeException inside the passes makes the call return null.
 */
package com.belvovio.viewer.internal.cad.entity.convert;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadCodeValue;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadImage;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadAcadVersion;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadEntitySpaceMode;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadHeaderAttribute;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadAcdsRecord;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseAcds;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadObjectWithAcisData;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadXdata;
import com.belvovio.viewer.internal.cad.brep.entities.Face;
import com.belvovio.viewer.internal.cad.brep.entities.Entity2;
import com.belvovio.viewer.internal.cad.brep.entities.Shell;
import com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.path.Element2;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.SolidBrush2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ByteHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DoubleUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.core.system.Disposable;
import com.belvovio.viewer.internal.core.api.cad.support.conversion.ArrayUtils;
import com.belvovio.viewer.internal.cad.spline.CadViewTransforms;
import com.belvovio.viewer.internal.cad.render.LineTypeHelper;
import com.belvovio.viewer.internal.cad.hatch.StyleWeightPair;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.KeyValuePair2;
import com.belvovio.viewer.internal.cad.geometry.Matrix4x4;
import com.belvovio.viewer.internal.cad.render.CadLayoutRenderer;
import com.belvovio.viewer.internal.cad.render.CadSceneBuilder;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

/**
 * Abstract base for renderers that process CAD entities containing ACIS data.<br>
 * Converts ACIS entities to path elements for 2D rendering and into bounding boxes.
 */
public abstract class AcisEntityRenderer extends AbstractCadEntityRenderer {
    /**
     * The cast and the ACDS load happen before the try, so an entity that is not a
     * CadObjectWithAcisData throws instead of yielding null.
     */
    @Override
    public Element2 buildGeometry(CadEntityBase entity, CadLayoutRenderer ctx, StyleWeightPair styleAndLineWeight) {
        CadObjectWithAcisData entityWithAcis = (CadObjectWithAcisData) entity;

        applyAcdsData(entity, ctx.getCadImage());

        Dictionary2<Integer, Entity2> acisEntities = entityWithAcis.getAcisEntities();
        // A null dictionary means there is no ACIS model to draw, so no path is built.
        if (acisEntities == null) {
            return null;
        }

        GraphicsPath result;
        // With a style pair, the path gets its line type and weight from LineTypeHelper; without
        // one, as when called from getBounds, a plain path is used. The transparent white brush is
        // set in both cases.
        if (styleAndLineWeight != null) {
            result = LineTypeHelper.createPath(styleAndLineWeight, ctx);
        } else {
            result = new GraphicsPath();
        }
        result.setBrush(new SolidBrush2(Color2.TransparentWhite));

        try {
            Matrix4x4 pageTransfrom = ctx.getPageTransform();
            // When both the renderer and the entity are in paper space, the renderer's page
            // transform is replaced by a plain Y flip.
            if (ctx.spaceMode == CadEntitySpaceMode.PaperSpace && entity.getSpaceMode() == CadEntitySpaceMode.PaperSpace) {
                pageTransfrom = Matrix4x4.scale(1.0, -1.0, 1.0);
            }

            // Computed once from the whole dictionary and passed to every face conversion;
            // subclasses supply it through createBaseTransform.
            Matrix4x4 baseMatrix = createBaseTransform(acisEntities);

            // Every entity is prepared and has its references resolved against the dictionary
            // before the second pass starts, so no shell or face is converted until all entities
            // have been through this step.
            Iterator contextValue = acisEntities.iterator();
            try {
                while (contextValue.hasNext()) {
                    KeyValuePair2 p = (KeyValuePair2) contextValue.next();
                    prepareEntity((Entity2) p.getValue(), entity);
                    ((Entity2) p.getValue()).resolveReferences(acisEntities);
                }
            } finally {
                // Iterators are disposed only when they implement Disposable; the finally block
                // also runs when a pass throws.
                if (TypeHelper.isCastable(contextValue, Disposable.class)) {
                    ((Disposable) contextValue).dispose();
                }
            }

            Iterator contextValue2 = acisEntities.iterator();
            try {
                while (contextValue2.hasNext()) {
                    KeyValuePair2 p = (KeyValuePair2) contextValue2.next();
                    // Only Shell entries produce output; other entries take part only through
                    // resolved references and the face IDs a shell lists.
                    if (TypeHelper.isInstance(p.getValue(), Shell.class)) {
                        Shell shellEntity = (Shell) p.getValue();
                        shellEntity.linkFaces(acisEntities);
                        GraphicsPath[] faces = new GraphicsPath[shellEntity.getFaceIds().size()];
                        for (int i = 0; i < shellEntity.getFaceIds().size(); i++) {
                            // A non-Face value under a face ID, or a face type with no registered
                            // handler (findHandler returns null), throws here. The outer catch
                            // then makes the whole entity return null.
                            Face faceEntity = (Face) acisEntities.get_Item(shellEntity.getFaceIds().get_Item(i));
                            faces[i] = EntityHandlerRegistry2.findHandler(faceEntity)
                                    .convertEntity(faceEntity, acisEntities, pageTransfrom, baseMatrix,
                                            null, ctx, styleAndLineWeight, ctx.getPageQuality());
                        }
                        // Faces are added only after all of a shell's faces are converted. Null
                        // faces and faces with no children are dropped, and the kept ones are
                        // tagged kind = face.
                        for (int i = 0; i < shellEntity.getFaceIds().size(); i++) {
                            if (faces[i] != null && faces[i].getChildCount() > 0) {
                                faces[i].getProperties().setProperty("kind", "face");
                                result.addChild(faces[i]);
                            }
                        }
                    }
                }
            } finally {
                if (TypeHelper.isCastable(contextValue2, Disposable.class)) {
                    ((Disposable) contextValue2).dispose();
                }
            }
            return result;
        } catch (RuntimeException ex) {
            return null;
        }
    }

    /**
     * Follows the same two passes as buildGeometry, but takes the page transform from
     * CadViewTransforms.computeBlockTransform with no paper-space flip. It also gathers each
     * face's box list from convertEntityArray instead of building paths.
     */
    private ItemList<Vector3[]> buildBoundingBoxes(CadEntityBase entity, CadSceneBuilder sceneBuilder, StyleWeightPair styleAndLineWeight) {
        CadObjectWithAcisData entityWithAcis = (CadObjectWithAcisData) entity;

        applyAcdsData(entity, sceneBuilder.getCadImage());

        Dictionary2<Integer, Entity2> acisEntities = entityWithAcis.getAcisEntities();
        if (acisEntities == null) {
            return null;
        }

        ItemList<Vector3[]> result = new ItemList<Vector3[]>();

        try {
            Matrix4x4 pageTransfrom = CadViewTransforms.computeBlockTransform(sceneBuilder, true, true, false);
            Matrix4x4 baseMatrix = createBaseTransform(acisEntities);

            Iterator contextValue = acisEntities.iterator();
            try {
                while (contextValue.hasNext()) {
                    KeyValuePair2 p = (KeyValuePair2) contextValue.next();
                    prepareEntity((Entity2) p.getValue(), entity);
                    ((Entity2) p.getValue()).resolveReferences(acisEntities);
                }
            } finally {
                if (TypeHelper.isCastable(contextValue, Disposable.class)) {
                    ((Disposable) contextValue).dispose();
                }
            }

            Iterator contextValue2 = acisEntities.iterator();
            try {
                while (contextValue2.hasNext()) {
                    KeyValuePair2 p = (KeyValuePair2) contextValue2.next();
                    if (TypeHelper.isInstance(p.getValue(), Shell.class)) {
                        Shell shellEntity = (Shell) p.getValue();
                        shellEntity.linkFaces(acisEntities);
                        new ItemList<Vector3[]>();
                        for (int i = 0; i < shellEntity.getFaceIds().size(); i++) {
                            Face faceEntity = (Face) acisEntities.get_Item(shellEntity.getFaceIds().get_Item(i));
                            ItemList<Vector3[]> newBoxes = EntityHandlerRegistry2.findHandler(faceEntity)
                                    .convertEntityArray(faceEntity, acisEntities, pageTransfrom,
                                            baseMatrix, null, sceneBuilder, styleAndLineWeight, sceneBuilder.getPageQuality());
                            // Faces whose handler returns no boxes add nothing; boxes from every
                            // shell end up in one flat list.
                            if (newBoxes != null) {
                                result.addRange(newBoxes);
                            }
                        }
                    }
                }
            } finally {
                if (TypeHelper.isCastable(contextValue2, Disposable.class)) {
                    ((Disposable) contextValue2).dispose();
                }
            }
            return result;
        } catch (RuntimeException ex) {
            return null;
        }
    }

    /**
     * Loads ACIS data kept as hex text (code 310) in ACDS records that belong to the entity's handle (code 320).
     */
    private void applyAcdsData(CadEntityBase entity, CadImage image) {
        // Nothing is loaded when the entity already holds ACIS or proprietary data, or when the
        // header is missing or has no ACADVER entry.
        CadObjectWithAcisData entityWithAcis = (CadObjectWithAcisData) entity;
        if (entityWithAcis.getAcisData() != null || entityWithAcis.getProprietaryData() != null
                || image.getHeader() == null
                || !image.getHeader().getHeaderProperties().containsKey(CadHeaderAttribute.ACADVER)) {
            return;
        }

        // Only AC1027 and AC1032 drawings are searched; any other version leaves the entity
        // unchanged.
        if (!(image.getHeader().getAcadVersion() == CadAcadVersion.AC1027
                || image.getHeader().getAcadVersion() == CadAcadVersion.AC1032)) {
            return;
        }

        String acdsHandler = Strings.EMPTY;
        if (image.getCadAcds() != null) {
            for (CadBaseAcds acdsObject : (Iterable<CadBaseAcds>) image.getCadAcds()) {
                if (TypeHelper.isInstance(acdsObject, CadAcdsRecord.class)) {
                    // Once a value has been found, later records are skipped, so the first record
                    // that supplies one wins.
                    if (!Strings.isNullOrEmpty(acdsHandler)) {
                        continue;
                    }
                    Iterator contextValue = (((CadAcdsRecord) acdsObject).getXdataContainer().getXdataList()).iterator();
                    try {
                        while (contextValue.hasNext()) {
                            CadXdata xdata = (CadXdata) contextValue.next();
                            // Only the first code value of each xdata item is examined. A 320
                            // entry naming this entity, or a code other than 320 and 310, lets the
                            // scan move on to the next item.
                            if (((CadCodeValue) xdata.getCodeValues().get_Item(0)).getCode() == 320
                                    && !Strings.isSameHandle(((CadCodeValue) xdata.getCodeValues().get_Item(0)).getValue(),
                                            entity.getObjectHandle())) {
                                // record belongs to another entity
                                break;
                            }
                            // The first 310 value reached ends the scan of this record and becomes
                            // the text to decode.
                            if (((CadCodeValue) xdata.getCodeValues().get_Item(0)).getCode() == 310) {
                                acdsHandler = ((CadCodeValue) xdata.getCodeValues().get_Item(0)).getValue();
                                break;
                            }
                        }
                    } finally {
                        if (TypeHelper.isCastable(contextValue, Disposable.class)) {
                            ((Disposable) contextValue).dispose();
                        }
                    }
                }
            }
        }
        if (!Strings.isNullOrEmpty(acdsHandler)) {
            // decode pairs of hex digits
            ItemList<Byte> valueBytes = new ItemList<Byte>();
            // Steps two characters at a time, so a 4-character value yields 2 bytes, kept in order
            // as the entity's ACIS data.
            for (int j = 0; j < acdsHandler.length(); j += 2) {
                valueBytes.addItem(ByteHelper.getByte(Strings.substring(acdsHandler, j, 2), 515));
            }
            entityWithAcis.setAcisData(ArrayUtils.toByteArray(valueBytes));
        }
    }

    @Override
    public ItemList<Vector3> getBounds(CadEntityBase entity, CadLayoutRenderer ctx) {
        // Builds the path without a style pair only to measure it; a null path means there is no
        // geometry, so there are no bounds.
        GraphicsPath root = (GraphicsPath) buildGeometry(entity, ctx, null);
        if (root == null) {
            return null;
        }

        // Starts from an inverted box that expandBounds narrows. A NaN in any min or max
        // coordinate makes the result null.
        Vector3 min = new Vector3(Double.MAX_VALUE, Double.MAX_VALUE);
        Vector3 max = new Vector3(-Double.MAX_VALUE, -Double.MAX_VALUE);
        Vector3[] minOut = {min};
        Vector3[] maxOut = {max};
        root.expandBounds(minOut, maxOut, null, false);
        min = minOut[0];
        max = maxOut[0];

        if (DoubleUtils.isNaN(min.getX()) || DoubleUtils.isNaN(min.getY())
                || DoubleUtils.isNaN(max.getX()) || DoubleUtils.isNaN(max.getY())) {
            return null;
        }

        // The result holds exactly two points, min then max.
        ItemList<Vector3> result = new ItemList<Vector3>();
        result.addItem(min);
        result.addItem(max);
        return result;
    }

    @Override
    public ItemList<Vector3[]> getBoundingBoxes(CadEntityBase entity, CadSceneBuilder sceneBuilder) {
        // No style pair is passed, so face converters receive null for styleAndLineWeight.
        ItemList<Vector3[]> boxes = buildBoundingBoxes(entity, sceneBuilder, null);
        if (boxes == null) {
            return null;
        }
        return boxes;
    }

    /**
     * Hook called on every ACIS entity just before its references are resolved; the default does
     * nothing.
     */
    protected void prepareEntity(Entity2 entityModel, CadEntityBase entity) {
    }

    /**
     * Hook for the matrix passed to every face conversion; the default is a freshly constructed
     * Matrix4x4.
     */
    protected Matrix4x4 createBaseTransform(Dictionary2<Integer, Entity2> acisEntities) {
        return new Matrix4x4();
    }
}
