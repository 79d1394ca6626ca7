/*
 * Turns accelerometer, magnetometer and light readings into shared state on The_vOICe: optionally
 * smoothed vectors, a light level, whole-degree azimuth, pitch and tilt, and a shake gesture. Each
 * event may first update the smoothing factor from the time since the previous event of any of
 * these three sensors. It then recomputes orientation from the latest accelerometer and magnetic
 * vectors. Accelerometer events also feed shake detection, which runs a command chosen by
 * detailLevel, and magnetic events end by calling updateCompass.
 */
package vOICe.vOICe;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public final class SensorListener implements SensorEventListener
{
  public final The_vOICe activity;

  public SensorListener(final The_vOICe activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onAccuracyChanged(final android.hardware.Sensor sensor, final int accuracy)
  {
    if (sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
      switch (accuracy) {
        case SensorManager.SENSOR_STATUS_UNRELIABLE:
          if (The_vOICe.debugSensors) {
          } else {
          }
          break;
        case SensorManager.SENSOR_STATUS_ACCURACY_LOW:
          if (The_vOICe.debugSensors) {
          } else {
          }
          break;
        case SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM:
          if (The_vOICe.debugSensors) {
          } else {
          }
          break;
        case SensorManager.SENSOR_STATUS_ACCURACY_HIGH:
          if (The_vOICe.debugSensors) {
          } else {
          }
          return;
      }
    }
    if (sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
      switch (accuracy) {
        case SensorManager.SENSOR_STATUS_UNRELIABLE:
          if (The_vOICe.debugSensors) {
          } else {
          }
          return;
        case SensorManager.SENSOR_STATUS_ACCURACY_LOW:
          if (The_vOICe.debugSensors) {
          } else {
          }
          return;
        case SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM:
          if (The_vOICe.debugSensors) {
          } else {
          }
          return;
        case SensorManager.SENSOR_STATUS_ACCURACY_HIGH:
          if (The_vOICe.debugSensors) {
          } else {
          }
          return;
      }
    }
  }

  @Override
  public final void onSensorChanged(final android.hardware.SensorEvent event)
  {
    // Events with no sensor attached are dropped before any shared state is touched.
    if (event.sensor == null) {
      return;
    } else if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER || event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD || event.sensor.getType() == Sensor.TYPE_LIGHT) {
      float elapsed = 0.0f;
      // The first event has no earlier timestamp, so the smoothing factor keeps its previous
      // value. The timestamp is shared by all three sensors, so elapsed is the time since the last
      // event of any of them, not of the same sensor.
      if (this.activity.smoothingEnabled && this.activity.lastSensorTimestamp != 0.0F) {
        // nanoseconds to milliseconds
        elapsed = (float) (event.timestamp - this.activity.lastSensorTimestamp) * 1.0E-06F;
        // A zero or negative interval leaves the factor unchanged. Otherwise factor = tau / (tau +
        // dt): with a time constant of 100 ms and 20 ms elapsed, 100 / 120 gives about 0.83, so a
        // new sample weighs about 0.17.
        if (elapsed > 0.0F) {
          this.activity.smoothingFactor = this.activity.smoothingTimeConstant / (this.activity.smoothingTimeConstant + elapsed);
        }
      }
      this.activity.lastSensorTimestamp = event.timestamp;
      if (this.activity.smoothingEnabled) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
          // Exponential moving average per axis: with factor 0.8, an old value of 9.0 and a sample
          // of 10.0, the result is 9.0 * 0.8 + 0.2 * 10.0 = 9.2.
          this.activity.accelValues[0] = this.activity.accelValues[0] * this.activity.smoothingFactor + (1.0F - this.activity.smoothingFactor) * event.values[0];
          this.activity.accelValues[1] = this.activity.accelValues[1] * this.activity.smoothingFactor + (1.0F - this.activity.smoothingFactor) * event.values[1];
          this.activity.accelValues[2] = this.activity.accelValues[2] * this.activity.smoothingFactor + (1.0F - this.activity.smoothingFactor) * event.values[2];
        }
        if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
          this.activity.magnetValues[0] = this.activity.magnetValues[0] * this.activity.smoothingFactor + (1.0F - this.activity.smoothingFactor) * event.values[0];
          this.activity.magnetValues[1] = this.activity.magnetValues[1] * this.activity.smoothingFactor + (1.0F - this.activity.smoothingFactor) * event.values[1];
          this.activity.magnetValues[2] = this.activity.magnetValues[2] * this.activity.smoothingFactor + (1.0F - this.activity.smoothingFactor) * event.values[2];
        }
        if (event.sensor.getType() == Sensor.TYPE_LIGHT) {
          The_vOICe.lightLevel = (int) (this.activity.smoothingFactor * The_vOICe.lightLevel + (1.0F - this.activity.smoothingFactor) * event.values[0]);
        }
      } else {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
          this.activity.accelValues[0] = event.values[0];
          this.activity.accelValues[1] = event.values[1];
          this.activity.accelValues[2] = event.values[2];
        }
        if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
          this.activity.magnetValues[0] = event.values[0];
          this.activity.magnetValues[1] = event.values[1];
          this.activity.magnetValues[2] = event.values[2];
        }
      }
      if (event.sensor.getType() == Sensor.TYPE_LIGHT) {
        The_vOICe.lightLevel = (int) event.values[0];
      }

      // Orientation is recomputed on every accepted event, light events included, from whatever
      // accelerometer and magnetic vectors were last stored.
      if (this.activity.accelValues != null && this.activity.magnetValues != null) {
        final float[] R = new float[9];
        final float[] I = new float[9];
        final float[] O = new float[9];
        // getRotationMatrix returns false when it cannot build a matrix from the two vectors. The
        // remap below still runs, but the result is only used when this succeeds.
        final boolean rotationOk = SensorManager.getRotationMatrix(R, I, this.activity.accelValues, this.activity.magnetValues);
        if (The_vOICe.alternateAxes) {
          // Alternate axes map device Z to world X and device minus X to world Y. The default maps
          // device X to X and device Z to Y.
          SensorManager.remapCoordinateSystem(R, SensorManager.AXIS_Z, SensorManager.AXIS_MINUS_X, O);
        } else {
          SensorManager.remapCoordinateSystem(R, SensorManager.AXIS_X, SensorManager.AXIS_Z, O);
        }
        if (rotationOk) {
          final float[] orientation = new float[3];
          // getOrientation fills azimuth, pitch and roll in radians. The int casts below truncate
          // toward zero after converting to degrees.
          SensorManager.getOrientation(O, orientation);
          // A locked azimuth keeps its last value; it is put back after the corrections below.
          final int lockedAzimuth = The_vOICe.azimuthDegrees;
          if (!The_vOICe.azimuthLocked) {
            The_vOICe.azimuthDegrees = (int) Math.toDegrees(orientation[0]);
          }

          if (The_vOICe.reversedOrientation)
            The_vOICe.azimuthDegrees += 180;

          // Brings azimuth into 0 to 359. Raw azimuth is within -180 to 180 and at most 180 is
          // added, so adding 360 before the modulo keeps it non-negative: -30 becomes 330.
          The_vOICe.azimuthDegrees = (The_vOICe.azimuthDegrees + 360) % 360;
          The_vOICe.pitchDegrees = (int) (- Math.toDegrees(orientation[1]));
          The_vOICe.tiltDegrees = (int) Math.toDegrees(orientation[2]);
          if (The_vOICe.upsideDown) {
            The_vOICe.azimuthDegrees = (The_vOICe.azimuthDegrees + 180) % 360;
            // Upside-down handling turns the heading around and mirrors pitch about 180: a pitch
            // of 10 becomes -190.
            The_vOICe.pitchDegrees = - (The_vOICe.pitchDegrees + 180);
            The_vOICe.tiltDegrees = -The_vOICe.tiltDegrees;
          }

          if (The_vOICe.reversedOrientation) {
            The_vOICe.pitchDegrees = -The_vOICe.pitchDegrees;
            The_vOICe.tiltDegrees = -The_vOICe.tiltDegrees;
          }

          // Folds tilt beyond 90 degrees back toward level and compensates pitch and azimuth. For
          // example, tilt 120 becomes 60, pitch p becomes -180 - p, and azimuth turns by 180.
          if (Math.abs(The_vOICe.tiltDegrees) > 90) {
            The_vOICe.tiltDegrees = (The_vOICe.tiltDegrees < 0) ? -180 - The_vOICe.tiltDegrees : 180 - The_vOICe.tiltDegrees;
            The_vOICe.pitchDegrees = -180 - The_vOICe.pitchDegrees;
            The_vOICe.azimuthDegrees = (The_vOICe.azimuthDegrees + 180) % 360;
          }
          // The locked azimuth saved above replaces every correction applied since, so it stays
          // exactly as it was.
          if (The_vOICe.azimuthLocked)
            The_vOICe.azimuthDegrees = lockedAzimuth;

          // Flags a pitch change only after a move of more than 20 degrees from the last recorded
          // pitch. For example, going from -10 to 15 flags a change and records 15, and the next
          // trigger then needs another 20 degrees from 15.
          if (The_vOICe.pitchTracking && Math.abs(The_vOICe.pitchDegrees - The_vOICe.lastPitchDegrees) > 20) {
            The_vOICe.pitchChanged = true;
            The_vOICe.lastPitchDegrees = The_vOICe.pitchDegrees;
            The_vOICe.locationUpdatePending = true;
          }
        }
      }

      // shake detection
      if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
        final long currTime = System.currentTimeMillis();
        // More than 500 ms without a strong reading starts the shake count over, so the three
        // readings must come close together.
        if (currTime - this.activity.lastMotionTime > 500L)
          this.activity.shakeCount = 0;

        final long elapsedMs = currTime - this.activity.lastMotionCheckTime;
        // Motion is sampled at most every 25 ms. Because the baseline below is stored only when a
        // sample runs, each delta covers the whole interval since the last sample.
        if (elapsedMs > 25L) {
          // Sum of the per-axis changes per millisecond, scaled by 10000. A total change of 9 over
          // 30 ms gives 9 / 30 * 10000 = 3000, which does not exceed the threshold.
          final float motion = (
                          Math.abs(this.activity.accelValues[0] - The_vOICe.lastAccelX)
                          + Math.abs(this.activity.accelValues[1] - The_vOICe.lastAccelY)
                          + Math.abs(this.activity.accelValues[2] - The_vOICe.lastAccelZ)
                  ) / (float) elapsedMs * 1.0E+04F;
          if (motion > 3000F) {
            ++this.activity.shakeCount;
            // A shake needs three strong readings and more than 500 ms since the last shake. The
            // count is reset, so the next shake needs three new readings.
            if (this.activity.shakeCount >= 3 && currTime - this.activity.lastShakeTime > 500L) {
              this.activity.lastShakeTime = currTime;
              this.activity.shakeCount = 0;
              The_vOICe.shakeInProgress = true;

              // detailLevel picks the action. Level 1 toggles scanning and speaks a prompt only
              // when scanning is turned off. Levels 4 to 9 each pass a fixed code to
              // runKeyCommand, and other levels do nothing beyond resetting the count.
              switch (The_vOICe.detailLevel) {
                case 1:
                  The_vOICe.scanningEnabled = !The_vOICe.scanningEnabled;
                  if (!The_vOICe.scanningEnabled) {
                    final StringBuilder message = new StringBuilder();
                    message.append(" ");
                    message.append(The_vOICe.appContext.getString(R.string.phrase_activate));
                    message.append(" ");
                    message.append(The_vOICe.appContext.getString(R.string.voicemail));
                    The_vOICe.announce(0, message.toString(), vOICeTTS.gbTTSvoice);
                  }
                  break;

                case 2:
                  The_vOICe.handleShakeToggle(true);
                  break;

                case 3:
                  The_vOICe.handleShakeCommand();
                  break;

                case 4:
                  The_vOICe.runKeyCommand(42);
                  break;

                case 5:
                  The_vOICe.runKeyCommand(35);
                  break;

                case 6:
                  The_vOICe.runKeyCommand(32);
                  break;

                case 7:
                  The_vOICe.runKeyCommand(116);
                  break;

                case 8:
                  The_vOICe.runKeyCommand(83);
                  break;

                case 9:
                  The_vOICe.runKeyCommand(65);
              }
            }
            // Every strong reading, counted as a shake or not, renews the 500 ms window.
            // shakeInProgress is true only while the chosen action runs.
            this.activity.lastMotionTime = currTime;
            The_vOICe.shakeInProgress = false;
          }

          this.activity.lastMotionCheckTime = currTime;
          The_vOICe.lastAccelX = this.activity.accelValues[0];
          The_vOICe.lastAccelY = this.activity.accelValues[1];
          The_vOICe.lastAccelZ = this.activity.accelValues[2];
        }
      }

      // The compass is refreshed only after magnetic events, once the azimuth above is current.
      if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD)
        The_vOICe.updateCompass();
    }
  }
}
