/*
 * Shows goods two per list row: row p covers items 2p and 2p+1 of a growing list, and on the last
 * row of an odd-sized list the second cell is hidden. getView sizes both cells from the screen
 * width and binds each good's name, its price with two decimals and its main picture. It also tags
 * each cell with the item's index in the list, and onClick reads that tag back to open
 * ProductDetailActivity with the good's id and a good_type of 1. SetDataList appends and ClearList
 * empties, and both refresh the view.
 */
package lifeservice581.android.tsou.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sylavik.entity.AdvDataShare;
import cn.sylavik.entity.GoodInfo;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import lifeservice581.android.tsou.activity.ProductDetailActivity;
import lifeservice581.android.tsou.activity.R;

import shangqiu.android.tsou.tuils.MyPreference;

public class NxgjscGoodListAdapter2 extends BaseAdapter implements View.OnClickListener{

	private LayoutInflater mInflater;
	private Context mContext;
	private MyPreference mPreference;
	/**
	 * Holds goods in display order; each list row reads two consecutive entries from it.
	 */
	private List<GoodInfo> data_list = new ArrayList<GoodInfo>();
	/**
	 * Always shows two decimals: 12.5 gives "12.50" and 3 gives "3.00".
	 */
	DecimalFormat decimalFormat=new DecimalFormat("0.00");
	private final static String TAG = "NxgjscGoodListAdapter2";
	
	public NxgjscGoodListAdapter2(Context context) {
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
		
	}
	
	/**
	 * Appends rather than replaces, so each page of results can be added in turn; call ClearList
	 * first to start over.
	 */
	public void SetDataList(List<GoodInfo> list)
	{
		data_list.addAll(list);
		notifyDataSetChanged();
	}
	
	public List<GoodInfo> getDataList()
	{
		return data_list;
	}
	
	public void ClearList()
	{
		data_list.clear();
		notifyDataSetChanged();
	}
	
	// two goods per row
	@Override
	public int getCount() {
		// Rounds the row count up: 4 goods give 2 rows, 5 give 3, and an empty list gives 0.
		if(data_list.size()%2 == 0)
		{
			return data_list.size()/2;
		}
		else
		{
			return data_list.size()/2+1;
		}
	}

