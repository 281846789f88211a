package com.belvovio.viewer.internal.layout4.internal.providers;

import com.belvovio.viewer.internal.c.a.n.internal.store.StoreEntry;

// 提供存储条目的接口
public interface StoreEntryProvider
{
  // 获取存储条目
  StoreEntry getEntry();
}
