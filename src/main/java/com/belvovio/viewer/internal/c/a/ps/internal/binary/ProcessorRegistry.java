/*
 * Construction passes three new instances, one after another, to the add method inherited from
 * BlendSpec.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.binary;

class ProcessorRegistry extends BlendSpec {

    ProcessorRegistry() {
        add(new PairOperandsB());
        add(new LegendLayout());
        add(new ContextFactory());
    }
}
