package com.belvovio.viewer.internal.c.a.pd.internal.pipeline;

class NodeConfig<T>
{
	/**
	 Settings of one pipeline node.
	 
	 @param node
	 The node to run.
	 
	 @param threadCount
	 The number of threads to run the node in; must be positive.
	 
	 @param pipeSize
	 The size of the node's output pipe; must be positive.
	*/
	NodeConfig(Node<T> node, int threadCount, int pipeSize)
	{
		// Invalid settings fail here, so every config in a pipeline has a node and positive
		// counts.
		if (node == null)
			throw new IllegalArgumentException("Invalid node agrument value: null.");

		if (threadCount <= 0)
			throw new IllegalArgumentException("Invalid threadCount agrument value: " + threadCount);

		if (pipeSize <= 0)
			throw new IllegalArgumentException("Invalid pipeSize agrument value: " + pipeSize);

		this.node = node;
		this.threadCount = threadCount;
		this.pipeSize = pipeSize;
	}

	private final Node<T> node;
	/**
	 * These defaults are always overwritten by the constructor.
	 */
	private int threadCount = 1;
	private int pipeSize = Integer.MAX_VALUE;

	Node<T> getNode()
	{
		return node;
	}

	int getThreadCount()
	{
		return threadCount;
	}

	int getPipeSize()
	{
		return pipeSize;
	}
}
