/*
 * Shows collected goods as checkable rows with picture, name and a price in two decimals. Check
 * flags are kept in item_is_checked by row position: SetDataList fills them with false, getView
 * binds them to each CheckBox, and a tap on a CheckBox reports position and new state to the
 * listener given to setListener. The adapter never writes the map itself; callers update it
 * through the public field. ClearDataList empties the rows.
 */
package lifeservice581.android.tsou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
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

public class CollectGoodListAdapter extends BaseAdapter implements OnClickListener{
	private static final String TAG = "CollectZiXunListAdapter";
	/**
	 * Always two decimals: a price of 12.5 shows as "￥12.50" and 3 as "￥3.00".
	 */
	DecimalFormat decimalFormat=new DecimalFormat("0.00");
	private Context mContext;
	private LayoutInflater mInflater;
	private List<GoodInfo> data_list = new ArrayList<GoodInfo>();
	/**
	 * A key must exist for each shown position, since getView unboxes the stored Boolean and a
	 * missing key would throw.
	 */
	public Map<Integer,Boolean> item_is_checked = new HashMap<Integer,Boolean>();
	
	
	public CollectGoodListAdapter(Context context)
	{
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}
	private OnCheckCartItemListener listener;
	
	
	public OnCheckCartItemListener getListener() {
		return listener;
	}
	public void setListener(OnCheckCartItemListener listener) {
		this.listener = listener;
	}
	
	/**
	 * After appending, every key from 0 to the new size minus one is reset to false, so check
	 * marks on rows already shown are cleared as well.
	 */
	public void SetDataList(List<GoodInfo> infos){
		this.data_list.addAll(infos);
		for (int i=0;i<data_list.size();i++){
			item_is_checked.put(i, false);
		}
		this.notifyDataSetChanged();
	}
	public List<GoodInfo> GetDataList(){
		return this.data_list;
	}
	
	public void ClearDataList(){
		data_list.clear();
		this.notifyDataSetChanged();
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
		if (convertView == null) {
			holder=new HolderView();
			convertView=mInflater.inflate(R.layout.good_collect_item, null);
			holder.good_select=(CheckBox) convertView.findViewById(R.id.good_select);
			holder.good_name=(TextView) convertView.findViewById(R.id.good_name);
			holder.good_price=(TextView) convertView.findViewById(R.id.good_price);
			holder.good_image=(ImageView) convertView.findViewById(R.id.good_image);
			
			convertView.setTag(holder);
		}else {
			holder=(HolderView) convertView.getTag();
		}	
		holder.good_image.setTag(data_list.get(position).getMain_picture());
		// Image clicks reach onClick but match no case there, so nothing happens.
		holder.good_image.setOnClickListener(this);
		holder.good_image.setImageResource(R.drawable.default_image);
		// The tag was just set to this same path, so only a null path takes the first branch; a
		// non-empty path is loaded and an empty one keeps the default image.
		if(holder.good_image.getTag()==null||!holder.good_image.getTag().equals(data_list.get(position).getMain_picture())){
			holder.good_image.setImageResource(R.drawable.default_image);
		}else if(!data_list.get(position).getMain_picture().equals("")){
			ImageLoader.getInstance().displayImage("https://img.example/lifeService/"+data_list.get(position).getMain_picture(),holder.good_image);
		}else {
			holder.good_image.setImageResource(R.drawable.default_image);
		}
		
		// onClick reads this tag back as the row position for the listener.
		holder.good_select.setTag(position);
		holder.good_select.setOnClickListener(this);
		// Binding from the map keeps a recycled CheckBox from showing the previous row's state.
		holder.good_select.setChecked(item_is_checked.get(position));
		
		holder.good_name.setText(data_list.get(position).getGood_name());
		holder.good_price.setText("￥"+decimalFormat.format(data_list.get(position).getGood_price()));
		
		return convertView;
	}
	class HolderView {	
		CheckBox good_select;
		ImageView good_image;
		TextView good_name;
		TextView good_price;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.good_select:			
			if (getListener() != null) {
				// The CheckBox has already toggled when its click listener runs, so isChecked is
				// the new state.
				getListener().onCheckCartItem((Integer)v.getTag(),((CheckBox) v).isChecked());
				
			}
			break;

		default:
			break;
		}
	}

}
