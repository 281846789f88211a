package com.belvovio.viewer.utils;

import com.belvovio.viewer.exception.BelvoVioViewerException;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ResourceStringTest {
    private static final String MAIL = "/com/belvovio/viewer/domain/documents/mail/";
    private static final String HTML = "/com/belvovio/viewer/domain/documents/converting/tohtml/utils/";

    @Test
    void templateFillsNumberedPlaceholdersOnly() {
        final String html = new ResourceTemplate(MAIL + "VCS_HTML_TEMPLATE_TRIAL")
                .format("notes.txt", "Evaluation", "line {1}", "<style>p { margin: 0; }</style>");
        assertTrue(html.contains("<title>notes.txt</title>"));
        assertTrue(html.contains("Evaluation"));
        assertTrue(html.contains("<pre>line {1}</pre>"));
        assertTrue(html.contains("p { margin: 0; }"));
    }

    @Test
    void pageTemplateHasThePlaceholdersItsCallersReplace() {
        final String template = new ResourceString(HTML + "HTML_WITH_IMAGE_TEMPLATE").getValue();
        assertTrue(template.contains("{img-src}") && template.contains("{title}") && template.contains("{styles}"));
        assertFalse(template.contains("{trial-message}"));
    }

    @Test
    void missingResourceFailsClearly() {
        assertThrows(BelvoVioViewerException.class, () -> new ResourceString("NO_SUCH_RESOURCE").getValue());
    }
}
