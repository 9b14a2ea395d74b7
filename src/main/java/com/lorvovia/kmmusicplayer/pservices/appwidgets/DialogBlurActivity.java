/*
 * Configures a home-screen widget's blurred background through a live preview. The widget layout
 * comes from the subclass and is shown with its music controls visible. A seek bar sets the
 * overlay opacity and a check box turns rounded corners on or off. Each change updates the shared
 * overlayDrawable and renders it again as a blurred bitmap behind the preview. On OK, the opacity
 * and roundness are stored for the widget id through WidgetBlurStore, and the activity returns
 * RESULT_OK carrying that id.
 */
package com.lorvovia.kmmusicplayer.pservices.appwidgets;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.lorvovia.kmmusicplayer.R;
import com.lorvovia.kmmusicplayer.data.models.WidgetBlur;
import com.lorvovia.kmmusicplayer.pservices.MusicPlayer;
import com.lorvovia.kmmusicplayer.pservices.util.BlurBitmapUtils;
import com.lorvovia.kmmusicplayer.ui.base.BaseActivity;
import com.lorvovia.kmmusicplayer.ui.theme.AppTheme;
import com.lorvovia.kmmusicplayer.ui.theme.ThemeManager;
import com.lorvovia.kmmusicplayer.utils.MediaUtils;
import com.utility.DebugLog;
import com.utility.UtilsLib;

/**
 * Subclasses supply the preview layout and may change the preview size, the corner radius and the
 * step run after OK.
 */
public abstract class DialogBlurActivity extends BaseActivity
{
    @BindView(R.id.sb_overlay) SeekBar sbOverlay;
    @BindView(R.id.ckEnableRound) CheckBox ckEnableRound;
    @BindView(R.id.fl_prev_container) FrameLayout flPrevContainer;

    private ImageView backgroundView;
    private GradientDrawable overlayDrawable;
    /**
     * Stays INVALID_APPWIDGET_ID when the launching intent has no extras, and that value is then
     * saved and returned as it stands.
     */
    protected int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    protected Context context;
    /**
     * Fraction from 0 to 1, turned into the drawable's 0–255 alpha by multiplying by 255 and
     * rounding.
     */
    private float opacity = 1f; // 0-1
    private boolean isRound = false;

    // Layout of the widget shown in the preview
    protected abstract int getLayoutId();

    // Preview width, preview height and corner radius in dp
    protected int[] getPreviewDimensions() {
        return new int[]{200, 50, 4};
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_blur_widget);
        context = this;

        // Must run before any bound view is touched, because sbOverlay, ckEnableRound and
        // flPrevContainer are only assigned here.
        ButterKnife.bind(this);

