/*
 * Exposes a TextPortion's display text as a TextSource, read anew on each getText call.
 */
package com.belvovio.viewer.internal.shapes3;

class ObjectNameAdapter implements TextSource {
    public final TextPortion source;

    public ObjectNameAdapter(TextPortion input) {
        source = input;
    }

    @Override
    public final String getText() {
        return source.getDisplayText();
    }
}
