/*
 * Loads spans and writes the resulting Measure items to a sink, on top of a generic cache created
 * from the model and the load options' encryption info. A span is processed only when the cache is
 * ready and open. isReady adds a key-validity check on the settings.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.Document3;

final class SourceCache extends CacheBase<ElementHandler4, Measure> {
  SourceCache(DocumentModel model, LoadOptions2 loadOptions) {
    super(model, loadOptions.getEncryptionInfo(), 1024);
  }

  final void enqueue(Document3 span) throws Exception {
    this.storeItem(span, false);
  }

  /**
   * Does nothing if the cache is not ready, not open, or the span is null. load fills the new
   * builder, and a null result from load skips the write entirely.
   */
  final void storeItem(Document3 span, boolean flag) throws Exception {
    if (this.isReady()) {
      if (this.isOpen()) {
        if (span != null) {
          ResourceCacheConfig builder = new ResourceCacheConfig();
          SampleValue value = this.load(span, builder, flag);
          this.commit(value != null ? new Measure(value, builder) : null);
        }
      }
    }
  }

  private void commit(Measure pathInfo) throws Exception {
    if (pathInfo != null) {
      try {
        // Any exception from the sink is rethrown wrapped in CanceledException, so callers see a
        // cancellation and not the sink's own failure type.
        this.sink.write(pathInfo);
      } catch (Exception e) {
        throw new CanceledException(e);
      }
    }
  }

  @Override
  protected final boolean isReady() {
    // Readiness also requires NodeHelper to accept the settings key, so an invalid key stops
    // storeItem from loading anything.
    return super.isReady() && NodeHelper.isValid(this.settings.getKey());
  }
}
