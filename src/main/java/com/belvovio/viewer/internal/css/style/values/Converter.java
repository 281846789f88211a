/*
 * Converts any input object to BinaryData for a given Text2 media type.
 */
package com.belvovio.viewer.internal.css.style.values;

public interface Converter {
    BinaryData convert(Object input, Text2 mediaType);
}
