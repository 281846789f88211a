/*
 * Turns a shape's text instructions into painted PDF text. The constructor creates the shared
 * FillFormat lineBuilder and seeds it with character format 0, the horizontal offset, paragraph 0
 * (unless the shape's text carries "<pp IX=" markers) and tab stops 0. build then walks the
 * instructions, and each one calls back into the matching visit overload through accept. Those
 * overloads switch paragraph, tab or character formats, or append text runs and formatted field
 * values, all on lineBuilder. Finally build collects lineBuilder's elements, with optional
 * outlines and the shape transform, into one PaintedShape. The constructor must therefore run
 * before build.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.rendering.common.ValueConverter;
import com.belvovio.viewer.internal.pdf.objects3.DirectObject;
import com.belvovio.viewer.internal.pdf.objects3.FontCatalog;
import com.belvovio.viewer.internal.pdf.objects3.PaintedShape;
import com.belvovio.viewer.internal.pdf.objects3.PathShape;
import com.belvovio.viewer.internal.pdf.objects3.PdfColor;
import com.belvovio.viewer.internal.pdf.objects3.PdfHelper;
import com.belvovio.viewer.internal.pdf.objects3.TextElement2;
import com.belvovio.viewer.internal.pdf.objects3.TextFont;
import com.belvovio.viewer.internal.visio.system.base.IntFormatter;
import com.belvovio.viewer.internal.visio.system.base.MessageFormatter;
import com.belvovio.viewer.internal.visio.system.base.NumberFormatter;
import com.belvovio.viewer.internal.visio.system.base.NumberRounder;
import com.belvovio.viewer.internal.drawing.style.ColorConverter2;
import com.belvovio.viewer.internal.drawing.style.RectangleF2;
import com.belvovio.viewer.internal.visio.system.base.globalization.CultureSettings;

/**
 * Extends RendererBase, whose constructor receives the page height and resolution; the scale value
 * that applyCharFormat divides font sizes by is inherited from there.
 */
class FieldTextBuilder extends RendererBase
{
    /**
     * Font used for the normal and alternate slots whenever applyCharFormat cannot build one,
     * including when the character format is null or empty.
     */
    private TextFont defaultFormat;
    /**
     * Supplies everything read during building: the raw text, fields, character and paragraph
     * formats, text block, bounds, outline colour and transform.
     */
    private ShapeConverter shape;
    /**
     * Passed on to applyCharFormat only from visit(Cp); the constructor's initial applyCharFormat
     * call uses null instead.
     */
    private Binding context;
    /**
     * Forwarded to every FontMeasurer font factory; null or empty also selects Arial for
     * defaultFormat.
     */
    private String fontName;
    /**
     * Accumulates positioned text elements; every visit and apply method mutates it, and build
     * reads its elements after traversal, so its state carries over from one instruction to the
     * next.
     */
    FillFormat lineBuilder;

    /**
     * Creates a new instance of a <c>FieldTextBuilder</c>.
     *
     * @param shape - Visio shape which should be processed.
     * @param pageHeight - The height of the page.
     * @param resolution - Resolution of the page.
     * @param fontName - Name of the font used to build text content of the <paramref name="shape" />.
     * @param context - The context under which binding should be done.
     */
    public FieldTextBuilder( ShapeConverter shape, float pageHeight, double resolution, String fontName, Binding context )
            throws Exception
    {
        // RendererBase is given the page height and resolution before any font or offset is
        // computed.
        super( pageHeight, resolution );

        this.shape = shape;
        this.fontName = fontName;
        this.context = context;
        // 1/12.0 is floating point; with integer 1/12 the size would be 0. Example: resolution 1
        // gives about 0.0833, resolution 0.5 gives about 0.1667.
        float fontSize = ( float ) ( ( 1 / 12.0 ) / resolution );
        // A null or empty font name falls back to Arial at the same size and style 0.
        if ( fontName != null && fontName.length() > 0 )
        {
            defaultFormat = FontCatalog.getInstance().getFont( fontName, fontSize, 0 );
        }
        else
        {
            defaultFormat = FontCatalog.getInstance().getFont( "Arial", fontSize, 0 );
        }

        // lineBuilder must exist before the apply calls below, since each of them writes into it.
        this.lineBuilder = new FillFormat( shape, resolution, this.context );
        // Seeds character format 0 with a null binding context, so text that comes before any cp
        // instruction still has a font, colour, language and wrapping mode.
        applyCharFormat( 0, null );
        // The alignment-based horizontal shift is applied once, before any text is appended.
        applyTextOffset();
        // Checks the shape's own raw text, not the Text2 later passed to build; when no "<pp IX="
        // marker exists paragraph 0 is applied here, otherwise paragraph formats come only from
        // visited instructions.
        if ( shape.getShape().getText().getItems().getText().indexOf( "<pp IX=" ) == -1 )
        {
            applyParagraph( 0 );
        }
        // Tab stops for index 0 are always installed, whatever the markers.
        applyParagraphSpacing( 0 );
    }

    /**
     * Traverses through the shape's fields and builds text content.
     *
     * @param text - The instructions for building text content.
     * @return The group of painted text elements.
     */

