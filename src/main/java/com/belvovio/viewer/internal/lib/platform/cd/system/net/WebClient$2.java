/*
 * Listener list whose constructor installs a LightingSpec, built with this list, as the owning
 * WebClient's connectionFilter handler.
 */
package com.belvovio.viewer.internal.lib.platform.cd.system.net;

import com.belvovio.viewer.internal.delegates.DelegateList;

class WebClient$2 extends DelegateList<ConnectionFilter>
{
final WebClient owner;

WebClient$2(WebClient owner)
{
this.owner = owner;
owner.connectionFilter = new LightingSpec(this);
}
}
