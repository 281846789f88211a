/*
 * Handles section-property child elements that the base parser passes on as unknown, choosing an
 * action by the name's position in a fixed keyword list.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.NameIndex;

final class SectionPropertiesHandler extends SectionPropertiesParser {
    private PropertyTarget handler;
    private static final NameIndex keywords = new NameIndex("headerReference", "footerReference", "footnotePr", "endnotePr", "sectPrChange");

    final void setHandler(PropertyTarget target) {
        this.handler = target;
    }

    @Override
    protected final void handleUnknownElement(String name, NodeWriter2 writer, SectionSettings2 settings, boolean flag1, boolean flag2) throws Exception {
        switch (keywords.indexOf(name)) {
            case 0:
            case 1:
                // Header and footer references are read only when both flags are false.
                if (!flag1 && !flag2) {
                    HeaderReferenceReader.readHeaderReference(writer);
                    break;
                }

                return;
            case 2:
            case 3:
                NotePropertiesReader.read((ParseContext2) writer, name, settings);
                break;
            case 4:
                // The handler must be set through setHandler before a sectPrChange element
                // arrives; names not in the list are ignored.
                this.handler.readSectionChange(writer, settings);
        }

    }
}