    public PaintedShape build( Text2 text ) throws Exception
    {
        PaintedShape output = new PaintedShape();

        // Items are processed strictly in order, because each format instruction changes
        // lineBuilder's state for the runs that follow it.
        for ( int textIndex = 0; textIndex < text.getItems().getCount(); textIndex++ )
        {
            FormatTxt txt = text.getItems().get( textIndex );
            // A cp instruction is skipped when the next item, trimmed of spaces, is "\r\n" or
            // "\n", and either it is the second-to-last item or (with no "<pp IX=" marker) another
            // cp sits two positions later. Example: [cp, "\n", cp, text] skips the first cp. The
            // index+1 lookup is only reached after one of those bounds checks has passed, so it
            // stays in range.
            if ( ( txt instanceof Cp ) &&
                    ( ( textIndex + 2 <= text.getItems().getCount() - 1 && text.getItems().getText().indexOf( "<pp IX=" ) == -1 &&
                            text.getItems().get( textIndex + 2 ) instanceof Cp ) ||
                    textIndex + 1 == text.getItems().getCount() - 1 )
                    && ( "\r\n".equals( MessageFormatter.trim( text.getItems().get( textIndex + 1 ).getValue(), ' ' ) )
                            || "\n".equals( MessageFormatter.trim( text.getItems().get( textIndex + 1 ).getValue(), ' ' ) ) ) )
            {
                // Skip
            }
            else
            {
                // Double dispatch: the item calls the visit overload matching its own type with
                // this builder.
                txt.accept( this );
            }

        }

        // For object kind 8 with an outline colour, one rectangle around the bounds of all
        // elements is emitted, clipped like the first element; the count check keeps getElement(0)
        // valid.
        if ( ( ( shape.getShape().getMisc().getObjectKind()).getValue() == 8 ) && !shape.getOutlineColor().isEmpty()
                && lineBuilder.getElements().getCount() > 0 )
        {
            // Outline around all text elements
            PdfColor stroke = PdfColor.fromColor( shape.getOutlineColor() );
            PathShape border = PathShape.fromSegment( lineBuilder.getElements().getBounds() );
            border.setClip( lineBuilder.getElements().getElement( 0 ).getClip() );
            border.setStrokeColor( new DirectObject( stroke ) );
            output.addShape( border );
        }

        // Elements are emitted in lineBuilder's order, each preceded by its own border when one is
        // drawn.
        for ( TextElement2 elem : lineBuilder.getElements() )
        {
            // Elements made of exactly one space are dropped along with any border they would have
            // received.
            if ( elem.getText().toCharArray().length == 1 && elem.getText().toCharArray()[ 0 ] == ' ' )
            {
                continue;
            }


            if ( !shape.getOutlineColor().isEmpty() )
            {
                PdfColor stroke = PdfColor.fromColor( shape.getOutlineColor() );

                // Per-word borders are drawn when the shape asks for word outlines, or when the
                // outline colour's ARGB integer is -1 (all bits set).
                if ( shape.isWordOutline() || stroke.toArgb() == -1 )
                {
                    PathShape border = PathShape.fromSegment( elem.getOutline() );
                    border.setClip( elem.getClip() );

                    if ( !shape.getOutlineColor().isEmpty() )
                    {
                        // Add border of a word
                        border.setStrokeColor( new DirectObject( stroke ) );
                        output.addShape( border );
                    }
                }
            }

            // Add element itself
            output.addShape( elem );
        }

        // The shape transform is added last, after every border and text element.
        output.addShape( shape.getTransform() );

        return output;
    }

    /**
     * Applies the paragraph format referenced by the instruction.
     *
     * @param nullField - The instructions for building text content.
     */

    public void visit( NullField nullField ) throws Exception
    {
        // The digits in the instruction value pick the paragraph format; a value with no digits
        // selects paragraph 0.
        applyParagraph( parseNumber( nullField.getValue() ) );
    }

    /**
     * Applies the tab stops referenced by the instruction.
     *
     * @param typeIndexTxt - The instructions for building text content.
     */

    public void visit( TypeIndexTxt typeIndexTxt ) throws Exception
    {
        // The digits select the tab-stop entry passed to applyParagraphSpacing.
        applyParagraphSpacing( parseNumber( typeIndexTxt.getValue() ) );
    }

    /**
     * Applies the character format referenced by the instruction.
     *
     * @param cellProperty - The instructions for building text content.
     */

    public void visit( Cp cellProperty ) throws Exception
    {
        // Only this path passes the binding context on to the alternate font.
        applyCharFormat( parseNumber( cellProperty.getValue() ), context );
    }

    /**
     * Appends the text run to the current line.
     *
     * @param stringTxt - The instructions for building text content.
     */

    public void visit( StringTxt stringTxt ) throws Exception
    {
        // Plain text runs go to lineBuilder unchanged, with whatever formats are active at this
        // point.
        lineBuilder.appendText( stringTxt );
    }

    /**
     * Appends the formatted value of the referenced field.
     *
     * @param fld - The instructions for building text content.
     */

