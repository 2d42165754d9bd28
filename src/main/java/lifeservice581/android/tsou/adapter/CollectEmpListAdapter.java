/*
 * Shows collected employees as checkable rows with photo, name, service type and a coloured status
 * label. Check flags live in item_is_checked keyed by row position: SetDataList fills them with
 * false and getView reads them back into each row's CheckBox. Tapping a CheckBox reports its
 * position and new state to the listener set through setListener; the adapter never writes the map
 * itself, so callers change it through the public field. ClearDataList empties the rows.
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

import cn.sylavik.entity.EmployeeInfo;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lifeservice581.android.tsou.activity.R;

import shangqiu.android.tsou.listener.OnCheckCartItemListener;

public class CollectEmpListAdapter extends BaseAdapter implements OnClickListener{
	private static final String TAG = "CollectEmpListAdapter";
	private Context mContext;
	private LayoutInflater mInflater;
	private List<EmployeeInfo> data_list = new ArrayList<EmployeeInfo>();
	/**
	 * Needs a key for each shown position, because getView unboxes the stored Boolean and a
	 * missing key would unbox null and throw.
	 */
	public Map<Integer,Boolean> item_is_checked = new HashMap<Integer,Boolean>();
	
	public CollectEmpListAdapter(Context context)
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
	 * Appends, then resets every key: adding 2 items to 3 existing ones sets keys 0 to 4 all to
	 * false, so earlier check marks are cleared too.
	 */
	public void SetDataList(List<EmployeeInfo> infos){
		this.data_list.addAll(infos);
		for (int i=0;i<data_list.size();i++){
			item_is_checked.put(i, false);
		}
		this.notifyDataSetChanged();
	}
	public List<EmployeeInfo> GetDataList(){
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
			convertView=mInflater.inflate(R.layout.emp_collect_item, null);
			
			holder.emp_select=(CheckBox) convertView.findViewById(R.id.emp_select);
			holder.emp_name=(TextView) convertView.findViewById(R.id.emp_name);
			holder.emp_image=(ImageView) convertView.findViewById(R.id.emp_image);
			holder.emp_service=(TextView) convertView.findViewById(R.id.emp_service);
			holder.emp_status=(TextView)convertView.findViewById(R.id.emp_status);
			
			convertView.setTag(holder);
		}else {
			holder=(HolderView) convertView.getTag();
		}	
		holder.emp_image.setTag(data_list.get(position).getImage());
		// Image clicks reach onClick but match no case there, so they do nothing.
		holder.emp_image.setOnClickListener(this);
		holder.emp_image.setImageResource(R.drawable.default_image);
		// The tag was just set to this same path, so the first branch runs only when the path is
		// null; a non-empty path is loaded, an empty one keeps the default image.
		if(holder.emp_image.getTag()==null||!holder.emp_image.getTag().equals(data_list.get(position).getImage())){
			holder.emp_image.setImageResource(R.drawable.default_image);
		}else if(!data_list.get(position).getImage().equals("")){
			ImageLoader.getInstance().displayImage("https://img.example/lifeService/"+data_list.get(position).getImage(),holder.emp_image);
		}else {
			holder.emp_image.setImageResource(R.drawable.default_image);
		}
		
		// onClick casts this tag back to Integer and passes it to the listener as the row
		// position.
		holder.emp_select.setTag(position);  //为了获取该checkBox的Tag
		holder.emp_select.setOnClickListener(this);
		// Restores the stored flag, so a recycled CheckBox does not keep the previous row's state.
		holder.emp_select.setChecked(item_is_checked.get(position));
		
		holder.emp_name.setText(data_list.get(position).getName());
		holder.emp_service.setText("服务类型："+data_list.get(position).getService_name());
		// A state other than "0", "1" or "2" leaves the status view untouched, so a recycled row
		// keeps the previous row's text and colour.
		if (data_list.get(position).getState().equals("0")) {
			//暂停服务
			holder.emp_status.setBackgroundColor(mContext.getResources().getColor(R.color.red));
			holder.emp_status.setText("暂停服务");
		}else if (data_list.get(position).getState().equals("1")) {
			//空闲中
			holder.emp_status.setBackgroundColor(mContext.getResources().getColor(R.color.green));
			holder.emp_status.setText("空闲中");
		}else if (data_list.get(position).getState().equals("2")) {
			//服务中
			holder.emp_status.setBackgroundColor(mContext.getResources().getColor(R.color.grey_text));
			holder.emp_status.setText("服务中");
		}
		return convertView;
	}
	class HolderView {	
		CheckBox emp_select;
		ImageView emp_image;
		TextView emp_name;
		TextView emp_service;
		TextView emp_status;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.emp_select:			
			if (getListener() != null) {
				// isChecked already gives the new state, since the CheckBox toggles itself before
				// its click listener runs.
				getListener().onCheckCartItem((Integer)v.getTag(),((CheckBox) v).isChecked());
			}
			break;

		default:
			break;
		}
	}

}
