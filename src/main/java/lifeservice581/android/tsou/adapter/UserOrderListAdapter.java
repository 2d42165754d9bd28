/*
 * Feeds a list of OrderInfo orders to an Android list view, inflating item_service_order rows and
 * filling them with the order's party, areas, price, time, quantity, star icons and picture. The
 * order status string picks which of three button rows (lin0, lin1, lin2) is visible, and each
 * order's showBottom flag decides whether the expandable panel under that row is open, so a
 * panel's state outlives view recycling. Taps on btn01 and btn21 are handled inline. The other
 * buttons go through the shared onClick, which reads the row position stored as the view's tag and
 * hands it to whichever listener the host has set. Rating bar changes travel the same way through
 * onRatingChanged to the rating listener.
 */
package lifeservice581.android.tsou.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.sylavik.entity.OrderInfo;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lifeservice581.android.tsou.activity.R;
import lifeservice581.android.tsou.activity.ZhuiJiaCommentActivity;

import shangqiu.android.tsou.listener.AddProductCartListener;
import shangqiu.android.tsou.listener.CallServerListener;
import shangqiu.android.tsou.listener.GotoCommentListener;
import shangqiu.android.tsou.listener.OnCheckCartItemListener;
import shangqiu.android.tsou.listener.OrderRattinglistener;
import shangqiu.android.tsou.listener.PhoneOrderListener;
import shangqiu.android.tsou.listener.QuXiaoOrderListener;
import shangqiu.android.tsou.listener.SureOrderListener;

/**
 * Serves as the single click and rating-change listener for every row's tagged buttons and rating
 * bar, so one handler covers all positions; each callback does nothing while its matching listener
 * field is null.
 */
public class UserOrderListAdapter extends BaseAdapter implements View.OnClickListener, RatingBar.OnRatingBarChangeListener {

    private final static String TAG = "UserOrderListAdapter";

    /**
     * Caches the child views of one inflated row so a recycled row skips the findViewById calls;
     * it is attached as the row view's tag and fetched back in getView.
     */
    class HolderView {
        TextView tv_name;
        TextView tv_state;

        TextView tv_address;
        TextView tv_service_address;
        TextView tv_price;
        TextView tv_time;
        TextView tv_count;
        TextView btn01;
        TextView btn11;
        TextView btn21;

        TextView btn02;
        TextView btn12;
        TextView btn22;

        TextView btn03;
        TextView btn_pinlun;

        TextView btn13;
        TextView btn_pinjia;
        TextView btn23;

        ImageView img_head;

        LinearLayout lin0;
        LinearLayout lin1;
        LinearLayout lin2;

        RatingBar room_ratingbar;

        LinearLayout lin_pinjia;

        LinearLayout lin_pinlun;
        EditText comment_edit;

        //服务点评底部－－》五个评分等级图片

        ImageView rat1;
        ImageView rat2;
        ImageView rat3;
        ImageView rat4;
        ImageView rat5;
        //服务点评底部－－》三个晒图图片

        ImageView shaitu_image_one;
        ImageView shaitu_image_two;
        ImageView shaitu_image_three;

        TextView tv_name2;
    }

    private Context mContext;

    private LayoutInflater mInflater;
    DecimalFormat decimalFormat = new DecimalFormat("0.00");
    /**
     * Backing list for getCount, getItem and every row lookup. SetDataList appends to it and
     * ClearList empties it. GetDataList hands out this same list object, so a caller's edits show
     * up on the next redraw.
     */
    private List<OrderInfo> order_list = new ArrayList<OrderInfo>();


    /**
     * The context serves both to build the inflater and, later, to start ZhuiJiaCommentActivity
     * from a row's btn21.
     */
    public UserOrderListAdapter(Context ctx) {
        this.mContext = ctx;
        mInflater = LayoutInflater.from(mContext);
    }

    private AddProductCartListener duanxin_listener;

