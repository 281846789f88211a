/*
 * Camera formatting node that keeps its index, width, height and vector in a GeometryState value
 * and tells registered operations when they change. While no value exists, getters return a
 * sentinel (-1, NaN or null). Setters pass that sentinel to resolveIfChanged, then write to the
 * state and notify only if a value exists. notifyChanged runs changeListener, which calls each
 * non-null operation in changeNotifier. A ChangeNotifier built in onInitialize forwards camera
 * changes into the same path.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.DelegateList;
import com.belvovio.viewer.internal.arrays2.FloatUtil;

public class CameraShape extends FormatNode implements FontFormatException2 {

    private RenderOperation changeListener;
    private ChangeNotifier camera;

    CameraShape(ChartWorkbook node) {
        super(node);
    }

    /**
     * ensureInitialized comes before the GeometryState is built because the camera field is read
     * as an argument there.
     */
    CameraShape() {
        super(null);
        ensureInitialized();
        setValue(new GeometryState(null, camera));
    }

    /**
     * As a field initializer, this runs after the super constructor returns and before either
     * constructor body; its initializer block assigns the outer changeListener.
     */
    final DelegateList<RenderOperation> changeNotifier = new DelegateList<RenderOperation>() {

        {
            changeListener = new RenderOperation() {

                @Override
                public void execute() {
                    for (RenderOperation item : items) {
                        if (item != null)
                            item.execute();
                    }
                }
            };
        }
    };

    @Override
    void onInitialize() {
        camera = new ChangeNotifier(this);
        // The registered operation turns any change reported through the camera notifier into this
        // shape's own notifyChanged.
        camera.listenerHolder.addIfAbsent(new RenderOperation() {

            @Override
            public String getDelegateId() {
                return "Aspose.Slides.Camera.OnCameraChanged()";
            }

            @Override
            public void execute() {
                notifyChanged();
            }
        });
    }

    @Override
    Object createValue() {
        return new GeometryState(copy(), camera);
    }

    final GeometryState getCameraState() {
        return (GeometryState) getValue();
    }

    @Override
    public final int getIndex() {
        return hasValue() ? getCameraState().getIndex() : -1;
    }

    @Override
    public final void setIndex(int value) {
        resolveIfChanged(-1, value);
        if (hasValue()) {
            getCameraState().setIndex(value);
            notifyChanged();
        }
    }

    @Override
    public final float getWidth() {
        return hasValue() ? getCameraState().getWidth() : Float.NaN;
    }

    @Override
    public final void setWidth(float value) {
        resolveIfChanged(Float.NaN, value);
        if (hasValue()) {
            getCameraState().setWidth(value);
            notifyChanged();
        }
    }

    @Override
    public final float getHeight() {
        return hasValue() ? getCameraState().getHeight() : Float.NaN;
    }

    @Override
    public final void setHeight(float value) {
        resolveIfChanged(Float.NaN, value);
        if (hasValue()) {
            getCameraState().setHeight(value);
            notifyChanged();
        }
    }

    @Override
    public final void setVector(float x, float y, float z) {
        // x + y + z is NaN when any component is NaN, so a NaN vector on a shape without a value
        // returns without creating one.
        if (!hasValue() && FloatUtil.isNaN(x + y + z)) {
            return;
        }
        resolve();
        getCameraState().setVector(x, y, z);
        notifyChanged();
    }

    @Override
    public final float[] getVector() {
        if (!hasValue()) {
            return null;
        }
        return getCameraState().getVector();
    }

    final ChangeNotifier getCamera() {
        ensureInitialized();
        return camera;
    }

    final float[] getMatrixValues() {
        if (!hasValue()) {
            return null;
        }
        return getCameraState().getValues();
    }

    final void copyFrom(FontFormatException2 info) {
        // info must be a FormatNode for this cast; no change notification is sent on either path.
        if (!hasValue() && !((FormatNode) info).hasValue()) {
            return;
        }
        resolve();
        getCameraState().copyFrom(info);
    }

    private void notifyChanged() {
        // An empty changeNotifier skips the dispatch loop entirely.
        if (changeListener != null && !(changeNotifier.isEmpty()))
        {
            changeListener.execute();
        }
    }
}
