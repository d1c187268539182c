/*
 * Runs the full-screen player for downloaded encrypted tracks, driving one shared player held in
 * AmpedApp.trackPlayer. onCreate reads a list of item ids and a start index, then after a short
 * delay either decodes and plays a new track or resumes the one already loaded. playTrack hands
 * the encrypted file to a new DRMPlayerUtil, and its decode callbacks post back to a main-thread
 * handler that prepares and starts playback. Next, previous, completion, broadcast ops and
 * call-state changes all go through onPreviousOrNext and getTrackId. Playlist, mode flags,
 * position and receiver are static, so they outlive this screen while music keeps playing.
 */
package com.gd.onemusic.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.gd.mobileclient.db.LocalDataHandler;
import com.gd.mobileclient.db.Track;
import com.gd.mobileclient.util.DRMPlayerUtil;
import com.gd.mobileclient.util.DRMPlayerUtil.OnDecodeCompleteListenser;
import com.gd.mobileclient.util.DRMPlayerUtil.OnDecodeErrorListenser;
import com.gd.mobileclient.util.DRMPlayerUtil.OnDecodeStartListenser;
import com.gd.onemusic.AmpedApp;
import com.gd.onemusic.Config;
import com.gd.onemusic.R;
import com.gd.onemusic.album.ws.AlbumWS;
import com.gd.onemusic.global.ui.TabMenuUI;
import com.gd.onemusic.util.FunctionUtil;
import com.gd.onemusic.util.KeygenUtil;
import com.gd.onemusic.util.SharedPreferenceUtil;
import com.gd.onemusic.util.TrackPlayCountUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Player screen; static state is shared by every instance, so a newly opened screen finds the
 * playlist, index and playing id left by the last one.
 */
public class PlayerUI extends TabMenuUI {

    /**
     * Op codes carried under the "op" extra of the player broadcast; the receiver switches on
     * these values.
     */
    public static final int PLAY_N_PAUSE = 0;
    public static final int PLAY_TRACK = 1;
    public static final int SETMUSICVOL = 2;
    public static final int PRE_TRACK = 3;
    public static final int NEXT_TRACK = 4;
    public static final int CLOSE_MUSIC = 5;
    /**
     * Step direction passed to getTrackId: negative moves back, positive moves forward.
     */
    private static final int BACKWARD = -1;
    private static final int FORWARD = 1;
    // playlist
    private static ArrayList<Integer> songList;
    /**
     * Loop mode, set by the loop button: when true, stepping past either end wraps around the
     * list.
     */
    private static boolean isSquence = false;
    /**
     * Tracks the loop button's next toggle; true means the next tap turns loop mode on.
     */
    private static boolean isSquenceView = true;
    /**
     * Random mode, set by the sequence button; it takes precedence over loop mode in getTrackId.
     */
    private static boolean isShuffle = false;
    private static boolean isShuffleView = true;
    /**
     * Single static receiver for player broadcasts; null means none is registered yet.
     */
    private static BroadcastReceiver receiver;

