/*
 * Shows a list of GoodInfo goods with name, score, creation date and main picture. SetDataList
 * appends the given goods and resets the checked flag of every position in item_is_checked to
 * false; ClearDataList empties the goods. getView recycles rows through a HolderView kept in the
 * view's tag and loads the picture through the shared ImageLoader, falling back to a default
 * drawable when the good has no picture path.
 */
package lifeservice581.android.tsou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sylavik.entity.GoodInfo;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lifeservice581.android.tsou.activity.R;

import shangqiu.android.tsou.listener.OnCheckCartItemListener;

public class JifenGoodListAdapter extends BaseAdapter {
	
	private LayoutInflater mInflater;
	private Context mContext;
	private List<GoodInfo> data_list = new ArrayList<GoodInfo>();
	private final static String TAG = "JifenGoodListAdapter";
	private OnCheckCartItemListener listener;
	DecimalFormat decimalFormat=new DecimalFormat("0.00");
	/**
	 * Maps list positions to a checked flag; it is public, so callers read and change it directly.
	 */
	public Map<Integer, Boolean> item_is_checked = new HashMap<Integer, Boolean>();
	
	
	public JifenGoodListAdapter(Context context) {
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}
	
	public OnCheckCartItemListener getListener() {
		return listener;
	}

	public void setListener(OnCheckCartItemListener listener) {
		this.listener = listener;
	}

	public void SetDataList(List<GoodInfo> list)
	{
		data_list.addAll(list);
		// Every position, including goods added earlier, is reset to false, so appending a batch
		// clears earlier checks; e.g. 10 held goods plus 5 new ones write keys 0 to 14 as false.
		for(int i = 0;i<data_list.size();i++)
		{
			item_is_checked.put(i, false);
		}
		notifyDataSetChanged();
	}
	
	public List<GoodInfo> GetDataList()
	{
		return data_list;
	}
	
	public void ClearDataList()
	{
		data_list.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data_list.size();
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
		if(convertView == null)
		{
			holder = new HolderView();
			convertView = mInflater.inflate(R.layout.jifen_good_collect_item, null);
			holder.good_name = (TextView)convertView.findViewById(R.id.good_name);
			holder.good_image = (ImageView)convertView.findViewById(R.id.good_image);
			holder.good_jifen = (TextView)convertView.findViewById(R.id.good_jifen);
			holder.good_createDate = (TextView)convertView.findViewById(R.id.good_createDate);
			
			convertView.setTag(holder);
		}
		else
		{
			holder = (HolderView)convertView.getTag();
		}
		if(data_list.get(position).getMain_picture()!=null&&!data_list.get(position).getMain_picture().equals(""))
		{
			// The picture path goes on the ImageView's tag and the default drawable is shown
			// first, so the view starts from the default image before the loader sets this good's
			// picture.
			holder.good_image.setTag(data_list.get(position).getMain_picture());
			holder.good_image.setImageResource(R.drawable.default_image);
			if(holder.good_image.getTag()!=null&&holder.good_image.getTag().equals(data_list.get(position).getMain_picture()))
			{
				ImageLoader.getInstance().displayImage("https://images.example/lifeService/" + data_list.get(position).getMain_picture(), holder.good_image);
			}
			else
			{
				holder.good_image.setImageResource(R.drawable.default_image);
			}
		}
		else
		{
			// With no picture path the default drawable replaces whatever image a recycled view
			// still showed.
			holder.good_image.setImageResource(R.drawable.default_image);
		}
		holder.good_name.setText(data_list.get(position).getGood_name());
		// Concatenating with an empty string turns the score into text; if it were an int passed
		// alone, setText would read it as a string resource id.
		holder.good_jifen.setText(""+ data_list.get(position).getGood_score());
		holder.good_createDate.setText(data_list.get(position).getCreateDate());
		
		return convertView;
	}

	
	class HolderView
	{
		TextView good_name;
		ImageView good_image;
		TextView good_jifen;
		TextView good_createDate;
	};

}
