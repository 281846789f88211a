/*
 * Plugs deflate compression into the StreamFilter base by wrapping the output in a DeflateWriter,
 * and reports the filter under its PDF name.
 */
package com.belvovio.viewer.internal.pdf.content;

import com.belvovio.viewer.internal.render.engine.core.runtime.system.io.OutputStream2;

public class FlateDecodeFilter extends StreamFilter {
    @Override
    protected StreamDecorator createEncoder(OutputStream2 output) throws Exception {
        return new DeflateWriter(output);
    }

    /**
     * PDF name of the filter.
     */
    @Override
    protected String getFilterName() {
        return "FlateDecode";
    }
}
