/*
 * Provides lazily backed 3D formatting for a shape: top and bottom bevels, two contour colors,
 * lighting, camera and material settings, plus scalar blur radius, distance, direction and alpha.
 * onInitialize builds the seven sub-objects and subscribes to each one's change list, so a change
 * in any of them calls notifyChanged. createValue wraps the same sub-objects with copy() in a
 * GraphicsState that holds the scalar data. Scalar getters return a default until a backing value
 * exists. notifyChanged fires the registered listeners and, when the style is a GroupShape2,
 * pushes bevel, alpha and distance values to each child shape.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.core.engine.shared.formats.functions.BinaryFunction;
import com.belvovio.viewer.internal.chart.area.render.DelegateList;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import java.util.Iterator;

public class ThreeDFormat extends LazyValueNode implements EffectFormat2 {
    private OleBaseHandler changeListener;
    /**
     * The instance initializer runs when this list is created and stores, in the outer
     * changeListener, a handler that calls each non-null entry of items. notifyChanged uses that
     * handler only when the list is not empty.
     */
    final DelegateList<OleBaseHandler> changeNotifier = new DelegateList<OleBaseHandler>() {
    {
        ThreeDFormat.this.changeListener = new OleBaseHandler() {
            @Override
            public void process() {
                for (OleBaseHandler handler : items) {
                    if (handler != null) {
                        handler.process();
                    }
                }
            }
        };
    }
    };
    /**
     * Gives getEffectiveData a way to create an empty ShapeStyle2 for this format; apply casts its
     * two arguments and forwards them to create.
     */
    static final BinaryFunction<ThreeDFormat, ShapeStyle2, ShapeStyle2> effectiveDataFactory = new BinaryFunction() {
        @Override
        public String getDelegateId() {
            return "Aspose.Slides.ThreeDFormatEffectiveData.CreateEmpty(Aspose.Slides.ThreeDFormat,Aspose.Slides.ThreeDFormatEffectiveData)";
        }

        public ShapeStyle2 create(ThreeDFormat context, ShapeStyle2 source) {
            return ShapeStyle2.createEmpty(context, source);
        }

        @Override
        public Object apply(Object obj, Object obj2) {
            return create((ThreeDFormat) obj, (ShapeStyle2) obj2);
        }
    };
    private ShapeBevel topBevel;
    private ShapeBevel bottomBevel;
    private ColorFormat topContour;
    private ColorFormat bottomContour;
    private CameraShape lighting;
    private ColorFormat2 camera;
    private ShapeFormatState materialSettings;
    private ShapeStyle2 effectiveData;

    ThreeDFormat(Copyable parent) {
        super(parent);
    }

    @Override
    void onInitialize() {
        // createValue passes these same instances to GraphicsState, so the backing value and the
        // public getters share them.
        topBevel = new ShapeBevel(this, true);
        bottomBevel = new ShapeBevel(this, false);
        topContour = new ColorFormat(this);
        bottomContour = new ColorFormat(this);
        lighting = new CameraShape(this);
        camera = new ColorFormat2(this);
        materialSettings = new ShapeFormatState(this);

        // Each of the seven subscriptions is made through addIfAbsent with the same delegate id
        // and only calls notifyChanged, so a change to any sub-object reaches this format's
        // listeners and, for groups, its child shapes.
        topBevel.changeNotifier.addIfAbsent(new ChangeHandler() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.ThreeDFormat.OnThreeDFormatChanged()";
            }

            @Override
            public void invoke() {
                notifyChanged();
            }
        });

        bottomBevel.changeNotifier.addIfAbsent(new ChangeHandler() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.ThreeDFormat.OnThreeDFormatChanged()";
            }

            @Override
            public void invoke() {
                notifyChanged();
            }
        });

        topContour.changeListenerHolder.addIfAbsent(new AbstractAction() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.ThreeDFormat.OnThreeDFormatChanged()";
            }

            @Override
            public void execute() {
                notifyChanged();
            }
        });

        bottomContour.changeListenerHolder.addIfAbsent(new AbstractAction() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.ThreeDFormat.OnThreeDFormatChanged()";
            }

            @Override
            public void execute() {
                notifyChanged();
            }
        });

        lighting.changeNotifier.addIfAbsent(new RenderOperation() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.ThreeDFormat.OnThreeDFormatChanged()";
            }

            @Override
            public void execute() {
                notifyChanged();
            }
        });

        camera.colorListeners.addIfAbsent(new AbstractShapeProcessor() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.ThreeDFormat.OnThreeDFormatChanged()";
            }

            @Override
            public void process() {
                notifyChanged();
            }
        });

        materialSettings.listenerHolder.addIfAbsent(new OleBaseHandler() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.ThreeDFormat.OnThreeDFormatChanged()";
            }

            @Override
            public void process() {
                notifyChanged();
            }
        });
    }

    @Override
    Object createValue() {
        return new GraphicsState(copy(), topBevel, bottomBevel, topContour, bottomContour, lighting, camera, materialSettings);
    }

    final GraphicsState getFormatData() {
        return (GraphicsState) getValue();
    }

    @Override
    public final double getBlurRadius() {
        // Like the other scalar getters, this reads the backing value only when one exists.
        // Otherwise it returns the default: 0.0 here, and -1 for alpha and for the lighting,
        // camera and bevel types.
        if (hasValue()) {
            return getFormatData().getBlurRadius();
        }
        return 0.0;
    }

    @Override
    public final void setBlurRadius(double value) {
        // resolveIfChanged receives the unset default and the new value. The write and the change
        // notification happen only if a backing value exists afterwards.
        resolveIfChanged(0.0, value);
        if (hasValue()) {
            getFormatData().setBlurRadius(value);
            notifyChanged();
        }
    }

    @Override
    public final double getDistance() {
        if (hasValue()) {
            return getFormatData().getDistance();
        }
        return 0.0;
    }

    @Override
    public final void setDistance(double value) {
        resolveIfChanged(0.0, value);
        if (hasValue()) {
            getFormatData().setDistance(value);
            notifyChanged();
        }
    }

    @Override
    public final double getDirection() {
        if (hasValue()) {
            return getFormatData().getDirection();
        }
        return 0.0;
    }

    @Override
    public final void setDirection(double value) {
        resolveIfChanged(0.0, value);
        if (hasValue()) {
            getFormatData().setDirection(value);
            notifyChanged();
        }
    }

    @Override
    public final ResultCodes getStartColor() {
        // These getters call ensureInitialized rather than checking hasValue, and they return the
        // sub-object itself, the same instance held by the backing value.
        ensureInitialized();
        return topBevel;
    }

    @Override
    public final ResultCodes getEndColor() {
        ensureInitialized();
        return bottomBevel;
    }

    @Override
    public final Color4 getStartColorFormat() {
        ensureInitialized();
        return topContour;
    }

    @Override
    public final Color4 getEndColorFormat() {
        ensureInitialized();
        return bottomContour;
    }

    @Override
    public final MatrixNode getBlendMode() {
        ensureInitialized();
        return lighting;
    }

    @Override
    public final ColorFormatOwner getSizeUnit() {
        ensureInitialized();
        return camera;
    }

    @Override
    public final int getAlpha() {
        if (hasValue()) {
            return getFormatData().getAlpha();
        }
        return -1;
    }

    @Override
    public final void setAlpha(int value) {
        resolveIfChanged(-1, value);
        if (hasValue()) {
            getFormatData().setAlpha(value);
            notifyChanged();
        }
    }

    @Override
    public final ReadOnlyEffectFormat asReadOnly() {
        return getEffectiveData();
    }

    final ShapeFormatState getMaterialSettings() {
        ensureInitialized();
        return materialSettings;
    }

    /**
     * Returns false without creating a value when none exists; otherwise it resolves first and
     * then asks the value whether any effect is set for the given flag.
     */
    final boolean applyChanges(boolean flag) {
        if (!hasValue()) {
            return false;
        }
        resolve();
        return getFormatData().hasAnyEffect(flag);
    }

    final boolean isEffectivePresent() {
        if (hasValue()) {
            return getFormatData().isSpecialFlag();
        }
        return false;
    }

    final void setParent(EffectFormat2 format) {
        // Copying is skipped only when this format has no value and format is a LazyValueNode that
        // has none either. In every other case resolve runs before copyFrom, and the listeners are
        // then notified.
        if (!hasValue() && TypeUtil.isInstance(format, LazyValueNode.class) && !((LazyValueNode) format).hasValue()) {
            return;
        }
        resolve();
        getFormatData().copyFrom(format);
        notifyChanged();
    }

    final int getLightingDirection() {
        if (hasValue()) {
            return getFormatData().getBlendMode().getLightingDirection();
        }
        return -1;
    }

    final int getCameraType() {
        if (hasValue()) {
            return getFormatData().getSizeUnit().getCameraType();
        }
        return -1;
    }

    final int getTopBevelType() {
        if (hasValue()) {
            return getFormatData().getStartColor().getDepth();
        }
        return -1;
    }

    final int getBottomBevelType() {
        if (hasValue()) {
            return getFormatData().getEndColor().getDepth();
        }
        return -1;
    }

    /**
     * With no backing value there is nothing to reset, so no value is created and no change is
     * signalled.
     */
    final void resetEffective() {
        if (!hasValue()) {
            return;
        }
        resolve();
        getFormatData().reset();
        notifyChanged();
    }

    final ShapeStyle2 getEffectiveData() {
        // The one-element array lets getOrCreate replace the cached instance. The field is updated
        // from it and bound to ShapeStyle2.class when non-null, while the method returns whatever
        // getOrCreate gave.
        ShapeStyle2[] ref = {effectiveData};
        ShapeStyle2 result = ShapeStyle2.getOrCreate(ShapeStyle2.class, ref, this, effectiveDataFactory);
        effectiveData = ref[0];
        if (effectiveData != null) {
            effectiveData.bindType(ShapeStyle2.class);
        }
        return result;
    }

    private void notifyChanged() {
        OleBaseHandler handler = changeListener;
        // The aggregate handler is skipped when it is unset or when no listener has been
        // registered.
        if (handler != null && !changeNotifier.isEmpty()) {
            handler.process();
        }

        // For a group, push the set bevel, material and depth values down to every child shape.
        if (TypeUtil.isInstance(getStyle(), GroupShape2.class)) {
            // Returns early when neither bevel has a depth set, so with both depths at -1 no alpha
            // or distance reaches the children either.
            if (topBevel.getDepth() == -1 && bottomBevel.getDepth() == -1) {
                return;
            }
            Iterator iterator = ((GroupShape2) getStyle()).getShapes().createIterator();
            try {
                while (iterator.hasNext()) {
                    ShapeElement shape = (ShapeElement) iterator.next();
                    // Each bevel copies its depth, height and width together, and only when its
                    // depth is not -1. Alpha is skipped when it is -1 and distance when it is NaN.
                    // Without a backing value getDistance returns 0.0, so 0.0 is then written to
                    // every child.
                    if (topBevel.getDepth() != -1) {
                        shape.getGeometry().getStartColor().setDepth(topBevel.getDepth());
                        shape.getGeometry().getStartColor().setHeight(topBevel.getHeight());
                        shape.getGeometry().getStartColor().setWidth(topBevel.getWidth());
                    }
                    if (bottomBevel.getDepth() != -1) {
                        shape.getGeometry().getEndColor().setDepth(bottomBevel.getDepth());
                        shape.getGeometry().getEndColor().setHeight(bottomBevel.getHeight());
                        shape.getGeometry().getEndColor().setWidth(bottomBevel.getWidth());
                    }
                    if (getAlpha() != -1) {
                        shape.getGeometry().setAlpha(getAlpha());
                    }
                    if (!DoubleHelper.isNaN(getDistance())) {
                        shape.getGeometry().setDistance(getDistance());
                    }
                }
            } finally {
                // The iterator is disposed in finally, even when a child update throws, but only
                // if it implements Disposable.
                if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
    }
}
