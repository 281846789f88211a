/*
 * Builds a filtered copy of a source 3D scene once per instance and serves it as page content.
 * computeBounds and createPage both go through getCachedModel, which calls buildModel on first use
 * and reuses the result afterwards, so settings read later have no effect on the model. buildModel
 * puts the observer rotation in front of the source transform and takes the background from the
 * settings. It then either keeps the source materials or swaps them for one draw-colour material,
 * copies the faces, and keeps only the meshes whose names match a layer pattern. getPageInfos
 * reports a single page with index 0.
 */
package com.belvovio.viewer.internal.cad.render;

import com.belvovio.viewer.internal.codepages.Image2;
import com.belvovio.viewer.internal.geometry6.ArgbColor;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2;
import com.belvovio.viewer.internal.bundled.imaging.cad.engine.model.Color2;
import com.belvovio.viewer.internal.geometry5.Edge;
import com.belvovio.viewer.internal.geometry5.Matrix4;
import com.belvovio.viewer.internal.geometry5.Part;
import com.belvovio.viewer.internal.geometry5.Scene2;
import com.belvovio.viewer.internal.geometry5.SceneNode;
import com.belvovio.viewer.internal.bundled.imaging.cad.engine.model.Vector3;
import com.belvovio.viewer.internal.raster.pixelconvert.CadPageRenderer;
import com.belvovio.viewer.internal.c.a.cd.g.path.CanvasGroup;
import com.belvovio.viewer.internal.bundled.imaging.cad.engine.primitives.Vector3D;
import com.belvovio.viewer.internal.bundled.imaging.cad.engine.system.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadDrawTypeMode;
import com.belvovio.viewer.internal.bundled.imaging.cad.fileformats.obj.ObjImage;
import com.belvovio.viewer.internal.cad.geometry.Matrix4x4;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.CadLoadOptions;

import java.util.Iterator;

/**
 * Model builder which takes source scene as a base, applies the observer rotation,
 * background and draw color from the settings, and keeps only the nodes of the requested layers.
 */
public abstract class CadModelBuilder extends CadPageRenderer {

    /**
     * Source scene read by buildModel; its transform, perspective, markers, materials, faces and
     * meshes are copied into a new scene.
     */
    protected Scene2 sourceModel;

    public CadModelBuilder(Scene2 scene, Image2 owner, int unitlessDefaultUnitType) {
        super(owner, unitlessDefaultUnitType);
        this.sourceModel = scene;
    }

    /**
     * Result of the first buildModel call; no shown code resets it, so it is built at most once.
     */
    private Scene2 cachedModel;

    private Scene2 getCachedModel() {
        if (cachedModel == null) {
            cachedModel = buildModel();
        }
        return cachedModel;
    }

    private CadLoadOptions settings;

    /**
     * Falls back to the base renderer's page settings whenever the local field is null.
     */
    private CadLoadOptions getSettings() {
        if (settings == null) {
            return getPageSettings();
        }
        return settings;
    }

    /**
     * Null settings, or a null or empty layer list, make isLayerVisible keep every mesh.
     */
    private boolean hasNoLayers() {
        return getSettings() == null
                || getSettings().getLayers() == null
                || getSettings().getLayers().size() == 0;
    }

    /**
     * No observer point, or all three angles at zero, selects the identity rotation. Unlike
     * hasNoLayers this dereferences the settings directly, so buildModel needs non-null settings,
     * as does its background-colour read.
     */
    private boolean hasNoRotation() {
        return
                getSettings().getObserverPoint() == null
                        || (getSettings().getObserverPoint().getAngleRotateX() == 0
                        && getSettings().getObserverPoint().getAngleRotateY() == 0
                        && getSettings().getObserverPoint().getAngleRotateZ() == 0);
    }

    private boolean usesDrawColor() {
        return getSettings() != null && getSettings().getDrawTypeMode() == CadDrawTypeMode.UseDrawColor;
    }

