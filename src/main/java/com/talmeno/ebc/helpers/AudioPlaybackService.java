/*
 * Plays one audio file from the app's external files directory inside an Android service that can
 * be both started and bound. Each start intent resets the shared MediaPlayer onto the file named
 * by its extras, rebuilds the media session and its controller, and prepares the file
 * asynchronously; onPrepared then starts playback. Action intents from the notification buttons
 * come back through onStartCommand and are routed by handleIntent through the controller into the
 * session callback, which redraws the notification and toggles the player. Separately, "stop" and
 * "pause" broadcasts drive the player directly, and bound clients call the M* methods through
 * LocalBinder.
 */
package com.talmeno.ebc.helpers;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.backup.BackupManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.talmeno.ebc.R;

import java.io.File;
import java.util.Random;

public class AudioPlaybackService extends Service
		implements MediaPlayer.OnPreparedListener,
			MediaPlayer.OnCompletionListener {
	public static final String EXTRA_AUDIO_TIT = "title_url";
	public static final String EXTRA_AUDIO_URL = "audio_url";
	public static final String EXTRA_AUDIO_LIV = "01O";
	public static final String EXTRA_AUDIO_CAP = "1";
	public static final String ACTION_PLAY = "action_play";
	public static final String ACTION_PAUSE = "action_pause";
	public static final String ACTION_REWIND = "action_rewind";
	public static final String ACTION_FAST_FORWARD = "action_fast_forward";
	public static final String ACTION_NEXT = "action_next";
	public static final String ACTION_PREVIOUS = "action_previous";
	public static final String ACTION_STOP = "action_stop";
	public static final String BROADCAST_PLAYBACK_STOP = "stop";
	public static final String BROADCAST_PLAYBACK_PAUSE = "pause";
	public static final String TAG = "AudioPlaybackService";
	/**
	 * The same id is used by buildNotification, MStop and the session's onStop, so each new
	 * notification replaces the previous one and either cancel removes it.
	 */
	final int NOTIFICATION_ID = 1;
	private final IBinder mBinder = new LocalBinder();
	// Random number generator
	private final Random mGenerator = new Random();
	String url;
	String title;
	String livro;
	String linguaBan;
	String[] livros;
	String cap;
	String liv;
	MediaPlayer mediaPlayer;
	MediaSessionCompat mSession;
	private MediaControllerCompat mController;
	NotificationCompat.Builder notificationBuilder;
	Context mContext;
	private BackupManager backupManager;
	private SharedPreferences settings;
	private SharedPreferences.Editor editor;

	/**
	 * Matches actions case-insensitively and turns each into a transport-control call on
	 * mController, which the session callback receives. A null intent or action is ignored. Only
	 * the play, pause and stop calls are wrapped, so only their exceptions are swallowed.
	 */
	private void handleIntent(final Intent intent) {
		if (intent == null || intent.getAction() == null) {
			return;
		}

		final String action = intent.getAction();

		if (action.equalsIgnoreCase(ACTION_PLAY)) {
			try {
				mController.getTransportControls().play();
			} catch (Exception e) {
			}
		} else if (action.equalsIgnoreCase(ACTION_PAUSE)) {
			try {
				mController.getTransportControls().pause();
			} catch (Exception e) {
			}
		} else if (action.equalsIgnoreCase(ACTION_FAST_FORWARD)) {
			mController.getTransportControls().fastForward();
		} else if (action.equalsIgnoreCase(ACTION_REWIND)) {
			mController.getTransportControls().rewind();
		} else if (action.equalsIgnoreCase(ACTION_PREVIOUS)) {
			mController.getTransportControls().skipToPrevious();
		} else if (action.equalsIgnoreCase(ACTION_NEXT)) {
			mController.getTransportControls().skipToNext();
		} else if (action.equalsIgnoreCase(ACTION_STOP)) {
			try {
				mController.getTransportControls().stop();
			} catch (Exception e) {
			}
		}

	}

	/**
	 * method for clients (activities)
	 */
	public int getRandomNumber() {
		// Returns a value from 0 to 99 inclusive.
		return mGenerator.nextInt(100);
	}

	/**
	 * Registered in onCreate for the two broadcast actions. "pause" toggles: it pauses a playing
	 * player and starts a paused one.
	 */
	final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(final Context context,
				final Intent intent) {
			final String action = intent.getAction();
			mContext = context;
			if (action.equals(BROADCAST_PLAYBACK_STOP)) {
				mediaPlayer.stop();
				stopForeground(true);
				stopSelf();
			} else if (action.equals(BROADCAST_PLAYBACK_PAUSE)) {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.pause();
				} else {
					mediaPlayer.start();
				}
			}
		}
	};

	/**
	 * Returns only the current position in milliseconds and starts nothing.
	 */
	public int startPlayProgressUpdater() {
		return mediaPlayer.getCurrentPosition();
	}

	public int MgetDuration() {
		return mediaPlayer.getDuration();
	}

	public boolean isPlaying() {
		return mediaPlayer.isPlaying();
	}

	public void MPause() {
		mediaPlayer.pause();
	}

	public void MStart() {
		mediaPlayer.start();
	}

	/**
	 * Stops the player and removes the notification but leaves the service running. A later start
	 * intent calls reset, so the stopped player can be loaded again.
	 */
	public void MStop() {
		mediaPlayer.stop();
		stopForeground(true);
		cancelNotification(getApplicationContext(), NOTIFICATION_ID);
	}

	public void MRelease() {
		mediaPlayer.release();
	}

	public void MSeek(final int Progress) {
		mediaPlayer.seekTo(Progress);
	}

	@Override
	public int onStartCommand(final Intent intent, final int flags,
			final int startId) {

		// Every start rebuilds the session and controller and resets the player onto the new file;
		// any failure in this block is logged, and the intent is still handled below.
		try {
			backupManager = new BackupManager(getApplicationContext());
			settings = getSharedPreferences("Options", MODE_PRIVATE);
			livro = settings.getString("livro", "01O");
			// The url extra is a relative path. For example, "a/b.mp3" resolves to "a/b.mp3" under
			// getExternalFilesDir(null).
			url = intent.getStringExtra(EXTRA_AUDIO_URL);
			title = intent.getStringExtra(EXTRA_AUDIO_TIT);
			cap = String.valueOf(settings.getInt("cap", 1));
			liv = intent.getStringExtra(EXTRA_AUDIO_LIV);
			Log.d(TAG, url);

			// If the intent has no url extra, File(File, String) throws on the null child. The
			// block is then left before reset, so the current playback, session and controller
			// stay as they were.
			final File audioFile =
					new File(getExternalFilesDir(null), url);
			final Uri audioUri = Uri.fromFile(audioFile);

			// Reset returns the player to the idle state, which setDataSource requires, even if
			// the previous file is still playing or prepared.
			mediaPlayer.reset();

			final ComponentName mMediaButtonReceiverComponent =
					new ComponentName(this
							.getApplicationContext(), RemoteControlReceiver.class);

			// The session of the previous start is released before its replacement is made.
			if (mSession != null) {
				mSession.release();
			}
			mSession = new MediaSessionCompat(this
					.getApplicationContext(), "example player session",
					mMediaButtonReceiverComponent, null);

			// The play and pause handlers redraw the notification with the opposite action first.
			// They then change the player only when its state differs, so a repeated play or pause
			// does nothing more.
			mSession.setCallback(new MediaSessionCompat.Callback() {

				@Override
				public void onPlay() {
					super.onPlay();
					Log.v(TAG, "play");
					buildNotification(generateAction(R.drawable.ic_pause_notification,
							getString(R.string.audio_pause), ACTION_PAUSE));
					if (!mediaPlayer.isPlaying()) {
						mediaPlayer.start();
					}
				}

				@Override
				public void onPause() {
					super.onPause();
					Log.v(TAG, "pause");
					buildNotification(generateAction(R.drawable.ic_play_notification,
							getString(R.string.audio_play), ACTION_PLAY));
					if (mediaPlayer.isPlaying()) {
						mediaPlayer.pause();
					}
				}

				@Override
				public void onSkipToPrevious() {
					super.onSkipToNext();
					Log.v(TAG, "voltar");
				}

				@Override
				public void onSkipToNext() {
					super.onSkipToNext();
					Log.v(TAG, "avancar");
				}

				@Override
				public void onFastForward() {
					super.onFastForward();
					Log.v(TAG, "fastforward");
				}

				@Override
				public void onRewind() {
					super.onRewind();
					Log.v(TAG, "rewind");
				}

				@Override
				public void onStop() {
					super.onStop();
					Log.v(TAG, "stop");
					final NotificationManager notificationManager = (NotificationManager) getApplicationContext()
							.getSystemService(Context.NOTIFICATION_SERVICE);
					notificationManager.cancel(NOTIFICATION_ID);
					final Intent in = new Intent(getApplicationContext(), AudioPlaybackService.class);
					stopService(in);
					mediaPlayer.stop();
					stopForeground(true);
					stopSelf();
				}
			});

			// The controller is bound to the new session's token, so handleIntent's transport
			// calls reach the callback above rather than the released session.
			mController = new MediaControllerCompat(this
					.getApplicationContext(), mSession.getSessionToken());
			mediaPlayer.setDataSource(getApplicationContext(), audioUri);
			// If setDataSource throws, for example on a missing file, prepareAsync is skipped and
			// onPrepared never fires.
			mediaPlayer.prepareAsync(); // prepare async to not block main thread

		} catch (final Exception e) {
			Log.d(TAG, "Not loaded: " + e);
		}

		// Runs after the rebuild, whether or not it succeeded, so a notification action is still
		// applied to whichever controller exists.
		handleIntent(intent);

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Create our Media Player
		mediaPlayer = new MediaPlayer();
		// Both listeners are set once per player. Completion stops the service; preparation starts
		// playback.
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnCompletionListener(this);

		final IntentFilter filter = new IntentFilter();
		filter.addAction(BROADCAST_PLAYBACK_STOP);
		filter.addAction(BROADCAST_PLAYBACK_PAUSE);
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(broadcastReceiver, filter);
	}

	/**
	 * Every PendingIntent uses request code 1 and flags 0. Actions take part in intent matching,
	 * so pause, play and stop still get distinct PendingIntents. Two built for the same action
	 * share one.
	 */
	public NotificationCompat.Action generateAction(final int icon, final String title, final String intentAction) {
		final Intent intent = new Intent(getApplicationContext(), AudioPlaybackService.class);
		intent.setAction(intentAction);
		final PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(), 1, intent, 0);
		return new NotificationCompat.Action.Builder(icon, title, pendingIntent).build();
	}

	private void buildNotification(final NotificationCompat.Action action) {

		final androidx.media.app.NotificationCompat.MediaStyle style = new androidx.media.app.NotificationCompat.MediaStyle();
		// Indexes 0 and 1 are the play/pause action and the stop action, in the order
		// buildNotification adds them.
		style.setShowActionsInCompactView(0, 1);
		style.setShowCancelButton(true);

		final Intent intent = new Intent(getApplicationContext(), AudioPlaybackService.class);
		// Also used as the delete intent, so dismissing the notification sends ACTION_STOP through
		// handleIntent.
		intent.setAction(ACTION_STOP);

		final PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(), 1, intent, 0);

		final NotificationCompat.Builder notificationBuilder =
				new NotificationCompat.Builder(this)
						.setSmallIcon(R.drawable.ic_headset_notification)
						.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
						.setContentText(getString(R.string.app_name) + " - " + getString(R.string.titleaudio))
						.setContentTitle(title)
						.setDeleteIntent(pendingIntent)
						.setStyle(style);

		notificationBuilder.addAction(action);

		notificationBuilder.addAction(generateAction(R.drawable.ic_stop_notification, getString(R.string.audio_stop), ACTION_STOP));

		final NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(getApplicationContext());
		notificationManagerCompat.notify(NOTIFICATION_ID, notificationBuilder.build());
	}

	public static void cancelNotification(final Context ctx, final int notifyId) {
		final NotificationManager nMgr = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		nMgr.cancel(notifyId);
	}

	@Override
	public void onCompletion(final MediaPlayer mp) {
		// Stopping the service leads to onDestroy releasing the player, but only once no client is
		// still bound.
		stopSelf();
	}

	/**
	 * Called when media player is done preparing.
	 */
	@Override
	public void onPrepared(final MediaPlayer player) {
		// The media player is done preparing, so playback starts now.
		Log.d(TAG, "MediaPlayer prepared. Music will play now.");
		// Starts through the field, which is the same player passed in as the argument.
		mediaPlayer.start();
	}

	/**
	 * Lets in-process clients get a direct reference to the service and call its public methods.
	 */
	public class LocalBinder extends Binder {
		public AudioPlaybackService getService() {
			// Return this instance so clients can call public methods
			return AudioPlaybackService.this;
		}
	}

	@Override
	public IBinder onBind(final Intent intent) {
		return mBinder;
	}

	@Override
	public void onDestroy() {
		// Calling isPlaying after MRelease throws, so clients should not release the player before
		// the service is destroyed. The player and the session are released here.
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
		}
		mediaPlayer.release();
		if (mSession != null) {
			mSession.release();
		}
		stopForeground(true);
		unregisterReceiver(broadcastReceiver);
		super.onDestroy();
	}

}
