/*
 * Shows a single dish fetched by id and lets the user like it or add it to the current merchant's
 * order. The order comes from OrderController for the merchant in the intent, and tvn and tvp show
 * its item count and total from the start. Each add plays an animation toward the count label,
 * then updates the order and both labels. The like checkbox and add button get listeners only
 * after the dish details arrive, since both use the parsed dish. writeList2File hands the order
 * back to OrderController under the merchant id.
 */
package com.lantalor.acts;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrizo.ui.ImageTextView;
import com.fenrizo.ui.NetImageView;
import com.androidquery.AQuery;
import com.tellelin.framework.BaseFragmentActivity;
import com.tellelin.framework.MAppException;
import com.tellelin.framework.OnResultReturnListener;
import com.tellelin.framework.utils.AnimUtils;
import com.tellelin.framework.utils.JsonUtils;
import com.tellelin.zzdc.Global;
import com.lantalor.entities.Dish0;
import com.lantalor.entities.Merchant;
import com.lantalor.entities.Order;
import com.lantalor.entities.OrderController;
import com.rentatec.zzdc.R;

import java.math.RoundingMode;
import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：菜品详情
 */
public class DishDetailActivity extends BaseFragmentActivity {

    /**
     * Order item count. It is also the target of the add animation, reached through getTvn.
     */
    private TextView tvn;
    /**
     * Order total, formatted through df.
     */
    private TextView tvp;
    private TextView tv1;
    private TextView tv2;
    private TextView tv3;
    private TextView tv4;
    private CheckBox cb;
    private ImageView ivAdd;
    private NetImageView iv;
    private        String			        title;
    private        String					dishid;
    private        Merchant				merchant;
    /**
     * Shared with OrderController. addDish changes this object, and writeList2File passes it back
     * keyed by the merchant id.
     */
    private        Order                    order;
    /**
     * Two decimals at most, rounded half-up, with trailing zeros dropped: 10.0 shows as "10" and
     * 3.456 as "3.46".
     */
    private        DecimalFormat df;

    public TextView getTvn() {
        return tvn;
    }

    public TextView getTvp() {
        return tvp;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dishdetail);
        tvn = (TextView) findViewById(R.id.tvn);
        tvp = (TextView) findViewById(R.id.tvp);
        title = getIntent().getStringExtra("title");
        merchant = (Merchant) getIntent().getSerializableExtra("merchant");
        dishid = getIntent().getStringExtra("dishid");
        // initOrderList needs tvn, tvp and merchant, so it follows their setup. initViews comes
        // before request so that the callback finds every view bound.
        initTitlebar();
        initOrderList();
        initViews();
        request();
    }

    private void initViews() {
        tv1 = (TextView) findViewById(R.id.tv_name);
        tv2 = (TextView) findViewById(R.id.tv_price);
        tv3 = (TextView) findViewById(R.id.tv_sales);
        tv4 = (TextView) findViewById(R.id.tv3);
        cb = (CheckBox) findViewById(R.id.cb);
        iv = (NetImageView) findViewById(R.id.ivv1);
        ivAdd = (ImageView) findViewById(R.id.iv_add);
    }

    /**
     * Loads the dish by dishid. onComplete binds the name, price, monthly sales, introduction,
     * picture and like count, then wires the like and add controls to that parsed dish.
     */
    private void request() {
        Global.getDishDetail(aq, dishid, new OnResultReturnListener() {
            @Override
            public void onFault(Throwable error) {
            }

            @Override
            public void onError(MAppException error) {
            }

            @Override
            public void onComplete(JSONObject json) {
                try {
                    String str = json.getString("data");
                    final Dish0 dish = JsonUtils.parse2Obj(str, Dish0.class);
                    tv1.setText(dish.getName());
                    tv2.setText(dish.getPrice() + "");
                    tv3.setText("月售" + dish.getMonthly_sales() + "份");
                    tv4.setText(dish.getIntroduction());
                    iv.setImageUrl(dish.getPicturl());
                    cb.setText(dish.getPraise() + "");
                    // Liking goes through a touch listener, not a click. Only ACTION_UP sends the
                    // request, and returning true consumes every event, so the CheckBox never
                    // toggles its own checked state.
                    cb.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                Global.like(aq, dish.getId(), new OnResultReturnListener() {
                                    @Override
                                    public void onFault(Throwable error) {
                                    }

                                    @Override
                                    public void onError(MAppException error) {
                                    }

                                    @Override
                                    public void onComplete(JSONObject json) {
                                        // After the server accepts, the shown count is raised from
                                        // the current text without reloading the dish: "12"
                                        // becomes "13".
                                        cb.setText((Integer.parseInt(cb.getText().toString()) + 1) + "");
                                    }
                                });
                            }
                            return true;
                        }
                    });
                    ivAdd.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            int[] start_location = new int[2];// 一个整型数组，用来存储按钮的在屏幕的X、Y坐标
                            v.getLocationInWindow(start_location);// 这是获取购买按钮的在屏幕的X、Y坐标（这也是动画开始的坐标）
                            final ImageView buyImg = new ImageView(DishDetailActivity.this);// buyImg是动画的图片
                            buyImg.setImageResource(R.drawable.circlebg);// 设置buyImg的图片
                            // AnimUtils moves buyImg from the button's window position toward the
                            // count label. The order changes only when the animation ends, so the
                            // count updates as the image arrives.
                            AnimUtils.setAnim(buyImg, getTvn(), start_location, new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    buyImg.setVisibility(View.GONE);
                                    addDish(dish.getId(), dish.getName(), dish.getPicturl(), dish.getPrice());
                                }
                            });
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void writeList2File() {
        OrderController.getInstance().updateOrderList(merchant.getId(), order);
    }

    /**
     * Adds one unit of the dish to the shared order, then redraws the count and total from the
     * order's own values.
     */
    public void addDish(String id, String name, String picurl, float price) {
        order.addDish(id, name, picurl, price);
        refresh();
    }

    private void refresh() {
        tvn.setText(order.getCount() + "");
        tvp.setText("￥" + df.format(order.getPrice()));
    }

    /**
     * df is built here, before its first use on the total label. The order is looked up by the
     * merchant object, which must arrive in the "merchant" extra.
     */
    private void initOrderList() {
        df = new DecimalFormat("#.##");
        df.setRoundingMode(RoundingMode.HALF_UP);
        order = OrderController.getInstance().getOrderById(merchant);
        tvn.setText(order.getCount() + "");
        tvp.setText("￥" + df.format(order.getPrice()));
    }

    private void initTitlebar() {
        aq.find(R.id.titlebar_title).text(title);
        ImageTextView itv1 = (ImageTextView) findViewById(R.id.itv_1);
        itv1.setImageResource(R.drawable.back);
        itv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

}
