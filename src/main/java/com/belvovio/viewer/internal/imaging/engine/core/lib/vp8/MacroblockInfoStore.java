/*
 * Keeps many macroblock records in three shared buffers instead of separate objects: 25 bytes, 4
 * ints and 17 motion-vector slots per record, each record's slice found by multiplying its index.
 * set copies every field of a MacroblockInfo into its slice, and viewAt returns a view whose
 * accessors read and write that slice directly. The Object-typed get and set forward to these, and
 * disposing the store releases all three buffers.
 */
package com.belvovio.viewer.internal.imaging.engine.core.lib.vp8;

import com.belvovio.viewer.internal.codepages.ResourceBase;
import com.belvovio.viewer.internal.flatarray.ByteArray;
import com.belvovio.viewer.internal.flatarray.FlatArray;
import com.belvovio.viewer.internal.flatarray.FlatArrayAccess;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.ByteRegionBuffer;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.IntBufferView;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.PixelBuffer;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.BufferUtils;
import com.belvovio.viewer.internal.c.a.cd.g.allocation.MemoryManager;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.array.primitive.AbstractArray;

public class MacroblockInfoStore extends ResourceBase implements FlatArrayAccess {
    private final int count;
    private final ByteRegionBuffer bytes;
    private final IntBufferView ints;
    private final PixelBuffer<MotionVector> objects;

    public MacroblockInfoStore(int total, MemoryManager manager) {
        this.count = total;
        // Byte layout per record: 0-15 luma modes, 16-19 chroma modes, then skipped, mbType,
        // uvMode, edgeFlags and partition at 20 to 24.
        this.bytes = manager.createByteBuffer((long) this.count * 25L, true);
        // Int layout per record: mode, refFrame, qIndex, filterLevel.
        this.ints = manager.createIntBuffer((long) this.count * 4L, true);
        // Object layout per record: the main vector at slot 0 and the 16 sub-vectors at slots 1 to
        // 16.
        this.objects = manager.createBuffer(MotionVector.class, this.count * 17, true);
    }

    @Override
    public final int size() {
        return this.count;
    }

    @Override
    public final long longSize() {
        return this.count;
    }

    @Override
    protected void releaseManagedResources() {
        // Each buffer is freed before the base class runs its own release.
        this.bytes.dispose();
        this.ints.dispose();
        this.objects.dispose();
        super.releaseManagedResources();
    }

    private void write(int idx, MacroblockInfo v) {
        // Example: idx 3 uses bytes 75 to 99 (skipped at 95), ints 12 to 15 and objects 51 to 67.
        int boff = idx * 25;
        int ioff = idx * 4;
        int ooff = idx * 17;
        // Stored as 1 or 0; the view reads any value above 0 as true.
        this.bytes.set(20 + boff, (byte) (v.isSkipped() ? 1 : 0));
        this.ints.set(0 + ioff, v.getMode());
        this.bytes.set(21 + boff, v.getMbType());
        this.ints.set(1 + ioff, v.getRefFrame());
        this.bytes.set(22 + boff, v.getUvMode());
        this.bytes.set(23 + boff, v.getEdgeFlags());
        ByteRegionBuffer.copyRange(new ByteArray(v.getLumaModes()), (long) 0, this.bytes, (long) (0 + boff), (long) 16);
        ByteRegionBuffer.copyRange(new ByteArray(v.getChromaModes()), (long) 0, this.bytes, (long) (16 + boff), (long) 4);
        // Goes through the getter, so for a plain MacroblockInfo the stored vector is a copy
        // rather than the source's own object.
        this.objects.setItem(0 + ooff, v.getMv());
        BufferUtils.copyBufferRange(FlatArray.wrap(v.getSubMvs()), 0L, this.objects, (long) (1 + ooff), (long) 16);
        this.ints.set(2 + ioff, v.getQIndex());
        this.ints.set(3 + ioff, v.getFilterLevel());
        this.bytes.set(24 + boff, v.getPartition());
    }

    /**
     * The view holds no copy of the record: its setters change the buffers at once, and its reads
     * see the latest set.
     */
    public MacroblockInfo viewAt(int idx) {
        return new MacroblockInfoView(this, idx);
    }

    public void set(int idx, MacroblockInfo v) {
        write(idx, v);
    }

    public MacroblockInfo viewAt(long idx) {
        return new MacroblockInfoView(this, (int) idx);
    }

