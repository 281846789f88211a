/*
 * Turns a texture brush into a PDF tiling pattern. The constructor first builds an image-reading
 * texture brush with the brush's color map and opacity applied. It then reads that brush's raster,
 * keeps the image bytes (re-encoded when needed), and records the size, matrix and tile step. It
 * disposes both temporary objects before returning. writeExtraDictionary writes the tiling entries
 * and resources. write draws the stored image into the pattern content at its pixel size, then
 * lets the base class write.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.content;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts6.MatrixConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts6.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.ImageReader2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.TextureBrush;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.ITextureBrush;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.ColorMatrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.ColorSwatch;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.ImageSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.Utils;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter2.PdfContext;

public class TexturePattern extends BrushPattern
{
    /**
     * In PDF terms, PaintType 1 is a coloured tiling pattern and TilingType 3 asks for constant
     * spacing with faster tiling.
     */
    private static final int PAINT_TYPE = 1;
    private static final int TILING_TYPE = 3;

    private byte[] imageData;
    private int width;
    private int height;
    /**
     * Set to true once the image bytes are stored; it is passed to drawImage along with them.
     */
    private boolean decoded;
    private Matrix2 matrix;
    /**
     * Distance between tile origins, written as /XStep and /YStep. It equals the image size except
     * under wrap mode 4.
     */
    private int xStep;
    private int yStep;

    public TexturePattern(PdfContext connector, ITextureBrush texture)
    {
        super(connector);
        TextureBrush textureBrush = prepareImage(texture);
        try
        {
            RasterImage2 raster = new RasterImage2((BitmapImage2) textureBrush.copyImage(), texture.getImage());
            try
            {
                // At stride 4 the brush's original bytes are kept. Otherwise the raster is written
                // out again with format 5 into a new buffer.
                if (raster.getStride() == 4)
                {
                    imageData = texture.getImage();
                }
                else
                {
                    MemoryStream2 stream = new MemoryStream2();
                    raster.writeTo(stream, 5);
                    imageData = Utils.toByteArray(stream);
                }

                // recompress may still replace the bytes, depending on the resource's transparency
                // and background.
                imageData = this.recompress(imageData);
                width = raster.getWidth();
                height = raster.getHeight();
                decoded = true;

                matrix = MatrixConverter.toInternalMatrix(texture.getTransformationMatrix());
                // Under wrap mode 4 each step is twice the image size scaled by the owner's
                // horizontal or vertical resource scale, then passed through roundScaled with 13.
                // Other modes step by the plain pixel size.
                if (texture.getWrapMode() == 4)
                {
                    xStep = TypeHelper.roundScaled(MathHelper.scale(connector.getOwner().getResources().getHorizontalScale(), (float) width) * 2f, 13);
                    yStep = TypeHelper.roundScaled(MathHelper.scale(connector.getOwner().getResources().getVerticalScale(), (float) height) * 2f, 13);
                }
                else
                {
                    xStep = width;
                    yStep = height;
                }
            }
            finally
            {
                // The inner finally runs first, so the raster is disposed before the texture brush
                // it was read from.
                if (raster != null)
                {
                    raster.dispose();
                }
            }
        }
        finally
        {
            if (textureBrush != null)
            {
                textureBrush.dispose();
            }
        }
    }

    /**
     * The settings are filled before the TextureBrush is created from the reader and those
     * settings, so the color map and opacity apply to the image it reads. The caller owns the
     * returned brush and must dispose it.
     */
    private static TextureBrush prepareImage(ITextureBrush texture)
    {
        ImageSettings settings = new ImageSettings();
        applyColorMap(texture, settings);
        applyOpacity(texture, settings);

        ImageReader2 reader = ImageReader2.open(new MemoryStream2(texture.getImage()));

        Rectangle2 area = computeBounds(texture, reader).toRectangle();

        TextureBrush textureBrush = new TextureBrush(reader, area.toRectangle(), settings);
        textureBrush.setTransform18(texture.getTransformationMatrix());
        textureBrush.setWrapMode(texture.getWrapMode());
        return textureBrush;
    }

    private static void applyColorMap(ITextureBrush texture, ImageSettings settings)
    {
        if (texture.getColorMap() == null)
        {
            return;
        }

        // Colors are read in pairs, start then end. Integer division drops an odd last entry; for
        // example, five colors give two swatches.
        ColorSwatch[] swatches = new ColorSwatch[texture.getColorMap().length / 2];
        for (int i = 0; i < swatches.length; i++)
        {
            ColorSwatch swatch = new ColorSwatch();
            swatch.setStart(texture.getColorMap()[i * 2].toDrawingColor());
            swatch.setEnd(texture.getColorMap()[i * 2 + 1].toDrawingColor());
            swatches[i] = swatch;
        }

        settings.setSwatches(swatches);
    }

    private static void applyOpacity(ITextureBrush texture, ImageSettings settings)
    {
        // When the opacity equals -Float.MAX_VALUE, no color matrix is added to the settings.
        if (texture.getOpacity() == -3.4028235E+38f)
        {
            return;
        }

        ColorMatrix2 matrix = new ColorMatrix2();
        // Only element (3,3) is taken from the opacity; every other element keeps the value the
        // ColorMatrix2 constructor gave it.
        matrix.setElement(3, 3, texture.getOpacity());
        settings.setPenStyle(matrix, 0, 1);
    }

    private static Rectangle2 computeBounds(ITextureBrush texture, ImageReader2 reader)
    {
        // An image area equal to Rectangle2.EMPTY means the whole image, taken from the reader's
        // pixel size.
        return Rectangle2.isEqual(texture.getImageArea(), Rectangle2.EMPTY)
                ? new Rectangle2(0f, 0f, reader.getWidth(), reader.getHeight())
                : texture.getImageArea();
    }

    /**
     * The base entries are written first, then the tiling entries. The BBox equals the image size,
     * so one tile holds exactly one image, and the /Resources dictionary comes from helper.
     */
    @Override
    public void writeExtraDictionary(com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter2.PdfWriter writer)
    {
        super.writeExtraDictionary(writer);

        writer.writeNameInt("/PaintType", PAINT_TYPE);
        writer.writeNameInt("/TilingType", TILING_TYPE);
        writer.writeNameRect("/BBox", new Rectangle2(0f, 0f, width, height));
        writer.writeNameInt("/XStep", xStep);
        writer.writeNameInt("/YStep", yStep);

        writer.writeRaw("/Resources");
        writer.beginDictionary();
        helper.write(writer);
        writer.endDictionary();

        this.writeMatrix(writer);
    }

    @Override
    public void write(com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter2.PdfWriter writer)
    {
        // The image is drawn into the pattern content before the base write runs.
        node.drawImage(imageData, new Rectangle2(0f, 0f, width, height), decoded);
        super.write(writer);
    }

    @Override
    protected int getPatternType()
    {
        return 1;
    }

    @Override
    protected Matrix2 getMatrix()
    {
        return matrix;
    }

    /**
     * Re-encodes only when the resource is transparent or has no background; an opaque resource
     * with a background returns the bytes unchanged. When a background is set, it is applied to
     * the raster before writing. Format 4 is used at stride 4 and format 5 otherwise.
     */
    private byte[] recompress(byte[] imageData)
    {
        if (this.getSettings().getResource().isTransparent() ||
                this.getSettings().getResource().getBackground() == null)
        {
            RasterImage2 raster = new RasterImage2(imageData);
            try
            {
                if (this.getSettings().getResource().getBackground() != null)
                {
                    raster.setBackground(Color2.fromDrawingColor(this.getSettings().getResource().getBackground().toDrawingColor()));
                }
                MemoryStream2 stream = new MemoryStream2();
                try
                {
                    if (raster.getStride() == 4)
                    {
                        raster.writeTo(stream, 4);
                    }
                    else
                    {
                        raster.writeTo(stream, 5);
                    }

                    imageData = stream.toArray();
                }
                finally
                {
                    if (stream != null)
                    {
                        stream.dispose();
                    }
                }
            }
            finally
            {
                if (raster != null)
                {
                    raster.dispose();
                }
            }
        }

        return imageData;
    }
}