	@Override
	public Object getItem(int position) {
		return data_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder;
		
		// The row is inflated once and its child views are cached in the tag, so recycled rows
		// skip inflating and the lookups.
		if(convertView == null)
		{
			holder = new HolderView();
			convertView = mInflater.inflate(R.layout.nxgjsc_list_good_item, null);
			holder.good_one_layout = (RelativeLayout)convertView.findViewById(R.id.good_one_layout);
			holder.good_two_layout = (RelativeLayout)convertView.findViewById(R.id.good_two_layout);
			holder.good_one_image = (ImageView)convertView.findViewById(R.id.good_one_image);
			holder.good_two_image = (ImageView)convertView.findViewById(R.id.good_two_image);
			holder.good_one_name = (TextView)convertView.findViewById(R.id.good_one_name);
			holder.good_two_name = (TextView)convertView.findViewById(R.id.good_two_name);
			holder.good_one_price = (TextView)convertView.findViewById(R.id.good_one_price);
			holder.good_two_price = (TextView)convertView.findViewById(R.id.good_two_price);
			holder.good_one_local_price = (TextView)convertView.findViewById(R.id.good_one_local_price);
			holder.good_two_local_price = (TextView)convertView.findViewById(R.id.good_two_local_price);
			
			convertView.setTag(holder);
		}
		else
		{
			holder = (HolderView)convertView.getTag();
		}
		LinearLayout.LayoutParams lps2 = (LinearLayout.LayoutParams)holder.good_one_layout.getLayoutParams();
		// Each cell is half of (screen width minus 30 dp in pixels) plus 5 px, and its height
		// keeps a 292:434 ratio. With a width of 1080 and 480 dpi: 480*30/160 = 90, (1080-90)/2 =
		// 495, so the width is 500 and the height is 500*434/292 = 743 after truncation.
		lps2.width = (int) ((AdvDataShare.SCREEN_WIDTH-AdvDataShare.SCREEN_DENSITY_DPI*30/160.0)/2+5);
		lps2.height = (int) (lps2.width*434/292.0);
		
		RelativeLayout.LayoutParams lps = (RelativeLayout.LayoutParams)holder.good_one_image.getLayoutParams();
		// The picture is square and 5 px narrower than its cell: 495 x 495 in the same example.
		lps.width = (int) ((AdvDataShare.SCREEN_WIDTH-AdvDataShare.SCREEN_DENSITY_DPI*30/160.0)/2);
		lps.height = lps.width;
		
		LinearLayout.LayoutParams lps3 = (LinearLayout.LayoutParams)holder.good_two_layout.getLayoutParams();
		lps3.width = (int) ((AdvDataShare.SCREEN_WIDTH-AdvDataShare.SCREEN_DENSITY_DPI*30/160.0)/2+5);
		lps3.height = (int) (lps3.width*434/292.0);
		RelativeLayout.LayoutParams lps4 = (RelativeLayout.LayoutParams)holder.good_two_image.getLayoutParams();
		lps4.width = (int) ((AdvDataShare.SCREEN_WIDTH-AdvDataShare.SCREEN_DENSITY_DPI*30/160.0)/2);
		lps4.height = lps4.width;
		// With an even count every row is full, so both cells are bound using indices 2p and 2p+1.
		if(data_list.size()%2 == 0)
		{
			// The tag stores the item's index in the list, not the row position; onClick depends
			// on it to find the good.
			holder.good_one_layout.setTag(position*2);
			holder.good_one_layout.setOnClickListener(this);
			holder.good_one_layout.setVisibility(View.VISIBLE);
			holder.good_one_name.setText(data_list.get(position*2).getGood_name());
			double price_one = data_list.get(position*2).getGood_price();
			String p1 = decimalFormat.format(price_one);
			holder.good_one_price.setText("￥" + p1);
			if(data_list.get(position*2).getMain_picture()!=null&&!data_list.get(position*2).getMain_picture().equals(""))
			{
				ImageLoader.getInstance().displayImage("https://images.example/lifeService/" + data_list.get(position*2).getMain_picture(), holder.good_one_image);
			}
			else
			{
				// Cancels any load still pending for this recycled ImageView so it cannot paint an
				// earlier item's picture after the image is cleared.
				ImageLoader.getInstance().cancelDisplayTask(holder.good_one_image);
				holder.good_one_image.setImageDrawable(null);
			}
			
			holder.good_two_layout.setTag(position*2+1);
			holder.good_two_layout.setOnClickListener(this);
			holder.good_two_layout.setVisibility(View.VISIBLE);
			holder.good_two_name.setText(data_list.get(position*2+1).getGood_name());
			double price_two = data_list.get(position*2+1).getGood_price();
			String p2 = decimalFormat.format(price_two);
			holder.good_two_price.setText("￥" + p2);
			if(data_list.get(position*2+1).getMain_picture()!=null&&!data_list.get(position*2+1).getMain_picture().equals(""))
			{
				ImageLoader.getInstance().displayImage("https://images.example/lifeService/" + data_list.get(position*2+1).getMain_picture(), holder.good_two_image);
			}
			else
			{
				ImageLoader.getInstance().cancelDisplayTask(holder.good_two_image);
				holder.good_two_image.setImageDrawable(null);
			}
		}
		else
		{
			// With an odd count only the last row is half full: 5 goods give 3 rows, and row 2
			// shows item 4 alone.
			if(position+1 == getCount())
			{
				holder.good_one_layout.setTag(position*2);
				holder.good_one_layout.setOnClickListener(this);
				holder.good_one_layout.setVisibility(View.VISIBLE);
				holder.good_one_name.setText(data_list.get(position*2).getGood_name());
				double price_one = data_list.get(position*2).getGood_price();
				String p1 = decimalFormat.format(price_one);
				holder.good_one_price.setText("￥" + p1);
				if(data_list.get(position*2).getMain_picture()!=null&&!data_list.get(position*2).getMain_picture().equals(""))
				{
					ImageLoader.getInstance().displayImage("https://images.example/lifeService/" + data_list.get(position*2).getMain_picture(), holder.good_one_image);
				}
				else
				{
					ImageLoader.getInstance().cancelDisplayTask(holder.good_one_image);
					holder.good_one_image.setImageDrawable(null);
				}
				// INVISIBLE keeps the second cell's space, so the single cell stays at half width
				// instead of shifting.
				holder.good_two_layout.setVisibility(View.INVISIBLE);
			}
			else
			{
				holder.good_one_layout.setTag(position*2);
				holder.good_one_layout.setOnClickListener(this);
				holder.good_one_layout.setVisibility(View.VISIBLE);
				holder.good_one_name.setText(data_list.get(position*2).getGood_name());
				double price_one = data_list.get(position*2).getGood_price();
				String p1 = decimalFormat.format(price_one);
				holder.good_one_price.setText("￥" + p1);
				if(data_list.get(position*2).getMain_picture()!=null&&!data_list.get(position*2).getMain_picture().equals(""))
				{
					ImageLoader.getInstance().displayImage("https://images.example/lifeService/" + data_list.get(position*2).getMain_picture(), holder.good_one_image);
				}
				else
				{
					ImageLoader.getInstance().cancelDisplayTask(holder.good_one_image);
					holder.good_one_image.setImageDrawable(null);
				}
							
				holder.good_two_layout.setTag(position*2+1);
				holder.good_two_layout.setOnClickListener(this);
				holder.good_two_layout.setVisibility(View.VISIBLE);
				holder.good_two_name.setText(data_list.get(position*2+1).getGood_name());
				double price_two = data_list.get(position*2+1).getGood_price();
				String p2 = decimalFormat.format(price_two);
				holder.good_two_price.setText("￥" + p2);
				if(data_list.get(position*2+1).getMain_picture()!=null&&!data_list.get(position*2+1).getMain_picture().equals(""))
				{
					ImageLoader.getInstance().displayImage("https://images.example/lifeService/" + data_list.get(position*2+1).getMain_picture(), holder.good_two_image);
				}
				else
				{
					ImageLoader.getInstance().cancelDisplayTask(holder.good_two_image);
					holder.good_two_image.setImageDrawable(null);
				}
			}
		}
		
		
		return convertView;
	}

