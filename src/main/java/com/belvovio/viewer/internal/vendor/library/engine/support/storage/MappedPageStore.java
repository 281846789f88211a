/*
 * Keeps fixed-size pages of a typed array in a memory-mapped file. savePage and loadPage pass a
 * page action, the page's value array, a map mode and a buffer action to pages.execute. The page
 * action checks bounds and maps the page region in mapPage. The buffer action then writes or reads
 * the array through the ArraySerializer chosen for the element type. reset resizes the file
 * through the same mechanism.
 */
package com.belvovio.viewer.internal.vendor.library.engine.support.storage;

import com.belvovio.viewer.internal.vendor.library.engine.delegates.Delegate;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.cd.g.functional.Action2;
import com.belvovio.viewer.internal.c.a.cd.g.functional.Action5;
import com.belvovio.viewer.internal.c.a.cd.g.paged.Page2;
import com.belvovio.viewer.internal.vendor.library.engine.support.reflection2.PagedStorage;
import com.belvovio.viewer.internal.vendor.library.engine.support.serialization.ArraySerializer;
import com.belvovio.viewer.internal.vendor.library.engine.support.serialization.SerializerFactory;
import com.belvovio.viewer.internal.components.common.shared.support.utilities.TypeSizes;
import com.belvovio.viewer.internal.core.common.drawing.system.util.FieldSerializer;

import java.lang.reflect.Array;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class MappedPageStore extends PageStore implements PagedStorage {
    /**
     * Byte length of each page; page n starts at offset n * pageBytes in the file.
     */
    private final long pageBytes;
    /**
     * This instance is passed into SerializerFactory, so a value-type serializer reads and writes
     * through it; readArray and dispose act on it afterwards.
     */
    private final FieldSerializer fieldSerializer = new FieldSerializer();
    private ArraySerializer serializer;
    private int elementSize;

    MappedPageStore(Class type, MappedFile mappedFile, long pageBytes) {
        super(mappedFile);
        this.pageBytes = pageBytes;

        serializer = new SerializerFactory(type, fieldSerializer).getSerializer();
        // Bytes per element, used in mapPage to find where the array would end in the file.
        elementSize = TypeSizes.sizeOf(type);
    }

    private static void resize(MappedFile mappedFile, long value) {
        mappedFile.setCapacity(value);
    }

    @Override
    public void savePage(int pageIndex, Page2 page) {
        // The action's MappedFile parameter is not given in this call, so it comes from pages. The
        // page is mapped READ_WRITE so that writeArray can store into it.
        pages.execute(this.writePageAction, pageIndex, page.getValue(), FileChannel.MapMode.READ_WRITE, this.writeBufferAction);
    }

    @Override
    public void loadPage(int pageIndex, Page2 page) {
        // READ_ONLY is enough here because readArray only takes bytes out of the mapped region.
        pages.execute(this.readPageAction, pageIndex, page.getValue(), FileChannel.MapMode.READ_ONLY, this.readBufferAction);
    }

    @Override
    public void reset(long value) {
        pages.execute(this.resetAction, value);
    }

    @Override
    public void dispose() {
        // Clears the FieldSerializer shared with the value-type serializer; nothing else is
        // released in this method.
        this.fieldSerializer.clear();
    }

    private void readArray(Object array, ByteBuffer buffer) {
        this.serializer.read(array, buffer);
        // resetIfUnused runs after every page load, never after a save.
        this.fieldSerializer.resetIfUnused();
    }

    private void writeArray(Object array, ByteBuffer buffer) {
        this.serializer.write(array, buffer);
    }

    // Maps the region of the given page and hands it to the buffer action.
    private void mapPage(MappedFile mappedFile, int pageIndex, Object array, FileChannel.MapMode mapMode, BufferAction bufferAction) {
        // Throws ArgumentOutOfRangeException2 before anything is mapped. Example: pageIndex 2 with
        // 4096-byte pages and 100 elements of size 4 gives 8592, compared against the file capacity.
        long indexMax = pageIndex * pageBytes + (long) Array.getLength(array) * elementSize;
        if (indexMax > mappedFile.getCapacity()) {
            throw new ArgumentOutOfRangeException2("pageIndex", "pageIndex is out of range.");
        }

        // pageIndex * pageBytes multiplies an int by a long, so the offset is computed as a long.
        // The mapped region starts at that offset and is pageBytes long.
        bufferAction.invoke(array, mapRegion(mappedFile, pageIndex * pageBytes, pageBytes, mapMode));
    }

    /**
     * Second step of a page operation: it receives the page's array and the mapped region, and the
     * subclass decides whether the array is written or read.
     */
    private abstract static class BufferAction extends Delegate {
        public abstract void invoke(Object array, ByteBuffer mappedRegion);
    }


    //region delegates

    private final Action5<MappedFile, Integer, Object, FileChannel.MapMode, BufferAction> writePageAction =
            new Action5<MappedFile, Integer, Object, FileChannel.MapMode, BufferAction>() {
                @Override
                public void invoke(MappedFile mappedFile, Integer pageIndex, Object array, FileChannel.MapMode mapMode, BufferAction bufferAction) {
                    // Same body as readPageAction; only the map mode and the buffer action passed
                    // in differ.
                    mapPage(mappedFile, pageIndex, array, mapMode, bufferAction);
                }
            };

    private final BufferAction writeBufferAction = new BufferAction() {
        @Override
        public void invoke(Object array, ByteBuffer mappedRegion) {
            writeArray(array, mappedRegion);
        }
    };

    private final Action5<MappedFile, Integer, Object, FileChannel.MapMode, BufferAction> readPageAction =
            new Action5<MappedFile, Integer, Object, FileChannel.MapMode, BufferAction>() {
                @Override
                public void invoke(MappedFile mappedFile, Integer pageIndex, Object array, FileChannel.MapMode mapMode, BufferAction bufferAction) {
                    mapPage(mappedFile, pageIndex, array, mapMode, bufferAction);
                }
            };

    private final BufferAction readBufferAction = new BufferAction() {
        @Override
        public void invoke(Object array, ByteBuffer mappedRegion) {
            readArray(array, mappedRegion);
        }
    };

    private final Action2<MappedFile, Long> resetAction = new Action2<MappedFile, Long>() {
        @Override
        public void invoke(MappedFile mappedFile, Long value) {
            // Sets the file capacity to value, and mapPage's bounds check reads that capacity
            // later.
            resize(mappedFile, value);
        }
    };

    //endregion
}
