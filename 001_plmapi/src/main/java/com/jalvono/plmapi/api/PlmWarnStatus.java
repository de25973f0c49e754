package com.jalvono.plmapi.api;

/** a status object of escalation level WARN
 *
 */
public interface PlmWarnStatus extends PlmStatusEvent
{
}