	@Override
	public void onClick(View arg0) {
		// Both cells use one listener, and the view id tells which cell was tapped; both paths
		// open the same detail screen.
		switch (arg0.getId()) {
		case R.id.good_one_layout:
		{
			
			// Unboxes the index that getView stored in the cell's tag.
			int local_position = (Integer) arg0.getTag();
			
				Intent intent = new Intent(mContext,ProductDetailActivity.class);
				intent.putExtra("good_id", data_list.get(local_position).getGood_id());
				// Always sends good_type 1, whichever cell was tapped.
				intent.putExtra("good_type", 1);
				mContext.startActivity(intent);
			break;
		}
		case R.id.good_two_layout:
		{
			
			int local_position1 = (Integer) arg0.getTag();
				Intent intent = new Intent(mContext,ProductDetailActivity.class);
				intent.putExtra("good_id", data_list.get(local_position1).getGood_id());
				intent.putExtra("good_type", 1);
				mContext.startActivity(intent);
			break;
		}
		default:
			break;
		}
		
	}
	
	class HolderView
	{
		RelativeLayout good_one_layout;
		RelativeLayout good_two_layout;
		ImageView good_one_image;
		ImageView good_two_image;
		TextView good_one_name;
		TextView good_two_name;
		TextView good_one_price;
		TextView good_two_price;
		TextView good_one_local_price;
		TextView good_two_local_price;
	}

}
