package com.belvovio.viewer.internal.calendar2;

import com.belvovio.viewer.internal.conversion.values.types.core.model.DeepCloneable;
import com.belvovio.viewer.internal.conversion.values.types.core.model.FormatProvider;
import com.belvovio.viewer.internal.conversion.values.types.core.model.IFormatType;
import com.belvovio.viewer.internal.conversion.values.types.core.model.InvalidOperationException2;
import com.belvovio.viewer.internal.conversion.values.types.core.model.StringHelper;
import com.belvovio.viewer.internal.compat.core.runtime.net.framework.reflection.TypeHelper;
import com.belvovio.viewer.internal.culture2.CultureData;
import com.belvovio.viewer.internal.culture2.CultureInfoLoader;

import java.util.Arrays;

/**
 * Provides culture-specific information for formatting and parsing numeric values.
 */
final public class CultureHelper implements DeepCloneable, FormatProvider, Cloneable {
	
	/**
	 * Every field except readOnly takes part in equals and hashCode.
	 */
	private int lcid ;
	/**
	 * Nothing in this class checks readOnly. getCurrent sets it and deepClone clears it.
	 */
	private boolean readOnly;
	private int currencyDecimalDigits;
	private String currencyDecimalSeparator;
	private String currencyGroupSeparator;
	private int[] currencyGroupSizes;
	private int currencyNegativePattern;
	private int currencyPositivePattern;
	private String currencySymbol;
	private String nanSymbol;
	private String negativeInfinitySymbol;
	private String negativeSign;
	private int numberDecimalDigits;
	private String numberDecimalSeparator;
	private String numberGroupSeparator;
	private int[] numberGroupSizes;
	private int numberNegativePattern;
	private int percentDecimalDigits;
	private String percentDecimalSeparator;
	private String percentGroupSeparator;
	private int[] percentGroupSizes;
	private int percentNegativePattern;
	private int percentPositivePattern;
	private String percentSymbol;
	private String perMilleSymbol;
	private String positiveInfinitySymbol;
	private String positiveSign;
	private String[] nativeDigits = null;
	/**
	 * Private and assigned only here, so every instance reports 1.
	 */
	private int digitSubstitution = 1;

	
	CultureHelper(int lcid , boolean readOnly)
	{
		this.lcid = lcid;
		this.readOnly = readOnly;
		// 0x7F and 0x1000 both get the built-in invariant values without a lookup.
		if(lcid == 0x7F || lcid == 0x1000){
			currencyDecimalDigits = 2;
			currencyDecimalSeparator = ".";
			currencyGroupSeparator = ",";
			currencyGroupSizes = new int[] { 3 } ;
			currencyNegativePattern = 0;
			currencyPositivePattern = 0;
			currencySymbol = "\u00A4";
			nanSymbol = "NaN";
			negativeInfinitySymbol = "-Infinity";
			negativeSign = "-";
			numberDecimalDigits = 2;
			numberDecimalSeparator = ".";
			numberGroupSeparator = ",";
			numberGroupSizes = new int[]{3};
			numberNegativePattern = 1;
			percentDecimalDigits = 2;
			percentDecimalSeparator = ".";
			percentGroupSeparator = ",";
			percentGroupSizes = new int[]{3};
			percentNegativePattern = 0;
			percentPositivePattern = 0;
			percentSymbol = "%";
			perMilleSymbol  = "\u2030";
			positiveInfinitySymbol  = "Infinity";
			positiveSign  = "+";
			nativeDigits  = new String[] { "0" ,"1" ,"2" ,"3" ,"4" ,"5" ,"6" ,"7" ,"8" ,"9"};
			
		}else{
			// Any other LCID is looked up. If nothing is found, every field keeps its Java
			// default: null strings and arrays, and zero numbers.
			CultureData cultureData = CultureInfoLoader.getCultureInfo(lcid) ;
			if(cultureData != null){
				// Neutral cultures are rejected, so an instance never holds neutral-culture data.
				if(cultureData.isNeutral){
					throw new InvalidOperationException2(StringHelper.format("Culture '{0}' is a neutral culture. It cannot be used in formatting and parsing and therefore cannot be set as the thread\'s current ", cultureData.cultureName));
				}
				currencyDecimalDigits = cultureData.data.currencyDecimalDigits ;
				currencyDecimalSeparator = cultureData.data.currencyDecimalSeparator;
				currencyGroupSeparator = cultureData.data.currencyGroupSeparator;
				// Group-size and digit arrays are stored by reference, not copied. The public
				// getters hand out clones.
				currencyGroupSizes = cultureData.data.currencyGroupSizes;
				currencyNegativePattern = cultureData.data.currencyNegativePattern;
				currencyPositivePattern = cultureData.data.currencyPositivePattern;
				currencySymbol = cultureData.data.currencySymbol;
				nanSymbol = cultureData.data.nanSymbol;
				negativeInfinitySymbol = cultureData.data.negativeInfinitySymbol;
				negativeSign = cultureData.data.negativeSign;
				numberDecimalDigits = cultureData.data.numberDecimalDigits;
				numberDecimalSeparator = cultureData.data.numberDecimalSeparator;
				numberGroupSeparator = cultureData.data.numberGroupSeparator;
				numberGroupSizes = cultureData.data.numberGroupSizes;
				numberNegativePattern = cultureData.data.numberNegativePattern;
				percentDecimalDigits = cultureData.data.percentDecimalDigits;
				percentDecimalSeparator = cultureData.data.percentDecimalSeparator;
				percentGroupSeparator = cultureData.data.percentGroupSeparator;
				percentGroupSizes = cultureData.data.percentGroupSizes;
				percentNegativePattern = cultureData.data.percentNegativePattern;
				percentPositivePattern = cultureData.data.percentPositivePattern;
				percentSymbol = cultureData.data.percentSymbol;
				perMilleSymbol = cultureData.data.perMilleSymbol;
				positiveInfinitySymbol = cultureData.data.positiveInfinitySymbol;
				positiveSign = cultureData.data.positiveSign;
				nativeDigits = cultureData.data.nativeDigits;
			}
		}
	}
	
	
	CultureHelper(boolean readOnly)
	{
		// Without an LCID, the instance uses the invariant settings of 0x7F.
		this(0x7f, readOnly);
	}
	
    
    /**
     * Initializes a new instance of the {@link CultureHelper} class associated with the invariant culture.
     */
    public CultureHelper()
    {
        this(false);
    }

