/*
 * Supplies the inherited bookmark linker with writers that carry a slide number, building a new
 * NumberedBookmarkWriter on every createBookmarkWriter call.
 */
package com.belvovio.viewer.internal.layout7;

final class BookmarkWriterFactory extends BookmarkLinker {
    BookmarkWriterFactory(HtmlOptions saveOptions) {
        super(saveOptions);
    }

    private static NumberedBookmarkWriter createNumberedWriter(int slideNumber) {
        return new NumberedBookmarkWriter(slideNumber);
    }

    @Override // com.belvovio.viewer.internal.layout7.BookmarkLinker
    protected final BookmarkWriter createBookmarkWriter(int slideNumber) {
        return createNumberedWriter(slideNumber);
    }
}
