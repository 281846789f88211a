/*
 * Base for named visitable elements. acceptVisitor passes the element to the visitor and swallows
 * any RuntimeException or AssertionError from the visit through CommonUtil.ignoreException. It
 * throws SourceException with this element when visit returns 1.
 */
package com.belvovio.viewer.internal.c.a.s.c.css2;

import com.belvovio.viewer.internal.shapes3.PresentationFill;
import com.belvovio.viewer.internal.core.base.shared.Visitable;

public abstract class NamedElement implements Visitable {
    String name;

    NamedElement(String name) {
        this.name = name;
    }

    public final void acceptVisitor(PresentationFill visitor) {
        boolean breakCaught = false;
        boolean localBreak = false;
        try {
            // A null visitor makes the call a no-op.
            localBreak = visitor != null && visitor.visit(this) == 1;
        } catch (RuntimeException ex) {
            CommonUtil.ignoreException(ex);
        } catch (java.lang.AssertionError ex) {
            CommonUtil.ignoreException(ex);
        }
        breakCaught = localBreak;
        if (breakCaught) {
            throw new SourceException(this);
        }
    }

}