    /**
     * Gets the LCID value that is associated with this object.
     * @return The LCID value associated with this object.
     */
    public int getLCID()
    {
       return this.lcid;
    }



    /**
     * Gets the number of digits to the right of the decimal point commonly used in this
     * culture when formatting currency values.
     */
    public int getCurrencyDecimalDigits()
    {
       return this.currencyDecimalDigits;
    }



    /**
     * Gets the decimal separator used in currency values for this culture.
     */
    public String getCurrencyDecimalSeparator()
    {
        return this.currencyDecimalSeparator;
    }


    /**
     * Gets the string that separates groups of digits to the left of the decimal in
     * currency values for this culture.
     */
    public String getCurrencyGroupSeparator()
    {
        return this.currencyGroupSeparator;
    }



    /**
     * Gets the number of digits in the group of the integral part of a number
     * that specifies how many digits are grouped together in currency values
     * for this culture.
     */
    public int[] getCurrencyGroupSizes()
    {
        // Returns a clone, so callers cannot alter this instance's sizes.
        return (int[])this.getCurrencyGroupSizeArray().clone();
    }


    /**
     * Hands the stored array itself to callers in this package, which must not modify it.
     */
    int[] getCurrencyGroupSizeArray()
    {
        return this.currencyGroupSizes;
    }


    /**
     * Gets the format pattern for negative currency values in this culture.
     */
    public int getCurrencyNegativePattern()
    {
       return this.currencyNegativePattern;
    }



    /**
     * Gets the format pattern for positive currency values in this culture.
     */
    public int getCurrencyPositivePattern()
    {
       return this.currencyPositivePattern;
    }



    /**
     * Gets the string used as the currency symbol for this culture.
     */
    public String getCurrencySymbol()
    {
      return this.currencySymbol;
    }

    /**
     * Sets readOnly on whatever instance the current Culture returns, without copying it first.
     */
    public static CultureHelper getCurrent() {
		CultureHelper current = Culture.getCurrent().getCultureHelper();
		current.readOnly = true;
		return current;
	}

