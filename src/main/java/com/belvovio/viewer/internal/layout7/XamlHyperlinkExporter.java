package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.HyperlinkUtil;
import com.belvovio.viewer.internal.crypto.internal.MatchOptions;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;

/**
 * Provides export of a hyperlink in XAML format.
 */
final class XamlHyperlinkExporter extends ResourceHandle {
    private XmlAttributeWriter writer;
    private DiagnosticReporter warnings;

    XamlHyperlinkExporter(XmlAttributeWriter xmlWriter, DiagnosticReporter reporter) {
        this.writer = xmlWriter;
        this.warnings = reporter;
    }

    /**
     * Saves the opening tag of the link.
     *
     * @param describedBy Link target.
     */
    @Override
    protected final void onOpen(String describedBy, String fldResult, String str, boolean lang) {
        // Only the target is written. The field result, the string and the flag are not used.
        this.writer.writeStartElement("Hyperlink");
        this.writer.writeAttribute("NavigateUri", describedBy);
    }

    /**
     * Saves the close link tag.
     */
    @Override
    protected final void onClose() {
        this.writer.writeEndElement();
    }

    /**
     * Checks if a hyperlink can be opened.
     *
     * @param describedBy Link target.
     * @return True if a hyperlink can be written; false otherwise.
     */
    @Override
    protected final boolean canOpen(String describedBy, boolean valid) {
        boolean canWrite;
        // A target starting with "#" is rejected before any URI parsing. Each rejected target
        // reports exactly one warning, and only an accepted target gets opened.
        if (!(canWrite = !StringUtil.startsWith(describedBy, "#", MatchOptions.ORDINAL))) {
            this.warnings.report(1, "Bookmarks are not supported in XAML, so hyperlinks to bookmarks will not be exported.");
        } else if (!(canWrite = HyperlinkUtil.tryCreateUri(describedBy) != null)) {
            this.warnings.report(1, StringUtil.format("Uri {0} is not valid and hyperlink will not be exported.", describedBy));
        }
        return canWrite;
    }

    /**
     * Returns the link target unchanged.
     *
     * @param path The raw link target.
     * @return The same path.
     */
    @Override
    protected final String resolvePath(String path) {
        // The target passes through unchanged, so the NavigateUri value is exactly the raw link.
        return path;
    }
}
