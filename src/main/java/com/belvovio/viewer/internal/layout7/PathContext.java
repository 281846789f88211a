package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.NodeStack;

/** 
 A base class for path processing contexts.
*/
abstract class PathContext
{
	protected Document2 document;
	protected PageSettings page;
	protected RenderState state;
	protected TextStyleApplier2 options;

	private NodeStack<GroupChild> stack;

	/** 
	 Initializes a new instance of the PathContext class.
	*/
	protected PathContext(Document2 document, PageSettings page, RenderState debugSettings, TextStyleApplier2 options)
	{
		stack = new NodeStack<GroupChild>();
		this.document = document;
		this.page = page;
		this.state = debugSettings;
		this.options = options;
	}

	abstract void process() throws Exception;

	abstract GroupChild readAt(int relativeIndex) throws Exception;

	/** 
	 Pushes the current child path descriptor onto the top of the stack.
	*/
	final void pushCurrent() throws Exception
	{
		// get reference to current path descriptor
		GroupChild currentDescriptor = readAt(2);

		// If there is no descriptor at that relative position, the current top is pushed again.
		// This keeps each push paired with one pop.
		if (currentDescriptor == null)
		{
			// set current being the top of the stack
			currentDescriptor = top();
		}

		// push path descriptor onto the top of the stack
		stack.push(currentDescriptor);
	}

	/** 
	 Pops the top of the stack.
	*/
	final void popCurrent()
	{
		stack.size();

		stack.pop();
	}

	/** 
	 Retrieves the component of the current child path.
	 
	 @return the current child path component
	*/
	abstract GroupChild current();

	/**
	 * Returns null on an empty stack instead of throwing.
	 */
	protected final GroupChild top()
	{
		// check whether the stack is empty
		if (stack.size() > 0)
		{
			// return the object on the top of the stack
			return stack.peek();
		}
		else
		{
			return null;
		}
	}
}
