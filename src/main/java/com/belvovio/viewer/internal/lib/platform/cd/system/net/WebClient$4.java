/*
 * Listener list of EventBase handlers whose constructor installs a RenderContext5, built with this
 * list, as the owning WebClient's eventBase handler.
 */
package com.belvovio.viewer.internal.lib.platform.cd.system.net;

import com.belvovio.viewer.internal.delegates.DelegateList;

class WebClient$4 extends DelegateList<com.belvovio.viewer.internal.c.a.cd.g.events.EventBase>
{
final WebClient owner;

WebClient$4(WebClient owner)
{
this.owner = owner;
owner.eventBase = new RenderContext5(this);
}
}
