/*
 * Resolves an instance reference to a visual scene and hands the scene's generated element to the
 * ShapeConverter that element supplies. The item's InstanceWithExtra URL must be a local '#id',
 * and the id is looked up in the document's visual scene libraries. convert draws only into a
 * CanvasGroup parent, while tryConvert follows the same chain to report bounds. Any missing link
 * ends the call with no output.
 */
package com.belvovio.viewer.internal.shared.modules.cad.graphics.geometry2;

import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Collada;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.InstanceWithExtra;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.LibraryVisualScenes;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.VisualScene;
import com.belvovio.viewer.internal.c.a.cd.g.collada.ColladaLookup;
import com.belvovio.viewer.internal.c.a.cd.g.path.CanvasGroup;
import com.belvovio.viewer.internal.c.a.cd.g.path.CompositeElement;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.collada.nodes.ElementBase;
import com.belvovio.viewer.internal.exporter.collada.ColladaSceneRenderer;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class BigNumber extends ShapeConverter {
    @Override
    public void convert(ElementBase item, CompositeElement parent, ColladaSceneRenderer renderer, Collada document) {
        if (document == null || document.getItems() == null || item == null) {
            return;
        }
        if (!TypeHelper.isInstance(parent, CanvasGroup.class)) {
            return;
        }

        InstanceWithExtra instanceGeometry = TypeHelper.findAccessor(item.getObject(), InstanceWithExtra.class);
        if ((instanceGeometry == null) || Strings.isNullOrEmpty(instanceGeometry.getUrl())) {
            return;
        }

        if (!Strings.startsWith(instanceGeometry.getUrl(), "#")) {
            return;
        }

        String elementId = Strings.trim(instanceGeometry.getUrl(), new char[]{'#'});
        // The lookup targets VisualScene entries under LibraryVisualScenes, and the variable named
        // geometry holds that scene.
        VisualScene geometry = ColladaLookup.findElement(VisualScene.class, LibraryVisualScenes.class, elementId, document);
        if (geometry == null) {
            return;
        }

        // No matrix or material binding is passed here, because the scene builds its element on
        // its own.
        ElementBase materialElement = geometry.createGeometry();
        if (materialElement == null) {
            return;
        }

        ShapeConverter shapeConverter = materialElement.createDrawable();
        if (shapeConverter == null) {
            return;
        }

        // Drawing is left entirely to the delegate, which receives the same parent, renderer and
        // document.
        shapeConverter.convert(materialElement, parent, renderer, document);
    }

    @Override
    public boolean tryConvert(ElementBase item, Collada document, Vector3[] minBounds, Vector3[] maxBounds) {
        // The slots are cleared up front so that each false return reports null bounds to the
        // caller.
        minBounds[0] = null;
        maxBounds[0] = null;
        if (document == null || document.getItems() == null || item == null) {
            return false;
        }

        InstanceWithExtra instanceGeometry = TypeHelper.findAccessor(item.getObject(), InstanceWithExtra.class);
        if ((instanceGeometry == null) || Strings.isNullOrEmpty(instanceGeometry.getUrl())) {
            return false;
        }

        if (!Strings.startsWith(instanceGeometry.getUrl(), "#")) {
            return false;
        }

        String elementId = Strings.trim(instanceGeometry.getUrl(), new char[]{'#'});
        VisualScene geometry = ColladaLookup.findElement(VisualScene.class, LibraryVisualScenes.class, elementId, document);
        if (geometry == null) {
            return false;
        }

        ElementBase materialElement = geometry.createGeometry();
        if (materialElement == null) {
            return false;
        }

        ShapeConverter shapeConverter = materialElement.createDrawable();
        if (shapeConverter == null) {
            return false;
        }

        // Bounds come only from the delegate, and its true or false is passed through.
        return shapeConverter.tryConvert(materialElement, document, minBounds, maxBounds);
    }
}
