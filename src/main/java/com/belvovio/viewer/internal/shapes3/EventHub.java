/*
 * Effect holding a radius and a ColorFormat, with a revision counter that setRadius bumps. Radius
 * changes and color changes both end in notifyListeners, which runs the composite listener only
 * when at least one listener is registered. getShapeId mixes the revision with the color's own id,
 * so it moves when either side changes. Radius data and the ancestor pen data are looked up lazily
 * and cached.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.chart.area.render.DelegateList;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;

public class EventHub implements ShapeInfo, Blur, ResourceProvider, Cloneable
{
    /**
     * The initializer sets the outer changeListener to a composite that calls every item; unlike a
     * null-skipping loop, a null entry here throws NullPointerException.
     */
    final DelegateList<ChangeListener> changeListeners = new DelegateList<ChangeListener>()
    {
        {
            EventHub.this.changeListener = new ChangeListener()
            {
                @Override
                public void onChanged()
                {
                    for (ChangeListener changeListener : items)
                    {
                        changeListener.onChanged();
                    }
                }
            };
        }
    };

    /**
     * No initializer, so the value set by the list initializer above survives construction; adding
     * "= null" would erase it.
     */
    private ChangeListener changeListener;
    private double radius;
    private ColorFormat colorFormat;
    private Copyable owner;
    private long revision;
    private Scene3DRadiusData radiusData;
    private CachedPenData cachedPenData;

    EventHub(Copyable copy)
    {
        owner = copy;
        // Color edits call notifyListeners directly, so they notify without bumping revision;
        // getShapeId still changes through the color's id.
        colorFormat = new ColorFormat(this, 0x04, true);
        colorFormat.changeListenerHolder.addIfAbsent(new AbstractAction()
        {
            @Override
            public String getDelegateId()
            {
                return "Aspose.Slides.Effects.Glow.OnEffectChanged()";
            }

            @Override
            public void execute()
            {
                notifyListeners();
            }
        });
    }

    @Override
    public final double getRadius()
    {
        return this.radius;
    }

    @Override
    public final void setRadius(double value)
    {
        // Bumps the revision and notifies even when the new radius equals the old one.
        this.radius = value;
        incrementVersion();
    }

    @Override
    public final Color4 getColor()
    {
        return colorFormat;
    }

    public final Radius getRadiusEffect()
    {
        return getRadiusData();
    }

    final Scene3DRadiusData getRadiusData()
    {
        if (radiusData == null)
        {
            radiusData = new Scene3DRadiusData(this);
        }

        // attachType runs on every access, not only when the object is first created.
        radiusData.attachType(Scene3DRadiusData.class);
        return radiusData;
    }

    @Override
    public final Copyable copy()
    {
        return owner;
    }

    @Override
    public final long getShapeId()
    {
        // Both terms are masked to 32 bits and the sum wraps: revision 3 with color id 0xFFFFFFFF
        // gives (3 + 0xFFFFFFFF) & 0xFFFFFFFF = 2.
        return (revision & 0xFFFFFFFFL) + (colorFormat.getShapeId() & 0xFFFFFFFFL) & 0xFFFFFFFFL;
    }

    @Override
    public final CachedPenData getStyle()
    {
        if (cachedPenData == null)
        {
            // The one-element array serves as an out-parameter for the lookup. If no ancestor is
            // found the field stays null and the search repeats on the next call.
            CachedPenData[] match = {cachedPenData};
            AncestorLookup.findAncestorOfType(CachedPenData.class, owner, match);
            cachedPenData = match[0];
        }

        return cachedPenData;
    }

    private void incrementVersion()
    {
        revision++;
        notifyListeners();
    }

    private void notifyListeners()
    {
        // Skipped when the list is empty, so changes made before anyone subscribes produce no
        // call.
        if (changeListener != null && !changeListeners.isEmpty())
        {
            changeListener.onChanged();
        }
    }

    @Override
    public boolean equals(Object o)
    {
        // The cast yields null for null or for a non-EventHub object, so both compare unequal
        // before the identity check.
        EventHub hub = TypeUtil.cast(o, EventHub.class);

        if (hub == null)
        {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, o))
        {
            return true;
        }

        return CommonUtil.objectEquals(this.colorFormat, hub.colorFormat) && CommonUtil.doubleEquals(this.radius, hub.radius);
    }

    @Override
    public int hashCode()
    {
        return super.hashCode();
    }

    @Override
    public EffectType provide()
    {
        return getRadiusEffect();
    }
}
