/*
 * Declares a single abstract test that subclasses implement, deciding whether an object satisfies
 * a selector node within a selector context, given an extra int.
 */
package com.belvovio.viewer.internal.lib.core.base.modules.matchers;

import com.belvovio.viewer.internal.lib.core.base.modules.misc.Delegate;
import com.belvovio.viewer.internal.lib.core.base.modules.selectors.SelectorContext;
import com.belvovio.viewer.internal.lib.core.base.modules.selectors.SelectorNode;

public abstract class AbstractMatcher extends Delegate {
    public abstract boolean matches(Object object, SelectorNode node, SelectorContext context, int i);
}
