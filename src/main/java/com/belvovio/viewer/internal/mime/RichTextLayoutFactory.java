package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.mime.array.exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.mime.array.io.SeekableStream;
import com.belvovio.viewer.internal.encoding4.Encoding2;

/**
 * Builds the chain that scans the decoded input with a {@link LineBreaker} and writes it
 * through an {@link HtmlWriter}.
 */
class RichTextLayoutFactory extends AbstractStreamCopier {
    private final Processor fallback = null;
    private final int bufferSize3 = 512;
    private final boolean trimLeading = true;
    private Encoding2 defaultStyle;
    private Encoding2 overrideStyle;
    private boolean useDefaultStyle = true;
    private boolean keepLineEnds;
    private boolean wrapText;
    private boolean strictMode;
    private boolean compatMode;

    @Override
    Switchable createWriter(SeekableStream input, BufferedStream output) {
        if (defaultStyle == null) {
            throw new InvalidOperationException(XorStrings.decode(new byte[]{}));
        }
        return buildLayout(
                new TextStreamDecoder(
                        input,
                        false,
                        defaultStyle,
                        true,
                        4096,
                        0,
                        super.getBufferSize(),
                        this,
                        output
                ),
                new BufferedEncodingWriter(
                        output,
                        true,
                        useDefaultStyle ? defaultStyle : overrideStyle,
                        useDefaultStyle,
                        this
                )
        );
    }

    private Switchable buildLayout(TextDecoder source, CharWriterBase writer) {
        this.finished = true;
        LineBreaker breaker = new LineBreaker(source, compatMode, keepLineEnds, bufferSize3);
        MarkupWriter markupWriter = new MarkupWriter(writer, strictMode, false);
        HtmlWriter htmlWriter = new HtmlWriter(markupWriter, wrapText, fallback);
        return new PageNavigator(breaker, htmlWriter);
    }

    @Override
    void handleEvent(int eventCode, Object value) {
        switch (eventCode) {
            case 0:
                defaultStyle = (Encoding2) value;
                break;
            case 1:
                overrideStyle = (Encoding2) value;
                break;
            default:
                break;
        }
        super.handleEvent(eventCode, value);
    }

    /**
     * Sets the encoding used to read the input.
     *
     * @param value Encoding of the input.
     */
    final void setDefaultStyle(Encoding2 value) {
        defaultStyle = value;
    }

    /**
     * Gets the encoding used for the output instead of the input encoding. Default: null.
     *
     * @return Output encoding, or null.
     */
    final Encoding2 getOverrideStyle() {
        return overrideStyle;
    }

    /**
     * Sets the encoding used for the output. Null makes the output use the input encoding.
     *
     * @param value Output encoding, or null.
     */
    final void setOverrideStyle(Encoding2 value) {
        overrideStyle = value;
        useDefaultStyle = value == null;
    }

}
