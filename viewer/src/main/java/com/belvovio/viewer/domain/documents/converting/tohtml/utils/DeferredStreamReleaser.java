/*
 * Collects streams registered per page together with their resource, and hands each one to a
 * ReleaseResourceStream callback only when the releaser is closed or disposed. register appends
 * entries to a list that is created on first use. close walks that list in registration order and
 * passes the page number, resource and stream to the callback. A failing callback is logged and
 * skipped so later entries are still released, and then the list is emptied. A flag makes this
 * work run once; dispose only delegates to close.
 */
package com.belvovio.viewer.domain.documents.converting.tohtml.utils;

import com.belvovio.viewer.interfaces.ReleaseResourceStream;
import com.belvovio.viewer.internal.c.a.ms.System.IDisposable;
import com.belvovio.viewer.logging.ViewerLogger;
import com.belvovio.viewer.results.Resource;

import java.io.Closeable;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class DeferredStreamReleaser implements IDisposable, Closeable {
    private final ReleaseResourceStream resourceReleaser;
    /**
     * Stays null until getPendingStreams first runs; always read it through that getter.
     */
    private List<PendingStream> pendingStreams;
    /**
     * Set on the first close, so any later close or dispose call does nothing.
     */
    private boolean _disposed = false;

    public DeferredStreamReleaser(ReleaseResourceStream resourceReleaser) {
        this.resourceReleaser = resourceReleaser;
    }

    public final void register(int pageNumber, Resource resource, OutputStream stream) {
        this.getPendingStreams().add(new PendingStream(pageNumber, resource, stream));
    }

    @Override
    public void dispose() {
        close();
    }

    @Override
    public void close() {
        if (!this._disposed) {
            this._disposed = true;
            for (PendingStream pending : this.getPendingStreams()) {
                OutputStream stream = pending.getStream();
                try {
                    // The page number given to register comes back here as the index argument.
                    this.resourceReleaser.invoke(pending.getIndex(), pending.getResource(), stream);
                } catch (Exception e) {
                    // Catching per entry keeps one failed release from stopping the rest of the
                    // loop.
                    ViewerLogger.warning(e, "932883f76ba3 - {}", e.getMessage());
                }
            }

            // Emptying the list drops references to streams the callback has already received.
            this.getPendingStreams().clear();
        }
    }

    /**
     * Public and mutable, so callers get the same live list that close iterates.
     */
    public List<PendingStream> getPendingStreams() {
        if (this.pendingStreams == null) {
            this.pendingStreams = new ArrayList<PendingStream>();
        }

        return this.pendingStreams;
    }

    private static class PendingStream {
        private final int index;
        private final Resource resource;
        private final OutputStream stream;

        public PendingStream(int index, Resource resource, OutputStream stream) {
            this.index = index;
            this.resource = resource;
            this.stream = stream;
        }

        public final int getIndex() {
            return this.index;
        }

        public final Resource getResource() {
            return this.resource;
        }

        public final OutputStream getStream() {
            return this.stream;
        }
    }
}
