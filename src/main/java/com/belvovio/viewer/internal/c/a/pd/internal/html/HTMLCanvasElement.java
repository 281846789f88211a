/*
 * Backs a canvas element for script. Width and height are stored as string attributes with
 * defaults of 300 by 150, and getContext lazily builds one CanvasContext2D tied to this element.
 * Export runs a CanvasImage to a BitmapImage and saves it into a MemoryStream as PNG or JPEG. The
 * bytes are then wrapped either as a base64 data URL (toDataURL) or as a Blob (getBlob). Both
 * export paths dispose the bitmap, the stream and the image in nested finally blocks, innermost
 * first, so each is released even when saving throws.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.QualifiedElementName;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMParameterAttribute;
import com.belvovio.viewer.internal.html.dom.canvas.CanvasContext2D;
import com.belvovio.viewer.internal.html.dom.canvas.CanvasImage;
import com.belvovio.viewer.internal.html.io.Blob;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.EncoderParameterType;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.EncoderParameters;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.FormatInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.ImageFormat;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.MatchingFileDetector;
import com.belvovio.viewer.internal.c.a.pd.internal.lang.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Convert;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EqualityHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream;

@DOMObjectAttribute
@DOMNameAttribute(name = "HTMLCanvasElement")
public class HTMLCanvasElement extends HTMLElement {
    /**
     * Fallback sizes that getWidth and getHeight use when the attribute is absent.
     */
    public static final int DEFAULT_WIDTH = 300;
    public static final int DEFAULT_HEIGHT = 150;

    /**
     * Null until the first getContext("2d") call creates it; reused on every later call.
     */
    private CanvasContext2D _context = null;

    //region ctor
    public HTMLCanvasElement(QualifiedElementName name,
                             Document doc) {
        super(name, doc);
    }
    //endregion

//region .Statics

    // Finds the encoder registered for the given image format
    private static FormatInfo getEncoder(ImageFormat format) {
        // Scans the registered codecs in order and returns the first whose getPadding value equals
        // the format's GUID. It returns null when none matches, and that null is passed straight
        // on to bitmap.save.
        for (FormatInfo codec : FormatInfo.cloneAll()) {
            if (EqualityHelper.areEqual(codec.getPadding(), format.getGuid())) {
                return codec;
            }
        }
        return null;
    }
    //endregion

//region .HTMLCanvasElement

//region ->Attributes

    //region width - Canvas Width
    @DOMNameAttribute(name = "width")
    public long getWidth() {
        // The int default is widened to long before it is passed on, together with a pattern of
        // one or more digits, optionally followed by one character and more digits.
        return getAttributeOrDefault("width", TypeHelper.castToInt64(Integer.valueOf(DEFAULT_WIDTH), 9), "\\d+(.\\d+)?");
    }

    @DOMNameAttribute(name = "width")
    public void setWidth(long value) {
        // Stored as the decimal text of the value, so setWidth(640) writes "640".
        setAttribute("width", TypeHelper.toString(Long.valueOf(value), 12));
    }
    //endregion

    //region height - Canvas Height
    @DOMNameAttribute(name = "height")
    public long getHeight() {
        return getAttributeOrDefault("height", TypeHelper.castToInt64(Integer.valueOf(DEFAULT_HEIGHT), 9), "\\d+(.\\d+)?");
    }

    @DOMNameAttribute(name = "height")
    public void setHeight(long value) {
        setAttribute("height", TypeHelper.toString(Long.valueOf(value), 12));
    }
    //endregion

//endregion

