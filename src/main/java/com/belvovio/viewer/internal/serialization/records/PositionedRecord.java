/*
 * Record holding a label, a base offset, a flag word, two optional float groups and a list of
 * nested blocks. Decoding reads the fixed fields, then a block count, then for each block an index
 * triple and its data words, and passes each block to U3dImageReader.processBlock with this
 * record. Encoding writes the same fixed fields in the same order, then one entry per fragment of
 * every child record, and may move some child fragments after its own buffer in the result.
 * serializeEntry must run before transfer so block sizes are checked against the input's length.
 */
package com.belvovio.viewer.internal.serialization.records;

import com.belvovio.viewer.internal.arithmetic.ArithmeticDecoder;
import com.belvovio.viewer.internal.arithmetic.EncodedBuffer;
import com.belvovio.viewer.internal.arithmetic.IEncodedBuffer;
import com.belvovio.viewer.internal.arithmetic.RangeEncoder;
import com.belvovio.viewer.internal.u3d.io.BlockContext;
import com.belvovio.viewer.internal.u3d.io.IndexTriple;
import com.belvovio.viewer.internal.core.formats.threed.u3d.io.PointPair;
import com.belvovio.viewer.internal.u3d.io.WeightedPoint;
import com.belvovio.viewer.internal.lib.imaging.cad.impl.reader.U3dImageReader;
import com.belvovio.viewer.internal.core.formats.threed.u3d.reflection2.Disposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

public class PositionedRecord extends Element2 {
    private long baseOffset;
    private long flags;
    private WeightedPoint primary = new WeightedPoint();
    private PointPair secondary = new PointPair();
    /**
     * Upper bound in bits for the nested block sizes; it stays at Long.MAX_VALUE, so no size is
     * rejected, unless serializeEntry sets it from the buffer.
     */
    private long availableBits = Long.MAX_VALUE;

    public PositionedRecord(BlockContext f) {
        super(f);
        // Fixed tag for this record kind, used as the extra offset of the buffer collect produces.
        this.setOffset(4294967060L);
    }

    public final void setBaseOffset(long value) {
        this.baseOffset = value;
    }

    public final void setFlags(long value) {
        this.flags = value;
    }

    /**
     * Flag bit 1 means the primary point and weight are present; bit 2, tested by hasSecondary,
     * means the two secondary points are present.
     */
    public final boolean hasPrimary() {
        return ((long) (this.flags & 1L & 0xFFFFFFFFL)) != 0L;
    }

    public final boolean hasSecondary() {
        return ((long) (this.flags & 2L & 0xFFFFFFFFL)) != 0L;
    }

    @Override
    public void serializeEntry(IEncodedBuffer buffer) {
        // The input's total bits, data plus extra, cap the sum of block sizes that transfer
        // accepts.
        this.availableBits = buffer.getBitLength() + buffer.getExtraBitLength();
        super.serializeEntry(buffer);
    }

    @Override
    protected void transfer(ArithmeticDecoder decoder) {
        String[] labelValue = {this.label};
        decoder.readString(labelValue);
        this.label = labelValue[0];
        long[] baseOffsetValue = {this.baseOffset};
        decoder.readInt(baseOffsetValue);
        this.baseOffset = baseOffsetValue[0];
        long[] flagsValue = {this.flags};
        decoder.readInt(flagsValue);
        this.flags = flagsValue[0];
        // Flags must be decoded before this check because they decide whether the four primary
        // floats are in the stream at all.
        if (this.hasPrimary()) {
            float[] x = {this.primary.point.X};
            decoder.readFloat(x);
            this.primary.point.X = x[0];
            float[] y = {this.primary.point.Y};
            decoder.readFloat(y);
            this.primary.point.Y = y[0];
            float[] z = {this.primary.point.Z};
            decoder.readFloat(z);
            this.primary.point.Z = z[0];
            float[] weight = {this.primary.weight};
            decoder.readFloat(weight);
            this.primary.weight = weight[0];
        }

        if (this.hasSecondary()) {
            float[] firstX = {this.secondary.first.X};
            decoder.readFloat(firstX);
            this.secondary.first.X = firstX[0];
            float[] firstY = {this.secondary.first.Y};
            decoder.readFloat(firstY);
            this.secondary.first.Y = firstY[0];
            float[] firstZ = {this.secondary.first.Z};
            decoder.readFloat(firstZ);
            this.secondary.first.Z = firstZ[0];
            float[] secondX = {this.secondary.second.X};
            decoder.readFloat(secondX);
            this.secondary.second.X = secondX[0];
            float[] secondY = {this.secondary.second.Y};
            decoder.readFloat(secondY);
            this.secondary.second.Y = secondY[0];
            float[] secondZ = {this.secondary.second.Z};
            decoder.readFloat(secondZ);
            this.secondary.second.Z = secondZ[0];
        }

        // Aligns the stream so the block count starts on a boundary; collect calls
        // flushPartialWord at the matching point.
        decoder.alignToByte();
        long[] count = {0L};
        decoder.readInt(count);
        long remainingBits = this.availableBits;
        // Rejects a negative count, or one above the available bit total, before any block is
        // read.
        if (count[0] < 0L || count[0] > remainingBits) {
            throw new IllegalStateException("Invalid block count: " + count[0]);
        }
        for (long i = count[0]; i > 0L; --i) {
            IndexTriple triple = new IndexTriple();
            long[] first = {triple.first};
            decoder.readInt(first);
            triple.first = first[0];
            long[] second = {triple.second};
            decoder.readInt(second);
            triple.second = second[0];
            long[] third = {triple.third};
            decoder.readInt(third);
            triple.third = third[0];
            // Each block's data and extra bit lengths are checked against the bits still unclaimed
            // and then subtracted; with 1000 bits available, a block of 600 plus 100 leaves 300,
            // and a following block of 250 plus 100 throws.
            if (triple.second < 0L || triple.third < 0L
                    || triple.second + triple.third > remainingBits) {
                throw new IllegalStateException("Invalid block size");
            }
            remainingBits -= triple.second + triple.third;
            EncodedBuffer buffer = new EncodedBuffer();
            // Both lengths are set before the loops below, which fill every word of the data and
            // extra arrays the buffer then exposes.
            buffer.setBitLength(triple.second);
            buffer.setExtraBitLength(triple.third);

            for (int j = 0; j < buffer.getData().length; ++j) {
                long[] word = {buffer.getData()[j]};
                decoder.readInt(word);
                buffer.getData()[j] = word[0];
            }

            for (int j = 0; j < buffer.getExtraData().length; ++j) {
                long[] word = {buffer.getExtraData()[j]};
                decoder.readInt(word);
                buffer.getExtraData()[j] = word[0];
            }

            // The triple is passed as a copy, with this record as the parent.
            U3dImageReader.processBlock(this.file, triple.copy(), buffer, this);
        }

    }

