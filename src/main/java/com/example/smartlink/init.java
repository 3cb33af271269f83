/*
 * Shows a start screen whose two buttons open either the apconfig screen or MainActivity; nothing
 * else is done here.
 */
package com.example.smartlink;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class init extends Activity {
	Button useap;
	Button useone;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.init);
		useap=findViewById(R.id.use_ap);
		useap.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Neither click handler finishes this activity, so pressing Back from the opened
				// screen returns to this chooser.
				Intent intent=new Intent(init.this,apconfig.class);
				startActivity(intent);	
			}
		});
		useone=findViewById(R.id.useone);
		useone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent=new Intent(init.this,MainActivity.class);
				startActivity(intent);	
			}
		});
	}
	
}
