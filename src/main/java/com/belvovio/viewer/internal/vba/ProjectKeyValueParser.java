/*
 * Parses the whole content of a text reader as a single key=value pair.
 */
package com.belvovio.viewer.internal.vba;

import com.belvovio.viewer.internal.core.shared.system.components.streams.TextReader;
import com.belvovio.viewer.internal.core.shared.system.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.core.shared.system.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.c.a.connector.collections.KeyValuePair2;
import com.belvovio.viewer.internal.arrays2.StringUtil;

class ProjectKeyValueParser {
    public static KeyValuePair2<String, String> parseKeyValue(TextReader reader) {
        if (reader == null) {
            throw new ArgumentNullException3("reader");
        }

        // Surrounding newlines, carriage returns and spaces are removed first, so " Name=Foo\r\n"
        // becomes "Name=Foo".
        String content = StringUtil.trimChars(reader.readToEnd(), '\n', '\r', ' ');
        if (StringUtil.isEmpty(content)) {
            // Blank input gives a pair with StringUtil.DEFAULT_FONT as both key and value instead
            // of failing.
            return new KeyValuePair2<String, String>(StringUtil.DEFAULT_FONT, StringUtil.DEFAULT_FONT);
        }

        String[] pair = StringUtil.split(content, '=');
        // Exactly one '=' is accepted: "Name=Foo" yields ("Name", "Foo"), while "Name" or "A=B=C"
        // throws.
        if (pair.length != 2) {
            throw new ImageFormatException();
        }

        return new KeyValuePair2<String, String>(pair[0], pair[1]);
    }
}
