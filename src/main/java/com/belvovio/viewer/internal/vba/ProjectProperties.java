/*
 * Holds project properties as a HostExtenderInfo, created either from a project name or by
 * decoding the text of a property set stream in the project code page. writeProperties reverses
 * the decoding path: serialize to text, encode with the same code page and store the bytes in the
 * target stream.
 */
package com.belvovio.viewer.internal.vba;

import com.belvovio.viewer.internal.core.shared.system.components.codepages.CodePageEncoding;
import com.belvovio.viewer.internal.c.a.s.c.compoundfile.PropertySetStream;
import com.belvovio.viewer.internal.core.shared.system.components.streams.TextReader;
import com.belvovio.viewer.internal.core.shared.system.components.streams.TextWriter;
import com.belvovio.viewer.internal.core.shared.system.exceptions.ArgumentNullException3;

public class ProjectProperties {
    private final int codePage;
    private HostExtenderInfo properties;

    ProjectProperties(int codePage, String name) {
        this.codePage = codePage;
        properties = new HostExtenderInfo();
        // The name becomes the initial text of a fresh HostExtenderInfo; no stream is read.
        properties.setText(name);
    }

    ProjectProperties(PropertySetStream streamPropertySet, int codePage) {
        if (streamPropertySet == null) {
            throw new ArgumentNullException3();
        }

        this.codePage = codePage;
        properties = new HostExtenderInfo();
        // Bytes are decoded with the code page before HostExtenderInfo parses them as text.
        String content = StringDecoder.decodeWithCodePage(streamPropertySet.getContent(), codePage);
        TextReader reader = new TextReader(content);
        try {
            properties.read(reader);
        } finally {
            if (reader != null)
                reader.dispose();
        }
    }

    final void writeProperties(PropertySetStream streamPropertySet) {
        TextWriter writer = new TextWriter();
        try {
            properties.write(writer);
            String content = writer.toString();
            // A false result from setContent becomes a PropertiesWriteException rather than being
            // ignored.
            if (!streamPropertySet.setContent(CodePageEncoding.getEncoding(codePage).getBytes(content))) {
                throw new PropertiesWriteException("Could not write project properties");
            }
        } finally {
            if (writer != null)
                writer.dispose();
        }
    }
}
