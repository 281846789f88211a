/*
 * Extends the prepare step of LayoutSettings to record two bits about the measure sink in a flags
 * byte.
 */
package com.belvovio.viewer.internal.shapes3;

class FlaggedLayout extends LayoutSettings {
    private byte flags = 0x0;

    FlaggedLayout(ShapeLoader dobj) {
        super(dobj);
    }

    /**
     * 获取配置标志
     */
    final byte getFlags() {
        return flags;
    }

    /**
     * 根据深度和标志数设置配置标志
     */
    @Override
    void prepare() {
        super.prepare();

        // Bit 1 marks a nonzero depth and bit 2 a nonzero flag count, so both give 3 and neither
        // gives 0.
        flags = (byte)(measureSink.getDepth() != 0 ? 1 : 0);
        flags = (byte)((flags & 0xff) | (byte)(measureSink.getFlagCount() != 0 ? 2 : 0));
    }
}