//region ->Methods
    @DOMNameAttribute(name = "getContext")
    public Object getContext(String contextId, Object... args) {
        // Only the id "2d" creates a context. Any other id returns the context already made, or
        // null if none exists yet.
        if (StringHelper.equals(contextId, "2d"))
            if (_context == null)
                _context = new CanvasContext2D(this);

        return _context;
    }

    @DOMNameAttribute(name = "toDataURL")
    public String toDataURL(@DOMParameterAttribute(name = "type", optional = true) String type,
                            @DOMParameterAttribute(name = "type", optional = true) double encoderOptions) {
        EncoderParameters encParams;
        // Stays empty when type is neither empty, image/png nor image/jpeg, so such calls return
        // an empty string.
        String base64 = "";
        CanvasImage image = new CanvasImage(this);
        try {
            MemoryStream stream = new MemoryStream();
            try {
                BitmapImage bitmap = image.getBitmap();
                try {
                    // A null or empty type falls back to PNG, the same default that getBlob uses.
                    if (StringHelper.isNullOrEmpty(type) || StringHelper.equals("image/png", type)) {
                        // Encoding PNG image
                        bitmap.save(stream, ImageFormat.png());
                        base64 = StringHelper.concat(new String[]{"data:image/png;base64,", Convert.toBase64String(stream.toByteArray())});

                    } else if (StringHelper.equals("image/jpeg", type)) {
                        encParams = new EncoderParameters(1);
                        // Quality is encoderOptions scaled to a percentage, so 0.92 gives 92.
                        // Unlike getBlob, the value is used here without a range check.
                        encParams.getParameters()[0] = new MatchingFileDetector(EncoderParameterType.QUALITY, TypeHelper.toInt64(encoderOptions * 100, 14));
                        // Encoding JPEG image
                        bitmap.save(stream, getEncoder(ImageFormat.jpeg()), encParams);
                        base64 = StringHelper.concat(new String[]{"data:image/jpeg;base64,", Convert.toBase64String(stream.toByteArray())});
                    }
                } finally {
                    if (bitmap != null)
                        bitmap.dispose();
                }
            } finally {
                stream.dispose();
            }
        } finally {
            image.dispose();
        }

        return base64;
    }

    //region toBlob
    @DOMNameAttribute(name = "toBlob")
    private void toBlob() {

    }

    @DOMNameAttribute(name = "toBlob")
    private void toBlob(String type) {

    }

    @DOMNameAttribute(name = "toBlob")
    public void toBlob(@DOMParameterAttribute(name = "type", optional = true) String mimeType,
                       @DOMParameterAttribute(name = "type", optional = true) double qualityArgument) {

    }

    public Blob getBlob() {
        // Defaults to PNG with quality 0.25; the quality only takes effect on the JPEG path.
        return getBlob("image/png", 0.25);
    }

    public Blob getBlob(String type) {
        return getBlob(type, 0.25);
    }

    public Blob getBlob(String type, double encoderOptions) {
        // An out-of-range quality is reset to 0.25 rather than clamped, so 1.5 becomes 0.25 and
        // encodes at quality 25, not 100.
        if (encoderOptions < 0 || encoderOptions > 1)
            encoderOptions = 0.25;

        CanvasImage image = new CanvasImage(this);
        try {
            MemoryStream stream = new MemoryStream();
            try {
                BitmapImage bitmap = image.getBitmap();
                try {
                    EncoderParameters encParams;
                    // JPEG is tested first; the PNG branch also takes a null or empty type.
                    if (StringHelper.equals("image/jpeg", type)) {
                        encParams = new EncoderParameters(1);
                        encParams.getParameters()[0] = new MatchingFileDetector(EncoderParameterType.QUALITY, TypeHelper.toInt64(encoderOptions * 100, 14));
                        bitmap.save(stream, getEncoder(ImageFormat.jpeg()), encParams);
                        // Returning from inside the try still runs all three finally blocks before
                        // the Blob reaches the caller.
                        return new Blob(stream.toByteArray(), "image/jpeg");
                    } else if (StringHelper.isNullOrEmpty(type) || StringHelper.equals("image/png", type)) {
                        bitmap.save(stream, ImageFormat.png());
                        return new Blob(stream.toByteArray(), "image/png");
                    }
                } finally {
                    if (bitmap != null)
                        bitmap.dispose();
                }
            } finally {
                stream.dispose();
            }
        } finally {
            image.dispose();
        }
        // Reached only for an unrecognized type, after everything has been disposed; an empty Blob
        // is returned instead of null.
        return new Blob();
    }

    //endregion

//endregion

//endregion

}
