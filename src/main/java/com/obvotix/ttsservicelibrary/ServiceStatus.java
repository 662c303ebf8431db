package com.obvotix.ttsservicelibrary;

/**
 * Enum to relate to status of service.
 */
public enum ServiceStatus
{
    Playing,
    Available,
    Unavailable,
    InternalError,
    NotInstalled
}
