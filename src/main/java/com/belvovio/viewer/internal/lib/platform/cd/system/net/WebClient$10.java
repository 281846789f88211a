/*
 * Listener list whose constructor installs a Point2, built with this list, as the owning
 * WebClient's buttonAppearance handler.
 */
package com.belvovio.viewer.internal.lib.platform.cd.system.net;

import com.belvovio.viewer.internal.delegates.DelegateList;

class WebClient$10 extends DelegateList<ButtonAppearance>
{
final WebClient owner;

WebClient$10(WebClient owner)
{
this.owner = owner;
owner.buttonAppearance = new Point2(this);
}
}
