/*
 * Adds generated text to a mail message or a calendar component: a suffix to the subject, a block
 * to the text or HTML content, and a block to the body. parseTimeZone builds the three strings
 * from the serialized header object. Each string is applied only when it is non-null and a suffix
 * or containment check on the target does not already find it.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.c.a.e.a.core.LineSeparators;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.components.engine.mime.system.operators.TypeHelper;
import com.belvovio.viewer.internal.encoding4.Encoding2;

class ItemEncoder {
    
    private static final String patternA = XorStrings.decode(new byte[] {});
    
    private static final String separatorPattern = XorStrings.decode(new byte[] {});

    /**
     * RTF messages are returned untouched. The one-element arrays serve as out parameters for
     * parseTimeZone's three results.
     */
    static void normalizeHeaders(MimeMessage message) {
        if (TypeHelper.isType(message, RtfMailMessage.class))
            return;

        String flags = null;
        String flag1 = null;
        String flag2 = null;
        String[] utc = new String[] { flags };
        String[] isDstA = new String[] { flag1 };
        String[] isDstB = new String[] { flag2 };
        parseTimeZone(message.getHeaderObject(), message.baseLocation, utc, isDstA, isDstB);
        String isDstC = utc[0];
        String isDstD = isDstA[0];
        String isDstE = isDstB[0];
        // Only a non-empty subject that does not already end with the suffix gets it appended.
        if (isDstC != null && !StringHelper.endsWith(message.getSubject(), isDstC) && !StringHelper.isNullOrEmpty(message.getSubject())) {
            message.setSubject(StringHelper.concatStrings(new String[] { message.getSubject(), isDstC }));
        }

        // Runs only for an HTML body whose cached text is present and lacks the block. The builder
        // is seeded with the current text body and a count of 1, and its output replaces the text
        // body.
        if (isDstD != null && message.bodyHtml && message.cachedText != null && !StringHelper.contains(message.cachedText, isDstD)) {
            TaggedTextBuilder formatterC = new TaggedTextBuilder();
            formatterC.setName(message.getTextBody());
            formatterC.setCount(1);
            message.setTextBody(formatterC.format(isDstD));
        }

        // Skipped when the base location is null or already contains separatorPattern under
        // comparison mode 5. The formatter seeded with the base location produces the new body.
        if (isDstE != null && message.baseLocation != null && StringHelper.indexOfWithComparison(message.baseLocation, separatorPattern, (short)5) == -1) {
            PrefixedStringEncoder formatterB = new PrefixedStringEncoder();
            formatterB.setName(message.baseLocation);
            formatterB.setCount(1);
            message.setBody(formatterB.format(isDstE));
        }
    }

    /**
     * Same three steps as normalizeHeaders, with an explicit null check on the subject. The
     * content and body blocks go through writeRecipients and writeBodyPart.
     */
    static void normalizeBody(CalendarComponent component) {
        String flags = null;
        String flag1 = null;
        String flag2 = null;
        String[] utc = new String[] { flags };
        String[] isDstA = new String[] { flag1 };
        String[] isDstB = new String[] { flag2 };
        parseTimeZone(component.getHeaderObject(), component.getBaseLocation(), utc, isDstA, isDstB);
        String isDstC = utc[0];
        String isDstD = isDstA[0];
        String isDstE = isDstB[0];
        if (isDstC != null && component.getSubject() != null && !StringHelper.endsWith(component.getSubject(), isDstC) && !StringHelper.isNullOrEmpty(component.getSubject())) {
            component.setSubject(StringHelper.concatStrings(new String[] { component.getSubject(), isDstC }));
        }

        if (isDstD != null) {
            writeRecipients(component, isDstD);
        }

        if (isDstE != null && component.getBody() != null && StringHelper.indexOfWithComparison(component.getBody(), separatorPattern, (short)5) == -1) {
            writeBodyPart(component, isDstE);
        }
    }

    private static void writeBodyPart(CalendarComponent component, String text) {
        PrefixedStringEncoder formatter = new PrefixedStringEncoder();
        formatter.setName(component.getBody());
        formatter.setCount(1);
        String isDst = formatter.format(text);
        boolean isDst1 = component.isUnicode();
        // Unicode components use the Unicode encoding and others the encoding for their code page.
        // The property tag is one higher for the Unicode form, so the two forms go under distinct
        // tags.
        byte[] isDst2 = isDst1 ? Encoding2.getUnicodeEncoding().getBytes(isDst) : RecordFactory.fromIndex(component.getCodePage()).getBytes(isDst);
        int isDst3 = isDst1 ? 1 : 0;
        component.addProperty(new PropertyValue2(268435486L + isDst3, isDst2));
    }

    private static void writeRecipients(CalendarComponent component, String isDst) {
        // If the primary text already holds the block, neither branch runs. Mode 1 formats the
        // primary text and stores it as encoded bytes with a fixed type flag; other modes format
        // the secondary text instead.
        if (component.getMode() == 1 && !StringHelper.contains(component.getPrimaryText(), isDst)) {
            Formatter3 isDstA = FormatterFactory.create(1);
            isDstA.setName(component.getPrimaryText());
            isDstA.setCount(1);
            component.setContent(ByteEncoder.encode(isDstA.format(isDst)), false);
            component.setTypeFlag(269680898L);
        } else if (!StringHelper.contains(component.getPrimaryText(), isDst)) {
            Formatter3 isDstB = FormatterFactory.create(2);
            isDstB.setName(component.getSecondaryText());
            isDstB.setCount(1);
            String isDstC = ByteEncoder.encodeWith(isDst, component.getDefaultEncoding());
            // The secondary text is replaced only when it is empty or lacks separatorPattern.
            if (StringHelper.isNullOrEmpty(component.getSecondaryText())
                    || !StringHelper.contains(component.getSecondaryText(), separatorPattern)) {
                component.setContent(isDstB.format(isDstC), false);
            }

        }
    }

    /**
     * All three outputs are reset to null first, so callers see null for any part not produced.
     * headers must be a SerializedHolder, or the cast throws ClassCastException.
     */
    static void parseTimeZone(Object headers, String attributes, String[] subjectText, String[] isDst, String[] isDstB) {
        subjectText[0] = null;
        isDst[0] = null;
        isDstB[0] = null;
        byte[][] isDstC = new byte[][] { null };
        int isDstD = SerializedHolder.unpackValue((SerializedHolder)headers, isDstC);
        byte[] isDstE = isDstC[0];
        // Result 1: the unpacked bytes are decoded, rewritten and upper-cased, with null becoming
        // empty, then formatted into the outputs. The body block is produced only when attributes
        // is non-null and lacks that text.
        if (isDstD == 1) {
            String isDstF = StringHelper.toUpper(StringHelper.replaceString(TextCodec.decode(isDstE), XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {})));
            if (isDstF == null)
                isDstF = StringHelper.empty;

            String normalizedText = isDstF;
            subjectText[0] = StringHelper.format(XorStrings.decode(new byte[] {}), new Object[] { normalizedText });
            isDst[0] = StringHelper.format(patternA, new Object[] { normalizedText, StringHelper.empty });
            if (attributes != null && !StringHelper.contains(attributes, normalizedText))
                isDstB[0] = StringHelper.format(XorStrings.decode(new byte[] {}), new Object[] { normalizedText, LineSeparators.getNewLine() });
        } else if (isDstD == 0 && LicenseVerifier.checkLicenseState() == 0) {
            subjectText[0] = TextCodec.getFallback();
            String isDstF = StringHelper.format(XorStrings.decode(new byte[] {}), new Object[] { TextCodec.getName(), TextCodec.getLabel() });
            isDst[0] = StringHelper.format(patternA, new Object[] { TextCodec.getCombined(), isDstF });
            if (attributes != null && !StringHelper.contains(attributes, StringHelper.toUpper(TextCodec.getCombined()))) {
                String isDstG = StringHelper.format(XorStrings.decode(new byte[] {}), new Object[] { TextCodec.getName(), TextCodec.getLabel() });
                isDstB[0] = StringHelper.format(XorStrings.decode(new byte[] {}), new Object[] { StringHelper.toUpper(TextCodec.getCombined()), LineSeparators.getNewLine(), isDstG });
            }

        }
    }

}