    public void set(long idx, MacroblockInfo v) {
        write((int) idx, v);
    }

    /**
     * Records span three separate buffers, so array and asFlatArray throw
     * UnsupportedOperationException rather than return one array.
     */
    @Override
    public boolean isFlat() {
        return false;
    }

    @Override
    public Object array() {
        throw new UnsupportedOperationException();
    }

    @Override
    public AbstractArray asFlatArray() {
        throw new UnsupportedOperationException();
    }

    /**
     * A value that is not a MacroblockInfo fails the cast with ClassCastException.
     */
    @Override
    public void set(long idx, Object v) {
        set(idx, (MacroblockInfo) v);
    }

    @Override
    public void set(int idx, Object v) {
        set(idx, (MacroblockInfo) v);
    }

    @Override
    public Object get(long idx) {
        return viewAt(idx);
    }

    @Override
    public Object get(int idx) {
        return viewAt(idx);
    }

    /**
     * Reads and writes one macroblock's fields directly in the store's buffers.
     */
    private static class MacroblockInfoView extends MacroblockInfo {

        private final MacroblockInfoStore store;
        private final int byteBase;
        private final int intBase;
        private final int objBase;

        public MacroblockInfoView(MacroblockInfoStore source, int idx) {
            this.store = source;
            // Same per-record multipliers as write, so a view and set address the same slice.
            this.byteBase = idx * 25;
            this.intBase = idx * 4;
            this.objBase = idx * 17;
        }

        @Override
        public boolean isSkipped() {
            return (this.store.bytes.get(20 + this.byteBase) & 255) > 0;
        }

        @Override
        public void setSkipped(boolean v) {
            this.store.bytes.set(20 + this.byteBase, (byte) (v ? 1 : 0));
        }

        @Override
        public int getMode() {
            return this.store.ints.get(0 + this.intBase);
        }

        @Override
        public byte getMbType() {
            return this.store.bytes.get(21 + this.byteBase);
        }

        @Override
        public int getRefFrame() {
            return this.store.ints.get(1 + this.intBase);
        }

        @Override
        public byte getUvMode() {
            return this.store.bytes.get(22 + this.byteBase);
        }

        @Override
        public byte getEdgeFlags() {
            return this.store.bytes.get(23 + this.byteBase);
        }

        @Override
        public void setEdgeFlags(byte v) {
            this.store.bytes.set(23 + this.byteBase, v);
        }

        @Override
        public byte[] getLumaModes() {
            // A new array filled from the buffer; editing it leaves the store unchanged, so
            // changes must go back through set.
            byte[] result = new byte[16];
            ByteRegionBuffer.copyRange(this.store.bytes, (long) (0 + this.byteBase), new ByteArray(result), (long) 0, (long) 16);
            return result;
        }

        @Override
        public byte[] getChromaModes() {
            byte[] result = new byte[4];
            ByteRegionBuffer.copyRange(this.store.bytes, (long) (16 + this.byteBase), new ByteArray(result), (long) 0, (long) 4);
            return result;
        }

        @Override
        public MotionVector getMv() {
            // Unlike the base class, returns what the object buffer holds without making a copy.
            return (MotionVector) this.store.objects.get(0 + this.objBase);
        }

        @Override
        public MotionVector[] getSubMvs() {
            // Built and filled fresh on each call, so repeated calls give separate arrays.
            MotionVector[] result = (MotionVector[]) ArrayUtils2.unwrap(ArrayUtils2.createInstance(TypeHelper.typeOf(MotionVector.class), 16));
            BufferUtils.copyBufferRange(this.store.objects, (long) (1 + this.objBase), FlatArray.wrap(result), (long) 0, (long) 16);
            return result;
        }

        @Override
        public int getQIndex() {
            return this.store.ints.get(2 + this.intBase);
        }

        @Override
        public void setQIndex(int v) {
            this.store.ints.set(2 + this.intBase, v);
        }

        @Override
        public int getFilterLevel() {
            return this.store.ints.get(3 + this.intBase);
        }

        @Override
        public void setFilterLevel(int v) {
            this.store.ints.set(3 + this.intBase, v);
        }

        @Override
        public byte getPartition() {
            return this.store.bytes.get(24 + this.byteBase);
        }

        @Override
        public void setPartition(byte v) {
            this.store.bytes.set(24 + this.byteBase, v);
        }
    }
}
