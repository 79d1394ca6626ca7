/*
 * Callback with a single method, called once for each reported InstallState.
 */
package com.google.ar.core;

/**
 * Receives the install status that SystemEventReceiver reads from an install-status broadcast.
 */
public interface InstallStateListener {
    void onInstallState(InstallState status);
}
