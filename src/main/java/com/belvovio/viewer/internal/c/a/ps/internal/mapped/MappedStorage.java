/*
 * Moves typed element arrays between chunks and memory-mapped pages of a FileStorage. The
 * constructor gets a serializer for the element type from SaverLoaderFactory and records the
 * element byte size. writePage and loadPage each pass the store a mapping action, the chunk's
 * array, a map mode and a PageTask; the action checks that the page fits in the storage, maps the
 * page region and gives the buffer to the task, which writes or reads the array through the
 * serializer. setLength sends resizing through the store the same way.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.mapped;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ps.internal.actions.AsyncActions;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ArrayBase;
import com.belvovio.viewer.internal.c.a.ps.internal.async.AsyncInvoker;
import com.belvovio.viewer.internal.c.a.ps.internal.marshalling.StructMarshaller;
import com.belvovio.viewer.internal.c.a.ps.internal.chunked.Chunk;
import com.belvovio.viewer.internal.c.a.ps.internal.serialization3.BaseRecord;
import com.belvovio.viewer.internal.c.a.ps.internal.serialization3.SaverLoaderFactory;
import com.belvovio.viewer.internal.c.a.ps.internal.util.TypeId;
import com.belvovio.viewer.internal.c.a.ps.system.AsyncCallback;
import com.belvovio.viewer.internal.c.a.ps.system.AsyncResult;
import com.belvovio.viewer.internal.c.a.ps.system.TypedBase;

import java.lang.reflect.Array;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class MappedStorage extends StorageAccessor implements ArrayBase {
    /**
     * Bytes per page; page n starts at byte n * pageSize.
     */
    private final long pageSize;
    /**
     * Passed to the serializer factory, cleared after every page read and released by dispose.
     */
    private final StructMarshaller marshaller = new StructMarshaller();
    private int elementSize;
    /**
     * Chosen once from the element type and used for every page read and write.
     */
    private BaseRecord saverLoader;

    /**
     * writeAction and readAction share one body; the mode and task passed with them decide whether
     * the page is written or read.
     */
    private final com.belvovio.viewer.internal.c.a.ps.internal.actions.AsyncActions.Action5<FileStorage, Integer, Object, FileChannel.MapMode, PageTask> writeAction = new AsyncActions.Action5<FileStorage, Integer, Object, FileChannel.MapMode, PageTask>() {
        @Override
        public void execute(FileStorage storage, Integer pageIndex, Object array, FileChannel.MapMode mode, PageTask callback) {
            MappedStorage.this.mapPage(storage, pageIndex, array, mode, callback);
        }
    };
    private final PageTask writeTask = new PageTask() {
        @Override
        public void process(Object array, ByteBuffer buffer) {
            MappedStorage.this.writeToBuffer(array, buffer);
        }
    };
    private final com.belvovio.viewer.internal.c.a.ps.internal.actions.AsyncActions.Action5<FileStorage, Integer, Object, FileChannel.MapMode, PageTask> readAction = new AsyncActions.Action5<FileStorage, Integer, Object, FileChannel.MapMode, PageTask>() {
        @Override
        public void execute(FileStorage storage, Integer pageIndex, Object array, FileChannel.MapMode mode, PageTask callback) {
            MappedStorage.this.mapPage(storage, pageIndex, array, mode, callback);
        }
    };
    private final PageTask readTask = new PageTask() {
        @Override
        public void process(Object array, ByteBuffer buffer) {
            MappedStorage.this.readFromBuffer(array, buffer);
        }
    };
    private final com.belvovio.viewer.internal.c.a.ps.internal.actions.AsyncActions.Action2<FileStorage, Long> resizeAction = new AsyncActions.Action2<FileStorage, Long>() {
        @Override
        public void execute(FileStorage storage, Long length) {
            MappedStorage.resizeStorage(storage, length);
        }
    };

    public MappedStorage(Class elementType, FileStorage store, long pageSize) {
        super(store);
        this.pageSize = pageSize;
        saverLoader = (new SaverLoaderFactory(elementType, marshaller)).getSaverLoader();
        // Bytes per element, used by mapPage to check that the array fits before mapping.
        elementSize = TypeId.getTypeSize(elementType);
    }

    private static void resizeStorage(FileStorage fileStore, long bytes) {
        fileStore.setLength(bytes);
    }

    @Override
    public void writePage(int pageIndex, Chunk chunk) {
        // The chunk's array is written into a read-write mapping of the page.
        store.invokePageAction(writeAction, pageIndex, chunk.getData(), FileChannel.MapMode.READ_WRITE, writeTask);
    }

    @Override
    public void loadPage(int pageIndex, Chunk chunk) {
        // The mapping is read-only, so only the chunk's array is changed.
        store.invokePageAction(readAction, pageIndex, chunk.getData(), FileChannel.MapMode.READ_ONLY, readTask);
    }

    @Override
    public void setLength(long length) {
        store.invokeResizeAction(resizeAction, length);
    }

    @Override
    public void dispose() {
        marshaller.release();
    }

    private void readFromBuffer(Object array, ByteBuffer buffer) {
        saverLoader.read(array, buffer);
        // Marshaller state is cleared after each read; writes leave it as it is.
        marshaller.clear();
    }

    private void writeToBuffer(Object array, ByteBuffer buffer) {
        saverLoader.write(array, buffer);
    }

    // maps the page region of the storage and hands it to the callback
    private void mapPage(FileStorage storage, int pageIndex, Object array, FileChannel.MapMode mode, PageTask callback) {
        // The product is computed in long because pageSize is long. Example: pageSize 4096,
        // pageIndex 2 and 1000 elements of 4 bytes need 8192 + 4000 = 12192 bytes, so a storage
        // shorter than that throws.
        if (pageSize * pageIndex + (long) Array.getLength(array) * elementSize > storage.getLength()) {
            throw new ArgumentOutOfRangeException("pageIndex", "pageIndex is out of range.");
        }
        // The full pageSize bytes are mapped whatever the array's length.
        callback.process(array, mapRegion(storage, pageSize * pageIndex, pageSize, mode));
    }

    /**
     * A unit of page work: process does it directly, createTask runs process on the given array
     * and buffer through AsyncInvoker, and runTask hands the result back to
     * AsyncInvoker.endInvoke.
     */
    private abstract static class PageTask extends TypedBase {
        public abstract void process(Object array, ByteBuffer buffer);

        public final AsyncResult createTask(final Object state, final ByteBuffer buffer, AsyncCallback callback, Object asyncState) {
            return AsyncInvoker.beginInvoke(new com.belvovio.viewer.internal.c.a.ps.internal.async.AsyncWorkItem(this, callback, asyncState) {
                @Override
                public void execute() {
                    PageTask.this.process(state, buffer);
                }
            });
        }

        public final void runTask(AsyncResult asyncResult) {
            AsyncInvoker.endInvoke(this, asyncResult);
        }
    }
}