    public void visit( Fld fld ) throws Exception
    {
        // Example: a value containing "IX=3" selects field 3; parseNumber yields 0 when there are
        // no digits.
        int fieldIndex = parseNumber( fld.getValue() );

        // May return null; every later branch checks field for null before use.
        Field field = shape.getField( fieldIndex );

        // Special case 1: line feed
        if ( field != null && "CHAR(10)".equals( field.getValue().getUfev().getFormula() ) )
        {
            // A CHAR(10) formula rewrites the field's stored value to a newline on the shared
            // Field object, so the change persists for later reads.
            field.getValue().setVal( "\n" );
        }

        // Special case 2: Custom DATA1 field
        if ( field != null && "DATA1()".equals( field.getValue().getUfev().getFormula() )
                && "@".equals( field.getFormat().getVal() )
                && ( field.getUICat().getValue() == 4 ) && ( field.getUIFmt().getValue() == 37 ) )
        {
            // A DATA1() field with format "@", UICat 4 and UIFmt 37 produces no output at all.
            return;
        }

        // Null and empty values produce nothing; the deletion check runs only after the CHAR(10)
        // rewrite above.
        if ( field != null && field.getValue().getVal() != null
                && !MessageFormatter.areEqual( field.getValue().getVal(), "" ) )
        {
            // Skip deleted fields
            if ( field.getDel() == 2 )
            {
                return;
            }

            // Plain-text field with the marker colour: reset to the first character format
            if ( "@".equals( field.getFormat().getVal() ) && PdfColor.areEqual( lineBuilder.getColour(), PdfColor.MARKER_COLOR ) &&
                    shape.getShape().getChars().getCount() > 1 )
            {
                // Before appending, a "@" field drawn in the marker colour resets to character
                // format 0 (null context), but only when the shape has more than one character
                // format.
                applyCharFormat( 0, null );
            }

            // Formatting may substitute the master shape's format and date, unit or formula-based
            // results.
            String value = formatFieldValue( field );

            // Field may be transformed to uppercase or lowercase
            if ( "@+".equals( field.getFormat().getVal() ) )
            {
                // Case changes look at the field's own format string, not at a format borrowed
                // from the master shape.
                value = value.toUpperCase();
            }
            else if ( "@-".equals( field.getFormat().getVal() ) )
            {
                value = value.toLowerCase();
            }

            // Empty results, for example a zero feet-and-inches value, add no line.
            if ( value != null && value.length() > 0 )
            {
                lineBuilder.addLine( value );
            }
        }
    }

    /**
     * Produces the display text for a field. It first resolves the format (the field's own, else
     * the master's), strips delimiters and applies date formatting when the format looks
     * date-like. It then applies esc/unit conversions and finally lets the shape adjust
     * formula-backed values. Each stage works on the previous stage's output.
     */
    String formatFieldValue( Field field ) throws Exception
    {
        String value = field.getValue().getVal();
        String result = value;

        String format = field.getFormat().getVal();
        if ( format.length() == 0 &&
                shape.getShape().getMasterShape() != null &&
                shape.getShape().getMasterShape().getFields().getCount() > field.getIX() )
        {
            // The master format is used only when the field's format is empty and the master has
            // an entry at this IX; the count check keeps the index valid.
            format = shape.getShape().getMasterShape().getFields().get( field.getIX() ).getFormat().getVal();
        }

        // Cut off braces and angle brackets to get the raw format
        format = trimDelimiters( format );

        // If there is not predefined format - date may be recognized by serial number
        if ( format.indexOf( "yyyy" ) != -1 || format.indexOf( "M" ) != -1 || format.indexOf( "d" ) != -1 ||
                PdfHelper.isValidNumber( format ) )
        {
            // Define culture by date format or by shape language code
            CultureSettings settings = createDateFormat( format, field );

            // Example: "{M/d/yy}" trims to "M/d/yy", which contains "M" and so yields en-US
            // settings with that pattern. The date test is a plain case-sensitive substring check,
            // so any format containing "M" or "d" is treated as date-like.
            if ( settings != null )
            {
                // When date format is available
                result = formatDateValue( value, settings );
            }
        }

        // Runs on the possibly date-formatted text; the esc branches reparse that text as a
        // number.
        result = formatFieldResult( result, format, field );

        // Fields with a formula are resolved by the shape
        if ( field.getValue().getUfev().getFormula() != null )
        {
            // Formula-backed fields get a final pass through the shape, which sees the already
            // formatted text.
            result = shape.getShape().applyFieldValue( result, field );
        }

        // If no step applied, the stored value is returned unchanged.
        return result;
    }

