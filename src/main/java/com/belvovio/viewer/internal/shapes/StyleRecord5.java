/*
 * Packs an effect's order, visibility and enabled state into a six-byte record body under tag
 * 0xa3.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.core.engine.shapes.platform.lang.ByteConverter2;

class StyleRecord5 extends RecordEncoder
{
	StyleRecord5(Effect2 effect)
	{
        tag = 0xa3;
        bytes = new byte[6];

        // bytes 0..3: order
        System.arraycopy(ByteConverter2.toBytes(effect.getOrder()), 0, bytes, 0, 4);

        // The two bits combine, so a visible, disabled effect gets 0x3. Byte 5 is never written
        // and stays zero.
        byte flag = 0;
        if (effect.isVisible())
        {
            flag |= 0x1;
        }

        if (!effect.isEnabled())
        {
            flag |= 0x2;
        }

        // byte 4: flags
        bytes[4] = flag;
	}
}
