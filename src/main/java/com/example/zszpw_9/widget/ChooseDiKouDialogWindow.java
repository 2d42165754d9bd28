/*
 * Popup that shows an order note and two buttons that both close it. The constructor inflates
 * dikou_choose_alert_dialog, wires both buttons to onClick, and sizes the window to the screen
 * width minus 200 with wrapped height. setBeizhu_desc must be called to put the note into the text
 * view.
 */
package com.example.zszpw_9.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;

import lifeservice581.android.tsou.activity.R;

public class ChooseDiKouDialogWindow extends PopupWindow implements OnClickListener {
	private static final String TAG = "ChooseDiKouDialogWindow";

	private LayoutInflater mInflater;
	private Context mContext;
	private View mMenuView;
	private TextView xunwen_desc;
	private Button quxiao_button,queren_button;
	/**
	 * Empty until setBeizhu_desc is called; until then the text view keeps the layout's own text.
	 */
	private String beizhu_desc="";//询问的问题详情
	private ImageButton exit_button;
	private LinearLayout wuliu_info_layout;
	/**
	 * AdvDataShare.SCREEN_WIDTH is read only here, so it must be set before construction; for
	 * example, 1080 gives an 880 px popup. The popup is focusable and drawn over a translucent
	 * black background.
	 */
	public ChooseDiKouDialogWindow(Activity context) {
		super(context);

		mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = mInflater.inflate(R.layout.dikou_choose_alert_dialog, null);

		xunwen_desc = (TextView) mMenuView.findViewById(R.id.xunwen_desc);
		quxiao_button = (Button) mMenuView.findViewById(R.id.quxiao_button);
		quxiao_button.setOnClickListener(this);
		
		queren_button = (Button) mMenuView.findViewById(R.id.queren_button);
		queren_button.setOnClickListener(this);
		
		//设置弹出窗体的View
		this.setContentView(mMenuView);
		//设置弹出窗体的宽
		this.setWidth(AdvDataShare.SCREEN_WIDTH-200);
		//设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		//设置弹出窗体可点击
		this.setFocusable(true);
		//实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		//设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
	}

	public String getBeizhu_desc() {
		return beizhu_desc;
	}

	public void setBeizhu_desc(String beizhu_desc) {
		this.beizhu_desc = beizhu_desc;
		
		Log.e(TAG, "当前传递过来的订单备注信息是:"+beizhu_desc);
		// Null, empty or whitespace-only notes show the placeholder text, while the raw, untrimmed
		// value is still stored in the field.
		if(beizhu_desc!=null&&!beizhu_desc.trim().equals("")){
			this.xunwen_desc.setText(beizhu_desc);
		}else{
			this.xunwen_desc.setText("备注未填写");
		}
	}

	@Override
    public void onClick(View v) {
        // Both buttons only dismiss the popup; neither passes a choice back to the caller.
        switch (v.getId()) {
        case R.id.quxiao_button://取消
        	dismiss();
        break;
        case R.id.queren_button://确认
        	dismiss();
        break;
        }
    }

}
