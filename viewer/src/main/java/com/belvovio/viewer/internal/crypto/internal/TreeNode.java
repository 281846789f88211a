/*
 * Binary tree node holding a long value and left and right children.
 */
package com.belvovio.viewer.internal.crypto.internal;

final class TreeNode
{
    long value;
    TreeNode left;
    TreeNode right;
}
