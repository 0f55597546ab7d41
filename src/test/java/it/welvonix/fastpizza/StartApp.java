/*
 * Runs the app under Robolectric against the stub PizzeriaService. serve points Global.ServiceUrl
 * at a freshly started stub, and launch waits until the launcher's background check and its
 * onPostExecute have run. startWith pairs the two and stops the server afterwards, and the other
 * tests reuse these helpers.
 */
package it.welvonix.fastpizza;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.TextView;
import com.sun.net.httpserver.HttpServer;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubs.PizzeriaService;

/*
 * Host of the start command, not a test: Robolectric stands in for the device. It serves a data
 * file with the stub service, starts the app as Android does and prints what the screen shows
 * once the app has asked the service.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	public static void main(String[] args) {
		// JUnitCore builds the test class itself and passes no arguments, so the data file path
		// reaches start through a system property.
		System.setProperty("data", args[0]);
		Result result = JUnitCore.runClasses(StartApp.class);
		for (Failure failure : result.getFailures())
			System.out.println(failure.getTrace());
		// The exit status is 1 when the test failed, for example on an unreadable data file or a
		// timeout.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		Activity screen = startWith(System.getProperty("data"));
		System.out.println(screen instanceof ServiceOffActivity ? shown(screen) : "The pizzeria is open.");
	}

	// the text of the closed screen
	static String shown(Activity screen) {
		return ((TextView) screen.findViewById(R.id.txtcomm)).getText().toString();
	}

	// the stub service on a free port, and the app pointed at it
	static HttpServer serve(String dataFile) throws Exception {
		HttpServer service = PizzeriaService.start(0, dataFile);
		Global.ServiceUrl = "http://127.0.0.1:" + service.getAddress().getPort() + "/";
		return service;
	}

	// the screen in front once the app has started against the stub serving the data file
	static Activity startWith(String dataFile) throws Exception {
		HttpServer service = serve(dataFile);
		try {
			return launch();
		} finally {
			// The server is stopped even when launch throws, and stop(0) does not wait for open
			// exchanges.
			service.stop(0);
		}
	}

	// starts the manifest's launcher activity, waits for its check of the service and returns the screen then in front
	static Activity launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Activity start = show(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
		// An empty task queued on AsyncTask's serial executor runs only after the tasks queued
		// before it. Its completion therefore shows that CheckService's doInBackground has
		// returned, and the wait is capped at 30 seconds.
		FutureTask<Void> checked = new FutureTask<>(() -> null);
		AsyncTask.SERIAL_EXECUTOR.execute(checked);
		checked.get(30, TimeUnit.SECONDS);
		// onPostExecute is posted to the main looper, and idling runs it, so any
		// ServiceOffActivity it starts is recorded by then.
		shadowOf(Looper.getMainLooper()).idle();
		// Robolectric records started intents instead of launching them, so null means the service
		// said it is on.
		Intent next = shadowOf(start).getNextStartedActivity();
		return next == null ? start : show(next);
	}

	static Activity show(Intent intent) throws Exception {
		Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(activity, intent).setup().get();
	}
}
