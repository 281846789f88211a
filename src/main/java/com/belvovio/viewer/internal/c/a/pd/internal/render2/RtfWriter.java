/*
 * Builds an RTF document as text. Drawing calls append control words to a body buffer, while fonts
 * and colors are numbered into tables on first use. toString then wraps the body in the header and
 * those tables. Text, bookmarks, outlines, form fields and polylines become markup directly, while
 * curves and flattened bitmap canvases become pictures built by RtfPictureBuilder. The tables are
 * written only at the end, so every index used in the body points to an entry collected during the
 * same run.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.render2;

import com.belvovio.viewer.internal.collections6.StringCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging2.RectTransform;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Environment2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.foundation.drawing.DrRectangle;

import java.util.ArrayList;
import java.util.List;

public class RtfWriter extends ContentWriter {
    private static final String RTF_HEADER = "{\\rtf1\\ansi\\ansicpg1252\\deff0\\deflang3081";
    private static final String FONT_TABLE_START = "{\\fonttbl";
    /**
     * In these formats, {{ and }} produce literal braces and {n} marks an argument slot.
     */
    private static final String FONT_ENTRY_FORMAT = "{{\\f{0}\\fnil\\fprq2\\ {1};}}";
    private static final String COLOR_TABLE_START = "{\\colortbl ";
    private static final String COLOR_ENTRY_FORMAT = "\\red{0}\\green{1}\\blue{2};";
    private static final String VIEW_SETTINGS = "\\viewkind0\\uc1\\plain\\f0";


    /**
     * {0} fills \ffhps from the field rectangle's height, and {1} fills \ffdefres from the checked
     * state.
     */
    private static final String CHECKBOX_FIELD_FORMAT =
        "{{\\field{{\\*\\fldinst FORMCHECKBOX {{\\*\\formfield{{\\fftype1\\ffres25\\fftypetxt0\\ffsize1\\ffhps{0}\\ffdefres{1}}}}}}}}}{{\\fldrslt }}";
    private static final String PARAGRAPH_START = "\\pard ";
    /**
     * The slots are, in order: x, y, width, height, background color index, foreground color
     * index, font index, font size in half-points, and text.
     */
    private static final String TEXT_FRAME_FORMAT =
        "\\pvpg\\phpg\\posx{0}\\posy{1}\\absw{2}\\absh{3}\\chshdng0\\chcbpat{4}\\cf{5}\\f{6}\\fs{7} {8} \\par";
    private static final String ITALIC = "\\i";
    private static final String BOLD = "\\b";
    private static final String EMPTY = "";
    private static final String HYPERLINK_FORMAT = "{{\\field{{\\*\\fldinst HYPERLINK \"{0}\"}}{{\\fldrslt ";
    private static final String BOOKMARK_FORMAT = "{{\\bkmkstart {0}}}{{\\bkmkend {1}}}";
    private static final String POLYLINE_START_FORMAT = "{{\\*\\do\\dppolyline\\dppolycount{0}";
    private static final String POLYLINE_POINT_FORMAT = "\\dpptx{0}\\dppty{1}";
    private static final String POLYLINE_END_FORMAT = "\\dpx0\\dpy0\\dpxsize{0}\\dpysize{1}}}";
    private static final String TEXT_FIELD_FORMAT = "{{\\field{{\\*\\fldinst FORMTEXT}}{{\\fldrslt {0}}}}}";
    /**
     * {0} is the selected index, {1} the field name, and {2} the list entries built with
     * COMBO_ITEM_FORMAT. The line breaks and spaces inside the string are written to the output.
     */
    private static final String COMBO_BOX_FORMAT =
        "{{\\field\\fldpriv{{\\*\\fldinst {{FORMDROPDOWN }}\r\n" +
            "                                                    {{\\*\\formfield{{\\fftype2\\ffres{0}\\fftypetxt0\\ffhaslistbox{{\\*\\ffname \r\n" +
            "                                                    {1}}}\\ffdefres0{2}}}}}}}}}{{\\fldrslt }}";
    private static final String COMBO_ITEM_FORMAT = "{{\\*\\ffl {0}}}";
    private static final String OUTLINE_FORMAT = "\\pvpg\\phpg\\posx{0}\\posy{1}\\chshdng0\\outlinelevel{2} {3} \\par";
    /**
     * A name's position in this list is the \f number written in the body and in the font table.
     */
    private StringCollection fontTable;
    /**
     * A color's position in this list is the index that \chcbpat and \cf refer to.
     */
    private List<DrColor> colors;
    private final TextBuilder body = new TextBuilder();


    public RtfWriter(ContentWriter parent) {
        super(parent);
        fontTable = new StringCollection();
        colors = new ArrayList<DrColor>();
    }

    /**
     * A null or empty name maps to 0, which is also the index of the first font added.
     */
    private int fontIndex(String name) {
        if (name == null || name.length() == 0) {
            return 0;
        }

        int index = fontTable.indexOf(name);
        if (index < 0) {
            index = fontTable.add(name);
        }

        return index;
    }

    /**
     * Relies on DrColor equality. Example: colors A, B, A return 0, 1, 0, and the table ends up
     * with two entries.
     */
    public int colorIndex(DrColor color) {
        if (!colors.contains(color)) {
            colors.add(color);
        }

        return colors.indexOf(color);
    }

    public void appendHyperlink(String line, String link) {
        // With a non-empty link, the line sits inside the result of a HYPERLINK field, and the two
        // braces appended afterwards close the fldrslt group and the field group opened by
        // HYPERLINK_FORMAT. An empty link writes the line bare, and a null link throws.
        if (link.length() != 0) {
            body.appendFormat(HYPERLINK_FORMAT, link);
        }
        body.append(line);
        if (link.length() != 0) {
            body.append(StringHelper.concat("}", "}"));
        }
    }

    @Override
    public void drawLabel(PointF2 position, String title, int level) {
        // The position is converted by UnitConverter before formatting, as drawShape also does.
        PointF2 p = UnitConverter.convertPoint(position.toPointF()).toPointF();
        body.appendFormat(OUTLINE_FORMAT, p.getX(), p.getY(), level, title);
    }

    @Override
    public void drawShape(DrRectangle font, DrColor fill, DrColor outline, PointF2 position,
                          String text, SizeF2 size, float scale, String link) {
        // \pard resets paragraph formatting, and \i and \b are added before the frame so that they
        // apply to its text.
        String run = PARAGRAPH_START;
        if (font.isItalic()) {
            run = StringHelper.concat(run, ITALIC);
        }

        if (font.isBold()) {
            run = StringHelper.concat(run, BOLD);
        }

        PointF2 p = UnitConverter.convertPoint(position.toPointF()).toPointF();
        SizeF2 s = UnitConverter.convertSize(size.copy()).copy();
        // The font size is doubled because RTF \fs counts half-points, so 12 becomes \fs24.
        // Calling colorIndex and fontIndex here registers the fill, outline and font in the
        // tables.
        run = StringHelper.concat(run, StringHelper.format(TEXT_FRAME_FORMAT, p.getX(), p.getY(), s.getWidth(), s.getHeight(),
            colorIndex(fill), colorIndex(outline), fontIndex(font.getFontName()), font.getFontSize() * 2, text));
        appendHyperlink(run, link);
    }

    @Override
    public void drawCurve(PointF2 a, PointF2 b, PointF2 c, PointF2 d) {
        // The curve is rendered on a temporary bitmap sized to its bounds and embedded at the
        // origin. The empty link means no hyperlink wraps it.
        RtfBitmapCanvas canvas = new RtfBitmapCanvas(this);
        canvas.drawCurve(a.toPointF(), b.toPointF(), c.toPointF(), d.toPointF());
        drawImage(canvas.getSize().copy(), new PointF2(0, 0), canvas.getBytes(), null, "");
    }

    @Override
    public void drawString(PointF2 location, String name) {
        // Start and end carry the same name, which marks a bookmark at a single point.
        body.appendFormat(BOOKMARK_FORMAT, name, name);
    }

    @Override
    public void drawImage(SizeF2 size, PointF2 position, byte[] bytes, RectTransform crop, String link) {
        appendHyperlink(new RtfPictureBuilder(position.toPointF(), size.copy(), bytes, crop).toString(), link);
    }

    @Override
    public void drawPolygon(List<PointF2> points) {
        // The points are written as given, without UnitConverter. The shape's size is the size of
        // their bounds, and the count comes first because \dppolycount precedes the points.
        SizeF2 s = UnitConverter.getBoundsOfPoints(points).getSize();
        body.appendFormat(POLYLINE_START_FORMAT, points.size());
        for (PointF2 point : points) {
            body.appendFormat(POLYLINE_POINT_FORMAT, point.getX(), point.getY());
        }

        body.appendFormat(POLYLINE_END_FORMAT, s.getWidth(), s.getHeight());
    }

    @Override
    public void drawTextRun(PointF2 pos, String title, SizeF2 size, boolean multiline) {
        // Only the title is written; position, size and the multiline flag are not used.
        body.appendFormat(TEXT_FIELD_FORMAT, title);
    }

    @Override
    public void drawTextLines(PointF2 position, String name, List<String> items, int selection, Rectangle2 font) {
        // Each item becomes one \ffl entry, in list order, so the selection index refers to that
        // order.
        TextBuilder builder = new TextBuilder();
        for (String item : items) {
            builder.appendFormat(COMBO_ITEM_FORMAT, item);
        }

        body.appendFormat(COMBO_BOX_FORMAT, selection, name, builder.toString());
    }

    @Override
    public void drawField(PointF2 position, String name, boolean state, Rectangle2 font) {
        // Only the rectangle's height and the state are written; ValueConverter.toInt turns the
        // state into the \ffdefres number.
        body.appendFormat(CHECKBOX_FIELD_FORMAT, font.getHeight(), ValueConverter.toInt(state));
    }

    @Override
    public void addShape(RtfBitmapCanvas path) {
        // A bookmark stored on the canvas is written just before its picture, so it sits at that
        // place in the text.
        if (path.getLink() != null) {
            drawString(path.getLink().position.toPointF(), path.getLink().text);
        }

        // The picture is placed at the origin at the canvas's full size. It is hyperlinked to the
        // canvas label when the label is non-empty.
        drawImage(path.getSize().copy(), new PointF2(0, 0), path.getBytes(), null, path.getLabel());
    }

    @Override
    public String toString() {
        // The tables must come before the body. Because the body's indexes were assigned while
        // drawing, both tables are written here from their final lists.
        TextBuilder output = new TextBuilder();
        output.append(RTF_HEADER);
        output.append(FONT_TABLE_START);

        for (int i = 0; i < fontTable.size(); i++) {
            try {
                // An entry whose formatting throws is skipped; later fonts keep their own indexes,
                // so that index is missing from the table.
                output.appendFormat(FONT_ENTRY_FORMAT, i, fontTable.getAt(i));
            } catch (ArgumentException2 ignore) {
            }
        }

        output.append(StringHelper.concat("}", Environment2.newLine));
        output.append(COLOR_TABLE_START);
        for (DrColor clr : colors) {
            output.appendFormat(COLOR_ENTRY_FORMAT, clr.getR(), clr.getG(), clr.getB());
        }

        output.append(StringHelper.concat("}", Environment2.newLine));
        output.append(VIEW_SETTINGS);
        output.append(Environment2.newLine);
        output.append(body.toString());
        // Closes the group opened by RTF_HEADER.
        output.append("}");
        return output.toString();
    }
}
