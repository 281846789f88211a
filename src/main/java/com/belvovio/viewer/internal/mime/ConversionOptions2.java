/*
 * Base for conversion options that carry a status and an optional progress handler. setStatus
 * limits which statuses each subclass may hold: StartEndOptions accepts only running, finished or
 * cancelled, and OneArgOperation accepts only pending or queued. Any other subclass accepts any
 * status. The static factories build those two subclasses with a matching starting status.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.core.lib.mime.runtime.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.core.lib.mime.system.typesupport.ChoiceMap;
import com.belvovio.viewer.internal.core.lib.mime.system.typesupport.TypeHelper;

import static com.belvovio.viewer.internal.core.lib.mime.StringDecoder.decode;

public abstract class ConversionOptions2 {
    private ConversionStatus status = ConversionStatus.pending();
    private ConversionProgressEventHandler progressHandler;
    private static final ChoiceMap statusIndex = new ChoiceMap(decode(new byte[] {}), decode(new byte[] {}), decode(new byte[] {}), decode(new byte[] {}), decode(new byte[] {}), decode(new byte[] {}));


    protected ConversionOptions2() {
    }

    /**
     * Gets the progressHandler.
     */
    public final ConversionProgressEventHandler getProgressHandler() {
        return this.progressHandler;
    }

    /**
     * Sets the progressHandler.
     */
    public final void setProgressHandler(ConversionProgressEventHandler progressHandler) {
        this.progressHandler = progressHandler;
    }

    /**
     * Gets the status.
     */
    public final ConversionStatus getStatus() {
        return this.status;
    }

    /**
     * Sets the status.
     */
    public final void setStatus(ConversionStatus status) {
        // Both clauses must hold. Each clause is true when the object is not of that type, or when
        // the status is in that type's allowed set. For example, setting finished on a
        // OneArgOperation fails the second clause and throws, while setting it on a
        // StartEndOptions passes both clauses.
        if ((!TypeHelper.isInstance(this, StartEndOptions.class) || status == ConversionStatus.running() || status == ConversionStatus.finished() || status == ConversionStatus.cancelled()) && (!TypeHelper.isInstance(this, OneArgOperation.class) || status == ConversionStatus.pending() || status == ConversionStatus.queued())) {
            this.status = status;
        } else {
            throw new ArgumentException2(decode(new byte[] {}));
        }
    }

    public static OneArgOperation createPendingOptions() {
        return new OneArgOperation(ConversionStatus.pending());
    }

    public static StartEndOptions createRunningOptions() {
        return new StartEndOptions(ConversionStatus.running());
    }

    public static StartEndOptions createFinishedOptions() {
        return new StartEndOptions(ConversionStatus.finished());
    }

}
