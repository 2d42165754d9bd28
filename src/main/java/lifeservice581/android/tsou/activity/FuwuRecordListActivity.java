/*
 * Shows the service record layout without a title bar and adds the fuwu_record_list options menu,
 * while InitView binds nothing yet.
 */
package lifeservice581.android.tsou.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.Window;

public class FuwuRecordListActivity extends Activity {
	private static final String TAG="FuwuRecordListActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fuwu_record_list);
		InitView();
	}

	private void InitView() {
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true makes the inflated menu appear.
		getMenuInflater().inflate(R.menu.fuwu_record_list, menu);
		return true;
	}

}
