/*
 * Transforms a ShapeNode5 tree or prepares a node; either may throw.
 */
package com.belvovio.viewer.internal.layout7;

interface NodeTransformer {

    ShapeNode5 transform(ShapeNode5 doc) throws Exception;

    void prepare(ShapeNode5 node) throws Exception;
}
