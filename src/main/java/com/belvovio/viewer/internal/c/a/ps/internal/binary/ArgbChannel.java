package com.belvovio.viewer.internal.c.a.ps.internal.binary;

import com.belvovio.viewer.internal.drawing.imaging.ps.system.EnumBase;

/**
 * Specifies ARGB color channel.
 */
final class ArgbChannel extends EnumBase
{
    /**
     * The alpha component channel.
     */
    public static final int alpha = 0;

    /**
     * The red component channel.
     */
    public static final int red = 1;

    /**
     * The green component channel.
     */
    public static final int green = 2;

    /**
     * The blue component channel.
     */
    public static final int blue = 3;


    private  static  final class ChannelNameRegistry extends EnumBase.ConstantEntry
    {
        ChannelNameRegistry()
        {
            super(ArgbChannel.class, Integer.class);
            // Names are registered against the same values as the constants above, so keep both in
            // step when adding a channel.
            addConstant("Alpha", 0L);
            addConstant("Red", 1L);
            addConstant("Green", 2L);
            addConstant("Blue", 3L);
        }
    }

    /**
     * Registration runs once, when the class is first initialized.
     */
    static
    {
        EnumBase.register(new ChannelNameRegistry());
    }

    private ArgbChannel()
    {
    }
}
