/*
 * Declares one visit method that takes a DrColor2 node.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.DrColor2;

interface ContentVisitor
{
	void visit(DrColor2 node);
}
