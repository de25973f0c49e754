/*
 * Fatal-level status event that passes its fields to PlmStatusEventImpl with the kind fixed to
 * "FATAL".
 */
package com.jalvono.plmapi.api.impl;

import com.jalvono.plmapi.api.PlmFatalStatus;

public class PlmFatalStatusImpl extends PlmStatusEventImpl implements PlmFatalStatus
{
    private static final String KIND = "FATAL";

    public PlmFatalStatusImpl(String message, String type, String context, String lineNumber)
    {
        super(KIND, message, type, context, lineNumber);
    }
}