    private GotoCommentListener goto_comment_listener;

    /**
     * Receives the row position when btn_pinjia is tapped.
     */
    private SureOrderListener sure_listener;

    /**
     * Receives the row position when btn02 is tapped.
     */
    private PhoneOrderListener phone_listener;

    /**
     * Receives the row position and the whole-number rating from onRatingChanged.
     */
    private OrderRattinglistener ratting_listener;

    /**
     * Receives the row position when either btn12 or btn22 is tapped.
     */
    private QuXiaoOrderListener quxiao_listener;

    /**
     * Receives the row position when btn03, btn13 or btn23 is tapped.
     */
    private CallServerListener call_listener;

    public CallServerListener getCall_listener() {
        return call_listener;
    }

    public void setCall_listener(CallServerListener call_listener) {
        this.call_listener = call_listener;
    }

    public AddProductCartListener getDuanxin_listener() {
        return duanxin_listener;
    }

    public void setDuanxin_listener(AddProductCartListener duanxin_listener) {
        this.duanxin_listener = duanxin_listener;
    }

    public GotoCommentListener getGoto_comment_listener() {
        return goto_comment_listener;
    }

    public void setGoto_comment_listener(
            GotoCommentListener goto_comment_listener) {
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

    public OnCheckCartItemListener getListener() {
        return listener;
    }

    public void setListener(OnCheckCartItemListener listener) {
        this.listener = listener;
    }

    /**
     * Appends rather than replaces, so a fresh load needs ClearList first. It then marks every
     * position, old and new, as false in item_is_checked: with 10 rows already present and 5
     * added, keys 0 to 14 are set to false. Only then does it trigger a redraw. A null list makes
     * addAll throw NullPointerException.
     */
    public void SetDataList(List<OrderInfo> list) {
        this.order_list.addAll(list);
        for (int i = 0; i < this.order_list.size(); i++) {
            item_is_checked.put(i, false);
        }
        notifyDataSetChanged();
    }

    /**
     * Empties the orders and redraws, but leaves existing item_is_checked entries; the next
     * SetDataList overwrites keys from 0 upward.
     */
    public void ClearList() {
        this.order_list.clear();
        notifyDataSetChanged();
    }

    public List<OrderInfo> GetDataList() {
        return order_list;
    }

    /**
     * Flag per list index, reset to false for every position each time SetDataList runs.
     */
    public Map<Integer, Boolean> item_is_checked = new HashMap<Integer, Boolean>();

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
        // The id is just the position, so it follows the row's place in the list rather than the
        // order itself.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HolderView holder;
        if (convertView == null) {
            holder = new HolderView();
            convertView = mInflater.inflate(R.layout.item_service_order, null);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
            holder.tv_name2 = (TextView) convertView.findViewById(R.id.tv_name2);
            holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
            holder.tv_service_address = (TextView) convertView.findViewById(R.id.tv_service_address);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);

            holder.btn01 = (TextView) convertView.findViewById(R.id.btn01);
            holder.btn02 = (TextView) convertView.findViewById(R.id.btn02);
            holder.btn03 = (TextView) convertView.findViewById(R.id.btn03);

            holder.btn11 = (TextView) convertView.findViewById(R.id.btn11);
            holder.btn12 = (TextView) convertView.findViewById(R.id.btn12);
            holder.btn13 = (TextView) convertView.findViewById(R.id.btn13);

            holder.btn21 = (TextView) convertView.findViewById(R.id.btn21);
            holder.btn22 = (TextView) convertView.findViewById(R.id.btn22);
            holder.btn23 = (TextView) convertView.findViewById(R.id.btn23);

            holder.img_head = (ImageView) convertView.findViewById(R.id.img_head);

            holder.rat1 = (ImageView) convertView.findViewById(R.id.rat1);
            holder.rat2 = (ImageView) convertView.findViewById(R.id.rat2);
            holder.rat3 = (ImageView) convertView.findViewById(R.id.rat3);
            holder.rat4 = (ImageView) convertView.findViewById(R.id.rat4);
            holder.rat5 = (ImageView) convertView.findViewById(R.id.rat5);

            holder.shaitu_image_one = (ImageView) convertView.findViewById(R.id.shaitu_image_one);
            holder.shaitu_image_two = (ImageView) convertView.findViewById(R.id.shaitu_image_two);
            holder.shaitu_image_three = (ImageView) convertView.findViewById(R.id.shaitu_image_three);

            holder.btn_pinjia = (TextView) convertView.findViewById(R.id.btn_pinjia);

            holder.btn_pinlun = (TextView) convertView.findViewById(R.id.btn_pinlun);
            holder.lin_pinjia = (LinearLayout) convertView.findViewById(R.id.lin_pinjia);

            holder.lin_pinlun = (LinearLayout) convertView.findViewById(R.id.lin_pinlun);
            holder.lin0 = (LinearLayout) convertView.findViewById(R.id.lin0);
            holder.lin1 = (LinearLayout) convertView.findViewById(R.id.lin1);
            holder.lin2 = (LinearLayout) convertView.findViewById(R.id.lin2);

            holder.room_ratingbar = (RatingBar) convertView.findViewById(R.id.room_ratingbar);
            holder.comment_edit = (EditText) convertView.findViewById(R.id.comment_edit);
            // Stores the holder so later binds of this same view can skip the lookups.
            convertView.setTag(holder);
        } else {
            holder = (HolderView) convertView.getTag();
        }