    /**
     * Applies conversions selected by the trimmed format: "esc" codes, "T" and "0u"; any other
     * format leaves the text untouched.
     */
    private String formatFieldResult( String strValue, String format, Field field )
    {
        String result = strValue;

        if ( format.startsWith( "esc" ) )
        {
            // The token read from index 4 loses its last character before integer conversion; a
            // code that no case lists leaves the text unchanged.
            String fmt = FillFormat.readToken( format.toCharArray(), 4 );
            switch ( ValueConverter.toInt( fmt.substring( 0, 0 + ( fmt.length() - 1 ) ) ) )
            {
                // Treats the value as radians: π becomes 180.0 deg, rounded to two decimals.
                case 12:
                {
                    double angleDegree = ValueConverter.toDouble( strValue );
                    result = NumberRounder.round( ( angleDegree * 180 ) / ( double ) Math.PI, 2 ) + " deg";
                    break;
                }
                // Unit 67 divides by 12 and appends ft (30 becomes 2.5 ft); unit 73 appends in;
                // any other unit keeps the text as it was.
                case 1:
                {
                    double decimalInches = ValueConverter.toDouble( strValue );
                    if ( field.getValue().getUfev().getUnit() == 67 )
                    {
                        result = ( decimalInches / 12 ) + " ft";
                    }
                    else if ( field.getValue().getUfev().getUnit() == 73 )
                    {
                        result = decimalInches + " in";
                    }
                    break;
                }
                case 18:
                {
                    double decimalInches = ValueConverter.toDouble( strValue );
                    // Zero returns an empty string, which visit(Fld) then skips.
                    if ( decimalInches == 0 )
                    {
                        return "";
                    }

                    // Example: 40.5 gives height 3.375, inches 4.5 and fraction 0.5. The output is
                    // "3.0 ft 4.0 " followed by the rounded 0.5×denominator over the denominator
                    // and "in". Floors stay doubles, hence the ".0".
                    double height = decimalInches / 12;
                    double inches = ( height - ( double ) Math.floor( height ) ) * 12;
                    double fraction = inches - ( double ) Math.floor( inches );
                    int denom = FormulasHelper.calcDenominator( fraction );
                    double num = NumberRounder.roundToNearest( fraction * denom );

                    result = ( ( double ) Math.floor( height ) ) + " ft " +
                            ( ( double ) Math.floor( inches ) ) + " " + num + "/" + denom + " in";
                    break;
                }
                case 3:
                {
                    double decimalInches = ValueConverter.toDouble( strValue );
                    // Converts inches to feet with no rounding; 18 becomes 1.5 ft.
                    result = ( decimalInches / 12 ) + " ft";
                    break;
                }
            }
        }
        else if ( "T".equals( format ) )
        {
            // Keeps only the text after the first "T"; with no "T", indexOf gives -1 and the whole
            // string is kept.
            result = result.substring( result.indexOf( "T" ) + 1 );
        }
        else if ( "0u".equals( format ) )
        {
            // Converts inches to millimetres with no space before the unit: 2 becomes 50.8mm.
            double value2 = ValueConverter.toDouble( strValue ) * 25.4;
            result = PdfHelper.doubleToString( value2 ) + "mm";
        }
        return result;
    }

    /**
     * Picks a parser by the input's shape: text with "T" is parsed exactly as a timestamp, text
     * with "/" is parsed loosely, and anything else is read as a numeric day serial. All three use
     * invariant culture and are printed with the settings' pattern. Any parse or format failure
     * leaves the input unchanged.
     */
    static String formatDateValue( String value, CultureSettings settings )
    {
        String result = value;

        try
        {
            if ( value.indexOf( "T" ) != -1 )
            {
                CalendarDate d = CalendarDate.parseExact( value, "yyyy-MM-dd\\THH:mm:ss", CultureSettings.getInvariant() );
                result = d.format( settings.getDateTimeFormat().getPattern(), settings );
            }
            else if ( value.indexOf( "/" ) != -1 )
            {
                CalendarDate d = CalendarDate.parse( value, CultureSettings.getInvariant() );
                result = d.format( settings.getDateTimeFormat().getPattern(), settings );
            }
            else
            {
                CalendarDate d = CalendarDate.fromOADate( NumberFormatter.parseDouble( value, CultureSettings.getInvariant() ) );
                result = d.format( settings.getDateTimeFormat().getPattern(), settings );
            }
        }
        catch ( Exception e )
        {
            // Keep the unformatted value if the format cannot be applied
        }

        return result;
    }

    /**
     * Chooses culture settings for a trimmed format. Three fixed literal groups get en-US with the
     * format as pattern. "ddddd" takes the current culture as is. A numeric string becomes an
     * en-US code mapped by applyNumberFormatCode, and an empty format returns null. Any other text
     * becomes an en-US pattern verbatim.
     */
    private CultureSettings createDateFormat( String format, Field field )
    {
        CultureSettings settings;
        if ( "M/d/yy".equals( format ) )
        {
            settings = new CultureSettings( "en-US", true );
            settings.getDateTimeFormat().setPattern( format );
        }
        else if ( "ddddd".equals( format ) )
        {
            // Current culture
            settings = CultureSettings.getCurrent();
        }
        else if ( "d MMMM yyyy".equals( format ) || "MMM yyyy".equals( format ) || "M.yyyy".equals( format ) )
        {
            settings = new CultureSettings( "en-US", true );
            settings.getDateTimeFormat().setPattern( format );
        }
        else if ( PdfHelper.isValidNumber( format ) )
        {
            // Serial format code
            int code = ( int ) PdfHelper.parseInvariantDouble( format );
            // The code is mapped onto these en-US settings; code 200 also looks at the field's
            // language.
            settings = new CultureSettings( "en-US", true );
            applyNumberFormatCode( code, settings, field );
        }
        else if ( format == null || format.length() == 0 )
        {
            // Return null if format is not defined
            return null;
        }
        else
        {
            // Unrecognized non-empty formats are trusted as date patterns directly.
            settings = new CultureSettings( "en-US", true );
            settings.getDateTimeFormat().setPattern( format );
        }
        return settings;
    }

