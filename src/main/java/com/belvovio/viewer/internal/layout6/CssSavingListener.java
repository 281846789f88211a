/*
 * Callback that HtmlSaveOptions wraps and registers as the export's CSS-saving callback.
 */
package com.belvovio.viewer.internal.layout6;

public interface CssSavingListener {

    void cssSaving(final ScaleRenderer renderer);

}
