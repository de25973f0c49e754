package com.jalvono.plmapi.api;

/** a status object of escalation level NOTE
 *
 */
public interface PlmNoteStatus extends PlmStatusEvent
{
}