    /**
     * Picks a date pattern from the language of the cp instruction immediately before this field's
     * fld instruction. Any other item in between clears the remembered cp. Example: [cp, fld] uses
     * that cp's character format, while [cp, text, fld] ends with no cp and gets dd/MM/yyyy. When
     * the field is not found, the last item decides. Text comes from the shape parameter and
     * character formats from this.shape; the one caller passes the same object.
     */
    private void resolveDateFormatByLanguage( ShapeConverter shape, CultureSettings settings, Field field )
    {
        Cp lastCellPr = null;
        if ( shape.getShapeText() == null )
        {
            // With no shape text there is nothing to scan, so the en-US style pattern is used.
            settings.getDateTimeFormat().setPattern( "M/d/yyyy" );
            return;
        }

        for ( FormatTxt text : shape.getShapeText().getItems() )
        {
            if ( text instanceof Cp )
            {
                lastCellPr = ( Cp ) text;
            }
            else if ( text instanceof Fld )
            {
                int ix = ( ( Fld ) text).getIndex();
                if ( ix == field.getIX() )
                {
                    break;
                }
                lastCellPr = null;
            }
            else
            {
                lastCellPr = null;
            }
        }

        // No cp immediately before the field selects the day-first pattern.
        if ( lastCellPr == null )
        {
            settings.getDateTimeFormat().setPattern( "dd/MM/yyyy" );
        }
        else if ( this.shape.getShape().getChars().getCount() > lastCellPr.getIndex() && this.shape.getShape()
                .getChars().get( lastCellPr.getIndex() ) != null )
        {
            // The code is turned into a culture code string and compared against four cultures;
            // any other culture, or a missing character format, gets M/d/yyyy.
            String langCode =
                    StringUtils.toCode( this.shape.getShape().getChars().get( lastCellPr.getIndex() ).getLangID().getValue() );
            if ( "en-US".equals( langCode ) )
            {
                settings.getDateTimeFormat().setPattern( "M/d/yyyy" );
            }
            else if ( "en-GB".equals( langCode ) )
            {
                settings.getDateTimeFormat().setPattern( "dd/MM/yyyy" );
            }
            else if ( "de-DE".equals( langCode ) )
            {
                settings.getDateTimeFormat().setPattern( "dd.MM.yyyy" );
            }
            else if ( "zh-CN".equals( langCode ) )
            {
                settings.getDateTimeFormat().setPattern( "yyyy/M/d" );
            }
            else
            {
                settings.getDateTimeFormat().setPattern( "M/d/yyyy" );
            }
        }
        else
        {
            settings.getDateTimeFormat().setPattern( "M/d/yyyy" );
        }
    }

