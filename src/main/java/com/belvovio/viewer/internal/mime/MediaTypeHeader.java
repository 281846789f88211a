package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.encoding4.StringBuilderWrapper;

/*
 * Value made of an optional media type and the text from the first ';' on.
 */
class MediaTypeHeader extends AttributeBase {
    public static final MediaTypeHeader DEFAULT_TYPE = new MediaTypeHeader(new ShapeTransform2(true), XorStrings.decode(new byte[]{}));

    private String mediaType;

    private String parameters2;

    public MediaTypeHeader() {
        super(MEDIA_TYPE_KIND);
    }

    public MediaTypeHeader(ShapeTransform2 value, String name) {
        super(MEDIA_TYPE_KIND, value);
        if (StringHelper.indexOfChar(name, ';') >= 0) {
            mediaType = StringHelper.substring(name, 0, StringHelper.indexOfChar(name, ';') - 1 - 0);

            parameters2 = StringHelper.substringFrom(name, StringHelper.indexOfChar(name, ';'));
        } else {
            parameters2 = name;
        }
    }

    public final String getParameters2() {
        return parameters2;
    }

    public final String getMediaType() {
        return mediaType;
    }

    /**
     * Parses the value into the media type and the rest.
     *
     * @param value value.
     */
    @Override
    protected void setText(String value) {
        Preconditions.requireNonNull(value, XorStrings.decode(new byte[]{}));
        if (StringHelper.indexOfChar(value, ';') >= 0) {
            mediaType = StringHelper.substring(value, 0, StringHelper.indexOfChar(value, ';') - 1 - 0);

            parameters2 = StringHelper.substringFrom(value, StringHelper.indexOfChar(value, ';'));
        } else {
            parameters2 = value;
        }
    }

    /**
     * Joins the media type and the rest of the value.
     *
     * @return The value text.
     */
    @Override
    protected String getText() {
        StringBuilderWrapper sb = new StringBuilderWrapper();
        if (getMediaType() != null) {
            sb.append(getMediaType());
            if (getParameters2() != null)
                sb.appendChar(';');

        }

        if (getParameters2() != null)
            sb.append(getParameters2());

        return sb.toString();
    }
}
