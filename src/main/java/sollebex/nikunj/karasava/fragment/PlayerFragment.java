/*
 * Plays one audio or video file with a MediaPlayer drawing into a TextureView, inside a playlist
 * built from the other files in that file's folder. Around playback it provides on-screen
 * controls, touch gestures, a sleep timer and pausing during phone calls. onViewCreated wires
 * every listener, creates the player, builds mPlaylist and calls prepareMediaPlayer; the player's
 * onPrepared callback then sizes the view, seeks and starts playback. mPlaylist, mCurrentIndex and
 * mMediaPlayer are shared by the control handlers, the completion handler and the public getters.
 * setFilePath must be called before onViewCreated, or the hosting activity is finished; onDestroy
 * saves the position for the current file and releases the player.
 */
package sollebex.nikunj.karasava.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import sollebex.nikunj.karasava.R;
import sollebex.nikunj.karasava.RecyclerItemClickListener;
import sollebex.nikunj.karasava.activity.PlaylistActivity;
import sollebex.nikunj.karasava.activity.SettingsActivity;
import sollebex.nikunj.karasava.adapter.PlayAdapter;
import sollebex.nikunj.karasava.dialog.DialogListener;
import sollebex.nikunj.karasava.dialog.ListDialogFragment;
import sollebex.nikunj.karasava.dialog.MessageDialogFragment;
import sollebex.nikunj.karasava.entity.ColorDataManager;
import sollebex.nikunj.karasava.entity.NotificationService;
import sollebex.nikunj.karasava.entity.SearchFileManager;
import sollebex.nikunj.karasava.util.Constants;
import sollebex.nikunj.karasava.util.HomeWatcher;
import sollebex.nikunj.karasava.util.Logger;
import sollebex.nikunj.karasava.util.MyUtil;
import sollebex.nikunj.nikads.view.handling.Base_am_interstial_new;
import sollebex.nikunj.nikads.view.handling.Native;
import sollebex.nikunj.nikads.view.i.InterstialListner;

import vn.nms.dynamic_seekbar.DynamicSeekBarView;

/**
 * Implements DialogListener so that the timer dialog and the resume dialog report back through
 * onDialogAction. Implements SurfaceTextureListener so the player's output surface follows the
 * TextureView's surface as it is created and destroyed.
 */
public class PlayerFragment extends Fragment implements Constants, DialogListener, TextureView.SurfaceTextureListener {
    /**
     * Set on the first getInstance call and never reset in this class, so every later call returns
     * that same object with whatever playlist and player state it holds.
     */
    private static PlayerFragment sInstance;
    private Activity mActivity;
    private String mFilePath;
    /**
     * mPlaylist is the current play order and may be shuffled. mOriginalPlaylist keeps the folder
     * order so that turning shuffle off can restore it. Both hold the same File objects.
     */
    private List<File> mPlaylist, mOriginalPlaylist;
    /**
     * Index into mPlaylist of the file being played. It holds whatever List.indexOf returns, which
     * is -1 when the opened file is not in the search result.
     */
    private int mCurrentIndex;
    /**
     * mRepeatType is 0 for off, 1 for repeat all and 2 for repeat one, matching the icons set in
     * onClickRepeat. mTimerType is the chosen position in the timer list, where 0 means off and 1
     * to 5 mean 15, 30, 60, 90 or 120 minutes.
     */
    private int mRepeatType, mTimerType;
    /**
     * Length of the prepared file in milliseconds, set in onPrepared. It serves as the seek bar's
     * maximum and as the total shown by changeTime and getTimeString.
     */
    private int mDuration;
    /**
     * mIsPlaying means "was playing before an interruption": a drag, scroll-seek or ringing call
     * sets it, and resuming code clears it before calling start. mIsEditing keeps the delayed
     * auto-hide from running once while a seek bar is in use. mIsLock hides the controls so that
     * taps only show the unlock button.
     */
    private boolean mIsShuffle, mIsLock, mIsPlaying, mIsEditing, mIsLandscape;

    private View mTopArea, mBottomArea, mLeftArea, mRightArea;
    private ImageView mAudioIcon;
    private TextureView mTextureView;
    private Button mButtonUnlock;
    private Button mButtonRepeat, mButtonShuffle, mButtonTimer, mButtonPlaylist, mButtonSettings;
    private Button mButtonLock;
    private ImageView mButtonPrevious;
    private Button mButtonPlay;
    private ImageView mButtonNext;
    private ImageView mButtonRotate;
    private Button mButtonBrightness, mButtonSoundVolume, mButtonFastForwardTenSec, mButtonRewindTenSec;
    private TextView mInformation, mTitle, mTime, mSpeed;
    private SeekBar mSeekBarSoundVolume, mSeekBarSpeed;
    private DynamicSeekBarView mSeekBar;
    private SeekBar mSeekBarBrightness;

    /**
     * Created in onViewCreated and set to null at the end of onDestroy; isAlive, start and pause
     * test for that null.
     */
    private MediaPlayer mMediaPlayer;
    /**
     * Only created on API 23 and later. It holds the speed set by the speed seek bar, which
     * onPrepared applies again to each newly prepared file.
     */
    private PlaybackParams mPlaybackParams;
    private GestureDetector mGestureDetector;
    private View mRootView;
    AudioManager audioManager;

    public LinearLayout bottomLayout;
    public Toolbar toolbar;
    /**
     * mChangeTimeHandler drives the mChangeTime polling loop. mSleepTimerHandler holds at most one
     * pending mSleepTimer, because setTimer removes the old one before posting.
     */
    private Handler mChangeTimeHandler;
    private Handler mSleepTimerHandler;
    private RecyclerView mListView;
    /**
     * Kept in a field so that onDestroy can unregister the same listener object it registered.
     */
    private PhoneStateListener mPhoneStateListener;
    /**
     * Wraps the TextureView's SurfaceTexture while it exists. It is created in
     * onSurfaceTextureAvailable and released in onSurfaceTextureDestroyed.
     */
    private Surface mSurface;

    // Negative until a gesture's first brightness step reads the window's brightness
    protected float brightness = -1.0f;
    /**
     * Base stream volume for the current gesture. The value -1 means it has not been read yet, and
     * onDown resets it to -1.
     */
    protected int volume = -1;
    /**
     * Highest index of the music stream, read once in onViewCreated. It is the 100% point in
     * onVolumeSlide.
     */
    protected int maxVolume;

    /**
     * Posts itself again every 100 ms, so the loop continues until onPause or onDestroy removes
     * it. Each run copies the player position into the time label and the seek bar.
     */
    private Runnable mChangeTime = new Runnable() {
        @Override
        public void run() {
            changeTime(mMediaPlayer.getCurrentPosition());
            mChangeTimeHandler.postDelayed(this, 100);
        }
    };

    private ImageView btnbackward;
    private ImageView btnforward;
    private SharedPreferences sharedPreferences;

    Button btnVolume;
    Button btnBrightness;

    private ImageView ivImage;
    Base_am_interstial_new base_am_interstial_new;

