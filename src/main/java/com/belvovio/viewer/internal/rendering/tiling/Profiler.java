/*
 * Times named, consecutive sections with a single Stopwatch and reports each section's share of
 * the total. start closes the running section through stop, then names and starts the next one.
 * stop records an Entry only while a non-empty name is set, and always resets the watch. toString
 * sums all entries first and then formats each one as a percentage of that sum.
 */
package com.belvovio.viewer.internal.rendering.tiling;

import com.belvovio.viewer.internal.c.a.i.internal.system.Stopwatch;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.core.engine.imaging.internal.system.Bounds;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.text.encodings.TextBuilder;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

import java.util.Iterator;

public class Profiler
{
    /**
     * Profiler class entry
     */
    private static class Entry
    {
        private String name;
        private Bounds duration = new Bounds();

        public final String getName()
        {
            return name;
        }

        public final void setName(String value)
        {
            name = value;
        }

        public final Bounds getDuration()
        {
            return duration;
        }

        public final void setDuration(Bounds value)
        {
            // Stores value.copy() rather than the instance that was passed in.
            duration = value.copy();
        }
    }

    private final Stopwatch stopwatch = new Stopwatch();
    private final ObjectList<Entry> entries = new ObjectList<Entry>();
    /**
     * Name of the running section. When it is null or empty, stop records nothing. stop never
     * clears it, so calling stop twice records the same name twice.
     */
    private String sectionName;

    /**
     * Start section
     *
     * @param sectionName Section name
     */
    public final void start(String sectionName)
    {
        // Closing the previous section first lets callers chain start calls without calling stop
        // in between.
        this.stop();
        this.sectionName = sectionName;
        this.stopwatch.start();
    }

    /**
     * Stop section
     */
    public final void stop()
    {
        if (!StringHelper.isNullOrEmpty(this.sectionName))
        {
            Entry entry = new Entry();
            entry.setName(this.sectionName);
            entry.setDuration(this.stopwatch.getElapsed());
            entries.addItem(entry);
        }

        // The reset runs whether or not an entry was recorded.
        this.stopwatch.reset();
    }

    /**
     * Convert profile information to string
     *
     * @return Profile info
     */
    @Override
    public String toString()
    {
        // Two passes are needed because every percentage depends on the finished total.
        Bounds totalTime = Bounds.ZERO.copy();
        Iterator iteratorEntry = entries.iterator();
        try
        {
            while (iteratorEntry.hasNext())
            {
                Entry entry = (Entry)iteratorEntry.next();
                {
                   totalTime = Bounds.add(totalTime, entry.getDuration());
                }
            }
        }
        finally
        {
            // An iterator that implements Disposable is disposed even if summing throws.
            if (TypeHelper.isInstance(iteratorEntry, Disposable.class))
            {
                ((Disposable)iteratorEntry).dispose();
            }
        }

        TextBuilder stringBuilder = new TextBuilder();
        Iterator iteratorEntry2 = entries.iterator();
        try
        {
            while (iteratorEntry2.hasNext())
            {
                Entry entry = (Entry)iteratorEntry2.next();
                {
                    // Share of the total in percent. With durations of 30 and 10 ticks the total
                    // is 40, which gives 75.0 and 25.0.
                    double percent = (double)entry.getDuration().getTicks() / totalTime.getTicks() * 100.0;
                    // Entry lines are appended with no separator between them, and the total line
                    // follows the last one.
                    stringBuilder.append(StringHelper.format("{0}: {1:N1}% ({2})", new Object[] {entry.getName(), percent, entry.getDuration()}));
                }
            }
        }
        finally
        {
            if (TypeHelper.isInstance(iteratorEntry2, Disposable.class))
            {
                ((Disposable)iteratorEntry2).dispose();
            }
        }

        // The total is formatted the same way as each entry's duration.
        stringBuilder.append(StringHelper.format("Total: {0}", new Object[] {totalTime}));
        return stringBuilder.toString();
    }
}
