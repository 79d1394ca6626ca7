/*
 * Hosts the app's only activity together with the static state that every other part reads and
 * writes, and instance and appContext must be set before anything else runs. Keys, touches, menu
 * items and spoken commands mostly end in simulateKey or small toggles that only change flags.
 * applySettings then turns the settings into the derived flags that the frame loop reads. After
 * each frame, onFrameDone starts a SoundThread. prepareAudio renders the brightness grid into
 * 16-bit PCM, which prepareSoundFile can write out as a WAV file.
 */
package vOICe.vOICe;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.media.ToneGenerator;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;

import playback.PlaybackMode;
import sound.SoundThread;

/**
 * The launcher activity. Most of the app's state lives in the static fields below, shared with the
 * frame loop, the worker threads, the sound thread and the settings screens. onCreate builds the
 * camera view with its overlays and starts the frame processor, the four worker threads, the
 * sensors, the receivers, speech and location; onDestroy stops and releases them.
 */
public class The_vOICe extends Activity {
    // Shared state, by theme
    // Audio / sound
    public static boolean audioChanged;
    public static boolean audioDuckingEnabled = true;
    public static AudioManager audioManager;
    public static AudioTrack audioTrack;
    /**
     * Set to 1 by playAlert before its beep.
     */
    public static int batteryWarning;
    public static boolean beepDone = true;
    public static boolean beepEnabled = true;
    public static MediaPlayer beepPlayer;
    public static int blue;
    public static boolean bluetoothA2dpOn;
    public static int channelMode;
    /**
     * 1 means mono and any other value stereo; applyModeSetting derives it from channelMode, and
     * prepareAudio and prepareSoundFile read it.
     */
    public static int channels = 2;
    public static boolean colorOverride;
    public static int cycleCounter;
    public static String externalDir;
    public static int green;
    public static boolean lastBluetoothA2dpOn;
    /**
     * The last channel mode other than 0; reset sets it back to 3.
     */
    public static int lastSoundMode = 3;
    public static boolean lastSoundOn = true; // as soundOn, so only a change is announced
    public static int lastStreamVolume;
    public static boolean lastWiredHeadsetOn;
    /**
     * Track volume from 0 up to AudioTrack.getMaxVolume(), computed by applyPreset, which always
     * gives rightVolume the same value.
     */
    public static float leftVolume = 1.0F;
    public static int maxVolume = 100;
    public static boolean modeOptionEnabled = true;
    public static boolean muted;
    public static String pendingAnnouncement = "";
    public static Object pendingFrame;
    public static int pixelCount;
    public static int pixels;
    public static boolean playbackBlocked;
    /**
     * Starts on type 1, the AudioTrack path.
     */
    public static PlaybackMode playbackMode = new PlaybackMode(1);
    public static int presetValue = 100;
    /**
     * Soundscape volume in percent for each volumeLevel from 0 to 8; level 8 gives 100.
     */
    public static int[] presetValues = {5, 10, 20, 30, 40, 50, 70, 85, 100};
    public static int red;
    public static boolean reuseTrack;
    public static float rightVolume = 1.0F;
    public static int routeVolume;
    /**
     * Samples per second per channel. At the default scan of 1000 ms, prepareAudio makes 22050
     * samples, which take 88200 bytes in stereo.
     */
    public static int sampleRate = 22050;
    public static int savedVolume;
    public static boolean silent;
    /**
     * prepareAudio reuses it while its length still matches; prepareSoundFile reads it.
     */
    public static byte[] soundBuffer;
    public static boolean soundOn = true;
    public static boolean soundPaused;
    public static boolean soundscapeEnabled = true;
    public static int speechVolume;
    public static int streamVolume;
    /**
     * The volumeLevel that reset restores: 8 maps to presetValues[8] = 100.
     */
    public static int thirdRadioDefault = 8;
    public static ToneGenerator toneGenerator;
    public static boolean trackMuted;
    public static boolean trackReleasePending;
    public static boolean trackStarted;
    public static float trackVolume = 1.0F;
    public static boolean useExternalDir;
    public static boolean useMeanColor;
    /**
     * Percent of maxVolume; 0 also sets silent.
     */
    public static int volume = 100;
    public static boolean volumeGesture;
    /**
     * Index into presetValues, kept within 0..8 by volumeUp and volumeDown.
     */
    public static int volumeLevel = 8;
    public static boolean volumeTracking;
    public static MediaPlayer wavPlayer;
    public static boolean wiredHeadsetOn;

    // Camera / preview / image processing
    public static int altBlue;
    public static int altGreen;
    public static int altRed;
    public static boolean altSourceSelected;
    public static boolean autoFocusEnabled = true;
    public static int blueBalance = 65536;
    public static boolean blurEnabled;
    /**
     * Brightness per [column][row], with row 0 at the bottom of the image. It is sized 176 by 64,
     * so imageWidth and imageHeight must not exceed these values or prepareAudio reads past the
     * arrays.
     */
    public static int[][] brightnessGrid = new int[176][64];
    public static boolean calibrateRequested;
    public static boolean calibrating;
    public static boolean camera2Mode;
    public static boolean cameraActive;
    public static boolean cameraBlocked;
    public static int cameraCount;
    public static int cameraErrorCount;
    public static String cameraErrorMessage = "";
    /**
     * The device camera id used when no custom source is selected.
     */
    public static int cameraIndex;
    public static int cameraMode;
    public static int cameraPreviewHeight;
    public static int cameraPreviewWidth;
    public static boolean cameraRunning;
    public static boolean cameraWanted = true;
    /**
     * Capture resolution; onActivityResult copies it into snapshotWidth and snapshotHeight.
     */
    public static int captureHeight = 480;
    public static int captureWidth = 640;
    /**
     * The colour filter in effect, copied from filterMode by applySettings; 10 means no filter.
     */
    public static int colorFilter = 10;
    public static int colorShade;
    public static int contrastLevel = 2;
    public static int defaultHeight = 480;
    public static int defaultWidth = 640;
    public static int displayRotation;
    public static boolean enhancedMode;
    public static boolean exposureCompensation;
    /**
     * The chosen filter: values 0 to 7 index colorNames from red to skin, and 10 is off.
     */
    public static int filterMode = 10;
    public static boolean flashAllowed = true;
    public static boolean flashAvailable;
    public static boolean frameDecodingEnabled = true;
    /**
     * Milliseconds per frame. applyOption14 sets it to normalFrameInterval or to twice that, and
     * restartCamera waits for two of them.
     */
    public static long frameInterval = 1000L;
    public static int frameNumber;
    public static boolean frontCamera;
    public static boolean fullResolution;
    public static int greenBalance = 65536;
    public static int gridColumnsSetting = 176;
    public static int gridRowsSetting = 64;
    public static boolean highResolution;
    /**
     * Number of grid rows; this count sets both the frequency spacing and the gain in
     * prepareAudio.
     */
    public static int imageHeight = 64;
    /**
     * Number of grid columns; prepareAudio plays one column per equal share of the scan.
     */
    public static int imageWidth = 176;
    public static boolean invertBrightness;
    public static int lastFilterMode = 10;
    public static String lastSharedPackage = "";
    public static boolean lastTorchActive;
    public static int lastZoomLevel = 1;
    public static boolean limitProcessing;
    public static boolean lowResolution = true;
    public static boolean marketFallback;
    public static boolean mirrorImage;
    public static boolean nativeCodeAvailable = true;
    public static boolean nativeLoaded;
    /**
     * Frame interval without sparse mode; setScanTime keeps it equal to the scan duration.
     */
    public static long normalFrameInterval = 1000L;
    /**
     * -1 while no stepping filter is pending; key 'a' switches it between -1 and 0.
     */
    public static int pendingFilter = -1;
    public static boolean pictureSizePending;
    public static boolean plainBackground;
    public static boolean previewActive;
    public static int previewColorFilter = -1;
    public static int previewColorFilterState = -1;
    /**
     * A value of 0 or less means no limit was chosen, and pickPreviewSize then caps the height at
     * 480.
     */
    public static int previewHeightSetting = -1;
    public static CameraOverlayView previewView;
    /**
     * A value of 0 or less makes pickPreviewSize cap the width at 640.
     */
    public static int previewWidthSetting = -1;
    public static boolean processAlways = true;
    public static int processingThreshold;
    public static boolean processInNative;
    public static int redBalance = 65536;
    public static String saveDirectory;
    // Pictures go to the shared pictures folder, or to the app's private files when false
    public static boolean saveToSdCard = true;
    /**
     * Set by handleImageIntent for an image sent to or opened with the app; loadStillImage clears
     * it.
     */
    public static Uri sharedImageUri;
    /**
     * 0 means no share, 1 share without location, 2 share with location; key 'P' sets it and
     * resetShareState clears it.
     */
    public static int shareMode;
    public static boolean skipSnapshotWait;
    public static int snapshotHeight;
    public static boolean snapshotReady;
    public static boolean snapshotRequested;
    /**
     * A single BackgroundTask 4 instance, created once when the class loads.
     */
    public static Runnable snapshotRunnable = new BackgroundTask(4);
    public static boolean snapshotTaken;
    public static int snapshotWidth;
    /**
     * Text of the custom camera source, either a numeric id or a stream URL; chosenSource returns
     * it while altSourceSelected is set.
     */
    public static StringBuffer storedText = new StringBuffer();
    public static boolean torchActive;
    public static boolean torchRequested;
    public static boolean useNativeCode = true;
    public static boolean useStaticImage;
    public static boolean useViewSize;
    public static boolean visionLaunched;
    public static String visionPackage;
    public static int[] whiteReference;
    /**
     * Takes the values 1, 2 or 4. zoomIn and zoomOut double and halve it within that range, and
     * keys 'z' and 'Z' toggle it.
     */
    public static int zoomLevel = 1;

    // Detection (faces, text, barcodes, labels, colour identification)
    public static boolean barcodeFound;
    public static boolean barcodeLookupRequested;
    /**
     * Uri of the still image loaded last.
     */
    public static Object bitmapSource;
    public static int colorBlue;
    public static int colorClass;
    public static int colorGreen;
    public static int colorRed;
    public static boolean cropTextRegion;
    public static int detectedColor;
    public static int detectedSaturation;
    // android.media.FaceDetector is part of every Android version.
    public static boolean faceDetectionAvailable = true;
    public static boolean faceDetectionEnabled;
    public static boolean faceOn;
    /**
     * 0 is off and 1 is on; keys 'q' and '*' switch it.
     */
    public static int identifyMode;
    public static int imageRotation;
    public static boolean keepGrayLevel;
    public static int labelColumn = 1;
    public static boolean labelDetectionEnabled;
    public static int lastIdentifyMode;
    public static int meanColor;
    public static boolean mirrored;
    public static boolean objectDetectionEnabled;
    public static boolean ocrOn;
    public static int saturation;
    public static boolean speakSymbolNames;
    public static int textPanning;
    public static boolean textRecognitionEnabled;
    public static Rect textRegion = new Rect();
    public static boolean textRegionSet;
    public static boolean throttleDetection;

