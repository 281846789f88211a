/*
 * Stream filter named /RunLengthDecode that wraps each stream in a RunLengthEncodeStream and
 * supplies no default parameters.
 */
package com.belvovio.viewer.internal.crypto.internal;

final class RunLengthDecodeFilter extends BaseStreamFilter {
    @Override
    protected final Document3 wrapStream(Document3 stream) {
        return new RunLengthEncodeStream(stream);
    }

    @Override
    final String getDefaultParms() {
        return null;
    }

    @Override
    final String getFilterName() {
        return "/RunLengthDecode";
    }

}
