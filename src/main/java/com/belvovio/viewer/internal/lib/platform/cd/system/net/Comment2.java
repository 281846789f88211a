/*
 * Handler built by WebClient$1, which keeps that list in parent; WebClient stores it as
 * antiDiagonal.
 */
package com.belvovio.viewer.internal.lib.platform.cd.system.net;

class Comment2 extends AntiDiagonalPaintContext
{
final WebClient$1 parent;
Comment2(WebClient$1 parent)
{
this.parent = parent;
}

}
