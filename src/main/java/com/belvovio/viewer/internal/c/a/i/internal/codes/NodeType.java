/*
 * Node type codes as int constants, registered once when the class is initialised with EnumBase
 * under display names. The values 1, 2, 4 and 8 are powers of two, but they are registered through
 * PlainEnumInfo rather than the FlagsEnumInfo used for flag sets elsewhere.
 */
package com.belvovio.viewer.internal.c.a.i.internal.codes;

import com.belvovio.viewer.internal.sync.EnumBase;

@SuppressWarnings({"UnusedDeclaration"})
public final class NodeType extends EnumBase {
    public static final int unknown = 0;
    public static final int broadcast = 1;
    public static final int peer2Peer = 2;
    public static final int mixed = 4;
    public static final int hybrid = 8;

    private NodeType() {
    }

    static {
        register(new PlainEnumInfo(NodeType.class, Integer.class) {{
            addConstant("Unknown", 0);
            addConstant("Broadcast", 1);
            addConstant("Peer2Peer", 2);
            addConstant("Mixed", 4);
            addConstant("Hybrid", 8);
        }});
    }
}
