package com.belvovio.viewer.internal.layout6;

/**
 * Factory object to create <see cref="Cell4"/> objects
 */
class NodeFactory implements ValueHelpers.Factory<Cell4> {
    /**
     * Node factory execution context
     */
    private final Context context;

    /**
     * Creates instance of the <see cref="NodeFactory"/> class
     *
     * @param context Node factory execution context
     */
    public NodeFactory(Context context) {
        this.context = context;
    }

    /**
     * Creates a new <see cref="Cell4"/> object without a context.
     *
     * @param context Unused
     * @return New <see cref="Cell4"/> instance
     */
    public final Cell4 createCell(Context context) {
        // Ignores both the argument and the factory's own context.
        return new Cell4(null);
    }

    /**
     * @param terminal Flag which indicates if node is terminal
     * @return Created node
     */
    final Cell4 createNode(boolean terminal) {
        // Terminal nodes get a null GUID here, which the FixedNode constructor replaces.
        // Non-terminal nodes are plain Cell4 objects that share the factory context.
        return terminal ? new FixedNode(null, context) : new Cell4(context);
    }

    @Override
    public Cell4 create(Context arg) {
        return createCell(arg);
    }

    /**
     * Terminal node
     */
    private static final class FixedNode extends Cell4 {
        /**
         * Creates the node and assigns it a newly generated GUID text
         *
         * @param guid Node GUID passed to the base constructor
         * @param ctx  Context in which the node is created
         */
        FixedNode(String guid, Context ctx) {
            super(guid, ctx);
            // This runs after the base constructor, so the generated GUID overrides whatever guid
            // was passed in.
            super.setTypedValue(String.class, CellTypes.GUID.getKey(), GuidUtils.toText(Environment2.newGuid()));
        }

        /**
         * A flag which indicates if this node is terminal node
         */
        @Override
        public boolean isTerminal() {
            // Every FixedNode reports itself as terminal.
            return true;
        }
    }
}
