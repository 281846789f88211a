/*
 * An image source provider that wraps a content range. Each openStream call extracts the range's
 * plain text again and returns it as a TextLayoutResult, while getSource returns the range itself.
 */
package com.belvovio.viewer.internal.layout7;

final class SourceWrapper implements ImageSourceProvider {
    private ContentRange2 source;

    SourceWrapper(ContentRange2 source) {
        this.source = source;
    }

    @Override // com.belvovio.viewer.internal.layout7.ImageSourceProvider
    public final LayoutResult openStream() {
        return new TextLayoutResult(TextExtractor.extractTextPlain(this.source, true));
    }

    @Override // com.belvovio.viewer.internal.layout7.ImageSourceProvider
    public final ContentRange2 getSource() {
        return this.source;
    }
}