    // Location / compass / sensors / navigation
    public static boolean accelRegistered;
    public static boolean alternateAxes;
    /**
     * The locator mode from 0 to 3, kept while the locator is off so that keys 'x' and 'X' can
     * turn the last one back on.
     */
    public static int announcementMode = 1;
    public static boolean announcing;
    /**
     * Compass heading in degrees, which updateCompass maps to headingNames.
     */
    public static int azimuthDegrees;
    public static boolean azimuthLocked;
    public static boolean compassEnabled = true;
    public static int compassMode;
    public static boolean compassSpeechEnabled = true; // compassMode (screen 1500) picks what is said
    public static Location currentLocation;
    public static boolean debugSensors;
    public static boolean defaultModeOnly;
    public static Location destination;
    public static int detailLevel = 7;
    public static int fixedDistance = 15;
    public static boolean fixedDistanceMode;
    public static boolean forceLocationAnnounce;
    /**
     * Heading used for navigation; updateCompass copies azimuthDegrees into it except while
     * navigating.
     */
    public static int headingDegrees;
    public static int headingIndex;
    /**
     * Eight names for sectors of 360 / 8 = 45 degrees each, starting at north and going clockwise.
     */
    public static String[] headingNames = {"north", "north east", "east", "south east", "south", "south west", "west", "north west"};
    public static boolean headquartersMode;
    public static boolean ignoreLocaleSwitch;
    public static float lastAccelX;
    public static float lastAccelY;
    public static float lastAccelZ;
    public static int lastHeadingIndex = -1;
    public static Location lastLocation;
    public static int lastPitchDegrees;
    public static boolean lastPitchTracking;
    public static int lightLevel;
    public static boolean locationEnabled;
    public static int locationMode;
    public static boolean locationPermitted;
    public static boolean locationReady;
    public static boolean locationUpdatePending;
    public static int lookAheadDistance;
    public static boolean magRegistered;
    public static boolean moving;
    public static boolean navigating;
    public static boolean orientRegistered;
    public static boolean pitchChanged;
    public static int pitchDegrees;
    public static boolean pitchTracking;
    /**
     * Signed bearing to the destination from refreshNavigation, in -180..179; a negative value
     * means the destination is to the left.
     */
    public static int relativeBearing;
    public static boolean reversedOrientation;
    public static boolean routeActive;
    public static int routeDistance;
    public static boolean routeGpsFix;
    public static boolean sensorsAvailable;
    public static boolean shakeInProgress;
    public static boolean speakWhileLocked;
    public static int targetDistance;
    public static int tiltDegrees;
    public static boolean upsideDown;
    /**
     * Locator mode 0 to 3, or 4 for off; applySettings derives viewModeActive and locationMode
     * from it.
     */
    public static int viewMode = 4;
    public static boolean viewModeActive;
    public static boolean waypointActive;
    public static int waypointDistance;

    // Speech / TTS
    public static boolean announceReady = true;
    public static boolean canInterruptSpeech;
    public static boolean captionsHidden;
    public static String defaultTtsEngine;
    public static Locale fallbackLocale = Locale.US;
    public static boolean interruptSpeech = true;
    /**
     * Captured when the class loads, before applyLanguage calls Locale.setDefault, so interface
     * language 0 can return to it.
     */
    public static Locale originalLocale = Locale.getDefault();
    public static int pendingUtterances;
    public static boolean quiet;
    public static boolean quietMode;
    public static boolean quietStart;
    public static boolean recognitionMode;
    public static boolean speechActive = true;
    public static boolean speechAllowed = true;
    public static boolean speechFilter;
    public static int speechRateIndex = 1;
    /**
     * Rates indexed by speechRateIndex; index 1, rate 1.0, is the default that reset restores.
     */
    public static float[] speechRates = {0.5F, 1.0F, 1.25F, 1.5F, 1.75F, 2.0F, 2.5F, 3.0F};
    public static boolean speechSuppressed;
    public static boolean switchingLocale;
    public static boolean ttsEnabled = true;
    public static String ttsEngine;
    public static boolean ttsInstalled = true;
    public static int ttsLevel = 10;
    public static boolean ttsReady;
    public static int ttsState;
    /**
     * Index into LANGUAGE_CODES; applyLanguage treats any value outside 0..16 as 0.
     */
    public static int uiLanguage;
    public static boolean voiceEnabled = true;

    // Touch / gestures / input
    public static boolean doubleTapHandled;
    public static int fingerCount;
    public static boolean firstTapDone;
    public static boolean gestureBusy;
    public static boolean gestureEnabled = true;
    public static boolean hardKeyboardHidden;
    public static boolean hasHardKeyboard;
    public static boolean hoverAsTouch;
    public static int hoverIndex = -1;
    public static boolean hovering;
    public static boolean hoverMode;
    /**
     * Touch input range from initInputRange; while it is 0 or less, mapPointer passes raw
     * coordinates through.
     */
    public static float inputRangeX = -1.0F;
    public static float inputRangeY = -1.0F;
    public static boolean invertSwipe;
    public static boolean is3D;
    public static boolean longClickEnabled;
    public static boolean longPressActive;
    public static boolean longPressFired;
    /**
     * Output of mapPointer: screen x first, then y.
     */
    public static float[] mappedPoint = new float[2];
    public static boolean mirroredTouch;
    public static boolean pinchLock;
    public static boolean pinchZoomEnabled = true;
    public static boolean pinchZooming;
    public static boolean regionSelected;
    public static boolean scaleDone;
    public static float scaleFactor = 1.0F;
    public static boolean scaling;
    public static boolean secondTapDone;
    public static Timer singleTapTimer;
    public static Rect soundRegion = new Rect();
    public static boolean swipeMode;
    public static Timer timer;
    public static Rect touchHighlight = new Rect();
    public static boolean touchLock;
    public static float touchMaxX;
    public static float touchMaxY;
    public static float touchMinX;
    public static float touchMinY;
    public static int touchMode;
    /**
     * Touch span from calibrateTouch, -1 until that runs.
     */
    public static float touchRangeX = -1.0F;
    public static float touchRangeY = -1.0F;
    public static boolean touchReady = true;
    public static int touchState;
    public static float touchX;
    public static float touchY;
    public static int[] windowOrigin = new int[2];
    public static boolean zoomRefresh;

    // Settings / options (settings screens, menu toggles)
    public static boolean advancedFeatures;
    public static boolean announceChanges;
    public static boolean autostart;
    /**
     * Indices 0 to 7 are the filter colours of keys r, o, y, g, c, b, m and s; reportColor speaks
     * any index from 0 to 12.
     */
    public static String[] colorNames = {"red", "orange", "yellow", "green", "cyan", "blue", "magenta", "skin", "colour", "grey", "white", "grey", "black"};
    public static boolean colorNamesAvailable;
    public static String defaultFirstText;
    public static boolean defaultsCondition = true;
    public static String defaultSecondText;
    public static boolean defaultsExclusion;
    public static int defaultsMeasure;
    public static int defaultsThreshold;
    public static int displayStyle;
    /**
     * 14 is the position of "zh" in LANGUAGE_CODES; the 6 and 9 below are the positions of "pt"
     * and "ru".
     */
    public static final int languageChinese = 14;
    public static int languageId;
    public static final int languagePortuguese = 6;
    public static final int languageRussian = 9;
    public static boolean limitedMode;
    /**
     * Defaults of the other-settings boxes; reset puts each one back as its Default button sets
     * it.
     */
    public static boolean option0Enabled = true;
    public static boolean option10Enabled = true;
    public static boolean option11Enabled;
    public static boolean option12Enabled;
    public static boolean option13Enabled = true;
    public static boolean option14Enabled = true;
    public static boolean option15Enabled = true;
    public static boolean option16Enabled = true;
    public static boolean option17Applied = true;
    public static boolean option17Enabled = true;
    public static boolean option1Enabled = true;
    public static boolean option2Default;
    public static boolean option2Enabled;
    public static boolean option3Enabled = true;
    public static boolean option4Enabled;
    public static boolean option6Active;
    public static boolean option7Enabled = true;
    public static boolean option8Enabled = true;
    public static boolean option9Enabled;
    public static boolean sensorFeedback;
    public static int sensorMode = 1;
    public static boolean settingsChanged;
    /**
     * Two stored texts, which reset restores from defaultFirstText and defaultSecondText.
     */
    public static StringBuffer[] storedTexts = {new StringBuffer(), new StringBuffer()};

    // UI / status / menu / display
    public static boolean accessibilityActive;
    public static AccessibilityManager accessibilityManager;
    public static ActivityInfo activityInfo;
    public static boolean announceEnabled = true;
    public static boolean announcementPending;
    public static int announceMode;
    public static boolean announceScreens;
    public static View announceView;
    public static boolean beginnerMode;
    public static int cataractLevel = 2;
    public static boolean cataractSimulation;
    public static ClipboardManager clipboard;
    public static CharSequence clipText;
    public static View contentView;
    public static boolean conversationMode;
    public static int defaultCataractLevel = 2;
    public static boolean demoMode;
    public static int displayHeight;
    public static int displayMode;
    public static int displayWidth;
    public static boolean emojiStatus = true;
    /**
     * Created only by the first showError; once it is set, later errors reach only the status
     * line.
     */
    public static AlertDialog.Builder errorDialogBuilder;
    /**
     * Prefix of the message that a failed camera open leaves in cameraErrorMessage.
     */
    public static String errorPrefix = "Camera error";
    public static boolean extendedGui = true;
    public static int firstStat;
    public static boolean fullFrameMode;
    public static boolean fullScreenView;
    public static boolean hideTopMargin;
    public static boolean infoRequested;
    public static boolean inTouchMode;
    public static boolean limitScanlineAnimation;
    public static int listMode;
    public static int listPlayCount;
    public static boolean mainMenuShown;
    public static View mainView;
    /**
     * The screen the settings activity opens on: 10 when called from processRequest, 2500 when
     * called from actionItemHelp.
     */
    public static int menuMode = 10;
    public static int menuSelectionMode = 1;
    public static int menuSelectionPosition;
    public static boolean metricUnits = true;
    public static int minDisplayHeight;
    public static boolean musicMode;
    public static boolean normalStatus = true;
    public static Menu optionsMenu;
    public static int pinMode;
    public static int pinnedMenuIndex;
    public static int progress;
    public static int progressTotal = 1;
    public static boolean refreshRequested;
    public static boolean restartOnResize;
    public static boolean reverseScan;
    public static boolean rewindMode;
    public static boolean rightToLeft;
    public static int scanColumns = 176;
    /**
     * Length of one soundscape: 500, 1000 or 2000 ms from the arrow keys. prepareAudio derives its
     * sample count from it.
     */
    public static long scanDurationMs = 1000L;
    public static boolean scanlineAnimating;
    public static boolean scanlineFocusDisabled;
    public static int scanlinePosition;
    public static OverlayView scanlineView;
    public static boolean scanningEnabled = true;
    /**
     * 3 for 500 ms scans, 2 for 1000 ms and 1 for 2000 ms, set by setScanTime.
     */
    public static int scanSpeedLevel = 2;
    public static boolean scanStartPending;
    public static boolean screenReaderActive;
    public static int secondStat;
    public static int settingsRequest;
    public static boolean showAllIcons;
    public static boolean showAppDetails;
    public static boolean showColorBar = true;
    public static boolean showHints = true;
    public static int shownFirstStat;
    public static int shownSecondStat;
    public static int shownThirdStat;
    public static boolean showScanLine = true;
    public static boolean showSplash;
    public static boolean showWifiInfo;
    public static boolean sideBySide;
    public static int sizeChangeCount;
    public static boolean smartglassesMode;
    public static boolean splitView;
    public static int statsMode;
    public static boolean statusIconEnabled = true;
    /**
     * The top status line, written by showStatus and its callers.
     */
    public static String statusLine = "";
    public static StatusOverlay statusOverlay;
    public static boolean statusSuppressed;
    /**
     * Caption text that showText stores before it posts BackgroundTask 1 to the main thread.
     */
    public static String statusText = "";
    public static boolean stereoEnabled;
    public static int stereoFocus;
    public static int stereoLevel;
    public static boolean stereoToggle;
    public static boolean stereoView;
    public static String tagline = "";
    public static boolean taglinePending;
    public static int thirdStat;
    public static boolean updateRequested;
    public static boolean verticalFlip;
    public static int viewLeft;
    public static int[] viewLocation = new int[2];
    public static int viewTop;
    public static WifiManager wifiManager;

