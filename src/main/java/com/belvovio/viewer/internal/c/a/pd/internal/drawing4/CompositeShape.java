/*
 * Groups child nodes into one ordered list so a whole subtree can be handled as a single node. add
 * sets each child's parent link, and accept passes the visitor to every child in insertion order.
 * Iteration, indexed access and toString all read that same list.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.drawing4;

import com.belvovio.viewer.internal.pdf.internal.converter.AnnotationVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public abstract class CompositeShape extends Node2 implements Iterable<Node2>
{
    protected List<Node2> children = new LinkedList<Node2>();

    public Iterator<Node2> iterator()
    {
         return this.children.iterator();
    }

    @Override
    public void accept(AnnotationVisitor visitor)
    {
         for(Node2 child : this.children)
         {
              child.accept(visitor);
         }
    }

    @Override
    public Node2 deepClone(RuntimeType evaluationContext)
    {
	    return this;
    }

    public void addAll(Node2[] nodes)
    {
        for(Node2 node : nodes)
        {
            this.add(node);
        }
    }
    
    public void addAll(List<Node2> nodes)
    {
        for(Node2 node : nodes)
        {
            this.add(node);
        }
    }

    /**
     * A null child is stored without a parent being set, and accept would then throw on it. The
     * returned index is the new child's position, for example 2 when two children were already
     * present.
     */
    public int add(Node2 node)
    {
        if(node != null){
        	node.setParent(this);
        }
        this.children.add(node);
	    return this.children.size() - 1;
    }
    
    public void remove(final int index){
    	this.children.remove(index);
    }
    
    public Node2 get(final int index){
		return this.children.get(index);
	}
    
    public int size(){
		return this.children.size();
	}

	@Override
	public String toString()
	{
		return this.children.toString();
	}
}
