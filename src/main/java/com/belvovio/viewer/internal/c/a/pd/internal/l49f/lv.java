/*
 * Script service that keeps a list of l37f.lf entries and an ld value, and sets up a runtime for
 * each context. Setup creates an l5if runtime and attaches an l38k.lj bound to the context. It
 * feeds the runtime every entry from the list held by the context's own lc service and wraps the
 * runtime in the nested handle. It then registers that handle on the context as its lh service,
 * and finally gives the runtime a value built from the context's window. Name lookups through a
 * context go to that registered handle, so they reach a runtime only after setup has run on that
 * context.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.l49f;

import com.belvovio.viewer.internal.html.collections.IDOMCollectionIndexer;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.IBrowsingContext;
import com.belvovio.viewer.internal.html.services.l0p;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.l3h;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.l4n;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.l5if;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.l7l;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.l0t;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.l5f;

import java.util.Iterator;

public class lv extends l0p implements com.belvovio.viewer.internal.c.a.pd.internal.html.services.lc {
    private l0t<com.belvovio.viewer.internal.c.a.pd.internal.l37f.lf> lI;
    private com.belvovio.viewer.internal.c.a.pd.internal.html.services.ld lf;

    public lv() {
        lI(new l0t<com.belvovio.viewer.internal.c.a.pd.internal.l37f.lf>());
        // The ld value is a new html.services.lI instance; it is readable through lf() and cannot
        // be replaced from outside.
        lI(new com.belvovio.viewer.internal.c.a.pd.internal.html.services.lI());
    }

    @Override
    public l0t<com.belvovio.viewer.internal.c.a.pd.internal.l37f.lf> lI() {
        return this.lI;
    }

    private void lI(l0t<com.belvovio.viewer.internal.c.a.pd.internal.l37f.lf> value) {
        this.lI = value;
    }

    @Override
    public com.belvovio.viewer.internal.c.a.pd.internal.html.services.lh lI(com.belvovio.viewer.internal.c.a.pd.internal.html.lj context) {
        l5if runtime = new l5if();
        runtime.lI(new com.belvovio.viewer.internal.c.a.pd.internal.l38k.lj(context));

        // The entries come from whichever lc service the context has registered, which is not
        // necessarily this instance's list.
        Iterator iterator = context.getService(com.belvovio.viewer.internal.c.a.pd.internal.html.services.lc.class).lI().iterator();
        try {
            while (iterator.hasNext()) {
                runtime.lI((com.belvovio.viewer.internal.c.a.pd.internal.l37f.lf) iterator.next());
            }
        } finally {
            // The finally block disposes the iterator when it is an l5f, even if adding an entry
            // throws.
            if (com.belvovio.viewer.internal.c.a.pd.internal.l88p.lb.lf(iterator, l5f.class)) {
                ((l5f) iterator).dispose();
            }
        }
        lI handle = new lI(runtime, context);
        context.addService(handle, com.belvovio.viewer.internal.c.a.pd.internal.html.services.lh.class);
        DOMObject window = (DOMObject) context.getWindow();
        // The window-derived value is passed to the runtime only after the handle is registered on
        // the context.
        runtime.lI(com.belvovio.viewer.internal.c.a.pd.internal.l27k.lj.lf(window, context).lj());
        return handle;
    }

    @Override
    public l7l lI(IBrowsingContext context, String name) {
        return context.getService(com.belvovio.viewer.internal.c.a.pd.internal.html.services.lh.class).lI(name);
    }

    @Override
    public com.belvovio.viewer.internal.c.a.pd.internal.html.services.ld lf() {
        return lf;
    }

    private void lI(com.belvovio.viewer.internal.c.a.pd.internal.html.services.ld value) {
        this.lf = value;
    }

    /**
     * Handle over one runtime and its context. Most calls delegate straight to the runtime, and
     * value lookups unwrap the runtime's result through l1j().
     */
    private static class lI extends l0p implements com.belvovio.viewer.internal.c.a.pd.internal.html.services.lh {
        private l5if lI;
        private com.belvovio.viewer.internal.c.a.pd.internal.html.lj lf;

        public lI(l5if collection, com.belvovio.viewer.internal.c.a.pd.internal.html.lj host) {
            this.lI = collection;
            this.lf = host;
        }

        @Override
        public Object lI() {
            return lI;
        }

        @Override
        public l4n lI(DOMObject domObject, String resourceName) {
            return lI.lI(domObject, resourceName);
        }

        @Override
        public <T extends IDOMCollectionIndexer<TR>, TR> l3h lf() {
            // A new l38k.lI bound to the context is created on each call.
            return new com.belvovio.viewer.internal.c.a.pd.internal.l38k.lI<>(this.lf);
        }

        @Override
        public l7l lI(String name) {
            // Calls a static helper on l5if, so this lookup does not use the wrapped runtime.
            return l5if.lI(name);
        }

        @Override
        public void lI(l4n first, l4n... others) {
            lI.lI(first, others);
        }

        @Override
        public Object lI(l7l key) {
            l4n propertyValue = lI.lI(key);
            // A missing property gives null instead of an exception; the resource-name lookup
            // below works the same way.
            if (propertyValue != null) {
                return propertyValue.l1j();
            }

            return null;
        }


        @Override
        public Object lf(String resourceName) {
            l4n propertyValue = lI.lj(resourceName);
            if (propertyValue != null) {
                return propertyValue.l1j();
            }

            return null;
        }

        @Override
        protected void lf(boolean disposing) {
            // Disposing releases this handle's references to the runtime and the context; the base
            // class's disposal runs whether or not disposing is true.
            if (disposing) {
                this.lf = null;
                this.lI = null;
            }
            super.lf(disposing);
        }
    }
}
