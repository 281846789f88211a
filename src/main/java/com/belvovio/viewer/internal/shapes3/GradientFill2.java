/*
 * Models a gradient fill as a kind, angle, wrap mode, color space, stop collection, preset index
 * and start/end transform, plus an owner TransformMatrix holding the fill matrix. A preset index
 * selects a presetMatrices row that sets both the transform and the owner matrix, and
 * updatePresetIndex maps a transform back to that index. State arrives through setters, copyFrom
 * from another Reflection, or loadFrom a Softness reader. Mutators bump a version that getShapeId
 * sums with the stops' and owner's versions. buildStops turns the stops into a sorted
 * position-to-color map, adding gamma-interpolated stops to smooth simple gradients.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.shapes3.collections.generic.SortedDictionary;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import java.util.Iterator;

class GradientFill2 implements ShapeInfo, Reflection
{
    @Override
    public final int getKind()
    {
        return kind;
    }

    public final void setKind(int value)
    {
        kind = value;
        incrementVersion();
    }

    @Override
    public final int getPresetIndex()
    {
        return presetIndex;
    }

    /**
     * An unchanged value returns early without bumping the version. For any index but -1, the
     * row's first two numbers build the transform with zeros after them, and its last four become
     * the owner matrix; e.g. index 4 gives transform 0.5, 0.5, 0, 0 and owner matrix 0, 0, 1, 1.
     * Indexes outside 0..4 other than -1 throw ArrayIndexOutOfBoundsException, and -1 leaves
     * transform and owner untouched.
     */
    public final void setPresetIndex(int value)
    {
        if (presetIndex == value)
        {
            return;
        }
        presetIndex = value;
        if (presetIndex != -1)
        {
            int index = presetIndex - 0;
            transform = new BoundingBox(presetMatrices[index][0], presetMatrices[index][1], 0, 0);
            owner.setMatrix(new BoundingBox(presetMatrices[index][2], presetMatrices[index][3], presetMatrices[index][4], presetMatrices[index][5]));
        }
        incrementVersion();
    }

    @Override
    public final float getAngle()
    {
        return angle;
    }

    @Override
    public final void setAngle(float value)
    {
        // Java's % keeps the dividend's sign, so negatives are shifted up: -30 becomes 330 and 725
        // becomes 5, while NaN passes through.
        float angle = value % 360;
        if (angle < 0)
        {
            angle += 360;
        }
        this.angle = angle;
        incrementVersion();
    }

    @Override
    public final byte getWrapMode()
    {
        return wrapMode;
    }

    @Override
    public final void setWrapMode(byte value)
    {
        wrapMode = value;
        incrementVersion();
    }

    @Override
    public final byte getColorSpace()
    {
        return colorSpace;
    }

    @Override
    public final void setColorSpace(byte value)
    {
        colorSpace = value;
        incrementVersion();
    }

    @Override
    public final GradientStopCollection getStops()
    {
        return stops;
    }

    final void setStops(GradientStopCollection value)
    {
        // Unlike the other setters this does not bump the version, and the value must be a
        // GradientStops or the cast throws.
        stops = (GradientStops)value;
    }

    private int kind;
    private float angle;
    private byte wrapMode;
    private byte colorSpace;
    /**
     * -1 means no preset; 0 to 4 index rows of presetMatrices.
     */
    private int presetIndex;
    private GradientStops stops;
    private final TransformMatrix owner;
    private BoundingBox transform = new BoundingBox();
    private final Copyable parent;
    /**
     * Filled lazily by getStyle.
     */
    private ColorSchemeInfo cache;
    private long version;

    final BoundingBox getTransform()
    {
        return transform;
    }

    final void applyTransform(BoundingBox value)
    {
        // The given box is copied into transform, the same assign direction copyState uses.
        // updatePresetIndex then re-derives the preset and bumps the version again, so each call
        // moves the version twice.
        value.assign(transform);
        updatePresetIndex();
        incrementVersion();
    }

    // Offsets and weights of the extra stops inserted to smooth simple gradients.
    private static final float[] stopOffsets = new float[] { 0.05f, 0.1f, 0.2f, 0.3f, 0.4f };
    /**
     * Each weight pairs with the offset at its index and is mirrored: offset 0.05 takes 1.4% of
     * the way from the first color and 0.95 takes 98.6%, measured on gamma-decoded channels.
     */
    private static final float[] stopWeights = new float[] { 0.014f, 0.033f, 0.096f, 0.2f, 0.333f };

    /**
     * Rows are indexed by presetIndex; columns 0-1 feed the transform and columns 2-5 the owner
     * matrix.
     */
    static private final float[][] presetMatrices = new float[][]
        {
            new float[] { 0, 0, -1, -1, 2, 2 },
            new float[] { 1, 0, 0, -1, 2, 2 },
            new float[] { 0, 1, -1, 0, 2, 2 },
            new float[] { 1, 1, 0, 0, 2, 2 },
            new float[] { 0.5f, 0.5f, 0, 0, 1, 1 },
        };

    GradientFill2(Copyable parent, GradientStops stops, TransformMatrix owner)
    {
        this.parent = parent;
        this.stops = stops;
        this.owner = owner;

        // Kind, wrap mode, color space and preset start at -1 and the angle at NaN, all meaning
        // unset; the transform spans PointF2.Zero to PointF2.One.
        transform = new BoundingBox(PointF2.Zero.copy(), PointF2.One.copy());
        kind = -1;
        angle = Float.NaN;
        wrapMode = -1;
        colorSpace = -1;
        presetIndex = -1;
    }

    final TransformMatrix getOwner()
    {
        return owner;
    }

    final void copyFrom(Reflection value)
    {
        // copyState leaves the version alone; this wrapper bumps it once after the copy.
        copyState(value);
        incrementVersion();
    }

    final void copyState(Reflection source)
    {
        kind = source.getKind();
        angle = source.getAngle();
        wrapMode = source.getWrapMode();
        colorSpace = source.getColorSpace();
        // The preset index is copied as a plain value; its rows are not reapplied, since matrix
        // and box come from the source below.
        presetIndex = source.getPresetIndex();
        // Matrix and box come only from a FillContext or another GradientFill2; any other
        // Reflection leaves the owner matrix and transform as they were.
        if (TypeUtil.isInstance(source, FillContext.class))
        {
            owner.copyFrom(((FillContext)source).getMatrix());
            ((FillContext)source).getBoundingBox().assign(transform);
        }
        else if (TypeUtil.isInstance(source, GradientFill2.class))
        {
            owner.copyFrom(((GradientFill2)source).getOwner());
            ((GradientFill2)source).transform.assign(transform);
        }
        // Clearing first makes the stops mirror the source's stops in order instead of appending
        // to old ones.
        stops.reset();
        Iterator<ChunkRange> enumerator1 = source.getStops().getEnumerator();
        try
        {
            while (enumerator1.hasNext())
            {
                ChunkRange current = enumerator1.next();
                ((ChunkRange)stops.addStop()).copyStop(current);
            }
        }
        finally
        {
            if (TypeUtil.canCast(enumerator1, Disposable.class))
            {
                ((Disposable)enumerator1).dispose();
            }
        }
    }

    final void loadFrom(Softness reader)
    {
        kind = reader.getFillKind();
        angle = reader.getFillAngle();
        // The reader's boolean wrap flag becomes wrap mode 1 or 0.
        wrapMode = reader.isWrapped() ? (byte)1 : (byte)0;
        colorSpace = reader.getFillColorSpace();
        stops.clear();
        Iterator<Offset> enumerator1 = reader.getFillStops().getEnumerator();
        try
        {
            while (enumerator1.hasNext())
            {
                Offset current = enumerator1.next();
                ((ChunkRange)stops.appendStop()).loadStop(current);
            }
        }
        finally
        {
            if (TypeUtil.canCast(enumerator1, Disposable.class))
            {
                ((Disposable)enumerator1).dispose();
            }
        }
        // Read after the stops and, unlike setPresetIndex, applied even when it equals the current
        // index.
        presetIndex = reader.getFillPresetIndex();
        if (presetIndex != -1)
        {
            int index = presetIndex - 0;
            transform = new BoundingBox(presetMatrices[index][0], presetMatrices[index][1], 0, 0);
            owner.setMatrix(new BoundingBox(presetMatrices[index][2], presetMatrices[index][3], presetMatrices[index][4], presetMatrices[index][5]));
        }
        incrementVersion();
    }

    final SortedDictionary<Float, ArgbColor> buildStops(SlideNode context)
    {
        // Fewer than two stored stops give null rather than a map.
        if (stops.size() < 2)
        {
            return null;
        }
        SortedDictionary<Float, Color2> stops = new SortedDictionary<Float, Color2>();
        float max = -1;
        ColorFormat lastSource = null;
        Iterator<ChunkRange> enumerator1 = this.stops.getEnumerator();
        try
        {
            while (enumerator1.hasNext())
            {
                ChunkRange current = enumerator1.next();
                // Stops sharing a position keep the first color met, while the >= test below lets
                // the last stop at the highest position supply lastSource.
                if (!stops.containsKey(current.getPosition()))
                {
                    stops.addItem(current.getPosition(), ((ColorFormat)current.getColorFormat()).getColorByKeyOrNull(context));
                }
                if (current.getPosition() >= max)
                {
                    max = current.getPosition();
                    lastSource = (ColorFormat)current.getColorFormat();
                }
            }
        }
        finally
        {
            if (TypeUtil.canCast(enumerator1, Disposable.class))
            {
                ((Disposable)enumerator1).dispose();
            }
        }
        // If the highest position is below 1, the highest stop's color is repeated at 1.0; e.g.
        // stops at 0 and 0.6 become 0, 0.6 and 1.0.
        if (stops.keyCollection().get_Item(stops.size() - 1) < 1.0f)
        {
            stops.addItem(1.0f, lastSource.getColorByKeyOrNull(context));
        }
        // One key can remain only when all stops share a single position of at least 1.0, so its
        // color is copied to 0.0 to keep two entries.
        if (stops.size() == 1)
        {
            stops.addItem(0.0f, stops.valueCollection().get_Item(0));
        }
        // Only two stored stops that end up at 0 and 1 with different colors get ten extra stops.
        // Each channel, alpha included, is interpolated after decodeGamma and re-encoded.
        if (this.stops.size() == 2 && stops.size() == 2 && stops.keyCollection().get_Item(0) == 0.0f && stops.keyCollection().get_Item(1) == 1.0f)
        {
            Color2 prevValue = stops.valueCollection().get_Item(0);
            Color2 nextValue = stops.valueCollection().get_Item(1);
            if (!nextValue.equalsColor(prevValue))
            {
                float a0 = decodeGamma(prevValue.alpha);
                float r0 = decodeGamma(prevValue.red);
                float g0 = decodeGamma(prevValue.green);
                float b0 = decodeGamma(prevValue.blue);
                float a1 = decodeGamma(nextValue.alpha);
                float r1 = decodeGamma(nextValue.red);
                float g1 = decodeGamma(nextValue.green);
                float b1 = decodeGamma(nextValue.blue);
                stops.setCapacity(2 + stopWeights.length * 2);
                for (int i = 0; i < stopWeights.length; i++)
                {
                    stops.addItem(stopOffsets[i], new Color2(
                        encodeGamma(a0 + (a1 - a0) * stopWeights[i]),
                        encodeGamma(r0 + (r1 - r0) * stopWeights[i]),
                        encodeGamma(g0 + (g1 - g0) * stopWeights[i]),
                        encodeGamma(b0 + (b1 - b0) * stopWeights[i])));
                    stops.addItem(1 - stopOffsets[i], new Color2(
                        encodeGamma(a0 + (a1 - a0) * (1 - stopWeights[i])),
                        encodeGamma(r0 + (r1 - r0) * (1 - stopWeights[i])),
                        encodeGamma(g0 + (g1 - g0) * (1 - stopWeights[i])),
                        encodeGamma(b0 + (b1 - b0) * (1 - stopWeights[i]))));
                }
            }
        }
        else if (this.stops.size() == 3 && stops.size() == 3 && stops.valueCollection().get_Item(0).equalsColor(stops.valueCollection().get_Item(2)) && stops.keyCollection().get_Item(0) == 0.0f && stops.keyCollection().get_Item(2) == 1.0f)
        {
            Color2 prevValue = stops.valueCollection().get_Item(0);
            Color2 nextValue = stops.valueCollection().get_Item(1);
            if (!nextValue.equalsColor(prevValue))
            {
                float a0 = decodeGamma(prevValue.alpha);
                float r0 = decodeGamma(prevValue.red);
                float g0 = decodeGamma(prevValue.green);
                float b0 = decodeGamma(prevValue.blue);
                float a1 = decodeGamma(nextValue.alpha);
                float r1 = decodeGamma(nextValue.red);
                float g1 = decodeGamma(nextValue.green);
                float b1 = decodeGamma(nextValue.blue);
                stops.setCapacity(2 + stopWeights.length * 2);
                float p = stops.keyCollection().get_Item(1);
                for (int i = 0; i < stopWeights.length; i++)
                {
                    stops.addItem(p * stopOffsets[i], new Color2(
                        encodeGamma(a0 + (a1 - a0) * stopWeights[i]),
                        encodeGamma(r0 + (r1 - r0) * stopWeights[i]),
                        encodeGamma(g0 + (g1 - g0) * stopWeights[i]),
                        encodeGamma(b0 + (b1 - b0) * stopWeights[i])));
                    stops.addItem(p * (1 - stopOffsets[i]), new Color2(
                        encodeGamma(a0 + (a1 - a0) * (1 - stopWeights[i])),
                        encodeGamma(r0 + (r1 - r0) * (1 - stopWeights[i])),
                        encodeGamma(g0 + (g1 - g0) * (1 - stopWeights[i])),
                        encodeGamma(b0 + (b1 - b0) * (1 - stopWeights[i]))));
                    stops.addItem(1 - (1 - p) * stopOffsets[i], new Color2(
                        encodeGamma(a0 + (a1 - a0) * stopWeights[i]),
                        encodeGamma(r0 + (r1 - r0) * stopWeights[i]),
                        encodeGamma(g0 + (g1 - g0) * stopWeights[i]),
                        encodeGamma(b0 + (b1 - b0) * stopWeights[i])));
                    stops.addItem(p + (1 - p) * stopOffsets[i], new Color2(
                        encodeGamma(a0 + (a1 - a0) * (1 - stopWeights[i])),
                        encodeGamma(r0 + (r1 - r0) * (1 - stopWeights[i])),
                        encodeGamma(g0 + (g1 - g0) * (1 - stopWeights[i])),
                        encodeGamma(b0 + (b1 - b0) * (1 - stopWeights[i]))));
                }
            }
        }
        // Positions stay in ascending order, each color converted to ArgbColor and duplicated.
        SortedDictionary<Float, ArgbColor> result = new SortedDictionary<Float, ArgbColor>();
        for (int i = 0; i < stops.size(); i++)
        {
            result.addItem(stops.keyCollection().get_Item(i), stops.valueCollection().get_Item(i).toArgb().duplicate());
        }
        return result;
    }

    @Override
    public final long getShapeId()
    {
        // The version, the stops' revision and the owner's version are each masked to 32 unsigned
        // bits and summed modulo 2^32; e.g. 0xFFFFFFFF plus 1 plus 0 gives 0. Stop and matrix
        // edits thus feed the id without this object's version moving.
        return (((version & 0xFFFFFFFFL) + (stops.getRevision() & 0xFFFFFFFFL) & 0xFFFFFFFFL) + (owner.getVersion() & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
    }

    private void incrementVersion()
    {
        version++;
    }

    // Maps the current transform back to a preset index, or -1 when none matches.
    private void updatePresetIndex()
    {
        PointF2 start = transform.startPoint.copy();
        if (transform.endPoint.X != 0 || transform.endPoint.Y != 0)
        {
            presetIndex = -1;
        }
        else
        {
            if (start.X == 0)
            {
                if (start.Y == 0)
                {
                    presetIndex = 0;
                }
                else if (start.Y == 1)
                {
                    presetIndex = 2;
                }
                else
                {
                    presetIndex = -1;
                }
            }
            else if (start.X == 1)
            {
                if (start.Y == 0)
                {
                    presetIndex = 1;
                }
                else if (start.Y == 1)
                {
                    presetIndex = 3;
                }
                else
                {
                    presetIndex = -1;
                }
            }
            else if (start.X == 0.5f && start.Y == 0.5f)
            {
                presetIndex = 4;
            }
            else
            {
                presetIndex = -1;
            }
        }
        incrementVersion();
    }

    // Applies the 1/2.2 gamma curve.
    private static float encodeGamma(float x)
    {
        // encodeGamma undoes decodeGamma up to float rounding, which lets buildStops blend decoded
        // channels and re-encode the result.
        return (float)MathUtils.pow(x, 1 / 2.2f);
    }

    // Applies the 2.2 gamma curve.
    private static float decodeGamma(float x)
    {
        return (float)MathUtils.pow(x, 2.2f);
    }

    @Override
    public final Copyable getParent()
    {
        return parent;
    }

    @Override
    public final ColorSchemeInfo getStyle()
    {
        // A null lookup result is not cached, so the ancestor search repeats on each call until
        // one is found.
        if (cache == null)
        {
            ColorSchemeInfo[] outStyle = new ColorSchemeInfo[] { cache };
            AncestorLookup.findAncestorOfType(ColorSchemeInfo.class, parent, outStyle);
            cache = outStyle[0];
        }
        return cache;
    }

    @Override
    public boolean equals(Object obj)
    {
        Reflection other = TypeUtil.cast(obj, Reflection.class);
        if (other == null)
        {
            // Objects that are not a Reflection fall back to Object identity.
            return super.equals(obj);
        }
        if (getPresetIndex() != other.getPresetIndex())
        {
            return false;
        }
        if (colorSpace != other.getColorSpace())
        {
            return false;
        }
        // Color space 0 compares every field and each stop in order, 1 and 2 rely on the preset
        // match already checked, and other values count as equal. Under color space 0 an unset NaN
        // angle never compares equal, so two unset instances differ.
        switch (colorSpace)
        {
            case 0:
                if (angle != other.getAngle() || wrapMode != other.getWrapMode())
                {
                    return false;
                }
                if (kind != other.getKind())
                {
                    return false;
                }
                if (stops.size() != other.getStops().size())
                {
                    return false;
                }
                for (int i = 0; i < stops.size(); i++)
                {
                    if (!stops.getStopAt(i).equals(other.getStops().getStopAt(i)))
                    {
                        return false;
                    }
                }
                return true;

            case 1:
            case 2:
                return getPresetIndex() == other.getPresetIndex();

            default:
                return true;
        }
    }

    @Override
    public int hashCode()
    {
        // A constant keeps equal instances hashing alike whatever equals compares, at the cost of
        // putting every instance in one hash bucket.
        return 23456;
    }
}
