/*
 * Handles broadcasts for the receiver kind chosen at construction, writing results into
 * The_vOICe's static fields or calling back into the owner. Kind 1 stores battery level and
 * temperature. Kind 2 hides or shows the main view as the screen turns off or on, and re-registers
 * sensor listeners on screen off. Kind 0 only logs, and any other kind turns install-status
 * broadcasts into install-state callbacks. The owner must fit its kind: kind 2 casts it to
 * The_vOICe, and the default kind casts it to an InstallStateListener.
 */
package vOICe.vOICe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

public final class SystemEventReceiver extends BroadcastReceiver {
    public final int kind;
    /**
     * Typed as Object because different kinds need different owners, as the casts below show.
     */
    public final Object owner;

    public SystemEventReceiver(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (kind) {
        case 1:
            // A missing extra reads as 0.
            The_vOICe.batteryLevel = intent.getIntExtra("level", 0);
            The_vOICe.batteryTemp = intent.getIntExtra("temperature", 0);
            break;

        case 2:
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                Log.i("SOIC", "Screen turned off");
                The_vOICe.mainView.setVisibility(View.GONE);
                // Only this kind casts the owner to the activity.
                The_vOICe host = (The_vOICe) owner;
                SensorManager sensorManager = host.sensorManager;
                if (sensorManager != null) {
                    // Re-registration happens only if the accelerometer or magnetometer was
                    // registered. unregisterListener with just the listener detaches it from every
                    // sensor, and each registerListener result is stored back, so each flag shows
                    // whether that registration succeeded.
                    if (The_vOICe.accelRegistered || The_vOICe.magRegistered) {
                        sensorManager.unregisterListener(host.sensorListener);
                        The_vOICe.accelRegistered = host.sensorManager.registerListener(
                                host.sensorListener, host.accelerometer, SensorManager.SENSOR_DELAY_UI);
                        The_vOICe.magRegistered = host.sensorManager.registerListener(host.sensorListener,
                                host.magnetometer, SensorManager.SENSOR_DELAY_UI);
                        The_vOICe.orientRegistered = host.sensorManager.registerListener(host.sensorListener,
                                host.orientationSensor, SensorManager.SENSOR_DELAY_UI);
                    }
                }
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                Log.i("SOIC", "Screen turned on");
                The_vOICe.mainView.setVisibility(View.VISIBLE);
            }
            break;

        default:
            String action = intent.getAction();
            Bundle extras = intent.getExtras();
            // Both the action and the install.status key are checked before reading, so other
            // broadcasts and broadcasts without a status are ignored.
            if ("com.google.android.play.core.install.ACTION_INSTALL_STATUS".equals(action) && extras != null
                    && extras.containsKey("install.status")) {
                // Status values 1 to 3 report ACCEPTED, 4 reports COMPLETED and 6 reports
                // CANCELLED; 5 and any other value report nothing.
                switch (extras.getInt("install.status")) {
                case 1:
                case 2:
                case 3:
                    ((com.google.ar.core.InstallStateListener) owner).onInstallState(com.google.ar.core.InstallState.ACCEPTED);
                    break;

                case 4:
                    ((com.google.ar.core.InstallStateListener) owner).onInstallState(com.google.ar.core.InstallState.COMPLETED);
                    break;

                case 6:
                    ((com.google.ar.core.InstallStateListener) owner).onInstallState(com.google.ar.core.InstallState.CANCELLED);
                    break;
                }
            }
            break;

        case 0:
            Log.i("SOIC", "Image received");
            break;
        }
    }
}