    /**
     * Maps a serial format code onto the settings' date pattern, which formatDateValue later uses;
     * numeric styles such as "0.00" are stored in the same slot. Code 19, codes 82 to 199, codes
     * above 219 and negative codes leave the pattern as the en-US settings had it.
     */
    private void applyNumberFormatCode( int numberformatCode, CultureSettings settings, Field field )
    {
        if ( numberformatCode == 0 )
        {
            settings.getDateTimeFormat().setPattern( "0.####" );
        }
        else if ( numberformatCode == 1 )
        {
            settings.getDateTimeFormat().setPattern( "0.#### u" );
        }
        else if ( numberformatCode == 2 )
        {
            settings.getDateTimeFormat().setPattern( "0" );
        }
        else if ( numberformatCode == 3 )
        {
            settings.getDateTimeFormat().setPattern( "0 u" );
        }
        else if ( numberformatCode == 4 )
        {
            settings.getDateTimeFormat().setPattern( "0.0" );
        }
        else if ( numberformatCode == 5 )
        {
            settings.getDateTimeFormat().setPattern( "0.0 u" );
        }
        else if ( numberformatCode == 6 )
        {
            settings.getDateTimeFormat().setPattern( "0.00" );
        }
        else if ( numberformatCode == 7 )
        {
            settings.getDateTimeFormat().setPattern( "0.00 u" );
        }
        else if ( numberformatCode == 8 )
        {
            settings.getDateTimeFormat().setPattern( "0.000" );
        }
        else if ( numberformatCode == 9 )
        {
            settings.getDateTimeFormat().setPattern( "0.000 u" );
        }
        else if ( numberformatCode == 10 )
        {
            settings.getDateTimeFormat().setPattern( "<,FEET/INCH>0.000 u" );
        }
        else if ( numberformatCode == 11 )
        {
            settings.getDateTimeFormat().setPattern( "<,rad>0.#### u" );
        }
        else if ( numberformatCode == 12 )
        {
            settings.getDateTimeFormat().setPattern( "<,deg>0.# u" );
        }
        else if ( numberformatCode == 13 )
        {
            settings.getDateTimeFormat().setPattern( "<,FEET/INCH># #/# u" );
        }
        else if ( numberformatCode == 14 )
        {
            settings.getDateTimeFormat().setPattern( "<,FEET/INCH># #/## u" );
        }
        else if ( numberformatCode == 15 )
        {
            settings.getDateTimeFormat().setPattern( "0 #/#" );
        }
        else if ( numberformatCode == 16 )
        {
            settings.getDateTimeFormat().setPattern( "0 #/# u" );
        }
        else if ( numberformatCode == 17 )
        {
            settings.getDateTimeFormat().setPattern( "0 #/##" );
        }
        else if ( numberformatCode == 18 )
        {
            settings.getDateTimeFormat().setPattern( "0 #/## u" );
        }
        else if ( numberformatCode == 20 )
        {
            settings.getDateTimeFormat().setPattern( "ddddd" );
        }
        else if ( numberformatCode == 21 )
        {
            settings.getDateTimeFormat().setPattern( "dddddd" );
        }
        else if ( numberformatCode == 22 )
        {
            settings.getDateTimeFormat().setPattern( "M/d/y" );
        }
        else if ( numberformatCode == 23 )
        {
            settings.getDateTimeFormat().setPattern( "MM/dd/yy" );
        }
        else if ( numberformatCode == 24 )
        {
            settings.getDateTimeFormat().setPattern( "MMM d,yyyy" );
        }
        else if ( numberformatCode == 25 )
        {
            settings.getDateTimeFormat().setPattern( "MMMM d,yyyy" );
        }
        else if ( numberformatCode == 26 )
        {
            settings.getDateTimeFormat().setPattern( "d/M/YY" );
        }
        else if ( numberformatCode == 27 )
        {
            settings.getDateTimeFormat().setPattern( "dd/MM/yy" );
        }
        else if ( numberformatCode == 28 )
        {
            settings.getDateTimeFormat().setPattern( "d MMM,yyyy" );
        }
        else if ( numberformatCode == 29 )
        {
            settings.getDateTimeFormat().setPattern( "d MMMM,yyyy" );
        }
        else if ( numberformatCode == 30 )
        {
            settings.getDateTimeFormat().setPattern( "T" );
        }
        else if ( numberformatCode == 31 )
        {
            settings.getDateTimeFormat().setPattern( "h:mm" );
        }
        else if ( numberformatCode == 32 )
        {
            settings.getDateTimeFormat().setPattern( "hh:mm" );
        }
        else if ( numberformatCode == 33 )
        {
            settings.getDateTimeFormat().setPattern( "H:mm" );
        }
        else if ( numberformatCode == 34 )
        {
            settings.getDateTimeFormat().setPattern( "HH:mm" );
        }
        else if ( numberformatCode == 35 )
        {
            settings.getDateTimeFormat().setPattern( "h:mm tt" );
        }
        else if ( numberformatCode == 36 )
        {
            settings.getDateTimeFormat().setPattern( "Hh:mm tt" );
        }
        else if ( numberformatCode == 37 )
        {
            settings.getDateTimeFormat().setPattern( "@" );
        }
        else if ( numberformatCode == 38 )
        {
            settings.getDateTimeFormat().setPattern( "@-" );
        }
        else if ( numberformatCode == 39 )
        {
            settings.getDateTimeFormat().setPattern( "@+" );
        }
        else if ( numberformatCode == 200 )
        {
            // Code 200 has no fixed pattern; it depends on the language of the character format
            // before the field.
            resolveDateFormatByLanguage( shape, settings, field );
        }
        else if ( numberformatCode == 201 )
        {
            settings.getDateTimeFormat().setPattern( "dddd,MMMM dd,yyyy" );
        }
        else if ( numberformatCode == 202 )
        {
            settings.getDateTimeFormat().setPattern( "MMMM d,yyyy" );
        }
        else if ( numberformatCode == 203 )
        {
            settings.getDateTimeFormat().setPattern( "M/d/yy" );
        }
        else if ( numberformatCode == 204 )
        {
            settings.getDateTimeFormat().setPattern( "yyyy-MM-dd" );
        }
        else if ( numberformatCode == 205 )
        {
            settings.getDateTimeFormat().setPattern( "d-MMM-yy" );
        }
        else if ( numberformatCode == 206 )
        {
            settings.getDateTimeFormat().setPattern( "M.d.yyyy" );
        }
        else if ( numberformatCode == 207 )
        {
            settings.getDateTimeFormat().setPattern( "MMM.d,yy" );
        }
        else if ( numberformatCode == 208 )
        {
            settings.getDateTimeFormat().setPattern( "D MMMM yyyy" );
        }
        else if ( numberformatCode == 209 )
        {
            settings.getDateTimeFormat().setPattern( "MMMM yy" );
        }
        else if ( numberformatCode == 210 )
        {
            settings.getDateTimeFormat().setPattern( "MMM-yy" );
        }
        else if ( numberformatCode == 211 )
        {
            settings.getDateTimeFormat().setPattern( "M/d/yyyy h:mm am/pm" );
        }
        else if ( numberformatCode == 212 )
        {
            settings.getDateTimeFormat().setPattern( "M/d/yyyy h:mm:ss am/pm" );
        }
        else if ( numberformatCode == 213 )
        {
            settings.getDateTimeFormat().setPattern( "H:mm am/pm" );
        }
        else if ( numberformatCode == 214 )
        {
            settings.getDateTimeFormat().setPattern( "H:m:ss am/pm" );
        }
        else if ( numberformatCode == 215 )
        {
            settings.getDateTimeFormat().setPattern( "HH:mm" );
        }
        else if ( numberformatCode == 216 )
        {
            settings.getDateTimeFormat().setPattern( "HH:mm:ss" );
        }
        else if ( ( numberformatCode >= 40 && numberformatCode <= 81 ) || numberformatCode == 217 ||
                numberformatCode == 218 || numberformatCode == 219 )
        {
            // Codes 40 to 81 and 217 to 219 all share the month-first numeric date pattern.
            settings.getDateTimeFormat().setPattern( "M/d/yyyy" );
        }
    }