    // Misc (lifecycle, threads, battery/thermal, logging, integrity)
    public static Object analytics;
    public static The_vOICe appContext;
    public static boolean backgroundStart;
    /**
     * Battery percent, -1 while unknown; key 'l' then says "?".
     */
    public static int batteryLevel = -1;
    public static int batteryTemp = -2730;
    public static int batteryTempLimit = 450;
    public static boolean busy;
    public static String checkText = "vOICe.vOICe";
    public static int cpuTemp = -2730;
    public static int cpuTempLimit = 800;
    public static boolean DebugEvents;
    public static Locale defaultLocale = Locale.getDefault();
    public static long eventLogger = 1L;
    public static long eventSource = 1L;
    public static boolean exitConfirmed;
    public static boolean exitPending;
    public static boolean exitRequested;
    public static boolean externalActivityOpen;
    public static boolean finishOnStop;
    public static boolean firstRequestPending;
    public static boolean hasSkinSensor;
    public static boolean imagePickRequested;
    /**
     * Null before onCreate; the static helpers check it before they call into the activity.
     */
    public static The_vOICe instance;
    public static int integrityCheckMode = 2;
    public static String integrityText = "vOICe.vOICe";
    public static int lastBatteryLevel = -1;
    public static int launchCount;
    public static int loggedCpuTemp = -2730;
    /**
     * The same main-looper handler as uiHandler.
     */
    public static Handler mainHandler;
    public static String packageName;
    public static boolean paused;
    public static Object pendingOperation;
    public static boolean permissionsMissing;
    public static int processingLevel = 10;
    public static int processingMode;
    public static boolean quitNow;
    public static boolean quitRequested;
    public static boolean restarting;
    public static boolean secondRequestPending;
    public static int skinTemp = -2730;
    public static long startTime;
    /**
     * onDestroy sets it to stop the worker loops; onCreate clears it again when the activity
     * starts anew.
     */
    public static boolean stopThreads;
    public static Handler uiHandler;
    public static boolean uiTaskRequested;

    // Instance state reached through the activity reference
    public Runnable startupTask;
    /**
     * MainThreadTask 4 here and MainThreadTask 1 for updateTask, each created once in onCreate.
     */
    public Runnable uiTask;
    public Runnable refreshTask;
    public Runnable updateTask;
    public String barcodeFormat = "";
    public String barcodeText = "";
    public boolean pendingDialog;
    public ProgressDialog progressDialog;
    public ProgressTicker progressState;
    public SensorManager sensorManager;
    public SensorListener sensorListener;
    public Sensor accelerometer;
    public Sensor magnetometer;
    public Sensor orientationSensor;
    public boolean smoothingEnabled = true;
    public long lastSensorTimestamp;
    public float smoothingFactor = 0.8F;
    public float smoothingTimeConstant = 100.0F;
    public final float[] accelValues = new float[3];
    public final float[] magnetValues = new float[3];
    public long lastMotionTime;
    public long lastMotionCheckTime;
    public long lastShakeTime;
    public int shakeCount;

    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;
    private SystemEventReceiver batteryReceiver;
    private SystemEventReceiver screenReceiver;
    private GpsNetworkLocationListener locationListener;
    /**
     * Created on first use by setListening on the UI thread, reused after that, and destroyed by
     * onDestroy.
     */
    private static SpeechRecognizer speechRecognizer;

    // Sound frequencies of the bottom and top grid rows, in Hz
    private static final double LOWEST_FREQUENCY = 500.0;
    private static final double HIGHEST_FREQUENCY = 5000.0;
    // Language codes of uiLanguage 1..16, in the order of vOICeTTS.getLanguageId; 0 is the device language
    private static final String[] LANGUAGE_CODES = {null, "en", "de", "fr", "es", "it", "pt", "nl", "tr", "ru", "bg", "hu", "sk", "et", "zh", "ko", "ar"};

    @Override
    public final void attachBaseContext(Context base) {
        // The base context is wrapped before anything reads resources, so resources resolve
        // through the context that LocaleContextWrapper.wrap returns.
        super.attachBaseContext(LocaleContextWrapper.wrap(base));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set first: the camera view, the native loader, the location announcer and the settings
        // screens all read these.
        instance = this;
        appContext = this;
        super.onCreate(savedInstanceState);
        // A new activity in the same process starts with the stop and finish flags cleared,
        // because onDestroy had set stopThreads.
        stopThreads = false;
        finishOnStop = false;
        startTime = System.currentTimeMillis();
        packageName = getPackageName();
        // Pictures go here when the shared pictures folder cannot be made
        saveDirectory = getFilesDir().getPath();
        // Posts from worker threads reach the UI thread through this handler.
        uiHandler = new Handler(Looper.getMainLooper());
        mainHandler = uiHandler;
        try {
            // If the activity's own info cannot be found, an empty ActivityInfo is used, so
            // activityInfo is never null.
            activityInfo = getPackageManager().getActivityInfo(getComponentName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            activityInfo = new ActivityInfo();
        }
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        accessibilityManager = (AccessibilityManager) getSystemService(Context.ACCESSIBILITY_SERVICE);
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Must follow the accessibilityManager lookup above, since it reads the screen reader
        // state from that manager.
        setInBackground(false);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Width is the longer side and height the shorter one, whatever the current orientation:
        // 1080 by 2340 pixels gives 2340 by 1080.
        displayWidth = Math.max(metrics.widthPixels, metrics.heightPixels);
        displayHeight = Math.min(metrics.widthPixels, metrics.heightPixels);
        Configuration config = getResources().getConfiguration();
        hasHardKeyboard = config.keyboard == Configuration.KEYBOARD_QWERTY;
        hardKeyboardHidden = config.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES;
        // The hardware volume keys then change the music stream, which is also the stream of
        // playAlert's ToneGenerator.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        flashAvailable = getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);

        // Loading vOICeNative tries the native library; without it the Java paths are used.
        nativeLoaded = vOICeNative.centerX != 0 && nativeCodeAvailable;
        // Native processing needs both the loaded library and the useNativeCode setting.
        processInNative = nativeLoaded && useNativeCode;

        startupTask = () -> {
            hideSystemUi(this);
            new Thread(new MainThreadTask(this, 0)).start();
        };
        uiTask = new MainThreadTask(this, 4);
        updateTask = new MainThreadTask(this, 1);
        // Redraws the scanline overlay, and does nothing while the overlay does not exist yet.
        refreshTask = () -> {
            if (scanlineView != null)
                scanlineView.invalidate();
        };

        // The camera view with the scanline overlay on top, over the surface that shows the
        // camera's or the IP camera's picture
        SurfaceView surface = new SurfaceView(this);
        // Set before any camera opens, so openCamera attaches the preview to this surface and not
        // to an offscreen texture.
        CameraHolder.holder = surface.getHolder();
        CameraOverlayView view = new CameraOverlayView(this);
        OverlayView overlay = new OverlayView(this);
        FrameLayout root = new FrameLayout(this);
        // Children draw in the order they are added: the surface at the bottom, the camera overlay
        // view above it, and the scanline overlay on top.
        root.addView(surface, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(overlay, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);
        mainView = root;
        contentView = root;
        previewView = view;
        announceView = view;
        scanlineView = overlay;
        // Runs after mainView is set; before that it would do nothing.
        applyOption12();

        TouchGestureListener touchListener = new TouchGestureListener();
        touchListener.context = this;
        gestureDetector = new GestureDetector(this, touchListener);
        // The same listener receives both single-tap and double-tap events.
        gestureDetector.setOnDoubleTapListener(touchListener);
        ScaleListener scaleListener = new ScaleListener();
        scaleListener.context = this;
        scaleDetector = new ScaleGestureDetector(this, scaleListener);
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new SystemUiListener());

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        sensorListener = new SensorListener(this);
        // On a device without a SensorManager, sensors are skipped and sensorsAvailable and the
        // registered flags stay false.
        if (sensorManager != null) {
            accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            orientationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
            Sensor light = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
            sensorsAvailable = accelerometer != null && magnetometer != null;
            if (accelerometer != null)
                accelRegistered = sensorManager.registerListener(sensorListener, accelerometer, SensorManager.SENSOR_DELAY_GAME);
            if (magnetometer != null)
                magRegistered = sensorManager.registerListener(sensorListener, magnetometer, SensorManager.SENSOR_DELAY_GAME);
            if (light != null)
                sensorManager.registerListener(sensorListener, light, SensorManager.SENSOR_DELAY_NORMAL);
        }

        batteryReceiver = new SystemEventReceiver(this, 1);
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current battery
        // state right after it registers.
        registerSystemReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED), false);
        screenReceiver = new SystemEventReceiver(this, 2);
        IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        screenFilter.addAction(Intent.ACTION_SCREEN_ON);
        // Screen on and screen off both arrive at the one receiver of kind 2.
        registerSystemReceiver(screenReceiver, screenFilter, false);

        // Speech: the engine reports back through TtsInitListener, the queue through ttsListener.
        new vOICeTTS();
        // TtsInitListener is called once the engine is ready or has failed to start.
        vOICeTTS.tts = new TextToSpeech(this, new TtsInitListener());
        // Unlike the battery and screen receivers, this one is registered as exported on API 33
        // and later.
        registerSystemReceiver(vOICeTTS.ttsListener, new IntentFilter(TextToSpeech.ACTION_TTS_QUEUE_PROCESSING_COMPLETED), true);

        locationListener = new GpsNetworkLocationListener();
        // Permissions are requested first. Location updates start here only if a permission is
        // already granted, and onRequestPermissionsResult tries again after the user answers.
        requestMissingPermissions();
        startLocationUpdates();

        // The launching intent may carry an image; a null or non-image intent changes nothing.
        handleImageIntent(getIntent());
        // Derives the flags from the current settings before any worker thread starts.
        applySettings();

