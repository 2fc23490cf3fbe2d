/*
 * Android activity that hosts the libGDX game Main and gives it, through Communicator, the
 * platform features it asks for. These are ads, the privacy dialog, the store link, sharing, exit
 * notifications and a day number for daily coins. The game view sits alone in a RelativeLayout.
 * Ads is built after the view and is told about each lifecycle step.
 */
package worldz.jungleadventure.superbro;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;

import java.util.Calendar;

import worldz.jungleadventure.superbro.interfaces.Communicator;

public class AndroidLauncher extends AndroidApplication implements Communicator {

	View gameView;
	Main main;
	protected Context cont;
	RelativeLayout layout;
	/**
	 * Read once in onCreate. The exit notifications get this same instant as their base time.
	 */
	Calendar cal;
	Ads ads;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		cont = getApplicationContext();

		layout = new RelativeLayout(this);

		// Window features must be requested before setContentView, which comes later.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

		main = new Main(this);

		// initializeForView wraps the game in a View, which the layout hosts rather than it being
		// the whole content.
		gameView = initializeForView(main);
		layout.addView(gameView);

		setContentView(layout);

		cal = Calendar.getInstance();

		// Built last. Ads casts its argument to this activity, so it needs this and not the
		// application context cont.
		ads = new Ads(this);
	}

	@Override
	public void showBannerAd(boolean show) {
	}
	
	@Override
	public void showPrivacyAgreement() {
		// The game may call this from its render thread, so the WebView and dialog are built on
		// the UI thread.
		runOnUiThread(new Runnable() { public void run() {
			final WebView wv;
			wv = new WebView(AndroidLauncher.this);
			wv.loadUrl("file:///android_asset/privacy.html");

			// The dialog is not cancelable, so it cannot be dismissed without choosing one of the
			// two buttons.
			AlertDialog dialog = new AlertDialog.Builder(AndroidLauncher.this)
				.setTitle("Privacy Policy")
				.setView(wv)
				.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface p1, int p2) {
						main.privacyAgree(false);
						exitapp();
					}
				})
				.setPositiveButton("Agree & Continue", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface p1, int p2) {
						main.privacyAgree(true);
					}
				})
				.setCancelable(false)
				.show();
		}});
	}

	@Override
	public String getPackage() {
		return getApplicationContext().getPackageName();
	}

	@Override
	public void openURL() {
		exitapp();
		// The game exits first, and the store intent is sent 1000 ms later on the activity's
		// handler.
		handler.postDelayed(new Runnable() {
		@Override
		public void run() {
			try {
				// The market scheme is tried first. If no app handles it, the same page opens over
				// https.
				String url = "market://details?id=" + getPackage();
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} catch (ActivityNotFoundException anfe) {
				String url = "https://play.google.com/store/apps/details?id=" + getPackage();
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}
			}
		}, 1000);
	}

	@Override
	public void exitapp() {
		// Notifications are scheduled before exit only when the game has them turned on.
		if (main.notifOn()) {
			Utils.setNotification(this, cal, 231, "New Adventure available now!", 1020);
			Utils.setNotification(this, cal, 614, "Get free 30,000 coins now!", 2880);
		}
		Gdx.app.exit();
	}

	@Override
	public void share(String inf) {
		String text = "";
		// An empty inf gives the generic message. Otherwise inf is quoted as the completed level.
		if (inf.isEmpty()) {
			text = Utils.getStr(this, R.string.app_name) + " is the best remake of Super Classic Adventure i've everrrr seen. Give a try! Playstore https://play.google.com/store/apps/details?id="+getPackage();
		} else {
			text = Utils.getStr(this, R.string.app_name) + " is a best remake for Super Classic Adventure. I've complete level "+inf + ", try to beat me! Playstore https://play.google.com/store/apps/details?id="+getPackage();
		}
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.putExtra(Intent.EXTRA_TEXT, text);
		sendIntent.setType("text/plain");
		// Sent straight to startActivity, without a chooser.
		startActivity(sendIntent);
	}

	@Override
	public boolean dailyCoins() {
		// True once the launch day number is greater than main.menu.getLastOpen(). For example, a
		// value of 366Y+10 and a launch on day 366Y+11 gives true, while a launch on day 366Y+10
		// gives false.
		return currentTime() > main.menu.getLastOpen();
	}

	@Override
	public int currentTime() {
		// Day number is year * 366 + day of year: day 10 of year Y gives 366Y + 10, so the last day
		// of a leap year still comes before 1 January. cal is read once in onCreate, so the value
		// stays fixed while the activity lives.
		return (cal.get(Calendar.YEAR) * 366) + cal.get(Calendar.DAY_OF_YEAR);
	}
	
	@Override
	public void showInterstitial() {
		ads.showInterstitial();
	}

	@Override
	public boolean hasReward() {
		return ads.hasReward();
	}

	@Override
	public void showRewardVideo() {
		ads.showReward(new Ads.RewardListener() {
			@Override
			public void onRewarded(boolean reward) {
				// false arrives here when rewarded ads are capped or no video is ready.
				main.postReward(reward);
			}
		});
	}

	@Override
	public void showRewardVideoOnLoad(boolean enable) {
		if (enable) {
			ads.showRewardVideoOnLoaded(new Ads.RewardListener() {
				@Override
				public void onRewarded(boolean reward) {
					main.postReward(reward);
				}
			});
		} else {
			// Clears only the pending flag. Listeners already handed to the networks stay
			// registered but are ignored.
			ads.abortRewardVideoOnLoaded();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		ads.onStart();
	}

	@Override
	public void onPause() {
		// Ads are paused before the superclass pauses, and resumed before it resumes.
		ads.onPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		ads.onResume();
		super.onResume();
	}

	@Override
	public void onStop() {
		ads.onStop();
		super.onStop();
	}

	@Override
	public void onBackPressed() {
		// Falls through to the default only when Chartboost did not consume the press.
		if (!ads.onBackPressed()) {
			super.onBackPressed();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ads.onDestroy();
	}
}