    private Scene2 buildModel() {
        Matrix4 rotation = new Matrix4();
        if (hasNoRotation()) {
            Matrix4.identity().copyTo(rotation);
        } else {
            // The double-precision 4x4 observer matrix is copied element by element, row by row,
            // into a float Matrix4.
            Matrix4x4 mat = getSettings().getObserverPoint().toMatrix();
            rotation = new Matrix4(
                    (float) mat.getElements()[0][0], (float) mat.getElements()[0][1], (float) mat.getElements()[0][2], (float) mat.getElements()[0][3],
                    (float) mat.getElements()[1][0], (float) mat.getElements()[1][1], (float) mat.getElements()[1][2], (float) mat.getElements()[1][3],
                    (float) mat.getElements()[2][0], (float) mat.getElements()[2][1], (float) mat.getElements()[2][2], (float) mat.getElements()[2][3],
                    (float) mat.getElements()[3][0], (float) mat.getElements()[3][1], (float) mat.getElements()[3][2], (float) mat.getElements()[3][3]

            );
        }


        Scene2 dst = new Scene2();
        // The observer rotation multiplies the source transform from the left, and the product
        // becomes the new scene's transform.
        Matrix4.multiply(rotation, sourceModel.transform).copyTo(dst.transform);
        dst.perspective = sourceModel.perspective;
        // Each background channel is masked to 0..255 before the ARGB colour is built.
        dst.renderSettings = new Color2(ArgbColor.fromArgb(
                (int) getSettings().getBackgroundColor().getA() & 0xff,
                (int) getSettings().getBackgroundColor().getR() & 0xff,
                (int) getSettings().getBackgroundColor().getG() & 0xff,
                (int) getSettings().getBackgroundColor().getB() & 0xff).copy());

        appendItems(dst.markers, sourceModel.markers);

        // Defaults for when the draw colour is off. Neither the zero colour nor the id of -1 is
        // applied to parts in that case.
        Color2 color = new Color2(0);
        int id = -1;

        if (usesDrawColor()) {
            // Draw-colour channels are scaled from 0..255 to 0..1; for example, 255 gives 1.0 and
            // 128 about 0.502. The colour becomes the emissive term and a tenth of it the ambient
            // term of one added material, whose index is kept in id.
            color = new Color2((float) (getSettings().getSecondaryColor().getR() & 0xff) / 0xff,
                    (float) (getSettings().getSecondaryColor().getG() & 0xff) / 0xff,
                    (float) (getSettings().getSecondaryColor().getB() & 0xff) / 0xff,
                    (float) (getSettings().getSecondaryColor().getA() & 0xff) / 0xff);
            Vector3 emissive = color.toVector().copy();
            Vector3 ambient = Vector3.multiply(emissive, 0.1f).copy();
            id = dst.addPoint(new Edge("User material", ambient.copy(), emissive.copy(), Vector3.zero().copy(), Vector3.zero().copy(), 0));
        } else {
            // Without the draw colour, the source materials are copied so the parts' existing
            // material indices still resolve.
            appendItems(dst.points, sourceModel.points);
        }

        // Capacity is preset to the source face capacity, so adding the copies does not have to
        // grow the list.
        dst.faces.setCapacity(sourceModel.faces.getCapacity());
        Iterator partIterator = sourceModel.faces.iterator();
        try {
            while (partIterator.hasNext()) {
                Part part = (Part) partIterator.next();
                Part newPart = part.copy();
                // In draw-colour mode, parts with per-segment colours get one copy of the draw
                // colour per segment. All other parts point at the added material.
                if (usesDrawColor()) {
                    if (part.hasSegments()) {
                        int count = part.segments.size();
                        newPart.segments = new ItemList<Color2>(count);
                        for (int i = 0; i < count; i++) {
                            newPart.segments.addItem(color.copy());
                        }
                    } else {
                        newPart.index = id;
                    }

                }
                dst.faces.addItem(newPart);
            }
        } finally {
            // The iterator is disposed if it implements Disposable, even when copying throws.
            if (TypeHelper.isCastable(partIterator, Disposable.class)) {
                ((Disposable) partIterator).dispose();
            }
        }

        Iterator nodeIterator = sourceModel.meshes.iterator();
        try {
            while (nodeIterator.hasNext()) {
                SceneNode node = (SceneNode) nodeIterator.next();
                // Mesh nodes that fail the layer filter are dropped. A kept node gets a copied
                // transform, the same parent, and its children and indices appended into new
                // lists.
                if (isLayerVisible(node.name)) {
                    SceneNode newNode = new SceneNode(node.name, node.transform.copy(), node.parent);
                    appendItems(newNode.children, node.children);
                    appendItems(newNode.indices, node.indices);
                    dst.meshes.addItem(newNode);
                }
            }
        } finally {
            if (TypeHelper.isCastable(nodeIterator, Disposable.class)) {
                ((Disposable) nodeIterator).dispose();
            }
        }

        // The perspective is initialised only after all faces and meshes are in place. Its
        // position is then added as an extra marker.
        dst.initPerspective(1.0F);
        dst.addMarker(dst.perspective.getPosition().copy());

        return dst;
    }

    /**
     * Grows dst to the exact combined size before the single addRange call; for example, 3
     * existing items plus 5 new ones set the capacity to 8.
     */
    private static <T> void appendItems(ItemList<T> dst, ItemList<T> src) {
        int totalSize = dst.size() + src.size();
        if (dst.getCapacity() < totalSize) {
            dst.setCapacity(totalSize);
        }
        dst.addRange(src);
    }

    private boolean isLayerVisible(String name) {
        // OBJ images skip layer filtering entirely, as do settings without layers.
        if (hasNoLayers() || TypeHelper.isInstanceOf(owner, ObjImage.class)) {
            return true;
        }
        for (String pattern : getSettings().getLayers()) {
            // The first pattern that matches the node name keeps the node; if none match, the node
            // is dropped.
            if (Strings.matchesPattern(pattern, name, (short) 3)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public ItemList<PageInfo> getPageInfos(CadLoadOptions exportOptions) {
        DgnDwfPageSizeResolver pageSizeResolver = new DgnDwfPageSizeResolver();
        ItemList<PageInfo> pageInfos = new ItemList<>();
        // Exactly one page with index 0 and an empty name, sized by the DGN/DWF resolver for these
        // export options.
        PageInfo pageInfo = new PageInfo(0, pageSizeResolver.resolvePageSize(owner, exportOptions, 1).copy(), "");
        pageInfos.addItem(pageInfo);

        return pageInfos;
    }

    /**
     * Computes the bounds of the built model.
     */
    @Override
    protected boolean computeBounds(int index, Vector3D[] minBound, Vector3D[] maxBound) {
        // The bounds start inverted, with min at the largest double and max at the most negative,
        // so the first expansion replaces them with real coordinates.
        minBound[0] = new Vector3D(Double.MAX_VALUE, Double.MAX_VALUE, Double.MAX_VALUE);
        maxBound[0] = new Vector3D(-Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE);
        getCachedModel().expandBounds(minBound, maxBound, new Matrix2(), false);
        return true;
    }

    /**
     * Creates the page canvas holding the built model.
     *
     * @param pageIndex Index of the page.
     * @return Page canvas.
     */
    @Override
    protected CanvasGroup createPage(int pageIndex) {
        // Each call wraps the same cached scene in a new canvas group.
        CanvasGroup page = new CanvasGroup();
        page.addChild(getCachedModel());
        return page;
    }
}