        // The frame processor lays out its overlay from the view size, so it starts once the view
        // has been laid out.
        FrameProcessor worker = new FrameProcessor(view);
        CameraOverlayView.overlayWorker = worker;
        CameraOverlayView.overlayActive = true;
        // If the worker was asked to stop before this posted block runs, it is never started.
        view.post(() -> {
            if (!worker.stopRequested)
                worker.start();
        });
        // Worker kinds 0 to 3 each get a thread of their own; the stopThreads flag that onDestroy
        // sets ends them.
        for (int kind = 0; kind < 4; kind++) {
            new WorkerThread(this, kind).start();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Accessibility state is read again, since a screen reader may have been switched on or
        // off while the activity was away.
        setInBackground(false);
        hideSystemUi(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Any recognizer that is listening is cancelled while the activity is not in front.
        setListening(false);
    }

    @Override
    public void onDestroy() {
        // Ends the worker loops and the frame processor, then releases what onCreate set up.
        stopThreads = true;
        // The overlay and the camera are released first, before sensors, receivers and audio.
        CameraOverlayView.destroyOverlay();
        CameraHolder.releaseCamera("(exit)");
        if (sensorManager != null)
            sensorManager.unregisterListener(sensorListener);
        accelRegistered = false;
        magRegistered = false;
        orientRegistered = false;
        // onCreate registered all three receivers, so each one is unregistered exactly once here.
        unregisterReceiver(batteryReceiver);
        unregisterReceiver(screenReceiver);
        unregisterReceiver(vOICeTTS.ttsListener);
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null)
            locationManager.removeUpdates(locationListener);
        // The recognizer is static; clearing it lets a new activity create its own.
        if (speechRecognizer != null) {
            speechRecognizer.destroy();
            speechRecognizer = null;
        }
        releaseTrack();
        releasePlayers();
        // BackgroundTask 5 runs directly on this thread, not on a new one.
        new BackgroundTask(5).run();
        if (vOICeTTS.tts != null) {
            vOICeTTS.tts.shutdown();
            vOICeTTS.tts = null;
        }
        // Speech is marked not ready once the engine has been shut down.
        ttsReady = false;
        super.onDestroy();
    }

    // An image sent or opened with this app is sonified instead of the camera view: the frame
    // loop decodes sharedImageUri on every pass.
    private void handleImageIntent(Intent intent) {
        // Only image MIME types such as image/jpeg are taken; text/plain or a missing type leaves
        // sharedImageUri unchanged.
        if (intent == null || intent.getType() == null || !intent.getType().startsWith("image/"))
            return;
        // ACTION_SEND carries the image in EXTRA_STREAM, while a viewed image arrives as the
        // intent's data.
        sharedImageUri = Intent.ACTION_SEND.equals(intent.getAction()) ? (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM) : intent.getData();
    }

