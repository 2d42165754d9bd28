/*
 * Shows a dialog with one text box and an OK button; pressing OK passes the trimmed text to the
 * callback, if one was given, but only when the text is not empty. When first is false and message
 * is non-null, the box starts with message and the cursor sits at its end. Empty input keeps the
 * dialog open and puts an error on the box, and valid input closes the dialog before the callback
 * runs.
 */
package shangqiu.android.tsou.tuils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import lifeservice581.android.tsou.activity.R;

/**
 * 订单备注对话框：输入一段文字，点确定后交给回调。
 * first为true表示还没有备注(添加备注)，否则显示已有的备注message，可修改后再提交。
 */
public class PhoneDialog extends Dialog implements View.OnClickListener {

	/** 点确定时，用输入的文字回调 */
	public interface PhotoDialogCallBack {
		void onClick(String edit);
	}

	private PhotoDialogCallBack callBack;
	private boolean first;
	private String message;

	private EditText editText;
	private Button btn_ok;

	public PhoneDialog(Context context, PhotoDialogCallBack callBack, boolean first, String message) {
		super(context);
		this.callBack = callBack;
		this.first = first;
		this.message = message;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_reply);
		setTitle(first ? "添加备注" : "查看备注");
		setCanceledOnTouchOutside(true);
		editText = (EditText) findViewById(R.id.editText);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		if (!first && message != null) {
			editText.setText(message);
			editText.setSelection(message.length());
		}
		btn_ok.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String edit = editText.getText().toString().trim();
		// Input made only of spaces counts as empty, because of the trim above.
		if (edit.equals("")) {
			editText.requestFocus();
			editText.setError("备注内容不能为空");
			return;
		}
		dismiss();
		if (callBack != null) {
			callBack.onClick(edit);
		}
	}
}
