/*
 * Turns media button key presses into command actions sent to MusicService. Most keys map straight
 * to one command, sent on the first key-down. The headset hook instead counts presses that come
 * within 400 ms of each other and acts once the burst ends: one press toggles pause, two skip,
 * three rewind. The count, last press time, timeout handler and wake lock are static, shared by
 * every receiver instance and every caller of handleMediaButton.
 */
package com.lorvovia.kmmusicplayer.pservices;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.KeyEvent;

public class MediaButtonIntentReceiver extends BroadcastReceiver {
  public static final String TAG = MediaButtonIntentReceiver.class.getSimpleName();

  private static final int MSG_HEADSET_DOUBLE_CLICK_TIMEOUT = 2;
  /**
   * Largest gap in milliseconds between headset presses that still counts as one burst, and also
   * the wait before acting on a burst.
   */
  private static final int DOUBLE_CLICK = 400;

  /**
   * Partial wake lock held while a headset timeout is pending, so the CPU can sleep only after the
   * delayed message has run or the lock times out.
   */
  private static PowerManager.WakeLock mWakeLock = null;
  private static int mClickCounter = 0;
  private static long mLastClickTime = 0;

  @SuppressLint("HandlerLeak")
  private static Handler mHandler = new Handler() {
    // Runs when a headset burst times out; arg1 is the press count and obj is the context given
    // when the message was obtained.
    @Override
    public void handleMessage(Message msg) {
      String command = null;
      switch (msg.what) {
        case MSG_HEADSET_DOUBLE_CLICK_TIMEOUT:
          switch (msg.arg1) {
            case 1:
              command = "com.lorvovia.kmmusicplayer.togglepause";
              break;
            case 2:
              command = "com.lorvovia.kmmusicplayer.skip";
              break;
            case 3:
              command = "com.lorvovia.kmmusicplayer.rewind";
              break;
          }
          if (command != null) {
            Context context = (Context) msg.obj;
            startPlaybackService(context, command);
          }
          break;
      }
      // Runs for every message, but keeps the lock while another timeout is still queued.
      releaseWakeLockIfIdle();
    }
  };

  @Override
  public void onReceive(Context context, Intent intent) {
    if (handleMediaButton(context, intent)) {
       // abortBroadcast has effect only on ordered broadcasts, hence the check.
       if (isOrderedBroadcast()) {
        // Consume the event so that lower-priority receivers don't handle it
        abortBroadcast();
      }
    }
  }

  /**
   * Returns true only when a command was sent or scheduled, which needs a mapped key, ACTION_DOWN
   * and no repeat; key-ups, auto-repeats, unmapped keys, other intent actions and a missing
   * KeyEvent give false.
   */
  public static boolean handleMediaButton(Context context, Intent intent) {
    if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
      KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
      if (event == null) {
        return false;
      }

      String cmd = null;

      int keyCode = event.getKeyCode();
      final int action = event.getAction();
      final long eventTime = event.getEventTime();
      switch (keyCode) {
        case KeyEvent.KEYCODE_HEADSETHOOK:
        case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
          cmd = "com.lorvovia.kmmusicplayer.togglepause";
          break;

        case KeyEvent.KEYCODE_MEDIA_NEXT:
          cmd = "com.lorvovia.kmmusicplayer.skip";
          break;
        case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
          cmd = "com.lorvovia.kmmusicplayer.rewind";
          break;
        case KeyEvent.KEYCODE_MEDIA_STOP:
          cmd = "com.lorvovia.kmmusicplayer.stop";
          break;
        case KeyEvent.KEYCODE_MEDIA_PLAY:
          cmd = "com.lorvovia.kmmusicplayer.play";
          break;
        case KeyEvent.KEYCODE_MEDIA_PAUSE:
          // The "state" extra picks the command: true or absent sends pause, false sends play.
          boolean state = intent.getBooleanExtra("state", true);
          if (state) {
            cmd = "com.lorvovia.kmmusicplayer.pause";
          } else {
            cmd = "com.lorvovia.kmmusicplayer.play";
          }
          break;
      }
      // Acting only on the first key-down means a press with its release, or a held key, sends one
      // command.
      if (cmd != null && action == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
        if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK) {
          // Handle headset button
          if (eventTime - mLastClickTime >= DOUBLE_CLICK) {
            // A press 400 ms or more after the previous one starts a new burst.
            mClickCounter = 0;
          }

          mClickCounter++;

          // Dropping the pending timeout means only the last press of a burst is acted on,
          // carrying the final count.
          mHandler.removeMessages(MSG_HEADSET_DOUBLE_CLICK_TIMEOUT);

          Message msg = mHandler.obtainMessage(MSG_HEADSET_DOUBLE_CLICK_TIMEOUT, mClickCounter, 0, context);

          // Example: presses at 0 and 300 ms give counts 1 then 2; the first timeout is dropped
          // and the second fires at 700 ms with arg1 2, sending skip. A third press inside the
          // window makes count 3, fires at once as rewind and resets the counter; arg1 was already
          // copied into msg, so the reset doesn't change it.
          long delay = mClickCounter < 3 ? DOUBLE_CLICK : 0;
          if (mClickCounter >= 3) {
            mClickCounter = 0;
          }
          // Times come from the KeyEvent, so the window is measured between press times, not
          // handling times.
          mLastClickTime = eventTime;
          acquireAndSendDelayed(context, msg, delay);
        } else {
          startPlaybackService(context, cmd);
        }
        return true;
      }
    }
    return false;
  }

  /**
   * Android O and later limit starting services from the background, so startForegroundService is
   * used there.
   */
  private static void startPlaybackService(Context context, String command) {
    Intent i = new Intent(context, MusicService.class);
    i.setAction(command);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      context.startForegroundService(i);
    } else {
      context.startService(i);
    }
  }

  /**
   * The lock is created once from the application context and is not reference counted, so
   * repeated acquires need a single release; the 10 s timeout frees it even if no release comes.
   */
  private static void acquireAndSendDelayed(Context context, Message msg, long delay) {
    if (mWakeLock == null) {
      Context appContext = context.getApplicationContext();
      PowerManager pm = (PowerManager) appContext.getSystemService(Context.POWER_SERVICE);
      mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Phonograph headset button");
      mWakeLock.setReferenceCounted(false);
    }
    mWakeLock.acquire(10000);
    mHandler.sendMessageDelayed(msg, delay);
  }

  private static void releaseWakeLockIfIdle() {
    // A newer timeout is still queued, and its message will release the lock later.
    if (mHandler.hasMessages(MSG_HEADSET_DOUBLE_CLICK_TIMEOUT)) {
      return;
    }

    if (mWakeLock != null) {
      mWakeLock.release();
      // Nulling it makes the next burst create a fresh lock.
      mWakeLock = null;
    }
  }
}
