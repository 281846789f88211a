package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.io7.Stream2;

/**
 * Page saving listener that enables each page and hands over the stream in mode 1.
 */
final class SkipStep implements PageSavingListener {
  private final Stream2 stream;

  public SkipStep(Stream2 stream_) {
    this.stream = stream_;
  }

  /**
   * Does nothing.
   */
  @Override
  public final void onSaved() {
  }

  /**
   * Enables the page and sets the stream as its owner when its mode is 1.
   *
   * @param img Page
   */
  @Override
  public final void onPage(OwnedFlag img) {
    // Every page is enabled, whatever its mode.
    img.setEnabled(true);

    // Pages in any mode other than 1 get a null owner.
    img.setOwner(img.getMode() == 1 ? stream : null);
  }
}
