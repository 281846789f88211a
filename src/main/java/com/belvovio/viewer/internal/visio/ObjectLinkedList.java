/*
 * Doubly linked list of arbitrary objects with head and tail pointers and a size count that every
 * insert and remove keeps in step; addFirst and addLast go through insertBefore and insertAfter,
 * and both remove methods through removeNode. Each node records its owning list, which removal
 * clears.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.system.lang.ArgumentFormatter;

class ObjectLinkedList
{
    protected ListNode head = null;
    protected ListNode tail = null;
    protected int size = 0;

    public ObjectLinkedList()
    {
    }

    /**
     * Both insert paths create nodes only through this overridable hook.
     */
    protected ListNode createNode(Object data)
    {
        return new ListNode(this, data);
    }

    protected void insertBefore(ListNode currentNode, Object data)
    {
        ListNode newNode = createNode(data);

        // On an empty list currentNode is ignored, which is why addFirst and addLast can pass a
        // null head or tail.
        if (size == 0)
        {
            head = newNode;
            tail = newNode;
        }
        else if (currentNode == head)
        {
            newNode.next = head;
            head.previous = newNode;
            head = newNode;
        }
        else
        {
            // currentNode must belong to this list; not being head, it has a non-null previous,
            // and the four links are rewired so that previous, new node and current follow in
            // order.
            currentNode.previous.next = newNode;
            newNode.previous = currentNode.previous;
            currentNode.previous = newNode;

            newNode.next = currentNode;
        }

        ++size;
    }

    protected void insertAfter(ListNode currentNode, Object data)
    {
        ListNode newNode = createNode(data);

        if (this.size == 0)
        {
            head = newNode;
            tail = newNode;
        }
        else if (currentNode == tail)
        {
            newNode.previous = tail;
            tail.next = newNode;
            tail = newNode;
        }
        else
        {
            currentNode.next.previous = newNode;
            newNode.next = currentNode.next;
            currentNode.next = newNode;

            newNode.previous = currentNode;
        }

        ++size;
    }

    protected Object removeNode(ListNode node)
    {
        // An empty list yields null, so removeFirst and removeLast on an empty list return null
        // instead of failing.
        if (size == 0)
        {
            return null;
        }

        Object returnData = node.getUserObject();

        if (node == head)
        {
            head = head.next;

            if (head == null)
            {
                tail = null;
            }
            else
            {
                head.previous = null;
            }
        }
        else if (node == tail)
        {
            // Reaching here means node is the tail but not the head, so the list holds at least
            // two nodes and tail.previous is non-null.
            tail = tail.previous;
            tail.next = null;
        }
        else
        {
            node.previous.next = node.next;
            node.next.previous = node.previous;
        }

        node.owner = null;
        --size;

        return returnData;
    }

    public void addFirst(Object data)
    {
        insertBefore(head, data);
    }

    public void addLast(Object data)
    {
        insertAfter(tail, data);
    }

    public Object removeFirst()
    {
        return removeNode(head);
    }

    public Object removeLast()
    {
        return removeNode(tail);
    }

    public int getSize()
    {
        return size;
    }

    public boolean isEmpty()
    {
        return size == 0;
    }

    @Override
    public String toString()
    {
        // Builds text such as [a, b, c]: the first element is written without a separator and each
        // later one with a leading comma and space.
        StringBuilder sb = new StringBuilder(6 * size);
        sb.append("[");

        ListNode node = head;

        if (node != null)
        {
            sb.append(node.data);
            node = node.next;
        }

        while (node != null)
        {
            sb.append(", ");
            sb.append(node.data);
            node = node.next;
        }

        sb.append("]");

        return ArgumentFormatter.format(sb);
    }

    public class ListNode
    {
        ObjectLinkedList owner = null;
        ListNode next = null;
        ListNode previous = null;
        Object data = null;

        public ListNode(ObjectLinkedList owner, Object data)
        {
            this.owner = owner;
            this.data = data;
        }

        public Object getUserObject()
        {
            return data;
        }

    }

}
