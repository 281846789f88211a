/*
 * Measures and splits text runs by string operations, looking up tags, ranges and characters in
 * the owner's string table. It also moves lengths or text between runs or sequences when they are
 * split or joined.
 */
package com.belvovio.viewer.internal.layout7;

final class TextMeasurer2 extends StreamReader2
{

    @Override
    final void skip(ElementState2 context)
    {
    }

    @Override
    final int readLength(TextRun2 content) throws Exception
    {
        return content.getText().length();
    }

    @Override
    final int readTag(ElementState2 context) throws Exception
    {
        return context.getOwner().getStringTable().lookupString(context.getText());
    }

    @Override
    final int readRange(TextRun2 content, int start, int length) throws Exception
    {
        // The end index is length + 1, so length acts as an inclusive end index: start 2 and
        // length 5 read characters 2 to 5.
        String text2=content.getText().substring(start,start+(length-start+1));
        return content.getOwner().getStringTable().lookupString(text2);
    }

    @Override
    final int readAt(ElementState2 context, int offset) throws Exception
    {
        char c=context.getText().charAt(offset);
        return context.getOwner().getStringTable().lookupChar(c);
    }

    @Override
    final char readChar(ElementState2 context, int offset) throws Exception
    {
        return context.getText().charAt(offset);
    }

    @Override
    final void copyItems(Sequence first, Sequence second, int numSymbols) throws Exception
    {
        // Moves numSymbols of length from first to second and overwrites second's length: 10 and 3
        // leave first at 7 and second at 3.
        first.setLength(first.getLength()-numSymbols);
        second.setLength(numSymbols);
    }

    @Override
    final void copyBytes(TextRun2 first, TextRun2 second, int numSymbols) throws Exception
    {
        String text=first.getText();
        // The first numSymbols characters go to second and first keeps the rest: "hello" with 2
        // gives "he" and "llo".
        String head=text.substring(0,0+numSymbols);
        first.setText(text.substring(numSymbols,numSymbols+(text.length()-numSymbols)));
        second.setText(head);
    }

    @Override
    final void copyRange(TextRun2 first, TextRun2 second)
            throws Exception
    {
        // Appends second's text to first and leaves second unchanged.
        first.setText(first.getText()+second.getText());
    }

    @Override
    final void copyAll(Sequence first, Sequence second) throws Exception
    {
        first.setLength(first.getLength()+second.getLength());
    }
}
