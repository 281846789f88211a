/*
 * Contract that turns a TreeNode2 into an arbitrary object.
 */
package com.belvovio.viewer.internal.layout6;

interface Transformer2 {

	Object transform(TreeNode2 node);

}
