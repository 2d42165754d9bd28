/*
 * Shows a list of businesses with a logo, name, verified and VIP badges, a description, and a line
 * giving distance and travel time. That line is computed from the coordinates stored on each
 * business and the device location held in AdvDataShare. SetDataList appends and ClearDataList
 * empties the list, each followed by a refresh; GetDataList returns the live list. getView binds
 * one row and stores its position as the tag of the detail text, so onClick can pass that position
 * to the GotoGoodDetailButtonlistener. CountDistance formats a value in meters as meters below
 * 1000 and as kilometers with one decimal otherwise.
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
import cn.sylavik.entity.QiyeInfo;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import lifeservice581.android.tsou.activity.R;

import shangqiu.android.tsou.listener.GotoGoodDetailButtonlistener;
import shangqiu.android.tsou.tuils.DistanceUtil;

public class QiYeListAdapter extends BaseAdapter implements View.OnClickListener{

	private static final String TAG = "QiYeListAdapter";
	private Context mContext;
	private LayoutInflater mInflater;
	private List<QiyeInfo> qiye_list = new ArrayList<QiyeInfo>();
	
	
	/**
	 * For example, 2.46 formats as "2.5".
	 */
	DecimalFormat decimalFormat=new DecimalFormat("0.0");//保留1位小数
	/**
	 * DecimalFormat rounds half-even by default, so 7.5 prints as "8" and 6.5 as "6".
	 */
	DecimalFormat decimalFormat2=new DecimalFormat("0");//取整
	
	private GotoGoodDetailButtonlistener qiye_detail_listener;
	public GotoGoodDetailButtonlistener getQiye_detail_listener() {
		return qiye_detail_listener;
	}
	public void setQiye_detail_listener(
			GotoGoodDetailButtonlistener qiye_detail_listener) {
		this.qiye_detail_listener = qiye_detail_listener;
	}

	public QiYeListAdapter(Context context) {
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	public void SetDataList(List<QiyeInfo> list)
	{
		qiye_list.addAll(list);
		this.notifyDataSetChanged();
	}
	
	public List<QiyeInfo> GetDataList()
	{
		return qiye_list;
	}
	
	public void ClearDataList()
	{
		qiye_list.clear();
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		
		return qiye_list.size();
	}

	@Override
	public Object getItem(int position) {
		
		return qiye_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		HolderView hv;
		if ( convertView == null ) {
			hv = new HolderView();  
			convertView = mInflater.inflate(R.layout.qiye_item, null); 
			hv.qiye_image = (ImageView) convertView.findViewById(R.id.qiye_image);
			hv.qiye_name = (TextView) convertView.findViewById(R.id.qiye_name);
			hv.renzheng_image = (ImageView) convertView.findViewById(R.id.renzheng_image);
			
			hv.vip_image = (ImageView) convertView.findViewById(R.id.vip_image);
			hv.distance = (TextView) convertView.findViewById(R.id.distance);
			hv.goto_qiye_detail = (TextView) convertView.findViewById(R.id.goto_qiye_detail);
			hv.qiye_desc = (TextView) convertView.findViewById(R.id.qiye_desc);
			hv.qiye_style_img = (ImageView) convertView.findViewById(R.id.style_image);
			
			convertView.setTag(hv);
		}  
		else {
			hv = (HolderView) convertView.getTag();
		}  
		
		hv.qiye_name.setText(qiye_list.get(position).getQiye_name());
		LinearLayout.LayoutParams lps = (LinearLayout.LayoutParams)hv.qiye_name.getLayoutParams();
		// Pixel width for 165 dp: at 320 dpi, 320*100/160 = 200, and 200*1.65 = 330 px.
		lps.width = (int)(AdvDataShare.SCREEN_DENSITY_DPI * 100 / 160.0 * 1.65);//px=dpi*dp/160;dp=px*160/dpi; dpi=dp*160/px;
		Log.e(TAG, "***lps.width="+lps.width);
		
		// Each badge is set either visible or gone on every bind, so a recycled row does not keep
		// another business's badges.
		if (qiye_list.get(position).getQiye_verify()){//已认证
				hv.renzheng_image.setVisibility(View.VISIBLE);
			    
		}else hv.renzheng_image.setVisibility(View.GONE);
		// VIP is a string flag, and only "1" shows the badge.
		if (qiye_list.get(position).getQiye_vip().equals("1")) {
			hv.vip_image.setVisibility(View.VISIBLE);
		}else hv.vip_image.setVisibility(View.GONE);
		// An empty reserve1 or reserve2 means no coordinates, so an unknown-distance label is
		// shown. Otherwise reserve2 and reserve1 are parsed as doubles and passed in the same
		// order as AdvDataShare.latitude and longtitude.
		if (qiye_list.get(position).getQiye_reserve1().equals("")||qiye_list.get(position).getQiye_reserve2().equals("")) {
			hv.distance.setText("距离时间未知");
		}else {//有经纬度
			Log.e(TAG, "当前企业和我的距离是:"+ DistanceUtil.DistanceOfTwoPoints(Double.parseDouble(qiye_list.get(position).getQiye_reserve2()),Double.parseDouble(qiye_list.get(position).getQiye_reserve1()), AdvDataShare.latitude, AdvDataShare.longtitude));
			// The result is treated as meters from here on: it is divided by 1000 for kilometers
			// below, and CountDistance compares it with 1000.
			Double loca_distance_m=DistanceUtil.DistanceOfTwoPoints(Double.parseDouble(qiye_list.get(position).getQiye_reserve2()),Double.parseDouble(qiye_list.get(position).getQiye_reserve1()), AdvDataShare.latitude, AdvDataShare.longtitude);
			
			
			//距离时间(min)=每公里分钟数*距离km
			Double local_minute=0d;
			if (qiye_list.get(position).getKm_min()!=null&&!qiye_list.get(position).getKm_min().equals("")) {//服务器端有此项配置
				// km_min must be an integer string. For example, 2500 m with km_min "4" gives
				// 2.5*4 = 10 minutes.
				local_minute = (loca_distance_m/1000.0)*Integer.parseInt(qiye_list.get(position).getKm_min());//m转化成km
				
			}else {//按照一公里3分钟
				// At the default rate, 2500 m gives 7.5 minutes, which decimalFormat2 prints as
				// "8".
				local_minute = 3.0*(loca_distance_m/1000.0);
			}

			// Continuing that example, the text reads "2.5千米 8分钟".
			hv.distance.setText(""+CountDistance(loca_distance_m)+" "+decimalFormat2.format(local_minute)+"分钟");
		}
		
		
		// The tag carries the position to onClick, which receives only the view.
		hv.goto_qiye_detail.setTag(position);
		hv.goto_qiye_detail.setOnClickListener(this);
		if (qiye_list.get(position).getQiye_desc()!=null&&!qiye_list.get(position).getQiye_desc().equals("")) {
			hv.qiye_desc.setText(qiye_list.get(position).getQiye_desc());
		}else
		{
			hv.qiye_desc.setText("当前企业暂未添加介绍信息");
		}
		
		// A non-empty logo name is appended to a fixed image base path and loaded asynchronously
		// by Universal Image Loader. Otherwise the default drawable replaces whatever the recycled
		// view was showing.
		if (qiye_list.get(position).getQiye_logo()!=null&&!qiye_list.get(position).getQiye_logo().equals("")) {
			ImageLoader.getInstance().displayImage("https://images.example/lifeService/"+qiye_list.get(position).getQiye_logo(),hv.qiye_image);
		}else {
			hv.qiye_image.setImageResource(R.drawable.default_image);
		}
		

		
		return convertView;
	}

	class HolderView {
		public ImageView qiye_image;
		
		public TextView qiye_name;
		
		public ImageView renzheng_image;
		
		public ImageView vip_image;
		
		public TextView distance;
		
		public ImageView qiye_style_img;
		
		public TextView goto_qiye_detail;
		
		public TextView qiye_desc;
		
	}

	/**
	 * Below 1000 the raw double is printed, so 850.0 gives "850.0米". From 1000 up it switches to
	 * kilometers, so 1234 gives "1.2千米".
	 */
	public String CountDistance(double t)
	{
		String distance;
		
		if (t<1000) {
			distance=""+t+"米";
		}else 
			distance=""+decimalFormat.format(t/1000.0)+"千米";
		
		
		return distance;
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// The position comes from the tag set in getView; if no listener is registered, the tap is
		// ignored.
		case R.id.goto_qiye_detail:
			if (getQiye_detail_listener()!=null) {
				getQiye_detail_listener().onClickGotoGoodDetail((Integer)view.getTag());//当前选中的item的position
			}
			break;

		default:
			break;
		}
	}

	
}