    /**
     * Strips every leading "{" or "<" and every trailing "}" or ">", repeatedly, leaving inner
     * delimiters alone. Example: "{<M/d/yy>}" becomes "M/d/yy". Empty input stays empty.
     */
    private String trimDelimiters( String str )
    {
        String result = str;
        while ( result.startsWith( "{" ) || result.startsWith( "<" ) )
        {
            result = MessageFormatter.remove( result, 0, 1 );
        }

        while ( result.endsWith( "}" ) || result.endsWith( ">" ) )
        {
            result = MessageFormatter.remove( result, result.length() - 1, 1 );
        }

        return result;
    }

    /**
     * Computes one horizontal shift from the text block's alignment. Margins are divided by the
     * unit factor and count as 0 when left at their defaults. Left alignment (0) with width 100
     * and left margin 5 gives -45; right alignment (2) gives 50 minus the right margin; centre (1)
     * gives (left−right)/2. Text direction 1, an empty block or any other alignment leaves 0.
     */
    private void applyTextOffset() throws Exception
    {
        float horzOffset = 0;
        TextBlock block = shape.getTextBlock();
        float left = !block.getLeftMargin().isDefault() ? ( float ) ( block.getLeftMargin().getValue() ) / shape.getUnitFactor() : 0;
        float rght = !block.getRightMargin().isDefault() ? ( float ) ( block.getRightMargin().getValue() ) / shape.getUnitFactor() : 0;
        RectangleF2 rect = shape.getBounds();

        // Shift the text horizontally according to its alignment
        if ( !block.isEmpty() &&
                block.getTextDirection().getValue() != 1 )
        {
            if ( block.getHorizontalAlign().getValue() == 0 )
            {
                horzOffset = -rect.getWidth() / 2 + left;
            }
            else if ( block.getHorizontalAlign().getValue() == 2 )
            {
                horzOffset = rect.getWidth() / 2 - rght;
            }
            else if ( block.getHorizontalAlign().getValue() == 1 )
            {
                horzOffset = ( left - rght ) / 2;
            }
        }

        lineBuilder.shiftPosition( horzOffset );
    }

    /**
     * Returns the first run of decimal digits in the string, so "IX=12" gives 12; when the group
     * value is null or empty the result is 0.
     */
    private static int parseNumber( String str )
    {
        int result = 0;

        String numStr =
                new com.belvovio.viewer.internal.visio.system.base.text.regex.Regex( "(?<number>\\d+)" )
                        .match( str ).getGroups().get( "number" ).getValue();
        if ( numStr != null && !MessageFormatter.areEqual( numStr, "" ) )
        {
            result = IntFormatter.parse( numStr );
        }

        return result;
    }

    /**
     * Installs the tab stops selected by index together with the first-line indent. The indent is
     * passed as its raw value, without the unit-factor division applyTextOffset uses; a missing
     * block or default indent gives 0.
     */
    private void applyParagraphSpacing( int ix ) throws Exception
    {
        Tabs tabs = shape.getBulletFormat( ix );
        TextBlock left = shape.getTextBlock();
        float leftMargin = 0;
        if ( ( left != null ) && !left.getIndentFirst().isDefault() )
        {
            leftMargin = ( float ) ( left.getIndentFirst().getValue() );
        }

        lineBuilder.setTabStops( tabs, leftMargin );
    }

