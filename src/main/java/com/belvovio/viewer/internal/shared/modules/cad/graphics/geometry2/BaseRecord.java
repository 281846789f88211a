/*
 * Expands a reference to a shared geometry into drawable content. The item's InstanceGeometry URL
 * is read as a local '#id' reference, and the id is looked up among the document's geometry
 * libraries. The found geometry's ColladaElement then builds an element bound to this instance's
 * matrix and material, and that element supplies its own ShapeConverter. Drawing (convert) or
 * bounds measuring (tryConvert) is handed to that converter, so this class emits nothing itself.
 * Both methods walk the same chain and stop quietly at the first missing link.
 */
package com.belvovio.viewer.internal.shared.modules.cad.graphics.geometry2;

import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Collada;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.ColladaElement;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Geometry;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.InstanceGeometry;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.LibraryGeometries;
import com.belvovio.viewer.internal.c.a.cd.g.collada.ColladaLookup;
import com.belvovio.viewer.internal.c.a.cd.g.path.CanvasGroup;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.collada.nodes.ElementBase;
import com.belvovio.viewer.internal.exporter.collada.ColladaSceneRenderer;
import com.belvovio.viewer.internal.c.a.cd.g.path.CompositeElement;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class BaseRecord extends ShapeConverter {
    @Override
    public void convert(ElementBase item, CompositeElement parent, ColladaSceneRenderer renderer, Collada document) {
        if (document == null || document.getItems() == null || item == null) {
            return;
        }
        // Only a CanvasGroup parent is accepted. tryConvert has no such check, so bounds can still
        // be found for items that convert would not draw.
        if (!TypeHelper.isInstance(parent, CanvasGroup.class)) {
            return;
        }

        InstanceGeometry instanceGeometry = TypeHelper.findAccessor(item.getObject(), InstanceGeometry.class);
        if ((instanceGeometry == null) || Strings.isNullOrEmpty(instanceGeometry.getUrl())) {
            return;
        }

        // Only fragment references within the same document are followed, and a URL without a
        // leading '#' is ignored.
        if (!Strings.startsWith(instanceGeometry.getUrl(), "#")) {
            return;
        }

        // For example, "#mesh1" yields the id "mesh1" that is used for the library lookup.
        String elementId = Strings.trim(instanceGeometry.getUrl(), new char[]{'#'});
        Geometry geometry = ColladaLookup.findElement(Geometry.class, LibraryGeometries.class, elementId, document);
        if ((geometry == null) || (geometry.getItem() == null)) {
            return;
        }

        ColladaElement colladaElement = TypeHelper.findAccessor(geometry.getItem(), ColladaElement.class);
        if (colladaElement != null) {
            // The inherited matrix of the item and the instance's bind-material data give the
            // built element this instance's placement and material binding.
            ElementBase materialElement = colladaElement.createMaterialElement(getMatrix(item), instanceGeometry.getBindMaterial());

            if (materialElement == null) {
                return;
            }

            // The built element chooses the converter for its own shape, so the output comes from
            // that converter rather than from this class.
            ShapeConverter shapeConverter = materialElement.createDrawable();
            if (shapeConverter == null) {
                return;
            }

            shapeConverter.convert(materialElement, parent, renderer, document);
        }
    }

    @Override
    public boolean tryConvert(ElementBase item, Collada document, Vector3[] minBounds, Vector3[] maxBounds) {
        // Both out slots are cleared first, so every false return leaves them null. Each array
        // must be non-null and have at least one slot, or this line throws.
        minBounds[0] = null;
        maxBounds[0] = null;
        if (document == null || document.getItems() == null || item == null) {
            return false;
        }

        InstanceGeometry instanceGeometry = TypeHelper.findAccessor(item.getObject(), InstanceGeometry.class);
        if ((instanceGeometry == null) || Strings.isNullOrEmpty(instanceGeometry.getUrl())) {
            return false;
        }

        if (!Strings.startsWith(instanceGeometry.getUrl(), "#")) {
            return false;
        }

        String elementId = Strings.trim(instanceGeometry.getUrl(), new char[]{'#'});
        Geometry geometry = ColladaLookup.findElement(Geometry.class, LibraryGeometries.class, elementId, document);
        if ((geometry == null) || (geometry.getItem() == null)) {
            return false;
        }

        ColladaElement colladaElement = TypeHelper.findAccessor(geometry.getItem(), ColladaElement.class);
        if (colladaElement != null) {
            ElementBase materialElement = colladaElement.createMaterialElement(getMatrix(item), instanceGeometry.getBindMaterial());

            if (materialElement == null) {
                return false;
            }

            ShapeConverter shapeConverter = materialElement.createDrawable();
            if (shapeConverter == null) {
                return false;
            }

            // The delegate fills minBounds and maxBounds itself, and its result is returned
            // unchanged.
            return shapeConverter.tryConvert(materialElement, document, minBounds, maxBounds);
        }

        // Reached when the geometry's item has no ColladaElement accessor, in which case the
        // bounds stay null.
        return false;
    }
}
