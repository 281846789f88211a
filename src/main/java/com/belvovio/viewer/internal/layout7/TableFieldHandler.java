/*
 * Parses table-related groups from a token stream into the TableSettings held on the document
 * state, claiming token types 245 to 255 and passing the rest to ElementHandler. In every handler
 * method, the current token type read from the host reader's token state selects the action. A 251
 * or 254 group start creates a fresh ColumnDefinition or CellSettings. Control words and text
 * inside the group fill that object, and the group end appends it to the table's column or cell
 * list, so a group's start must come before its contents.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.crypto.internal.CharsetInfo;

final class TableFieldHandler extends ElementHandler {
    private ColumnDefinition columnDef;
    private CellSettings cellSettings;

    /**
     * Positions in this index select the action: 0 to 2 for table settings, 3 to 5 for cell
     * settings, and 6 to 14 for the column definition. A name that matches none of a method's
     * cases is ignored.
     */
    private static final NameIndex NAMES = new NameIndex("\\mmodsocoldelim", "\\mmjdsotype", "\\mmodsofhdr", "\\mmodsocolumn",
            "\\mmodsoactive", "\\mmodsohash", "\\mmfttypenull", "\\mmfttypedbcolumn", "\\mmfttypeaddress", "\\mmfttypesalutation",
            "\\mmfttypemapped", "\\mmfttypebarcode", "\\mmodsofmcolumn", "\\mmodsodynaddr", "\\mmodsolid"
    );

    /**
     * Initializes a new instance of the {@link TableFieldHandler} class with a
     * {@link Registrar}.
     *
     * @param registrar The registrar instance.
     */
    TableFieldHandler(Registrar registrar) {
        super(registrar);
        // Adds a TableSettings to the document state before any token is handled.
        host.getContext().getState().document.add(new TableSettings());
    }

    /**
     * Handles the start of a group.
     */
    @Override
    final void startGroup(TokenBuffer buffer) throws Exception {
        switch (currentTokenType()) {
            case 251:
                columnDef = new ColumnDefinition();
                break;

            case 254:
                cellSettings = new CellSettings();
                break;

            default:
                super.startGroup(buffer);
                break;
        }
    }

    @Override
    final void endGroup() throws Exception {
        switch (currentTokenType()) {
            case 251:
                // The column or cell is appended only at group end, so one whose group never ends
                // is not added.
                TableSettings tableSettings = getTableSettings();
                tableSettings.getColumns().add(columnDef);
                break;
            case 254:
                tableSettings = getTableSettings();
                tableSettings.getCells().add(cellSettings);
                break;
            default:
                super.endGroup();
                break;
        }
    }

    @Override
    final void handleControlWord(TokenBuffer buffer) throws Exception {
        // Type 244 is handled here although handlerFor does not list it.
        switch (currentTokenType()) {
            case 244:
                readSettings(buffer);
                break;
            case 251:
                readColumnDef(buffer);
                break;
            case 254:
                readCellSettings(buffer);
                break;
            default:
                super.handleControlWord(buffer);
                break;
        }
    }

    @Override
    final void handleText(TokenBuffer buffer) throws Exception {
        switch (currentTokenType()) {
            // Type 245 sets the suffix only while it still equals the empty string, so the first
            // text wins. Type 246 always overwrites it with the raw bytes decoded through
            // CharsetInfo.
            case 245:
                TableSettings table = getTableSettings();
                if (StringUtil.isEqual(table.getSuffix(), "")) {
                    table.setSuffix(buffer.getText());
                }
                break;
            case 246:
                table = getTableSettings();
                byte[] data = buffer.getBytes();

                String unescaped = CharsetInfo.getInstance().decode(data);
                table.setSuffix(unescaped);
                break;

            case 247:
                getTableSettings().setTableName(buffer.getText());
                break;

            case 248:
                getTableSettings().setCaption(buffer.getText());
                break;

            // Text for types 249 and 250 is read and discarded.
            case 249:
            case 250:
                break;

            // Text under 251 reaches readColumnText but matches none of its cases, so it is
            // ignored.
            case 251:
            case 252:
            case 253:
                readColumnText(buffer);
                break;
            case 255:
                // Cell data is stored encoded, in the CellSettings created by the last 254 group
                // start.
                String text = buffer.getText();
                cellSettings.setData(CharsetInfo.getInstance().encode(text));
                break;
            default:
                super.handleText(buffer);
                break;
        }
    }

    @Override
    final ContextHandler handlerFor(NamedValue2 tag) throws Exception {
        // Returning this keeps this handler in control of the nested table tokens 245 to 255.
        switch (tag.getValue()) {
            case 245:
            case 246:
            case 247:
            case 248:
            case 249:
            case 250:
            case 251:
            case 252:
            case 253:
            case 254:
            case 255:
                return this;
        }

        return super.handlerFor(tag);
    }

    private void readSettings(TokenBuffer buffer) throws Exception {
        switch (NAMES.indexOf(buffer.readString())) {
            case 0:
                // The fill character is taken from the parsed integer as a char code.
                getTableSettings().setFillCharacter((char) buffer.parseInt());
                break;

            case 1:
                getTableSettings().setSpacing(buffer.parseInt());
                break;
            case 2:
                getTableSettings().setHidden(buffer.hasNonZeroTail());
                break;
        }
    }

    private void readCellSettings(TokenBuffer buffer) throws Exception {
        switch (NAMES.indexOf(buffer.readString())) {
            case 3:
                cellSettings.setColumn(buffer.parseInt());
                break;

            case 4:
                cellSettings.setVisible(buffer.hasNonZeroTail());
                break;

            case 5:
                cellSettings.setLength(buffer.parseInt());
                break;
        }
    }

    private void readColumnText(TokenBuffer buffer) {
        switch (currentTokenType()) {
            case 252:
                columnDef.setName(buffer.getText());
                break;
            case 253:
                columnDef.setFormat(buffer.getText());
                break;
        }
    }

    private void readColumnDef(TokenBuffer buffer) throws Exception {
        switch (NAMES.indexOf(buffer.readString())) {
            // Indexes 6 to 11 all set the column type from a further string read after the name,
            // not from which of these names matched.
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
                columnDef.setType(CharsetUtil.typeFromCode(buffer.readString()));
                break;
            case 12:
                columnDef.setColumn(buffer.parseInt());
                break;
            case 13:
                columnDef.setLocked(buffer.hasNonZeroTail());
                break;
            case 14:
                columnDef.setLocaleId(buffer.parseInt());
                break;
        }
    }

    private int currentTokenType() {
        return host.getReader().getTokenState().getCurrent().getValue();
    }

    private TableSettings getTableSettings() {
        return host.getContext().getState().document.getTableSettings();
    }
}
