/*
 * Property node with priority 3 that stores the outline level as an Integer under key 15030,
 * passing the flag value != 1 when setting it.
 */
package com.belvovio.viewer.internal.layout7;

final class OutlineLevelProperty extends NodeFilter2 {

    @Override
    final int getPriority() {
        return 3;
    }

    final int getOutlineLevel() {
        return (Integer)getProperty(15030);
    }

    final void setOutlineLevel(int value) {
        setProperty(15030, Integer.valueOf(value), value != 1);
    }
}
