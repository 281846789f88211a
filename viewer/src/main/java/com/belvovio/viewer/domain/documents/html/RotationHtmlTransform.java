/*
 * Rewrites one page's HTML so its body shows rotated by the angle configured for that page, and
 * returns pages missing from the map untouched. resolve puts a style block from the STYLE_BLOCK
 * resource into the head, wraps the body content in a rotate div, and then replaces every {prefix}
 * placeholder in the result, including any in the inserted style. getRotationAngle turns the
 * Rotation value into degrees and buildStyleBlock fills the template for that angle.
 */
package com.belvovio.viewer.domain.documents.html;

import com.belvovio.viewer.domain.documents.processing.contracts.StringResolver;
import com.belvovio.viewer.internal.c.a.ms.System.StringExtensions;
import com.belvovio.viewer.internal.c.a.ms.System.Text.RegularExpressions.Match;
import com.belvovio.viewer.internal.c.a.ms.System.Text.RegularExpressions.Regex;
import com.belvovio.viewer.logging.ViewerLogger;
import com.belvovio.viewer.options.Rotation;
import com.belvovio.viewer.utils.ResourceString;

import java.util.Map;

public class RotationHtmlTransform implements StringResolver {
    private final static ResourceString styleBlockTemplate = new ResourceString("STYLE_BLOCK") {
        @Override
        protected Class<?> getResourceOwner() {
            return RotationHtmlTransform.class;
        }
    };

    private final Map<Integer, Rotation> rotations;

    public RotationHtmlTransform(Map<Integer, Rotation> rotations) {
        this.rotations = rotations;
    }

    @Override
    public final String resolve(int pageNumber, String html) {
        if (!this.rotations.containsKey(pageNumber)) {
            return html;
        }

        boolean includeStyleTags = true;
        int rotationAngle = getRotationAngle(pageNumber);

        String current = html;
        // The style goes before the first </style> inside the head, joining that element, so the
        // template's own style tags are stripped; otherwise it goes before </head>, or at offset 0
        // when there is no </head>. A match at index 0 counts as not found.
        int insertPos = 0;
        String headEndTag = "</head>";
        int headEnd = StringExtensions.indexOf(current, headEndTag, (short) 3);
        if (headEnd > 0) {
            String styleEndTag = "</style>";
            int styleEnd = StringExtensions.indexOf(StringExtensions.substring(current, 0, headEnd), styleEndTag, (short) 3);
            if (styleEnd > 0) {
                insertPos = styleEnd;
                includeStyleTags = false;
            } else {
                insertPos = headEnd;
            }
        }

        String withStyle = StringExtensions.insert(current, insertPos, buildStyleBlock(rotationAngle, includeStyleTags));

        // The body open tag is matched with its attributes so the div opens right after it; when
        // the regex fails the literal <body> is searched, and if that is missing too the div opens
        // at the end of the text.
        String bodyTag = findBodyTag(withStyle);
        int bodyIndex = StringExtensions.indexOf(withStyle, bodyTag, (short) 3);
        String rotated = StringExtensions.insert(withStyle, bodyIndex < 0 ? withStyle.length() : bodyIndex +
                bodyTag.length(), "<div class=\"{prefix}-rotate\">");

        // The div closes before the first </body>, or at the end when there is none, so it
        // encloses the body content.
        String bodyEndTag = "</body>";
        int bodyEnd = StringExtensions.indexOf(rotated, bodyEndTag, (short) 3);
        if (bodyEnd < 0) {
            bodyEnd = rotated.length();
        }

        // For page 3 the opening tag becomes <div class="p3-rotate">.
        return StringExtensions.replace(StringExtensions.insert(rotated, bodyEnd, "</div>"), "{prefix}", StringExtensions.format("p{0}", pageNumber));
    }

    /**
     * Called only after resolve found the key; ON_90_DEGREE gives 90, ON_180_DEGREE gives 180 and
     * every other value gives 270.
     */
    private int getRotationAngle(int pageNumber) {
        Rotation rotation = rotations.get(pageNumber);
        switch (rotation) {
            case ON_90_DEGREE:
                return 90;
            case ON_180_DEGREE:
                return 180;
            default:
                return 270;
        }
    }

    private String findBodyTag(String html) {
        Match match = new Regex("<body[^>]*>", 66).match(html);
        return match.getSuccess() ? match.getValue() : "<body>";
    }

    private String buildStyleBlock(int angle, boolean includeStyleTags) {
        String s = styleBlockTemplate.getValue();

        // The block is inserted inside an existing style element here, so its own style tags are
        // removed.
        if (!includeStyleTags)
            s = StringExtensions.replace(StringExtensions.replace(s, "<style>", StringExtensions.Empty), "</style>",
                    StringExtensions.Empty);

        // For 90 and 270 only the origin markers are dropped and the text between them stays with
        // {origin} filled; 270 is written as -90 and translates along X instead of Y.
        if (angle == 90) {
            s = StringExtensions.replace(StringExtensions.replace(StringExtensions.replace(
                    StringExtensions.replace(StringExtensions.replace(s, "{origin}", "left bottom"),
                            "{angle}","90"),
                    "{translate}","translateY(-100%) "),
                    "{start-origin}", StringExtensions.Empty),
                    "{end-origin}", StringExtensions.Empty);
        } else if (angle == 180) {
            String styleWithoutTranslate = StringExtensions.replace(StringExtensions.replace(
                    s, "{angle}","180"),
                    "{translate}", StringExtensions.Empty);

            ViewerLogger.debug("styleBlock = " + styleWithoutTranslate);

            // Drops everything from "{start-origin}" through the end of "{end-origin}" (12 chars)
            int startIndex = StringExtensions.indexOf(styleWithoutTranslate, "{start-origin}", (short) 3);
            // For 180 the markers and all text between them are cut and {origin} is not filled; a
            // start marker at 40 and an end marker at 70 remove 70 - 40 + 12 = 42 characters,
            // offsets 40 to 81.
            s = StringExtensions.remove(styleWithoutTranslate, startIndex,
                    StringExtensions.indexOf(styleWithoutTranslate, "{end-origin}",
                            (short) 3) - startIndex + 12);
        } else if (angle == 270) {
            s = StringExtensions.replace(StringExtensions.replace(StringExtensions.replace(
                    StringExtensions.replace(StringExtensions.replace(s, "{origin}", "top right"),
                            "{angle}","-90"),
                    "{translate}", "translateX(-100%) "),
                    "{start-origin}", StringExtensions.Empty),
                    "{end-origin}", StringExtensions.Empty);
        }
        return s;
    }
}
