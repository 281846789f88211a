/*
 * Represents a complex number with a unit suffix, i or j, parsed from text such as "3-4i" and
 * written back with format. Parsing first picks the separator sign and the suffix, then splits the
 * text around the separator. Binary operations give j when either operand uses j and i otherwise,
 * while unary functions carry this instance's unit; sqrt, sin, cos, pow and exp first set an empty
 * unit on this instance to i.
 */
package com.belvovio.viewer.internal.shapes;

class Complex 
{

    private double real;
    private double imag;
    private String unit = "i";

    public  double getReal() 
    {
        return real;
    }

    public  void setReal(double real) 
    {
        this.real = real;
    }

    public  double getImag() 
    {
        return imag;
    }

    public  void setImag(double imag) 
    {
        this.imag = imag;
    }

    public  String getUnit() 
    {
        return unit;
    }

    public Complex() 
    {
        this.real = 0.0;
        this.imag = 0.0;
        this.unit = "i";
    }

    public Complex(double real, double imag) 
    {
        this.real = real;
        this.imag = imag;
        this.unit = "i";
    }

    public Complex(double real, double imag, String unit) 
    {
        this.real = real;
        this.imag = imag;
        this.unit = unit;
    }

    /**
     * The sign and unit must be known before parse, which uses them to tell a real number from an
     * imaginary term and to find the split point.
     */
    public Complex(String complex) 
    {
        String op = getSign(complex);

        this.unit = getUnitSuffix(complex);

        parse(complex,op,this.unit);
    }

    /**
     * Any plus wins as separator; a minus separates only when it is not the first character, so
     * "-2.5i" has no separator and is read whole, while "3-4i" gives "-".
     */
    private String getSign(String complex) 
    {
        int negloc;
        int posloc;
        // A leading minus belongs to the real part, so the last one outside an exponent separates
        // the parts.
        negloc = lastSeparatorMinus(complex);
        posloc = complex.indexOf("+");

        if(posloc != -1)
            return "+";
        if(negloc == -1 || negloc == 0)
            return "";
        return "-";
    }

    /**
     * Steps leftwards past minus signs preceded by e or E, so "1e-3-2i" returns 4 and "2e-3i"
     * returns -1.
     */
    private int lastSeparatorMinus(String complex) 
    {
        int loc = complex.lastIndexOf("-");
        while (loc > 0 && (complex.charAt(loc - 1) == 'e' || complex.charAt(loc - 1) == 'E'))
            loc = complex.lastIndexOf("-", loc - 1);
        return loc;
    }

    private String getUnitSuffix(String complex) 
    {
        // The first test to match wins, so i takes precedence when both letters appear; no suffix
        // gives the empty string.
        if (complex.indexOf("i") != -1)
            return "i";
        if (complex.indexOf("j") != -1)
            return "j";
        return "";
    }

    private void parse(String complex, String op, String unit) 
    {
        int begin = 0;
        int length = complex.length();
        String beforeUnit;
        String ch;

        // Without a separator the text is either a plain real number or an imaginary term whose
        // last character is the unit; a bare minus or nothing before the unit means a coefficient
        // of -1 or 1.
        if (op.length() == 0) 
        {
            if (unit.length() ==0 ) 
				this.real = com.belvovio.viewer.internal.shapes.runtime.system.DoubleParser.parse(complex);
			else 
			{
                beforeUnit = complex.substring(begin, begin + (length - 1));
				if(beforeUnit.equals("-"))
					this.imag = -1;
				else 
				{
					if (beforeUnit.length() == 0 ) 
						this.imag = 1;
					else this.imag = com.belvovio.viewer.internal.shapes.runtime.system.DoubleParser.parse(beforeUnit);
				}
			}

		}
		else
        {
            ch = op;
            int loc = ch.equals("-") ? lastSeparatorMinus(complex) : complex.lastIndexOf(ch);
            String r=null;
            String mi=null;
			length = complex.length();
			// The real text is everything before the separator and the imaginary text runs from
			// after it to just before the last character, e.g. "3-4i" gives "3" and "4", with the
			// sign applied below; an empty imaginary text, as in "3+i", means 1.
			r = complex.substring(begin, begin + (loc - begin));
			mi = complex.substring(loc+1, (loc+1) + ((length - loc) - 2));
			
			if (mi.length() == 0 ) 
				mi = "1";
			
			r = r.trim();
			mi = mi.trim();

            // An empty real part leaves real at its default of 0.
            if(r.length() != 0)
				this.real = com.belvovio.viewer.internal.shapes.runtime.system.DoubleParser.parse(r);

            if(op.equals("-"))
				this.imag = -com.belvovio.viewer.internal.shapes.runtime.system.DoubleParser.parse(mi);
			else this.imag = com.belvovio.viewer.internal.shapes.runtime.system.DoubleParser.parse(mi);
        }
    }

    @Override
    public String toString() 
    {
       return format('.');
    }

