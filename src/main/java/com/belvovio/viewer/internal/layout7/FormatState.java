/*
 * Holds a format state made of two flags, three nine-slot arrays and a name, with a hash over all
 * of them and a shallow clone exposed through next.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.FixedDecimal;
import com.belvovio.viewer.internal.crypto.internal.HashUtils;

final class FormatState extends NamedTypedValue implements Nestable, Cloneable
{
    // Fields
    private boolean flagA;
    private boolean flagB;
    /**
     * All three arrays are allocated with nine slots in the constructor and returned directly by
     * their getters, so callers edit them in place.
     */
    private byte[] bytes;
    private int[] levels;
    private int[] extras;
    private String name;

    // Constructor method
    FormatState()
    {
        super("", FixedDecimal.DEFAULT);
        this.bytes = new byte[9];
        this.levels = new int[9];
        this.extras = new int[9];
        this.name = "";
    }

    // Overriding methods
    @Override
    public final int hashCode()
    {
        // Each value is folded in by multiplying the running hash by 397 and XORing it in;
        // example: running value 1 and a byte of 5 give 397 ^ 5 = 392. A null name is skipped.
        int num = HashUtils.hash(this.flagA);
        num = num * 397 ^ HashUtils.hash(this.flagB);
        byte[] byteValues = this.bytes;
        int byteCount = byteValues.length;

        int value;
        int count;
        for (int i = 0; i < byteCount; ++i)
        {
            value = byteValues[i];
            num = num * 397 ^ value;
        }

        int[] intValues = this.levels;
        count = intValues.length;

        for (int i = 0; i < count; ++i)
        {
            value = intValues[i];
            num = num * 397 ^ value;
        }

        intValues = this.extras;
        count = intValues.length;

        for (int i = 0; i < count; ++i)
        {
            value = intValues[i];
            num = num * 397 ^ value;
        }

        if (this.name != null)
        {
            num = num * 397 ^ this.name.hashCode();
        }

        return num;
    }

    final boolean needsUpdate()
    {
        return this.flagA || this.hasChangedLevels();
    }

    final boolean hasChangedLevels()
    {
        // Levels count as changed only when flagB is set and at least one level differs from 23;
        // with flagB clear the result is false whatever the levels hold.
        if (this.flagB)
        {
            int[] levelValues = this.levels;
            int count = levelValues.length;

            for (int i = 0; i < count; ++i)
            {
                int num = levelValues[i];
                if (num != 23)
                {
                    return true;
                }
            }
        }

        return false;
    }

    final boolean isFlagA()
    {
        return this.flagA;
    }

    final void setFlagA(boolean value)
    {
        this.flagA = value;
    }

    final boolean isFlagB()
    {
        return this.flagB;
    }

    final void setFlagB(boolean value)
    {
        this.flagB = value;
    }

    final byte[] getBytes()
    {
        return this.bytes;
    }

    final int[] getLevels()
    {
        return this.levels;
    }

    final int[] getExtras()
    {
        return this.extras;
    }

    final String getName()
    {
        return this.name;
    }

    final void setName(String value)
    {
        this.name = value;
    }

    @Override
    @Deprecated
    public final boolean isEmpty8()
    {
        // Always reports non-empty.
        return false;
    }

    @Override
    public final Nestable next() {
        // Object.clone is shallow, so the returned copy shares its byte and int arrays with this
        // instance; declaring Cloneable keeps clone from throwing.
        return (Nestable)this.memberwiseClone();
    }
    private Object memberwiseClone() {
        try {
            return clone();
        } catch (CloneNotSupportedException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
