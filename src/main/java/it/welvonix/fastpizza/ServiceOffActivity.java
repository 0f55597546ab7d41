/*
 * Shows a "closed" screen built from the pizzeria name and the opening hours that
 * XmlManager.IsServiceOn stored in Global. The screen has a red action bar and a close action that
 * ends the whole process.
 */
package it.welvonix.fastpizza;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

public class ServiceOffActivity extends AppCompatActivity {

	 TextView txtmsg; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		 
		 setContentView(R.layout.activity_service_off2);
		 
			ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#E53D32"));
	        this.getSupportActionBar().setBackgroundDrawable(colorDrawable); 
	        
	        
	        
			 txtmsg = findViewById(R.id.txtcomm);
			// The hour strings arrive with escaped line-break tags, so each is turned back into a
			// real <br> before Html.fromHtml renders it. Global.Pizzeria must already be set, or
			// toUpperCase throws a NullPointerException.
			txtmsg.setText(Html.fromHtml
					("<br><br><h1>"
							+ Global.Pizzeria.toUpperCase() 
							+ " E' CHIUSO AL MOMENTO<h1>Orari di apertura:<br><br>" 
						    + Global.OrarioSettimanale.replace("&lt;br&gt;","<br>") 
						    + "<br><br>" + Global.OrarioWe.replace("&lt;br&gt;","<br>") 
						    + "<br><br>CHIUSURA:<br>" + Global.Chiusura.replace("&lt;br&gt;","<br>") ));
	        
	      
	        
		 
	}
	
	
		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			getMenuInflater().inflate(R.menu.actionbar, menu);
			return super.onCreateOptionsMenu(menu);
		}

		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			switch (item.getItemId()) {
			case R.id.action_close:
				this.finish();
				// Finishing the activity alone would leave the process alive. Killing it by pid
				// ends every activity and clears all static Global state at once.
				android.os.Process.killProcess(android.os.Process.myPid());
				break;
			default:
				break; 
			}
			return super.onOptionsItemSelected(item);
		}

	
	
	
}
