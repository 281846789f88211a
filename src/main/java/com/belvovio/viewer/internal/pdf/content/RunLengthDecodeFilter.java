/*
 * A StreamFilter named RunLengthDecode whose createDecoder wraps the given output in a
 * RunLengthEncodeStream.
 */
package com.belvovio.viewer.internal.pdf.content;

import com.belvovio.viewer.internal.core.common.imaging.compat.system.io.OutputStream2;

public class RunLengthDecodeFilter extends StreamFilter {

    @Override
    protected StreamDecorator createDecoder(OutputStream2 output) {
        return new RunLengthEncodeStream(output);
    }

    @Override
    protected String getFilterName() {
        return "RunLengthDecode";
    }

}
