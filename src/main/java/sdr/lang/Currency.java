/*
 * Holds a money amount as a signed count of cents in one long, and converts it to and from text.
 * The String constructor cleans its input with stripNonNumbers. It then turns the whole part into
 * cents (times 100) and adds up to two fraction digits; toString and toFancyString rebuild text
 * from the same cent count. The Number accessors return the raw cent count, not whole units.
 * incrementBy and fromCentString change the value in place under the instance lock, while negate
 * returns a new object.
 */
package sdr.lang;

public class Currency extends Number 
   {
   //·················································
   protected long cents;

   //·················································
   public synchronized void fromCentString(String newCVal) throws java.lang.NumberFormatException
      { cents = Long.parseLong(newCVal);	}

   //·················································
   public Currency() 	
      { this.cents = 0;	}

	//·················································
   //· assumes: "34.23 $" or similar
   public Currency(String val) throws CurrencyFormatException
      {
      int    dotIdx;
      String nVal;
      boolean stripSign = false;

	   // Cleaning leaves only digits, one point and a leading minus, so "34.23 $" becomes "34.23";
	   // input with nothing numeric ends as zero cents.
	   val  = stripNonNumbers(val).trim();
	   cents = 0;
      if (val.length() <= 0)
         return;

	   // The sign is taken off here and put back after parsing, so the digit branches below only
	   // see non-negative text.
	   if (val.charAt(0) == '-')
	      {
	      stripSign = true;
	      val = val.substring(1);
	      }

      // A point at index 0 is handled by the last branch, which reads the digits after it as the
      // fraction: ".5" gives 50 and ".123" gives 12.
      dotIdx = val.indexOf ('.');
      try
         {
         if (dotIdx < 0)
            {
            cents = Long.parseLong(val) * 100L;
            }
         else
            if (dotIdx > 0)
               {
               cents = Long.parseLong(val.substring (0, dotIdx)) * 100L;

			      // More than two fraction digits are cut, not rounded: "34.239" gives 3400 + 23 =
			      // 3423.
			      if (val.length() - dotIdx > 3)
				      cents += Integer.parseInt(val.substring (dotIdx + 1, dotIdx + 3));

			      else
			         {
				      // A single fraction digit counts as tenths, so "12.5" gives 1250; "12."
				      // leaves an empty fraction and gives 1200.
				      nVal = val.substring (dotIdx + 1, val.length());
				      nVal = nVal.trim ();
				      if (nVal.length() == 2)
					      cents += Integer.parseInt(nVal);
				      else
					      if (nVal.length() == 1)
						      cents += Integer.parseInt(nVal) * 10;
			         }
		         }
            else
	            if (val.length() > 3)
		            cents = Integer.parseInt(val.substring (1, 3));
	            else
	               if (val.length() == 2)
		               cents = Integer.parseInt(val.substring (1)) * 10;
	               else
		               cents = Integer.parseInt(val.substring (1));

		// Example: "-12.5" was parsed as 1250 and becomes -1250 here.
		if (stripSign)
			cents *= -1L;
		}
	catch (Exception e)
	   {
	   // Any parse failure, such as too many digits for a long, comes out as the checked
	   // CurrencyFormatException quoting the cleaned text.
	   throw
		   new CurrencyFormatException ("Invalid currency value: \""
			   + val + "\"");
	   }
      }

	//·················································
   public Currency(long newVal)
      { this.cents = newVal;	}

	//·················································
   public Currency(Currency newVal)
      { this.cents = newVal.getValue();	}

	//·················································
   public Currency(long newDollars, int newCents)
      { super(); cents = newDollars * 100L; cents += newCents;	}

   //·················································
   public Currency negate () {
        return new Currency(getValue() * -1L);
   }

   //·················································
   public long getValue()
      { return this.cents;	}

	//·················································
   public String toFancyString()
      {
      String dollars;
      String ungrouped;
      String temp;
      long   val = this.cents;

	   // This holds the whole-dollar part; the loop peels three digits at a time off its right end
	   // to insert commas. Amounts between -1 and -99 cents have a dollar part of 0, so their sign
	   // is put in front by hand.
	   ungrouped = (val < 0 && val > -100L ? "-" : "") + String.valueOf(val / 100L);
	   dollars = "";
	   // For negative amounts the minus sign counts toward the length, so grouping starts only
	   // above four characters; "-1234" splits into "-1" and "234".
	   while (  (ungrouped.length() > 3 && val >= 0)
		    || (ungrouped.length() > 4 && val < 0)
	         )
	      {
         temp = ungrouped.substring(ungrouped.length() - 3);
         dollars = temp + ',' + dollars;
	      ungrouped = ungrouped.substring(0, ungrouped.length() - 3);
	      }
      dollars = ungrouped + ',' + dollars;

	   // The trailing comma is cut off; 123456789 cents gives "$ 1,234,567.89".
	   return "$ " + dollars.substring(0, dollars.length() - 1)
            + '.' + StringUtils.fillLeft(String.valueOf(Math.abs(val % 100L)), 2, '0');
      }

	//·················································
   public String toString()
      {
      String val = "";
      long   amt = cents;
       
	   // The sign is written by hand and the digits come from the absolute value, so -5 cents
	   // prints "-0.05" with no grouping or symbol.
	   if (amt < 0)
	      {
         val = val + "-";
	      amt = amt * -1L;
	      }

      val = val
         + (int)(amt / 100.0)
         + "."
         + StringUtils.fillLeft(String.valueOf(amt % 100L), 2, '0');

	   return val;
      }

   //·················································
   public int intValue ()
      { return (int)cents;	}

    //·················································
   public long longValue ()
      { return cents;	}

    //·················································
   public float floatValue ()
      { return (float)cents;	}

    //·················································
   public double doubleValue ()
      { return (double)cents;	}

    //·················································
   public byte byteValue()
      { return (byte)cents;	}

    //·················································
   public short shortValue()
      { return (short)cents;	}

	//·················································
	public synchronized void incrementBy (Currency val)
		{ cents += val.getValue();	}

	//·················································
	public static String stripNonNumbers(String val)
		{
		// Keeps digits, the first point, and a minus only when nothing has been kept before it;
		// everything else is dropped, so "USD -1.2.3" gives "-1.23" and "5-3" gives "53".
		int          aVal;
		char         c;
		boolean      firstChar = true;
		boolean      decimalFound = false;
		StringBuffer retVal = new StringBuffer("");

		aVal = val.length();

		for (int i = 0; i < val.length(); i++)
			{
			 c = val.charAt(i);
			 if (c >= '0' && c <= '9')			                    
				 {
				 retVal.append(c);
				 firstChar = false;
				 }
			 else if (c == '.' && decimalFound == false)			    
				 {
				 decimalFound = true;
				 retVal.append(c);
				 firstChar = false;
				 }
			 else if (c == '-' && firstChar == true)
				 {
				 retVal.append(c);
				 firstChar = false;
				 }
			}

		return retVal.toString();
		}

	}
