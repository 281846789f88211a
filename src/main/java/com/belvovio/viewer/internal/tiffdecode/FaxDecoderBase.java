/*
 * Holds the strip reader and row scanner shared by the fax decoders, and turns decode problems
 * into either an exception or a skip forward in the scanner. The recovery mode and the colour used
 * when skipping are read once from the options at construction. reportError applies that stored
 * mode, while handleDecodeError lets a caller pass a mode of its own. setSource swaps the scanner,
 * and later recoveries act on the new one.
 */
package com.belvovio.viewer.internal.tiffdecode;

import com.belvovio.viewer.internal.core.lib.imaging.common.exceptions.InvalidValueException;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.fax.RowScanner;
import com.belvovio.viewer.internal.fax.StripReader2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ContextOptions;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

public abstract class FaxDecoderBase {

    protected final StripReader2 stream;

    private final int recoveryMode;
    private final int foregroundArgb;
    private RowScanner currentSource;

    /**
     * Without options the mode is 0, so every reported error throws.
     */
    protected FaxDecoderBase(final StripReader2 stream, RowScanner source, ContextOptions options) {
        this.stream = stream;
        this.currentSource = source;
        if (options != null) {
            this.recoveryMode = options.getLevel();
            this.foregroundArgb = options.getSettings().toArgb();
        } else {
            this.recoveryMode = 0;
            this.foregroundArgb = 0;
        }
    }

    protected final RowScanner getSource() {
        return this.currentSource;
    }

    public void setSource(RowScanner source) {
        this.currentSource = source;
    }

    public final void skipBits(int length) {
        this.stream.seekStrip(length);
    }

    /**
     * Called by derived classes to report problems with decoding, to retry from the
     * last strip position specified in StripReader, or report an exception.
     */
    protected final void reportError(String message) {
        this.handleDecodeError(this.recoveryMode, message);
    }

    /**
     * Attempt to recover from an error in the data stream.
     */
    protected final void handleDecodeError(int recoveryMode, String message) {

        switch (recoveryMode) {
            case 0:
                throw new InvalidValueException(Strings.concat(new String[]{"Cannot decode strip ", IntFormatter.format(this.stream.getStripIndex()), ". Details: ", message}));
            case 1:
                // Mode 1 resumes at the row that stripAfter returns for the current row, moving
                // the scanner's target there with the stored colour.
                int restartRow = this.stream.stripAfter(this.currentSource.getRow());
                this.currentSource.setTarget(restartRow, this.foregroundArgb);
                break;
            case 2:
                // Mode 2 gives up only the current row, so a failure on row 7 resumes at row 8.
                this.currentSource.setTarget(this.currentSource.getRow() + 1, this.foregroundArgb);
                break;
            default:
                throw new ArgumentException2("recoveryMode");
        }
    }
}
