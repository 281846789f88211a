package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.xmlcore;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;

/**
 * Forwards every call to the wrapped writer and keeps its own state value. getState reports the
 * wrapped writer's state when auto-tracking is on, and the tracked value otherwise.
 */
class XmlWriterDecorator extends XmlWriter {
    private XmlWriter writer;
    private int state = 0;
    private boolean passThrough;
    private boolean supported;

    public XmlWriterDecorator(XmlWriter wrappedWriter) {
        // Auto-tracking is on by default.
        this(wrappedWriter, true);
    }

    public XmlWriterDecorator(XmlWriter wrappedWriter, boolean stateAutoTracking) {
        writer = wrappedWriter;
        passThrough = stateAutoTracking;
        // supported is cleared only by lookupPrefix and never set back.
        supported = true;
    }

    /// Gets the wrapped XmlWriter.
    ///
    /// The wrapped XmlWriter.
    protected XmlWriter getWriter() {
        return writer;
    }

    /**
     * Shared by all content writes; after any of them the tracked state is 4.
     */
    private void markWritten() {
        state = 4;
    }

    /// Closes the stream.
    /// 
    @Override
    public void close() {
        // The wrapped writer is closed only once; repeated close calls are not forwarded.
        if (state != 5) {
            writer.close();
        }
        state = 5;
    }

    /// Flushes the stream.
    /// 
    @Override
    public void flush() {
        writer.flush();
    }

    /// Looks up the prefix that is in scope for the given namespace.
    ///
    /// The namespace to lookup the prefix from.        
    /// The prefix for the namespace, or an empty string once the wrapped writer reported it as not supported.
    @Override
    public String lookupPrefix(String nsUri) {
        // After the first NotSupportedException, lookups are no longer forwarded and always return
        // empty.
        if (!supported) {
            return StringUtils.EMPTY;
        }
        try {
            return writer.lookupPrefix(nsUri);
        } catch (NotSupportedException e) {
            supported = false;
            return StringUtils.EMPTY;
        } catch (com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception e) {
            throw e;
        }
    }

    /// Writes the given bytes.
    ///
    /// Byte array to write.        
    /// The position in the buffer indicating the start of the bytes to write.        
    /// The number of bytes to write.    
    @Override
    public void writeBytes(byte[] buffer, int index, int count) {
        writer.writeBytes(buffer, index, count);
        // The state is updated only after the wrapped call returns, so a throwing write leaves the
        // tracked state unchanged.
        markWritten();
    }

    /// Encodes the specified binary bytes as Base64 and writes out the resulting text.
    ///
    /// Byte array to encode.        
    /// The position in the buffer indicating the start of the bytes to write.        
    /// The number of bytes to write.    
    @Override
    public void writeBase64(byte[] buffer, int index, int count) {
        writer.writeBase64(buffer, index, count);
        markWritten();
    }

    /// Writes the given text content.
    /// Text to write.    
    @Override
    public void writeString(String text) {
        writer.writeString(text);
        markWritten();
    }

    /// Writes a character value.
    ///
    /// Char value to write.    
    @Override
    public void writeChar(char ch) {
        writer.writeChar(ch);
        markWritten();
    }

    /// Writes an array of characters.
    ///
    /// Char array to write.        
    /// Start position index.        
    /// The number of characters to write.    
    @Override
    public void writeChars(char[] buffer, int index, int count) {
        writer.writeChars(buffer, index, count);
        markWritten();
    }

    /// Writes name of an attribute part.
    ///
    /// Name of an attribute part.    
    @Override
    public void writeName(String name) {
        writer.writeName(name);
        // Moves state 0 to 1 and any other state to 4; writeAttributeString, writeEntityRef,
        // writeRaw and writeStartAttribute follow the same rule.
        state = state == 0 ? 1 : 4;
    }

    /// Writes out the attribute name and value.
    ///
    /// Attribute prefix.        
    /// Attribute name.        
    /// Attribute namespace URI.        
    /// Attribute value.    
    @Override
    public void writeFullAttribute(String prefix, String localName, String nsUri, String value) {
        writer.writeFullAttribute(prefix, localName, nsUri, value);
        state = 1;
    }

    /// Writes start document.
    /// 
    @Override
    public void writeStartDocument() {
        writer.writeStartDocument();
        state = 2;
    }

