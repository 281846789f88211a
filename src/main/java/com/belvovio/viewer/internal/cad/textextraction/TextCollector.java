/*
 * Gathers readable text from MText, Text, MLeader (including its context data) and table entities
 * into one list. Each visit overload adds a string only when the list does not already hold an
 * equal one, so the list keeps first-seen order without duplicates. Multi-line text is split on
 * the separator from SpecialFolders.getOsVariant() before the pieces are added. Null entities are
 * ignored.
 */
package com.belvovio.viewer.internal.cad.textextraction;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadMLeader;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadMLeaderBlock;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadMLeaderContextData;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadMText;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadText;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.acadtable.CadTableCell;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.acadtable.CadTableEntity;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.cadtextoutline.RtfParser;
import com.belvovio.viewer.internal.cad.visitor2.CadObjectVisitor2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.SpecialFolders;
import com.belvovio.viewer.internal.cad.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

/**
 * Collects the distinct text lines of the visited text entities.
 */
public class TextCollector extends CadObjectVisitor2 {
    /**
     * Collection of texts.
     */
    private ItemList<String> texts;

    /**
     * Initializes a new instance of the {@link TextCollector} class.
     *
     * @param collectedTexts The texts.
     */
    public TextCollector(ItemList<String> collectedTexts) {
        // The caller's list itself is stored, so collected texts accumulate in that list across
        // all visits made through this collector.
        this.texts = collectedTexts;

    }

    /**
     *
     * @param mtext - The mtext entity.
     */
    @Override
    public void visit(CadMText mtext) {
        if (mtext == null) {
            return;
        }

        // The full clear text is split on the separator from SpecialFolders.getOsVariant(), and
        // each piece is added unless the list already holds it.
        String[] textArray = Strings.split(mtext.getFullClearText(), new String[]{SpecialFolders.getOsVariant()},
                1);

        for (String text : textArray) {
            if (!texts.containsItem(text)) {
                texts.addItem(text);
            }
        }
    }

    /**
     * @param text - The text entity.
     */
    @Override
    public void visit(CadText text) {
        if (text == null) {
            return;
        }
        // A text entity with a null or empty default value adds nothing.
        if (Strings.isNullOrEmpty(text.getDefaultValue())) {
            return;
        }

        if (!texts.containsItem(text.getDefaultValue())) {
            texts.addItem(text.getDefaultValue());
        }
    }

    /**
     * @param leader - The leader entity.
     */
    @Override
    public void visit(CadMLeader leader) {
        if (leader == null) {
            return;
        }
        // Leader blocks with empty attribute text are skipped; the others are split and
        // deduplicated the same way as MText.
        Iterator iterator = leader.getLeaderBlocks().iterator();
        try {
            while (iterator.hasNext()) {
                CadMLeaderBlock leaderBlock = (CadMLeaderBlock) iterator.next();
                if (Strings.isNullOrEmpty(leaderBlock.getBlockAttributeTextString())) {
                    continue;
                }

                String[] textArray = Strings.split(leaderBlock.getBlockAttributeTextString(), new String[]{SpecialFolders.getOsVariant()},
                        1);
                for (String text : textArray) {
                    if (!(texts.containsItem(text))) {
                        texts.addItem(text);
                    }

                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // The context data goes through the CadMLeaderContextData overload, so the leader's
        // default text is collected as well.
        if (leader.getContextData() != null) {
            visit(leader.getContextData());
        }
    }

    /**
     *
     * @param contextData - LEADER context data.
     */
    @Override
    public void visit(CadMLeaderContextData contextData) {
        if (contextData == null) {
            return;
        }
        if (Strings.isNullOrEmpty(contextData.getDefaultText())) {
            return;
        }
        // Each line of the default text is converted by RtfParser.convertRtfToText and split
        // again, so every line produced by the conversion is added separately.
        String[] textArray = Strings.split(contextData.getDefaultText(), new String[]{SpecialFolders.getOsVariant()},
                1);
        for (String text : textArray) {
            // Reassigning textArray does not disturb the outer loop, because a for-each loop reads
            // its array expression once, at the start.
            textArray = Strings.split(RtfParser.convertRtfToText(text), new String[]{SpecialFolders.getOsVariant()},
                    1);
            for (String textItem : textArray) {
                if (!(texts.containsItem(textItem))) {
                    texts.addItem(textItem);
                }
            }
        }
    }

    /**
     * @param entity - The acad table entity.
     */
    @Override
    public void visit(CadTableEntity entity) {
        if (entity == null) {
            return;
        }
        Iterator iterator = entity.getTableCells().iterator();
        try {
            while (iterator.hasNext()) {
                CadTableCell cadTableCell = (CadTableCell) iterator.next();
                // Only cells whose getCellType() returns 1 are collected. Cells with empty text
                // are skipped, and a text already in the list is not added again.
                if (cadTableCell.getCellType() == 1)
                {
                    if (Strings.isNullOrEmpty(cadTableCell.getTextString())) {
                        continue;
                    }
                    if (!texts.containsItem(cadTableCell.getTextString())) {
                        texts.addItem(cadTableCell.getTextString());
                    }
                }

            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }
}
