/*
 * Node count chosen by index parity: index 0 and even indexes use false, odd indexes use true, and
 * -3 % 2 gives -1, so negative indexes use false.
 */
package com.belvovio.viewer.internal.layout7;

final class ParitySizing extends AbstractPointLayout {
    public ParitySizing(ModelNavigator iNavigator, ListItem iElement, IteratorAttributes iAttributes) {
        super(iNavigator, iElement, iAttributes);
    }

    @Override
    public final int getNodeCount() {
        int idx = getIndex(false);
        if (idx == 0) {
            return countNodes(false);
        }
        // An odd index selects the alternate count.
        return countNodes(idx % 2 == 1);
    }
}
