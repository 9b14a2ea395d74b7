/*
 * Lets the user pick a sleep timer of up to 120 minutes on a seek bar and schedules an
 * AlarmManager wakeup that sends a quit action to MusicService when it ends. The chosen end time
 * is kept through a TimerListener as an elapsedRealtime value, with 0 meaning no timer, and that
 * value is the only timer state that outlives the dialog. A Handler-driven runnable ticks once a
 * second to move the bar and show mm:ss text; it starts when the dialog starts or the user
 * releases the bar, and stops on onStop, on switch off, or when a drag begins. Without a listener
 * set beforehand the stored end time is neither read nor saved.
 */
package com.lorvovia.kmmusicplayer.ui.player;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SwitchCompat;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lorvovia.kmmusicplayer.R;
import com.lorvovia.kmmusicplayer.pservices.MusicService;
import com.lorvovia.kmmusicplayer.ui.theme.AppTheme;
import com.lorvovia.kmmusicplayer.ui.theme.ThemeManager;
import com.lorvovia.kmmusicplayer.utils.MediaUtils;

import java.util.Locale;

public class StopTimerDialog extends DialogFragment {
    /**
     * Holds the timer's end time outside the dialog; values are SystemClock.elapsedRealtime
     * milliseconds, and 0 clears the timer.
     */
    public interface TimerListener {
        void setAlarmTime(long time);
        long getAlarmTime();
    }

    private SeekBar timerSeekBar;
    private TextView timerText;
    private TimerListener listener;
    private Handler handler = new Handler();
    /**
     * Milliseconds left on the visible countdown; only the runnable and the start and stop methods
     * change it.
     */
    long remainingTime = 0;
    /**
     * True while countdownRunnable is queued or running, so stopCountdown only removes callbacks
     * when one exists.
     */
    boolean countdownActive = false;

