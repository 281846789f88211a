/*
 * A renderer that takes its style from one of two static tables keyed by the table context's ODF
 * version: alternateTabStops when insets are enabled, defaultTabStops otherwise.
 */
package com.belvovio.viewer.internal.layout7;

final class TabStopDefaults extends StyledTextRenderer
{
    private static TabStopTable defaultTabStops = new TabStopTable();
    private static TabStopTable alternateTabStops = new TabStopTable();

    static
    {
        // Both tables hold key 1 with identical values. The alternate table adds key 33 and uses 0
        // instead of 12 for key 41.
        defaultTabStops.put(1, new TabStopStyle(new WeightedLayout(0, 12, DiagramPoint.of(50.0))));
        defaultTabStops.put(41, new TabStopStyle(new WeightedLayout(0, 12, DiagramPoint.of(90.0))));
        alternateTabStops.put(1, new TabStopStyle(new WeightedLayout(0, 12, DiagramPoint.of(50.0))));
        alternateTabStops.put(33, new TabStopStyle(new WeightedLayout(0, 0, DiagramPoint.of(50.0))));
        alternateTabStops.put(41, new TabStopStyle(new WeightedLayout(0, 0, DiagramPoint.of(90.0))));
    }

    TabStopDefaults(TableContext tableCtx)
    {
        super(tableCtx);
        setStyle(isInsetEnabled() ? alternateTabStops.get(tableCtx.getOdfVersion()) : defaultTabStops.get(tableCtx.getOdfVersion()));
    }
}
