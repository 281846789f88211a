/*
 * Keeps per-thread render state for a save. getInstance gives each thread its own RenderContext2
 * holding SaveOptions, found through a map keyed by thread id. Static ThreadLocal holders give
 * each thread its own run and block font maps and its own line spacing, while one default font is
 * shared by all threads. clearThreadState acts only on the calling thread's maps and entries, so
 * it must run on the thread that used the instance.
 */
package com.belvovio.viewer.internal.render4;

import com.belvovio.viewer.internal.c.a.n.internal.font.FontProvider;
import com.belvovio.viewer.internal.c.a.n.internal.common.TextFont;

import java.util.HashMap;
import java.util.Map;

public class RenderContext2
{
	private static Map<Long, RenderContext2> instancesByThread;
	private static final Map<Long, Long> threadIds = new HashMap<>();

    private static TextFont defaultFont = null;
    private static final Object instanceLock = new Object();

	private SaveOptions options = new SaveOptions();

	private RenderContext2() { }

	/**
	 * The ThreadLocal holders are static; the values inside them are per thread.
	 */
	private static ThreadLocal<Map<TextFont, Map.Entry<TextFont, Float>>> runMapLocal = new ThreadLocal<>();
	private static ThreadLocal<Map<TextFont, Map.Entry<TextFont, Float>>> blockMapLocal = new ThreadLocal<>();
	private static ThreadLocal<Float> lineSpacingLocal = null;

	/**
	 * Creates the holder if needed and a fresh HashMap for a thread that has none. Repeated calls
	 * on one thread return the same map until clearThreadState empties it.
	 */
	public Map<TextFont, Map.Entry<TextFont, Float>> getRunMap()
	{
		if (runMapLocal == null || runMapLocal.get() == null)
		{
			if (runMapLocal == null)
			{
				runMapLocal = new ThreadLocal<>();
			}
			runMapLocal.set(new HashMap<TextFont, Map.Entry<TextFont, Float>>());
		}
		return runMapLocal.get();
	}

	public Map<TextFont, Map.Entry<TextFont, Float>> getBlockMap()
	{
		if (blockMapLocal == null || blockMapLocal.get() == null)
		{
			if (blockMapLocal == null)
			{
				blockMapLocal = new ThreadLocal<>();
			}
			blockMapLocal.set(new HashMap<TextFont, Map.Entry<TextFont, Float>>());
		}
		return blockMapLocal.get();
	}

	/**
	 * Created lazily from FontProvider as Times New Roman at size 10.0 and kept for all later
	 * calls.
	 */
	public static TextFont getDefaultFont()
	{
		if (defaultFont == null)
		{
			defaultFont = FontProvider.getInstance().getFont("Times New Roman", 10.0f, 0);
		}
		return defaultFont;
	}

	public float getThreadLineSpacing()
	{
		if (lineSpacingLocal == null)
		{
			initLineSpacing();
		}
		// Threads other than the one that created the ThreadLocal start without a value.
		Float value = lineSpacingLocal.get();
		return value != null ? value : 1.5f;
	}

	public void setThreadLineSpacing(float value)
	{
		if (lineSpacingLocal == null)
		{
			initLineSpacing();
		}
		lineSpacingLocal.set(value);
	}

	/**
	 * The value 1.5 is set only for the thread that creates the holder; getThreadLineSpacing falls
	 * back to the same 1.5 for other threads.
	 */
	private void initLineSpacing()
	{
		lineSpacingLocal = new ThreadLocal<>();
		lineSpacingLocal.set(1.5f);
	}

	public SaveOptions getOptions()
	{
		return options;
	}
	public void setOptions(SaveOptions value)
	{
		options = value;
	}

	/**
	 * The maps are emptied, not removed, so this thread's next getRunMap returns the same empty
	 * map. Removing the instance makes the next getInstance build a new one with default
	 * SaveOptions.
	 */
	void clearThreadState()
	{
		if (runMapLocal != null)
		{
			Map<TextFont, Map.Entry<TextFont, Float>> runMap = runMapLocal.get();
			if (runMap != null)
			{
				runMap.clear();
			}
		}

		if (blockMapLocal != null)
		{
			Map<TextFont, Map.Entry<TextFont, Float>> blockMap = blockMapLocal.get();
			if (blockMap != null)
			{
				blockMap.clear();
			}
		}

		threadIds.remove(Thread.currentThread().getId());
		synchronized (instanceLock)
		{
			instancesByThread.remove(Thread.currentThread().getId());
		}
	}

	/**
	 * A thread id found in threadIds redirects to the instance stored under the mapped id.
	 * Otherwise the map is ensured, and an instance is created under instanceLock the first time a
	 * thread asks.
	 */
	public static RenderContext2 getInstance()
	{
		Long instanceThreadId = threadIds.get(Thread.currentThread().getId());
		if (instanceThreadId != null)
		{
			return instancesByThread.get(instanceThreadId);
		}

		initInstances();

		synchronized (instanceLock)
		{
			RenderContext2 tmp = instancesByThread.get(Thread.currentThread().getId());
			if (tmp == null)
			{
				instancesByThread.put(Thread.currentThread().getId(), tmp = new RenderContext2());
			}
			return tmp;
		}
	}

	/**
	 * Checks once without the lock and again inside it, so only the first caller creates the map.
	 */
	private static void initInstances()
	{
		if (instancesByThread != null) return;

		synchronized (instanceLock)
		{
			if (instancesByThread != null) return;

			instancesByThread = new HashMap<>();
		}
	}
}
