/*
 * Builds the placeholder shapes of built-in slide layouts on a ShapeBuilder3. createLayout turns a
 * layout type code into one builder method; each method gets a Slide2 from
 * builder.getOrCreateGroup under the layout's display name, adds placeholders in a fixed order,
 * and returns that Slide2. Before some placeholders it sets a pending offset, line style or
 * z-index on the builder, so the builder is the state shared by every call. Each placeholder
 * helper asks addShape for an AutoShape, fills its text frame with prompt paragraphs when one
 * comes back, and refreshes it. createLevelStyles supplies the per-level paragraph formats those
 * layouts pass in.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.formats.office.slides.exceptions.NotSupportedException;
import com.belvovio.viewer.internal.formats.office.slides.exceptions.UnsupportedException;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.formats.office.slides.platform.system.Guid;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.formats.office.slides.runtime.types.TypeUtils;
import java.util.Iterator;

/**
 * Stateless holder of static layout factories; every method works only through the ShapeBuilder3
 * it is given, so two layouts built with one builder share whatever pending values and current
 * shape that builder carries between calls.
 */
class SlideLayouts {

    /**
     * Shorthand for the three-argument form with no SpreadsheetContext, which makes every layout
     * type that has no dedicated builder fail with NotSupportedException instead of falling back
     * to a blank layout.
     */
    static Slide2 createLayout(DataWriter writer, byte layoutType) {
        return createLayout(writer, layoutType, null);
    }

    /**
     * Creates a fresh ShapeBuilder3 for the writer and type and hands it to one builder method
     * chosen by the type code, so each call starts with builder state of its own. The ctx argument
     * is read only in the fallback branch, for its diagnostics log; the other branches ignore it
     * and accept null.
     */
    static Slide2 createLayout(DataWriter writer, byte layoutType, SpreadsheetContext ctx) {
        ShapeBuilder3 builder = new ShapeBuilder3(writer, layoutType);
        // Code -1 gives a custom layout with no placeholders, eleven codes (0, 10, 11, 15, 24, 26,
        // 28, 31, 32, 33, 34) each reach a dedicated builder, and the twenty-four codes grouped
        // below share one fallback. Any other value, for example 35 or -2, reaches the default
        // branch and throws.
        switch (layoutType) {
            case -1:
                return createCustomLayout(builder);
            case 0:
                return createTitleSlide(builder);
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 12:
            case 13:
            case 14:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 25:
            case 27:
            case 29:
            case 30:
                // With no context there is no log to write the warning to, so the unsupported type
                // becomes an exception whose message carries the enum name that EnumConverter
                // finds for the code in StringDecoder2.
                if (ctx == null) {
                    throw new NotSupportedException(StringUtil.concat(
                            "Layout type ",
                            EnumConverter.getName(StringDecoder2.class, layoutType),
                            " is not supported now"));
                }
                // The warning goes to the context's diagnostics log together with the value 2, and
                // building carries on instead of stopping, so a document that uses one of these
                // layout types still yields a Slide2.
                ctx.getDiagnostics().getLog().warn(StringUtil.concat(
                        "SlideLayoutType ",
                        EnumConverter.getName(StringDecoder2.class, layoutType),
                        " PPT deserialization is not implemented yet."), 2);
                // Layouts that cannot be read yet are built as a blank layout
                builder.setShapeKind((byte) 11);
                // The shape kind was just set to 11, the same code whose own case calls
                // createBlank, so the fallback gives the builder the same kind value and the same
                // shapes as a real blank layout; only its group name and this kind differ from the
                // original request.
                return createBlank(builder);
            case 10:
                return createTitleOnly(builder);
            case 11:
                return createBlank(builder);
            case 15:
                return createTitleAndContent(builder);
            case 24:
                return createTitleAndVerticalText(builder);
            case 26:
                return createVerticalTitleAndText(builder);
            case 28:
                return createTwoContent(builder);
            case 31:
                return createSectionHeader(builder);
            case 32:
                return createComparison(builder);
            case 33:
                return createContentWithCaption(builder);
            case 34:
                return createPictureWithCaption(builder);
            // Codes that fit neither a dedicated builder nor the fallback list end here, whether
            // or not a context was passed.
            default:
                throw new UnsupportedException();
        }
    }

    /**
     * Builds the title slide: a title with the centered flag set, a subtitle with level-0 line
     * styles, then date, footer and slide number. Its title and subtitle are the only placeholders
     * in the file that pass true for the centered flag or use the subtitle shape.
     */
    static Slide2 createTitleSlide(ShapeBuilder3 builder) {
        Slide2 slide = builder.getOrCreateGroup("Title Slide");
        // Each literal is multiplied by the builder's scale, the first and third by getScaleX and
        // the second and fourth by getScaleY. For example, with both scales at 1.5 the values
        // become 81, 251.625, 918 and 173.625. These values are on the builder before
        // addTitlePlaceholder runs, so an add call moved above this line would run without them.
        builder.setPendingOffset(54d * builder.getScaleX(), 167.75d * builder.getScaleY(), 612d * builder.getScaleX(), 115.75d * builder.getScaleY());
        addTitlePlaceholder(builder, true);
        // The subtitle's offset is set after the title has been added, so it does not reach the
        // title; the title's second plus fourth values (167.75 + 115.75 = 283.5) stay below the
        // subtitle's second value of 306.
        builder.setPendingOffset(108d * builder.getScaleX(), 306d * builder.getScaleY(), 504d * builder.getScaleX(), 138d * builder.getScaleY());
        // Level styles 0 give every level the same border, color and alignment, with a line
        // spacing that grows by 36 per level.
        builder.setPendingLineStyle(createLevelStyles(0));
        addSubtitlePlaceholder(builder);
        // Date, footer and slide number are added with no offset, line style or z-index set
        // between them in this method, so any pending values they see are whatever the builder
        // still holds from the subtitle step.
        addDatePlaceholder(builder);
        addFooterPlaceholder(builder);
        addSlideNumberPlaceholder(builder);
        return slide;
    }

    /**
     * The plainest content layout: no pending offset, line style or z-index is set here, so title
     * and content placeholder see only what the fresh builder from createLayout carries.
     */
    static Slide2 createTitleAndContent(ShapeBuilder3 builder) {
        Slide2 slide = builder.getOrCreateGroup("Title and Content");
        addTitlePlaceholder(builder, false);
        // Content index 0 here; the two-column layouts below pass 1 and 2 for their content
        // placeholders.
        addContentPlaceholder(builder, (byte) 0);
        addDatePlaceholder(builder);
        addFooterPlaceholder(builder);
        addSlideNumberPlaceholder(builder);
        return slide;
    }

    /**
     * Section header: a title with level styles 1 and z-index 0, then a text placeholder with
     * level styles 2 and z-index 2, then the usual date, footer and slide number.
     */
    static Slide2 createSectionHeader(ShapeBuilder3 builder) {
        Slide2 slide = builder.getOrCreateGroup("Section Header");
        // The title's second value (347) equals the text placeholder's second plus fourth values
        // (228.875 + 118.125 = 347), so in this layout the text block's values end where the
        // title's begin.
        builder.setPendingOffset(56.875038146972656d * builder.getScaleX(), 347d * builder.getScaleY(), 612d * builder.getScaleX(), 107.25d * builder.getScaleY());
        builder.setPendingLineStyle(createLevelStyles(1));
        // Z-index 0 is set only for this title; every other pending z-index set in the file is 2.
        builder.setPendingZIndex((byte) 0);
        addTitlePlaceholder(builder, false);
        // A new offset, line style and z-index are all set again before the text placeholder,
        // replacing the values the title used.
        builder.setPendingOffset(56.875038146972656d * builder.getScaleX(), 228.8750457763672d * builder.getScaleY(), 612d * builder.getScaleX(), 118.12496185302734d * builder.getScaleY());
        builder.setPendingLineStyle(createLevelStyles(2));
        builder.setPendingZIndex((byte) 2);
        addTextPlaceholder(builder, (byte) 0);
        addDatePlaceholder(builder);
        addFooterPlaceholder(builder);
        addSlideNumberPlaceholder(builder);
        return slide;
    }

