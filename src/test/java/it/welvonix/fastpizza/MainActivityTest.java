/*
 * Starts the app through StartApp against the stub service, fed a temporary data file, and checks
 * which screen ends up in front: ServiceOffActivity for an inactive pizzeria or an unreachable
 * service, and MainActivity for an active one.
 */
package it.welvonix.fastpizza;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	// a data file of the stub service holding the rows given
	static String data(String... rows) throws Exception {
		// The file is removed when the JVM exits, and each row is written as one line in the
		// stub's '|' format.
		File data = File.createTempFile("pizzerias", ".txt");
		data.deleteOnExit();
		Files.write(data.toPath(), Arrays.asList(rows));
		return data.getPath();
	}

	@Test
	public void closedPizzeriaOpensTheClosedScreen() throws Exception {
		Activity screen = StartApp.startWith(data("pizzeria|1|false|Lun-Ven<br>19-22|Sab-Dom<br>19-23|Mercoledi|1|"));
		assertTrue(screen instanceof ServiceOffActivity);
		String text = StartApp.shown(screen);
		assertTrue(text, text.contains(screen.getString(R.string.pizzeria).toUpperCase() + " E' CHIUSO AL MOMENTO"));
		// Each '<br>' in the hours becomes a line break, and blank lines separate the weekday
		// hours, weekend hours and closing day.
		assertTrue(text, text.contains("Lun-Ven\n19-22\n\nSab-Dom\n19-23\n\nCHIUSURA:\nMercoledi"));
	}

	@Test
	public void openPizzeriaOpensNothing() throws Exception {
		assertTrue(StartApp.startWith(data("pizzeria|1|true|Lun-Dom 11-23|Sab-Dom 11-24|Nessuna|1|")) instanceof MainActivity);
	}

	@Test
	public void unreachableServiceOpensTheClosedScreen() throws Exception {
		// Stopping the server right away leaves Global.ServiceUrl on a port nothing listens on, so
		// the app's check cannot connect.
		StartApp.serve(data()).stop(0);
		Activity screen = StartApp.launch();
		assertTrue(screen instanceof ServiceOffActivity);
		assertTrue(StartApp.shown(screen).contains(screen.getString(R.string.pizzeria).toUpperCase()));
	}
}
