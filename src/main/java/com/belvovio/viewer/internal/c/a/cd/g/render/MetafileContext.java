/*
 * Tracks which of two transform modes is active, and stores indexed records and saved graphics
 * states for metafile playback. The mode setters swap the roles of viewTransform and
 * identityTransform. In EMF mode the base transform becomes the view transform. In EMF_PLUS mode
 * it becomes the identity transform, which applyTransform multiplies into every transform sent to
 * the device. One map holds saved states under integer slots that the font, gradient and stroke
 * methods all share.
 */
package com.belvovio.viewer.internal.c.a.cd.g.render;

import com.belvovio.viewer.internal.c.a.cd.g.drawing.ExtendedRecord2;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.AffineMatrix;
import com.belvovio.viewer.internal.imaging.awt.vector.graphics.drawing5.GraphicsState;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.GraphicsStateHolder;
import com.belvovio.viewer.internal.geometry6.FloatRectangle;
import com.belvovio.viewer.internal.imaging.awt.vector.graphics.geometry6.WrappedGraphics;

import java.awt.geom.AffineTransform;
import java.util.HashMap;
import java.util.Map;

public class MetafileContext extends GraphicsContext {
    /**
     * Starts null, so the first call to either mode setter always performs the switch; repeated
     * calls in the same mode do nothing.
     */
    private MetafileMode mode;
    private Map<Integer, ExtendedRecord2> objects = new HashMap<>();
    private Map<Integer, GraphicsStateHolder> states = new HashMap<>();

    public MetafileContext(WrappedGraphics graphics, AffineMatrix invertible) {
        super(graphics, invertible);
    }

    public void setEmfMode() {
        if (mode != MetafileMode.EMF) {
            enterEmfMode();
            mode = MetafileMode.EMF;
        }
    }

    public void applyRenderHints() {
        if (mode != MetafileMode.EMF_PLUS) {
            enterEmfPlusMode();
            mode = MetafileMode.EMF_PLUS;
        }
    }

    private void enterEmfMode() {
        this.viewTransform = new AffineTransform(this.baseTransform);
        this.identityTransform = new AffineTransform();
        this.applyStateTransform();
    }

    private void enterEmfPlusMode() {
        this.viewTransform = new AffineTransform();
        this.identityTransform = new AffineTransform(this.baseTransform);
        // Resets the device to identity; later transforms pick up the base transform through
        // identityTransform in applyTransform.
        this.device.restoreTransform(AffineMatrix.IDENTITY.copy());
    }

    public void storeObject(int index, ExtendedRecord2 record) {
        this.objects.put(index, record);
    }

    public ExtendedRecord2 getObject(int index) {
        return this.objects.get(index);
    }

    public void applyTextHints() {
        // Clears the graphics transform first, then applies identity through applyTransform, so
        // the device ends up holding just identityTransform.
        this.graphics.setTransform(new AffineTransform());
        this.applyTransform(AffineMatrix.IDENTITY.copy());
    }

    public void applyTransform(AffineMatrix transform) {
        transform.concatenate(AffineMatrix.wrap(this.identityTransform), 1);
        this.device.applyTransform(transform);
    }

    public void applyFontSlot(int index) {
        GraphicsStateHolder state = device.getColor();
        // All slot methods share one map, so a slot index reused by another method replaces the
        // earlier saved state.
        this.states.put(index, state);
        this.applyTextHints();
    }

    public void createRegion(int index, FloatRectangle rect1, FloatRectangle rect2, int mode) {
        GraphicsStateHolder state = device.createGradient(rect1, rect2, mode);
        this.states.put(index, state);
        this.applyTextHints();
    }

    public void removeRegion(int index) {
        GraphicsStateHolder state = this.states.get(index);
        // An unknown slot is ignored; a found slot is applied once and then removed, so a second
        // call with it does nothing.
        if (state == null) return;
        this.device.applyHolder(state);
        this.states.remove(index);
    }

    public void saveCurrentRegion(int index) {
        GraphicsState outputGraphicsState = device.getStroke();
        this.states.put(index, new GraphicsStateHolder(outputGraphicsState));
    }

    public void restoreRegion(int index) {
        GraphicsStateHolder gstate = this.states.get(index);
        if (gstate == null) return;
        this.device.setStroke(gstate.getState());
        this.states.remove(index);
    }

    private enum MetafileMode {
        EMF,
        EMF_PLUS
    }
}
