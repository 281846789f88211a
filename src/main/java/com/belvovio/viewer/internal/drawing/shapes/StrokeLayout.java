/*
 * Records drawing output for a page. Blocks drawn while recording are buffered, grouped into
 * subpaths on pause, and committed as one GraphicsPath to the page controller's paths on
 * endRecording. setQuadrant derives the X and Y scale, line width, miter limit, angle, base
 * transform and clip paths from the device and the controller's viewport and clipping, and starts
 * a fresh state history holding one CanvasGroup. The initialized flag tracks whether that setup is
 * current: beginRecording and plotPolyline run it when the flag is false, and getStateHistory
 * clears it so the next drawing call rebuilds it. applyStyle copies font, offset and a
 * size-derived tracking value from the controller onto text sections.
 */
package com.belvovio.viewer.internal.drawing.shapes;

import com.belvovio.viewer.internal.core.engine.drawing.graphics.bitpacking.FontManager;
import com.belvovio.viewer.internal.c.a.cd.g.bitpacking.StyleApplier;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.content.ControllerHost;
import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.imaging.DeviceSettings;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.imaging.PageController;
import com.belvovio.viewer.internal.imaging.PageList;
import com.belvovio.viewer.internal.c.a.cd.g.path.CanvasGroup;
import com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.path.PlacedBlock;
import com.belvovio.viewer.internal.c.a.cd.g.path.Subpath;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.text.style.FontDescriptor;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.transform.Matrix;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.IndexedTermList;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

public class StrokeLayout extends ShapeDrawer {
    /**
     * Reassigned from the context's controller at the start of beginRecording, endRecording,
     * setQuadrant and applyStyle, so those calls use the controller current at that moment.
     */
    private PageController pageList;
    private boolean initialized;
    /**
     * Returned as the render target by getRenderTarget.
     */
    FontManager paintState;

    /**
     * The lazy setQuadrant call makes sure scale and transform exist before blocks are recorded.
     * setPaths(null) drops paths committed by earlier endRecording calls; endRecording recreates
     * the list when it next has a non-empty path.
     */
    @Override
    public void beginRecording() {
        if (!initialized) {
            setQuadrant(0);
        }

        this.pageList = (PageController) ((ControllerHost) getContext()).getController();
        this.pendingBlocks.clear();
        this.recording = true;
        this.paused = false;
        this.pendingGroups.clear();
        pageList.setPaths(null);
    }

