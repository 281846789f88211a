/*
 * Reads form-field control words and text destinations into a PropertyStore that is created and
 * registered with the settings when a group opens on document value 43. readControl either sets
 * store properties directly or keeps the field type and two integers, which endGroup combines when
 * the group closes because their meaning depends on that type. accepts claims destinations 44
 * through 51, and readText routes the text of each to one store property.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.NameIndex;

final class FormFieldHandler extends ContextHandler {

    /**
     * The store of the current group; readControl and readText write into it, so they rely on
     * startGroup having run for value 43 first.
     */
    private PropertyStore fieldData;
    private int fieldType;
    private int sizeValue;
    private int resValue;

    FormFieldHandler(Registrar delegate) {
        super(delegate);
    }

    @Override
    final void startGroup(TokenBuffer builder) {
        if (getDocument().getValue() != 43) {
            return;
        }

        this.fieldData = new PropertyStore();
        getSettings().addProperty(this.fieldData);
    }

    @Override
    final void endGroup() {
        if (getDocument().getValue() != 43) {
            return;
        }

        // Type 1 turns resValue into multiline and sizeValue into read-only, while type 2 uses
        // them as tab index and z index. A sizeValue of 25 leaves the second setting untouched,
        // and any other field type applies neither.
        switch (this.fieldType) {
            case 1:
                fieldData.setMultiline(this.resValue != 0);
                if (this.sizeValue != 25) {
                    fieldData.setReadOnly(this.sizeValue != 0);
                }

                break;
            case 2:
                fieldData.setTabIndex(this.resValue);
                if (this.sizeValue != 25) {
                    fieldData.setZIndex(this.sizeValue);
                }

                break;
        }
    }

    @Override
    final void readControl(TokenBuffer builder) throws Exception {
        // The keyword's position in KEYWORDS picks the case; any word not at positions 0 through
        // 10 is handed to finish.
        switch (KEYWORDS.indexOf(builder.readString())) {
            case 0: {
                this.fieldType = builder.parseInt();
                break;
            }
            case 1: {
                fieldData.setHeight(builder.parseInt());
                break;
            }
            case 2: {
                fieldData.setWidth(builder.parseInt());
                break;
            }
            case 3: {
                fieldData.setLocked(true);
                break;
            }
            case 4: {
                fieldData.setRequired(true);
                break;
            }
            case 5: {
                fieldData.setVisible(false);
                break;
            }
            case 6: {
                fieldData.setEnabled(true);
                break;
            }
            case 7: {
                // Kept until endGroup, where its use depends on fieldType.
                this.sizeValue = builder.parseInt();
                break;
            }
            case 8: {
                // Checked is set when the parsed value is zero, so a value of 1 clears it.
                fieldData.setChecked(builder.parseInt() == 0);
                break;
            }
            case 9: {
                fieldData.setMaxLength(builder.parseInt());
                break;
            }
            case 10: {
                this.resValue = builder.parseInt();
                break;
            }
            default: {
                finish(builder);
                break;
            }
        }
    }

    @Override
    final void readText(TokenBuffer builder) {
        switch (getDocument().getValue()) {
            case 44: {
                fieldData.setLabel(builder.getText());
                break;
            }
            case 45: {
                fieldData.setFormula(builder.getText());
                break;
            }
            case 46: {
                fieldData.setPattern(builder.getText());
                break;
            }
            case 47: {
                fieldData.setTooltip(builder.getText());
                break;
            }
            case 48: {
                fieldData.setHyperlink(builder.getText());
                break;
            }
            case 49: {
                fieldData.setPlaceholder(builder.getText());
                break;
            }
            case 50: {
                fieldData.setGroupName(builder.getText());
                break;
            }
            case 51: {
                // Border texts accumulate in a list, one entry per text run, rather than replacing
                // each other.
                fieldData.getBorder().add(builder.getText());
                break;
            }
        }
    }

    @Override
    final ContextHandler accepts(NamedValue2 type) {
        // Returning this keeps the handler active for these eight destinations; null for any other
        // value lets another handler take it.
        switch (type.getValue()) {
            case 44:
            case 45:
            case 46:
            case 47:
            case 48:
            case 49:
            case 50:
            case 51:
                return this;
            default:
                return null;
        }
    }

    private static final NameIndex KEYWORDS = new NameIndex(
            "\\fftype",        //   0
            "\\fftypetxt",     //   1
            "\\ffmaxlen",      //   2
            "\\ffownhelp",     //   3
            "\\ffownstat",     //   4
            "\\ffprot",        //   5
            "\\ffrecalc",      //   6
            "\\ffres",         //   7
            "\\ffsize",        //   8
            "\\ffhps",         //   9
            "\\ffdefres");     //  10
}
