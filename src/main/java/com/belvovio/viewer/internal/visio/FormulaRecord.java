/*
 * Holds one binary formula record and turns it into display text. The constructor reads the
 * header: a count byte, then a string whose start offset depends on a marker byte and whose
 * encoding depends on the version. load() parses the bytes that follow into Formula items once,
 * through the factory. toText() then replays those items on a string stack to rebuild one
 * expression string.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.runtime.system.MessageFormatter;

class FormulaRecord extends FormulaBase {
    private int count;
    private String text = "";
    private byte[] data;
    private ExpressionItemFactory factory;
    private StringStack stack = new StringStack();
    /**
     * Set by load() so that later calls return at once and keep the items already parsed.
     */
    private boolean parsed = false;
    private int version;

    public FormulaRecord(ExpressionItemFactory factory, byte[] data, int version) {
        this.version = version;
        this.factory = factory;
        this.data = data;
        readHeader();
    }

    public int getCount() {
        return count;
    }

    public String getText() {
        return text;
    }

    @Override
    public void load() throws Exception {
        if (parsed) {
            return;
        }
        getItems().clear();
        // The count is read again here from byte 5, just as readHeader does.
        count = data[5] & 255;
        int pos = 6;
        // Parsing starts at offset 6. The last byte of the array can never start an item.
        while (pos < data.length - 1) {
            Formula item = factory.createExpressionItem(data, pos);
            // If the factory cannot build an item, the whole list is cleared. A partial parse is
            // never kept.
            if (item == null) {
                getItems().clear();
                break;
            } else {
                getItems().add(item);
                // Each item reports how many bytes it takes, which moves pos to the start of the
                // next item.
                pos += item.getCount();
            }
        }
        parsed = true;
    }

    public String toText() throws Exception {
        String result = "";
        stack.clear();
        for (Formula item : (Iterable<Formula>) getItems()) {
            try {
                String[] args = new String[item.getType()];
                // Operands are popped in reverse so args[0] is the one pushed first. For items A,
                // B, then a two-operand op, B goes to args[1] and A to args[0].
                for (int index = item.getType() - 1; index >= 0; index--) {
                    if (stack.size() == 0) {
                        // Too few operands raises an exception. The catch below turns that into an
                        // empty result.
                        throw new Exception();
                    }
                    args[index] = stack.pop();
                }
                if (item.isComposite()) {
                    stack.push(MessageFormatter.format("{0}{1}{0}", new Object[]{"\"", item.format(args)}));
                } else {
                    stack.push(item.format(args));
                }
            } catch (Exception ex) {
                stack.clear();
                break;
            }
        }
        // Text is returned only if exactly one string is left. Leftover operands or a failed
        // replay give "".
        if (stack.size() == 1) {
            result = stack.pop();
        }
        return result;
    }

    private void readHeader() {
        count = data[5] & 255;
        // Marker 96 puts the string at offset 8 and marker 105 at offset 11. Any other marker
        // leaves text as "". Version 6 reads ANSI and every other version reads Unicode.
        if ((data[6] & 255) == 96) {
            if (version == 6) {
                text = BytesReader.readAnsiString(data, 8);
            } else {
                text = BytesReader.readUnicodeStringAt(data, 8);
            }
        } else if ((data[6] & 255) == 105) {
            if (version == 6) {
                text = BytesReader.readAnsiString(data, 11);
            } else {
                text = BytesReader.readUnicodeStringAt(data, 11);
            }
        }
    }
}