    /**
     * Two content placeholders side by side with identical second and fourth values (126 and
     * 356.375), each with its own line style object.
     */
    static Slide2 createTwoContent(ShapeBuilder3 builder) {
        Slide2 slide = builder.getOrCreateGroup("Two Content");
        addTitlePlaceholder(builder, false);
        // Left column: first value 36 plus third value 318 gives 354, and the right column starts
        // at 366, leaving 12 between the columns before scaling.
        builder.setPendingOffset(36d * builder.getScaleX(), 126d * builder.getScaleY(), 318d * builder.getScaleX(), 356.3750305175781d * builder.getScaleY());
        // Styles 3 and 4 hold the same font sizes (28, 24, 20, then 18 for levels 3 to 8), yet
        // each column receives its own TextStyle5 from a separate call.
        builder.setPendingLineStyle(createLevelStyles(3));
        // Both columns pass content index 1, unlike the comparison layout, which gives its second
        // column index 2.
        addContentPlaceholder(builder, (byte) 1);
        builder.setPendingOffset(366d * builder.getScaleX(), 126d * builder.getScaleY(), 318d * builder.getScaleX(), 356.3750305175781d * builder.getScaleY());
        builder.setPendingLineStyle(createLevelStyles(4));
        addContentPlaceholder(builder, (byte) 1);
        addDatePlaceholder(builder);
        addFooterPlaceholder(builder);
        addSlideNumberPlaceholder(builder);
        return slide;
    }

    /**
     * Comparison layout: a title, then two columns, each a header text placeholder above a content
     * placeholder, closed by date, footer and slide number.
     */
    static Slide2 createComparison(ShapeBuilder3 builder) {
        Slide2 slide = builder.getOrCreateGroup("Comparison");
        // Level styles 5 only fetch level 0's format and set nothing on it, and no offset or
        // z-index is set before this title.
        builder.setPendingLineStyle(createLevelStyles(5));
        addTitlePlaceholder(builder, false);
        // The header's second value plus its fourth (120.875 + 50.375 = 171.25) equals the second
        // value of the content below it, which holds for both columns.
        builder.setPendingOffset(36d * builder.getScaleX(), 120.87503814697266d * builder.getScaleY(), 318.1250305175781d * builder.getScaleX(), 50.374961853027344d * builder.getScaleY());
        builder.setPendingLineStyle(createLevelStyles(6));
        // The z-index of 2 is set before each header text placeholder; the content placeholders
        // that follow get no z-index call of their own in this method.
        builder.setPendingZIndex((byte) 2);
        addTextPlaceholder(builder, (byte) 0);
        builder.setPendingOffset(36d * builder.getScaleX(), 171.25d * builder.getScaleY(), 318.1250305175781d * builder.getScaleX(), 311.1250305175781d * builder.getScaleY());
        builder.setPendingLineStyle(createLevelStyles(7));
        addContentPlaceholder(builder, (byte) 1);
        // The right column starts at 365.75 with a third value of 318.25, slightly wider than the
        // left column's 318.125; its second and fourth values match the left header's.
        builder.setPendingOffset(365.75d * builder.getScaleX(), 120.87503814697266d * builder.getScaleY(), 318.25d * builder.getScaleX(), 50.374961853027344d * builder.getScaleY());
        builder.setPendingLineStyle(createLevelStyles(8));
        builder.setPendingZIndex((byte) 2);
        // Text index 2 for the right header and 0 for the left one, so the two header placeholders
        // reach addShape with different index arguments.
        addTextPlaceholder(builder, (byte) 2);
        builder.setPendingOffset(365.75d * builder.getScaleX(), 171.25d * builder.getScaleY(), 318.25d * builder.getScaleX(), 311.1250305175781d * builder.getScaleY());
        builder.setPendingLineStyle(createLevelStyles(9));
        // Content index 2 for the right column against 1 for the left, matching the split used by
        // the headers above.
        addContentPlaceholder(builder, (byte) 2);
        addDatePlaceholder(builder);
        addFooterPlaceholder(builder);
        addSlideNumberPlaceholder(builder);
        return slide;
    }

    /**
     * Title plus date, footer and slide number, with no body placeholder and no pending values set
     * here.
     */
    static Slide2 createTitleOnly(ShapeBuilder3 builder) {
        Slide2 slide = builder.getOrCreateGroup("Title Only");
        addTitlePlaceholder(builder, false);
        addDatePlaceholder(builder);
        addFooterPlaceholder(builder);
        addSlideNumberPlaceholder(builder);
        return slide;
    }

    /**
     * Only the date, footer and slide-number placeholders; the fallback branch of createLayout
     * also ends here after changing the shape kind.
     */
    static Slide2 createBlank(ShapeBuilder3 builder) {
        Slide2 slide = builder.getOrCreateGroup("Blank");
        addDatePlaceholder(builder);
        addFooterPlaceholder(builder);
        addSlideNumberPlaceholder(builder);
        return slide;
    }

    /**
     * Caption layout: a narrow title, a wide content placeholder beside it, and a text placeholder
     * under the title, each preceded by its own offset and line style.
     */
    static Slide2 createContentWithCaption(ShapeBuilder3 builder) {
        Slide2 slide = builder.getOrCreateGroup("Content with Caption");
        // The title's second plus fourth values (21.5 + 91.5 = 113) equal the second value of the
        // caption text placeholder, whose first and third values match the title's.
        builder.setPendingOffset(36d * builder.getScaleX(), 21.5d * builder.getScaleY(), 236.8750457763672d * builder.getScaleX(), 91.5d * builder.getScaleY());
        builder.setPendingLineStyle(createLevelStyles(10));
        builder.setPendingZIndex((byte) 2);
        addTitlePlaceholder(builder, false);
        // The content placeholder starts at 281.5, while the left column's first plus third values
        // give 36 + 236.875 = 272.875, leaving 8.625 between them.
        builder.setPendingOffset(281.5d * builder.getScaleX(), 21.5d * builder.getScaleY(), 402.5d * builder.getScaleX(), 460.8750305175781d * builder.getScaleY());
        builder.setPendingLineStyle(createLevelStyles(11));
        addContentPlaceholder(builder, (byte) 0);
        builder.setPendingOffset(36d * builder.getScaleX(), 113d * builder.getScaleY(), 236.8750457763672d * builder.getScaleX(), 369.3750305175781d * builder.getScaleY());
        builder.setPendingLineStyle(createLevelStyles(12));
        // Text index 1 here, against index 0 for the section header's text placeholder and for the
        // left comparison header.
        addTextPlaceholder(builder, (byte) 1);
        addDatePlaceholder(builder);
        addFooterPlaceholder(builder);
        addSlideNumberPlaceholder(builder);
        return slide;
    }

    /**
     * Picture layout: title, picture placeholder and caption text, all with first value 141.125
     * and third value 432.
     */
    static Slide2 createPictureWithCaption(ShapeBuilder3 builder) {
        Slide2 slide = builder.getOrCreateGroup("Picture with Caption");
        // The title's second plus fourth values (378 + 44.625 = 422.625) equal the caption's
        // second value, and the picture above ends at 48.25 + 324 = 372.25, leaving 5.75 before
        // the title.
        builder.setPendingOffset(141.1250457763672d * builder.getScaleX(), 378d * builder.getScaleY(), 432d * builder.getScaleX(), 44.625038146972656d * builder.getScaleY());
        builder.setPendingLineStyle(createLevelStyles(13));
        builder.setPendingZIndex((byte) 2);
        addTitlePlaceholder(builder, false);
        builder.setPendingOffset(141.1250457763672d * builder.getScaleX(), 48.25d * builder.getScaleY(), 432d * builder.getScaleX(), 324d * builder.getScaleY());
        builder.setPendingLineStyle(createLevelStyles(14));
        // The picture placeholder is the only one in the file added with shape code 15, and its
        // text is one empty portion.
        addPicturePlaceholder(builder);
        builder.setPendingOffset(141.1250457763672d * builder.getScaleX(), 422.6250305175781d * builder.getScaleY(), 432d * builder.getScaleX(), 63.374961853027344d * builder.getScaleY());
        builder.setPendingLineStyle(createLevelStyles(15));
        addTextPlaceholder(builder, (byte) 1);
        addDatePlaceholder(builder);
        addFooterPlaceholder(builder);
        addSlideNumberPlaceholder(builder);
        return slide;
    }

