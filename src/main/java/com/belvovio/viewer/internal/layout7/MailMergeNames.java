/*
 * Converts mail-merge keywords to integer codes and back. All parse methods look a string up by
 * its position in one shared keyword set and switch on that index. The format methods take a flag
 * that picks the camelCase spelling when true, or the hyphenated or alternate spelling when false.
 * A separate index maps 30 contact field labels to the numbers 0 to 29 and back.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.core.engine.words.internal.NameSet;
import com.belvovio.viewer.internal.core.engine.words.internal.NumberParser2;

final class MailMergeNames
{
    /**
     * Two-way map between contact field labels and their numbers 0 to 29.
     */
    private static NameIndex contactFieldNames;
    /**
     * Every case number in the parse switches is a position in this list, so adding or reordering
     * entries changes every mapping.
     */
    private static final NameSet mailMergeKeywords;
    
    /**
     * Codes are powers of two: catalog 8, email 16, envelopes 4, fax 32, form letters 1 and
     * mailing labels 2. Both spellings of a name map to the same code, and unknown strings fall
     * back to 1. For example, "fax" is index 3 and gives 32.
     */
    static int parseMainDocumentType(final String s) {
        switch (MailMergeNames.mailMergeKeywords.indexOf(s)) {
            case 0: {
                return 8;
            }
            case 1: {
                return 16;
            }
            case 2: {
                return 4;
            }
            case 3: {
                return 32;
            }
            case 4:
            case 5: {
                return 1;
            }
            case 6:
            case 7: {
                return 2;
            }
            default: {
                return 1;
            }
        }
    }
    
    /**
     * Only the six codes from parseMainDocumentType are accepted, and any other value throws. For
     * example, 2 with false gives "mailing-labels".
     */
    static String formatMainDocumentType(final int n, final boolean b) {
        switch (n) {
            case 1: {
                return b ? "formLetters" : "form-letters";
            }
            case 2: {
                return b ? "mailingLabels" : "mailing-labels";
            }
            case 4: {
                return "envelopes";
            }
            case 8: {
                return "catalog";
            }
            case 16: {
                return "email";
            }
            case 32: {
                return "fax";
            }
            default: {
                throw new IllegalStateException("Unknown mail merge main document type.");
            }
        }
    }
    
    /**
     * email gives 2, fax gives 4 and printer gives 1. Both spellings of newDocument, and any other
     * string, give 0.
     */
    static int parseMailMergeTarget(final String s) {
        switch (MailMergeNames.mailMergeKeywords.indexOf(s)) {
            case 1: {
                return 2;
            }
            case 3: {
                return 4;
            }
            case 8: {
                return 0;
            }
            case 9: {
                return 0;
            }
            case 10: {
                return 1;
            }
            default: {
                return 0;
            }
        }
    }
    
    /**
     * Code 0 yields an empty string, as do unknown codes; only 1, 2 and 4 produce a name.
     */
    static String formatMailMergeTarget(final int n, final boolean b) {
        if (n == 0) {
            return "";
        }
        switch (n) {
            case 0: {
                return b ? "newDocument" : "new-document";
            }
            case 1: {
                return "printer";
            }
            case 2: {
                return "email";
            }
            case 4: {
                return "fax";
            }
            default: {
                return "";
            }
        }
    }
    
    /**
     * Pairs of spellings share one code: textFile/file 0, database/Access 1, spreadsheet/Excel 2,
     * query/QT 3, odbc/ODBC 4 and native/ODSO 5. Unknown strings give -1. These are the codes
     * formatDataSourceType names.
     */
    static int parseContactFieldGroup(final String s) {
        switch (MailMergeNames.mailMergeKeywords.indexOf(s)) {
            case 11:
            case 12: {
                return 1;
            }
            case 13:
            case 14: {
                return 5;
            }
            case 15:
            case 16: {
                return 4;
            }
            case 17:
            case 18: {
                return 3;
            }
            case 19:
            case 20: {
                return 2;
            }
            case 21:
            case 22: {
                return 0;
            }
            default: {
                return -1;
            }
        }
    }
    
    /**
     * A true flag returns the first spelling of each pair used by parseContactFieldGroup, and
     * false the second. Any other code throws, including the -1 returned for unknown names.
     */
    static String formatDataSourceType(final int n, final boolean b) {
        switch (n) {
            case 0: {
                return b ? "textFile" : "file";
            }
            case 1: {
                return b ? "database" : "Access";
            }
            case 2: {
                return b ? "spreadsheet" : "Excel";
            }
            case 3: {
                return b ? "query" : "QT";
            }
            case 4: {
                return b ? "odbc" : "ODBC";
            }
            case 5: {
                return b ? "native" : "ODSO";
            }
            default: {
                throw new IllegalStateException("Unknown mail merge data source type.");
            }
        }
    }
    
    /**
     * Keywords map to fixed codes, for example "legacy" (index 26) gives 8. Any other string is
     * tried as a number, so "3" gives 3. A result of Integer.MIN_VALUE counts as no number, and 7
     * is returned.
     */
    static int parseFieldType(final String s) {
        switch (MailMergeNames.mailMergeKeywords.indexOf(s)) {
            case 1: {
                return 6;
            }
            case 11: {
                return 1;
            }
            case 13: {
                return 5;
            }
            case 23: {
                return 2;
            }
            case 24: {
                return 3;
            }
            case 25: {
                return 4;
            }
            case 26: {
                return 8;
            }
            case 27: {
                return 9;
            }
            case 28: {
                return 0;
            }
            default: {
                // Not a keyword: a plain number is taken as the type itself.
                final int parsed;
                if ((parsed = NumberParser2.tryParseInt(s)) != Integer.MIN_VALUE) {
                    return parsed;
                }
                return 7;
            }
        }
    }
    
    /**
     * Code 7 always gives an empty string. With a false flag the code is written as digits, so 5
     * becomes "5". With true it becomes the keyword, and unknown codes give an empty string.
     */
    static String formatFieldType(final int n, final boolean b) {
        if (n == 7) {
            return "";
        }
        if (!b) {
            return Integer.toString(n);
        }
        switch (n) {
            case 0: {
                return "text";
            }
            case 1: {
                return "database";
            }
            case 2: {
                return "addressBook";
            }
            case 3: {
                return "document1";
            }
            case 4: {
                return "document2";
            }
            case 5: {
                return "native";
            }
            case 6: {
                return "email";
            }
            case 8: {
                return "legacy";
            }
            case 9: {
                return "master";
            }
            default: {
                return "";
            }
        }
    }
    
    /**
     * Only dbColumn and db-column give 0; every other string, keyword or not, gives 1.
     */
    static int parseDataSourceFlag(final String s) {
        switch (MailMergeNames.mailMergeKeywords.indexOf(s)) {
            case 29:
            case 30: {
                return 0;
            }
            case 32:
            case 33:
            case 34:
            case 35: {
                return 1;
            }
            case 31: {
                return 1;
            }
            default: {
                return 1;
            }
        }
    }
    
    /**
     * Code 1 yields an empty string through the early return, 0 yields the dbColumn spelling, and
     * other codes yield an empty string.
     */
    static String formatDataSourceFlag(final int n, final boolean b) {
        if (n == 1) {
            return "";
        }
        switch (n) {
            case 0: {
                return b ? "dbColumn" : "db-column";
            }
            case 1: {
                return "null";
            }
            default: {
                return "";
            }
        }
    }
    
    static int contactFieldIndex(final String s) {
        // Gives -1 when the label is not in the table.
        return MailMergeNames.contactFieldNames.getValueOrDefault(s, -1);
    }
    
    static String contactFieldName(final int n) {
        // Gives an empty string for numbers outside 0 to 29.
        return MailMergeNames.contactFieldNames.getKeyOrDefault(n, "");
    }
    
    static {
        (MailMergeNames.contactFieldNames = new NameIndex()).add("Unique Identifier", 0);
        MailMergeNames.contactFieldNames.add("Courtesy Title", 1);
        MailMergeNames.contactFieldNames.add("First Name", 2);
        MailMergeNames.contactFieldNames.add("Middle Name", 3);
        MailMergeNames.contactFieldNames.add("Last Name", 4);
        MailMergeNames.contactFieldNames.add("Suffix", 5);
        MailMergeNames.contactFieldNames.add("Nickname", 6);
        MailMergeNames.contactFieldNames.add("Job Title", 7);
        MailMergeNames.contactFieldNames.add("Company", 8);
        MailMergeNames.contactFieldNames.add("Address 1", 9);
        MailMergeNames.contactFieldNames.add("Address 2", 10);
        MailMergeNames.contactFieldNames.add("City", 11);
        MailMergeNames.contactFieldNames.add("State", 12);
        MailMergeNames.contactFieldNames.add("Postal Code", 13);
        MailMergeNames.contactFieldNames.add("Country or Region", 14);
        MailMergeNames.contactFieldNames.add("Business Phone", 15);
        MailMergeNames.contactFieldNames.add("Business Fax", 16);
        MailMergeNames.contactFieldNames.add("Home Phone", 17);
        MailMergeNames.contactFieldNames.add("Home Fax", 18);
        MailMergeNames.contactFieldNames.add("E-mail Address", 19);
        MailMergeNames.contactFieldNames.add("Web Page", 20);
        MailMergeNames.contactFieldNames.add("Spouse Courtesy Title", 21);
        MailMergeNames.contactFieldNames.add("Spouse First Name", 22);
        MailMergeNames.contactFieldNames.add("Spouse Middle Name", 23);
        MailMergeNames.contactFieldNames.add("Spouse Last Name", 24);
        MailMergeNames.contactFieldNames.add("Spouse Nickname", 25);
        MailMergeNames.contactFieldNames.add("Phonetic Guide for First Name", 26);
        MailMergeNames.contactFieldNames.add("Phonetic Guide for Last Name", 27);
        MailMergeNames.contactFieldNames.add("Address 3", 28);
        MailMergeNames.contactFieldNames.add("Department", 29);
        // Alternate spellings sit next to each other, so paired cases such as 4 and 5 cover one
        // name.
        mailMergeKeywords = new NameSet("catalog", "email", "envelopes", "fax", "formLetters", "form-letters", "mailingLabels", "mailing-labels", "newDocument", "new-document", "printer", "database", "Access", "native", "ODSO", "odbc", "ODBC", "query", "QT", "spreadsheet", "Excel", "textFile", "file", "addressBook", "document1", "document2", "legacy", "master", "text", "dbColumn", "db-column", "null", "address-block", "salutation", "mapped", "barcode");
    }
}