    /// Writes end document.
    /// 
    @Override
    public void writeEndDocument() {
        writer.writeEndDocument();
        // Ending the document resets the tracked state to 0, so the 0-to-1 transitions apply
        // again.
        state = 0;
    }

    /// Writes end element.
    /// 
    @Override
    public void writeEndElement() {
        writer.writeEndElement();
        markWritten();
    }

    /// Writes a start element tag.
    ///
    /// Name of an element tag.    
    @Override
    public void writeStartElement(String name) {
        writer.writeStartElement(name);
        markWritten();
    }


    /// Writes a full end element tag.
    /// 
    @Override
    public void writeFullEndElement() {
        writer.writeFullEndElement();
        markWritten();
    }

    /// Writes a comment.
    ///
    /// Comment text.    
    @Override
    public void writeComment(String text) {
        writer.writeComment(text);
        markWritten();
    }

    /// Writes process instruction.
    /// Process instruction.        
    @Override
    public void writeProcessingInstruction(String processInstruction) {
        writer.writeProcessingInstruction(processInstruction);
        markWritten();
    }

    /// Writes an XML node.
    ///
    /// Node to write.        
    /// When true defattr specifies whether to copy namespace declaration attributes.    
    @Override
    public void writeNode(XmlNodeRef node, boolean defattr) {
        // Leaves the tracked state unchanged, unlike the other write methods.
        writer.writeNode(node, defattr);
    }

    /// Writes out the attribute name and value.
    ///
    /// Attribute  name.        
    /// Attribute value.    
    @Override
    public void writeAttributeString(String localName, String value) {
        writer.writeAttributeString(localName, value);
        state = state == 0 ? 1 : 4;
    }

    /// Writes an element with text value.
    ///
    /// Name of the element.        
    /// Element's text content.    
    @Override
    public void writeElementString(String localName, String value) {
        writer.writeElementString(localName, value);
        markWritten();
    }

    /// Writes entity reference.
    ///
    /// Entity name.    
    @Override
    public void writeEntityRef(String name) {
        writer.writeEntityRef(name);
        state = state == 0 ? 1 : 4;
    }

    /// Writes text without any quoting or escaping.
    ///
    /// Text to write.        
    /// Start character index.        
    /// Number of characters to write.    
    @Override
    public void writeRaw(char[] buffer, int index, int count) {
        writer.writeRaw(buffer, index, count);
        state = state == 0 ? 1 : 4;
    }

    /// Writes DOCTYPE section.
    ///
    /// Doctype name.        
    /// Public identifier.        
    /// System identifier.    
    @Override
    public void writeDocType(String name, String publicId, String systemId) {
        writer.writeDocType(name, publicId, systemId);
        state = 3;
    }

    /// Writes Boolean value as either true or false.
    ///
    /// Boolean value to write.    
    @Override
    public void writeBoolean(boolean value) {
        writer.writeBoolean(value);
        state = 1;
    }

    /// Writes start CDATA block.
    /// 
    @Override
    public void writeStartCData() {
        writer.writeStartCData();
        state = 1;
    }

    /// Writes an xml tag with full namespace qualifiers.
    ///
    /// Element prefix.        
    /// Element local name.        
    /// Element's namespace URI.    
    @Override
    public void writeStartElementNs(String name, String localName, String nsUri) {
        writer.writeStartElementNs(name, localName, nsUri);
        state = 2;
    }

    /// Writes raw text.
    ///
    /// Raw text to write.    
    @Override
    public void writeRawString(String text) {
        writer.writeRawString(text);
        markWritten();
    }

    /// Writes surrogate character.
    @Override
    public void writeSurrogateChar(char lowChar, char highChar) {
        writer.writeSurrogateChar(lowChar, highChar);
        markWritten();
    }

    /// Writes start attribute part.
    ///
    /// Name of the attribute.    
    @Override
    public void writeStartAttribute(String name) {
        writer.writeStartAttribute(name);
        state = state == 0 ? 1 : 4;
    }


    @Override
    public int getState() {
        // With auto-tracking on, the tracked field is still updated but never reported.
        return passThrough ? writer.getState() : state;
    }

    @Override
    public String getLanguage() {
        return writer.getLanguage();
    }

    @Override
    public int getDepth() {
        return writer.getDepth();
    }

}
