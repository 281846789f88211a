/*
 * Looks up an OperatorBase by format name once, at construction, and adapts its CssDeclaration
 * results to StyleDeclarations. layout and getRelative turn a null result into a null return,
 * while getAbsolute always wraps what it gets.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.core.document.layout.support.Cursor;

/**
 * Wraps the {@link OperatorBase} found for a name and turns its
 * results into {@link StyleDeclarations}.
 */
final class ImageWrapper {

    private OperatorBase delegate;
    private boolean keepSource;

    ImageWrapper(String formatName, boolean preserveCache) {
        // Every later call goes to this delegate, so its lookup result decides all the behavior.
        this.delegate = TypeRegistry.findType(formatName);
        // The flag is only stored here and returned by isKeepSource; no method here uses it.
        this.keepSource = preserveCache;
    }

    final StyleDeclarations layout(CssValueList val,
            int position,
            boolean keepFonts,
            boolean isLocal,
            Cursor cursor) {
        CssDeclaration result;
        // All five arguments are passed through unchanged.
        if ((result = delegate.render(val, position, keepFonts, isLocal, cursor)) != null) {
            return new StyleDeclarations(result);
        }
        return null;
    }

    final StyleDeclarations getAbsolute(boolean overwrite) {
        // The result is wrapped without a null check, unlike getRelative.
        return new StyleDeclarations(delegate.buildDefaultNode(overwrite));
    }

    final StyleDeclarations getRelative(boolean overwrite) {
        CssDeclaration result;
        if ((result = delegate.buildNode(overwrite)) != null) {
            return new StyleDeclarations(result);
        }
        return null;
    }

    final boolean isKeepSource() {
        return keepSource;
    }

    final String getFormatName() {
        OperatorBase operator;
        return (operator = delegate).getName();
    }
}
