/*
 * Callback that HtmlSaveOptions wraps and registers as the export's font-saving callback.
 */
package com.belvovio.viewer.internal.layout6;

public interface FontSavingListener {

    void fontSaving(final DefaultStyle defaultStyle);

}
