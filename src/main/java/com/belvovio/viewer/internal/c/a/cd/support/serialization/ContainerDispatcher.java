/*
 * Fans each invoke call out to every Container2 in the owning delegate list, with the same caller
 * and Section; XmlSerializer.onSection reaches them through this dispatcher.
 */
package com.belvovio.viewer.internal.c.a.cd.support.serialization;

import java.util.Iterator;

class ContainerDispatcher extends Container2 {
    final ContainerDelegateList owner;

    ContainerDispatcher(ContainerDelegateList containerDelegateList) {
        this.owner = containerDelegateList;
    }

    @Override
    public void invoke(Object caller, Section containerSection) {
        Iterator it = this.owner.delegates.iterator();
        while (it.hasNext()) {
            ((Container2) it.next()).invoke(caller, containerSection);
        }
    }
}
