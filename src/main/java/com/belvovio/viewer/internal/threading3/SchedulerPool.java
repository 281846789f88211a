/*
 * Extends ScheduledThreadPoolExecutor with a map of ManagedThreads. On finalization it interrupts
 * each mapped thread and clears the map before the superclass finalize runs.
 */
package com.belvovio.viewer.internal.threading3;

import java.util.HashMap;
import java.util.concurrent.ScheduledThreadPoolExecutor;

/**
 * Scheduled executor that interrupts its tracked threads when finalized.
 */
class SchedulerPool extends ScheduledThreadPoolExecutor{
	private HashMap<Object,ManagedThread> entries;
	
	public SchedulerPool(int poolSize) {
		super(poolSize);
		
		entries = new HashMap<Object,ManagedThread>(1000);
	}
	
	@Override
	protected void finalize(){
		for(ManagedThread t : entries.values()) t.interrupt();
		entries.clear();
		
		super.finalize();
	}
}