    /**
     * Each run takes one second off before drawing, so a 5 minute start (300000) first shows 04:59
     * with the bar at 4; at 0 or below it shows the default text and stops rescheduling itself.
     */
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            remainingTime -= 1000;
            timerSeekBar.setProgress((int) (remainingTime / 60_000));
            showTimerText(formatTime(remainingTime));
            if (remainingTime <= 0) {
                showTimerText(getString(R.string.default_position));
                countdownActive = false;
                return;
            }
            handler.postDelayed(this, 1000);
        }
    };

    public StopTimerDialog() {
        // Retained so the fragment keeps its state across a configuration change; onDestroyView
        // checks this flag.
        setRetainInstance(true);
    }

    public void setListener(TimerListener listener){
        this.listener = listener;
    }

    /**
     * Wraps the text in bold between the enable and minute strings; does nothing before the view
     * is inflated.
     */
    private void showTimerText(String text) {
        if (timerText != null) {
            timerText.setText(
                    Html.fromHtml(
                            getString(R.string.duration_enable)
                                    + " <b>"
                                    + text
                                    + "</b> "
                                    + getString(R.string.minute)
                    )
            );
            // A TextView must be selected for marquee scrolling of long text to run.
            timerText.setSelected(true);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        super.onCreateDialog(bundle);
        View customView = getActivity().getLayoutInflater().inflate(R.layout.dialog_stop_timer, null);
        applyThemeBackground(customView);
        timerSeekBar = customView.findViewById(R.id.sb_timer);
        timerSeekBar.getThumb().setColorFilter(ContextCompat.getColor(getActivity(), R.color.green_common), PorterDuff.Mode.SRC_IN);
        // Progress is in whole minutes, so the timer spans 0 to 120 minutes, with 0 meaning off.
        timerSeekBar.setMax(120);

        timerText = customView.findViewById(R.id.tv_timer);
        RelativeLayout relativeLayout = customView.findViewById(R.id.rl_timer);

        SwitchCompat timerSwitchBtn = customView.findViewById(R.id.sw_duration);
        // On API 17 and below the switch is pushed down by an extra 150 pixels on top of its
        // layout margin.
        if (Build.VERSION.SDK_INT <= 17) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) timerSwitchBtn.getLayoutParams();
            int topMargin = 150;
            params.setMargins(params.leftMargin, topMargin + params.topMargin, params.rightMargin, params.bottomMargin);
            timerSwitchBtn.requestLayout();
        }
        timerSwitchBtn.getThumbDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color.white), PorterDuff.Mode.MULTIPLY);
        // A countdown still running shows the switch on and the timer open.
        if (getRemainingAlarmTime() > 0) {
            timerSwitchBtn.setChecked(true);
            relativeLayout.setVisibility(View.VISIBLE);
        }
        // Turning on only opens the bar at 0 without scheduling anything; turning off clears the
        // stored time, cancels the alarm and stops the countdown.
        timerSwitchBtn.setOnCheckedChangeListener((buttonView, checked) -> {
            showTimerText(getString(R.string.default_position));
            if (checked) {
                relativeLayout.setVisibility(View.VISIBLE);
                timerSeekBar.setProgress(0);
            } else {
                if (listener != null) listener.setAlarmTime(0);
                updateAlarm(false);
                relativeLayout.setVisibility(View.GONE);
                stopCountdown();
            }
        });

        timerSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Also fires for the countdown's own setProgress calls, so it only updates the
                // label.
                if (progress == 0) {
                    showTimerText(getString(R.string.default_position));
                } else {
                    showTimerText(String.valueOf(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    listener.setAlarmTime(0);
                }
                updateAlarm(false);
                stopCountdown();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Releasing at 0 leaves the timer off; any other value stores now plus that many
                // minutes and schedules the same delay, e.g. 30 gives elapsedRealtime + 1800000.
                int progress = seekBar.getProgress();
                if (progress == 0) {
                    if (listener != null) listener.setAlarmTime(0);
                    updateAlarm(false);
                } else {
                    if (listener != null) listener.setAlarmTime(alarmTimeForMinutes(progress));
                    updateAlarm(true);
                    startCountdown(progress * 60 * 1000); // Start countdown
                }
                showTimerText(String.valueOf(progress));
            }
        });

        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        builder.customView(customView, false);

        return builder.build();
    }

    /**
     * Posts the first tick at once rather than after a second.
     */
    private void startCountdown(long remaining) {
        remainingTime = remaining;
        countdownActive = true;
        handler.post(countdownRunnable);
    }

    /**
     * Guarded by the flag so repeated calls, such as onStop after the switch was turned off, do
     * nothing.
     */
    private void stopCountdown() {
        if (countdownActive) {
            handler.removeCallbacks(countdownRunnable);
            countdownActive = false;
            remainingTime = 0;
        }
    }

    /**
     * Rebuilds the countdown from the listener's stored end time, so a timer set earlier keeps
     * counting after the dialog was stopped; with no timer the bar and text show zero.
     */
    private void resumeCountdown() {
        long remainingAlarmTime = getRemainingAlarmTime();
        timerSeekBar.setProgress((int) remainingAlarmTime / 60_000);
        showTimerText(formatTime(remainingAlarmTime));
        if (remainingAlarmTime > 0) {
            startCountdown(remainingAlarmTime);
        }
    }

    /**
     * Minutes are not wrapped at 60, so 5400000 ms prints as 90:00.
     */
    private String formatTime(long time) {
        long minutes = time / 60_000;
        long seconds = (time / 1000) % 60;
        return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
    }

    /**
     * Returns 0 when there is no listener, no stored time, or the time has passed, so callers can
     * test for greater than 0 to find an active timer.
     */
    private long getRemainingAlarmTime() {
        long alarmTime = listener == null ? 0 : listener.getAlarmTime();
        if (alarmTime <= 0) return 0;

        long timeRemaining = alarmTime - SystemClock.elapsedRealtime();
        return timeRemaining <= 0 ? 0 : timeRemaining;
    }

    /**
     * Minutes are multiplied as int; the bar's maximum of 120 gives 7200000, well within range.
     */
    private long alarmTimeForMinutes(int minutes) {
        return SystemClock.elapsedRealtime() + minutes * 60 * 1000;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the ticker each time the dialog becomes visible, since onStop removes it.
        resumeCountdown();
    }

    @Override
    public void onStop() {
        super.onStop();
        stopCountdown();
    }

    @Override
    public void onDestroyView() {
        Dialog d = getDialog();
        // With a retained instance, clearing the dismiss message keeps the dialog's teardown
        // during rotation from dismissing the fragment.
        if (d != null && getRetainInstance()) {
            d.setDismissMessage(null);
        }
        super.onDestroyView();
    }

    /**
     * Any alarm already registered for the quit intent is found with FLAG_NO_CREATE and cancelled
     * first, so enabling replaces rather than adds. The new trigger comes from the bar's current
     * progress, not the listener's stored time, so the two match only when called right after
     * setAlarmTime.
     */
    private void updateAlarm(boolean enable) {
        PendingIntent cancelPendingIntent = createQuitPendingIntent(PendingIntent.FLAG_NO_CREATE);
        if (cancelPendingIntent != null) {
            AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(cancelPendingIntent);
            cancelPendingIntent.cancel();
        }

        if (enable) {
            PendingIntent quitPendingIntent = createQuitPendingIntent(PendingIntent.FLAG_CANCEL_CURRENT);
            long timeSet = SystemClock.elapsedRealtime() + timerSeekBar.getProgress() * 60 * 1000;
            AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, timeSet, quitPendingIntent);
        }
    }

    /**
     * Request code 0 with the same action and component makes every call refer to the same
     * PendingIntent, which is what lets updateAlarm find and cancel an earlier one.
     */
    private PendingIntent createQuitPendingIntent(int flags) {
        Intent quitIntent = createQuitIntent();
        return PendingIntent.getService(getActivity(), 0, quitIntent, flags | PendingIntent.FLAG_IMMUTABLE);
    }

    private Intent createQuitIntent() {
        return new Intent(getActivity(), MusicService.class).setAction("com.example.musicplayer.quitservice");
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        super.onCancel(dialogInterface);
    }

    /**
     * Paints the view with a gradient from the selected theme's start and end colours; a null view
     * is ignored.
     */
    protected void applyThemeBackground(View view) {
        if (view != null) {
            AppTheme current = ThemeManager.getInstance().getSelectedTheme();
            view.setBackground(
                    MediaUtils.createGradient(getActivity(), current.startColor, current.endColor)
            );
        }
    }
}
