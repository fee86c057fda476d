package com.evbevik.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evbevik.app.apis.WooshAPI;
import com.evbevik.stubs.WooshServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

/**
 * The phone's part under Robolectric, the app's host here: what a device and
 * the system would do for the app (network, location, sound, the Woosh
 * server on loopback, showing each screen that the app starts).
 */
public class Phone {

	private static WooshServer server;

	/** Starts the Woosh server replacement once and points the app at it. */
	public static WooshServer server() throws Exception {
		if (server == null) {
			server = WooshServer.start(0);
		}
		WooshAPI.getInstance().setServerUrl("http://localhost:" + server.getPort() + "/");
		return server;
	}

	/** A connected (or lost) network, as the sticky system broadcast says. */
	public static void network(boolean connected) {
		Application app = RuntimeEnvironment.getApplication();
		NetworkInfo info = ShadowNetworkInfo.newInstance(
				connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, connected);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(info);
		app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
				.putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info)
				.putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, !connected));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** GPS on, with a fix at the given place handed to whoever listens. */
	public static void location(double latitude, double longitude) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
		shadowOf(lm).simulateLocation(location);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The phone plays sounds (Robolectric's media stand-in). */
	public static void sound() {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo());
	}

	/** Lets the main looper run for the given milliseconds. */
	public static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Waits (real time) for the app's background work, running the main looper. */
	public static void settle() throws InterruptedException {
		for (int i = 0; i < 20; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Shows the next screen that the app started, or null when none. */
	@SuppressWarnings("unchecked")
	public static Activity next() throws ClassNotFoundException {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null || intent.getComponent() == null) {
			return null;
		}
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The screen as a person sees it: the activity and the texts of its visible views. */
	public static String screen(Activity activity) {
		StringBuilder out = new StringBuilder("== " + activity.getClass().getSimpleName() + "\n");
		texts(activity.getWindow().getDecorView(), out);
		return out.toString();
	}

	private static void texts(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append("  ").append(view.getClass().getSimpleName()).append(": ")
					.append(((TextView) view).getText()).append("\n");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
