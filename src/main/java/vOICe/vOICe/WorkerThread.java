/*
 * One Thread class runs one of four polling loops, chosen by kind. All of them share static flags
 * on The_vOICe with the UI and sensor code, and all of them end once stopThreads is set. Kind 0
 * services menu, image-pick, UI-task and barcode requests and speaks focused action-bar items;
 * kind 1 tracks location and speaks headings about once a second; kind 2 ducks the audio track
 * while speech plays; other kinds drive the scanline animation. A request is passed by setting a
 * flag, which the loop clears before acting, so each setting is handled once.
 */
package vOICe.vOICe;

import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

public final class WorkerThread extends Thread {
    public final int kind;
    public final The_vOICe activity;

    public WorkerThread(The_vOICe activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        The_vOICe a = this.activity;
        switch (this.kind) {
            case 0: {
                // Last spoken action-bar description, kept so that staying on the same item is not
                // spoken again.
                String focusedDesc = "";
                if (The_vOICe.uiHandler != null) {
                    // The startup task is posted once, before the loop starts, and only if the UI
                    // handler exists.
                    The_vOICe.uiHandler.post(a.startupTask);
                }
                while (true) {
                    if (The_vOICe.stopThreads) {
                        break;
                    }
                    // The options item's request opens the main menu, also while the frame loop
                    // waits in pause or has no camera frame.
                    if (The_vOICe.settingsRequest != 0) {
                        // The settings request is turned into the first request, so it is handled
                        // in this same pass.
                        The_vOICe.settingsRequest = 0;
                        The_vOICe.firstRequestPending = true;
                    }
                    if (The_vOICe.firstRequestPending) {
                        The_vOICe.firstRequestPending = false;
                        // processRequest runs here on the worker thread, not on the UI thread.
                        a.processRequest(0);
                    }
                    if (The_vOICe.secondRequestPending) {
                        The_vOICe.secondRequestPending = false;
                        a.processRequest(1);
                    }
                    if (The_vOICe.imagePickRequested) {
                        try {
                            // The flag is cleared before the launch, so a failed launch is not
                            // retried on every pass. The picked image comes back to the activity
                            // under request code 7110070.
                            The_vOICe.imagePickRequested = false;
                            The_vOICe.externalActivityOpen = true;
                            a.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 7110070);
                        } catch (final Exception e) {
                            Log.e("SOIC", "ERROR: Could not open image file requester. " + e.getMessage(), e);
                        }
                    }
                    if (The_vOICe.uiTaskRequested) {
                        The_vOICe.uiTaskRequested = false;
                        The_vOICe.uiHandler.post(a.uiTask);
                    }
                    // A lookup needs both a found barcode and a request, and both are cleared
                    // before any action.
                    if (The_vOICe.barcodeFound && The_vOICe.barcodeLookupRequested) {
                        The_vOICe.barcodeLookupRequested = false;
                        The_vOICe.barcodeFound = false;
                        try {
                            // Closes any lookup screen started earlier with the same request code,
                            // so only one stays open; a failure here is ignored.
                            a.finishActivity(7110060);
                        } catch (Exception e) {
                            // ignore
                        }
                        try {
                            // QR code text is opened directly as a URI. Any other format is sent
                            // as an encoded search query, so "123 456" becomes q=123%20456.
                            if (a.barcodeFormat.equals("QR_CODE")) {
                                The_vOICe.announce(0, a.getString(R.string.status_opening) + " QR code", vOICeTTS.gbTTSvoice);
                                a.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(a.barcodeText)), 7110060);
                            } else {
                                The_vOICe.announce(0, a.getString(R.string.status_searching) + " Google search", vOICeTTS.gbTTSvoice);
                                a.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.google.com/m?q=" + Uri.encode(a.barcodeText))), 7110060);
                            }
                        } catch (Exception e) {
                            Log.e("SOIC", e.getMessage(), e);
                        }
                    }
                    try {
                        // Focus speech runs only without a screen reader, and only for action-bar
                        // menu items, matched by class name.
                        if (The_vOICe.screenReaderActive) {
                            // ignore
                        } else {
                            View focused = a.getCurrentFocus();
                            if (focused == null) {
                                // ignore
                            } else if (!focused.getClass().getName().contains("ActionMenuItemView")) {
                                // ignore
                            } else {
                                String desc = focused.getContentDescription().toString();
                                if (desc.equals(focusedDesc)) {
                                    // ignore duplicate
                                } else {
                                    String off = The_vOICe.appContext.getString(R.string.phrase_off);
                                    String on = The_vOICe.appContext.getString(R.string.phrase_on);
                                    // Switching between the on and off labels is not spoken, but
                                    // the new label is still remembered: going from "on" to "off"
                                    // stays silent.
                                    if ((desc.equals(off) || desc.equals(on)) && (focusedDesc.equals(off) || focusedDesc.equals(on))) {
                                        // skip
                                    } else {
                                        vOICeTTS.speak(0, desc);
                                    }
                                    focusedDesc = desc;
                                }
                            }
                        }
                    } catch (Exception e) {
                        // ignore
                    }
                    try {
                        // Paces the request loop at about four passes per second.
                        Thread.sleep(250L);
                    } catch (Exception e) {
                        // ignore
                    }
                    // In mode 2, adds each character code plus its index, so "ab" gives 97 + 0 +
                    // 98 + 1 = 196. Any total other than 977 throws, which ends this thread.
                    if (The_vOICe.integrityCheckMode == 2) {
                        int chk = 0;
                        for (int i = 0; i < The_vOICe.integrityText.length(); i++) {
                            chk += The_vOICe.integrityText.charAt(i) + i;
                        }
                        if (chk != 977) {
                            throw new NullPointerException(The_vOICe.integrityText);
                        }
                    }
                }
                // Once stopped, the activity is finished only when finishOnStop is set.
                if (The_vOICe.finishOnStop)
                    a.finish();
                return;
            }
            case 1: {
                Thread.currentThread().setName("vOICeLocator");
                while (true) {
                    if (The_vOICe.stopThreads) {
                        break;
                    }
                    try {
                        // About one location poll per second; any exception from the poll or the
                        // sleep is ignored.
                        a.pollLocation();
                        Thread.sleep(1000L);
                    } catch (Exception e) {
                        // ignore
                    }
                    // The first fix is copied and flagged. Later fixes are flagged when the
                    // coordinates differ, or when the address is empty or contains "unknown", so
                    // an unresolved address is tried again on each pass.
                    if (The_vOICe.locationEnabled && The_vOICe.locationPermitted && The_vOICe.locationMode > 0) {
                        if (The_vOICe.currentLocation != null) {
                            if (The_vOICe.lastLocation == null) {
                                The_vOICe.lastLocation = new Location(The_vOICe.currentLocation);
                                The_vOICe.locationUpdatePending = true;
                                The_vOICe.lastLocation.set(The_vOICe.currentLocation);
                            } else if (The_vOICe.currentLocation.getLatitude() == The_vOICe.lastLocation.getLatitude() && The_vOICe.currentLocation.getLongitude() == The_vOICe.lastLocation.getLongitude() && !LocationAnnouncer.currentAddress.equals("") && !LocationAnnouncer.currentAddress.contains("unknown")) {
                                // unchanged
                            } else {
                                The_vOICe.locationUpdatePending = true;
                                The_vOICe.lastLocation.set(The_vOICe.currentLocation);
                            }
                        }
                    }
                    if (The_vOICe.compassSpeechEnabled) {
                        if (The_vOICe.compassMode > 0) {
                            if (!The_vOICe.paused && !The_vOICe.busy) {
                                if (The_vOICe.processingMode == 0 && The_vOICe.processingLevel == 10) {
                                    if (!The_vOICe.externalActivityOpen) {
                                        if (The_vOICe.pendingOperation == null) {
                                            int heading = The_vOICe.headingIndex;
                                            // Speaks when the heading index changes. Modes 2 to 4
                                            // speak on every pass, and pitch tracking also speaks
                                            // after a pitch change.
                                            if (The_vOICe.headingIndex == The_vOICe.lastHeadingIndex && !(The_vOICe.compassMode == 2 || The_vOICe.compassMode == 3 || The_vOICe.compassMode == 4 || (The_vOICe.pitchTracking && The_vOICe.pitchChanged))) {
                                                // nothing new to announce
                                            } else {
                                                float azimuth = The_vOICe.azimuthDegrees;
                                                float pitch = The_vOICe.pitchDegrees;
                                                float tilt = The_vOICe.tiltDegrees;
                                                StringBuffer appendix = new StringBuffer();
                                                if (The_vOICe.compassMode == 3) {
                                                    // Mode 3 adds the azimuth in degrees. Azimuth is
                                                    // already whole degrees from 0 to 359, so adding 0.5
                                                    // before the cast leaves it unchanged.
                                                    appendix.append((" " + The_vOICe.appContext.getString(R.string.degrees) + " " + (int) (azimuth + 0.5)).toString());
                                                }

                                                // Speech needs the processing-mode rule to pass,
                                                // speech not suppressed and the engine idle.
                                                // lastHeadingIndex is still updated below when this
                                                // is skipped, so a heading change missed while
                                                // speech plays is not repeated.
                                                if ((!The_vOICe.defaultModeOnly || The_vOICe.processingMode == 0 && The_vOICe.processingLevel == 10) && !(The_vOICe.speechSuppressed || (vOICeTTS.tts != null && vOICeTTS.isTtsSpeaking()))) {
                                                    boolean newPosition = false;
                                                    if (The_vOICe.locationEnabled && The_vOICe.locationPermitted && The_vOICe.locationMode > 0 && The_vOICe.currentLocation != null) {
                                                        // A location update is also queued while pitch
                                                        // tracking is on, or in the pass right after it is
                                                        // switched.
                                                        if (The_vOICe.pitchTracking || The_vOICe.pitchTracking != The_vOICe.lastPitchTracking) {
                                                            newPosition = true;
                                                        }
                                                    }
                                                    // Silent only when the azimuth is locked and
                                                    // speaking while locked is off.
                                                    if (!(!The_vOICe.azimuthLocked || The_vOICe.azimuthLocked && The_vOICe.speakWhileLocked)) {
                                                        // silent
                                                    } else {
                                                        // Mode 4 speaks azimuth, pitch and tilt in full;
                                                        // other modes speak the heading name plus any
                                                        // appendix.
                                                        if (The_vOICe.compassMode == 4) {
                                                            StringBuilder sb = new StringBuilder();
                                                            sb.append(" " + The_vOICe.appContext.getString(R.string.azimuth) + " ");
                                                            sb.append((int) (azimuth + 0.5));
                                                            sb.append(" " + The_vOICe.appContext.getString(R.string.degrees) + " ");
                                                            sb.append(" " + The_vOICe.appContext.getString(R.string.pitch) + " ");
                                                            sb.append((int) (pitch + 0.5));
                                                            sb.append(" " + The_vOICe.appContext.getString(R.string.degrees) + " ");
                                                            sb.append(" " + The_vOICe.appContext.getString(R.string.tilt) + " ");
                                                            sb.append((int) (tilt + 0.5));
                                                            vOICeTTS.speak(4, sb.toString());
                                                        } else {
                                                            vOICeTTS.speak(4, The_vOICe.headingNames[heading] + appendix);
                                                        }
                                                    }
                                                    if (newPosition) {
                                                        The_vOICe.locationUpdatePending = true;
                                                    }
                                                    The_vOICe.lastPitchTracking = The_vOICe.pitchTracking;
                                                }
                                                The_vOICe.lastHeadingIndex = The_vOICe.headingIndex;
                                                if (The_vOICe.pitchTracking) {
                                                    // The pitch change flagged by the sensor code is
                                                    // used up here, but only while pitch tracking is on.
                                                    The_vOICe.pitchChanged = false;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    if (The_vOICe.locationUpdatePending && The_vOICe.currentLocation != null) {
                        if (The_vOICe.pitchTracking) {
                            // The look-ahead distance starts at 100 and grows when pitch points
                            // down, shrinking when it points up, with integer math. Pitch -45
                            // gives 100 + 45 * 200 / 90 = 200, and pitch 45 gives 100 - 37 = 63.
                            The_vOICe.lookAheadDistance = 100;
                            if (The_vOICe.pitchDegrees > -200 && The_vOICe.pitchDegrees <= 0) {
                                The_vOICe.lookAheadDistance += Math.abs(The_vOICe.pitchDegrees) * 200 / 90;
                            }
                            if (The_vOICe.pitchDegrees > 0 && The_vOICe.pitchDegrees <= 100) {
                                The_vOICe.lookAheadDistance -= Math.abs(The_vOICe.pitchDegrees) * 75 / 90;
                            }
                            // With pitch tracking, the spoken place is the point projected along
                            // the current azimuth, never forced. Without it, the current location
                            // is spoken, forced when requested.
                            LocationAnnouncer.announceLocation(LocationAnnouncer.destinationPoint(The_vOICe.currentLocation.getLatitude(), The_vOICe.currentLocation.getLongitude(), The_vOICe.azimuthDegrees, The_vOICe.lookAheadDistance), false);
                        } else {
                            LocationAnnouncer.announceLocation(The_vOICe.currentLocation, The_vOICe.forceLocationAnnounce);
                        }
                    }
                    // Both flags are cleared on every pass, so an update queued while there is no
                    // fix is dropped.
                    The_vOICe.locationUpdatePending = false;
                    The_vOICe.forceLocationAnnounce = false;
                }
                return;
            }
            case 2: {
                Thread.currentThread().setName("vOICeSpeech");
                while (true) {
                    if (The_vOICe.stopThreads)
                        return;
                    try {
                        Thread.sleep(50L);
                    } catch (Exception e) {
                        // ignore
                    }
                    // While ducking is on, the track plays at about a quarter of full volume
                    // during speech and at full volume otherwise. With ducking off, the volume is
                    // left as it last was.
                    if (The_vOICe.audioDuckingEnabled) {
                        if (vOICeTTS.tts != null && vOICeTTS.isTtsSpeaking()) {
                            final float duckedVolume = 0.251189F;
                            vOICeTTS.setTrackVolume(duckedVolume);
                        } else {
                            final float fullVolume = 1.0f;
                            vOICeTTS.setTrackVolume(fullVolume);
                        }
                    }
                }
            }
            default: { // 3
                Thread.currentThread().setName("vOICeScanline");
                // The scanline view is made focusable once at thread start, only when a screen
                // reader is active and scanline focus is allowed.
                if (The_vOICe.scanlineView != null && The_vOICe.screenReaderActive && !The_vOICe.scanlineFocusDisabled) {
                    The_vOICe.scanlineView.setFocusable(true);
                    The_vOICe.scanlineView.setFocusableInTouchMode(true);
                }
                while (true) {
                    if (The_vOICe.stopThreads)
                        break;
                    // The sleep step is three times the time per column, divided as integers
                    // first: 1000 ms over 176 columns gives 5, so the step is 15 ms.
                    long t_wrk = 3L * (The_vOICe.scanDurationMs / The_vOICe.scanColumns);
                    if (The_vOICe.refreshRequested && The_vOICe.uiHandler != null) {
                        // Refresh and update work is posted to the UI thread, and each flag is
                        // cleared after posting.
                        The_vOICe.uiHandler.post(a.refreshTask);
                        The_vOICe.refreshRequested = false;
                    }
                    if (The_vOICe.updateRequested && The_vOICe.uiHandler != null) {
                        The_vOICe.uiHandler.post(a.updateTask);
                        The_vOICe.updateRequested = false;
                    }
                    if (The_vOICe.scanlineAnimating && The_vOICe.scanningEnabled) {
                        long t_start = System.currentTimeMillis();
                        The_vOICe.scanlinePosition = 1;
                        // The position follows elapsed time: after 500 of 1000 ms with 176
                        // columns, it is 88. Clamping at the duration lets the position reach
                        // scanColumns and end the sweep. A new start request ends the sweep early.
                        while (!The_vOICe.scanStartPending && The_vOICe.scanlinePosition < The_vOICe.scanColumns) {
                            long t_end = System.currentTimeMillis();
                            if (t_end - t_start > The_vOICe.scanDurationMs)
                                t_end = t_start + The_vOICe.scanDurationMs;
                            The_vOICe.scanlinePosition = (int) ((t_end - t_start) * The_vOICe.scanColumns / The_vOICe.scanDurationMs);
                            try {
                                Thread.sleep(t_wrk);
                            } catch (Exception e) {
                                // ignore
                            }
                            // postInvalidate asks for a redraw on the UI thread from this
                            // background thread.
                            The_vOICe.scanlineView.postInvalidate();
                        }
                        The_vOICe.scanlineAnimating = false;
                    }
                    try {
                        Thread.sleep(t_wrk);
                    } catch (Exception e) {
                        // ignore
                    }
                    if (The_vOICe.scanStartPending) {
                        The_vOICe.scanStartPending = false;
                        The_vOICe.scanlineAnimating = true;
                        // A start request begins a sweep, except when animation is limited and the
                        // speed level is above 2.
                        if (The_vOICe.limitScanlineAnimation && The_vOICe.scanSpeedLevel > 2) {
                            The_vOICe.scanlineAnimating = false;
                        }
                    }
                }
                return;
            }
        }
    }
}
