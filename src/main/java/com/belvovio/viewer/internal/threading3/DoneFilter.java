/*
 * Predicate for ItemList.removeWhere that selects futures reporting isDone, so ThreadPool's drain
 * loop can drop finished work.
 */
package com.belvovio.viewer.internal.threading3;

import com.belvovio.viewer.internal.arrays2.DelegateFilter;

import java.util.concurrent.Future;

/**
 * Represents filter delegate for Task with status Done.
 *
 */
class DoneFilter extends DelegateFilter{
	final Task drainTask;
	
	DoneFilter(Task drain){ drainTask = drain; }
	
	public boolean isCompleted(Future<?> task){
        return task.isDone();
    }
	
	@Override
	public boolean invoke(Object task){
		// An argument that is not a Future fails the cast.
		return isCompleted((Future<?>) task);
	}
}
