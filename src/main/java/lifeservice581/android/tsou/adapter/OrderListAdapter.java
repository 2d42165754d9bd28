/*
 * Feeds a list view of orders, one row per OrderInfo, and routes each row's buttons either to
 * outside handlers or to the system SMS and dialer screens. SetDataList appends orders and sets
 * item_is_checked to false for every index. getView binds each row through a cached HolderView: it
 * first resets the action label and the delivery widgets, then styles them by order status. Taps
 * on the action label reach onClick, which passes the row index stored in the label's tag to the
 * GoodOrderCaoZuoListener when one is set. The message and call buttons appear only for shipped
 * orders and pass the delivery person's phone to OnClickAddPruductToCart or onClickPhone.
 */
package lifeservice581.android.tsou.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.sylavik.entity.OrderInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lifeservice581.android.tsou.activity.R;

import shangqiu.android.tsou.listener.GoodOrderCaoZuoListener;
import shangqiu.android.tsou.listener.OnCheckCartItemListener;
import shangqiu.android.tsou.tuils.ToastShow;

public class OrderListAdapter extends BaseAdapter implements View.OnClickListener{

	
	private static final String TAG = "OrderListAdapter";
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Formats totals with exactly two decimals, so 12.5 becomes "12.50".
	 */
	DecimalFormat decimalFormat=new DecimalFormat("0.00");
	private List<OrderInfo> order_list = new ArrayList<OrderInfo>();
	/**
	 * Check state keyed by row index. SetDataList writes false for every index, so entries from
	 * earlier calls are reset as well.
	 */
	public Map<Integer, Boolean> item_is_checked = new HashMap<Integer, Boolean>();
	
	private GoodOrderCaoZuoListener good_order_caozuo_listener;

	public GoodOrderCaoZuoListener getGood_order_caozuo_listener() {
		return good_order_caozuo_listener;
	}

	public void setGood_order_caozuo_listener(
			GoodOrderCaoZuoListener good_order_caozuo_listener) {
		this.good_order_caozuo_listener = good_order_caozuo_listener;
	}

	public OnCheckCartItemListener getListener() {
		return listener;
	}

	public void setListener(OnCheckCartItemListener listener) {
		this.listener = listener;
	}

	private OnCheckCartItemListener listener;
	
