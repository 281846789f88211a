/*
 * Interprets DICT records through the DictReader made by createInterpreter, branching on each
 * record's number length.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

/// <summary>
/// Interprets DICT records of a font program.
/// </summary>
public class NameRecordHandler2 extends FontProgramBase {

    /// <summary>
    /// Executes a command.
    /// </summary>
    @Override
    protected void executeStep(RecordCursor reader) {
        // The cast relies on the reader coming from createInterpreter below.
        DictReader dictReader = (DictReader) reader;
        // Length 0 marks an operator, and a non-null operator name becomes the parent's family
        // name. Lengths 1 and 2 push an integer or a real onto charStringContext. Any other length
        // is ignored.
        switch (dictReader.getNumberLength()) {
            case 0: {
                String dictOperation = dictReader.getDictOperatorName();
                if (dictOperation == null) {
                    reportUnsupportedOperator(dictOperation);
                    break;
                }
                getParent().setFamilyName(dictOperation);
                break;
            }
            case 1: {
                charStringContext.push(dictReader.readInt());
                break;
            }
            case 2: {
                charStringContext.push(dictReader.readReal());
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    protected RecordCursor createInterpreter(ByteStack source) {
        return new DictReader(source);
    }
}
