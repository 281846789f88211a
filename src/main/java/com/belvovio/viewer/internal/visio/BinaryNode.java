/*
 * Base class for expression tree nodes with a left and a right child. The two setters keep the
 * parent links consistent by detaching the old child before attaching the new one.
 */
package com.belvovio.viewer.internal.visio;

abstract class BinaryNode extends TreeNode 
{
	protected TreeNode left = null;
	protected TreeNode right = null;
	
	public BinaryNode(TreeNode leftExpr, TreeNode rightExpr)
	{
		setLeft(leftExpr);
		setRight(rightExpr);
	}
	
	public void setLeft(TreeNode value)
	{
		checkChild(value);
		if (left != null)
		{
			left.setParent(null);
		}
		
		// A null value reaches this call and throws NullPointerException, unless checkChild has
		// already rejected it.
		value.setParent(this);
		left = value;
	}
	
	public void setRight(TreeNode value)
	{
		checkChild(value);
		if (right != null)
		{
			right.setParent(null);
		}
		
		value.setParent(this);
		right = value;
	}
	
	public TreeNode getLeft()
	{
		return left;
	}
	
	public TreeNode getRight()
	{
		return right;
	}
	
	public abstract String getTypeName();
}