        final OrderInfo entity = order_list.get(position);
        // Final copies let the btn01 handler created below reach this row's panel.
        final LinearLayout lin_pinjia = holder.lin_pinjia;
        final LinearLayout lin_pinlun = holder.lin_pinlun;
        
        //0---已完成1--待接单3---等待服务结束
        Log.e(TAG, "order_list.get(position).getOrder_status()=" + order_list.get(position).getOrder_status());
        // Status comes in as a string and is compared by value; a null status throws
        // NullPointerException here. Status 3 shows lin0 and opens lin_pinjia only when the
        // order's showBottom is set, while lin_pinlun stays hidden.
        if (order_list.get(position).getOrder_status().equals("3")) {
            holder.lin0.setVisibility(View.VISIBLE);
            holder.lin1.setVisibility(View.GONE);
            holder.lin2.setVisibility(View.GONE);

            if (entity.isShowBottom()) {
                holder.lin_pinjia.setVisibility(View.VISIBLE);
            } else {
                holder.lin_pinjia.setVisibility(View.GONE);
            }

            holder.lin_pinlun.setVisibility(View.GONE);
            holder.tv_state.setText("等待服务结束");

        } else if (order_list.get(position).getOrder_status().equals("1")) {

            // Status 1 shows lin1 and keeps both panels closed, whatever showBottom holds.
            holder.lin0.setVisibility(View.GONE);
            holder.lin1.setVisibility(View.VISIBLE);
            holder.lin2.setVisibility(View.GONE);
            holder.tv_state.setText("等待接单");
            holder.lin_pinjia.setVisibility(View.GONE);
            holder.lin_pinlun.setVisibility(View.GONE);

        } else if (order_list.get(position).getOrder_status().equals("0")) {
            // Status 0 shows lin2, opens lin_pinlun from showBottom, and sets btn21's text and
            // btn22's visibility by whether the order already has comment_detail.
            holder.lin0.setVisibility(View.GONE);
            holder.lin1.setVisibility(View.GONE);
            holder.lin2.setVisibility(View.VISIBLE);

            if (entity.isShowBottom()) {
                holder.lin_pinlun.setVisibility(View.VISIBLE);
            } else {
                holder.lin_pinlun.setVisibility(View.GONE);
            }

            holder.lin_pinjia.setVisibility(View.GONE);
            // An empty or null comment_detail is the same test btn21's click handler uses to open
            // ZhuiJiaCommentActivity, so the label set here matches what a tap does. When a
            // comment exists, btn22 is shown, and its tap goes to the quxiao listener.
            if (TextUtils.isEmpty(entity.getComment_detail())) {
                holder.btn21.setText("追加评价");
                holder.tv_state.setText("等待您的评价");
                holder.btn22.setVisibility(View.GONE);
            } else {
                holder.btn21.setText("已完成");
                holder.btn22.setVisibility(View.VISIBLE);
                holder.tv_state.setText("服务已完成");
            }
        } else {
            // Any other status, an empty string included, hides all three rows and both panels and
            // shows the cancelled label.
            holder.lin0.setVisibility(View.GONE);
            holder.lin1.setVisibility(View.GONE);
            holder.lin2.setVisibility(View.GONE);
            holder.tv_state.setText("已取消");
            holder.lin_pinjia.setVisibility(View.GONE);
            holder.lin_pinlun.setVisibility(View.GONE);
        }

