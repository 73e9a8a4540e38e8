/*
 * Static text helpers with no shared state: a digit check, delimited-field lookup, backslash
 * escaping and its inverse, filename cleanup, fixed-width padding, and an in-place quicksort for
 * String arrays. encode and decode are paired so that one undoes the other, and fillLeft and
 * fillRight build their padding with getNLengthString.
 */
package sdr.lang;

public class StringUtils
   {
	
	//·················································
	public static boolean isInteger (String s)
		{
		boolean retVal = true;
		char c;
		// Surrounding whitespace is ignored, but any other non-digit, a sign or point included,
		// makes the result false; empty text is false too.
		s = s.trim();

		if (s.length() > 0)
			{
			for (int i = 0; i < s.length(); i++)
				{
				c = s.charAt(i);
				if (c < '0' || c > '9')
					{
					retVal = false;
					break;
					}
				}
			}
		else
			{
			retVal = false;
			}
			
		return retVal;		
		}

	//·················································
	public static String fieldIndex(String inString, char delim, int index)
		{
      String retVal;
      int    delimPos;
		int    field;
		int    fieldStart;
		int    delimTest;
		int    slen;

		// Fields are counted from zero, so "a,b,c" with ',' and index 1 gives "b".
		delimPos   = inString.indexOf(delim);
      retVal     = "";
		field      = 0;
		fieldStart = 0;
		slen       = inString.length();

		while (true)
			{
			if (field == index)
				{
				inString = inString.substring(fieldStart);
				delimPos = inString.indexOf(delim);
				if (delimPos >= 0)
					{inString = inString.substring(0, delimPos);	}
				retVal = inString;
				break;
				}
			// Each pass moves fieldStart past the next delimiter; with too few delimiters, or when
			// the wanted field would start past the end as in "a,b," at index 2, the result is "".
			delimTest = inString.indexOf(delim, fieldStart);
			if (delimTest >= 0)
				{
				field++;
				fieldStart = delimTest + 1;
				if (fieldStart >= slen)
					{
					retVal = "";
					break;
					}
				}
			else
			   {
				retVal = "";
				break;
			   }
			}
		return(retVal);
		}

	//·················································
	public static String decode(String inString)
		{
		int nLen = inString.length();
		StringBuffer retVal = new StringBuffer(inString.length());
		char c;
		char p;

		for(int i=0; i < nLen; i++)	
			{
			c = inString.charAt(i);
			// A backslash takes the next character: n and t become newline and tab, and any other
			// is kept as is, so a doubled backslash gives one; a backslash at the very end is
			// kept.
			if (c == '\\') 
				{
				i++; if (i >= nLen) { retVal.append(c);	break; }
				p = inString.charAt(i);

				if (p =='n')  {retVal.append('\n'); continue; }
				else if (p == 't') {retVal.append('\t'); continue; }
				else retVal.append(p);
				}
			else
				retVal.append(c);
			}
		return retVal.toString();
		}

	//·················································
	public static String encode(String inString)
		{
		StringBuffer  retVal = new StringBuffer("");
		char c;

		for(int i = 0; i < inString.length(); i++)	
			{
			c = inString.charAt(i);
			// the backslash is escaped too, so decode gives back exactly the encoded text
			if (c == '\\')
				retVal.append("\\\\");
			else if (c == '\t')
				retVal.append("\\t");
			else if(c == '\n')
				retVal.append("\\n");
			else
				retVal.append(c);
			}

		return retVal.toString();
		}

	 //·················································
    // converts a value into a String that is a valid Windows filename
	public static String makeFileName(String inString)
		{
		StringBuffer retVal = new StringBuffer("");
		char c;

		for(int i = 0; i < inString.length(); i++)	
			{
			c = inString.charAt(i);
			// Every other character, spaces and path separators included, becomes '_', so the
			// length is kept: "my file?.txt" gives "my_file_.txt".
			if (   (c >= 'A' && c <= 'Z')
				 ||(c >= 'a' && c <= 'z')
				 ||(c >= '0' && c <= '9')
				 ||(c == '.')
				 ||(c == '_')
				 )
				{retVal.append(c);}
			else
				{retVal.append('_');}
			}

		return retVal.toString();
		}

	//·················································
	public static String stripNonNumbers(String val)
		{
		int          aVal;
		char         c;
		boolean      firstChar = true;
		boolean      decimalFound = false;
		StringBuffer retVal = new StringBuffer("");

		aVal = val.length();
		// Same rule as Currency.stripNonNumbers: digits, the first point, and a minus only before
		// any kept character.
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

	//·················································
	public static String getNLengthString(int len, char c)
		{
		StringBuffer retVal = new StringBuffer("");

		for (int i = 0; i < len; i++)
			retVal.append(c);

		return retVal.toString();		
		}
		
	//·················································
	public static String fillLeft(String s, int len, char c)
		{
		int slen;
		String retVal;

		if (s == null)
			return getNLengthString(len, c);

		slen = s.length();
		// Text longer than len is cut to its first len characters, so "12345" at width 3 gives
		// "123"; shorter text is padded on the left, e.g. "7" at width 2 with '0' gives "07".
		if (slen >= len)	
			{
			retVal = s.substring(0, len);
			}
		else
			{
			retVal = getNLengthString(len-slen, c) + s;
			}
		return retVal;
		}

	public static
	void sortStringArray (String sortVals[])
		{
       // Sorts in place by String.compareTo; an array of length 0 or 1 leaves right below or equal
       // to left and is not touched.
       quicksortAscending (sortVals, 0, sortVals.length - 1);
		}

	
    //·················································
	//	Quick Sort Algorithm
    private static
	void quicksortAscending (String sortVals [], int left, int right)
		{
		int index;
		if (left < right)
		    {
	        // After partitioning, entries before index are no greater than the pivot and entries
	        // from index on are no smaller, so the two calls cover the whole range.
	        index = partitionAscending (sortVals, left, right);
		    quicksortAscending (sortVals, left, index - 1);
	        quicksortAscending (sortVals, index, right);
		    }
		}


    //·················································
    //  Quicksort Helper
	private static
	int partitionAscending (String sortVals [], int left, int right)
    	{
	    int i, j;
		String pivot, temp;

	   	// The pivot value comes from the middle; the inner scans stop on entries equal to it, and
	   	// equal entries are swapped as well.
	   	pivot = sortVals [(left+right)/2];
	  	i = left;
	  	j = right;

	  	while (i <= j)
	      	{
		    while (sortVals [i].compareTo (pivot) < 0)
			i += 1;
		    while (sortVals [j].compareTo (pivot) > 0)
			j -= 1;
		    if (i <= j)
		      	{
			    temp = sortVals [i];
			    sortVals [i] = sortVals [j];
			    sortVals [j] = temp;
		      	i += 1;
		      	j -= 1;
		       	}
		    }

	  	return i;
		}

	//·················································
	public static String fillRight(String s, int len, char c)
		{
		int	slen;

		if (s == null)	
			{
			return getNLengthString(len, c);
			}

		slen = s.length();
		// Mirrors fillLeft with padding on the right: "ab" at width 4 with '.' gives "ab..".
		if (slen >= len)
			{
			return s.substring(0, len);			
			}

		return s + getNLengthString(len-slen, c);
		}
	}
