/*
 * A header-based block with a clip record as its content and a separate integer count. Setting one
 * never touches the other.
 */
package com.belvovio.viewer.internal.c.a.e.a.structures;

public final class ContainerBlock extends HeaderBase {
    private ClipRecord content;

    public final ClipRecord getContent() {
        return this.content;
    }

    public final void setContent(ClipRecord value) {
        this.content = value;
    }

    private int count;

    public final int getCount() {
        return this.count;
    }

    public final void setCount(int value) {
        this.count = value;
    }
}