        // With no qiye_id, the heading joins name, huji plus a suffix, and age with " | ", putting
        // a fixed placeholder in place of an empty name or huji. For example, an empty name, a
        // filled huji and age 30 give placeholder | huji+suffix | 30. With a qiye_id, only
        // qiye_name is shown.
        if (TextUtils.isEmpty(entity.getQiye_id())) {

            StringBuffer sb = new StringBuffer();
            if (TextUtils.isEmpty(entity.getName())) {
                sb.append("未填写");
            } else {
                sb.append(entity.getName());
            }
            sb.append(" | ");
            if (TextUtils.isEmpty(entity.getHuji())) {
                sb.append("未填写");
            } else {
                sb.append(entity.getHuji() + "人");
            }
            sb.append(" | " + entity.getAge());
            holder.tv_name.setText(sb.toString());
        } else {
            holder.tv_name.setText(entity.getQiye_name());
        }

        // Shown for every order whatever qiye_id holds; string concatenation turns any null field
        // into the text "null".
        holder.tv_name2.setText(entity.getName() + "  |  " + entity.getService_name());
        // Joins the home province, city and region names, then appends fuwu_count after a fixed
        // label.
        holder.tv_address.setText("现居住于" + entity.getHome_province_name() + entity.getHome_city_name() + entity.getHome_region_name() + "   服务" + entity.getFuwu_count() + "次");
        holder.tv_service_address.setText("服务区域：" + entity.getProvince_name() + entity.getCity_name() + entity.getRegion_name());

        // Only the exact service name 钟点工 gets the per-hour unit. Any other name, and an empty or
        // null one, gets the per-month unit.
        if (!TextUtils.isEmpty(entity.getService_name()) && entity.getService_name().equals("钟点工")) {
            holder.tv_price.setText(entity.getPrice() + "元/小时");
        } else {
            holder.tv_price.setText(entity.getPrice() + "元/月");
        }

        holder.tv_time.setText("预约时间：" + entity.getReservation_time());
        holder.tv_count.setText("数量：×" + entity.getOrder_good_total_num());