	public OrderListAdapter(Context context) {

		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	
	public void SetDataList(List<OrderInfo> list)
	{
		order_list.addAll(list);
		// Loops over the whole list after the append, so with 3 old and 2 new orders, indices 0 to
		// 4 are all set to false.
		for (int i = 0; i < order_list.size(); i++) {
			item_is_checked.put(i, false);//初始化item
		}
		notifyDataSetChanged();
		
	}
	
	/**
	 * Empties the orders only; item_is_checked keeps its entries until the next SetDataList
	 * rewrites them.
	 */
	public void ClearList()
	{
		order_list.clear();
		notifyDataSetChanged();
	}
	
	public List<OrderInfo> GetDataList()
	{
		return order_list;
	}
	
	@Override
	public int getCount() {

		return order_list.size();
	}

	@Override
	public Object getItem(int position) {

		return order_list.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		HolderView hv;
		// A fresh row is inflated and its child views cached in the tag; a recycled row reuses the
		// cached HolderView.
		if (convertView == null) {
			hv = new HolderView();
			convertView = mInflater.inflate(R.layout.order_list_item, null);
			hv.user_order_id = (TextView) convertView.findViewById(R.id.user_order_id);
			hv.user_order_total_money = (TextView) convertView
					.findViewById(R.id.user_order_total_money);
			hv.user_order_status = (TextView) convertView
					.findViewById(R.id.user_order_status);
			hv.user_order_createDate = (TextView) convertView
					.findViewById(R.id.user_order_createDate);
			hv.caozuo_text = (TextView) convertView.findViewById(R.id.caozuo_text);
			hv.tv_person = (TextView) convertView.findViewById(R.id.tv_person);
			hv.tv_personcell = (TextView) convertView.findViewById(R.id.tv_personcell);
			hv.ib_msg = (ImageButton) convertView.findViewById(R.id.ib_msg);
			hv.ib_call = (ImageButton) convertView.findViewById(R.id.ib_call);
			convertView.setTag(hv);

		} else {
			hv = (HolderView) convertView.getTag();
		}

		hv.user_order_id.setText("订单编号:"+ order_list.get(position).getOrder_id());
		hv.user_order_total_money.setText("总金额:￥"+ decimalFormat.format(order_list.get(position).getOrder_total_price())+"元");
		hv.user_order_createDate.setText("生成时间:"+ order_list.get(position).getOrder_createDate());
		
		// The row index travels in the tag so that the single shared onClick, with the adapter as
		// listener for every row, can tell rows apart.
		hv.caozuo_text.setTag(position);
		hv.caozuo_text.setOnClickListener(this);//操作按钮
		// Resets the delivery widgets, text colour and background on every bind, because a
		// recycled row may still carry the shipped or highlighted look. The status branches below
		// turn on only what they need.
		hv.tv_person.setVisibility(View.GONE);
		hv.tv_personcell.setVisibility(View.GONE);
		hv.ib_msg.setVisibility(View.GONE);
		hv.ib_call.setVisibility(View.GONE);
		hv.caozuo_text.setTextColor(mContext.getResources().getColor(R.color.text_gray));//恢复初始现状font
		hv.caozuo_text.setBackgroundDrawable(null);
		if (order_list.get(position).getOrder_status().equals("0")) {
		//										{"0":"完成","1":"未发货","2":"订单已删除","3":"已发货" } 
			
			
			
			
			hv.user_order_status.setText("订单状态:已完成");
			// An empty comment id means the order has no comment yet, so the label offers a first
			// comment.
			if (order_list.get(position).getComment_id().equalsIgnoreCase("")) {//还未评论,只有第一次才能评论
				hv.caozuo_text.setText("去评论");
				hv.caozuo_text.setTextColor(mContext.getResources().getColor(R.color.orange));
				hv.caozuo_text.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_common_box3));
				hv.caozuo_text.setPadding(5, 5, 5, 5);//四周内边距5像素
			}
			else {//已经评论了
				
				// When a comment id exists but its detail text is empty, the label offers an
				// additional comment. Otherwise it reports the order as commented, in the default
				// grey with no background.
				if (order_list.get(position).getComment_detail().equalsIgnoreCase("")) {
					hv.caozuo_text.setText("追加评论");
					hv.caozuo_text.setTextColor(mContext.getResources().getColor(R.color.orange));
					hv.caozuo_text.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_common_box3));
					hv.caozuo_text.setPadding(5, 5, 5, 5);//四周内边距5像素
				}else {
					hv.caozuo_text.setText("已评论");
				}
				
			}
			
		} else if (order_list.get(position).getOrder_status().equals("1")) {
			
			hv.user_order_status.setText("订单状态:未发货");
			// Orders not yet shipped offer deletion; the label keeps the grey text set above but
			// gets the boxed background.
			hv.caozuo_text.setText("删除");
			hv.caozuo_text.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_common_box3));
			hv.caozuo_text.setPadding(5, 5, 5, 5);//四周内边距5像素
		} else if (order_list.get(position).getOrder_status().equals("2")) {
			hv.user_order_status.setText("订单状态:已删除");
			hv.caozuo_text.setText("");
			// Deleted orders get an empty label and no click listener, so taps do nothing. The
			// next bind of this recycled view sets the adapter as listener again.
			hv.caozuo_text.setOnClickListener(null);
		} else if (order_list.get(position).getOrder_status().equals("3")) {
			
			hv.user_order_status.setText("订单状态:已发货");
			hv.caozuo_text.setText("确认收货");
			hv.caozuo_text.setTextColor(mContext.getResources().getColor(R.color.orange));
			hv.caozuo_text.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_common_box3));
			hv.caozuo_text.setPadding(5, 5, 5, 5);//四周内边距5像素
			
			// Only shipped orders show the delivery person, the person's phone, and the message
			// and call buttons.
			hv.tv_person.setVisibility(View.VISIBLE);
			hv.tv_personcell.setVisibility(View.VISIBLE);
			hv.ib_msg.setVisibility(View.VISIBLE);
			hv.ib_call.setVisibility(View.VISIBLE);
			hv.tv_person.setText("配送人："+order_list.get(position).getSend_person());
			hv.tv_personcell.setText("配送人手机："+order_list.get(position).getSend_person_phone());
			
			// Both buttons read the phone number through the captured position when tapped, not
			// when the row is bound.
			hv.ib_msg.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					OnClickAddPruductToCart(order_list.get(position).getSend_person_phone());
					
				}
			});
			
			hv.ib_call.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					onClickPhone(order_list.get(position).getSend_person_phone());
					
				}
			});
		}


		return convertView;

	}

	class HolderView {
		TextView user_order_id;// 订单编号

		TextView user_order_total_money;// 总金额

		TextView user_order_status;// 订单状态

		TextView caozuo_text;//操作
		
		TextView user_order_createDate;// 生成时间
		
		TextView tv_person;//配送人
		
		TextView tv_personcell;//配送人手机
		ImageButton ib_msg;//发消息
		ImageButton ib_call;//打电话
	}

	@Override
	public void onClick(View view) {
		// Only the action label is handled here; other ids are ignored.
		switch (view.getId()) {
		case R.id.caozuo_text:
			
			if (getGood_order_caozuo_listener()!=null) {
				// The tag was stored as an int position, so it unboxes to the index of the row
				// that was tapped.
				getGood_order_caozuo_listener().OnclickGoodOrderCaozuo((Integer)view.getTag());
			}
			break;

		default:
			break;
		}
	}
	
	
/**
 * Opens the SMS compose screen through an smsto: URI, with a fixed body text placed under the
 * sms_body extra. A null or empty number shows a toast instead and sends nothing.
 */
public void OnClickAddPruductToCart(String phone_num)//发短信
	
	{
		if (phone_num==null||phone_num.equals("")) {
			ToastShow.getInstance(mContext).show("手机号码未填写");
			return;
		}
		   Uri smsToUri = Uri.parse("smsto:"+phone_num);
		   Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
		   intent.putExtra("sms_body", "发送短信");
		   
		   mContext.startActivity(intent);
	}
	
/**
 * Opens the dialer with the number filled in through a tel: URI. ACTION_DIAL leaves placing the
 * call to the user. A null or empty number shows the same toast instead.
 */
public void onClickPhone(String phone_num) {
		
		if (phone_num==null||phone_num.equals("")) {
			ToastShow.getInstance(mContext).show("手机号码未填写");
			return;
		}
		Intent intent = new Intent(Intent.ACTION_DIAL); 
         Uri data = Uri.parse("tel:" + phone_num); 
         intent.setData(data); 
         
        mContext.startActivity(intent); 
	}
	

	
}
