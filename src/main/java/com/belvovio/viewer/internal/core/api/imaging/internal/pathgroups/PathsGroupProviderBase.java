/*
 * Keeps a stack of GroupLayer objects and a counter used to name them, shared by the concrete
 * providers. newGroup nests each new group inside the current one when there is one, otherwise it
 * adds the group to the page, and then pushes it. removeGroup pops it. Only newGroup and
 * setGroupIndex change the counter, so names keep counting across pages. The page and node
 * callbacks do nothing unless a subclass overrides them.
 */
package com.belvovio.viewer.internal.core.api.imaging.internal.pathgroups;

import com.belvovio.viewer.internal.core.api.imaging.internal.collections.Stack2;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.PsdImage;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.layers.GroupLayer;
import com.belvovio.viewer.internal.layers.PsdLayer;
import com.belvovio.viewer.internal.drawing.paths.Decorated;

abstract class PathsGroupProviderBase implements PathsGroupProvider {
    /**
     * The top of the stack is where new layers and nested groups go.
     */
    private final Stack2<GroupLayer> groups = new Stack2<GroupLayer>();
    /**
     * It is incremented before each name is built, so the first group's name uses 1.
     */
    private int groupIndex;

    protected PathsGroupProviderBase() {
    }

    /**
     * Currently active paths group.
     */
    @Override
    public final GroupLayer currentGroup() {
        if (groups.size() > 0) {
            return groups.peek();
        }

        return null;
    }

    protected final int getGroupIndex() {
        return this.groupIndex;
    }

    protected final void setGroupIndex(int value) {
        this.groupIndex = value;
    }

    protected final String getGroupName() {
        return StringHelper.concat(new String[]{"Paths Group ", IntFormatter.format(this.groupIndex)});
    }

    @Override
    public abstract PsdLayer provide(PsdImage page);

    @Override
    public void onBegin(Decorated node) {
    }

    @Override
    public void onPageStart(PsdImage page) {
    }

    @Override
    public void onPageEnd(PsdImage page) {
    }

    @Override
    public void onFinish(Decorated node) {
    }

    @Override
    public final GroupLayer newGroup(PsdImage page) {
        this.groupIndex += 1;

        GroupLayer group = null;
        // With a group on the stack, the new group is inserted into it at the position given by
        // the length of resizeChannels().
        if (this.groups.size() > 0) {
            GroupLayer parent = this.currentGroup();
            if (parent != null) {
                int i = parent.resizeChannels().length;
                group = parent.insertGroup(getGroupName(), i);
            }
        }

        if (group == null) {
            // Without a parent, the group is inserted at the end of the page's layer list, at an
            // index equal to its current length.
            group = page.insertLayerPair(getGroupName(), page.getLayers().length, true);
        }

        this.groups.push(group);
        return group;
    }

    @Override
    public final void removeGroup() {
        // Calls should match earlier newGroup calls; in FixedPathsGroupProvider, onPageEnd pops
        // the group that onPageStart pushed.
        this.groups.pop();
    }
}
