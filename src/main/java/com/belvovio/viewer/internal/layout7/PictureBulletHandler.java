/*
 * Handles one bookmark entry by index: unnamed entries are skipped, named ones are added with
 * their flags to the loader's layout info, and the name _PictureBullets also sets the loader's
 * layout flag.
 */
package com.belvovio.viewer.internal.layout7;

final class PictureBulletHandler extends EntryHandler {
    @Override
    protected final void handleEntry(DocumentLoader2 loader, int index) {
        BookmarkTable table;
        NamedCounter counter;
        if (((counter = (NamedCounter) (table = loader.getBookmarkTable()).getBookmarks()
                .getByIndex(index)).getName() != null)) {
            if ("_PictureBullets".equals(counter.getName())) {
                loader.setLayoutFlag(true);
            }

            loader.getLayoutInfo().addEntry(counter.getName(), counter.getFlags());
        }
    }
}
