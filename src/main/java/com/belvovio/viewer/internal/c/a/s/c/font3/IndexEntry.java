/*
 * Abstract entry that stores an offset and reports itself indexed unless a subclass overrides
 * isIndexed. Subclasses supply its source stream and value.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;

/**
 * 索引项
 */
public abstract class IndexEntry
{
	/**
	 * 保存偏移量
	 */
	private long offset;
	public boolean isIndexed()
	{
		return true;
	}

	/**
	 * 创建数据源
	 */
	public abstract AsyncStream createSource();

	/**
	 * 获取或设置保存偏移量
	 */
	public final long getOffset()
	{
		return offset;
	}
	public final void setOffset(long value)
	{
		offset = value;
	}

	public abstract Object getValue();
}
