/*
 * Forwards enqueue and dequeue to one Queue owned by the instance, exposing no other Queue
 * operation; rank goes straight to Queue's constructor.
 */
package com.belvovio.viewer.internal.c.a.s.c.geometry;

import com.belvovio.viewer.internal.engine.shared.core.collections.generic.Queue;

final class TypedQueue<T> {
    
    private Queue<T> queue = new Queue<T>();
    
    public TypedQueue() {
        queue = new Queue<T>();
    }
    
    public TypedQueue(int rank) {
        queue = new Queue<T>(rank);
    }
    
    public final void enqueue(T obj) {
        queue.enqueue(obj);
    }
    
    public final T dequeue() {
        return queue.dequeue();
    }
}