    /**
     * Horizontal title over a vertical text placeholder; nothing is set between the two, so both
     * see only the fresh builder's state.
     */
    static Slide2 createTitleAndVerticalText(ShapeBuilder3 builder) {
        Slide2 slide = builder.getOrCreateGroup("Title and Vertical Text");
        addTitlePlaceholder(builder, false);
        addVerticalTextPlaceholder(builder);
        addDatePlaceholder(builder);
        addFooterPlaceholder(builder);
        addSlideNumberPlaceholder(builder);
        return slide;
    }

    /**
     * Uses the same two offsets as the title and picture of createPictureWithCaption but sets no
     * line style or z-index, so only the offsets change between the vertical title and the
     * vertical text.
     */
    static Slide2 createVerticalTitleAndText(ShapeBuilder3 builder) {
        Slide2 slide = builder.getOrCreateGroup("Vertical Title and Text");
        builder.setPendingOffset(141.1250457763672d * builder.getScaleX(), 378d * builder.getScaleY(), 432d * builder.getScaleX(), 44.625038146972656d * builder.getScaleY());
        addVerticalTitlePlaceholder(builder);
        builder.setPendingOffset(141.1250457763672d * builder.getScaleX(), 48.25d * builder.getScaleY(), 432d * builder.getScaleX(), 324d * builder.getScaleY());
        addVerticalTextPlaceholder(builder);
        addDatePlaceholder(builder);
        addFooterPlaceholder(builder);
        addSlideNumberPlaceholder(builder);
        return slide;
    }

    /**
     * Returns the named group and adds no shapes at all, not even date, footer or slide number.
     */
    static Slide2 createCustomLayout(ShapeBuilder3 builder) {
        return builder.getOrCreateGroup("Custom Layout");
    }

    /**
     * Adds the title placeholder, whose text is one prompt run followed by an empty run. The
     * centered flag only selects the fourth argument to addShape, 2 when true and 0 when false;
     * nothing else in the method depends on it.
     */
    private static void addTitlePlaceholder(ShapeBuilder3 builder, boolean centered) {
        AutoShape shape = builder.addShape("Title", (byte) 0, (byte) 0, centered
                ? (byte) 2
                : (byte) 0);
        // addShape may return null; then no paragraph is built and refresh is not called, and the
        // layout goes on to its next placeholder without error.
        if (shape != null) {
            Paragraph2 paragraph = new Paragraph2();
            TextPortion text = new TextPortion();
            // The prompt run gets the language tag en-US with proofing turned off; every prompt
            // run in the file is set up this way.
            text.getEffectiveFormat().setLanguage("en-US");
            text.getEffectiveFormat().setProofing(false);
            text.assignText("Click to edit Master title style");
            paragraph.getRuns().add(text);
            // The template style is applied to the prompt run after it joins the paragraph but
            // before the empty run is added, so only the prompt run is passed to
            // applyTemplateStyle.
            builder.applyTemplateStyle(text);
            // A second run with only a language set ends the paragraph; it never receives text or
            // template style.
            text = new TextPortion();
            text.getEffectiveFormat().setLanguage("en-US");
            paragraph.getRuns().add(text);
            shape.getTextFrame().getParagraphs().add(paragraph);
            // Refresh runs once, after the paragraph is in the text frame, so it sees the finished
            // text.
            shape.refresh();
        }
    }

    /**
     * Same prompt as the title but added with 1 as the second argument to addShape, and without
     * applyTemplateStyle on its run.
     */
    private static void addVerticalTitlePlaceholder(ShapeBuilder3 builder) {
        AutoShape shape = builder.addShape("Vertical Title", (byte) 1, (byte) 0, (byte) 0);
        if (shape != null) {
            // Body anchor 4 is set before any paragraph is added and only in the two vertical
            // placeholders.
            shape.getTextFrame().getBodyProperties().setAnchor((byte) 4);
            Paragraph2 paragraph = new Paragraph2();
            TextPortion text = new TextPortion();
            text.getEffectiveFormat().setLanguage("en-US");
            text.getEffectiveFormat().setProofing(false);
            text.assignText("Click to edit Master title style");
            paragraph.getRuns().add(text);
            text = new TextPortion();
            text.getEffectiveFormat().setLanguage("en-US");
            paragraph.getRuns().add(text);
            shape.getTextFrame().getParagraphs().add(paragraph);
            shape.refresh();
        }
    }

    /**
     * Subtitle placeholder with its own prompt run and trailing empty run; unlike the title, no
     * template style is applied to the run.
     */
    private static void addSubtitlePlaceholder(ShapeBuilder3 builder) {
        AutoShape shape = builder.addShape("Subtitle", (byte) 0, (byte) 0, (byte) 3);
        if (shape != null) {
            Paragraph2 paragraph = new Paragraph2();
            TextPortion text = new TextPortion();
            text.getEffectiveFormat().setLanguage("en-US");
            text.getEffectiveFormat().setProofing(false);
            text.assignText("Click to edit Master subtitle style");
            paragraph.getRuns().add(text);
            text = new TextPortion();
            text.getEffectiveFormat().setLanguage("en-US");
            paragraph.getRuns().add(text);
            shape.getTextFrame().getParagraphs().add(paragraph);
            shape.refresh();
        }
    }

    /**
     * The caller's textIndex is passed through as the third argument to addShape; the single
     * paragraph gets tab stops 0 and holds one prompt run with no trailing empty run.
     */
    private static void addTextPlaceholder(ShapeBuilder3 builder, byte textIndex) {
        AutoShape shape = builder.addShape("Text Placeholder", (byte) 0, textIndex, (byte) 1);
        if (shape != null) {
            Paragraph2 paragraph = new Paragraph2();
            // Tab stops are set on the paragraph format before any run is added; this helper sets
            // only 0, while the multi-level helpers use 0 through 4.
            paragraph.getParagraphFormat().setTabStops((short) 0);
            TextPortion text = new TextPortion();
            text.getEffectiveFormat().setLanguage("en-US");
            text.getEffectiveFormat().setProofing(false);
            text.assignText("Click to edit Master text styles");
            paragraph.getRuns().add(text);
            shape.getTextFrame().getParagraphs().add(paragraph);
            shape.refresh();
        }
    }

    /**
     * Builds five paragraphs, one per outline level, each with tab stops equal to its position (0
     * to 4) and its own prompt text. The same five paragraphs appear in addContentPlaceholder;
     * here they follow a body anchor of 4 and the shape is added with 1 and 0 as its second and
     * third arguments.
     */
    private static void addVerticalTextPlaceholder(ShapeBuilder3 builder) {
        AutoShape shape = builder.addShape("Vertical Text Placeholder", (byte) 1, (byte) 0, (byte) 1);
        if (shape != null) {
            shape.getTextFrame().getBodyProperties().setAnchor((byte) 4);
            Paragraph2 paragraph = new Paragraph2();
            paragraph.getParagraphFormat().setTabStops((short) 0);
            TextPortion text = new TextPortion();
            text.getEffectiveFormat().setLanguage("en-US");
            text.getEffectiveFormat().setProofing(false);
            text.assignText("Click to edit Master text styles");
            paragraph.getRuns().add(text);
            shape.getTextFrame().getParagraphs().add(paragraph);

            // Each level reuses the paragraph and text variables but assigns new objects, so every
            // paragraph added to the frame is a distinct instance.
            paragraph = new Paragraph2();
            paragraph.getParagraphFormat().setTabStops((short) 1);
            text = new TextPortion();
            text.getEffectiveFormat().setLanguage("en-US");
            text.getEffectiveFormat().setProofing(false);
            text.assignText("Second level");
            paragraph.getRuns().add(text);
            shape.getTextFrame().getParagraphs().add(paragraph);

            paragraph = new Paragraph2();
            paragraph.getParagraphFormat().setTabStops((short) 2);
            text = new TextPortion();
            text.getEffectiveFormat().setLanguage("en-US");
            text.getEffectiveFormat().setProofing(false);
            text.assignText("Third level");
            paragraph.getRuns().add(text);
            shape.getTextFrame().getParagraphs().add(paragraph);

            paragraph = new Paragraph2();
            paragraph.getParagraphFormat().setTabStops((short) 3);
            text = new TextPortion();
            text.getEffectiveFormat().setLanguage("en-US");
            text.getEffectiveFormat().setProofing(false);
            text.assignText("Fourth level");
            paragraph.getRuns().add(text);
            shape.getTextFrame().getParagraphs().add(paragraph);

            // Only the last level ends with an extra empty run, so among the five paragraphs it
            // alone holds two runs.
            paragraph = new Paragraph2();
            paragraph.getParagraphFormat().setTabStops((short) 4);
            text = new TextPortion();
            text.getEffectiveFormat().setLanguage("en-US");
            text.getEffectiveFormat().setProofing(false);
            text.assignText("Fifth level");
            paragraph.getRuns().add(text);
            text = new TextPortion();
            text.getEffectiveFormat().setLanguage("en-US");
            paragraph.getRuns().add(text);
            shape.getTextFrame().getParagraphs().add(paragraph);
            // A single refresh after all five paragraphs, not one per paragraph.
            shape.refresh();
        }
    }

