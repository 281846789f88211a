/*
 * Single-method callback that receives a LayoutCallback to visit.
 */
package com.belvovio.viewer.internal.shapes3;

interface ElementVisitor2
{
    void visit(LayoutCallback v);
}
