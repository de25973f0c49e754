package com.jalvono.plmapi.api.impl;

import com.jalvono.eci.EciPar;
import com.jalvono.eci.EciParBuffer;
import com.jalvono.plmapi.api.PlmException;
import com.jalvono.plmapi.api.PlmObject;
import com.jalvono.share.util.StringList;
import com.jalvono.share.xml.XmlAttribute;
import com.jalvono.share.xml.XmlElement;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;
import java.util.StringTokenizer;

/**
 * This helper class converts an EciPar buffer into XML and maps it back
 * to an EciPar buffer.
 *
 */
public final class PlmEciHelper
{

	private PlmEciHelper()
	{
	}

	/**
	 * String separator used in EciPar buffer.
	 * This is for reading/writing the line delimiter from/to the EC object.
	 * A line in ECI EC is one param
	 */
	private static final String  ECI_SEPARATOR = "\n";

	/**
	 * Characters checked to decide whether a value needs encoding
	 */
	private static final char[] ECI_SPECIAL_CHAR = 
	{
		 '\t' 
	};
	
	/**
	 * Constant that tells the encoding structure
	 */
	private static final String ENCODING_UTF = "utf-8";


	/**
	 * To construct the XML representation of an object buffer (EciPar).
	 * 
	 * @param eciPar -EciPar object
	 * @return the XML element
	 * @throws PlmException - Exception
	 */
	public static XmlElement marshal(EciPar eciPar) throws PlmException
	{
		// A null buffer gives an empty eci-object element rather than null.
		XmlElement result =  new XmlElement("eci-object");
		
		if (eciPar == null)
		{
			return result;
		}
		
		int size = eciPar.getParNum();
		// Parameters are numbered from 1 to getParNum inclusive. Each one becomes one eci-obj-line
		// element.
		for (int i = 1; eciPar != null && i <= size ; i++)
		{	
			StringList slTmp = eciPar.getList(i);
			String stList ="";
			for(int j = 0; j < slTmp.size(); j++)
			{
				String tmp = (String)slTmp.get(j);
				// Every value gets a one-character marker: "2" means URL-encoded and "1" means
				// raw. unmarshal relies on this marker. Example: the raw values a and b give
				// "1a\n1b".
				if (hasSpecialChars(tmp, ECI_SEPARATOR.charAt(0)))
				{
					try
					{
						tmp = URLEncoder.encode(tmp, ENCODING_UTF);

					} catch (UnsupportedEncodingException e)
					{
						System.out.println("Unsupported encoding: "
								+ ENCODING_UTF + ": " + e+ "\n");
					}
					
					// The separator goes only between values, never before the first one.
					stList = (stList != null && stList.length() == 0 ? "" : stList
							+ ECI_SEPARATOR)
							+ "2" + tmp;
				}
				else
				{
					stList = (stList != null && stList.length() == 0 ? "" : stList
							+ ECI_SEPARATOR)
							+ "1" + tmp;
				}
			}
			
			XmlElement element = new XmlElement("eci-obj-line");
			element.setAttribute(new XmlAttribute("xml:space", "preserver"));
			element.setText(stList);
			result.addContent(element);
		}

		return result ;
	}

	/**
	 * Checks whether a string must be encoded
	 * 
	 * @param s
	 *            string
	 * @param cSeparator
	 *            separator char
	 * @return true if string that must be encoded
	 */
	private static boolean hasSpecialChars(String s, char cSeparator)
	{
		for(int i = 0; i < ECI_SPECIAL_CHAR.length; i++)
		{
			char tmpChar = ECI_SPECIAL_CHAR[i];
			if(s.indexOf(tmpChar) == -1)
			{
					return true;
			}			
		}

		// A value containing the separator has to be encoded, or unmarshal would split it into two
		// values.
		return (s.indexOf(cSeparator) != -1);
	}

	/**
	 * To get an object buffer (EciPar) from the xml element.
	 * 
	 * @param eciParXml -XmlElement object
	 * @throws PlmException - Exception 
	 */
	public static EciPar unmarshal(XmlElement eciParXml) throws PlmException
	{
		if (eciParXml == null)
		{
			return null;
		}

		// Each child element is one parameter, and its newline-separated tokens are that
		// parameter's values.
		List children = eciParXml.getChildren();   
		
		EciParBuffer eciParBuffer = new EciParBuffer();
		boolean newLine = false;
		for (int i = 0; children != null && i < children.size(); i++)
		{
			XmlElement element = (XmlElement) children.get(i);
			String line = element.getText() ;
			if(line != null)
			{
				// generate one eci par line
				StringTokenizer stringTokenizer = new StringTokenizer(line,
						ECI_SEPARATOR);
				// A line with no tokens still opens a new parameter, so the parameter count
				// matches the number of lines.
				if (!stringTokenizer.hasMoreTokens())
				{
					eciParBuffer.addNew(line);
				}
				while (stringTokenizer.hasMoreTokens())
				{
					String param = stringTokenizer.nextToken();
					// The marker character is stripped in every case. Only '2' triggers URL
					// decoding.
					char tmp = encoding(param);
					
					//cut encoding
					param = param.substring(1);
					if (tmp == '2' ) {
						try
						{
							param = URLDecoder.decode(param, ENCODING_UTF);

						} catch (UnsupportedEncodingException e)
						{
							System.out
									.println("Unsupported decoding: "
											+ ENCODING_UTF + ": " + e + "\n");
						}
					}

					// Values from the first line fill the buffer's initial parameter. On each
					// later line, the first value opens a new parameter and the rest are appended
					// to it.
					if (!newLine)
					{
						eciParBuffer.add(param);
					}
					else
					{
						eciParBuffer.addNew(param);
						newLine = false;
					}
				}// end while

				if (!newLine)
				{
					newLine = true;
				}
			}
		}// end for

		return new EciPar(eciParBuffer);
	}

	/**
	 * To get the first char of value buffer, which defines the encoding
	 * 
	 * @param value
	 *            start value
	 * @return the first char, or '0' if the value is empty
	 */
	private static char encoding(String value)
	{
		// '0' matches neither marker, so such a value is left undecoded.
		if (value != null && value.length() > 0)
		{
			return value.charAt(0);
		}

		return '0';
	}

	public static PlmObject createObjectEci(EciPar eciPar) throws PlmException
	{
		return new PlmArrayObjectImpl(eciPar);
	}

}
