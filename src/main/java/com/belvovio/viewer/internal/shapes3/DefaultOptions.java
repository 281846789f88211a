/*
 * Supplies fixed MetaInfo defaults: disabled, index 0, the system temp path as the name, and a
 * memory limit converted from 629145600. Nothing in the class changes these values after
 * construction.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.streams2.PathUtils2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class DefaultOptions implements MetaInfo {
    private long maxMemory;
    private int index = 0;
    private boolean enabled;
    private String name;

    public DefaultOptions() {
        this.enabled = false;
        this.maxMemory = TypeUtil.toLong(629145600, 9);
        this.index = 0;
        // The name is read from PathUtils2 once, at construction.
        this.name = PathUtils2.getTempPath();
    }

    @Override
    public final int getIndex() {
        return this.index;
    }

    @Override
    public final boolean isEnabled() {
        return this.enabled;
    }

    @Override
    public final String getName() {
        return this.name;
    }

    @Override
    public final long getMaxMemory() {
        return this.maxMemory;
    }
}