    /**
     * Same five-level prompt paragraphs as the vertical text placeholder, without the body anchor,
     * added with shape code 8 and the caller's contentIndex as third argument.
     */
    private static void addContentPlaceholder(ShapeBuilder3 builder, byte contentIndex) {
        AutoShape shape = builder.addShape("Content Placeholder", (byte) 0, contentIndex, (byte) 8);
        if (shape != null) {
            Paragraph2 paragraph = new Paragraph2();
            // Level 0 carries tab stops 0; each later paragraph raises the value by one, up to 4
            // on "Fifth level".
            paragraph.getParagraphFormat().setTabStops((short) 0);
            TextPortion text = new TextPortion();
            text.getEffectiveFormat().setLanguage("en-US");
            text.getEffectiveFormat().setProofing(false);
            text.assignText("Click to edit Master text styles");
            paragraph.getRuns().add(text);
            shape.getTextFrame().getParagraphs().add(paragraph);

            paragraph = new Paragraph2();
            paragraph.getParagraphFormat().setTabStops((short) 1);
            text = new TextPortion();
            text.getEffectiveFormat().setLanguage("en-US");
            text.getEffectiveFormat().setProofing(false);
            text.assignText("Second level");
            paragraph.getRuns().add(text);
            shape.getTextFrame().getParagraphs().add(paragraph);

            paragraph = new Paragraph2();
            paragraph.getParagraphFormat().setTabStops((short) 2);
            text = new TextPortion();
            text.getEffectiveFormat().setLanguage("en-US");
            text.getEffectiveFormat().setProofing(false);
            text.assignText("Third level");
            paragraph.getRuns().add(text);
            shape.getTextFrame().getParagraphs().add(paragraph);

            paragraph = new Paragraph2();
            paragraph.getParagraphFormat().setTabStops((short) 3);
            text = new TextPortion();
            text.getEffectiveFormat().setLanguage("en-US");
            text.getEffectiveFormat().setProofing(false);
            text.assignText("Fourth level");
            paragraph.getRuns().add(text);
            shape.getTextFrame().getParagraphs().add(paragraph);

            // As in the vertical variant, the fifth paragraph alone gets a trailing empty run
            // after its prompt.
            paragraph = new Paragraph2();
            paragraph.getParagraphFormat().setTabStops((short) 4);
            text = new TextPortion();
            text.getEffectiveFormat().setLanguage("en-US");
            text.getEffectiveFormat().setProofing(false);
            text.assignText("Fifth level");
            paragraph.getRuns().add(text);
            text = new TextPortion();
            text.getEffectiveFormat().setLanguage("en-US");
            paragraph.getRuns().add(text);
            shape.getTextFrame().getParagraphs().add(paragraph);
            shape.refresh();
        }
    }

    /**
     * Adds a picture placeholder whose frame holds one paragraph with a single empty run, so it
     * has no prompt text.
     */
    private static void addPicturePlaceholder(ShapeBuilder3 builder) {
        AutoShape shape = builder.addShape("Picture Placeholder", (byte) 0, (byte) 0, (byte) 15);
        if (shape != null) {
            Paragraph2 paragraph = new Paragraph2();
            TextPortion text = new TextPortion();
            text.getEffectiveFormat().setLanguage("en-US");
            paragraph.getRuns().add(text);
            shape.getTextFrame().getParagraphs().add(paragraph);
            shape.refresh();
        }
    }

