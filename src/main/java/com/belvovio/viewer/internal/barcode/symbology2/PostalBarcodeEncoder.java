/*
 * Builds a composite symbol from codetext shaped as a linear part, a '/', then a 2D part. The
 * right part becomes a 2D component sized by a row count from BarcodeRegistry, and the left part
 * goes to a linear encoder chosen by the configured symbology. The two encoded strings are joined
 * with '/'. translate keeps both parts and the chosen encoder in fields that getLabel and
 * getShortLabel read, so those methods depend on an earlier translate call.
 */
package com.belvovio.viewer.internal.barcode.symbology2;

import com.belvovio.viewer.internal.components.imaging.barcode.BarcodeException;
import com.belvovio.viewer.internal.barcode.settings.CcVariant;
import com.belvovio.viewer.internal.barcode.settings.Code128Subset;
import com.belvovio.viewer.internal.barcode.settings.Labeled;
import com.belvovio.viewer.internal.barcode.settings.Symbologies;
import com.belvovio.viewer.internal.barcode.BarcodeRegistry;
import com.belvovio.viewer.internal.components.imaging.barcode.engine.registry.BitCodewords;
import com.belvovio.viewer.internal.c.a.a.c.misc.BitStrings;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.c.a.a.c.misc.DoubleMath;
import com.belvovio.viewer.internal.c.a.a.c.misc.SystemArray;
import com.belvovio.viewer.internal.imaging.formats.image.core.integers.IntegerList;
import com.belvovio.viewer.internal.components.imaging.barcode.engine.codewords.bytes.ByteCompactor;
import com.belvovio.viewer.internal.components.imaging.barcode.engine.limits.CompositeCapacity;
import com.belvovio.viewer.internal.engine.core.render.common.options.PrintOptions;
import com.belvovio.viewer.internal.engine.core.render.common.options.ReadOptions;
import com.belvovio.viewer.internal.components.imaging.barcode.engine.platform.system.text.ConnectionState;
import com.belvovio.viewer.internal.encoding.codec.TextBuffer;
import com.belvovio.viewer.internal.collections2.CharFactory;

public class PostalBarcodeEncoder implements Labeled
{
    /**
     * Supplies the linear symbology, the 2D output mode and the print layout.
     */
    private EncodingContext settings;
    /**
     * Reassigned on every encodeFirstPart call and null before the first one, so the label methods
     * need that call to have happened.
     */
    private Labeled encoder;
    /**
     * Left and right pieces of the last codetext passed to translate, read back by getLabel.
     */
    private String leftPart;
    private String rightPart;
    
    public PostalBarcodeEncoder(EncodingContext options) {
    	this.settings = options;
    }
    
    @Override
	public String translate(String codetext) {
    	
    	// Split  input value into 1D and 2D components
        
        String[] leftOut = { leftPart };
        // Single-element arrays act as out parameters for splitInput; their starting values are
        // overwritten.
        String[] rightOut = { rightPart };
        splitInput(codetext, leftOut, rightOut);
        leftPart = leftOut[0];
        rightPart = rightOut[0];
        
        // Set variables of two barcode components
        
        String data2DString = encodeSecondPart(rightPart);
        String data1DString = encodeFirstPart(leftPart);
        
        // Build result string
        
        return StringUtils.concat(new Object[] { data1DString, CharFactory.box('/'), data2DString });
	}
    
    /**
     * Creates a new encoder for the configured symbology on every call and stores it in encoder
     * for the label methods. GS1_CODE128 gets ReadOptions copied from the layout, with linking on
     * and the AUTO subset, and any symbology not listed throws.
     */
    public String encodeFirstPart(String code)
    {
        PrintOptions layout = settings.getLayout();
        
        if (settings.getOptions() == Symbologies.EAN13) {
            encoder = new Ean13(layout);
        }
        else if (settings.getOptions() == Symbologies.UPCA) {
            encoder = new UpcAEncoder(layout);
        }
        else if (settings.getOptions() == Symbologies.DATABAR_EXPANDED) {
            encoder = new DataBarExpanded(layout);
        }
        else if (settings.getOptions() == Symbologies.DATABAR_OMNI_DIRECTIONAL) {
            encoder = new DataBarOmnidirectional(layout);
        }
        else if (settings.getOptions() == Symbologies.DATABAR_EXPANDED_STACKED) {
            encoder = new SegmentedEncoder(layout);
        }
        else if (settings.getOptions() == Symbologies.EAN8) {
            encoder = new Ean8(layout);
        }
        else if (settings.getOptions() == Symbologies.DATABAR_LIMITED) {
            encoder = new DataBarLimited(layout);
        }
        else if (settings.getOptions() == Symbologies.UPCE) {
            encoder = new UpcEEncoder(layout);
        }
        else if (settings.getOptions() == Symbologies.DATABAR_STACKED) {
            encoder = new TwoPartCodeEncoder(layout);
        }
        else if (settings.getOptions() == Symbologies.DATABAR_STACKED_OMNI_DIRECTIONAL) {
            encoder = new BarRenderer(layout);
        }
        else {
            if (settings.getOptions() != Symbologies.GS1_CODE128) {
                throw new BarcodeException("Incorrect 1D component type.");
            }
            ReadOptions o = new ReadOptions();
            o.setLinked(true);
            o.setKeepOpen(layout.getKeepOpen());
            o.setTimeoutPolicy(layout.getTimeoutPolicy());
            o.setContext(layout.getContext());
            o.setUseCache(layout.getUseCache());
            o.setVerbose(layout.getVerbose());
            o.setReadMode(Code128Subset.AUTO);
            
            encoder = new Gs1Code128(o);
        }
        return encoder.translate(code);
    }

