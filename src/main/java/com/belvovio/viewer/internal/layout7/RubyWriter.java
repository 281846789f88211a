/*
 * Writes a w:ruby element for a paragraph node from the TextRunPair2 held in its run property 885,
 * leaving three steps to subclasses. writeRuby calls prepareRuby first, then writes w:rubyPr, w:rt
 * and w:rubyBase in that order, passing each ruby or base run to writeRunElement wrapped in an
 * ImageElement, and calls finishRuby on the node's run properties last.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.core.docs.words.internal.LanguageTags;

/**
 * Writes w:ruby elements for format-specific ruby text handling.
 */
abstract class RubyWriter {

    protected final void writeRuby(DocumentContext5 context,
                                   ParagraphNode2 node) throws Exception {
        // Property 885 must hold a TextRunPair2; another type fails this cast, and a null value
        // fails at the first field read below.
        TextRunPair2 rubyData = (TextRunPair2) node.getRunPropertiesInternal().get(885);

        prepareRuby(node);

        XmlAttributeWriter writer;
        (writer = context.getXmlWriter()).writeStartElement("w:ruby");
        writer.writeStartElement("w:rubyPr");
        writer.writeAttribute("w:rubyAlign",
                RubyAlignValues.toXml(rubyData.left));
        writer.writeIntAttribute("w:hps", rubyData.top);
        writer.writeIntAttribute("w:hpsRaise", rubyData.bottom);
        writer.writeIntAttribute("w:hpsBaseText", rubyData.right);
        // The language id depends on context.isNested, choosing between two LanguageTags mappings
        // of the same weight field.
        writer.writeAttribute("w:lid", context.isNested()
                ? LanguageTags.nestedLid(rubyData.weight) : LanguageTags.lid(rubyData.weight));
        writer.writeEndElement("w:rubyPr");
        writer.writeStartElement("w:rt");
        writeRubyText(context, rubyData.getPrefixRuns());
        writer.writeEndElement("w:rt");
        writer.writeStartElement("w:rubyBase");
        writeRubyText(context, rubyData.getSuffixRuns());
        writer.writeEndElement("w:rubyBase");
        writer.writeEndElement("w:ruby");

        finishRuby(node.getRunPropertiesInternal());
    }

    private void writeRubyText(DocumentContext5 context,
                               RunList runs) throws Exception {
        for (CompositeKey run : runs) {
            writeRunElement(new ImageElement(
                    context.getResources(), run.key, run.value));
        }
    }

    abstract void prepareRuby(ParagraphNode2 node) throws Exception;

    abstract void writeRunElement(ParagraphNode2 node) throws Exception;

    abstract void finishRuby(AttributeMap properties) throws Exception;
}
