/*
 * Fills Global by hand instead of asking the service, builds ServiceOffActivity and checks its
 * text: the name upper-cased, and the escaped '&lt;br&gt;' shown as line breaks. Then it presses
 * the close menu item, which must finish the screen and kill the process.
 */
package it.welvonix.fastpizza;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Process;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class ServiceOffActivityTest {

	@Test
	public void showsTheHoursAndClosesTheApp() {
		Global.Pizzeria = "Pizzeria da Gino";
		Global.OrarioSettimanale = "Lun-Ven&lt;br&gt;18-23";
		Global.OrarioWe = "Sab-Dom&lt;br&gt;18-24";
		Global.Chiusura = "Martedi";
		ServiceOffActivity screen = Robolectric.buildActivity(ServiceOffActivity.class).setup().get();
		String text = StartApp.shown(screen);
		assertTrue(text, text.contains("PIZZERIA DA GINO E' CHIUSO AL MOMENTO"));
		assertTrue(text, text.contains("Lun-Ven\n18-23\n\nSab-Dom\n18-24\n\nCHIUSURA:\nMartedi"));
		assertNotNull(screen.getSupportActionBar());

		// Runs pending main-looper work, so the options menu exists before its item is performed.
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(screen).getOptionsMenu().performIdentifierAction(R.id.action_close, 0);
		assertTrue(screen.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