    // The image becomes StillImage.bitmap, which the frame loop sonifies in place of the camera
    // and of a shared image.
    private void loadStillImage(Uri uri) {
        // The stream is closed whether or not decoding succeeds.
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // When BitmapFactory cannot decode the data it returns null, and the current source is
            // left untouched.
            if (bitmap == null)
                return;
            // The bitmap is stored before useStaticImage is set. Clearing sharedImageUri stops the
            // frame loop from decoding the shared image.
            StillImage.bitmap = bitmap;
            useStaticImage = true;
            sharedImageUri = null;
            bitmapSource = uri;
        } catch (IOException | RuntimeException e) {
            Log.e("SOIC", "Could not load image: " + e.getMessage(), e);
        }
    }

    private void registerSystemReceiver(BroadcastReceiver receiver, IntentFilter filter, boolean exported) {
        // API 33 added the exported flags; older versions take the two-argument call.
        if (Build.VERSION.SDK_INT >= 33)
            registerReceiver(receiver, filter, exported ? Context.RECEIVER_EXPORTED : Context.RECEIVER_NOT_EXPORTED);
        else
            registerReceiver(receiver, filter);
    }

    private boolean hasPermission(String permission) {
        return checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    private void requestMissingPermissions() {
        String[] wanted = {Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO};
        List<String> missing = new ArrayList<>();
        for (String permission : wanted) {
            if (!hasPermission(permission))
                missing.add(permission);
        }
        // Recorded on every API version, but only API 23 and later ask at run time, since older
        // versions grant permissions at install time.
        permissionsMissing = !missing.isEmpty();
        if (permissionsMissing && Build.VERSION.SDK_INT >= 23)
            requestPermissions(missing.toArray(new String[0]), 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Recomputed from the answer: any denied entry sets it again.
        permissionsMissing = false;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED)
                permissionsMissing = true;
        }
        // Location updates are tried again, since fine or coarse location may have just been
        // granted.
        startLocationUpdates();
    }

    // Fixes from GPS and the network go to GpsNetworkLocationListener, which keeps lastLocation.
    private void startLocationUpdates() {
        // Either fine or coarse location is enough.
        locationPermitted = hasPermission(Manifest.permission.ACCESS_FINE_LOCATION) || hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (!locationPermitted || locationManager == null)
            return;
        // Each provider is tried on its own, so one that is absent or refused does not stop the
        // other; locationEnabled turns true if either request succeeds.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                // At most one update a second, with no minimum distance, delivered on the main
                // looper.
                locationManager.requestLocationUpdates(provider, 1000L, 0.0F, locationListener, Looper.getMainLooper());
                locationEnabled = true;
            } catch (RuntimeException e) {
                Log.e("SOIC", "No location updates from " + provider + ": " + e.getMessage());
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Kept so that refreshState can retitle the alternate view item later.
        optionsMenu = menu;
        // Items use ids 1 to 5 plus R.id.action_alt_view, and the MenuItemActions kind picks what
        // each item does.
        MenuItem speech = menu.add(Menu.NONE, 1, 1, getString(R.string.menu_speech_on));
        speech.setOnMenuItemClickListener(new MenuItemActions(this, 0));
        speech.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        // A focused action-bar item is spoken by its description (WorkerThread 0).
        speech.setContentDescription(speech.getTitle());
        menu.add(Menu.NONE, 2, 2, getString(R.string.menu_options)).setOnMenuItemClickListener(new MenuItemActions(this, 1));
        // The title tells what a tap will do: the off text while option2Enabled is set, the on
        // text otherwise.
        MenuItem altView = menu.add(Menu.NONE, R.id.action_alt_view, 3, getString(option2Enabled ? R.string.menu_alt_view_off : R.string.menu_alt_view_on));
        altView.setOnMenuItemClickListener(new MenuItemActions(this, 4));
        altView.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        altView.setContentDescription(altView.getTitle());
        menu.add(Menu.NONE, 3, 4, getString(R.string.help)).setOnMenuItemClickListener(new MenuItemActions(this, 3));
        menu.add(Menu.NONE, 4, 5, getString(R.string.menu_tweet)).setOnMenuItemClickListener(new MenuItemActions(this, 2));
        menu.add(Menu.NONE, 5, 6, getString(R.string.menu_exit)).setOnMenuItemClickListener(new MenuItemActions(this, 5));
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        case 7110070:
            // Image file requester: the picked image replaces the camera view.
            externalActivityOpen = false;
            if (resultCode == RESULT_OK && data != null && data.getData() != null)
                loadStillImage(data.getData());
            break;
        case 7110060:
            externalActivityOpen = false;
            break;
        case 7110090:
            // The share chooser returns the send intent aimed at the chosen app.
            if (resultCode == RESULT_OK && data != null) {
                // The chosen app's package is remembered before its intent is started.
                ComponentName component = data.getComponent();
                if (component != null)
                    lastSharedPackage = component.getPackageName();
                try {
                    // If the chosen app cannot be started, the error is logged and nothing else
                    // happens.
                    startActivity(data);
                } catch (ActivityNotFoundException e) {
                    Log.e("SOIC", e.getMessage(), e);
                }
            }
            break;
        default:
            break;
        }
        // The settings screens always answer with result code 7110020.
        if (requestCode == 7110020 || resultCode == 7110020) {
            // An exit requested on the settings screens ends here, without the settings being
            // applied.
            if (exitRequested) {
                exitRequested = false;
                exitConfirmed = false;
                exitPending = false;
                actionItemExit();
                return;
            }
            if (infoRequested) {
                // Requests the dialog and an update once settings have closed.
                infoRequested = false;
                pendingDialog = true;
                updateRequested = true;
            }
            // This result arrives once the last settings screen is closed; not every control
            // raises settingsChanged (filters, channels, negative video), so all are applied.
            applySettings();
            // Pictures are taken at the capture resolution; another source on the camera
            // screen is opened in place of the current one.
            snapshotWidth = captureWidth;
            snapshotHeight = captureHeight;
            // Compares the choice with the source opened last: choosing another camera id or URL
            // restarts the camera, and keeping the same one leaves it running.
            if (!CameraHolder.chosenSource().equals(CameraHolder.source))
                restartCamera();
            // Full screen is set again after returning from the settings screens.
            hideSystemUi(this);
        }
    }

    @Override
    public Dialog onCreateDialog(int id) {
        // Only dialog id 2800 is built here; other ids go to the default handler.
        if (id != 2800)
            return super.onCreateDialog(id);
        String version = "";
        try {
            // On failure the version stays empty, and the message then shows only the app name.
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("SOIC", e.getMessage(), e);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.app_name));
        builder.setMessage(getString(R.string.app_name) + " " + version);
        builder.setPositiveButton("Visit website", new DialogButtonListener(this, 0));
        builder.setNegativeButton(android.R.string.cancel, new DialogButtonListener(this, 1));
        return builder.create();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Recorded for every event before the detectors run.
        fingerCount = event.getPointerCount();
        // Both detectors see every event and super still dispatches it, so views receive touches
        // as usual.
        if (scaleDetector != null)
            scaleDetector.onTouchEvent(event);
        if (gestureDetector != null)
            gestureDetector.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // D-pad keys adjust speech rate, scan speed and pause, and are consumed.
        switch (keyCode) {
        case KeyEvent.KEYCODE_DPAD_UP:
            fasterSpeech();
            return true;
        case KeyEvent.KEYCODE_DPAD_DOWN:
            slowerSpeech();
            return true;
        case KeyEvent.KEYCODE_DPAD_LEFT:
            toggleSlowScan(true, false);
            return true;
        case KeyEvent.KEYCODE_DPAD_RIGHT:
            toggleFastScan(true, false);
            return true;
        case KeyEvent.KEYCODE_DPAD_CENTER:
            togglePause(true);
            return true;
        default:
            break;
        }
        // getUnicodeChar applies the event's meta state, so Shift with t gives 'T' (text
        // recognition) instead of 't' (time). Non-character keys give 0 and fall through to the
        // default handling.
        int key = event.getUnicodeChar();
        if (key > 0 && simulateKey(key))
            return true;
        return super.onKeyDown(keyCode, event);
    }

    // Work handed to worker thread 0: 0 opens the settings main menu, 1 quits.
    public void processRequest(int request) {
        if (request == 0) {
            // Starting the settings activity is posted to the UI thread, since the request comes
            // from a worker thread.
            runOnUiThread(() -> openSettings(10));
        } else {
            actionItemExit();
        }
    }

    private void openSettings(int mode) {
        menuMode = mode;
        startActivityForResult(new Intent(this, vOICeSettings.class), 7110020);
    }

    // Takes the newest fix that the location providers have, for the locator loop.
    public void pollLocation() {
        // Returns without a reading while location is not permitted.
        if (!locationPermitted)
            return;
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Location gps = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        Location network = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        // The network reading wins when GPS has none, or when the network reading is more than 10
        // s newer: GPS at time t and network at t + 15000 ms picks network.
        if (gps == null || network != null && network.getTime() > gps.getTime() + 10000L)
            gps = network;
        // When neither provider has a reading, the previous currentLocation is kept.
        if (gps != null)
            currentLocation = gps;
        locationReady = currentLocation != null;
    }

    // Speech off is said before it takes effect; option6Active tells that speech was switched off.
    public void setSpeechEnabled(boolean enabled) {
        // Speech is allowed for this one announcement, so switching speech off is still spoken;
        // the real state is set right after.
        speechAllowed = true;
        vOICeTTS.speak(10, getString(enabled ? R.string.menu_speech_on : R.string.menu_speech_off));
        speechAllowed = enabled;
        speechActive = enabled;
        option6Active = !enabled;
    }

    public void actionItemHelp() {
        openSettings(2500);
    }

    public boolean toggleFlag(boolean flag) {
        return !flag;
    }

    // Brings the options menu titles and the views in line with the current state.
    public void refreshState() {
        if (optionsMenu != null) {
            MenuItem item = optionsMenu.findItem(R.id.action_alt_view);
            if (item != null)
                item.setContentDescription(item.setTitle(getString(option2Enabled ? R.string.menu_alt_view_off : R.string.menu_alt_view_on)).getTitle());
        }
        if (scanlineView != null)
            scanlineView.setVisibility(showScanLine ? View.VISIBLE : View.INVISIBLE);
        if (mainView != null)
            mainView.invalidate();
    }

    // Spoken commands outside recognition mode: the first quick-help row that holds every heard
    // word runs as if it were chosen on the quick-help screen, trying the recognizer's
    // alternatives in turn.
    public void handleResults(ArrayList<String> results) {
        // addHelpRows fills codes and rows in parallel, so row i runs code i.
        ArrayList codes = new ArrayList();
        ArrayAdapter<String> rows = new ArrayAdapter<>(this, 0);
        vOICeSettings.addHelpRows(codes, rows);
        for (String heard : results == null ? new ArrayList<String>() : results) {
            // Heard text and rows are lower-cased and split on spaces and colons: "Speech On"
            // gives [speech, on], which a row reading "3: speech on or off" contains.
            List<String> words = Arrays.asList(heard.toLowerCase(Locale.ROOT).trim().split("[\\s:]+"));
            for (int i = 0; i < rows.getCount(); i++) {
                if (Arrays.asList(rows.getItem(i).toLowerCase(Locale.ROOT).split("[\\s:]+")).containsAll(words)) {
                    // The help screen's code runs the row; a page that it opens starts from here.
                    new vOICeSettings() {
                        @Override
                        public void startActivity(Intent intent) {
                            The_vOICe.this.startActivity(intent);
                        }
                    }.handleHelpItem((Integer) codes.get(i));
                    // Only the first match runs; later alternatives are not tried.
                    return;
                }
            }
        }
        // Reached when no alternative matched any row, or when results was null.
        speakMessage(15, getString(R.string.photo_no_match), vOICeTTS.gbTTSvoice);
    }

    // ---- Sound

    /**
     * Turns the image grid into one soundscape in soundBuffer (16-bit PCM at sampleRate, mono or
     * stereo): columns are played left to right over scanDurationMs, each row is a sine whose
     * pitch rises from the bottom row to the top row, and brightness is loudness. In stereo the
     * column position pans the sound from left to right.
     */
    public static void prepareAudio() {
        // A changed channels setting takes effect with this soundscape and its new track.
        if (audioChanged)
            applyModeSetting();
        // The grid size is read once per call, so a change in size applies from the next
        // soundscape.
        int columns = imageWidth;
        int rows = imageHeight;
        int[][] grid = brightnessGrid;
        // channels 1 gives mono; any other value is rendered as stereo.
        int stereo = channels == 1 ? 1 : 2;
        // Sample frames per scan: 22050 Hz over 1000 ms gives 22050 frames, and over 500 ms gives
        // 11025.
        int samples = (int) (sampleRate * scanDurationMs / 1000L);
        // Two bytes per sample per channel, so 22050 stereo frames take 88200 bytes.
        int length = samples * stereo * 2;
        byte[] buffer = soundBuffer;
        // A new buffer is made only when the length changes, for example after a change of scan
        // time or channels.
        if (buffer == null || buffer.length != length)
            buffer = new byte[length];
        double[] step = new double[rows];
        double[] phase = new double[rows];
        for (int y = 0; y < rows; y++) {
            // Pitch rises geometrically: with 64 rows, row 0 is 500 Hz, row 63 is 5000 Hz, and row
            // 21 is 500 times 10^(1/3), about 1077 Hz. max(1, rows - 1) keeps a single row from
            // dividing by zero.
            double frequency = LOWEST_FREQUENCY * Math.pow(HIGHEST_FREQUENCY / LOWEST_FREQUENCY, y / (double) Math.max(1, rows - 1));
            // Phase advance per sample: at 1000 Hz and a sample rate of 22050 Hz it is about 0.285
            // radians.
            step[y] = 2.0 * Math.PI * frequency / sampleRate;
        }
        // A column with a quarter of its rows at full brightness reaches full scale.
        double gain = 4.0 * 32767.0 / (255.0 * rows);
        // Write position in bytes, advanced by putSample.
        int i = 0;
        // Sample s plays column s * columns / samples, so with 176 columns and 22050 samples each
        // column lasts about 125 samples. The long product keeps the multiplication from
        // overflowing.
        for (int s = 0; s < samples; s++) {
            // Each column gets an equal share of the scan; grid row 0 is the bottom of the image.
            int c = (int) ((long) s * columns / samples);
            // reverseScan plays the columns right to left; pan follows x, so the sound also moves
            // from right to left.
            int x = reverseScan ? columns - 1 - c : c;
            // pan runs from 0 at the leftmost column to 1 at the rightmost; a single column sits
            // in the middle.
            double pan = columns > 1 ? x / (double) (columns - 1) : 0.5;
            int[] column = grid[x];
            double sum = 0.0;
            for (int y = 0; y < rows; y++) {
                // Dark cells add nothing, but every row's phase advances on every sample, so each
                // row's tone stays continuous from one column to the next.
                if (column[y] > 0)
                    sum += column[y] * Math.sin(phase[y]);
                phase[y] += step[y];
            }
            // With 64 rows the gain is 4 * 32767 / (255 * 64), about 8.03. Sums beyond plus or
            // minus 32767 are clipped rather than wrapped.
            double value = Math.max(-32767.0, Math.min(32767.0, sum * gain));
            // Stereo frames hold the left sample, then the right one, weighted by 1 - pan and by
            // pan, so the leftmost column sounds only in the left channel.
            if (stereo == 1) {
                i = putSample(buffer, i, value);
            } else {
                i = putSample(buffer, i, value * (1.0 - pan));
                i = putSample(buffer, i, value * pan);
            }
        }
        soundBuffer = buffer;
    }

    private static int putSample(byte[] buffer, int i, double value) {
        // Little-endian 16-bit samples: the cast truncates toward zero, and the low byte comes
        // first, so -1 is stored as 0xFF 0xFF.
        int sample = (int) value;
        buffer[i] = (byte) sample;
        buffer[i + 1] = (byte) (sample >> 8);
        return i + 2;
    }

    // Writes soundBuffer as vOICe.wav where SoundThread plays it from.
    public static void prepareSoundFile(Object frame) {
        byte[] data = soundBuffer;
        // Nothing is written before the first soundscape exists.
        if (data == null)
            return;
        // The external directory is used only when it is chosen and known; otherwise the app's
        // private files are used.
        File directory = useExternalDir && externalDir != null ? new File(externalDir) : appContext.getFilesDir();
        int stereo = channels == 1 ? 1 : 2;
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size is the file size minus 8: the 36 header bytes after this field plus the
        // data.
        header.put("RIFF".getBytes()).putInt(36 + data.length).put("WAVE".getBytes());
        // A fmt chunk of 16 bytes with format 1 (PCM) and 1 or 2 channels.
        header.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) stereo);
        // Byte rate and block align: 22050 Hz stereo gives 88200 bytes per second and 4 bytes per
        // frame, at 16 bits per sample.
        header.putInt(sampleRate).putInt(sampleRate * stereo * 2).putShort((short) (stereo * 2)).putShort((short) 16);
        header.put("data".getBytes()).putInt(data.length);
        // Each call overwrites vOICe.wav.
        try (FileOutputStream out = new FileOutputStream(new File(directory, "vOICe.wav"))) {
            out.write(header.array());
            out.write(data);
        } catch (IOException e) {
            Log.e("SOIC", e.getMessage(), e);
        }
    }

    // Decides whether a soundscape may play now. SoundThread builds a new track for each frame,
    // so the previous one is released here.
    public static void updateAudioState() {
        int mode = audioManager == null ? AudioManager.MODE_NORMAL : audioManager.getMode();
        // Playback is blocked while muted, while paused, or during a phone or VoIP call.
        playbackBlocked = muted || paused || mode == AudioManager.MODE_IN_CALL || mode == AudioManager.MODE_IN_COMMUNICATION;
        // The current track is released unless reuse is allowed and the audio settings are
        // unchanged; audioChanged is then cleared in either case.
        if (audioTrack != null && (!reuseTrack || audioChanged))
            releaseTrack();
        audioChanged = false;
    }

    public static void releaseTrack() {
        // The field is cleared first, so no other caller uses the track that is being stopped.
        AudioTrack track = audioTrack;
        audioTrack = null;
        trackStarted = false;
        if (track == null)
            return;
        try {
            // stop throws IllegalStateException on a track that was never initialised; release
            // runs regardless.
            track.stop();
        } catch (IllegalStateException e) {
            Log.e("SOIC", e.getMessage(), e);
        }
        track.release();
    }

    private static void releasePlayers() {
        if (beepPlayer != null) {
            beepPlayer.release();
            beepPlayer = null;
        }
        if (wavPlayer != null) {
            wavPlayer.release();
            wavPlayer = null;
        }
    }

    // Volume screen: presetValue is the soundscape volume in percent of maxVolume.
    public static void applyPreset() {
        volume = presetValue;
        silent = volume == 0;
        // Example: volume 50 and maxVolume 100 give getMaxVolume() * 50 / 100, which is 0.5 when
        // the maximum is 1.0.
        leftVolume = AudioTrack.getMaxVolume() * volume / maxVolume;
        rightVolume = leftVolume;
        settingsChanged = true;
    }

    public static void volumeUp() {
        // Stops at level 8, the last preset.
        if (volumeLevel < presetValues.length - 1)
            volumeLevel++;
        presetValue = presetValues[volumeLevel];
        applyPreset();
    }

    public static void volumeDown() {
        // Stops at level 0, which is 5 percent.
        if (volumeLevel > 0)
            volumeLevel--;
        presetValue = presetValues[volumeLevel];
        applyPreset();
    }

    // Channels screen: mode 1 is mono, the other modes are stereo; lastSoundMode keeps the last
    // mode other than 0.
    public static void applyModeSetting() {
        // Mode 1 gives 1 channel and every other mode gives 2; mode 0 leaves lastSoundMode as it
        // was.
        channels = channelMode == 1 ? 1 : 2;
        if (channelMode != 0)
            lastSoundMode = channelMode;
        // Makes the next updateAudioState release the track, so the new channel count takes
        // effect.
        audioChanged = true;
    }

    // A short beep, then the spoken answer of the given shortcut key. The sound thread plays the
    // low-battery sound in place of the next soundscape.
    public static void playAlert(int key) {
        batteryWarning = 1;
        try {
            // The tone generator is created once, at full volume on the music stream. Creating or
            // playing it may throw, and that is logged.
            if (toneGenerator == null)
                toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, 100);
            // Plays a 200 ms beep.
            toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, 200);
        } catch (RuntimeException e) {
            Log.e("SOIC", e.getMessage(), e);
        }
        // The key's action runs even if the beep failed.
        simulateKey(key);
    }

    // Called by the frame processor after each frame: plays its soundscape and takes the
    // requests that the frame loop leaves.
    public static void onFrameDone() {
        cycleCounter++;
        // A quit request becomes secondRequestPending and is cleared here, so it is taken only
        // once.
        if (quitRequested || quitNow) {
            quitRequested = false;
            quitNow = false;
            secondRequestPending = true;
        }
        // The tagline is handled once, and shown only while hints are on.
        if (taglinePending) {
            taglinePending = false;
            if (showHints)
                showCaption(tagline);
        }
        snapshotTaken = false;
        // A new SoundThread starts for each frame, but only while sound is on, not muted and not
        // paused.
        if (soundOn && !muted && !paused) {
            scanStartPending = true;
            new SoundThread(1).start();
        }
    }

    // ---- Camera and images

    // Size of a picture named as in the folder that the last picture went to.
    public static long fileSize(String fileName) {
        // Looked up next to the last picture; File.length gives 0 for a file that does not exist.
        return new File(new File(CameraOverlayView.picturePath).getParentFile(), fileName).length();
    }

    public static boolean isFacingFront(int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        try {
            Camera.getCameraInfo(cameraId, info);
        } catch (RuntimeException e) {
            return false;
        }
        return info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    // The largest preview size within the requested size (640 x 480 by default), or else the
    // smallest one.
    public static Camera.Size pickPreviewSize(Camera camera) {
        List<Camera.Size> sizes = camera.getParameters().getSupportedPreviewSizes();
        // Returns null when the camera lists no preview sizes.
        if (sizes == null || sizes.isEmpty())
            return null;
        // The list is sorted in place, and the loop keeps the last size that fits, which is the
        // largest one when SizeComparator sorts in ascending order.
        Collections.sort(sizes, new SizeComparator());
        int maxWidth = previewWidthSetting > 0 ? previewWidthSetting : 640;
        int maxHeight = previewHeightSetting > 0 ? previewHeightSetting : 480;
        Camera.Size picked = sizes.get(0);
        for (Camera.Size size : sizes) {
            // Example with the 640 by 480 limit: of 320x240, 640x480 and 1280x720, 640x480 is
            // kept. If none fits, the first size in sorted order is returned.
            if (size.width <= maxWidth && size.height <= maxHeight)
                picked = size;
        }
        return picked;
    }

    // The measured colour goes to the sound thread for colour identification.
    public static void publishColor() {
        red = colorRed;
        green = colorGreen;
        blue = colorBlue;
        // Packed as 0xRRGGBB: red 255, green 128 and blue 0 give 0xFF8000.
        pixels = (colorRed << 16) | (colorGreen << 8) | colorBlue;
        // The pixel count of the whole grid, 176 * 64 = 11264 at the default size.
        pixelCount = imageWidth * imageHeight;
    }

    public static void resetShareState() {
        shareMode = 0;
        snapshotRequested = false;
    }

    // The frame processor reopens the camera once cameraWanted is set again.
    public static void restartCamera() {
        // The flag stays cleared for two frame intervals, 2000 ms at the default 1000 ms. The wait
        // runs on a separate thread, so the caller is not held up, and an interrupt ends it early.
        cameraWanted = false;
        new Thread(() -> {
            try {
                Thread.sleep(2L * frameInterval);
            } catch (InterruptedException e) {
                // ignore
            }
            cameraWanted = true;
        }).start();
    }

    public static void toggleCamera() {
        cameraWanted = !cameraWanted;
    }

    // Saves the bitmap as PNG and returns a content Uri that other apps may read.
    public static Uri saveBitmap(Bitmap bitmap, String fileName) {
        // Uses the external cache when it is available, and the internal cache otherwise.
        File file = new File(appContext.getExternalCacheDir() != null ? appContext.getExternalCacheDir() : appContext.getCacheDir(), fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Log.e("SOIC", e.getMessage(), e);
            // Returns null when the PNG cannot be written at all.
            return null;
        }
        // A media store entry holds a copy; where the store takes none, the file itself is shared.
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            // Inserting into the media store gives a content Uri, and the bitmap is compressed a
            // second time into that entry.
            Uri uri = appContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            // A null insert result, or any failure while writing, falls back to a file Uri of the
            // cached PNG.
            if (uri != null) {
                try (OutputStream out = appContext.getContentResolver().openOutputStream(uri)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                return uri;
            }
        } catch (IOException | RuntimeException e) {
            Log.e("SOIC", e.getMessage(), e);
        }
        return Uri.fromFile(file);
    }

    public static void scanFile(String path, String mimeType) {
        // An empty MIME type is passed as null, which lets the scanner infer the type from the
        // file extension.
        MediaScannerConnection.scanFile(appContext, new String[]{path}, new String[]{mimeType.length() > 0 ? mimeType : null}, null);
    }

    // ---- Detection and colour

    // A decoded barcode: a QR code that holds a link is opened as it is, anything else is looked
    // up once barcodeLookupRequested is set (long press).
    public static void notifyBarcode() {
        // Nothing is recorded before the preview view exists.
        if (previewView == null)
            return;
        instance.barcodeText = previewView.objectName;
        // Text that contains "://" is labelled QR_CODE, and anything else OTHER.
        instance.barcodeFormat = previewView.objectName.contains("://") ? "QR_CODE" : "OTHER";
        barcodeFound = true;
    }

    // Speaks the colour name; 'k' (colorOverride) asks for one report only.
    public static void reportColor(int r, int g, int b, int colorClass, int meanColor, int saturation, int speechId) {
        // The colour class is used when saturation is -1 or when mean colour is chosen, otherwise
        // detectedColor is used; an index outside 0..12 is not spoken.
        int color = saturation == -1 || useMeanColor ? colorClass : detectedColor;
        // A one-off request made by key 'k' ends with this report.
        colorOverride = false;
        if (color >= 0 && color < colorNames.length)
            vOICeTTS.speak(speechId, colorNames[color]);
    }

    public static void showCaption(String text) {
        showText(0, text);
    }

    // ---- Location, compass, sensors

    public static void updateCompass() {
        // Sectors of 45 degrees are centred on each name, because half a sector is added first:
        // 350 gives (350 + 22) % 360 / 45 = 0, north, and 30 gives 52 / 45 = 1, north east.
        int sector = 360 / headingNames.length;
        headingIndex = ((azimuthDegrees + sector / 2) % 360) / sector;
        // The look-around locator looks ahead along the heading; while navigating, the fixes set it.
        if (!navigating)
            headingDegrees = azimuthDegrees;
    }

    // The bearing to the destination relative to the heading, in -180..179 degrees.
    public static void refreshNavigation() {
        // Needs both a destination and a location reading.
        if (destination == null || lastLocation == null)
            return;
        int bearing = (int) lastLocation.bearingTo(destination);
        // Adding 540 before the final modulo keeps Java's negative remainders in range: bearing 10
        // and heading 350 give (-340 + 540) % 360 - 180 = 20, that is 20 degrees to the right.
        relativeBearing = ((bearing - headingDegrees) % 360 + 540) % 360 - 180;
    }

    // Locator screen: modes 0 to 3 announce the location (announcementMode), 4 is off.
    public static void setViewModeActive(boolean active) {
        // Active modes 0 to 3 become locationMode 1 to 4, and inactive gives 0.
        locationMode = active ? viewMode + 1 : 0;
        // announcementMode remembers the mode while the locator is active, so that 'x' and 'X' can
        // restore it.
        if (active)
            announcementMode = viewMode;
        settingsChanged = true;
    }

    public static void showAddress(String address) {
        showStatus(address);
    }

    // Shake action 2: pause or resume.
    public static void handleShakeToggle(boolean speak) {
        togglePause(speak);
    }

    // Shake action 3: listen for a spoken command.
    public static void handleShakeCommand() {
        setListening(true);
    }

    // ---- Speech

    public static void announce(int id, String text) {
        vOICeTTS.speak(id, text);
    }

    public static void announce(int id, String text, String voice) {
        vOICeTTS.speak(id, text);
    }

    // Ids ending in 3 or 5 wait for the speech to end, so the message is spoken on its own thread.
    public static void speakMessage(int id, String text, String voice) {
        // The caller is not blocked while SpeakRunnable waits for the speech to end.
        new Thread(new SpeakRunnable(text, id, voice)).start();
    }

    // Picks the engine and language for the interface language once TTS is up.
    public static void configureTts(boolean force) {
        // The device's default engine is used when none was chosen.
        if (ttsEngine == null)
            ttsEngine = defaultTtsEngine;
        vOICeTTS.selectEngine(defaultLocale, force);
        languageId = vOICeTTS.getLanguageId();
    }

    // Interface language 0 follows the device, 1 to 16 are the languages of the language screen.
    public static void applyLanguage(boolean switchSpeech) {
        // Example: uiLanguage 2 gives Locale("de"), while 0 or an out-of-range value restores
        // originalLocale.
        int language = uiLanguage >= 0 && uiLanguage < LANGUAGE_CODES.length ? uiLanguage : 0;
        defaultLocale = language == 0 ? originalLocale : new Locale(LANGUAGE_CODES[language]);
        // Changes the default locale for the whole process, including the date and time formats of
        // keys 'd' and 't'.
        Locale.setDefault(defaultLocale);
        if (switchSpeech && vOICeTTS.tts != null) {
            // switchingLocale is set only for the duration of selectEngine.
            switchingLocale = true;
            vOICeTTS.selectEngine(defaultLocale, false);
            switchingLocale = false;
        }
        // languageId is read back even when speech is not switched.
        languageId = vOICeTTS.getLanguageId();
    }

    public static void fasterSpeech() {
        // Capped at index 7, rate 3.0. From index 1, one press gives rate 1.25 and says "speech
        // rate 1.25".
        if (speechRateIndex < speechRates.length - 1)
            speechRateIndex++;
        vOICeTTS.setSpeechRate(speechRates[speechRateIndex]);
        vOICeTTS.speak(0, "speech rate " + speechRates[speechRateIndex]);
    }

    public static void slowerSpeech() {
        // Floored at index 0, rate 0.5.
        if (speechRateIndex > 0)
            speechRateIndex--;
        vOICeTTS.setSpeechRate(speechRates[speechRateIndex]);
        vOICeTTS.speak(0, "speech rate " + speechRates[speechRateIndex]);
    }

    // The announcement was already spoken when it was raised; the frame loop has shown it.
    public static void flushSpeech() {
        announcementPending = false;
    }

    // Captions of spoken text and short messages appear in the status overlay.
    public static void showText(int id, String text) {
        statusText = text;
        // The overlay update runs on the main thread through BackgroundTask 1; before onCreate
        // only the text is stored.
        if (mainHandler != null)
            mainHandler.post(new BackgroundTask(1));
    }

    public static void stopSpeech() {
        if (vOICeTTS.tts != null)
            vOICeTTS.tts.stop();
    }

    // Interrupt speech switched off while speech is off: speech comes back on.
    public static void stopOption6() {
        if (instance != null)
            instance.setSpeechEnabled(true);
    }

    // Under the same conditions as the options item and MainThreadTask 5.
    public static void toggleSpeech() {
        // While speech is on, MainThreadTask 5 runs on the calling thread. Otherwise speech is
        // switched back on only if TTS is ready, voice is enabled and nothing is busy.
        if (instance != null && speechActive)
            new MainThreadTask(instance, 5).run();
        else if (instance != null && ttsReady && voiceEnabled && !busy)
            instance.setSpeechEnabled(true);
    }

    // Recognition mode: the best match is spoken back.
    public static void handleRecognitionResults(ArrayList<String> results) {
        if (results != null && !results.isEmpty())
            speakMessage(15, results.get(0), vOICeTTS.gbTTSvoice);
    }

    // Starts or stops listening for a spoken command; the results come to handleResults, and a
    // missing recognition service to SpeechRecognitionListener.onError.
    public static void setListening(boolean listening) {
        if (instance == null)
            return;
        // SpeechRecognizer must be used from the main thread, so both starting and stopping are
        // posted there.
        instance.runOnUiThread(() -> {
            if (!listening) {
                // Stopping before any recognizer exists does nothing.
                if (speechRecognizer != null)
                    speechRecognizer.cancel();
                return;
            }
            // Created once and reused for later requests.
            if (speechRecognizer == null) {
                speechRecognizer = SpeechRecognizer.createSpeechRecognizer(instance);
                speechRecognizer.setRecognitionListener(new SpeechRecognitionListener(instance));
            }
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            // Uses the free-form language model, so command words are not limited to a fixed
            // phrase list.
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            speechRecognizer.startListening(intent);
        });
    }

    // ---- Touch and keys

    // Takes the touch range of the input device from its first fling.
    public static void calibrateTouch(int deviceId) {
        InputDevice device = InputDevice.getDevice(deviceId);
        InputDevice.MotionRange x = device == null ? null : device.getMotionRange(MotionEvent.AXIS_X);
        InputDevice.MotionRange y = device == null ? null : device.getMotionRange(MotionEvent.AXIS_Y);
        // Falls back to 0..displayWidth and 0..displayHeight when the device or the axis is
        // unknown.
        touchMinX = x == null ? 0.0F : x.getMin();
        touchMaxX = x == null ? displayWidth : x.getMax();
        touchMinY = y == null ? 0.0F : y.getMin();
        touchMaxY = y == null ? displayHeight : y.getMax();
        // These spans scale touch positions; a device that reports 0..4095 gives 4095.
        touchRangeX = touchMaxX - touchMinX;
        touchRangeY = touchMaxY - touchMinY;
    }

    public static void initInputRange(int deviceId) {
        InputDevice device = InputDevice.getDevice(deviceId);
        InputDevice.MotionRange x = device == null ? null : device.getMotionRange(MotionEvent.AXIS_X);
        InputDevice.MotionRange y = device == null ? null : device.getMotionRange(MotionEvent.AXIS_Y);
        // Without a device range the display size is used, so mapPointer then maps one to one.
        inputRangeX = x == null ? displayWidth : x.getRange();
        inputRangeY = y == null ? displayHeight : y.getRange();
    }

    // Maps a touchpad pointer onto screen coordinates in mappedPoint.
    public static void mapPointer(MotionEvent event, int pointerIndex) {
        // Example: range 1000, display width 2340 and x 500 give 1170; a range of 0 or less passes
        // x through unchanged.
        mappedPoint[0] = inputRangeX > 0 ? event.getX(pointerIndex) * displayWidth / inputRangeX : event.getX(pointerIndex);
        mappedPoint[1] = inputRangeY > 0 ? event.getY(pointerIndex) * displayHeight / inputRangeY : event.getY(pointerIndex);
    }

    public static void refreshView(boolean now) {
        // Only the flag is set here.
        refreshRequested = true;
    }

    // Long press: look up the barcode found last, or else pause or resume.
    public static void startLongPress() {
        // When a barcode has been found, the long press looks it up; pause toggles only when there
        // is none.
        if (barcodeFound)
            barcodeLookupRequested = true;
        else
            togglePause(true);
    }

    // Swipe up switches between the extended and the basic screen, swipe down opens the menu.
    public static void swipeVertical(boolean down) {
        if (down) {
            // Swiping down only raises firstRequestPending; swiping up toggles extendedGui and
            // speaks the new state.
            firstRequestPending = true;
        } else {
            extendedGui = !extendedGui;
            sayState("extended view", extendedGui);
        }
    }

    public static void toggleOverlay() {
        fullFrameMode = !fullFrameMode;
        // fullScreenView follows fullFrameMode.
        fullScreenView = fullFrameMode;
        refreshRequested = true;
    }

    public static void zoomIn() {
        // Goes from 1 to 2 to 4, then stays at 4.
        zoomLevel = Math.min(4, zoomLevel * 2);
    }

    public static void zoomOut() {
        // Goes from 4 to 2 to 1, then stays at 1.
        zoomLevel = Math.max(1, zoomLevel / 2);
    }

    public static void runKeyCommand(int key) {
        simulateKey(key);
    }

    public static void sendKey(char key) {
        simulateKey(key);
    }

    // Options menu: key '1' switches negative video, which the item title then shows.
    public static void toggleOption(int key) {
        simulateKey(key);
    }

    private static void sayState(String name, boolean on) {
        // Speaks, for example, "negative video" followed by the string for on or off.
        vOICeTTS.speak(0, name + " " + appContext.getString(on ? R.string.phrase_on : R.string.phrase_off));
    }

    // Colour filter of a filter key: the same key again turns it off.
    private static void selectFilter(int filter) {
        // Compares with the filter last applied, so pressing 'r' twice gives 0 and then 10: the
        // first press applies red, and the second finds colorFilter 0 and turns it off.
        filterMode = colorFilter == filter ? 10 : filter;
        pendingFilter = -1;
        applySettings();
        // Speaks "filter" followed by the off phrase, or the colour name, such as "red" for 0.
        vOICeTTS.speak(0, filterMode == 10 ? "filter " + appContext.getString(R.string.phrase_off) : colorNames[filterMode]);
    }

    /**
     * Runs the keyboard shortcut of a character, as listed on the quick-help screen. Returns false
     * for a character without a shortcut.
     */
    public static boolean simulateKey(int key) {
        switch (key) {
        case '0':
            // This key always keeps soundOn and muted opposite to each other.
            soundOn = !soundOn;
            muted = !soundOn;
            break;
        case '-':
            toggleCamera();
            break;
        case '1':
            option2Enabled = !option2Enabled;
            // Applied at once, so invertBrightness follows option2Enabled.
            applySettings();
            sayState("negative video", option2Enabled);
            break;
        case '3':
            toggleSpeech();
            break;
        case '7':
            option4Enabled = !option4Enabled;
            sayState("colour preview", option4Enabled);
            break;
        case '_':
            announceChanges = !announceChanges;
            sayState("view change detection", announceChanges);
            break;
        case '9':
            // Cycles through 1, 2 and 3: 1 % 3 + 1 = 2, 2 becomes 3, and 3 becomes 1.
            contrastLevel = contrastLevel % 3 + 1;
            vOICeTTS.speak(0, "contrast " + contrastLevel);
            break;
        case 'q':
        case '*':
            // The frame loop announces the colour identifier on or off.
            identifyMode = identifyMode > 0 ? 0 : 1;
            break;
        case 'k':
            // One report only; reportColor clears it.
            colorOverride = true;
            break;
        case '#':
            // Only the request flag flips here.
            torchRequested = !torchRequested;
            break;
        case '.':
            option8Enabled = !option8Enabled;
            sayState("tactile graphics", option8Enabled);
            break;
        case 'e':
            option9Enabled = !option9Enabled;
            sayState("edge detection", option9Enabled);
            break;
        case 'n':
            displayStyle = displayStyle == 0 ? 1 : 0;
            sayState("noise filter", displayStyle == 1);
            break;
        case 'I':
            cataractSimulation = !cataractSimulation;
            sayState("cataract simulator", cataractSimulation);
            break;
        case '/':
            imagePickRequested = true;
            break;
        case 'r':
            // Keys r, o, y, g, c, b, m and s pick filters 0 to 7, in the order of colorNames.
            selectFilter(0);
            break;
        case 'o':
            selectFilter(1);
            break;
        case 'y':
            selectFilter(2);
            break;
        case 'g':
            selectFilter(3);
            break;
        case 'c':
            selectFilter(4);
            break;
        case 'b':
            selectFilter(5);
            break;
        case 'm':
            selectFilter(6);
            break;
        case 's':
            selectFilter(7);
            break;
        case 'a':
            // As the filter screen's first row: the sound thread steps the filter every other frame.
            filterMode = pendingFilter == -1 ? 0 : 10;
            pendingFilter = pendingFilter == -1 ? 0 : -1;
            applySettings();
            break;
        case 'w':
            calibrateRequested = true;
            break;
        case 'E':
            exposureCompensation = !exposureCompensation;
            // The frame loop sets the camera up again, with or without the compensation.
            CameraOverlayView.cp = null;
            sayState("maximum exposure", exposureCompensation);
            break;
        case 'f':
            // One autofocus run; AutoFocusHandler speaks the result and the focus distance.
            if (CameraHolder.camera != null && previewView != null) {
                try {
                    CameraHolder.camera.autoFocus(previewView.autoFocusHandler);
                } catch (RuntimeException e) {
                    Log.e("SOIC", e.getMessage(), e);
                }
            }
            break;
        case 'F':
            faceDetectionEnabled = !faceDetectionEnabled;
            sayState("face detection", faceDetectionEnabled);
            break;
        case 'T':
            textRecognitionEnabled = !textRecognitionEnabled;
            sayState("text recognition", textRecognitionEnabled);
            break;
        case 'B':
            objectDetectionEnabled = !objectDetectionEnabled;
            sayState("barcode recognition", objectDetectionEnabled);
            break;
        case 'p':
            pictureSizePending = true;
            break;
        case 'P':
            // 2 adds the location when a reading is ready, and 1 is used otherwise.
            shareMode = locationReady ? 2 : 1;
            break;
        case 'z':
            // Toggles between 1 and 2; from 4 it goes to 2.
            zoomLevel = zoomLevel == 2 ? 1 : 2;
            break;
        case 'Z':
            // Toggles between 1 and 4; from 2 it goes to 4.
            zoomLevel = zoomLevel == 4 ? 1 : 4;
            break;
        case ' ':
            // Requests a location announcement now.
            forceLocationAnnounce = true;
            locationUpdatePending = true;
            break;
        case 'x': // look-around locator on or off
        case 'X': // look-ahead locator (the spot the pitch aims at) on or off
            // When no locator is on, either key turns one on. Otherwise the same key turns it off,
            // and the other key switches modes. Look-around on plus 'X' gives false != true, so it
            // stays on as look-ahead; look-ahead on plus 'X' gives true != true, which is false,
            // so it turns off.
            viewModeActive = locationMode == 0 || pitchTracking != (key == 'X');
            // As on the locator screen, which applySettings follows: the last mode, or off.
            viewMode = viewModeActive ? announcementMode : 4;
            setViewModeActive(viewModeActive);
            // pitchTracking is on only while look-ahead is active.
            pitchTracking = viewModeActive && key == 'X';
            locationUpdatePending = viewModeActive;
            sayState(key == 'X' ? "look-ahead locator" : "look-around locator", viewModeActive);
            break;
        case 'S':
            // Speed in m/s is multiplied by 3.6 for km/h or by 2.237 for mph: 2.5 m/s says "9
            // km/h" or "6 mph".
            if (lastLocation != null && lastLocation.hasSpeed())
                vOICeTTS.speak(0, metricUnits ? Math.round(lastLocation.getSpeed() * 3.6F) + " km/h" : Math.round(lastLocation.getSpeed() * 2.237F) + " mph");
            else
                vOICeTTS.speak(0, "speed " + LocationAnnouncer.unknownPlaceText);
            break;
        case 'A':
            // Metres are multiplied by 3.2808 for feet: 100 m says "328 ft".
            if (lastLocation != null && lastLocation.hasAltitude())
                vOICeTTS.speak(0, metricUnits ? Math.round(lastLocation.getAltitude()) + " m" : Math.round(lastLocation.getAltitude() * 3.2808) + " ft");
            else
                vOICeTTS.speak(0, "altitude " + LocationAnnouncer.unknownPlaceText);
            break;
        case 'd':
            // Formatted in the default locale that applyLanguage sets.
            vOICeTTS.speak(0, DateFormat.getDateInstance(DateFormat.FULL).format(new Date()));
            break;
        case 't':
            vOICeTTS.speak(0, DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date()));
            break;
        case 'l':
            // A level of -1 says "battery ?".
            vOICeTTS.speak(0, "battery " + (batteryLevel < 0 ? "?" : batteryLevel + " %"));
            break;
        case 'L':
            vOICeTTS.speak(0, "light " + lightLevel + " lux");
            break;
        case 'R':
            reset();
            break;
        default:
            // Characters without a shortcut leave all state unchanged.
            return false;
        }
        return true;
    }

    // ---- Settings

    // Carries the settings over to the flags that the frame loop and the threads read.
    public static void applySettings() {
        // invertBrightness follows option2Enabled, and colorFilter follows filterMode.
        invertBrightness = option2Enabled;
        colorFilter = filterMode;
        viewModeActive = viewMode != 4;
        // Example: viewMode 2 gives locationMode 3, and viewMode 4 gives 0.
        locationMode = viewModeActive ? viewMode + 1 : 0;
        // Derives channels again and sets audioChanged, so the next updateAudioState releases the
        // current track.
        applyModeSetting();
        // settingsChanged is cleared once the settings have been applied.
        settingsChanged = false;
        uiTaskRequested = true;
    }

    // Touch sounds of the views (other settings, box 12).
    public static void applyOption12() {
        if (mainView != null)
            mainView.setSoundEffectsEnabled(option12Enabled);
    }

    // Sparse mode (other settings, box 14) takes every other frame.
    public static void applyOption14() {
        // Example: a normalFrameInterval of 1000 gives 2000 with sparse mode on, and 1000 with it
        // off.
        frameInterval = option14Enabled ? 2L * normalFrameInterval : normalFrameInterval;
    }

    // Restores the default settings.
    public static void reset() {
        contrastLevel = 2;
        filterMode = 10;
        pendingFilter = -1;
        // The other-settings boxes, as their Default button sets them
        option0Enabled = defaultsCondition && !defaultsExclusion;
        option1Enabled = true;
        option2Enabled = option2Default;
        option3Enabled = true;
        option4Enabled = false;
        interruptSpeech = true;
        option7Enabled = true;
        option8Enabled = true;
        option9Enabled = false;
        // On unless defaultsCondition is false and defaultsMeasure exceeds defaultsThreshold.
        option10Enabled = defaultsCondition || defaultsMeasure <= defaultsThreshold;
        option11Enabled = false;
        option12Enabled = false;
        applyOption12();
        option13Enabled = true;
        option14Enabled = true;
        option15Enabled = true;
        option16Enabled = true;
        option17Enabled = true;
        option17Applied = true;
        storedTexts[0].setLength(0);
        storedTexts[0].append(defaultFirstText == null ? "" : defaultFirstText);
        storedTexts[1].setLength(0);
        storedTexts[1].append(defaultSecondText == null ? "" : defaultSecondText);
        // Volume returns to level 8, 100 percent, before channels and sample rate are reset.
        volumeLevel = thirdRadioDefault;
        presetValue = presetValues[volumeLevel];
        applyPreset();
        channelMode = 0;
        lastSoundMode = 3;
        modeOptionEnabled = true;
        sampleRate = 22050;
        compassMode = 0;
        viewMode = 4;
        detailLevel = 7;
        uiLanguage = 0;
        // Returns to the device language and switches the speech engine too.
        applyLanguage(true);
        speechRateIndex = 1;
        vOICeTTS.setSpeechRate(speechRates[speechRateIndex]);
        cameraIndex = 0;
        altSourceSelected = false;
        captureWidth = defaultWidth;
        captureHeight = defaultHeight;
        zoomLevel = 1;
        scanDurationMs = 1000L;
        normalFrameInterval = 1000L;
        // Runs after normalFrameInterval is back at 1000, so with sparse mode on frames come every
        // 2000 ms.
        applyOption14();
        soundOn = true;
        muted = false;
        paused = false;
        soundPaused = false;
        identifyMode = 0;
        audioChanged = true;
        // Runs last, so the derived flags match all the restored values.
        applySettings();
        vOICeTTS.speak(0, appContext.getString(R.string.menu_reset));
    }

    public static void togglePause(boolean speak) {
        paused = !paused;
        // After a toggle, soundPaused always mirrors paused.
        soundPaused = paused;
        if (speak)
            vOICeTTS.speak(0, appContext.getString(paused ? R.string.menu_resume : R.string.menu_pause));
    }

    // Left arrow: 2 or 1 second scans.
    public static void toggleSlowScan(boolean speak, boolean quiet) {
        // Alternates between 1000 and 2000; from 500 it goes to 2000.
        setScanTime(scanDurationMs == 2000L ? 1000L : 2000L, speak);
    }

    // Right arrow: 0.5 or 1 second scans.
    public static void toggleFastScan(boolean speak, boolean quiet) {
        // Alternates between 1000 and 500; from 2000 it goes to 500.
        setScanTime(scanDurationMs == 500L ? 1000L : 500L, speak);
    }

    private static void setScanTime(long millis, boolean speak) {
        scanDurationMs = millis;
        // The frame interval tracks the scan length, so one soundscape fits into one frame.
        normalFrameInterval = millis;
        applyOption14();
        // Example: 500 ms gives level 3 and speaks "0.5 s", while 2000 ms gives level 1 and speaks
        // "2.0 s".
        scanSpeedLevel = millis < 1000L ? 3 : (millis > 1000L ? 1 : 2);
        if (speak)
            vOICeTTS.speak(0, millis / 1000.0F + " s");
    }

    public static void setInBackground(boolean background) {
        backgroundStart = background;
        // Accessibility state is read only when the activity comes to the front, and only once the
        // manager exists.
        if (!background && accessibilityManager != null) {
            accessibilityActive = accessibilityManager.isEnabled();
            screenReaderActive = accessibilityManager.isTouchExplorationEnabled();
        }
    }

    // ---- Messages and status

    // The status line at the top of the camera view; the frame loop draws and clears it.
    public static void showStatus(String text) {
        statusLine = text;
    }

    public static void showMessage(String text) {
        // Logged and put on the status line, but not spoken.
        Log.i("SOIC", text);
        showStatus(text);
    }

    public static void showMessage(int id, String text) {
        showToast(text);
        vOICeTTS.speak(id, text);
    }

    public static void showToast(String text) {
        // Toasts are posted to the UI thread, so any thread may call this; before onCreate nothing
        // is shown.
        if (uiHandler != null)
            uiHandler.post(() -> Toast.makeText(appContext, text, Toast.LENGTH_SHORT).show());
    }

    public static void showToast(int id, String text) {
        showToast(text);
        vOICeTTS.speak(id, text);
    }

    public static void reportError(String text) {
        Log.e("SOIC", text);
        showStatus(text);
    }

    // Camera errors go to the status line; the first one is also shown in a dialog.
    public static void showError(String text) {
        Log.e("SOIC", text);
        cameraErrorMessage = text;
        showStatus(text);
        // Only the first error builds a dialog, and MainThreadTask 3 is posted to the UI thread
        // for it.
        if (errorDialogBuilder == null && instance != null && uiHandler != null) {
            errorDialogBuilder = new AlertDialog.Builder(instance).setMessage(text).setPositiveButton(android.R.string.ok, new DialogButtonListener(instance, 1));
            uiHandler.post(new MainThreadTask(instance, 3));
        }
    }

    // Immersive full screen: the system bars come back on a swipe and hide again.
    public static void hideSystemUi(Activity activity) {
        if (activity == null)
            return;
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        // With box 10 set, the status bar is hidden as well; otherwise only the navigation bar is.
        if (option10Enabled)
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN;
        activity.getWindow().getDecorView().setSystemUiVisibility(flags);
    }

    public static String formatIpAddress(int address) {
        return (address & 0xFF) + "." + ((address >> 8) & 0xFF) + "." + ((address >> 16) & 0xFF) + "." + ((address >> 24) & 0xFF);
    }

    // ---- Lifecycle and logging

    public static void actionItemExit() {
        // finishOnStop is set before finish is posted to the UI thread.
        finishOnStop = true;
        if (instance != null)
            instance.runOnUiThread(instance::finish);
    }

    public static int hashOf(String text) {
        return text.hashCode();
    }

    // Appends to vOICe.log in the app's files: the per-frame log and other log lines. The log
    // starts over once it passes 1 MB.
    public static void writeLogLine(String line) {
        if (appContext == null)
            return;
        File log = new File(appContext.getFilesDir(), "vOICe.log");
        // Appends while the log is under 1,000,000 bytes; at that size the file is opened without
        // append and starts empty again.
        try (FileOutputStream out = new FileOutputStream(log, log.length() < 1000000L)) {
            out.write(line.getBytes());
        } catch (IOException e) {
            Log.e("SOIC", e.getMessage(), e);
        }
    }

    public static void appendLog(String line) {
        writeLogLine(line + "\n");
    }

    public static void logLine(String line) {
        writeLogLine(line + "\n");
    }

    // Analytics are not part of this build: events and pages are only logged.
    public static void logEvent(long kind, String category, String action, String label) {
        Log.i("SOIC", "Event " + kind + ": " + category + " / " + action + " / " + label);
    }

    public static void trackEvent(Object tracker, String category, String action, String label) {
        Log.i("SOIC", "Event: " + category + " / " + action + " / " + label);
    }

    public static void trackPage(String page) {
        Log.i("SOIC", "Page " + page);
    }
}
