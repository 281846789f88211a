/*
 * Listener list whose constructor installs an AttributeNode as the owner's cellType, the handler
 * that raiseProgress calls.
 */
package com.belvovio.viewer.internal.lib.platform.cd.system.net;

import com.belvovio.viewer.internal.delegates.DelegateList;

class WebClient$5 extends DelegateList<CellType>
{
final WebClient owner;

WebClient$5(WebClient owner)
{
this.owner = owner;
owner.cellType = new AttributeNode(this);
}
}
