/*
 * Container with header type 1043 whose helper addDefaultChannel appends one ChannelPlanes child
 * with index 1 and header version and instance both 0.
 */
package com.belvovio.viewer.internal.core.lib.slides.common.records;

/**
 * Container holding channel planes records.
 */
public class ChannelContainer extends EscherContainer {
    private static final int[] ORDER_KEYS = {
                                             1021, Integer.MAX_VALUE, };

    /**
     * Creates new instance of the class.
     */
    ChannelContainer() {
        getHeader().setRecordType(1043);
    }

    /**
     * Appends without checking for an existing child, so each call adds another ChannelPlanes.
     */
    final void addDefaultChannel() {
        {
            ChannelPlanes ListChannelPlanes = new ChannelPlanes();
            ListChannelPlanes.setIndex(1);
            ListChannelPlanes.getHeader().setVersion((byte) 0);
            ListChannelPlanes.getHeader().setInstance((short) 0);
            this.getChildren().addItem(ListChannelPlanes);
        }
    }

    @Override
    protected int[] getOrderKeys() {
        return ORDER_KEYS;
    }
}
