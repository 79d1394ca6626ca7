package com.google.ar.core;

/**
 * Install states reported by SystemEventReceiver.
 */
public enum L_2 {
    ACCEPTED,
    COMPLETED,
    CANCELLED
}
