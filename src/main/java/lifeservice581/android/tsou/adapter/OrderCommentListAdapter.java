/*
 * Feeds a list view of order comments, one row per CommentInfo, from a list the adapter owns.
 * Callers append rows with SetList and empty them with ClearList; each of these asks the view to
 * redraw. getView then binds each row through a cached HolderView. A row with a non-empty good
 * name shows as a product (商品) and hides the comment block; any other row shows as a service (服务)
 * with its comment text. Tapping the name area opens ProductDetailActivity with the matching id,
 * and a good_type of 1 for products or 0 for services.
 */
package lifeservice581.android.tsou.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sylavik.entity.CommentInfo;

import java.util.ArrayList;
import java.util.List;

import lifeservice581.android.tsou.activity.ProductDetailActivity;
import lifeservice581.android.tsou.activity.R;

public class OrderCommentListAdapter extends BaseAdapter {

	
	private static final String TAG = "GoodCommentListAdapter2";
	private Context mContext;
	private LayoutInflater mInflater = null;
	/**
	 * Rows backing the list. The list is created once and only ever added to or cleared, so
	 * getDataList returns this same live list.
	 */
	private List<CommentInfo> datalist = new ArrayList<CommentInfo>();


	public OrderCommentListAdapter(Context context) {
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
		
	}
	
	/**
	 * Appends rather than replaces: calling this twice with the same two-item list leaves four
	 * rows, so call ClearList first to show a fresh set.
	 */
	public void SetList(List<CommentInfo> datalist_in)
	{
		datalist.addAll(datalist_in);
		this.notifyDataSetChanged();
		
	}

	public void ClearList()
	{
		datalist.clear();
		this.notifyDataSetChanged();
	}
	
	/**
	 * Returns the adapter's own list, so changes made through it are not shown until the next
	 * SetList or ClearList calls notifyDataSetChanged.
	 */
	public List<CommentInfo> getDataList()
	{
		return datalist;
	}

	@Override
	public int getCount() {
		return datalist.size();

	}


	@Override
	public Object getItem(int position) {
		return datalist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		HolderView hv;
		// A fresh view is inflated and its child views cached in a HolderView tag; a recycled view
		// reuses its tag. Because views are recycled, every field below is set again on each call,
		// or a row could show another row's data.
		if (view == null) {
			hv = new HolderView();
			view = mInflater.inflate(R.layout.item_ordercomment, null);
			hv.tv_orderid = (TextView) view.findViewById(R.id.tv_orderid);
			hv.tv_orderprice = (TextView) view.findViewById(R.id.tv_orderprice);
			hv.tv_ordertime = (TextView) view.findViewById(R.id.tv_ordertime);
			hv.tv_titlename = (TextView) view.findViewById(R.id.tv_titlename);
			hv.tv_name = (TextView) view.findViewById(R.id.tv_name);
			hv.tv_commentstar = (TextView) view.findViewById(R.id.tv_commentstar);
			hv.tv_comment = (TextView) view.findViewById(R.id.tv_comment);
		    hv.ll_name = (LinearLayout) view.findViewById(R.id.ll_name);
		    hv.ll_comment = (LinearLayout) view.findViewById(R.id.ll_comment);
			
			view.setTag(hv);
		} else {
			hv = (HolderView) view.getTag();
		}
		
		
		
		// A null good name and an empty good name both fall to the service branch.
		if (datalist.get(position).getGood_name()!=null&&!datalist.get(position).getGood_name().equals("")) {//商品,进入商品详情
			hv.tv_titlename.setText("　　商品:");
			hv.tv_name.setText(datalist.get(position).getGood_name());
			hv.ll_comment.setVisibility(View.GONE);
			// A new listener replaces the recycled one on each bind and looks up the row by the
			// captured position only when tapped. A good id that is not a whole number makes
			// parseInt throw.
			hv.ll_name.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {

					
					Intent intent = new Intent(mContext,ProductDetailActivity.class);
					intent.putExtra("good_id", Integer.parseInt(datalist.get(position).getGood_id()));
					intent.putExtra("good_type", 1);
					mContext.startActivity(intent);
					
				}
			});
			
		}else
		{//服务,进入详情
			// The comment block is made visible again here because a recycled view may have been
			// hidden by the product branch.
			hv.ll_comment.setVisibility(View.VISIBLE);
			hv.tv_titlename.setText("　　服务:");
			// Shows the name followed by the service name in parentheses, so name A and service B
			// give "A(B)".
			hv.tv_name.setText(datalist.get(position).getName()+"("+datalist.get(position).getService_name()+")");
			
			hv.ll_name.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,ProductDetailActivity.class);
					// Services pass the employee id under the same good_id key, with good_type 0
					// instead of 1.
					intent.putExtra("good_id", Integer.parseInt(datalist.get(position).getEmployee_id()));
					intent.putExtra("good_type", 0);
					mContext.startActivity(intent);
					
				}
			});
		
		}
		
		
		

		hv.tv_orderid.setText(""+datalist.get(position).getOrder_id());
		hv.tv_ordertime.setText(datalist.get(position).getComment_createDate());
		hv.tv_orderprice.setText("￥"+datalist.get(position).getOrder_total_price()+"元");
		// Missing or empty comment text shows a fixed placeholder instead.
		if (datalist.get(position).getComment_detail()!=null&&!datalist.get(position).getComment_detail().equals("")) {
			hv.tv_comment.setText(datalist.get(position).getComment_detail());
		}else
		{
			hv.tv_comment.setText("无评论内容 ");
		}
		
		// Maps the score strings "0" through "5" to a zero- to five-star label. Any other value,
		// such as "6" or "4.5", clears the label, so a recycled row keeps no old stars.
		if (datalist.get(position).getComment_score().equals("0")) {
			hv.tv_commentstar.setText("零星");
		}else if (datalist.get(position).getComment_score().equals("1")) {
			hv.tv_commentstar.setText("一星");
		}else if (datalist.get(position).getComment_score().equals("2")) {
			hv.tv_commentstar.setText("二星");
		}else if (datalist.get(position).getComment_score().equals("3")) {
			hv.tv_commentstar.setText("三星");
		}else if (datalist.get(position).getComment_score().equals("4")) {
			hv.tv_commentstar.setText("四星");
		}else if (datalist.get(position).getComment_score().equals("5")) {
			hv.tv_commentstar.setText("五星");
		}else {
			hv.tv_commentstar.setText("");
		}
		
		return view;

	}

	
	class HolderView {
		
		public TextView tv_titlename;
		
		public TextView tv_orderid;
		
		public TextView tv_orderprice;
		
		public TextView tv_ordertime;
		
		public TextView tv_comment;
		
		public TextView tv_name;
		
		public TextView tv_commentstar;
		
		public LinearLayout ll_name;
		
		public LinearLayout ll_comment;
		
	}
}
