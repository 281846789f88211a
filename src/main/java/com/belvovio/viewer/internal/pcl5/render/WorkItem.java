/*
 * Adds to WorkerBase the hook that hands each finished page to its destination.
 */
package com.belvovio.viewer.internal.pcl5.render;

import com.belvovio.viewer.internal.c.a.cd.g.path.PageSize2;

public abstract class WorkItem extends WorkerBase {

    abstract void dispatch(PageSize2 page);
}
