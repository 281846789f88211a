/*
 * Fans one work item out to each handler in the owner's invocation list, in list order, passing
 * the same item every time.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tasks;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.work.WorkItem;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ItemHandler;

class InvocationListHandler extends ItemHandler<WorkItem> {

  final InvocationOwner owner;

  InvocationListHandler(InvocationOwner owner) {
    this.owner = owner;
  }

  @Override
  public void invoke(WorkItem dummy) {
    // An exception from one handler ends the loop, and later handlers are skipped.
    for (Object item : owner.invocationList)
      ((ItemHandler) item).invoke(dummy);
  }
}
