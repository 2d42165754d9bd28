/*
 * Feeds a list view with comment rows kept in one growing list: SetList appends a batch and
 * refreshes, ClearList empties the list and refreshes, and getView binds one CommentInfo to a
 * recycled row through a cached HolderView. Each row shows a shortened user name or a fallback
 * label, the creation date, the comment text or a placeholder, and a rating label chosen from the
 * score string. It also shows a strip of square thumbnails built from a comma-separated image
 * list. To replace the data, call ClearList before SetList, because SetList only appends.
 */
package lifeservice581.android.tsou.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.CommentInfo;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import lifeservice581.android.tsou.activity.R;

public class GoodCommentListAdapter2 extends BaseAdapter {

	private LayoutInflater mInflater = null;
	private Context mContext;
	/**
	 * getDataList returns this same list object, so a change made through it only shows on screen
	 * after the next notifyDataSetChanged.
	 */
	private  List<CommentInfo> datalist = new ArrayList<CommentInfo>();
	private final static String TAG = "GoodCommentListAdapter2";
	
	
	public GoodCommentListAdapter2(Context context) {
		this.mContext = context;
		mInflater =  LayoutInflater.from(mContext);
	}
	
	/**
	 * Appends rather than replaces, so each page of results can be added in turn.
	 */
	public void SetList(List<CommentInfo> list)
	{
		datalist.addAll(list);
		notifyDataSetChanged();
	}
	public void ClearList()
	{
		datalist.clear();
		notifyDataSetChanged();
	}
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
		// The row position doubles as the id, so ids are not stable across ClearList or appends.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder;
		
		// The row is inflated once and its child views are cached in the tag, so recycled rows
		// skip inflating and the findViewById lookups.
		if(convertView == null)
		{
			holder = new HolderView();
			convertView = mInflater.inflate(R.layout.good_comment_item, null);
			holder.comment_username = (TextView)convertView.findViewById(R.id.comment_username);
			holder.comment_shuxing = (TextView)convertView.findViewById(R.id.comment_shuxing);
			holder.comment_createDate = (TextView)convertView.findViewById(R.id.comment_createDate);
			holder.comment_detail = (TextView)convertView.findViewById(R.id.comment_detail);
			holder.comment_pingjia = (TextView)convertView.findViewById(R.id.comment_pingjia);
			holder.order_item_center_layout = (LinearLayout)convertView.findViewById(R.id.order_item_center_layout);
			convertView.setTag(holder); 
		}
		else
		{
			holder = (HolderView)convertView.getTag();
		}
	
		// Splitting "a.jpg,b.jpg" gives two names, but an empty string gives one empty element, so
		// the strip's visibility depends on the empty check below and not on the array length.
		String image_str = datalist.get(position).getComment_imglist();
		String[] image = image_str.split(",");
		Log.e(TAG, "image数组长度="+image.length);
		holder.order_item_center_layout.setTag(""+datalist.get(position).getOrder_id());
		// A recycled row still holds the previous item's thumbnails, so they are removed before
		// this item's images are added.
		holder.order_item_center_layout.removeAllViews();
		
		if (!image_str.equals("")) {
			holder.order_item_center_layout.setVisibility(View.VISIBLE);
			if (holder.order_item_center_layout.getTag().equals(""+datalist.get(position).getOrder_id())) {
				for(int i = 0;i<image.length;i++)
				{
					ImageView single_good_view = (ImageView)mInflater.inflate(R.layout.wp_good_image, null);
					ImageLoader.getInstance().displayImage("https://images.example/lifeService/" + image[i], single_good_view);
					holder.order_item_center_layout.addView(single_good_view);
					// three images per row, square
					LinearLayout.LayoutParams lp3 = (LinearLayout.LayoutParams) single_good_view.getLayoutParams();
					// Subtracts 60 dp converted to pixels (dpi*60/160) from the screen width and
					// splits the rest three ways: with a width of 1080 and 480 dpi, 480*60/160 =
					// 180 and (1080-180)/3 = 300 px per side.
					lp3.width = (int) ((AdvDataShare.SCREEN_WIDTH - AdvDataShare.SCREEN_DENSITY_DPI * 60 / 160.0) / 3);
					lp3.height = lp3.width;
					// Only the first thumbnail sits flush left; each later one gets a 10 px left
					// gap.
					if (i == 0) {
						lp3.setMargins(0, 0, 0, 0);
					} else {
						lp3.setMargins(10, 0, 0, 0);
					}
					single_good_view.setLayoutParams(lp3);
				}
			}
			
		}
		
		else
		{
			Log.e(TAG, "");
			holder.order_item_center_layout.setVisibility(View.GONE);
		}
		
		// Keeps at most 7 characters and adds a mask: "abcdefghij" becomes "abcdefg****" and "abc"
		// becomes "abc****". Math.min stops subSequence from running past a short name.
		if(datalist.get(position).getUsername()!=null&&!datalist.get(position).getUsername().equals(""))
		{
			// show only the first characters of the user name
			holder.comment_username.setText("会员:"+datalist.get(position).getUsername().subSequence(0, Math.min(7, datalist.get(position).getUsername().length()))+"****");
		}
		else{
			// With no user name, a non-empty employee id picks the service-comment label;
			// otherwise the goods-comment label is used.
			if(datalist.get(position).getEmployee_id()!=null&&!datalist.get(position).getEmployee_id().equals(""))
			{
				holder.comment_username.setText("服务评论");
			}
			else
			{
				holder.comment_username.setText("商品评论");
			}
		}
		holder.comment_createDate.setText("评论时间:"+datalist.get(position).getComment_createDate());
		if(datalist.get(position).getComment_detail()!=null&&!datalist.get(position).getComment_detail().equals(""))
		{
			holder.comment_detail.setText(datalist.get(position).getComment_detail());
		}
		else
		{
			holder.comment_detail.setText("无评论内容 ");
		}
		
		// Only the score strings "0" to "5" map to labels; any other value clears the text so a
		// recycled row does not keep the previous rating.
		if(datalist.get(position).getComment_score().equals("0"))
		{
			holder.comment_pingjia.setText("评价:零星");
		}
		else if(datalist.get(position).getComment_score().equals("1"))
		{
			holder.comment_pingjia.setText("评价:一星");
		}
		else if(datalist.get(position).getComment_score().equals("2"))
		{
			holder.comment_pingjia.setText("评价:二星");
		}
		else if(datalist.get(position).getComment_score().equals("3"))
		{
			holder.comment_pingjia.setText("评价:三星");
		}
		else if(datalist.get(position).getComment_score().equals("4"))
		{
			holder.comment_pingjia.setText("评价:四星");
		}
		else if(datalist.get(position).getComment_score().equals("5"))
		{
			holder.comment_pingjia.setText("评价:五星");
		}
		else
		{
			holder.comment_pingjia.setText("");
		}
		
		return convertView;
	}

	class HolderView
	{
		public TextView comment_username;//用户名字
		public TextView comment_shuxing;//颜色尺寸等描述
		public TextView comment_createDate;//创建时间
		public TextView comment_detail;// 评论内容
		public TextView comment_pingjia; 
		public LinearLayout order_item_center_layout;
	}

}
