/*
 * Callback that HtmlSaveOptions wraps and sets as the export's image-saving callback.
 */
package com.belvovio.viewer.internal.layout6;

public interface ImageSavingListener {

    void imageSaving(final ModeSetting imageSavingArgs);

}
