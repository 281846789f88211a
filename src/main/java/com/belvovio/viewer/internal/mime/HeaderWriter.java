/*
 * Serializes message headers as text lines into an in-memory buffer, then hands out a stream for
 * the body. transform and write append header lines to the buffer. getConfig, through
 * beginContent, ends the header block, flushes the buffer to the output and returns a wrapped
 * content stream. While that stream is open, inContent blocks further header writes; closing it
 * fires the listener, which flushes the stream and leaves content mode. initialize or dispose
 * writes a final line break and closes the output.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.Disposable;
import com.belvovio.viewer.internal.array.EventArgs;
import com.belvovio.viewer.internal.array.EventHandler;
import com.belvovio.viewer.internal.engine.components.mime.system.Factory;
import com.belvovio.viewer.internal.engine.components.mime.system.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.engine.components.mime.system.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.engine.components.mime.system.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.engine.components.mime.system.io.SeekableStream;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.engine.components.mime.util.readers.LineReader;

class HeaderWriter extends CodecState implements Disposable {
    private static Factory emptyFactory = new Factory() {};
    private SeekableStream currentStream;
    private boolean inContent;
    private final int lineLength;
    private final EventHandler listener;
    private SeekableStream output;
    private final ByteWriter buffer = new ByteWriter();
    /**
     * Line break written after each header line. It starts as CR LF and can be replaced through
     * update.
     */
    private byte[] newline = new byte[] { 13, 10 };
    String separator = XorStrings.decode(new byte[] {});

    HeaderWriter( SeekableStream output ) {
        // A line length of 78 is used by default and is passed to the line-limited content streams
        // in beginContent; header folding in writeFolded uses its own fixed limit of 78.
        this( output, 78 );
    }

    HeaderWriter( SeekableStream output, int lineLength ) {
        if ( output == null )
            throw new ArgumentNullException2( XorStrings.decode(new byte[] {}) );
        // Zero is accepted; only negative lengths are rejected.
        if ( lineLength < 0 )
            throw new ArgumentOutOfRangeException2( XorStrings.decode(new byte[] {}) );

        this.output = output;
        this.lineLength = lineLength;
        // This handler is passed to every content stream wrapper, so closing the wrapper ends
        // content mode.
        this.listener = new EventHandler() {
            @Override
            public void invoke( Object sender, EventArgs e ) {
                onContentClosed( sender, e );
            }
        };
    }

    public final void flushBuffer() {
        if ( buffer.length() > 0 ) {
            output.write( buffer.toByteArray(), 0, buffer.length() );
            buffer.reset();
        }
    }

    final void finish( boolean force ) {
        // When force is true, the line break is written but the output stays open.
        output.write( newline, 0, newline.length );
        if ( !force )
            output.close();
    }

    @Override
    void initialize() {
        // Setting output to null makes a second call, such as dispose after initialize, do
        // nothing.
        if ( output != null ) {
            output.write( newline, 0, newline.length );
            output.close();
            output = null;
        }
    }

    @Override
    public final void dispose() {
        initialize();
    }

    @Override
    SeekableStream getConfig() {
        // Kind 3 matches none of the wrapping branches in beginContent, so the caller writes
        // straight to the output through the close-notifying wrapper.
        return beginContent( 3 );
    }

    @Override
    void transform( String name, String value, boolean filled ) {
        if ( name == null )
            throw new ArgumentNullException2( XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {}));
        if ( value == null )
            throw new ArgumentNullException2( XorStrings.decode(new byte[] {}), StringHelper.format( XorStrings.decode(new byte[] {}), new Object[] { name }));
        if ( inContent )
            throw new InvalidOperationException2( "This operation cannot be performed while in content." );
        // For the header named by id 15, a non-empty value is rewritten with the decoded pattern
        // only when it neither starts with '<' nor ends with '>'. For example, "abc" is rewritten,
        // while "<abc" and "abc>" are kept as they are.
        if ( StringHelper.valueEquals( name, FormatTable.getNameById( 15 ) ) && value.length() > 0 && value.charAt( 0 ) != '<' && value.charAt( value.length() - 1 ) != '>' )
            value = StringHelper.format( XorStrings.decode(new byte[] {}), new Object[] { value } );
        buffer.writeString( name );
        buffer.writeString( ": " );
        // If the value lacks the decoded marker but has bare CR or LF characters, every CR is
        // replaced by the marker. Only if there is no CR is every LF replaced instead. Either way,
        // the branch below then handles the value.
        if ( !StringHelper.contains( value, XorStrings.decode(new byte[] {}) ) && ( StringHelper.contains( value, "\r" ) || StringHelper.contains( value, "\n" ) ) )
            value = StringHelper.replaceString( value, StringHelper.contains( value, "\r" ) ? "\r" : "\n", XorStrings.decode(new byte[] {}) );

        // A value containing the marker is split by LineReader, and each non-empty line is written
        // followed by newline. An empty line becomes a lone line break, with a tab before it when
        // filled is true.
        if ( StringHelper.contains( value, XorStrings.decode(new byte[] {}) ) ) {
            final LineReader reader = new LineReader( value );
            try {
                String line;
                while ( ( line = reader.readLine() ) != null )
                    if ( line.length() > 0 ) {
                        buffer.writeString( line );
                        buffer.writeBytes( newline );
                    } else {
                        if ( filled )
                            buffer.writeChar( '\t' );
                        buffer.writeBytes( newline );
                    }
            } finally {
                if ( reader != null )
                    reader.dispose();
            }
        } else {
            // Other values are folded near 78 characters and then ended with newline.
            writeFolded( value );
            buffer.writeBytes( newline );
        }
    }

    @Override
    void write( HeaderCollection headers ) {
        if ( headers == null )
            throw new ArgumentNullException2( XorStrings.decode(new byte[] {}) );
        if ( inContent )
            throw new InvalidOperationException2( "This operation cannot be performed while in content." );
        // Each value of each key becomes its own header line, written with filled set to true.
        // Keys whose values array is null are skipped.
        for ( String p : headers.getKeyList() ) {
            final String[] values = headers.getValues( p );
            if ( values != null )
                for ( int i = 0; i < values.length; i++ )
                    transform( p, values[ i ], true );
        }
    }

    @Override
    byte[] getNewline() {
        return newline;
    }

    @Override
    void update( byte[] value ) {
        newline = value;
    }

    private SeekableStream beginContent( int kind ) {
        if ( inContent )
            throw new InvalidOperationException2( "This operation cannot be performed while in content." );
        inContent = true;

        // Unless isFinished reports true, an extra line break ends the header block before the
        // body.
        if ( !isFinished() )
            buffer.writeBytes( newline );

        // Buffered headers must reach the output before the content stream writes to it; otherwise
        // they would land after the body.
        flushBuffer();

        SeekableStream stream = output;
        // Kind 2 wraps the output in SevenBitStream, while kinds 0 and 1 wrap it in streams
        // limited by lineLength. Any other kind leaves the output unwrapped.
        if ( kind == 2 )
            stream = new SevenBitStream( stream );
        else if ( kind == 0 )
            stream = new ComparisonToken( stream, lineLength );
        else if ( kind == 1 )
            stream = new TableShape( stream, lineLength );

        final OnceCloseable wrapper = new OnceCloseable( stream, listener );
        currentStream = wrapper;

        return wrapper;
    }

    private void onContentClosed( Object sender, EventArgs e ) {
        // Only the wrapper handed out by beginContent may end content mode.
        Assertions.check( currentStream == sender );
        currentStream.flush();
        currentStream = null;
        inContent = false;
    }

    /**
     * Both helpers write the line break first and the text after it, so the text's own line is
     * ended by whatever is written next.
     */
    final void writeLineEnd() {
        buffer.writeBytes( newline );
        buffer.writeString( separator );
    }

    final void writeLine( String line ) {
        buffer.writeBytes( newline );
        buffer.writeString( line );
    }

    private void writeFolded( String value ) {
        // Values shorter than 78 characters are written whole.
        if ( value.length() < 78 ) {
            buffer.writeString( value );
            return;
        }
        int offset = 0;
        final int length = value.length();
        while ( length - offset > 78 ) {
            // Looks for the last space in a 77-character window ending at offset + 77. Breaking
            // there leaves the space at the start of the next piece, where it serves as the
            // continuation line's leading whitespace.
            final int breakOffset = StringHelper.lastIndexOfCharInRange( value, ' ', offset + 78 - 1, 77 );
            if ( breakOffset > -1 ) {
                buffer.writeStringRange( value, offset, breakOffset - offset );
                buffer.writeBytes( newline );
                offset = breakOffset;
            } else {
                // Without a space, the value is cut into 78-character pieces with no line break
                // between them. So a 200-character word is written as 78, 78 and a 44-character
                // tail, all on one line.
                buffer.writeStringRange( value, offset, 78 );
                offset += 78;
            }
        }
        if ( offset < length )
            buffer.writeStringRange( value, offset, length - offset );
    }
}
