/*
 * Listener list whose constructor installs a SlideRef, built with this list, as the owning
 * WebClient's ansiEncoding handler.
 */
package com.belvovio.viewer.internal.lib.platform.cd.system.net;

import com.belvovio.viewer.internal.delegates.DelegateList;

class WebClient$6 extends DelegateList<ANSI_ENCODING>
{
final WebClient owner;

WebClient$6(WebClient owner)
{
this.owner = owner;
owner.ansiEncoding = new SlideRef(this);
}
}
