package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentNullException;

/// <summary>
/// Wraps the formatting controller used to write slides as HTML.
/// </summary>
public final class SlideHtmlFormatter implements Flag {
    
    private final FormattingController formattingController;
    
    private SlideHtmlFormatter(FormattingController formattingController) {
        this.formattingController = formattingController;
    }

    /**
     * Creates <see cref="SlideHtmlFormatter"/> instance with given styles.
     *
     * @param styles      Styles to put into the page head, or <c>null</c>.
     * @param useTopFrame Flag passed on to the slide writer.
     */
    public static SlideHtmlFormatter createWithStyles(String styles, boolean useTopFrame) {
        // Each call builds a new writer template; nothing is cached at this level.
        return new SlideHtmlFormatter(buildTemplate(styles, useTopFrame));
    }

    /**
     * Creates <see cref="SlideHtmlFormatter"/> from given controller.
     *
     * @param formattingController The formatting controller.
     */
    public static SlideHtmlFormatter fromController(FormattingController formattingController) {
        // A null controller is rejected here, so the forwarding methods below can call it without
        // a null check.
        if (formattingController == null) {
            throw new ArgumentNullException("formattingController");
        }

        return new SlideHtmlFormatter(formattingController);
    }

    /**
     * In the page head template {0} receives the styles. In the slide template {0} is the slide
     * content, {1} completes the element id and {3} adds extra attributes. The title template
     * places {0} inside its div.
     */
    static HtmlSlideWriter buildTemplate(String styles, boolean useTopFrame) {

        return new HtmlSlideWriter(
                styles,
                useTopFrame,
                "<!DOCTYPE html>\n" +
                        "<html>\n" +
                        "<head>\n" +
                        "<meta http-equiv=\"X-UA-Compatible\" content=\"IE=9\" charset=\"utf-8\">{0}\n" +
                        "</head>\n" +
                        "<body>",
                "</body>\n" +
                        "</html>",
                "\n<div class=\"slide\" name=\"slide\" id=\"slide{1}\" {3}>{0}",
                "<div class=\"slideTitle\">{0}</div>");
    }

    final FormattingController getFormattingController() {
        return formattingController;
    }

    /**
     * These methods only forward to the wrapped controller and add no behaviour of their own.
     */
    final void applyTextStyle(HtmlBuilder builder, PortionStyle portion) {
        formattingController.applyTextStyle(builder, portion);
    }

    final void applyShapeStyle(HtmlBuilder builder, Slide parent) {
        formattingController.applyShapeStyle(builder, parent);
    }

    final void applyParagraphStyle(HtmlBuilder builder, Slide slide) {
        formattingController.applyParagraphStyle(builder, slide);
    }

    final void removeTextStyle(HtmlBuilder builder, PortionStyle portion) {
        formattingController.removeTextStyle(builder, portion);
    }
}
