/*
 * Guide screen for changing worker details. initView routes clicks from six menu entries, the
 * phone text and the back image to onClick. onClick then opens one of five WorkModify screens,
 * shows a toast for the sixth entry, calls the service number, or closes the screen.
 */
package lifeservice581.android.tsou.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import shangqiu.android.tsou.tuils.ToastShow;

public class WorkModifyGuideActivity extends Activity implements View.OnClickListener
{
	private Context context;
	/**
	 * Holds the last Intent built by onClick; each menu case replaces it before starting its
	 * screen.
	 */
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_worker_modify_guide);
		initView();
	}

	private void initView()
	{
		findViewById(R.id.menu1).setOnClickListener(this);
		findViewById(R.id.menu2).setOnClickListener(this);
		findViewById(R.id.menu3).setOnClickListener(this);
		findViewById(R.id.menu4).setOnClickListener(this);
		findViewById(R.id.menu5).setOnClickListener(this);
		findViewById(R.id.menu6).setOnClickListener(this);
		findViewById(R.id.tv_phone).setOnClickListener(this);

		findViewById(R.id.back_img).setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.back_img:
				finish();
				break;

			case R.id.menu1:
				intent = new Intent(context, WorkModifyApplyActivity.class);
				startActivity(intent);
				break;

			case R.id.menu2:
				intent = new Intent(context, WorkModifyBaseActivity.class);
				startActivity(intent);
				break;

			case R.id.menu3:
				intent = new Intent(context, WorkModifyQualiActivity.class);
				startActivity(intent);
				break;

			case R.id.menu4:
				intent = new Intent(context, WorkModifySkillActivity.class);
				startActivity(intent);
				break;

			case R.id.menu5:
				intent = new Intent(context, WorkModifyHistoryActivity.class);
				startActivity(intent);
				break;

			case R.id.menu6:
				ToastShow.getInstance(context).show("申请成功，请等待审核");
				break;

			case R.id.tv_phone:
				// The number comes from the service_phone string resource, and an empty value
				// shows a toast instead of calling.
				String local_number=getString(R.string.service_phone);
				if (local_number != null && !local_number.equals("")) {
					// ACTION_CALL places the call directly rather than opening the dialer, so it
					// needs the CALL_PHONE permission. This local variable shadows the intent
					// field.
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + local_number));
					startActivity(intent);
				}  else {
					ToastShow.getInstance(context).show("咨询电话未设置");
				}
				break;
		}
	}
}
