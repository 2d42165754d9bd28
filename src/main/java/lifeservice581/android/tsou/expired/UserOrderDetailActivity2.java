/*
 * Shows the details of one user order, either a service order or a goods order, using only values
 * passed in the launching Intent's extras. onCreate first copies those extras into fields, then
 * binds the views and fills them, choosing labels, status text and price layout by order type.
 * Clicking the back button closes the screen. Clicking the order item opens the product detail
 * screen with the stored item id and order type.
 */
package lifeservice581.android.tsou.expired;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;

import lifeservice581.android.tsou.activity.ProductDetailActivity;
import lifeservice581.android.tsou.activity.R;

/**
 * 用户订单详情的活动类
 */
public class UserOrderDetailActivity2 extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Tag for the error-level log lines written when the extras are read.
     */
    private static final String TAG = "UserOrderDetailActivity";

    private static final int NO_ORDER_GOOD_LIST_DATA = 1002;
    private static final int ORDER_GOOD_LIST_DATA_END = 1001;
    private static final int NO_NETWORK = 1003;
    private static final int ORDER_UPDATE_SUCCESS = 2001;
    private static final int ORDER_UPDATE_FAILED = 2002;
    private static final int ORDER_UPDATE_NETWORK = 2003;

    private RelativeLayout order_item_detail_layout;
    /**
     * Formats every money value with two decimals, so 5 becomes "5.00" and 12.345 becomes "12.35"
     * under DecimalFormat's default half-even rounding.
     */
    DecimalFormat decimalFormat = new DecimalFormat("0.00");
    private ImageButton back_img;

    private String order_status_value;
    private String order_total_price_value;
    private String order_id_value;
    /**
     * Type 0 means a service order and 1 means a goods order. Any other value skips both branches
     * in InitView, so only the fields shared by both types get filled.
     */
    private int order_type_value;
    private String order_createDate_value;
    private String name_value;
    /**
     * These defaults to empty strings matter because service_type, price_type and price are read
     * only for service orders, so they stay empty for goods orders.
     */
    private String service_type_value = "";
    private String total_num_value = "";
    private String price_type_value = "";
    private String price_value = "";
    private String image_value = "";
    /**
     * Kept only so it can be forwarded to the product detail screen when the order item is
     * clicked.
     */
    private int good_id_value;
    private String order_detail_str = "";
    private TextView no_data_text;
    private RelativeLayout no_data_layout;
    private RelativeLayout progress_bar_layout;

    private TextView order_status;
    private TextView order_total_money;
    private TextView order_id;
    private TextView order_createDate;
    private ImageView logo_image;
    private TextView name_text;
    private TextView name;
    private LinearLayout service_type_layout;
    private TextView service_type;
    private TextView count;
    private TextView price;
    private TextView total_price;
    private TextView price_text;
    private TextView order_total_weight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_user_order_detail);// 设置显示内容
        // Must run before InitView, which reads the fields set here to fill the views.
        InitGloableTools(); // 读取传入的订单数据
        InitView();// 初始化View
        SetData();// 设置数据到页面

    }

    private void SetData() {

    }

    private void InitView() {
        back_img = (ImageButton) findViewById(R.id.back_img);
        back_img.setOnClickListener(this);
        order_item_detail_layout = (RelativeLayout) findViewById(R.id.order_item_detail_layout);
        order_item_detail_layout.setOnClickListener(this);

        order_status = (TextView) findViewById(R.id.order_status);
        order_total_money = (TextView) findViewById(R.id.order_total_money);
        order_id = (TextView) findViewById(R.id.order_id);
        order_createDate = (TextView) findViewById(R.id.order_createDate);
        logo_image = (ImageView) findViewById(R.id.image);
        name_text = (TextView) findViewById(R.id.name_text);
        name = (TextView) findViewById(R.id.name);
        service_type_layout = (LinearLayout) findViewById(R.id.service_type_layout);
        service_type = (TextView) findViewById(R.id.service_type);
        price_text = (TextView) findViewById(R.id.price_text);
        price = (TextView) findViewById(R.id.price);
        count = (TextView) findViewById(R.id.count);
        total_price = (TextView) findViewById(R.id.total_price);
        // Loads the item image asynchronously from the "image" extra into the logo view.
        ImageLoader.getInstance().displayImage(image_value, logo_image);

        // Labels, the visibility of the service-type row and the price line all depend on the
        // order type.
        if (order_type_value == 0) {// 服务订单
            name_text.setText("人员姓名:");
            service_type_layout.setVisibility(View.VISIBLE);
            price_text.setText("服务价格:");
            // Status codes "0" to "3" map to display text. Any other code leaves the layout's
            // default text. order_status_value must be non-null, or equals throws.
            if (order_status_value.equals("0")) {// 已完成订单
                order_status.setText("已服务");
            } else if (order_status_value.equals("1")) {// 未完成订单
                order_status.setText("未服务");
            } else if (order_status_value.equals("2")) {// 已取消订单
                order_status.setText("已取消");
            } else if (order_status_value.equals("3")) {// 正在进行中订单
                order_status.setText("正在服务中");
            }
            service_type.setText(service_type_value);
            count.setText(total_num_value);
            // The order_total_price extra must parse as a float, or parseFloat throws
            // NumberFormatException.
            total_price.setText("￥ " + decimalFormat.format(Float.parseFloat(order_total_price_value)) + "元");
            // For service orders the price line shows the price_type extra, not the numeric price
            // extra.
            price.setText(price_type_value);
        } else if (order_type_value == 1) {// 商品订单
            name_text.setText("商品名称:");
            service_type_layout.setVisibility(View.GONE);
            price_text.setText("商品价格:");
            if (order_status_value.equals("0")) {// 已完成订单
                order_status.setText("已完成");
            } else if (order_status_value.equals("1")) {// 未完成订单
                order_status.setText("未完成");
            } else if (order_status_value.equals("2")) {// 已取消订单
                order_status.setText("已取消");
            } else if (order_status_value.equals("3")) {// 正在进行中订单
                order_status.setText("正在进行中");
            }
            count.setText(total_num_value);
            // Unit price is derived as total divided by quantity. For example, total "30" and
            // total_num "3" give 10.0, shown as "￥ 10.00元". A quantity of "0" produces an infinite
            // float rather than an exception.
            price.setText("￥ " + decimalFormat.format(Float.parseFloat(order_total_price_value) / Float.parseFloat(total_num_value)) + "元");
            total_price.setText("￥ " + decimalFormat.format(Float.parseFloat(order_total_price_value)) + "元");
        }

        name.setText(name_value);
        // The header total uses the same format as the detail total, so the two always match.
        order_total_money.setText("￥ " + decimalFormat.format(Float.parseFloat(order_total_price_value)) + "元");
        order_id.setText(order_id_value);
        order_createDate.setText(order_createDate_value);
    }

    private void InitGloableTools() {
        Intent intent = getIntent(); // 获得Intent 对象

        // Bundle.getInt returns 0 for a missing key, so an Intent without order_type is treated as
        // a service order. getExtras must not be null, or every read here throws.
        order_type_value = getIntent().getExtras().getInt("order_type");
        order_id_value = intent.getExtras().getString("order_id");
        order_status_value = getIntent().getExtras().getString("order_status");
        order_total_price_value = getIntent().getExtras().getString("order_total_price");
        order_createDate_value = getIntent().getExtras().getString("order_createDate");
        name_value = getIntent().getExtras().getString("name");
        // The service-only extras are read only for service orders.
        if (order_type_value == 0) {// 服务订单
            service_type_value = getIntent().getExtras().getString("service_type");
            price_type_value = getIntent().getExtras().getString("price_type");
            price_value = getIntent().getExtras().getString("price");
        }
        // total_num is needed by both order types: it is shown as the count and used as the
        // divisor for a goods order's unit price.
        total_num_value = getIntent().getExtras().getString("total_num");
        image_value = getIntent().getExtras().getString("image");
        // Also defaults to 0 when the extra is absent.
        good_id_value = getIntent().getExtras().getInt("good_id");

        // These values are logged at error level, so they appear even with verbose logging
        // filtered out.
        Log.e(TAG, "order_type_value=" + order_type_value);
        Log.e(TAG, "order_id_value=" + order_id_value);
        Log.e(TAG, "order_status_value=" + order_status_value);
        Log.e(TAG, "order_total_price_value=" + order_total_price_value);
        Log.e(TAG, "order_createDate_value=" + order_createDate_value);
        Log.e(TAG, "***name_value=" + name_value);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                finish();
                break;


            // Opens the product detail screen for the ordered item.
            case R.id.order_item_detail_layout:
                Intent detail_intent = new Intent(UserOrderDetailActivity2.this, ProductDetailActivity.class);
                detail_intent.putExtra("good_id", good_id_value);
                // The order type is passed on as good_type, so 0 or 1 keeps the same meaning on
                // the next screen.
                detail_intent.putExtra("good_type", order_type_value);
                startActivity(detail_intent);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
