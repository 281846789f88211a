/*
 * Turns barcode text into a list of integer codewords, either through the base encoder or through
 * one of three extension paths picked by the ExtensionMode given to the constructor. Each
 * extension path checks the input first. It then writes the mode's own value as a leading marker
 * and appends codewords from CharsetEncoder or NumericCodeEncoder, both given the inherited
 * lastBit. The mode is fixed at construction, and encode reads only that field and its argument.
 */
package com.belvovio.viewer.internal.c.a.a.c.barcode2;

import com.belvovio.viewer.internal.vendor.lib.core.BarcodeException;
import com.belvovio.viewer.internal.vendor.lib.core.settings.ChecksumMode;
import com.belvovio.viewer.internal.barcode.settings.ExtensionMode;
import com.belvovio.viewer.internal.vendor.lib.core.impl.system.text.encodings.ConnectionState;
import com.belvovio.viewer.internal.gs1.ApplicationElement;
import com.belvovio.viewer.internal.gs1.ElementStringParser;
import com.belvovio.viewer.internal.collections3.ArrayList2;
import com.belvovio.viewer.internal.imaging.formats.image.core.integers.IntegerList;

import java.util.Iterator;

public class Code128Encoder extends BarcodeEncoderBase
{

    /**
     * Set once by the constructor; encode reads only this field to pick its path, and NONE hands
     * the whole job to the base class.
     */
    private ExtensionMode encodingMode = ExtensionMode.NONE;

    public Code128Encoder(String raw, ChecksumMode validateMode, ConnectionState DefaultEncoding, boolean IsStrict,
                          ExtensionMode encodingMode)
    {
        super(raw,validateMode,DefaultEncoding,IsStrict);
        this.encodingMode = encodingMode;

        // Any extension mode switches the inherited defaultMode to AUTO; with NONE the value set
        // by the base constructor is kept.
        if (this.encodingMode != ExtensionMode.NONE)
        {
            defaultMode = ChecksumMode.AUTO;
        }
    }

    @Override
    protected IntegerList encode(String text)
    {
        if (encodingMode == ExtensionMode.NONE)
        {
            return super.encode(text);
        }

        IntegerList data = new IntegerList();

        if (encodingMode == ExtensionMode.CODE_903)
        {
            if (isValidText(text) == false)
            {
                throw new com.belvovio.viewer.internal.vendor.lib.core.BarcodeException("Wrong format of Code128 text input string");
            }

            // The mode's own value goes first as a marker codeword, ahead of the codewords encoded
            // from the text.
            data.add(ExtensionMode.CODE_903.getValue());
            data.addAll(CharsetEncoder.encode(text, lastBit));
        }
        // The mode checks are separate ifs, but at most one can match a given mode; a mode other
        // than these four leaves the list empty, and the empty list is returned.
        if (encodingMode == ExtensionMode.CODE_904)
        {
            if (isNumeric(text) == false)
            {
                throw new BarcodeException("Wrong format of Code128 numeric input string");
            }

            data.add(ExtensionMode.CODE_904.getValue());
            data.addAll(NumericCodeEncoder.encode(text,lastBit, false));

        }
        if (encodingMode == ExtensionMode.CODE_905)
        {
            // One-element arrays act as out-parameters for tryParseElements; the error text is
            // preset so there is a message to throw if parsing fails.
            String[] errorArr = new String[1];
            errorArr[0] = "Wrong format of GS1 Code128 input string";
            ArrayList2<ApplicationElement>[] identElementsArr = new ArrayList2[1];
            identElementsArr[0] =  new ArrayList2<ApplicationElement>();
            String[] valueElementsArr = new String[1] ;
            valueElementsArr[0] = "";

            // A bare value gets the (01) prefix; a 17-character result, such as (01) plus 13
            // digits, is padded with a 0 to give a 14-digit value.
            String str = text.startsWith("(01)") ? text : "(01)"+text;
            if(str.length() == 17)
            {
                  str = str+"0";
            }
            if ((ElementStringParser.tryParseElements(str, '\u00CF',valueElementsArr, identElementsArr, errorArr)) == false)
            {
                throw new BarcodeException(errorArr[0]);
            }

            Iterator iterator = identElementsArr[0].getIterator();
            while (iterator.hasNext())
            {
                ApplicationElement element = (ApplicationElement) iterator.next();
                // Only identifier 01 is accepted; any other element aborts the whole encoding.
                if (!element.getIdentifier().equals("01"))
                {
                    throw new BarcodeException("Wrong format of GS1 Code128 input string");
                }

                data.add(ExtensionMode.CODE_905.getValue());
                // Each element adds its own marker and then its value without the final character,
                // so 12345678901231 is encoded as 1234567890123.
                data.addAll(NumericCodeEncoder.encode(element.getValue().substring(0, element.getValue().length() - 1),lastBit,false));
            }


        }
        return data;
    }

}
