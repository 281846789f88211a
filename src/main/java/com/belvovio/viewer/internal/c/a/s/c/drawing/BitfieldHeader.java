/*
 * Decodes a packed 32-bit header word into a fixed magic value and a count, and checks the magic
 * as it goes.
 */
package com.belvovio.viewer.internal.c.a.s.c.drawing;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.core.lib.system.exceptions.ArgumentOutOfRangeException2;

public final class BitfieldHeader extends Element2 {
    private int magic;
    private int count;

    /**
     * Defaults to the only magic value that setMagic accepts and to a count of 2.
     */
    public BitfieldHeader() {
        this.magic = 900097;
        this.count = 2;
    }

    public final int getMagic() {
        return this.magic;
    }

    private void setMagic(int value) {
        if (value != 900097) {
            throw new ArgumentOutOfRangeException2("value");
        }
        this.magic = value;
    }

    public final int getCount() {
        return this.count;
    }

    private void setCount(int value) {
        this.count = value;
    }

    @Override
    public void assign(Object source) {
        // setMagic runs before setCount, so a word with the wrong upper bits throws
        // ArgumentOutOfRangeException2 and leaves the count unchanged. The long mask clears any
        // sign-extended bits, so even a negative word yields a non-negative 20-bit value before
        // the check.
        int valueData = TypeUtil.castTo(source, int.class).intValue();
        // High 20 bits carry the magic value, low 12 bits the count.
        setMagic((int) (((long) (valueData & 4294963200L)) >> 12));
        // The low 12 bits give a count from 0 to 4095. For example, a word whose low bits are
        // 0x005 sets the count to 5.
        setCount(valueData & 4095);
    }
}