	/**
	 * Encodes the 2D part in one of three composite variants. The smallest variant that fits is
	 * used in AUTO mode, and the configured variant is used otherwise.
	 */
	public String encodeSecondPart(String code)
    {
        int rows = BarcodeRegistry.getRowCount(settings.getOptions(), settings.getOutputMode());
        String inputStr = (new CompositeEncoder(rows)).encode(code);
        
        CcVariant version = CcVariant.CC_A;
        IntegerList data = null;
        
        // && binds tighter than ||. So CC_A mode always takes this branch, while AUTO takes it
        // only when the module width for these rows is at least the bit count.
        if (settings.getOutputMode() == CcVariant.CC_A ||
                settings.getOutputMode() == CcVariant.AUTO &&
                BarcodeRegistry.getModuleWidth(rows) >= inputStr.length())
        {
            data = new IntegerList(SystemArray.asList(SystemArray.toObjectArray(BitCodewords.toCodewords(inputStr))));
        }
        else {
            // Otherwise the bits are packed into bytes and byte-compacted behind a leading 920
            // codeword. If that exceeds the capacity for these rows, or CC-C is the fixed mode,
            // CC-C is used and a length codeword goes in front. The +1 counts the length codeword
            // itself, so 40 codewords get a prefix of 41.
            version = CcVariant.CC_B;
            data = ByteCompactor.encode(packGroups(inputStr), ConnectionState.getDefault());
            data.insert(0, Integer.valueOf(920));
            if (CompositeCapacity.maxCodewords(rows) < (data.size()) ||
                    settings.getOutputMode() == CcVariant.CC_C) {
                version = CcVariant.CC_C;
                data.insert(0, Integer.valueOf((data.size()) + 1));
            }
        }
        
        // A fixed mode whose getValue is below that of the variant the data needed throws;
        // otherwise the fixed mode is used as the variant.
        if (settings.getOutputMode() != CcVariant.AUTO) {
            if (settings.getOutputMode().getValue() < version.getValue()) {
                throw new BarcodeException("Codetext is too long for selected 2D componrnt type.");
            }
            version = settings.getOutputMode();
        }
        String output;
        switch (version) {
            case CC_A: {
                output = new BarcodeEncoder(rows).encode(data);
                break;
            }
            case CC_B: {
                output = MicroPdf417Encoder.buildSymbol(data, (data.size()), rows);
                break;
            }
            case CC_C: {
                // The level is chosen from a codeword count that already includes the 920 and
                // length codewords.
                output = Pdf417EncoderBase.buildSymbol(data, Pdf417EncoderBase.selectLevel(data.size()), rows, 0, false);
                break;
            }
            // Only the three listed variants build a symbol; any other value throws.
            default: {
                throw new BarcodeException("Incorrect 2D component codetext.");
            }
        }
        return output;
    }

	@Override
	public String getLabel() {
		
		// Falls back to the left part when the linear encoder gives no label. So left 123, right
		// ABC and an empty label give 123/ABC.
		String code = encoder.getLabel();
		if (StringUtils.isNullOrEmpty(code))
        {
			code = leftPart;
        }
		return StringUtils.concat(new String[] { code , "/", rightPart });
	}

	@Override
	public String getShortLabel() {
		
		// Returns only the linear encoder's short label; the 2D part is not included.
		return encoder.getShortLabel();
	}
    
    private void splitInput(String code, String[] leftOut, String[] rightOut) {
        
    	// Splits at char 47, the '/' character. Only the first two pieces are read, so text after
    	// a second '/' is not used here.
    	String[] codparts = StringUtils.split(code, (char)47);
        leftOut[0] = codparts[0];
        rightOut[0] = codparts[1];
    }
    
    // Each group of up to eight binary digits becomes one character
    private String packGroups(String codetext) {
        
    	TextBuffer outcodetext = new TextBuffer();
        
        // Steps through the bit string eight digits at a time, parsing each group in base 2. The
        // last group takes whatever is left, so 20 digits give groups of 8, 8 and 4.
        for (int k = 0; k < codetext.length(); k += 8) {
            int num = DoubleMath.min(8, codetext.length() - k);
            outcodetext.append(CharFactory.toChar(BitStrings.parse(StringUtils.substring(codetext, k, num), 2), 6));
        }
        
        return outcodetext.toString();
    }
}
