package com.jalvono.plmapi.api;

/** a status object of escalation level FATAL
 *
 */
public interface PlmFatalStatus extends PlmStatusEvent
{
}