	public static CultureHelper getInvariantInfo(){
		// Returns a new writable invariant instance on every call.
		return new CultureHelper(false);
	}

	public String getNaNSymbol(){
		return nanSymbol;
	}

	public String[] getNativeDigits(){
	// Returns a clone, so the stored digits cannot be changed through the result.
	return (String[])nativeDigits.clone();
	}

	public int getDigitSubstitution(){
		return digitSubstitution;
	}

    public String getNegativeInfinitySymbol() {
        return negativeInfinitySymbol;
    }

    public String getNegativeSign(){
		return negativeSign;
	}

	public int getNumberDecimalDigits(){
		return numberDecimalDigits;
	}

	public String getNumberDecimalSeparator(){
		return numberDecimalSeparator;
	}

	public String getNumberGroupSeparator(){
		return numberGroupSeparator;
	}

	public int[] getNumberGroupSizes() {
		return (int[]) getNumberGroupSizeArray().clone();
	}

	int[] getNumberGroupSizeArray(){
		return numberGroupSizes;
	}

    public int getNumberNegativePattern() {
        return numberNegativePattern;
    }



    /**
     * Gets the number of decimal places to use in percent values for this culture.
     */
    public int getPercentDecimalDigits()
    {
        return this.percentDecimalDigits;
    }




    /**
     * Gets the string to use as the decimal separator in percent values for this culture.
     */
    public String getPercentDecimalSeparator()
    {
        return this.percentDecimalSeparator;
    }




    /**
     * Gets the string that separates groups of digits to the left of the decimal
     * in percent values for this culture.
     */
    public String getPercentGroupSeparator()
    {
       return this.percentGroupSeparator;
    }



    /**
     * Gets the size of each group of digits in percent values for this culture.
     */
    public int[] getPercentGroupSizes()
    {
        return (int[])this.getPercentGroupSizeArray().clone();
    }

    int[] getPercentGroupSizeArray()
    {
       return this.percentGroupSizes;
    }



    /**
     * Gets the format pattern for negative percent values in this culture.
     */
    public int getPercentNegativePattern()
    {
        return this.percentNegativePattern;
    }


    /**
     * Gets the format pattern for positive percent values in this culture.
     */
    public int getPercentPositivePattern()
    {
        return this.percentPositivePattern;
    }

    /**
     * Gets the string to use as the percent symbol in this culture.
     */
    public String getPercentSymbol()
    {
        return this.percentSymbol;
    }

    /**
     * Gets the string to use as the per mille symbol in this culture.
     */
    public String getPerMilleSymbol()
    {
        return this.perMilleSymbol;
    }

    /**
     * Gets the string representation of positive infinity.
     */
    public String getPositiveInfinitySymbol()
    {
       return this.positiveInfinitySymbol;
    }

    /**
     * Gets the string that denotes that the associated number is positive.
     */
    public String getPositiveSign()
    {
        return this.positiveSign;
    }


    /**
     * Gets an object that defines how to format the specified type.
     * @param formatType The {@link IFormatType} to return an object for.
     * @return This object if <tt>formatType</tt> is the type of {@link CultureHelper};
     * otherwise, <tt>null</tt>.
     */
    @Override
    public Object getFormat(IFormatType formatType)
    {
        // Returns this only when the requested type matches CultureHelper. Any other type yields
        // null.
        if (formatType.isInstance(TypeHelper.getType(CultureHelper.class)))
            return this;


        return null;
    }



    @Override
    public Object deepClone() {
        // The copy is writable even when this instance is read-only.
        CultureHelper clonedCultureInfo = (CultureHelper) this.memberwiseClone();

        clonedCultureInfo.readOnly = false;


        return clonedCultureInfo;
    }



    // Returns the number format information associated with the given formatProvider,
    // falling back to the current one.
    public static CultureHelper getInstance(FormatProvider formatProvider)
    {
            // A Culture supplies its helper, and a CultureHelper is used as it is. Null and any
            // other provider fall back to getCurrent, which marks its result read-only.
            if (formatProvider != null)
            {
                if (formatProvider instanceof Culture) {
					return  ((Culture) formatProvider).getCultureHelper();
				}

                if (formatProvider instanceof CultureHelper)
                    return (CultureHelper)formatProvider;
            }

        return CultureHelper.getCurrent();
    }

  



