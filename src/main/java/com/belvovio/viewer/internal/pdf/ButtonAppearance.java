/*
 * Builds the look of a push-button form field along two paths. For an image, writeAppearance
 * re-encodes it as JPEG in memory, and writeStreams places it with a box from computeScaledBox (or
 * the full widget box). appendImage then draws it into both the normal "N" and down "D" appearance
 * streams of the field, or of each kid widget. For a caption, regenerateAppearance lets the base
 * class regenerate, then makes sure a "D" stream exists and refills it from
 * createAppearanceOperators. That method paints the background, a border chosen by style code, and
 * the aligned caption text. writeFieldValues stamps the dictionary entries that mark the field as
 * a button.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.ImageReader2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.ImageFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReal;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.c.a.pd.internal.script.ByteStreamHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.pdf.operators.BeginTextOperator;
import com.belvovio.viewer.internal.pdf.operators.ClosePathStrokeOperator;
import com.belvovio.viewer.internal.pdf.operators.ConcatenateMatrix;
import com.belvovio.viewer.internal.pdf.operators.DashOperator;
import com.belvovio.viewer.internal.pdf.operators.EndText;
import com.belvovio.viewer.internal.pdf.operators.FillOperator;
import com.belvovio.viewer.internal.pdf.operators.GrayFillOperator;
import com.belvovio.viewer.internal.pdf.operators.InvokeXObject;
import com.belvovio.viewer.internal.pdf.operators.LineToOperator;
import com.belvovio.viewer.internal.pdf.operators.LineWidthOperator2;
import com.belvovio.viewer.internal.pdf.operators.MoveTextOperator;
import com.belvovio.viewer.internal.pdf.operators.MoveToOperator;
import com.belvovio.viewer.internal.pdf.operators.RectangleOperator;
import com.belvovio.viewer.internal.pdf.operators.RestoreStateOperator;
import com.belvovio.viewer.internal.pdf.operators.RgbColorOperator2;
import com.belvovio.viewer.internal.pdf.operators.RgbColorOperator3;
import com.belvovio.viewer.internal.pdf.operators.SaveStateOperator;
import com.belvovio.viewer.internal.c.a.pd.operators.SetFontOperator;
import com.belvovio.viewer.internal.pdf.operators.StrokeOperator;
import com.belvovio.viewer.internal.pdf.operators.TextShowOperator3;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ButtonAppearance extends FormField {
    private static final Logger LOGGER = Diagnostics.createLogger(ButtonAppearance.class.getName());

    /**
     * Returns a string entry of the MK sub-dictionary, or null when MK is absent or the cast of
     * its value to a dictionary yields null.
     */
    private String getMkEntryValue(String key) {
        if (getDictionary().containsKey("MK")) {
            PdfDictionary2 mkDict = TypeHelper.castTo(getDictionary().get("MK"), PdfDictionary2.class);
            if (mkDict != null) {
                return ByteStreamHelper.getString(mkDict, key);
            }
        }
        return null;
    }

    /**
     * Null when MK or its CA entry is missing; createAppearanceOperators then falls back to the
     * field value.
     */
    public String getCaption() {
        return getMkEntryValue("CA");
    }

    ButtonAppearance(PdfReference reference, Document2 document) {
        super(reference, document);
    }

    public ButtonAppearance() {
    }

    /**
     * Button fields always report that they need an appearance.
     */
    @Override
    boolean isAppearanceRequired() {
        return true;
    }

    public ButtonAppearance(Page2 page, Rectangle3 rect) {
        super(page, rect);
    }

    /**
     * Fits a width by height image inside the widget bounds, keeping its aspect ratio and centring
     * it, and returns {x, y, w, h}. For example, an image of 200×100 (ratio 2) in bounds of
     * 100×100 (ratio 1) is limited by width: it becomes 100×50, shifted by (0, 25), giving {0, 25,
     * 100, 50}.
     */
    private double[] computeScaledBox(double width, double height) {
        double[] rect = new double[]{0, 0, 0, 0};
        double layoutWidth;
        double layoutHeight;
        double newWidth;
        double newHeight;
        double shiftX;
        double shiftY;
        double imageRatio;
        Rectangle3 bounds = getRectTransformed(true);


        // Any non-positive size on either side would divide by zero or give a meaningless ratio,
        // so the box then stays all zeros and the image is scaled to nothing.
        if ((height > 0) && (bounds.getHeight() > 0) && (width > 0) && (bounds.getWidth() > 0)) {
            imageRatio = (width / height);

            layoutWidth = bounds.getWidth();
            layoutHeight = bounds.getHeight();

            // An image relatively wider than the bounds is limited by the bounds' width, and any
            // other image by their height, so it never overflows either side.
            if ((imageRatio > (layoutWidth / layoutHeight))) {
                newWidth = layoutWidth;
                newHeight = (newWidth / imageRatio);
            } else {
                newHeight = layoutHeight;
                newWidth = (newHeight * imageRatio);
            }


            // The leftover space on each axis is split equally, which centres the scaled image.
            shiftX = (bounds.getWidth() - newWidth) / 2;
            shiftY = (bounds.getHeight() - newHeight) / 2;

            rect[0] = shiftX;
            rect[1] = shiftY;
            rect[2] = newWidth;
            rect[3] = newHeight;
        }

        return rect;
    }


    /**
     * Re-encodes whatever format the reader holds as JPEG bytes and rewinds the stream before
     * handing it on. The image is aspect-fitted (useFullBox is false), and the reader and stream
     * are released only after both appearances are written.
     */
    void writeAppearance(ImageReader2 reader) {
        MemoryStream2 stream = new MemoryStream2();
        reader.save(stream, ImageFormat2.jpeg());
        stream.setPosition(0L);
        writeStreams(stream, false, reader.getWidth(), reader.getHeight());
        reader.dispose();
        stream.close();
    }

    /**
     * Adds the encoded image to the "N" and "D" appearances. With useFullBox the image is
     * stretched over the whole widget box, so width and height are ignored. Otherwise
     * computeScaledBox fits it by those pixel sizes.
     */
    void writeStreams(MemoryStream2 stream, boolean useFullBox, int width, int height) {
        AppearanceStream normAppearance = null;

        Rectangle3 bounds = getRectTransformed(true);


        double[] rect;
        if (useFullBox) {
            rect = new double[]{0, 0, bounds.getWidth(), bounds.getHeight()};
        } else
            rect = computeScaledBox(width, height);

        // A field with Kids draws into each child widget's appearances; otherwise the field itself
        // is the widget. Each appendImage call gets its own ByteArrayInputStream over the same
        // bytes, so reading one leaves the others at their start.
        if (getDictionary().containsKey("Kids")) {
            for (FormFieldAnnotation field : this) {
                appendImage(getAppearanceStream("N", field), new ByteArrayInputStream(stream.toArray()), rect);
                appendImage(getAppearanceStream("D", field), new ByteArrayInputStream(stream.toArray()), rect);
            }
        } else {
            appendImage(getAppearanceStream("N", this), new ByteArrayInputStream(stream.toArray()), rect);
            appendImage(getAppearanceStream("D", this), new ByteArrayInputStream(stream.toArray()), rect);
        }
    }

    /**
     * Runs between beginRender and endRender, and the finally block makes sure endRender runs even
     * when regeneration throws. The base class regenerates first, then the down appearance is
     * created if missing and rebuilt.
     */
    @Override
    void regenerateAppearance(AnnotationBase annotation) {
        PdfDocument.beginRender();
        try {

            super.regenerateAppearance(annotation);

            NestedStringDictionary appearance = annotation.getAppearance();
            AppearanceStream down = appearance.getItem("D");
            if (down == null) {
                down = AppearanceStream.create(getAnnotationObject());
                appearance.setItem("D", down);
            }

            // Registers "Helv" because createAppearanceOperators falls back to that font name when
            // the default appearance names none.
            FontCollection2 fonts = down.getResources().getFonts();
            fonts.add("Helv", "Helvetica");

            // The bounding box sits at the origin with the field's size and the matrix is reset,
            // matching the coordinates the operators are built in.
            down.setBBox(new Rectangle3(0.0, 0.0, getRect().getWidth(), getRect().getHeight()));
            down.setMatrix(new Matrix2());
            // Clearing first keeps repeated regeneration from stacking old drawing under the new.
            down.getContents().clear();
            down.getContents().addContents(createAppearanceOperators(new AnnotationBase.AppearanceKey("D"), annotation));
        } finally {
            PdfDocument.endRender();
        }
    }


    /**
     * After the base values are written, FT /Btn makes the field a button. Ff 65536 sets bit 17,
     * the pushbutton flag, and F 4 is the print flag. H /P selects push highlighting.
     */
    @Override
    void writeFieldValues(EngineObjectStore store)
    {
        super.writeFieldValues(store);
        getDictionary().put("FT", new PdfName("Btn"));
        getDictionary().put("Ff", new PdfReal(65536.0));
        getDictionary().put("F", new PdfReal(4.0));
        getDictionary().put("H", new PdfName("P"));
    }

    /**
     * Multiplies each RGB channel by factor, truncating toward zero, and keeps alpha. For example,
     * (200, 100, 50) × 0.85 gives (170, 85, 42). Channels must stay within 0..255 for Color's
     * constructor, which the factors used here (0.85, 0.5) ensure.
     */
    private Color scaleColor(Color color, double factor) {
        return new Color((int) ((color.getRed() & 0xff) * factor),
                (int) ((color.getGreen() & 0xff) * factor),
                (int) ((color.getBlue() & 0xff) * factor),
                color.getAlpha() & 0xff);
    }

    /**
     * The text is the caption, then the field value when the caption is null or empty, then an
     * empty string. The font size is half the widget height capped at 14: a height of 20 gives 10,
     * while a height of 40 gives 20, capped to 14. A positive size or a non-empty font name in the
     * default appearance overrides these.
     */
    @Override
    List<PenDocumentRef> createAppearanceOperators(AnnotationBase.AppearanceKey key, AnnotationBase annotation) {
        String value = getCaption();
        if (value == null || StringHelper.isEqual(value, StringHelper.EMPTY))
            value = getValue();
        if (value == null)
            value = StringHelper.EMPTY;


        Color fillColor;
        Color textColor;
        Color borderColor;
        double fontSize = getRect().getHeight() / 2;
        if (fontSize > 14.0) fontSize = 14.0;
        String fontName = "Helv";

        if (getDefaultAppearance() != null) {
            if (getDefaultAppearance().getFontSize() > 0.0)
                fontSize = getDefaultAppearance().getFontSize();

            if (!StringHelper.isEqual(getDefaultAppearance().getFontName(), StringHelper.EMPTY) && getDefaultAppearance().getFontName() != null)
                fontName = getDefaultAppearance().getFontName();
        }

        List<PenDocumentRef> operators = new ArrayList<PenDocumentRef>();


        // The scheme colour is kept unless the builder's background has non-zero alpha, so a fully
        // transparent background falls back to the scheme.
        fillColor = Color2.getInstance().getScheme().getPrimary();

        if ((getAppearanceBuilder().getBackground().getAlpha() & 0xff) != 0) {
            fillColor = getAppearanceBuilder().getBackground();
        }

        textColor = Color.BLACK;
        Color hightlightColor = Color.WHITE;

        borderColor = getAppearanceBuilder().getBorderColor();
        Color alternativBorderColor = Color.BLACK;

        if ((getAppearanceBuilder().getBorderColor().getAlpha() & 0xff) != 0)
            alternativBorderColor = scaleColor(scaleColor(borderColor, 0.85), 0.5);

        // Any text colour set earlier is replaced here: the field colour wins, otherwise black.
        if (getColor() != null)
            textColor = getColor().toColor();
        else
            textColor = Color.BLACK;

        // The down state darkens fill and text by 0.85; together with the one-unit text shift
        // further down, this makes the button look pressed.
        if ("D".equals(key.getStateName())) {
            fillColor = scaleColor(fillColor, 0.85);
            textColor = scaleColor(textColor, 0.85);
        }


        // The whole widget rectangle is painted first so the border and text draw over the
        // background.
        operators.add(new RgbColorOperator2(fillColor));
        operators.add(new RectangleOperator(0.0, 0.0, getRect().getWidth(), getRect().getHeight()));

        operators.add(new FillOperator());


        // The border is drawn by style code, as labelled in the cases; a null border style or any
        // other code draws no border. Stroked rectangles are inset by half the line width so the
        // stroke stays inside the widget. For width 2 on a 100×20 widget, the rectangle is at (1,
        // 1) with size 98×18.
        if (getBorderStyle() != null) {
            switch (getBorderStyle().getStyle()) {
                case 1: // dashed
                    operators.add(new RgbColorOperator3(borderColor));
                    operators.add(new LineWidthOperator2(getBorderStyle().getWidth()));
                    // A dash array of {3} with phase 0 gives 3 units drawn, then 3 units skipped.
                    operators.add(new DashOperator(new int[]{3}, 0));
                    operators.add(new RectangleOperator(getBorderStyle().getWidth() / 2, getBorderStyle().getWidth() / 2,
                            getRect().getWidth() - getBorderStyle().getWidth(),
                            getRect().getHeight() - getBorderStyle().getWidth()));
                    operators.add(new StrokeOperator());
                    break;
                // Beveled fills two polygons in the band between an outer edge inset by w and an
                // inner edge inset by 2w. The left-and-top polygon is filled white (gray 1.0) as a
                // highlight, and the right-and-bottom one with the fill colour darkened by 0.85. A
                // solid border stroke follows.
                case 2: // beveled
                    operators.add(new GrayFillOperator(1.0));
                    operators.add(new MoveToOperator(getBorderStyle().getWidth(), getBorderStyle().getWidth()));
                    operators.add(new LineToOperator(getBorderStyle().getWidth(), getRect().getHeight() - getBorderStyle().getWidth()));
                    operators.add(
                            new LineToOperator(getRect().getWidth() - getBorderStyle().getWidth(), getRect().getHeight() - getBorderStyle().getWidth()));
                    operators.add(new LineToOperator(getRect().getWidth() - getBorderStyle().getWidth() * 2,
                            getRect().getHeight() - getBorderStyle().getWidth() * 2));
                    operators.add(new LineToOperator(getBorderStyle().getWidth() * 2, getRect().getHeight() - getBorderStyle().getWidth() * 2));
                    operators.add(new LineToOperator(getBorderStyle().getWidth() * 2, getBorderStyle().getWidth() * 2));

                    operators.add(new FillOperator());

                    operators.add(new RgbColorOperator2(scaleColor(fillColor, 0.85)));
                    operators.add(new MoveToOperator(getRect().getWidth() - getBorderStyle().getWidth(),
                            getRect().getHeight() - getBorderStyle().getWidth()));
                    operators.add(new LineToOperator(getRect().getWidth() - getBorderStyle().getWidth(), getBorderStyle().getWidth()));
                    operators.add(new LineToOperator(getBorderStyle().getWidth(), getBorderStyle().getWidth()));
                    operators.add(new LineToOperator(getBorderStyle().getWidth() * 2, getBorderStyle().getWidth() * 2));
                    operators.add(new LineToOperator(getRect().getWidth() - getBorderStyle().getWidth() * 2, getBorderStyle().getWidth() * 2));
                    operators.add(
                            new LineToOperator(getRect().getWidth() - getBorderStyle().getWidth() * 2, getRect().getHeight() - getBorderStyle().getWidth() * 2));
                    operators.add(new FillOperator());

                    operators.add(new RgbColorOperator3(borderColor));
                    operators.add(new LineWidthOperator2(getBorderStyle().getWidth()));
                    operators.add(new RectangleOperator(getBorderStyle().getWidth() / 2, getBorderStyle().getWidth() / 2,
                            getRect().getWidth() - getBorderStyle().getWidth(),
                            getRect().getHeight() - getBorderStyle().getWidth()));
                    operators.add(new ClosePathStrokeOperator());
                    break;
                // Inset uses the same two polygons as beveled, but colours them from the palette's
                // primary: darkened to 0.5 on the left and top, and 0.85 on the right and bottom,
                // which gives a sunken look.
                case 3: // inset
                    operators.add(new RgbColorOperator2(scaleColor(Color2.getPalette().getPrimary(), 0.5)));
                    operators.add(new MoveToOperator(getBorderStyle().getWidth(), getBorderStyle().getWidth()));
                    operators.add(new LineToOperator(getBorderStyle().getWidth(), getRect().getHeight() - getBorderStyle().getWidth()));
                    operators.add(
                            new LineToOperator(getRect().getWidth() - getBorderStyle().getWidth(), getRect().getHeight() - getBorderStyle().getWidth()));
                    operators.add(new LineToOperator(getRect().getWidth() - getBorderStyle().getWidth() * 2,
                            getRect().getHeight() - getBorderStyle().getWidth() * 2));
                    operators.add(new LineToOperator(getBorderStyle().getWidth() * 2, getRect().getHeight() - getBorderStyle().getWidth() * 2));
                    operators.add(new LineToOperator(getBorderStyle().getWidth() * 2, getBorderStyle().getWidth() * 2));

                    operators.add(new FillOperator());

                    operators.add(new RgbColorOperator2(scaleColor(Color2.getPalette().getPrimary(), 0.85)));
                    operators.add(new MoveToOperator(getRect().getWidth() - getBorderStyle().getWidth(),
                            getRect().getHeight() - getBorderStyle().getWidth()));
                    operators.add(new LineToOperator(getRect().getWidth() - getBorderStyle().getWidth(), getBorderStyle().getWidth()));
                    operators.add(new LineToOperator(getBorderStyle().getWidth(), getBorderStyle().getWidth()));
                    operators.add(new LineToOperator(getBorderStyle().getWidth() * 2, getBorderStyle().getWidth() * 2));
                    operators.add(new LineToOperator(getRect().getWidth() - getBorderStyle().getWidth() * 2, getBorderStyle().getWidth() * 2));
                    operators.add(
                            new LineToOperator(getRect().getWidth() - getBorderStyle().getWidth() * 2, getRect().getHeight() - getBorderStyle().getWidth() * 2));
                    operators.add(new FillOperator());

                    operators.add(new RgbColorOperator3(borderColor));
                    operators.add(new LineWidthOperator2(getBorderStyle().getWidth()));
                    operators.add(new RectangleOperator(getBorderStyle().getWidth() / 2, getBorderStyle().getWidth() / 2,
                            getRect().getWidth() - getBorderStyle().getWidth(),
                            getRect().getHeight() - getBorderStyle().getWidth()));
                    operators.add(new StrokeOperator());
                    break;
                case 0: // solid

                    operators.add(new RgbColorOperator3(borderColor));
                    operators.add(new LineWidthOperator2(getBorderStyle().getWidth()));
                    operators.add(new RectangleOperator(getBorderStyle().getWidth() / 2, getBorderStyle().getWidth() / 2,
                            getRect().getWidth() - getBorderStyle().getWidth(),
                            getRect().getHeight() - getBorderStyle().getWidth()));
                    operators.add(new ClosePathStrokeOperator());
                    break;
                // Underline draws one line across the full width at height w/2, so the stroke sits
                // on the bottom edge.
                case 4: // underline
                    operators.add(new RgbColorOperator3(borderColor));
                    operators.add(new LineWidthOperator2(getBorderStyle().getWidth()));
                    operators.add(new MoveToOperator(0, getBorderStyle().getWidth() / 2));
                    operators.add(new LineToOperator(getRect().getWidth(), getBorderStyle().getWidth() / 2));

                    operators.add(new ClosePathStrokeOperator());
                    break;
                default:
                    break;
            }
        }

        // x is only a default, replaced by the alignment below. y centres the text vertically: for
        // height 20 and font size 10, y = 1 + (20 − 10 − 2) / 2 = 5. Width minus height is the
        // text width used when the font cannot be measured.
        double x = 2.0;
        double y = 1 + (((getRect().getHeight() - fontSize) - 2.0) / 2);
        double textWidth = getRect().getWidth() - getRect().getHeight();

        // The font is looked up in this state's appearance resources first, then in the AcroForm
        // default resources. Without an appearance map no lookup is done and the fallback text
        // width is kept.
        Font2 font = null;
        if (getAppearanceMap() != null) {
            FontCollection2 fonts = getAppearanceMap().getItem(key.getStateName()).getResources().getFonts();
            if (fonts != null && fonts.contains(fontName)) {
                font = fonts.getFont(fontName);
            } else if (
                    document.getAcroForm().getDefaultResources() != null &&
                            document.getAcroForm().getDefaultResources().getFonts().contains(fontName))
                font = document.getAcroForm().getDefaultResources().getFonts().getFont(fontName);

        }


        // A measuring failure is logged at INFO level and leaves the fallback text width in place.
        if (font != null) {
            try {
                textWidth = font.getMetrics().getStringWidth(value, fontSize);
            } catch (Exception e) {
                LOGGER.log(Level.INFO, "Exception occur", e);
            }
        }

        double borderWidth = 0.0;
        if (getBorderStyle() != null)
            borderWidth = getBorderStyle().getWidth();

        // Alignment defaults to centred and is read from the dictionary only when a Q entry is
        // present.
        TextAlignment alignment = null;
        alignment = TextAlignment.Center;
        if (getDictionary().containsKey("Q")) {
            alignment = readAlignment();
        }

        // For a 100-wide widget, text width 40 and border 1: Left gives x = 1 × 2 + 1 = 3, Center
        // gives 1 + (100 − 40 − 2) / 2 = 30, and Right gives 100 − 1 − 40 − 1 = 58.
        switch(alignment){
            case Left:
                x = borderWidth * 2.0 + 1.0;
                break;
            case Center:
                x = 1 + ((getRect().getWidth() - textWidth) - 2.0) / 2;
                break;
            case Right:
                x = (getRect().getWidth() - borderWidth - textWidth - 1);
                break;
            default:
                break;
        }

        // Shifting the text one unit right and down in the down state adds to the pressed effect.
        if ("D".equals(key.getStateName())) {
            x += 1;
            y -= 1;
        }


        // The font operator uses fontName as a resource name, so it needs a matching font
        // resource; regenerateAppearance registers "Helv" for the down stream.
        operators.add(new BeginTextOperator());
        operators.add(new RgbColorOperator2(textColor));
        operators.add(new SetFontOperator(fontName, fontSize));
        operators.add(new MoveTextOperator(x, y));
        operators.add(new TextShowOperator3(value));
        operators.add(new EndText());
        return operators;
    }

    /**
     * Does nothing for a null appearance. The index is the XObject count plus one, taken before
     * adding, which is the position the new image is expected to take. Its name is then read from
     * there. The draw is wrapped in save and restore state, so the matrix [w 0 0 h x y] does not
     * leak into later content. That matrix maps the image's unit square onto the box: {0, 25, 100,
     * 50} scales it to 100×50 at (0, 25).
     */
    private void appendImage(AppearanceStream appearance, InputStream image, double[] rect) {
        if (appearance != null) {
            int index = appearance.getResources().getXObjects().size() + 1;

            appearance.getResources().getXObjects().addImage(image);

            String name = appearance.getResources().getXObjects().getItem(index).getName();
            appearance.getContents().addAll(new PenDocumentRef[]{
                    new SaveStateOperator(),
                    new ConcatenateMatrix(rect[2], 0.0, 0.0, rect[3], rect[0], rect[1]),
                    new InvokeXObject(name),
                    new RestoreStateOperator()
            });
        }
    }
}
