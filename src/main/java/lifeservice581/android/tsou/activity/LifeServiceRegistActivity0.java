/*
 * Lets the user pick a registration type before the registration form opens. btn_person starts
 * LifeServiceRegistActivity with type 2 and btn_prise starts it with type 1, and either one then
 * finishes this screen; the back button simply closes it.
 */
package lifeservice581.android.tsou.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

import java.util.Timer;
import java.util.TimerTask;

public class LifeServiceRegistActivity0 extends Activity implements View.OnClickListener{

	private static final String TAG = "LifeServiceRegistActivity";
	private Timer timer;
	private int jg_time = 60;
	private static final int DAOJISHI_TIME_SUCCESS = 3001;
	private static final int DAOJISHI_TIME_FINISH = 3002;
	private TimerTask task;
	private ImageButton back_img;
	
	private String send_result ="";
	private String send_code = "";
	private String local_yanzheng_code = "";
	//注册类型
	private int regist_type = 0;
	
	/**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
    	super.onCreate(savedInstanceState);
		// Set before any click can arrive, since onClick builds its intents from this context.
		context = this;
        setContentView(R.layout.activity_life_service_regist0);
      InitView();
    }
    
    private void InitView(){
    	back_img = (ImageButton)findViewById(R.id.back_img);
    	back_img.setOnClickListener(this);
    	findViewById(R.id.btn_person).setOnClickListener(this);
    	findViewById(R.id.btn_prise).setOnClickListener(this);
    }


    
	private Context context;
	private Intent intent;
    
    
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.back_img:
			finish();
			break;
		case R.id.btn_person:
			this.intent = new Intent();
			this.intent.setClass(context, LifeServiceRegistActivity.class);
			this.intent.putExtra("type", 2);
			startActivity(this.intent);
			// Finishing here takes this chooser off the back stack, so backing out of the form
			// does not return to it.
			finish();
			break;
		case R.id.btn_prise:
			this.intent = new Intent();
			this.intent.setClass(context, LifeServiceRegistActivity.class);
			this.intent.putExtra("type", 1);
			startActivity(this.intent);
			finish();
			break;

		default:
			break;
		}
	}
	
}
