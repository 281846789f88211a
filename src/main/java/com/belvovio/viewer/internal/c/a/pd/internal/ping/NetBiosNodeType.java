package com.belvovio.viewer.internal.c.a.pd.internal.ping;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

/**
 * NetBIOS node types.
 */
public final class NetBiosNodeType extends EnumBase
{
    /**
     * Never instantiated. Node types are used as plain int constants.
     */
    private NetBiosNodeType()
    {
    }

    /**
     * Undefined NetBIOS node type.
     */
    public static final int UNKNOWN = 0x00;

    /**
     * A B-node, which uses broadcasts for name registrations and resolutions.
     */
    public static final int BROADCAST = 0x01;

    /**
     * A P-node, which does not use broadcasts for name registrations and resolutions.
     */
    public static final int PEER2PEER = 0x02;

    /**
     * An M-node, which first uses broadcasts for name registrations and resolutions, but
     * then uses point-to-point communications when necessary.
     */
    public static final int MIXED = 0x04;

    /**
     * An H-node, which first uses point-to-point communications for name registrations
     * and resolutions, but then uses broadcasts when point-to-point communications fail.
     */
    public static final int HYBRID = 0x08;

    /**
     * Each registered name must stay paired with its constant. The non-zero values are distinct
     * single bits (1, 2, 4, 8), and UNKNOWN is 0.
     */
    static
    {
        register(new EnumBuilder(NetBiosNodeType.class, Integer.class)
        {
            {
                addValue("Unknown", UNKNOWN);
                addValue("Broadcast", BROADCAST);
                addValue("Peer2Peer", PEER2PEER);
                addValue("Mixed", MIXED);
                addValue("Hybrid", HYBRID);
            }
        });
    }
}
