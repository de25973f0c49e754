package com.jalvono.plmapi.api.impl;

import com.jalvono.plmapi.api.PlmHeader;
import com.jalvono.plmapi.api.PlmParameter;
import com.jalvono.share.lang.StringHelper;
import com.jalvono.share.xml.XmlElement;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * This class is used to encapsulate the PLM header information for the
 * individual requests.
 *  
 */
public class PlmHeaderImpl implements PlmInternalHeader
{

    /**
     * One entry per parameter name; a HashMap keeps no insertion order.
     */
    private Map<String, PlmParameter> mParams = new HashMap<String, PlmParameter>();

    private String mSessionId;

    private String mType;

    private String mOperationName;

    /**
     * Creates an empty header with the given type.
     * 
     * @param type The operation type.
     */
    /*package*/ PlmHeaderImpl(String type)
    {
        mType = type;
    }

    /**
     * Clone the specified header and change the type.
     * 
     * @param type The new operation type.
     * @param header The header to clone.
     */
    /*package*/ PlmHeaderImpl(String type, PlmHeader header)
    {
        mType = type;

        mSessionId = header.getSessionId();
        mOperationName = header.getOperationName();

        // Only map entries are copied: the PlmParameter objects are shared with the source header,
        // but setParameter replaces an existing parameter with a new object, so a value change on
        // either header is not seen by the other.
        mParams.putAll(header.getParameters());
    }

    /**
     * Creates a PlmHeaderImpl with the supplied information.
     * 
     * @param type The PLM operation type.
     * @param sessionId The PLM session id.
     * @param operation The PLM operation name.
     */
    /*package*/ PlmHeaderImpl(String type, String sessionId, String operation)
    {
        mType = type;
        mSessionId = sessionId;
        mOperationName = operation;
    }

    /**
     * @see com.jalvono.plmapi.api.PlmHeader#getSessionId()
     */
    public String getSessionId()
    {
        return mSessionId;
    }

    /**
     * @see com.jalvono.plmapi.api.PlmHeader#setSessionId(String)
     */
    public void setSessionId(String id)
    {
        mSessionId = id;
    }

    /**
     * @see com.jalvono.plmapi.api.PlmHeader#getOperationName()
     */
    public String getOperationName()
    {
        return mOperationName;
    }

    /**
     * @see com.jalvono.plmapi.api.PlmHeader#setOperationName(String)
     */
    public void setOperationName(String name)
    {
        mOperationName = name;
    }

    /**
     * @see com.jalvono.plmapi.api.PlmHeader#getType()
     */
    public String getType()
    {
        return mType;
    }

    /**
     * @see com.jalvono.plmapi.api.PlmHeader#getParameterValue(String)
     */
    public String getParameterValue(String name)
    {
        PlmParameter param = mParams.get(name);
        if (null == param)
        {
            return null;
        }
        return param.getValue();
    }

    /**
     * @see com.jalvono.plmapi.api.PlmHeader#getParameterValues(String)
     */
    public String[] getParameterValues(String name)
    {
        String value = getParameterValue(name);
        // Several values are stored as one delimited string, which is split again here.
        return PlmImplHelper.convertToArray(value);
    }

    /**
     * @see com.jalvono.plmapi.api.PlmHeader#setParameter(String, String)
     */
    public void setParameter(String name, String value)
    {
        // An existing parameter is replaced by a new object rather than changed, so parameter
        // objects shared with another header keep their values.
        PlmParameter param = mParams.get(name);
        if (null == param)
        {
            param = new PlmParameterImpl(name, value);
        }
        else
            param = new PlmParameterImpl(name, value);
        mParams.put(name, param);
    }

    /**
     * @see com.jalvono.plmapi.api.PlmHeader#setParameter(String, String[])
     */
    public void setParameter(String name, String[] values)
    {
        // The array is joined into a single delimited string and stored like any other value.
        String value = PlmImplHelper.convertToDelimitedString(values);
        setParameter(name, value);
    }

    /**
     * @see com.jalvono.plmapi.api.PlmHeader#getParameters()
     */
    public Map getParameters()
    {
        // The read-only view still reflects later changes made through this header.
        return Collections.unmodifiableMap(mParams);
    }

    /**
     * @see com.jalvono.plmapi.api.PlmHeader#setParameters(Map)
     */
    public void setParameters(Map params)
    {
        // Entries are merged and same-named ones replaced; values must be PlmParameter objects or
        // later casts in this class fail.
        mParams.putAll(params);
    }

    /**
     * @see com.jalvono.plmapi.api.impl.PlmInternalHeader#setParameters(Collection)
     */
    public void setParameters(Collection params)
    {
        // A null collection is ignored; each parameter is stored under its own name, replacing any
        // entry with that name.
        if (null == params)
        {
            return;
        }
        Iterator it = params.iterator();
        while (it.hasNext())
        {
            PlmParameter param = (PlmParameter)it.next();
            mParams.put(param.getName(), param);
        }
    }

    /**
     * @see com.jalvono.plmapi.api.impl.PlmInternalHeader#setParameters(XmlElement)
     */
    public void setParameters(XmlElement element)
    {
        // Every child element is taken as a parameter whatever its tag; a repeated name keeps the
        // last value.
        Collection children = element.getChildren();
        Iterator it = children.iterator();
        while (it.hasNext())
        {
            XmlElement param = (XmlElement)it.next();
            String name = param.getAttributeValue(PlmImplConstants.ATTRIB_NAME);
            String value = param.getAttributeValue(PlmImplConstants.ATTRIB_VALUE);
            PlmParameter parameter = new PlmParameterImpl(name, value);
            mParams.put(name, parameter);
        }
    }

    /**
     * @see com.jalvono.plmapi.api.PlmHeader#copyParameters(PlmHeader)
     */
    public void copyParameters(PlmHeader header)
    {
        if (null == header)
        {
            return;
        }

        // The other header's parameter objects are shared, not copied.
        setParameters(header.getParameters());
    }

    /**
     * Checks the equality of two PlmHeaderImpl objects.
     * 
     * @param obj The object to compare with.
     * 
     * @return The boolean result of the comparison.
     */
    public boolean equals(Object obj)
    {
        if (null != obj && obj instanceof PlmHeaderImpl)
        {
            PlmHeaderImpl other = (PlmHeaderImpl)obj;

            // An empty session id or operation name on this header matches any value on the other
            // header, but not the other way round.
            if (!StringHelper.isEmpty(mSessionId) && !mSessionId.equals(other.mSessionId))
            {
                return false;
            }

            if (!StringHelper.isEmpty(mOperationName) && !mOperationName.equals(other.mOperationName))
            {
                return false;
            }

            // mType must be non-null here; parameters are compared through the PlmParameter
            // objects' own equals.
            return mType.equals(other.mType) && mParams.equals(other.mParams);
        }
        else
        {
            return false;
        }
    }

    /**
     * Returns the hash code for this object.
     * 
     * @return The hash code.
     */
    public int hashCode()
    {
        int hash = 0;

        // Empty session ids and operation names add nothing, in line with equals ignoring them;
        // mType must be non-null.
        if (!StringHelper.isEmpty(mSessionId))
        {
            hash += mSessionId.hashCode();
        }

        hash += mType.hashCode();

        if (!StringHelper.isEmpty(mOperationName))
        {
            hash += mOperationName.hashCode();
        }

        hash += mParams.hashCode();

        return hash;
    }
}
