/*
 * A singleton WriterFactory whose getAction returns the shared CommentVisibilityMarker instance.
 */
package com.belvovio.viewer.internal.layout7;

final class DefaultStyleProvider implements WriterFactory {
    private DefaultStyleProvider() {
    }

    static DefaultStyleProvider INSTANCE = new DefaultStyleProvider();

    @Override
    public final ElementAction getAction() {
        return CommentVisibilityMarker.INSTANCE;
    }
}
