/*
 * Pairs built tables, which wrap a DataTable, with builders (ProcessorBase) that produce them. A
 * builder's source is a read-only DataTable or a writable ByteBuffer2 handle, with the handle
 * taking precedence. Flags record whether content is being replaced, appended or locked. build()
 * turns the source, or freshly computed bytes when replacing, into a table through createTarget
 * and onBuilt, then forgets the source.
 */
package com.belvovio.viewer.internal.tables;

import com.belvovio.viewer.internal.core.lib.engine.common.data.ByteBuffer2;
import com.belvovio.viewer.internal.core.lib.engine.common.data.DataTable;
import com.belvovio.viewer.internal.c.a.s.c.streams2.StreamWriter2;

public abstract class TableBuilderBase {
    public abstract static class ProcessorBase {
        /**
         * Writable source. It is returned by getOrCreateTarget and cleared after build.
         */
        private ByteBuffer2 sourceHandle;
        /**
         * Read-only source. getSource prefers it over sourceHandle when both are set.
         */
        private DataTable sourceBuffer;
        private boolean replacing;
        private boolean appending;
        private boolean locked;

        protected ProcessorBase(ByteBuffer2 handle) {
            this.sourceHandle = handle;
        }

        /**
         * Swaps in a new writable source and drops the read-only one. Passing locked=true also
         * marks the builder locked and calls invalidate so subclasses discard cached results.
         */
        private void reset(ByteBuffer2 handle, boolean locked) {
            this.sourceHandle = handle;
            this.sourceBuffer = null;
            if (locked) {
                this.locked = true;
                invalidate();
            }
        }

        /**
         * When replacing, canBuild must hold. A new buffer of getPending() bytes is allocated and
         * filled by computeSize, then used instead of the old source. With no source, nothing is
         * created and null is returned. Both sources are cleared afterwards, so a second call
         * without replacing returns null.
         */
        public TableBuilderBase build() {
            TableBuilderBase produced = null;
            DataTable buffer = getSource();
            if (replacing) {
                if (!canBuild())
                    return null;

                ByteBuffer2 handle = ByteBuffer2.create(getPending());
                this.computeSize(handle);
                buffer = handle;
            }
            if (buffer != null) {
                produced = createTarget(buffer);
                onBuilt(produced);
            }
            sourceBuffer = null;
            sourceHandle = null;
            return produced;
        }

        public final boolean isReady() {
            return true;
        }

        protected final DataTable getSource() {
            if (sourceBuffer != null)
                return sourceBuffer;

            return sourceHandle;
        }

        /**
         * If no writable handle exists, copies the read-only source into a new handle of the same
         * length, or length 0 when there is none. The copy is installed without locking, so
         * invalidate is not triggered.
         */
        protected final ByteBuffer2 getOrCreateTarget() {
            if (sourceHandle == null) {
                ByteBuffer2 handle = ByteBuffer2.create(sourceBuffer == null ? 0 : sourceBuffer.length());
                if (sourceBuffer != null)
                    sourceBuffer.copyTo(handle);
                reset(handle, false);
            }
            return sourceHandle;
        }

        public final boolean hasData() {
            return isLocked() || hasPending();
        }

        protected final boolean isLocked() {
            return locked;
        }

        protected final boolean hasPending() {
            return isReplacing() || isAppending();
        }

        protected final boolean isReplacing() {
            return replacing;
        }

        protected final boolean isAppending() {
            return appending;
        }

        /**
         * Returns the previous flag so callers can restore it.
         */
        protected final boolean setReplacing(boolean replacing) {
            boolean saved = this.replacing;
            this.replacing = replacing;
            return saved;
        }

        /**
         * Hook run on each freshly produced table; the default does nothing.
         */
        protected void onBuilt(TableBuilderBase produced) {
        }

        public abstract int computeSize(ByteBuffer2 target);

        public abstract boolean canBuild();

        public abstract int getPending();

        protected abstract void invalidate();

        protected abstract TableBuilderBase createTarget(DataTable buffer);
    }

    protected DataTable buffer;

    public TableBuilderBase(DataTable buffer) {
        this.buffer = buffer;
    }

    public final DataTable getBuffer() {
        return buffer;
    }

    /**
     * Length of the wrapped buffer; a null buffer throws.
     */
    public final int getCount() {
        return buffer.length();
    }

    public final int write(StreamWriter2 writer) {
        return buffer.writeTo(writer);
    }
}
