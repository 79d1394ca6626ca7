/*
 * Receives speech recognizer callbacks for the main activity and acts only on errors and final
 * results. The shared recognitionMode flag picks the path. When it is set, results go to
 * The_vOICe's static recognition handler and failures log the current picture's file name.
 * Otherwise results go to the activity's handleResults. Every error is logged and spoken through
 * speakMessage.
 */
package vOICe.vOICe;

import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;
import android.util.Log;

import java.util.ArrayList;

    public final class SpeechRecognitionListener implements RecognitionListener {
        public final The_vOICe activity;

        public SpeechRecognitionListener(The_vOICe activity) {

            this.activity = activity;
        }

        @Override
        public final void onReadyForSpeech(Bundle params) {
        }

        @Override
        public final void onBeginningOfSpeech() {
        }

        @Override
        public final void onRmsChanged(float rmsdB) {
        }

        @Override
        public final void onBufferReceived(byte[] buffer) {
        }

        @Override
        public final void onEndOfSpeech() {
        }

        @Override
        public final void onError(int errorCode) {
            String errorText = null;
            // Four error codes get a readable name for the log; any other code is logged as its
            // number.
            switch (errorCode) {
                case SpeechRecognizer.ERROR_AUDIO:
                    errorText = "audio recording";
                    break;
                case SpeechRecognizer.ERROR_NO_MATCH:
                    errorText = "no match";
                    break;
                case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
                    errorText = "busy";
                    break;
                case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
                    errorText = "no speech";
            }

            if (errorText == null)
                Log.i("SOIC", "SR error " + errorCode);
            else
                Log.i("SOIC", "SR error: " + errorText);

            // In recognition mode only a no-match error gets its own spoken message; every other
            // case speaks the generic speech error.
            if (!The_vOICe.recognitionMode)
                The_vOICe.speakMessage(15, activity.getString(R.string.speech_error), vOICeTTS.gbTTSvoice);

            else if (errorCode == android.speech.SpeechRecognizer.ERROR_NO_MATCH)
                The_vOICe.speakMessage(15, activity.getString(R.string.photo_no_match), vOICeTTS.gbTTSvoice);
            else
                The_vOICe.speakMessage(15, activity.getString(R.string.speech_error), vOICeTTS.gbTTSvoice);

            // Any exception while building or logging the name is swallowed, so a logging failure
            // cannot escape the callback.
            if (The_vOICe.recognitionMode)
                try {
                    String fileName = CameraOverlayView.picturePath;

                    if (fileName != null) {
                        // Keeps the part after the last slash, so "/dir/pic.jpg" becomes
                        // "pic.jpg"; with no slash, lastIndexOf gives -1 and the whole name is
                        // kept.
                        int separatorIndex = fileName.lastIndexOf("/");
                        fileName = fileName.substring(separatorIndex + 1);
                    }

                    // Log the file name that was not recognized
                    if (fileName != null)
                        The_vOICe.logLine(The_vOICe.hashOf(fileName) + "\t" + fileName);

                } catch (Exception e) {
                    /* ignore */
                }
        }

        @Override
        public final void onResults(Bundle results) {
            // Only final results are used; partial results and the other listener callbacks do
            // nothing.
            ArrayList<String> recognized = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);

            if (The_vOICe.recognitionMode)

                The_vOICe.handleRecognitionResults(recognized);
            else
                activity.handleResults(recognized);
        }

        @Override
        public final void onPartialResults(Bundle partialResults) {
        }

        @Override
        public final void onEvent(int eventType, Bundle params) {
        }
    }
