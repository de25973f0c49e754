/*
 * Stand-in for the maker's shared library (com.jalvono.share): a point in time that formats itself
 * in the local date-time format or, after setXMLFormat(true), in XML-Schema dateTime format.
 */
package com.jalvono.share.util;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;

public class DateTime implements Serializable
{
    private static final long serialVersionUID = 1L;

    /** XML-Schema dateTime with milliseconds and the local zone offset */
    private static final String XML_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX";

    private final Date mDate;
    private boolean mXMLFormat;

    /** Now. */
    public DateTime()
    {
        this(new Date());
    }

    public DateTime(Date date)
    {
        mDate = new Date(date.getTime());
    }

    /**
     * Parses a text in XML-Schema dateTime format (xmlFormat true), or else in the local
     * date-time format.
     */
    public DateTime(String text, boolean xmlFormat) throws DateTimeException
    {
        mXMLFormat = xmlFormat;
        try
        {
            if (xmlFormat)
            {
                mDate = DatatypeFactory.newInstance().newXMLGregorianCalendar(text.trim())
                    .toGregorianCalendar().getTime();
            }
            else
            {
                mDate = DateFormat.getDateTimeInstance().parse(text);
            }
        }
        catch (DatatypeConfigurationException | ParseException | RuntimeException e)
        {
            throw new DateTimeException("Invalid date/time: " + text, e);
        }
    }

    public Date getDate()
    {
        return new Date(mDate.getTime());
    }

    public void setXMLFormat(boolean xmlFormat)
    {
        mXMLFormat = xmlFormat;
    }

    /** @return the time in local time, in XML-Schema dateTime format after setXMLFormat(true) */
    public String formatLocalDateTime()
    {
        DateFormat format = mXMLFormat ? new SimpleDateFormat(XML_PATTERN)
            : DateFormat.getDateTimeInstance();
        return format.format(mDate);
    }

    public String toString()
    {
        return formatLocalDateTime();
    }
}
