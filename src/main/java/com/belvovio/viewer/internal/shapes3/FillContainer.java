/*
 * Holds a fill source whose mode byte picks how it resolves. Mode 1 answers with the container's
 * own colorSource, mode 2 asks a ThemeResolver for a list-level entry keyed by sourceId and
 * imageSource, and any other mode yields null. The constructor creates both sub-objects with this
 * container as their parent. The two setters bump a private version counter.
 */
package com.belvovio.viewer.internal.shapes3;

class FillContainer implements Copyable
{
    public final long getSourceId()
    {
        return sourceId;
    }

    public final void setSourceId(long value)
    {
        sourceId = value;
        incrementVersion();
    }

    public final ChartAxis getColorSource()
    {
        return colorSource;
    }

    public final Color4 getImageSource()
    {
        return imageSource;
    }

    public final byte getMode()
    {
        return mode;
    }

    public final void setMode(byte value)
    {
        mode = value;
        incrementVersion();
    }

    private byte mode = 0;
    private FillFormat3 colorSource;
    private ColorFormat imageSource;
    private long sourceId;
    private Copyable parent;
    private long version;

    FillContainer(Copyable parent)
    {
        this.parent = parent;
        colorSource = new FillFormat3(this);
        imageSource = new ColorFormat(this);
        mode = 0;
    }

    final TextFormat resolveSource(SlideNode context, FormatProvider groupingProvider)
    {
        switch (mode)
        {
            case 1:
                return colorSource;

            case 2:
                // The provider must be a ThemeResolver or the cast throws, and sourceId is
                // narrowed to int for the lookup.
                return ((ThemeResolver)groupingProvider).findListLevelEntry(context, (int)sourceId, imageSource);

            default:
                return null;
        }
    }

    final FillFormatEffectiveData resolveColor(SlideNode context)
    {
        switch (mode)
        {
            case 1:
                return colorSource.getEffectiveFormat();

            case 2:
                ListLevelEntry lookup = ((ThemeResolver)context.getFormatProvider()).findListLevelEntry(context, (int)sourceId, imageSource);
                // A missing entry gives FillFormatEffectiveData.EMPTY rather than null, so only
                // modes other than 1 and 2 return null.
                return lookup != null ? lookup.effectiveData : FillFormatEffectiveData.EMPTY;

            default:
                return null;
        }
    }

    @Override
    public final Copyable getParent()
    {
        return parent;
    }

    private void incrementVersion()
    {
        version++;
    }
}
