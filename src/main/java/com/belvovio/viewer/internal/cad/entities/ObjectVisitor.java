/*
 * Declares one visit callback that receives a CadReferencedEntity.
 */
package com.belvovio.viewer.internal.cad.entities;

interface ObjectVisitor {
    void visit(CadReferencedEntity cadObject);
}
