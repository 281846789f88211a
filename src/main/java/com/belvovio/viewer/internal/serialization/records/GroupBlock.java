/*
 * Reads one record made of the inherited label followed by a counted run of NamedEntry items, each
 * appended to the inherited sections list as a copy.
 */
package com.belvovio.viewer.internal.serialization.records;

import com.belvovio.viewer.internal.arithmetic.ArithmeticDecoder;
import com.belvovio.viewer.internal.u3d.io.BlockContext;

public class GroupBlock extends Element2 {
    public GroupBlock(BlockContext bc) {
        super(bc);
        setOffset(4294967073L);
    }

    @Override
    protected void transfer(ArithmeticDecoder decoder) {
        String[] tempVar = {label};
        decoder.readString(tempVar);
        label = tempVar[0];
        long[] tempVar2 = {0};
        decoder.readInt(tempVar2);
        long counter = tempVar2[0];
        // Loops exactly the decoded count of times; a count of 0 adds no entries.
        while (counter > 0) {
            counter--;
            NamedEntry entry = new NamedEntry();
            entry.readFrom(decoder);
            getSections().addItem(entry.copy());
        }
    }
}
