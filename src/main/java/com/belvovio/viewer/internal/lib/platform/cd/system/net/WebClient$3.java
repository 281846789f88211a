/*
 * Listener list whose constructor installs a ByteTables, built with this list, as the owning
 * WebClient's caretAnnotation handler.
 */
package com.belvovio.viewer.internal.lib.platform.cd.system.net;

import com.belvovio.viewer.internal.delegates.DelegateList;

class WebClient$3 extends DelegateList<CaretAnnotation>
{
final WebClient owner;

WebClient$3(WebClient owner)
{
this.owner = owner;
owner.caretAnnotation = new ByteTables(this);
}
}
