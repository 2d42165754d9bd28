/*
 * Binds ProgramInfo entries to gjpgsc_bianmin_item rows, each showing the program title and a logo
 * loaded by ImageLoader. SetDataList appends to the stored list and ClearList empties it, both
 * calling notifyDataSetChanged so the list view reads getCount and getView again. Rows reuse their
 * child views through a HolderView kept in the view tag.
 */
package lifeservice581.android.tsou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sylavik.entity.ProgramInfo;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import lifeservice581.android.tsou.activity.R;

public class BianMinListAdapter extends BaseAdapter{
	private static final String TAG = "BianMinListAdapter";
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Only grows through SetDataList; getDataList returns this same list object.
	 */
	private List<ProgramInfo> data_list = new ArrayList<ProgramInfo>();
	
	public BianMinListAdapter(Context context)
	{
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}
	
	public void SetDataList(List<ProgramInfo> infos){
		this.data_list.addAll(infos);
		this.notifyDataSetChanged();
	}
	public List<ProgramInfo> getDataList(){
		return this.data_list;
	}
	
	public void ClearList(){
		data_list.clear();
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		
		// Count equals the list size, so each position passed to getView is a valid index into
		// data_list.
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
		// Child views are looked up once per inflated row; recycled rows fetch them from the tag
		// instead of calling findViewById again.
		if (convertView == null)
		{
			holder = new HolderView();
			convertView = mInflater.inflate(R.layout.gjpgsc_bianmin_item, null);
			holder.program_title =(TextView) convertView.findViewById(R.id.program_title);
			holder.program_image =(ImageView) convertView.findViewById(R.id.program_image);
			convertView.setTag(holder);
		}else {
			holder = (HolderView)convertView.getTag();
		}
		
		holder.program_title.setText(data_list.get(position).getProgram_title());
		// The logo path is appended to a fixed base address to build the image URL.
		ImageLoader.getInstance().displayImage(
				"https://img.example/lifeService/"
						+ (data_list.get(position).getProgram_logo()),
				holder.program_image);
		
		return convertView;
	}
	class HolderView {	
		ImageView program_image;
		TextView program_title;
		
		TextView news_date;
	}

}
