/*
 * Wraps a gradient fill that exists only once needed: FormatNode may or may not hold a
 * GradientFill2, and each property getter reads from it when hasValue() is true or otherwise
 * returns a sentinel (-1, or NaN for the angle). Setters hand resolveIfChanged that same sentinel
 * plus the new value, then write through only if a value now exists. onInitialize builds the
 * GradientStops and TransformMatrix that createValue passes into every new fill, and stop edits
 * reach fireChanged through a listener on the stops. assign and copyFromSilently share one copy
 * algorithm, and only assign fires a change afterwards.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.SortedDictionary2;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.chart.area.render.DelegateList;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public final class AnchorRecord extends FormatNode implements Reflection
{
    /**
     * Returned by getBounds whenever no fill exists; it is the same static instance for every such
     * caller.
     */
    static final BoundingBox DEFAULT_BOUNDS = new BoundingBox(PointF2.Zero.copyPoint(), PointF2.One.copyPoint());

    private ChangeTask changeTask;
    /**
     * The instance initializer of this anonymous list sets the outer changeTask to a composite
     * that runs every non-null entry of items in list order. fireChanged therefore reaches all
     * registered tasks, and null entries are skipped, not fatal.
     */
    final DelegateList<ChangeTask> changeTaskList = new DelegateList<ChangeTask>()
    {
        {
            AnchorRecord.this.changeTask = new ChangeTask()
            {
                @Override
                public void execute()
                {
                    for (ChangeTask changeTask : items)
                    {
                        if (changeTask != null)
                        {
                            changeTask.execute();
                        }
                    }
                }
            };
        }
    };

    private GradientStops gradientStops;
    private TransformMatrix transformMatrix;

    AnchorRecord(Copyable copy)
    {
        super(copy);
    }

    @Override
    void onInitialize()
    {
        // The stops and matrix are created here rather than in field initializers, so getStops and
        // getTransformMatrix call ensureInitialized before returning them.
        this.gradientStops = new GradientStops(this);
        this.transformMatrix = new TransformMatrix();
        // Any change reported by the stop collection becomes a change of this record, so listeners
        // on changeTaskList hear about stop edits too.
        gradientStops.changeListeners.addIfAbsent(new BaseTask()
        {
            @Override
            public String getDelegateId()
            {
                return "Aspose.Slides.GradientFormat.OnGradientFormatChanged()";
            }

            @Override
            public void run()
            {
                fireChanged();
            }
        });
    }

    @Override
    Object createValue()
    {
        // Each new fill receives the stops and matrix built in onInitialize, so stops reached
        // through getStops are the ones the fill is constructed with.
        return new GradientFill2(this.copy(), gradientStops, transformMatrix);
    }

    final GradientFill2 getGradientFill()
    {
        // The cast assumes a value is present; callers either check hasValue() first or call
        // resolve() before using it.
        return (GradientFill2)getValue();
    }

    @Override
    public final int getKind()
    {
        if (hasValue())
        {
            return getGradientFill().getKind();
        }

        return -1;
    }

    public final void setKind(int value)
    {
        resolveIfChanged(-1, value);

        if (hasValue())
        {
            getGradientFill().setKind(value);
        }
    }

    @Override
    public final int getPresetIndex()
    {
        if (hasValue())
        {
            return getGradientFill().getPresetIndex();
        }

        return -1;
    }

    public final void setPresetIndex(int value)
    {
        resolveIfChanged(-1, value);

        if (hasValue())
        {
            getGradientFill().setPresetIndex(value);
        }
    }

    @Override
    public final float getAngle()
    {
        if (hasValue())
        {
            return getGradientFill().getAngle();
        }

        // NaN never compares equal to itself, so callers testing for the empty case must use
        // Float.isNaN instead of ==.
        return Float.NaN;
    }

    @Override
    public final void setAngle(float value)
    {
        resolveIfChanged(Float.NaN, value);

        if (hasValue())
        {
            getGradientFill().setAngle(value);
        }
    }

    @Override
    public final byte getWrapMode()
    {
        if (hasValue())
        {
            return getGradientFill().getWrapMode();
        }

        return -1;
    }

    @Override
    public final void setWrapMode(byte value)
    {
        resolveIfChanged((byte) -1, value);

        if (hasValue())
        {
            getGradientFill().setWrapMode(value);
        }
    }

    @Override
    public final byte getColorSpace()
    {
        if (hasValue())
        {
            return getGradientFill().getColorSpace();
        }

        return -1;
    }

    @Override
    public final void setColorSpace(byte value)
    {
        resolveIfChanged((byte) -1, value);

        if (hasValue())
        {
            getGradientFill().setColorSpace(value);
        }
    }

    @Override
    public final GradientStopCollection getStops()
    {
        // Returns the stop collection even when no fill exists, because the stops live on this
        // record rather than only inside the fill.
        ensureInitialized();
        return gradientStops;
    }

    final void setStops(GradientStopCollection value)
    {
        // Replaces the field used by later createValue calls; an existing fill gets the new
        // collection at once.
        gradientStops = (GradientStops)value;

        if (hasValue())
        {
            getGradientFill().setStops(value);
        }
    }

    final TransformMatrix getTransformMatrix()
    {
        ensureInitialized();
        return transformMatrix;
    }

    final void resetValue(boolean notification)
    {
        // Nothing to clear and no notification when no fill exists, so repeated resets are cheap
        // no-ops.
        if (!hasValue())
        {
            return;
        }

        resolve();
        setValue(null);

        if (notification)
        {
            fireChanged();
        }
    }

    final void reset()
    {
        resetValue(true);
    }

    final void assign(Reflection other)
    {
        // When neither side holds a value there is nothing to copy and no change is fired. The
        // cast means other must be a FormatNode, or a ClassCastException follows. An AnchorRecord
        // source with a fill is copied into ours, one without a fill clears ours, and a
        // GradientFill2 source is copied directly.
        if (!hasValue() && !((FormatNode)other).hasValue())
        {
            return;
        }

        resolve();

        AnchorRecord grad = TypeUtil.cast(other, AnchorRecord.class);

        if (grad != null)
        {
            if (grad.hasValue())
            {
                getGradientFill().copyFrom(grad.getGradientFill());
            }
            else
            {
                setValue(null);
            }
        }
        else if (TypeUtil.isInstance(other, GradientFill2.class))
        {
            getGradientFill().copyFrom(other);
        }

        // Fires even when the source matched neither type, since resolve() above may already have
        // materialized a fill.
        fireChanged();
    }

    final void loadFrom(Softness fillFormat)
    {
        resolve();
        getGradientFill().loadFrom(fillFormat);
    }

    final void copyFromSilently(Reflection source)
    {
        // Same case analysis as assign, but no fireChanged, for callers that notify on their own
        // or not at all.
        if (!hasValue() && !((FormatNode)source).hasValue())
        {
            return;
        }

        resolve();

        AnchorRecord spf = TypeUtil.cast(source, AnchorRecord.class);

        if (spf != null)
        {
            if (spf.hasValue())
            {
                getGradientFill().copyFrom(spf.getGradientFill());
            }
            else
            {
                setValue(null);
            }
        }
        else if (TypeUtil.isInstance(source, GradientFill2.class))
        {
            getGradientFill().copyFrom(source);
        }
    }

    final SortedDictionary2<Float, ArgbColor> buildStops(SlideNode context)
    {
        // Null, not an empty dictionary, means no fill; callers must handle it.
        if (!hasValue())
        {
            return null;
        }

        return getGradientFill().buildStops(context);
    }

    final void setTransform(float left, float top, float width, float height)
    {
        // A unit box on an empty record is skipped so that no fill is materialized just to store
        // it: setTransform(0, 0, 1, 1) leaves hasValue() false, while setTransform(0, 0, 0.5f, 1)
        // resolves and applies the box.
        if (!hasValue() && left == 0 && top == 0 && width == 1 && height == 1)
        {
            return;
        }

        resolve();
        getGradientFill().applyTransform(new BoundingBox(left, top, width, height));
    }

    final BoundingBox getBounds()
    {
        if (hasValue())
        {
            return getGradientFill().getTransform();
        }

        return DEFAULT_BOUNDS;
    }

    final void fireChanged()
    {
        if (changeTask != null)
        {
            changeTask.execute();
        }
    }
}
