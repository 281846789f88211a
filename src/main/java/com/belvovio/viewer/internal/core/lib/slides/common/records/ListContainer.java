/*
 * Container with header type 1018. addDefaultChildren appends four children in order: a
 * FlagsRecord marked hidden, a ChannelPlanes with index 0, and LevelAtoms for levels 0 and 1.
 * getChannelPlanes fetches the child stored under 1021.
 */
package com.belvovio.viewer.internal.core.lib.slides.common.records;

/**
 * List container record.
 */
public class ListContainer extends EscherContainer {
    private static final int[] ORDER_KEYS = { 1022,
            Integer.MAX_VALUE, 1021, Integer.MAX_VALUE,
            1019, 7 };

    /**
     * Creates new instance of the class.
     */
    ListContainer() {
        getHeader().setRecordType(1018);
    }

    /**
     * Appends to whatever children already exist, so it suits an empty container and a single
     * call; a second call duplicates all four.
     */
    final void addDefaultChildren() {
        {
            FlagsRecord ListFlags = new FlagsRecord();
            ListFlags.markHidden();
            ListFlags.getHeader().setVersion((byte) 0);
            ListFlags.getHeader().setInstance((short) 0);
            this.getChildren().addItem(ListFlags);
        }
        {
            ChannelPlanes ListChannelPlanes = new ChannelPlanes();
            ListChannelPlanes.setIndex(0);
            ListChannelPlanes.getHeader().setVersion((byte) 0);
            ListChannelPlanes.getHeader().setInstance((short) 0);
            this.getChildren().addItem(ListChannelPlanes);
        }
        {
            // Unlike the first two children, the LevelAtoms get only their version set; their
            // header instance keeps its default.
            LevelAtom firstLevel = new LevelAtom();
            firstLevel.setLevel(0);
            firstLevel.getHeader().setVersion((byte) 0);

            this.getChildren().addItem(firstLevel);
        }
        {
            LevelAtom secondLevel = new LevelAtom();
            secondLevel.setLevel(1);
            secondLevel.getHeader().setVersion((byte) 0);

            this.getChildren().addItem(secondLevel);
        }
    }

    /**
     * Child channel planes record.
     */
    public final ChannelPlanes getChannelPlanes() {
        return (ChannelPlanes) findChildValue(1021);
    }

    @Override
    protected int[] getOrderKeys() {
        return ORDER_KEYS;
    }
}
