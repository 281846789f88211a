/*
 * Listener list whose constructor installs a Binding, built with this list, as the owner's
 * bitWriter handler.
 */
package com.belvovio.viewer.internal.lib.platform.cd.system.net;

import com.belvovio.viewer.internal.delegates.DelegateList;

class WebClient$11 extends DelegateList<BitWriter>
{
final WebClient owner;

WebClient$11(WebClient owner)
{
this.owner = owner;
owner.bitWriter = new Binding(this);
}
}
