/*
 * Builds a new sink on each call: a CostRollupCalculator for contexts, and for layout nodes a sink
 * chosen by the tagKeyALType12 flag, IFormatDataSource when true and CalcPass when false.
 */
package com.belvovio.viewer.internal.layout6;

class SourceFactory2 {
    public static Sink<Context> createNodeList() {
        return new CostRollupCalculator();
    }

    public static Sink<LayoutNode> createSourceList(Context context) {
        if (context.getValue(KeyTags.tagKeyALType12.getKey()).getValue()) {
            return new IFormatDataSource();
        } else {
            return new CalcPass();
        }
    }
}
