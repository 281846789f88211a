package com.belvovio.viewer.internal.font2;

public class FontHeader
{
    /**
     * Set only by the constructor and with no setter, so a header's table count never changes
     * through this class.
     */
    int tableCount;
    short[] offsetsA;
    short[] offsetsB;
    short[] offsetsC;
    int lineCount;
    int pitch;
    int spacing;
    short leftSide;
    short rightSide;
    short topSide;
    int baseline;
    boolean bold;
    int italicAngle;
    short weight;
    short stretch;

    /**
     * The only public field, read and written directly with no accessor.
     */
    public short reserved;

    int ascent;
    int descent;
    int xHeight;
    String familyName;
    int capHeight;
    int stemWidth;
    /**
     * maxWidth is an int, while minWidth, maxHeight and minHeight are shorts, so their setters
     * take narrower values.
     */
    int maxWidth;
    short minWidth;
    short maxHeight;
    short minHeight;
    short clipLeft;
    short clipRight;
    short clipTop;
    short clipBottom;
    int kerningPairs;
    boolean fixedPitch;
    char separator;
    String postScriptName;
    String copyright;

    public int getTableCount()
    {
        return this.tableCount;
    }

    /**
     * Stores the caller's array reference with no copy, so later writes to that array show
     * through; null is accepted. setOffsetsB and setOffsetsC behave the same way.
     */
    public void setOffsetsA( short[] value )
    {
        this.offsetsA = value;
    }

    public void setOffsetsB( short[] value )
    {
        this.offsetsB = value;
    }

    public void setOffsetsC( short[] value )
    {
        this.offsetsC = value;
    }

    public int getLineCount() {
        return this.lineCount;
    }

    public void setLineCount(int value) {
        this.lineCount = value;
    }

    public void setPitch( int value )
    {
        this.pitch = value;
    }

    public void setSpacing(int value) {this.spacing = value;}

    public short getLeftSide()
    {
        return this.leftSide;
    }

    /**
     * Callers holding an int must cast it to short, which wraps values outside -32768..32767; for
     * example, 40000 becomes -25536. The same applies to every short setter here.
     */
    public void setLeftSide( short value)
    {
        this.leftSide = value;
    }

    public short getRightSide()
    {
        return this.rightSide;
    }

    public void setRightSide( short value)
    {
        this.rightSide = value;
    }

    public short getTopSide()
    {
        return this.topSide;
    }

    public void setTopSide( short value)
    {
        this.topSide = value;
    }

    public void setBaseline( int value)
    {
        this.baseline = value;
    }

    /**
     * False until setBold is called.
     */
    public boolean isBold()
    {
        return this.bold;
    }

    public void setBold(boolean value)
    {
        this.bold = value;
    }

    public void setItalicAngle(int value)
    {
        this.italicAngle = value;
    }

    public short getWeight()
    {
        return this.weight;
    }

    public void setWeight( short value)
    {
        this.weight = value;
    }

    public short getStretch()
    {
        return this.stretch;
    }

    public void setStretch( short value)
    {
        this.stretch = value;
    }

    public void setAscent( int value )
    {
        this.ascent = value;
    }

    public int getDescent()
    {
        return this.descent;
    }

    public void setDescent( int value)
    {
        this.descent = value;
    }

    public int getXHeight() {
        return this.xHeight;
    }

    public void setXHeight( int value ) {
        this.xHeight = value;
    }

    public String getFamilyName()
    {
        return this.familyName;
    }

    /**
     * Stored as given, null included; setPostScriptName and setCopyright do the same.
     */
    public void setFamilyName( String value )
    {
        this.familyName = value;
    }

    public void setCapHeight( int value )
    {
        this.capHeight = value;
    }

    public void setStemWidth( int value ) {
        this.stemWidth = value;
    }

    public void setMaxWidth( int value ) {
        this.maxWidth = value;
    }

    public void setMinWidth( short value) {
        this.minWidth = value;
    }

    public void setMaxHeight( short value) {
        this.maxHeight = value;
    }

    public short getMinHeight()
    {
        return this.minHeight;
    }

    public void setMinHeight( short value)
    {
        this.minHeight = value;
    }

    public void setClipLeft( short value )
    {
        this.clipLeft = value;
    }

    public void setClipRight( short value )
    {
        this.clipRight = value;
    }

    public void setClipTop( short value )
    {
        this.clipTop = value;
    }

    public short getClipBottom() {
        return this.clipBottom;
    }

    public void setClipBottom( short value ) {
        this.clipBottom = value;
    }

    public void setKerningPairs( int value )
    {
        this.kerningPairs = value;
    }

    public void setFixedPitch( boolean value ) {
        this.fixedPitch = value;
    }

    public void setSeparator( char separator ) {
        this.separator = separator;
    }

    public String getPostScriptName() {
        return this.postScriptName;
    }

    public void setPostScriptName( String postScriptName ) {
        this.postScriptName = postScriptName;
    }

    public void setCopyright( String copyright ) {
        this.copyright = copyright;
    }

    public FontHeader( int tableCount )
    {
        this.tableCount = tableCount;
    }

}