    protected Object memberwiseClone()
    {
        // The constructor reloads data for the LCID and throws if that culture is neutral. Every
        // field is then overwritten from this instance.
        CultureHelper clonedCultureInfo = new CultureHelper(this.getLCID(), false);
		clonedCultureInfo.currencyDecimalDigits = currencyDecimalDigits;
		clonedCultureInfo.currencyDecimalSeparator = currencyDecimalSeparator;
		clonedCultureInfo.currencyGroupSeparator = currencyGroupSeparator;
		// Arrays are cloned so the copy's sizes and digits change independently. Strings are
		// immutable and are shared.
		clonedCultureInfo.currencyGroupSizes = currencyGroupSizes == null ? null : currencyGroupSizes.clone();
		clonedCultureInfo.currencyNegativePattern = currencyNegativePattern;
		clonedCultureInfo.currencyPositivePattern = currencyPositivePattern;
		clonedCultureInfo.currencySymbol = currencySymbol;
		clonedCultureInfo.nanSymbol = nanSymbol;
		clonedCultureInfo.negativeInfinitySymbol = negativeInfinitySymbol;
		clonedCultureInfo.negativeSign = negativeSign;
		clonedCultureInfo.numberDecimalDigits = numberDecimalDigits;
		clonedCultureInfo.numberDecimalSeparator = numberDecimalSeparator;
		clonedCultureInfo.numberGroupSeparator = numberGroupSeparator;
		clonedCultureInfo.numberGroupSizes = numberGroupSizes == null ? null : numberGroupSizes.clone();
		clonedCultureInfo.numberNegativePattern = numberNegativePattern;
		clonedCultureInfo.percentDecimalDigits = percentDecimalDigits;
		clonedCultureInfo.percentDecimalSeparator = percentDecimalSeparator;
		clonedCultureInfo.percentGroupSeparator = percentGroupSeparator;
		clonedCultureInfo.percentGroupSizes = percentGroupSizes == null ? null : percentGroupSizes.clone();
		clonedCultureInfo.percentNegativePattern = percentNegativePattern;
		clonedCultureInfo.percentPositivePattern = percentPositivePattern;
		clonedCultureInfo.percentSymbol = percentSymbol;
		clonedCultureInfo.perMilleSymbol = perMilleSymbol;
		clonedCultureInfo.positiveInfinitySymbol = positiveInfinitySymbol;
		clonedCultureInfo.positiveSign = positiveSign;
		clonedCultureInfo.nativeDigits = nativeDigits == null ? null : nativeDigits.clone();

        // digitSubstitution is not copied, but it is 1 in every instance.
        return clonedCultureInfo;
    }

