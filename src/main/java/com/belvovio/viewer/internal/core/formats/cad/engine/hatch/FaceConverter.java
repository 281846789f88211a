/*
 * Turns a B-rep face into either one mesh or a list of vertex polylines by walking its child ids
 * through a shared id-to-entity dictionary. Both public entry points merge the caller's group into
 * the face's own group and then hand off to a recursive walker. The walker descends into nested
 * groups by swapping each group onto the face, and converts each geometric child with the
 * converter that ConverterFactory returns for it. A null result from a geometric child makes the
 * walk return null. The Face passed in is changed along the way: its group is swapped during
 * recursion and its location is overwritten.
 */
package com.belvovio.viewer.internal.core.formats.cad.engine.hatch;

import com.belvovio.viewer.internal.core.formats.cad.engine.collections.IntList;
import com.belvovio.viewer.internal.core.formats.cad.engine.converters.ConverterFactory;
import com.belvovio.viewer.internal.core.formats.cad.engine.converters.EntityConverter;
import com.belvovio.viewer.internal.core.formats.cad.engine.entities.AuxiliaryEntity;
import com.belvovio.viewer.internal.core.formats.cad.engine.entities.Entity;
import com.belvovio.viewer.internal.core.formats.cad.engine.entities.EntityGroup;
import com.belvovio.viewer.internal.cad.brep.entities.Face;
import com.belvovio.viewer.internal.core.formats.cad.engine.geometry.GeometricEntity;
import com.belvovio.viewer.internal.core.formats.cad.engine.mesh.Mesh;
import com.belvovio.viewer.internal.core.formats.cad.engine.mesh.Vertex;
import com.belvovio.viewer.internal.core.formats.cad.engine.parameters.MeshParameters;
import com.belvovio.viewer.internal.core.formats.cad.engine.parameters.PolylineParameters;
import com.belvovio.viewer.internal.core.formats.cad.engine.runtime.Operators;
import com.belvovio.viewer.internal.core.formats.cad.engine.system.Disposable;
import com.belvovio.viewer.internal.core.formats.cad.interop.collections.generic.Dictionary;
import com.belvovio.viewer.internal.core.formats.cad.interop.collections.generic.GenericList;
import com.belvovio.viewer.internal.core.formats.cad.numerics.linear.algebra.Matrix4;
import com.belvovio.viewer.internal.core.formats.cad.rendering.RenderContext;

/**
 * Holds no fields; all working state travels in the arguments and on the Face being converted.
 */
public class FaceConverter implements EntityConverter {
    @Override
    public final Mesh convertEntity(Entity entity, Dictionary<Integer, Entity> entities, Matrix4 transform, Matrix4 viewTransform, EntityGroup group, MeshParameters parameters, ConversionState state, RenderContext context) {
        // Any entity that is not a Face throws ClassCastException here.
        Face face = (Face) entity;
        EntityGroup faceGroup = face.getGroup();
        // Without a caller group the face group is used as it is; otherwise the caller group is
        // applied as its parent before any child is converted.
        if (group != null) {
            faceGroup.applyParent(group);
        }
        // Starts at the face's direct children, with the face group as the group restored after
        // each nested group.
        return convertFace(face, face.getChildIds(), entities, transform, viewTransform, faceGroup, parameters, state, context);
    }

    @Override
    public final GenericList<Vertex[]> convertEntityArray(Entity entity, Dictionary<Integer, Entity> entities, Matrix4 transform, Matrix4 viewTransform, EntityGroup group, PolylineParameters parameters, ConversionState state, RenderContext context) {
        Face face = (Face) entity;
        EntityGroup faceGroup = face.getGroup();
        if (group != null) {
            faceGroup.applyParent(group);
        }
        // Same flow as convertEntity, but it gathers polylines instead of a mesh and takes
        // PolylineParameters instead of MeshParameters.
        return convertFaceArray(face, face.getChildIds(), entities, transform, viewTransform, faceGroup, parameters, state, context);
    }

