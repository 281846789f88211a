/*
 * Resolves a named chart through a shared ResolverContext and reads its label text. The chart name
 * must be set before getChartText or findChartNode can find anything.
 */
package com.belvovio.viewer.internal.layout7;

abstract class ChartRef {
    private String chartName;

    protected ResolverContext context;

    protected ChartRef(ResolverContext context) {
        this.context = context;
    }

    /**
     * Uses the chart node's font-family value as a second lookup key. A missing node or holder
     * gives null, and a label of "0" is also turned into null.
     */
    final String getChartText() {
        ChartNode chartNode = findChartNode();
        if (chartNode == null) return null;

        PropertyHolder2 chartHolder = (PropertyHolder2) context.lookup(chartNode.getFontFamily(), null);
        if (chartHolder == null) return null;

        String result = chartHolder.getLabel(context);
        return ("0".equals(result) ? null : result);
    }

    public final String getChartName() {
        return chartName;
    }

    public final void setChartName(String chartName) {
        this.chartName = chartName;
    }

    public final ChartNode findChartNode() {
        return (ChartNode) context.lookup(chartName, "chart");
    }
}
