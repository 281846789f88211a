package com.belvovio.viewer.highlighting;

import com.belvovio.viewer.highlighting.settings.AdaptiveResampler;
import org.junit.jupiter.api.Test;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class HtmlCssInlinerTest {
    @Test
    void coloursJavaWithCssClasses() {
        final AtomicReference<String> css = new AtomicReference<>();
        final AdaptiveResampler settings = AdaptiveResampler.forCssReceiver(css::set);
        settings.setCssClassesEnabled(true);
        settings.setCssClassName("gdv-css");
        final String html = new HtmlCssInliner().render("int n = 42; // &lt;note&gt;", "java", settings);
        assertTrue(html.contains("<span class=\"gdv-css-keyword\">int</span>"));
        assertTrue(html.contains("<span class=\"gdv-css-number\">42</span>"));
        assertTrue(html.contains("<span class=\"gdv-css-comment\">// &lt;note&gt;</span>"));
        assertTrue(css.get().contains(".gdv-css-keyword"));
    }

    @Test
    void leavesUnknownLanguagesAlone() {
        assertEquals("a &lt; b", new HtmlCssInliner().render("a &lt; b", "cobol", AdaptiveResampler.create(false)));
    }
}
