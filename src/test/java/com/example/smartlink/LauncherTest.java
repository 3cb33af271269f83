/*
 * Checks that the launcher is init and that its two buttons start MainActivity and apconfig. Only
 * the class names of the started intents are compared.
 */
package com.example.smartlink;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;

public class LauncherTest extends AppTest {
	@Test
	public void launcherButtonsOpenBothConfigurations() throws Exception {
		Activity launcher = launch();
		assertEquals(init.class, launcher.getClass());
		click(launcher, R.id.useone, 1);
		// The returned intent is removed from the record, so the next check sees only the use_ap
		// launch.
		assertEquals(MainActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
		click(launcher, R.id.use_ap, 1);
		assertEquals(apconfig.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
	}
}
