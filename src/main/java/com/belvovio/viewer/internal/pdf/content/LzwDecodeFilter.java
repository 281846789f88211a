/*
 * Registered under the name "LZWDecode", this filter wraps each next stream in a new LzwEncoder
 * decorator.
 */
package com.belvovio.viewer.internal.pdf.content;

import com.belvovio.viewer.internal.render.engine.shapes.runtime.system.io.Stream;

public class LzwDecodeFilter extends StreamFilter {

    @Override
    protected StreamDecorator createStream(Stream next) {
        return new LzwEncoder(next);
    }

    @Override
    protected String getName() {
        return "LZWDecode";
    }
}