    /**
     * Sets paused even when nothing is pending. Otherwise each run of non-Subpath blocks becomes
     * one Subpath, and Subpath blocks pass through in order. Example: pending A, B, S, C, with S a
     * Subpath, gives a closed Subpath(A, B), then S, then Subpath(C). That last Subpath is left
     * unclosed because the trailing run is added after the loop without setClosed.
     */
    @Override
    public void pauseRecording() {
        this.paused = true;
        if (this.pendingBlocks.size() < 1) {
            return;
        }

        // Consecutive loose blocks are gathered into one subpath; ready subpaths are passed through as they are
        Subpath subpath = new Subpath();
        Iterator<PlacedBlock> iterator = this.pendingBlocks.iterator();
        try {
            while (iterator.hasNext()) {
                PlacedBlock block = iterator.next();
                if (TypeHelper.isOfType(block, Subpath.class)) {
                    if (subpath.getCount() > 0) {
                        subpath.setClosed(true);
                        this.pendingGroups.addItem(subpath);
                        subpath = new Subpath();
                    }
                    this.pendingGroups.addItem((Subpath) block);
                } else {
                    subpath.addBlock(block);
                }
            }
        } finally {
            // The iterator is disposed in the finally block when it is Disposable, even if
            // grouping throws.
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        if (subpath.getCount() > 0) {
            this.pendingGroups.addItem(subpath);
        }

        // Clearing here means the same blocks are never grouped twice by a later pause or by
        // endRecording.
        this.pendingBlocks.clear();
    }

    /**
     * recording is cleared before the final pause, and that pause flushes the last pending blocks.
     * Every subpath gathered by all pauses since beginRecording is then merged into one
     * GraphicsPath, and the group list is emptied.
     */
    @Override
    public void endRecording() {
        this.pageList = (PageController) ((ControllerHost) getContext()).getController();
        this.recording = false;
        pauseRecording();
        GraphicsPath path = new GraphicsPath();
        Iterator<Subpath> iterator = this.pendingGroups.iterator();
        try {
            while (iterator.hasNext()) {
                Subpath subpath = iterator.next();
                path.addSubpath(subpath);
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        this.pendingGroups.clear();

        // An empty recording adds nothing. The paths list is created only on the first non-empty
        // commit after beginRecording has set it to null.
        if (path.getCount() > 0) {
            if (pageList.getPaths() == null) {
                pageList.setPaths(
                    new ItemList<>());
            }
            ((IndexedTermList<GraphicsPath>) pageList.getPaths())
                .addItem(path);
        }
    }

    /**
     * Recording is switched on implicitly, so a polyline drawn without beginRecording is still
     * captured. currentPoint is divided by the scales for the inherited call and multiplied back
     * afterwards. Example: with scaleX 2 and scaleY 4, point (10, 8) is (5, 2) during
     * super.plotPolyline, and a resulting (6, 3) is stored as (12, 12).
     */
    @Override
    public void plotPolyline(float[] points, boolean close) {
        if (!this.initialized) {
            setQuadrant(0);
        }

        if (!this.recording) {
            this.recording = true;
        }

        this.currentPoint = new FloatPoint(this.currentPoint.getX() / this.scaleX, this.currentPoint.getY() / this.scaleY);
        super.plotPolyline(points, close);
        this.currentPoint = new FloatPoint(this.currentPoint.getX() * this.scaleX, this.currentPoint.getY() * this.scaleY);
    }

    /**
     * The scale on each axis is the device unit scale times the viewport scale. Example: unit
     * scale 0.5 and viewport scale X 4 give scaleX 2. The base transform translates by the
     * viewport origin multiplied by those scales and is then multiplied by a scale matrix of
     * scaleX and scaleY. It becomes both the group's render transform and currentTransform.
     */
    @Override
    public void setQuadrant(int quadrant) {
        this.pageList = (PageController) ((ControllerHost) getContext()).getController();

        this.scaleX = ((DeviceSettings) getContext().getDevice()).getUnitScale() * this.pageList.getViewport().getScaleX();
        this.scaleY = ((DeviceSettings) getContext().getDevice()).getUnitScale() * this.pageList.getViewport().getScaleY();

        setLineWidth(getContext().getDevice().getStrokeSettings().getLineWidth());

        setMiterLimit(getContext().getDevice().getStrokeSettings().getMiterLimit());

        this.angle = this.pageList.getViewport().getAngle();

        // Clearing the history here means each setup leaves a single CanvasGroup in it, the one
        // added at the end of this method.
        this.stateHistory.clear();
        this.currentGroup = new CanvasGroup();
        Matrix matrix = new Matrix();
        matrix.translate(this.pageList.getViewport().getOrigin().getX() * this.scaleX,
            this.pageList.getViewport().getOrigin().getY() * this.scaleY);

        Matrix rotationMatrix = new Matrix();
        rotationMatrix.rotateAt(-this.angle, new Vector3(this.currentPoint.getX(), this.currentPoint.getY()));

        Matrix scaleMatrix = new Matrix();
        scaleMatrix.scale(this.scaleX, this.scaleY);

        matrix.multiply(scaleMatrix);

        this.currentGroup.setRenderTransform(matrix);
        this.currentTransform = matrix;

        // Clip paths are added only when the clipping has paths or regions. A single path is added
        // as it is. Otherwise the subpaths of every path are appended to one merged GraphicsPath,
        // which is passed to addClipPath after each source path. With regions but no paths the
        // buffer is empty and no clip is added.
        if (this.pageList.getClipping() != null) {
            if (((PageList) this.pageList.getClipping()).getPaths().size() > 0 ||
                ((PageList) this.pageList.getClipping()).getRegions().size() > 0) {
                IndexedTermList<GraphicsPath> buffer = ((PageList) this.pageList.getClipping()).getPaths();

                if (buffer.size() == 1) {
                    this.currentGroup.addClipPath(buffer.get_Item(0));
                } else {
                    GraphicsPath path = new GraphicsPath();
                    Iterator<GraphicsPath> iterator = buffer.iterator();
                    try {
                        while (iterator.hasNext()) {
                            GraphicsPath gp = iterator.next();
                            for (int j = 0; j < gp.getCount(); ++j) {
                                path.addSubpath((Subpath) gp.getSubpath(j));
                            }

                            this.currentGroup.addClipPath(path);
                        }
                    } finally {
                        if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                            ((Disposable) iterator).dispose();
                        }
                    }
                }
            }
        }

        this.stateHistory.addItem(this.currentGroup);
        this.initialized = true;
    }

    /**
     * Reading the history clears initialized, so the next beginRecording or plotPolyline builds a
     * fresh group and transform.
     */
    @Override
    public IndexedTermList<CanvasGroup> getStateHistory() {
        this.initialized = false;
        return super.getStateHistory();
    }

    @Override
    public void refreshMetrics(float[] transforms) {
        removeEmptyPath();
        setQuadrant(0);
    }

    public boolean isInitialized() {
        return this.initialized;
    }

    @Override
    public StyleApplier getRenderTarget() {
        return this.paintState;
    }

    /**
     * The mode records which of font and offset the controller has: 0 for font only, 1 for offset
     * only, 2 for both and 3 for neither.
     */
    @Override
    protected void applyStyle(FontDescriptor section) {
        this.pageList = (PageController) ((ControllerHost) getContext()).getController();

        section.setDrFont(this.pageList.getFont());
        section.setOffset(this.pageList.getOffset());

        if (this.pageList.getFont() != null && this.pageList.getOffset() == null) {
            section.setMode(0);
        } else if (this.pageList.getFont() == null && this.pageList.getOffset() != null) {
            section.setMode(1);
        } else if (this.pageList.getFont() != null && this.pageList.getOffset() != null) {
            section.setMode(2);
        } else {
            section.setMode(3);
        }

        // The size is the controller's font size unless the size factor is non-zero, in which case
        // it is the section's own size times the factor. Tracking is that size divided by
        // MathOps.abs(textScale). Example: font size 12, factor 0 and textScale 2 give tracking 6,
        // while section size 10, factor 1.5 and textScale 2 give 7.5.
        float sz = this.pageList.getFontSize();

        if (this.pageList.getSizeFactor() != 0) {
            sz = section.getSize() * this.pageList.getSizeFactor();
        }

        section.setTracking(sz / MathOps.abs(this.textScale));
    }
}