        // reserve2 sets how many of the five icons use rating_s. Values "1" to "5" light that many
        // from rat1 onward, so "3" lights rat1 to rat3. "0" lights none, and an empty string
        // lights only rat1, like "1". Any other value leaves the icons as the recycled row last
        // had them, and a null reserve2 throws here.
        if (order_list.get(position).getReserve2().equals("")) {
            holder.rat1.setImageResource(R.drawable.rating_s);
            holder.rat2.setImageResource(R.drawable.rating);
            holder.rat3.setImageResource(R.drawable.rating);
            holder.rat4.setImageResource(R.drawable.rating);
            holder.rat5.setImageResource(R.drawable.rating);

        } else if (order_list.get(position).getReserve2().equals("0")) {

            holder.rat1.setImageResource(R.drawable.rating);
            holder.rat2.setImageResource(R.drawable.rating);
            holder.rat3.setImageResource(R.drawable.rating);
            holder.rat4.setImageResource(R.drawable.rating);
            holder.rat5.setImageResource(R.drawable.rating);

        } else if (order_list.get(position).getReserve2().equals("1")) {

            holder.rat1.setImageResource(R.drawable.rating_s);
            holder.rat2.setImageResource(R.drawable.rating);
            holder.rat3.setImageResource(R.drawable.rating);
            holder.rat4.setImageResource(R.drawable.rating);
            holder.rat5.setImageResource(R.drawable.rating);

        } else if (order_list.get(position).getReserve2().equals("2")) {

            holder.rat1.setImageResource(R.drawable.rating_s);
            holder.rat2.setImageResource(R.drawable.rating_s);
            holder.rat3.setImageResource(R.drawable.rating);
            holder.rat4.setImageResource(R.drawable.rating);
            holder.rat5.setImageResource(R.drawable.rating);

        } else if (order_list.get(position).getReserve2().equals("3")) {

            holder.rat1.setImageResource(R.drawable.rating_s);
            holder.rat2.setImageResource(R.drawable.rating_s);
            holder.rat3.setImageResource(R.drawable.rating_s);
            holder.rat4.setImageResource(R.drawable.rating);
            holder.rat5.setImageResource(R.drawable.rating);

        } else if (order_list.get(position).getReserve2().equals("4")) {

            holder.rat1.setImageResource(R.drawable.rating_s);
            holder.rat2.setImageResource(R.drawable.rating_s);
            holder.rat3.setImageResource(R.drawable.rating_s);
            holder.rat4.setImageResource(R.drawable.rating_s);
            holder.rat5.setImageResource(R.drawable.rating);

        } else if (order_list.get(position).getReserve2().equals("5")) {

            holder.rat1.setImageResource(R.drawable.rating_s);
            holder.rat2.setImageResource(R.drawable.rating_s);
            holder.rat3.setImageResource(R.drawable.rating_s);
            holder.rat4.setImageResource(R.drawable.rating_s);
            holder.rat5.setImageResource(R.drawable.rating_s);

        }

