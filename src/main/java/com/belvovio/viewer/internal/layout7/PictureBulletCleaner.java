package com.belvovio.viewer.internal.layout7;

/**
 * Picture bullet cleaner.
 */
final class PictureBulletCleaner extends BookmarkHandler {

    /**
     * Removes the bookmark at the given index.
     *
     * @param layoutContext Layout context.
     * @param value Value.
     */
    @Override
    protected final void processBookmark(DocumentLoader2 layoutContext, int value) {
        BookmarkTable bookmarks = layoutContext.getBookmarks();
        BookmarkItem bookmark =
                (BookmarkItem) bookmarks.getBookmarkData().getByIndex(value);

        // Bookmarks without a name are left in place.
        if (bookmark.getName() != null) {
            // The "_PictureBullets" bookmark also clears the layout flag before it is removed.
            if ("_PictureBullets".equals(bookmark.getName()))
                layoutContext.setLayoutFlag(false);

            layoutContext.getLayoutInfo().removeBookmark(bookmark.getName());
        }
    }
}
