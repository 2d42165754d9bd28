/*
 * Binds a list of OrderInfo records to order rows, showing one status section per row according to
 * the order's status code, and turns row button clicks and rating changes into callbacks that
 * carry the row position. SetDataList appends orders and resets the checked map. getView recycles
 * rows through a tag-held holder and stores the current position as the tag of each clickable
 * child on every bind. That tag lets the single shared onClick and onRatingChanged find the order.
 * Each callback is skipped while its listener is unset.
 */
package lifeservice581.android.tsou.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sylavik.entity.OrderInfo;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lifeservice581.android.tsou.activity.R;

import shangqiu.android.tsou.listener.AddProductCartListener;
import shangqiu.android.tsou.listener.GotoCommentListener;
import shangqiu.android.tsou.listener.OnCheckCartItemListener;
import shangqiu.android.tsou.listener.OrderRattinglistener;
import shangqiu.android.tsou.listener.PhoneOrderListener;
import shangqiu.android.tsou.listener.QuXiaoOrderListener;
import shangqiu.android.tsou.listener.SureOrderListener;

public class ServiceOrderListAdapter extends BaseAdapter implements View.OnClickListener,
																	RatingBar.OnRatingBarChangeListener{
	private Context mContext;
	private LayoutInflater mInflater;
	DecimalFormat decimalFormat  = new DecimalFormat("0.00"); 
	/**
	 * Keyed by list index. SetDataList fills it with false for every index, and the shown code
	 * never reads it.
	 */
	public Map<Integer,Boolean> item_is_checked = new HashMap<Integer,Boolean>();
	private OnCheckCartItemListener listener;
	private static final String TAG = "OrderListAdapter";

	private PhoneOrderListener phone_listener;				//电话联系商家
	private AddProductCartListener duanxin_listener;	//添加商品到购物车
	private SureOrderListener sure_listener;				//确认订单
	private QuXiaoOrderListener quxiao_listener;			//取消订单
	private OrderRattinglistener ratting_listener;		//评分
	private GotoCommentListener goto_comment_listener;	//进行评论
	
	/**
	 * onClick reads the listeners through these getters, so a listener swapped in by a setter
	 * applies to the next click without rebinding any rows.
	 */
	public GotoCommentListener getGoto_comment_listener() {
		return goto_comment_listener;
	}
	public void setGoto_comment_listener(GotoCommentListener goto_comment_listener) {
		this.goto_comment_listener = goto_comment_listener;
	}
	public SureOrderListener getSure_listener() {
		return sure_listener;
	}
	public void setSure_listener(SureOrderListener sure_listener) {
		this.sure_listener = sure_listener;
	}
	public PhoneOrderListener getPhone_listener() {
		return phone_listener;
	}
	public void setPhone_listener(PhoneOrderListener phone_listener) {
		this.phone_listener = phone_listener;
	}
	public OrderRattinglistener getRatting_listener() {
		return ratting_listener;
	}
	public void setRatting_listener(OrderRattinglistener ratting_listener) {
		this.ratting_listener = ratting_listener;
	}
	public QuXiaoOrderListener getQuxiao_listener() {
		return quxiao_listener;
	}
	public void setQuxiao_listener(QuXiaoOrderListener quxiao_listener) {
		this.quxiao_listener = quxiao_listener;
	}
	public AddProductCartListener getDuanxin_listener() {
		return duanxin_listener;
	}
	public void setDuanxin_listener(AddProductCartListener duanxin_listener) {
		this.duanxin_listener = duanxin_listener;
	}
	public OnCheckCartItemListener getListener() {
		return listener;
	}
	public void setListener(OnCheckCartItemListener listener) {
		this.listener = listener;
	}
	/**
	 * Backing list. Its indices are the positions stored as view tags, which onClick and
	 * onRatingChanged use to look orders up.
	 */
	private List<OrderInfo> order_list = new ArrayList<OrderInfo>();	
	
	public ServiceOrderListAdapter(Context mContext){
		this.mContext = mContext;
		mInflater = LayoutInflater.from(mContext);
	}
	
	/**
	 * Appends, then marks every index false, old rows included, so prior check state is lost. For
	 * example, 3 held plus 2 new gives keys 0 to 4, all false.
	 */
	public void SetDataList(List<OrderInfo> list){
		order_list.addAll(list);
		for (int i = 0; i < order_list.size(); i++) {
			item_is_checked.put(i, false);
		}
		notifyDataSetChanged();
	}
	/**
	 * Only orders are cleared. item_is_checked keeps its keys until the next SetDataList
	 * overwrites indices up to the new size.
	 */
	public void ClearList(){
		order_list.clear();
		notifyDataSetChanged();
	}
	/**
	 * Returns the live list itself, so a caller that changes it must call notifyDataSetChanged for
	 * the rows to update.
	 */
	public List<OrderInfo> GetDataList(){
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
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView = null;
		if (convertView == null) {
			holderView = new HolderView();
			convertView = mInflater.inflate(R.layout.service_order_list_item, null);
			holderView.order_num = (TextView) convertView.findViewById(R.id.order_num);
			holderView.yuyue_text = (TextView) convertView.findViewById(R.id.yuyue_text);
			holderView.order_time = (TextView) convertView.findViewById(R.id.order_time);
			holderView.worker_name = (TextView) convertView.findViewById(R.id.worker_name);
			holderView.worker_image = (ImageView) convertView.findViewById(R.id.worker_image);
			holderView.service_type = (TextView) convertView.findViewById(R.id.service_type);
			holderView.point_image = (ImageView) convertView.findViewById(R.id.point_image);
			holderView.phone_image = (ImageView) convertView.findViewById(R.id.phone_image);
			holderView.duanxin_image = (ImageView) convertView.findViewById(R.id.duanxin_image);
			holderView.room_ratingbar = (RatingBar) convertView.findViewById(R.id.room_ratingbar);
			holderView.sure_order_image = (ImageView) convertView.findViewById(R.id.sure_order_image);
			holderView.quxiao_service_image = (ImageView) convertView.findViewById(R.id.quxiao_service_image);
			
			holderView.fuwu_wks_layout = (RelativeLayout) convertView.findViewById(R.id.fuwu_wks_layout);
			holderView.pingjia_layout = (RelativeLayout) convertView.findViewById(R.id.pingjia_layout);
			holderView.fuwu_jieshu_layout = (RelativeLayout) convertView.findViewById(R.id.fuwu_jieshu_layout);
			
			holderView.service_pingjia = (TextView) convertView.findViewById(R.id.service_pingjia);
			holderView.service_status = (TextView) convertView.findViewById(R.id.service_status);
			holderView.comment_count = (TextView) convertView.findViewById(R.id.comment_count);
			
			holderView.goto_comment = (TextView) convertView.findViewById(R.id.goto_comment);
			holderView.waner_text = (TextView) convertView.findViewById(R.id.waner_text);
			holderView.wks_status = (TextView) convertView.findViewById(R.id.wks_status);
			// Saves the inflated default text of wks_status in its tag, so status "1" can restore
			// it on a recycled row that status "2" had changed to the cancelled text.
			holderView.wks_status.setTag(holderView.wks_status.getText());
			
			convertView.setTag(holderView);
		}else {
			holderView = (HolderView) convertView.getTag();
		}
		Log.e(TAG, "order_list.get(position).getOrder_status()="+order_list.get(position).getOrder_status());


		// Tagged on every bind, even when the click listener is removed below, so a later rebind
		// with a listener always carries the current position.
		holderView.goto_comment.setTag(position);
		// getOrder_status must be non-null. A code other than "0" to "3" changes no visibility, so
		// the row keeps whatever sections its recycled view last showed.
		if (order_list.get(position).getOrder_status().equals("0")) { //服务已结束
			holderView.fuwu_jieshu_layout.setVisibility(View.VISIBLE);
			holderView.waner_text.setVisibility(View.GONE);
			holderView.fuwu_wks_layout.setVisibility(View.GONE);
			holderView.pingjia_layout.setVisibility(View.GONE);
			
			
			// getComment_detail must be non-null here. A non-empty comment removes the click
			// listener, so the "already commented" label does nothing when tapped.
			if (!order_list.get(position).getComment_detail().equals("")) {
				holderView.goto_comment.setText("已评论");
				holderView.goto_comment.setOnClickListener(null);
			}else {
				holderView.goto_comment.setText("发表评论");
				holderView.goto_comment.setOnClickListener(this);
			}
		}else if (order_list.get(position).getOrder_status().equals("1")) { //服务尚未开始
			holderView.fuwu_wks_layout.setVisibility(View.VISIBLE);
			holderView.waner_text.setVisibility(View.GONE);
			holderView.fuwu_jieshu_layout.setVisibility(View.GONE);
			holderView.pingjia_layout.setVisibility(View.GONE);
			// Restores the saved default text, undoing the cancelled text a status-"2" bind may
			// have left on this recycled view.
			holderView.wks_status.setText((CharSequence) holderView.wks_status.getTag());
			holderView.quxiao_service_image.setVisibility(View.VISIBLE);
			
		}else if (order_list.get(position).getOrder_status().equals("2")) {//服务已经取消
			holderView.fuwu_wks_layout.setVisibility(View.VISIBLE);
			holderView.waner_text.setVisibility(View.GONE);
			// This branch and the "1" branch set wks_status text and quxiao_service_image visibility.
			holderView.wks_status.setText("服务状态:已取消");
			holderView.quxiao_service_image.setVisibility(View.GONE);
			holderView.fuwu_jieshu_layout.setVisibility(View.GONE);
		}else if (order_list.get(position).getOrder_status().equals("3")) {//等待用户对订单进行评价(未评)
			// Status "3" is the only branch that shows both the rating section and waner_text.
			holderView.pingjia_layout.setVisibility(View.VISIBLE);
			holderView.waner_text.setVisibility(View.VISIBLE);
			
			holderView.fuwu_jieshu_layout.setVisibility(View.GONE);
			holderView.fuwu_wks_layout.setVisibility(View.GONE);
		}
		// Maps reserve2 to a star label and drawable: empty and "1" both give one star with
		// point1, then "2" to "5" use point3, point5, point7 and point9. Any other value leaves
		// the previous bind's text and image in place.
		if (order_list.get(position).getReserve2().equals("")) {//服务评价
			holderView.service_pingjia.setText("服务评价:一星");
			holderView.point_image.setVisibility(View.VISIBLE);
			holderView.point_image.setImageResource(R.drawable.point1);
		}else if(order_list.get(position).getReserve2().equals("1")){
			holderView.service_pingjia.setText("服务评价:一星");
			holderView.point_image.setVisibility(View.VISIBLE);
			holderView.point_image.setImageResource(R.drawable.point1);
		}else if(order_list.get(position).getReserve2().equals("2")){
			holderView.service_pingjia.setText("服务评价:二星");
			holderView.point_image.setVisibility(View.VISIBLE);
			holderView.point_image.setImageResource(R.drawable.point3);
		}else if(order_list.get(position).getReserve2().equals("3")){
			holderView.service_pingjia.setText("服务评价:三星");
			holderView.point_image.setVisibility(View.VISIBLE);
			holderView.point_image.setImageResource(R.drawable.point5);
		}else if(order_list.get(position).getReserve2().equals("4")){
			holderView.service_pingjia.setText("服务评价:四星");
			holderView.point_image.setVisibility(View.VISIBLE);
			holderView.point_image.setImageResource(R.drawable.point7);
		}else if(order_list.get(position).getReserve2().equals("5")){
			holderView.service_pingjia.setText("服务评价:五星");
			holderView.point_image.setVisibility(View.VISIBLE);
			holderView.point_image.setImageResource(R.drawable.point9);
		}
		// An empty count shows 0, otherwise the raw value is inserted, e.g. "7" becomes "评论数:7条".
		if(order_list.get(position).getReserve3().equals("")){
			holderView.comment_count.setText("评论数:0条");
		}else {
			holderView.comment_count.setText("评论数:"+order_list.get(position).getReserve3()+"条");
		}
		holderView.order_num.setText("订单编号:"+order_list.get(position).getOrder_id());
		// The booking-time line is hidden when the value is null or empty, and shown with its
		// prefix otherwise.
		if (order_list.get(position).getReservation_time() == null || order_list.get(position).getReservation_time().equals("")) {
			holderView.yuyue_text.setVisibility(View.GONE);
		}else {
			holderView.yuyue_text.setVisibility(View.VISIBLE);
			holderView.yuyue_text.setText("预约时间:"+order_list.get(position).getReservation_time());
		}
		holderView.order_time.setText(order_list.get(position).getOrder_createDate());
		holderView.worker_name.setText(order_list.get(position).getName());
		holderView.worker_image.setTag(order_list.get(position).getImage());
		// The default image is set first so a recycled row never briefly shows the previous
		// worker's photo.
		holderView.worker_image.setImageResource(R.drawable.default_image);
		// 获取出当前设置给控件的那个tag
		if (holderView.worker_image.getTag() != null
				&& holderView.worker_image.getTag().equals(order_list.get(position).getImage())) {
			// The tag was just set to this URL, so the check above fails only when it is null. In
			// effect, a null or empty URL keeps the default image and anything else is loaded.
			if (!order_list.get(position).getImage().equals("")) {
				ImageLoader.getInstance().displayImage(order_list.get(position).getImage(),
						holderView.worker_image);
			} else {
				holderView.worker_image.setImageResource(R.drawable.default_image);
			}
		} else {
			holderView.worker_image.setImageResource(R.drawable.default_image);
		}
		/**
		 * service_name		服务项目名称
		 * price					服务价格
		 * price_name			服务价格单位
		 */
		holderView.service_type.setText(order_list.get(position).getService_name()+":"+order_list.get(position).getPrice()+
						order_list.get(position).getPrice_name());
		// Each clickable child gets the current position as its tag before its listener is set,
		// because onClick casts that tag to Integer.
		holderView.phone_image.setTag(position);
		holderView.phone_image.setOnClickListener(this);
		holderView.duanxin_image.setTag(position);
		holderView.duanxin_image.setOnClickListener(this);
		// The listener is detached before setRating so that setting the bound value
		// programmatically does not call onRatingChanged and report a rating the user never gave.
		// The tag and listener are restored afterwards.
		holderView.room_ratingbar.setOnRatingBarChangeListener(null);
		holderView.room_ratingbar.setRating(order_list.get(position).getLocal_point());
		holderView.room_ratingbar.setTag(position);
		holderView.room_ratingbar.setOnRatingBarChangeListener(this);
		holderView.sure_order_image.setTag(position);
		holderView.sure_order_image.setOnClickListener(this);
		holderView.quxiao_service_image.setTag(position);
		holderView.quxiao_service_image.setOnClickListener(this);

		return convertView;
	}

	
	class HolderView {
		TextView order_num;
		TextView yuyue_text;
		TextView order_time;
		TextView worker_name;
		ImageView worker_image;
		TextView service_type;
		RatingBar room_ratingbar;
		ImageView point_image;
		ImageView phone_image;
		ImageView duanxin_image;
		ImageView sure_order_image;
		ImageView quxiao_service_image;
		
		
		RelativeLayout fuwu_wks_layout;
		RelativeLayout pingjia_layout;
		RelativeLayout fuwu_jieshu_layout;
		
		TextView service_pingjia;
		TextView service_status;
		TextView comment_count;
		TextView goto_comment;
		TextView waner_text;
		TextView wks_status;
	}
	
	
	
	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id. Every case reads the Integer position tag that
		// getView stored.
		switch (v.getId()) {
		case R.id.phone_image://电话
			if (getPhone_listener() != null) {
				getPhone_listener().onClickPhone((Integer)v.getTag());
			}
			break;
		case R.id.duanxin_image://短信
			if (getDuanxin_listener() != null) {
				getDuanxin_listener().OnClickAddPruductToCart((Integer)v.getTag());
			}
			break;
		case R.id.sure_order_image://确认订单
			if (getSure_listener() != null) {
				getSure_listener().onClickSureOrder((Integer)v.getTag());
			}
			break;
		case R.id.quxiao_service_image ://取消订单
			if (getQuxiao_listener() != null) {
				getQuxiao_listener().onClickQuXiaoOrder((Integer)v.getTag());
			}
			break;
		case R.id.goto_comment://发表评论
			// When the order already has a comment, the click only logs the buyer message.
			// Otherwise it forwards the position to the comment listener if one is set.
			if (order_list.get((Integer)v.getTag()).getComment_detail() !=null
					&&!order_list.get((Integer)v.getTag()).getComment_detail().equals("")) {
				Log.e("pinglun", order_list.get((Integer)v.getTag()).getBuyer_message());
			}else {
				if (getGoto_comment_listener() != null) {
					getGoto_comment_listener().onClickGoToComment((Integer)v.getTag());
				}
			}
			break;
		default:
			break;
		}
	}
	

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
		Log.e(TAG, "适配器中onRatingChanged被触发");
		Log.e(TAG, "适配器中ratingbar的值是:"+rating);
		int local_point=0;
		if (rating==0) {
			local_point = 0;
		}else if (rating==1) {
			local_point = 1;
		}else if (rating==2) {
			local_point = 2;
		}else if (rating==3) {
			local_point = 3;
		}else if (rating==4) {
			local_point = 4;
		}else if (rating==5) {
			local_point = 5;
		}
		if (getRatting_listener() != null) {
			getRatting_listener().onClickRattingOrder((Integer)ratingBar.getTag(), local_point);
		}
	}

}
