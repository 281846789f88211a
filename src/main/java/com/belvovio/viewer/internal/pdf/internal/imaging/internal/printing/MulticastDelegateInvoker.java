/*
 * Passes a single invoke call on to every delegate in the owner's invocation list, one after
 * another in iteration order, with the same sender and arguments each time.
 */
package com.belvovio.viewer.internal.pdf.internal.imaging.internal.printing;

import java.util.Iterator;

class MulticastDelegateInvoker extends DelegateBase{
    final MulticastDelegate owner;
    MulticastDelegateInvoker(MulticastDelegate owner){
        this.owner = owner;
    }
    @Override
    public  void invoke ( Object sender, DelegateArgs args){
        Iterator iterator = owner.invocationList.iterator();
        while (iterator.hasNext()) {
            DelegateBase value = (DelegateBase)iterator.next();
            value.invoke(sender, args);
        }
    }
}
