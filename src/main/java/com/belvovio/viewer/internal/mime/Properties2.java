/*
 * Holds summary fields of a document (code page index, limit, primary, title, subject, thumbnail,
 * resource locators and binary payloads) and converts them to and from SummaryInformation. The
 * package-private constructor copies each property present in the given SummaryInformation into a
 * field. toSummaryInformation builds a new ContentLineList from the fields in a fixed order. The
 * code page is an index from 0 to 4: toCodePageIndex reads it through NAMES, and toConstant turns
 * it back into a TextProperty3 constant.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.mime.system.lookup.ChoiceMap;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.mime.runtime.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.mime.runtime.exceptions.InvalidOperationException2;

public class Properties2 {
    private int limit;
    private final ResourceLocatorList resourceLocators = new ResourceLocatorList();
    private final BinaryPayloadList binaryPayloads = new BinaryPayloadList();
    /**
     * Index 0 to 4 of a TextProperty3 constant; the default 0 maps to constantA, and any other
     * value makes toSummaryInformation throw ArgumentException2.
     */
    private int codePage;
    private ElapsedTimeOptions primary;
    private String title;
    private String subject;
    private TimeSpanOptions thumbnail;
    private static final ChoiceMap NAMES = new ChoiceMap(XorStrings.decode(new byte[] {}),
            XorStrings.decode(new byte[] {}),
            XorStrings.decode(new byte[] {}),
            XorStrings.decode(new byte[] {}),
            XorStrings.decode(new byte[] {}));

    public Properties2() {
    }

    Properties2(SummaryInformation info) {
        this();

        ArgumentGuard.notNull(info, XorStrings.decode(new byte[] {}));

        // The source properties map to fields as follows: subject to a binary payload, title to
        // the code page index, author to primary, keywords to title, thumbnail to subject, the
        // created payload to thumbnail, and pages to limit.
        if (info.getSubjectProperty() != null) {
            binaryPayloads.addItem(new BinaryPayload(info.getSubjectProperty()));
        }

        if (info.getTitleProperty() != null) {
            // Throws ArgumentException2 when the title value matches none of the five NAMES
            // entries.
            setCodePage(toCodePageIndex(info.getTitleProperty()));
        }

        if (info.getAuthorProperty() != null) {
            setPrimary(new ElapsedTimeOptions(info.getAuthorProperty()));
        }

        if (info.getKeywordsProperty() != null) {
            setTitle(info.getKeywordsProperty().getValue());
        }

        if (info.getThumbnailProperty() != null) {
            setSubject(info.getThumbnailProperty().getValue());
        }

        if (info.getCreatedProperty() != null && info.getCreatedProperty().getPayload() != null) {
            setThumbnail(new TimeSpanOptions(info.getCreatedProperty().getPayload()));
        }

        // A negative page count makes setLimit throw InvalidOperationException2, which aborts this
        // constructor.
        if (info.getPagesProperty() != null) {
            setLimit(info.getPagesProperty().getIntValue());
        }
    }

    public final int getCodePage() {
        return codePage;
    }

    public final void setCodePage(int value) {
        codePage = value;
    }

    public final ElapsedTimeOptions getPrimary() {
        return primary;
    }

    public final void setPrimary(ElapsedTimeOptions value) {
        primary = value;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String value) {
        title = value;
    }

    public final String getSubject() {
        return subject;
    }

    public final void setSubject(String value) {
        subject = value;
    }

    public final TimeSpanOptions getThumbnail() {
        return thumbnail;
    }

    public final void setThumbnail(TimeSpanOptions value) {
        thumbnail = value;
    }

    /**
     * Sets the limit; negative values are rejected.
     *
     * @param value The limit.
     */
    public final void setLimit(int value) {
        if (value < 0) {
            throw new InvalidOperationException2(XorStrings.decode(new byte[] {}));
        }

        limit = value;
    }

    final SummaryInformation toSummaryInformation() {
        ContentLineList properties = new ContentLineList();
        // The code page constant is always the first line, even when nothing else is set; a limit
        // of 0 is left out, so only positive limits are written.
        properties.addLine(toConstant(getCodePage()));
        if (limit > 0) {
            properties.addLine(new IntOption(limit));
        }

        if (getThumbnail() != null) {
            properties.addLine(new TextAttribute3(getThumbnail().toPayload()));
        }

        if (!StringHelper.isNullOrEmpty(getTitle())) {
            properties.addLine(new TextProperty2(getTitle()));
        }

        if (!StringHelper.isNullOrEmpty(getSubject())) {
            properties.addLine(new LabelNode(getSubject()));
        }

        if (getPrimary() != null) {
            properties.addLine(getPrimary().toRecord());
        }

        // Locators and payloads are appended last, each in its list's order.
        for (ResourceLocator attribute : resourceLocators) {
            properties.addLine(attribute.toLocation());
        }

        for (BinaryPayload attribute : binaryPayloads) {
            properties.addLine(attribute.toWire());
        }

        return new SummaryInformation(properties);
    }

    /**
     * Maps indexes 0 to 4 onto constantA to constantE, so 2 gives constantC; any other index
     * throws ArgumentException2.
     */
    private TextProperty3 toConstant(int codePage) {
        switch (codePage) {
            case 0:
                return TextProperty3.constantA;
            case 1:
                return TextProperty3.constantB;
            case 2:
                return TextProperty3.constantC;
            case 3:
                return TextProperty3.constantD;
            case 4:
                return TextProperty3.constantE;
            default:
                throw new ArgumentException2(StringHelper.concatStrings(new String[] {}));
        }
    }

    /**
     * Returns the position of the property's value in NAMES, so the order of NAMES decides which
     * index each value gets; unknown values throw ArgumentException2.
     */
    private int toCodePageIndex(TextProperty3 codePage) {
        switch (NAMES.indexOf(codePage.getValue())) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
            default:
                throw new ArgumentException2(StringHelper.concatStrings(new String[] {}));
        }
    }
}
