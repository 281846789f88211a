/*
 * Draws or measures a COLLADA scene by handing it to the converter its instanced visual scene
 * provides. Both methods follow the same chain: the scene, its visual scene instance,
 * createGeometry, then createDrawable. They stop quietly at the first null link and otherwise pass
 * the rest of the work to the converter found.
 */
package com.belvovio.viewer.internal.c.a.cd.g.geometry2;

import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Collada;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Scene;
import com.belvovio.viewer.internal.c.a.cd.g.path.CanvasGroup;
import com.belvovio.viewer.internal.c.a.cd.g.path.CompositeElement;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.collada.nodes.ElementBase;
import com.belvovio.viewer.internal.exporter.collada.ColladaSceneRenderer;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class SceneImporter extends ShapeConverter {
    @Override
    public void convert(ElementBase sourceElement, CompositeElement targetCanvas, ColladaSceneRenderer importer, Collada document) {
        // The document is not checked here; it is passed on to the delegate as is.
        if (sourceElement == null || !TypeHelper.isInstance(targetCanvas, CanvasGroup.class)) {
            return;
        }

        final Scene scene = TypeHelper.cast(sourceElement.getObject(), Scene.class);

        if (scene == null || scene.getInstanceVisualScene() == null) {
            return;
        }

        final ElementBase vscene = scene.getInstanceVisualScene().createGeometry();
        if (vscene == null) {
            return;
        }
        final ShapeConverter vsceneSI = vscene.createDrawable();
        if (vsceneSI == null) {
            return;
        }

        // The same canvas, importer and document go to the delegate, so it decides what is drawn.
        vsceneSI.convert(vscene, targetCanvas, importer, document);
    }

    @Override
    public boolean tryConvert(ElementBase sourceElement, Collada document, Vector3[] minimum, Vector3[] maximum) {
        // The holders are cleared first, so each early false return leaves both null.
        minimum[0] = null;
        maximum[0] = null;

        if (sourceElement == null) {
            return false;
        }

        final Scene scene = TypeHelper.cast(sourceElement.getObject(), Scene.class);
        if (scene == null || scene.getInstanceVisualScene() == null) {
            return false;
        }
        final ElementBase vscene = scene.getInstanceVisualScene().createGeometry();
        if (vscene == null) {
            return false;
        }
        final ShapeConverter vsceneSI = vscene.createDrawable();
        if (vsceneSI == null) {
            return false;
        }
        // The delegate's result and the corners it writes are returned unchanged.
        return vsceneSI.tryConvert(vscene, document, minimum, maximum);
    }
}