        // The image path is stored as the view's tag before loading so onLoadingComplete can tell
        // whether the row has since been rebound to another order. A null path makes
        // getTag().toString() throw.
        holder.img_head.setTag(order_list.get(position).getImage());
        if (!TextUtils.isEmpty(holder.img_head.getTag().toString())) {
            // The request URL is a fixed base plus the order's relative image path; a failed or
            // cancelled load falls back to default_image.
            ImageLoader.getInstance().displayImage("https://service.example/lifeService/" + order_list.get(position).getImage(), holder.img_head, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    ImageView imageView = (ImageView) view;
                    imageView.setImageResource(R.drawable.default_image);
                }

                @Override
                public void onLoadingComplete(String uri, View view, Bitmap bitmap) {
                    // Sets the bitmap only while the finished URI still equals the base plus the
                    // view's current tag. For example, a row rebound from a.jpg to b.jpg ignores a
                    // late a.jpg result.
                    if (uri.equals("https://service.example/lifeService/" + ((ImageView) view).getTag())) {
                        ((ImageView) view).setImageBitmap(bitmap);
                    }
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                    ImageView imageView = (ImageView) view;
                    imageView.setImageResource(R.drawable.default_image);
                }
            });

        } else {
            // An empty path skips the loader and shows default_image straight away.
            holder.img_head.setImageResource(R.drawable.default_image);
        }


        // Toggles this row's lin_pinjia and writes the new state into the order's showBottom, so
        // the next getView for this position restores the same state. A new handler replaces the
        // old one on every bind, so the captured position is always the row's current one.
        holder.btn01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lin_pinjia.getVisibility() == View.VISIBLE) {
                    lin_pinjia.setVisibility(View.GONE);
                    order_list.get(position).setShowBottom(false);
                } else {
                    lin_pinjia.setVisibility(View.VISIBLE);
                    order_list.get(position).setShowBottom(true);
                }
            }
        });

        // A tap does nothing once comment_detail is filled. Otherwise comment_id goes to
        // ZhuiJiaCommentActivity as an int, and Integer.parseInt throws NumberFormatException on
        // an empty or non-numeric id.
        holder.btn21.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //评论
                if (TextUtils.isEmpty(order_list.get(position).getComment_detail())) {
                    Intent goto_comment_intent = new Intent(mContext, ZhuiJiaCommentActivity.class);
                    goto_comment_intent.putExtra("comment_id", Integer.parseInt(order_list.get(position).getComment_id()));
                    mContext.startActivity(goto_comment_intent);
                }
            }
        });


        // These buttons share this adapter as their listener. The position in each tag is what
        // onClick passes on, and it is reset on every bind because a recycled view still carries
        // its previous row's position.
        holder.btn02.setTag(position);
        holder.btn02.setOnClickListener(this);

        holder.btn03.setTag(position);
        holder.btn03.setOnClickListener(this);

        holder.btn12.setTag(position);
        holder.btn12.setOnClickListener(this);

        holder.btn13.setTag(position);
        holder.btn13.setOnClickListener(this);

        holder.btn22.setTag(position);
        holder.btn22.setOnClickListener(this);

        holder.btn23.setTag(position);
        holder.btn23.setOnClickListener(this);

        // The listener is detached first so that setRating, which restores the stored local_point,
        // does not fire onRatingChanged and report a change the user never made. It is reattached
        // only after the tag holds the new position.
        holder.room_ratingbar.setOnRatingBarChangeListener(null);
        holder.room_ratingbar.setRating(entity.getLocal_point());
        // The edit box is cleared on every bind, so text typed into it is not kept per order.
        holder.comment_edit.setText("");
        holder.room_ratingbar.setTag(position);
        holder.room_ratingbar.setOnRatingBarChangeListener(this);

        holder.btn_pinjia.setTag(position);
        holder.btn_pinjia.setOnClickListener(this);

        return convertView;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn02:
                //拨打电话;
                if (getPhone_listener() != null) {
                    getPhone_listener().onClickPhone((Integer) view.getTag());
                }

                break;
            case R.id.btn12:
                if (getQuxiao_listener() != null) {
                    getQuxiao_listener().onClickQuXiaoOrder((Integer) view.getTag());
                }
                break;

            case R.id.btn03:
            case R.id.btn13:
            case R.id.btn23:

                if (getCall_listener() != null) {
                    getCall_listener().OnCall((Integer) view.getTag());
                }

                break;
            case R.id.btn22:
                if (getQuxiao_listener() != null) {
                    getQuxiao_listener().onClickQuXiaoOrder((Integer) view.getTag());
                }
                break;
            case R.id.btn_pinjia:
                if (getSure_listener() != null) {
                    getSure_listener().onClickSureOrder((Integer) view.getTag());
                }
                break;
        }
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
        Log.e(TAG, "适配器中onRatingChanged被触发");
        Log.e(TAG, "适配器中ratingbar的值是:" + v);

        int local_point = 0;
        if (v == 0) {
            local_point = 0;
        } else if (v == 1) {
            local_point = 1;
        } else if (v == 2) {
            local_point = 2;
        } else if (v == 3) {
            local_point = 3;
        } else if (v == 4) {
            local_point = 4;
        } else if (v == 5) {
            local_point = 5;
        }

        if (getRatting_listener() != null) {
            getRatting_listener().onClickRattingOrder((Integer) ratingBar.getTag(), local_point);
        }
    }

    /**
     * Within this adapter, only setListener stores it and getListener returns it.
     */
    private OnCheckCartItemListener listener;
}
