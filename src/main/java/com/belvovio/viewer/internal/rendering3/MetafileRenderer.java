/*
 * Renders metafile records by switching between two transform setups, keeping indexed objects, and
 * saving and restoring numbered clip regions. Both switching methods act only when the mode
 * changes, and since mode starts null the first call of either always acts. In one setup the
 * scratch transform is identity; in the other it carries the base transform, which applyTransform
 * appends to each matrix it installs.
 */
package com.belvovio.viewer.internal.rendering3;

import com.belvovio.viewer.internal.drawing10.Canvas2;
import com.belvovio.viewer.internal.drawing10.FloatRectangle;
import com.belvovio.viewer.internal.c.geometry.transform.ClipRegion;
import com.belvovio.viewer.internal.c.geometry.transform.Matrix2;
import com.belvovio.viewer.internal.c.geometry.transform.PathData;
import com.belvovio.viewer.internal.c.a.t.b.model.ExtendedRecord;

import java.awt.geom.AffineTransform;
import java.util.HashMap;
import java.util.Map;

public class MetafileRenderer extends GraphicsRenderer {
    private enum RenderMode {
        EMF,
        EMF_PLUS
    }

    /**
     * putObject with an index already in use replaces the earlier entry; getObject2 returns null
     * for an index never stored.
     */
    private java.util.Map<Integer, ExtendedRecord> objects = new HashMap<Integer, ExtendedRecord>();
    /**
     * Clip regions and path regions share this map, so reusing an id for either kind overwrites
     * the other.
     */
    private java.util.Map<Integer, ClipRegion> clipRegions = new HashMap<Integer, ClipRegion>();
    private RenderMode mode;

    public MetafileRenderer(Canvas2 bitmap, Matrix2 baseTransform) {
        super(bitmap, baseTransform);
    }

    public void applyRenderState() {
        if (mode != RenderMode.EMF) {
            getCurrentX();
            mode = RenderMode.EMF;
        }
    }

    public void applyDefaultComposite() {
        if (mode != RenderMode.EMF_PLUS) {
            getCurrentY();
            mode = RenderMode.EMF_PLUS;
        }
    }

    // EMF mode: the base transform becomes the device transform.
    private void getCurrentX() {
        // Copies are taken so later changes to deviceTransform or scratchTransform cannot alter
        // baseTransform.
        deviceTransform = new AffineTransform(baseTransform);
        scratchTransform = new AffineTransform();
        reapplyTransform();
    }

    // EMF+ mode: the base transform is kept aside and the context's base transform is reset.
    private void getCurrentY() {
        deviceTransform = new AffineTransform();
        scratchTransform = new AffineTransform(baseTransform);
        renderContext.setBaseTransform(Matrix2.IDENTITY.clone4());
    }

    public void putObject(int index, ExtendedRecord item) {
        objects.put(index, item);
    }

    public ExtendedRecord getObject2(int index) {
        return objects.get(index);
    }

    public void resolveDefaultFontName() {
        // Example: in EMF mode the context ends up with identity, since scratchTransform is
        // identity; in EMF+ mode it ends up with the base transform.
        graphics.setTransform(new AffineTransform());
        applyTransform(Matrix2.IDENTITY.clone4());
    }

    public void applyTransform(Matrix2 matrix) {
        // The matrix passed in is combined with scratchTransform and then installed, which is why
        // resolveDefaultFontName passes a fresh clone of IDENTITY.
        matrix.concatenate(Matrix2.wrap(scratchTransform), 1);
        renderContext.setTransform(matrix);
    }

    public void applyFontMode(int id) {
        // Saves the current clip under id before resetting the transforms, so deleteClipRegion(id)
        // can bring it back later.
        ClipRegion clipRegion = renderContext.saveClipRegion();
        clipRegions.put(id, clipRegion);

        resolveDefaultFontName();
    }

    public void createClipRegion(int id, FloatRectangle frame, FloatRectangle dirtyRect, int combineMode) {
        ClipRegion clipRegion = renderContext.createClipRegion(frame, dirtyRect, combineMode);
        clipRegions.put(id, clipRegion);

        resolveDefaultFontName();
    }

    public void deleteClipRegion(int id) {
        // An unknown id is ignored; a found region is restored and removed, so a second delete
        // with the same id does nothing.
        ClipRegion clipRegion = clipRegions.get(id);
        if (clipRegion != null) {
            renderContext.restore(clipRegion);
            clipRegions.remove(id);
        }
    }

    public void createRegionFromPath(int id) {
        PathData pathData = renderContext.getPathData();
        clipRegions.put(id, new ClipRegion(pathData));
    }

    public void deleteRegionPath(int id) {
        ClipRegion clipRegion = clipRegions.get(id);
        if (clipRegion != null) {
            // Restores path data rather than a clip, then drops the id; unknown ids are ignored.
            renderContext.restore(clipRegion.toPathData());
            clipRegions.remove(id);
        }
    }
}
