/*
 * Typed list of FileItem entries built on the generic ItemList.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.lib.mail.mime.array.collections.generic.ItemList;

public final class FileItemList extends ItemList<FileItem> {
    public FileItemList() {
    }

}
