package com.google.ar.core;

/**
 * Receives the install status that SystemEventReceiver reads from an install-status broadcast.
 */
public interface K_2 {
    void a(L_2 status);
}