    /**
     * Adds the date placeholder. When the builder has a current shape, its paragraphs are copied
     * into the new shape in order; otherwise a date field run with the prompt "Date" is built.
     * Both branches end with one refresh.
     */
    private static void addDatePlaceholder(ShapeBuilder3 builder) {
        AutoShape shape = builder.addShape("Date Placeholder", (byte) 0, (byte) 1, (byte) 4);
        if (shape != null) {
            // currentShape is read from the builder here, not passed in, so the branch taken
            // depends on builder state left by earlier calls.
            if (builder.currentShape != null) {
                // The iterator walks the current shape's paragraph list while only the new shape's
                // list grows, so the list being iterated is not changed during the loop.
                Iterator iterator = builder.currentShape.getTextFrame().getParagraphs().iterator();
                try {
                    while (iterator.hasNext()) {
                        Paragraph2 fp = (Paragraph2) iterator.next();
                        Paragraph2 p = new Paragraph2();
                        // Each source paragraph is copied into a new Paragraph2 through copyFrom,
                        // which gives the new shape one paragraph per source paragraph, in the
                        // same order; an empty source list leaves the new frame with no
                        // paragraphs.
                        p.copyFrom(fp);
                        shape.getTextFrame().getParagraphs().add(p);
                    }
                } finally {
                    // The paragraph iterator may hold resources that must be released
                    if (TypeUtils.isInstance(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
            } else {
                // Fallback content when no current shape exists: a field run, then an empty run,
                // in one paragraph.
                Paragraph2 paragraph = new Paragraph2();
                TextPortion text = new TextPortion();
                // The field kind is set before the run's field is read on the next line and
                // treated as a HeaderFooter to take a text style by Guid, so the field must exist
                // by that point.
                text.setFieldText("datetimeFigureOut");
                ((HeaderFooter) text.getField()).applyTextStyle(new Guid("E8FD0B7A-F5DD-4F40-B4CB-3B2C354B893A"));
                text.getEffectiveFormat().setLanguage("en-US");
                text.getEffectiveFormat().setProofing(false);
                // Text is assigned after the field, language and proofing are set; "Date" is the
                // run's visible text.
                text.assignText("Date");
                paragraph.getRuns().add(text);
                // Template style goes to the field run only, before the trailing empty run is
                // created.
                builder.applyTemplateStyle(text);
                text = new TextPortion();
                text.getEffectiveFormat().setLanguage("en-US");
                paragraph.getRuns().add(text);
                shape.getTextFrame().getParagraphs().add(paragraph);
            }
            // Refresh sits outside both branches, so a shape filled by copying and one filled with
            // the field are refreshed alike.
            shape.refresh();
        }
    }

    /**
     * Footer placeholder, filled the same two ways as the date placeholder: copies of the current
     * shape's paragraphs, or one paragraph with a single empty run.
     */
    private static void addFooterPlaceholder(ShapeBuilder3 builder) {
        AutoShape shape = builder.addShape("Footer Placeholder", (byte) 0, (byte) 2, (byte) 6);
        if (shape != null) {
            if (builder.currentShape != null) {
                Iterator iterator = builder.currentShape.getTextFrame().getParagraphs().iterator();
                try {
                    while (iterator.hasNext()) {
                        Paragraph2 fp = (Paragraph2) iterator.next();
                        Paragraph2 p = new Paragraph2();
                        p.copyFrom(fp);
                        shape.getTextFrame().getParagraphs().add(p);
                    }
                } finally {
                    // The release runs in finally, so the iterator is released even when copyFrom
                    // or add throws partway through the loop.
                    if (TypeUtils.isInstance(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
            } else {
                // With no current shape the footer gets one run holding only a language and no
                // text.
                Paragraph2 paragraph = new Paragraph2();
                TextPortion text = new TextPortion();
                text.getEffectiveFormat().setLanguage("en-US");
                paragraph.getRuns().add(text);
                shape.getTextFrame().getParagraphs().add(paragraph);
                // Here the template style is applied after the paragraph is already in the frame,
                // whereas the title, date and slide-number helpers apply it before adding the
                // trailing run.
                builder.applyTemplateStyle(text);
            }
            shape.refresh();
        }
    }

    /**
     * Slide-number placeholder: always builds a fresh field run and never looks at the builder's
     * current shape, unlike the date and footer helpers.
     */
    private static void addSlideNumberPlaceholder(ShapeBuilder3 builder) {
        // Third argument 2 is shared with the footer placeholder; the two differ in their fourth
        // argument, 6 for the footer and 5 here.
        AutoShape shape = builder.addShape("Slide Number Placeholder", (byte) 0, (byte) 2, (byte) 5);
        if (shape != null) {
            Paragraph2 paragraph = new Paragraph2();
            TextPortion text = new TextPortion();
            // A slidenum field is set and styled by Guid before any text is assigned, the same
            // order the date field uses.
            text.setFieldText("slidenum");
            ((HeaderFooter) text.getField()).applyTextStyle(new Guid("93AE1883-0942-4AA3-9DB2-9C7C3A0314B1"));
            text.getEffectiveFormat().setLanguage("en-US");
            text.getEffectiveFormat().setProofing(false);
            // The prompt is three pieces joined into the single-angle-quote-wrapped marker ‹#›.
            text.assignText(StringUtil.concat("\u2039", "#", "\u203a"));
            paragraph.getRuns().add(text);
            builder.applyTemplateStyle(text);
            text = new TextPortion();
            text.getEffectiveFormat().setLanguage("en-US");
            paragraph.getRuns().add(text);
            shape.getTextFrame().getParagraphs().add(paragraph);
            shape.refresh();
        }
    }

    /**
     * Returns a TextStyle5 whose per-level formats follow the chosen preset. Each removeLevel(n)
     * call returns a ParagraphFormat2 that the lines after it configure. Presets 0 to 15 are
     * defined; any other value yields null.
     */
    private static TextStyle5 createLevelStyles(int level) {
        // The style is built with null passed to the TextStyle5 constructor and then filled per
        // level.
        TextStyle5 result = new TextStyle5(null);
        ParagraphFormat2 paragraphFormat;
        switch (level) {
            case 0:
                // Preset 0 touches all nine levels, 0 to 8, with the same border, color fill and
                // alignment on each; only the line spacing changes between them.
                paragraphFormat = result.removeLevel(0);
                paragraphFormat.getBorder().setBorderStyle((byte) 0);
                paragraphFormat.getFont().getColor().setColorType((byte) 1);
                paragraphFormat.getFont().getColor().getFill().setFillType(1);
                // The font color is given one fill stop at position 0 with value 0.75, after the
                // color type and fill type have been set.
                paragraphFormat.getFont().getColor().getFill().getStops().addStop(0, 0.75f);
                paragraphFormat.setAlignment(1);
                // Line spacing here is 0 and rises by 36 per level, so level n gets 36 times n;
                // for example level 3 gets 108 and level 8 gets 288, as the lines below show.
                paragraphFormat.setLineSpacing(0f);
                paragraphFormat.setSpacingBottom(0f);
                paragraphFormat = result.removeLevel(1);
                paragraphFormat.getBorder().setBorderStyle((byte) 0);
                paragraphFormat.getFont().getColor().setColorType((byte) 1);
                paragraphFormat.getFont().getColor().getFill().setFillType(1);
                paragraphFormat.getFont().getColor().getFill().getStops().addStop(0, 0.75f);
                paragraphFormat.setAlignment(1);
                paragraphFormat.setLineSpacing(36f);
                paragraphFormat.setSpacingBottom(0f);
                paragraphFormat = result.removeLevel(2);
                paragraphFormat.getBorder().setBorderStyle((byte) 0);
                paragraphFormat.getFont().getColor().setColorType((byte) 1);
                paragraphFormat.getFont().getColor().getFill().setFillType(1);
                paragraphFormat.getFont().getColor().getFill().getStops().addStop(0, 0.75f);
                paragraphFormat.setAlignment(1);
                paragraphFormat.setLineSpacing(72f);
                paragraphFormat.setSpacingBottom(0f);
                paragraphFormat = result.removeLevel(3);
                paragraphFormat.getBorder().setBorderStyle((byte) 0);
                paragraphFormat.getFont().getColor().setColorType((byte) 1);
                paragraphFormat.getFont().getColor().getFill().setFillType(1);
                paragraphFormat.getFont().getColor().getFill().getStops().addStop(0, 0.75f);
                paragraphFormat.setAlignment(1);
                paragraphFormat.setLineSpacing(108f);
                paragraphFormat.setSpacingBottom(0f);
                paragraphFormat = result.removeLevel(4);
                paragraphFormat.getBorder().setBorderStyle((byte) 0);
                paragraphFormat.getFont().getColor().setColorType((byte) 1);
                paragraphFormat.getFont().getColor().getFill().setFillType(1);
                paragraphFormat.getFont().getColor().getFill().getStops().addStop(0, 0.75f);
                paragraphFormat.setAlignment(1);
                paragraphFormat.setLineSpacing(144f);
                paragraphFormat.setSpacingBottom(0f);
                paragraphFormat = result.removeLevel(5);
                paragraphFormat.getBorder().setBorderStyle((byte) 0);
                paragraphFormat.getFont().getColor().setColorType((byte) 1);
                paragraphFormat.getFont().getColor().getFill().setFillType(1);
                paragraphFormat.getFont().getColor().getFill().getStops().addStop(0, 0.75f);
                paragraphFormat.setAlignment(1);
                paragraphFormat.setLineSpacing(180f);
                paragraphFormat.setSpacingBottom(0f);
                paragraphFormat = result.removeLevel(6);
                paragraphFormat.getBorder().setBorderStyle((byte) 0);
                paragraphFormat.getFont().getColor().setColorType((byte) 1);
                paragraphFormat.getFont().getColor().getFill().setFillType(1);
                paragraphFormat.getFont().getColor().getFill().getStops().addStop(0, 0.75f);
                paragraphFormat.setAlignment(1);
                paragraphFormat.setLineSpacing(216f);
                paragraphFormat.setSpacingBottom(0f);
                paragraphFormat = result.removeLevel(7);
                paragraphFormat.getBorder().setBorderStyle((byte) 0);
                paragraphFormat.getFont().getColor().setColorType((byte) 1);
                paragraphFormat.getFont().getColor().getFill().setFillType(1);
                paragraphFormat.getFont().getColor().getFill().getStops().addStop(0, 0.75f);
                paragraphFormat.setAlignment(1);
                paragraphFormat.setLineSpacing(252f);
                paragraphFormat.setSpacingBottom(0f);
                paragraphFormat = result.removeLevel(8);
                paragraphFormat.getBorder().setBorderStyle((byte) 0);
                paragraphFormat.getFont().getColor().setColorType((byte) 1);
                paragraphFormat.getFont().getColor().getFill().setFillType(1);
                paragraphFormat.getFont().getColor().getFill().getStops().addStop(0, 0.75f);
                paragraphFormat.setAlignment(1);
                paragraphFormat.setLineSpacing(288f);
                paragraphFormat.setSpacingBottom(0f);
                break;
            // Preset 1 sets level 0 only: font size 40, font style 1, underline 2 and alignment 0.
            case 1:
                paragraphFormat = result.removeLevel(0);
                paragraphFormat.getFont().setFontSize(40f);
                paragraphFormat.getFont().setFontStyle((byte) 1);
                paragraphFormat.getFont().setUnderline((byte) 2);
                paragraphFormat.setAlignment(0);
                break;
            // Preset 2 repeats the border, color and 36-per-level spacing pattern of preset 0
            // without setting alignment, and adds font sizes stepping 20, 18, 16, then 14 for
            // levels 3 to 8.
            case 2:
                paragraphFormat = result.removeLevel(0);
                paragraphFormat.getBorder().setBorderStyle((byte) 0);
                paragraphFormat.getFont().getColor().setColorType((byte) 1);
                paragraphFormat.getFont().getColor().getFill().setFillType(1);
                paragraphFormat.getFont().getColor().getFill().getStops().addStop(0, 0.75f);
                paragraphFormat.getFont().setFontSize(20f);
                paragraphFormat.setLineSpacing(0f);
                paragraphFormat.setSpacingBottom(0f);
                paragraphFormat = result.removeLevel(1);
                paragraphFormat.getBorder().setBorderStyle((byte) 0);
                paragraphFormat.getFont().getColor().setColorType((byte) 1);
                paragraphFormat.getFont().getColor().getFill().setFillType(1);
                paragraphFormat.getFont().getColor().getFill().getStops().addStop(0, 0.75f);
                paragraphFormat.getFont().setFontSize(18f);
                paragraphFormat.setLineSpacing(36f);
                paragraphFormat.setSpacingBottom(0f);
                paragraphFormat = result.removeLevel(2);
                paragraphFormat.getBorder().setBorderStyle((byte) 0);
                paragraphFormat.getFont().getColor().setColorType((byte) 1);
                paragraphFormat.getFont().getColor().getFill().setFillType(1);
                paragraphFormat.getFont().getColor().getFill().getStops().addStop(0, 0.75f);
                paragraphFormat.getFont().setFontSize(16f);
                paragraphFormat.setLineSpacing(72f);
                paragraphFormat.setSpacingBottom(0f);
                paragraphFormat = result.removeLevel(3);
                paragraphFormat.getBorder().setBorderStyle((byte) 0);
                paragraphFormat.getFont().getColor().setColorType((byte) 1);
                paragraphFormat.getFont().getColor().getFill().setFillType(1);
                paragraphFormat.getFont().getColor().getFill().getStops().addStop(0, 0.75f);
                paragraphFormat.getFont().setFontSize(14f);
                paragraphFormat.setLineSpacing(108f);
                paragraphFormat.setSpacingBottom(0f);
                paragraphFormat = result.removeLevel(4);
                paragraphFormat.getBorder().setBorderStyle((byte) 0);
                paragraphFormat.getFont().getColor().setColorType((byte) 1);
                paragraphFormat.getFont().getColor().getFill().setFillType(1);
                paragraphFormat.getFont().getColor().getFill().getStops().addStop(0, 0.75f);
                paragraphFormat.getFont().setFontSize(14f);
                paragraphFormat.setLineSpacing(144f);
                paragraphFormat.setSpacingBottom(0f);
                paragraphFormat = result.removeLevel(5);
                paragraphFormat.getBorder().setBorderStyle((byte) 0);
                paragraphFormat.getFont().getColor().setColorType((byte) 1);
                paragraphFormat.getFont().getColor().getFill().setFillType(1);
                paragraphFormat.getFont().getColor().getFill().getStops().addStop(0, 0.75f);
                paragraphFormat.getFont().setFontSize(14f);
                paragraphFormat.setLineSpacing(180f);
                paragraphFormat.setSpacingBottom(0f);
                paragraphFormat = result.removeLevel(6);
                paragraphFormat.getBorder().setBorderStyle((byte) 0);
                paragraphFormat.getFont().getColor().setColorType((byte) 1);
                paragraphFormat.getFont().getColor().getFill().setFillType(1);
                paragraphFormat.getFont().getColor().getFill().getStops().addStop(0, 0.75f);
                paragraphFormat.getFont().setFontSize(14f);
                paragraphFormat.setLineSpacing(216f);
                paragraphFormat.setSpacingBottom(0f);
                paragraphFormat = result.removeLevel(7);
                paragraphFormat.getBorder().setBorderStyle((byte) 0);
                paragraphFormat.getFont().getColor().setColorType((byte) 1);
                paragraphFormat.getFont().getColor().getFill().setFillType(1);
                paragraphFormat.getFont().getColor().getFill().getStops().addStop(0, 0.75f);
                paragraphFormat.getFont().setFontSize(14f);
                paragraphFormat.setLineSpacing(252f);
                paragraphFormat.setSpacingBottom(0f);
                paragraphFormat = result.removeLevel(8);
                paragraphFormat.getBorder().setBorderStyle((byte) 0);
                paragraphFormat.getFont().getColor().setColorType((byte) 1);
                paragraphFormat.getFont().getColor().getFill().setFillType(1);
                paragraphFormat.getFont().getColor().getFill().getStops().addStop(0, 0.75f);
                paragraphFormat.getFont().setFontSize(14f);
                paragraphFormat.setLineSpacing(288f);
                paragraphFormat.setSpacingBottom(0f);
                break;
            // Presets 3 and 4 set only font sizes, 28, 24, 20, then 18 from level 3 on, without
            // touching border, color or spacing.
            case 3:
                result.removeLevel(0).getFont().setFontSize(28f);
                result.removeLevel(1).getFont().setFontSize(24f);
                result.removeLevel(2).getFont().setFontSize(20f);
                result.removeLevel(3).getFont().setFontSize(18f);
                result.removeLevel(4).getFont().setFontSize(18f);
                result.removeLevel(5).getFont().setFontSize(18f);
                result.removeLevel(6).getFont().setFontSize(18f);
                result.removeLevel(7).getFont().setFontSize(18f);
                result.removeLevel(8).getFont().setFontSize(18f);
                break;
            // Same values as preset 3, created as a separate TextStyle5 on each call.
            case 4:
                result.removeLevel(0).getFont().setFontSize(28f);
                result.removeLevel(1).getFont().setFontSize(24f);
                result.removeLevel(2).getFont().setFontSize(20f);
                result.removeLevel(3).getFont().setFontSize(18f);
                result.removeLevel(4).getFont().setFontSize(18f);
                result.removeLevel(5).getFont().setFontSize(18f);
                result.removeLevel(6).getFont().setFontSize(18f);
                result.removeLevel(7).getFont().setFontSize(18f);
                result.removeLevel(8).getFont().setFontSize(18f);
                break;
            // Preset 5 fetches level 0's format but sets nothing on it.
            case 5:
                paragraphFormat = result.removeLevel(0);
                break;
            // Preset 6: every level gets border style 0, font style 1 and the 36-per-level line
            // spacing, with font sizes 24, 20, 18, then 16 from level 3 on. It sets no color, and
            // preset 8 holds the same values.
            case 6:
                paragraphFormat = result.removeLevel(0);
                paragraphFormat.getBorder().setBorderStyle((byte) 0);
                paragraphFormat.getFont().setFontSize(24f);
                paragraphFormat.getFont().setFontStyle((byte) 1);
                paragraphFormat.setLineSpacing(0f);
                paragraphFormat.setSpacingBottom(0f);
                paragraphFormat = result.removeLevel(1);
                paragraphFormat.getBorder().setBorderStyle((byte) 0);
                paragraphFormat.getFont().setFontSize(20f);
                paragraphFormat.getFont().setFontStyle((byte) 1);
                paragraphFormat.setLineSpacing(36f);
                paragraphFormat.setSpacingBottom(0f);
                paragraphFormat = result.removeLevel(2);
                paragraphFormat.getBorder().setBorderStyle((byte) 0);
                paragraphFormat.getFont().setFontSize(18f);
                paragraphFormat.getFont().setFontStyle((byte) 1);
                paragraphFormat.setLineSpacing(72f);
                paragraphFormat.setSpacingBottom(0f);
                paragraphFormat = result.removeLevel(3);
                paragraphFormat.getBorder().setBorderStyle((byte) 0);
                paragraphFormat.getFont().setFontSize(16f);
                paragraphFormat.getFont().setFontStyle((byte) 1);
                paragraphFormat.setLineSpacing(108f);
                paragraphFormat.setSpacingBottom(0f);
                paragraphFormat = result.removeLevel(4);
                paragraphFormat.getBorder().setBorderStyle((byte) 0);
                paragraphFormat.getFont().setFontSize(16f);
                paragraphFormat.getFont().setFontStyle((byte) 1);
                paragraphFormat.setLineSpacing(144f);
                paragraphFormat.setSpacingBottom(0f);
                paragraphFormat = result.removeLevel(5);
                paragraphFormat.getBorder().setBorderStyle((byte) 0);
                paragraphFormat.getFont().setFontSize(16f);
                paragraphFormat.getFont().setFontStyle((byte) 1);
                paragraphFormat.setLineSpacing(180f);
                paragraphFormat.setSpacingBottom(0f);
                paragraphFormat = result.removeLevel(6);
                paragraphFormat.getBorder().setBorderStyle((byte) 0);
                paragraphFormat.getFont().setFontSize(16f);
                paragraphFormat.getFont().setFontStyle((byte) 1);
                paragraphFormat.setLineSpacing(216f);
                paragraphFormat.setSpacingBottom(0f);
                paragraphFormat = result.removeLevel(7);
                paragraphFormat.getBorder().setBorderStyle((byte) 0);
                paragraphFormat.getFont().setFontSize(16f);
                paragraphFormat.getFont().setFontStyle((byte) 1);
                paragraphFormat.setLineSpacing(252f);
                paragraphFormat.setSpacingBottom(0f);
                paragraphFormat = result.removeLevel(8);
                paragraphFormat.getBorder().setBorderStyle((byte) 0);
                paragraphFormat.getFont().setFontSize(16f);
                paragraphFormat.getFont().setFontStyle((byte) 1);
                paragraphFormat.setLineSpacing(288f);
                paragraphFormat.setSpacingBottom(0f);
                break;
            // Presets 7 and 9 set only font sizes: 24, 20, 18, then 16 from level 3 on, matching
            // the sizes of presets 6 and 8.
            case 7:
                result.removeLevel(0).getFont().setFontSize(24f);
                result.removeLevel(1).getFont().setFontSize(20f);
                result.removeLevel(2).getFont().setFontSize(18f);
                result.removeLevel(3).getFont().setFontSize(16f);
                result.removeLevel(4).getFont().setFontSize(16f);
                result.removeLevel(5).getFont().setFontSize(16f);
                result.removeLevel(6).getFont().setFontSize(16f);
                result.removeLevel(7).getFont().setFontSize(16f);
                result.removeLevel(8).getFont().setFontSize(16f);
                break;
            // Same values as preset 6; the comparison layout uses 6 for the left header and 8 for
            // the right.
            case 8:
                paragraphFormat = result.removeLevel(0);
                paragraphFormat.getBorder().setBorderStyle((byte) 0);
                paragraphFormat.getFont().setFontSize(24f);
                paragraphFormat.getFont().setFontStyle((byte) 1);
                paragraphFormat.setLineSpacing(0f);
                paragraphFormat.setSpacingBottom(0f);
                paragraphFormat = result.removeLevel(1);
                paragraphFormat.getBorder().setBorderStyle((byte) 0);
                paragraphFormat.getFont().setFontSize(20f);
                paragraphFormat.getFont().setFontStyle((byte) 1);
                paragraphFormat.setLineSpacing(36f);
                paragraphFormat.setSpacingBottom(0f);
                paragraphFormat = result.removeLevel(2);
                paragraphFormat.getBorder().setBorderStyle((byte) 0);
                paragraphFormat.getFont().setFontSize(18f);
                paragraphFormat.getFont().setFontStyle((byte) 1);
                paragraphFormat.setLineSpacing(72f);
                paragraphFormat.setSpacingBottom(0f);
                paragraphFormat = result.removeLevel(3);
                paragraphFormat.getBorder().setBorderStyle((byte) 0);
                paragraphFormat.getFont().setFontSize(16f);
                paragraphFormat.getFont().setFontStyle((byte) 1);
                paragraphFormat.setLineSpacing(108f);
                paragraphFormat.setSpacingBottom(0f);
                paragraphFormat = result.removeLevel(4);
                paragraphFormat.getBorder().setBorderStyle((byte) 0);
                paragraphFormat.getFont().setFontSize(16f);
                paragraphFormat.getFont().setFontStyle((byte) 1);
                paragraphFormat.setLineSpacing(144f);
                paragraphFormat.setSpacingBottom(0f);
                paragraphFormat = result.removeLevel(5);
                paragraphFormat.getBorder().setBorderStyle((byte) 0);
                paragraphFormat.getFont().setFontSize(16f);
                paragraphFormat.getFont().setFontStyle((byte) 1);
                paragraphFormat.setLineSpacing(180f);
                paragraphFormat.setSpacingBottom(0f);
                paragraphFormat = result.removeLevel(6);
                paragraphFormat.getBorder().setBorderStyle((byte) 0);
                paragraphFormat.getFont().setFontSize(16f);
                paragraphFormat.getFont().setFontStyle((byte) 1);
                paragraphFormat.setLineSpacing(216f);
                paragraphFormat.setSpacingBottom(0f);
                paragraphFormat = result.removeLevel(7);
                paragraphFormat.getBorder().setBorderStyle((byte) 0);
                paragraphFormat.getFont().setFontSize(16f);
                paragraphFormat.getFont().setFontStyle((byte) 1);
                paragraphFormat.setLineSpacing(252f);
                paragraphFormat.setSpacingBottom(0f);
                paragraphFormat = result.removeLevel(8);
                paragraphFormat.getBorder().setBorderStyle((byte) 0);
                paragraphFormat.getFont().setFontSize(16f);
                paragraphFormat.getFont().setFontStyle((byte) 1);
                paragraphFormat.setLineSpacing(288f);
                paragraphFormat.setSpacingBottom(0f);
                break;
            // Same font sizes as preset 7, used for the right content column of the comparison
            // layout.
            case 9:
                result.removeLevel(0).getFont().setFontSize(24f);
                result.removeLevel(1).getFont().setFontSize(20f);
                result.removeLevel(2).getFont().setFontSize(18f);
                result.removeLevel(3).getFont().setFontSize(16f);
                result.removeLevel(4).getFont().setFontSize(16f);
                result.removeLevel(5).getFont().setFontSize(16f);
                result.removeLevel(6).getFont().setFontSize(16f);
                result.removeLevel(7).getFont().setFontSize(16f);
                result.removeLevel(8).getFont().setFontSize(16f);
                break;
            // Preset 10 matches preset 13: level 0 only, with font size 20, font style 1 and
            // alignment 0.
            case 10:
                paragraphFormat = result.removeLevel(0);
                paragraphFormat.getFont().setFontSize(20f);
                paragraphFormat.getFont().setFontStyle((byte) 1);
                paragraphFormat.setAlignment(0);
                break;
            // Preset 11 sets font sizes only: 32, 28, 24, then 20 from level 3 on.
            case 11:
                result.removeLevel(0).getFont().setFontSize(32f);
                result.removeLevel(1).getFont().setFontSize(28f);
                result.removeLevel(2).getFont().setFontSize(24f);
                result.removeLevel(3).getFont().setFontSize(20f);
                result.removeLevel(4).getFont().setFontSize(20f);
                result.removeLevel(5).getFont().setFontSize(20f);
                result.removeLevel(6).getFont().setFontSize(20f);
                result.removeLevel(7).getFont().setFontSize(20f);
                result.removeLevel(8).getFont().setFontSize(20f);
                break;
            // Preset 12 gives caption sizes 14, 12, 10, then 9 from level 3 on, each with border
            // style 0 and the 36-per-level spacing; preset 15 has identical values.
            case 12:
                paragraphFormat = result.removeLevel(0);
                paragraphFormat.getBorder().setBorderStyle((byte) 0);
                paragraphFormat.getFont().setFontSize(14f);
                paragraphFormat.setLineSpacing(0f);
                paragraphFormat.setSpacingBottom(0f);
                paragraphFormat = result.removeLevel(1);
                paragraphFormat.getBorder().setBorderStyle((byte) 0);
                paragraphFormat.getFont().setFontSize(12f);
                paragraphFormat.setLineSpacing(36f);
                paragraphFormat.setSpacingBottom(0f);
                paragraphFormat = result.removeLevel(2);
                paragraphFormat.getBorder().setBorderStyle((byte) 0);
                paragraphFormat.getFont().setFontSize(10f);
                paragraphFormat.setLineSpacing(72f);
                paragraphFormat.setSpacingBottom(0f);
                paragraphFormat = result.removeLevel(3);
                paragraphFormat.getBorder().setBorderStyle((byte) 0);
                paragraphFormat.getFont().setFontSize(9f);
                paragraphFormat.setLineSpacing(108f);
                paragraphFormat.setSpacingBottom(0f);
                paragraphFormat = result.removeLevel(4);
                paragraphFormat.getBorder().setBorderStyle((byte) 0);
                paragraphFormat.getFont().setFontSize(9f);
                paragraphFormat.setLineSpacing(144f);
                paragraphFormat.setSpacingBottom(0f);
                paragraphFormat = result.removeLevel(5);
                paragraphFormat.getBorder().setBorderStyle((byte) 0);
                paragraphFormat.getFont().setFontSize(9f);
                paragraphFormat.setLineSpacing(180f);
                paragraphFormat.setSpacingBottom(0f);
                paragraphFormat = result.removeLevel(6);
                paragraphFormat.getBorder().setBorderStyle((byte) 0);
                paragraphFormat.getFont().setFontSize(9f);
                paragraphFormat.setLineSpacing(216f);
                paragraphFormat.setSpacingBottom(0f);
                paragraphFormat = result.removeLevel(7);
                paragraphFormat.getBorder().setBorderStyle((byte) 0);
                paragraphFormat.getFont().setFontSize(9f);
                paragraphFormat.setLineSpacing(252f);
                paragraphFormat.setSpacingBottom(0f);
                paragraphFormat = result.removeLevel(8);
                paragraphFormat.getBorder().setBorderStyle((byte) 0);
                paragraphFormat.getFont().setFontSize(9f);
                paragraphFormat.setLineSpacing(288f);
                paragraphFormat.setSpacingBottom(0f);
                break;
            // Same as preset 10, here used for the picture layout's title.
            case 13:
                paragraphFormat = result.removeLevel(0);
                paragraphFormat.getFont().setFontSize(20f);
                paragraphFormat.getFont().setFontStyle((byte) 1);
                paragraphFormat.setAlignment(0);
                break;
            // Preset 14 keeps the border and 36-per-level spacing pattern with larger sizes: 32,
            // 28, 24, then 20 from level 3 on.
            case 14:
                paragraphFormat = result.removeLevel(0);
                paragraphFormat.getBorder().setBorderStyle((byte) 0);
                paragraphFormat.getFont().setFontSize(32f);
                paragraphFormat.setLineSpacing(0f);
                paragraphFormat.setSpacingBottom(0f);
                paragraphFormat = result.removeLevel(1);
                paragraphFormat.getBorder().setBorderStyle((byte) 0);
                paragraphFormat.getFont().setFontSize(28f);
                paragraphFormat.setLineSpacing(36f);
                paragraphFormat.setSpacingBottom(0f);
                paragraphFormat = result.removeLevel(2);
                paragraphFormat.getBorder().setBorderStyle((byte) 0);
                paragraphFormat.getFont().setFontSize(24f);
                paragraphFormat.setLineSpacing(72f);
                paragraphFormat.setSpacingBottom(0f);
                paragraphFormat = result.removeLevel(3);
                paragraphFormat.getBorder().setBorderStyle((byte) 0);
                paragraphFormat.getFont().setFontSize(20f);
                paragraphFormat.setLineSpacing(108f);
                paragraphFormat.setSpacingBottom(0f);
                paragraphFormat = result.removeLevel(4);
                paragraphFormat.getBorder().setBorderStyle((byte) 0);
                paragraphFormat.getFont().setFontSize(20f);
                paragraphFormat.setLineSpacing(144f);
                paragraphFormat.setSpacingBottom(0f);
                paragraphFormat = result.removeLevel(5);
                paragraphFormat.getBorder().setBorderStyle((byte) 0);
                paragraphFormat.getFont().setFontSize(20f);
                paragraphFormat.setLineSpacing(180f);
                paragraphFormat.setSpacingBottom(0f);
                paragraphFormat = result.removeLevel(6);
                paragraphFormat.getBorder().setBorderStyle((byte) 0);
                paragraphFormat.getFont().setFontSize(20f);
                paragraphFormat.setLineSpacing(216f);
                paragraphFormat.setSpacingBottom(0f);
                paragraphFormat = result.removeLevel(7);
                paragraphFormat.getBorder().setBorderStyle((byte) 0);
                paragraphFormat.getFont().setFontSize(20f);
                paragraphFormat.setLineSpacing(252f);
                paragraphFormat.setSpacingBottom(0f);
                paragraphFormat = result.removeLevel(8);
                paragraphFormat.getBorder().setBorderStyle((byte) 0);
                paragraphFormat.getFont().setFontSize(20f);
                paragraphFormat.setLineSpacing(288f);
                paragraphFormat.setSpacingBottom(0f);
                break;
            // Same values as preset 12, here used for the caption under the picture.
            case 15:
                paragraphFormat = result.removeLevel(0);
                paragraphFormat.getBorder().setBorderStyle((byte) 0);
                paragraphFormat.getFont().setFontSize(14f);
                paragraphFormat.setLineSpacing(0f);
                paragraphFormat.setSpacingBottom(0f);
                paragraphFormat = result.removeLevel(1);
                paragraphFormat.getBorder().setBorderStyle((byte) 0);
                paragraphFormat.getFont().setFontSize(12f);
                paragraphFormat.setLineSpacing(36f);
                paragraphFormat.setSpacingBottom(0f);
                paragraphFormat = result.removeLevel(2);
                paragraphFormat.getBorder().setBorderStyle((byte) 0);
                paragraphFormat.getFont().setFontSize(10f);
                paragraphFormat.setLineSpacing(72f);
                paragraphFormat.setSpacingBottom(0f);
                paragraphFormat = result.removeLevel(3);
                paragraphFormat.getBorder().setBorderStyle((byte) 0);
                paragraphFormat.getFont().setFontSize(9f);
                paragraphFormat.setLineSpacing(108f);
                paragraphFormat.setSpacingBottom(0f);
                paragraphFormat = result.removeLevel(4);
                paragraphFormat.getBorder().setBorderStyle((byte) 0);
                paragraphFormat.getFont().setFontSize(9f);
                paragraphFormat.setLineSpacing(144f);
                paragraphFormat.setSpacingBottom(0f);
                paragraphFormat = result.removeLevel(5);
                paragraphFormat.getBorder().setBorderStyle((byte) 0);
                paragraphFormat.getFont().setFontSize(9f);
                paragraphFormat.setLineSpacing(180f);
                paragraphFormat.setSpacingBottom(0f);
                paragraphFormat = result.removeLevel(6);
                paragraphFormat.getBorder().setBorderStyle((byte) 0);
                paragraphFormat.getFont().setFontSize(9f);
                paragraphFormat.setLineSpacing(216f);
                paragraphFormat.setSpacingBottom(0f);
                paragraphFormat = result.removeLevel(7);
                paragraphFormat.getBorder().setBorderStyle((byte) 0);
                paragraphFormat.getFont().setFontSize(9f);
                paragraphFormat.setLineSpacing(252f);
                paragraphFormat.setSpacingBottom(0f);
                paragraphFormat = result.removeLevel(8);
                paragraphFormat.getBorder().setBorderStyle((byte) 0);
                paragraphFormat.getFont().setFontSize(9f);
                paragraphFormat.setLineSpacing(288f);
                paragraphFormat.setSpacingBottom(0f);
                break;
            // An unknown preset gives null instead of a style object, so a caller passing such a
            // value hands null to setPendingLineStyle.
            default:
                result = null;
                break;
        }
        // The returned style is freshly built on every call and is not cached, so callers never
        // share one TextStyle5.
        return result;
    }
}
