/*
 * Listener list whose constructor installs a ConnectionStateImpl, built with this list, as the
 * owning WebClient's connectionState handler.
 */
package com.belvovio.viewer.internal.lib.platform.cd.system.net;

import com.belvovio.viewer.internal.delegates.DelegateList;

class WebClient$9 extends DelegateList<ConnectionState>
{
final WebClient owner;

WebClient$9(WebClient owner)
{
this.owner = owner;
owner.connectionState = new ConnectionStateImpl(this);
}
}
