/*
 * Fans the four phases of a node move (begin, end, item and finish) out to TableListener objects.
 * Listeners sit in a singly linked chain of Listener entries, kept in the order they were added.
 * Each phase method passes a code from 0 to 3 to dispatch. dispatch walks the chain from its head
 * and then calls the base node last, when one is set. dispatchTo maps the code onto the matching
 * callback.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;

final class NodeStateDispatcher
{
	private TableListener baseNode;
	private Listener listHead;

	final void begin(NodeMoveResult nodeState) throws Exception
	{
		dispatch(0, nodeState);
	}

	final void end(NodeMoveResult nodeState) throws Exception
	{
		dispatch(1, nodeState);
	}

	final void item(NodeMoveResult nodeState) throws Exception
	{
		dispatch(2, nodeState);
	}

	final void finish(NodeMoveResult nodeState) throws Exception
	{
		dispatch(3, nodeState);
	}

	private void dispatch(int phase, NodeMoveResult nodeState)
		throws Exception
	{
		Listener cur = this.listHead;
		while (cur != null)
		{
			// The next link is read before the callback runs. A listener removed during its own
			// callback has its next cleared by remove, so without this step the walk would stop
			// early.
			Listener next = cur.getNext();
			dispatchTo(cur.getNode(), phase, nodeState);
			cur = next;
		}

		if (this.baseNode != null)
			dispatchTo(this.baseNode, phase, nodeState);
	}

	/**
	 * Codes 0 to 3 pick onBegin, onEnd, onItem and onFinish. Any other code throws, although the
	 * four public phase methods only ever pass 0 to 3.
	 */
	private static void dispatchTo(
		TableListener node, int phase, NodeMoveResult nodeState
		)
		throws Exception
	{
		switch (phase)
		{
			case 0:
				node.onBegin(nodeState);
				return;

			case 1:
				node.onEnd(nodeState);
				return;

			case 2:
				node.onItem(nodeState);
				return;

			case 3:
				node.onFinish(nodeState);
				return;

			default:
				throw new IllegalArgumentException(
					"Specified argument was out of the range of valid"
						+ " values.\r\nParameter name: nodeState");
		}
	}

	/**
	 * Appends at the tail by walking the whole chain, so each add costs time linear in the
	 * listener count. Nothing prevents adding the same node twice, which then gets every phase
	 * twice.
	 */
	final void add(TableListener node)
	{
		Listener listener = new Listener(node);

		if (this.listHead == null)
		{
			this.listHead = listener;
		}
		else
		{
			Listener last = this.listHead;
			while (last.getNext() != null)
				last = last.getNext();

			last.setNext(listener);
		}
	}

	/**
	 * Unlinks only the first entry whose node matches under ArchiveUtil.areEqual and clears that
	 * entry's next link. Returns false when no entry matches. The base node is never touched here.
	 */
	final boolean remove(TableListener node)
	{
		Listener prev = null;
		Listener cur = this.listHead;
		while (cur != null)
		{
			if (ArchiveUtil.areEqual(cur.getNode(), node))
			{
				if (cur == this.listHead)
				{
					this.listHead = cur.getNext();
				}
				else
				{
					prev.setNext(cur.getNext());
				}

				cur.setNext(null);
				return true;
			}

			prev = cur;
			cur = cur.getNext();
		}

		return false;
	}

	final boolean isEmpty()
	{
		return this.listHead == null && this.baseNode == null;
	}

	static final class Listener
	{
		private TableListener node;
		private Listener next;

		Listener(TableListener node)
		{
			this.node = node;
		}

		final TableListener getNode()
		{
			return this.node;
		}

		final Listener getNext()
		{
			return this.next;
		}
		final void setNext(Listener value)
		{
			this.next = value;
		}
	}
}
