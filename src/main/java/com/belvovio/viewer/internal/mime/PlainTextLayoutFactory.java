package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.mime.array.io.SeekableStream;
import com.belvovio.viewer.internal.encoding4.Encoding2;

/**
 * Builds the chain that scans the decoded input with a {@link LineBreaker} and writes it
 * through a {@link TextRenderer}.
 */
class PlainTextLayoutFactory extends AbstractStreamCopier {

    private final boolean trimTrailing = true;
    private Encoding2 style;
    private final int bufferSize4 = 512;
    private boolean wrapText = true;
    private boolean compatMode;
    private boolean strictMode;

    @Override
    Switchable createWriter(SeekableStream input, BufferedStream output) {
        TextDecoder source = new TextStreamDecoder(
                input,
                false,
                style,
                true,
                4096,
                0,
                super.getBufferSize(),
                this,
                output
        );
        NodeWriter writer = new TextRenderer(null, output, false, this, null, null, null);
        return buildLayout(source, writer);
    }

    private Switchable buildLayout(TextDecoder source, NodeWriter writer) {
        finished = true;
        LineBreaker breaker = new LineBreaker(source, strictMode, compatMode, bufferSize4);
        return new PageNavigator(breaker, writer);
    }

    @Override
    void handleEvent(int eventCode, Object value) {
        switch (eventCode) {
            case 0:
                style = (Encoding2) value;
                break;
        }
        super.handleEvent(eventCode, value);
    }

    /**
     * Sets the encoding used to read the input.
     *
     * @param value Encoding of the input.
     */
    final void setStyle(Encoding2 value) {
        style = value;
    }
}
