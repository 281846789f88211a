/*
 * Abstract Delegate whose single method apply takes an integer percent and a ChartTypes value.
 */
package com.belvovio.viewer.internal.lib.platform.cd.system.net;

import com.belvovio.viewer.internal.lib.platform.cd.delegates.Delegate;

public abstract class LayoutContext extends Delegate {
    public abstract void apply(int percent, ChartTypes state);
}