    /**
     * Loads one character format into lineBuilder: language, wrapping, colour and four fonts. When
     * the format is null or empty, only the fonts change: normal and alternate revert to
     * defaultFormat, fallback and symbol become null, and language, wrapping and colour keep their
     * previous values.
     */
    private void applyCharFormat( int ix, Binding context ) throws Exception
    {
        float fontSize = 0;
        TextFont normalFont = null;
        TextFont alternateFont = null;
        TextFont fallbackFont = null;
        TextFont symbolFont = null;
        PdfColor color = null;

        Char char1 = shape.getCharacter( ix );

        if ( char1 != null && !char1.isEmpty() )
        {
            // Integer.MIN_VALUE marks an unset language; 1033 is used then.
            if ( char1.getLangID().getValue() == Integer.MIN_VALUE )
            {
                lineBuilder.setLanguageId( 1033 ); // English
            }
            else
            {
                lineBuilder.setLanguageId( char1.getLangID().getValue() );
            }
            // Bit 0x08 of the style turns wrapping on; style 9 gives 9 & 8 = 8, so wrapping is
            // enabled.
            lineBuilder.setWrapping( ( char1.getStyle().getValue() & 0x08 ) == 8 );

            // Get font size
            if ( !char1.getSize().getUfe().isEmpty() &&
                    char1.getSize().getValue() == -Double.MAX_VALUE )
            {
                // A size stored as -Double.MAX_VALUE with a formula present is taken from the
                // formula as a length; otherwise the stored size is divided by scale.
                fontSize = ( float ) FormulaEvaluator.parseLength( char1.getSize().getUfe().getFormula() );
            }
            else
            {
                fontSize = ( float ) ( char1.getSize().getValue() / scale );
            }

            if ( !char1.getColor().isDefault() )
            {
                // A "Themed" colour is forced to black unless the document's theme mode is 1.
                Color theme = FontMeasurer.resolveColor( char1.getColor().getValue(), shape.getTheme() );
                if ( "Themed".equals( char1.getColor().getValue() ) &&
                        shape.getDocumentSettings().getThemeMode().getValue() != 1 )
                {
                    theme = ColorConverter2.fromHex( "#000000" );
                }

                if ( char1.getColorTrans().getValue() > 0 )
                {
                    // Transparency becomes alpha: 0.25 gives (1−0.25)×255 = 191.25, truncated to
                    // 191; the RGB parts are kept.
                    int alpha = ( int ) ( ( 1.0 - char1.getColorTrans().getValue() ) * 255 );
                    theme = Color.fromArgb( alpha, theme.getR() & 255, theme.getG() & 255, theme.getB() & 255 );
                }

                color = PdfColor.fromColor( theme );
            }

            // Without an explicit colour the default text colour is set, replacing the previous
            // run's colour.
            lineBuilder.setColour( color != null ? color : PdfColor.DEFAULT_TEXT_COLOR );

            // Build fonts for text elements
            TextFont[] normalFonts = { FontMeasurer.createFont( char1, shape.getFontTable(), fontSize, fontName, null ) };
            // Only the alternate font receives the binding context; the other three factories get
            // null.
            TextFont[] alternateFonts = { FontMeasurer.createAlternateFont( char1, shape.getFontTable(), fontSize, fontName, context ) };
            TextFont[] fallbackFonts = { FontMeasurer.createFallbackFont( char1, shape.getFontTable(), fontSize, fontName, null ) };
            TextFont[] symbolFonts = { FontMeasurer.createSymbolFont( char1, shape.getFontTable(), fontSize, fontName, null ) };

            // Apply position, scale and spacing properties to each font
            applyCharPosition( normalFonts, char1 );
            // Each font gets position, scale and spacing from the same character format before it
            // is stored.
            normalFont = normalFonts[ 0 ];

            applyCharPosition( alternateFonts, char1 );
            alternateFont = alternateFonts[ 0 ];

            applyCharPosition( fallbackFonts, char1 );
            fallbackFont = fallbackFonts[ 0 ];

            applyCharPosition( symbolFonts, char1 );
            symbolFont = symbolFonts[ 0 ];
        }

        // Null normal or alternate fonts fall back to defaultFormat, while fallback and symbol
        // fonts are passed through even when null.
        lineBuilder.setFont( normalFont != null ? normalFont : defaultFormat );
        lineBuilder.setDefaultFont( alternateFont != null ? alternateFont : defaultFormat );
        lineBuilder.setFallbackFont( fallbackFont );
        lineBuilder.setSymbolFont( symbolFont );
    }

    /**
     * Adjusts only the first font in the array, and only for a non-empty format. Pos 2 makes it
     * bold and Pos 1 italic. A font scale below 1 shrinks the size, while 1 or more leaves it. The
     * letter spacing value is always copied into the font's leading.
     */
    private void applyCharPosition( TextFont[] fonts, Char char1 )
    {
        if ( char1 == null || char1.isEmpty() )
        {
            return;
        }

        if ( fonts[ 0 ] != null )
        {
            if ( char1.getPos().getValue() == 2 )
            {
                fonts[ 0 ].setBold( true );
            }
            else if ( char1.getPos().getValue() == 1 )
            {
                fonts[ 0 ].setItalic( true );
            }

            // Change font size
            if ( char1.getFontScale().getValue() < 1 )
            {
                fonts[ 0 ].setSize( FontMeasurer.scaleSize( fonts[ 0 ].getSize(), char1.getFontScale().getValue() ) );
            }

            fonts[ 0 ].setLeading( ( float ) ( char1.getLetterspace().getValue() ) );
        }
    }

    /**
     * A null or empty paragraph leaves the previously applied paragraph settings in place.
     */
    private void applyParagraph( int ix ) throws Exception
    {
        Paragraph para = shape.getParagraph( ix );
        if ( para != null && !para.isEmpty() )
        {
            lineBuilder.applyParagraph( para );
        }
    }
}
