/*
 * Listener list whose constructor installs an AutoShapeImpl, built with this list, as the owning
 * WebClient's autoShape handler.
 */
package com.belvovio.viewer.internal.lib.platform.cd.system.net;

import com.belvovio.viewer.internal.delegates.DelegateList;

class WebClient$8 extends DelegateList<AutoShape>
{
final WebClient owner;

WebClient$8(WebClient owner)
{
this.owner = owner;
owner.autoShape = new AutoShapeImpl(this);
}
}
