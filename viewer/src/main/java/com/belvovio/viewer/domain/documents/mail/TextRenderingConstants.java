package com.belvovio.viewer.domain.documents.mail;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Constants of the text page renderer.
 */
public final class TextRenderingConstants {
    /**
     * The encoding of the HTML that text pages are laid out from.
     */
    public static final Charset HTML_ENCODING = StandardCharsets.UTF_8;

    private TextRenderingConstants() {
    }
}