        ckEnableRound.setChecked(isRound);
        // Find the widget id from the intent.
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null)
            appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        // The range 0–100 maps to opacity as progress/100. opacity is set by hand to match the
        // starting progress of 50, because the listener is only attached further down.
        sbOverlay.setMax(100);
        sbOverlay.setProgress(50);
        opacity = 0.5f;

        flPrevContainer.removeAllViews();
        // Inflated with the container so it gets proper layout params, but not attached, so it can
        // be added below with explicit MATCH_PARENT size.
        View childView = LayoutInflater.from(this).inflate(getLayoutId(), flPrevContainer, false);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        flPrevContainer.addView(childView, lp);

        // to disable click on the whole content for the widget prev
        View clickBlocker = new View(this);
        // Added after the preview, so it is drawn on top and takes up the FrameLayout's default
        // full size. Its empty listener absorbs touches so the preview's buttons do nothing.
        flPrevContainer.addView(clickBlocker);
        clickBlocker.setOnClickListener(v -> {
        });

        // The preview layout must contain msg_no_selected_song, iv_background and
        // rl_control_music, otherwise the calls below get null.
        View msgNoSelectedSong = childView.findViewById(R.id.msg_no_selected_song);
        backgroundView = (ImageView) childView.findViewById(R.id.iv_background);

        // Show the music controls in the preview
        View controls = childView.findViewById(R.id.rl_control_music);
        msgNoSelectedSong.setVisibility(View.GONE);
        controls.setVisibility(View.VISIBLE);

        AppTheme theme = ThemeManager.getInstance().getSelectedTheme();
        overlayDrawable = MediaUtils.createGradient(context, theme.startColor, theme.endColor);
        if (isRound) {
            overlayDrawable.setCornerRadius(UtilsLib.convertDPtoPixel(context, getPreviewDimensions()[2]));
        } else {
            overlayDrawable.setCornerRadius(0f);
        }
        // With the starting opacity of 0.5, the alpha is round(127.5) = 128.
        overlayDrawable.setAlpha(Math.round(opacity * 255f));
        // Width and height come from indices 0 and 1 of getPreviewDimensions, which are 200 by 50
        // by default.
        backgroundView.setImageBitmap(BlurBitmapUtils.blurDrawable(this, getPreviewDimensions()[0], getPreviewDimensions()[1], overlayDrawable));

        sbOverlay.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // For example, progress 30 gives opacity 0.3 and alpha round(76.5) = 77. The
                // blurred bitmap is rebuilt on every change, including while dragging.
                DialogBlurActivity.this.opacity = progress / 100f;

                DialogBlurActivity.this.overlayDrawable.setAlpha(Math.round(DialogBlurActivity.this.opacity * 255f));

                backgroundView.setImageBitmap(BlurBitmapUtils.blurDrawable(DialogBlurActivity.this, getPreviewDimensions()[0], getPreviewDimensions()[1], overlayDrawable));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }

    @OnCheckedChanged(R.id.ckEnableRound)
    public void onCheckedChanged(CompoundButton checkBox, boolean isChecked) {
        // Recomputes the corner radius with the same rule as onCreate and renders again, so the
        // preview always shows both current settings.
        isRound = isChecked;
        if (isRound) {
            overlayDrawable.setCornerRadius(UtilsLib.convertDPtoPixel(context, getPreviewDimensions()[2]));
        } else {
            overlayDrawable.setCornerRadius(0f);
        }
        overlayDrawable.setAlpha(Math.round(opacity * 255f));
        backgroundView.setImageBitmap(BlurBitmapUtils.blurDrawable(this, getPreviewDimensions()[0], getPreviewDimensions()[1], overlayDrawable));
    }

    /**
     * Hook run when OK is pressed; does nothing unless overridden.
     */
    protected void onWidgetConfigured() {
    }

    @OnClick(R.id.btn_ok)
    public void onClickOk()
    {
        // With no bound service, onWidgetConfigured runs from the connection callback.
        // saveAndFinish below runs straight away in both branches and does not wait for that
        // callback.
        if(MusicPlayer.service == null) {
            MusicPlayer.bindToService(this, new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {

                    onWidgetConfigured();
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                }
            });
        } else {
            onWidgetConfigured();
        }

        saveAndFinish();
    }

    /**
     * Back presses are swallowed, so in this code the dialog closes only through OK.
     */
    @Override
    public void onBackPressed()
    {
    }

    public void saveAndFinish() {
        // Stores the current opacity and roundness under this widget's id, replacing any earlier
        // entry.
        WidgetBlur wb = new WidgetBlur(appWidgetId, opacity, isRound);
        WidgetBlurStore.getInstance().saveWidgetBlur(this, wb);

        // Make sure we pass back the original appWidgetId
        DebugLog.loge( "mAppWidgetId: " + appWidgetId );
        DebugLog.loge( "opacity: " + opacity );
        Intent resultValue = new Intent();
        // The result intent carries the same widget id the activity was launched with.
        resultValue.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        resultValue.putExtra( AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId );
        setResult(RESULT_OK, resultValue);
        finish();
    }
}