	/**
	 * Zero terms are omitted and a coefficient of 1 or -1 is written as just the sign and unit,
	 * e.g. real 2 and imag -1 give "2-i"; the last branch adds no plus because imag is negative
	 * there.
	 */
	public String format(char decimalSeparator) 
	{
		if (DoubleChecks.isZero(this.real))
		{
			if(DoubleChecks.isZero(this.imag))
				return "0";

			if (DoubleComparison.areEqual(this.imag, 1))
				return this.unit;

			if(DoubleComparison.areEqual(this.imag, -1))
				return "-" + this.unit;

			return  NumberFormatting.toText(this.imag, decimalSeparator) + this.unit;
		}
		else
		{
			if (DoubleChecks.isZero(this.imag))
				return NumberFormatting.toText(this.real, decimalSeparator);
			
			if (DoubleComparison.areEqual(this.imag, 1))
				return NumberFormatting.toText(this.real, decimalSeparator) + "+" + this.unit;
			
			if(DoubleComparison.areEqual(this.imag, -1))
				return NumberFormatting.toText(this.real, decimalSeparator) + "-" + this.unit;
			
			if(this.imag > 0)
				return NumberFormatting.toText(this.real, decimalSeparator) + "+" + NumberFormatting.toText(this.imag, decimalSeparator) + this.unit;
			
			return NumberFormatting.toText(this.real, decimalSeparator) + NumberFormatting.toText(this.imag, decimalSeparator) + this.unit;
		}
	}

    public Complex add(Complex z) 
    {
        double r = this.real + z.real;
        double i = this.imag + z.imag;
        String un = "i";

        if ((z.unit.equals("j")) || (this.unit.equals("j"))) 
            un = "j";

        return new Complex(r, i, un);
    }

    public Complex subtract(Complex z) 
    {
        double r = this.real - z.real;
        double i = this.imag - z.imag;
        String un = "i";

        if((z.unit.equals("j")) || (this.unit.equals("j"))) 
            un = "j";

        return new Complex(r,i,un);
    }

    public Complex multiply(Complex z) 
    {
        double r = (this.real * z.real) - (this.imag * z.imag);
        double i = (this.real * z.imag) + (this.imag * z.real);
        String un = "i";

        if((z.unit.equals("j")) || (this.unit.equals("j")))
            un = "j";

        return new Complex(r,i,un);
    }

    /**
     * Multiplies by the divisor's conjugate and divides by its squared modulus c; a zero divisor
     * makes c zero, so the parts come out infinite or NaN under double division.
     */
    public Complex divide(Complex z) 
    {
        double r = 0;
        double i = 0;
        double a = 0, b = 0, c = 0;
        String un = "i";

        a = ((this.real * z.real) + (this.imag * z.imag));
        b = ((this.imag * z.real) - (this.real * z.imag));
        c = ((z.real * z.real) + (z.imag * z.imag));
        r = a/c;
        i = b/c;

        if((z.unit.equals("j")) || (this.unit.equals("j")))
            un = "j";

        return new Complex(r,i,un);				
    }

    public double abs() 
    {
        return  Math.sqrt(this.real * this.real + this.imag * this.imag);
    }

    /**
     * Principal logarithm: ln of the modulus as the real part and the atan2 angle as the imaginary
     * part; unlike sqrt and the functions after it, it leaves an empty unit as it is.
     */
    public Complex log() 
    {
        double abs = 0;
        double arg = 0;

        abs = Math.sqrt(this.real * this.real+this.imag * this.imag);
        abs = Math.log(abs);
        arg = Math.atan2(this.imag,this.real);

        return new Complex(abs,arg,this.unit);	
    }

    /**
     * Principal root through half the angle, e.g. -4 has modulus 4 and angle pi, giving 2cos(pi/2)
     * + 2sin(pi/2)i, about 2i.
     */
    public Complex sqrt() 
    {
        double abs = 0;
        double arg = 0;

        abs = Math.sqrt((this.real * this.real) + (this.imag * this.imag));
        arg = Math.atan2(this.imag, this.real);

        if(this.unit.length() == 0)
            this.unit = "i";

        return new Complex(Math.sqrt(abs) * Math.cos(arg/2),Math.sqrt(abs) * Math.sin(arg/2),this.unit);
    }

    public Complex sin() 
    {
        if(this.unit.length() == 0) 
            this.unit = "i";
        return new Complex(Math.sin(this.real) * Math.cosh(this.imag),Math.cos(this.real)* Math.sinh(this.imag),this.unit);
    }

    public Complex cos() 
    {
		if(this.unit.length() == 0)
			this.unit = "i";

		double re = Math.cos(this.real) * Math.cosh(this.imag);						
		double im = -(Math.sin(this.real) * Math.sinh(this.imag));								
		return new Complex(re, im, this.unit);		
		
	}

    /**
     * Raises the modulus to power and multiplies the angle by it.
     */
    public Complex pow(double power) 
    {
        if(this.unit.length() == 0)
            this.unit = "i";

        double r = Math.sqrt((this.real * this.real)+(this.imag * this.imag));
        double i = Math.atan2(this.imag,this.real);
        double pr = Math.pow(r, power) * Math.cos(power * i);
        double pi = Math.pow(r, power) * Math.sin(power * i);
        return new Complex(pr,pi,this.unit);
    }

    public Complex exp() 
    {
        if(this.unit.length() == 0)
            this.unit = "i";

        double r = 0;
        double i = 0;
        r = Math.pow(Math.E, this.real) * Math.cos(this.imag);
        i = Math.pow(Math.E,this.real) * Math.sin(this.imag);

        return new Complex(r,i,this.unit);
    }

    public  double arg() 
    {
        return Math.atan2(this.imag , this.real);
    }

    public Complex conjugate() 
    {
        Complex z = new Complex(this.real,-this.imag,this.unit);
        return z;
    }
}
