/*
 * Reads and writes a record of the inherited label, a counted run of NamedEntry items held in the
 * inherited sections list, and a footer string. write2 emits the fields in the same order transfer
 * reads them: label, entry count, entries, footer.
 */
package com.belvovio.viewer.internal.serialization.records;

import com.belvovio.viewer.internal.arithmetic.ArithmeticDecoder;
import com.belvovio.viewer.internal.arithmetic.RangeEncoder;
import com.belvovio.viewer.internal.u3d.io.BlockContext;
import com.belvovio.viewer.internal.core.graphics.scene.impl.reflection2.Disposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

public class ListBlock extends Element2 {
    public ListBlock(BlockContext bc) {
        super(bc);
        setOffset(4294967075L);
    }

    private String footer;

    public final void setFooter(String value) {
        footer = value;
    }

    @Override
    protected void transfer(ArithmeticDecoder decoder) {
        String[] tempVar = {label};
        decoder.readString(tempVar);
        label = tempVar[0];
        long[] tempVar2 = {0};
        decoder.readInt(tempVar2);
        long counter = tempVar2[0];
        // Runs once per decoded count, and each decoded entry is appended as a copy.
        while (counter > 0) {
            counter--;
            NamedEntry entry = new NamedEntry();
            entry.readFrom(decoder);
            getSections().addItem(entry.copy());
        }
        String[] tempVar3 = {footer};
        decoder.readString(tempVar3);
        footer = tempVar3[0];
    }

    @Override
    protected void write2(RangeEncoder encoder) {
        encoder.encodeString(label);
        // The list size is written as an unsigned 32-bit count before the entries, so transfer
        // knows how many to read.
        encoder.encodeInt(getSections().size() & 0xFFFFFFFFL);
        Iterator<NamedEntry> enumerator = getSections().iterator();
        try {
            while (enumerator.hasNext()) {
                NamedEntry item = enumerator.next();
                item.writeTo(encoder);
            }
        } finally {
            // Disposal sits in the finally block, so it happens even when an entry fails to write.
            if (TypeHelper.isInstanceOf(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }
        encoder.encodeString(footer);
    }
}