    /**
     * Creates the fragment lazily on the first call and returns that same instance on every call
     * after it.
     */
    public static PlayerFragment getInstance() {
        if (sInstance == null) {
            sInstance = new PlayerFragment();
        }
        return sInstance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mRootView = inflater.inflate(R.layout.fragment_player, container, false);

        // Used by the completion handler and by onClickSettings, which continue only from its
        // listener callbacks.
        base_am_interstial_new = new Base_am_interstial_new(getActivity());
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        Native.Admob_mix_300(getActivity(), mRootView.findViewById(R.id.adContainer));

        Native.Admob_mix_300(getActivity(), mRootView.findViewById(R.id.banner_container));

        btnbackward = mRootView.findViewById(R.id.btnbackward);

        btnVolume = mRootView.findViewById(R.id.btnVolume);
        btnBrightness = mRootView.findViewById(R.id.btnBrightNess);
        btnforward = mRootView.findViewById(R.id.btnforward);

        mAudioIcon = mRootView.findViewById(R.id.audio_icon);
        ivImage = mRootView.findViewById(R.id.ivImage);
        mTextureView = mRootView.findViewById(R.id.texture_view);
        mTopArea = mRootView.findViewById(R.id.top_area);
        mBottomArea = mRootView.findViewById(R.id.bottom_area);
        mLeftArea = mRootView.findViewById(R.id.left_area);
        mRightArea = mRootView.findViewById(R.id.right_area);
        mButtonUnlock = mRootView.findViewById(R.id.unlock);
        mButtonRepeat = mRootView.findViewById(R.id.repeat);
        mButtonShuffle = mRootView.findViewById(R.id.shuffle);
        mButtonTimer = mRootView.findViewById(R.id.timer);
        mButtonPlaylist = mRootView.findViewById(R.id.playlist);
        mButtonSettings = mRootView.findViewById(R.id.settings);
        mButtonLock = mRootView.findViewById(R.id.lock);
        mButtonPrevious = mRootView.findViewById(R.id.previous);
        mButtonPlay = mRootView.findViewById(R.id.play);
        mButtonNext = mRootView.findViewById(R.id.next);
        mButtonRotate = mRootView.findViewById(R.id.rotate);
        mButtonBrightness = mRootView.findViewById(R.id.brightness);
        mButtonSoundVolume = mRootView.findViewById(R.id.sound_volume);
        mButtonFastForwardTenSec = mRootView.findViewById(R.id.fast_forward_ten_sec);
        mButtonRewindTenSec = mRootView.findViewById(R.id.rewind_ten_sec);
        mInformation = mRootView.findViewById(R.id.information);
        mTitle = mRootView.findViewById(R.id.title);
        mTime = mRootView.findViewById(R.id.time);
        mSpeed = mRootView.findViewById(R.id.speed);
        mSeekBarSpeed = mRootView.findViewById(R.id.seek_bar_speed);
        mSeekBarBrightness = mRootView.findViewById(R.id.seek_bar_brightness);

        mSeekBarSoundVolume = mRootView.findViewById(R.id.seek_bar_sound_volume);
        mSeekBar = mRootView.findViewById(R.id.seek_bar);

        mListView = mRootView.findViewById(R.id.list_view);
        bottomLayout = mRootView.findViewById(R.id.bottomLayout);
        toolbar = mRootView.findViewById(R.id.toolbar);
        // The toolbar's navigation button forwards to the activity's back handling.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        // The "default" file is a different store from the default SharedPreferences used
        // elsewhere in this class. It carries only the "position" and "pathname" handoff values
        // for floating playback.
        sharedPreferences = getActivity().getSharedPreferences("default", Context.MODE_PRIVATE);

        HomeWatcher mHomeWatcher = new HomeWatcher(getActivity());
        // Both home callbacks are empty, so the watcher has no effect on playback here.
        mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
            @Override
            public void onHomePressed() {

            }

            @Override
            public void onHomeLongPressed() {

            }

        });
        mHomeWatcher.startWatch();

        // A click starts floating playback through addFloat. If the overlay permission is missing,
        // addFloat only asks for it.
        ivImage.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onClick(View view) {

                addFloat();
            }
        });

        return mRootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(getActivity())) {
                Toast.makeText(getActivity(), "success", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(), "failure", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public boolean checkOverlays() {

        boolean result = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (!Settings.canDrawOverlays(getActivity())) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getActivity().getPackageName()));
                startActivityForResult(intent, 0);
                result = false;

            }
        }
        return result;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mActivity = getActivity();

        // When the finger lifts, playback resumes if a scroll-seek paused it, and the position
        // label is hidden. Every event then goes to mGestureDetector, which is assigned further
        // down this method but before any touch can arrive.
        mTextureView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (mIsPlaying) {
                        mIsPlaying = false;
                        start();
                    }
                    mInformation.setVisibility(View.GONE);
                }
                return mGestureDetector.onTouchEvent(event);
            }
        });

        mAudioIcon.setBackground(MyUtil.getColoredDrawable(mActivity, R.drawable.ic_file_type_music, 4));
        // Shuffle and timer start dimmed because both start off, matching the state set near the
        // end of this method.
        mButtonShuffle.setAlpha(0.5f);
        mButtonTimer.setAlpha(0.5f);
        mButtonUnlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickUnlock();
            }
        });
        mButtonRepeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickRepeat();
            }
        });
        mButtonShuffle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickShuffle();
            }
        });
        mButtonTimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickTimer();
            }
        });
        mButtonPlaylist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickPlaylist();
            }
        });
        mButtonSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickSettings();
            }
        });
        mButtonLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickLock();
            }
        });
        mButtonPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickPrevious();
            }
        });
        mButtonPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickPlay();
            }
        });
        mButtonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickNext();
            }
        });

        // The music stream maximum read here is the scale used by the swipe volume gesture.
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        mButtonRotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickRotate();
            }
        });
        mButtonBrightness.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickBrightness();
            }
        });
        mButtonSoundVolume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickSoundVolume();
            }
        });
        mButtonFastForwardTenSec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickFastForwardTenSec();
            }
        });
        mButtonRewindTenSec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickRewindTenSec();
            }
        });


        // Each control gives press feedback by dropping to half alpha on down and restoring it on
        // up. Returning false leaves the event unconsumed, so the click listeners set above still
        // fire.
        mButtonUnlock.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mButtonUnlock.setAlpha(0.5f);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    mButtonUnlock.setAlpha(1.0f);
                }
                return false;
            }
        });

        mButtonRepeat.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mButtonRepeat.setAlpha(0.5f);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    mButtonRepeat.setAlpha(1.0f);
                }
                return false;
            }
        });

        mButtonShuffle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mButtonShuffle.setAlpha(0.5f);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    mButtonShuffle.setAlpha(1.0f);
                }
                return false;
            }
        });

        mButtonTimer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mButtonTimer.setAlpha(0.5f);
                } else if (event.getAction() == MotionEvent.ACTION_UP && mTimerType != 0) {
                    mButtonTimer.setAlpha(1.0f);
                }
                return false;
            }
        });

        mButtonPlaylist.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mButtonPlaylist.setAlpha(0.5f);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    mButtonPlaylist.setAlpha(1.0f);
                }
                return false;
            }
        });

        mButtonSettings.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mButtonSettings.setAlpha(0.5f);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    mButtonSettings.setAlpha(1.0f);
                }
                return false;
            }
        });

        mButtonLock.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mButtonLock.setAlpha(0.5f);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    mButtonLock.setAlpha(1.0f);
                }
                return false;
            }
        });

        mButtonPrevious.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mButtonPrevious.setAlpha(0.5f);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    mButtonPrevious.setAlpha(1.0f);
                }
                return false;
            }
        });

        mButtonPlay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mButtonPlay.setAlpha(0.5f);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    mButtonPlay.setAlpha(1.0f);
                }
                return false;
            }
        });

        mButtonNext.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mButtonNext.setAlpha(0.5f);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    mButtonNext.setAlpha(1.0f);
                }
                return false;
            }
        });

        mButtonRotate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mButtonRotate.setAlpha(0.5f);

                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    mButtonRotate.setAlpha(1.0f);
                }
                return false;
            }
        });

        mButtonBrightness.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mButtonBrightness.setAlpha(0.5f);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    mButtonBrightness.setAlpha(1.0f);
                }
                return false;
            }
        });

        mButtonSoundVolume.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mButtonSoundVolume.setAlpha(0.5f);

                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    mButtonSoundVolume.setAlpha(1.0f);
                }
                return false;
            }
        });

        mButtonFastForwardTenSec.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mButtonFastForwardTenSec.setAlpha(0.5f);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    mButtonFastForwardTenSec.setAlpha(1.0f);
                }
                return false;
            }
        });

        mButtonRewindTenSec.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mButtonRewindTenSec.setAlpha(0.5f);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    mButtonRewindTenSec.setAlpha(1.0f);
                }
                return false;
            }
        });

        // The speed bar is offered only on API 23 and later and only for files of type 2; other
        // cases show a toast. mIsEditing stops the pending auto-hide from hiding the bar straight
        // away.
        mSpeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    Toast.makeText(mActivity, R.string.change_playback_speed_os, Toast.LENGTH_SHORT).show();
                } else if (MyUtil.getFileType(getTitle()) == 2) {
                    mIsEditing = true;
                    mLeftArea.setVisibility(View.GONE);
                    mRightArea.setVisibility(View.GONE);
                    mSeekBarSpeed.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(mActivity, R.string.change_playback_speed_file, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The bar runs from 0 to 14 and progress p maps to speed 0.2 × (p + 1). For example p = 4
        // gives 1.0x, p = 0 gives 0.2x and p = 14 gives 3.0x. The label shows one decimal place,
        // and the new params apply to the running player at once.
        mSeekBarSpeed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && MyUtil.getFileType(getTitle()) == 2) {
                        BigDecimal value = new BigDecimal(0.2 * (progress + 1));
                        value.setScale(1, BigDecimal.ROUND_DOWN);
                        mSpeed.setText(String.format(Locale.US, "%1$.1f x", value.floatValue()));
                        mPlaybackParams.setSpeed(value.floatValue());
                        mMediaPlayer.setPlaybackParams(mPlaybackParams);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Touching the speed bar resumes playback.
                start();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // The bar runs from 0 to 10, and progress p sets the window brightness to p / 10. For
        // example 7 gives 0.7 and 0 gives 0.0. The value is saved only when the drag ends, under
        // the key that onViewCreated and onClickBrightness read back.
        mSeekBarBrightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    if (MyUtil.getFileType(getTitle()) == 2) {
                        WindowManager.LayoutParams layoutParams = mActivity.getWindow().getAttributes();
                        layoutParams.screenBrightness = progress / 10.0f;
                        mActivity.getWindow().setAttributes(layoutParams);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mActivity).edit();
                editor.putInt("key_player_brightness", seekBar.getProgress());
                editor.apply();
            }
        });

        // Progress is used directly as the music stream index, because onClickSoundVolume sets the
        // bar's maximum to the stream maximum. Flags 0 set the volume without showing the system
        // volume UI.
        mSeekBarSoundVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            private int mCurrentProgress;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    int oldProgress = mCurrentProgress;
                    Log.e("Hell", "Volume");
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                    mCurrentProgress = progress;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mCurrentProgress = mSeekBarSoundVolume.getProgress();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // The bar's maximum is the duration in milliseconds, so progress is a position in ms.
        // Starting a drag records whether the player was playing and pauses it. Each user move
        // seeks and updates the label, and releasing resumes playback only if it was playing
        // before.
        mSeekBar.setSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    mMediaPlayer.seekTo(progress);
                    changeTime(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mIsEditing = true;
                mIsPlaying = mMediaPlayer.isPlaying();
                pause();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mIsPlaying) {
                    mIsPlaying = false;
                    start();
                }
            }
        });

        // mDecorView must be set before any setSystemUiVisibility call. In the listener, a nonzero
        // visibility means the system bars are hidden, so the controls are hidden too. Zero means
        // the bars came back, so the controls (or only the unlock button when locked) are shown
        // and the bars are hidden again after 1 s when locked, or after 2 s when auto-hide is on
        // and no seek bar is being edited.
        mDecorView = mActivity.getWindow().getDecorView();
        mDecorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                Log.e("onSystemUiVisiyChange: ", visibility + "  ");
                if (visibility != 0) {

                    mButtonUnlock.setVisibility(View.GONE);
                    mTopArea.setVisibility(View.GONE);
                    mLeftArea.setVisibility(View.GONE);
                    mRightArea.setVisibility(View.GONE);
                    mSeekBarSpeed.setVisibility(View.GONE);
                    mSeekBarBrightness.setVisibility(View.GONE);
                    mSeekBarSoundVolume.setVisibility(View.GONE);
                } else {
                    if (mIsLock) {
                        mButtonUnlock.setVisibility(View.VISIBLE);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setSystemUiVisibility();
                            }
                        }, 1000);
                    } else {
                        mTopArea.setVisibility(View.VISIBLE);
                        mBottomArea.setVisibility(View.VISIBLE);
                        mLeftArea.setVisibility(View.GONE);
                        mRightArea.setVisibility(View.GONE);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (PreferenceManager.getDefaultSharedPreferences(mActivity).getBoolean("key_ui_auto_hide", true)) {
                                    if (!mIsEditing) {
                                        setSystemUiVisibility();
                                    }
                                }
                                // Cleared after every delayed run, so one editing session only
                                // skips a single auto-hide.
                                mIsEditing = false;
                            }
                        }, 2000);
                    }
                }
            }
        });

        mMediaPlayer = new MediaPlayer();
        // Playback goes to the music stream, the same stream the volume gestures and the volume
        // bar change.
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // Runs once for each prepareAsync. The view is resized to the new file and the
                // title and duration are refreshed before seeking and starting.
                updateVideoSize();
                mTitle.setText(getTitle());
                toolbar.setTitle(getTitle());
                mDuration = mediaPlayer.getDuration();

                // Setting the maximum to the duration in ms lets seek bar progress and player
                // position share one unit.
                mSeekBar.setMax(mDuration);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Applies the current speed again, since each newly prepared file starts at
                    // normal speed.
                    mMediaPlayer.setPlaybackParams(mPlaybackParams);
                }

                // Every prepared file starts at the "position" value in the "default" preferences.
                // addFloat writes that value before handing playback to the floating service, which
                // removes it once read. With no stored value, playback starts at 0.
                mMediaPlayer.seekTo(sharedPreferences.getInt("position", 0));
                start();
            }
        });

        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {

                final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
                try {
                    File path = mPlaylist.get(mCurrentIndex);
                    if (path != null) {
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.remove("key_resume_playback_" + path.getPath());
                        editor.apply();
                    }
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                base_am_interstial_new.ShowInterstial(new InterstialListner() {
                    @Override
                    public void onAdCloseClick() {
                        if (preferences.getBoolean("key_continuous_playback", true)) {
                            onClickNext();
                        }
                    }

                    @Override
                    public void onAdInstallClick() {

                    }

                    @Override
                    public void onAdFailedClick() {
                        if (preferences.getBoolean("key_continuous_playback", true)) {
                            onClickNext();
                        }
                    }
                });

            }
        });


        // onDown starts each gesture. The first onScroll of the gesture decides whether it seeks
        // or changes volume or brightness, and that choice holds until the next onDown.
        mGestureDetector = new GestureDetector(mActivity, new GestureDetector.SimpleOnGestureListener() {
            private boolean toSeek;
            private boolean volumeControl;
            private boolean firstTouch;

            @Override
            public boolean onDown(MotionEvent e) {
                firstTouch = true;
                // Each gesture starts from the current volume and brightness.
                volume = -1;
                brightness = -1.0f;
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                Log.e("onSingleTapUp: ", e.toString());
                setSystemUiVisibility();
                tap();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float x = e.getX();
                float y = e.getY();

                if (!mIsLock) {
                    boolean right = x > 0.5f * mTextureView.getWidth();
                    if (right) {
                        setTouchView(btnforward);
                        mMediaPlayer.seekTo(mMediaPlayer.getCurrentPosition() + 10000);
                        forceRippleAnimation(btnforward);
                    } else {
                        setTouchView(btnbackward);
                        btnbackward.performClick();
                        forceRippleAnimation(btnbackward);
                        mMediaPlayer.seekTo(mMediaPlayer.getCurrentPosition() - 10000);
                    }
                } else {
                    tap();
                }

                return super.onDoubleTap(e);
            }

            // Shows a ripple for 200 ms by setting a pressed state and then an empty one. It has
            // an effect only when the background is a RippleDrawable on API 21 or later, and does
            // nothing otherwise.
            protected void forceRippleAnimation(View view) {
                Drawable background = view.getBackground();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && background instanceof RippleDrawable) {
                    final RippleDrawable rippleDrawable = (RippleDrawable) background;
                    rippleDrawable.setState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled});
                    (new Handler()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Stop the ripple
                            rippleDrawable.setState(new int[]{});
                        }
                    }, 200);
                }
            }

            // Shows the view and hides it again after 1 s. Each call posts its own hide, so a
            // later call does not cancel an earlier one.
            public void setTouchView(final View touchView) {
                touchView.setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        touchView.setVisibility(View.GONE);
                    }
                }, 1000);
            }

            // Used while an indicator is already visible; it hides the view after 900 ms.
            public void setTouchViewLong(final View touchView) {
                touchView.performClick();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        touchView.setVisibility(View.GONE);
                    }
                }, 900);
            }


            // Worked example: with maxVolume 15, base 5 and percent 0.5, index = (int) 7.5 + 5 =
            // 12, which is then clamped to 0..15. The label shows (int) (12 / 15 × 100) = 80.
            private void onVolumeSlide(float percent) {
                btnVolume.setVisibility(View.VISIBLE);
                // The base volume is read from the stream while volume is still -1, at the first
                // step of each gesture. Its later steps are measured from that stored base.
                if (volume == -1) {
                    volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    if (volume < 0)
                        volume = 0;
                }

                Log.e("onVolumeSlide: ", maxVolume + "  ");

                // percent holds the total movement since the gesture began, so it is added to the
                // fixed base rather than to the previous step's result.
                int index = (int) (percent * maxVolume) + volume;
                if (index > maxVolume)
                    index = maxVolume;
                else if (index < 0)
                    index = 0;
                Log.e("onVolumeSlide:........", index + "  ");
                // 变更声音
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
                int i = (int) (index * 1.0 / maxVolume * 100);
                String text = i + "%";
                if (i == 0) {
                    text = "off";
                }

                btnVolume.setText(String.valueOf(i));
                if (btnVolume.getVisibility() == View.GONE)
                    setTouchView(btnVolume);
                else
                    setTouchViewLong(btnVolume);
                Log.e("onVolumeSlide: ", text + "  " + i);
            }


            // Uses the same scheme as volume. The base comes from the window on the first step,
            // and a base of 0 or below (which includes the window following the system setting) is
            // treated as 0.5. The result is clamped to 0.01..1. For example a base of 0.5 and
            // percent 0.25 give 0.75, shown as 75.
            private void onBrightnessSlide(float percent) {
                btnBrightness.setVisibility(View.VISIBLE);
                Window mWindow = getActivity().getWindow();
                if (brightness < 0) {
                    brightness = mWindow.getAttributes().screenBrightness;
                    if (brightness <= 0.00f)
                        brightness = 0.50f;
                    else if (brightness < 0.01f)
                        brightness = 0.01f;
                }
                Log.e(getClass().getSimpleName(), "brightness:" + brightness + ",percent:" + percent);
                WindowManager.LayoutParams lpa = mWindow.getAttributes();
                lpa.screenBrightness = brightness + percent;
                if (lpa.screenBrightness > 1.0f)
                    lpa.screenBrightness = 1.0f;
                else if (lpa.screenBrightness < 0.01f)
                    lpa.screenBrightness = 0.01f;
                mWindow.setAttributes(lpa);

                btnBrightness.setText("" + (int) (lpa.screenBrightness * 100));
                if (btnBrightness.getVisibility() == View.GONE)
                    setTouchView(btnBrightness);
                else
                    setTouchViewLong(btnBrightness);

            }


            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

                float oldX = e1.getX(), oldY = e1.getY();
                float y = oldY - e2.getY();
                float newX = e2.getX();

                // The mode is decided once per gesture. Mostly horizontal movement means seeking,
                // otherwise the starting side decides: the right half controls volume and the left
                // half brightness.
                if (firstTouch) {
                    toSeek = Math.abs(distanceX) >= Math.abs(distanceY);
                    volumeControl = oldX > mTextureView.getWidth() * 0.5f;
                    firstTouch = false;
                }
                if (mIsLock) {
                    tap();
                } else {
                    if (toSeek) {
                        // Playback is paused during a scroll-seek, and the touch listener resumes
                        // it on ACTION_UP because mIsPlaying is set here.
                        if (mMediaPlayer.isPlaying()) {
                            mIsPlaying = true;
                            pause();
                        }
                        // 快进或倒退
                        int currentPosition = mMediaPlayer.getCurrentPosition();
                        // Once the position is past the duration, further rightward (or zero)
                        // movement is ignored and no seek is made.
                        if (currentPosition > mDuration && distanceX <= 0)
                            return true;

                        // Minutes are not wrapped at 60. For example 125,000 ms gives 125 s, shown
                        // as 02:05.
                        int length = currentPosition / 1000;
                        int second = length - length / 60 * 60;
                        int minute = currentPosition / 60000;


                        // 显示
                        if (mInformation.getVisibility() != View.VISIBLE) {
                            mInformation.setVisibility(View.VISIBLE);
                        }
                        mInformation.setText(String.format(Locale.US, "%02d:%02d",
                                minute, second));
                        // 更新视频
                        int newPosition = currentPosition - (int) distanceX * 100;

                        // Each step moves 100 ms per pixel against distanceX. A finger moving 5 px
                        // right gives distanceX = -5, so the position moves 500 ms forward.
                        mMediaPlayer.seekTo(newPosition);
                    } else {


                        float percent = y / 360;//音量或者亮度增减百分比

                        Log.e("onScroll: ", percent + "  " + mTextureView.getHeight() + "  " + volumeControl);
                        if (volumeControl) {
                            btnBrightness.setVisibility(View.GONE);
                            onVolumeSlide(percent);
                        } else {
                            btnVolume.setVisibility(View.GONE);
                            onBrightnessSlide(percent);
                        }
                    }
                }
                return true;
            }

            // Consumes flings so they start no extra action.
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                                   float velocityY) {
                return true;
            }

        });

        TelephonyManager telephonyManager = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);
        // Ringing records whether the player was playing and pauses it. Off-hook pauses without
        // changing that record, and idle resumes only when it was set. For example, ringing while
        // playing, then answering, then hanging up resumes playback; a call that rings while the
        // player is paused leaves it paused.
        telephonyManager.listen(mPhoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                super.onCallStateChanged(state, incomingNumber);

                switch (state) {
                    case TelephonyManager.CALL_STATE_IDLE:
                        if (mIsPlaying) {
                            mIsPlaying = false;
                            start();
                        }
                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        pause();
                        break;
                    case TelephonyManager.CALL_STATE_RINGING:
                        mIsPlaying = mMediaPlayer.isPlaying();
                        pause();
                        break;
                    default:
                        break;
                }
            }
        }, PhoneStateListener.LISTEN_CALL_STATE);

        // From now on the player's output surface follows the TextureView's SurfaceTexture through
        // the four callbacks below.
        mTextureView.setSurfaceTextureListener(this);
        // Progress 4 matches the 1.0 x label, because 0.2 × (4 + 1) = 1.0.
        mSpeed.setText("1.0 x");
        mSeekBarSpeed.setMax(14);
        mSeekBarSpeed.setProgress(4);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mActivity);

        WindowManager.LayoutParams layoutParams = mActivity.getWindow().getAttributes();
        // Without a saved value the current window brightness × 10 is used. When the window
        // follows the system setting (-1) this gives -10, which maps back to -1.0, and the seek
        // bar shows it as 0.
        int progress = preferences.getInt("key_player_brightness", (int) (layoutParams.screenBrightness * 10));
        layoutParams.screenBrightness = progress / 10.0f;
        mActivity.getWindow().setAttributes(layoutParams);
        mSeekBarBrightness.setMax(10);
        mSeekBarBrightness.setProgress(progress);
        // Initial state: repeat all, timer off, shuffle off and unlocked; recolorAll and the
        // button handlers assume these values.
        mRepeatType = 1;
        mTimerType = 0;
        mIsShuffle = false;
        mIsLock = false;
        mIsLandscape = true;
        mIsPlaying = false;
        mIsEditing = false;
        mChangeTimeHandler = new Handler();
        mSleepTimerHandler = new Handler();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mPlaybackParams = new PlaybackParams();
            mPlaybackParams.setSpeed(1.0f);
        }

        // Without a file path there is nothing to play, so the hosting activity is closed.
        if (null == mFilePath || mFilePath.isEmpty()) {
            mActivity.finish();
        } else {
            File file = new File(mFilePath);
            // An audio file plays with its folder's audio files, any other with its videos.
            mPlaylist = SearchFileManager.searchFiles(mActivity, file.getParent(), MyUtil.getFileType(file) == 3 ? 3 : 2);
            Log.e("onViewCreated: ", file.getAbsolutePath() + "  " + mPlaylist.size());
            // Copy of the unshuffled order, used when shuffle is turned off.
            mOriginalPlaylist = new ArrayList<>();
            mOriginalPlaylist.addAll(mPlaylist);
            // File equality compares paths, so this finds the opened file only when the search
            // returned the same path string.
            mCurrentIndex = mPlaylist.indexOf(file);

            prepareMediaPlayer();
            // The playlist is prepared before the bars are hidden, and the saved orientation flag
            // is read after it.
            setSystemUiVisibility();
            mIsLandscape = preferences.getBoolean("key_player_orientation", true);

            mListView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            mListView.setAdapter(new PlayAdapter(mActivity, mPlaylist));
            mListView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), mListView, new RecyclerItemClickListener.OnItemClickListener() {
                // A tap on a row plays the file at that position in mPlaylist's current order,
                // whether shuffled or not.
                @Override
                public void onItemClick(View view, int position) {
                    mCurrentIndex = position;
                    prepareMediaPlayer();
                }

                @Override
                public void onLongItemClick(View view, int position) {

                }
            }));
        }
    }

    /**
     * Toggles the controls based on whether mTopArea is visible. When locked, only the unlock
     * button is shown, and the final block hides it again after 1 s along with the system bars.
     */
    public void tap() {
        if (mTopArea.getVisibility() == View.VISIBLE) {

            mButtonUnlock.setVisibility(View.GONE);
            mTopArea.setVisibility(View.GONE);
            mLeftArea.setVisibility(View.GONE);
            mRightArea.setVisibility(View.GONE);
            mSeekBarSpeed.setVisibility(View.GONE);
            mSeekBarBrightness.setVisibility(View.GONE);
            mSeekBarSoundVolume.setVisibility(View.GONE);
        } else {
            if (mIsLock) {
                mButtonUnlock.setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setSystemUiVisibility();
                    }
                }, 1000);
            } else {
                mTopArea.setVisibility(View.VISIBLE);
                mBottomArea.setVisibility(View.VISIBLE);
                mButtonUnlock.setVisibility(View.GONE);
                mLeftArea.setVisibility(View.GONE);
                mRightArea.setVisibility(View.GONE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (PreferenceManager.getDefaultSharedPreferences(mActivity).getBoolean("key_ui_auto_hide", true)) {
                            if (!mIsEditing) {
                                setSystemUiVisibility();
                            }
                        }
                        mIsEditing = false;
                    }
                }, 2000);
            }
        }
        if (mIsLock) {
            mButtonUnlock.setVisibility(View.VISIBLE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mButtonUnlock.setVisibility(View.GONE);
                    setSystemUiVisibility();
                }
            }, 1000);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        recolorAll();

        mChangeTimeHandler.removeCallbacks(mChangeTime);
        mChangeTimeHandler.postDelayed(mChangeTime, 100);
        if (mMediaPlayer.getVideoWidth() > 0 && mMediaPlayer.getVideoHeight() > 0) {
            updateVideoSize();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Without background playback the notification service is stopped and playback paused.
        // With it, the service is started if there is something to play.
        if (!PreferenceManager.getDefaultSharedPreferences(mActivity).getBoolean("key_background_playback", false)) {
            stopService();
            pause();
        } else if (mPlaylist != null && mPlaylist.size() > 0) {
            startService();
        }

        mChangeTimeHandler.removeCallbacks(mChangeTime);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mChangeTimeHandler.removeCallbacks(mChangeTime);
        mSleepTimerHandler.removeCallbacks(mSleepTimer);
        stopService();
        // Calls that come after this no longer reach the released player.
        ((TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE)).listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        if (mMediaPlayer != null) {

            // The current position is saved per file path before the player is released, since
            // getCurrentPosition is not usable after release(). Without a file there is none.
            File path = mPlaylist == null ? null : mPlaylist.get(mCurrentIndex);
            if (path != null) {
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mActivity).edit();
                editor.putInt("key_resume_playback_" + path.getPath(), mMediaPlayer.getCurrentPosition());
                editor.apply();
            }

            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * Reapplies every tinted icon and color from current state. The repeat and timer cases match
     * onClickRepeat and setTimer. Colors come from ColorDataManager and go through
     * Color.parseColor, which throws IllegalArgumentException on a string it cannot parse. With no
     * player, the play button shows the pause icon.
     */
    private void recolorAll() {

        mAudioIcon.setBackground(MyUtil.getColoredDrawable(mActivity, R.drawable.ic_file_type_music, 4));
        mButtonUnlock.setBackground(MyUtil.getColoredDrawable(mActivity, R.drawable.ic_player_lock, 8));
        mButtonPlaylist.setBackground(MyUtil.getColoredDrawable(mActivity, R.drawable.ic_player_playlist, 8));
        mButtonSettings.setBackground(MyUtil.getColoredDrawable(mActivity, R.drawable.ic_player_settings, 8));
        mButtonLock.setBackground(MyUtil.getColoredDrawable(mActivity, R.drawable.ic_player_unlock, 8));
        mButtonRotate.setImageDrawable(MyUtil.getColoredDrawable(mActivity, R.drawable.ic_settings_ui_auto_hide, 8));
        mButtonBrightness.setBackground(MyUtil.getColoredDrawable(mActivity, R.drawable.ic_player_brightness, 8));
        mButtonSoundVolume.setBackground(MyUtil.getColoredDrawable(mActivity, R.drawable.ic_player_sound_volume, 8));
        mButtonFastForwardTenSec.setBackground(MyUtil.getColoredDrawable(mActivity, R.drawable.ic_player_fast_forward_ten_sec, 8));
        mButtonRewindTenSec.setBackground(MyUtil.getColoredDrawable(mActivity, R.drawable.ic_player_rewind_ten_sec, 8));
        switch (mRepeatType) {
            case 0:
                mButtonRepeat.setBackground(MyUtil.getColoredDrawable(mActivity, R.drawable.ic_player_repeat_off, 8));
                mButtonRepeat.setAlpha(0.5f);
                break;

            case 1:
                mButtonRepeat.setBackground(MyUtil.getColoredDrawable(mActivity, R.drawable.ic_player_repeat_all, 8));
                mButtonRepeat.setAlpha(1f);
                break;

            case 2:
                mButtonRepeat.setBackground(MyUtil.getColoredDrawable(mActivity, R.drawable.ic_player_repeat_one, 8));
                mButtonRepeat.setAlpha(1f);
                break;

            default:
                break;
        }

        if (mIsShuffle) {
            mButtonShuffle.setBackground(MyUtil.getColoredDrawable(mActivity, R.drawable.ic_player_shuffle_on, 8));
            mButtonShuffle.setAlpha(1f);
        } else {
            mButtonShuffle.setBackground(MyUtil.getColoredDrawable(mActivity, R.drawable.ic_player_shuffle_off, 8));
            mButtonShuffle.setAlpha(0.5f);
        }

        switch (mTimerType) {
            case 0:
                mButtonTimer.setBackground(MyUtil.getColoredDrawable(mActivity, R.drawable.ic_player_timer_off, 8));
                mButtonTimer.setAlpha(0.5f);
                break;

            case 1:
                mButtonTimer.setBackground(MyUtil.getColoredDrawable(mActivity, R.drawable.ic_player_timer_15, 8));
                mButtonTimer.setAlpha(1f);
                break;

            case 2:
                mButtonTimer.setBackground(MyUtil.getColoredDrawable(mActivity, R.drawable.ic_player_timer_30, 8));
                mButtonTimer.setAlpha(1f);
                break;

            case 3:
                mButtonTimer.setBackground(MyUtil.getColoredDrawable(mActivity, R.drawable.ic_player_timer_60, 8));
                mButtonTimer.setAlpha(1f);
                break;

            case 4:
                mButtonTimer.setBackground(MyUtil.getColoredDrawable(mActivity, R.drawable.ic_player_timer_90, 8));
                mButtonTimer.setAlpha(1f);
                break;

            case 5:
                mButtonTimer.setBackground(MyUtil.getColoredDrawable(mActivity, R.drawable.ic_player_timer_120, 8));
                mButtonTimer.setAlpha(1f);
                break;

            default:
                break;
        }

        if (mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
            mButtonPlay.setBackground(MyUtil.getColoredDrawable(mActivity, R.drawable.ic_player_play, 8));
        } else {
            mButtonPlay.setBackground(MyUtil.getColoredDrawable(mActivity, R.drawable.ic_player_pause, 8));
        }

        String informationPrimaryColor = ColorDataManager.getColorData(mActivity, 9);
        String seekbarSpeedColor = ColorDataManager.getColorData(mActivity, 10);

        String seekbarSpeedThumb = ColorDataManager.getColorData(mActivity, 11);


        mInformation.setTextColor(Color.parseColor(informationPrimaryColor));
        mSeekBarSpeed.getProgressDrawable().setColorFilter(Color.parseColor(seekbarSpeedColor), PorterDuff.Mode.SRC_IN);
        mSeekBarSpeed.getThumb().setColorFilter(Color.parseColor(seekbarSpeedThumb), PorterDuff.Mode.SRC_IN);
        mSeekBarBrightness.getProgressDrawable().setColorFilter(Color.parseColor(seekbarSpeedColor), PorterDuff.Mode.SRC_IN);
        mSeekBarBrightness.getThumb().setColorFilter(Color.parseColor(seekbarSpeedThumb), PorterDuff.Mode.SRC_IN);
        mSeekBarSoundVolume.getProgressDrawable().setColorFilter(Color.parseColor(seekbarSpeedColor), PorterDuff.Mode.SRC_IN);
        mSeekBarSoundVolume.getThumb().setColorFilter(Color.parseColor(seekbarSpeedThumb), PorterDuff.Mode.SRC_IN);
    }

    /**
     * Worked example: 125,000 ms gives 125 s, so 2 minutes and 5 seconds, shown as "02:05".
     * Minutes are not wrapped, so 3,725,000 ms shows "62:05". Setting the seek bar here is not
     * from the user, so its listener does not seek back.
     */
    private void changeTime(int currentPosition) {
        int durationSecond = mDuration / 1000;
        int durationSeconds = durationSecond - durationSecond / 60 * 60;
        int durationMinutes = mDuration / 60000;

        int positionSecond = currentPosition / 1000;
        int positionSeconds = positionSecond - positionSecond / 60 * 60;
        int positionMinutes = currentPosition / 60000;

        mTime.setText(String.format(Locale.US, "%02d:%02d / %02d:%02d",
                positionMinutes, positionSeconds, durationMinutes, durationSeconds));
        mSeekBar.setProgress(currentPosition);
    }

    /**
     * Both the start and stop requests go through startService with different action strings, so
     * stopping also relies on NotificationService handling the stop action itself.
     */
    public void startService() {
        Log.e("Stratservice", "Stratservice");
        Intent intent = new Intent(mActivity, NotificationService.class);
        intent.setAction("com.example.player.action_start");
        mActivity.startService(intent);
    }

    private void stopService() {
        Log.e("stopservice", "stopservice");
        Intent intent = new Intent(mActivity, NotificationService.class);
        intent.setAction("com.example.player.action_stop");
        mActivity.startService(intent);
    }

    /**
     * When the sleep timer fires it finishes the hosting activity, and onDestroy then saves the
     * position and releases the player.
     */
    private Runnable mSleepTimer = new Runnable() {
        @Override
        public void run() {
            mActivity.finish();
        }
    };

    /**
     * Before the playlist exists this only stores the path for onViewCreated. Afterwards it also
     * moves mCurrentIndex, which becomes -1 if the path is not in the list, without preparing the
     * file.
     */
    public void setFilePath(String filePath) {
        mFilePath = filePath;
        Logger.d("filePath: " + mFilePath);
        if (mPlaylist != null && mPlaylist.size() > 0) {
            mCurrentIndex = mPlaylist.indexOf(new File(mFilePath));
        }
    }

    /**
     * With an empty playlist only the list scroll is attempted. Otherwise the path is saved as the
     * last file, the player is reset and given the new source, and prepareAsync leads to
     * onPrepared. Any exception from those steps is only printed, and the player stays in whatever
     * state it reached.
     */
    public void prepareMediaPlayer() {

        if (mPlaylist.size() >= 1) {

            try {
                File file = mPlaylist.get(mCurrentIndex);

                String path = file.getPath();
                Logger.d("filePath: " + path);
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mActivity);

                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("key_last_file_path", path);
                editor.apply();

                // The resume dialog appears only for the file originally opened (mFilePath), with
                // the option on and a saved position above 0. It is shown before preparing, and
                // its answer arrives later through onDialogAction.
                if (preferences.getBoolean("key_resume_playback", false) && path.equals(mFilePath) && preferences.getInt("key_resume_playback_" + path, 0) > 0) {
                    MessageDialogFragment dialogFragment = MessageDialogFragment.newInstance(1, R.drawable.ic_settings_resume_playback, getString(R.string.resume_playback), getString(R.string.resume_playback_message), getString(R.string.resume), getString(R.string.cancel));
                    dialogFragment.setCancelable(false);
                    dialogFragment.setDialogListener(this);
                    dialogFragment.show(getFragmentManager(), getString(R.string.resume_playback));
                }

                // reset is required before setDataSource can be called again on a player that
                // already had a source.
                mMediaPlayer.reset();
                mMediaPlayer.setDataSource(path);
                mMediaPlayer.prepareAsync();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }

        // Any exception from scrolling is ignored, so a bad index does not stop playback.
        try {
            mListView.smoothScrollToPosition(mCurrentIndex);
        } catch (Exception e) {
        }
    }

    /**
     * Scales the video to fit inside the full display while keeping its aspect ratio. Example: a
     * 1280×720 video (ratio 1.78) on a 1080×2340 display (ratio 0.46) is wider, so scale = 1080 /
     * 1280 = 0.84375, giving 1080×607.5 and a centered 1080×607 view. Below API 17 the raw size is
     * read by reflection, and on failure the size stays 0×0.
     */
    private void updateVideoSize() {
        Display display = mActivity.getWindowManager().getDefaultDisplay();
        Point displaySize = new Point(0, 0);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealSize(displaySize);
        } else {
            try {
                Method mGetRawW = Display.class.getMethod("getRawWidth");
                Method mGetRawH = Display.class.getMethod("getRawHeight");
                displaySize.set((Integer) mGetRawW.invoke(display),
                        (Integer) mGetRawH.invoke(display));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        float videoWidth = mMediaPlayer.getVideoWidth();
        float videoHeight = mMediaPlayer.getVideoHeight();
        float displayWidth = displaySize.x;
        float displayHeight = displaySize.y;
        float scale;

        if (((videoWidth / videoHeight) >= (displayWidth / displayHeight))) {
            scale = displayWidth / videoWidth;
        } else {
            scale = displayHeight / videoHeight;
        }

        float scaledWidth = scale * videoWidth;
        float scaledHeight = scale * videoHeight;

        Matrix matrix = new Matrix();
        matrix.setScale(1f, 1f, scaledWidth, scaledHeight);
        mTextureView.setTransform(matrix);
        mTextureView.setLayoutParams(new FrameLayout.LayoutParams((int) scaledWidth, (int) scaledHeight, Gravity.CENTER));

        // With the horizontal-flip preference on, the view is mirrored through scaleX -1;
        // otherwise the normal scale is restored.
        if (PreferenceManager.getDefaultSharedPreferences(mActivity).getBoolean("key_flip_horizontal", false)) {
            mTextureView.setScaleX(-1);
        } else {
            mTextureView.setScaleX(1);
        }
    }

    private View mDecorView;

    /**
     * Hides the status and navigation bars. When they come back, the decor listener in
     * onViewCreated shows the controls and hides the bars again.
     */
    private void setSystemUiVisibility() {
        mDecorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    public int getCurrentIndex() {
        return mCurrentIndex;
    }

    public void setCurrentIndex(int index) {
        mCurrentIndex = index;
    }

    /**
     * Returns the current file's name, or an empty string when there is no playlist.
     */
    public String getTitle() {
        if (null == mPlaylist || mPlaylist.isEmpty()) {
            return "";
        } else {
            return mPlaylist.get(mCurrentIndex).getName();
        }
    }

    /**
     * Returns "position\nduration" as two mm:ss lines. The position's minutes wrap at 60 and its
     * hours are dropped, while the duration's minutes do not wrap. For example 3,725,000 ms shows
     * "02:05" as the position.
     */
    public String getTimeString() {
        if (null == mMediaPlayer) {
            return "";
        } else {
            int currentPosition = mMediaPlayer.getCurrentPosition();
            int totalSecond = mDuration / 1000;
            int totalSeconds = totalSecond - totalSecond / 60 * 60;

            int positionSecond = currentPosition / 1000;
            int positionSeconds = positionSecond - positionSecond / 60 * 60;
            int positionMinutes = positionSecond / 60 - positionSecond / 60 / 60 * 60;


            return String.format(Locale.US, "%02d:%02d\n%02d:%02d",
                    positionMinutes, positionSeconds, mDuration / 1000 / 60, totalSeconds);
        }
    }

    /**
     * Returns the file names in the current play order, shuffled when shuffle is on.
     */
    public List<String> getPlaylist() {
        List<String> playlist = new ArrayList<>();
        for (File file : mPlaylist) {
            playlist.add(file.getName());
        }
        return playlist;
    }

    public boolean isPlaying() {
        return mMediaPlayer != null && mMediaPlayer.isPlaying();
    }

    public boolean isAlive() {
        return mMediaPlayer != null;
    }

    /**
     * start and pause keep the play button's icon and label in step with the player, and do
     * nothing once it has been released.
     */
    public void start() {
        if (mMediaPlayer != null) {
            mMediaPlayer.start();
            mButtonPlay.setBackground(MyUtil.getColoredDrawable(mActivity, R.drawable.ic_player_pause, 8));
            mButtonPlay.setText(R.string.player_ui_pause);
        }
    }

    public void pause() {
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
            mButtonPlay.setBackground(MyUtil.getColoredDrawable(mActivity, R.drawable.ic_player_play, 8));
            mButtonPlay.setText(R.string.player_ui_play);
        }
    }

    /**
     * Cycles the mode 0 → 1 → 2 → 0 and sets the matching icon, dimmed when off.
     */
    private void onClickRepeat() {
        switch (mRepeatType) {
            case 0:
                mRepeatType = 1;
                mButtonRepeat.setBackground(MyUtil.getColoredDrawable(mActivity, R.drawable.ic_player_repeat_all, 8));
                mButtonRepeat.setAlpha(1f);
                break;

            case 1:
                mRepeatType = 2;
                mButtonRepeat.setBackground(MyUtil.getColoredDrawable(mActivity, R.drawable.ic_player_repeat_one, 8));
                mButtonRepeat.setAlpha(1f);
                break;

            case 2:
                mRepeatType = 0;
                mButtonRepeat.setBackground(MyUtil.getColoredDrawable(mActivity, R.drawable.ic_player_repeat_off, 8));
                mButtonRepeat.setAlpha(0.5f);
                break;

            default:
                break;
        }
    }

    /**
     * Turning shuffle on shuffles mPlaylist and moves the current file to the front, so
     * mCurrentIndex becomes 0. Turning it off restores the folder order and finds the current
     * file's index again. mOriginalPlaylist is never changed here.
     */
    private void onClickShuffle() {
        if (mIsShuffle) {
            mIsShuffle = false;
            mButtonShuffle.setBackground(MyUtil.getColoredDrawable(mActivity, R.drawable.ic_player_shuffle_off, 8));
            mButtonShuffle.setAlpha(0.5f);

            File current = mPlaylist.get(mCurrentIndex);
            mPlaylist.clear();
            mPlaylist.addAll(mOriginalPlaylist);

            int index = 0;
            for (File path : mPlaylist) {
                if (path.equals(current)) {
                    mCurrentIndex = index;
                    break;
                }
                index++;
            }
        } else {
            mIsShuffle = true;
            mButtonShuffle.setBackground(MyUtil.getColoredDrawable(mActivity, R.drawable.ic_player_shuffle_on, 8));
            mButtonShuffle.setAlpha(1f);

            File current = mPlaylist.get(mCurrentIndex);
            Collections.shuffle(mPlaylist);
            mCurrentIndex = 0;

            for (File path : mPlaylist) {
                if (path.equals(current)) {
                    // Only the first match is removed, and the loop ends at once after it.
                    mPlaylist.remove(path);
                    break;
                }
            }

            mPlaylist.add(0, current);
        }
        // The playlist rows show the new order.
        mListView.getAdapter().notifyDataSetChanged();
    }

    /**
     * The item positions 0 to 5 match the cases in setTimer. The choice returns through
     * onDialogAction under the timer title.
     */
    private void onClickTimer() {
        List<String> items = new ArrayList<>();
        items.add(getString(R.string.player_timer_off));
        items.add(getString(R.string.player_timer_15));
        items.add(getString(R.string.player_timer_30));
        items.add(getString(R.string.player_timer_60));
        items.add(getString(R.string.player_timer_90));
        items.add(getString(R.string.player_timer_120));

        ListDialogFragment dialogFragment = ListDialogFragment.newInstance(R.drawable.ic_player_timer_off, getString(R.string.timer), items);
        dialogFragment.setDialogListener(this);
        dialogFragment.show(getFragmentManager(), getString(R.string.timer));
    }

    /**
     * Sets the icon and the delay for the chosen index. An index outside 0 to 5 keeps minutes at
     * 0, so it only cancels the pending timer.
     */
    private void setTimer(int index) {
        mTimerType = index;

        int minutes = 0;
        switch (mTimerType) {
            case 0:
                minutes = 0;
                mButtonTimer.setBackground(MyUtil.getColoredDrawable(mActivity, R.drawable.ic_player_timer_off, 8));
                mButtonTimer.setAlpha(0.5f);
                break;

            case 1:
                minutes = 15;
                mButtonTimer.setBackground(MyUtil.getColoredDrawable(mActivity, R.drawable.ic_player_timer_15, 8));
                mButtonTimer.setAlpha(1f);
                break;

            case 2:
                minutes = 30;
                mButtonTimer.setBackground(MyUtil.getColoredDrawable(mActivity, R.drawable.ic_player_timer_30, 8));
                mButtonTimer.setAlpha(1f);
                break;

            case 3:
                minutes = 60;
                mButtonTimer.setBackground(MyUtil.getColoredDrawable(mActivity, R.drawable.ic_player_timer_60, 8));
                mButtonTimer.setAlpha(1f);
                break;

            case 4:
                minutes = 90;
                mButtonTimer.setBackground(MyUtil.getColoredDrawable(mActivity, R.drawable.ic_player_timer_90, 8));
                mButtonTimer.setAlpha(1f);
                break;

            case 5:
                minutes = 120;
                mButtonTimer.setBackground(MyUtil.getColoredDrawable(mActivity, R.drawable.ic_player_timer_120, 8));
                mButtonTimer.setAlpha(1f);
                break;

            default:
                break;
        }

        // Any earlier timer is cancelled first, so at most one mSleepTimer is pending. Choosing
        // "off" (index 0) only cancels.
        mSleepTimerHandler.removeCallbacks(mSleepTimer);

        if (minutes != 0) {
            // The delay is in milliseconds. For example 15 minutes gives 15 × 1000 × 60 = 900,000
            // ms.
            mSleepTimerHandler.postDelayed(mSleepTimer, minutes * 1000 * 60);
        }
    }

    private void onClickPlaylist() {
        Intent intent = new Intent(getActivity(), PlaylistActivity.class);
        startActivity(intent);
    }

    private void onClickSettings() {

        // SettingsActivity opens only from the close or failure callback; the install callback
        // opens nothing.
        base_am_interstial_new.ShowInterstial(new InterstialListner() {
            @Override
            public void onAdCloseClick() {
                Intent intent = new Intent(getActivity(), SettingsActivity.class);
                startActivity(intent);
            }

            @Override
            public void onAdInstallClick() {

            }

            @Override
            public void onAdFailedClick() {
                Intent intent = new Intent(getActivity(), SettingsActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Locking hides the bottom controls and the system bars. After that, tap only shows the unlock
     * button briefly.
     */
    private void onClickLock() {
        mIsLock = true;
        mBottomArea.setVisibility(View.GONE);
        setSystemUiVisibility();
        tap();
    }

    /**
     * Unlocking clears the flag before tap, so tap shows the full controls again.
     */
    private void onClickUnlock() {
        mIsLock = false;
        setSystemUiVisibility();
        tap();
    }

    /**
     * Within the first 3 s of a file, previous goes to the earlier file; after that it restarts
     * the current one. With repeat off, the first file only restarts. With repeat all, the first
     * file wraps to the last. With repeat one, the file always restarts and plays.
     */
    public void onClickPrevious() {
        switch (mRepeatType) {
            case 0:
                if (mCurrentIndex == 0) {
                    mMediaPlayer.seekTo(0);
                } else {
                    if (mMediaPlayer.getCurrentPosition() < 3000) {
                        mCurrentIndex--;
                        prepareMediaPlayer();
                    } else {
                        mMediaPlayer.seekTo(0);
                    }
                }
                break;

            case 1:
                if (mCurrentIndex == 0) {
                    if (mMediaPlayer.getCurrentPosition() < 3000) {
                        mCurrentIndex = mPlaylist.size() - 1;
                        prepareMediaPlayer();
                    } else {
                        mMediaPlayer.seekTo(0);
                    }
                } else {
                    if (mMediaPlayer.getCurrentPosition() < 3000) {
                        mCurrentIndex--;
                        prepareMediaPlayer();
                    } else {
                        mMediaPlayer.seekTo(0);
                    }
                }
                break;

            case 2:
                mMediaPlayer.seekTo(0);
                start();
                break;

            default:
                break;
        }
    }

    /**
     * Toggles playback. The banner container is shown and filled again while paused and hidden
     * while playing.
     */
    public void onClickPlay() {
        if (mMediaPlayer.isPlaying()) {
            pause();
            mRootView.findViewById(R.id.banner_container).setVisibility(View.VISIBLE);
            Native.Admob_mix_300(getActivity(), mRootView.findViewById(R.id.banner_container));

        } else {
            start();
            mRootView.findViewById(R.id.banner_container).setVisibility(View.GONE);
        }
    }

    /**
     * Hides a visible banner and returns false. Returns true when there was no banner to hide.
     */
    public boolean checkBack() {
        if (mRootView.findViewById(R.id.banner_container).getVisibility() == View.VISIBLE) {
            mRootView.findViewById(R.id.banner_container).setVisibility(View.GONE);
            return false;
        } else
            return true;
    }

    /**
     * Goes on only when overlays are allowed; otherwise checkOverlays has opened the permission
     * screen.
     */
    public void addFloat() {

        if (checkOverlays()) {
            // The floating video service reads the file path and position from the "default"
            // preferences file, and removes the position once read. commit() writes synchronously
            // so both are stored before the service starts. This player pauses meanwhile.
            sharedPreferences.edit().putInt("position", mMediaPlayer.getCurrentPosition()).commit();
            sharedPreferences.edit().putString("pathname", mPlaylist.get(mCurrentIndex).getPath()).commit();
            // An implicit action limited to this app's own package starts the floating video
            // service.
            Intent intent = new Intent("intent.action.FLOATING_VIDEO_SERVICE");
            intent.setPackage(getActivity().getPackageName());
            getActivity().startService(intent);
            pause();
        }
    }

    /**
     * With repeat off, the last file stops at the start and pauses. With repeat all, the index
     * wraps from the last file to 0. With repeat one, the file restarts. onCompletion also calls
     * this method, so these rules decide what plays after each file.
     */
    public void onClickNext() {
        switch (mRepeatType) {
            case 0:
                if (mCurrentIndex < mPlaylist.size() - 1) {
                    mCurrentIndex++;
                    prepareMediaPlayer();
                } else {
                    mMediaPlayer.seekTo(0);
                    pause();
                }
                break;

            case 1:
                if (mCurrentIndex < mPlaylist.size() - 1) {
                    mCurrentIndex++;
                } else {
                    mCurrentIndex = 0;
                }
                prepareMediaPlayer();
                break;

            case 2:
                mMediaPlayer.seekTo(0);
                start();
                break;

            default:
                break;
        }
    }

    /**
     * Does the same as the portrait branch of onClickRotate: requests sensor portrait, shows the
     * bottom layout and toolbar and resizes the video.
     */
    public void setPortrait() {
        mIsLandscape = true;
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

        bottomLayout.setVisibility(View.VISIBLE);
        toolbar.setVisibility(View.VISIBLE);

        updateVideoSize();
        Display display = mActivity.getWindowManager().getDefaultDisplay();
        Point realDisplay = new Point(0, 0);
        Point windowDisplay = new Point(0, 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealSize(realDisplay);
        } else {
            try {
                Method mGetRawW = Display.class.getMethod("getRawWidth");
                Method mGetRawH = Display.class.getMethod("getRawHeight");
                realDisplay.set((Integer) mGetRawW.invoke(display),
                        (Integer) mGetRawH.invoke(display));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        display.getSize(windowDisplay);
    }


    /**
     * Switches between reverse landscape (bottom layout and toolbar hidden) and sensor portrait
     * (both shown). mIsLandscape is false after switching to landscape and true after switching
     * back.
     */
    public void onClickRotate() {
        if (mIsLandscape) {
            mIsLandscape = false;
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);

            bottomLayout.setVisibility(View.GONE);
            toolbar.setVisibility(View.GONE);

        } else {
            mIsLandscape = true;
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

            bottomLayout.setVisibility(View.VISIBLE);
            toolbar.setVisibility(View.VISIBLE);
        }

        updateVideoSize();
        Display display = mActivity.getWindowManager().getDefaultDisplay();
        Point realDisplay = new Point(0, 0);
        Point windowDisplay = new Point(0, 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealSize(realDisplay);
        } else {
            try {
                Method mGetRawW = Display.class.getMethod("getRawWidth");
                Method mGetRawH = Display.class.getMethod("getRawHeight");
                realDisplay.set((Integer) mGetRawW.invoke(display),
                        (Integer) mGetRawH.invoke(display));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        display.getSize(windowDisplay);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //检测屏幕的方向：纵向或横向
        Log.e("onConfigunged: ", "  " + newConfig.orientation);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //当前为横屏
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            Log.e("onConfigunged: ", "If  " + newConfig.orientation);

        } else {
            Log.e("onConfigurged: ", "else  " + newConfig.orientation);
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
    }

    /**
     * Shows the brightness bar and restores the saved brightness in the same way onViewCreated
     * does, so the bar starts at the stored value.
     */
    private void onClickBrightness() {
        mLeftArea.setVisibility(View.GONE);
        mRightArea.setVisibility(View.GONE);
        mSeekBarBrightness.setVisibility(View.VISIBLE);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
        WindowManager.LayoutParams layoutParams = mActivity.getWindow().getAttributes();
        int progress = preferences.getInt("key_player_brightness", (int) (layoutParams.screenBrightness * 10));
        layoutParams.screenBrightness = progress / 10.0f;
        mActivity.getWindow().setAttributes(layoutParams);
        mSeekBarBrightness.setMax(10);
        mSeekBarBrightness.setProgress(progress);
    }

    /**
     * The bar's maximum and progress come from the music stream, so its progress maps one to one
     * onto the stream volume.
     */
    private void onClickSoundVolume() {
        mLeftArea.setVisibility(View.GONE);
        mRightArea.setVisibility(View.GONE);
        mSeekBarSoundVolume.setVisibility(View.VISIBLE);

        mSeekBarSoundVolume.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        mSeekBarSoundVolume.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

    }

    /**
     * Both buttons seek 10 s from the current position.
     */
    private void onClickFastForwardTenSec() {
        mMediaPlayer.seekTo(mMediaPlayer.getCurrentPosition() + 10 * 1000);
    }

    private void onClickRewindTenSec() {
        mMediaPlayer.seekTo(mMediaPlayer.getCurrentPosition() - 10 * 1000);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        mSurface = new Surface(surface);
        mMediaPlayer.setSurface(mSurface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // The Surface made for it is released here; returning true lets TextureView release the
        // SurfaceTexture itself. A new one comes with the next onSurfaceTextureAvailable.
        mMediaPlayer.setSurface(null);
        mSurface.release();
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    @Override
    public void onDialogAction(String title, Object value) {
        if (title.equals(getString(R.string.timer))) {
            setTimer((Integer) value);
        } else if (title.equals(getString(R.string.resume_playback))) {
            // The resume dialog's positive button means seek to the saved position. Any other
            // value keeps the start position set in onPrepared.
            if ((int) value == DialogInterface.BUTTON_POSITIVE) {
                mMediaPlayer.seekTo(PreferenceManager.getDefaultSharedPreferences(mActivity).getInt("key_resume_playback_" + mPlaylist.get(mCurrentIndex).getPath(), 0));
            }
        }
    }
}
