/*
 * Checks a 29-character Australia Post eParcel text one field at a time, sets the 16-character
 * article ID as the caption, and passes the text to the inherited encoder. encode calls the
 * private validate first. Any text that breaks a rule therefore throws LibraryException before the
 * caption changes or the base encoder runs. validate cuts the text at fixed offsets and tests each
 * piece in text order, stopping at the first failure.
 */
package com.belvovio.viewer.internal.barcode.symbology2;

import com.belvovio.viewer.internal.vendor.lib.core.LibraryException;
import com.belvovio.viewer.internal.vendor.lib.core.modules.settings.BarcodeSettings;
import com.belvovio.viewer.internal.vendor.lib.core.modules.codec.Environment;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.vendor.lib.core.modules.barcode2.CharChecks;

/**
 * AustralianPost eParcel barcode
 * 
 */
public class AustralianPostBarcode extends BarcodeBase {
    /**
     * Initializes a new instance of the {@link AustralianPostBarcode}
     * class.
     * 
     * @param options The barcode creation options.
     */
    public AustralianPostBarcode(BarcodeSettings options) {
        // The options go straight to the base class, since this class keeps no fields of its own.
        super(options);
    }
    
    /**
     * Validates the text, sets the article ID caption and encodes the text.
     * 
     * @param text The text to encode in the barcode.
     * @return The result of the base encoding.
     * @throws LibraryException with description of error.
     */
    @Override
    public String encode(String text) {
        // This must run before setCaption, so that invalid text throws and leaves the caption as
        // it was.
        validate(text);
        // This takes 16 characters from index 8, which covers the merchant location through the
        // check digit. For example, 997001 12 ABC 1234567 01 00 2 5 0 3000 (spaces added only for
        // reading) gives the caption AP Article ID: ABC1234567010025.
        setCaption(StringUtils.concat(new String[] { "AP Article ID: ", StringUtils.substring(text, 8, 16) }));
        // The whole 29-character text goes to the base encoder, not just the caption part.
        return super.encode(text);
    }
    
