/*
 * Collects drawing calls in an ApsDevice and, when the document ends, turns the device's pages
 * into encoded image bytes. Nearly every GraphicsTarget method passes straight through to that
 * device. endDocument produces the output: encodePages renders each page through renderPageImage.
 * It then stores either one byte array per page or, for a multi-page codec, one combined stream
 * from the TIFF encoder. getPageData and getNativeHandle read back those stored bytes, so they
 * report nothing until endDocument has encoded pages.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.aps.device;

import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.GraphicsPath;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing5.GraphicsContext;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing5.GraphicsContext2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing5.GraphicsTarget;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing5.RenderOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing5.TextFont;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts4.DrawingSurface;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts4.RasterImage2;
import com.belvovio.viewer.internal.foundation.rendering.Page2;
import com.belvovio.viewer.internal.foundation.rendering.TextFormat;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.EncoderParameterType;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.EncoderParameters2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.FormatInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.ImageFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.ImageFrameHolder;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper;
import com.belvovio.viewer.internal.xps2.FormatInfoLookup;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.List;

public final class PageCanvas extends TextCanvas implements GraphicsTarget {

    /**
     * Receives every forwarded state change and drawing call; its getPages() result is what
     * endDocument encodes.
     */
    private ApsDevice state;
    /**
     * Encoded output, one inner list per page group. A canvas made by the sibling constructor
     * holds this same list object, so encoding on either canvas is seen by both.
     */
    private List<List<byte[]>> pageImages = new ArrayList<List<byte[]>>();
    /**
     * Null with the no-argument constructor, in which case renderPageImage keeps each page's own
     * pixel size.
     */
    private Dimension pageSize;

    public PageCanvas() {
        super();
        state = new ApsDevice();
    }

    public PageCanvas(Dimension pageSize) {
        super();
        state = new ApsDevice(pageSize);
        this.pageSize = pageSize;
    }

    @Override
    public void reinitialize() {
        state.reinitialize();
    }

    /**
     * Used by createCopy: the device is rebuilt from the sibling's device, while the output list
     * and page size are shared by reference.
     */
    protected PageCanvas(PageCanvas sibling) {
        super(sibling);
        state = new ApsDevice(sibling.state);
        pageImages = sibling.pageImages;
        pageSize = sibling.pageSize;
    }

    @Override
    public void setPage(RenderOptions value) {
        super.setPage(value);
        state.setPage(value);
    }

    @Override
    public Dimension getSize() {
        return state.getSize();
    }

    @Override
    public void setSize(Dimension value) {
        state.setSize(value);
    }

    @Override
    public Color getBackgroundColor() {
        return state.getBackgroundColor();
    }

    @Override
    public void setBackgroundColor(Color value) {
        state.setBackgroundColor(value);
    }

    @Override
    public float getLineWidth() {
        return state.getLineWidth();
    }

    @Override
    public void setLineWidth(float value) {
        state.setLineWidth(value);
    }

    @Override
    public Stroke getStroke() {
        return state.getStroke();
    }

    @Override
    public void setStroke(Stroke value) {
        state.setStroke(value);
    }

    @Override
    public Paint getPaint() {
        return state.getPaint();
    }

    @Override
    public void setPaint(Paint value) {
        state.setPaint(value);
    }

    @Override
    public Paint getFillPaint() {
        return state.getFillPaint();
    }

    @Override
    public void setFillPaint(Paint value) {
        state.setFillPaint(value);
    }

    @Override
    public TextFont getTextFont() {
        return state.getTextFont();
    }

    @Override
    public void setTextFont(TextFont value) {
        state.setTextFont(value);
    }

    /**
     * Copies the nested lists into arrays indexed [group][page]. The innermost byte arrays are the
     * stored buffers themselves, not copies. Before any encoding the result is an empty outer
     * array.
     */
    public byte[][][] getPageData() {
        byte[][][] res = new byte[pageImages.size()][][];
        for (int i = 0; i < pageImages.size(); i++) {
            res[i] = new byte[pageImages.get(i).size()][];
            for (int j = 0; j < pageImages.get(i).size(); j++) {
                res[i][j] = pageImages.get(i).get(j);
            }
        }

        return res;
    }

    @Override
    public void startDocument() {
        state.startDocument();
    }

    /**
     * The device finishes its document before getPages() is read. When getPages() is null,
     * encoding is skipped and earlier output stays as it was.
     */
    @Override
    public void endDocument() {
        state.endDocument();
        if (state.getPages() != null) {
            // The inherited page field must hold a RenderingSettings, otherwise this cast throws
            // ClassCastException.
            encodePages(state.getPages(), pageImages, (RenderingSettings) page);
        }
    }

    @Override
    public void reset() {
        state.reset();
    }

    @Override
    public void save() {
        state.save();
    }

    @Override
    public boolean containsGlyph(String glyph) {
        return state.containsGlyph(glyph);
    }

    @Override
    public boolean containsPoint(float x, float y) {
        return state.containsPoint(x, y);
    }

    @Override
    public void restore() {
        state.restore();
    }

    /**
     * The argument must itself be a PageCanvas, because the restriction is taken from its device;
     * any other GraphicsContext2 makes the cast throw.
     */
    @Override
    public void setRestriction(GraphicsContext2 restriction) {
        state.setRestriction(((PageCanvas) restriction).state);
    }

    @Override
    public int getPageCount() {
        return state.getPageCount();
    }

    @Override
    public int getPosition() {
        return state.getPosition();
    }

    @Override
    public void close() {
        state.close();
    }

    @Override
    public void flush() {
        state.flush();
    }

    /**
     * The copy is built from the device before saveState runs on this canvas's device. It shares
     * the output list and page size with this canvas.
     */
    @Override
    public GraphicsContext createCopy() {
        PageCanvas copy = new PageCanvas(this);
        state.saveState();
        return copy;
    }

    @Override
    public void restoreState() {
        state.restore();
    }

    @Override
    void drawMarker(Matrix2 xform, GraphicsPath cellOutline) {
        state.drawMarker(xform, cellOutline);
    }

    @Override
    public AffineTransform getTransform() {
        return state.getTransform();
    }

    @Override
    public void applyTransform(AffineTransform transform) {
        state.applyTransform(transform);
    }

    @Override
    public void concatTransform(AffineTransform transform) {
        state.concatTransform(transform);
    }

    @Override
    public void translate(double translateX, double translateY) {
        state.translate(translateX, translateY);
    }

    @Override
    public void rotate(double theta) {
        state.rotate(theta);
    }

    @Override
    public void scale(double scaleX, double scaleY) {
        state.scale(scaleX, scaleY);
    }

    @Override
    public void shear(double shx, double shy) {
        state.shear(shx, shy);
    }

    @Override
    public void setClip(Shape clip) {
        state.setClip(clip);
    }

    @Override
    public void draw(Shape s) {
        state.draw(s);
    }

    @Override
    public void fill(Shape s) {
        state.fill(s);
    }

    /**
     * Measures the text with the current font file's getStringWidth and passes no TextFormat.
     * getTextFont() must therefore return a font here.
     */
    @Override
    public void drawString(String text, float x, float y) {
        drawString(text, x, y, getTextFont().getFontFile().getStringWidth(text), null);
    }

    @Override
    void drawString(String text, float x, float y, float textWidth, TextFormat textLayout) {
        state.drawString(text, x, y, textWidth, textLayout);
    }

    @Override
    void drawStringWithFlag(String text, float x, float y, float textWidth, TextFormat textLayout, boolean fill) {
        state.drawStringWithFlag(text, x, y, textWidth, textLayout, fill);
    }

    /**
     * Returns the total count of encoded bytes over all groups; for example, pages of 1200 and 800
     * bytes give 2000, and no output gives 0.
     */
    @Override
    long getNativeHandle() {
        if (pageImages.size() == 0)
            return 0;

        long len = 0;
        for (int i = 0; i < pageImages.size(); i++) {
            for (int j = 0; j < pageImages.get(i).size(); j++) {
                len += pageImages.get(i).get(j).length;
            }
        }
        return len;
    }

    /**
     * Clears the output first, so a repeated call replaces the earlier results instead of
     * appending to them.
     */
    private void encodePages(List<List<Page2>> pages, List<List<byte[]>> output, RenderingSettings settings) {
        output.clear();
        ImageReader2 codec = TypeHelper.tryCast(settings, ImageReader2.class);
        // When tryCast yields an ImageReader2 that reports isMultiPage(), every page goes into one
        // combined stream; otherwise each page is encoded on its own and the group layout is kept.
        if (codec != null && codec.isMultiPage()) {
            encodeToPdf(pages, output, settings);
        } else {
            for (int i = 0; i < pages.size(); i++) {
                output.add(new ArrayList<byte[]>());
                for (int j = 0; j < pages.get(i).size(); j++) {
                    output.get(output.size() - 1).add(encodePage(pages.get(i).get(j), settings));
                }
            }
        }
    }

    /**
     * Writes every page as one frame of a single image built with the TIFF encoder, and stores it
     * as one byte array in one group. With no groups the method returns and output stays empty.
     * The first group must hold at least one page, because that page is fetched directly.
     */
    private void encodeToPdf(List<List<Page2>> pages, List<List<byte[]>> output, RenderingSettings settings) {
        if (pages.size() == 0)
            return;

        MemoryStream stream = new MemoryStream();
        try {
            // 1. Save the first page

            BitmapImage2 destImage = renderPageImage(pages.get(0).get(0), settings).getNativeImage();
            try {
                // The first page's image is the destination that later frames are added to; the
                // outer finally disposes it after all frames are written.
                FormatInfo encoder = FormatInfoLookup.findEncoder(ImageFormat2.tiff());
                EncoderParameters2 parameters = new EncoderParameters2(2);

                parameters.getParams()[0] = new ImageFrameHolder(EncoderParameterType.COMPRESSION, 2);
                parameters.getParams()[1] = new ImageFrameHolder(EncoderParameterType.SAVE_FLAG, 18);
                destImage.save(stream, encoder, parameters);

                // 2. Add the remaining pages
                for (int i = 0; i < pages.size(); i++) {
                    // save above has already written the first page of group 0, so that group
                    // starts at index 1 and every later group starts at 0. For example, groups of
                    // sizes 2 and 3 add 1 + 3 = 4 more frames.
                    for (int j = (i == 0) ? 1 : 0; j < pages.get(i).size(); j++) {
                        EncoderParameters2 addParameters = new EncoderParameters2(2);
                        ImageFrameHolder valueSaveFrame = new ImageFrameHolder(EncoderParameterType.SAVE_FLAG, 23);
                        ImageFrameHolder monoParameter = new ImageFrameHolder(EncoderParameterType.COMPRESSION, 2);

                        addParameters.getParams()[0] = monoParameter;
                        addParameters.getParams()[1] = valueSaveFrame;
                        RasterImage2 image = renderPageImage(pages.get(i).get(j), settings);
                        // Each frame is disposed right after it is appended, so only the
                        // destination image stays alive across iterations.
                        try {
                            destImage.saveAdd(image.getNativeImage(), addParameters);
                        } finally {
                            if (image != null) {
                                image.dispose();
                            }
                        }
                    }
                }

                // 3. Finish saving
                ImageFrameHolder saveFrame = new ImageFrameHolder(EncoderParameterType.SAVE_FLAG, 20);
                // The final saveAdd, given only a save-flag parameter, finishes the multi-frame
                // image; the stream is read only after this call.
                EncoderParameters2 saveParameters = new EncoderParameters2(1);

                saveParameters.getParams()[0] = saveFrame;
                destImage.saveAdd(saveParameters);

                output.add(new ArrayList<byte[]>());
                output.get(pageImages.size() - 1).add(stream.lt());
            } finally {
                if (destImage != null) {
                    destImage.dispose();
                }
            }
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }

    private byte[] encodePage(Page2 page, RenderingSettings options) {
        MemoryStream stream = renderToStream(page, options);
        try {
            return stream.lt();
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }

    /**
     * The rendered image is disposed once it has been saved in options.getFormatType(). The caller
     * owns the returned stream and must dispose it, as encodePage does.
     */
    private MemoryStream renderToStream(Page2 page, RenderingSettings options) {
        MemoryStream stream;
        RasterImage2 image = renderPageImage(page, options);
        try {
            stream = new MemoryStream();
            image.saveWithFormat(stream, options.getFormatType());
        } finally {
            if (image != null) {
                image.dispose();
            }
        }
        return stream;
    }

    /**
     * Returns an undisposed image that the caller must release. Resolution comes from the device's
     * render options, while the quality, text and interpolation modes come from the options
     * argument.
     */
    private RasterImage2 renderPageImage(Page2 srcPage, RenderingSettings options) {
        float res = ((RenderingSettings) state.getRenderOptions()).getResolution();

        int width = srcPage.getPixelWidth();
        int height = srcPage.getPixelHeight();
        // pageSize replaces the pixel size only when it is set and both its width and height
        // differ from the page's getWidth and getHeight. A match in either dimension keeps the
        // page's own pixel size.
        if (pageSize != null && pageSize.width != srcPage.getWidth() && pageSize.height != srcPage.getHeight()) {
            width = pageSize.width;
            height = pageSize.height;
        }

        RasterImage2 image2 = new RasterImage2(width, height, res, res);
        DrawingSurface d = new DrawingSurface(image2);
        // Scale is the ratio of target to page pixels times 96 / resolution; for example, an
        // 800-pixel page drawn to 1600 at resolution 192 gives 2 × 0.5 = 1.0.
        d.getNative().scaleTransform((float) width / srcPage.getPixelWidth() * (96 / res), (float) height / srcPage.getPixelHeight() * (96 / res));
        try {
            d.getNative().setRenderQuality(RenderingSettings.toNativeValue(options.getRenderQuality()));
            d.getNative().setTextRenderingMode(RenderingSettings.toNativeValue(options.getTextRenderingMode()));
            d.getNative().setInterpolationMode(RenderingSettings.toNativeValue(options.getInterpolationMode()));
            new PostScriptVisitor().render(srcPage, d.getNative());
            return image2;
        } finally {
            if (d != null) {
                d.dispose();
            }
        }
    }
}