    @Override
    public boolean equals(Object value)
    {
       // Instances match when the LCID and every setting match. readOnly is ignored, so a
       // read-only instance equals its writable clone.
       if ((value == null) || !(value instanceof CultureHelper))
            return false;

        CultureHelper that = (CultureHelper)value;
        // Compare each number formatting setting
        return ((that.getLCID() == this.getLCID()) &&
                (that.getCurrencyDecimalDigits() == this.getCurrencyDecimalDigits()) &&
                (StringHelper.equals(that.getCurrencyDecimalSeparator(), this.getCurrencyDecimalSeparator())) &&
                (StringHelper.equals(that.getCurrencyGroupSeparator(), this.getCurrencyGroupSeparator())) &&
                (Arrays.equals(that.getCurrencyGroupSizeArray(), this.getCurrencyGroupSizeArray())) &&
                (that.getCurrencyNegativePattern() == this.getCurrencyNegativePattern()) &&
                (that.getCurrencyPositivePattern() == this.getCurrencyPositivePattern()) &&
                (StringHelper.equals(that.getCurrencySymbol(), this.getCurrencySymbol())) &&
				(StringHelper.equals(that.getNaNSymbol(), this.getNaNSymbol())) &&
				(StringHelper.equals(that.getNegativeInfinitySymbol(), this.getNegativeInfinitySymbol())) &&
				(StringHelper.equals(that.getNegativeSign(), this.getNegativeSign())) &&
				(that.getNumberDecimalDigits() == this.getNumberDecimalDigits()) &&
				(StringHelper.equals(that.getNumberDecimalSeparator(), this.getNumberDecimalSeparator())) &&
				(StringHelper.equals(that.getNumberGroupSeparator(), this.getNumberGroupSeparator())) &&
				(Arrays.equals(that.getNumberGroupSizeArray(), this.getNumberGroupSizeArray())) &&
				(that.getNumberNegativePattern() == this.getNumberNegativePattern()) &&
				(that.getPercentDecimalDigits() == this.getPercentDecimalDigits()) &&
				(StringHelper.equals(that.getPercentDecimalSeparator(), this.getPercentDecimalSeparator())) &&
				(StringHelper.equals(that.getPercentGroupSeparator(), this.getPercentGroupSeparator())) &&
				(Arrays.equals(that.getPercentGroupSizeArray(), this.getPercentGroupSizeArray())) &&
				(that.getPercentNegativePattern() == this.getPercentNegativePattern()) &&
				(that.getPercentPositivePattern() == this.getPercentPositivePattern()) &&
				(StringHelper.equals(that.getPercentSymbol(), this.getPercentSymbol())) &&
				(StringHelper.equals(that.getPerMilleSymbol(), this.getPerMilleSymbol())) &&
				(StringHelper.equals(that.getPositiveInfinitySymbol(), this.getPositiveInfinitySymbol())) &&
				(StringHelper.equals(that.getPositiveSign(), this.getPositiveSign())) &&
				(Arrays.deepEquals(that.nativeDigits, this.nativeDigits)) &&
				(that.getDigitSubstitution() == this.getDigitSubstitution()));
    }

    @Override
    public int hashCode()
    {
        // readOnly is left out because equals ignores it.
        int result = currencyDecimalDigits;
        // Null fields hash as 0, so an instance whose culture lookup found nothing can still be
        // hashed.
        result = 31 * result + (currencyDecimalSeparator != null ? currencyDecimalSeparator.hashCode() : 0);
        result = 31 * result + (currencyGroupSeparator != null ? currencyGroupSeparator.hashCode() : 0);
        result = 31 * result + (currencyGroupSizes != null ? Arrays.hashCode(currencyGroupSizes) : 0);
        result = 31 * result + currencyNegativePattern;
        result = 31 * result + currencyPositivePattern;
        result = 31 * result + (currencySymbol != null ? currencySymbol.hashCode() : 0);
        result = 31 * result + (nanSymbol != null ? nanSymbol.hashCode() : 0);
        result = 31 * result + (negativeInfinitySymbol != null ? negativeInfinitySymbol.hashCode() : 0);
        result = 31 * result + (negativeSign != null ? negativeSign.hashCode() : 0);
        result = 31 * result + numberDecimalDigits;
        result = 31 * result + (numberDecimalSeparator != null ? numberDecimalSeparator.hashCode() : 0);
        result = 31 * result + (numberGroupSeparator != null ? numberGroupSeparator.hashCode() : 0);
        result = 31 * result + (numberGroupSizes != null ? Arrays.hashCode(numberGroupSizes) : 0);
        result = 31 * result + numberNegativePattern;
        result = 31 * result + percentDecimalDigits;
        result = 31 * result + (percentDecimalSeparator != null ? percentDecimalSeparator.hashCode() : 0);
        result = 31 * result + (percentGroupSeparator != null ? percentGroupSeparator.hashCode() : 0);
        result = 31 * result + (percentGroupSizes != null ? Arrays.hashCode(percentGroupSizes) : 0);
        result = 31 * result + percentNegativePattern;
        result = 31 * result + percentPositivePattern;
        result = 31 * result + (percentSymbol != null ? percentSymbol.hashCode() : 0);
        result = 31 * result + (perMilleSymbol != null ? perMilleSymbol.hashCode() : 0);
        result = 31 * result + (positiveInfinitySymbol != null ? positiveInfinitySymbol.hashCode() : 0);
        result = 31 * result + (positiveSign != null ? positiveSign.hashCode() : 0);
        result = 31 * result + (nativeDigits != null ? Arrays.hashCode(nativeDigits) : 0);
        result = 31 * result + digitSubstitution;
        // Hashes the same fields equals compares, lcid included. Keep the two lists in step.
        result = 31 * result + lcid;
        return result;
    }
}
