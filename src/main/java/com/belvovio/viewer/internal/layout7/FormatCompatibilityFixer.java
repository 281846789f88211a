/*
 * Normalizes a document's list definitions and list references for a given save target. The
 * constructor decides once, from the list id map, whether ids must be renumbered. normalizeAll
 * then does these steps in order: it remaps style list ids, drops definitions with repeated
 * indices, adjusts number formats the target cannot express, sorts the definitions, resizes
 * picture bullets and clears repeated list ids on paragraphs. processElement applies the same
 * remapping to single paragraphs and depends on the flag set at construction. Warnings go to the
 * optional visitor.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.core.document.layout.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.NodeArrayList;
import com.belvovio.viewer.internal.core.document.layout.internal.IntToIntMap;
import com.belvovio.viewer.internal.core.document.layout.internal.IntObjectMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

final class FormatCompatibilityFixer {
    private ListCollection document;
    private boolean requiresRenumbering;
    private PageContext saveContext;
    private ShapeVisitor issueHandler;

    FormatCompatibilityFixer(ListCollection doc, PageContext pageContext, ShapeVisitor visitor) {
        document = doc;
        // Evaluated here only once, so later changes to the list id map are not seen.
        requiresRenumbering = needsRenumbering();
        saveContext = pageContext;
        issueHandler = visitor;
    }

    final void normalizeAll() throws Exception {
        if (requiresRenumbering) {
            for (Iterator iterator = document.getDocument().getStyleSheet().iterator(); iterator.hasNext(); ) {
                Style style = (Style) iterator.next();
                remapStyleIndex(style.getParagraphProps());
            }
            document.renumberParagraphs();
        }
        {
            // The index advances only when nothing is removed, because a removal shifts the next
            // definition into slot i. The first definition with a given index is kept and later
            // ones are dropped. For example, indices 3, 5, 3 leave 3, 5.
            IntObjectMap idMap = new IntObjectMap<>();
            for (int i = 0; i < document.getLevels().size(); ) {
                TreeNode2 level = (TreeNode2) document.getLevels().get(i);
                if (idMap.get(level.getIndex()) != null) {
                    reportWarning(65536, "Non-unique list definition removed.");
                    document.getLevels().remove(i);
                } else {
                    idMap.set(level.getIndex(), level);
                    i++;
                }
            }
        }
        fixNumberFormats();
        // Sorted with the levels' natural ordering, and only when their indices are not strictly
        // increasing.
        if (!isSortedById()) {
            Collections.sort(document.getLevels());
        }
        resetSections();
        resetDuplicateIds();
    }

    private void resetDuplicateIds() {
        // Skipped in compatibility mode when no compatibility flags are counted.
        if (isCompatibilityMode() && countCompatFlags() == 0) {
            return;
        }
        // The first paragraph with a given non-zero list id keeps it, and each later one gets 0.
        // For example, ids 4, 4, 7 become 4, 0, 7.
        NodeArrayList seenIds = new NodeArrayList<>();
        for (ListLevel3 level : document) {
            ListLevel3 paragraph = level;
            int listId = paragraph.getListId();
            if (listId != 0) {
                ListState2.setListLevel(saveContext.sourceDocument, 16);
                if (!seenIds.contains(listId)) {
                    seenIds.add(listId);
                } else {
                    paragraph.setListId(0);
                }
            }
        }
    }

    /**
     * The paragraph's list id is remapped, along with its revision properties' id when a revision
     * exists, but only when renumbering was found necessary.
     */
    final void processElement(Paragraph2 paragraph) {
        {
            if (!paragraph.hasListNumbering2()) {
                paragraph.hasListLevel();
            }
            if (requiresRenumbering) {
                remapStyleIndex(paragraph.getAttributes());
                if (paragraph.getAttributes().hasRevision()) {
                    remapStyleIndex((PageBreakBox) paragraph.getAttributes().getRevision().getRevProperties());
                }
            }
        }
    }

    /**
     * An id of 0 is left as is. Any other id is replaced by the id the document resolves for it.
     */
    private void remapStyleIndex(PageBreakBox rawValue) {
        if (rawValue.getListId() == 0) {
            return;
        }
        rawValue.setListId(document.resolveListId(rawValue.getListId()));
    }

    private void fixNumberFormats() {
        ArrayList levels = document.getLevels();
        // The loop runs over an array copy of the levels.
        for (TreeNode2 level : (TreeNode2[]) levels.toArray(new TreeNode2[0])) {
            for (Paragraph3 villageNoteNumberFormat : level.getItems()) {
                Paragraph3 format = villageNoteNumberFormat;
                // A kind 23 format whose style name starts with a character below code 10 gets an
                // empty style name.
                if (format.getKind() == 23 && startsWithControlChar(format.getStyleName())) {
                    format.setStyleName("");
                }
                // A kind 65280 format is reset to kind 0, with a warning, when the save target
                // does not support number styles.
                if (format.getKind() == 65280) {
                    if (!supportsNumberStyles()) {
                        reportWarning(65536, StringUtil.format("The number style {0} is not supported by the {1} file format.", Integer.valueOf(format.getKind()), Integer.valueOf(saveContext.saveOptions.getSaveFormat())));
                        format.setKind(0);
                    }
                }
            }
            Style style = level.getRelatedNode();
            if (style != null && style.getTableProperties() != null && style.getTableProperties().getStyle() != null) {
                Style baseStyle = style.getTableProperties().getStyle().getRelatedNode();
                // A level whose related style's table style has no related node gets relation 12.
                if (baseStyle == null) {
                    level.setRelation(12);
                }
            }
        }
    }

    private void resetSections() throws Exception {
        for (int i = 0; i < document.getPictureBulletCount(); i++) {
            ShapeNode5 bullet = document.getPictureBullet(i);
            bullet.resizeToFit(false);
        }
    }

    private boolean supportsNumberStyles() {
        int saveFormat = saveContext.saveOptions.getSaveFormat();
        {
            // Unsupported for a paged format with no compatibility flags, or for save format 10,
            // 11, 30 or 31.
            return !(saveContext.isPagedFormat() && countCompatFlags() == 0 || saveFormat == 10 || saveFormat == 11 || saveFormat == 31 || saveFormat == 30);
        }
    }

    private static boolean startsWithControlChar(String str) {
        // True only for a non-empty string whose first character code is below 10. For example, a
        // name starting with a tab (code 9) returns true, and an empty string returns false.
        if (str.length() > 0 && str.charAt(0) < 10) {
            return true;
        }
        return false;
    }

    private void reportWarning(int b, String message) {
        // Warnings are dropped when no visitor was supplied.
        if (issueHandler != null) {
            issueHandler.visit(new WarningInfo(65536, 17, message));
        }
    }

    private boolean isSortedById() {
        // An empty list counts as sorted. Otherwise each index must be greater than the one before
        // it, so 1, 2, 2 returns false at the second 2.
        if (document.getLevelCount() == 0) {
            return true;
        }
        int lastId = Integer.MIN_VALUE;
        for (int i = 0; i < document.getLevels().size(); i++) {
            TreeNode2 level = (TreeNode2) document.getLevels().get(i);
            if (level.getIndex() <= lastId) {
                return false;
            }
            lastId = level.getIndex();
        }
        return true;
    }

    private boolean needsRenumbering() {
        // A document with a count of 0 never needs renumbering.
        if (document.getCount() == 0) {
            return false;
        }
        // Any list id mapped to a different value requires renumbering.
        for (IntToIntMap.Entries entry = document.getListIdMap().entries(); entry.moveNext(); ) {
            IntToIntMap.Entries kvPair = entry;
            if (kvPair.getKey() != kvPair.getValue()) {
                return true;
            }
        }
        {
            // Reached only when every entry maps to itself. Id 1 must still have a mapping, or the
            // state is rejected with IllegalStateException.
            int firstId = document.getListIdMap().get(1);
            if (IntToIntMap.isEmptyValue(firstId)) {
                throw new IllegalStateException();
            }
            if (firstId != 1) {
                return true;
            }
        }
        return false;
    }

    private int countCompatFlags() {
        // The count combines the source document's compatibility options with the save options as
        // cast to ExportOptions2.
        return ListState2.getCompatibilityFlags(saveContext.sourceDocument.getCompatibilityOptions(), ArchiveUtil.safeCast(saveContext.saveOptions, ExportOptions2.class));
    }

    private boolean isCompatibilityMode() {
        // True only when the cast yields a non-null ExportOptions2 whose S flag is set.
        ExportOptions2 options = ArchiveUtil.safeCast(saveContext.saveOptions, ExportOptions2.class);
        if (options != null && options.isFlagSSet()) {
            return true;
        }
        return false;
    }
}
