package com.evbevik.app;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start in its host, Robolectric: the phone's part (the Woosh
 * server replacement on loopback, a location fix, a connected network,
 * sound), then SplashActivity and every screen the app goes on to, printed.
 * Run it with: mvn test -Dtest=WooshLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class WooshLauncher {

	@Test
	public void start() throws Exception {
		Phone.server();
		Phone.network(true);
		Phone.location(53.3498, -6.2603);
		Phone.sound();
		Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
		System.out.print(Phone.screen(screen));
		Phone.idle(2000);
		Phone.location(53.3498, -6.2603);
		while (true) {
			Phone.settle();
			Activity next = Phone.next();
			if (next == null) {
				break;
			}
			screen = next;
			Phone.settle();
			System.out.print(Phone.screen(screen));
			Phone.idle(2000);
		}
		System.out.println("The app shows " + screen.getClass().getSimpleName());
	}
}
