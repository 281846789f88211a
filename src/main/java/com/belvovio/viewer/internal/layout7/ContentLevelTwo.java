/*
 * A CloneableState whose style index is always 2.
 */
package com.belvovio.viewer.internal.layout7;

final class ContentLevelTwo extends CloneableState {

    @Override
    final int getStyleIndex() {
        return 2;
    }
}
