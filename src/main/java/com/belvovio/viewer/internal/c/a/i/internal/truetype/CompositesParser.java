/*
 * Parses the block that starts with a StartComposites marker and ends with an EndComposites line
 * into an AfmOutput. Each line read by its single TextParser child is appended to that output as
 * an AfmLine of type 0.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.text.Encoding;

class CompositesParser extends ContentParseNode
{
    private AfmOutput composite;
    
    public AfmOutput getComposite()
    {
        return composite;
    }
    
    public void setComposite(AfmOutput value)
    {
        composite = value;
    }
    
    public CompositesParser(FontMetricsSource source, ContentParseNode parent)
    {
        super(source, parent);
        // The closing keyword is listed three times, once for each line ending, as alternative
        // markers.
        markers = new byte[][] { Encoding.getAscii().getBytes("StartComposites") };
        altMarkers = new byte[][] {
            Encoding.getAscii().getBytes("EndComposites\r\n"),
            Encoding.getAscii().getBytes("EndComposites\r"),
            Encoding.getAscii().getBytes("EndComposites\n") };
        super.setChildren(new ParseNode[] { new TextParser(source, this) });
    }
    
    @Override
    public void reset()
    {
        // A fresh output is created on every reset, so lines from an earlier block do not carry
        // over.
        composite = new AfmOutput();
        super.reset();
    }
    
    @Override
    protected void incrementCounter(int index)
    {
        super.incrementCounter(index);
    }
    
    @Override
    public void onChildParsed(Object token)
    {
        TextParser newText = TypeHelper.<TextParser>castAs(token,
            TextParser.class);
        
        // Tokens that are not TextParser instances add no line but still reach the base handler.
        if (newText != null)
        {
            AfmLine line = new AfmLine();
            line.setValue((Object) newText.getText());
            line.setType(0);
            getComposite().getLines().add(line);
        }
        
        super.onChildParsed(token);
    }
}
