/*
 * Startup screen: copies the pizzeria id and name from string resources into Global, then asks
 * XmlManager on an AsyncTask whether the service is on, and when the answer is false, starts
 * ServiceOffActivity from onPostExecute on the main thread.
 */
package it.welvonix.fastpizza;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Global.idPizzeria = getString(R.string.id_pizzeria);
		Global.Pizzeria = getString(R.string.pizzeria);
		new CheckService().execute();
	}

	// the service is asked off the main thread
	private class CheckService extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			return new XmlManager().IsServiceOn();
		}

		@Override
		protected void onPostExecute(Boolean serviceOn) {
			if (!serviceOn)
				startActivity(new Intent(MainActivity.this, ServiceOffActivity.class));
		}
	}
}