    @Override
    public void collect(ItemList<IEncodedBuffer>[] result) {
        result[0] = new ItemList();
        RangeEncoder encoder = new RangeEncoder();
        // Stays null unless some child with the special offset returns more than one fragment.
        ItemList<IEncodedBuffer> fragments = null;
        encoder.encodeString(this.label);
        encoder.encodeInt(this.baseOffset);
        encoder.encodeInt(this.flags);
        if (this.hasPrimary()) {
            encoder.encodeFloat(this.primary.point.X);
            encoder.encodeFloat(this.primary.point.Y);
            encoder.encodeFloat(this.primary.point.Z);
            encoder.encodeFloat(this.primary.weight);
        }

        if (this.hasSecondary()) {
            encoder.encodeFloat(this.secondary.first.X);
            encoder.encodeFloat(this.secondary.first.Y);
            encoder.encodeFloat(this.secondary.first.Z);
            encoder.encodeFloat(this.secondary.second.X);
            encoder.encodeFloat(this.secondary.second.Y);
            encoder.encodeFloat(this.secondary.second.Z);
        }

        // Pads to match the alignToByte call in transfer.
        encoder.flushPartialWord();
        // Writes the number of children, masked to 32 bits.
        encoder.encodeInt((long) (this.getChildren().size()) & 0xFFFFFFFFL);
        Iterator childIterator = this.getChildren().iterator();

        try {
            while (childIterator.hasNext()) {
                Element2 child = (Element2) childIterator.next();

                ItemList[] fragsBuf = {new ItemList<IEncodedBuffer>()};
                child.collect(fragsBuf);
                ItemList<IEncodedBuffer> frags = (ItemList<IEncodedBuffer>) fragsBuf[0];
                // For a child with this offset, fragments from the second onwards are moved out;
                // three fragments leave one here and put two into fragments, each tagged with the
                // child's offset.
                if (child.getOffset() == 4294967103L) {
                    // Only the first fragment stays inline; the rest are appended after this block.
                    while (1 < frags.size()) {
                        if (fragments == null) {
                            fragments = new ItemList<IEncodedBuffer>();
                        }

                        IEncodedBuffer fr = frags.get(1);
                        fr.setExtraOffset((child.getOffset() & 0xFFFFFFFFL));
                        fragments.add(fr);
                        frags.removeAt(1);
                    }
                }

                Iterator fragIterator = frags.iterator();

                while (fragIterator.hasNext()) {
                    IEncodedBuffer f = (IEncodedBuffer) fragIterator.next();
                    // Each fragment is written as the child's offset, its two bit lengths, then
                    // its data and extra words, the order in which transfer reads an index triple
                    // and its words.
                    encoder.encodeInt((child.getOffset() & 0xFFFFFFFFL));
                    encoder.encodeInt(f.getBitLength());
                    encoder.encodeInt(f.getExtraBitLength());
                    long[] data = f.getData();
                    int length = data.length;

                    for (int k = 0; k < length; ++k) {
                        long dword = data[k];
                        encoder.encodeInt(dword);
                    }

                    // Requires every fragment to be an EncodedBuffer; any other implementation
                    // fails this cast.
                    long[] extraData = ((EncodedBuffer) f).getExtraData();
                    for (int k = 0; k < extraData.length; ++k) {
                        encoder.encodeInt(extraData[k]);
                    }
                }
            }
        } finally {
            // Disposes the iterator only when it implements Disposable, and does so even if a
            // child's collect throws.
            if (TypeHelper.isInstanceOf(childIterator, Disposable.class)) {
                ((Disposable) childIterator).dispose();
            }
        }

        IEncodedBuffer[] fBuf = {null};
        encoder.finish(fBuf);
        IEncodedBuffer f = fBuf[0];
        // This record's own buffer goes first in the result, and any deferred child fragments
        // follow in the order they were moved.
        f.setExtraOffset((this.getOffset() & 0xFFFFFFFFL));
        result[0].add(f);
        if (fragments != null) {
            Iterator fragmentIterator = fragments.iterator();

            try {
                while (fragmentIterator.hasNext()) {
                    IEncodedBuffer fr = (IEncodedBuffer) fragmentIterator.next();
                    result[0].addItem(fr);
                }
            } finally {
                if (TypeHelper.isInstanceOf(fragmentIterator, Disposable.class)) {
                    ((Disposable) fragmentIterator).dispose();
                }
            }
        }

    }
}
