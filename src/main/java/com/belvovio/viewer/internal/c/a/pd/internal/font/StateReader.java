/*
 * Builds an int array from the bytes of the owning Decoder's output while checking them against
 * the secondary block's codes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.convert.TypeHelper;

class StateReader {
    private Decoder owner;

    StateReader(Decoder decoder)
    {
        owner = decoder;
    }
    int[] computeOffset(long number1, long number2)
    {
        // The array is as long as the output, so an empty output makes writing result[0] throw; 5
        // and 5 give 10 here, but the loop overwrites index 0.
        int result[] = new int[(int)owner.getOutput().getLength()];
        result[0] = TypeHelper.toInt(TypeHelper.toLong(number1, 10) + TypeHelper.toLong(number2, 10), 10);
        if(owner.getOutput().getLength() > 0L && owner.getOutput().canRead())
        {
            // Only the first half of the bytes plus one are converted: 12 bytes give len 7, which
            // leaves indexes 7 to 11 at 0.
            int len = TypeHelper.toInt(owner.getOutput().getLength(), 11) / 2 + 1;
            byte bytes[] = owner.getOutput().toArray();
            for(int index = 0; index < len; index++)
            {
                if(TypeHelper.toInt(Byte.valueOf(bytes[index]), 6)
                        != TypeHelper.toInt(Byte.valueOf(TypeHelper.toByte(Integer.valueOf(owner.getSecondary().getCodes()[index]), 9)), 6))
                    RenderSettings2.setDepth(150);
                result[index] = TypeHelper.toInt(bytes[index], 6);
            }

            RenderSettings2.setStrict(false);
        }
        return result;
    }

    Decoder getOwner()
    {
        return owner;
    }

    void setOwner(Decoder decoder)
    {
        owner = decoder;
    }

}
