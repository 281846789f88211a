/*
 * Turns a COLLADA convex-mesh element into drawable geometry by handing it to whatever converter
 * handles the underlying mesh, rather than drawing it here. When the element names no hull source,
 * its own vertices, sources, items and extra data are copied into a new Mesh. Otherwise the
 * "#"-prefixed reference is resolved to a geometry in the document's geometry library. In both
 * cases the shape is bound to the owner's matrix and bind material, then passed to that shape's
 * own converter. convert draws into a CanvasGroup container; tryConvert follows the same path but
 * fills the x1/x2 output slots.
 */
package com.belvovio.viewer.internal.c.a.cd.g.geometry2;

import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Collada;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.ColladaElement;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.ConvexMesh;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Geometry;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.LibraryGeometries;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Mesh;
import com.belvovio.viewer.internal.c.a.cd.g.collada.ColladaLookup;
import com.belvovio.viewer.internal.c.a.cd.g.path.CompositeElement;
import com.belvovio.viewer.internal.c.a.cd.g.path.CanvasGroup;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.exporter.collada.ColladaSceneRenderer;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.collada.nodes.ElementBase;

public class ConvexMeshConverter extends ShapeConverter {
    /**
     * Returns silently, drawing nothing, at the first missing piece: document, owner, container of
     * the wrong type, convex-mesh payload, bound shape or converter.
     */
    @Override
    public void convert(ElementBase ownerElement,
                        CompositeElement container,
                        ColladaSceneRenderer renderer,
                        Collada documentObject) {
        if (documentObject == null || documentObject.getItems() == null) {
            return;
        }
        // Only a CanvasGroup container is accepted; any other container type ends the call before
        // the owner's payload is read.
        if (ownerElement == null || !TypeHelper.isOfType(container, CanvasGroup.class)) {
            return;
        }
        ConvexMesh convexMesh = TypeHelper.castTo(ownerElement.getObject(), ConvexMesh.class);
        if (convexMesh == null || convexMesh.getItems() == null) {
            return;
        }
        // An empty or null hull reference selects the inline-data branch; any other value must be
        // a library reference.
        if (Strings.isNullOrEmpty(convexMesh.getConvexHullOf())) {
            // no hull source given: convert the convex mesh's own data as a plain mesh
            Mesh mesh = new Mesh();
            mesh.setVertices(convexMesh.getVertices());
            mesh.setExtra(convexMesh.getExtra());
            mesh.setItems(convexMesh.getItems());
            mesh.setSource(convexMesh.getSource());
            mesh.setVertices(convexMesh.getVertices());
            mesh.setVertices(convexMesh.getVertices());
            // The new shape takes the owner's transform and material binding, so the delegated
            // converter places and shades it as the convex-mesh node itself would be.
            ElementBase shape = mesh.createBoundElement(
                    getMatrix(ownerElement),
                    getBindMaterial(ownerElement));
            if (shape == null) return;
            ShapeConverter drawable = shape.createDrawable();
            if (drawable == null) return;
            drawable.convert(shape, container, renderer, documentObject);
        } else {
            // the hull source must be a "#"-prefixed reference to a library geometry
            if (!Strings.startsWith(convexMesh.getConvexHullOf(), "#")) {
                return;
            }
            // Removes the leading '#' to get the plain id, so "#hullGeom" is looked up as
            // "hullGeom".
            String id = Strings.trim(convexMesh.getConvexHullOf(), new char[]{'#'});
            // Searches the document's geometry libraries for a Geometry with that id; a dangling
            // reference yields null and ends the call.
            Geometry geometry = ColladaLookup.findElement(Geometry.class, LibraryGeometries.class, id, documentObject);
            if (geometry == null || geometry.getItem() == null) {
                return;
            }
            // The geometry's payload is used only if it is a ColladaElement; otherwise this branch
            // skips the bind-and-delegate steps, so nothing is drawn.
            ColladaElement meshOrSpline = TypeHelper.castTo(geometry.getItem(), ColladaElement.class);
            if (meshOrSpline != null) {
                ElementBase shape = meshOrSpline.createBoundElement(getMatrix(ownerElement), getBindMaterial(ownerElement));
                if (shape == null) return;
                ShapeConverter drawable = shape.createDrawable();
                if (drawable == null) return;
                drawable.convert(shape, container, renderer, documentObject);
            }
        }

    }

    /**
     * x1 and x2 act as one-slot output parameters and need at least one element each; the
     * container check from convert is absent here.
     */
    @Override
    public boolean tryConvert(ElementBase ownerElement, Collada documentObject, Vector3 x1[], Vector3 x2[]) {
        // Clearing both slots first means every early false return leaves them null, whatever the
        // caller passed in.
        x1[0] = null;
        x2[0] = null;
        if (documentObject == null || documentObject.getItems() == null) {
            return false;
        }
        if (ownerElement == null) {
            return false;
        }
        ConvexMesh convexMesh = TypeHelper.castTo(ownerElement.getObject(), ConvexMesh.class);
        if (convexMesh == null || convexMesh.getItems() == null) {
            return false;
        }
        if (Strings.isNullOrEmpty(convexMesh.getConvexHullOf())) {
            // no hull source given: convert the convex mesh's own data as a plain mesh
            Mesh mesh = new Mesh();
            mesh.setVertices(convexMesh.getVertices());
            mesh.setExtra(convexMesh.getExtra());
            mesh.setItems(convexMesh.getItems());
            mesh.setSource(convexMesh.getSource());
            mesh.setVertices(convexMesh.getVertices());
            mesh.setVertices(convexMesh.getVertices());
            ElementBase shape = mesh.createBoundElement(
                    getMatrix(ownerElement),
                    getBindMaterial(ownerElement));
            if (shape == null) return false;
            ShapeConverter drawable = shape.createDrawable();
            if (drawable == null) return false;
            // The result and the filled slots come entirely from the delegated converter.
            return drawable.tryConvert(shape, documentObject, x1, x2);
        } else {
            // the hull source must be a "#"-prefixed reference to a library geometry
            if (!Strings.startsWith(convexMesh.getConvexHullOf(), "#")) {
                return false;
            }
            String id = Strings.trim(convexMesh.getConvexHullOf(), new char[]{'#'});
            Geometry geometry = ColladaLookup.findElement(Geometry.class, LibraryGeometries.class, id, documentObject);
            if (geometry == null || geometry.getItem() == null) {
                return false;
            }
            ColladaElement meshOrSpline = TypeHelper.castTo(geometry.getItem(), ColladaElement.class);
            if (meshOrSpline != null) {
                ElementBase shape = meshOrSpline.createBoundElement(getMatrix(ownerElement), getBindMaterial(ownerElement));
                if (shape == null) return false;
                ShapeConverter drawable = shape.createDrawable();
                if (drawable == null) return false;
                return drawable.tryConvert(shape, documentObject, x1, x2);
            }
        }
        // Reached when the library geometry's payload is not a ColladaElement.
        return false;
    }
}