    // Walks the child ids of the face; nested groups are descended recursively, geometry is handed to its converter.
    private Mesh convertFace(Face face, IntList entityList, Dictionary<Integer, Entity> entities, Matrix4 transform, Matrix4 viewTransform, EntityGroup group, MeshParameters parameters, ConversionState state, RenderContext context) {
        Mesh mesh = new Mesh();
        // The enumerator is disposed in the finally block, so the early null return still releases
        // it.
        IntList.Enumerator fSEntityEnumerator = entityList.getEnumerator();
        try {
            while (fSEntityEnumerator.moveNext()) {
                // Boxes the current id and converts it back to a primitive int for the dictionary
                // lookup.
                int intValue = Operators.castTo(Integer.valueOf(fSEntityEnumerator.getCurrent()), int.class).intValue();
                // Ids with no entry in the dictionary are skipped without error.
                if (entities.containsKey(intValue)) {
                    Entity item = entities.get_Item(intValue);
                    // Auxiliary entities and nested faces add nothing, and a nested Face is not
                    // descended into.
                    if (Operators.is(item, AuxiliaryEntity.class) || Operators.is(item, Face.class)) {
                        continue;
                    } else if (Operators.is(item, EntityGroup.class)) {
                        EntityGroup childGroup = (EntityGroup) item;
                        // The child group gets the dictionary and this level's group as parent
                        // before its own children are walked.
                        childGroup.bindEntities(entities);
                        childGroup.applyParent(group);
                        // The child group is stored on the face while its children are converted,
                        // so converters below read it; the face group is restored afterwards.
                        face.setGroup(childGroup);
                        Mesh childMesh = convertFace(face, childGroup.getChildIds(), entities, transform, viewTransform, childGroup, parameters, state, context);
                        // Restores this level's group, not necessarily the face's first one; at
                        // the top level these are the same object, because the walk starts with
                        // the face's own group.
                        face.setGroup(group);
                        if (childMesh.getCount() > 0) {
                            mesh.append(childMesh);
                        }
                    }
                    if (Operators.is(item, GeometricEntity.class)) {
                        GeometricEntity geometry = (GeometricEntity) item;
                        // face.getGroup() is whichever group is swapped in at this depth, so
                        // geometry inside nested groups is converted with the innermost group.
                        Mesh entityMesh = ConverterFactory.getConverter(geometry).convertEntity(geometry, entities, transform, viewTransform, face.getGroup(), parameters, state, context);
                        // Runs before the null check, so after the walk the face location is that
                        // of the last geometric child reached, even one whose conversion returned
                        // null.
                        face.setLocation(geometry.getLocation());
                        // A null mesh from one child drops everything gathered so far in this
                        // call.
                        if (entityMesh == null) {
                            return null;
                        }
                        if (entityMesh.getCount() > 0) {
                            mesh.append(entityMesh);
                        }
                    }
                }
            }
            return mesh;
        } finally {
            if (Operators.is(fSEntityEnumerator, Disposable.class)) {
                ((Disposable) fSEntityEnumerator).dispose();
            }
        }
    }

    private GenericList<Vertex[]> convertFaceArray(Face face, IntList entityList, Dictionary<Integer, Entity> entities, Matrix4 transform, Matrix4 viewTransform, EntityGroup group, PolylineParameters parameters, ConversionState state, RenderContext context) {
        GenericList<Vertex[]> polylines = new GenericList<>();
        IntList.Enumerator fSEntityEnumerator = entityList.getEnumerator();
        try {
            while (fSEntityEnumerator.moveNext()) {
                int intValue = Operators.castTo(Integer.valueOf(fSEntityEnumerator.getCurrent()), int.class).intValue();
                if (entities.containsKey(intValue)) {
                    Entity item = entities.get_Item(intValue);
                    if (Operators.is(item, AuxiliaryEntity.class) || Operators.is(item, Face.class)) {
                        continue;
                    } else if (Operators.is(item, EntityGroup.class)) {
                        EntityGroup childGroup = (EntityGroup) item;
                        childGroup.bindEntities(entities);
                        childGroup.applyParent(group);
                        // Same swap and restore of the face group as in convertFace.
                        face.setGroup(childGroup);
                        // The result of the nested group is collected here.
                        GenericList<Vertex[]> childPolylines = convertFaceArray(face, childGroup.getChildIds(), entities, transform, viewTransform, childGroup, parameters, state, context);
                        face.setGroup(group);
                        // Unlike the mesh walk, child results are added without an emptiness
                        // check; adding an empty list adds nothing.
                        polylines.addRange(childPolylines);
                    }
                    if (Operators.is(item, GeometricEntity.class)) {
                        GeometricEntity geometry = (GeometricEntity) item;
                        GenericList entityPolylines = ConverterFactory.getConverter(geometry).convertEntityArray(geometry, entities, transform, viewTransform, face.getGroup(), parameters, state, context);
                        // A null list from a child converter makes this call return null, dropping
                        // the polylines already gathered.
                        if (entityPolylines == null) {
                            return null;
                        }
                        polylines.addRange(entityPolylines);
                    }
                }
            }
            // An empty list, not null, comes back when no child yields polylines.
            return polylines;
        } finally {
            if (Operators.is(fSEntityEnumerator, Disposable.class)) {
                ((Disposable) fSEntityEnumerator).dispose();
            }
        }
    }
}
