/*
 * Derives several language ids from a primary languageId and a list of secondary ids, and writes
 * them into a document's page-list settings. applyTo is the entry point: it stores the results of
 * three private selectors under integer keys 380, 390 and 340. When NodeHelper.isEastAsia accepts
 * the primary id, it also sets a relations flag, a font-family value and the color mapping's
 * default id. Each selector falls back to a fixed id when no rule matches: 1033 for most, 1025 for
 * the key 340 value.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.NodeArrayList;

public class LanguageSettings {
    /**
     * Secondary ids read only by the has* checks; these test membership, so duplicates change no
     * result.
     */
    private NodeArrayList<Integer> languageIds = new NodeArrayList<Integer>();
    private int languageId = 1033;

    final void applyTo(DocumentModel document) {
        AttributeMap settings = document.getPageList().getSettings();
        settings.setInt(380, getAsianLanguageId());
        settings.setInt(390, getComplexLanguageId());
        settings.setInt(340, getEastAsiaLanguageId());
        // The extra settings below are written only for an east-Asia primary id; otherwise only
        // the three integer keys change.
        if (NodeHelper.isEastAsia(languageId)) {
            document.getRelations().flags.setFlag(true);
            settings.setValue(235, FontFamily2.fromCode(131075));
            FontClass theme = document.getParagraphs();
            // The color mapping is optional, so a missing paragraphs object or mapping just skips
            // setting its default id.
            if (theme != null && theme.getColorMapping() != null) {
                theme.getColorMapping().defaultLanguageId = getDefaultLanguageId();
            }
        }
    }

    public int getLanguageId() {
        return languageId;
    }

    private int getAsianLanguageId() {
        if (NodeHelper.isAsian(languageId)
                || NodeHelper.isAsianAlt(languageId)) {
            return languageId;
        }
        return 1033;
    }

    /**
     * Priority is the east-Asia primary id, then the secondary-id scan, then the Asian rule; e.g.
     * primary 1033 with list [4100] makes detectLanguageId return 2052 before getAsianLanguageId
     * is consulted.
     */
    private int getComplexLanguageId() {
        if (NodeHelper.isEastAsia(languageId)) {
            return getDefaultLanguageId();
        }
        int id;
        // 1033 is detectLanguageId's no-match value, so any other result means a secondary id
        // matched.
        if ((id = detectLanguageId()) != 1033) {
            return id;
        }
        return getAsianLanguageId();
    }

    private int getDefaultLanguageId() {
        if (NodeHelper.isSimplifiedChinese(languageId)) {
            return 2052;
        }
        if (NodeHelper.isTraditionalChinese(languageId)) {
            return 1028;
        }
        if (languageId == 1041) {
            return 1041;
        }
        return 1033;
    }

    /**
     * Checks run in fixed order, so a list holding both 2052 and 1028 yields 2052.
     */
    private int detectLanguageId() {
        if (hasArabicLanguage()) {
            return 2052;
        }
        if (hasAsianLanguage()) {
            return 1028;
        }
        if (hasThaiLanguage()) {
            return 1041;
        }
        return 1033;
    }

    /**
     * 1037 results only when neither the primary id nor any listed id is complex-script and the
     * primary id or the list is Hebrew; every other path returns 1025.
     */
    private int getEastAsiaLanguageId() {
        if (!NodeHelper.isComplexScript(languageId)
                && !hasComplexLanguage()) {
            if (NodeHelper.isHebrew(languageId) || hasHebrewLanguage()) {
                return 1037;
            }
            return 1025;
        }
        return 1025;
    }

    private boolean hasArabicLanguage() {
        if (languageIds.contains(2052)
                || languageIds.contains(4100)) {
            return true;
        }
        return false;
    }

    private boolean hasAsianLanguage() {
        if (languageIds.contains(1028)
                || languageIds.contains(3076)
                || languageIds.contains(5124)) {
            return true;
        }
        return false;
    }

    private boolean hasHebrewLanguage() {
        return languageIds.contains(1037);
    }

    private boolean hasComplexLanguage() {
        for (Integer languageId : languageIds) {
            if (NodeHelper.isComplexScript(languageId)) {
                return true;
            }
        }
        return false;
    }

    private boolean hasThaiLanguage() {
        return languageIds.contains(1041);
    }
}
