/*
 * Listener list whose constructor installs a Comment2, built with this list, as the owning
 * WebClient's antiDiagonal handler.
 */
package com.belvovio.viewer.internal.lib.platform.cd.system.net;

import com.belvovio.viewer.internal.delegates.DelegateList;

class WebClient$1 extends DelegateList<AntiDiagonalPaintContext>
{
final WebClient owner;

WebClient$1(WebClient owner)
{
this.owner = owner;
owner.antiDiagonal = new Comment2(this);
}
}
