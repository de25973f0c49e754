/*
 * Marker type that adds no members to the status event it extends.
 */
package com.jalvono.plmapi.api;

public interface PlmErrorStatus extends PlmStatusEvent
{
}
