package com.jalvono.plmapi.api.impl;

import com.jalvono.plmapi.api.PlmParameter;

import java.io.Serializable;
import java.util.Objects;

/** A named parameter of a request header, and the base of the action options. */
public class PlmParameterImpl implements PlmParameter, Serializable
{
    private static final long serialVersionUID = 1L;

    private String mName;

    private String mValue;

    PlmParameterImpl(String name)
    {
        mName = name;
    }

    PlmParameterImpl(String name, String value)
    {
        mName = name;
        mValue = value;
    }

    public String getName()
    {
        return mName;
    }

    public String getValue()
    {
        return mValue;
    }

    public void setValue(String value)
    {
        mValue = value;
    }

    /** Parameters are equal when name and value are equal. */
    public boolean equals(Object obj)
    {
        return obj instanceof PlmParameterImpl && Objects.equals(mName, ((PlmParameterImpl) obj).mName)
            && Objects.equals(mValue, ((PlmParameterImpl) obj).mValue);
    }

    public int hashCode()
    {
        return Objects.hash(mName, mValue);
    }
}
