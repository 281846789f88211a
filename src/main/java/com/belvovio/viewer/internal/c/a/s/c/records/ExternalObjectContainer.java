package com.belvovio.viewer.internal.c.a.s.c.records;

/**
 * Container of external object records.
 */
public class ExternalObjectContainer extends DocumentNode {
    /**
     * Package-private and starts as true.
     */
    boolean enabled = true;

    /**
     * Type and instance pairs giving the order children are enumerated in.
     */
    private static final int[] childTypeFilter =
            new int[]{
                    1009, Integer.MAX_VALUE,
                    1036, Integer.MAX_VALUE,
                    2032, 1,
                    4026, 3,
                    5000, Integer.MAX_VALUE,
                    1038, Integer.MAX_VALUE,
                    1039, Integer.MAX_VALUE,
                    1063, Integer.MAX_VALUE
            };

    /**
     * Initializes a new instance of the {@link ExternalObjectContainer} class.
     */
    public ExternalObjectContainer() {
        super();
        // Record type 1008.
        this.getHeader().setRecordType(1008);
    }

    /**
     * @return the necessary order to enumerate children.
     */
    @Override
    protected int[] getOrderKeys() {
        return childTypeFilter;
    }

    /**
     * Gets the settings atom of the object.
     *
     * @return the settings atom.
     */
    public final DocumentIdAtom getOptions() {
        return (DocumentIdAtom) this.getSettings(true);
    }

    /**
     * Gets the container extra atom (child record of type 1063).
     *
     * @return the container extra atom.
     */
    public final ImageRecord getExtraAtom() {
        return (ImageRecord) this.findChildValue(1063);
    }
}
