/*
 * Renders one presentation element as text. It chooses a writer class from the element's type
 * handle and, for presentations and paragraphs, from a template name as well. applyTemplate builds
 * the chosen writer over the element and the target TextWriter and flushes it, so all output goes
 * to that writer. renderTemplate runs the same dispatch into an in-memory stream and returns what
 * was written as a string.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.ClrType;
import com.belvovio.viewer.internal.core.api.shapes.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.FileInfo2;
import com.belvovio.viewer.internal.c.a.s.c.streams2.StreamWriter2;
import com.belvovio.viewer.internal.core.api.shapes.runtime.io.TextWriter;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

class TemplateHelper {

    public static <T> String applyTemplate(Class<T> type, String templateName, ElementNode2<T> presentation, TextWriter writer) {

        // Types are matched by comparing handles with ==, so only the exact classes listed below
        // are recognised.
        ClrType typeHandle = TypeUtil.getHandle(type);

        // For Presentation2, a template name that matches no branch falls through, writes nothing
        // and raises no error; Paragraph2 below behaves the same way.
        if (typeHandle == TypeUtil.getHandle(Presentation2.class)) {
            if ("styles-pres".equals(templateName)) {
                // Each generator is flushed right after construction, and nothing else is called
                // on it.
                SlideStyleSheet generator = new SlideStyleSheet(TypeUtil.cast(presentation, ElementNode2.class), writer);
                generator.flush();
            } else if ("scripts-animation".equals(templateName)) {
                SlideTransitionRenderer generator = new SlideTransitionRenderer(TypeUtil.cast(presentation, ElementNode2.class), writer);
                generator.flush();
            } else if ("scripts-effects".equals(templateName)) {
                ScriptEffectsWriter generator = new ScriptEffectsWriter(TypeUtil.cast(presentation, ElementNode2.class), writer);
                generator.flush();
            } else if ("scripts-navigation".equals(templateName)) {
                ScriptNavigationWriter generator = new ScriptNavigationWriter(TypeUtil.cast(presentation, ElementNode2.class), writer);
                generator.flush();
            }
        } else if (typeHandle == TypeUtil.getHandle(Paragraph2.class)) {
            if ("bullet".equals(templateName)) {
                PortionHtmlRenderer generator = new PortionHtmlRenderer(TypeUtil.cast(presentation, ElementNode2.class), writer);
                generator.flush();
            } else if ("paragraph".equals(templateName)) {
                ParagraphWriter generator = new ParagraphWriter(TypeUtil.cast(presentation, ElementNode2.class), writer);
                generator.flush();
            }
        } else if (typeHandle == TypeUtil.getHandle(AutoShape.class)) {
            ShapeWriter generator = new ShapeWriter(TypeUtil.cast(presentation, ElementNode2.class), writer);
            generator.flush();
        } else if (typeHandle == TypeUtil.getHandle(MasterSlide.class)) {
            MasterBackgroundCss generator = new MasterBackgroundCss(TypeUtil.cast(presentation, ElementNode2.class), writer);
            generator.flush();
        } else if (typeHandle == TypeUtil.getHandle(PictureFrame.class)) {
            PictureFrameHtmlWriter generator = new PictureFrameHtmlWriter(TypeUtil.cast(presentation, ElementNode2.class), writer);
            generator.flush();
        } else if (typeHandle == TypeUtil.getHandle(TextPortion.class)) {
            TextPortionHtmlWriter generator = new TextPortionHtmlWriter(TypeUtil.cast(presentation, ElementNode2.class), writer);
            generator.flush();
        } else if (typeHandle == TypeUtil.getHandle(Shape5.class)) {
            ShapeHtmlWriter generator = new ShapeHtmlWriter(TypeUtil.cast(presentation, ElementNode2.class), writer);
            generator.flush();
        } else if (typeHandle == TypeUtil.getHandle(Slide3.class)) {
            SlideRenderer generator = new SlideRenderer(TypeUtil.cast(presentation, ElementNode2.class), writer);
            generator.flush();
        } else if (typeHandle == TypeUtil.getHandle(Table2.class)) {
            HtmlTableRenderer generator = new HtmlTableRenderer(TypeUtil.cast(presentation, ElementNode2.class), writer);
            generator.flush();
        } else if (typeHandle == TypeUtil.getHandle(TextFrame.class)) {
            TextFrameWriter generator = new TextFrameWriter(TypeUtil.cast(presentation, ElementNode2.class), writer);
            generator.flush();
        } else if (typeHandle == TypeUtil.getHandle(VideoShape.class)) {
            VideoHtmlWriter generator = new VideoHtmlWriter(TypeUtil.cast(presentation, ElementNode2.class), writer);
            generator.flush();
        } else {
            // Any other type fails here before anything is written.
            throw new NotSupportedException2("Unknown template type");
        }

        // Always returns an empty string; the rendered text exists only in the writer.
        return "";
    }

    public static <T> String renderTemplate(Class<T> type, String templateName, ElementNode2<T> presentation, TextWriter writer) {
        // Returned only after the reader has finished; any exception from rendering or reading
        // propagates instead.
        String result = "";

        // Three nested try/finally blocks dispose the reader, then the writer, then the stream,
        // innermost first, whether or not rendering succeeds.
        BufferStream stream = new BufferStream();
        try {
            StreamWriter2 streamWriter = new StreamWriter2(stream);
            try {
                applyTemplate(type, templateName, presentation, streamWriter);
                streamWriter.ensureOpen();
                // Rewinds to the start so the reader sees all bytes written rather than starting
                // at the current write position.
                stream.setPosition(0L);
                FileInfo2 reader = new FileInfo2(stream);
                try {
                    result = reader.readText();
                } finally {
                    if (reader != null) {
                        reader.dispose();
                    }
                }
            } finally {
                if (streamWriter != null) {
                    streamWriter.dispose();
                }

            }
        } finally {
            if (stream != null) {
                stream.dispose();
            }

        }
        return result;
    }
}
