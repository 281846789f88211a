package com.belvovio.viewer.internal.core.graphics.imaging.internal.huffman;

import com.belvovio.viewer.internal.drawing3.LoadOptions2;
import com.belvovio.viewer.internal.core.graphics.imaging.errors.decoding.DecodeException;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.codec.CodeSource;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.codec.StripReader;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

/**
 * Common state of strip decoders: the reader, the code sink and the error recovery settings.
 */
public abstract class DecoderBase {
    protected final StripReader reader;
    private final int recoveryMode;
    private final int backgroundColor;
    private CodeSource target;

    /**
     * Initializes a new instance of the <see cref="DecoderBase"/> class.
     *
     * @param reader  The reader for the stream.
     * @param target  The decoder receiving data.
     * @param options The loading options.
     */
    protected DecoderBase(StripReader reader, CodeSource target, LoadOptions2 options) {
        this.reader = reader;
        this.target = target;

        // Without options, recovery mode 0 and background 0 are used, so any decoding failure
        // throws.
        if (options != null) {
            this.recoveryMode = options.getDataRecoveryMode();
            this.backgroundColor = options.getDataBackgroundColor().toArgb();
        } else {
            this.recoveryMode = 0;
            this.backgroundColor = 0;
        }
    }

    /**
     * Provides access to the code sink used by the decoder.
     *
     * @return The sink receiving decoded pixels.
     */
    protected final CodeSource getTarget() {
        return this.target;
    }

    /**
     * Assigns a new code sink.
     */
    public void setTarget(CodeSource value) {
        this.target = value;
    }

    /**
     * Moves the reader to the specified strip.
     *
     * @param stripIndex The strip index.
     */
    public final void skipBits(int stripIndex) {
        // Despite the name, the argument is a strip index passed to selectStrip.
        this.reader.selectStrip(stripIndex);
    }

    /**
     * Handles a decoding failure according to the recovery mode.
     *
     * @param message The reason for the failure.
     */
    protected final void fail(String message) {
        // In modes 1 and 2 this returns normally, and callers continue from the row the target was
        // moved to.
        this.handleError(this.recoveryMode, message);
    }

    protected final void handleError(int recoveryMode, String message) {
        switch (recoveryMode) {
            case 1:
                // Mode 1: fill with the background colour up to the row given by the reader's next
                // code after the current row.
                this.target.skipToRow(this.reader.nextCode(this.target.getCurrentRow()), this.backgroundColor);
                break;
            case 2:
                // Mode 2: fill with the background only up to the following row.
                int nextLine = this.target.getCurrentRow();
                nextLine++;
                this.target.skipToRow(nextLine, this.backgroundColor);
                break;
            case 0:
                // Mode 0 throws. The message includes the index of the strip being read.
                throw new DecodeException(StringHelper.concat(new String[]{"Cannot decode strip ", IntFormatter.format(this.reader.getStripIndex()), ". Details: ", message}));
            default:
                // An unknown mode is only detected when a failure occurs, not at construction.
                throw new ArgumentException("recoveryMode");
        }
    }
}
