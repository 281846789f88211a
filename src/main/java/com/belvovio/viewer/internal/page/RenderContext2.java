/*
 * Keeps one RenderContext2 per thread in a static map keyed by thread id, holding the SaveOptions
 * that visitors read during a save. getInstance creates a context on first use, and
 * clearThreadState empties the calling thread's font caches and removes its context, so the next
 * getInstance starts again from default options. The font caches and the scale live in
 * ThreadLocals, while the default font is one shared static.
 */
package com.belvovio.viewer.internal.page;

import com.belvovio.viewer.internal.core.rendering.document.engine.fonts.Bounds;
import com.belvovio.viewer.internal.paint4.FontRequest;

import java.util.HashMap;
import java.util.Map;

public class RenderContext2
{
	private static Map<Long, RenderContext2> instances;
	/**
	 * When a thread id has an entry here, getInstance returns the context stored under the mapped
	 * id instead.
	 */
	private static final Map<Long, Long> threadIdMap;
	private static FontRequest defaultFont;
	private static final Object lock;
	private SaveOptions options;
	/**
	 * Each thread gets its own map from these ThreadLocals on first access.
	 */
	private static ThreadLocal<Map<FontRequest, Map.Entry<FontRequest, Float>>> positionCache;
	private static ThreadLocal<Map<FontRequest, Map.Entry<FontRequest, Float>>> pageCache;
	private static ThreadLocal<Float> scale;

	/**
	 * A null map for the calling thread is replaced by an empty HashMap before returning, so the
	 * result is never null.
	 */
	public Map<FontRequest, Map.Entry<FontRequest, Float>> getPositionCache() {
		if(RenderContext2.positionCache == null || RenderContext2.positionCache.get() == null) {
			if(RenderContext2.positionCache == null) {
				RenderContext2.positionCache = new ThreadLocal<Map<FontRequest, Map.Entry<FontRequest, Float>>>();
			}
			RenderContext2.positionCache.set(new HashMap<FontRequest, Map.Entry<FontRequest, Float>>());
		}
		return RenderContext2.positionCache.get();
	}

	public Map<FontRequest, Map.Entry<FontRequest, Float>> getPageCache() {
		if(RenderContext2.pageCache == null || RenderContext2.pageCache.get() == null) {
			if(RenderContext2.pageCache == null) {
				RenderContext2.pageCache = new ThreadLocal<Map<FontRequest, Map.Entry<FontRequest, Float>>>();
			}
			RenderContext2.pageCache.set(new HashMap<FontRequest, Map.Entry<FontRequest, Float>>());
		}
		return RenderContext2.pageCache.get();
	}

	public static FontRequest getDefaultFont() {
		if(RenderContext2.defaultFont == null) {
			// Created once with size 10 and style 0, then shared by all threads.
			RenderContext2.defaultFont = Bounds.getInstance().createFont("Times New Roman", 10.0f, 0);
		}
		return RenderContext2.defaultFont;
	}

	public float getScale() {
		if(RenderContext2.scale == null) {
			this.initScale();
		}
		// Threads other than the one that created the ThreadLocal start without a value.
		Float value = RenderContext2.scale.get();
		return value != null ? value : 1.5f;
	}

	public void setScale(final float value) {
		if(RenderContext2.scale == null) {
			this.initScale();
		}
		RenderContext2.scale.set(value);
	}

	/**
	 * Runs only while scale is null; the 1.5 value lands only in the calling thread's slot.
	 */
	private void initScale() {
		RenderContext2.scale = new ThreadLocal<Float>();
		RenderContext2.scale.set(1.5f);
	}

	public SaveOptions getOptions() {
		return this.options;
	}

	public void setOptions(final SaveOptions options) {
		this.options = options;
	}

	/**
	 * Caches are emptied rather than removed, so this thread reuses the same map objects later.
	 */
	void clearThreadState() {
		if(RenderContext2.positionCache != null && RenderContext2.positionCache.get() != null) {
			RenderContext2.positionCache.get().clear();
		}
		if(RenderContext2.pageCache != null && RenderContext2.pageCache.get() != null) {
			RenderContext2.pageCache.get().clear();
		}
		RenderContext2.threadIdMap.remove(Thread.currentThread().getId());
		synchronized(RenderContext2.lock) {
			RenderContext2.instances.remove(Thread.currentThread().getId());
		}
	}

	private RenderContext2() {
		// Every new context starts with a default SaveOptions, so getOptions is not null before
		// setOptions is called.
		this.options = new SaveOptions();
	}

	// One context per thread, created on first use
	public static RenderContext2 getInstance() {
		Long actualId = RenderContext2.threadIdMap.get(Thread.currentThread().getId());
		if(actualId != null) {
			return RenderContext2.instances.get(actualId);
		}
		// instances starts null and is created here with double-checked locking before the locked
		// lookup.
		ensureInstances();
		synchronized(RenderContext2.lock) {
			RenderContext2 context = RenderContext2.instances.get(Thread.currentThread().getId());
			if(context == null) {
				RenderContext2.instances.put(Thread.currentThread().getId(), context = new RenderContext2());
			}
			return context;
		}
	}

	private static void ensureInstances() {
		if(RenderContext2.instances != null) {
			return;
		}
		synchronized(RenderContext2.lock) {
			if(RenderContext2.instances != null) {
				return;
			}
			RenderContext2.instances = new HashMap<Long, RenderContext2>();
		}
	}

	static {
		threadIdMap = new HashMap<Long, Long>();
		RenderContext2.defaultFont = null;
		lock = new Object();
		RenderContext2.positionCache = new ThreadLocal<Map<FontRequest, Map.Entry<FontRequest, Float>>>();
		RenderContext2.pageCache = new ThreadLocal<Map<FontRequest, Map.Entry<FontRequest, Float>>>();
		RenderContext2.scale = null;
	}
}
