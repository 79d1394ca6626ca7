/*
 * Three outcomes an install can report, in the order accepted, completed, cancelled.
 */
package com.google.ar.core;

/**
 * Install states reported by SystemEventReceiver.
 */
public enum InstallState {
    ACCEPTED,
    COMPLETED,
    CANCELLED
}
