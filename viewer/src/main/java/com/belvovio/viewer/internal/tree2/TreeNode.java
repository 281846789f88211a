/*
 * Plain mutable node holding a parent link, two int values and a visited flag, read and written
 * only through direct getters and setters.
 */
package com.belvovio.viewer.internal.tree2;

class TreeNode {
	/**
	 * Starts null until setParent is called.
	 */
	private TreeNode parent;
	private int index;
	private int level;
	private boolean visited;

	public TreeNode getParent() {
		return this.parent;
	}

	public void setParent(TreeNode value) {
		this.parent = value;
	}

	public int getIndex() {
		return this.index;
	}

	public void setIndex(int value) {
		this.index = value;
	}

	public int getLevel() {
		return this.level;
	}

	public void setLevel(int value) {
		this.level = value;
	}

	public boolean isVisited() {
		return this.visited;
	}

	public void setVisited(boolean value) {
		this.visited = value;
	}
}
