/*
 * Process-wide singleton that accumulates a pending cost and a pending count, each guarded by its
 * own lock. Both add methods return at once when `FeatureFlags.getMode()` is 0. When flushing is
 * allowed, they may start a background `Flusher` thread that calls `FeatureFlags.flush`. Every
 * flush decision uses the elapsed time since the last flush: over 43,200,000 ms (12 hours) always
 * flushes, over 5,000 ms flushes only if the total exceeds its threshold, and anything shorter
 * never flushes. `takeCost` and `takeCount` read the totals and reset them to zero.
 */
package com.belvovio.viewer.internal.mime;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

class TrafficMonitor 
{
	private static TrafficMonitor instance = new TrafficMonitor();
	
	private double pendingCost = 0;
	private long pendingCount = 0;
	private Lock countLock = new ReentrantLock();
	private Lock costLock = new ReentrantLock();

	/**
	 * Starts at 0, so the first add that allows flushing sees a huge elapsed time and flushes
	 * immediately.
	 */
	private long lastFlushTime = 0;
	private Lock timeLock = new ReentrantLock();

	private final double costThreshold = 100;
	private final long countThreshold = 30;
	private final long minInterval = 5000;
	private final long maxInterval = 43200000;
	
	private TrafficMonitor() {}
	
	public static TrafficMonitor getInstance()
	{
		return instance;
	}
	
	
	private long getLastFlushTime() {
		timeLock.lock();
		
		long timeFlag = 0;
		
		try
		{
			timeFlag = this.lastFlushTime;
		}
		finally
		{
			timeLock.unlock();
		}
		
		return timeFlag;
	}

	private void setLastFlushTime(long flushTime) {
		timeLock.lock();

		try
		{
			this.lastFlushTime = flushTime;
		}
		finally
		{
			timeLock.unlock();
		}
	}
	
	
	void addCost(double cost, boolean allowFlush) {
		if(FeatureFlags.getMode() == 0) return;
		
		double total = 0;
		
		
		costLock.lock();
		try
		{
			pendingCost += cost;
			total = pendingCost;
		}
		finally
		{
			costLock.unlock();
		}

		if (allowFlush) {

			boolean doFlush = false;
			// With 8,000 ms elapsed and a total cost of 120, the time is past 5,000 and the cost
			// is over 100, so a flush starts; with 3,000 ms elapsed nothing happens, whatever the
			// total.
			long timePassed = System.currentTimeMillis() - getLastFlushTime();
			if (timePassed > maxInterval)
			{
				doFlush = true;
			}
			else if(timePassed > minInterval)
			{
				if(total > costThreshold)
				{
					doFlush = true;
				}
			}
						
			if(doFlush)
			{
				// The flush runs on its own thread, so this call returns without waiting for it.
				new Flusher().start();
				setLastFlushTime(System.currentTimeMillis());
			}
		}
	}

	
	/**
	 * Always allows a flush.
	 */
	void addCount(long changeCount)
    {
		addCount(changeCount, true);
    }
   

   void addCount(long changeCount, boolean allowFlush) 
   {
		if(FeatureFlags.getMode() == 0) return;
	   
		long total = 0;
		
		countLock.lock();
		try
		{
			this.pendingCount += changeCount;
			total = this.pendingCount;
		}
		finally
		{
			countLock.unlock();
		}


		if (allowFlush)
		{
			boolean doFlush = false;
			
			long timePassed = System.currentTimeMillis() - getLastFlushTime();
			if (timePassed > maxInterval)
			{
				doFlush = true;
			}
			else if(timePassed > minInterval)
			{
				// For example, a total of 31 after 6,000 ms passes the threshold of 30 and
				// triggers a flush.
				if(total > countThreshold)
				{
					doFlush = true;
				}
			}
			
			if(doFlush)
			{
				new Flusher().start();
				setLastFlushTime(System.currentTimeMillis());
			}
		}
	}
	

	
	
	/**
	 * The read and the reset happen under one lock, so an add running at the same moment lands
	 * either in this total or in the next one, never in neither.
	 */
	double takeCost() {
		double total = 0;
		
		costLock.lock();
		try
		{
			total = this.pendingCost;					
			this.pendingCost = 0;
		}
		finally
		{
			costLock.unlock();
		}
		
		return total;
	}
	
	long takeCount() {
		
		long total = 0;
		
		countLock.lock();
		try
		{
			total = this.pendingCount;					
			this.pendingCount = 0;
		}
		finally
		{
			countLock.unlock();
		}
		
		return total;
	}
	
	
	long lastRecordTime = -1;
	int state = 0;
	Lock stateLock = new ReentrantLock();
	
	long lastReportTime = -1;
	Lock reportLock = new ReentrantLock();
	
	/**
	 * Does nothing when `FeatureFlags.getInstance()` returns null.
	 */
	private class Flusher extends Thread
	{
		@Override
		public void run()
		{	
			FeatureFlags flags = FeatureFlags.getInstance();
			if (flags != null)
			{
				flags.flush();
			}
		}
	}
}
