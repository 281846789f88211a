/*
 * Escher container of type 2040 that returns its ContainerRecord3 children as an array and gives
 * its base class a fixed pair of order keys.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

public class ExtendedContainer extends EscherContainer {
    private static final int[] ORDER_KEYS = {0x7F9, 0x7FFFFFFF};

    public ExtendedContainer() {
        getHeader().setType(2040);
    }

    public final ContainerRecord3[] getContainerChildren() {
        // Makes two passes over the children: the first counts ContainerRecord3 entries to size
        // the array, and the second fills it in child order. With no children it returns null,
        // while children of other types only give an empty array.
        if (getChildren().size() > 0) {
            int count = 0;
            for (int i = 0; i < getChildren().size(); i++) {
                if (getChildren().get_Item(i) instanceof ContainerRecord3)
                    count++;
            }

            ContainerRecord3[] children = new ContainerRecord3[count];
            int index = 0;
            for (int i = 0; i < getChildren().size(); i++) {
                if (getChildren().get_Item(i) instanceof ContainerRecord3) {
                    children[index++] = (ContainerRecord3) getChildren().get_Item(i);
                }
            }
            return children;
        }

        return null;
    }

    @Override
    protected int[] getOrderKeys() {
        return ORDER_KEYS;
    }

}