    /**
     * Set once the screen has been created; read by isPlayerStarted.
     */
    private static boolean initialized = false;
    /**
     * Whether playback should run; false keeps a newly loaded track prepared but not started and
     * shows the play icon.
     */
    private static boolean isPlayed = true;
    /**
     * False while a track is being decoded; navigation, the back button and new lists are ignored
     * until decoding ends.
     */
    private static boolean isReady = true;
    /**
     * Last step direction, reused to skip past a track whose file cannot be played.
     */
    private static int auto_direction = FORWARD;
    /**
     * Item id the screen wants to play; differs from playingItemId until the new track starts.
     */
    private static int newItemId = 0;
    private static int pos = 0; // Song index
    /**
     * Item id of the track actually loaded; 0 means nothing is loaded.
     */
    private static int playingItemId = 0;
    private static SeekBar trackProgress;
    private Handler handler;
    private ImageButton playpause_btn;
    private TextView mCurrTime, mDuration;
    private ImageView largeAlbumImg;
    private TextView mNav;
    private ProgressDialog pd;
    private String mKey;
    private Track track;
    /**
     * Consecutive unplayable tracks; once it reaches the playlist size the screen gives up instead
     * of skipping forever.
     */
    private int errorCounter;
    private float vol;
    private static CustomPhoneStateListener phoneStateListener;
    /**
     * Re-enters the progress loop; startPlayProgressUpdater reposts it every second.
     */
    private Runnable progressUpdater = new Runnable() {
        public void run() {
            startPlayProgressUpdater();
        }
    };
    /**
     * Moves forward when a track ends, so each track flows into the next under the current mode.
     */
    private OnCompletionListener completionListener = new OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer mp) {
            onPreviousOrNext(FORWARD);
        }
    };
    private OnSeekBarChangeListener trackProgressBarListener = new OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        // Seeks only when the drag ends, so the player is not sought on every intermediate
        // progress change.
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (AmpedApp.trackPlayer != null)
                AmpedApp.trackPlayer.seekTo(seekBar.getProgress());
        }
    };

    private OnClickListener playNPauseListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Toggles between pause and start; the completion listener is set again on start so
            // track end still advances after a resume.
            if (AmpedApp.trackPlayer.isPlaying()) {
                AmpedApp.trackPlayer.pause();
                isPlayed = false;
                updatePlayOrPauseBtn();
            } else {
                if (AmpedApp.trackPlayer != null) {
                    AmpedApp.trackPlayer.start();
                    AmpedApp.trackPlayer
                            .setOnCompletionListener(completionListener);
                    isPlayed = true;
                    updatePlayOrPauseBtn();
                }
            }
        }
    };

    private OnClickListener playNextListener = new OnClickListener() {

        @Override
        public void onClick(View arg0) {
            onPreviousOrNext(FORWARD);
        }
    };

    private OnClickListener playPreviousListener = new OnClickListener() {

        @Override
        public void onClick(View arg0) {
            onPreviousOrNext(BACKWARD);
        }
    };
    /**
     * Runs 300 ms after onCreate: a different, non-negative target id loads a new track, otherwise
     * the loaded track resumes. It then registers the broadcast receiver and swaps in a fresh
     * call-state listener.
     */
    private Runnable playerRunnable = new Runnable() {

        @Override
        public void run() {
            // Example: playingItemId 12 and newItemId 15 gives a new track; both 12 means the
            // current one resumes.
            if (playingItemId != newItemId && newItemId >= 0) {
                Log.e("PlayerUI", "New Song");
                isPlayed = true;
                playTrack();
            } else {
                resumeMp();
            }
            createPlayerBroadcast();
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            // One listener at a time; it stays after this screen closes, as the music plays on.
            if (phoneStateListener != null)
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            phoneStateListener = new CustomPhoneStateListener();
            telephonyManager.listen(phoneStateListener,
                    PhoneStateListener.LISTEN_CALL_STATE);
        }
    };
    /**
     * Counts a play for the target item; posted whenever a new track is chosen.
     */
    private Runnable addCountHandler = new Runnable() {

        @Override
        public void run() {
            // handle play count
            TrackPlayCountUtil.addPlayCount(PlayerUI.this, newItemId);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pushed onto the shared tab stack used by the tab menu superclass.
        AmpedApp.tabStack.push(this);
        handler = new Handler();
        initialized = true;
        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                pos = bundle.getInt("ITEMID", 0);
                // A new list is taken only when no decode is running; otherwise the screen keeps
                // the current list.
                if (bundle.getIntegerArrayList("LIST") != null
                        && isReady) {
                    songList = bundle
                            .getIntegerArrayList("LIST");
                    newItemId = songList.get(pos);
                    // The loading dialog and play count apply only when the target differs from
                    // the loaded track; dismissDialog closes it once playback starts or fails.
                    if (playingItemId != newItemId && newItemId > 0) {
                        pd = ProgressDialog.show(this, null, getResources()
                                .getText(R.string.global_loading_msg), true,
                                false);
                        handler.post(addCountHandler);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The wake lock lives in Config and is created and acquired only once, keeping the CPU
        // running for background playback.
        if (Config.wakeLock == null) {// Lock
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            Config.wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    "AMPed Tag");
            Config.wakeLock.acquire(); // WakeLock
        }

        // Fall back to the track that is already playing
        if (newItemId == 0 && playingItemId != 0) {
            newItemId = playingItemId;
        }

        LocalDataHandler ldh = new LocalDataHandler(this,
                "mobileclient.db");
        // The track for the list position supplies the file name and title for playTrack.
        track = ldh.getTrackByItemId(songList.get(pos));

        // Set layout
        setContentView(R.layout.player_main);
        LinearLayout globalNavLayout = (LinearLayout) findViewById(R.id.ampedNavLayout);
        setUpTabMenu(this, globalNavLayout);

        // set list name
        mNav = (TextView) findViewById(R.id.amped_simple_listing_textView);
        ImageButton backBtn = (ImageButton) findViewById(R.id.back_btn);
        backBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Records the target as playing before leaving; leaving is blocked while a decode
                // runs.
                playingItemId = newItemId;
                if (isReady)
                    PlayerUI.this.finish();
            }
        });

        // The decryption key comes from the handset IMEI, or from the MSISDN when no key can be
        // made from the IMEI.
        mKey = KeygenUtil.getKey(Config.handsetIMEI);
        if (!FunctionUtil.isSet(mKey))
            mKey = KeygenUtil.getKey(SharedPreferenceUtil.getMSISDN());

        // Stops any preview playback so two players do not sound at once.
        if (AmpedApp.prelistenPlayer != null)
            AmpedApp.prelistenPlayer.stop();

        ImageButton moreInfoBtn = (ImageButton) findViewById(R.id.more_btn);
        moreInfoBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isReady) {
                    Intent intent = new Intent(PlayerUI.this,
                            PlayerInfoUI.class);
                    Bundle bundle = new Bundle();
                    // Passes the whole playlist and the current item id to the info screen.
                    bundle.putIntegerArrayList("LIST",
                            songList);
                    bundle.putInt("ITEMID",
                            track.getItemId());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });

        mDuration = (TextView) findViewById(R.id.track_duration);
        mCurrTime = (TextView) findViewById(R.id.track_current_time);
        mDuration.setText("00:00");
        mCurrTime.setText("00:00");

        final ImageView loopview = (ImageView) findViewById(R.id.Loop_btn);
        final ImageView seqview = (ImageView) findViewById(R.id.Seq_btn);
        loopview.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Two-state toggle: each tap flips loop mode and its icon, with isSquenceView
                // always the inverse of isSquence.
                if (isSquenceView) {
                    loopview.setImageResource(R.drawable.loop_btn);
                    isSquence = true;
                    isSquenceView = false;
                    Log.e("PlayerUI", "R.drawable.loop_btn");
                } else {
                    loopview.setImageResource(R.drawable.loop_not_btn);
                    isSquence = false;
                    isSquenceView = true;
                    Log.e("PlayerUI", "R.drawable.loop_not_btn");
                }
            }
        });
        seqview.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle for random mode: isShuffleView stays the inverse of isShuffle.
                if (isShuffleView) {
                    seqview.setImageResource(R.drawable.random_btn);
                    Log.e("PlayerUI", "R.drawable.random_btn");
                    isShuffle = true;
                    isShuffleView = false;

                } else {
                    seqview.setImageResource(R.drawable.random_dim);
                    Log.e("PlayerUI", "R.drawable.random_dim");
                    isShuffle = false;
                    isShuffleView = true;
                }
            }
        });

        // Seek bar for trackPlayer position
        trackProgress = (SeekBar) findViewById(R.id.trackProgress);
        trackProgress.setOnSeekBarChangeListener(trackProgressBarListener);

        // Prepare the Album Art
        largeAlbumImg = (ImageView) findViewById(R.id.albumImg);
        changeTrackAlbumImageNTrackName();

        ImageButton pre_btn = (ImageButton) findViewById(R.id.pre_btn);
        pre_btn.setOnClickListener(playPreviousListener);

        playpause_btn = (ImageButton) findViewById(R.id.playpause_btn);
        updatePlayOrPauseBtn();
        playpause_btn.setOnClickListener(playNPauseListener);

        ImageButton next_btn = (ImageButton) findViewById(R.id.next_btn);
        next_btn.setOnClickListener(playNextListener);

        // When a player already exists, the bar picks up its duration and position right away
        // instead of waiting for the first update.
        if (AmpedApp.trackPlayer != null) {
            trackProgress.setMax(AmpedApp.trackPlayer.getDuration());
            trackProgress.setProgress(AmpedApp.trackPlayer
                    .getCurrentPosition());
        }
        // An expired browse mode shows a notice and closes the screen without starting playback.
        if (Config.isBrowseModeExpired) {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.msg_prompt_applcation_expired)
                    .setNeutralButton(R.string.string_ok,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dismissDialog();
                                    initialized = false;
                                    finish();
                                }
                            }).show();
        } else {
            handler.postDelayed(playerRunnable, 300);
        }
    }

    /**
     * Stops the current player, deletes the cache temp file, then starts an asynchronous decode of
     * "<filename>.amp" with a new DRMPlayerUtil. Playback begins in playbackHandler once decoding
     * completes.
     */
    private void playTrack() {
        try {
            File songFile = new File(track.getFilename() + ".amp");
            File tmpFile = new File(getCacheDir(), "_tmp.dat");
            if (tmpFile.exists())
                tmpFile.delete();
            resetPlayer();
            resetProgressBar();

            // Created on the main thread, so decode callbacks from other threads reach prepare and
            // the views through this handler.
            final Handler playbackHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // Prepares the decoded source; if that fails, it retries with a fresh player
                    // reading the .amp file's descriptor directly.
                    FileInputStream fis = null;
                    try {
                        AmpedApp.trackPlayer
                                .setOnCompletionListener(completionListener);
                        AmpedApp.trackPlayer.prepare();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Fall back to playing the file directly with a fresh player
                        AmpedApp.trackPlayer.release();
                        AmpedApp.trackPlayer = new DRMPlayerUtil(mKey);
                        AmpedApp.trackPlayer
                                .setOnCompletionListener(completionListener);
                        try {
                            File song = new File(track.getFilename()
                                    + ".amp");
                            fis = new FileInputStream(song);
                            AmpedApp.trackPlayer.setDataSource(fis.getFD());
                            AmpedApp.trackPlayer.prepare();
                            changeTrackAlbumImageNTrackName();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            // Unplayable track: counts the error, shows a toast and skips in the
                            // last direction. Example: a 3-track list with all files bad stops
                            // after the third failure.
                            errorCounter++;
                            changeTrackAlbumImageNTrackName();
                            String toastMsg = "\"" + track.getName() + "\" "
                                    + getResources()
                                    .getText(R.string.player_invalid_file);
                            Toast.makeText(PlayerUI.this, toastMsg,
                                    Toast.LENGTH_LONG).show();
                            if (songList != null
                                    && errorCounter >= songList.size()) {
                                errorCounter = 0;
                                playingItemId = 0;
                                // Drops the shared player and closes the screen so the next open
                                // starts clean, since playingItemId is 0.
                                AmpedApp.trackPlayer = null;
                                dismissDialog();
                                finish();
                                return;
                            } else {
                                onPreviousOrNext(auto_direction);
                            }
                            return;
                        } finally {
                            // The player holds the descriptor after setDataSource, so the stream
                            // is closed once prepare has run or failed.
                            if (fis != null)
                                try {
                                    fis.close();
                                } catch (IOException e1) {
                                    e1.printStackTrace();
                                }
                        }
                    }
                    // Success path: resets the error count, starts only if playback is wanted,
                    // restarts the progress loop, records the playing id and sets volume to 0.6.
                    errorCounter = 0;
                    changeTrackAlbumImageNTrackName();
                    if (isPlayed)
                        AmpedApp.trackPlayer.start();
                    startPlayProgressUpdater();
                    playingItemId = newItemId;
                    PlayerInfoUI.updatePlayerInfoTitle(newItemId);
                    AmpedApp.trackPlayer.setPlayedItemID(newItemId);
                    AmpedApp.trackPlayer.setVolume(0.6f, 0.6f);
                    vol = 0.6f;
                    updatePlayOrPauseBtn();
                    dismissDialog();
                }
            };

            // A new player for each track, built with the key from onCreate.
            AmpedApp.trackPlayer = new DRMPlayerUtil(mKey);
            AmpedApp.trackPlayer
                    .setOnDecodeStartListenser(new OnDecodeStartListenser() {
                        @Override
                        public void onDecodeStart() {
                            // Locks navigation while decoding.
                            isReady = false;
                        }
                    });
            AmpedApp.trackPlayer
                    .setOnDecodeCompleteListenser(new OnDecodeCompleteListenser() {
                        @Override
                        public void onDecodeComplete() {
                            isReady = true;
                            playbackHandler.sendEmptyMessage(0);
                        }
                    });
            AmpedApp.trackPlayer
                    .setOnDecodeErrorListenser(new OnDecodeErrorListenser() {

                        @Override
                        public void onDecodeError(Exception e) {
                            e.printStackTrace();
                            isReady = true;
                            // A decode error drops the shared player and closes the screen.
                            AmpedApp.trackPlayer = null;
                            dismissDialog();
                            finish();
                        }
                    });

            // Starts decoding the encrypted file into the temp file in the cache directory; the
            // listeners above report how it ends.
            AmpedApp.trackPlayer.setEncryptedDataSource(songFile, tmpFile);
        } catch (Exception e) {
            e.printStackTrace();
            String msg = "\"" + track.getName() + "\" "
                    + getResources().getText(R.string.player_invalid_file);
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Reuses the loaded player: stops any preview, restarts the progress loop, starts playback
     * with a partial wake lock only if it is wanted, and fills in the time labels.
     */
    private void resumeMp() {

        if (AmpedApp.prelistenPlayer != null)
            AmpedApp.prelistenPlayer.stop();
        int currPosition = AmpedApp.trackPlayer.getCurrentPosition();
        int duration = AmpedApp.trackPlayer.getDuration();
        startPlayProgressUpdater();
        if (isPlayed) {
            AmpedApp.trackPlayer.setWakeMode(this,
                    PowerManager.PARTIAL_WAKE_LOCK);
            AmpedApp.trackPlayer.start();
        }
        AmpedApp.trackPlayer.setVolume(0.6f, 0.6f);
        vol = 0.6f;
        mCurrTime.setText(convertTime(currPosition));
        mDuration.setText(convertTime(duration));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 with RESULT_OK closes the player as well.
        if (1 == requestCode) {
            if (Activity.RESULT_OK == resultCode)
                finish();
        }
    }

    /**
     * Chooses the next item id and updates pos. Random mode picks any entry but the current
     * target. Loop mode steps with wrap-around. Otherwise it stops at the ends, returning the
     * current track again.
     */
    private int getTrackId(int direct) {
        Log.e("PlayerUI", "direct " + direct);
        Log.e("PlayerUI", "isSquence " + isSquence);
        int id = 0;
        if (isShuffle) {
            Log.e("PlayerUI", "size " + songList.size());
            // A single-track list returns that track even in random mode, since redrawing would
            // never give a different id.
            if (songList.size() == 1) {
                id = songList.get(0);
            } else {
                // Redraws until the random pick differs from the target. Example: list [4,7,9]
                // with target 7 keeps drawing until 4 or 9 comes up.
                do {
                    for (int i = 0; i < songList.size(); i++) {
                        if (songList.get(i) == newItemId)
                            break;
                    }
                    int rndPos = (int) (Math.random() * songList.size());
                    id = songList.get(rndPos);
                } while (id == newItemId);
            }
        } else if (isSquence) {
            // Wraps around: forward from the last index gives 0, back from 0 gives the last index.
            if (direct > 0) {
                if (pos == songList.size() - 1)
                    pos = 0;
                else
                    pos++;
                id = songList.get(pos);
            } else {
                if (pos == 0)
                    pos = songList.size() - 1;
                else
                    pos--;
                id = songList.get(pos);
            }
            Log.e("PlayerUI", "id " + id);
        } else {
            // Clamps at the ends: in a 3-track list, forward from index 2 stays at 2 and returns
            // the same id.
            if (direct > 0) {
                if (pos != songList.size() - 1)
                    pos++;
                else
                    pos = songList.size() - 1;
                id = songList.get(pos);
            } else {
                if (pos != 0)
                    pos--;
                else
                    pos = 0;
                id = songList.get(pos);
            }
            Log.e("PlayerUI", "id " + id);
        }
        return id;
    }

    /**
     * Saves the direction, picks the next track and plays it. A repeat of the current id replays
     * it in loop mode; outside loop mode it pauses and clears the bar. Nothing happens while a
     * decode runs.
     */
    private void onPreviousOrNext(int direct) {
        auto_direction = direct;
        if (isReady) {
            int tempId = playingItemId;
            newItemId = getTrackId(direct);
            playingItemId = newItemId;
            LocalDataHandler ldh = new LocalDataHandler(this,
                    "mobileclient.db");
            track = ldh.getTrackByItemId(newItemId);

            Log.e("PlayerUI", "tempId " + tempId);
            Log.e("PlayerUI", "newItemId " + newItemId);
            // Same id means the list end was reached outside loop mode, or a single-track list in
            // loop mode; id 0 is treated the same way.
            if (newItemId == tempId || newItemId == 0) {
                if (isSquence) {
                    playTrack();
                } else {
                    if (AmpedApp.trackPlayer.isPlaying()) {
                        AmpedApp.trackPlayer.pause();
                        Log.e("PlayerUI", "resetPlayer " + playingItemId);
                    }
                    isPlayed = false;
                    updatePlayOrPauseBtn();
                    resetProgressBar();
                }
            } else {
                Log.e("PlayerUI", "playTrack " + playingItemId);
                playTrack();
            }
            // A play is counted on every accepted step, including the pause-at-end case.
            handler.post(addCountHandler);
        }
    }

    /**
     * Looks up the target item, sets its name in the title and loads the album art. A missing
     * bitmap shows the placeholder, and an unknown item leaves the views unchanged.
     */
    private void changeTrackAlbumImageNTrackName() {

        LocalDataHandler ldh = new LocalDataHandler(this,
                "mobileclient.db");
        // Reads newItemId, not the track field, so the views show the target even before it plays.
        Track track = ldh.getTrackByItemId(newItemId);
        if (track == null) {
            return;
        }
        int itemId = track.getItemId();
        String name = track.getName();
        if (mNav != null)
            mNav.setText(name);

        try {
            AlbumWS aws = new AlbumWS();
            int albumId = ldh.getAlbumIdByItemId(itemId);
            if (albumId < 0) {
                largeAlbumImg.setImageResource(R.drawable.album_none);
            }
            Bitmap bmp = aws.getAlbumImg(albumId, 1);
            if (bmp != null)
                largeAlbumImg.setImageBitmap(bmp);
            else
                largeAlbumImg.setImageResource(R.drawable.album_none);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Tells other code whether the player screen has been created.
     */
    public static boolean isPlayerStarted() {
        return initialized;
    }

    /**
     * Posts the label update to the handler so it runs on the main thread.
     */
    private void setTime() {
        Runnable notification = new Runnable() {
            @Override
            public void run() {
                try {
                    int currPosition = AmpedApp.trackPlayer
                            .getCurrentPosition();
                    int duration = AmpedApp.trackPlayer.getDuration();
                    mCurrTime.setText(convertTime(currPosition));
                    mDuration.setText(convertTime(duration));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        handler.post(notification);
    }

    /**
     * Formats milliseconds as mm:ss. Example: 125000 gives min 2 and sec 5, so "02:05". Minutes
     * are not capped, so 3725000 gives "62:05".
     */
    private String convertTime(int totalTime) {
        int min = (totalTime / 1000) / 60;
        int sec = (totalTime % 60000) / 1000;
        String strMin, strSec;
        if (min < 10)
            strMin = "0" + min;
        else
            strMin = "" + min;

        if (sec < 10)
            strSec = "0" + sec;
        else
            strSec = "" + sec;

        return strMin + ":" + strSec;
    }

    /**
     * Registers one static receiver for player ops, addressed by Config.RECEIVER_INTENT_NAME. A
     * second call does nothing until onDestroy clears it.
     */
    public void createPlayerBroadcast() {
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Bundle bundle = intent.getExtras();
                    if (bundle == null)
                        return;
                    // A missing "op" reads as 0, so it acts as PLAY_N_PAUSE.
                    int op = bundle.getInt("op");
                    switch (op) {
                        case PLAY_N_PAUSE:
                            if (AmpedApp.trackPlayer.isPlaying()) {
                                AmpedApp.trackPlayer.pause();
                                isPlayed = false;
                            } else {
                                if (AmpedApp.trackPlayer != null) {
                                    AmpedApp.trackPlayer.start();
                                    AmpedApp.trackPlayer
                                            .setOnCompletionListener(completionListener);
                                    isPlayed = true;
                                }
                            }
                            updatePlayOrPauseBtn();
                            break;
                        // Plays an explicit list position and item id, only when no decode is
                        // running.
                        case PLAY_TRACK:
                            if (isReady) {
                                pos = bundle
                                        .getInt("POSITION");
                                newItemId = bundle
                                        .getInt("ITEMID");
                                LocalDataHandler ldh = new LocalDataHandler(
                                        PlayerUI.this,
                                        "mobileclient.db");
                                track = ldh.getTrackByItemId(newItemId);
                                playTrack();
                                handler.post(addCountHandler);
                            }
                            break;
                        // Sets both channels to the given volume and remembers it in vol.
                        case SETMUSICVOL:
                            vol = bundle.getFloat("VOL");
                            AmpedApp.trackPlayer.setVolume(vol, vol);
                            break;
                        case PRE_TRACK:
                            onPreviousOrNext(BACKWARD);
                            break;
                        case NEXT_TRACK:
                            onPreviousOrNext(FORWARD);
                            break;
                        default:
                            break;
                    }
                }
            };
            IntentFilter filter = new IntentFilter(
                    Config.RECEIVER_INTENT_NAME);
            // The flag overload exists from API 33; RECEIVER_NOT_EXPORTED keeps broadcasts from
            // other apps from reaching the receiver.
            if (Build.VERSION.SDK_INT >= 33) {
                registerReceiver(receiver, filter,
                        Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(receiver, filter);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Removes the Now Playing item from the menu built by the superclass.
        menu.removeItem(MENU_COMMAND_PLAYER);
        return true;
    }

    /**
     * Updates the bar and labels while playing, clamping position to duration. It reposts itself
     * each second while a player exists, even when paused.
     */
    private void startPlayProgressUpdater() {
        if (AmpedApp.trackPlayer != null) {
            if (AmpedApp.trackPlayer.isPlaying()) {
                int currPosition = AmpedApp.trackPlayer.getCurrentPosition();
                int duration = AmpedApp.trackPlayer.getDuration();
                if (currPosition > duration)
                    currPosition = duration;
                trackProgress.setMax(duration);
                trackProgress.setProgress(currPosition);
                setTime();
            }

            // Poll the player position once per second
            handler.removeCallbacks(progressUpdater);
            handler.postDelayed(progressUpdater, 1000);
        }
    }

    /**
     * The guard lets it run before the views are looked up in onCreate.
     */
    private void resetProgressBar() {
        if (trackProgress != null && mCurrTime != null && mDuration != null) {
            trackProgress.setProgress(0);
            trackProgress.setMax(0);
            mCurrTime.setText(convertTime(0));
            mDuration.setText(convertTime(0));
        }
    }

    /**
     * Stops only a playing player; a paused or unprepared one is left alone before being replaced.
     */
    private void resetPlayer() {
        if (AmpedApp.trackPlayer != null && AmpedApp.trackPlayer.isPlaying()) {
            AmpedApp.trackPlayer.stop();
        }
    }

    /**
     * Shows the play icon when paused and the pause icon when playing.
     */
    private void updatePlayOrPauseBtn() {
        if (!isPlayed) {
            playpause_btn.setBackgroundResource(R.drawable.btn_play);
        } else {
            playpause_btn.setBackgroundResource(R.drawable.btn_pause);
        }
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(progressUpdater);
        if (receiver != null)
            try {
                unregisterReceiver(receiver);
                receiver = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        if (mNav != null) {
            LocalDataHandler ldh = new LocalDataHandler(this,
                    "mobileclient.db");
            track = ldh.getTrackByItemId(newItemId);
            changeTrackAlbumImageNTrackName();

        }
        super.onResume();
    }

    /**
     * Safe to call when no loading dialog was shown.
     */
    private void dismissDialog() {
        if (pd != null) {
            pd.dismiss();
        }
    }

    /**
     * Pauses playback on a ringing or answered call and marks the player as paused by the call.
     * Back at idle it resumes only such a paused player, so a pause by the user stays.
     */
    public class CustomPhoneStateListener extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                // Resumes only when the pause came from a call, then clears the mark.
                case TelephonyManager.CALL_STATE_IDLE:
                    try {
                        if (AmpedApp.trackPlayer != null
                                && AmpedApp.trackPlayer.isPausedByCaller()) {
                            // resume playback paused by the call
                            AmpedApp.trackPlayer.start();
                            AmpedApp.trackPlayer.setPausedByCaller(false);
                            AmpedApp.trackPlayer
                                    .setOnCompletionListener(completionListener);
                            isPlayed = true;
                            updatePlayOrPauseBtn();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Answered or outgoing call: pauses only if playing, so no pause is marked when
                // nothing was playing.
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    if (AmpedApp.trackPlayer != null) {
                        try {
                            if (AmpedApp.trackPlayer.isPlaying()) {
                                // pause playback for the call
                                AmpedApp.trackPlayer.pause();
                                AmpedApp.trackPlayer.setPausedByCaller(true);
                                isPlayed = false;
                                updatePlayOrPauseBtn();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                // Ringing is handled like off-hook; a second event finds the player paused and
                // does nothing.
                case TelephonyManager.CALL_STATE_RINGING:
                    if (AmpedApp.trackPlayer != null) {
                        try {
                            if (AmpedApp.trackPlayer.isPlaying()) {
                                // pause playback for the call
                                AmpedApp.trackPlayer.pause();
                                AmpedApp.trackPlayer.setPausedByCaller(true);
                                isPlayed = false;
                                updatePlayOrPauseBtn();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                default:
                    break;

            }
            super.onCallStateChanged(state, incomingNumber);
        }
    }
}
