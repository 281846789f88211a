package com.belvovio.viewer.internal.c.a.s.c.records;

/// <summary>
/// Normal view set info 9 container record.
///
/// </summary>
public class GraphicNode extends EscherContainer {
    /// <summary>
    /// The order keys
    /// </summary>
    private static final int[] ORDER_KEYS =
            {
                    1045,
                    Integer.MAX_VALUE,
            };

    /// <summary>
    /// Initializes a new instance of the <see cref="GraphicNode"/> class.
    /// </summary>
    GraphicNode() {
        // 1044 is registered as RT_NormalViewSetInfo9, which matches the summary.
        this.getHeader().setRecordType(1044);
    }

    /// <summary>
    /// Adds the default state.
    /// </summary>
    final void addDefaultState() {
        ConnectionState conSt = new ConnectionState();
        conSt.initialize();
        // The version and instance are zeroed after initialize, so these header values win over
        // whatever initialize set.
        conSt.getHeader().setVersion((byte) 0);
        conSt.getHeader().setInstance((short) 0);

        // Appended, not inserted by sort order. Calling this twice adds a second state record.
        this.getChildren().addItem(conSt);
    }

    /// <summary>
    /// <p>Getter method for connection state</p>
    /// </summary>
    public final ConnectionState getConnectionState() {
        // Cast without an instanceof check, so a 1045 child of another class throws
        // ClassCastException.
        return (ConnectionState) findChildValue(1045);
    }

    /// <summary>
    /// Gets the order keys.
    /// </summary>
    @Override
    protected int[] getOrderKeys() {
        return ORDER_KEYS;
    }
}