    /**
     * Throws LibraryException naming the first field that fails, and returns normally only when
     * every field passes.
     */
    private void validate(String text) {
        // The help text describing every field is built once, before any check, and starts each
        // error message thrown below.
        String el = StringUtils.format("AustralianPost eParcel barcode generation error: {0}", new Object[] { "\r\n" +
                "    Australia Post ID / RSD Trigger: 3-digit which must be always '997'.\r\n" +
                "    RSD Application ID: 3-digit, '016' for eParcel Post returns or '001' for all other services.\r\n" +
                "    Product Code: 2-digit numeric ID that defines the eParcel sub-product type. This should be associated with the appropriate Charge code.\r\n" +
                "    Eye-readable Article No. (16-chars):\r\n" +
                "        Merchant Location ID: 3-alphanumeric identifier provided by Australia Post to uniquely identify a lodgement location. A single customer may have multiple location IDs.\r\n" +
                "        Consignment Suffix: 7-digit ID which is provided by the customer. Allows a possible 10000000 cons. per Merchant Location before reuse of numbers is required.\r\n" +
                "        Article Suffix: 2-digit Position of article in consignment (eg. 01 is the first article, 02 the second etc. up to 20).\r\n" +
                "        Service Code: 2-digit numeric ID that defines any special delivery conditions: 'Signature compulsory', 'Partial delivery allowed', 'Cash To Collect' or 'Call For Returns'.\r\n" +
                "        Last Article Indicator: 1-digit which indicates whether the article is the last of an eParcel consignment or not. Used by the scanner software to support the Consignment Management process: 1 = Not the last article in a multi-parcels con, 2 = Single consignment or last article in a multi-parcels consignment.\r\n" +
                "        Human readable check digit: 1-digit which is used to verify the validity of the eye-readable Article ID.\r\n" +
                "    Available character: 1-digit which must be always '0'\r\n" +
                "    Destination postcode: 4-digit as defined in the delivery address. Used for automated sorting of parcels."});
        final String NEW_LINE = Environment.newLine();
        
        // The length is checked first so that every fixed-offset cut below falls inside the text.
        if (text.length() != 29) {
            // The pattern {1}{2}{2}{0} gives the help text, a blank line made of two newlines, and
            // then the specific reason.
            throw new LibraryException(StringUtils.format("{1}{2}{2}{0}", new Object[] { "Barcode length is incorrect.", el, NEW_LINE }));
        }
        
        // Each call takes a start index and a length, as the offsets show. The lengths 3, 3, 2, 3,
        // 7, 2, 2, 1, 1, 1 and 4 add up to exactly 29, so the fields cover the whole text with no
        // gap or overlap.
        String rsdTrigger = StringUtils.substring(text, 0, 3);
        String rsdApplicationID = StringUtils.substring(text, 3, 3);
        String productCode = StringUtils.substring(text, 6, 2);
        String merchantLocationID = StringUtils.substring(text, 8, 3);
        String consignmentSuffix = StringUtils.substring(text, 11, 7);
        String articleSuffix = StringUtils.substring(text, 18, 2);
        String serviceCode = StringUtils.substring(text, 20, 2);
        String lastArticleIndicator = StringUtils.substring(text, 22, 1);
        String hrCheckDigit = StringUtils.substring(text, 23, 1);
        String availableChar = StringUtils.substring(text, 24, 1);
        String destinationPostcode = StringUtils.substring(text, 25, 4);
        
        // Only the trigger and the available character must equal fixed strings; the other fields
        // are tested only for their character class and length.
        if (!"997".equals(rsdTrigger)) {
            throw new LibraryException(StringUtils.format("{1}{2}{2}{0}", new Object[] { "Australia Post ID / RSD Trigger is incorrect.", el, NEW_LINE }));
        } else if (!CharChecks.isDigits(rsdApplicationID) || rsdApplicationID.length() != 3) {
            throw new LibraryException(StringUtils.format("{1}{2}{2}{0}", new Object[] { "RSD Application ID is incorrect.", el, NEW_LINE }));
        } else if (!CharChecks.isDigits(productCode) || productCode.length() != 2) {
            throw new LibraryException(StringUtils.format("{1}{2}{2}{0}", new Object[] { "Product Code is incorrect.", el, NEW_LINE }));
        } else if (!CharChecks.isLettersOrDigits(merchantLocationID, true) || merchantLocationID.length() != 3) {
            throw new LibraryException(StringUtils.format("{1}{2}{2}{0}", new Object[] { "Merchant Location ID is incorrect.", el, NEW_LINE }));
        } else if (!CharChecks.isDigits(consignmentSuffix) || consignmentSuffix.length() != 7) {
            throw new LibraryException(StringUtils.format("{1}{2}{2}{0}", new Object[] { "Consignment Suffix is incorrect.", el, NEW_LINE }));
        } else if (!CharChecks.isDigits(articleSuffix) || articleSuffix.length() != 2) {
            throw new LibraryException(StringUtils.format("{1}{2}{2}{0}", new Object[] { "Article Suffix is incorrect.", el, NEW_LINE }));
        } else if (!CharChecks.isDigits(serviceCode) || serviceCode.length() != 2) {
            throw new LibraryException(StringUtils.format("{1}{2}{2}{0}", new Object[] { "Service Code is incorrect.", el, NEW_LINE }));
        } else if (!CharChecks.isDigits(lastArticleIndicator) || lastArticleIndicator.length() != 1) {
            throw new LibraryException(StringUtils.format("{1}{2}{2}{0}", new Object[] { "Last Article Indicator is incorrect.", el, NEW_LINE }));
        } else if (!CharChecks.isDigits(hrCheckDigit) || hrCheckDigit.length() != 1) {
            throw new LibraryException(StringUtils.format("{1}{2}{2}{0}", new Object[] { "Human readable check digit is incorrect.", el, NEW_LINE }));
        } else if (!"0".equals(availableChar)) {
            throw new LibraryException(StringUtils.format("{1}{2}{2}{0}", new Object[] { "Available character is incorrect.", el, NEW_LINE }));
        } else if (!CharChecks.isDigits(destinationPostcode) || destinationPostcode.length() != 4) {
            throw new LibraryException(StringUtils.format("{1}{2}{2}{0}", new Object[] { "Destination postcode is incorrect.", el, NEW_LINE }));
        }
    }
}
