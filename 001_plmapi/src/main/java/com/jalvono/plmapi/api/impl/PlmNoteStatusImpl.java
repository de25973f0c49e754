/*
 * Note status event that passes message, type, context and line number to PlmStatusEventImpl with
 * the kind fixed to NOTE.
 */
package com.jalvono.plmapi.api.impl;

import com.jalvono.plmapi.api.PlmNoteStatus;

public class PlmNoteStatusImpl extends PlmStatusEventImpl implements PlmNoteStatus
{

  private static final String KIND = "NOTE";
  
  public PlmNoteStatusImpl(String message, String type, String context, String lineNumber) {
    super(KIND, message, type, context, lineNumber);
  }
	
  
}
